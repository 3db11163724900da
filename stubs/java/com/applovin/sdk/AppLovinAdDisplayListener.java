// Stand-in for the AppLovin SDK's AppLovinAdDisplayListener (not served): ad display listener.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
