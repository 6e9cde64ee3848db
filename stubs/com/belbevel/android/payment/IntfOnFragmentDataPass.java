// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): what the payment
// screens' host implements to receive the card data a screen collected.
package com.belbevel.android.payment;

import com.belbevel.android.payment.model.CardData;

public interface IntfOnFragmentDataPass {
    void cardDataFromFragment(CardData data);
}
