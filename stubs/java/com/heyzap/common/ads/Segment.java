// Stand-in for the Heyzap SDK's Segment (not served): the ad types a placement segment wants.
package com.heyzap.common.ads;

import com.heyzap.internal.Constants.AdType;

import java.util.Collection;

public class Segment {
    private final Filter<AdType> adTypes;
    private final Filter<AdType> adTypeFilter;

    public Segment(Collection<AdType> adTypes, Collection<AdType> allowedAdTypes) {
        this.adTypes = new Filter<AdType>(adTypes);
        this.adTypeFilter = new Filter<AdType>(allowedAdTypes);
    }

    public Filter<AdType> getAdTypes() {
        return adTypes;
    }

    public Filter<AdType> getAdTypeFilter() {
        return adTypeFilter;
    }
}
