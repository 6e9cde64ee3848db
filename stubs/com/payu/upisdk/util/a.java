// Stand-in for com.payu.upisdk.util.a (the PayU UPI SDK's internal logger, not served on Maven Central;
// the one-letter names are the SDK's own): b(String) writes a debug line to the Android log.
package com.payu.upisdk.util;

import android.util.Log;

public final class a {
    private a() {
    }

    public static void b(String message) {
        Log.d("PAYU", message);
    }
}
