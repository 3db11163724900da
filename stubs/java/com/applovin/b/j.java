// Stand-in for an AppLovin SDK class kept under its obfuscated name com.applovin.b.j (not served): video playback listener.
package com.applovin.b;

public interface j {

    void videoPlaybackBegan(a_2 ad);

    void videoPlaybackEnded(a_2 ad, double percentViewed, boolean fullyWatched);
}
