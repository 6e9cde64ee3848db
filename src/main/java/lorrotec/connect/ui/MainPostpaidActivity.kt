/*
 * Runs the postpaid home screen: a toolbar, a right-side drawer, a bottom navigation bar and one
 * fragment container, content_replace, whose content is swapped by the bottom bar, the drawer and
 * the back key. onCreate hands all setup to initViews. initViews copies the stored profiles into
 * profileDataList and picks the active number from the "DN" extra, or the PRIORITY "1" profile
 * when none is given. It writes that profile's fields into TinyDB and then follows any pending
 * "LINK" once. Choosing another number restarts this activity or the prepaid one with a new "DN"
 * extra. Each onResume asks the view model for an app version, and the observer set in initViews
 * shows a blocking update dialog when that number is higher than the installed one.
 */
package lorrotec.connect.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.callbacks.ChangeDnListener
import lorrotec.connect.callbacks.OnPictureSelected
import lorrotec.connect.callbacks.OnProfilePictureChanged
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.ui.fragments.BillHistoryFragment
import lorrotec.connect.ui.fragments.BillSummaryFragment
import lorrotec.connect.ui.fragments.EbillFragment
import lorrotec.connect.ui.fragments.HelpFragment
import lorrotec.connect.ui.fragments.HomeFragment
import lorrotec.connect.ui.fragments.OnDemandFragment
import lorrotec.connect.ui.fragments.ReferFriendFragment
import lorrotec.connect.ui.fragments.RewardRedeemFragment
import lorrotec.connect.ui.fragments.VasFragment
import lorrotec.connect.ui.fragments.ViewProfileFragment
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.MainPostpaidViewModel

/**
 * initViews registers the activity as the static OnProfilePictureChanged and changeDnListener, so
 * other screens call changePicture and dnChange on whichever instance ran initViews last.
 */
class MainPostpaidActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    OnProfilePictureChanged, ChangeDnListener {

