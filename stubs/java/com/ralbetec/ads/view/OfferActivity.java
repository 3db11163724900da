// Stand-in for the in-house ad SDK's offer-wall screen (not in the tree): there are never offers to
// show (the stand-in AdRequest loads none), so it closes at once.
package com.ralbetec.ads.view;

import android.app.Activity;
import android.os.Bundle;

public class OfferActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
