// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): of its payment-mode
// list only the switch the UPI screen reads is used: whether PhonePe's SDK tile may be shown (no PhonePe
// SDK here, so no).
package com.belbevel.android.payment;

import android.app.Activity;

public class PaymentModesActivity extends Activity {
    public static boolean canShowPhonePe = false;
}
