package lorrotec.connect.utilities

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.provider.Settings
import android.util.Patterns
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import lorrotec.connect.R
import lorrotec.connect.callbacks.ProfileRefresh
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Shared helpers of the screens and view models: network check, toasts, snackbars and the
 * app's message dialogs. A class with a companion object, as callers import its members
 * through Commons.Companion.
 */
class Commons {
    companion object {

        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = cm?.activeNetworkInfo
            return info != null && info.isConnected
        }

        fun toast(context: Context?, msg: String?) {
            if (context == null) return
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        /**
         * The custom_error_dialog layout in a dialog 900 px wide: the message, an icon (ic_right
         * for code "0", the layout's alert icon otherwise) and OK, which closes it and then runs
         * onOk.
         */
        private fun messageDialog(context: Context, msg: String?, code: String?, onOk: () -> Unit): Dialog {
            val dialog = Dialog(context)
            // Has to come before setContentView, or Android throws because content was already
            // added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.custom_error_dialog)
            val okBtn = dialog.findViewById<Button>(R.id.ok_btn)
            val tvMsg = dialog.findViewById<TextView>(R.id.tv_msg)
            val image = dialog.findViewById<ImageView>(R.id.image)
            sizeDialog(dialog)
            // There is no else branch, so any code but "0", including null, keeps the layout's own
            // alert icon.
            if (code == "0") image.setImageResource(R.drawable.ic_right)
            tvMsg.text = msg
            okBtn.setOnClickListener {
                // Dismissed before onOk, which may finish or recreate the activity that owns the
                // dialog's window.
                dialog.dismiss()
                onOk()
            }
            dialog.show()
            return dialog
        }

        private fun sizeDialog(dialog: Dialog) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
            val lp = WindowManager.LayoutParams()
            // Copying keeps the transparent background and animation set above, so only width and
            // height change.
            lp.copyFrom(dialog.window!!.attributes)
            // This is in pixels, not dp: 900 px is 450 dp at xhdpi and 300 dp at xxhdpi.
            lp.width = 900
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog.window!!.attributes = lp
        }

        /** A message with OK; code "0" shows the success icon, "1" (or anything else) the alert icon. */
        fun customErrorDialog(context: Context?, msg: String?, code: String?) {
            if (context == null) return
            messageDialog(context, msg, code) {}
        }

        /**
         * The success message after linking or unlinking a connection. The linked numbers come
         * from the profile fetched at start, so OK starts the app again from its launcher screen,
         * which fetches them anew.
         */
        fun customDialog(activity: Activity?, msg: String?, code: String?) {
            if (activity == null) return
            messageDialog(activity, msg, code) {
                // Null only when the package has no launcher activity. In that case the current
                // screen is rebuilt in place.
                val launch = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                if (launch != null) {
                    activity.startActivity(launch)
                    // Finished so that Back does not return to the screen that still shows the old
                    // linked numbers.
                    activity.finish()
                } else {
                    activity.recreate()
                }
            }
        }

        /**
         * The connection-status message (activation waiting, not activated, inactive customer).
         * With flag "" (sign-in) OK also closes the activity, as the customer cannot go on; with
         * any other flag (the home screen, which is still filled in) OK only closes the dialog.
         */
        fun customErrorDialogTD(context: Context?, msg: String?, code: String?, activity: Activity?, flag: String?) {
            if (context == null) return
            messageDialog(context, msg, code) {
                // Null counts as empty too, so only a non-empty flag keeps the activity open.
                if (flag.isNullOrEmpty()) activity?.finish()
            }
        }

        /** The confirmation of a filed DND complaint with its complaint id; OK closes the screen. */
        fun customDNDComplaintDialog(context: Context?, msg: String?, code: String?, complaintId: String?) {
            if (context == null) return
            // For example, msg "Registered" with id "C12" gives "Registered\nComplaint ID: C12".
            // Without an id, the message is shown alone.
            val text = if (complaintId.isNullOrEmpty()) msg else "$msg\nComplaint ID: $complaintId"
            messageDialog(context, text, code) {
                (context as? Activity)?.finish()
            }
        }

        /** The success message of a profile change; OK asks the caller to refresh the profile. */
        fun profileSuccessDialog(context: Context?, msg: String?, code: String?, refresh: ProfileRefresh) {
            if (context == null) return
            messageDialog(context, msg, code) { refresh.click() }
        }

        /**
         * A titled message (response_dialog) that ends a flow; OK closes the dialog and the screen
         * that showed it.
         */
        private fun responseDialog(context: Context, msg: String?, head: String?) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.response_dialog)
            val tvHead = dialog.findViewById<TextView>(R.id.tv_head)
            // A null or empty head hides the heading line instead of leaving a blank one.
            if (head.isNullOrEmpty()) tvHead.visibility = View.GONE else tvHead.text = head
            dialog.findViewById<TextView>(R.id.tv_msg).text = msg
            sizeDialog(dialog)
            dialog.findViewById<Button>(R.id.ok_btn).setOnClickListener {
                dialog.dismiss()
                (context as? Activity)?.finish()
            }
            dialog.show()
        }

        /** The result of logging a fault ("Success"). */
        fun ResponseDialogNew(context: Context?, msg: String?, head: String?) {
            if (context == null) return
            responseDialog(context, msg, head)
        }

        /** The result of a coupon ("Offer") or the close of a resolved help topic. */
        fun ResponseDialogSmassh(context: Context?, msg: String?, head: String?) {
            if (context == null) return
            responseDialog(context, msg, head)
        }

        /** A plain alert with OK. */
        fun displayAlert(context: Context?, msg: String?) {
            if (context == null) return
            AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(true)
                .setPositiveButton("OK") { d, _ -> d.dismiss() }
                .show()
        }

        fun displaySnackbar(context: Context?, view: View?, msg: String?) {
            if (view == null) return
            // A null view shows nothing. A null message shows an empty snackbar.
            Snackbar.make(view, msg ?: "", Snackbar.LENGTH_SHORT).show()
        }

        fun hideSoftKeyBoard(context: Context?, view: View?) {
            if (context == null || view == null) return
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /** The device's identifier (Settings.Secure.ANDROID_ID). */
        fun setDeviceId(context: Context?): String? {
            if (context == null) return null
            // Null for a null context.
            return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        /** The installed version code, compared with the one the server announces. */
        fun getApplicationVersion(context: Context): Int {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        }

        fun isEmailValid(email: String?): Boolean {
            // Null gives false. The pattern must match the whole string, so surrounding spaces
            // fail.
            return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        /** value rounded half-up to the given number of decimal places. */
        fun round(value: Float, places: Int): Float {
            // Going through toString avoids the float's binary expansion. new BigDecimal(2.675f)
            // holds 2.67499995..., which rounds to 2.67, while "2.675" rounds to 2.68.
            return BigDecimal(value.toString()).setScale(places, RoundingMode.HALF_UP).toFloat()
        }

        /** The list without repeats, in first-seen order. */
        fun cleanlist(list: ArrayList<String>): ArrayList<String> {
            // For example, ["a", "b", "a"] gives ["a", "b"].
            return ArrayList(LinkedHashSet(list))
        }
    }
}
