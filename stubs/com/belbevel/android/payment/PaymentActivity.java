// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the host of its
// payment screens. The merchant app starts it for a result with a Checkout (extra "checkoutData": merchant
// code, transaction id, amount, currency, payer). It fetches the merchant's payment-method information from
// the gateway, shows the UPI screen (UPIFragmentTest: UPI apps, VPA) or, on the mode button, the NEFT/RTGS
// screen (NEFTFragment), and returns the outcome to its caller:
//   RESULT_OK, "checkoutData" = Checkout with the gateway's response: the transaction reached a status;
//   -2 (RESULT_ERROR), "error_code" / "error_desc": the gateway or a screen reported an error;
//   -4: the payer left, or the status was not confirmed in time (the UPI screen's own result);
//   RESULT_CANCELED: back before a transaction was made.
// Resources are looked up by name, as the SDK's own screens do (a library without the app's R).
package com.belbevel.android.payment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belbevel.android.payment.event.NetworkStatusEvent;
import com.belbevel.android.payment.model.CardData;
import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.request.RequestPayload;
import com.belbevel.android.payment.model.response.config.PmiResponse;
import com.belbevel.android.payment.service.PaymentApiService;

import dmax.dialog.SpotsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaymentActivity extends FragmentActivity implements IntfOnFragmentDataPass {
    public static final int RESULT_ERROR = -2;
    /** The request code the payment screens open the bank page (WebViewActivity) with. */
    private static final int BANK_PAGE = 2;

    private Checkout checkout;
    private PmiResponse pmi;
    private CardData cardData;
    private AlertDialog loader;
    private AlertDialog alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkout = (Checkout) getIntent().getSerializableExtra("checkoutData");
        setContentView(res("belbevel_activity_payment", "layout"));
        RequestPayload.Transaction txn = checkout.getMerchantRequestPayload().getTransaction();
        text("belbevel_txt_amount", txn.getCurrency() + " " + txn.getAmount());
        text("belbevel_txt_txn_id", "Transaction " + txn.getIdentifier());
        view("belbevel_btn_mode_upi").setOnClickListener(v -> show(UPIFragmentTest.instance(checkout, pmi), UPIFragmentTest.FRAGMENT_TAG));
        view("belbevel_btn_mode_neft").setOnClickListener(v -> show(NEFTFragment.instance(checkout, pmi), NEFTFragment.FRAGMENT_TAG));
        EventBus.getDefault().register(this);
        loadPaymentMethods(checkout.getMerchantRequestPayload().getMerchant().getIdentifier());
    }

    private void loadPaymentMethods(String merchantCode) {
        showProgressLoader();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                PmiResponse answer = new PaymentApiService().pmi(merchantCode);
                main.post(() -> {
                    hideProgressLoader();
                    pmi = answer;
                    if (isFinishing()) return;
                    text("belbevel_txt_merchant", pmi.getMerchantName());
                    view("belbevel_btn_mode_upi").setVisibility(View.VISIBLE);
                    PmiResponse.Banks banks = pmi.getBanks();
                    boolean neft = banks != null && banks.getNEFTRTGS() != null
                            && banks.getNEFTRTGS().getTopBanksCount() + banks.getNEFTRTGS().getOtherBanksCount() > 0;
                    view("belbevel_btn_mode_neft").setVisibility(neft ? View.VISIBLE : View.GONE);
                    view("belbevel_btn_mode_upi").performClick();
                });
            } catch (Exception e) {
                main.post(() -> {
                    hideProgressLoader();
                    showAlertDialog(RESULT_ERROR, "ERROR_BELBEVEL_100", "Payment gateway not reachable: " + e.getMessage());
                });
            }
        }, "payment-gateway-pmi").start();
    }

    /** One payment screen at a time: they share the event bus, and each answers the T response. */
    private void show(Fragment screen, String tag) {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) return;
        view("imageView1").setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(res("belbevel_payment_container", "id"), screen, tag).commit();
    }

    @Override
    public void cardDataFromFragment(CardData data) {
        cardData = data;
    }

    /** Ends the payment with the error, at once. */
    public void transactionError(String code, String message) {
        finishWith(RESULT_ERROR, code, message);
    }

    /** Shows the error; its OK ends the payment with the result code given. */
    public void showAlertDialog(final int resultCode, final String errorCode, final String message) {
        if (isFinishing() || (alert != null && alert.isShowing())) return;
        hideProgressLoader();
        alert = new AlertDialog.Builder(this)
                .setTitle("Payment")
                .setMessage(message == null || message.isEmpty() ? "The payment could not be completed." : message)
                .setCancelable(false)
                .setPositiveButton("OK", (d, w) -> finishWith(resultCode, errorCode, message))
                .show();
    }

    public void showProgressLoader() {
        if (loader != null && loader.isShowing()) return;
        loader = new SpotsDialog.Builder().setContext(this)
                .setMessage(getString(res("belbevel_loader_label", "string"))).setCancelable(false).build();
        loader.show();
    }

    public void hideProgressLoader() {
        if (loader != null) loader.dismiss();
        loader = null;
    }

    @Subscribe
    public void onEvent(NetworkStatusEvent event) {
        if (!event.isOnline()) {
            showAlertDialog(RESULT_ERROR, "ERROR_BELBEVEL_001", "You are offline. Kindly check your internet connection and try again.");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BANK_PAGE) {
            // the bank page's answer is the payment's outcome
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        hideProgressLoader();
        if (alert != null) alert.dismiss();
        super.onDestroy();
    }

    private void finishWith(int resultCode, String errorCode, String message) {
        setResult(resultCode, new Intent().putExtra("error_code", errorCode).putExtra("error_desc", message));
        finish();
    }

    private int res(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    private View view(String id) {
        return findViewById(res(id, "id"));
    }

    private void text(String id, String value) {
        ((TextView) view(id)).setText(value);
    }
}
