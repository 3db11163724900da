// Part of the stand-in for the bundled game SDK's core (sign-in/payment): the smallest form of its
// payment dialog (not in the tree), on BaseDialogFragment2, with the members the ui/*Listener classes
// use; it offers no payment (no content). It requests no payment config: the listeners for that reply
// are PaymentConfigResponseListener and PaymentConfigErrorListener, which nothing here creates.
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.RalbetecLogger;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDKConfig;
import com.ralbetec.gamesdk.v4.model.PackageInfo2;

import java.util.List;

public class PaymentDialog extends BaseDialogFragment2 {

    final RalbetecLogger logger = new RalbetecLogger();
    final Handler handler = new Handler(Looper.getMainLooper());
    TextView marqueeText;
    ViewPager verticalPager;
    ViewPager tabPager;
    boolean showingSecondTab;
    List<?> entries;
    View loadingImage;
    RalbetecGameSDKConfig sdkConfig;
    String errorMessage;
    String noticeUrl;
    List<PackageInfo2> packageList;
    private BaseSDKActivty callback;

    final Runnable hideNoticeTask = new Runnable() {
        @Override
        public void run() {
            if (marqueeText != null) {
                marqueeText.setVisibility(View.GONE);
            }
        }
    };

    public void setCallback(BaseSDKActivty callback) {
        this.callback = callback;
    }

    /**
     * No payment is offered: the packages are not shown.
     */
    void showPaymentPackages() {
        Log.i("PaymentDialog", "showPaymentPackages: no payment in this stand-in");
    }

    /**
     * No payment is offered: the payment method is not opened.
     */
    static void handlePaymentType(PaymentDialog paymentDialog, String type) {
        Log.i("PaymentDialog", "handlePaymentType " + type + ": no payment in this stand-in");
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        preferences = RalbetecPreferencesHelper.getInstance().init(activity);
        super.onAttach(activity);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected int getTitleId() {
        return 0;
    }

    @Override
    protected String getBackgroundImagePath() {
        return null;
    }

    @Override
    protected void bindListeners() {
    }

    @Override
    protected View getContentView() {
        return null;
    }
}
