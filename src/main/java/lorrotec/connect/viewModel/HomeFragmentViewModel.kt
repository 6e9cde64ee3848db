/*
 * Loads home-screen data from the server and lets the screen act on a tapped banner image. Each
 * fetch method checks the network, creates the API service and queues a Retrofit call; on a
 * successful response the body is posted to one of the LiveData fields for the fragment to
 * observe, while failures only log, toast or both. The progressDialog event is shared by all the
 * calls: only homeScreen sets it to true, and each callback sets it to false on its own paths. The
 * init block must create the LiveData holders and context before any call runs, since the
 * callbacks dereference them with !!. clickOnFlipperPrepaidImages maps the flipper's displayed
 * page back to a list entry through flipperEntryIndex, then opens that entry's Play Store, web or
 * in-app link.
 */
package lorrotec.connect.viewModel

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.ViewFlipper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import unnamed.ApiInterface

import lorrotec.connect.R
import lorrotec.connect.model.GetHomeImgesMainResponse
import lorrotec.connect.model.GetHomeImgesMainResponseNew
import lorrotec.connect.model.GetHomeScreenMainResponse
import lorrotec.connect.model.GetRatingData
import lorrotec.connect.model.HomeImagesPrepaid
import lorrotec.connect.model.PrepaidHomeImgesMainResponse
import lorrotec.connect.model.SaveGameCounterMainResponse
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.SingleLiveEvent
import lorrotec.connect.utilities.TinyDB

/**
 * Survives configuration changes as an AndroidViewModel, so in-flight callbacks still write to the
 * same LiveData fields after the fragment is recreated.
 */
class HomeFragmentViewModel(application: Application):AndroidViewModel(application){
    /**
     * Holds the application context, not an Activity, which is why every startActivity call below
     * adds FLAG_ACTIVITY_NEW_TASK.
     */
    var context: Context? = null
    /**
     * true asks the observer to show a spinner, false to hide it; only homeScreen ever sends true,
     * and the other methods only send false.
     */
    var progressDialog: SingleLiveEvent<Boolean>? = null
    var tinyDB: TinyDB? = null

    /**
     * Each of these holders receives the body of a successful response and keeps its previous
     * value when a call fails or returns an HTTP error.
     */
    var getHomeScreenMainResponse: MutableLiveData<GetHomeScreenMainResponse>? = null
    var getHomeImgesMainResponse : MutableLiveData<GetHomeImgesMainResponse>? = null
    var getHomeImgesMainResponseNew : MutableLiveData<GetHomeImgesMainResponseNew>? = null

    var prepaidHomeImgesMainResponse: MutableLiveData<PrepaidHomeImgesMainResponse>? = null
    var getRatingList: MutableLiveData<ArrayList<GetRatingData>>? = null

    var saveGameCounterMainResponse :MutableLiveData<SaveGameCounterMainResponse>? = null
    var userId: String = ""

    /**
     * Creates every holder up front, so the !! dereferences in the callbacks hold as long as no
     * caller sets these var fields back to null.
     */
    init {
        getHomeScreenMainResponse = MutableLiveData<GetHomeScreenMainResponse>()
        getHomeImgesMainResponse = MutableLiveData<GetHomeImgesMainResponse>()
        getHomeImgesMainResponseNew = MutableLiveData<GetHomeImgesMainResponseNew>()

        prepaidHomeImgesMainResponse = MutableLiveData<PrepaidHomeImgesMainResponse>()
        getRatingList = MutableLiveData<ArrayList<GetRatingData>>()
        saveGameCounterMainResponse = MutableLiveData<SaveGameCounterMainResponse>()
        progressDialog = SingleLiveEvent()
         tinyDB= TinyDB(application)
        context  = application.applicationContext
    }

