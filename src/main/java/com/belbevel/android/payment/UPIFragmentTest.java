package com.belbevel.android.payment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belbevel.android.payment.adapter.UpiGridAdapter;
import com.belbevel.android.payment.event.ErrorEvent;
import com.belbevel.android.payment.event.NetworkStatusEvent;
import com.belbevel.android.payment.event.SvAbortErrorEvent;
import com.belbevel.android.payment.event.SvAbortResponseEvent;
import com.belbevel.android.payment.event.SvErrorEvent;
import com.belbevel.android.payment.event.SvResponseEvent;
import com.belbevel.android.payment.event.TResponseEvent;
import com.belbevel.android.payment.event.TwuErrorEvent;
import com.belbevel.android.payment.event.TwuFailureEvent;
import com.belbevel.android.payment.event.TwuResponseEvent;
import com.belbevel.android.payment.event.TwuSuccessEvent;
import com.belbevel.android.payment.model.CardData;
import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.request.PhonePeVerifyRequest;
import com.belbevel.android.payment.model.request.RequestPayload;
import com.belbevel.android.payment.model.request.UPIDTO;
import com.belbevel.android.payment.model.response.PaymentMethodResponse;
import com.belbevel.android.payment.model.response.UpiResultResponse;
import com.belbevel.android.payment.model.response.config.BankInfo;
import com.belbevel.android.payment.model.response.config.FieldConfiguration;
import com.belbevel.android.payment.model.response.config.PmiResponse;
import com.belbevel.android.payment.model.response.config.UpiBanks;
import com.belbevel.android.payment.model.response.config.UpiHandler;
import com.belbevel.android.payment.model.response.config.UpiIntentSdkBanks;
import com.belbevel.android.payment.network.NetworkStateReceiver;
import com.belbevel.android.payment.service.PaymentApiService;
import com.belbevel.android.payment.service.PaymentServiceManager;
import com.belbevel.android.payment.util.Constant;
import com.belbevel.android.payment.util.EventLogger;
import com.belbevel.android.payment.util.SpacingItemDecoration;
import com.belbevel.android.payment.util.Validation;

