// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): whether the device
// is online, asked before every gateway call.
package com.belbevel.android.payment.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkStateReceiver {
    private NetworkStateReceiver() {
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