    /**
     * Static members are shared by every instance. The lateinit listeners are assigned only in
     * initViews, so reading one before any instance has run it throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var OnPictureSelected: OnPictureSelected
        lateinit var OnProfilePictureChanged: OnProfilePictureChanged
        lateinit var changeDnListener: ChangeDnListener
        /**
         * primaryDn and customerCategory are set in initViews and stay null until then. setProfile
         * writes the active number into primaryDn.
         */
        var primaryDn: TextView? = null
        var customerCategory: TextView? = null
        /**
         * This code is passed to startUpdateFlowForResult, and onActivityResult matches it to
         * recognise the update flow's result.
         */
        private const val APP_UPDATE_REQUEST_CODE = 1991
        /**
         * Maps a screen title to a new fragment instance. Matching is exact and case-sensitive, so
         * "eBill" gives EbillFragment but "ebill" falls to else. Any unmatched title, including an
         * empty one, returns HomeFragment. "FRIEND" maps to BillPaymentFragment.
         */
        fun openFragment(screenTitle: String): Fragment {
            when (screenTitle) {
                "eBill" -> {
                    return EbillFragment()
                }
                "FRIEND" -> {
                    return BillPaymentFragment()
                }
                "rewards" -> {
                    return RewardRedeemFragment()
                }
                "bill" -> {
                    return BillSummaryFragment()
                }
                "demand" -> {
                    return OnDemandFragment()
                }
                "VAS" -> {
                    return VasFragment()
                }
                "Refer" -> {
                    return ReferFriendFragment()
                }
                "account" -> {
                    return ViewProfileFragment()
                }
                "escalation" -> {
                    return HelpFragment()
                }
                "home" -> {
                    return HomeFragment()
                }
                else -> {
                    return HomeFragment()
                }
            }

        }
    }

    /**
     * viewModel, odatabase and profileDataList are declared nullable but are assigned in
     * initViews, before any of the methods below reads them through !!.
     */
    var viewModel: MainPostpaidViewModel? = null
    var odatabase: TinyDB? = null
    lateinit var strDeviceId: String
    /**
     * Holds the field-by-field copy of the stored profiles built by setDNMenu. setProfile,
     * showPopup and dnChange search it by DIRECTORY_NO.
     */
    var profileDataList: ArrayList<GetProfileData>? = null
    /**
     * Set from the "NOTIFY_SCREEN" extra when present; otherwise it stays empty.
     */
    var ScreenTitle = ""
    var service = ""
    lateinit var homeFragment: HomeFragment
    /**
     * The number passed in the "DN" extra. An empty string means no number was chosen, so
     * setProfile falls back to the PRIORITY "1" profile. It is also handed to every HomeFragment
     * as its "DN" argument.
     */
    var DNVerify: String = ""
    var nav_user: TextView? = null
    var nav_dn: TextView? = null
    var nav_profile: ImageView? = null
    /**
     * dialog1 holds the exit dialog and updateDialog holds the update prompt. Each is replaced by
     * a new Dialog every time it is shown.
     */
    var dialog1: Dialog? = null
    var updateDialog: Dialog? = null
    lateinit var drawerLayout: DrawerLayout
    lateinit var navView: NavigationView
    lateinit var bottom_nav: BottomNavigationView


    // Creates instance of the manager.
    internal val appUpdateManager: AppUpdateManager by lazy {
        // Created on first access from this activity. The install listener and checkForAppUpdate
        // use this same instance, so the listener is unregistered from the manager it was
        // registered on.
        AppUpdateManagerFactory
            .create(this)
    }
    /**
     * Created lazily once, so registerListener and unregisterListener receive the same object. A
     * finished download brings up the restart snackbar. Once the update is installed the listener
     * removes itself. Every other status is only printed.
     */
    private val appUpdatedListener: InstallStateUpdatedListener by lazy {
        object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                when {
                    state.installStatus() == InstallStatus.DOWNLOADED ->
                        popupSnackbarForCompleteUpdate()
                    // Inside the object expression, this is the listener itself, not the activity,
                    // which is what unregisterListener needs.
                    state.installStatus() == InstallStatus.INSTALLED -> appUpdateManager.unregisterListener(
                        this
                    )
                    else -> System.out.println(
                        "InstallStateUpdatedListener: state: %s" + state.installStatus()
                    )
                }
            }
        }
    }


    /**
     * The layout must be set before initViews, because every findViewById there looks up views
     * from it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_postpaid)
        // ADJUST_PAN pans the window so a focused input stays visible above the keyboard, instead
        // of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        initViews()
    }

    /**
     * Follows a pending deep link stored under "LINK". equals on a nullable String returns false
     * for null, so a missing link matches no branch. Each launching branch removes "LINK" right
     * after startActivity, which returns at once, so the same link is not followed again on the
     * next launch. "home" launches nothing and leaves "LINK" stored.
     */
    private fun ClickOpen(link: String?) {
        when {
            link.equals("home") -> {

            }
            link.equals("demand") ->{
                supportActionBar?.title = getString(R.string.demand)
                // The PlanActivity branches differ only in the "Flag" string put in the bundle and
                // in the toolbar title set before launching.
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "19")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("ebill") ->{
                supportActionBar?.title = getString(R.string.str_ebill)
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "3")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("Refer") ->{
                supportActionBar?.title = getString(R.string.refer_friend)
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "16")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("profile") ->{
                val intent = Intent(applicationContext, PlanActivity::class.java)
                supportActionBar?.title = getString(R.string.myProfile)
                val bundle = Bundle()
                bundle.putString("Flag", "15")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("rewards") ->{
                supportActionBar?.title = getString(R.string.rewards)
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "29")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("vas") ->{
                supportActionBar?.title = getString(R.string.vas_)
                startActivity(Intent(applicationContext, VasAll::class.java))
                odatabase!!.remove("LINK")
            }
            link.equals("bill") ->{
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "8")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            // "billpayment" sends the same Flag "3" and title as "ebill", so both links open the
            // same PlanActivity request.
            link.equals("billpayment") ->{
                supportActionBar?.title = getString(R.string.str_ebill)
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "3")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("troubleshoot") ->{
                supportActionBar?.title = getString(R.string.troubleshooting)
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "5")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("payment_hist") ->{
                val intent = Intent(applicationContext, PlanActivity::class.java)
                supportActionBar?.title = getString(R.string.paymentHistory)
                val bundle = Bundle()
                bundle.putString("Flag", "26")
                intent.putExtras(bundle)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
            link.equals("quickbillpay") ->{
                // Uses !! on the action bar. ClickOpen is only reached after setSupportActionBar
                // in initViews, so the bar exists by then.
                supportActionBar!!.title = getString(R.string.bill_payment)
                val intent = Intent(this, QuickBillPayActivity::class.java)
                startActivity(intent)
                odatabase!!.remove("LINK")
            }
        }
    }

    /**
     * The order matters. The toolbar is installed before its title is set. Header views and TinyDB
     * exist before setDNMenu writes into them. profileDataList is created before setDNMenu fills
     * it. The home fragment is committed before ClickOpen launches a linked screen on top.
     */
    private fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Home"
        // From here on, the static OnProfilePictureChanged and changeDnListener point to this
        // instance, replacing any earlier one.
        OnProfilePictureChanged = this
        changeDnListener = this
        drawerLayout = findViewById(R.id.drawer_layout)
        bottom_nav = findViewById(R.id.bottomNav)
        navView = findViewById<NavigationView>(R.id.nav_view)
        primaryDn = findViewById(R.id.primaryDn)
        customerCategory = findViewById(R.id.customerCategory)
        // The drawer's header is child 0 of the NavigationView; the name, number and picture views
        // are looked up inside it.
        val headerView = navView.getHeaderView(0)
        nav_user = headerView.findViewById<View>(R.id.tv_headerName) as TextView
        nav_dn = headerView.findViewById<View>(R.id.tv_Dn) as TextView
        nav_profile = headerView.findViewById(R.id.profile_image)
        // The drawer header's picture opens the profile screen, which nothing else starts.
        nav_profile!!.setOnClickListener { startActivity(Intent(this, ViewProfileActivity::class.java)) }
        // The same drawer_layout as drawerLayout, looked up again; the close buttons and nav_more
        // use this reference.
        val layout = findViewById<View>(R.id.drawer_layout) as DrawerLayout
        // Zero is passed for both accessibility string resources. syncState draws the toggle's
        // icon to match the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, findViewById<Toolbar>(R.id.toolbar), 0, 0
        )
        toggle.syncState()
        navView.setNavigationItemSelectedListener(this)
        odatabase = TinyDB(this)

        // ViewModelProviders scopes the view model to this activity, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(MainPostpaidViewModel::class.java)
        strDeviceId = Commons.setDeviceId(this).toString()
        profileDataList = ArrayList()
        homeFragment = HomeFragment()

        // Without a "DN" extra, DNVerify keeps its empty default and the PRIORITY "1" profile is
        // used.
        if (intent.getStringExtra("DN") != null)
            DNVerify = intent.getStringExtra("DN")!!
        if (intent.getStringExtra("NOTIFY_SCREEN") != null)
            ScreenTitle = intent.getStringExtra("NOTIFY_SCREEN")!!

        // Fills profileDataList from the stored profiles and applies the selected one. This must
        // run before ClickOpen, which acts on the stored data.
        setDNMenu()

        val packageManager = applicationContext.packageManager
        val packageName = applicationContext.packageName
        try {
            val version: String = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        findViewById<BoldTextView>(R.id.tv_appVersion).text = "1.0.0.38"
        // Both cancel controls close the drawer on the right (end) edge, the same one nav_more
        // opens.
        findViewById<RelativeLayout>(R.id.button_cancel).setOnClickListener(View.OnClickListener {
            layout.closeDrawer(Gravity.RIGHT);
        })
        findViewById<Button>(R.id.button_cancel1).setOnClickListener(View.OnClickListener {
            layout.closeDrawer(Gravity.RIGHT);
        })
        // Marks the first bottom item as checkable so it can appear selected on start.
        bottom_nav.menu.getItem(0).setCheckable(true)
        // This commit shows a HomeFragment without arguments. The replace below is committed after
        // it, so the instance with the "DN" argument ends up in the container.
        setFragment(HomeFragment())

        // Returning true marks the tapped item as selected; false leaves the selection as it was.
        // nav_more toggles the right drawer instead of changing the fragment.
        bottom_nav.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_more -> {
                    if (!layout.isDrawerOpen(Gravity.RIGHT)) {
                        layout.openDrawer(Gravity.RIGHT);
                    } else {
                        layout.closeDrawer(Gravity.RIGHT);
                    }
                    true
                }
                R.id.nav_home -> {
                    setFragment(HomeFragment())
                    true
                }

                R.id.MyAccount -> {
                    setFragment(ViewProfileFragment())
                    true
                }

                R.id.redeem_your_offer -> {
                    // The redeem_your_offer item shows BillPaymentFragment, the same fragment
                    // openFragment returns for "FRIEND".
                    setFragment(BillPaymentFragment())
                    true
                }

                else -> false
            }
        }
        // In both branches HomeFragment gets DNVerify as its "DN" argument, empty when none came
        // in. The replace is added to the back stack under "name".
        if (DNVerify.equals("")) {
            val fragment = HomeFragment()
            val bundle =  Bundle()
            bundle.putString("DN",DNVerify)
            fragment.arguments = bundle
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.content_replace, fragment)
                .addToBackStack("name")
            fragmentTransaction.commit()
        } else {
            val fragment = HomeFragment()
            val bundle =  Bundle()
            bundle.putString("DN",DNVerify)
            fragment.arguments = bundle
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.content_replace, fragment)
                .addToBackStack("name")
            fragmentTransaction.commit()
        }
        // Runs the stored link only after the home content is set up, so the launched screen opens
        // above it.
        ClickOpen(odatabase!!.getString("LINK"))
        // Observing with this activity as owner delivers values only while it is started and
        // removes the observer on destroy. The !! throws if the view model exposes no LiveData.
        viewModel!!.appVersionResponse!!.observe(this, Observer { data ->
            try {
                val responseData = data.response
                if (responseData != null && responseData.isNotEmpty()) {
                    // toInt throws NumberFormatException for non-numeric text, which the generic
                    // Exception branch catches and prints. For example, a response "38" against 37
                    // from Commons.getApplicationVersion opens the dialog; "37" or "36" does
                    // nothing.
                    val localVersion = responseData.toInt()
                    val playStoreVersion = Commons.getApplicationVersion(this)
                    if (playStoreVersion < localVersion) {
                        // onResume asks for the version on every resume, so each emission with a
                        // higher number builds and shows another dialog.
                        updateDialog()
                    }
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps leave it open. Its button
     * opens the store listing through an ACTION_VIEW intent and then dismisses the dialog.
     */
    private fun updateDialog() {
        updateDialog = Dialog(this)
        updateDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        updateDialog!!.setCancelable(false)
        updateDialog!!.setContentView(R.layout.update_dialog)

        //Initialize the Dialog components - Button
        val btnUpdate = updateDialog!!.findViewById(R.id.btn_update) as Button

        updateDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        updateDialog!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        // Copies the current window attributes, widens them to full width with wrapped height, and
        // assigns them back. Assigning to window.attributes is what makes the window apply them.
        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(updateDialog!!.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        updateDialog!!.window!!.attributes = wmlp
        btnUpdate.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=lorrotec.connect")
                )
            )
            updateDialog!!.dismiss()
        }
        updateDialog!!.show()

    }

    /**
     * Replaces the container without adding to the back stack, so back does not return to the
     * previous fragment; onBackPressed routes back to home instead. commit is asynchronous, and
     * the swap runs on a later pass of the main thread.
     */
    fun setFragment(fr: Fragment) {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.content_replace, fr)
        transaction.commit()

    }

    /**
     * Asks Play Core for update info and, when an update is available, starts the update flow. It
     * prefers the FLEXIBLE type over IMMEDIATE when both are allowed.
     */
    private fun checkForAppUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                try {
                    var update_mode: Int? = null
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE))
                        update_mode = AppUpdateType.FLEXIBLE
                    else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                        update_mode = AppUpdateType.IMMEDIATE


                    // a FLEXIBLE update reports its install state to the listener
                    if (update_mode != null && update_mode == AppUpdateType.FLEXIBLE)
                        // Only a flexible update installs in the background and reports progress.
                        // An immediate flow runs full-screen, so no listener is registered for it.
                        appUpdateManager.registerListener(appUpdatedListener)

                    // The outcome returns through onActivityResult with APP_UPDATE_REQUEST_CODE.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        update_mode!!,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        APP_UPDATE_REQUEST_CODE
                    )


                } catch (e: IntentSender.SendIntentException) {
                    e.printStackTrace()
                    Log.e("Exception:", e.toString())
                }
            } else {
                Log.e("Status", "No Updates")
            }
        }

    }

    /**
     * Handles two independent checks. A non-OK result for the update code shows the failure toast.
     * The else belongs only to the picture check, so any other result, including the update code,
     * also shows "Please try again!".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.e("requestCode", "" + requestCode)

        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {

                Toast.makeText(
                    this,
                    "App Update failed, please try again on the next app launch.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        if (requestCode == ViewProfileFragment.PICK_IMAGE_REQUEST && resultCode == RESULT_OK &&
            data != null
        ) {
            // The chosen image goes to ViewProfileFragment's static callback, which must have been
            // assigned by that fragment before its picker was opened.
            ViewProfileFragment.mOnPictureSelected.processPictureData(data)
            Log.e(data.toString(), "data")
        } else Commons.toast(this, "Please try again!")

    }

    /**
     * LENGTH_INDEFINITE keeps the snackbar until it is acted on or dismissed. RESTART calls
     * completeUpdate, which installs the downloaded flexible update and restarts the app.
     */
    internal fun popupSnackbarForCompleteUpdate() {
        val snackbar = Snackbar.make(
            findViewById(R.id.drawer_layout),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setAction("RESTART") { appUpdateManager.completeUpdate() }
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.accent))
        snackbar.show()
    }

    /**
     * Lists every profile's DIRECTORY_NO as a popup item titled with the number. Picking one
     * stores it as "DN_NO" and finds the profile whose number matches, ignoring case. The
     * profile's SERVICE then decides whether this activity or MainPrepaidActivity is restarted
     * with the new "DN". A null SERVICE makes !! throw.
     */
    private fun showPopup(v: View) {
        val popup = PopupMenu(this, v)
        for (i in 0 until profileDataList!!.size) {
            // Add some menu items
            popup.menu.add(profileDataList!![i].DIRECTORY_NO)
        }
        // Register menu click handler
        popup.setOnMenuItemClickListener { menuItem ->
            val numberSelected = menuItem.title.toString()
            // An item titled "Manage Connection" in any letter case does nothing; only real
            // numbers reach the switch below.
            if (numberSelected.equals("Manage Connection", true)) {

            } else if (numberSelected.equals("Manage Connection", true)) {

            } else {
                odatabase!!.putString("DN_NO", numberSelected)
                for (i1 in 0 until profileDataList!!.size) {
                    if (profileDataList!![i1].DIRECTORY_NO.equals(numberSelected, true)) {
                        if (profileDataList!![i1].SERVICE!!.equals(
                                getString(R.string.str_postpaid),
                                true
                            )
                        ) {
                            val intent = Intent(this, MainPostpaidActivity::class.java)
                            intent.putExtra("DN", numberSelected)
                            startActivity(intent)
                            // finish closes the current screen after starting its replacement, so
                            // only the newly opened main screen stays for the chosen number.
                            finish()

                        } else if (profileDataList!![i1].SERVICE!!.equals(
                                getString(R.string.str_prepaid),
                                true
                            )
                        ) {
                            val intent = Intent(this, MainPrepaidActivity::class.java)
                            intent.putExtra("DN", numberSelected)
                            startActivity(intent)
                            finish()
                        }

                    }
                }

            }

            true
        }
        popup.show()
    }

    /**
     * Copies each stored profile into a new GetProfileData, one field at a time, and appends it to
     * profileDataList. RealmController.with(this).profile is fetched again for every field. An
     * empty store leaves the list empty, so setProfile writes nothing.
     */
    private fun setDNMenu() {
        for (i in 0 until RealmController.with(this).profile.size) {
            if (!RealmController.with(this).profile.isEmpty()) {
                val data = GetProfileData()
                data.ACCOUNT_NO = RealmController.with(this).profile[i]!!.ACCOUNT_NO
                data.DIRECTORY_NO = RealmController.with(this).profile[i]!!.DIRECTORY_NO
                data.SUBS_ACT_NO = RealmController.with(this).profile[i]!!.SUBS_ACT_NO
                data.PRIORITY = RealmController.with(this).profile[i]!!.PRIORITY
                data.EMAIL_ID = RealmController.with(this).profile[i]!!.EMAIL_ID
                data.ALTDIRECTORY_NO = RealmController.with(this).profile[i]!!.ALTDIRECTORY_NO
                data.CUST_NAME = RealmController.with(this).profile[i]!!.CUST_NAME
                data.IMG_PATH = RealmController.with(this).profile[i]!!.IMG_PATH
                data.SERVICE = RealmController.with(this).profile[i]!!.SERVICE
                profileDataList!!.add(data)

            }
        }
        // The list must be complete before setProfile searches it for the active number.
        setProfile(DNVerify)
    }

    /**
     * With an empty dn1 it takes the profile whose PRIORITY is "1"; otherwise the one whose
     * DIRECTORY_NO equals dn1 exactly, with case counted. The match updates the header, primaryDn
     * and the TinyDB keys other screens read. If several match, the last one wins. If none match,
     * TinyDB keeps its earlier values. For example, with dn1 empty and priorities "2" then "1",
     * the second profile is used.
     */
    private fun setProfile(dn1: String) {
        for (i in 0 until profileDataList!!.size) {
            if (dn1 == "" && profileDataList!![i].PRIORITY == "1") {
                nav_user!!.text = profileDataList!![i].CUST_NAME
                nav_dn!!.text = profileDataList!![i].DIRECTORY_NO
                // A string template turns a null field into the text "null", so a missing value is
                // stored as that text rather than as nothing.
                odatabase!!.putString("DN_NO", "${profileDataList!![i].DIRECTORY_NO}")
                odatabase!!.putString("name", "${profileDataList!![i].CUST_NAME}")
                odatabase!!.putString("EMAIL_ID", "${profileDataList!![i].EMAIL_ID}")
                odatabase!!.putString(
                    "ALTDIRECTORY_NO",
                    "${profileDataList!![i].ALTDIRECTORY_NO}"
                )
                odatabase!!.putString("SUBS_ACT_NO", "${profileDataList!![i].SUBS_ACT_NO}")
                odatabase!!.putString("CONNECTION_TYPE", "${profileDataList!![i].CON_TYPE}")
                odatabase!!.putString("BILL_ADD", "${profileDataList!![i].ADDRESS}")
                // The picture URL is PORTAL_IMAGES_URL followed directly by IMG_PATH, with no
                // separator added between them.
                odatabase!!.putString(
                    "PROFILE_PICTURE",
                    "${WebServiceClient.PORTAL_IMAGES_URL}${profileDataList!![i].IMG_PATH}"
                )
                odatabase!!.putString("ACCOUNT_NO", "${profileDataList!![i].ACCOUNT_NO}")
                odatabase!!.putString("SERVICE", "${profileDataList!![i].SERVICE}")
                primaryDn!!.text = "${profileDataList!![i].DIRECTORY_NO}"
            } else if (profileDataList!![i].DIRECTORY_NO == dn1) {
                nav_user!!.text = profileDataList!![i].CUST_NAME
                nav_dn!!.text = profileDataList!![i].DIRECTORY_NO
                odatabase!!.putString("name", "${profileDataList!![i].CUST_NAME}")
                odatabase!!.putString("DN_NO", "${profileDataList!![i].DIRECTORY_NO}")
                odatabase!!.putString("EMAIL_ID", "${profileDataList!![i].EMAIL_ID}")
                odatabase!!.putString(
                    "ALTDIRECTORY_NO",
                    "${profileDataList!![i].ALTDIRECTORY_NO}"
                )
                odatabase!!.putString("SUBS_ACT_NO", "${profileDataList!![i].SUBS_ACT_NO}")
                odatabase!!.putString("CONNECTION_TYPE", "${profileDataList!![i].CON_TYPE}")
                odatabase!!.putString("BILL_ADD", "${profileDataList!![i].ADDRESS}")
                odatabase!!.putString(
                    "PROFILE_PICTURE",
                    "${WebServiceClient.PORTAL_IMAGES_URL}${profileDataList!![i].IMG_PATH}"
                )
                odatabase!!.putString("SERVICE", "${profileDataList!![i].SERVICE}")
                odatabase!!.putString("ACCOUNT_NO", "${profileDataList!![i].ACCOUNT_NO}")
                primaryDn!!.text = "${profileDataList!![i].DIRECTORY_NO}"
            }

        }
        // Loads whatever PROFILE_PICTURE holds, even when no profile matched above. Skipping both
        // caches and using the current time as the signature forces a fresh fetch every time, so a
        // replaced picture at the same URL is shown.
        Glide.with(this).load(odatabase!!.getString("PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.loader))
            .apply(RequestOptions.errorOf(R.drawable.gray_person))
            .diskCacheStrategy(DiskCacheStrategy.NONE) // This will ignore the disk cache.
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(nav_profile!!)
    }

    /**
     * Called through the static OnProfilePictureChanged after the picture changes elsewhere. It
     * reloads the URL saved under PROFILE_PICTURE, so the caller must store the new one first. Its
     * placeholder and error images are the reverse of those in setProfile.
     */
    override fun changePicture(mContext: Context) {
        Glide.with(this).load(odatabase!!.getString("PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.gray_person))
            .apply(RequestOptions.errorOf(R.drawable.loader))
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(nav_profile!!)
    }

    /**
     * super is never called, so back never pops the back stack. On HomeFragment it asks to exit.
     * On any other fragment it shows a new HomeFragment with the current "DN", without adding to
     * the back stack. The home check compares class names.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_replace)
        if (fragment!!.javaClass.name == HomeFragment().javaClass.name) {
            displayExitDialog()
        } else {
            supportActionBar?.title = getString(R.string.home)
            val fragment = HomeFragment()
            val bundle =  Bundle()
            bundle.putString("DN",DNVerify)
            fragment.arguments = bundle
            val fragmentManager = supportFragmentManager
            fragmentManager.beginTransaction()
                .replace(R.id.content_replace, fragment).commit()
        }
    }

    /**
     * The exit dialog cannot be cancelled. OK finishes the activity, and Cancel only dismisses the
     * dialog.
     */
    private fun displayExitDialog() {
        dialog1 = Dialog(this)
        dialog1!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog1!!.setCancelable(false)
        dialog1!!.setContentView(R.layout.exit_dialog)

        //Initialize the Dialog components - Button

        val btnOk = dialog1!!.findViewById(R.id.btn_ok) as Button
        val btnCancel = dialog1!!.findViewById(R.id.btn_cancel) as Button

        dialog1!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog1!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        val wmlp = WindowManager.LayoutParams()
        wmlp.copyFrom(dialog1!!.window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog1!!.window!!.attributes = wmlp
        btnOk.setOnClickListener {
            finish()
            dialog1!!.dismiss()
        }
        btnCancel.setOnClickListener {
            dialog1!!.dismiss()
            dialog1!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }
        dialog1!!.show()
    }

    /**
     * Only the two bill request codes are forwarded to a fragment; any other code reaches super
     * and nothing else.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // The request codes of the bill summary and bill history screens.
            // That fragment's static callback must be set, or !! throws. An empty result, as on
            // cancellation, counts as denied.
            BillSummaryFragment.PERMISSION_WRITE_EXTERNAL_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BillSummaryFragment.mOnPermissionInput!!.permissionGranted(true)
            } else {
                BillSummaryFragment.mOnPermissionInput!!.permissionGranted(false)
            }

            BillHistoryFragment.PERMISSION_WRITE_EXTERNAL_STORAGE -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BillHistoryFragment.mOnPermissionInput!!.permissionGranted(true)
            } else {
                BillHistoryFragment.mOnPermissionInput!!.permissionGranted(false)
            }
        }
    }

    /**
     * Drawer items either open another screen or reload home. Every item, handled or not, closes
     * the right drawer and returns true, so the tapped item shows as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.nav_profile -> {
                val intent = android.content.Intent(this, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "1")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.nav_aboutCbb -> {
                startActivity(Intent(applicationContext, AboutCBBActivity::class.java))
            }
            R.id.nav_chnagePass -> {
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                // Here "Flag" goes straight onto the intent. The following putExtras adds an empty
                // bundle, which leaves that extra in place. nav_prefrences and nav_td build their
                // intents the same way.
                intent.putExtra("Flag", "6")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.nav_eBill -> {
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "3")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Rebuilds home as initViews does and adds the replace to the back stack under "name".
            R.id.nav_home -> if (DNVerify.equals("")) {
                val fragment = HomeFragment()
                val bundle =  Bundle()
                bundle.putString("DN",DNVerify)
                fragment.arguments = bundle
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.content_replace, fragment)
                    .addToBackStack("name")
                fragmentTransaction.commit()
            } else {
                val fragment = HomeFragment()
                val bundle =  Bundle()
                bundle.putString("DN",DNVerify)
                fragment.arguments = bundle
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.content_replace, fragment)
                    .addToBackStack("name")
                fragmentTransaction.commit()
            }
            // Logout clears the user's Firebase fields under users/USER_ID, deletes all Realm
            // profiles, and deletes the Firebase instance ID on a separate thread. That call
            // blocks, so it must stay off the main thread. USER_ID has to be read before TinyDB is
            // cleared.
            R.id.nav_logout -> {
                val firebaseInstance =
                    FirebaseDatabase.getInstance().getReference("users")
                val firebaseRef = firebaseInstance.child(odatabase!!.getString("USER_ID"))

                firebaseRef.child("userToken").setValue("")
                firebaseRef.child("isOnline").setValue("false")
                firebaseRef.child("isPlaying").setValue("false")

                RealmController.getInstance().clearProfileAll()
                val thread = Thread {
                    try {
                        val instanceID: FirebaseInstanceId = FirebaseInstanceId.getInstance()
                        instanceID.deleteInstanceId()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                thread.start()
                odatabase!!.clear()
                startActivity(Intent(this, LoginActivityWithOtp::class.java))
                // finishAffinity closes every activity of this task below the login screen, so
                // back cannot return to signed-in screens.
                finishAffinity()
            }
            R.id.nav_prefrences -> {
                val intent1 = Intent(applicationContext, PlanActivity::class.java)
                val bundle1 = Bundle()
                intent1.putExtra("Flag", "4")
                intent1.putExtras(bundle1)
                startActivity(intent1)
            }
            R.id.nav_plan -> {
                val intent = android.content.Intent(this, PlanActivity::class.java)
                val bundle = Bundle()
                bundle.putString("Flag", "2")
                intent.putExtras(bundle)
                startActivity(intent)
            }
            // Opens the app's store page with ACTION_VIEW, in whatever app handles that link.
            R.id.nav_rateUs -> {
                startActivity(
                    Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse("https://play.google.com/store/apps/details?id=lorrotec.connect")
                    )
                )
            }
            R.id.nav_td -> {
                val intent1 = Intent(applicationContext, PlanActivity::class.java)
                val bundle1 = Bundle()
                intent1.putExtra("Flag", "7")
                intent1.putExtras(bundle1)
                startActivity(intent1)
            }
            R.id.nav_troubleshoot -> {
                val intent = Intent(applicationContext, PlanActivity::class.java)
                val bundle = Bundle()
                intent.putExtra("Flag", "5")
                intent.putExtras(bundle)
                startActivity(intent)
            }

        }
        drawerLayout.closeDrawer(Gravity.RIGHT)
        return true
    }

    /**
     * Runs the same switch as the popup in showPopup. The number is stored as "DN_NO" and matched
     * against the profiles ignoring case. A postpaid or prepaid SERVICE restarts the matching main
     * activity with the new "DN" and finishes this one. A number not in the list only updates
     * "DN_NO".
     */
    override fun dnChange(dn: String) {
        if (dn.equals("Manage Connection", true)) {

        } else if (dn.equals("Manage Connection", true)) {

        } else {
            odatabase!!.putString("DN_NO", dn)
            for (i1 in 0 until profileDataList!!.size) {
                if (profileDataList!![i1].DIRECTORY_NO.equals(dn, true)) {
                    if (profileDataList!![i1].SERVICE!!.equals(
                            getString(R.string.str_postpaid),
                            true
                        )
                    ) {
                        val intent = Intent(this, MainPostpaidActivity::class.java)
                        intent.putExtra("DN", dn)
                        startActivity(intent)
                        finish()

                    } else if (profileDataList!![i1].SERVICE!!.equals(
                            getString(R.string.str_prepaid),
                            true
                        )
                    ) {
                        val intent = Intent(this, MainPrepaidActivity::class.java)
                        intent.putExtra("DN", dn)
                        startActivity(intent)
                        finish()
                    }

                }
            }

        }

    }

    /**
     * Every resume with a network asks the view model for the app version, and the observer set in
     * initViews compares the result. Without a network a custom error dialog is shown instead, and
     * no check runs.
     */
    override fun onResume() {
        super.onResume()
        if (Commons.isNetworkAvailable(this)) {
            viewModel?.appVersion()
        } else {
            Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
        }
    }
}