import dmax.dialog.SpotsDialog;
import lorrotec.connect.network.WebServiceClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPIFragmentTest extends Fragment implements View.OnClickListener {

    public static final String FRAGMENT_TAG = "UPI";
    private static final int MODE_APPS = 0x1;
    private static final int MODE_VPA = 0x2;
    private static final int MODE_GPAY = 0x3;
    private static final int MODE_PHONEPE = 0x4;
    /**
     * Bank code sent as the payment method token in TUI, TWU and T requests and as the bank code
     * in the verify request. prepareListData, the grid click handlers, handleUPIHandlerClick or
     * the checkout's own token set it, and the latest writer wins.
     */
    private String selected_bank_code = "";
    /**
     * Stays -1 until a button, grid click or merchant-initiated branch picks a mode; while it is
     * -1 none of the mode branches in the TWU and SV reply handlers run.
     */
    private int selectedMode = -1;
    private Spinner spnPSP;
    private Button btnApps;
    private Button btnVPA;
    private Button btnPay;
    private LinearLayout llPSP;
    private TextView txtPSP;
    private EditText edtVPA;
    private static final int CALL_UPI = 1;
    /**
     * Request code for the storage permission asked for in onCreateView. It shares the value 2
     * with MODE_VPA, but the two are never compared with each other.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x2;
    private static final int GOOGLE_PAY_REQUEST_CODE = 123;
    /**
     * Request code whose results, whatever they are, lead to callPhonePeVerify in
     * onActivityResult.
     */
    private static final int PHONEPE_DEBIT_REQUEST_CODE = 0x3;
    /**
     * Holds the payee VPA parsed from merchantAdditionalDetails in the app and PaymentsClient
     * modes, and the consumer VPA in merchant-initiated collect. The same field serves both, so
     * each TWU branch clears it before parsing.
     */
    private String vpa = null;
    /**
     * Selects request type TWUR over TWU in callVPAFromUser and the matching label in event
     * logging. onCreateView sets it from the transaction's isRegistration flag, and only on the
     * merchant-initiated path.
     */
    private boolean rememberVault;
    /**
     * Stamped just before each request is sent. The reply handlers subtract it from the current
     * time to log how long the call took, so a reply handler expects some request method to have
     * set it first.
     */
    private Date startTime;
    /**
     * Counts SV polls for the per-mode limits in the SV reply handler. It starts at 1, goes up by
     * one each time another poll is scheduled, and is not reset anywhere in this class.
     */
    private int omvCallCount = 0x1;
    /**
     * 0x7530 is 30000 ms, the delay before the first VPA poll set up in the TWU reply handler. The
     * other paths set it to 10000 before calling makeSVCall, so every timer created after that
     * waits 10 s.
     */
    private int millisInFuture = 0x7530;
    /**
     * 0x3e8 is 1000 ms between ticks. All onTick bodies here are empty, so only onFinish after the
     * full delay has any effect.
     */
    private int countDownInterval = 0x3e8;

    /**
     * Upper bound on omvCallCount for MODE_APPS and MODE_GPAY polling, 0x1e = 30 by default. It is
     * static and not final: onCreateView replaces it with upiTimeout / 10 (for example "120" gives
     * 12), and the new value stays for later instances in the same process.
     */
    private static int UPI_INTENT_COUNT_VALUE = 0x1e;
    /**
     * Limit for MODE_PHONEPE polling. Re-polls are scheduled while omvCallCount is 1 through 12,
     * so at most 12 follow-up SV calls are made after the first before the screen finishes with
     * result -4.
     */
    private static final int PHONEPE_INTENT_COUNT_VALUE = 12;
    /**
     * Limit for MODE_VPA polling; once omvCallCount passes 27 the SV handler sends an abort
     * instead of polling again.
     */
    private static final int ENTER_VPA_COUNT_VALUE = 27;

    /**
     * Gateway transaction identifier taken from the TWU reply. makeSVCall and makeSVAbortCall send
     * it without a leading "TPS", and the PaymentsClient request sends it with "TPS" added.
     */
    private String txnID = null;
    /**
     * Latest poll timer. Each new poll overwrites the reference, and onDetach and the back-press
     * dialog's OK button cancel whichever one it holds.
     */
    private CountDownTimer timer;
    /**
     * Handler list from pmiData. rv_upi's adapter is built from it in the same order, so a click
     * position in that grid indexes this list directly.
     */
    private List<UpiHandler> mUpiHandlers;
    private RecyclerView rv_intent_sdk, rv_intent_apps, rv_upi;
    /**
     * Kept as a field so the permission result and DownloadsImage can refresh the apps grid after
     * amazonDto is appended to appsList later on.
     */
    private UpiGridAdapter upiIntentAdapter;
    private static final int VERTICAL_ITEM_SPACE = 25;
    private PmiResponse pmiData;
    private static final String DEFAULT_MERCHANT_CODE = "5411";
    private static final String HDFC_BANK_CODE = "3090";

    /**
     * The host activity cast in onAttach; a fresh CardData is passed to it before each payment
     * attempt.
     */
    private IntfOnFragmentDataPass dataPasser;

    /**
     * Loader shown by showProgressBar, or null when none is tracked. hideProgressBar dismisses and
     * nulls it, and several callers test it for null or isShowing so they don't stack a second
     * loader.
     */
    private AlertDialog mLoading;
    private static final String TAG = "UPIFragment";

    private LinearLayout lyt_upi;
    private Context mContext;
    /**
     * Empty CardData handed to the host through dataPasser each time a payment path starts.
     */
    private CardData data;
    private Checkout checkoutData;
    private LinearLayout lytNote, lytConfigs;
    private int previousSelectedPosition = -0x1;
    /**
     * Last payload built for a request; each request method overwrites it just before sending.
     */
    private RequestPayload request_payload;

    /**
     * Created in onCreateView. Every request method calls through mServiceManager, so none of them
     * can run before the view exists.
     */
    private PaymentApiService mService;
    private PaymentServiceManager mServiceManager;

    /**
     * Cancelable loader built in onCreateView whose cancel opens the back-press dialog. The
     * final-result paths dismiss it if it is showing before they finish the activity.
     */
    private AlertDialog alertDialog = null;


    //For EventManager Response Logging
    private String bankName;

    /**
     * Installed apps shown in rv_intent_apps; upiPos and the click handler index into it, and the
     * TWU handler reads the package name at upiPos.
     */
    private List<UPIDTO> appsList = new ArrayList<>();
    /**
     * Entry for the installed app whose label matches the string checked in onCreateView. It is
     * held aside and appended to appsList only once an icon is settled, here or in the permission
     * result or DownloadsImage.
     */
    private UPIDTO amazonDto = null;

    private int upiPos = -0x1;
    /**
     * SDK bank entries shown in rv_intent_sdk; their names are also compared with installed app
     * labels when appsList is built.
     */
    private List<UPIDTO> upiSDKList = new ArrayList<>();

    /**
     * Starts server-side validation of the VPA and returns at once; the returned false carries no
     * result. The JSON body carries merchantCode, merchantTranId and vpa_id taken from the
     * checkout, GetJsonTask posts it to the VPAValidation path under GATEWAY_URL, and
     * GetJsonTask.onPostExecute continues with callVPAFromUser on success or reports the failure.
     */
    private boolean checkIfValidVPA(String vpa) {
        JSONObject jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("merchantCode", checkoutData.getMerchantRequestPayload().getMerchant().getIdentifier());
            jsonObjSend.put("merchantTranId", checkoutData.getMerchantRequestPayload().getTransaction().getIdentifier());
            jsonObjSend.put("vpa_id", vpa);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException while filling the body only prints a trace; the request is still sent
        // with whatever keys were put before the failure.
        new GetJsonTask(WebServiceClient.GATEWAY_URL + "api/CommonAPI/VPAValidation", jsonObjSend).execute();
        return false;
    }

    /**
     * Kept empty because the framework recreates fragments through a no-argument constructor; data
     * arrives through the arguments bundle set by instance().
     */
    public UPIFragmentTest() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach limits the @Subscribe handlers to the
        // time the fragment is attached, so service replies are not delivered to a detached
        // fragment.
        EventBus.getDefault().register(this);
        Constant.showOutputLog("==>>UPI", "onAttach");

        Activity activity = getActivity();
        // Uses the given context when it is an Activity, and falls back to getActivity()
        // otherwise.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        mContext = context;
        try {
            // The host must implement IntfOnFragmentDataPass; a failed cast is thrown again as
            // ClassCastException with a message naming the activity.
            dataPasser = (IntfOnFragmentDataPass) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IntfOnFragmentDataPass Interface");
        }
    }

    /**
     * Turns a status code into a message and reports both through the host's transactionError,
     * with the code sent as a string. For example, 412 gives ("412", "Unsupported API Version"),
     * and any code without a case gives "Internal error".
     */
    private void handleResultStatusCode(int statusCode) {
        switch (statusCode) {
            case 409:
                ((PaymentActivity) getActivity()).transactionError(statusCode + "", "Buyer Account Error");
                break;
            case 405:
                ((PaymentActivity) getActivity()).transactionError(statusCode + "", "Merchant Account Error");
                break;
            case 10:
                ((PaymentActivity) getActivity()).transactionError(statusCode + "", "Developer Error");
                break;
            case 8:
                ((PaymentActivity) getActivity()).transactionError(statusCode + "", "Internal Error");
                break;
            case 412:
                ((PaymentActivity) getActivity()).transactionError(statusCode + "", "Unsupported API Version");
                break;
            default:
                ((PaymentActivity) getActivity()).transactionError(statusCode + "", "Internal error");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name through getIdentifier at runtime, so each branch compares
        // the clicked view against the id that the host app's resources give for that name.
        if (v.getId() == getResources().getIdentifier("belbevel_upi_pay_btn", "id", getActivity().getPackageName())) {
            // A new CardData is handed to the host on every pay click, before any validation runs.
            data = new CardData();
            dataPasser.cardDataFromFragment(data);
            // selected_app_pos is set by handleUPIHandlerClick; as an int field it is 0 until a
            // handler has been clicked.
            FieldConfiguration[] configurations = mUpiHandlers.get(selected_app_pos).getConfigurations();
            if (selected_app_pos > -0x1) {
                // The branches follow the views handleUPIHandlerClick left visible. A single PSP
                // shown as text is appended to the typed name, for example "name" plus "@bank"
                // gives "name@bank"; a hidden PSP row with configurations goes to MODE_GPAY; a
                // visible spinner appends the chosen suffix; anything else treats the typed text
                // as the whole VPA.
                if (txtPSP.getVisibility() == View.VISIBLE) {
                    if (edtVPA.getText().toString() != null && !edtVPA.getText().toString().trim().isEmpty()) {
                        String vpaID = edtVPA.getText().toString().trim() + txtPSP.getText().toString().trim();
                        if (Validation.isValidVPA(vpaID)) {
                            checkoutData.setConsumerVPA(vpaID);
                            // Only the format has been checked at this point; the server check
                            // runs in GetJsonTask, and the payment request goes out only from its
                            // success branch.
                            checkIfValidVPA(vpaID);
                        } else {
                            Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                    }
                } else if (llPSP.getVisibility() == View.GONE && configurations != null && configurations.length > 0) {
                    selectedMode = MODE_GPAY;
                    callUPICreateTxn(selected_bank_code);
                } else if (txtPSP.getVisibility() == View.GONE && spnPSP.getVisibility() == View.VISIBLE) {
                    if (edtVPA.getText().toString() != null && !edtVPA.getText().toString().trim().isEmpty()) {
                        // Position 0 is the "Select Bank" placeholder that handleUPIHandlerClick
                        // puts first, so only a real suffix at position 1 or later is accepted.
                        if (spnPSP.getSelectedItemPosition() > 0) {
                            String vpaID = edtVPA.getText().toString().trim() + spnPSP.getSelectedItem().toString().trim();
                            if (Validation.isValidVPA(vpaID)) {
                                checkoutData.setConsumerVPA(vpaID);
                                checkIfValidVPA(vpaID);
                            } else {
                                Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Kindly select bank to proceed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached for the "others" handler, which shows the PSP row with both the text
                    // and the spinner hidden, so the user types the full VPA including its suffix.
                    if (edtVPA.getText().toString() != null && !edtVPA.getText().toString().trim().isEmpty()) {
                        String vpaID = edtVPA.getText().toString().trim();
                        if (Validation.isValidVPA(vpaID)) {
                            checkoutData.setConsumerVPA(vpaID);
                            checkIfValidVPA(vpaID);
                        } else {
                            Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (v.getId() == getResources().getIdentifier("belbevel_btn_apps", "id", getActivity().getPackageName())) {
            // Switches to the installed-apps grid and sets MODE_APPS; the TUI request is sent only
            // when an app in that grid is clicked.
            rv_upi.setVisibility(View.GONE);
            lytNote.setVisibility(View.GONE);
            selectedMode = MODE_APPS;
            rv_intent_apps.setVisibility(View.VISIBLE);
        } else if (v.getId() == getResources().getIdentifier("belbevel_btn_VPA", "id", getActivity().getPackageName())) {
            // Switches to the handler grid for typed VPAs. onCreateView also calls performClick on
            // this button to choose VPA entry without a tap.
            rv_upi.setVisibility(View.VISIBLE);
            rv_intent_apps.setVisibility(View.GONE);
            selectedMode = MODE_VPA;
        }
    }

    /**
     * Sends one status (SV) request for the current transaction. It builds a new Checkout holding
     * only the merchant, device, amount, currency, date-time, consumer and token fields copied
     * from checkoutData, and the reply comes back as SvResponseEvent or SvErrorEvent. When offline
     * it posts NetworkStatusEvent(false) and sends nothing.
     */
    private void makeSVCall() {
        /*
            Prepare the DataSet for Service Verify Request Call.
        */
        try {
            if (NetworkStateReceiver.isOnline(getActivity())) {
                try {
                    if (checkoutData != null) {
                        startTime = new Date();
                        Checkout checkbean = new Checkout();

                        checkbean.setMerchantIdentifier(checkoutData.getMerchantRequestPayload().getMerchant().getIdentifier());
                        checkbean.setTransactionDeviceIdentifier(checkoutData.getMerchantRequestPayload().getTransaction().getDeviceIdentifier());
                        checkbean.setTransactionAmount(checkoutData.getMerchantRequestPayload().getTransaction().getAmount());
                        checkbean.setTransactionCurrency(checkoutData.getMerchantRequestPayload().getTransaction().getCurrency());
                        if (txnID != null) {
                            // The token is txnID without "TPS", for example "TPS123" becomes
                            // "123"; when txnID is still null no token is set.
                            checkbean.setTransactionToken(txnID.startsWith("TPS") ? txnID.replace("TPS", "") : txnID);
                        }
                        checkbean.setTransactionDateTime(checkoutData.getMerchantRequestPayload().getTransaction().getDateTime());
                        checkbean.setTransactionRequestType("SV");
                        checkbean.setConsumerIdentifier(checkoutData.getMerchantRequestPayload().getConsumer().getIdentifier());
                        request_payload = checkbean.getMerchantRequestPayload();
                        // Only MODE_APPS shows a loader here, and only when none is tracked; the
                        // other modes keep whatever loader is already up through each poll.
                        if (selectedMode == MODE_APPS && mLoading == null) {
                            showProgressBar(false);
                        }
                        // The request uses the separate Checkout built above, so request type "SV"
                        // is not written onto the shared checkoutData.
                        mServiceManager.callSVRequest(request_payload, getActivity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", ex.getMessage());
                }
            } else
                EventBus.getDefault().post(new NetworkStatusEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }
    }

    /**
     * Sends an SV request with transaction type ABORT so the transaction is closed on the gateway.
     * It also includes the transaction identifier, and it uses the host's progress loader instead
     * of mLoading. The SvAbortResponseEvent and SvAbortErrorEvent handlers hide that loader again
     * and finish or report the error.
     */
    private void makeSVAbortCall() {
        try {
            if (NetworkStateReceiver.isOnline(getActivity())) {
                try {
                    if (checkoutData != null) {
                        startTime = new Date();
                        Checkout checkbean = new Checkout();

                        checkbean.setMerchantIdentifier(checkoutData.getMerchantRequestPayload().getMerchant().getIdentifier());
                        checkbean.setTransactionDeviceIdentifier(checkoutData.getMerchantRequestPayload().getTransaction().getDeviceIdentifier());
                        checkbean.setTransactionAmount(checkoutData.getMerchantRequestPayload().getTransaction().getAmount());
                        checkbean.setTransactionCurrency(checkoutData.getMerchantRequestPayload().getTransaction().getCurrency());
                        checkbean.setTransactionIdentifier(checkoutData.getMerchantRequestPayload().getTransaction().getIdentifier());
                        checkbean.setTransactionType("ABORT");
                        if (txnID != null) {
                            // substring(3) drops the three "TPS" characters at the start, for
                            // example "TPS123" becomes "123".
                            checkbean.setTransactionToken(txnID.startsWith("TPS") ? txnID.substring(3) : txnID);
                        }
                        checkbean.setTransactionDateTime(checkoutData.getMerchantRequestPayload().getTransaction().getDateTime());
                        checkbean.setTransactionRequestType("SV");
                        checkbean.setConsumerIdentifier(checkoutData.getMerchantRequestPayload().getConsumer().getIdentifier());
                        request_payload = checkbean.getMerchantRequestPayload();
                        ((PaymentActivity) getActivity()).showProgressLoader();
                        mServiceManager.callSVAbortRequest(request_payload, getActivity());
                    }
                } catch (Exception ex) {
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", ex.getMessage());
                }
            } else
                EventBus.getDefault().post(new NetworkStatusEvent(false));
        } catch (Exception e) {
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }
    }

    /**
     * Sends a T request with payment method type "N" and the given bank code as token, and shows
     * the host's loader while it runs. The reply is handled in onEvent(TResponseEvent), which may
     * open WebViewActivity. A null or empty code only logs and sends nothing.
     */
    private void networkCallWithBankCode(String bankCode) {
        if (bankCode != null && !bankCode.isEmpty()) {
            Constant.showOutputLog("UPI", " ==>>  BankCode is : " + selected_bank_code);
            try {
                if (NetworkStateReceiver.isOnline(getActivity())) {
                    try {
                        if (checkoutData != null) {
                            startTime = new Date();
                            // checkbean refers to checkoutData itself, so the request type and
                            // token set here stay on the shared checkout for any later request
                            // that reads it.
                            Checkout checkbean = checkoutData;
                            checkbean.setTransactionRequestType("T");
                            checkbean.setPaymentMethodType("N");
                            checkbean.setPaymentMethodToken(bankCode);
                            request_payload = checkbean.getMerchantRequestPayload();
                            ((PaymentActivity) getActivity()).showProgressLoader();
                            mServiceManager.callTRequest(request_payload, getActivity());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", ex.getMessage());
                    }
                } else
                    EventBus.getDefault().post(new NetworkStatusEvent(false));
            } catch (Exception e) {
                e.printStackTrace();
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else
            Constant.showOutputLog("UPI", " BankCode is EMPTY or NULL");
    }

    /*to load first UPI bank in the list Automatically at top.*/
    private void prepareListData() {

        List<BankInfo> otherBanks;
        List<BankInfo> topBanks;

        // Picks the default bank code for the screen opened without merchant initiation: the first
        // non-null code among the top banks, or else among the other banks. Each list is read only
        // when its count is above zero, and when nothing matches selected_bank_code keeps its
        // earlier value.
        UpiBanks upiBanks = pmiData.getBanks().getUpi();
        if (upiBanks != null) {
            int top_banks_count = upiBanks.getTopBanksCount();
            int other_banks_count = upiBanks.getOtherBanksCount();

            // The counts are separate config fields from the lists, so a positive count with a
            // null list is simply passed over.
            if (top_banks_count > 0x0) {
                topBanks = upiBanks.getTopBanks();
                if (topBanks != null) {
                    for (BankInfo bInfo : topBanks) {
                        if (bInfo != null && bInfo.getBankCode() != null) {
                            selected_bank_code = bInfo.getBankCode();
                            return;
                        }
                    }
                }
            }

            if (other_banks_count > 0x0) {
                otherBanks = upiBanks.getOtherBanks();
                if (otherBanks != null) {

                    for (BankInfo bInfo : otherBanks) {
                        if (bInfo != null && bInfo.getBankCode() != null) {
                            selected_bank_code = bInfo.getBankCode();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the bank's ACS page for subtype NET. Every map in bankAcsParams is merged into one
     * key-value map, with later duplicate keys winning, and the values are URL-encoded into "k=v&"
     * pairs. For example [{a:"1"},{b:"x y"}] gives "a=1&b=x+y", though the pair order follows the
     * HashMap and not the list. Any exception is shown as ERROR_BELBEVEL_003.
     */
    private void prepareWebviewData(PaymentMethodResponse paymentMethodResTemp) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            StringBuilder postParams = new StringBuilder();
            List bankAcsParams = new ArrayList();
            String subType = paymentMethodResTemp.getAuthentication().getSubType();
            if (subType != null && subType.equalsIgnoreCase("NET")) {
                String bankAcsUrl = paymentMethodResTemp.getACS().getBankAcsUrl();
                if (bankAcsUrl != null && !bankAcsUrl.equalsIgnoreCase("")) {
                    bankAcsParams = paymentMethodResTemp.getACS().getBankAcsParams();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_url", bankAcsUrl);
                    if (bankAcsParams.size() > 0x0) {
                        for (Object obj : bankAcsParams) {
                            for (Map.Entry<?, ?> requestParameters : ((Map<?, ?>) obj).entrySet()) {
                                param.put(requestParameters.getKey().toString(), requestParameters.getValue().toString());
                            }
                        }
                        for (Object key : param.keySet()) {
                            postParams.append(key.toString() + "=" + URLEncoder.encode(param.get(key.toString()), "UTF-8") + "&");
                        }
                        intent.putExtra("req_load_type", "posturl");
                        String postDataParam = postParams.toString();
                        // The substring cuts the final "&". If every map in the list is empty, the
                        // string is empty, so substring throws and the outer catch shows the error
                        // dialog.
                        intent.putExtra("req_load_type_param", postDataParam.substring(0, postDataParam.length() - 1));
                    } else {
                        intent.putExtra("req_load_type", "posturl");
                        intent.putExtra("req_load_type_param", "");
                    }
                    // Started from the activity with request code 2, so the result goes to the
                    // host activity and not to this fragment's onActivityResult.
                    getActivity().startActivityForResult(intent, 2);
                } else {
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_004", "INVALID URL");
                }
            } else {
                Constant.showOutputLog("UPI", "subtype is not NET type=================>>>");
            }
        } catch (Exception e) {
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }
    }

    /**
     * Asks whether to leave while a payment is in progress. OK cancels the pending poll timer and
     * finishes the activity with result -4, the same code used when polling runs out. Cancel
     * closes the dialog and opens a cancelable loader, so pressing back again brings this dialog
     * up once more.
     */
    private void showBackPressedDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(getResources().getIdentifier("belbevel_dialog_two_button", "layout", getActivity().getPackageName()));
        dialog.setCanceledOnTouchOutside(false);

        TextView txtVwDialogText = (TextView) dialog.findViewById(getResources().getIdentifier("belbevel_custom_dialog_text", "id", getActivity().getPackageName()));
        txtVwDialogText.setText(getResources().getString(getResources().getIdentifier("belbevel_upi_back_press_dialog_message", "string", getActivity().getPackageName())));

        Button btnDialogOKButton = (Button) dialog.findViewById(getResources().getIdentifier("belbevel_custom_dialog_ButtonOK", "id", getActivity().getPackageName()));
        btnDialogOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (timer != null) {
                    timer.cancel();
                }
                Intent intent = new Intent();
                getActivity().setResult(-4, intent);
                getActivity().finish();
            }
        });

        Button btnDialogNoButton = (Button) dialog.findViewById(getResources().getIdentifier("belbevel_custom_dialog_ButtonCancel", "id", getActivity().getPackageName()));
        btnDialogNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgressBar(true);

            }
        });
        dialog.show();
    }

    /**
     * @param Cancelable when false app will completely disabled till payment status does not received.
     */
    private void showProgressBar(boolean Cancelable) {
        // With Cancelable true, cancelling the loader opens showBackPressedDialog; with false, the
        // user can't dismiss it. mLoading is replaced without dismissing any earlier loader, so
        // hideProgressBar reaches only the newest one.
        if (Cancelable)
            mLoading = new SpotsDialog.Builder().setContext(getActivity()).setMessage(getResources().getString(getResources().getIdentifier("belbevel_loader_label", "string", getActivity().getPackageName()))).setCancelable(Cancelable).setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showBackPressedDialog();
                }
            }).build();
        else
            mLoading = new SpotsDialog.Builder().setContext(getActivity()).setMessage(getResources().getString(getResources().getIdentifier("belbevel_loader_label", "string", getActivity().getPackageName()))).setCancelable(Cancelable).build();
        mLoading.show();
    }

    /**
     * calling and PhonePe Verify method to check Status of Phone Pe Intent UPI Transaction.
     */
    public void callPhonePeVerify() {
        // Sends the PhonePeVerifyRequest with the merchant identifier, selected_bank_code, txnID
        // and amount, behind a non-cancelable loader. onActivityResult calls it for each handled
        // result under PHONEPE_DEBIT_REQUEST_CODE.
        try {
            if (NetworkStateReceiver.isOnline(getActivity())) {
                try {
                    if (checkoutData != null) {
                        /*Prepare the DataSet for PhonePe Verify Call.*/
                        startTime = new Date();
                        PhonePeVerifyRequest phonePeReq = new PhonePeVerifyRequest();
                        phonePeReq.setLID(checkoutData.getMerchantRequestPayload().getMerchant().getIdentifier());
                        phonePeReq.setBankcode(selected_bank_code);
                        phonePeReq.setTranid(txnID);
                        phonePeReq.setAmount(checkoutData.getMerchantRequestPayload().getTransaction().getAmount());
                        showProgressBar(false);
                        mServiceManager.callPhonePeVerifyRequest(phonePeReq, getActivity());
                    }
                } catch (Exception ex) {
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", ex.getMessage());
                }
            } else
                EventBus.getDefault().post(new NetworkStatusEvent(false));
        } catch (Exception e) {
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }
    }

    /**
     * To create TUI transaction on Payment Gateway and received the Response in the Terms of Fields to process Further in SDK
     *
     * @param bankCode the bank code.
     */
    public void callUPICreateTxn(String bankCode) {
        // Sends a TUI request for the given bank code behind a non-cancelable loader. Its reply is
        // handled in onEvent(TwuResponseEvent), which takes the step for selectedMode, so the
        // caller must set selectedMode first. Request type and token are written onto the shared
        // checkoutData.
        try {
            if (NetworkStateReceiver.isOnline(getActivity())) {
                try {
                    if (checkoutData != null) {
                        startTime = new Date();
                        /*Prepare the DataSet for TUI Call.*/
                        Checkout checkbean = checkoutData;
                        checkbean.setTransactionRequestType("TUI");
                        checkbean.setPaymentMethodToken(bankCode);
                        request_payload = checkbean.getMerchantRequestPayload();
                        showProgressBar(false);
                        mServiceManager.callTUIRequest(request_payload, getActivity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", ex.getMessage());
                }
            } else
                EventBus.getDefault().post(new NetworkStatusEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }
    }


    /**
     * Sends the collect request after the VPA passed the server check: type TWUR when
     * rememberVault is set, otherwise TWU, both through callTUIRequest. The loader is shown only
     * if none is on screen, because the UPICollect path has usually opened one before validation.
     * The reply starts MODE_VPA polling in onEvent(TwuResponseEvent).
     */
    public void callVPAFromUser(String bankCode) {
        try {
            if (NetworkStateReceiver.isOnline(getActivity())) {
                try {
                    if (checkoutData != null) {
                        startTime = new Date();
                        /*Prepare the DataSet for TWU Call.*/
                        Checkout checkbean = checkoutData;
                        checkbean.setTransactionRequestType(rememberVault ? "TWUR" : "TWU");
                        checkbean.setPaymentMethodToken(bankCode);
                        request_payload = checkbean.getMerchantRequestPayload();

                        if (mLoading == null || (!mLoading.isShowing())) {
                            showProgressBar(false);
                        }
                        mServiceManager.callTUIRequest(request_payload, getActivity());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", ex.getMessage());
                }
            } else
                EventBus.getDefault().post(new NetworkStatusEvent(false));
        } catch (Exception e) {
            e.printStackTrace();
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        /*Handle return value from payment App*/
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CALL_UPI) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("In UPIFrag", "Result OK");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        UpiResultResponse results = new UpiResultResponse();
                        Set<String> keys = bundle.keySet();
                        if (keys != null && keys.size() > 0x0) {
                            if (bundle.containsKey("Status")) {
                                String status = bundle.getString("Status");
                                // A FAIL or FAILURE status from the app ends the transaction on
                                // the gateway with an abort and does not poll.
                                if (status != null && (status.toUpperCase().equalsIgnoreCase("FAIL") || status.toUpperCase().equalsIgnoreCase("FAILURE"))) {
                                    Log.d("In UPIAct", "Payment failed");
                                    makeSVAbortCall();
                                } else if (status != null && status.toUpperCase().equalsIgnoreCase("SUBMITTED")) {
                                    if (mLoading != null && mLoading.isShowing()) {
                                        hideProgressBar();
                                        showProgressBar(true);
                                    }
                                } else if (status != null && status.toUpperCase().equalsIgnoreCase("PENDING")) {
                                    // makeSVCall runs at once; the 10000 ms only sets the delay of
                                    // the timers the SV handler creates if the status is still
                                    // open.
                                    millisInFuture = 10000;
                                    makeSVCall();
                                } else {
                                    // Any other status, including success from the app, still goes
                                    // through SV; the screen's result comes from the SV reply and
                                    // not from these extras.
                                    results.setStatus("" + status);
                                    if (bundle.containsKey("response")) {
                                        results.setResponse("" + bundle.getString("response"));
                                    }
                                    if (bundle.containsKey("txnRef")) {
                                        results.setTxnRef("" + bundle.getString("txnRef"));
                                    }
                                    if (bundle.containsKey("ApprovalRefNo")) {
                                        results.setApprovalRefNo("" + bundle.getString("ApprovalRefNo"));
                                    }
                                    if (bundle.containsKey("txnId")) {
                                        results.setTxnId("" + bundle.getString("txnId"));
                                    }
                                    if (bundle.containsKey("responseCode")) {
                                        results.setResponseCode("" + bundle.getString("responseCode"));
                                    }
                                    if (bundle.containsKey("TrtxnRef")) {
                                        results.setTrtxnRef("" + bundle.getString("TrtxnRef"));
                                    }
                                    millisInFuture = 10000;
                                    makeSVCall();
                                }
                            } else {
                                // A result with no Status, no extras or no data at all is also
                                // settled by polling SV rather than treated as a failure.
                                millisInFuture = 10000;
                                makeSVCall();
                            }
                        } else {
                            millisInFuture = 10000;
                            makeSVCall();
                        }
                    } else {
                        millisInFuture = 10000;
                        makeSVCall();
                    }
                } else {
                    millisInFuture = 10000;
                    makeSVCall();
                }
            } else if (resultCode == -4) {
                if (mLoading != null && mLoading.isShowing()) {
                    hideProgressBar();
                    showProgressBar(true);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                makeSVAbortCall();
            }
        } else if (requestCode == GOOGLE_PAY_REQUEST_CODE) {
            // Result of loadPaymentData started from the TWU handler in MODE_GPAY. OK shows a
            // locked loader and polls SV, CANCELED aborts, and other codes are ignored.
            if (resultCode == Activity.RESULT_OK) {
                millisInFuture = 10000;
                showProgressBar(false);
                makeSVCall();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                makeSVAbortCall();
            }
        } else if (requestCode == PHONEPE_DEBIT_REQUEST_CODE) {
            // OK, CANCELED and FIRST_USER all run the same verify call, so the outcome is read
            // from the server and not from the result code.
            if (resultCode == Activity.RESULT_OK) {
                callPhonePeVerify();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callPhonePeVerify();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                callPhonePeVerify();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the register in onAttach. Cancelling the timer stops a pending onFinish from
        // calling makeSVCall after the fragment has left its activity.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        Constant.showOutputLog("==>>UPI", "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Constant.showOutputLog("==>>UPI", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Constant.showOutputLog("==>>UPI", "onResume");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // WRITE_EXTERNAL_STORAGE is preset to GRANTED before the results are copied in. If
                // the arrays come back empty, as when the request is interrupted, the preset
                // stands and the icon download runs.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                for (int i = 0x0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The download saves the icon and appends amazonDto to appsList itself, then
                    // refreshes the grid.
                    new DownloadsImage().execute(WebServiceClient.GATEWAY_URL + "gatewayCDN/icons/amazonpay.png");
                } else {
                    // When storage is refused, amazonDto is still shown with the icon it took from
                    // the package manager.
                    appsList.add(amazonDto);
                    upiIntentAdapter.notifyDataSetChanged();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the fragment with its data in the arguments bundle so it survives recreation;
     * onCreateView reads the same two keys.
     */
    public static UPIFragmentTest instance(Checkout checkoutData, PmiResponse pmiData) {
        UPIFragmentTest upiFragment = new UPIFragmentTest();
        Bundle args = new Bundle();
        args.putSerializable("checkoutData", checkoutData);
        args.putSerializable("pmiResponseData", pmiData);
        upiFragment.setArguments(args);
        return upiFragment;
    }

    /**
     * Also stores the requested payment mode. Only the merchant-initiated branch of onCreateView
     * reads it, and only "UPIIntent" and "UPICollect" change the path taken.
     */
    public static UPIFragmentTest instance(Checkout checkoutData, PmiResponse pmiData, String paymentmode) {
        UPIFragmentTest upiFragment = new UPIFragmentTest();
        Bundle args = new Bundle();
        args.putSerializable("checkoutData", checkoutData);
        args.putSerializable("pmiResponseData", pmiData);
        args.putString("belbevel.payment.requestedPaymentMode", paymentmode);
        upiFragment.setArguments(args);
        return upiFragment;
    }

    private static final String UPI_HANDLER_GPAY_BANK_CODE = "11110";

    /**
     * Index into mUpiHandlers of the last handler clicked; onClick reads that handler's
     * configurations.
     */
    private int selected_app_pos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the arguments stored by instance(); getUpiHandlers is called at once, so pmiData
        // must be present in the bundle.
        checkoutData = (Checkout) getArguments().getSerializable("checkoutData");
        pmiData = (PmiResponse) getArguments().getSerializable("pmiResponseData");
        mUpiHandlers = pmiData.getUpiHandlers();
        View rootView = inflater.inflate(getResources().getIdentifier("belbevel_fragment_upi_test", "layout", getActivity().getPackageName()), container, false);
        lyt_upi = rootView.findViewById(getResources().getIdentifier("belbevel_lyt_upi", "id", getActivity().getPackageName()));
        lytNote = rootView.findViewById(getResources().getIdentifier("belbevel_note_lyt", "id", getActivity().getPackageName()));
        llPSP = rootView.findViewById(getResources().getIdentifier("belbevel_ll_psp", "id", getActivity().getPackageName()));
        lytConfigs = rootView.findViewById(getResources().getIdentifier("belbevel_ll_configs", "id", getActivity().getPackageName()));
        edtVPA = rootView.findViewById(getResources().getIdentifier("belbevel_edt_VPA", "id", getActivity().getPackageName()));
        txtPSP = rootView.findViewById(getResources().getIdentifier("belbevel_txt_psp", "id", getActivity().getPackageName()));
        // The PSP text, spinner and apps button start hidden; handleUPIHandlerClick and the checks
        // at the end of this method reveal what applies.
        txtPSP.setVisibility(View.GONE);
        spnPSP = rootView.findViewById(getResources().getIdentifier("belbevel_spn_PSP", "id", getActivity().getPackageName()));
        spnPSP.setVisibility(View.GONE);
        btnApps = (Button) rootView.findViewById(getResources().getIdentifier("belbevel_btn_apps", "id", getActivity().getPackageName()));
        btnApps.setVisibility(View.GONE);
        btnApps.setOnClickListener(this);

        btnVPA = (Button) rootView.findViewById(getResources().getIdentifier("belbevel_btn_VPA", "id", getActivity().getPackageName()));
        btnVPA.setOnClickListener(this);

        btnPay = (Button) rootView.findViewById(getResources().getIdentifier("belbevel_upi_pay_btn", "id", getActivity().getPackageName()));
        btnPay.setOnClickListener(this);

        /*progress bar */
        alertDialog = new SpotsDialog.Builder()
                .setContext(getActivity())
                .setMessage(getResources().getString(getResources().getIdentifier("belbevel_loader_label", "string", getActivity().getPackageName())))
                .setCancelable(true)
                .setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling alertDialog opens the leave-confirmation dialog instead of
                        // closing the screen.
                        showBackPressedDialog();
                    }
                }).build();

        rv_intent_sdk = (RecyclerView) rootView.findViewById(getResources().getIdentifier("belbevel_rv_intent_sdk", "id", getActivity().getPackageName()));
        rv_intent_apps = (RecyclerView) rootView.findViewById(getResources().getIdentifier("belbevel_rv_intent_apps", "id", getActivity().getPackageName()));
        rv_upi = (RecyclerView) rootView.findViewById(getResources().getIdentifier("belbevel_rv_upi", "id", getActivity().getPackageName()));
        // Created here and nowhere else, so the request methods are usable only after the view has
        // been built.
        mService = new PaymentApiService();
        mServiceManager = new PaymentServiceManager(mService);

        // upiTimeout sets the app polling limit at one poll per 10 units; for example "300" gives
        // 30 polls, which at 10 s apiece is about 300 s. A value that isn't an integer makes
        // parseInt throw and the view is not created.
        if (checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams() != null && checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getUpiTimeout() != null && !checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getUpiTimeout().isEmpty()) {
            UPI_INTENT_COUNT_VALUE = Integer.parseInt(checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getUpiTimeout()) / 10;
        }

        /*from this method we can show UPI intent to show all registered UPI handler in the device*/

        final PackageManager mPackageManager = getActivity().getPackageManager();

        Intent upiIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay?pn="));
        final List<ResolveInfo> reslist = mPackageManager.queryIntentActivities(upiIntent, PackageManager.GET_META_DATA);

        // SDK entries are built from the UPIIntentSDK top banks and then the other banks. The
        // entry whose name matches the MODE_PHONEPE label is added only when
        // PaymentModesActivity.canShowPhonePe is set, and every other entry is always added.
        if (pmiData != null && pmiData.getBanks() != null) {

            UpiIntentSdkBanks upiIntentSdkBanks = pmiData.getBanks().getUPIIntentSDK();
            if (upiIntentSdkBanks != null && (upiIntentSdkBanks.getTopBanksCount() > 0x0 || upiIntentSdkBanks.getOtherBanksCount() > 0x0)) {
                if (upiIntentSdkBanks.getTopBanksCount() > 0x0) {
                    List<BankInfo> topBanksInfo = upiIntentSdkBanks.getTopBanks();
                    for (BankInfo banksInfo : topBanksInfo) {
                        UPIDTO mupiDto = new UPIDTO();
                        mupiDto.setName(banksInfo.getBankName());
                        mupiDto.setBankCode(banksInfo.getBankCode());
                        // The icon is the drawable named after the lowercased bank name, for
                        // example "MyBank" looks up "mybank"; a result of 0 leaves the entry
                        // without an icon.
                        int resId = getResources().getIdentifier(banksInfo.getBankName().toLowerCase(), "drawable", getActivity().getPackageName());
                        if (resId > 0x0) {
                            mupiDto.setDrawable(getResources().getDrawable(resId));
                        }
                        if (banksInfo.getBankName() != null && banksInfo.getBankName().equalsIgnoreCase("PhonePe")) {
                            if (PaymentModesActivity.canShowPhonePe) {
                                upiSDKList.add(mupiDto);
                            }
                        } else {
                            upiSDKList.add(mupiDto);
                        }
                    }
                }
                if (upiIntentSdkBanks.getOtherBanksCount() > 0x0) {
                    List<BankInfo> otherBanksInfo = upiIntentSdkBanks.getOtherBanks();
                    for (BankInfo banksInfo : otherBanksInfo) {
                        UPIDTO mupiDto = new UPIDTO();
                        mupiDto.setName(banksInfo.getBankName());
                        mupiDto.setBankCode(banksInfo.getBankCode());
                        int resId = getResources().getIdentifier(banksInfo.getBankName().toLowerCase(), "drawable", getActivity().getPackageName());
                        if (resId > 0x0) {
                            mupiDto.setDrawable(getResources().getDrawable(resId));
                        }
                        if (banksInfo.getBankName() != null && banksInfo.getBankName().equalsIgnoreCase("PhonePe")) {
                            if (PaymentModesActivity.canShowPhonePe) {
                                upiSDKList.add(mupiDto);
                            }
                        } else {
                            upiSDKList.add(mupiDto);
                        }
                    }
                }
            }
            // For merchant-initiated checkouts every resolved app is made into an entry. Labels
            // are checked against the SDK entry names so apps already shown in the SDK grid are
            // not listed as plain apps, and appsList.contains relies on UPIDTO's equality.
            if (checkoutData != null && checkoutData.getMerchantRequestPayload().getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")) {

                for (ResolveInfo ri : reslist) {
                    String source = ri.loadLabel(mPackageManager).toString();
                    ActivityInfo activityInfo = ri.activityInfo;
                    String packagename = activityInfo.packageName;
                    UPIDTO mupiDto = new UPIDTO();
                    mupiDto.setPackageName(packagename);
                    mupiDto.setName(source);
                    Drawable icon = ri.loadIcon(mPackageManager);
                    mupiDto.setDrawable(icon);

                    if (upiSDKList != null && upiSDKList.size() > 0x0) {
                        for (UPIDTO dto : upiSDKList) {
                            if (dto != null && dto.getName() != null && !dto.getName().isEmpty() && dto.getName().equalsIgnoreCase(mupiDto.getName())) {
                                continue;
                            } else {
                                if (appsList.contains(mupiDto)) {
                                    continue;
                                } else {
                                    appsList.add(mupiDto);
                                }
                            }
                        }
                    } else {
                        // With no SDK entries to compare against, each resolved app is added
                        // straight away.
                        appsList.add(mupiDto);
                    }
                }
            } else {
                for (ResolveInfo ri : reslist) {
                    String source = ri.loadLabel(mPackageManager).toString();
                    ActivityInfo activityInfo = ri.activityInfo;
                    String packagename = activityInfo.packageName;
                    // One installed app is singled out by label, compared case-insensitively. Its
                    // icon is replaced by a PNG cached in the app's private imageDir, and when
                    // that file is missing it is downloaded first.
                    if (source != null && source.toLowerCase().equalsIgnoreCase("amazon pay upi")) {
                        amazonDto = new UPIDTO();
                        amazonDto.setPackageName(packagename);
                        amazonDto.setName(source);
                        Drawable icon = ri.loadIcon(mPackageManager);
                        amazonDto.setDrawable(icon);

                        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
                        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
                        File mypath = new File(directory, "amazon.png");
                        // With the cached file present the entry is added at once; if the file
                        // exists but does not decode, amazonDto is not added here.
                        if (mypath.exists()) {
                            Drawable drawable = Drawable.createFromPath(mypath.getAbsolutePath());
                            if (drawable != null) {
                                amazonDto.setDrawable(drawable);
                                appsList.add(amazonDto);
                            }
                        } else {
                            // Permission is asked for only when both read and write storage are
                            // missing; otherwise the download starts right away.
                            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                            } else {
                                new DownloadsImage().execute(WebServiceClient.GATEWAY_URL + "gatewayCDN/icons/amazonpay.png");
                            }
                            // Skips adding amazonDto now; the permission result or DownloadsImage
                            // appends it once the icon question is settled.
                            continue;
                        }


                    } else {
                        UPIDTO mupiDto = new UPIDTO();
                        mupiDto.setPackageName(packagename);
                        mupiDto.setName(source);
                        Drawable icon = ri.loadIcon(mPackageManager);
                        mupiDto.setDrawable(icon);

                        if (upiSDKList != null && upiSDKList.size() > 0x0) {
                            for (UPIDTO dto : upiSDKList) {
                                if (dto != null && dto.getName() != null && !dto.getName().isEmpty() && dto.getName().equalsIgnoreCase(mupiDto.getName())) {
                                    continue;
                                } else {
                                    if (appsList.contains(mupiDto)) {
                                        continue;
                                    } else {
                                        appsList.add(mupiDto);
                                    }
                                }
                            }
                        } else {
                            appsList.add(mupiDto);
                        }
                    }
                }
            }
            // The SDK grid appears only when it has entries. Its click handler acts only for the
            // entry matching the MODE_PHONEPE label, setting that mode and sending TUI with the
            // entry's bank code; clicks on other SDK entries change nothing.
            if (upiSDKList != null && upiSDKList.size() > 0x0) {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
                rv_intent_sdk.setLayoutManager(layoutManager);
                SpacingItemDecoration itemDecoration = new SpacingItemDecoration(VERTICAL_ITEM_SPACE);
                rv_intent_sdk.addItemDecoration(itemDecoration);
                UpiGridAdapter.UpiClickListener upiClickListener = new UpiGridAdapter.UpiClickListener() {
                    @Override
                    public void handleUPIClick(int pos) {
                        UPIDTO dto = upiSDKList.get(pos);
                        if (dto.getName() != null && dto.getName().equalsIgnoreCase("PhonePe")) {
                            selectedMode = MODE_PHONEPE;
                            selected_bank_code = dto.getBankCode();
                            callUPICreateTxn(selected_bank_code);
                        }
                    }
                };
                UpiGridAdapter sdkAdapter = new UpiGridAdapter(getActivity(), upiSDKList, upiClickListener);
                rv_intent_sdk.setAdapter(sdkAdapter);
                rv_intent_sdk.setVisibility(View.VISIBLE);

                // With installed apps also present, the apps button is offered as an alternative
                // to the SDK grid.
                if (reslist != null && reslist.size() > 0x0) {
                    btnApps.setText("Other UPI Apps");
                    btnApps.setVisibility(View.VISIBLE);
                }
            }
        }

        // The apps grid is always set up, even when it ends up hidden or empty, because the
        // permission and download paths refresh its adapter later.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rv_intent_apps.setLayoutManager(layoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(VERTICAL_ITEM_SPACE);
        rv_intent_apps.addItemDecoration(itemDecoration);
        UpiGridAdapter.UpiClickListener upiClickListener = new UpiGridAdapter.UpiClickListener() {
            @Override
            public void handleUPIClick(int pos) {
                EventLogger.callEventLogging("", "click", "button:UPIAppSelect", 0x0, "FAIL", checkoutData, "UPI", appsList.get(pos).getName(), "", "", mServiceManager, getActivity());
                upiPos = pos;
                selectedMode = MODE_APPS;
                // The app clicked is remembered in upiPos, and the bank code for TUI is the first
                // UPIIntent top bank, otherwise the first other bank. With both counts at zero no
                // request is sent.
                int topBanksCount = pmiData.getBanks().getUPIIntent().getTopBanksCount();
                int otherBanksCount = pmiData.getBanks().getUPIIntent().getOtherBanksCount();

                if (topBanksCount > 0x0) {
                    BankInfo bankInfo = pmiData.getBanks().getUPIIntent().getTopBanks().get(0x0);
                    selected_bank_code = bankInfo.getBankCode();
                    callUPICreateTxn(selected_bank_code);
                } else if (otherBanksCount > 0x0) {
                    BankInfo bankInfo = pmiData.getBanks().getUPIIntent().getOtherBanks().get(0x0);
                    selected_bank_code = bankInfo.getBankCode();
                    callUPICreateTxn(selected_bank_code);
                }
            }
        };
        upiIntentAdapter = new UpiGridAdapter(getActivity(), appsList, upiClickListener);
        rv_intent_apps.setAdapter(upiIntentAdapter);

        // Each handler becomes a grid entry built in list order, so positions match mUpiHandlers.
        // The icon is the drawable named after the lowercased handler id, except that id "amazon"
        // first reuses amazonDto's drawable when there is one.
        if (mUpiHandlers != null) {
            List<UPIDTO> upiHandlerDTO = new ArrayList<>();

            for (UpiHandler upiHandlers : mUpiHandlers) {
                UPIDTO mupiDto = new UPIDTO();
                String source = upiHandlers.getText();
                mupiDto.setPackageName(upiHandlers.getText());
                mupiDto.setName(source);
                int resId = getResources().getIdentifier(upiHandlers.getId().toLowerCase(), "drawable", getActivity().getPackageName());
                if (upiHandlers.getId() != null && upiHandlers.getId().equalsIgnoreCase("amazon")) {
                    if (amazonDto != null && amazonDto.getDrawable() != null) {
                        mupiDto.setDrawable(amazonDto.getDrawable());
                    } else if (resId > 0x0) {
                        mupiDto.setDrawable(getResources().getDrawable(resId));
                    }
                } else if (resId > 0x0) {
                    mupiDto.setDrawable(getResources().getDrawable(resId));
                }
                upiHandlerDTO.add(mupiDto);
            }

            GridLayoutManager layoutManager1 = new GridLayoutManager(getActivity(), 3);
            rv_upi.setLayoutManager(layoutManager1);
            SpacingItemDecoration itemDecoration1 = new SpacingItemDecoration(VERTICAL_ITEM_SPACE);
            rv_upi.addItemDecoration(itemDecoration1);
            UpiGridAdapter.UpiClickListener upiClickListener1 = new UpiGridAdapter.UpiClickListener() {
                @Override
                public void handleUPIClick(int pos) {
                    handleUPIHandlerClick(pos);
                }
            };
            UpiGridAdapter upiAdapter = new UpiGridAdapter(getActivity(), upiHandlerDTO, upiClickListener1);
            rv_upi.setAdapter(upiAdapter);
        }

        if (checkoutData != null && pmiData != null) {
            // Merchant-initiated checkouts hide the manual UPI layout and pick the path from the
            // checkout's token, consumer VPA and requested mode, with no input from the user.
            if (checkoutData.getMerchantRequestPayload().getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")) {
                reqPaymentMode = getArguments().getString("belbevel.payment.requestedPaymentMode");
                lyt_upi.setVisibility(View.GONE);

                String token = checkoutData.getMerchantRequestPayload().getPayment().getMethod().getToken();
                vpa = checkoutData.getMerchantRequestPayload().getConsumer().getVpa();

                // The checkout's payment token wins; otherwise the first UPIIntent top bank is
                // used, and with no top banks the first other bank.
                if (token != null && !token.isEmpty()) {
                    selected_bank_code = token;
                } else {
                    if (pmiData.getBanks().getUPIIntent().getTopBanksCount() > 0x0) {
                        selected_bank_code = pmiData.getBanks().getUPIIntent().getTopBanks().get(0x0).getBankCode();
                    } else {
                        selected_bank_code = pmiData.getBanks().getUPIIntent().getOtherBanks().get(0x0).getBankCode();

                    }
                }
                if (checkoutData.getMerchantRequestPayload().getTransaction().getIsRegistration().equalsIgnoreCase("Y")) {
                    rememberVault = true;
                } else {
                    rememberVault = false;
                }

                // An explicit requested mode settles the path: UPIIntent sends TUI in MODE_APPS,
                // and UPICollect shows a loader and validates the consumer VPA in MODE_VPA.
                if (selected_bank_code != null && reqPaymentMode != null && (reqPaymentMode.equalsIgnoreCase("UPIIntent") || reqPaymentMode.equalsIgnoreCase("UPICollect"))) {
                    if (reqPaymentMode.equalsIgnoreCase("UPIIntent")) {
                        selectedMode = MODE_APPS;
                        callUPICreateTxn(selected_bank_code);
                    } else if (reqPaymentMode.equalsIgnoreCase("UPICollect")) {
                        selectedMode = MODE_VPA;
                        showProgressBar(false);
                        checkIfValidVPA(vpa);
                    }
                } else if (selected_bank_code != null) {

                    //to check bankcode in in the UPI Intent(TopBanks,otherBanks) list to initiate making TUI request.
                    if (pmiData.getBanks().getUPIIntent() != null) {
                        List<String> restrictedBankCoderesponseList = new ArrayList<String>();
                        List<BankInfo> restrictedBankInfoTempList = pmiData.getBanks().getUPIIntent().getTopBanks();
                        if (restrictedBankInfoTempList != null) {
                            for (BankInfo info : restrictedBankInfoTempList) {
                                restrictedBankCoderesponseList.add(info.getBankCode());
                            }
                        }
                        restrictedBankInfoTempList = pmiData.getBanks().getUPIIntent().getOtherBanks();
                        if (restrictedBankInfoTempList != null) {
                            for (BankInfo info : restrictedBankInfoTempList) {
                                restrictedBankCoderesponseList.add(info.getBankCode());
                            }
                        }
                        if (restrictedBankCoderesponseList.contains(selected_bank_code)) {
                            if (reslist != null && reslist.size() > 0x0) {
                                btnVPA.setVisibility(View.GONE);
                                rv_upi.setVisibility(View.GONE);
                                lytNote.setVisibility(View.GONE);
                                selectedMode = MODE_APPS;
                                data = new CardData();
                                dataPasser.cardDataFromFragment(data);
                                callUPICreateTxn(selected_bank_code);
                            }
                        }
                    }

                    //to check bankcode in in the UPI Handler identifier list
                    if (pmiData.getUpiHandlers() != null) {
                        List<String> restrictedPSPResponseList = new ArrayList<String>();
                        List<UpiHandler> restrictedBankInfoTempList = pmiData.getUpiHandlers();
                        if (restrictedBankInfoTempList != null) {
                            for (UpiHandler info : restrictedBankInfoTempList) {
                                restrictedPSPResponseList.add(info.getBankCode());
                            }
                        }

                        // A handler match turns the screen into VPA mode: performClick sets
                        // MODE_VPA and shows rv_upi before the button is hidden, and the consumer
                        // VPA is put in the input.
                        if (restrictedPSPResponseList.contains(selected_bank_code)) {

                            btnApps.setVisibility(View.GONE);
                            btnVPA.performClick();
                            btnVPA.setVisibility(View.GONE);
                            edtVPA.setText(vpa);
                            llPSP.setVisibility(View.GONE);

                            //to check bankcode in the UPI bank list. if it contains, initiate VPA validation, otherwise handle it per matching UPI handler.
                            List<String> restrictedUPIBankCoderesponseList = new ArrayList<String>();
                            List<BankInfo> restrictedUPIBankInfoTempList = pmiData.getBanks().getUpi().getTopBanks();
                            if (restrictedUPIBankInfoTempList != null) {
                                for (BankInfo info : restrictedUPIBankInfoTempList) {
                                    restrictedUPIBankCoderesponseList.add(info.getBankCode());
                                }
                            }
                            restrictedUPIBankInfoTempList = pmiData.getBanks().getUpi().getOtherBanks();
                            if (restrictedUPIBankInfoTempList != null) {
                                for (BankInfo info : restrictedUPIBankInfoTempList) {
                                    restrictedUPIBankCoderesponseList.add(info.getBankCode());
                                }
                            }

                            // A code that is also a UPI collect bank is validated directly with
                            // the consumer VPA.
                            if (restrictedUPIBankCoderesponseList.contains(selected_bank_code)) {
                                selectedMode = MODE_VPA;
                                checkIfValidVPA(vpa);
                            } else {
                                // Otherwise the handler with the same bank code decides.
                                // Configurations mean MODE_GPAY and a TUI request. Otherwise the
                                // VPA must end with one of the handler's PSP strings before it is
                                // validated, and with no PSP list it is validated as is.
                                for (UpiHandler data : mUpiHandlers) {
                                    if (selected_bank_code.equalsIgnoreCase(data.getBankCode())) {
                                        vpa = checkoutData.getMerchantRequestPayload().getConsumer().getVpa();
                                        FieldConfiguration[] configurations = data.getConfigurations();
                                        if (configurations != null && configurations.length > 0x0) {
                                            selectedMode = MODE_GPAY;
                                            callUPICreateTxn(selected_bank_code);
                                        } else {
                                            if (data.getPsp() != null && data.getPsp().length == 0x1) {
                                                if (vpa != null && !vpa.isEmpty() && vpa.endsWith(data.getPsp()[0x0])) {
                                                    selectedMode = MODE_VPA;
                                                    checkIfValidVPA(vpa);
                                                } else {
                                                    ((PaymentActivity) getActivity()).transactionError("ERROR_BELBEVEL_011", "Kindly enter your valid VPA to proceed.");
                                                }
                                            } else if (data.getPsp() != null && data.getPsp().length > 0x1) {
                                                // An error is reported only when no PSP matches
                                                // the VPA.
                                                boolean pspMatched = false;
                                                // Stops at the first PSP the VPA ends with, so
                                                // validation runs at most once even when several
                                                // suffixes match.
                                                for (int i = 0x0; i < data.getPsp().length; i++) {
                                                    if (vpa != null && !vpa.isEmpty() && vpa.endsWith(data.getPsp()[i])) {
                                                        selectedMode = MODE_VPA;
                                                        checkIfValidVPA(vpa);
                                                        pspMatched = true;
                                                        break;
                                                    }
                                                }
                                                if (!pspMatched) {
                                                    ((PaymentActivity) getActivity()).transactionError("ERROR_BELBEVEL_011", "Kindly enter your valid VPA to proceed.");
                                                }
                                            } else {
                                                selectedMode = MODE_VPA;
                                                checkIfValidVPA(vpa);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // SDK banks matching the code hide the VPA views and give the host a fresh
                    // CardData. Only the entry matching the MODE_PHONEPE label sends TUI, and its
                    // break ends only the list being scanned.
                    if (pmiData.getBanks().getUPIIntentSDK() != null) {
                        List<String> restrictedSDKBankCodeResponseList = new ArrayList<String>();
                        List<BankInfo> restrictedSDKBankInfoTempList = pmiData.getBanks().getUPIIntentSDK().getTopBanks();
                        if (restrictedSDKBankInfoTempList != null) {
                            for (BankInfo info : restrictedSDKBankInfoTempList) {
                                restrictedSDKBankCodeResponseList.add(info.getBankCode());
                                if (info.getBankCode() != null && info.getBankCode().equalsIgnoreCase(selected_bank_code)) {
                                    btnVPA.setVisibility(View.GONE);
                                    rv_upi.setVisibility(View.GONE);
                                    lytNote.setVisibility(View.GONE);
                                    data = new CardData();
                                    dataPasser.cardDataFromFragment(data);
                                    if (info.getBankName() != null && info.getBankName().equalsIgnoreCase("PhonePe")) {
                                        selectedMode = MODE_PHONEPE;
                                        callUPICreateTxn(selected_bank_code);
                                        break;
                                    }
                                }
                            }
                        }
                        restrictedSDKBankInfoTempList = pmiData.getBanks().getUPIIntentSDK().getOtherBanks();
                        if (restrictedSDKBankInfoTempList != null) {
                            for (BankInfo info : restrictedSDKBankInfoTempList) {
                                restrictedSDKBankCodeResponseList.add(info.getBankCode());
                                if (info.getBankCode() != null && info.getBankCode().equalsIgnoreCase(selected_bank_code)) {
                                    btnVPA.setVisibility(View.GONE);
                                    rv_upi.setVisibility(View.GONE);
                                    lytNote.setVisibility(View.GONE);
                                    data = new CardData();
                                    dataPasser.cardDataFromFragment(data);
                                    if (info.getBankName() != null && info.getBankName().equalsIgnoreCase("PhonePe")) {
                                        selectedMode = MODE_PHONEPE;
                                        callUPICreateTxn(selected_bank_code);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without merchant initiation the user chooses. prepareListData sets the default
                // bank code, and the apps button shows only when apps are installed and UPIIntent
                // has banks.
                lyt_upi.setVisibility(View.VISIBLE);
                prepareListData();
                if (reslist != null && reslist.size() > 0) {
                    if (pmiData.getBanks().getUPIIntent().getTopBanksCount() > 0x0) {
                        btnApps.setVisibility(View.VISIBLE);
                    }
                    if (pmiData.getBanks().getUPIIntent().getOtherBanksCount() > 0x0) {
                        btnApps.setVisibility(View.VISIBLE);
                    }
                }

                // With no apps option the screen goes straight to VPA entry and hides the VPA
                // button, which has nothing left to switch from.
                if (btnApps.getVisibility() == View.GONE) {
                    btnVPA.performClick();
                    btnVPA.setVisibility(View.GONE);
                }
                // Both buttons stay when apps are offered and UPI collect banks exist.
                if (btnApps.getVisibility() == View.VISIBLE && (pmiData.getBanks().getUpi() != null) && ((pmiData.getBanks().getUpi().getTopBanksCount() > 0x0) || (pmiData.getBanks().getUpi().getOtherBanksCount() > 0x0))) {
                    btnVPA.setVisibility(View.VISIBLE);
                }
                // With apps offered but no collect banks, the apps grid is opened at once and the
                // VPA button hidden.
                if (btnApps.getVisibility() == View.VISIBLE && ((pmiData.getBanks().getUpi() == null) || ((pmiData.getBanks().getUpi().getTopBanksCount() == 0x0) && (pmiData.getBanks().getUpi().getOtherBanksCount() == 0x0)))) {
                    btnApps.performClick();
                    btnVPA.setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }

    /**
     * Fetches the icon at the URL given to execute, saves it, sets it on amazonDto and appends
     * amazonDto to appsList, all inside doInBackground. onPostExecute then refreshes the apps grid
     * on the main thread.
     */
    class DownloadsImage extends AsyncTask<String, Void, Void> {

        private String dirPath;

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // Runs after saveToInternalStorage has appended amazonDto, so the refresh shows the
            // new entry.
            upiIntentAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(String... sUrl) {
            URL url = null;
            try {
                url = new URL(sUrl[0x0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            Bitmap bmp = null;
            try {
                // decodeStream reads the whole response from the connection and returns null if
                // the bytes are not an image.
                bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            dirPath = saveToInternalStorage(bmp);
            return null;
        }

        /**
         * Writes the bitmap as amazon.png in the private imageDir directory, the same path
         * onCreateView checks, so later openings use the cached file and skip the download. PNG is
         * lossless, so the quality value 100 has no effect.
         */
        private String saveToInternalStorage(Bitmap bitmapImage) {
            ContextWrapper cw = new ContextWrapper(getActivity());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            File mypath = new File(directory, "amazon.png");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mypath);
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    fos.flush();
                    fos.close();
                    // The decoded file replaces the package manager icon only when it loads;
                    // appsList receives amazonDto either way once flush and close succeed.
                    Drawable dr = Drawable.createFromPath(mypath.getAbsolutePath());
                    if (dr != null) {
                        amazonDto.setDrawable(dr);
                    }
                    appsList.add(amazonDto);
                    MediaScannerConnection.scanFile(getActivity(), new String[]{mypath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Returns the folder path, which doInBackground stores in dirPath.
            return directory.getAbsolutePath();
        }
    }

    //AsyncTask for VPA validation
    public class GetJsonTask extends AsyncTask<Void, Void, JSONObject> {
        private JSONObject jsonObjSend;
        private String URL;

        /**
         * Holds the endpoint and JSON body. execute() runs the POST in doInBackground off the main
         * thread and the outcome in onPostExecute on it.
         */
        public GetJsonTask(String URL, JSONObject obj) {
            this.URL = URL;
            this.jsonObjSend = obj;
        }

        /**
         * POSTs the JSON body and parses the reply as one JSONObject. Lines are trimmed and joined
         * with no separator, which JSON allows between tokens. An error status makes
         * getInputStream throw IOException, and that failure, a bad URL or unparsable JSON all
         * return null, which onPostExecute treats as a failed check.
         */
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                URL url = new URL(URL);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json; utf-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setDoOutput(true);
                String jsonInputString = jsonObjSend.toString();
                OutputStream os = urlConnection.getOutputStream();
                // The body is encoded as UTF-8, matching the charset stated in the Content-Type
                // header.
                byte[] input = jsonInputString.getBytes("utf-8");
                os.write(input, 0x0, input.length);

                BufferedReader br = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                StringBuilder response = new StringBuilder();
                String responseLine = null;
                while ((responseLine = br.readLine()) != null) {
                    response.append(responseLine.trim());
                }
                System.out.println(response.toString());
                return new JSONObject(response.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            try {
                // Validation passes only when "status" holds the string "true" in any case; a null
                // reply or any other value goes to the failure branch.
                if (json != null && json.has("status") && json.getString("status") != null && json.getString("status").equalsIgnoreCase("true")) {
                    // Without merchant initiation the VPA is rebuilt from the input plus whichever
                    // PSP view is visible, the same way onClick built it, and stored on the
                    // checkout. For merchant initiation the consumer VPA already in the checkout
                    // stays.
                    if (!checkoutData.getMerchantRequestPayload().getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")) {
                        //Initiates Payment Request
                        /*To check if PSP is appending to the vpaID or not*/
                        StringBuffer vpaID = new StringBuffer();
                        vpaID.append(edtVPA.getText().toString().trim());
                        if (llPSP.getVisibility() == View.VISIBLE) {
                            if (txtPSP.getVisibility() == View.VISIBLE) {
                                vpaID.append(txtPSP.getText().toString().trim());
                            } else if (spnPSP.getVisibility() == View.VISIBLE) {
                                vpaID.append(spnPSP.getSelectedItem().toString().trim());
                            }
                        }
                        checkoutData.setConsumerVPA(vpaID.toString());
                    }
                    // Hides the keyboard before the collect request starts.
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(edtVPA.getWindowToken(), 0x0);
                    // The collect request is sent only after a successful check, using the bank
                    // code chosen before validation.
                    callVPAFromUser(selected_bank_code);
                } else {
                    // Merchant-initiated failures end the transaction with ERROR_BELBEVEL_011.
                    // Otherwise the user only sees a toast and can retry.
                    if (checkoutData.getMerchantRequestPayload().getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")) {
                        // The server's message is shown when there is one, otherwise a fixed text,
                        // the same way in both branches below.
                        if (json != null && json.has("message") && json.getString("message") != null && !json.getString("message").isEmpty()) {
                            ((PaymentActivity) getActivity()).transactionError("ERROR_BELBEVEL_011", json.getString("message"));
                        } else {
                            ((PaymentActivity) getActivity()).transactionError("ERROR_BELBEVEL_011", "CHECKOUT OBJECT VALIDATION FAILED");
                        }
                    } else {
                        if (json != null && json.has("message") && json.getString("message") != null && !json.getString("message").isEmpty()) {
                            Toast.makeText(getActivity(), json.getString("message"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Kindly enter your registered VPA to proceed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Received response event for T call.
    @Subscribe
    public void onEvent(TResponseEvent event) {
        // Handles the reply to networkCallWithBankCode's T request. An empty error code with a
        // payment method opens the ACS page through prepareWebviewData, and any other error code
        // ends the transaction with that code and description. A null response is only logged.
        Constant.showOutputLog("UPI", "got T response");
        hideProgressBar();
        if (event.getResponse() != null) {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("T", "click", "button:UPISubmit", totalTime, "PASS", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());

            Constant.showOutputLog("UPI", event.getResponse().toString());
            try {
                if (event.getResponse().getPaymentMethod().getError().getCode().isEmpty()) {
                    PaymentMethodResponse paymentMethodRes = event.getResponse().getPaymentMethod();
                    if (paymentMethodRes != null) {
                        prepareWebviewData(paymentMethodRes);
                    } else {
                        Constant.showOutputLog("UPI", "got NULL PaymentMethod value in T response");
                    }
                } else {
                    ((PaymentActivity) getActivity()).transactionError(event.getResponse().getPaymentMethod().getError().getCode(), event.getResponse().getPaymentMethod().getError().getDesc());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("T", "click", "button:UPISubmit", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
            Constant.showOutputLog("UPI", "Null T response");
        }
    }

    //Received response event for TUI call.
    @Subscribe
    public void onEvent(TwuResponseEvent event) {
        Constant.showOutputLog("UPI", "got TWU response");
        // MODE_VPA keeps its loader up because polling starts next; the app and SDK modes hide it
        // before handing over to another app.
        if (selectedMode == MODE_APPS || selectedMode == MODE_GPAY || selectedMode == MODE_PHONEPE) {
            hideProgressBar();
        }
        if (event.getResponse() != null) {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging(rememberVault ? "TWUR" : "TWU", "click", "button:UPISubmit", totalTime, "PASS", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());

            Constant.showOutputLog("UPI", event.getResponse().toString());
            try {
                // Status "0398" continues into the step for selectedMode; any other code ends the
                // attempt as the else branch below shows.
                if (event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0398")) {
                    if (selectedMode == MODE_APPS) {
                        // merchantAdditionalDetails is read as "{key:value}{key:value}". For
                        // example "{vpa_name:shop@bank}{currency:INR}{prefix:AB}" gives vpa
                        // "shop@bank", currency "INR" and prefix "AB". Keys are found with
                        // contains, in the order vpa_name, currency, prefix, suffix, and each
                        // value is the text between the first and second colon.
                        String additionalmerchantdetails = null;
                        String currency = null;
                        String prefix = null;
                        String suffix = null;

                        // Cleared so a VPA from an earlier path or an earlier reply can't end up
                        // in the payment URI.
                        vpa = null;

                        additionalmerchantdetails = event.getResponse().getMerchantAdditionalDetails();
                        if (additionalmerchantdetails != null && !additionalmerchantdetails.isEmpty()) {
                            String[] details = additionalmerchantdetails.split("\\}\\{");
                            if (details != null && details.length > 0x0) {
                                for (int k = 0x0; k < details.length; k++) {
                                    details[k] = details[k].replace("{", "").replace("}", "");
                                    if (details[k].contains("vpa_name")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x1) {
                                            vpa = row[0x1];
                                        }
                                    } else if (details[k].contains("currency")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x1) {
                                            currency = row[0x1];
                                        }
                                    } else if (details[k].contains("prefix")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x1) {
                                            prefix = row[0x1];
                                        }
                                    } else if (details[k].contains("suffix")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x1) {
                                            suffix = row[0x1];
                                        }
                                    }
                                }
                            }
                        }

                        if (event.getResponse().getPaymentMethod().getPaymentTransaction() != null && event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier() != null && !event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier().isEmpty()) {
                            txnID = event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier();
                        }

                        // The intent is built only when payee VPA, currency and txnID are all
                        // present; otherwise nothing further happens and the loader is already
                        // gone.
                        if (vpa != null && !vpa.isEmpty() && currency != null && !currency.isEmpty() && txnID != null && !txnID.isEmpty()) {

                            String pn = null;
                            String mc = null;

                            // Payee name and category come from the merchant's own parameters only
                            // for a requested UPIIntent with a non-empty merchant name; in every
                            // other case they come from the config response.
                            if (reqPaymentMode != null && reqPaymentMode.equalsIgnoreCase("UPIIntent")) {
                                if (checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getMerchantName() != null && !checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getMerchantName().isEmpty()) {
                                    pn = checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getMerchantName();
                                    mc = checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getMerchantCategoryCode();
                                } else {
                                    pn = pmiData.getMerchantName();
                                    mc = pmiData.getMerchantCategoryCode();
                                }
                            } else {
                                pn = pmiData.getMerchantName();
                                mc = pmiData.getMerchantCategoryCode();
                            }

                            String sUrl = "upi://pay?pn=" +
                                    pn +
                                    "&pa=" +
                                    vpa +
                                    "&mc=" +
                                    mc +
                                    "&tr=" +
                                    (!txnID.startsWith("TPS") && prefix != null && !prefix.isEmpty() ? prefix : "") + txnID +
                                    "&am=" +
                                    checkoutData.getMerchantRequestPayload().getTransaction().getAmount() +
                                    "&cu=" +
                                    currency;

                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));

                            if (reqPaymentMode != null && reqPaymentMode.equalsIgnoreCase("UPIIntent")) {
                                // A requested UPIIntent targets the merchant's chosen package.
                                // Otherwise it targets the app clicked in the grid at upiPos, or
                                // lets the user choose when no app was clicked.
                                i.setPackage(checkoutData.getMerchantRequestPayload().getMerchantAdditionalParams().getUpiDto().getPackageName());
                            } else if (upiPos > -0x1) {
                                i.setPackage(appsList.get(upiPos).getPackageName());
                            }
                            // Started from the fragment, not the activity, so the result comes
                            // back to this fragment's onActivityResult under CALL_UPI.
                            startActivityForResult(i, CALL_UPI);
                        }
                    } else if (selectedMode == MODE_VPA) {
                        /*VPA call success response*/
                        if (event.getResponse().getPaymentMethod().getPaymentTransaction() != null && event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier() != null && !event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier().isEmpty()) {
                            txnID = event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier();
                        }
                        // The first collect poll waits millisInFuture, 30000 ms unless a path
                        // changed it; onFinish sets 10000 so later polls follow every 10 s. With
                        // the VPA limit of 27 re-polls that is about 30 + 27 × 10 = 300 s before
                        // the abort.
                        timer = new CountDownTimer(millisInFuture, countDownInterval) {
                            @Override
                            public void onTick(long l) {

                            }
                            @Override
                            public void onFinish() {
                                millisInFuture = 10000;
                                makeSVCall();
                            }
                        }.start();
                    } else if (selectedMode == MODE_GPAY) {
                        String additionalmerchantdetails = null;
                        String currency = null;
                        String prefix = null;
                        String suffix = null;

                        vpa = null;

                        // Same "{key:value}" parsing as the MODE_APPS branch, applied to the same
                        // reply field.
                        additionalmerchantdetails = event.getResponse().getMerchantAdditionalDetails();
                        if (additionalmerchantdetails != null && !additionalmerchantdetails.isEmpty()) {
                            String[] details = additionalmerchantdetails.split("\\}\\{");
                            if (details != null && details.length > 0x0) {
                                for (int k = 0x0; k < details.length; k++) {
                                    details[k] = details[k].replace("{", "").replace("}", "");
                                    if (details[k].contains("vpa_name")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x0) {
                                            vpa = row[0x1];
                                        }
                                    } else if (details[k].contains("currency")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x0) {
                                            currency = row[0x1];
                                        }
                                    } else if (details[k].contains("prefix")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x1) {
                                            prefix = row[0x1];
                                        }
                                    } else if (details[k].contains("suffix")) {
                                        String row[] = details[k].split(":");
                                        if (row != null && row.length > 0x1) {
                                            suffix = row[0x1];
                                        }
                                    }
                                }
                            }
                        }

                        if (event.getResponse().getPaymentMethod().getPaymentTransaction() != null && event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier() != null && !event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier().isEmpty()) {
                            txnID = event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier();
                        }

                        if (vpa != null && !vpa.isEmpty() && currency != null && !currency.isEmpty() && txnID != null && !txnID.isEmpty()) {

                            // Builds the two requests for PaymentsClient: an isReadyToPay request
                            // accepting type UPI, and a payment data request with a FINAL total of
                            // the checkout amount, the parsed currency, payee VPA, merchant name
                            // and category, and DIRECT tokenization. A JSONException leaves
                            // whatever was put before it.
                            JSONObject paymentDataRequestJson = new JSONObject();
                            JSONObject isReadyToPayJson = new JSONObject();
                            try {
                                paymentDataRequestJson.put("apiVersion", 0x2);
                                paymentDataRequestJson.put("apiVersionMinor", 0x0);

                                JSONObject transactionInfoJson = new JSONObject();
                                transactionInfoJson.put("currencyCode", currency);
                                transactionInfoJson.put("totalPriceStatus", "FINAL");
                                transactionInfoJson.put("totalPrice", checkoutData.getMerchantRequestPayload().getTransaction().getAmount());
                                paymentDataRequestJson.put("transactionInfo", transactionInfoJson);

                                JSONObject cardPaymentMethod = new JSONObject();
                                cardPaymentMethod.put("type", "UPI");

                                JSONObject m_parameters = new JSONObject();
                                m_parameters.put("payeeVpa", vpa);
                                m_parameters.put("payeeName", pmiData.getMerchantName());
                                // The reference sent to the payment app is txnID with "TPS" added,
                                // for example "123" becomes "TPS123".
                                m_parameters.put("transactionReferenceId", "TPS" + txnID);
                                m_parameters.put("mcc", pmiData.getMerchantCategoryCode());
                                m_parameters.put("transactionId", txnID);
                                cardPaymentMethod.put("parameters", m_parameters);

                                JSONObject tokenizationSpecification = new JSONObject();
                                tokenizationSpecification.put("type", "DIRECT");
                                cardPaymentMethod.put("tokenizationSpecification", tokenizationSpecification);

                                JSONArray allowedPaymentMethods = new JSONArray();
                                allowedPaymentMethods.put(cardPaymentMethod);
                                paymentDataRequestJson.put("allowedPaymentMethods", allowedPaymentMethods);


                                isReadyToPayJson.put("apiVersion", 0x2);
                                isReadyToPayJson.put("apiVersionMinor", 0x0);
                                JSONObject upiPaymentMethod = new JSONObject();
                                upiPaymentMethod.put("type", "UPI");
                                allowedPaymentMethods = new JSONArray();
                                allowedPaymentMethods.put(upiPaymentMethod);
                                isReadyToPayJson.put("allowedPaymentMethods", allowedPaymentMethods);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            final PaymentsClient paymentsClient = Wallet.getPaymentsClient();
                            final JSONObject finalPaymentDataRequestJson = paymentDataRequestJson;

                            try {
                                // isReadyToPay completes asynchronously. Only a true result starts
                                // loadPaymentData with this fragment, so its result arrives in
                                // onActivityResult under GOOGLE_PAY_REQUEST_CODE. A false result
                                // or a failed task leaves the screen as it is with no loader.
                                paymentsClient.isReadyToPay(getActivity(), isReadyToPayJson.toString()).addOnCompleteListener(new OnCompleteListener<Boolean>() {
                                          @Override
                                          public void onComplete(@NonNull Task<Boolean> task) {
                                              try {
                                                  // getResult(RuntimeException.class) throws the
                                                  // task's failure as that type, and the catch below
                                                  // swallows it.
                                                  if (task.getResult(RuntimeException.class) == true) {
                                                      hideProgressBar();
                                                      paymentsClient.loadPaymentData(UPIFragmentTest.this, finalPaymentDataRequestJson.toString(), GOOGLE_PAY_REQUEST_CODE);
                                                  }
                                              } catch (RuntimeException exception) {
                                              } catch (NoSuchAlgorithmException e) {
                                                  e.printStackTrace();
                                              }
                                          }
                                      }
                                );
                            } catch (Exception exception) {
                            }
                        }
                    } else if (selectedMode == MODE_PHONEPE) {
                        // Reads the ACS URL, HTTP method and the first two bankAcsParams entries,
                        // cast to String as the JSON callback URL and the merchant callback URL,
                        // and puts the callback URL and POST mode into a header map.
                        vpa = null;
                        if (event.getResponse().getPaymentMethod().getPaymentTransaction() != null && event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier() != null && !event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier().isEmpty()) {
                            txnID = event.getResponse().getPaymentMethod().getPaymentTransaction().getIdentifier();
                        }
                        if (txnID != null && !txnID.isEmpty()) {
                            PaymentMethodResponse paymentMethodRes = event.getResponse().getPaymentMethod();
                            if (paymentMethodRes != null && paymentMethodRes.getACS() != null) {
                                String bankAcsUrl = paymentMethodRes.getACS().getBankAcsUrl();
                                String jsoncallbackUrl = (String) paymentMethodRes.getACS().getBankAcsParams().get(0x0);
                                String acsHttpMethod = paymentMethodRes.getACS().getBankAcsHttpMethod();
                                String merchantCallbackUrl = (String) paymentMethodRes.getACS().getBankAcsParams().get(0x1);
                                if (bankAcsUrl != null && !bankAcsUrl.isEmpty() && jsoncallbackUrl != null && !jsoncallbackUrl.isEmpty() && acsHttpMethod != null && !acsHttpMethod.isEmpty() && merchantCallbackUrl != null && !merchantCallbackUrl.isEmpty()) {
                                    HashMap<String, String> dataMap = new HashMap<>();
                                    dataMap.put("X-CALLBACK-URL", merchantCallbackUrl);
                                    dataMap.put("X-CALL-MODE", "POST");
                                }
                            }
                        }
                    }

                } else {
                    // Any status other than "0398" ends the attempt. With merchant initiation it
                    // goes to transactionError with the gateway's code and message; otherwise the
                    // response is returned to the caller as RESULT_OK inside a new Checkout and
                    // the activity finishes.
                    hideProgressBar();
                    if (checkoutData.getMerchantRequestPayload().getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")) {
                        ((PaymentActivity) getActivity()).transactionError(event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusCode(), event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                    } else {
                        Intent intent = new Intent();
                        Checkout chkout = new Checkout();
                        chkout.setMerchantResponsePayload(event.getResponse());
                        intent.putExtra("checkoutData", chkout);
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        if (alertDialog.isShowing()) {
                            try {
                                alertDialog.dismiss();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }}
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else {
            hideProgressBar();
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging(rememberVault ? "TWUR" : "TWU", "click", "button:UPISubmit", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
            Constant.showOutputLog("UPI", "Null TWD response");
        }
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        // Failure of a request reported as ErrorEvent; it is logged under label "T" and shown as
        // ERROR_BELBEVEL_100 with the error's description.
        long totalTime = new Date().getTime() - startTime.getTime();
        EventLogger.callEventLogging("T", "click", "button:UPISubmit", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
        hideProgressBar();
        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_100", event.getError().getDesc());
    }

    @Subscribe
    public void onEvent(TwuErrorEvent event) {
        // Uses the host's loader, not mLoading, and ends the transaction with the error's own code
        // and description.
        long totalTime = new Date().getTime() - startTime.getTime();
        EventLogger.callEventLogging("TWU", "click", "button:UPISubmit", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
        ((PaymentActivity) getActivity()).hideProgressLoader();
        ((PaymentActivity) getActivity()).transactionError(event.getError().getCode(), event.getError().getDesc());
    }

    @Subscribe
    public void onEvent(TwuSuccessEvent event) {
        // A TWU success starts status polling right away; the first SV call goes out now and any
        // follow-up waits 10 s.
        Constant.showOutputLog("UPI", "got SV response");
        if (event.getResponse() != null) {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("TWU", "click", "button:UPISubmit", totalTime, "PASS", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());

            Constant.showOutputLog("UPI", event.getResponse().toString());
            try {
                /*
                 * Call service verify API to fetch Transaction Status
                 */
                millisInFuture = 10000;
                makeSVCall();
            } catch (Exception e) {
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("TWU", "click", "button:UPISubmit", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
            Constant.showOutputLog("UPI", "Null SV response");
        }
    }

    @Subscribe
    public void onEvent(TwuFailureEvent event) {
        // Logs the failure under TWUR or TWU to match rememberVault, then shows the description as
        // ERROR_BELBEVEL_100.
        long totalTime = new Date().getTime() - startTime.getTime();
        EventLogger.callEventLogging(rememberVault ? "TWUR" : "TWU", "click", "button:UPISubmit", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
        hideProgressBar();
        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_100", event.getError().getDesc());
    }

    //Received response event for SV call.
    @Subscribe
    public void onEvent(SvResponseEvent event) {
        // Handles each SV reply. Status "0396" schedules another poll for the current mode until
        // its limit, "0300" returns the response to the caller as RESULT_OK, and any other code
        // goes to transactionError. For MODE_APPS with the default limit of 30, polls follow every
        // 10 s for about 300 s, and after that the activity finishes with result -4.
        Constant.showOutputLog("UPI", "got SV response");
        if (event.getResponse() != null) {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("SV", "svResponse", "UPI:SV", totalTime, "PASS", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
            Constant.showOutputLog("UPI", event.getResponse().toString());
            try {
                if (event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0396")) {
                    // A Google Pay payment is paid in an app too, so it is polled like an app-intent one.
                    if (selectedMode == MODE_APPS || selectedMode == MODE_GPAY) {
                        // Checked before the increment, so with limit 30 re-polls are scheduled
                        // while the count goes from 1 to 30 and the 31st reply ends the wait.
                        if (omvCallCount <= UPI_INTENT_COUNT_VALUE) {
                            omvCallCount += 0x1;
                            timer = new CountDownTimer(millisInFuture, countDownInterval) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    makeSVCall();
                                }
                            }.start();
                        } else {
                            hideProgressBar();
                            if (alertDialog.isShowing()) {
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }}
                            Intent result = new Intent();
                            getActivity().setResult(-4, result);
                            getActivity().finish();
                        }
                    } else if (selectedMode == MODE_VPA) {
                        // Running out in collect mode aborts the transaction on the gateway,
                        // unlike the app modes, which only finish with result -4.
                        if (omvCallCount <= ENTER_VPA_COUNT_VALUE) {
                            omvCallCount += 0x1;
                            timer = new CountDownTimer(millisInFuture, countDownInterval) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    makeSVCall();
                                }
                            }.start();
                        } else {
                            hideProgressBar();
                            if (alertDialog.isShowing()) {
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }}
                            makeSVAbortCall();
                        }
                    } else if (selectedMode == MODE_PHONEPE) {
                        if (omvCallCount <= PHONEPE_INTENT_COUNT_VALUE) {
                            omvCallCount += 0x1;
                            timer = new CountDownTimer(millisInFuture, countDownInterval) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    makeSVCall();
                                }
                            }.start();
                        } else {
                            hideProgressBar();
                            if (alertDialog.isShowing()) {
                                try {
                                    alertDialog.dismiss();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }}
                            Intent result = new Intent();
                            getActivity().setResult(-4, result);
                            getActivity().finish();
                        }
                    }
                } else {
                    hideProgressBar();
                    // "0300" is the only status that finishes with RESULT_OK here; every other
                    // status stops polling and reports the gateway's code and message.
                    if (event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusCode() != null && event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusCode().equalsIgnoreCase("0300")) {
                        Intent intent = new Intent();
                        Checkout chkout = new Checkout();
                        chkout.setMerchantResponsePayload(event.getResponse());
                        intent.putExtra("checkoutData", chkout);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        ((PaymentActivity) getActivity()).transactionError(event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusCode(), event.getResponse().getPaymentMethod().getPaymentTransaction().getStatusMessage());
                    }
                }
            } catch (Exception e) {
                // An exception while reading the reply also dismisses alertDialog before the error
                // dialog is shown.
                if (alertDialog.isShowing()) {
                    try {
                        alertDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }}
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("SV", "svResponse", "UPI:SV", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
            Constant.showOutputLog("UPI", "Null SV response");
        }
    }

    @Subscribe
    public void onEvent(SvErrorEvent event) {
        // An SV error stops polling, since no new timer is created, and closes both loaders before
        // showing the error.
        long totalTime = new Date().getTime() - startTime.getTime();
        EventLogger.callEventLogging("SV", "svResponse", "UPI:SV", totalTime, "FAIL", checkoutData, "UPI", bankName, "", "", mServiceManager, getActivity());
        hideProgressBar();
        if (alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }}
        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_100", event.getError().getDesc());
    }

    @Subscribe
    public void onEvent(SvAbortResponseEvent event) {
        // Hides the host's loader shown by makeSVAbortCall. An empty error code returns the abort
        // response to the caller as RESULT_OK; otherwise the error's code and description go to
        // transactionError.
        Constant.showOutputLog("UPIFragment", "got SVAbort response");
        ((PaymentActivity) getActivity()).hideProgressLoader();

        if (event.getResponse() != null) {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("SV_ABORT", "svAbortResponse", "UPI:SVAbort", totalTime, "PASS", checkoutData, "UPI", "", "", "", mServiceManager, getActivity());

            Constant.showOutputLog("UPIFragment", event.getResponse().toString());
            try {
                if (event.getResponse().getPaymentMethod().getError().getCode().isEmpty()) {
                    Intent intent = new Intent();
                    Checkout chkout = new Checkout();
                    chkout.setMerchantResponsePayload(event.getResponse());
                    intent.putExtra("checkoutData", chkout);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    ((PaymentActivity) getActivity()).finish();
                } else {
                    ((PaymentActivity) getActivity()).transactionError(event.getResponse().getPaymentMethod().getError().getCode(), event.getResponse().getPaymentMethod().getError().getDesc());
                }
            } catch (Exception e) {
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else {
            long totalTime = new Date().getTime() - startTime.getTime();
            EventLogger.callEventLogging("SV", "svAbortResponse", "UPI:SVAbort", totalTime, "FAIL", checkoutData, "UPI", "", "", "", mServiceManager, getActivity());
            Constant.showOutputLog("UPIFragment", "Null SVAbort response");
        }
    }

    @Subscribe
    public void onEvent(SvAbortErrorEvent event) {
        // Abort failures hide the host's loader and are shown as ERROR_BELBEVEL_100.
        long totalTime = new Date().getTime() - startTime.getTime();
        EventLogger.callEventLogging("SV_ABORT", "svAbortResponse", "UPI:SVAbort", totalTime, "FAIL", checkoutData, "UPI", "", "", "", mServiceManager, getActivity());

        ((PaymentActivity) getActivity()).hideProgressLoader();
        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_100", event.getError().getDesc());
    }

    /**
     * Set only in the merchant-initiated branch of onCreateView; the TWU handler reads it to
     * choose payee name and category and the package that receives the intent.
     */
    private String reqPaymentMode;

    private void handleUPIHandlerClick(int pos) {
        selected_app_pos = pos;
        lytNote.setVisibility(View.VISIBLE);
        String[] psp = mUpiHandlers.get(pos).getPsp();
        selected_bank_code = mUpiHandlers.get(pos).getBankCode();
        bankName = mUpiHandlers.get(pos).getText();
        FieldConfiguration[] configurations = mUpiHandlers.get(pos).getConfigurations();
        previousSelectedPosition = pos;
        if (mUpiHandlers.get(pos) != null && mUpiHandlers.get(pos).getId().equalsIgnoreCase("others")) {
            llPSP.setVisibility(View.VISIBLE);
            lytConfigs.setVisibility(View.GONE);
            lytNote.setVisibility(View.VISIBLE);
            txtPSP.setVisibility(View.GONE);
            spnPSP.setVisibility(View.GONE);
        } else if ((psp != null && psp.length > 0x0) && (configurations != null && configurations.length == 0x0)) {
            lytConfigs.setVisibility(View.GONE);
            lytNote.setVisibility(View.VISIBLE);
            llPSP.setVisibility(View.VISIBLE);
            if (psp.length == 0x1) {
                txtPSP.setText("@" + mUpiHandlers.get(pos).getPsp()[0x0]);
                txtPSP.setVisibility(View.VISIBLE);
                spnPSP.setVisibility(View.GONE);
            } else {
                List<String> pspList = new ArrayList<String>();
                pspList.add("Select Bank");
                for (int i = 0x0; i < psp.length; i++) {
                    pspList.add("@" + psp[i]);
                }
                txtPSP.setVisibility(View.GONE);
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, pspList);
                spnPSP.setAdapter(stringArrayAdapter);
                spnPSP.setVisibility(View.VISIBLE);
            }
        } else if (configurations != null && configurations.length > 0x0) {
            llPSP.setVisibility(View.GONE);
            txtPSP.setVisibility(View.GONE);
        }
    }

    /**
     * Safe to call with no loader. Setting mLoading to null lets the null checks in makeSVCall and
     * callVPAFromUser open a new loader next time.
     */
    private void hideProgressBar() {
        if (mLoading == null) {
            return;
        }
        mLoading.dismiss();
        mLoading = null;
    }

    private static final String SUFFIX = "suffix";
    private static final String PREFIX = "prefix";
    private static final String CURRENCY = "currency";
    private static final String VPA_NAME = "vpa_name";

    private static final String CONFIG_TYPE_TEXT = "text";
    private static final String CONFIG_TYPE_NUMBER = "number";
    private static final String CONFIG_TYPE_SELECT = "select";

}
