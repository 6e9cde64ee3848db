/*
 * Callback reporting a changed dn value as a single string.
 */
package lorrotec.connect.callbacks

interface ChangeDnListener {

    fun dnChange(dn:String)
}
