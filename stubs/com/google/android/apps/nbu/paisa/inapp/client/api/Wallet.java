// Stand-in for com.google.android.apps.nbu.paisa.inapp.client.api.Wallet (the Google Pay in-app client,
// served only from Google's own repository, not Maven Central): the entry point that hands out the
// PaymentsClient. No Google Pay app exists here, so the client answers "not ready" and "not paid" unless a
// test's own call sets another answer (setReadyToPayForTests, setPaymentResultForTests).
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;

public final class Wallet {
    static boolean readyToPay = false;
    static int paymentResultCode = Activity.RESULT_CANCELED;

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient() {
        return new PaymentsClient();
    }

    /** Test control: whether isReadyToPay reports Google Pay ready for a UPI request. */
    public static void setReadyToPayForTests(boolean ready) {
        readyToPay = ready;
    }

    /** Test control: the result code loadPaymentData returns (Activity.RESULT_OK = paid). */
    public static void setPaymentResultForTests(int resultCode) {
        paymentResultCode = resultCode;
    }
}
