// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event with
// the answer to an SV (status) call.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.ResponsePayload;

public class SvResponseEvent extends GatewayResponseEvent {
    public SvResponseEvent(ResponsePayload response) {
        super(response);
    }
}
