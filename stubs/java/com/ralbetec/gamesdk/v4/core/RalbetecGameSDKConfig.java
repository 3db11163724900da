// Stand-in for the bundled game SDK's config (not in the tree): the payment packages of the payment
// config reply, the notice URL and the offered login types.
package com.ralbetec.gamesdk.v4.core;

import com.ralbetec.gamesdk.v4.model.PackageInfo2;

import java.util.ArrayList;
import java.util.List;

public class RalbetecGameSDKConfig {

    private List<PackageInfo2> packagePayments;
    private String noticeUrl;
    private ArrayList<String> loginTypes;

    /**
     * Null when the reply held no packages.
     */
    public List<PackageInfo2> getPackagePayments() {
        return packagePayments;
    }

    public void setPackagePayments(List<PackageInfo2> packagePayments) {
        this.packagePayments = packagePayments;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setLoginTypes(ArrayList<String> loginTypes) {
        this.loginTypes = loginTypes;
    }
}
