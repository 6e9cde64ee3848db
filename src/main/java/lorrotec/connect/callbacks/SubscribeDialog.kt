/*
 * Callback passing description, code, type, position and remove_top strings.
 */
package lorrotec.connect.callbacks

interface SubscribeDialog {
    fun callSubscribe(top_description: String, code: String,type : String, position : Int, remove_top:String)
}
