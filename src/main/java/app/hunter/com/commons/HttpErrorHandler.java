/*
 * Resets the app session when a Volley error carries a 401 response; other statuses and errors
 * with no response are ignored.
 */
package app.hunter.com.commons;

import android.util.Log;

import app.hunter.com.AppVnApplication;
import com.volley.VolleyError;

import java.util.Date;

public class HttpErrorHandler {

    public static synchronized void handleUnauthorized(VolleyError error){
        if (error.networkResponse != null){
            if (error.networkResponse.statusCode == 401){
                // Before the reset, a line with the current GMT time is written to req.txt through
                // AppUtil.writeLogFile.
                AppUtil.writeLogFile("req401-"+new Date().toGMTString(),"req.txt",true);
                Log.e("ErrorHandler","hanled 401");
                resetSession();
            }else {
                return;
            }
        }else {
            return;
        }
    }

    /** Back to the guest (also on logout): the default session file and token, and the login broadcast. */
    public static synchronized void resetSession(){
        // reset data
        SessionManager.resetDataFile();
        // reset status
        AppVnApplication.setAccessToken("163532a58e65a4156edb8c823536fee4d323325f0","exp");
        AppVnApplication.setTokenChecked(false);

        // The broadcast goes out last, after the data file, the token and the checked flag have
        // been reset, so receivers see the guest state.
        AppVnApplication.getInstance().sendLgBroadcast();
    }
}
