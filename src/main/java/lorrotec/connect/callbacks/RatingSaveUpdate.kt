package lorrotec.connect.callbacks

import android.content.Context

interface RatingSaveUpdate {
    /**
     * Position identifies the rated item; rating arrives as a string.
     */
    fun updateData(context: Context,list:String, rating: String, position:Int)

}
