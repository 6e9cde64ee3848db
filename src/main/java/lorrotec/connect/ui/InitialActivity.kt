/*
 * Landing screen whose three fading-in buttons open login, quick bill pay or a new connection,
 * while a cancel icon closes it. During setup it checks connectivity through Commons. If online,
 * it asks for CALL_PHONE when that permission is missing. If offline, it shows an error dialog
 * instead. The permission answer arrives in onRequestPermissionsResult. A denial opens a dialog
 * whose enable button calls createCALLRequest again, so the user can go round the request and
 * denial steps repeatedly.
 */
package lorrotec.connect.ui

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import lorrotec.connect.R
import lorrotec.connect.utilities.Commons

class InitialActivity : AppCompatActivity() {
    lateinit var animFadein: Animation
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Results
     * carrying any other code are ignored.
     */
    val CHECK_CALL_PERMISSION = 123
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initViews()
    }

    private fun initViews() {
        // A single Animation instance is started on all three buttons, so they fade in together.
        animFadein = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
        findViewById<Button>(R.id.btn_alreadyRegister).startAnimation(animFadein)
        findViewById<Button>(R.id.btn_connectQuickPay).startAnimation(animFadein)
        findViewById<Button>(R.id.btn_getConnectBroadband).startAnimation(animFadein);

        findViewById<Button>(R.id.btn_alreadyRegister).setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // Only the login path finishes this screen, so back from login does not return here.
            // The other two buttons leave it on the stack.
            finish()
        }
        findViewById<Button>(R.id.btn_connectQuickPay).setOnClickListener {
            val intent = Intent(this, QuickBillPayActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.btn_getConnectBroadband).setOnClickListener {
            val intent = Intent(this, NewConnectionActivity::class.java)
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // The permission request happens only when the network is available. Offline, the user
        // sees the error dialog and is never asked for CALL_PHONE.
        if (Commons.isNetworkAvailable(this)) {
            createCALLRequest()
        } else {
            Commons.customErrorDialog(
                this,
                getString(R.string.internetconeect),
                "1"
            )
        }
    }

    private fun createCALLRequest() {
        // Below API 23 permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Asynchronous. The user's answer comes back later through
                // onRequestPermissionsResult with this request code.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    CHECK_CALL_PERMISSION
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        if (requestCode == CHECK_CALL_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a denial and
            // shows the dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted, nothing more to do
            } else {
                showPermissionCallDeniedDialog()
            }
        }
    }

    private fun showPermissionCallDeniedDialog() {
        // setCancelable is called twice, and the later false wins, so an outside tap does not
        // dismiss the dialog.
        AlertDialog.Builder(this)
            .setCancelable(true)
            .setTitle(getString(R.string.app_name) + " says,")
            .setCancelable(false)
            .setMessage(getString(R.string.CALL_PERMISSION_DENIED))

            .setNegativeButton(getString(R.string.close)) { dialog, _ ->
                dialog?.dismiss()
            }
            .setPositiveButton(getString(R.string.enable)) { dialog, _ ->
                dialog.dismiss()
                // Re-requests the permission. If the system refuses at once, the result handler
                // shows this dialog again.
                createCALLRequest()
            }
            .setOnCancelListener { dialog -> dialog?.dismiss() }
            .setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The listener returns true for every key, so all keys are consumed. Back
                    // finishes the activity rather than just closing the dialog.
                    finish()
                }
                true
            }.show()
    }
}
