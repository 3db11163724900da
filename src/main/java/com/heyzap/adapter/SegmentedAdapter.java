/*
 * Gives ad network adapters a way to handle requests by ad type. A request is first checked
 * against the base class's availability rules and then passed to the subclass's fetchAd. Segments
 * are reduced to the ad types they allow before they are fetched or checked. The class keeps one
 * cached AdResult per ad type, and it tags each built ad with its ad type, tag, network id and
 * creative type.
 */
package com.heyzap.adapter;

import com.heyzap.common.ads.AdContext;
import com.heyzap.common.ads.AdMetadata;
import com.heyzap.common.ads.AdResult;
import com.heyzap.common.ads.FetchResult;
import com.heyzap.common.ads.MediatedAd;
import com.heyzap.common.ads.Segment;
import com.heyzap.common.concurrency.SettableFuture;
import com.heyzap.internal.Constants;
import com.heyzap.internal.Constants.AdType;
import com.heyzap.internal.Constants.CreativeType;
import com.heyzap.mediation.AdSpec;
import com.heyzap.ads.request.AdRequest2;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class SegmentedAdapter extends NetworkAdapter {
  /**
   * Holds at most one result per ad type, and a later cacheResult for the same type replaces the
   * earlier one.
   */
  private final Map<AdType, AdResult> resultCache = new HashMap<AdType, AdResult>();

  @Override
  public SettableFuture<FetchResult> requestAd(AdContext context) {
    SettableFuture<FetchResult> result;

    // A rejected request still gets a future that is already set, holding a SKIPPED reason, so
    // callers never have to handle null.
    if (!isAvailableFor(context)) {
      result = SettableFuture.create();
      result.set(new FetchResult(Constants.FetchFailureReason.SKIPPED, "Rejected by Segmentation"));
    } else {
      result = fetchAd(context.getAdType());
    }

    return result;
  }

  @Override
  public SettableFuture<FetchResult> fetchForSegment(Segment segment) {
    return fetchAds(getSegmentsFor(segment));
  }

  @Override
  public boolean hasAdsFor(Segment segment) {
    return supportsAdTypes(getSegmentsFor(segment));
  }

  private Set<AdType> getSegmentsFor(Segment segment) {
    Set<AdType> segmentsInCommon;

    segmentsInCommon = segment.getAdTypes().toSet();
    // Keeps only the segment's ad types that its own ad-type filter lets through. For example,
    // types {INTERSTITIAL, NATIVE} with a filter that allows only INTERSTITIAL give
    // {INTERSTITIAL}.
    segmentsInCommon.retainAll(segment.getAdTypeFilter().filter(EnumSet.allOf(AdType.class)));

    return segmentsInCommon;
  }

  @Override
  public AdResult getCachedResult(AdContext context) {
    AdType adType;
    AdResult result;

    adType = context.getAdType();

    // Returns null when nothing has been cached for this ad type.
    result = resultCache.get(adType);

    return result;
  }

  protected void cacheResult(AdType adType, AdResult result) {
    resultCache.put(adType, result);
  }

  /**
   * Builds the ad and tags it with this network's id and the
   * monetization product type. Interstitials are tagged as video
   * or static depending on supportsVideo().
   * @param request
   * @param adSpec
   * @param context
   * @return the built ad
   */
  @Override
  public MediatedAd buildAd(AdRequest2 request, AdSpec adSpec, AdContext context) {
    MediatedAd ad = createAd(request, adSpec);
    // Starts from the first creative type of the context's ad type; interstitials replace it just
    // below.
    CreativeType creativeType = context.getAdType().getCreativeTypes().iterator().next();

    if(context.getAdType() == AdType.INTERSTITIAL) {
        creativeType = supportsVideo() ? CreativeType.VIDEO : CreativeType.STATIC;
    }

    ad.metadata = new AdMetadata(context.getAdType(), context.getTag(), getNetworkId(), Constants.ProductType.MONETIZATION, creativeType);

    return ad;
  }

  @Override
  public Double getPrice(AdContext context) {
    // Every context gets the same price of 0.0.
    return 0.0;
  }

  protected abstract SettableFuture<FetchResult> fetchAd(AdType adType);

  public abstract SettableFuture<FetchResult> fetchAds(Collection<AdType> adTypes);
  public abstract MediatedAd createAd(AdRequest2 request, AdSpec adSpec);
  public abstract boolean supportsVideo();
  public abstract boolean supportsAdTypes(Collection<AdType> adTypes);
}
