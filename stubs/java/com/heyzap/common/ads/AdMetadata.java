// Stand-in for the Heyzap SDK's AdMetadata (not served): what a mediated ad is and where it came from.
package com.heyzap.common.ads;

import com.heyzap.internal.Constants.AdType;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.internal.Constants.ProductType;

public class AdMetadata {
    public final AdType adType;
    public final String tag;
    public final String networkId;
    public final ProductType productType;
    public final CreativeType creativeType;

    public AdMetadata(AdType adType, String tag, String networkId, ProductType productType, CreativeType creativeType) {
        this.adType = adType;
        this.tag = tag;
        this.networkId = networkId;
        this.productType = productType;
        this.creativeType = creativeType;
    }
}
