// Stand-in for the Heyzap SDK's SegmentHelper (not served): segment bookkeeping for one adapter; the stand-in
// keeps none.
package com.heyzap.mediation.config;

import com.heyzap.mediation.AdListener;

public class SegmentHelper {
    public SegmentHelper(AdListener listener) {
    }
}
