// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): what every response
// event carries (the gateway's answer). Abstract, so no subscriber receives one event under two types.
package com.belbevel.android.payment.event;

import com.belbevel.android.payment.model.response.ResponsePayload;

public abstract class GatewayResponseEvent {
    private final ResponsePayload response;

    protected GatewayResponseEvent(ResponsePayload response) {
        this.response = response;
    }

    public ResponsePayload getResponse() {
        return response;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + response + "]";
    }
}
