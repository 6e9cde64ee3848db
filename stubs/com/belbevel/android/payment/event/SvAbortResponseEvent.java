// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event with
// the answer to an SV abort call.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.ResponsePayload;

public class SvAbortResponseEvent extends GatewayResponseEvent {
    public SvAbortResponseEvent(ResponsePayload response) {
        super(response);
    }
}
