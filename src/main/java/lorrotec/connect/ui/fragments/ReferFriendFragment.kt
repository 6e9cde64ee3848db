/*
 * Runs a refer-a-friend form screen. On view creation it links two view models' progress flags to
 * one shared dialog, loads city names into an autocomplete field and requests banner images, which
 * a timer then cycles through a pager. Tapping send checks the fields in a fixed order, locks them
 * and passes them, with two stored account values, to the referral view model; the result observer
 * then either clears the form or unlocks it. The swipe timer lives in a field so that a newer
 * banner response, or the view being destroyed, can cancel the earlier one.
 */
package lorrotec.connect.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import java.net.SocketTimeoutException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeoutException
import lorrotec.connect.R
import lorrotec.connect.adapter.ImageSliderAdapter
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.model.ResponseNew
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.ui.ReferHistoryActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.ReferFriendViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * All three clickable views register this fragment as their listener, so one onClick handles them
 * all, branching on the view id.
 */
class ReferFriendFragment : Fragment(), View.OnClickListener {

    lateinit var tinyDB: TinyDB
    var imageList: ArrayList<ImageResponse>? = null
    var cityList: ArrayList<String>? = null
    var listCity: ArrayList<ResponseNew>? = null
    /**
     * Set in onCreateView before initViews runs; every view lookup in this class goes through it,
     * so no other method can run before the layout is inflated.
     */
    internal lateinit var mRootView: View
    lateinit var selectedImagesViewModel: SelectedImagesViewModel
    /**
     * NUM_PAGES is the banner count and currentPage is the next page to show. With 3 images the
     * pager shows pages 0, 1, 2, then wraps to 0.
     */
    private var NUM_PAGES = 0
    private var currentPage = 0
    private var swipeTimer: Timer? = null
    var customeProgressDialog: CustomeProgressDialog? = null
    lateinit var referFriendViewModel: ReferFriendViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(lorrotec.connect.R.layout.fragment_refer_friend, container, false)
        // initViews needs mRootView, so it must come after the inflate.
        initViews()

