// Stand-in for the Mobvista SDK's ConfigCallback (not served): told whether a unit config request worked.
package com.mobvista.msdk.reward.listener;

public interface ConfigCallback {
    void onSuccess();

    void onFail();
}
