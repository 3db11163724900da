/*
 * Declares a single method that fetches a mediated ad for a fetch request.
 */
package com.heyzap.adapter;

import com.heyzap.common.ads.MediatedAd;
import com.heyzap.sdk.ads.core.FetchRequest;

public interface AdLoader2 {
  public MediatedAd fetch(FetchRequest request);
}
