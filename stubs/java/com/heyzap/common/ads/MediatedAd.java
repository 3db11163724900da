// Stand-in for the Heyzap SDK's MediatedAd (not served): an ad built by a network adapter.
package com.heyzap.common.ads;

public class MediatedAd {
    public AdMetadata metadata;
}
