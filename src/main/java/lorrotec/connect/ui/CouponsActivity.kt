/*
 * Shows one offer code passed in through the launching intent, and picks one of three layouts from
 * the intent's companyCode extra. For LGD and GAANA codes, tapping the code copies it to the
 * clipboard. For SMAASH codes, a redeem button sends the subscriber UID stored in TinyDB, together
 * with the shown code, through CouponCodeViewModel, then watches its smaashResponse LiveData for
 * the result. The progress dialog opens before the request, and each branch of the response
 * handler closes it, including the exception path.
 */
package lorrotec.connect.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import lorrotec.connect.R
import lorrotec.connect.model.SmaashMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.CouponCodeViewModel
import androidx.appcompat.app.AppCompatActivity

class CouponsActivity : AppCompatActivity() {
    /**
     * Filled from the "Txt_Date" and "name" extras, and only when a coupon extra is present.
     */
    var activateDate: String? = null
    var activityName: String? = null
    var couponCodeViewModel: CouponCodeViewModel? = null

    var ganna_Coupons: TextView? = null
    var tinyDB: TinyDB? = null
    var  txtTop: TextView? = null
    private val progressDialog = CustomProgress()
    var pointTxt: TextView? = null
    var txt: TextView? = null
    var toolbar: Toolbar? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Kotlin's String?.equals with ignoreCase treats a missing companyCode as unequal to every
        // name, so a null extra falls through to activity_coupons. Every layout must hold toolbar,
        // ganna_Coupons and txtTop, because the casts below throw if a view is absent.
        if (intent.getStringExtra("companyCode").equals("LGD", ignoreCase = true)) {
            setContentView(R.layout.coupons_baker)
        }else if(intent.getStringExtra("companyCode").equals("SMAASH", ignoreCase = true)){
            setContentView(R.layout.activity_smassh)
        }
         else {
            setContentView(R.layout.activity_coupons)
        }
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        ganna_Coupons = findViewById<View>(R.id.ganna_Coupons) as TextView
         txtTop = findViewById<View>(R.id.txtTop) as TextView
        couponCodeViewModel = ViewModelProviders.of(this).get(CouponCodeViewModel::class.java)
        tinyDB = TinyDB(this)
        // When there is no coupon extra, the code, date and title views keep their layout text.
        if (intent.getStringExtra("coupon") != null) {
            ganna_Coupons!!.text = intent.getStringExtra("coupon")
            activateDate = intent.getStringExtra("Txt_Date")
            activityName = intent.getStringExtra("name")
            txtTop!!.text = activityName
        }

        if (toolbar != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.title = "Offer Code"
        }

        toolbar!!.setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // Copy-on-tap is wired only for LGD and GAANA. The SMAASH layout uses the code for
        // redemption instead.
        if (intent.getStringExtra("companyCode").equals("LGD", ignoreCase = true) || intent.getStringExtra("companyCode").equals("GAANA", ignoreCase = true)) {

            ganna_Coupons!!.setOnClickListener {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = ganna_Coupons!!.text
                Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
            }
        }
        if (intent.getStringExtra("companyCode").equals("SMAASH", ignoreCase = true)){
            // redeemBtn is looked up only in the SMAASH case, the one case that inflates
            // activity_smassh.
            findViewById<Button>(R.id.redeemBtn).setOnClickListener{
                progressDialog.show(this, getString(R.string.please_wait))
                var uid=tinyDB!!.getString("SUBSCRIBER_UID")
                // The code is trimmed before sending, so spaces around the displayed text never
                // reach the request.
                couponCodeViewModel!!.smaashApiData(uid, ganna_Coupons!!.getText().trim().toString())
                couponCodeViewModel!!.smaashResponse!!.observe(this, Observer {
                        response: SmaashMainResponse? ->
                    try {
                        // A null or empty Response list only closes the progress dialog. Otherwise
                        // only the first entry is read: RESP_CODE "0" shows RESP_MSG in
                        // Commons.ResponseDialogSmassh titled "Offer", and any other code shows
                        // RESP_MSG as a short toast.
                        if (response!!.Response != null && response.Response.isNotEmpty()) {
                            progressDialog.dialog.dismiss()
                            val GetSmaashResponse = response.Response
                            if (GetSmaashResponse[0].RESP_CODE.equals("0", ignoreCase = true)) {
                                progressDialog.dialog.dismiss()
                                Commons.ResponseDialogSmassh(this,GetSmaashResponse[0].RESP_MSG,"Offer")
                            } else {
                                progressDialog.dialog.dismiss()
                                Toast.makeText(this,GetSmaashResponse[0].RESP_MSG, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            progressDialog.dialog.dismiss()
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(this, e.toString(), "1")
                    }
                })
            }
        }
    }
}
