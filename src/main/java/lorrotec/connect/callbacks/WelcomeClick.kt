/*
 * Callback passing a clicked position along with cat and type strings.
 */
package lorrotec.connect.callbacks

interface WelcomeClick {

    fun onClick(pos: Int, cat: String, type: String)
}
