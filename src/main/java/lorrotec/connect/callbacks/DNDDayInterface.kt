/*
 * Callback passing a selected position together with its DayMst list.
 */
package lorrotec.connect.callbacks

import java.util.ArrayList

import lorrotec.connect.model.DayMst

interface DNDDayInterface {
    fun mDndDayInterface(position: Int, arrayList: ArrayList<DayMst>)
}
