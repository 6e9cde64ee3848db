// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the card details a
// payment screen passes to its host. The UPI and NEFT screens collect none and pass an empty one.
package com.belbevel.android.payment.model;

public class CardData {
}
