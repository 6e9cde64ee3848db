// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event with
// the answer to a T (net banking) call.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.ResponsePayload;

public class TResponseEvent extends GatewayResponseEvent {
    public TResponseEvent(ResponsePayload response) {
        super(response);
    }
}
