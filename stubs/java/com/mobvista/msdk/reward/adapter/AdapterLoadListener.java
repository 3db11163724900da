// Stand-in for the Mobvista SDK's AdapterLoadListener (not served): told whether a source loaded a video.
package com.mobvista.msdk.reward.adapter;

public interface AdapterLoadListener {
    void onLoadSuccess();

    void onLoadFail();
}
