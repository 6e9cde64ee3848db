/*
 * Callback passing a selected position together with its TimeMst list.
 */
package lorrotec.connect.callbacks

import java.util.ArrayList

import lorrotec.connect.model.TimeMst

interface DNDTimeInterface {
    fun mDndTimeInterface(position: Int, arrayList: ArrayList<TimeMst>)
}
