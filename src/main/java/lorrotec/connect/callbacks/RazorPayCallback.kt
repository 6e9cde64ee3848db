/*
 * Callback delivering a result string tagged with its RequestSource origin.
 */
package lorrotec.connect.callbacks

import lorrotec.connect.razorPay.RequestSource

interface RazorPayCallback {
    fun resultRecieved(from: RequestSource, result: String)
}
