package lorrotec.connect.utilities

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * A spinner dialog that the screens show while a request runs and dismiss when it ends. It
 * cannot be cancelled by the user.
 */
class CustomeProgressDialog(context: Context) : Dialog(context) {
    init {
        // Has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(ProgressBar(context))
        // Transparent, so only the spinner shows and no dialog frame around it.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
