// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.b.a (not served): an ad.
package com.applovin.b;

public interface a_2 {
}
