/*
 * Runs the NEFT/RTGS payment screen: it reads a checkout and a PMI configuration from its
 * arguments, works out a bank code, and sends a transaction ("T") request through a
 * PaymentServiceManager. The reply arrives later as a TResponseEvent on the EventBus, which
 * reaches this fragment only between onAttach and onDetach. A reply with an empty error code
 * becomes a WebViewActivity launch with form-encoded bank parameters. Failures become alerts on
 * the host, which must implement IntfOnFragmentDataPass and is cast to PaymentActivity whenever an
 * alert is shown. selected_bank_code is filled by prepareListData when the view is created and
 * read by onClick when Pay is pressed.
 */
package com.belbevel.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belbevel.android.payment.service.PaymentApiService;
import com.belbevel.android.payment.service.PaymentServiceManager;
import com.belbevel.android.payment.event.NetworkStatusEvent;
import com.belbevel.android.payment.event.ErrorEvent;
import com.belbevel.android.payment.event.TResponseEvent;
import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.CardData;
import com.belbevel.android.payment.model.request.RequestPayload;
import com.belbevel.android.payment.model.response.PaymentMethodResponse;
import com.belbevel.android.payment.model.response.config.NeftRtgsBanks;
import com.belbevel.android.payment.model.response.config.PmiResponse;
import com.belbevel.android.payment.model.response.config.BankInfo;
import com.belbevel.android.payment.network.NetworkStateReceiver;
import com.belbevel.android.payment.util.Constant;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NEFTFragment extends Fragment implements View.OnClickListener {

    /**
     * Also used as the log tag for this fragment's output.
     */
    public static final String FRAGMENT_TAG = "NEFT";
    /**
     * Bank name that prepareListData compares, ignoring case, against each BankInfo to choose the
     * code sent on Pay.
     */
    private static final String NEFT_RTGS = "NEFT RTGS EFMS";
    private Button btnPay;
    private LinearLayout lytNote;
    private CheckBox chkAccept;
    private TextView txtAccept;
    private CardData data;
    private IntfOnFragmentDataPass dataPasser;
    private PaymentApiService mService;
    private PaymentServiceManager mServiceManager;
    private Checkout checkoutData;
    /**
     * Only prepareListData assigns this, and only on a match, so it is never cleared and keeps any
     * code found during an earlier view creation.
     */
    private String selected_bank_code = "";
    private PmiResponse pmiData;
    /**
     * Holds the payload most recently passed to callTRequest.
     */
    private RequestPayload request_payload;

    /**
     * The arguments go into a Bundle so they are saved along with the fragment; onCreateView reads
     * them back under the same two keys.
     */
    public static NEFTFragment instance(Checkout checkoutData, PmiResponse pmiResponseData) {

        NEFTFragment neftFragment = new NEFTFragment();
        Bundle args = new Bundle();
        args.putSerializable("checkoutData", checkoutData);
        args.putSerializable("pmiResponseData", pmiResponseData);
        neftFragment.setArguments(args);
        return neftFragment;

    }

    /**
     * Sending is asynchronous: this method returns once the request is handed over, and the
     * outcome arrives through onEvent(TResponseEvent).
     */
    private void networkCallWithBankCode(String bankcode) {
        if (bankcode == null || bankcode.isEmpty()) {
            Constant.showOutputLog(FRAGMENT_TAG, " BankCode is EMPTY or NULL");

        } else {

            Constant.showOutputLog(FRAGMENT_TAG, " ==>>  BankCode is : " + selected_bank_code);
            try {
                // When offline, nothing is sent and a NetworkStatusEvent(false) is posted for
                // subscribers to react to.
                if (NetworkStateReceiver.isOnline(getActivity())) {

                    try {

                        // The three setters run before the payload is fetched, so the payload is
                        // read only after the checkout has been updated. A null checkout sends
                        // nothing and shows no message.
                        if (checkoutData != null) {

                            checkoutData.setTransactionRequestType("T");
                            checkoutData.setPaymentMethodType("N");
                            checkoutData.setPaymentMethodToken(bankcode);
                            request_payload = checkoutData.getMerchantRequestPayload();
                            mServiceManager.callTRequest(request_payload, getActivity());
                        }

                    } catch (Exception e) {

                        // Failures while building or sending the request become an
                        // ERROR_BELBEVEL_003 alert. The outer catch covers the online check and
                        // the event post in the same way.
                        e.printStackTrace();
                        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
                    }

                } else {

                    EventBus.getDefault().post(new NetworkStatusEvent(false));
                }

            } catch (Exception e) {

                e.printStackTrace();
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        }
    }

    /**
     * Picks the bank code whose name matches NEFT_RTGS, ignoring case. Top banks are searched
     * first, then other banks. When several entries match, the last one wins. With no match,
     * selected_bank_code stays empty and pressing Pay only logs.
     */
    private void prepareListData() {
        if (pmiData != null) {

            if (pmiData.getBanks() != null) {
                if (pmiData.getBanks().getNEFTRTGS() != null) {
                    // If either level above is null, or both counts are zero, no search is made
                    // and selected_bank_code keeps its current value.
                    if (pmiData.getBanks().getNEFTRTGS().getTopBanksCount() > 0 || pmiData.getBanks().getNEFTRTGS().getOtherBanksCount() > 0) {
                        NeftRtgsBanks neftRtgsBanks = pmiData.getBanks().getNEFTRTGS();
                        Log.d("In Neft", neftRtgsBanks.toString());
                        if (neftRtgsBanks.getTopBanksCount() > 0) {
                            for (int i = 0; i < neftRtgsBanks.getTopBanks().size(); i++) {
                                BankInfo bankInfo = neftRtgsBanks.getTopBanks().get(i);
                                if (bankInfo != null && bankInfo.getBankName()!=null)
                                    if (bankInfo.getBankName().equalsIgnoreCase(NEFT_RTGS))
                                        selected_bank_code = bankInfo.getBankCode();

                            }
                        }
                        if (neftRtgsBanks.getOtherBanksCount() > 0) {
                            for (int i = 0; i < neftRtgsBanks.getOtherBanks().size(); i++) {
                                BankInfo bankInfo = neftRtgsBanks.getOtherBanks().get(i);
                                if (bankInfo != null && bankInfo.getBankName()!=null)
                                    if (bankInfo.getBankName().equalsIgnoreCase(NEFT_RTGS))
                                        selected_bank_code = bankInfo.getBankCode();
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Turns the T response into a WebViewActivity launch, but only when the authentication subtype
     * is "NET" and the bank ACS URL is non-empty. Any exception here, including a missing ACS or
     * authentication object, becomes an ERROR_BELBEVEL_003 alert rather than a crash.
     */
    private void prepareWebviewData(PaymentMethodResponse paymentMethodObject) {

        try {

            Map<String, String> webview_Map = new HashMap<String, String>();
            StringBuilder sb = new StringBuilder();
            List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
            String paymode = paymentMethodObject.getAuthentication().getSubType();
            if (paymode != null && paymode.equalsIgnoreCase("NET")) {

                String weburl = paymentMethodObject.getACS().getBankAcsUrl();
                if (weburl != null && !weburl.equalsIgnoreCase("")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_url", weburl);

                    // All parameter maps are merged into one, so a key that appears in several
                    // maps keeps the value from the last map that holds it.
                    maps = paymentMethodObject.getACS().getBankAcsParams();

                    if (maps.size() > 0) {

                        for (Map<String, String> p : maps) {
                            for (Map.Entry<String, String> entry : p.entrySet()) {
                                webview_Map.put(entry.getKey().toString(), entry.getValue().toString());
                            }

                        }

                        // Builds the POST body as key=value& pairs with only the values
                        // URL-encoded as UTF-8. For example, {amt: "1 0"} gives "amt=1+0&". The
                        // pairs follow HashMap iteration order, not the order in which they were
                        // received.
                        Iterator it = webview_Map.keySet().iterator();
                        while (it.hasNext()) {
                            Object key = it.next();
                            sb.append(key.toString() + "=" + URLEncoder.encode(webview_Map.get(key.toString()), "UTF-8") + "&");
                        }

                        intent.putExtra("req_load_type", "posturl");
                        String webview_data = sb.toString();
                        // Cuts off the trailing '&', so "a=1&b=2&" becomes "a=1&b=2".
                        intent.putExtra("req_load_type_param", webview_data.substring(0, webview_data.length() - 1));
                    } else {
                        // With no ACS parameters, the checkout goes along instead and the POST
                        // body is empty.
                        intent.putExtra("req_load_type", "posturl");
                        intent.putExtra("checkoutData", checkoutData);
                        intent.putExtra("req_load_type_param", "");
                    }
                    // Started from the activity rather than the fragment, so the result with
                    // request code 2 goes to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 2);

                } else {
                    ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_004", "INVALID URL");
                }

            } else {
                // Any other subtype only logs: there is no navigation and no alert.
                Constant.showOutputLog(FRAGMENT_TAG, "subtype is not NET type=================>>>");

            }
        } catch (Exception e) {
            ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach. EventBus rejects a second registration of the
        // same subscriber, so the two calls must stay balanced.
        EventBus.getDefault().register(this);

        Constant.showOutputLog("==>>NEFT", "onAttach");
        Activity a = getActivity();
        // Prefers the attaching context when it is an Activity and falls back to getActivity()
        // otherwise.
        if (context instanceof Activity) {
            a = (Activity) context;
        }
        try {
            this.dataPasser = (IntfOnFragmentDataPass) a;
        } catch (ClassCastException e) {
            // Rethrown with a message that names the interface the host failed to implement.
            throw new ClassCastException(a.toString()
                    + " must implement IntfOnFragmentDataPass Interface");
        }
    }

    @Override
    public void onClick(View v) {

        // The button id is resolved by resource name on each click; btnPay is the only view given
        // this listener here.
        int id = getResources().getIdentifier("belbevel_upi_pay_btn", "id", getActivity().getPackageName());
        if (v.getId() == id) {

            // The host receives a fresh, empty CardData before the request is sent.
            data = new CardData();
            dataPasser.cardDataFromFragment(data);
            networkCallWithBankCode(selected_bank_code);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments are read again on every view creation, so checkoutData and pmiData always
        // reflect the Bundle built in instance().
        checkoutData = (Checkout) getArguments().getSerializable("checkoutData");
        pmiData = (PmiResponse) getArguments().getSerializable("pmiResponseData");

        // The layout and every view are found by resource name through getIdentifier, so a renamed
        // resource yields id 0 and no matching view.
        int id = getResources().getIdentifier("belbevel_fragment_neft", "layout", getActivity().getPackageName());
        View v = inflater.inflate(id, container, false);
        lytNote = (LinearLayout) v.findViewById(getResources().getIdentifier("belbevel_note_lyt", "id", getActivity().getPackageName()));
        btnPay = (Button) v.findViewById(getResources().getIdentifier("belbevel_upi_pay_btn", "id", getActivity().getPackageName()));
        btnPay.setOnClickListener(this);
        chkAccept = (CheckBox) v.findViewById(getResources().getIdentifier("belbevel_chk_accept_terms", "id", getActivity().getPackageName()));
        txtAccept = (TextView) v.findViewById(getResources().getIdentifier("belbevel_txt_accept", "id", getActivity().getPackageName()));


        SpannableString ss = new SpannableString(getString(getResources().getIdentifier("belbevel_neft_accept_label", "string", getActivity().getPackageName())));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Toast.makeText(getActivity(), "Clicked", Toast.LENGTH_SHORT).show();


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // terms link covers the label from position 13 to the end
        ss.setSpan(new URLSpan("https://www.payments.example/jscheckout/server//others/terms-conditions.html"), 13, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtAccept.setText(ss);
        // Without LinkMovementMethod the URLSpan would draw but not respond to taps. The
        // transparent highlight hides the tint shown when the link is pressed.
        txtAccept.setMovementMethod(LinkMovementMethod.getInstance());
        txtAccept.setHighlightColor(Color.TRANSPARENT);

        mService = new PaymentApiService();
        // A new service manager is built each time the view is created, and only the latest one is
        // used by later requests.
        mServiceManager = new PaymentServiceManager(mService);

        // A merchant-initiated transaction ("Y") uses the token already in the payload and fires
        // the request at once, on the first view creation only, leaving the note, the Pay button
        // and imageView1 in their layout-default state. Otherwise the user confirms with Pay, using
        // the code found in the PMI banks.
        if (checkoutData != null) {
            String bankCode = checkoutData.getMerchantRequestPayload().getPayment().getMethod().getToken();
            if (checkoutData.getMerchantRequestPayload().getTransaction().getMerchantInitiated().equalsIgnoreCase("Y")) {
                if (!getArguments().getBoolean("merchantRequestSent", false)) {
                    // The flag is written into the arguments Bundle, which is saved with the
                    // fragment, so re-creating the view does not resend the request.
                    getArguments().putBoolean("merchantRequestSent", true);
                    networkCallWithBankCode(bankCode);
                }
            } else {
                prepareListData();
                lytNote.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.VISIBLE);
                // imageView1 is looked up in the activity's view tree, not in this fragment's
                // layout.
                getActivity().findViewById(getResources().getIdentifier("imageView1", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
            }


        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this point, T responses and error events no longer reach this fragment.
        EventBus.getDefault().unregister(this);
        Constant.showOutputLog("==>>NEFT", "onDetach");
    }

    /**
     * With the default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(TResponseEvent event) {
        Constant.showOutputLog(FRAGMENT_TAG, "got T response");
        if (event.getResponse() != null) {
            Constant.showOutputLog(FRAGMENT_TAG, event.getResponse().toString());

            try {
                // An empty error code means success. Any null along this chain throws and ends in
                // the ERROR_BELBEVEL_003 alert below.
                String pay_res = event.getResponse().getPaymentMethod().getError().getCode();
                if (pay_res.isEmpty()) {
                    PaymentMethodResponse payment_Data = event.getResponse().getPaymentMethod();
                    if (payment_Data != null) {
                        prepareWebviewData(payment_Data);
                    } else {
                        Constant.showOutputLog(FRAGMENT_TAG, "got NULL PaymentMethod value in T response");
                    }
                } else {
                    // A non-empty code is passed to the host together with its description, and no
                    // web view is opened.
                    String error_desc = event.getResponse().getPaymentMethod().getError().getDesc();
                    ((PaymentActivity) getActivity()).transactionError(pay_res, error_desc);
                }

            } catch (Exception e) {
                e.printStackTrace();
                ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_003", e.getMessage());
            }
        } else {
            Constant.showOutputLog(FRAGMENT_TAG, "Null T response");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Constant.showOutputLog("==>>NEFT", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Constant.showOutputLog("==>>NEFT", "onResume");
    }


    /**
     * Any ErrorEvent posted on the bus while this fragment is attached shows an ERROR_BELBEVEL_100
     * alert with the event's description.
     */
    @Subscribe
    public void onEvent(ErrorEvent event) {
        ((PaymentActivity) getActivity()).showAlertDialog(-2, "ERROR_BELBEVEL_100", event.getError().getDesc());
    }

}
