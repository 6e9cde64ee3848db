// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event for
// a T (net banking) call that failed.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.PaymentMethodResponse;

public class ErrorEvent extends GatewayErrorEvent {
    public ErrorEvent(PaymentMethodResponse.Error error) {
        super(error);
    }
}
