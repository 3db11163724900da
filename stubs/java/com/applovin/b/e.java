// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.b.e (not served): rewarded-ad outcome listener.
package com.applovin.b;

import java.util.Map;

public interface e {

    void userRewardVerified(a_2 ad, Map response);

    void userOverQuota(a_2 ad, Map response);

    void userRewardRejected(a_2 ad, Map response);

    void validationRequestFailed(a_2 ad, int responseCode);

    void userDeclinedToViewAd(a_2 ad);
}
