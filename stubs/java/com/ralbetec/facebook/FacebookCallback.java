// Stand-in for the Facebook SDK's FacebookCallback, bundled renamed as com.ralbetec.facebook (not
// served): the result callback of a Facebook login.
package com.ralbetec.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
