/*
 * Callback handing over a TdList array and the selected position.
 */
package lorrotec.connect.callbacks

import java.util.ArrayList

import lorrotec.connect.model.TdList

interface CallWelcomeScreen {

    fun callTd(tdList: ArrayList<TdList>,pos: Int)

}
