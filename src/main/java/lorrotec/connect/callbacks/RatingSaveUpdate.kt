package lorrotec.connect.callbacks

import android.content.Context

interface RatingSaveUpdate {
    /**
     * Position identifies the rated item; feedback, a rating or a typed answer, arrives as a string.
     */
    fun updateData(context: Context,feedback:String, questionId: String, position:Int)

}
