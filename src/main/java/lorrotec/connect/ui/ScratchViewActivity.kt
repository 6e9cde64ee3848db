/*
 * Shows a scratch card for one table entry, driven by intent extras, and reports the scratch back
 * to the server. initViews reads the extras, stores tableId in TinyDB and picks the starting
 * layout from flag: "N" shows an unscratched card, and any other value shows the result at once.
 * Scratching past half the card reveals the win or lose layout and shows the OK button. OK calls
 * scratchCardLayout, which checks the network, asks ScratchCardViewModel to update the record and
 * observes the reply, closing the screen when the first entry's RESP_CODE is "0".
 */
package lorrotec.connect.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders
import kotlinx.android.synthetic.main.activity_scratch_view.*
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.model.UpdateScratchCard
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.ScratchCardViewModel

class ScratchViewActivity : AppCompatActivity() {
    var tinyDB: TinyDB? = null
    var code: String = ""
    var flag: String = ""
    var des: String = ""
    var date: String = ""
    /**
     * Holds the list from the latest update reply; it starts empty in initViews and is replaced,
     * not appended to, on each reply.
     */
    var updateScratchCardList: ArrayList<UpdateScratchCard>? = null
    private val progressDialog = CustomProgress()

    var scratchCardViewModel: ScratchCardViewModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scratch_view)
        initViews()
    }

    private fun initViews() {
        tinyDB = TinyDB(this@ScratchViewActivity)

        // Every extra read here uses !!, so a missing tableId, code, flag, des or date throws and
        // the activity does not start.
        tinyDB!!.putString("tableId", intent.getStringExtra("tableId")!!)

        code = intent.getStringExtra("code")!!
        flag = intent.getStringExtra("flag")!!
        des = intent.getStringExtra("des")!!
        date = intent.getStringExtra("date")!!
        updateScratchCardList = ArrayList()
        if (flag.equals("N", true)) {
            scratchCard.visibility = View.VISIBLE
        } else {
            scratchCard.visibility = View.GONE
            // Any description other than the losing text, compared ignoring case, counts as a
            // prize, and des is shown as the amount with the date.
            if (!des.equals("Better Luck Next Time", true)) {
                winLayout.visibility = View.VISIBLE
                LooseLayout.visibility = View.GONE
                tv_amount.text = "" + des
                tv_date.text = "" + date
            } else {
                LooseLayout.visibility = View.VISIBLE
                winLayout.visibility = View.GONE
            }
        }

        // Reveal the result once more than half of the card has been scratched
        scratchCard.setOnScratchListener { scratchCardLayout, visibility ->
            if (visibility > 0.5) {
                scratchCardLayout.visibility = View.GONE;
                if (!des.equals("Better Luck Next Time")) {
                    winLayout.visibility = View.VISIBLE
                    LooseLayout.visibility = View.GONE
                    tv_date.text = date
                    tv_amount.text = des
                } else {
                    LooseLayout.visibility = View.VISIBLE
                    winLayout.visibility = View.GONE
                }
                // OK appears only after the reveal. INVISIBLE keeps the close icon's layout space
                // while hiding it, so after a scratch the screen is left through OK.
                btn_OK.visibility = View.VISIBLE
                iv_close.visibility = View.INVISIBLE
            }
        }
        iv_close.setOnClickListener {
            finish()
            ActivityCompat.finishAfterTransition(this)
        }
        btn_OK.setOnClickListener {
            scratchCardLayout(this)
        }
    }

    private fun scratchCardLayout(context: Context) {

        if (Commons.isNetworkAvailable(context)) {
            progressDialog.show(context, getString(R.string.please_wait))

            // The provider returns the ViewModel scoped to this activity, so repeated OK taps
            // reuse one instance.
            scratchCardViewModel = ViewModelProviders.of(this@ScratchViewActivity).get(ScratchCardViewModel::class.java)
                scratchCardViewModel!!.updateScratchDetails(intent.getStringExtra("tableId")!!)
                scratchCardViewModel!!.updateScratchCardMainResponse!!.observe(this, androidx.lifecycle.Observer { mainResponse ->
                    run {
                        try {
                            // This branch does not return, so control still falls through to the
                            // response-list check below.
                            if (mainResponse.toString().isEmpty()) {
                                progressDialog.dialog.dismiss()
                                Commons.customErrorDialog(context, getString(R.string.INVALID_RESPONSE), "1")
                            }

                            // A null or empty response list dismisses the progress dialog, shows an
                            // error and keeps the screen open.
                            if (!mainResponse!!.response.isNullOrEmpty()) {
                                progressDialog.dialog.dismiss()
                                updateScratchCardList = mainResponse.response as ArrayList<UpdateScratchCard>
                                // Only the first entry is checked, and "0" matches in any case.
                                // Any other code dismisses the progress dialog and leaves the
                                // screen open with no message.
                                if (updateScratchCardList!![0].RESP_CODE.equals("0",true)) {
                                    finish()
                                    ActivityCompat.finishAfterTransition(this)
                                }
                            } else {
                                progressDialog.dialog.dismiss()
                                Commons.customErrorDialog(context, getString(R.string.INVALID_RESPONSE), "1")
                            }
                        } catch (e: SocketTimeoutException) {
                            e.printStackTrace()
                            progressDialog.dialog.dismiss()
                            Commons.toast(context, getString(R.string.weekInternet))
                        } catch (e: TimeoutException) {
                            e.printStackTrace()
                            progressDialog.dialog.dismiss()
                            Commons.toast(context, getString(R.string.weekInternet))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(context, e.toString(), "1")
                        }
                    }
                })
        } else {
            // Without a network no request is sent, and the user gets a connectivity error dialog
            // instead.
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(context, getString(R.string.internetconeect), "1")
        }
    }
}
