/*
 * Shows one screen, picked by the launching intent's "Flag" extra, as a fragment in the
 * view_content container, and closes with a slide animation when Up or Back is pressed. onCreate
 * sets the layout and then calls initViews. initViews first copies the VAS-related extras into
 * fields, then adds the chosen fragment, and last sets up the toolbar_history toolbar. The extras
 * are passed on only for flag "51". Image-picker results that reach onActivityResult go to a
 * listener held statically on ViewProfileFragment. The companion object keeps listeners and text
 * views at class level, not per instance.
 */
package lorrotec.connect.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import lorrotec.connect.R
import lorrotec.connect.callbacks.OnPictureSelected
import lorrotec.connect.callbacks.OnProfilePictureChanged
import lorrotec.connect.ui.fragments.AddConnectionFragment
import lorrotec.connect.ui.fragments.AdvanceRentalPlanDetailsFragment
import lorrotec.connect.ui.fragments.BillHistoryFragment
import lorrotec.connect.ui.fragments.BillSummaryFragment
import lorrotec.connect.ui.fragments.ChangePasswordFragment
import lorrotec.connect.ui.fragments.DndServiceFragment
import lorrotec.connect.ui.fragments.EbillFragment
import lorrotec.connect.ui.fragments.HelpSupportFragment
import lorrotec.connect.ui.fragments.OfferFragment
import lorrotec.connect.ui.fragments.OnDemandFragment
import lorrotec.connect.ui.fragments.PaymentHistoryFragment
import lorrotec.connect.ui.fragments.PlanFragment
import lorrotec.connect.ui.fragments.RedeemPointsFragment
import lorrotec.connect.ui.fragments.ReedemYourOfferFragment
import lorrotec.connect.ui.fragments.ReferFriendFragment
import lorrotec.connect.ui.fragments.ScratchCardFragment
import lorrotec.connect.ui.fragments.ScratchCouponsFragment
import lorrotec.connect.ui.fragments.TDFragment
import lorrotec.connect.ui.fragments.TroubleshootingFragment
import lorrotec.connect.ui.fragments.VasServiceFragment
import lorrotec.connect.ui.fragments.ViewProfileFragment
import lorrotec.connect.ui.fragments.ZeeFiveStatusFragment
import lorrotec.connect.utilities.Commons

class PlanActivity : AppCompatActivity() {
    var data: String = ""
    /**
     * This field and the four after it are filled by initViews before the flag is checked. They
     * are read back only when the argument bundle for flag "51" is built, so they have no effect
     * on the other flags.
     */
    var vasType: String = ""
    var vasDESC: String = ""
    var vasNAME: String = ""
    var vasTypeName: String = ""
    var messageContent: String = ""

