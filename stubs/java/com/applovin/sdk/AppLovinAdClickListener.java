// Stand-in for the AppLovin SDK's AppLovinAdClickListener (not served): ad click listener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {

    void adClicked(AppLovinAd ad);
}
