/*
 * Callback taking description, type and vasCode strings, shaped like VasCallback.
 */
package lorrotec.connect.callbacks

interface ZeeFiveClick {
    fun zeeFiveCallBack(description: String, type: String, vasCode: String)
}
