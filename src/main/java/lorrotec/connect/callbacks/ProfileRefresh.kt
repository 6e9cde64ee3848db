/*
 * Callback with a single no-argument click method and no data.
 */
package lorrotec.connect.callbacks

interface ProfileRefresh {
    fun click()
}
