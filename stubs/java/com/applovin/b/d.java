// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.b.d (not served): ad load listener.
package com.applovin.b;

public interface d {

    void adReceived(a_2 ad);

    void failedToReceiveAd(int errorCode);
}
