/*
 * Callback method callApi receives a taskId and a text string.
 */
package lorrotec.connect.callbacks

interface TdOtpMethod {
    fun callApi(taskId: String, text: String)
}
