package app.hunter.com.service.check;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;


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
                // Fails with an exception when there is no Google account. The catch below
                // reports it as an invalid result.
                Bundle r = am.getAuthToken(am.getAccountsByType("com.google")[0], "androidsecure", null, (Activity) context, null, null).getResult();
                String subToken = r.getString(AccountManager.KEY_AUTHTOKEN).toString();

                // Logs only whether a token exists, never the token itself.
                Log.i("SubToken", "Subtoken:" + (TextUtils.isEmpty(subToken) ? "" : "***"));
                //if we are able to generate the token, then sign-in is successful
                tokenValid = !TextUtils.isEmpty(subToken);

            } catch (Exception e) {
                e.printStackTrace();
                tokenValid = false;
            }
            return null;
        }

        /** Reports the result once, on the UI thread. */
        @Override
        protected void onPostExecute(Void result) {
            if (callback != null)
                callback.onResult(tokenValid);
        }

    }
}
