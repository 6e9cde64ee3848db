// Stand-in for com.payu.upisdk.b (the PayU UPI SDK's internal shared state, not served on Maven Central;
// the one-letter names are the SDK's own): the payment options found available (e), the wrapper that
// serves the current option (b) and the merchant's callback (f), as com.payu.upisdk.wrapper.d uses them.
package com.payu.upisdk;

import com.payu.upisdk.callbacks.PayUUPICallback;

import java.util.LinkedHashSet;
import java.util.Set;

public enum b {
    SINGLETON;

    public final Set<String> e = new LinkedHashSet<>();
    public com.payu.upisdk.wrapper.b b;
    public PayUUPICallback f;
}
