/*
 * Shows service touch points in a list that the user narrows first by zone and then by city, each
 * chosen from a pop-up list dialog. On view creation the data is read from the Realm cache, or,
 * when the cache is empty, fetched through SupoortMasterViewModel and stored in Realm before being
 * read back. The fragment-level lists share state across clicks: all touch points feed the zone
 * names, a zone choice fills the city list, and a city choice fills the rows handed to
 * LocationAdapter. A city can only be picked after a zone, and picking a zone again clears the
 * earlier city and rows.
 */
package lorrotec.connect.ui.fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.ListFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import io.realm.Realm

import java.net.SocketTimeoutException
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeoutException

import lorrotec.connect.R
import lorrotec.connect.adapter.LocationAdapter
import lorrotec.connect.database.RealmController
import lorrotec.connect.model.GetTouchPoints
import lorrotec.connect.model.GetTouchPointsMainResponse
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.utilities.MyTextView
import lorrotec.connect.utilities.TinyDB
import lorrotec.connect.viewModel.SupoortMasterViewModel

class LocateFragment : ListFragment(), View.OnClickListener {
    private var customeProgressDialog: CustomeProgressDialog? = null
    lateinit var inflater: LayoutInflater
    internal lateinit var mRootView: View
    private lateinit var tinyDB: TinyDB
    private lateinit var alertDialog: AlertDialog
    /**
     * Every touch point, rebuilt from Realm by setContactData; the zone, city and row lists are
     * all derived from it.
     */
    private lateinit var alContactData: ArrayList<GetTouchPoints>
    private lateinit var realm: Realm
    /**
     * One ZONE per touch point, duplicates included, in Realm order.
     */
    private lateinit var alTitles: ArrayList<String>
    /**
     * Cities of the chosen zone; appended to on each zone pick and cleared whenever the zone
     * selector is tapped.
     */
    private lateinit var alCity: ArrayList<String>
    /**
     * Rows currently shown in the list, each holding only name, address, contact number and email.
     */
    private lateinit var alshowdata: ArrayList<GetTouchPoints>
    private lateinit var supportMasterViewModel: SupoortMasterViewModel



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       var view =  inflater.inflate(R.layout.fragment_locate, container, false)
        mRootView=view
        initView()
        return mRootView
    }

    private fun initView() {
        tinyDB=TinyDB(activity!!)
        alContactData = ArrayList()
        alTitles = ArrayList()
        alCity = ArrayList()
        alshowdata = ArrayList()
        realm = Realm.getDefaultInstance()
        supportMasterViewModel= ViewModelProviders.of(this).get(SupoortMasterViewModel::class.java)
        customeProgressDialog = CustomeProgressDialog(activity!!)
        // Mirrors the view model's loading flag onto the progress dialog, so network calls show a
        // spinner without this class tracking them.
        supportMasterViewModel.progressDialog?.observe(this, Observer<Boolean> { isShowing ->
            if (isShowing) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
            }
        })
        // Runs before the click listeners are set, so the zone list is usually filled from cache
        // by the time the user can tap.
        RetriveData()
        mRootView.findViewById<MyTextView>(R.id.select_city).setOnClickListener(this)
        mRootView.findViewById<MyTextView>(R.id.select_zone).setOnClickListener(this)
    }

    // Uses the touch points cached in Realm, otherwise loads them from the server
    private fun RetriveData() {
        if (!RealmController.with(this).touchPoints.isEmpty())
            setContactData()
        else
            fetchDataApi()

    }

    private fun fetchDataApi() {
        // Starts the request first, then observes the response LiveData, whose observer does all
        // parsing and caching.
        supportMasterViewModel.getTouchPointData(tinyDB.getString("USER_ID"))
        supportMasterViewModel.getTouchPointsMainResponse!!.observe(this,
            Observer<GetTouchPointsMainResponse> { getTouchPointsMainResponse ->
                alContactData.clear()
                try {
                    if (!getTouchPointsMainResponse!!.response.isNullOrEmpty()) {
                        // Only the first entry's RESP_CODE is checked; "0" is taken as success for
                        // the whole response.
                        if (getTouchPointsMainResponse.response[0].RESP_CODE.equals(
                                "0",
                                ignoreCase = true
                            )
                        ) {
                            for (e in getTouchPointsMainResponse.response) {
                                alContactData = getTouchPointsMainResponse.response as ArrayList<GetTouchPoints>
                            }
                            // The old cache is cleared before the new set is written, so Realm
                            // holds only the latest server list.
                            RealmController.with(activity!!).clearTouchPointsAll();
                            for (crModel:GetTouchPoints in alContactData) {
                                // Each touch point is copied in its own transaction; with three
                                // points that is three begin/commit pairs.
                                realm.beginTransaction()
                                realm.copyToRealm(crModel)
                                realm.commitTransaction()
                            }
                            // Reads back from Realm instead of using the response directly, so the
                            // cached and fetched paths build the lists the same way.
                            setContactData()
                        } else{
                            var msg=getTouchPointsMainResponse.response[0].RESP_MSG
                            // On a non-zero code the server's message from the first entry is
                            // shown as the error.
                            Commons.customErrorDialog(activity,msg!!,"1")
                        }
                    } else {
                        Commons.customErrorDialog(activity, getString(R.string.INVALID_RESPONSE), "1")
                    }
                } catch (ex: SocketTimeoutException) {
                    ex.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (ex: TimeoutException) {
                    ex.printStackTrace()
                    Commons.toast(activity, getString(R.string.weekInternet))
                } catch (e: Exception) {
                    // Any other failure is shown in a dialog as the text "@LocateFragment"
                    // followed by the exception's string form.
                    Commons.customErrorDialog(activity, "@LocateFragment$e", "1")
                }
            }
        )
    }

    private fun setContactData() {
        alContactData.clear()
        alTitles.clear()
        // Realm is queried through RealmController for every field of every row; the fields not
        // read here are passed as null to GetTouchPoints.
        for (i in 0 until RealmController.with(this).touchPoints.size) {
            val update_date = RealmController.with(this).touchPoints[i]!!.UPDATE_DATE
            val address = RealmController.with(this).touchPoints[i]!!.ADDRESS
            val city = RealmController.with(this).touchPoints[i]!!.CITY
            val name = RealmController.with(this).touchPoints[i]!!.NAME
            val state = RealmController.with(this).touchPoints[i]!!.STATE
            val zone = RealmController.with(this).touchPoints[i]!!.ZONE
            val contact_no = RealmController.with(this).touchPoints[i]!!.CONTACT_no
            val email = RealmController.with(this).touchPoints[i]!!.CONTACT_EMAILID
            val resp_code = RealmController.with(this).touchPoints[i]!!.RESP_CODE
            val resp_msg = RealmController.with(this).touchPoints[i]!!.RESP_MSG

            val getSupportDataNeW = GetTouchPoints(
                address,
                city,
                email,
                contact_no,
                name,
                null,
                resp_code,
                resp_msg,
                state,
                null,
                null,
                null,
                update_date, zone
            )
            alContactData.add(getSupportDataNeW)

        }
        // A zone is added once per touch point, so three points in one zone give three equal
        // entries before Commons.cleanlist runs in onClick.
        for (i in alContactData.indices){

            val s = alContactData[i].ZONE!!
            alTitles.add(s)
        }

    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.select_zone ->{
                // Clearing the cities, rows and city text means a city picked under an earlier
                // zone never stays paired with a new zone.
                alCity.clear()
                alshowdata.clear()
                listAdapter = LocationAdapter(activity!!, alshowdata)
                mRootView.findViewById<MyTextView>(R.id.select_city).setText("")
                // The result replaces alTitles, and dialog then sorts it in place.
                alTitles = Commons.cleanlist(alTitles)
var head="Choose Zone"
                dialog(alTitles,mRootView.findViewById(R.id.select_zone),head)

            }
            R.id.select_city ->{
                // A city can only be chosen once the zone text is non-empty, because alCity is
                // filled by the zone pick.
                if (mRootView.findViewById<MyTextView>(R.id.select_zone)
                        .getText().toString().isEmpty()
                )
                {
                    Commons.toast(activity, "Please Choose Zone")
                }
                else {
                    alCity = Commons.cleanlist(alCity)
                    dialog(alCity,mRootView.findViewById(R.id.select_city),"Choose City")
                }
            }
        }
    }

    /**
     * Shows list sorted and handles a pick by the exact head text: "Choose Zone" adds that zone's
     * cities to alCity, "Choose City" rebuilds the shown rows; any other head only sets textView.
     * The picked value is always written into textView.
     */
    internal fun dialog(list: ArrayList<String>,textView: TextView,head: String){
        val alert = AlertDialog.Builder(activity)
        inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = inflater.inflate(R.layout.dialog_list, null)
        val dialoglist = convertView.findViewById<ListView>(R.id.dialog_ListView)
        val detail_head = convertView.findViewById<TextView>(R.id.detail_head)
        detail_head.text=head
        val close = convertView.findViewById<TextView>(R.id.close_text)
        // Sorts the caller's list in place, so alTitles or alCity stays sorted after the dialog.
        Collections.sort(list)
        val adapter = ArrayAdapter(activity!!, android.R.layout.simple_list_item_1, list)
        dialoglist.adapter = adapter
        dialoglist.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val itemAtPosition = parent.getItemAtPosition(position).toString()
                when(head){
                    "Choose Zone" ->{
                        // Cities are appended without removing repeats; two touch points in zone A
                        // with city X add X twice, left for Commons.cleanlist when the city dialog
                        // opens.
                        for (i in 0 until alContactData.size) {
                            if (alContactData[i].ZONE == itemAtPosition) {
                                val s = alContactData[i].CITY!!
                                alCity.add(s)
                            }
                        }
                    }
                    "Choose City" ->{
                        // Rows for a previous city are dropped so only the current city's touch
                        // points are shown.
                        alshowdata.clear()
                        for (i in 0 until alContactData.size) {
                            if (alContactData[i].CITY == itemAtPosition) {
                                // Only address, email, contact number and name are kept; the other
                                // fields are filled with empty strings.
                                val touchPointsModel = GetTouchPoints(alContactData[i].ADDRESS,"",alContactData[i].CONTACT_EMAILID,alContactData[i].CONTACT_no,
                                    alContactData[i].NAME,"","",
                                    "","","","","","","")
                                alshowdata.add(touchPointsModel)
                            }
                        }
                        // A new adapter is set on every city pick rather than the old one being
                        // updated.
                        listAdapter = LocationAdapter(activity!!, alshowdata)
                    }

                }


                textView.setText(itemAtPosition)
                // alertDialog holds the latest dialog created below, so both an item pick and the
                // close text dismiss that one.
                alertDialog.dismiss()
            }
        alert.setView(convertView)
        alertDialog = alert.create()
        close.setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

}
