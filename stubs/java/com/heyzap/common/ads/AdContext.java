// Stand-in for the Heyzap SDK's AdContext (not served): one ad request's type, tag and filters.
package com.heyzap.common.ads;

import com.heyzap.internal.Constants.AdType;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.internal.Constants.ProductType;

public class AdContext {
    private final AdType adType;
    private final String tag;
    private final Filter<String> networkFilter;
    private final Filter<ProductType> productTypeFilter;
    private final Filter<CreativeType> creativeTypeFilter;

    /** A context that allows every network, product type and creative type. */
    public AdContext(AdType adType, String tag) {
        this.adType = adType;
        this.tag = tag;
        this.networkFilter = new Filter<String>(null);
        this.productTypeFilter = new Filter<ProductType>(null);
        this.creativeTypeFilter = new Filter<CreativeType>(null);
    }

    public AdType getAdType() {
        return adType;
    }

    public String getTag() {
        return tag;
    }

    public Filter<String> getNetworkFilter() {
        return networkFilter;
    }

    public Filter<ProductType> getProductTypeFilter() {
        return productTypeFilter;
    }

    public Filter<CreativeType> getCreativeTypeFilter() {
        return creativeTypeFilter;
    }
}
