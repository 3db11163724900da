// Stand-in for the AppLovin SDK's AppLovinAd (not served): an ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
