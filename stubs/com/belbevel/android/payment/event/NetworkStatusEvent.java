// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): EventBus event that a
// payment screen posts when it finds the device offline; the payment screen's host ends the payment.
package com.belbevel.android.payment.event;

public class NetworkStatusEvent {
    private final boolean online;

    public NetworkStatusEvent(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
