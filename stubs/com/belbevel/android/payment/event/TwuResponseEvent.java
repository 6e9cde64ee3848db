// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event with
// the answer to a TUI/TWU/TWUR (UPI) call.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.ResponsePayload;

public class TwuResponseEvent extends GatewayResponseEvent {
    public TwuResponseEvent(ResponsePayload response) {
        super(response);
    }
}
