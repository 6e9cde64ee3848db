/*
 * Callback with one no-argument method, clickButton, carrying no data.
 */
package lorrotec.connect.callbacks

interface ClickListener {
    fun clickButton()
}
