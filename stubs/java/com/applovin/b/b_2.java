// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.b.b (not served): ad click listener.
package com.applovin.b;

public interface b_2 {

    void adClicked(a_2 ad);
}
