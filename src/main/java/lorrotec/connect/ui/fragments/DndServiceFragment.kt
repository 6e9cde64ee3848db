/*
 * Runs a screen where the user reviews and changes the allow/block preferences for the number
 * stored under "DN_NO", with a one-time code confirming each change. At startup the fragment asks
 * DndServiceViewModel for the number's saved status and splits its comma list of codes into
 * myList. Only after that does it load the master lists, so the saved codes can mark rows and tick
 * checkboxes. The user either picks one whole-block option, which sets status true, or builds a
 * partial choice from category, mode, time and day rows. Rows report back through the four adapter
 * callbacks, and each group also has its own allow/block checkboxes. Submit opens an OTP dialog;
 * once generateOtp has stored a code and validateOtp matches it, the choice is joined into
 * dndRefrenceAllValues and sent by mSaveDndApi.
 */
package lorrotec.connect.ui.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.DNDCatMstAdapter_New
import lorrotec.connect.adapter.DNDDayMstAdapter
import lorrotec.connect.adapter.DNDModeMstAdapter
import lorrotec.connect.adapter.DNDTimeMstAdapter
import lorrotec.connect.callbacks.DNDCategoryInterface
import lorrotec.connect.callbacks.DNDDayInterface
import lorrotec.connect.callbacks.DNDModeInterface
import lorrotec.connect.callbacks.DNDTimeInterface
import lorrotec.connect.model.BlockMst
import lorrotec.connect.model.CatMst
import lorrotec.connect.model.DayMst
import lorrotec.connect.model.GenerateOTP
import lorrotec.connect.model.GenerateOTPMainResponse
import lorrotec.connect.model.GetDndMainResponse
import lorrotec.connect.model.GetNDCMainResponse
import lorrotec.connect.model.GetNDCREsponse
import lorrotec.connect.model.ModeMst
import lorrotec.connect.model.PrefMst
import lorrotec.connect.model.SaveDndRequestMainResponse
import lorrotec.connect.model.SaveDndResponse
import lorrotec.connect.model.TimeMst
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons.Companion.customErrorDialog
import lorrotec.connect.utilities.Commons.Companion.displaySnackbar
import lorrotec.connect.utilities.Commons.Companion.hideSoftKeyBoard
import lorrotec.connect.utilities.Commons.Companion.isNetworkAvailable
import lorrotec.connect.utilities.Commons.Companion.setDeviceId
import lorrotec.connect.utilities.Commons.Companion.toast
import lorrotec.connect.utilities.CustomProgress
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.AddConnectionViewModel
import lorrotec.connect.viewModel.DndServiceViewModel

/**
 * Implements the four row-selection callbacks so the adapters can report the whole row list back
 * to this fragment after each change. The spinner listener methods only show a toast.
 */
