package app.hunter.com.commons;

import android.util.Log;

import app.hunter.com.AppVnApplication;
import com.volley.VolleyError;

import java.util.Date;

public class HttpErrorHandler {

    public static synchronized void handleUnauthorized(VolleyError error){
        if (error.networkResponse != null){
            if (error.networkResponse.statusCode == 401){
                // reset data
                SessionManager.resetDataFile();
                // reset status
                AppVnApplication.setAccessToken("16a1477377df0c2450d01c54ccd369d62adadc5aa","exp");
                AppVnApplication.setTokenChecked(false);

                AppUtil.writeLogFile("req401-"+new Date().toGMTString(),"req.txt",true);
                Log.e("ErrorHandler","hanled 401");
                AppVnApplication.getInstance().sendLgBroadcast();
            }else {
                return;
            }
        }else {
            return;
        }
    }
}
