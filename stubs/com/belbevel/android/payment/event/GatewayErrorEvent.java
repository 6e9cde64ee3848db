// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): what every error
// event carries (the code and description of a gateway call that failed). Abstract, so no subscriber
// receives one event under two types.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.PaymentMethodResponse;

public abstract class GatewayErrorEvent {
    private final PaymentMethodResponse.Error error;

    protected GatewayErrorEvent(PaymentMethodResponse.Error error) {
        this.error = error;
    }

    public PaymentMethodResponse.Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + error;
    }
}
