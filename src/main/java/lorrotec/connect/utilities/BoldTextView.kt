package lorrotec.connect.utilities

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The app's bold text view; inflated from layouts by its full class name. */
open class BoldTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Keeps the typeface that the attributes and style chose, and only adds bold weight.
     */
    init {
        setTypeface(typeface, Typeface.BOLD)
    }
}
