/*
 * Callback passing a selected position together with its ModeMst list.
 */
package lorrotec.connect.callbacks

import java.util.ArrayList

import lorrotec.connect.model.ModeMst

interface DNDModeInterface {
    fun mDndModeInterface(position: Int, arrayList: ArrayList<ModeMst>)
}
