// Stand-in for com.payu.upisdk.wrapper.b (the PayU UPI SDK's base of its payment-app wrappers, not served
// on Maven Central; the one-letter names are the SDK's own): holds the merchant's callback (a_3) and
// declares the availability check a(context, userUid, mdn, subsUid) that com.payu.upisdk.wrapper.d implements.
package com.payu.upisdk.wrapper;

import android.content.Context;

import com.payu.upisdk.callbacks.PayUUPICallback;

public abstract class b {
    protected PayUUPICallback a_3;

    public abstract void a(Context context, String userUid, String mdn, String subsUid);
}
