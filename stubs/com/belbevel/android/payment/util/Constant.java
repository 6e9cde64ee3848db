// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): its debug log.
package com.belbevel.android.payment.util;

import android.util.Log;

public final class Constant {
    private Constant() {
    }

    public static void showOutputLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
