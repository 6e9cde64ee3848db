/*
 * Callback through which a finished request hands back its raw result, tagged with the
 * RequestSource that started it.
 */
package lorrotec.connect.callbacks;

import lorrotec.connect.razorPay.RequestSource;

public interface Dispatcher {
    void onResultReceived(RequestSource requestSource,String result);
}
