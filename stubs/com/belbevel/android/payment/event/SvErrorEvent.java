// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event for
// an SV (status) call that failed.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.PaymentMethodResponse;

public class SvErrorEvent extends GatewayErrorEvent {
    public SvErrorEvent(PaymentMethodResponse.Error error) {
        super(error);
    }
}
