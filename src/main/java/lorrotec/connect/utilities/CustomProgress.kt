/*
 * Shows a modal loading dialog: show inflates the custom_progress layout, optionally sets its
 * title, makes the card translucent, tints the progress spinner with the primary colour, and wraps
 * the view in a CustomDialog. The created dialog is kept in the dialog field and also returned, so
 * callers can dismiss it either way. Each call builds a new dialog and replaces the stored one.
 */
package lorrotec.connect.utilities

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import lorrotec.connect.R

class CustomProgress {
    /**
     * Set only by show(context, title); reading it before the first show throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: CustomDialog
    fun show(context: Context): Dialog {
        return show(context, null)
    }

    fun show(context: Context, title: CharSequence?): Dialog {
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        val inflater = (context as Activity).layoutInflater
        val v: View = inflater.inflate(R.layout.custom_progress, null)
        // With a null title the layout's own text for cp_title is left as it is.
        if (title != null){
            val tv: BoldTextView = v.findViewById(R.id.cp_title)
            tv.text = title

        }
        val cv : CardView = v.findViewById(R.id.cp_cardview)
        // The colour string is ARGB, so the leading 70 is alpha and the card is translucent black.
        cv.setCardBackgroundColor(Color.parseColor("#70000000"))

        val pb : ProgressBar = v.findViewById(R.id.cp_pbar)
        val color: Int = ResourcesCompat.getColor(context.getResources(), R.color.primary, null)
        val drawable : Drawable = pb.indeterminateDrawable
        setColorFilter(drawable, color)
        dialog = CustomDialog(context)
        dialog.setContentView(v)
        dialog.show()

        return dialog
    }

    private fun setColorFilter(drawable: Drawable, color: Int) {

        // Both branches tint with SRC_ATOP, which recolours only the spinner's drawn pixels. API
        // 29+ uses BlendModeColorFilter and older versions use the PorterDuff overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) drawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP) else drawable.setColorFilter(
            color,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    class CustomDialog(context: Context) :
        Dialog(context, R.style.CustomDialogTheme) {
        init {
            // Sets the background of the decor view's root view; this runs in init, before show
            // attaches any content.
            window?.decorView?.rootView?.setBackgroundResource(R.color.dialogBackground)

            // The listener returns the insets with system window insets consumed and applies no
            // padding for them itself.
            window?.decorView
                ?.setOnApplyWindowInsetsListener { view: View?, windowInsets: WindowInsets ->
                    windowInsets.consumeSystemWindowInsets()
                }
        }
    }
}
