/*
 * Runs the prepaid main screen: a navigation drawer whose items swap fragments into
 * content_replace_prepaid, a toolbar title that lists the user's connections and switches between
 * them, and a drawer header showing the chosen profile. onCreate calls initViews, which reads the
 * DN extra, copies the Realm profiles into profileDataList and lets setProfile pick one connection
 * and write its fields to TinyDB under fixed keys. onCreate then shows PrepaidHomeFragment.
 * Choosing a connection either restarts this activity or opens MainPostpaidActivity, depending on
 * that profile's SERVICE. Companion fields expose views and a picture-change callback to other
 * classes, and the result callbacks pass permission and image-pick results on to listeners held by
 * fragments.
 */
package lorrotec.connect.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.google.android.material.navigation.NavigationView
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.iid.FirebaseInstanceId

import io.realm.Realm

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.callbacks.OnProfilePictureChanged
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetProfileData
import lorrotec.connect.network.WebServiceClient
import lorrotec.connect.ui.fragments.BillSummaryFragment
import lorrotec.connect.ui.fragments.ChangePasswordFragment
import lorrotec.connect.ui.fragments.DndServiceFragment
import lorrotec.connect.ui.fragments.EbillFragment
import lorrotec.connect.ui.fragments.HelpFragment
import lorrotec.connect.ui.fragments.HelpSupportFragment
import lorrotec.connect.ui.fragments.HomeFragment
import lorrotec.connect.ui.fragments.OnDemandFragment
import lorrotec.connect.ui.fragments.PaymentHistoryPrepaidFragment
import lorrotec.connect.ui.fragments.PlanFragment
import lorrotec.connect.ui.fragments.PrepaidHomeFragment
import lorrotec.connect.ui.fragments.ReferFriendFragment
import lorrotec.connect.ui.fragments.RewardRedeemFragment
import lorrotec.connect.ui.fragments.TDFragment
import lorrotec.connect.ui.fragments.TroubleshootingFragment
import lorrotec.connect.ui.fragments.VasFragment
import lorrotec.connect.ui.fragments.ViewProfilePrepaidFragment
import lorrotec.connect.utilities.BoldTextView
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.MainPostpaidViewModel

/**
 * The activity is its own listener for both interfaces: drawer taps arrive in
 * onNavigationItemSelected and picture-change notices arrive in changePicture.
 */
