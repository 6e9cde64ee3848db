/*
 * Shows a troubleshooting screen that asks a view model for a user's video list, builds a
 * thumbnail URL for each link and lists them in a horizontal RecyclerView, whose item taps come
 * back through mvideoData to load the chosen link into the embedded WebView. MyWebChromeClient
 * handles full-screen video by swapping the player view into a separate container and recording it
 * in mView; inCustomView, hideCustomView and onStop read that shared state to leave full screen.
 * initViews runs from onCreateView before onStart, which reconfigures the same WebView, replaces
 * its view client and loads a channel page. The progress dialog follows the view model's
 * progressDialog LiveData.
 */
package lorrotec.connect.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import java.util.regex.Pattern

import lorrotec.connect.R
import lorrotec.connect.adapter.TroubleShootingAdapter
import lorrotec.connect.callbacks.VideoInterFace
import lorrotec.connect.model.GetAppsVideo
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.TroubleShootingViewModel

/**
 * Implements VideoInterFace so the adapter can call mvideoData on this fragment when an item is
 * chosen.
 */
class TroubleshootingFragment : Fragment(), VideoInterFace {

    lateinit var troubleShootingViewModel: TroubleShootingViewModel
    var customeProgressDialog: CustomeProgressDialog? = null
    /**
     * Built anew each time a successful response arrives in getAppsVideos, and unset until then.
     */
    lateinit var getAppsVideoList: ArrayList<GetAppsVideo>

    internal lateinit var mRootView: View
    lateinit var troubleShootingAdapter: TroubleShootingAdapter
    lateinit var myWebViewClient: MyWebViewClient

    lateinit var myWebChromeClient: MyWebChromeClient
    /**
     * The full-screen view MyWebChromeClient is showing, or null while the normal WebView is
     * visible; its nullness is the only full-screen flag.
     */
    var mView: View? = null
    /**
     * Assigned only in onShowCustomView; onHideCustomView reaches it only after checking mView, so
     * it is never read unset there.
     */
    lateinit var customViewCallback: WebChromeClient.CustomViewCallback
    lateinit var videoInterFace: VideoInterFace
    var VideoURL: String = ""


    lateinit var tinyDB: TinyDB



    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; initViews then finds the WebView, RecyclerView and container
        // under this root.
        mRootView = inflater.inflate(R.layout.fragment_troubleshooting, container, false)

        initViews()

