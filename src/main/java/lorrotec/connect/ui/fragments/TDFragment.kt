/*
 * Lists service validation records for the stored subscriber, and opens the next screen for a
 * chosen record with its OTP. initUi sets up TinyDB and the view model in onCreateView. Each
 * onResume, when online, shows the progress dialog and calls callApi, whose observer fills the
 * RecyclerView with a TdAdapter. The adapter gets this fragment as its TdOtpMethod, so a row
 * action comes back through callApi(taskId, text) into getTdOtp. That request's observer takes the
 * first OTP record and starts TDAllActivity with the task id, workflow and text. Every observer
 * branch dismisses the dialog shown in onResume.
 */
package lorrotec.connect.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.fragment_t_d.view.*
import lorrotec.connect.R
import lorrotec.connect.adapter.TdAdapter
import lorrotec.connect.callbacks.TdOtpMethod
import lorrotec.connect.model.GetTDDATA
import lorrotec.connect.model.GetTdOtpForAll
import lorrotec.connect.model.ResponseTdOtp
import lorrotec.connect.model.TDLISTResponse
import lorrotec.connect.ui.TDAllActivity
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.TDDataViewModel

class TDFragment : Fragment(), TdOtpMethod {
    internal lateinit var view: View
    private lateinit var getTdOtpForList: ArrayList<ResponseTdOtp>
    private lateinit var getTdListResponse: ArrayList<TDLISTResponse>
    private lateinit var tinyDB: TinyDB
    private lateinit var getTdList: ArrayList<GetTDDATA>
    /**
     * Callback handed to each TdAdapter; initUi points it at this fragment.
     */
    lateinit var tdOtpMethod: TdOtpMethod
    private lateinit var tdDataViewModel: TDDataViewModel
    private val progressDialog = CustomProgress()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        view = inflater.inflate(R.layout.fragment_t_d, container, false)
        initUi()
        return view
    }

    private fun initUi() {
        (activity as AppCompatActivity?)!!.supportActionBar?.title =
            "Service Validation Closure"
        tinyDB = TinyDB(requireActivity())
        this.tdOtpMethod = this

        tdDataViewModel = ViewModelProvider(this)[TDDataViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()
        // When offline, no request is made and only the internet error dialog is shown.
        if (Commons.isNetworkAvailable(activity)) {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            callApi()
        } else {
            progressDialog.dialog.dismiss()
            Commons.customErrorDialog(
                requireActivity(),
                getString(R.string.internetconeect),
                "1"
            )
        }
    }

    private fun callApi() {
        // Both lists are reset before each fetch, so a result from an earlier load never survives
        // a reload.
        getTdListResponse = ArrayList()
        getTdList = ArrayList()
        tdDataViewModel.TdHistory(
            tinyDB.getString("SUBSCRIBER_UID")
        )
        // Drops the observer left by the previous onResume, so each response is handled once
        // however often the fragment resumes.
        tdDataViewModel.getComplaintHistoryMainResponse!!.removeObservers(viewLifecycleOwner)
        tdDataViewModel.getComplaintHistoryMainResponse!!
            .observe(viewLifecycleOwner) { tddata: GetTDDATA? ->
                try {
                    // A null response becomes the text "null" (length 4), so this check does not
                    // catch it; the !! below then throws and the last catch shows the error
                    // dialog. When the check does fire, execution still goes on to the parse
                    // below.
                    if (java.lang.String.valueOf(tddata).length == 0) {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity,
                            getString(R.string.INVALID_RESPONSE),
                            "1"
                        )
                    }
                    // A non-numeric ResponseCode makes parseInt throw NumberFormatException, which
                    // the last catch handles. Code 0 shows the list, 101 swaps the list for the
                    // no-records message view, and any other code shows the server's ResponseMsg.
                    when (Integer.parseInt(tddata!!.ResponseCode)) {
                        0 -> {
                            // Each pass assigns the same list; with an empty Response the loop
                            // never runs and the empty list created in callApi is shown.
                            for (i in 0 until tddata.Response.size) {
                                getTdListResponse = tddata.Response as ArrayList<TDLISTResponse>
                            }
                            view.td_recycleView.setLayoutManager(LinearLayoutManager(activity))
                            view.td_recycleView.setAdapter(
                                TdAdapter(
                                    requireActivity(),
                                    getTdListResponse, tdOtpMethod
                                )
                            )
                            view.td_recycleView.setItemAnimator(DefaultItemAnimator())
                            progressDialog.dialog.dismiss()
                        }
                        101 -> {
                            progressDialog.dialog.dismiss()
                            view.td_recycleView.setVisibility(View.GONE)
                            view.messageViewTd.setVisibility(View.VISIBLE)
                        }
                        else -> {
                            progressDialog.dialog.dismiss()
                            Commons.customErrorDialog(
                                activity,
                                tddata.ResponseMsg, "1"
                            )
                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        activity,
                        "@TDFragment $e", "1"
                    )
                }
            }
    }

    override fun callApi(taskId: String, text: String) {
        getTdOtp(taskId, text)
    }

    /**
     * A blank taskId shows an error and sends no request, but the observer below is still
     * attached.
     */
    fun getTdOtp(taskId: String, text: String) {
        getTdOtpForList = ArrayList()
        if (taskId != "") {
            tdDataViewModel.TdOtpForAll(
                taskId
            )
        } else {
            Commons.customErrorDialog(
                activity,
                "TaskId is Blank!!", "1"
            )
        }

        // This observer is tied to the activity's lifecycle rather than the fragment's view, so it
        // stays active for as long as the activity does.
        tdDataViewModel.getTdOtpForAllResponse?.observe(requireActivity()) { all: GetTdOtpForAll? ->
            try {
                if (java.lang.String.valueOf(all).length == 0) {
                    progressDialog.dialog.dismiss()
                    Commons.customErrorDialog(
                        activity,
                        getString(R.string.INVALID_RESPONSE),
                        "1"
                    )
                }
                when (Integer.parseInt(all!!.ResponseCode)) {
                    0 -> {
                        for (i in 0 until all.Response.size) {
                            getTdOtpForList = all.Response as ArrayList<ResponseTdOtp>
                        }
                        // Only the first record is used. An empty Response makes this index throw,
                        // and the last catch turns that into an error dialog.
                        val otpCode = getTdOtpForList[0].OTP_CODE
                        redirectNextActvity(
                            taskId,
                            otpCode,
                            getTdOtpForList[0].WORKFLOW_TYPE,
                            text
                        )
                        progressDialog.dialog.dismiss()
                    }
                    else -> {
                        progressDialog.dialog.dismiss()
                        Commons.customErrorDialog(
                            activity,
                            all.ResponseMsg, "1"
                        )
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                progressDialog.dialog.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                progressDialog.dialog.dismiss()
                Commons.customErrorDialog(
                    activity,
                    "@TDFragment $e", "1"
                )
            }
        }
    }

    /**
     * Task id, workflow and text go into the intent as extras. The OTP is not put in the intent
     * and is saved in TinyDB under "td_otp" instead.
     */
    private fun redirectNextActvity(taskId: String, otp: String, workFlow: String, text: String) {
        val intent = Intent(context, TDAllActivity::class.java)
        intent.putExtra("Task_UID", taskId)
        intent.putExtra("workFlow", workFlow)
        intent.putExtra("text", text)
        activity?.startActivity(intent)
        tinyDB.putString("td_otp", otp)
    }
}
