// Stand-in for com.billdesk.sdk.LibraryPaymentStatusProtocol (the BillDesk payment SDK, a merchant-
// distributed library that no public repository serves): the callback the SDK calls with a payment's outcome.
package com.billdesk.sdk;

import android.app.Activity;

public interface LibraryPaymentStatusProtocol {
    void paymentStatus(String status, Activity context);

    void tryAgain();

    void onError(Exception e);

    void cancelTransaction();
}