        return mRootView

    }


    private fun initViews() {
        (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.troubleshooting)

        tinyDB = TinyDB(activity!!)
        videoInterFace = this
        // The stored USER_ID is passed unchanged to the video request.
        val userID = tinyDB.getString("USER_ID")

        myWebViewClient = MyWebViewClient()

        mRootView.findViewById<WebView>(R.id.webview).webViewClient = myWebViewClient

        myWebChromeClient = MyWebChromeClient()
        mRootView.findViewById<WebView>(R.id.webview).webChromeClient = myWebChromeClient

        mRootView.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        mRootView.findViewById<WebView>(R.id.webview).settings.setAppCacheEnabled(true);
        mRootView.findViewById<WebView>(R.id.webview).settings.builtInZoomControls = true
        mRootView.findViewById<WebView>(R.id.webview).settings.setSaveFormData(true);

        //custome ProgressDialog
        customeProgressDialog = CustomeProgressDialog(activity!!)


        //ViewModel
        troubleShootingViewModel = ViewModelProviders.of(this).get(TroubleShootingViewModel::class.java)
        // Observed with the view lifecycle owner, so the dialog reacts only while the view exists.
        troubleShootingViewModel.progressDialog?.observe(viewLifecycleOwner, Observer { isShow ->
            if (isShow)
                customeProgressDialog?.show()
            else
                customeProgressDialog?.dismiss()
        })
        // Without a network no request is made and only an error dialog appears, leaving the list
        // empty.
        if (Commons.isNetworkAvailable(activity)) {
            getAppsVideos(userID)
        } else {
            Commons.customErrorDialog(activity, getString(R.string.internetconeect), "1")
        }


    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so each return to the foreground reloads the channel page and swaps
        // the client set in initViews for a plain WebViewClient.
        mRootView.findViewById<WebView>(R.id.webview).settings.pluginState = WebSettings.PluginState.ON
        mRootView.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        mRootView.findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        mRootView.findViewById<WebView>(R.id.webview).loadUrl("https://www.youtube.com/user/examplechannel")
    }

    fun inCustomView(): Boolean {
        return mView != null
    }

    fun hideCustomView() {
        myWebChromeClient.onHideCustomView()
    }

    override fun onPause() {
        super.onPause()
        mRootView.findViewById<WebView>(R.id.webview).onPause()
    }

    override fun onResume() {
        super.onResume()
        mRootView.findViewById<WebView>(R.id.webview).onResume()
    }

    override fun onStop() {
        super.onStop()
        // Leaves full screen before stopping so the player is removed and the WebView is visible
        // again on return.
        if (inCustomView()) {
            hideCustomView()
        }
    }


    private fun getAppsVideos(userID: String) {
        troubleShootingViewModel.getAppsVideo(userID)
        // Read right after the request is issued; the !! below throws if the view model holds no
        // LiveData here.
        val mainResponse = troubleShootingViewModel.getAppsVideoMainResponse
        // The observer is tied to this fragment's view lifecycle, so it stops receiving updates
        // once the view is destroyed.
        mainResponse!!.observe(viewLifecycleOwner, Observer { response ->
            try {
                // An empty list shows nothing, neither list nor error; a null response throws and
                // lands in the generic Exception handler below.
                if (!response!!.response.isEmpty()) {

                    // "0" marks success; any other code shows the server's responseMsg instead.
                    if (response.responseCode.equals("0")) {
                        getAppsVideoList = ArrayList<GetAppsVideo>()
                        val size = response.response.size
                        for (i in 0 until size) {
                            val youtubeThumbnailUrlFromVideoUrl = getYoutubeThumbnailUrlFromVideoUrl(response.response[i].LINK)
                            val code = response.response[i].CODE
                            val link = response.response[i].LINK
                            val LINK_NAME = response.response[i].LINK_NAME
                            val V_ID = response.response[i].V_ID
                            getAppsVideoList.add(GetAppsVideo(code, link, LINK_NAME, youtubeThumbnailUrlFromVideoUrl, V_ID))
                        }
                        // Reversed so the last entry the server sent appears first.
                        getAppsVideoList.reverse()

                        // Layout manager and adapter are recreated on each emission, so every new
                        // response replaces the whole list.
                        mRootView.findViewById<RecyclerView>(R.id.rv_video).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        troubleShootingAdapter = TroubleShootingAdapter(activity!!, getAppsVideoList, videoInterFace)
                        mRootView.findViewById<RecyclerView>(R.id.rv_video).adapter = troubleShootingAdapter

                    } else {
                        Commons.customErrorDialog(activity, response.responseMsg, "1")
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.customErrorDialog(activity, e.toString(), "1")
            }
        })
    }


    /**
     * Called back by the adapter with the tapped item's link; the position is unused.
     */
    override fun mvideoData(positon: Int, videoUrl: String) {
        VideoURL = videoUrl
        mRootView.findViewById<WebView>(R.id.webview).loadUrl(VideoURL)
    }


    fun getYoutubeThumbnailUrlFromVideoUrl(videoUrl: String): String {
        return WebServiceClient.YOUTUBE_IMAGES_URL + "vi/" + getYoutubeVideoIdFromUrl(videoUrl) + "/0.jpg"
    }


    private fun getYoutubeVideoIdFromUrl(inUrl: String): String? {
        // Short links take everything after the last slash as the ID.
        if (inUrl.toLowerCase().contains("youtu.be")) {
            return inUrl.substring(inUrl.lastIndexOf("/") + 1)
        }
        val pattern = "(?<=watch\\?v=|/videos/|embed/)[^#&?]*"
        val compiledPattern = Pattern.compile(pattern)
        val matcher = compiledPattern.matcher(inUrl)
        return if (matcher.find()) {
            matcher.group()     //url is youtube
        } else null             //url is not youtube
    }


    /**
     * Defers every URL decision to the default WebViewClient behaviour.
     */
    inner class MyWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * Inflated on first request and reused afterwards.
         */
        private var mVideoProgressView: View? = null

        /**
         * The requested orientation is ignored and the call is handled like the two-argument form.
         */
        override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) {
            onShowCustomView(view, callback)
        }

        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            // Only one custom view at a time: a second request is refused at once by reporting it
            // hidden.
            if (mView != null) {
                callback.onCustomViewHidden()
                return
            }
            // Hides the page and shows the container so the full-screen player takes its place.
            mRootView.findViewById<WebView>(R.id.webview).visibility = View.GONE
            mRootView.findViewById<FrameLayout>(R.id.customViewContainer).visibility = View.VISIBLE
            mView = view
            mRootView.findViewById<FrameLayout>(R.id.customViewContainer).addView(mView)
            customViewCallback = callback
        }


        override fun getVideoLoadingProgressView(): View? {
            if (mVideoProgressView == null) {
                val inflater = LayoutInflater.from(activity)
                mVideoProgressView = inflater.inflate(R.layout.video_progress, null)
            }
            return mVideoProgressView
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            // Returns early when nothing is full screen, so hideCustomView and onStop can call it
            // at any time.
            if (mView == null)
                return
            mRootView.findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
            mRootView.findViewById<FrameLayout>(R.id.customViewContainer).visibility = View.GONE
            mView!!.visibility = View.GONE
            mRootView.findViewById<FrameLayout>(R.id.customViewContainer).removeView(mView)
            // Notifies the WebView after removal, then clears mView so inCustomView reports false.
            customViewCallback.onCustomViewHidden()
            mView = null
        }
    }

}
