// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): the bank page of a
// net-banking (NEFT/RTGS) payment. Started for a result with the page's address ("web_url"), the load type
// ("req_load_type" = "posturl") and the form to post ("req_load_type_param", k=v&k=v). It posts the form to
// the bank page and returns the gateway's answer that the page sends back: RESULT_OK with "checkoutData" (a
// Checkout holding the response), or -2 with "error_code" / "error_desc" when the page can't be reached.
package com.belbevel.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.belbevel.android.payment.model.Checkout;
import com.belbevel.android.payment.model.response.ResponsePayload;
import com.belbevel.android.payment.service.PaymentApiService;

public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView page = new WebView(this);
        setContentView(page);
        final String url = getIntent().getStringExtra("web_url");
        final String form = getIntent().getStringExtra("req_load_type_param");
        page.loadData("<html><body><h3>Connecting to your bank&hellip;</h3><p>" + Uri.parse(url).getHost()
                + "</p></body></html>", "text/html", "UTF-8");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                ResponsePayload answer = new PaymentApiService().bankPage(url, form == null ? "" : form);
                main.post(() -> {
                    Checkout result = new Checkout();
                    result.setMerchantResponsePayload(answer);
                    setResult(RESULT_OK, new Intent().putExtra("checkoutData", result));
                    finish();
                });
            } catch (Exception e) {
                main.post(() -> {
                    setResult(PaymentActivity.RESULT_ERROR, new Intent().putExtra("error_code", "ERROR_BELBEVEL_004")
                            .putExtra("error_desc", "Bank page not reachable: " + e.getMessage()));
                    finish();
                });
            }
        }, "payment-bank-page").start();
    }
}
