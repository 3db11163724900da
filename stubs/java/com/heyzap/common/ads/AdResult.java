// Stand-in for the Heyzap SDK's AdResult (not served): a fetched mediated ad, if any.
package com.heyzap.common.ads;

public class AdResult {
}
