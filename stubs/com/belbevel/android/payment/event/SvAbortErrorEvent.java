// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event for
// an SV abort call that failed.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.PaymentMethodResponse;

public class SvAbortErrorEvent extends GatewayErrorEvent {
    public SvAbortErrorEvent(PaymentMethodResponse.Error error) {
        super(error);
    }
}
