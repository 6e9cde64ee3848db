/*
 * Shows rating questions passed in through the intent, keeps one answer per question, and posts
 * all answers as a JSON array when the submit button is clicked. initViews reads the chosen rating
 * and question list, reverses the list, and pre-fills getRatingFinalDataList in that same order
 * before handing the list to RatingAdapter. This activity is passed to the adapter as both
 * RatingSaveUpdate and ClickListener. updateData overwrites answers by position, and clickButton
 * runs feedbackProcess, which sends getJsonDataString and observes the view model's response. The
 * question list and the answer list must stay index-aligned, or updateData replaces the wrong
 * answer.
 */
package lorrotec.connect.ui

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import java.net.SocketTimeoutException
import java.util.Collections
import java.util.concurrent.TimeoutException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import lorrotec.connect.R
import lorrotec.connect.adapter.RatingAdapter
import lorrotec.connect.callbacks.ClickListener
import lorrotec.connect.callbacks.RatingSaveUpdate
import lorrotec.connect.model.GetRatingData
import lorrotec.connect.model.GetRatingFinalData
import lorrotec.connect.model.RatingMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.RatingViewModel

class RatingActivity : AppCompatActivity(),RatingSaveUpdate,ClickListener {
    var ratingViewModel: RatingViewModel? = null
    var progress: ProgressDialog? = null
    var ratingSaveUpdate: RatingSaveUpdate?=null
    var clickListener: ClickListener?=null
    /**
     * Questions read from the "feedArray" extra and then reversed; this is the list the adapter
     * displays, so its positions are the positions updateData receives.
     */
    var getRatingDataArrayList:ArrayList<GetRatingData>?= null
    var rating:String=""
    /**
     * qId and cId come from the first question before the list is reversed; cId is sent with the
     * submission.
     */
    var qId:String=""
    var cId:String=""
    /**
     * Holds one answer per question, in the same order as getRatingDataArrayList after reversal.
     */
    var getRatingFinalDataList:ArrayList<GetRatingFinalData>?= null
    var tinyDB: TinyDB?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        initViews()
    }

    private fun initViews() {
        tinyDB = TinyDB(this)
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
                setSupportActionBar(findViewById(R.id.toolbar))
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                supportActionBar!!.setDisplayShowHomeEnabled(true)
                supportActionBar!!.subtitle = getString(R.string.account)
        }

        ratingViewModel= ViewModelProviders.of(this).get(RatingViewModel::class.java)


        ratingSaveUpdate=this
        clickListener=this

        getRatingDataArrayList= ArrayList()
        getRatingFinalDataList= ArrayList()

        progress= ProgressDialog(this)
        progress!!.setMessage(getString(R.string.please_wait))
        // An empty rating skips loading entirely, so the adapter gets the empty list created
        // above. A null extra does not equal "" here, so it passes this test and is stopped by the
        // null check below.
        if (!(intent.getStringExtra("rating").equals("",ignoreCase = true))){
            if (intent.getStringExtra("rating") != null){
                rating=intent.getStringExtra("rating")!!
                getRatingDataArrayList=intent.getParcelableArrayListExtra("feedArray")
                // If feedArray is missing or empty, this line throws before anything is shown.
                cId=getRatingDataArrayList!![0].cat_id
                qId=getRatingDataArrayList!![0].q_id
                // Reversal happens before answers are built, so for questions [A, B, C] the
                // displayed order and the answer order are both [C, B, A].
                Collections.reverse(getRatingDataArrayList)
                // Pre-fill answers: the selected star question gets the chosen rating, other star questions "0", the rest "NA"
                for (i in getRatingDataArrayList!!.indices){
                    val data = GetRatingFinalData(getRatingDataArrayList!![i].q_id, "")
                    if (getRatingDataArrayList!![i].q_type.equals("S", ignoreCase = true)) {
                        // For example, with qId "5" and rating "4", star question "5" gets "4",
                        // star question "6" gets "0", and a question of any other type gets "NA".
                        if (getRatingDataArrayList!![i].q_id.equals(qId, ignoreCase = true)) {
                            data.feedBack=rating
                        } else {
                            data.feedBack="0"
                        }
                    } else {
                        data.feedBack="NA"
                    }
                    getRatingFinalDataList!!.add(data)

                }

            }
        }

        val recyclerView= findViewById<RecyclerView>(R.id.recycleView)
        val submit_feedback= findViewById<Button>(R.id.submit_feedback)
        // Both non-null assertions rely on the assignments made earlier in this method.
        recyclerView.adapter=RatingAdapter(getRatingDataArrayList!!,this,rating,qId,ratingSaveUpdate!!, submit_feedback,clickListener!!)

    }

    /**
     * When offline, only a snackbar on mRootView is shown and nothing is sent. Each online call
     * registers another observer on ratingMainResponse, bound to this activity's lifecycle.
     */
    private fun feedbackProcess(){
        if (Commons.isNetworkAvailable(this)) {
            progress!!.show()
            // The user id comes from TinyDB under "USER_ID". The answers are sent as the JSON text
            // built from getRatingFinalDataList.
            ratingViewModel!!.ratingFeednack(tinyDB!!.getString("USER_ID"),cId,getJsonDataString())
            val ratingMainResponse = ratingViewModel!!.ratingMainResponse
            ratingMainResponse!!.observe(this, Observer { response: RatingMainResponse? ->
                try {
                    // The dialog is dismissed before the response is read, so it closes even when
                    // the null checks below throw.
                    progress!!.dismiss()
                    val responseCode = response!!.responseCode
                    val responseMsg = response.responseMsg
                    // A responseCode of "0" (case-insensitive) passes the flag "0" to the error
                    // dialog; every other code passes "1".
                    if (responseCode.equals("0", ignoreCase = true)) {
                        Commons.customErrorDialog(this, responseMsg!!, "0")
                    } else {
                        Commons.customErrorDialog(this, responseMsg!!, "1")
                    }
                } catch (ste: SocketTimeoutException) {
                    ste.printStackTrace()
                    Commons.toast(this@RatingActivity, getString(R.string.weekInternet))
                } catch (ste: TimeoutException) {
                    ste.printStackTrace()
                    Commons.toast(this@RatingActivity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    e.printStackTrace()
                    Commons.toast(this@RatingActivity, "Exception : $e")
                }
            })
        }else {
            val view: View = findViewById(R.id.mRootView)
            val textMessage: String = getString(R.string.internetconeect)
            Commons.displaySnackbar(this,view , textMessage)
        }


    }



    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * The position must be a valid index into getRatingFinalDataList, or the set call throws. The
     * new entry fully replaces the pre-filled one at that index.
     */
    override fun updateData(context: Context, feedback: String, questionId: String, position: Int) {
        val data = GetRatingFinalData(questionId, feedback)
        data.QID=questionId
        data.feedBack=feedback
        getRatingFinalDataList!![position]=data
    }

    override fun clickButton() {
        feedbackProcess()
    }

    /**
     * The output looks like [{"q_id":"5","answer":"4"},{"q_id":"6","answer":"NA"}], in answer-list
     * order. If a put fails, the partly filled object is still appended.
     */
    fun getJsonDataString(): String {
        val menuList = JSONArray()
        var jsonObject: JSONObject
        for (i in getRatingFinalDataList!!.indices) {
            jsonObject = JSONObject()
            try {
                jsonObject.put("q_id", getRatingFinalDataList!![i].QID)
                jsonObject.put("answer", getRatingFinalDataList!![i].feedBack)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            menuList.put(jsonObject)
        }
        return menuList.toString()
    }

}