class DndServiceFragment : Fragment(), AdapterView.OnItemSelectedListener, DNDCategoryInterface,
    DNDModeInterface, DNDTimeInterface, DNDDayInterface {

    /**
     * Inflated layout root. Every view lookup outside the dialogs goes through it, so it must be
     * assigned before initViews runs.
     */
    internal lateinit var mRootView: View
    /**
     * Key-value store read for "DN_NO" and "USER_ID". The OTP observer writes the one-time code
     * under "OTP", and the submit handler reads it back from there.
     */
    private lateinit var tinyDB: TinyDB
    /**
     * The OTP dialog, replaced each time otpDialog runs. validateOtp, the OTP observer and the
     * save observer all use whichever instance was built last. Reading it before the first
     * otpDialog call throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog
    /**
     * Rows copied from the saved-status response. Only the first row's nDNC_CATEGORY and rESP_CODE
     * are read.
     */
    private var getNDCResponseArrayList = ArrayList<GetNDCREsponse>()
    /**
     * Whole-block options in server order. Indices 0 to 4 are tied to checkBox to checkBox4 and to
     * tv_cat to tv_cat4, so the click handlers and setVisibleData assume at least five rows.
     */
    private lateinit var blockMstLists: ArrayList<BlockMst>
    /**
     * Category master rows plus a selection flag. The same list object is handed to the category
     * adapter, which reports it back through mDndCategoryInterface.
     */
    private lateinit var catModelsArraylist: ArrayList<CatMst>
    private lateinit var dndMstModeModels: ArrayList<ModeMst>
    private lateinit var dndMstTimeModelsArraylsit: ArrayList<TimeMst>
    private lateinit var dndMstDayModelsArraylist: ArrayList<DayMst>
    private lateinit var saveDndResponseList: ArrayList<SaveDndResponse>
    /**
     * Group-wide mode code. When it is non-empty, submit sends it in place of the per-row mode
     * selection. It holds either the allow or the block code of getAllModeDataArrayList[2], and is
     * cleared to "" when its checkbox is unticked.
     */
    private var modeCodeAllow: String = ""
    /**
     * Group-wide time code, taken from getAllModeDataArrayList[1]. It follows the same override
     * rule as modeCodeAllow.
     */
    private var timeCode: String = ""
    /**
     * Group-wide days code, taken from getAllModeDataArrayList[0]. It follows the same override
     * rule as modeCodeAllow.
     */
    private var daysCode: String = ""
    /**
     * Group-wide rows from prefMst. Index 0 labels the days section, 1 the time section and 2 the
     * mode section, so at least three rows are expected.
     */
    private lateinit var getAllModeDataArrayList: ArrayList<PrefMst>
    private lateinit var dndDayMstAdapter: DNDDayMstAdapter
    private lateinit var dndTimeMstAdapter: DNDTimeMstAdapter
    private lateinit var dndModeMstAdapter: DNDModeMstAdapter
    private lateinit var dndCatMstAdapterNew: DNDCatMstAdapter_New
    /**
     * These four fields all point at this fragment and are passed to the adapters as their
     * callbacks.
     */
    private lateinit var dndCategoryInterface: DNDCategoryInterface
    private lateinit var dndModeInterface: DNDModeInterface
    private lateinit var dndTimeInterface: DNDTimeInterface
    private lateinit var dndDayInterface: DNDDayInterface

    private lateinit var currentSelectedItems: List<BlockMst>

    /**
     * True when one of the first four whole-block options is chosen. In that case submit sends
     * dndRefrenceAllValues as it stands. When false, submit builds the value from the partial
     * sections.
     */
    private var status: Boolean = false


    /**
     * Number read from "DN_NO". It is used for the status query, the eligibility check and the
     * save request.
     */
    private var dnNUmber: String = ""


    private lateinit var dndServiceViewModel: DndServiceViewModel

    /**
     * Codes parsed from the saved nDNC_CATEGORY. stringToWords replaces this field with a new list
     * rather than filling the old one, so only objects created afterwards see the new list.
     */
    private lateinit var myList: ArrayList<String>
    private lateinit var catFinalList: ArrayList<CatMst>

    private lateinit var modFinalList: ArrayList<String>
    private lateinit var timeFinalList: ArrayList<String>
    private lateinit var dayFinalList: ArrayList<String>

    /**
     * Comma-separated codes sent as the last argument of updateNdncStatus. A whole-block checkbox
     * sets it directly; otherwise submit assembles it.
     */
    private var dndRefrenceAllValues: String = ""

    private var isOtpThreadAlive = false
    private lateinit var generateOTPList: ArrayList<GenerateOTP>
    private lateinit var addConnectionViewModel: AddConnectionViewModel
    /**
     * A single progress dialog shared by all requests. It is shown before a network call and
     * dismissed from the matching observer or error path.
     */
    private val progressDialog: CustomProgress = CustomProgress()
    /**
     * Device id passed to generateOtp together with the number and otpType.
     */
    private var strDeviceId: String = ""

    /**
     * Passed to generateOtp unchanged on every request.
     */
    private var otpType = "PRF"
    /**
     * Copy of the stored OTP, taken at submit time so validateOtp can compare against it.
     */
    private var strActualOtp: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the fragment manager adds the returned
        // view. initViews must come after this because it reads mRootView.
        mRootView = inflater.inflate(R.layout.fragment_dnd, container, false)
        initViews()

        return mRootView
    }

    /**
     * Wires the whole screen. It creates the stores and lists, starts the saved-status request,
     * observes its result, and attaches every checkbox and button handler. The handlers only work
     * after master data has arrived, because they index into blockMstLists and
     * getAllModeDataArrayList.
     */
    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.dnd))

        tinyDB = TinyDB(requireActivity())
        blockMstLists = ArrayList()
        catModelsArraylist = ArrayList()
        dndMstModeModels = ArrayList()
        dndMstTimeModelsArraylsit = ArrayList()
        dndMstDayModelsArraylist = ArrayList()
        getNDCResponseArrayList = ArrayList()
        getAllModeDataArrayList = ArrayList()
        currentSelectedItems = ArrayList()
        saveDndResponseList = ArrayList()
        myList = ArrayList()
        catFinalList = ArrayList()
        modFinalList = ArrayList()
        timeFinalList = ArrayList()
        dayFinalList = ArrayList()



        // Registers this fragment as the target of all four adapter callbacks before any adapter
        // is built in getDndData.
        dndCategoryInterface = this
        dndModeInterface = this
        dndTimeInterface = this
        dndDayInterface = this

        dnNUmber = tinyDB.getString("DN_NO")
        strDeviceId = setDeviceId(requireActivity()).toString()
        Log.e("UserId", "" + tinyDB.getString("USER_ID"))
        // ViewModelProviders.of(this) scopes the view model to this fragment, so later calls
        // return the same instance and the same LiveData.
        dndServiceViewModel = ViewModelProviders.of(this).get(DndServiceViewModel::class.java)

        // Without a network the status request is never made. No master data then loads, and the
        // checkbox handlers would fail on empty lists if clicked.
        if (!isNetworkAvailable(requireActivity())) {
            progressDialog.dialog.dismiss()
            toast(requireActivity(), getString(R.string.internetconeect))
        } else {
            progressDialog.show(requireActivity(), getString(R.string.please_wait))
            // The status result arrives later through getNdncMainResponse. Its observer is what
            // triggers the master-data load.
            dndServiceViewModel.getNdncStatus(dnNUmber, tinyDB.getString("USER_ID"))
        }
        val getNdncMainResponse = dndServiceViewModel.getNdncMainResponse
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed. A
        // null emission makes response!! throw, which the generic catch turns into a toast.
        getNdncMainResponse!!.observe(viewLifecycleOwner, object : Observer<GetNDCMainResponse?> {
            override fun onChanged(response: GetNDCMainResponse?) {
                try {
                    // An absent or empty row list ends the flow here, so getDndData is never
                    // called and the preference sections stay as inflated.
                    if (response!!.response == null || response.response.isEmpty()) {
                        progressDialog.dialog.dismiss()
                        toast(activity, getString(R.string.INVALID_RESPONSE))
                    } else {
                        // Both lists are cleared before refilling so that a repeated emission does
                        // not mix old and new rows.
                        getNDCResponseArrayList.clear()
                        myList.clear()
                        if (!response.response.isEmpty()) {
                            for (i in 0 until response.response.size) {
                                val getNDCRequest = GetNDCREsponse(
                                    response.response[i].cRMNO,
                                    response.response[i].dATA_PUSH_DATE,
                                    response.response[i].dATA_PUSH_STATUS,
                                    response.response[i].dLT_CATEGORY,
                                    response.response[i].nDNC_CATEGORY,
                                    response.response[i].pTYPE,
                                    response.response[i].rESP_CODE,
                                    response.response[i].rESP_MSG,
                                    response.response[i].rMODE
                                )
                                getNDCResponseArrayList.add(getNDCRequest)
                            }

                            // Only the first row is consulted. An empty category string means
                            // nothing is saved: status stays false and myList stays empty after
                            // the clear above.
                            if (getNDCResponseArrayList[0].nDNC_CATEGORY.equals("", ignoreCase = true)) {
                                status = false
                            } else {
                                // Fills myList from the saved codes; the return value is not used.
                                // For example, "10,30" becomes ["10", "30"], which getDndData
                                // later uses to tick the mode-block and days-block boxes.
                                stringToWords(getNDCResponseArrayList[0].nDNC_CATEGORY)

                            }

                            // Printing the result
                            println(myList)

                            // getDndData has to run after myList is filled, because it marks rows
                            // and ticks boxes from myList. The progress dialog stays up until the
                            // master-data observer dismisses it.
                            if ((getNDCResponseArrayList[0].rESP_CODE.equals("0", ignoreCase = true))) {
                                getDndData()
                                mRootView.findViewById<TextView>(R.id.error_txt).visibility =
                                    View.GONE
                                mRootView.findViewById<NestedScrollView>(R.id.main_scroll).visibility =
                                    View.VISIBLE

                                mRootView.findViewById<Button>(R.id.bt_submit).visibility =
                                    View.VISIBLE
                            } else {
                                getDndData()
                                mRootView.findViewById<TextView>(R.id.error_txt).visibility =
                                    View.GONE
                                mRootView.findViewById<NestedScrollView>(R.id.main_scroll).visibility =
                                    View.VISIBLE

                                mRootView.findViewById<Button>(R.id.bt_submit).visibility =
                                    View.VISIBLE
                            }


                        }
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(
                        activity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()
                    progressDialog.dialog.dismiss()
                    toast(
                        activity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {

                    progressDialog.dialog.dismiss()
                    toast(activity, e.toString())
                    Log.e("GetNdncFailure", e.toString())
                }
            }
        })


        // The first four whole-block boxes behave like radio buttons. Ticking one forces it on and
        // unticks the other four. It also sets status true, stores that option's cODE as the value
        // to send, and hides the partial sections. Clicking before master data has loaded throws
        // IndexOutOfBoundsException.
        mRootView.findViewById<CheckBox>(R.id.checkBox).setOnClickListener(View.OnClickListener {
            status = true
            dndRefrenceAllValues = blockMstLists[0].cODE
            mRootView.findViewById<CheckBox>(R.id.checkBox).isChecked = true
            mPartialLayoutVisibleGone()
            mRootView.findViewById<CheckBox>(R.id.checkBox1).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox2).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox3).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox4).isChecked = false
        })

        // Same radio behaviour as the box above, using blockMstLists[1].
        mRootView.findViewById<CheckBox>(R.id.checkBox1).setOnClickListener(View.OnClickListener {
            status = true
            dndRefrenceAllValues = blockMstLists[1].cODE
            mRootView.findViewById<CheckBox>(R.id.checkBox1).isChecked = true
            mPartialLayoutVisibleGone()
            mRootView.findViewById<CheckBox>(R.id.checkBox).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox2).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox3).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox4).isChecked = false
        })

        // Same radio behaviour, using blockMstLists[2].
        mRootView.findViewById<CheckBox>(R.id.checkBox2).setOnClickListener(View.OnClickListener {
            status = true
            dndRefrenceAllValues = blockMstLists[2].cODE
            mRootView.findViewById<CheckBox>(R.id.checkBox2).isChecked = true
            mPartialLayoutVisibleGone()
            mRootView.findViewById<CheckBox>(R.id.checkBox).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox1).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox3).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox4).isChecked = false
        })

        // Same radio behaviour, using blockMstLists[3].
        mRootView.findViewById<CheckBox>(R.id.checkBox3).setOnClickListener(View.OnClickListener {
            status = true
            dndRefrenceAllValues = blockMstLists[3].cODE
            mRootView.findViewById<CheckBox>(R.id.checkBox3).isChecked = true
            mPartialLayoutVisibleGone()
            mRootView.findViewById<CheckBox>(R.id.checkBox1).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox2).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox4).isChecked = false
        })

        // The partial option stores no code. It sets status false and reveals the four sections,
        // and submit later builds the value from what the user picks there.
        mRootView.findViewById<CheckBox>(R.id.checkBox4).setOnClickListener(View.OnClickListener {
            status = false
            mRootView.findViewById<CheckBox>(R.id.checkBox4).isChecked = true
            mPartialLayoutVisible()
            mRootView.findViewById<CheckBox>(R.id.checkBox1).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox2).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox3).isChecked = false
            mRootView.findViewById<CheckBox>(R.id.checkBox).isChecked = false

        })

        // The block and allow boxes for a group exclude each other, but both may be unticked.
        // Ticking block stores getAllModeDataArrayList[2].bLOCK_CODE and hides the per-row list.
        // Unticking clears the code, so submit falls back to the per-row selection, and shows the
        // list again.
        mRootView.findViewById<CheckBox>(R.id.checkBox_block_mode)
            .setOnClickListener(View.OnClickListener {
                if (mRootView.findViewById<CheckBox>(R.id.checkBox_block_mode).isChecked) {
                    modeCodeAllow = getAllModeDataArrayList[2].bLOCK_CODE
                    mRootView.findViewById<RecyclerView>(R.id.rv_modMst).visibility = View.GONE

                    mRootView.findViewById<CheckBox>(R.id.checkBox_block_mode).isChecked = true
                    mRootView.findViewById<CheckBox>(R.id.checkBox_allow_mode).isChecked = false
                } else {
                    modeCodeAllow = ""
                    mRootView.findViewById<RecyclerView>(R.id.rv_modMst).visibility = View.VISIBLE
                }
            })

        // Allow counterpart for mode: it stores getAllModeDataArrayList[2].cODE and unticks the
        // block box.
        mRootView.findViewById<CheckBox>(R.id.checkBox_allow_mode)
            .setOnClickListener(View.OnClickListener {
                if (mRootView.findViewById<CheckBox>(R.id.checkBox_allow_mode).isChecked) {
                    modeCodeAllow = getAllModeDataArrayList[2].cODE
                    mRootView.findViewById<RecyclerView>(R.id.rv_modMst).visibility = View.GONE

                    mRootView.findViewById<CheckBox>(R.id.checkBox_allow_mode).isChecked = true
                    mRootView.findViewById<CheckBox>(R.id.checkBox_block_mode).isChecked = false
                } else {
                    modeCodeAllow = ""
                    mRootView.findViewById<RecyclerView>(R.id.rv_modMst).visibility = View.VISIBLE
                }
            })

        // Time block box, using index 1. It follows the same exclusive rule as the mode pair.
        mRootView.findViewById<CheckBox>(R.id.checkBox_block_time)
            .setOnClickListener(View.OnClickListener {
                if (mRootView.findViewById<CheckBox>(R.id.checkBox_block_time).isChecked) {
                    timeCode = getAllModeDataArrayList[1].bLOCK_CODE
                    mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).visibility = View.GONE

                    mRootView.findViewById<CheckBox>(R.id.checkBox_block_time).isChecked = true
                    mRootView.findViewById<CheckBox>(R.id.checkBox_allow_time).isChecked = false
                } else {
                    timeCode = ""
                    mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).visibility = View.VISIBLE
                }
            })

        // Time allow box: it stores getAllModeDataArrayList[1].cODE and unticks the block box.
        mRootView.findViewById<CheckBox>(R.id.checkBox_allow_time)
            .setOnClickListener(View.OnClickListener {
                if (mRootView.findViewById<CheckBox>(R.id.checkBox_allow_time).isChecked) {
                    timeCode = getAllModeDataArrayList[1].cODE
                    mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).visibility = View.GONE

                    mRootView.findViewById<CheckBox>(R.id.checkBox_allow_time).isChecked = true
                    mRootView.findViewById<CheckBox>(R.id.checkBox_block_time).isChecked = false
                } else {
                    timeCode = ""
                    mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).visibility = View.VISIBLE
                }
            })

        // Days block box, using index 0. The days list is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        mRootView.findViewById<CheckBox>(R.id.checkBox_block_days)
            .setOnClickListener(View.OnClickListener {
                if (mRootView.findViewById<CheckBox>(R.id.checkBox_block_days).isChecked) {
                    daysCode = getAllModeDataArrayList[0].bLOCK_CODE
                    mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).visibility = View.INVISIBLE

                    mRootView.findViewById<CheckBox>(R.id.checkBox_block_days).isChecked = true
                    mRootView.findViewById<CheckBox>(R.id.checkBox_allow_days).isChecked = false
                } else {
                    daysCode = ""
                    mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).visibility = View.VISIBLE
                }
            })

        // Days allow box: it stores getAllModeDataArrayList[0].cODE and unticks the block box.
        mRootView.findViewById<CheckBox>(R.id.checkBox_allow_days)
            .setOnClickListener(View.OnClickListener {
                if (mRootView.findViewById<CheckBox>(R.id.checkBox_allow_days).isChecked) {
                    daysCode = getAllModeDataArrayList[0].cODE
                    mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).visibility = View.INVISIBLE

                    mRootView.findViewById<CheckBox>(R.id.checkBox_allow_days).isChecked = true
                    mRootView.findViewById<CheckBox>(R.id.checkBox_block_days).isChecked = false
                } else {
                    daysCode = ""
                    mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).visibility = View.VISIBLE
                }
            })


        // Submit only opens the OTP dialog. The save happens from that dialog's own submit button
        // after the code is verified.
        mRootView.findViewById<Button>(R.id.bt_submit)
            .setOnClickListener(View.OnClickListener {
                otpDialog()
            })


    }

    /**
     * Builds a new OTP dialog on every call and stores it in the dialog field. The flow is that
     * send_otp requests a code, the OTP observer reveals the entry field and btnSubmit, and
     * btnSubmit then validates the code and saves.
     */
    fun otpDialog() {
        dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)

        dialog.setContentView(R.layout.otp_layout)

        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Shows the stored number. send_otp reads it back from this view, trimmed, as the number
        // to send the code to.
        dialog.findViewById<BoldTextView>(R.id.dn_number).text = tinyDB.getString("DN_NO")

        dialog.findViewById<BoldTextView>(R.id.send_otp).setOnClickListener(View.OnClickListener {
            hideSoftKeyBoard(requireActivity(), it)
            if (isNetworkAvailable(activity)) {

                // The progress bar inside the dialog is hidden before the request, and every
                // branch of the OTP observer hides it again.
                dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                try {
                    generateOtp(
                        dialog.findViewById<BoldTextView>(R.id.dn_number).text.toString().trim(),
                        strDeviceId, otpType
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else customErrorDialog(activity, getString(R.string.internetconeect), "1")
        })


        dialog.findViewById<BoldTextView>(R.id.btnSubmit).setOnClickListener(View.OnClickListener {

            // The stored code must be reloaded before validation, because validateOtp compares the
            // entry against strActualOtp and the code was written to tinyDB by the OTP observer.
            strActualOtp = tinyDB.getString("OTP")

            if (validateOtp()) {
                try {
                    var sb = StringBuilder()
                    sb.delete(0, sb.length)

                    // category has the form ",A,B". The length check drops an empty string, and
                    // mCommaSeprateMethod turns ",A,B" into "A,B".
                    val cat = if (category.length > 1) {
                        mCommaSeprateMethod(category)
                    } else null
                    // A non-empty group code takes priority over the per-row choice. Inside each
                    // of these initializers, mode, time and day still refer to the fragment
                    // properties, because a local is not in scope in its own initializer.
                    val mod = if (modeCodeAllow.equals("", ignoreCase = true)) {
                        if (mode.length > 1) {
                            mCommaSeprateMethod(mode)
                        } else null
                    } else {
                        modeCodeAllow
                    }
                    val time = if (timeCode.equals("", ignoreCase = true)) {
                        if (time.length > 1) {
                            mCommaSeprateMethod(time)
                        } else null
                    } else {
                        timeCode
                    }
                    val day = if (daysCode.equals("", ignoreCase = true)) {
                        if (day.length > 1) {
                            mCommaSeprateMethod(day)
                        } else null
                    } else {
                        daysCode
                    }

                    // With a whole-block option chosen, the code set by that checkbox is sent as
                    // it is, without the empty check the partial path uses.
                    if (status) {
                        if (isNetworkAvailable(requireActivity())) {
                            progressDialog.show(requireActivity(), getString(R.string.please_wait))
                            mSaveDndApi()
                        }
                        Log.e("DndValue===", "Missing")
                    } else {
                        // Joins the parts with commas in the order category, mode, time, day. For
                        // example, cat "A", mod "M" and time "T" with day null give "A,M,T,", and
                        // the trailing comma is stripped below to "A,M,T".
                        if (cat != null) {
                            sb.append("$cat,")
                        }
                        if (mod != null) {
                            sb.append("$mod,")
                        }
                        if (time != null) {
                            sb.append("$time,")
                        }
                        if (day != null) {
                            sb.append(day)
                        }
                        dndRefrenceAllValues = sb.toString()

                        if (dndRefrenceAllValues.endsWith(",")) {
                            dndRefrenceAllValues =
                                dndRefrenceAllValues.substring(0, dndRefrenceAllValues.length - 1)
                        }

                        Log.e("All List", dndRefrenceAllValues)

                        // If no part was chosen, an explanatory dialog is shown and no request is
                        // sent.
                        if (dndRefrenceAllValues.equals("", ignoreCase = true)) {
                            ResponseDialogDND(
                                "You Have To Choose One Option!",
                                "Preference Services"
                            )
                        } else {
                            if (isNetworkAvailable(requireActivity())) {
                                progressDialog.show(requireActivity(), getString(R.string.please_wait))
                                mSaveDndApi()
                            } else {
                                progressDialog.dialog.dismiss()
                                toast(requireActivity(), getString(R.string.internetconeect))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

        dialog.show()
    }

    /**
     * Runs the checks in order and stops at the first failure, setting an error on the field and
     * returning false. The entry must be non-empty, exactly six characters after trimming, and
     * equal to strActualOtp. For example, "12345" fails on length, and "123456" passes only if
     * that is the stored code.
     */
    private fun validateOtp(): Boolean {
        if (dialog.findViewById<EditText>(R.id.otp_number).text.toString().trim().isEmpty()) {
            dialog.findViewById<EditText>(R.id.otp_number).error = getString(R.string.enterOtp)
            return false
        }
        if (dialog.findViewById<EditText>(R.id.otp_number).text.toString().trim().length != 6) {
            dialog.findViewById<EditText>(R.id.otp_number).error = "Otp must be 6 digit"
            return false
        }
        if (!dialog.findViewById<EditText>(R.id.otp_number).text.toString().trim()
                .equals(strActualOtp, ignoreCase = true)
        ) {
            dialog.findViewById<EditText>(R.id.otp_number).error = getString(R.string.OtpNOtMatched)
            return false
        }
        return true
    }

    /**
     * Requests the master lists for the stored user. The observer then copies each list, marks
     * rows that appear in myList, binds the four adapters, ticks the group and whole-block boxes
     * from the saved codes, and finally fills the whole-block labels.
     */
    private fun getDndData() {
        dndServiceViewModel.getDndMaster(tinyDB.getString("USER_ID"))
        val getDndMainResponse = dndServiceViewModel.getDndMainResponse
        getDndMainResponse!!.observe(viewLifecycleOwner, object : Observer<GetDndMainResponse?> {
            override fun onChanged(response: GetDndMainResponse?) {
                try {

                    // Only responseCode "0" is processed. Any other code dismisses the progress
                    // dialog and shows the invalid-response toast.
                    if (response!!.responseCode == "0") {
                        progressDialog.dialog.dismiss()
                        val blockMstList = response.blockMst
                        val catMstList = response.catMst
                        val modeMstsList = response.modeMst
                        val timeMstList = response.timeMst
                        val dayMstsList = response.dayMst
                        val prefMstList = response.prefMst

                        // Rows are appended without clearing first, with the selection flag false,
                        // so only this first pass starts from empty lists.
                        if (!blockMstList.isEmpty()) {
                            for (i in blockMstList.indices) {
                                blockMstLists.add(
                                    BlockMst(
                                        blockMstList[i].bLOCK_CODE,
                                        blockMstList[i].cODE,
                                        blockMstList[i].dESCRIPTION,
                                        blockMstList[i].iDENTIFIER
                                    )
                                )
                            }
                        }

                        if (!catMstList.isEmpty()) {
                            for (i in catMstList.indices) {
                                catModelsArraylist.add(
                                    CatMst(
                                        catMstList[i].BLOCK_CODE,
                                        catMstList[i].CODE,
                                        catMstList[i].DESCRIPTION,
                                        catMstList[i].iDENTIFIER, false
                                    )
                                )
                            }

                            // Marks each category row whose CODE or BLOCK_CODE appears in myList
                            // as selected, setting its identifier to "Allow" or "Block". For
                            // example, with a saved code "C1", a row whose CODE is "C1" becomes
                            // "Allow" and true. If a code matches both fields of a row, the Block
                            // check runs second and wins.
                            if (myList.size > 0 && (myList != null)) {
                                for (i in catModelsArraylist.indices) {
                                    for (j in myList.indices) {
                                        if (catModelsArraylist[i].CODE.equals(
                                                myList[j],
                                                ignoreCase = true
                                            )
                                        ) {
                                            catModelsArraylist[i] = CatMst(
                                                catModelsArraylist[i].BLOCK_CODE,
                                                catModelsArraylist[i].CODE,
                                                catModelsArraylist[i].DESCRIPTION,
                                                "Allow",
                                                true
                                            )
                                        }
                                        if (catModelsArraylist[i].BLOCK_CODE.equals(
                                                myList[j],
                                                ignoreCase = true
                                            )
                                        ) {
                                            catModelsArraylist[i] = CatMst(
                                                catModelsArraylist[i].BLOCK_CODE,
                                                catModelsArraylist[i].CODE,
                                                catModelsArraylist[i].DESCRIPTION,
                                                "Block",
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Mode rows are copied and marked with the same CODE/BLOCK_CODE rule as
                        // categories.
                        if (!modeMstsList.isEmpty()) {
                            for (i in modeMstsList.indices) {
                                dndMstModeModels.add(
                                    ModeMst(
                                        modeMstsList[i].BLOCK_CODE,
                                        modeMstsList[i].CODE,
                                        modeMstsList[i].DESCRIPTION,
                                        modeMstsList[i].iDENTIFIER, false
                                    )
                                )
                            }

                            if (myList.size > 0 && (myList != null)) {
                                for (i in dndMstModeModels.indices) {
                                    for (j in myList.indices) {
                                        if (dndMstModeModels[i].CODE.equals(
                                                myList[j],
                                                ignoreCase = true
                                            )
                                        ) {
                                            dndMstModeModels[i] = ModeMst(
                                                dndMstModeModels[i].BLOCK_CODE,
                                                dndMstModeModels[i].CODE,
                                                dndMstModeModels[i].DESCRIPTION,
                                                "Allow",
                                                true
                                            )
                                        }
                                        if (dndMstModeModels[i].BLOCK_CODE.equals(
                                                myList[j],
                                                ignoreCase = true
                                            )
                                        ) {
                                            dndMstModeModels[i] = ModeMst(
                                                dndMstModeModels[i].BLOCK_CODE,
                                                dndMstModeModels[i].CODE,
                                                dndMstModeModels[i].DESCRIPTION,
                                                "Block",
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        if (!timeMstList.isEmpty()) {
                            for (i in timeMstList.indices) {
                                dndMstTimeModelsArraylsit.add(
                                    TimeMst(
                                        timeMstList[i].bLOCK_CODE,
                                        timeMstList[i].cODE,
                                        timeMstList[i].DESCRIPTION,
                                        timeMstList[i].iDENTIFIER, false
                                    )
                                )
                            }

                            // With no saved codes, every time row starts selected. Its identifier
                            // becomes "Allow" when the server iDENTIFIER is "Y" and "Block"
                            // otherwise. For example, rows with identifiers "Y" and "N" become
                            // Allow/true and Block/true.
                            if (myList.size == 0) {
                                for (i in dndMstTimeModelsArraylsit.indices) {
                                    if (dndMstTimeModelsArraylsit[i].iDENTIFIER.equals(
                                            "Y",
                                            ignoreCase = true
                                        )
                                    ) {
                                        dndMstTimeModelsArraylsit[i] = TimeMst(
                                            dndMstTimeModelsArraylsit[i].bLOCK_CODE,
                                            dndMstTimeModelsArraylsit[i].cODE,
                                            dndMstTimeModelsArraylsit[i].DESCRIPTION,
                                            "Allow",
                                            true
                                        )
                                    } else {
                                        dndMstTimeModelsArraylsit[i] = TimeMst(
                                            dndMstTimeModelsArraylsit[i].bLOCK_CODE,
                                            dndMstTimeModelsArraylsit[i].cODE,
                                            dndMstTimeModelsArraylsit[i].DESCRIPTION,
                                            "Block",
                                            true
                                        )
                                    }
                                }
                            } else {
                                // With saved codes, time rows use the same CODE/BLOCK_CODE marking
                                // as the other groups.
                                if (myList.size > 0 && (myList != null)) {
                                    for (i in dndMstTimeModelsArraylsit.indices) {
                                        for (j in myList.indices) {
                                            if (dndMstTimeModelsArraylsit[i].cODE.equals(
                                                    myList[j],
                                                    ignoreCase = true
                                                )
                                            ) {
                                                dndMstTimeModelsArraylsit[i] = TimeMst(
                                                    dndMstTimeModelsArraylsit[i].bLOCK_CODE,
                                                    dndMstTimeModelsArraylsit[i].cODE,
                                                    dndMstTimeModelsArraylsit[i].DESCRIPTION,
                                                    "Allow",
                                                    true
                                                )
                                            }
                                            if (dndMstTimeModelsArraylsit[i].bLOCK_CODE.equals(
                                                    myList[j],
                                                    ignoreCase = true
                                                )
                                            ) {
                                                dndMstTimeModelsArraylsit[i] = TimeMst(
                                                    dndMstTimeModelsArraylsit[i].bLOCK_CODE,
                                                    dndMstTimeModelsArraylsit[i].cODE,
                                                    dndMstTimeModelsArraylsit[i].DESCRIPTION,
                                                    "Block",
                                                    true
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Day rows are copied and marked with the same rule as categories.
                        if (!dayMstsList.isEmpty()) {
                            for (i in dayMstsList.indices) {
                                dndMstDayModelsArraylist.add(
                                    DayMst(
                                        dayMstsList[i].BLOCK_CODE,
                                        dayMstsList[i].CODE,
                                        dayMstsList[i].DESCRIPTION,
                                        dayMstsList[i].iDENTIFIER, false
                                    )
                                )
                            }

                            if (myList.size > 0 && (myList != null)) {
                                for (i in dndMstDayModelsArraylist.indices) {
                                    for (j in myList.indices) {
                                        if (dndMstDayModelsArraylist[i].CODE.equals(
                                                myList[j],
                                                ignoreCase = true
                                            )
                                        ) {
                                            dndMstDayModelsArraylist[i] = DayMst(
                                                dndMstDayModelsArraylist[i].BLOCK_CODE,
                                                dndMstDayModelsArraylist[i].CODE,
                                                dndMstDayModelsArraylist[i].DESCRIPTION,
                                                "Allow",
                                                true
                                            )
                                        }
                                        if (dndMstDayModelsArraylist[i].BLOCK_CODE.equals(
                                                myList[j],
                                                ignoreCase = true
                                            )
                                        ) {
                                            dndMstDayModelsArraylist[i] = DayMst(
                                                dndMstDayModelsArraylist[i].BLOCK_CODE,
                                                dndMstDayModelsArraylist[i].CODE,
                                                dndMstDayModelsArraylist[i].DESCRIPTION,
                                                "Block",
                                                true
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        if (!prefMstList.isEmpty()) {
                            for (i in prefMstList.indices) {
                                getAllModeDataArrayList.add(
                                    PrefMst(
                                        prefMstList[i].bLOCK_CODE,
                                        prefMstList[i].cODE,
                                        prefMstList[i].dESCRIPTION,
                                        prefMstList[i].iDENTIFIER, false
                                    )
                                )
                            }
                        }

                        // Labels the three group headings from the group-wide rows. Once the list
                        // is non-empty, at least three rows are needed or the later index throws.
                        if (getAllModeDataArrayList.size > 0) {
                            mRootView.findViewById<TextView>(R.id.tv_days).text =
                                getAllModeDataArrayList[0].dESCRIPTION
                            mRootView.findViewById<TextView>(R.id.tv_time).text =
                                getAllModeDataArrayList[1].dESCRIPTION
                            mRootView.findViewById<TextView>(R.id.tv_mode).text =
                                getAllModeDataArrayList[2].dESCRIPTION
                        }


                        // Dynamic Adapter set

                        if (catMstList.size >= 0) {

                            // The adapters receive the same list objects this fragment holds, plus
                            // this fragment as the callback. The category adapter is also given
                            // myList.
                            dndCatMstAdapterNew = DNDCatMstAdapter_New(
                                requireActivity(), catModelsArraylist, myList, dndCategoryInterface
                            )
                            mRootView.findViewById<RecyclerView>(R.id.rv_catMst).layoutManager =
                                LinearLayoutManager(activity)
                            mRootView.findViewById<RecyclerView>(R.id.rv_catMst).adapter =
                                dndCatMstAdapterNew
                        }
                        if (modeMstsList.size >= 0) {
                            dndModeMstAdapter =
                                DNDModeMstAdapter(
                                    requireActivity(), dndMstModeModels, dndModeInterface
                                )
                            mRootView.findViewById<RecyclerView>(R.id.rv_modMst).layoutManager =
                                LinearLayoutManager(activity)
                            mRootView.findViewById<RecyclerView>(R.id.rv_modMst).adapter =
                                dndModeMstAdapter
                        }
                        if (timeMstList.size >= 0) {
                            dndTimeMstAdapter =
                                DNDTimeMstAdapter(
                                    requireActivity(), dndMstTimeModelsArraylsit, dndTimeInterface
                                )
                            mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).layoutManager =
                                LinearLayoutManager(activity)
                            mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).adapter =
                                dndTimeMstAdapter
                        }
                        if (dayMstsList.size >= 0) {
                            dndDayMstAdapter =
                                DNDDayMstAdapter(
                                    requireActivity(), dndMstDayModelsArraylist, dndDayInterface
                                )
                            mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).layoutManager =
                                LinearLayoutManager(activity)
                            mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).adapter =
                                dndDayMstAdapter
                        }



                        // Restores the group-wide and whole-block boxes from the saved codes.
                        // "10"/"80" tick mode block/allow, "20"/"70" time block/allow, "30"/"60"
                        // days block/allow, and "0", "50", "51" and "90" tick checkBox to
                        // checkBox3 with status true. Codes are checked in list order, and any
                        // code outside this set sets status false and ticks checkBox4, even if an
                        // earlier code set status true.
                        for (i in myList.indices) {
                            if (myList[i].equals("10", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox_block_mode).isChecked =
                                    true
                                modeCodeAllow = getAllModeDataArrayList[2].bLOCK_CODE
                                mRootView.findViewById<RecyclerView>(R.id.rv_modMst).visibility =
                                    View.GONE
                            } else if (myList[i].equals("80", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox_allow_mode).isChecked =
                                    true
                                modeCodeAllow = getAllModeDataArrayList[2].cODE
                                mRootView.findViewById<RecyclerView>(R.id.rv_modMst).visibility =
                                    View.GONE
                            } else if (myList[i].equals("70", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox_allow_time).isChecked =
                                    true
                                timeCode = getAllModeDataArrayList[1].cODE
                                mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).visibility =
                                    View.GONE
                            } else if (myList[i].equals("20", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox_block_time).isChecked =
                                    true
                                timeCode = getAllModeDataArrayList[1].bLOCK_CODE
                                mRootView.findViewById<RecyclerView>(R.id.rv_timeMst).visibility =
                                    View.GONE
                            } else if (myList[i].equals("60", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox_allow_days).isChecked =
                                    true
                                daysCode = getAllModeDataArrayList[0].cODE
                                mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).visibility =
                                    View.INVISIBLE
                            } else if (myList[i].equals("30", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox_block_days).isChecked =
                                    true
                                daysCode = getAllModeDataArrayList[0].bLOCK_CODE
                                mRootView.findViewById<RecyclerView>(R.id.rv_dayMst).visibility =
                                    View.INVISIBLE
                            } else if (myList[i].equals("0", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox).isChecked = true
                                status = true
                            } else if (myList[i].equals("50", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox1).isChecked = true

                                status = true
                            } else if (myList[i].equals("51", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox2).isChecked = true

                                status = true
                            } else if (myList[i].equals("90", ignoreCase = true)) {
                                mRootView.findViewById<CheckBox>(R.id.checkBox3).isChecked = true
                                status = true
                            } else {
                                status = false
                                mRootView.findViewById<CheckBox>(R.id.checkBox4).isChecked = true
                            }
                        }


                        // Called after the restore loop so that setVisibleData sees the final
                        // status value.
                        setVisibleData(blockMstLists)
                    } else {
                        progressDialog.dialog.dismiss()
                        toast(activity, getString(R.string.INVALID_RESPONSE))
                    }
                } catch (e: SocketTimeoutException) {
                    e.printStackTrace()

                    toast(
                        activity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: TimeoutException) {
                    e.printStackTrace()

                    toast(
                        activity,
                        getString(R.string.weekInternet)
                    )
                } catch (e: Exception) {

                    toast(activity, e.toString())
                    Log.e("getDndMasterFailure", e.toString())
                }

            }
        })
    }

    /**
     * Sends the save request unless the number contains both letters and digits and nothing else,
     * in which case a not-eligible dialog is shown instead. For example, "AB12" is refused while
     * "9876" is sent.
     */
    private fun mSaveDndApi() {


        if (dnNUmber.matches(".*[A-Za-z].*".toRegex())
            && dnNUmber.matches(".*[0-9].*".toRegex()) && dnNUmber.matches("[A-Za-z0-9]*".toRegex())
        ) {
            progressDialog.dialog.dismiss()
            ResponseDialogDND(
                "Your Number is Not Eligible For this Request!",
                "Preference Services"
            )
        } else {
            // Apart from the number and dndRefrenceAllValues, every argument is a fixed literal.
            dndServiceViewModel.updateNdncStatus(
                dnNUmber, "UPD",
                "CBAPP", "5", "1", dndRefrenceAllValues
            )
            val saveDndRequestMainResponse = dndServiceViewModel.saveDndRequestMainResponse
            // The result arrives through saveDndRequestMainResponse. This observer is tied to the
            // view lifecycle.
            saveDndRequestMainResponse!!.observe(
                viewLifecycleOwner, object : Observer<SaveDndRequestMainResponse?> {
                    override fun onChanged(response: SaveDndRequestMainResponse?) {
                        try {
                            if (response.toString().length == 0) {
                                progressDialog.dialog.dismiss()
                                toast(activity, getString(R.string.INVALID_RESPONSE))
                            } else {
                                // Only the first response row is read. An empty row list throws
                                // here, and the generic catch shows it as a toast.
                                val reqID = response!!.response[0].rEQ_ID
                                val respCode = response.response[0].rESP_CODE
                                val respMsg = response.response[0].rESP_MSG

                                // On success the shared progress dialog and the OTP dialog both
                                // close, and the success dialog shows the request id in
                                // parentheses. On failure the server message appears in a snackbar
                                // and the OTP dialog stays open.
                                if (respCode.equals("0", true)) {
                                    progressDialog.dialog.dismiss()

                                    dialog.dismiss()
                                    ResponseDialogDNDSubmit(
                                        getString(R.string.prefrenceMessage) + "(" + reqID + ")",
                                        "Preference Services"
                                    )
                                } else {
                                    progressDialog.dialog.dismiss()
                                    displaySnackbar(
                                        requireActivity(),
                                        mRootView.findViewById<RelativeLayout>(R.id.main), respMsg
                                    )
                                }
                            }
                        } catch (e: SocketTimeoutException) {
                            e.printStackTrace()
                            progressDialog.dialog.dismiss()
                            toast(
                                activity,
                                getString(R.string.weekInternet)
                            )
                        } catch (e: TimeoutException) {
                            e.printStackTrace()
                            progressDialog.dialog.dismiss()
                            toast(
                                activity,
                                getString(R.string.weekInternet)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            progressDialog.dialog.dismiss()
                            Log.e("SaveDndFailure : ", e.toString())
                            toast(activity, "SaveDndFailure : $e")
                        }
                    }
                })
        }
    }

    /**
     * Shows the success layout with a title and message. Its button closes the dialog and moves
     * the fragment's container to HomeFragment, passing the stored number under "DN" and adding
     * the move to the back stack.
     */
    private fun ResponseDialogDNDSubmit(responseMessage: String, title: String) {
        val dialogBuilder: AlertDialog.Builder
        dialogBuilder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.success_dialog, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.show()
        val bkg = dialogView.findViewById<RelativeLayout>(R.id.head_background)
        val hdg = dialogView.findViewById<TextView>(R.id.dialog_head)
        val tvMsg = dialogView.findViewById<TextView>(R.id.response_text)

        hdg.text = title
        tvMsg.text = responseMessage

        val dialogButton = dialogView.findViewById<Button>(R.id.b_action_dismiss)


        // Home goes into the container this fragment sits in (PlanActivity's view_content or
        // MainPrepaidActivity's content_replace_prepaid); neither host has R.id.content_replace.
        dialogButton.setOnClickListener {
            alertDialog.dismiss()
            if (tinyDB.getString("DN_NO").equals("", ignoreCase = true)) {
                (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.home))
                val fragment: Fragment = HomeFragment()
                val bundle = Bundle()
                bundle.putString("DN", tinyDB.getString("DN_NO"))
                fragment.arguments = bundle
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(id, fragment).addToBackStack("name")
                fragmentTransaction.commit()
            } else {
                (activity as AppCompatActivity).supportActionBar?.setTitle(getString(R.string.home))
                val fragment: Fragment = HomeFragment()
                val bundle = Bundle()
                bundle.putString("DN", tinyDB.getString("DN_NO"))
                fragment.arguments = bundle
                val fragmentManager = requireActivity().supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(id, fragment).addToBackStack("name")
                fragmentTransaction.commit()
            }
        }
    }

    /**
     * Uses the same success layout but recolours the heading background. Its button only closes
     * the dialog, leaving the screen as it was.
     */
    private fun ResponseDialogDND(responseMessage: String, title: String) {
        val dialogBuilder: AlertDialog.Builder
        dialogBuilder = AlertDialog.Builder(requireActivity())
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.success_dialog, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.show()
        val bkg = dialogView.findViewById<RelativeLayout>(R.id.head_background)
        bkg.setBackgroundColor(requireActivity().resources.getColor(R.color.tab_indicator))
        val hdg = dialogView.findViewById<TextView>(R.id.dialog_head)
        val tvMsg = dialogView.findViewById<TextView>(R.id.response_text)

        hdg.text = title
        tvMsg.text = responseMessage

        val dialogButton = dialogView.findViewById<Button>(R.id.b_action_dismiss)

        dialogButton.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Reveals the whole-block section and labels its five boxes from blockMstLists, so fewer than
     * five rows throws IndexOutOfBoundsException.
     */
    private fun setVisibleData(blockMstLists: ArrayList<BlockMst>) {
        mRootView.findViewById<LinearLayout>(R.id.preferenceService).visibility = View.VISIBLE

        mRootView.findViewById<TextView>(R.id.tv_cat).text = blockMstLists[0].dESCRIPTION
        mRootView.findViewById<TextView>(R.id.tv_cat1).text = blockMstLists[1].dESCRIPTION
        mRootView.findViewById<TextView>(R.id.tv_cat2).text = blockMstLists[2].dESCRIPTION
        mRootView.findViewById<TextView>(R.id.tv_cat3).text = blockMstLists[3].dESCRIPTION
        mRootView.findViewById<TextView>(R.id.tv_cat4).text = blockMstLists[4].dESCRIPTION

        // When the restored state left status false and the fifth option's code is "B2", the
        // partial box is ticked and the four sections are shown.
        if ((!status) && blockMstLists[4].cODE.equals("B2", true)) {
            mRootView.findViewById<CheckBox>(R.id.checkBox4).setChecked(true)
            mPartialLayoutVisible()
        }
    }

    /**
     * Shows all four partial sections together; mPartialLayoutVisibleGone below hides them
     * together.
     */
    private fun mPartialLayoutVisible() {
        mRootView.findViewById<LinearLayout>(R.id.ll_catMst).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_modMst).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_timeMst).visibility = View.VISIBLE
        mRootView.findViewById<LinearLayout>(R.id.ll_dayMst).visibility = View.VISIBLE
    }

    private fun mPartialLayoutVisibleGone() {
        mRootView.findViewById<LinearLayout>(R.id.ll_catMst).visibility = View.GONE
        mRootView.findViewById<LinearLayout>(R.id.ll_modMst).visibility = View.GONE
        mRootView.findViewById<LinearLayout>(R.id.ll_timeMst).visibility = View.GONE
        mRootView.findViewById<LinearLayout>(R.id.ll_dayMst).visibility = View.GONE
    }

    /**
     * Splits on commas and keeps only non-empty pieces. For example, ",10,,30" gives ["10", "30"]
     * and an empty string gives an empty list. myList is replaced by a new list, which is also
     * returned.
     */
    private fun stringToWords(mnemonic: String): List<String> {
        // Creating empty ArrayList
        var idx: Int
        myList = ArrayList()

        // Splitting "mnemonic" on commas.
        var words: Array<String>

        // Storing result returned by split method.
        words = mnemonic.split(",".toRegex()).toTypedArray()

        // Adding non-empty words in ArrayList
        idx = 0
        while (idx < words.size) {

            if (words[idx].length > 0) myList.add(words[idx])
            idx++
        }
        // Returning ArrayList
        return myList
    }

    /**
     * Built by the category callback with a leading comma before each code, for example ",A,B". It
     * stays "" until the adapter first reports.
     */
    private var category = ""
    /**
     * Rebuilds category from the whole list on every report, not only from the changed row. A
     * selected row adds its CODE if its identifier is "Allow" and its BLOCK_CODE otherwise. For
     * example, rows {Allow, CODE "A"} and {Block, BLOCK_CODE "B"} give ",A,B".
     */
    override fun mDndCategoryInterface(position: Int, arrayList: ArrayList<CatMst>) {
        Log.e("mDndCategoryInterface", "Position====" + position + "   List==  " + arrayList.size)
        category = ""
        for (i in arrayList.indices) {
            if (arrayList[i].status) {
                category = if (arrayList[i].iDENTIFIER.equals("Allow", ignoreCase = true)) {
                    "$category,${arrayList[i].CODE}"
                } else {
                    "$category,${arrayList[i].BLOCK_CODE}"
                }
            }
        }
        Log.e("category", "" + category)
    }

    /**
     * Per-row mode selection, in the same leading-comma form as category. It is ignored at submit
     * while modeCodeAllow is non-empty.
     */
    private var mode = ""
    /**
     * Rebuilds mode from all rows using the same Allow/Block rule as the category callback.
     */
    override fun mDndModeInterface(position: Int, arrayList: ArrayList<ModeMst>) {
        Log.e("mDndModeInterface", "Position====" + position + "   List==  " + arrayList.size)
        mode = ""
        for (i in arrayList.indices) {
            if (arrayList[i].status) {
                mode = if (arrayList[i].iDENTIFIER.equals("Allow", ignoreCase = true)) {
                    "$mode,${arrayList[i].CODE}"
                } else {
                    "$mode,${arrayList[i].BLOCK_CODE}"
                }
            }
        }
        Log.e("mode", "" + mode)
    }

    /**
     * Per-row time selection, ignored at submit while timeCode is non-empty.
     */
    private var time = ""
    /**
     * Same rebuild rule as the other callbacks, reading the lowercase cODE and bLOCK_CODE fields
     * of TimeMst.
     */
    override fun mDndTimeInterface(position: Int, arrayList: ArrayList<TimeMst>) {
        Log.e("mDndTimeInterface", "Position====" + position + "   List==  " + arrayList.size)
        time = ""
        for (i in arrayList.indices) {
            if (arrayList[i].status) {
                time = if (arrayList[i].iDENTIFIER.equals("Allow", ignoreCase = true)) {
                    "$time,${arrayList[i].cODE}"
                } else {
                    "$time,${arrayList[i].bLOCK_CODE}"
                }
            }
        }
        Log.e("time", "" + time)
    }

    /**
     * Per-row day selection, ignored at submit while daysCode is non-empty.
     */
    private var day = ""
    /**
     * Same rebuild rule, applied to day rows.
     */
    override fun mDndDayInterface(position: Int, arrayList: ArrayList<DayMst>) {
        Log.e("mDndDayInterface", "Position====" + position + "   List==  " + arrayList.size)
        day = ""
        for (i in arrayList.indices) {
            if (arrayList[i].status) {
                day = if (arrayList[i].iDENTIFIER.equals("Allow", ignoreCase = true)) {
                    "$day,${arrayList[i].CODE}"
                } else {
                    "$day,${arrayList[i].BLOCK_CODE}"
                }
            }
        }
        Log.e("day", "" + day)
    }


    // Drops the leading comma of a ",a,b" style list.
    private fun mCommaSeprateMethod(day: String?): String {

        // An empty input skips the loop and returns "". A null input makes the !! below throw a
        // NullPointerException.
        var s: String? = ""

        for (i in day!!.indices) {
            if (i == 0) {
                // replaceFirst removes the first comma wherever it appears, so the input is
                // expected to start with one. The callbacks always build their strings that way.
                s = day.replaceFirst(",".toRegex(), "")
            }
        }
        return s!!
    }

    /**
     * Shows the selected item's text in a long toast. parent!! throws if the framework passes
     * null.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val compareValue = parent!!.getItemAtPosition(position).toString()
        Toast.makeText(parent.context, "Selected: $compareValue", Toast.LENGTH_LONG).show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Requests a one-time code for the given number, device id and type. On success the observer
     * stores the code under "OTP" and switches the dialog to code entry. The observer is tied to
     * the activity's lifecycle rather than the view's, so it outlives this fragment's view.
     */
    fun generateOtp(
        dn_number: String,
        deviceId: String,
        OtpType: String
    ) {
        // Returns the same view model instance on every call for this fragment, so repeated sends
        // reuse one LiveData.
        addConnectionViewModel = ViewModelProviders.of(this).get(AddConnectionViewModel::class.java)
        addConnectionViewModel.generateOtp(dn_number, deviceId, OtpType)
        val generateOTPMainResponse = addConnectionViewModel.getGenerateOTPMainResponse()
        generateOTPMainResponse!!.observe(
            requireActivity(),
            object : Observer<GenerateOTPMainResponse?> {
                override fun onChanged(response: GenerateOTPMainResponse?) {
                    try {
                        dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                        // The cast assumes the response list is a java.util.ArrayList. Any other
                        // list type throws ClassCastException, which the generic catch reports.
                        generateOTPList = response!!.response as java.util.ArrayList<GenerateOTP>
                        if (generateOTPList.size == 0) {
                            dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                            customErrorDialog(
                                activity,
                                generateOTPList.get(0).ERROR_MSG,
                                "1"
                            )
                        }
                        // Error code "0" means success. The code is stored for btnSubmit, send_otp
                        // is hidden, and the entry field and btnSubmit are shown, so the save path
                        // is reachable only after a successful send.
                        if (generateOTPList.get(0).ERROR_CODE.equals("0")) {
                            dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                            isOtpThreadAlive = true
                            tinyDB.putBoolean("IS_LOGIN_ALIVE", true)
                            tinyDB.putString("OTP", generateOTPList.get(0).OTP)
                            dialog.findViewById<EditText>(R.id.otp_number).visibility = View.VISIBLE
                            dialog.findViewById<BoldTextView>(R.id.send_otp).visibility = View.GONE
                            dialog.findViewById<BoldTextView>(R.id.btnSubmit).visibility =
                                View.VISIBLE
                            customErrorDialog(
                                activity,
                                generateOTPList.get(0).ERROR_MSG,
                                "0"
                            )
                        } else {
                            // On any other error code the dialog stays in its send state and the
                            // server's message is shown.
                            dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                            customErrorDialog(
                                activity,
                                generateOTPList.get(0).ERROR_MSG,
                                "1"
                            )
                        }
                    } catch (e: SocketTimeoutException) {
                        // The timeout and generic error paths also hide the dialog's progress bar;
                        // the generic path shows the exception text in the error dialog.
                        dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                        e.printStackTrace()
                        toast(
                            requireActivity(),
                            getString(R.string.weekInternet)
                        )
                    } catch (e: TimeoutException) {
                        dialog.findViewById<View>(R.id.llProgressBar).visibility = View.GONE

                        e.printStackTrace()
                        toast(
                            requireActivity(),
                            getString(R.string.weekInternet)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        customErrorDialog(activity, e.toString(), "1")
                    }
                }
            })
    }

}
