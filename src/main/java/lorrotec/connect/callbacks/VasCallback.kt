/*
 * Callback passing description, type and vasCode strings to one method.
 */
package lorrotec.connect.callbacks

interface VasCallback {
    fun vasCallBack(description: String, type: String,vasCode : String)
}
