/*
 * Lets a user ask for a password reset by entering a number and submitting it through
 * ForgotPasswordViewModel. initViews registers the observer on forgotPasswordMainResponse once,
 * and each submit tap only starts a request, so every result arrives through that observer. The
 * progress dialog opens before the request and each observer branch closes it. RESP_CODE "0" opens
 * a dialog whose OK button closes the screen, and any other code shows the server message as an
 * error dialog.
 */
package lorrotec.connect.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.model.ForgotPassword
import lorrotec.connect.model.ForgotPasswordMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.viewModel.ForgotPasswordViewModel
import android.content.Context

class ForgotPasswordActivity : AppCompatActivity() {

    var forgotPasswordViewModel: ForgotPasswordViewModel? = null
    private val progressDialog = CustomProgress()
    var dn_Number: String? = null
    /**
     * This is assigned only inside the observer, so reading it before a response arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var forgotPasswordList: List<ForgotPassword>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        initViews()
    }

    private fun initViews() {
        forgotPasswordViewModel = ViewModelProviders.of(this).get(ForgotPasswordViewModel::class.java)

        findViewById<Button>(R.id.iv_submit).setOnClickListener {
            dn_Number = findViewById<EditText>(R.id.et_dn_number).text.toString()
            // Only a length of 0 is rejected, and before any network check; input made only of
            // spaces is still sent.
            if (dn_Number!!.length == 0){
                Commons.customErrorDialog(this,getString(R.string.emptyField),"1")
            } else{
                // With no network, no request starts and only the error dialog appears.
                if (Commons.isNetworkAvailable(this)) {
                    progressDialog.show(this, getString(R.string.please_wait))
                    forgotPasswordViewModel!!.forgotPass(dn_Number!!)
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
                }
            }
        }
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // The !! requires the view model to have created this LiveData before initViews runs.
        forgotPasswordViewModel!!.forgotPasswordMainResponse!!.observe(this, Observer { forgotpasswordResponse: ForgotPasswordMainResponse? ->
            try {
                // A null response or an empty Response list throws here. The generic Exception
                // branch catches it and shows a toast with the exception text.
                forgotPasswordList=forgotpasswordResponse!!.Response
                val msg=forgotPasswordList[0].RESP_MSG
                if (forgotPasswordList[0].RESP_CODE.equals("0", true)) {
                    progressDialog.dialog.dismiss()
                    // Passing code "0" makes finshDialog swap in the ic_right icon.
                    finshDialog(this, msg, "0")
                } else {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(this, msg, "1")
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@ForgotPasswordActivity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@ForgotPasswordActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(this@ForgotPasswordActivity, "Exception : $e")
            }
        })
    }

    /**
     * Reuses the custom_error_dialog layout, but its OK button also finishes the activity. Any
     * code other than "0" keeps the layout's default icon.
     */
    private fun finshDialog(context: Context?, msg: String?, code: String) {
        val dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_error_dialog)
        val okBtn = dialog.findViewById<Button>(R.id.ok_btn)
        val tv_msg = dialog.findViewById<TextView>(R.id.tv_msg)
        val ivIcon = dialog.findViewById<ImageView>(R.id.image)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val wmlp = WindowManager.LayoutParams()
        // The current attributes are copied first, so the animation style set above survives when
        // the new params are assigned.
        wmlp.copyFrom(dialog.window!!.attributes)
        // The width is a fixed 900 pixels rather than dp, so its on-screen size changes with
        // screen density; the height wraps the message.
        wmlp.width = 900
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.window!!.attributes = wmlp
        if (code == "0") {
            ivIcon.setImageResource(R.drawable.ic_right)
        }
        tv_msg.text = msg
        okBtn.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }
}
