// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.b.c (not served): ad display listener.
package com.applovin.b;

public interface c_2 {

    void adDisplayed(a_2 ad);

    void adHidden(a_2 ad);
}
