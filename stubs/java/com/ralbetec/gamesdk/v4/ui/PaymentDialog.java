// Part of the stand-in for the bundled game SDK's core (sign-in/payment): the smallest form of its
// payment dialog (not in the tree), on BaseDialogFragment2, with the members the ui/*Listener classes
// use; it offers no payment (no content).
package com.ralbetec.gamesdk.v4.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralbetec.gamesdk.v4.commons.RalbetecLogger;
import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;

public class PaymentDialog extends BaseDialogFragment2 {

    final RalbetecLogger logger2 = new RalbetecLogger();
    final Handler handler = new Handler(Looper.getMainLooper());
    TextView marqueeText;
    ViewPager verticalPager;
    ViewPager tabPager;
    boolean showingSecondTab;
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