    /**
     * Shows the spinner, then requests the home screen for this user and directory number; the
     * result arrives on getHomeScreenMainResponse, and the spinner is hidden on success, on an
     * HTTP error and on failure.
     */
    fun homeScreen(userID: String, directoryNo: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            if (progressDialog != null) {
                progressDialog?.setValue(true)
            }
            // A new service object is built on every call; the client itself comes from
            // WebServiceClient.getClient().
            val api = WebServiceClient.getClient().create(ApiInterface::class.java)
            api.getHomeScreen(userID, directoryNo).enqueue(object : Callback<GetHomeScreenMainResponse> {

                override fun onResponse(call: Call<GetHomeScreenMainResponse>, response: Response<GetHomeScreenMainResponse>) {
                    if (response.isSuccessful) {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        // The body can be null even on success, for example on an empty response,
                        // and observers then receive null.
                        getHomeScreenMainResponse!!.value = response.body()
                        Log.e("getHomeScreen", "" + response.body())
                    } else {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        // On an HTTP error the spinner shown above is hidden, and observers get no
                        // new value.
                        Log.e("getHomeScreen", response.message())
                    }
                }

                override fun onFailure(call: Call<GetHomeScreenMainResponse>, t: Throwable) {
                    if (progressDialog != null) {
                        progressDialog?.setValue(false)
                    }
                    Log.e("getHomeScreenFailure", t.toString())
                    // onFailure covers errors where no HTTP response arrived, such as timeouts or
                    // a body that cannot be converted, and these get the weak-connection toast.
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet));

                }
            })
        } else {

            // Offline means no request is made, and the user gets a different toast than on a
            // failed request.
            if (progressDialog != null) {
                progressDialog?.setValue(false)
            }
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect));
        }
    }

    /**
     * Fetches the newer home images into getHomeImgesMainResponseNew; with no network it does
     * nothing at all, with no toast and no spinner change.
     */
    fun homeImagesNew(userID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            val api = WebServiceClient.getClient().create(ApiInterface::class.java)
            api.getHomeImagesNew(userID).enqueue(object : Callback<GetHomeImgesMainResponseNew> {

                override fun onResponse(call: Call<GetHomeImgesMainResponseNew>, response: Response<GetHomeImgesMainResponseNew>) {
                    if (response.isSuccessful) {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        getHomeImgesMainResponseNew!!.value = response.body()
                        Log.e("getHomeImagesNew", "" + response.body())
                    } else {
                        // An HTTP error here only logs; the spinner is left in whatever state it
                        // had.
                        Log.e("getHomeImagesNew", response.message())
                    }
                }

                override fun onFailure(call: Call<GetHomeImgesMainResponseNew>, t: Throwable) {
                    if (progressDialog != null) {
                        progressDialog?.setValue(false)
                    }
                    Log.e("getHomeImagesNewFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet));

                }
            })
        }
    }

    /**
     * Same flow as homeImagesNew, but it posts to getHomeImgesMainResponse and, when offline,
     * hides the spinner and shows the no-internet toast.
     */
    fun homeImages(userID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            val api = WebServiceClient.getClient().create(ApiInterface::class.java)
            api.getHomeImages(userID).enqueue(object : Callback<GetHomeImgesMainResponse> {

                override fun onResponse(call: Call<GetHomeImgesMainResponse>, response: Response<GetHomeImgesMainResponse>) {
                    if (response.isSuccessful) {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        getHomeImgesMainResponse!!.value = response.body()
                        Log.e("getHomeImages", "" + response.body())
                    } else {
                        Log.e("getHomeImages", response.message())
                    }
                }

                override fun onFailure(call: Call<GetHomeImgesMainResponse>, t: Throwable) {
                    if (progressDialog != null) {
                        progressDialog?.setValue(false)
                    }
                    Log.e("getHomeImagesFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet));

                }
            })
        } else {
            if (progressDialog != null) {
                progressDialog?.setValue(false)
            }
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect));

        }
    }

    /**
     * Requests rating data for the user with the given flag; a successful body is a plain list
     * posted to getRatingList.
     */
    fun homeFeedBack(userID: String, flag: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            val api = WebServiceClient.getClient().create(ApiInterface::class.java)
            api.getHomeFeedApi(userID, flag).enqueue(object : Callback<ArrayList<GetRatingData>> {

                override fun onResponse(call: Call<ArrayList<GetRatingData>>, response: Response<ArrayList<GetRatingData>>) {
                    if (response.isSuccessful) {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        getRatingList!!.value = response.body()
                        Log.e("getHomeImages", "" + response.body())
                    } else {
                        Log.e("getHomeImages", response.message())
                    }
                }

                override fun onFailure(call: Call<ArrayList<GetRatingData>>, t: Throwable) {
                    if (progressDialog != null) {
                        progressDialog?.setValue(false)
                    }
                    Log.e("getHomeImagesFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet));

                }
            })
        } else {
            if (progressDialog != null) {
                progressDialog?.setValue(false)
            }
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect));

        }
    }

    /**
     * Sends the game counter for this number and plan code; on success the server's reply goes to
     * saveGameCounterMainResponse.
     */
    fun saveGameCounter(mdn: String, planCode: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            val api = WebServiceClient.getClient().create(ApiInterface::class.java)
            api.saveGameCounter(mdn, planCode).enqueue(object : Callback<SaveGameCounterMainResponse> {
                override fun onResponse(call: Call<SaveGameCounterMainResponse>, response: Response<SaveGameCounterMainResponse>) {
                    // There is no else branch, so an HTTP error neither logs nor changes the
                    // spinner.
                    if (response.isSuccessful) {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        saveGameCounterMainResponse!!.value = response.body()
                        Log.e("GameCounterSucces", "" + response.body())
                    }
                }

                override fun onFailure(call: Call<SaveGameCounterMainResponse>, t: Throwable) {
                    if (progressDialog != null) {
                        progressDialog?.setValue(false)
                    }
                    Log.e("GameCounterFailure", t.toString())
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet));

                }
            })
        } else {
            if (progressDialog != null) {
                progressDialog?.setValue(false)
            }
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect));

        }

    }

    /**
     * Fetches the prepaid banner images into prepaidHomeImgesMainResponse; the list they carry is
     * what clickOnFlipperPrepaidImages receives.
     */
    fun prepaidHomeImages(userID: String) {
        if (Commons.isNetworkAvailable(getApplication())) {

            val api = WebServiceClient.getClient().create(ApiInterface::class.java)
            api.prepaidHomeImages(userID).enqueue(object : Callback<PrepaidHomeImgesMainResponse> {
                override fun onResponse(call: Call<PrepaidHomeImgesMainResponse>, response: Response<PrepaidHomeImgesMainResponse>) {
                    if (response.isSuccessful) {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        prepaidHomeImgesMainResponse!!.value = response.body()
                        Log.e("PrepaidHomeImages", "" + response.body())
                    } else {
                        if (progressDialog != null) {
                            progressDialog?.setValue(false)
                        }
                        Log.e("PrepaidHomeImages", response.message())
                    }
                }

                override fun onFailure(call: Call<PrepaidHomeImgesMainResponse>, t: Throwable) {
                    Log.e("PrepaidImagesFailure", t.toString())
                    if (progressDialog != null) {
                        progressDialog?.setValue(false)
                    }
                    Commons.toast(getApplication(), context!!.getString(R.string.weekInternet));


                }
            })
        } else {
            if (progressDialog != null) {
                progressDialog?.setValue(false)
            }
            Commons.toast(getApplication(),context!!.getString(R.string.internetconeect));

        }

    }
    // The index of the banner that added flipper page `page`: only WEB and GAMES banners add a
    // page, in list order. -1 when no banner added it.
    fun flipperEntryIndex(linkTypes: List<String?>, page: Int): Int {
        // count starts at -1, so the first matching banner counts as page 0. Example: for ["WEB",
        // "APP", "games", null] and page 1, index 0 makes count 0, index 1 is skipped, and index 2
        // makes count 1, which equals page, so the result is 2.
        var count = -1
        for (i in linkTypes.indices) {
            // Case does not matter here; a null link type matches neither value and never adds a
            // page.
            if (linkTypes[i].equals("WEB", ignoreCase = true) || linkTypes[i].equals("GAMES", ignoreCase = true)) {
                count++
                if (count == page) return i
            }
        }
        // Reached when page is negative or when fewer banners match than page + 1.
        return -1
    }

    // Opens the link of the image currently shown in the flipper
    fun clickOnFlipperPrepaidImages(getHomeImgesList: List<HomeImagesPrepaid>, viewFlipper: ViewFlipper) {
        // An empty list does nothing, so no flipper lookup is made.
        if (getHomeImgesList.size > 0) {
            // Only the item that added the displayed page is acted on; only WEB and GAMES items
            // add a page, so those are counted up to the flipper's displayed child.
            val shownIndex = flipperEntryIndex(getHomeImgesList.map { it.LINK_TYPE }, viewFlipper.displayedChild)
            // Each entry is visited, but only the one at shownIndex can open anything; when
            // shownIndex is -1, the loop finishes without opening a link.
            for (index in getHomeImgesList.indices) {

                // The Android link is checked first, then the web link, then the in-app link. Each
                // branch breaks, so at most one destination opens, and the Android link wins when
                // several are set. A null link counts as not set.
                if (!getHomeImgesList[index].ANDROID_LINK.isNullOrEmpty()) {
                    if (index == shownIndex) {
                        try {
                            // The market scheme opens the store app directly with ANDROID_LINK as
                            // the package id.
                            context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getHomeImgesList[index].ANDROID_LINK)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        } catch (e: ActivityNotFoundException) {
                            // Used when no app handles the market scheme, so the same package id
                            // opens in whatever handles the web store address.
                            context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getHomeImgesList[index].ANDROID_LINK)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }

                        break
                    }
                }
                if (!getHomeImgesList[index].WEB_LINK.isNullOrEmpty()) {
                    if (index == shownIndex) {
                        var url = getHomeImgesList[index].WEB_LINK
                        if (!url!!.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + getHomeImgesList[index].WEB_LINK
                        context!!.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        break
                    }
                }
                if (!getHomeImgesList[index].IN_APP_LINK.isNullOrEmpty()) {
                    if (index == shownIndex) {
                        // An in-app link only shows a fixed toast; the link value itself is not
                        // used.
                        Commons.toast(context!!, "IN_APP_LINK")
                        break
                    }
                }
            }
        }
    }

}
