// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event with
// the answer to a PhonePe verify call.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.ResponsePayload;

public class TwuSuccessEvent extends GatewayResponseEvent {
    public TwuSuccessEvent(ResponsePayload response) {
        super(response);
    }
}
