/*
 * A form screen collects a service type, name, mobile number, email and city, and sends them as a
 * URL-encoded request through NewConnectionViewModel. initViews must run first: it creates the
 * view model, the progress dialog and the service list, and it wires the clicks that onClick and
 * dialog depend on. A tap on send checks the fields in order, encodes them and hands the string to
 * newConnection, which observes the view model's response LiveData. The view model's progress flag
 * drives the loading dialog and re-enables the inputs.
 */
package lorrotec.connect.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import java.io.UnsupportedEncodingException
import java.net.SocketTimeoutException
import java.net.URLEncoder
import java.util.concurrent.TimeoutException
import kotlinx.android.synthetic.main.activity_new_connection.*
import lorrotec.connect.R
import lorrotec.connect.callbacks.RazorPayCallback
import lorrotec.connect.utilities.Commons
import lorrotec.connect.utilities.CustomeProgressDialog
import lorrotec.connect.viewModel.NewConnectionViewModel

class NewConnectionActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the raw entries of the select_service string-array resource, read once in initViews.
     */
    var testArray: Array<String>? = null

    /**
     * Copy of testArray in a mutable list, which the picker dialog shows as its rows.
     */
    var serviceList: ArrayList<String>? = null
    var newConnectionViewModel: NewConnectionViewModel? = null
    var razorPayCallback: RazorPayCallback? = null
    /**
     * The picker shown last; each call to dialog replaces it, and the item and close handlers
     * dismiss it through this field.
     */
    var alertDialog: AlertDialog? = null
    var inflater: LayoutInflater? = null
    var customeProgressDialog: CustomeProgressDialog? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_connection)
        initViews()
    }


    private fun initViews() {

        newConnectionViewModel = ViewModelProviders.of(this).get(NewConnectionViewModel::class.java)
        customeProgressDialog = CustomeProgressDialog(this)
        // True shows the loading dialog; false dismisses it and turns the four text inputs back
        // on.
        newConnectionViewModel?.progressDialog?.observe(this, Observer<Boolean> { show: Boolean? ->
            if (show!!) {
                customeProgressDialog?.show()
            } else {
                customeProgressDialog?.dismiss()
                user_name_service.isEnabled = true
                contact_number_service.isEnabled = true
                email_address_service.isEnabled = true
                city_name.isEnabled = true
            }
        })

        testArray = resources.getStringArray(R.array.select_service)
        serviceList = ArrayList(testArray!!.toList())

        // The action bar is set up only when the toolbar view exists in the inflated layout.
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            setSupportActionBar(toolbar)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.subtitle = "New Connection"
        }


        // Back navigation runs the normal back handling first, then swaps in slide animations for
        // the exit.
        toolbar.setNavigationOnClickListener {
            onBackPressed()
            this@NewConnectionActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        select_service.setOnClickListener(this)
        btn_send_request.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_send_request -> {
                // Checks run in this order, and only the first one that fails shows a snackbar.
                // The service check passes once a picker row has replaced the button's initial
                // text, so the literal here must match that text exactly.
                if (select_service.text.toString() == "Select Service") {
                    Commons.displaySnackbar(applicationContext, v, "Please Select Service Type")
                } else if (user_name_service.text.toString().isEmpty()) {
                    Commons.displaySnackbar(applicationContext, v, "Please enter your Name")
                } else if (contact_number_service.text.toString().isEmpty()) {
                    Commons.displaySnackbar(applicationContext, v, "Please enter Mobile Number")
                } else if (email_address_service.text.toString().isEmpty()) {
                    Commons.displaySnackbar(applicationContext, v, "Please enter Email Address")
                } else if (city_name.text.toString().isEmpty()) {
                    Commons.displaySnackbar(applicationContext, v, "Please enter City Name")
                } else {

                    // With no network, an error dialog is shown and the inputs are never disabled.
                    if (Commons.isNetworkAvailable(this@NewConnectionActivity)) {

                        // Inputs are disabled while the request is in flight and re-enabled when
                        // the progress flag clears, which every outcome does, so a failed request
                        // leaves the form editable.
                        user_name_service.isEnabled = false
                        contact_number_service.isEnabled = false
                        email_address_service.isEnabled = false
                        city_name.isEnabled = false

                        try {

                            val data: String
                            // Builds a form body such as service_type=X&name=Ann+Lee&...; each
                            // value is trimmed of leading and trailing characters up to the space,
                            // then percent-encoded, so a city of A&B is sent as A%26B.
                            data = URLEncoder.encode("service_type", "UTF-8") + "=" + URLEncoder.encode(select_service.text.toString().trim { it <= ' ' }, "UTF-8") +
                                    "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(user_name_service.text.toString().trim { it <= ' ' }, "UTF-8") +
                                    "&" + URLEncoder.encode("moblie_number", "UTF-8") + "=" + URLEncoder.encode(contact_number_service.text.toString().trim { it <= ' ' }, "UTF-8") +
                                    "&" + URLEncoder.encode("email_id", "UTF-8") + "=" + URLEncoder.encode(email_address_service.text.toString().trim { it <= ' ' }, "UTF-8") +
                                    "&" + URLEncoder.encode("city_name", "UTF-8") + "=" + URLEncoder.encode(city_name.text.toString().trim { it <= ' ' }, "UTF-8")
                            newConnection(data)


                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }


                    } else Commons.customErrorDialog(this@NewConnectionActivity, getString(R.string.internetconeect), "1")
                }
            }

            // serviceList is filled in initViews, so it is non-null here once onCreate has run.
            R.id.select_service -> dialog(serviceList!!, "Choose Services")
        }


    }

    /**
     * The view model is given the encoded body, then its response LiveData is observed, and each
     * emitted response goes through the checks below.
     */
    private fun newConnection(data: String) {
        newConnectionViewModel!!.init(data)
        newConnectionViewModel!!.newConnectionMainResponse!!.observe(this, Observer { response ->
            try {
                // An empty string form of the response shows an invalid-response dialog; a
                // response whose list is null or empty shows nothing.
                if (response.toString().isEmpty()) {
                    Commons.customErrorDialog(this@NewConnectionActivity, getString(R.string.INVALID_RESPONSE), "1")
                } else {
                    if (!response.response.isNullOrEmpty()) {
                        val status = "Thankyou for your request of new connection."
                        // Only the first list entry is checked. Success means its status matches
                        // the thank-you text with case ignored; any other status is shown as an
                        // error dialog.
                        if (response.response[0].queryResponse.status.equals(status, true)) {
                            Commons.toast(this@NewConnectionActivity, response.response[0].queryResponse.status)
                            // Waits 1000 ms before finishing so the toast can appear before the
                            // screen closes.
                            Handler().postDelayed({
                                this@NewConnectionActivity.finish()
                            }, 1000)
                        } else
                            Commons.customErrorDialog(this@NewConnectionActivity, response.response[0].queryResponse.status, "1")

                    }

                }
            } catch (e: SocketTimeoutException) {
                // Both timeout types get the same weak-connection toast; any other exception goes
                // to the general handler below, which shows its text in an error dialog.
                e.printStackTrace()
                Commons.toast(this@NewConnectionActivity, getString(R.string.weekInternet))
            } catch (e: TimeoutException) {
                e.printStackTrace()
                Commons.toast(this@NewConnectionActivity, getString(R.string.weekInternet))
            } catch (e: Exception) {
                Commons.customErrorDialog(this@NewConnectionActivity, e.toString(), "1")
            }
        })
    }

    /**
     * Builds a list dialog whose title is head and whose rows are list; tapping a row or the close
     * text dismisses it.
     */
    internal fun dialog(list: ArrayList<String>, head: String) {
        val alert = AlertDialog.Builder(this@NewConnectionActivity)
        // The inflater field is fetched again on every call.
        inflater = this@NewConnectionActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = inflater!!.inflate(R.layout.dialog_list, null)
        val listView = convertView.findViewById<ListView>(R.id.dialog_ListView)
        val detailHead = convertView.findViewById<TextView>(R.id.detail_head)
        detailHead.text = head

        val closeText = convertView.findViewById<TextView>(R.id.close_text)
        val adapterSpinner = ArrayAdapter(
                this@NewConnectionActivity, android.R.layout.simple_list_item_1, list)
        listView.adapter = adapterSpinner
        listView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->

            val item = parent.getItemAtPosition(position)
            // The picked row's text becomes the button's label, and the send check reads it from
            // there as the chosen service type.
            select_service!!.text = item.toString()
            alertDialog!!.dismiss()

        }
        alert.setView(convertView)
        // alertDialog is assigned before show, so it is set by the time either listener can fire.
        alertDialog = alert.create()
        closeText.setOnClickListener {
            alertDialog!!.dismiss()
        }

        alertDialog!!.show()
    }


}
