/*
 * Drives the postpaid home screen: it reads the chosen number from the "DN" argument, asks
 * HomeFragmentViewModel for account data and banner images, and fills the layout and TinyDB from
 * the LiveData answers. The home-screen answer is the hub: its observer picks the account row
 * (mainScreenData, then setHomeScreen), asks for feedback questions, opens a stored web link, and
 * only then starts observing the top-image list. Banner images become ViewFlipper pages or a
 * one-time popup, and a tap on a page is mapped back to its list entry to choose an app, web,
 * in-app or game target. A local "game" broadcast, registered between onResume and onPause, shows
 * an invitation whose answer is written to Firebase.
 */
package lorrotec.connect.ui.fragments

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.HomePostpaidGridAdapter
import lorrotec.connect.adapter.HorizontalAdapter
import lorrotec.connect.callbacks.CallBackImage
import lorrotec.connect.database.RealmController
import lorrotec.connect.game.ChooseActivity
import lorrotec.connect.game.OnlineMultiPlayerActivity
import lorrotec.connect.model.GetHomeImges
import lorrotec.connect.model.GetHomeImgesNew
import lorrotec.connect.model.GetHomeScreen
import lorrotec.connect.model.GetOfferDetail
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.model.GetRatingData
import lorrotec.connect.model.GridModel
import lorrotec.connect.model.IconDetail
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.CheckoutActivity
import lorrotec.connect.ui.FullMessageActivity
import lorrotec.connect.ui.MainPostpaidActivity
import lorrotec.connect.ui.PlanActivity
import lorrotec.connect.ui.RatingActivity
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.SvgRatingBar
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.HomeFragmentViewModel
import lorrotec.connect.viewModel.MyOfferViewModel
import lorrotec.connect.viewModel.SelectedImagesViewModel

/**
 * Serves as its own click listener for several views and as the CallBackImage handed to
 * HorizontalAdapter, so taps on the top-image strip arrive in callImage.
 */
class HomeFragment : Fragment(), View.OnClickListener, CallBackImage {

    internal var mRootView: View? = null
    private lateinit var viewModel: HomeFragmentViewModel
    private lateinit var sheetBehavior: BottomSheetBehavior<View>
    private var customeProgressDialog: CustomeProgressDialog? = null
    /**
     * Replaced, not merged, by a home-screen answer with RESP_CODE "0" that has at least one
     * PRIORITY "1" entry. mainScreenData, feedDailogPop and setHomeScreen index into it, and the
     * image observers read RESP_MSG from its first entry.
     */
    private lateinit var getHomeScreenList: ArrayList<GetHomeScreen>
    private lateinit var getHomeIcon: ArrayList<IconDetail>
    private lateinit var wobble: Animation
    private lateinit var getHomeImgesList: ArrayList<GetHomeImges>
    private lateinit var getHomeImgesListNew: ArrayList<GetHomeImgesNew>
    private lateinit var getOfferDetailList: ArrayList<GetOfferDetail>
    /**
     * Filled by the getRatingList observer. The rating bar opens RatingActivity only while this
     * holds at least one question.
     */
    private lateinit var getRatingData: ArrayList<GetRatingData>
    var profileDataList: ArrayList<GetProfileData>? = null
    var selectedImagesViewModel : SelectedImagesViewModel? = null
    /**
     * Both values persist across setHomeScreen calls. A total or data-left of "NA" or empty leaves
     * the earlier value in place, which is 0 on the first call.
     */
    private var fTotalGBdata = 0.0f
    private var fRemainingGBdata = 0.0f
    /**
     * Raw data-left text, stored as REMINDING_GB_DATA. It may hold a non-numeric marker such as
     * "UN" or "AN", which setHomeScreen shows without the " GB" suffix.
     */
    private var RemainingGBdata = ""
    private var bottom_Sheet: LinearLayout? = null
    private var mContext: Context? = null
    private var mDatabase: DatabaseReference? = null
    private lateinit var mediaPlayer: MediaPlayer
    private var oDatabase: TinyDB? = null
    var tinyDB: TinyDB? = null
    private lateinit var showNumber: ArrayList<String>
    /**
     * Empty unless the "DN" argument is present. When empty, mainScreenData and feedDailogPop fall
     * back to the entry whose PRIORITY is "1".
     */
    private var SelectedDN = ""
    private var userId: String = ""
    /**
     * Both ids come from the game broadcast. Joined as "first,second", they name the Firebase node
     * under Stats/onlineMultiplayerStats that the invitation answer writes to.
     */
    private var playerSecndId: String = ""
    private var playerFrstId: String = ""
    private var player1: CharSequence = "Player 1"
    private var player2: CharSequence = "Player 2"
    private var myOfferViewModel: MyOfferViewModel? = null
    var primaryDn : TextView?= null
    var customerCategory : TextView?= null
    lateinit var iv_ProfileImage_new : ImageView

     var odatabase: TinyDB? = null
    var gridModelArrayList: java.util.ArrayList<GridModel>? =null
    lateinit var alertDialog: AlertDialog
    lateinit var timer: Timer
    var imageList: ArrayList<ImageResponse>? =null
    companion object{
        var name:String = String()
    }

