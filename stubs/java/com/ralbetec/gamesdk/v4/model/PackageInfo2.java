// Stand-in for the bundled game SDK's payment package model (not in the tree): one package offered
// in the payment dialog, with the payment methods it can be paid by.
package com.ralbetec.gamesdk.v4.model;

import java.util.ArrayList;

public class PackageInfo2 {

    public ArrayList<PaymentMethod> paymentMethods;

    public static class PaymentMethod {

        public String type;
    }
}
