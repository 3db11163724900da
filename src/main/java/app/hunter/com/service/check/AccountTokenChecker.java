package app.hunter.com.service.check;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class AccountTokenChecker {

    /**
     * Returns at once; the result arrives later through the callback.
     */
    public static void checkAccount(Activity activity, ResultCallback callback) {
        new TokenTask(activity, callback).execute();
    }

    /**
     * Runs on a background thread because getResult below blocks until the token request finishes.
     */
    private static class TokenTask extends AsyncTask<Void, Void, Void> {
        private ResultCallback callback;
        private Context context;
        private boolean tokenValid = false;

               /**
                * The context must be an Activity, since it is cast to one when the token is
                * requested.
                */
               public TokenTask(Context activity, ResultCallback callback) {
            this.callback = callback;
            this.context = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                AccountManager am = AccountManager.get(context);
                AccountManagerCallback<Bundle> accountManagerCallback = new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // This callback is given no handler, so it runs on the main thread,
                            // separately from the direct result below.
                            Bundle res = future.getResult();
                            Log.d("Per", "res" + (res == null ? "" : res.toString()));
                            // Only a Google account type with a non-empty token counts as valid.
                            if (res != null && res.getString(AccountManager.KEY_ACCOUNT_TYPE).equals("com.google") &&
                                    !TextUtils.isEmpty(res.getString(AccountManager.KEY_AUTHTOKEN))) {
                                //Valid
                                if (callback != null)
                                    callback.onResult(true);
                            } else {
                                if (callback != null)
                                    callback.onResult(false);
                            }
                        } catch (OperationCanceledException e) {
                            Log.d("Per", "Per:OperationCalceledException");
                            if (callback != null)
                                callback.onResult(false);
                        } catch (IOException e) {
                            Log.d("Per", "Per:IOEception");
                            if (callback != null)
                                callback.onResult(false);
                        } catch (AuthenticatorException e) {
                            Log.d("Per", "Per:AuthenException");
                            e.printStackTrace();
                            if (callback != null)
                                callback.onResult(false);
                        }
                    }
                };
                // Fails with an exception when there is no Google account. The catch below only
                // logs it, so this path never calls the callback.
                Bundle r = am.getAuthToken(am.getAccountsByType("com.google")[0], "androidsecure", null, (Activity) context, accountManagerCallback, null).getResult();
                String subToken = r.getString(AccountManager.KEY_AUTHTOKEN).toString();

                // Logs only whether a token exists, never the token itself.
                Log.i("SubToken", "Subtoken:" + (TextUtils.isEmpty(subToken) ? "" : "***"));
                //if we are able to generate the token, then sign-in is successful
                tokenValid = !TextUtils.isEmpty(subToken);

                // This call runs on the background thread, not the UI thread.
                if (callback != null)
                    callback.onResult(tokenValid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
