// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the UPI screen's own
// check of a VPA's form (name@handle) before it asks the gateway whether the VPA exists.
package com.belbevel.android.payment.util;

import java.util.regex.Pattern;

public final class Validation {
    private static final Pattern VPA = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]{1,255}@[A-Za-z][A-Za-z0-9]{1,63}");

    private Validation() {
    }

    public static boolean isValidVPA(String vpa) {
        return vpa != null && VPA.matcher(vpa.trim()).matches();
    }
}