        return mRootView
    }

    override fun onDestroyView() {
        // Stops the timer thread from posting page changes to a view that no longer exists;
        // clearing the field lets a later view start a new timer.
        swipeTimer?.cancel()
        swipeTimer = null
        super.onDestroyView()
    }

    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.setTitle(
            getString(lorrotec.connect.R.string.refer_friend))
        // One dialog is shared by both view models' progress flags, so whichever flag changes last
        // decides whether it is showing.
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        listCity = ArrayList()
        // Both view models are scoped to this fragment, not to its view, so they outlive a view
        // that is torn down and rebuilt.
        selectedImagesViewModel = ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)
        referFriendViewModel= ViewModelProviders.of(this).get(ReferFriendViewModel::class.java)
        // The progress dialog follows the Boolean: true shows it, false dismisses it. A null value
        // throws at t!!. The fragment's view is the lifecycle owner, so updates arrive while the
        // view is started.
        referFriendViewModel.progressDialog?.observe(viewLifecycleOwner, Observer { t ->
            if (t!!) customeProgressDialog?.show()
            else customeProgressDialog?.dismiss()
        })

        // The banner view model's progress flag drives the same dialog in the same way.
        selectedImagesViewModel.progressDialog?.observe(viewLifecycleOwner, Observer { t ->
            if (t!!) customeProgressDialog?.show()
            else customeProgressDialog?.dismiss()
        })

        tinyDB = TinyDB(requireActivity())
        mRootView.findViewById<MyTextView>(lorrotec.connect.R.id.tv_slide).setSelected(true)
        // The scrolling text comes from the value stored under "HTEXT".
        mRootView.findViewById<MyTextView>(lorrotec.connect.R.id.tv_slide).setText(tinyDB.getString("HTEXT"))
        mRootView.findViewById<Button>(R.id.btn_send_request).setOnClickListener(this)
        mRootView.findViewById<Button>(R.id.ley_history).setOnClickListener(this)
        mRootView.findViewById<BoldTextView>(R.id.tv_myOffer1).setOnClickListener(this)
        imageList = ArrayList()
        // The city request is started before the banner request; each result arrives later through
        // its own observer.
        getCityDetails()
        autocompleteTextView()
        // Banners are requested with the stored user id and a fixed screen key; the response is
        // handled by the observer below.
        selectedImagesViewModel?.getBannerImages(tinyDB.getString("USER_ID"),"SCREEN_12")
        selectedImagesViewModel?.selectedImageDetailsMainResponse!!.observe(viewLifecycleOwner, Observer
        {
            try {
                // A null or empty list shows an invalid-response toast and leaves the pager and
                // timer untouched.
                if (it!!.response == null || it.response.isEmpty()) {
                    Commons.toast(activity, getString(lorrotec.connect.R.string.INVALID_RESPONSE))
                } else {

                    // Each pass assigns the same list, so imageList ends up being the response
                    // list itself, cast to ArrayList.
                    for (i in 0 until it.response.size) {
                        imageList = it.response as ArrayList<ImageResponse>
                    }
                    if (imageList!!.size != 0) {

                        mRootView.findViewById<ViewPager>(R.id.view_pager).adapter = ImageSliderAdapter(requireActivity(), imageList!!)
                        NUM_PAGES = imageList!!.size
                        // LiveData observers run on the main thread, so this Handler posts back to
                        // the main thread, where the pager must be changed.
                        val handler = Handler()
                        val Update = Runnable {
                            // Resetting before the post keeps the index in range: with NUM_PAGES
                            // 3, the post after page 2 shows page 0.
                            if (currentPage == NUM_PAGES) {
                                currentPage = 0
                            }
                            mRootView.findViewById<ViewPager>(R.id.view_pager)
                                .setCurrentItem(currentPage++, true)
                        }

                        // Advance the banner pager every two seconds
                        swipeTimer?.cancel()
                        // Timer runs its tasks on its own background thread; the first run comes
                        // after 2000 ms and then every 2000 ms.
                        swipeTimer = Timer()
                        swipeTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                // The timer thread must not touch views, so it only posts Update
                                // to the main-thread handler.
                                handler.post(Update)
                            }
                        }, 2000, 2000)
                    }

                }
            }catch (e: SocketTimeoutException) {
                // Timeout types show a weak-connection toast; any other exception shows its text
                // in a toast and is logged.
                e.printStackTrace()
                Commons.toast(activity, getString(lorrotec.connect.R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(lorrotec.connect.R.string.weekInternet))
            }
        catch (e: Exception) {
            e.printStackTrace()
            Commons.toast(activity, e.toString())
            Log.e("ReferFriendBannes", e.toString())
        }

        })

    }

    override fun onClick(v: View?) {
        // A null view throws here.
        when (v!!.id) {
            lorrotec.connect.R.id.btn_send_request -> {
                // The checks run in order: name, number present, number exactly 10 characters,
                // email present, city present, then network. The first failure shows a snackbar
                // anchored on the tapped view and stops. For example, the number "98765" has
                // length 5 and gets the validMobile message. Email is only checked for being
                // non-empty.
                if (mRootView.findViewById<EditText>(lorrotec.connect.R.id.name).text.toString().isEmpty() || mRootView.findViewById<EditText>(lorrotec.connect.R.id.name).text.toString().length == 0) {
                    Commons.displaySnackbar(requireActivity(), v!!, getString(lorrotec.connect.R.string.ReferalName))
                } else
                    if (mRootView.findViewById<EditText>(lorrotec.connect.R.id.number).text.toString().isEmpty()) {
                        Commons.displaySnackbar(requireActivity(), v!!, getString(lorrotec.connect.R.string.ReferalMobile))
                    } else
                        if (mRootView.findViewById<EditText>(lorrotec.connect.R.id.number).text.toString().length !=10) {
                            Commons.displaySnackbar(requireActivity(), v!!, getString(lorrotec.connect.R.string.validMobile))
                        } else
                            if (mRootView.findViewById<EditText>(lorrotec.connect.R.id.email).text.toString().isEmpty()) {
                                Commons.displaySnackbar(requireActivity(), v!!, getString(lorrotec.connect.R.string.EnteremailAddress)) }
                            else
                                if (mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).text.toString().isEmpty()) {
                                    Commons.displaySnackbar(requireActivity(), v!!, getString(lorrotec.connect.R.string.EnterCity))
                                } else
                                    if (!Commons.isNetworkAvailable(requireActivity())) {

                                        // With no network, an error dialog is shown with flag "1"
                                        // and the fields stay editable.
                                        Commons.customErrorDialog(
                                            requireActivity(),
                                            getString(lorrotec.connect.R.string.internetconeect),
                                            "1"
                                        )
                                    } else {
                        // The fields are locked while the request is pending; only the failure
                        // branch in sendRequest unlocks them.
                        mRootView.findViewById<EditText>(lorrotec.connect.R.id.name).setEnabled(false)
                        mRootView.findViewById<EditText>(lorrotec.connect.R.id.number).setEnabled(false)
                        mRootView.findViewById<EditText>(lorrotec.connect.R.id.email).setEnabled(false)
                        mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).setEnabled(false)
                        // Only the name is trimmed; DN_NO and ACCOUNT_NO are read from stored
                        // preferences.
                        sendRequest(
                            mRootView.findViewById<EditText>(lorrotec.connect.R.id.name).text.toString().trim(),
                            mRootView.findViewById<EditText>(lorrotec.connect.R.id.number).text.toString(),
                            mRootView.findViewById<EditText>(lorrotec.connect.R.id.email).text.toString(),
                            mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).text.toString(),
                            tinyDB.getString("DN_NO"),
                            tinyDB.getString("ACCOUNT_NO")
                        )
                    }

            }
            lorrotec.connect.R.id.ley_history -> {
                startActivity(Intent(activity, ReferHistoryActivity::class.java))
            }
            lorrotec.connect.R.id.tv_myOffer1 ->
            {
                // apply runs only while the fragment has an activity; the target gets "Flag" set
                // to "23".
                activity?.apply {
            val intent = Intent(this, PlanActivity::class.java)
                    intent.putExtra("Flag","23")
            startActivity(intent)
        }
            }
        }
    }

    /**
     * Starts the referral request, then observes its result with the fragment, not its view, as
     * lifecycle owner.
     */
    private fun sendRequest(
        cus_name: String,
        cus_number: String,
        cus_email: String,
        cus_city: String,
        dnNo: String,
        accountNo: String
    ) {
        referFriendViewModel.sendReferData(
            cus_name,
            cus_number,
            cus_email,
            cus_city,
            dnNo,
            accountNo
        )
        referFriendViewModel?.sendReferFriendMainResponse!!.observe(this, Observer
        {
            try {
                // A code of "0" (compared ignoring case) clears the form and shows the message in
                // a dialog with flag "0". Any other code shows the message as a toast and unlocks
                // the fields for editing.
                if (it.responseCode.equals("0", true)) {
                    setBlank()
                    Commons.customErrorDialog(activity, it.responseMsg, "0")
                } else {
                    Commons.toast(activity, it.responseMsg)
                    mRootView.findViewById<EditText>(lorrotec.connect.R.id.name).setEnabled(true)
                    mRootView.findViewById<EditText>(lorrotec.connect.R.id.number)
                        .setEnabled(true)
                    mRootView.findViewById<EditText>(lorrotec.connect.R.id.email).setEnabled(true)
                    mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).setEnabled(true)
                }
            } catch (e: SocketTimeoutException) {
                // Timeouts show a weak-connection toast; other exceptions appear as an error
                // dialog with flag "1".
                e.printStackTrace()
                Commons.toast(activity, getString(lorrotec.connect.R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(lorrotec.connect.R.string.weekInternet))
            } catch (e: Exception) {
                Commons.customErrorDialog(
                    activity,
                    e.toString(), "1"
                )
            }
        })
    }

    /**
     * Clears all four form fields; it is called after a successful referral.
     */
    fun setBlank() {
        mRootView.findViewById<EditText>(lorrotec.connect.R.id.name).setText("")
        mRootView.findViewById<EditText>(lorrotec.connect.R.id.number).setText("")
        mRootView.findViewById<EditText>(lorrotec.connect.R.id.email).setText("")
        mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).setText("")
    }

    private fun getCityDetails() {
        // The list is reset so each city response rebuilds the suggestions from scratch.
        cityList = arrayListOf()
        referFriendViewModel?.cityData()
        referFriendViewModel?.getCityLead!!.observe(viewLifecycleOwner, Observer { it ->
            try
            {
               // A null or empty list, or any code other than "0", shows the server message in an
               // error dialog and leaves the field without new suggestions.
               if(it.response==null || it.response.isEmpty())
               {
                   Commons.customErrorDialog(activity, it.responseMsg, "1")
               }
               else
               {
                   if (it.responseCode == "0") {
                       // Each pass appends entry i's cITY, so a two-entry response gives two
                       // suggestions in response order.
                       for (i in 0 until it.response.size) {
                           listCity = it.response as ArrayList<ResponseNew>?
                           cityList!!.add(listCity!![i].cITY)
                       }
                       var adapter = ArrayAdapter(
                           requireActivity(),
                           lorrotec.connect.R.layout.customsearch,
                           lorrotec.connect.R.id.autoCompleteItem,
                           cityList!!
                       )
                       mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).setAdapter(adapter)
                       // A threshold of 1 shows suggestions as soon as one character is typed.
                       mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.city).threshold = 1
                   } else {
                       Commons.customErrorDialog(activity, it.responseMsg, "1")
                   }
               }
            }catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(lorrotec.connect.R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(lorrotec.connect.R.string.weekInternet))
            } catch (e: Exception) {
                Commons.customErrorDialog(
                    activity,
                    e.toString(), "1"
                )
            }
        })

    }

    /**
     * Hides the soft keyboard using edt_Search's window token; any exception, such as that view
     * not being found, is swallowed and nothing happens.
     */
    fun autocompleteTextView() {
        try {
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                mRootView.findViewById<AutoCompleteTextView>(lorrotec.connect.R.id.edt_Search).windowToken,
                0
            )
        } catch (e: Exception) {

        }
    }

}
