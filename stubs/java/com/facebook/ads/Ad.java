// Stand-in for the Facebook Audience Network Ad type (not served): common type of NativeAd and AdView.
package com.facebook.ads;

public interface Ad {
}