    /**
     * setContentView must run before initViews, because initViews looks up R.id.view_content and
     * R.id.toolbar_history in that layout. The fragment container must also exist before any
     * transaction aimed at it runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)
        initViews()
    }

    fun initViews() {
        val extras = intent.extras
        // extras!! throws a NullPointerException if the activity is started with no extras at all.
        // If there are extras but no "Flag" key, value is null, every branch below fails its null
        // check, and the final else shows the "Not found" toast.
        val value = extras!!.getString("Flag")


        // toString() on a missing key yields the text "null", not an empty string, so these fields
        // never hold Kotlin null. The bundle built for flag "51" passes that text on to the
        // fragment unchanged.
        // getString is @Nullable in the SDK, so these are Kotlin's null-safe toString(); the casts keep
        // that against the android-all jar this builds with, which lacks the annotation.
        vasType = (extras.getString("VAS") as String?).toString()
        vasTypeName = (extras.getString("VasTYPE") as String?).toString()
        vasDESC = (extras.getString("vasDESC") as String?).toString()
        vasNAME = (extras.getString("vasNAME") as String?).toString()
        messageContent = (extras.getString("MESSAGE_CONTENT") as String?).toString()

        // Each branch compares the whole string exactly, so "01" or " 1" matches nothing. Several
        // flags open the same fragment: "1" and "15" open ViewProfileFragment; "8", "21" and "25"
        // open BillSummaryFragment; "18" and "23" open OfferFragment; "22" and "31" open
        // AddConnectionFragment; "26" and "28" open BillHistoryFragment.
        if (value != null && value.equals("1")) {

            val fragment: Fragment = ViewProfileFragment()
            val transaction = supportFragmentManager.beginTransaction()
            // replace removes whatever is in view_content and puts the new fragment there. The
            // transaction is recorded on the back stack, but onBackPressed below finishes the
            // activity without calling super, so pressing Back closes the whole screen instead of
            // popping this entry.
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("2")) {
            val fragment: Fragment = PlanFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("3")) {

            val fragment: Fragment = EbillFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("4")) {
            val fragment: Fragment = DndServiceFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("5")) {
            val fragment: Fragment = TroubleshootingFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("6")) {
            val fragment: Fragment = ChangePasswordFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("7")) {
            val fragment: Fragment = TDFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("8")) {
            val fragment: Fragment = BillSummaryFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("9")) {
            val fragment: Fragment = ReedemYourOfferFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("10")) {
            val fragment: Fragment = RedeemPointsFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("51")) {
            // The bundle uses the same keys the values were read under. The fragment therefore
            // sees "VAS", "vasDESC", "vasNAME", "VasTYPE" and "MESSAGE_CONTENT" just as the
            // launching intent sent them, including the text "null" for any key that was missing.
            val bundle = Bundle()
            bundle.putString("VAS", vasType)
            bundle.putString("vasDESC", vasDESC)
            bundle.putString("vasNAME", vasNAME)
            bundle.putString("VasTYPE", vasTypeName)
            bundle.putString("MESSAGE_CONTENT", messageContent)
            val fragment: Fragment = VasServiceFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()
            // Setting the arguments after commit still works, because commit only schedules the
            // transaction for later on the main thread. The fragment is not yet attached when this
            // line runs, so setArguments does not throw, and the bundle is in place before the
            // fragment is created. A synchronous commitNow before this line would break that
            // order.
            fragment.setArguments(bundle)
        }
        else if (value != null && value.equals("15")) {
            val fragment: Fragment = ViewProfileFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("16")) {
            val fragment: Fragment = ReferFriendFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("17")) {
            val fragment: Fragment = HelpSupportFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("18")) {
            val fragment: Fragment = OfferFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("19")) {
            val fragment: Fragment = OnDemandFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("20")) {
            val fragment: Fragment = ScratchCouponsFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("21")) {
            val fragment: Fragment = BillSummaryFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("22")) {
            val fragment = AddConnectionFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("23")) {
            val fragment = OfferFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("24")) {
            val fragment = ZeeFiveStatusFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("25")) {
            val fragment: Fragment = BillSummaryFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("26")) {
            val fragment = BillHistoryFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("27")) {
            val fragment: Fragment = PaymentHistoryFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("28")) {
            val fragment = BillHistoryFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("29")) {
            val fragment: Fragment = ScratchCardFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.view_content, fragment).addToBackStack("name")
            transaction.commit()

        }
        else if (value != null && value.equals("31")) {
            val fragment = AddConnectionFragment()
            // This branch and the "advance_rental" branch add their entry with a null name, unlike
            // the numbered flags above, which use "name". Otherwise the replace-and-commit steps
            // are the same.
            supportFragmentManager.beginTransaction()
                .replace(R.id.view_content, fragment)
                .addToBackStack(null)
                .commit()

        }
        else if (value != null && value.equals("advance_rental")) {
            val fragment = AdvanceRentalPlanDetailsFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.view_content, fragment)
                .addToBackStack(null)
                .commit()

        }
        else {
            // For an unknown or missing flag, only the toast is shown. No fragment is added, so
            // view_content stays empty, but the toolbar below is still set up and its Up arrow
            // still closes the screen.
            Commons.toast(this, "Not found")
        }
        if (findViewById<View>(R.id.toolbar_history) != null) {
            // Once the toolbar is made the support action bar, supportActionBar is non-null, which
            // the two !! calls below rely on. Together they show the Up arrow at the toolbar's
            // navigation position.
            setSupportActionBar(findViewById(R.id.toolbar_history))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }

        // The navigation click does the same as onBackPressed: it finishes the activity and plays
        // the same slide animations. This means the Up arrow and the Back key both close the whole
        // activity, never just the current fragment.
        findViewById<Toolbar>(R.id.toolbar_history).setNavigationOnClickListener { view ->
            finish()
            // Calling overridePendingTransition right after finish makes these animations replace
            // the default exit transition for this close.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }
    }

    /**
     * A result is forwarded only when the request code is ViewProfileFragment.PICK_IMAGE_REQUEST
     * and the result is RESULT_OK. Any other request code, and any cancelled or failed pick, ends
     * in the "Please try again!" toast. For example, a pick cancelled with RESULT_CANCELED reaches
     * the outer else branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        Log.e("requestCode", "" + requestCode)
        if (requestCode == ViewProfileFragment.PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The whole result Intent, not just its data URI, is passed to the listener held
                // statically on ViewProfileFragment. It is that listener's job to read the picked
                // image from the Intent.
                ViewProfileFragment.mOnPictureSelected.processPictureData(data)
                Log.e(data.toString(), "data")
            } else {
                // This branch covers a RESULT_OK pick that delivered no Intent; it shows the same
                // toast as a failed or cancelled pick.
                Commons.toast(this, "Please try again!")
            }
        } else {
            Commons.toast(this, "Please try again!")
        }
    }

    override
    /**
     * super is not called, so the fragment back stack built in initViews is never popped by Back.
     * The activity finishes right away and uses the same slide animations as the toolbar's Up
     * arrow.
     */
    fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Members here belong to the class, not to an instance, so their values outlive any one
     * PlanActivity and are shared by every instance.
     */
    companion object {
        private const val APP_UPDATE_REQUEST_CODE = 1991
        /**
         * Both lateinit listeners throw UninitializedPropertyAccessException if they are read
         * before something assigns them. Their names are the same as their interface types, so a
         * use of either name inside this class resolves to the property, not the type.
         */
        lateinit var OnPictureSelected: OnPictureSelected
        lateinit var OnProfilePictureChanged: OnProfilePictureChanged

        /**
         * These text views start as null and stay null until other code assigns them, so any
         * reader must check for null first.
         */
        var customerCategory: TextView? = null
        var primaryDn: TextView? = null
    }
}
