// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event for
// a TUI/TWU/TWUR (UPI) call that failed.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.PaymentMethodResponse;

public class TwuErrorEvent extends GatewayErrorEvent {
    public TwuErrorEvent(PaymentMethodResponse.Error error) {
        super(error);
    }
}