class MainPrepaidActivity : AppCompatActivity(),
    NavigationView.OnNavigationItemSelectedListener,
    OnProfilePictureChanged {

    lateinit var prepaidHomeFragment: PrepaidHomeFragment
    lateinit var paymentHistoryPrepaidFragment: PaymentHistoryPrepaidFragment
    lateinit var drawerLayout: DrawerLayout
    /**
     * Filled by setDNMenu from Realm. showPopup lists its DIRECTORY_NO values and setProfile
     * searches it, so both depend on setDNMenu having run first.
     */
    lateinit var profileDataList: ArrayList<GetProfileData>
    lateinit var navView: NavigationView
    lateinit var realm: Realm
    var nav_dn: TextView? = null
    var nav_user: TextView? = null
    var nav_profile: ImageView? = null
    var tinyDB: TinyDB? = null
    var dialog1: Dialog? = null
    var viewModel: MainPostpaidViewModel? = null
    var userId: String = ""
    /**
     * Holds the NOTIFY_SCREEN extra, or stays empty when the launching intent has none.
     */
    var ScreenTitle: String = ""
    var service: String = ""
    var strDeviceId: String = ""
    /**
     * Stays empty unless the launching intent carries a DN extra. It is passed under the key DN to
     * every PrepaidHomeFragment built here, and it chooses the profile in setProfile.
     */
    var DNVerify: String = ""

    companion object {

        /**
         * Static references to views of the current instance, assigned in initViews. They are null
         * until then, and afterwards they point at the views of the most recently initialised
         * activity.
         */
        var primaryDn: TextView? = null
        var customerCategory: TextView? = null
        /**
         * Set to the activity in initViews so other classes can reach changePicture without
         * holding the activity. Reading it before any instance has run initViews throws
         * UninitializedPropertyAccessException.
         */
        lateinit var OnProfilePictureChanged: OnProfilePictureChanged

        /**
         * Maps a screen key to a new fragment instance. Matching is exact and case-sensitive, so
         * "Home" or an unlisted key such as "plan" falls to the else branch and yields
         * HomeFragment.
         */
        fun openFragment(screenTitle: String): Fragment {
            when (screenTitle) {
                "home" ->
                    return HomeFragment()
                "demand" ->
                    return OnDemandFragment()
                "eBill" ->
                    return EbillFragment()
                "Refer" ->
                    return ReferFriendFragment()
                "bill" ->
                    return BillSummaryFragment()
                "account" ->
                    return ViewProfilePrepaidFragment()
                "rewards" ->
                    return RewardRedeemFragment()
                "VAS" ->
                    return VasFragment()
                "escalation" ->
                    return HelpFragment()


                else ->
                    return HomeFragment()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_prepaid)
        // initViews must run first: it reads the DN extra into DNVerify, and the fragment argument
        // below depends on that value.
        initViews()
        // Both branches hand DNVerify to PrepaidHomeFragment under the key DN. replace without
        // addToBackStack makes it the container's current fragment, which onBackPressed later
        // inspects.
        if (DNVerify.equals("")) {
            val fragment = PrepaidHomeFragment()
            val bundle = Bundle()
            bundle.putString("DN", DNVerify)
            fragment.setArguments(bundle)
            supportFragmentManager.beginTransaction().replace(R.id.content_replace_prepaid, fragment)
                .commit()
        } else {
            val fragment = PrepaidHomeFragment()
            val bundle = Bundle()
            bundle.putString("DN", DNVerify)
            fragment.setArguments(bundle)
            supportFragmentManager.beginTransaction().replace(R.id.content_replace_prepaid, fragment)
                .commit()
        }
    }

    /**
     * Order matters here. The DN and NOTIFY_SCREEN extras are read before setDNMenu because
     * setDNMenu ends by calling setProfile(DNVerify). The toolbar title is then set again after
     * setDNMenu, so it shows the DN_NO that setProfile may have just stored.
     */
    private fun initViews() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setTitle("Home")

        tinyDB = TinyDB(this)
        viewModel = ViewModelProviders.of(this).get(MainPostpaidViewModel::class.java)
        realm = Realm.getDefaultInstance()
        findViewById<BoldTextView>(R.id.toolbar_title).text = tinyDB!!.getString("DN_NO")
        userId = tinyDB!!.getString("USER_ID")
        profileDataList = ArrayList()
        OnProfilePictureChanged = this

        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_view)
        primaryDn = findViewById(R.id.txtPrimaryConnection)
        customerCategory = findViewById(R.id.txtCustomerCat)
        // The header views live inside the NavigationView's first header layout, so they are
        // looked up there rather than through the activity's findViewById.
        val headerView = navView.getHeaderView(0)
        nav_user = headerView.findViewById<View>(R.id.tv_headerName) as TextView
        nav_dn = headerView.findViewById<View>(R.id.tv_Dn) as TextView
        nav_profile = headerView.findViewById<View>(R.id.profile_image) as ImageView

        // The two zeros fill the open and close content-description resource parameters. syncState
        // then draws the toggle icon to match the drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout, findViewById(R.id.toolbar),
            0, 0
        )

        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        navView.setNavigationItemSelectedListener(this)
        viewModel = ViewModelProviders.of(this).get(MainPostpaidViewModel::class.java)
        strDeviceId = Commons.setDeviceId(this).toString()
        profileDataList = arrayListOf()
        prepaidHomeFragment = PrepaidHomeFragment()
        paymentHistoryPrepaidFragment = PaymentHistoryPrepaidFragment()

        if (intent.getStringExtra("DN") != null) {
            DNVerify = intent.getStringExtra("DN")!!
        }
        if (intent.getStringExtra("NOTIFY_SCREEN") != null) {
            ScreenTitle = intent.getStringExtra("NOTIFY_SCREEN")!!
        }

        // The version request is made only when Commons reports a network; otherwise an error
        // dialog is shown in its place.
        if (Commons.isNetworkAvailable(this)) {
            viewModel?.appVersion()
        } else {
            Commons.customErrorDialog(this, getString(R.string.internetconeect), "1")
        }
        setDNMenu()
        findViewById<BoldTextView>(R.id.toolbar_title).text = tinyDB!!.getString("DN_NO")
        // Tapping the title opens the connection picker, which is built from profileDataList.
        findViewById<BoldTextView>(R.id.toolbar_title).setOnClickListener {
            showPopup(it)
        }

        viewModel?.appVersionResponse!!.observe(this, {
            try {
                if (it!!.response.isNotEmpty()) {
                    // toInt throws NumberFormatException for a non-numeric response such as "1.2".
                    // The generic catch handles it and shows the exception text in a toast.
                    val latestappversion = it.response.toInt()
                    val currentappversion = Commons.getApplicationVersion(this)
                }
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(this, getString(R.string.weekInternet))
            } catch (e: Exception) {
                e.printStackTrace()
                Commons.toast(this, "Exception : $e")
            }
        })
    }


    /**
     * Adds one menu item per profile, titled with its DIRECTORY_NO, in profileDataList order. An
     * empty list gives a popup with no items.
     */
    private fun showPopup(v: View) {
        val popup = PopupMenu(this, v)
        val popup_size = profileDataList.size
        for (i in 0 until popup_size) {
            popup.menu.add(profileDataList[i].DIRECTORY_NO)
        }
        popup.setOnMenuItemClickListener { menuItem ->
            val dn = menuItem.title.toString()
            if (dn.equals("Manage Connection", true) || dn.equals(
                    "Manage Connection",
                    true
                )
            ) {

            } else {
                // The picked number is stored as DN_NO before the service check, so DN_NO already
                // holds it when the next activity starts.
                findViewById<BoldTextView>(R.id.toolbar_title).text = dn
                tinyDB!!.putString("DN_NO", dn)
                val size = profileDataList.size
                for (i in 0 until size) {
                    // The number match ignores case, and SERVICE is compared with the postpaid and
                    // prepaid string resources. If SERVICE matches neither, only the title and
                    // DN_NO change. SERVICE!! throws if the matching profile has no service.
                    if (profileDataList[i].DIRECTORY_NO.equals(dn, true)) {
                        if (profileDataList[i].SERVICE!!.equals(
                                getString(R.string.str_postpaid),
                                true
                            )
                        ) {
                            val intent = Intent(this, MainPostpaidActivity::class.java)
                            intent.putExtra("DN", dn)
                            startActivity(intent)
                            finish()
                        } else if (profileDataList[i].SERVICE!!.equals(
                                getString(R.string.str_prepaid),
                                true
                            )
                        ) {
                            // A prepaid number restarts this same activity with the DN extra, so
                            // initViews and setProfile run again for that connection; finish
                            // removes the old instance.
                            val intent = Intent(this, MainPrepaidActivity::class.java)
                            intent.putExtra("DN", dn)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }
            // Returning true marks the menu click as handled.
            true
        }
        popup.show()
    }

    /**
     * Copies each Realm profile, field by field, into a new GetProfileData. CON_TYPE and ADDRESS
     * are not among the copied fields, so setProfile stores GetProfileData's own values for
     * CONNECTION_TYPE and BILL_ADD.
     */
    private fun setDNMenu() {
        // Each call appends one entry per stored profile. It is called once, from initViews, after
        // profileDataList has been reset to empty; calling it again would add the profiles a
        // second time.
        val profile_size = RealmController.with(this).profile.size
        for (i in 0 until profile_size) {
            if (RealmController.with(this).profile.isNotEmpty()) {
                val pObject = GetProfileData()
                pObject.ACCOUNT_NO = RealmController.with(this).profile[i]!!.ACCOUNT_NO
                pObject.DIRECTORY_NO = RealmController.with(this).profile[i]!!.DIRECTORY_NO
                pObject.SUBS_ACT_NO = RealmController.with(this).profile[i]!!.SUBS_ACT_NO
                pObject.PRIORITY = RealmController.with(this).profile[i]!!.PRIORITY
                pObject.EMAIL_ID = RealmController.with(this).profile[i]!!.EMAIL_ID
                pObject.ALTDIRECTORY_NO = RealmController.with(this).profile[i]!!.ALTDIRECTORY_NO
                pObject.CUST_NAME = RealmController.with(this).profile[i]!!.CUST_NAME
                pObject.IMG_PATH = RealmController.with(this).profile[i]!!.IMG_PATH
                pObject.SERVICE = RealmController.with(this).profile[i]!!.SERVICE
                profileDataList.add(pObject)
            }

        }
        // setProfile runs only after the list is filled, because it searches profileDataList.
        setProfile(DNVerify)

    }

    // With no DN given, the primary (priority 1) connection is shown; otherwise the matching one.
    private fun setProfile(DN: String) {

        val size = profileDataList.size

        for (i in 0 until size) {
            // The loop does not stop at a match. If two profiles qualify, for example both with
            // PRIORITY "1", the later one's values overwrite the earlier one's in the header and
            // in TinyDB.
            if (DN.equals("").and(profileDataList[i].PRIORITY.equals("1"))) {
                nav_user!!.text = profileDataList[i].CUST_NAME
                nav_dn!!.text = profileDataList[i].DIRECTORY_NO
                // Each key is written as the field's toString(), so a null field is stored as the
                // text "null".
                tinyDB!!.putString("DN_NO", profileDataList[i].DIRECTORY_NO.toString())
                tinyDB!!.putString("name", profileDataList[i].CUST_NAME.toString())
                tinyDB!!.putString("EMAIL_ID", profileDataList[i].EMAIL_ID.toString())
                tinyDB!!.putString(
                    "ALTDIRECTORY_NO",
                    profileDataList[i].ALTDIRECTORY_NO.toString()
                )
                tinyDB!!.putString("SUBS_ACT_NO", profileDataList[i].SUBS_ACT_NO.toString())
                tinyDB!!.putString("CONNECTION_TYPE", profileDataList[i].CON_TYPE.toString())
                tinyDB!!.putString("BILL_ADD", profileDataList[i].ADDRESS.toString())
                // The picture URL is PORTAL_IMAGES_URL with IMG_PATH appended. Both the Glide call
                // below and changePicture load from this key.
                tinyDB!!.putString(
                    "PREPAID_PROFILE_PICTURE",
                    WebServiceClient.PORTAL_IMAGES_URL + profileDataList[i].IMG_PATH
                )
                tinyDB!!.putString("ACCOUNT_NO", profileDataList[i].ACCOUNT_NO.toString())
                tinyDB!!.putString("SERVICE", profileDataList[i].SERVICE.toString())
                primaryDn!!.text = profileDataList[i].DIRECTORY_NO.toString()
            } else {
                // This comparison is case-sensitive (ignoreCase false), unlike the one in
                // showPopup. The branch writes the same keys as the priority-1 branch, only in a
                // slightly different order.
                if (profileDataList[i].DIRECTORY_NO.equals(DN, false)) {
                    nav_user!!.text = profileDataList[i].CUST_NAME
                    nav_dn!!.text = profileDataList[i].DIRECTORY_NO
                    tinyDB!!.putString("name", profileDataList[i].CUST_NAME.toString())
                    tinyDB!!.putString("DN_NO", profileDataList[i].DIRECTORY_NO.toString())
                    tinyDB!!.putString("EMAIL_ID", profileDataList[i].EMAIL_ID.toString())
                    tinyDB!!.putString(
                        "ALTDIRECTORY_NO",
                        profileDataList[i].ALTDIRECTORY_NO.toString()
                    )
                    tinyDB!!.putString("SUBS_ACT_NO", profileDataList[i].SUBS_ACT_NO.toString())
                    tinyDB!!.putString("CONNECTION_TYPE", profileDataList[i].CON_TYPE.toString())
                    tinyDB!!.putString("BILL_ADD", profileDataList[i].ADDRESS.toString())
                    tinyDB!!.putString(
                        "PREPAID_PROFILE_PICTURE",
                        WebServiceClient.PORTAL_IMAGES_URL + profileDataList[i].IMG_PATH
                    )
                    tinyDB!!.putString("ACCOUNT_NO", profileDataList[i].ACCOUNT_NO.toString())
                    tinyDB!!.putString("SERVICE", profileDataList[i].SERVICE.toString())
                    primaryDn!!.text = profileDataList[i].DIRECTORY_NO.toString()
                }
            }

        }

        // A signature built from the current time gives every load a new cache key, and both
        // caches are turned off. A changed picture at the same URL is therefore fetched again
        // instead of being served from cache. loader shows while loading and gray_person on
        // failure.
        Glide.with(this).load(tinyDB!!.getString("PREPAID_PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.loader))
            .apply(RequestOptions.errorOf(R.drawable.gray_person))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(nav_profile!!)

    }

    /**
     * super is not called, so back presses never pop fragment transactions here. From any other
     * fragment, back shows a new home fragment; on the home fragment, it asks before leaving.
     */
    override fun onBackPressed() {
        val currentfrag = supportFragmentManager.findFragmentById(R.id.content_replace_prepaid)
        // currentfrag!! assumes the container holds a fragment, which onCreate's commit provides.
        // The classes are compared by name, ignoring case.
        if (currentfrag!!.javaClass.name.equals(
                PrepaidHomeFragment().javaClass.name,
                true
            )
        ) {
            displayExitDialog()
        } else {
            supportActionBar?.title = getString(R.string.home)
            val fragment = PrepaidHomeFragment()
            val bundle = Bundle()
            bundle.putString("DN", DNVerify)
            fragment.setArguments(bundle)
            supportFragmentManager.beginTransaction().replace(
                R.id.content_replace_prepaid,
                fragment
            ).commit()
        }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so only
     * the two buttons close it. ColorDrawable(0) gives the window a transparent background so only
     * the layout's own drawing shows.
     */
    private fun displayExitDialog() {
        dialog1 = Dialog(this)
        dialog1!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog1!!.setCancelable(false)
        dialog1!!.setContentView(R.layout.exit_dialog)
        val btn_ok = dialog1!!.findViewById<View>(R.id.btn_ok) as Button
        val btn_cancel = dialog1!!.findViewById<View>(R.id.btn_cancel) as Button

        dialog1!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog1!!.window!!.attributes.windowAnimations = R.style.DialogAnimation

        // The params start as a copy of the window's attributes, then widen the dialog to the full
        // screen width with a height that wraps its content.
        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog1!!.window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog1!!.window!!.attributes = params

        btn_ok.setOnClickListener {
            finish()
            dialog1!!.dismiss()
        }
        btn_cancel.setOnClickListener {
            dialog1!!.dismiss()
            dialog1!!.window!!.attributes.windowAnimations = R.style.DialogAnimation
        }

        dialog1!!.show()
    }

    /**
     * Each fragment item replaces the container and pushes the transaction onto the back stack
     * under the shared name "name". After any item, the drawer closes, and returning true keeps
     * the tapped item shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_home -> {
                if (DNVerify.equals("")) {
                    val fragment = PrepaidHomeFragment()
                    val bundle = Bundle()
                    bundle.putString("DN", DNVerify)
                    fragment.setArguments(bundle)
                    val transaction = supportFragmentManager
                        .beginTransaction()
                    transaction.replace(
                        R.id.content_replace_prepaid,
                        fragment
                    ).addToBackStack("name")
                    transaction.commit()
                } else {
                    val fragment = PrepaidHomeFragment()
                    val bundle = Bundle()
                    bundle.putString("DN", DNVerify)
                    fragment.setArguments(bundle)
                    val transaction = supportFragmentManager
                        .beginTransaction()
                    transaction.replace(
                        R.id.content_replace_prepaid,
                        fragment
                    ).addToBackStack("name")
                    transaction.commit()
                }
            }
            R.id.nav_profile -> {
                val fragment = ViewProfilePrepaidFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(
                    R.id.content_replace_prepaid,
                    fragment
                ).addToBackStack("name")
                transaction.commit()
            }
            R.id.nav_plan -> {
                val fragment = PlanFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(R.id.content_replace_prepaid, fragment)
                    .addToBackStack("name")
                transaction.commit()
            }
            R.id.nav_eBill -> {
                val fragment = EbillFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(
                    R.id.content_replace_prepaid,
                    fragment
                ).addToBackStack("name")
                transaction.commit()
            }
            R.id.nav_chnagePass_prepaid -> {
                val fragment = ChangePasswordFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(
                    R.id.content_replace_prepaid,
                    fragment
                ).addToBackStack("name")
                transaction.commit()
            }

            R.id.nav_td -> {
                val fragment = TDFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.content_replace_prepaid, fragment)
                    .addToBackStack("name")
                transaction.commit()
            }
            // Opens the store page through ACTION_VIEW. startActivity throws
            // ActivityNotFoundException if no installed app handles the URI.
            R.id.nav_rateUs -> {
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=lorrotec.connect")
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                startActivity(goToMarket)
            }
            R.id.nav_support -> {
                val fragment = HelpSupportFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(
                    R.id.content_replace_prepaid,
                    fragment
                ).addToBackStack("name")
                transaction.commit()
            }
            // Order matters: USER_ID is read from TinyDB to clear the Firebase user node before
            // tinyDB.clear() wipes it. The three setValue calls run asynchronously and are not
            // awaited before navigation.
            R.id.nav_logout -> {
                val myRef = FirebaseDatabase.getInstance().getReference("users")
                val currentUserDb = myRef.child(tinyDB!!.getString("USER_ID"))
                currentUserDb.child("userToken").setValue("")
                currentUserDb.child("isOnline").setValue("false")
                currentUserDb.child("isPlaying").setValue("false")
                RealmController.getInstance().clearProfileAll()
                // deleteInstanceId blocks on network I/O, so it runs on its own thread. An
                // IOException is only printed, and logout continues either way.
                object : Thread() {
                    override fun run() {
                        try {
                            FirebaseInstanceId.getInstance().deleteInstanceId()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }.start()
                tinyDB!!.clear()
                val mIntent = Intent(this, LoginActivityWithOtp::class.java)
                startActivity(mIntent)
                // finishAffinity closes this activity and the activities below it in the task with
                // the same affinity, so back from the login screen does not return to them.
                finishAffinity()
            }
            R.id.nav_troubleshoot -> {
                val fragment = TroubleshootingFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(
                    R.id.content_replace_prepaid,
                    fragment
                ).addToBackStack("name")
                transaction.commit()
            }
            R.id.nav_prefrences -> {
                val fragment = DndServiceFragment()
                val transaction = supportFragmentManager
                    .beginTransaction()
                transaction.replace(
                    R.id.content_replace_prepaid,
                    fragment
                ).addToBackStack("name")
                transaction.commit()
            }
        }

        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Reloads the header image from whatever PREPAID_PROFILE_PICTURE holds at call time, using the
     * same no-cache options as setProfile. The mContext argument is not used.
     */
    override fun changePicture(mContext: Context) {
        Log.e("broadcast done", " intercepted")

        Glide.with(this).load(tinyDB!!.getString("PREPAID_PROFILE_PICTURE"))
            .apply(RequestOptions.placeholderOf(R.drawable.loader))
            .apply(RequestOptions.errorOf(R.drawable.gray_person))
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis())))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(nav_profile!!)

    }

    // PaymentHistoryPrepaidFragment asks this activity for the storage permission; the answer goes back to it,
    // as MainPostpaidActivity does for the bill screens.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as happens when the request is interrupted, counts as denied. Any
        // other request code only reaches super.
        if (requestCode == PaymentHistoryPrepaidFragment.PERMISSION_WRITE_EXTERNAL_STORAGE)
            PaymentHistoryPrepaidFragment.mOnPermissionInput.permissionGranted(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("requestCode", "" + requestCode)
        // Only a successful pick for PICK_IMAGE_REQUEST that carries data reaches the fragment's
        // listener, and mOnPictureSelected!! throws if that listener is null. Every other result
        // shows the retry toast, including other request codes and a cancelled picker
        // (RESULT_CANCELED).
        if ((requestCode == ViewProfilePrepaidFragment.PICK_IMAGE_REQUEST) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            ViewProfilePrepaidFragment.mOnPictureSelected!!.processPictureData(data)
            Log.e(data.toString(), " data")
        } else {
            Commons.toast(this, "Please try again!")
        }
    }
}
