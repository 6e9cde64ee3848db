// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event for
// a PhonePe verify call that failed.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.PaymentMethodResponse;

public class TwuFailureEvent extends GatewayErrorEvent {
    public TwuFailureEvent(PaymentMethodResponse.Error error) {
        super(error);
    }
}
