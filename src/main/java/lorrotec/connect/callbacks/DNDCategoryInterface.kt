/*
 * Callback passing a selected position together with its CatMst list.
 */
package lorrotec.connect.callbacks

import java.util.ArrayList

import lorrotec.connect.model.CatMst

interface DNDCategoryInterface {
    fun mDndCategoryInterface(position: Int, arrayList: ArrayList<CatMst>)
}