    /**
     * Set to this fragment in initViews before hometopImage can build HorizontalAdapter, which
     * receives it.
     */
    lateinit var callBackImage :CallBackImage


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = inflater.inflate(R.layout.fragment_home, container, false)
        // The flag is set on the activity's decor view, so it applies to the whole window and not
        // just this fragment's layout.
        requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // initViews runs again from the retry button, so everything it sets up must tolerate a
        // second run on the same view.
        initViews()
        return mRootView
    }

    private fun initViews() {
        primaryDn = mRootView!!.findViewById<TextView>(R.id.primaryDn)
        customerCategory = mRootView!!.findViewById<TextView>(R.id.tv_customerCategory)
        iv_ProfileImage_new = mRootView!!.findViewById(R.id.iv_ProfileImage_new)

        val menuPopUp = mRootView!!.findViewById<ImageView>(R.id.menu_panel)
        // arguments stays null when the fragment was created without a bundle. In that case
        // SelectedDN keeps its empty default.
        if (arguments != null) {
            if (arguments!!.containsKey("DN")) {
                SelectedDN = arguments!!.getString("DN")!!
            }
        }
        callBackImage = this
        mRootView!!.findViewById<TextView>(R.id.tv_selectedDn).text = SelectedDN
        mDatabase = FirebaseDatabase.getInstance().reference
        viewModel = ViewModelProviders.of(this).get(HomeFragmentViewModel::class.java)
        // One dialog is shared by both view models' progress observers. The error paths of the
        // response observers also dismiss it directly, in case the view model's flag is never
        // reset.
        customeProgressDialog = CustomeProgressDialog(requireActivity())
        // The observer is tied to the fragment's view lifecycle. Earlier observers for that view
        // are removed first, so a call to initViews from the retry button does not add another.
        viewModel.progressDialog?.removeObservers(viewLifecycleOwner)
        viewModel.progressDialog?.observe(viewLifecycleOwner, Observer { b ->

            if (b!!) {
                    customeProgressDialog?.show()
            } else {
                    customeProgressDialog?.dismiss()
            }
        })

        myOfferViewModel = ViewModelProviders.of(this).get(MyOfferViewModel::class.java)
        myOfferViewModel?.progressDialog?.removeObservers(viewLifecycleOwner)
        myOfferViewModel?.progressDialog?.observe(viewLifecycleOwner, Observer { b ->
            if (b!!) customeProgressDialog?.show() else customeProgressDialog?.dismiss()
        })

        selectedImagesViewModel= ViewModelProviders.of(this).get(SelectedImagesViewModel::class.java)

        oDatabase = TinyDB(requireActivity())
        tinyDB = TinyDB(requireActivity())
        mContext = context
        customerCategory = mRootView!!.findViewById(R.id.tv_customerCategory)
        primaryDn = mRootView!!.findViewById(R.id.primaryDn)
        // userId is passed to every view-model request below. It is read once here, so a later
        // change to USER_ID only takes effect after initViews runs again.
        userId = oDatabase!!.getString("USER_ID")

        // setHomeScreen attaches this animation to the outstanding-amount view whenever a billed
        // amount is present.
        wobble = AnimationUtils.loadAnimation(requireActivity(), R.anim.wobble)

        mRootView!!.findViewById<Button>(R.id.action_try_again).setOnClickListener(this)
        // pay_bill and menu_panel get this fragment as their listener here, but both are given
        // their own lambdas further down. The later call replaces this one, so clicks on them
        // never reach onClick.
        mRootView!!.findViewById<Button>(R.id.pay_bill).setOnClickListener(this)
        mRootView!!.findViewById<Button>(R.id.download_bill).setOnClickListener(this)
        mRootView!!.findViewById<CircleImageView>(R.id.iv_ProfileImage_new).setOnClickListener(this)
        mRootView!!.findViewById<LinearLayout>(R.id.ll_add_popUp).setOnClickListener(this)
        menuPopUp.setOnClickListener(this)
        mRootView!!.findViewById<Button>(R.id.download_bill).setOnClickListener(this)
        // The views of onClick's data-card (plan details) and sheet-close cases, and of menuPopUp's
        // number switch.
        mRootView!!.findViewById<View>(R.id.cardviewDataLeft).setOnClickListener(this)
        mRootView!!.findViewById<View>(R.id.cancel).setOnClickListener(this)
        mRootView!!.findViewById<TextView>(R.id.tv_selectedDn).setOnClickListener { menuPopUp(it) }

        val bottomSheet = mRootView!!.findViewById<View>(R.id.bottom_sheet)
        bottom_Sheet = mRootView!!.findViewById<LinearLayout>(R.id.bottom_sheet)
        // The sheet starts hidden. It is expanded only when feedback questions arrive, and hidden
        // again by the cancel button or after a rating is sent.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior.isHideable = true
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        mediaPlayer = MediaPlayer.create(activity, R.raw.drawer_click)
        // The lists are reset on every call, so a retry starts from empty data until the new
        // answers arrive.
        getHomeScreenList = ArrayList()
        getHomeIcon = ArrayList()
        getHomeImgesList = ArrayList()
        getOfferDetailList = ArrayList()
        getRatingData = ArrayList()
        getHomeImgesListNew = ArrayList()
        // The feedback questions that feedDailogPop asks for open the rating sheet.
        viewModel.getRatingList!!.observe(viewLifecycleOwner, Observer { questions ->
            if (!questions.isNullOrEmpty()) {
                getRatingData = questions
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        })

        // On a connection, three requests go out: homeScreen at once, homeImages after 100 ms and
        // homeImagesNew after 150 ms, all posted on the main looper. Their answers are handled by
        // the observers below and by hometopImage.
        if (Commons.isNetworkAvailable(requireActivity())) {
            Handler(Looper.getMainLooper()).postDelayed ({viewModel.homeImages(userId)},100)
            viewModel.homeScreen(userId,SelectedDN)
            Handler(Looper.getMainLooper()).postDelayed ({viewModel.homeImagesNew(userId)},150)
        } else {
            // Offline, the main layout is hidden and the disconnected view shown. The
            // action_try_again case in onClick hides that view again and calls initViews.
            mRootView!!.findViewById<RelativeLayout>(R.id.first_layout).visibility = View.GONE
            mRootView!!.findViewById<RelativeLayout>(R.id.disconnectedView)!!.visibility = View.VISIBLE
        }

        // The 30000 ms timeout, skipped memory cache, no disk cache and a time-based signature
        // make each run fetch PROFILE_PICTURE again. On failure the gray_person drawable is shown.
        Glide.with(this).setDefaultRequestOptions(RequestOptions().timeout(30000))
            .load(tinyDB!!.getString("PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.loader))
            .apply(RequestOptions.errorOf(R.drawable.gray_person))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(iv_ProfileImage_new)

        // Asks for the banner images of screen key "SCREEN_14" for the stored USER_ID.
        selectedImagesViewModel!!.getBannerImages(tinyDB!!.getString("USER_ID"),"SCREEN_14")
        // AMOUNT_PAYABLE is the text currently in tv_amount_outstanding, which setHomeScreen fills
        // from billed_outstanding. It uses the fragment's view, so a tap is only handled while
        // that view exists.
        mRootView!!.findViewById<Button>(R.id.pay_bill).setOnClickListener(View.OnClickListener {
            startActivity(Intent(activity, CheckoutActivity::class.java)
                .putExtra("SOURCE", "")
                .putExtra("AMOUNT_PAYABLE", view!!.findViewById<BoldTextView>(R.id.tv_amount_outstanding).text.toString())
                .putExtra("advance_payment", ""))
        })

        // This replaces the listener set on menu_panel above: a tap opens PlanActivity with Flag
        // "15", the same target as the profile image.
        menuPopUp.setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, PlanActivity::class.java).putExtra("Flag", "15"))
            }
        }

        val ratingbar = mRootView!!.findViewById<SvgRatingBar>(R.id.ratingBar)
        // Any rating change starts RatingActivity with the rating as a string and the questions as
        // a parcelable list, then hides the sheet.
        ratingbar!!.setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            try {
                // With no questions loaded, only a "Data Error!!" toast is shown and the sheet
                // stays as it is.
                if (getRatingData.size > 0) {
                    startActivity(
                        Intent(activity, RatingActivity::class.java)
                            .putExtra("rating", mRootView!!.findViewById<SvgRatingBar>(R.id.ratingBar).getRating().toString())
                            .putParcelableArrayListExtra("feedArray", getRatingData)
                    )
                    sheetBehavior.isHideable = true
                    sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                } else {
                    Toast.makeText(activity, "Data Error!!", Toast.LENGTH_SHORT).show()
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })


        viewModel.getHomeScreenMainResponse!!.removeObservers(viewLifecycleOwner)
        // This is the central step of the screen. Each home-screen answer feeds the lists, the
        // account fields, the feedback request and the stored web link, in that order.
        viewModel.getHomeScreenMainResponse!!.observe(viewLifecycleOwner, Observer { getHomeScreen ->
            try {
                // Even after an empty answer, the code after this if/else still runs, so
                // mainScreenData and feedDailogPop work on whatever getHomeScreenList held before.
                if (getHomeScreen!!.response.isNullOrEmpty()) {
                    customeProgressDialog!!.dismiss()
                    Commons.toast(requireActivity(), getString(R.string.invalidResponse))
                } else {
                    // Only the first entry's RESP_CODE decides whether the whole answer is
                    // accepted. A code other than "0" keeps the earlier list and shows no message.
                    if (getHomeScreen.response.get(0).RESP_CODE.equals("0", ignoreCase = true)) {

                        for (i in getHomeScreen.response.indices) {
                            if (activity != null && isAdded) {
                                // For each PRIORITY "1" entry, the full response and icon list are
                                // taken, and the icon strip gets a new horizontal
                                // HomePostpaidGridAdapter. If no entry has PRIORITY "1", the old
                                // list stays.
                                if (getHomeScreen.response.get(i).PRIORITY.equals("1", ignoreCase = true)) {
                                    getHomeScreenList = getHomeScreen.response as ArrayList<GetHomeScreen>
                                    getHomeIcon = getHomeScreen.iconDetails as ArrayList<IconDetail>

                                    mRootView!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity as Context, RecyclerView.HORIZONTAL, false)
                                    mRootView!!.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = HomePostpaidGridAdapter(requireActivity(), getHomeIcon)

                                }

                            }
                        }
                        // Observation of the top-image answer starts only here, so that strip is
                        // filled only after a home-screen answer with RESP_CODE "0".
                        hometopImage()
                    }
                }
                // mainScreenData picks and shows the account row, and feedDailogPop may ask for
                // feedback questions. Both read getHomeScreenList as it stands after the steps
                // above.
                mainScreenData()
                feedDailogPop()
                if (!oDatabase!!.getString("WEBLINK").equals("")) {
                    var webLink = oDatabase!!.getString("WEBLINK")
                    if (!webLink.startsWith("http://") && !webLink.startsWith("https://"))
                        webLink = "http://" + oDatabase!!.getString("WEBLINK")
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
                    startActivity(webIntent)
                    oDatabase!!.putString("WEBLINK", "")
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Log.e("getHomeScreen", e.toString())
            }
        })


        viewModel.getHomeImgesMainResponse!!.removeObservers(viewLifecycleOwner)
        // The flipper observer: an empty answer only shows a toast, and a code other than "0"
        // leaves the cleared list empty, so no pages are rebuilt.
        viewModel.getHomeImgesMainResponse!!.observe(viewLifecycleOwner, Observer { getHomeImages ->
            try {
                if (getHomeImages!!.response.isNullOrEmpty()) {
                    Commons.toast(requireActivity(), getString(R.string.invalidResponse))
                } else {
                    // The list is cleared before the code check. A non-"0" answer therefore also
                    // empties it, and setHomeImagesToFlipper is not called.
                    getHomeImgesList.clear()
                    if (getHomeImages.response.get(0).RESP_CODE.equals("0", ignoreCase = true)) {
                        for (i in getHomeImages.response.indices) {
                            getHomeImgesList = getHomeImages.response as ArrayList<GetHomeImges>
                        }
                        setHomeImagesToFlipper()
                    } else {
                        // The message shown comes from the first home-screen entry, not from this
                        // image answer.
                        Commons.toast(requireActivity(), "" + getHomeScreenList.get(0).RESP_MSG)
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Log.e("getHomeImages", e.toString())
            }
        })


        // With Td_status "2", the TD PENDING button shows TD_COUNT in brackets. Any other value
        // hides it. Its tap opens FullMessageActivity.
        if (oDatabase?.getString("Td_status").equals("2", ignoreCase = true)) {
            mRootView?.findViewById<Button>(R.id.td_pending)?.visibility = View.VISIBLE
            mRootView?.findViewById<Button>(R.id.td_pending)?.text ="TD PENDING  (" + oDatabase?.getString("TD_COUNT") + ")"
        } else {
            mRootView?.findViewById<Button>(R.id.td_pending)?.visibility = View.GONE
        }

        mRootView!!.findViewById<Button>(R.id.td_pending).setOnClickListener {
            startActivity(Intent(requireActivity(), FullMessageActivity::class.java))
        }

        // profileDataList is filled here, before any tap on tv_selectedDn can reach menuPopUp,
        // which reads it without a null check.
        setDNMenu()
    }

    /**
     * Any observer added by an earlier call is removed first, so each response is handled once.
     */
    private fun hometopImage(){
        viewModel.getHomeImgesMainResponseNew!!.removeObservers(viewLifecycleOwner)
        viewModel.getHomeImgesMainResponseNew!!.observe(viewLifecycleOwner, Observer {
            try {
                if (it!!.response.isNullOrEmpty()) {
                    Commons.toast(requireActivity(), getString(R.string.invalidResponse))
                } else {
                    getHomeImgesListNew.clear()
                    if (it.response.get(0).RESP_CODE.equals("0", ignoreCase = true)) {
                        for (i in it.response.indices) {
                            getHomeImgesListNew = it.response as ArrayList<GetHomeImgesNew>
                        }
                        // HorizontalAdapter receives callBackImage, so taps in this strip are
                        // handled by callImage. If context is null, the adapter is left null.
                        mRootView!!.findViewById<RecyclerView>(R.id.recyclerViewTop).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                            mRootView!!.findViewById<RecyclerView>(R.id.recyclerViewTop).adapter = context?.let { it1 -> HorizontalAdapter(it1,getHomeImgesListNew,callBackImage) }

                    } else {
                        Commons.toast(requireActivity(), "" + getHomeScreenList.get(0).RESP_MSG)
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Commons.toast(activity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                customeProgressDialog!!.dismiss()
                Log.e("getHomeImages", e.toString())
            }
        })
    }

     private fun setHomeImagesToFlipper() {
        // A POPUP entry goes to dialog, while WEB and GAMES entries each add one page. Entries of
        // any other type add nothing. An empty list hides the flipper.
        if (getHomeImgesList.size > 0) {
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.visibility = View.VISIBLE
            // The images arrive twice (setHomeScreen asks again); the pages of the first answer go,
            // so that pages and list entries stay one to one.
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.removeAllViews()
            for (i in getHomeImgesList.indices) {
                val LINK_TYPE = getHomeImgesList.get(i).LINK_TYPE
                if (LINK_TYPE.equals("POPUP", ignoreCase = true)) {
                     dialog(getHomeImgesList.get(i).PATH , getHomeImgesList.get(i).WEB_LINK)
                }
                if (LINK_TYPE.equals("WEB", ignoreCase = true)) {
                    setFipperImages(getHomeImgesList.get(i).PATH)
                }
                if (LINK_TYPE.equals("GAMES", ignoreCase = true)) {
                    setFipperImages(getHomeImgesList.get(i).PATH)
                }
            }
        } else {
            mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.visibility = View.GONE
        }
    }

    /**
     * Each call appends one page and sets the whole flipper up again: auto-start, a 3000 ms
     * interval, both transition animations, and a fresh startFlipping.
     */
    private fun setFipperImages(PATH:String){
           // When the fragment is not attached, no page is added, and the tap index would then
           // drift from the list.
           if (activity != null && isAdded) {
            // The page is added before its image loads. The loader drawable stands in until the
            // image arrives and also stays if the load fails.
            val imageView: ImageView = ImageView(activity as Context)
               mRootView!!.findViewById<ViewFlipper>(R.id.view_flip).addView(imageView)
               // An empty PATH still leaves a blank page, which keeps page positions aligned with
               // the WEB and GAMES entries.
               if (!PATH.equals("")) {
                   Picasso.get().load(PATH)
                       .memoryPolicy(MemoryPolicy.NO_CACHE)
                       .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.loader)
                       .placeholder(R.drawable.loader)
                       .into(imageView)
               }

               mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.isAutoStart = true;
               mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.flipInterval = 3000

               val in_from_right = AnimationUtils.loadAnimation(activity as Context, R.anim.view_in_transition);
               val out_from_left = AnimationUtils.loadAnimation(activity as Context, R.anim.view_transition_out);
               mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.inAnimation =in_from_right;
               mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.outAnimation = out_from_left;

               mRootView!!.findViewById<ViewFlipper>(R.id.view_flip)?.startFlipping()

               // The tapped page is matched to the list entry that added it, counting only WEB and
               // GAMES entries up to the displayed child index. Checks run in a fixed order: ANDROID_LINK, then
               // WEB_LINK, then IN_APP_LINK, then GAMES. The first match returns, so an entry with
               // several links only uses the first one present.
               imageView.setOnClickListener {
                   val shownIndex = viewModel.flipperEntryIndex(getHomeImgesList.map { it.LINK_TYPE }, mRootView!!.findViewById<ViewFlipper>(R.id.view_flip).getDisplayedChild())
                   for (i in getHomeImgesList.indices) {

                       //for Apps link
                       if (getHomeImgesList.get(i).ANDROID_LINK.length != 0) {
                           if (i == shownIndex) {
                               if (getHomeImgesList.get(i).ANDROID_LINK.equals("GameCounter", ignoreCase = true)) {
                                   var web_LINK: String? = getHomeImgesList.get(i).WEB_LINK
                                   if (!web_LINK!!.startsWith("http://") && !web_LINK!!.startsWith("https://")) web_LINK = "http://" + getHomeImgesList.get(i).WEB_LINK
                                   val browse_WEB_Links = Intent("android.intent.action.VIEW", Uri.parse(web_LINK))
                                   startActivity(browse_WEB_Links)
                                   viewModel.saveGameCounter(oDatabase!!.getString("DN_NO"),"GameAndroid")
                                   return@setOnClickListener
                               }
                               try {
                                   // Otherwise ANDROID_LINK is taken as a package id and opened in
                                   // the store app through a market URI.
                                   val intent = Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getHomeImgesList.get(i).ANDROID_LINK))
                                   startActivity(intent)
                                   return@setOnClickListener
                               } catch (e: ActivityNotFoundException) {
                                   val intent = Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getHomeImgesList.get(i).ANDROID_LINK))
                                   startActivity(intent)
                                   return@setOnClickListener
                               }
                           }
                       }

                       //for website link
                       if (getHomeImgesList.get(i).WEB_LINK.length != 0) {
                           if (i == shownIndex) {
                               var web_LINK: String? = getHomeImgesList.get(i).WEB_LINK
                               if (!web_LINK!!.startsWith("http://") && !web_LINK!!.startsWith("https://")) web_LINK = "http://" + getHomeImgesList.get(i).WEB_LINK
                               val browse_WEB_Links = Intent("android.intent.action.VIEW", Uri.parse(web_LINK))
                               startActivity(browse_WEB_Links)
                               return@setOnClickListener
                           }
                       }

                       //For in-App links
                       if (getHomeImgesList.get(i).IN_APP_LINK.length != 0) {
                           if (i == shownIndex) {
                               // The fragment for this link comes from
                               // MainPostpaidActivity.openFragment and replaces content_replace
                               // without a back-stack entry.
                               val APP_LINK: String = getHomeImgesList.get(i).IN_APP_LINK
                               val fragment = MainPostpaidActivity.openFragment(APP_LINK)

                               requireFragmentManager().beginTransaction().replace(R.id.content_replace, fragment).commit()
                               return@setOnClickListener
                           }
                       }

                       // For Games launch
                       if (getHomeImgesList.get(i).LINK_TYPE.equals("GAMES", ignoreCase = true)) {
                           if (i == shownIndex) {
                               // Sets "music" to true in TinyDB before ChooseActivity opens.
                               oDatabase!!.putBoolean("music", true)
                               startActivity(Intent(activity, ChooseActivity::class.java))
                               return@setOnClickListener
                           }
                       }
                   }
               }
        }
    }

    /**
     * The dialog is built on every call, but it is only shown while SHOW_HAPPYB is still true.
     */
    private fun dialog(PATH:String,WEB_LINK: String) {
        val dialog = Dialog(activity as Context)
        dialog.setContentView(R.layout.dialog_image)
        val btnClose = dialog.findViewById<ImageButton>(R.id.btn_close_new)
        val imgView = dialog.findViewById<ImageView>(R.id.dialog_image_show)
        val view = dialog.findViewById<FrameLayout>(R.id.fr_dismis)
        imgView.setOnClickListener {
            if (!WEB_LINK.equals("",ignoreCase = true)){
                var webLink = WEB_LINK
                if(!webLink.startsWith("http://") && !webLink.startsWith("https://"))
                    webLink = "http://$webLink"
                val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
                requireContext().startActivity(webIntent)

            }
        }
        if (!PATH.equals("", ignoreCase = true)) {
            Picasso.get().load(PATH)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE).error(R.drawable.loading_pop)
                .placeholder(R.drawable.loading_pop)
                .into(imgView)
        }

        // SHOW_HAPPYB defaults to true and is set to false before the first show. After that,
        // later calls, including POPUP taps from callImage, build the dialog without showing it.
        if (oDatabase!!.getBoolean("SHOW_HAPPYB", true)) {
            oDatabase!!.putBoolean("SHOW_HAPPYB", false)
            dialog.show()
        }

        // Both the frame and the close button only dismiss. Neither opens the link.
        view.setOnClickListener { dialog.dismiss() }
        btnClose.setOnClickListener { dialog.dismiss() }
    }

    /**
     * view is forced non-null, and only ids registered with this listener in initViews can reach
     * here.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.cancel -> {
                sheetBehavior.isHideable = true
                sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }

            // The retry button re-runs the whole setup only if a connection is found. Otherwise it
            // only shows a toast.
            R.id.action_try_again -> {
                if(Commons.isNetworkAvailable(activity)){
                    mRootView!!.findViewById<RelativeLayout>(R.id.disconnectedView)!!.visibility = View.GONE
                    initViews()
                }
                else {
                    Commons.toast(activity, getString(R.string.internetconeect))
                }
            }


            // Plan details replace the content_replace container without adding to the back stack.
            R.id.cardviewDataLeft -> requireFragmentManager().beginTransaction().replace(R.id.content_replace, PlanDetailsFragment()).commit()

            R.id.iv_ProfileImage_new -> {
                activity?.let {
                    it.startActivity(Intent(it, PlanActivity::class.java).putExtra("Flag", "15"))
                }
            }

            R.id.menu_panel ->{
               menuPopUp(view = view)
            }

            R.id.linearLayout0 -> requireFragmentManager().beginTransaction().replace(R.id.content_replace, MyOffersFragment()).commit()

            // The add button opens PlanActivity with Flag "28". The profile image uses Flag "15".
            R.id.ll_add_popUp -> {
                activity?.let {
                    it.startActivity(Intent(it, PlanActivity::class.java).putExtra("Flag", "28"))
                }

            }
        }
    }

    /**
     * Two rules pick the row. Any row whose DIRECTORY_NO matches SelectedDN, ignoring case, is
     * applied, and the loop goes on. With no SelectedDN, the first PRIORITY "1" row is applied and
     * the loop stops.
     */
    private fun mainScreenData() {
        if (getHomeScreenList.size > 0) {
            for (i in getHomeScreenList.indices) {
                if (getHomeScreenList.get(i).DIRECTORY_NO
                        .equals(SelectedDN, ignoreCase = true)
                ) {
                    // The number is also written to the static MainPostpaidActivity.primaryDn
                    // view, which must already exist at this point.
                    MainPostpaidActivity.primaryDn!!.text = SelectedDN
                    mRootView!!.findViewById<BoldTextView>(R.id.directory_number).text = SelectedDN
                    mRootView!!.findViewById<BoldTextView>(R.id.username).text = getHomeScreenList!!.get(i).NAME
                    // These TinyDB keys hold the account details for the chosen number.
                    // setHomeScreen reads CUST_CATEGORY back from TinyDB right after this, so it
                    // must be written first.
                    oDatabase!!.putString("DN_NO", SelectedDN)
                    oDatabase!!.putString("SUBS_ACT_NO", getHomeScreenList.get(i).SUBS_ACT_NO)
                    oDatabase!!.putString("DIRECTORY_NO", getHomeScreenList.get(i).DIRECTORY_NO)
                    oDatabase!!.putString("ALTDIRECTORY_NO", getHomeScreenList!![i].ALTDIRECTORY_NO)
                    oDatabase!!.putString("EMAIL_ID", getHomeScreenList!![i].EMAIL_ID)
                    oDatabase!!.putString("SUBSCRIBER_UID", getHomeScreenList!![i].SUBSCRIBER_UID)
                    oDatabase!!.putString("DUE_DATE", getHomeScreenList.get(i).due_date)
                    oDatabase!!.putString("HTEXT", getHomeScreenList.get(i).HTEXT)
                    oDatabase!!.putString("CUST_CATEGORY", getHomeScreenList.get(i).CUST_CATEGORY)
                    oDatabase!!.putString("Billed_Outstanding",
                        getHomeScreenList.get(i).billed_outstanding)

                    // A status other than "ACTIVE" shows Commons.customErrorDialogTD with the
                    // row's CUST_STATUS_MSG. The screen is still filled in.
                    if (!getHomeScreenList.get(i).CUST_STATUS.equals("ACTIVE", ignoreCase = true))
                        Commons.customErrorDialogTD(requireActivity(), getHomeScreenList.get(i).CUST_STATUS_MSG, "1", requireActivity(), "Flag")
                    setHomeScreen(i)
                } else if (SelectedDN.length == 0 && getHomeScreenList[i].PRIORITY.equals("1", ignoreCase = true)) {
                    MainPostpaidActivity.primaryDn!!.text = getHomeScreenList[i].DIRECTORY_NO
                    mRootView!!.findViewById<TextView>(R.id.tv_selectedDn).text = getHomeScreenList[i].DIRECTORY_NO
                    mRootView!!.findViewById<BoldTextView>(R.id.directory_number).text = getHomeScreenList[i].DIRECTORY_NO
                    mRootView!!.findViewById<BoldTextView>(R.id.username).text = getHomeScreenList!!.get(i).NAME
                    oDatabase!!.putString("DN_NO", getHomeScreenList!![i].DIRECTORY_NO)
                    oDatabase!!.putString("DIRECTORY_NO", getHomeScreenList!![i].DIRECTORY_NO)
                    oDatabase!!.putString("SUBS_ACT_NO", getHomeScreenList.get(i).SUBS_ACT_NO)
                    oDatabase!!.putString("ALTDIRECTORY_NO", getHomeScreenList!![i].ALTDIRECTORY_NO)
                    oDatabase!!.putString("EMAIL_ID", getHomeScreenList[i].EMAIL_ID)
                    oDatabase!!.putString("SUBSCRIBER_UID", getHomeScreenList[i].SUBSCRIBER_UID)
                    oDatabase!!.putString("DUE_DATE", getHomeScreenList[i].due_date)
                    oDatabase!!.putString("HTEXT", getHomeScreenList.get(i).HTEXT)
                    oDatabase!!.putString("CUST_CATEGORY", getHomeScreenList[i].CUST_CATEGORY)
                    oDatabase!!.putString("Billed_Outstanding",
                        getHomeScreenList[i].billed_outstanding)

                    if (!getHomeScreenList[i].CUST_STATUS.equals("ACTIVE", ignoreCase = true))
                        Commons.customErrorDialogTD(requireActivity(), getHomeScreenList[i].CUST_STATUS_MSG, "1", requireActivity(), "Flag")
                    setHomeScreen(i)
                    break
                }
            }
        }
    }

      /**
       * feedDailogPop asks for feedback only for PRIORITY "1" rows with non-empty feedback. Such a
       * row must match SelectedDN, or SelectedDN must be empty. The questions come back through
       * getRatingList.
       */
      private fun feedDailogPop() {
        for (i in getHomeScreenList.indices) {
            if (getHomeScreenList[i].PRIORITY.equals("1", ignoreCase = true) && getHomeScreenList[i].DIRECTORY_NO.equals(SelectedDN, ignoreCase = true)) {
                getHomeScreenList[i].PRIORITY
                if (getHomeScreenList[i].feedback.isNotEmpty()) viewModel.homeFeedBack(userId, getHomeScreenList[i].feedback)
            } else if (getHomeScreenList[i].PRIORITY.equals("1") && SelectedDN.equals("", ignoreCase = true)) {
                getHomeScreenList[i].PRIORITY
                if (getHomeScreenList[i].feedback.isNotEmpty()) viewModel.homeFeedBack(userId, getHomeScreenList[i].feedback)
            }
        }
    }

    /**
     * Copies each Realm profile record into a new GetProfileData for the number menu. The list and
     * showNumber are rebuilt on each call.
     */
    private fun setDNMenu() {
        profileDataList = ArrayList()
        showNumber = ArrayList()
        for (i in 0 until RealmController.with(this).profile.size) {

            if (!RealmController.with(this).profile.isEmpty()) {
                val getProfileData = GetProfileData()
                getProfileData.ACCOUNT_NO = RealmController.with(this).profile[i]!!.ACCOUNT_NO
                getProfileData.DIRECTORY_NO = RealmController.with(this).profile[i]!!.DIRECTORY_NO
                getProfileData.SUBS_ACT_NO = RealmController.with(this).profile[i]!!.SUBS_ACT_NO
                getProfileData.PRIORITY = RealmController.with(this).profile[i]!!.PRIORITY
                getProfileData.EMAIL_ID = RealmController.with(this).profile[i]!!.EMAIL_ID
                getProfileData.ALTDIRECTORY_NO = RealmController.with(this).profile[i]!!.ALTDIRECTORY_NO
                getProfileData.CUST_NAME = RealmController.with(this).profile[i]!!.CUST_NAME
                getProfileData.IMG_PATH = RealmController.with(this).profile[i]!!.IMG_PATH
                getProfileData.SERVICE = RealmController.with(this).profile[i]!!.SERVICE
                getProfileData.USER_TYPE = RealmController.with(this).profile[i]!!.USER_TYPE
                profileDataList!!.add(getProfileData)
            }
        }
    }

    /**
     * Fills the account card and data usage for row i, stores the usage figures in TinyDB, and
     * asks for the banner images again.
     */
    private fun setHomeScreen(i: Int) {
        if (getHomeScreenList.get(i).CUST_CATEGORY.length != 0) {
            mRootView!!.findViewById<TextView>(R.id.tv_customerCategory).visibility = View.VISIBLE
            // The text shown is the CUST_CATEGORY that mainScreenData stored just before. The
            // row's own field only decides whether the view is visible.
            mRootView!!.findViewById<TextView>(R.id.tv_customerCategory).text = oDatabase!!.getString("CUST_CATEGORY")
        } else {
            mRootView!!.findViewById<TextView>(R.id.tv_customerCategory).visibility = View.GONE
        }

        mRootView!!.findViewById<MyTextView>(R.id.tv_username).text = getHomeScreenList.get(i).NAME
        mRootView!!.findViewById<MyTextView>(R.id.tv_dnNumber).text = getHomeScreenList.get(i).DIRECTORY_NO
        val total = getHomeScreenList.get(i).total
        val dataLeft = getHomeScreenList.get(i).dataleft
        val unlimited = getHomeScreenList.get(i).CUST_PLAN
        // Example: a total of "10" shows as "10 GB". An "NA" total still shows as "NA GB".
        mRootView!!.findViewById<BoldTextView>(R.id.total_Data).text = total + " GB"
        mRootView!!.findViewById<BoldTextView>(R.id.unlimited).text = unlimited

        // Amount and due dates are only overwritten when present. Otherwise the views keep their
        // layout or earlier text.
        if (getHomeScreenList.get(i).billed_outstanding != null && getHomeScreenList.get(i).billed_outstanding.length != 0) {
            mRootView!!.findViewById<BoldTextView>(R.id.tv_amount_outstanding).text = getHomeScreenList.get(i).billed_outstanding
            mRootView!!.findViewById<BoldTextView>(R.id.tv_amount_outstanding).animation = wobble
        }
        if (getHomeScreenList.get(i).due_date != null && getHomeScreenList.get(i).due_date.length != 0) {
            mRootView!!.findViewById<BoldTextView>(R.id.due_date_new).text = "Due Date - " + getHomeScreenList.get(i).due_date
            mRootView!!.findViewById<BoldTextView>(R.id.due_date).text = getHomeScreenList.get(i).bill_date
        }
        // toFloat throws on a non-numeric total other than "NA". The home-screen observer's
        // general catch then ends the update.
        if (total != "NA" && total.length != 0) {
            fTotalGBdata = total.toFloat()
        }
        if (dataLeft != "NA" && dataLeft.length != 0) {
            RemainingGBdata = dataLeft
            // A non-numeric data-left value keeps the earlier number but is still stored as text
            // in REMINDING_GB_DATA.
            dataLeft.toFloatOrNull()?.let { fRemainingGBdata = it }
        }
        // A zero total would divide by zero, so all the figures are stored as 0 and only the raw
        // data-left text is kept.
        if (fTotalGBdata == 0.0f) {
            oDatabase!!.putFloat("USED_GB_DATA", 0.0f)
            oDatabase!!.putFloat("REMINDING_DATA_PERCENT", 0.0f)
            oDatabase!!.putFloat("USED_DATA_PERCENT", 0.0f)
            oDatabase!!.putFloat("TOTAL_GB_DATA", 0.0f)
            oDatabase!!.putString("REMINDING_GB_DATA", RemainingGBdata)
        } else {
            // Example: total 10 and remaining 4 give used 6, REMINDING_DATA_PERCENT 40 and
            // USED_DATA_PERCENT 60.
            val usedData = fTotalGBdata - fRemainingGBdata
            oDatabase!!.putFloat("USED_GB_DATA", usedData)
            oDatabase!!.putFloat("REMINDING_DATA_PERCENT", 100 * (fRemainingGBdata / fTotalGBdata))
            oDatabase!!.putFloat("USED_DATA_PERCENT", 100 * (usedData / fTotalGBdata))
            oDatabase!!.putFloat("TOTAL_GB_DATA", fTotalGBdata)
            oDatabase!!.putString("REMINDING_GB_DATA", RemainingGBdata)
        }
        val data_left = mRootView!!.findViewById<BoldTextView>(R.id.leftData)
        // "UN" and "AN" are shown without the " GB" suffix. Any other value, for example "4",
        // shows as "Data Left 4 GB".
        if (oDatabase!!.getString("REMINDING_GB_DATA").equals("UN")) {
            data_left.text = "Data Left " + oDatabase!!.getString("REMINDING_GB_DATA")
        } else if (oDatabase!!.getString("REMINDING_GB_DATA").equals("AN")) {
            data_left.text = "Data Left " + oDatabase!!.getString("REMINDING_GB_DATA")
        } else {
            data_left.text = "Data Left " + oDatabase!!.getString("REMINDING_GB_DATA") + " GB"
        }

        /* Set data to Points  ****************/oDatabase!!.putString("TOTAL_POINTS_EARNED", getHomeScreenList.get(i).earned)
        oDatabase!!.putString("TOTAL_POINTS_REDEEMED", getHomeScreenList.get(i).redeemed)
        oDatabase!!.putString("TOTAL_POINTS_BALANCE", getHomeScreenList.get(i).BALANCE)


        // The images observer rebuilds the flipper from this second answer.
        viewModel.homeImages(userId)

    }

    /**
     * The receiver is also unregistered in onPause, so this call covers a destroy that is not
     * preceded by it.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver)
    }

    /**
     * Handles the "game" invitation, registered in onResume. The extras clientName, hostName,
     * playerFrstId and playerSecndId are forced non-null.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val dn = intent.getStringExtra("clientName")
            val hostDn = intent.getStringExtra("hostName")
            var dnStr = ""
            var hostDnNum = ""
            // hostName is split by character: digits go to hostDnNum and everything else to dnStr.
            // For example, "ab12" gives "ab" and "12". Only dnStr appears in the dialog text.
            for (c in hostDn!!.toCharArray()) {
                if (Character.isDigit(c)) hostDnNum += c else dnStr += c
            }
            // player2 is written twice. The later write leaves it holding playerSecndId, and
            // player1 holds playerFrstId.
            oDatabase!!.putString("player2", dn!!)
            playerSecndId = intent.getStringExtra("playerSecndId")!!
            playerFrstId = intent.getStringExtra("playerFrstId")!!
            oDatabase!!.putString("player1", playerFrstId)
            oDatabase!!.putString("player2", playerSecndId)

            SweetAlertDialog(activity, 3)
                .setTitleText("Invitation")
                .setContentText("$dnStr  has invited you to play Game")
                .setCancelText("Reject")
                .setConfirmText("Accept")
                .showCancelButton(true)
                .setCancelClickListener { sDialog ->
                    val refCurrentUser = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child("$playerFrstId,$playerSecndId")
                    // Reject first marks isWaiting as "reject" on the shared node, then removes
                    // the whole node.
                    refCurrentUser.child("isWaiting").setValue("reject")

                    val refCurUsr = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child("$playerFrstId,$playerSecndId")
                    refCurUsr.removeValue()

                    sDialog.dismissWithAnimation()
                }
                .setConfirmClickListener {
                    // Accept records both names in the fragment's fields before the Firebase
                    // writes.
                    player1 = hostDn
                    player2 = dn

                    val refCurrentUser = FirebaseDatabase.getInstance().getReference("Stats").child("onlineMultiplayerStats").child("$playerFrstId,$playerSecndId")
                    // "Start" in isWaiting is the signal written to the node the two ids share.
                    refCurrentUser.child("isWaiting").setValue("Start")

                    val refUser = FirebaseDatabase.getInstance().reference
                    // Marks this user as playing under users/USER_ID, then opens the online game
                    // with the second player's id as "playerIds".
                    refUser.child("users").child(oDatabase!!.getString("USER_ID")).child("isPlaying").setValue("true")
                    startActivity(Intent(activity, OnlineMultiPlayerActivity::class.java).putExtra("playerIds",playerSecndId))
                    it.dismissWithAnimation()
                }.show()
        }
    }




    /**
     * The receiver is active only while the fragment is resumed, so invitations sent while it is
     * paused are not shown.
     */
    public override fun onResume() {
        super.onResume()
        LocalBroadcastManager
            .getInstance(requireActivity())
            .registerReceiver(broadcastReceiver,
                IntentFilter("game"))
    }
    public override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver)

    }
    override fun onStop() {
        super.onStop()
    }
    /**
     * The base class is passed requireActivity() rather than the given context. mContext holds the
     * context until onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(requireActivity() as Activity)
        this.mContext = context

    }

    override fun onDetach() {
        super.onDetach()
        this.mContext = null
    }


    /**
     * Builds one menu item per profile, as "DIRECTORY_NO (USER_TYPE)". A chosen item updates
     * tv_selectedDn and is passed to MainPostpaidActivity.changeDnListener.
     */
    fun menuPopUp(view: View) {
        val popupMenu = PopupMenu(requireContext().getApplicationContext(), view)
        (0 until profileDataList!!.size).forEach {
            popupMenu.getMenu().add(profileDataList!![it].DIRECTORY_NO.toString()+ " (" + profileDataList!![it].USER_TYPE + ")")
        }
        popupMenu.setOnMenuItemClickListener {
            val dn = it!!.title.toString()
            // The last three characters are cut off and the rest is trimmed. For "12345 (A)", that
            // gives "12345". Only a one-character USER_TYPE is fully removed this way.
            val dn1 = dn.substring(0, it.title.toString().length - 3)
            val dn2 = dn1.trim().toString()
            mRootView!!.findViewById<TextView>(R.id.tv_selectedDn).text = dn2
            MainPostpaidActivity.changeDnListener.dnChange(dn2)


            true
        }
        popupMenu.show()
    }


    /**
     * Rebuilds gridModelArrayList with 13 fixed entries, each a string resource paired with a
     * drawable, in the order shown.
     */
    fun loadItems() {
         gridModelArrayList = java.util.ArrayList()
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.zee5premium),
                R.drawable.zee3x
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.Sony),
                R.drawable.sonylive3x
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.ALTBALAJI),
                R.drawable.altbalaji3x
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.ConnectSafe),
                R.drawable.connectsafe
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.ConnectDarshan),
                R.drawable.connectdarshan
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.advance_rental),
                R.drawable.ic_advance_rental
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.ReedemyourOffer),
                R.drawable.reedem
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.MyCoupons),
                R.drawable.scratch_card
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.Support),
                R.drawable.supportnew
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.DataonDemand),
                R.drawable.voice_data
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.linkAccount),
                R.drawable.add_connection
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.RedeemLoyaltyPoints),
                R.drawable.loyalitynew
            )
        )
        gridModelArrayList!!.add(
            GridModel(
                resources.getString(R.string.ReferaFriend),
                R.drawable.refer_friend
            )
        )

    }

    override fun callImage(path:String , linkType: String ,webLink:String ) {

        when{
            linkType.equals("WEB",true)-> {
                if (webLink.length != 0) {
                    var web_LINK = webLink
                    if (!web_LINK.startsWith("http://") && !web_LINK.startsWith("https://")) web_LINK = "http://$webLink"
                    startActivity(Intent("android.intent.action.VIEW", Uri.parse(web_LINK)))
                }
            }
            linkType.equals("POPUP", true)->
                dialog(path,webLink)
            // APPS taps do nothing, and any other link type is ignored as well.
            linkType.equals("APPS",true)->{
            }
        }


    }
}
