// Stand-in for com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient (the Google Pay in-app
// client, served only from Google's own repository, not Maven Central). isReadyToPay checks that the
// request asks for UPI and answers what Wallet holds (false unless a test set it); loadPaymentData checks
// the request and returns the result to the calling fragment's onActivityResult on the main looper, as Google Pay's
// screen would: RESULT_CANCELED (not paid) unless a test set another result.
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PaymentsClient {

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(Activity activity, String isReadyToPayRequestJson) {
        try {
            return Tasks.forResult(asksForUpi(new JSONObject(isReadyToPayRequestJson)) && Wallet.readyToPay);
        } catch (JSONException e) {
            return Tasks.forException(new IllegalArgumentException("Invalid isReadyToPay request", e));
        }
    }

    public void loadPaymentData(Fragment fragment, String paymentDataRequestJson, int requestCode)
            throws NoSuchAlgorithmException {
        final Intent data = answer(paymentDataRequestJson);
        final int resultCode = Wallet.paymentResultCode;
        final Fragment target = fragment;
        final int code = requestCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target.isAdded()) {
                    target.onActivityResult(code, resultCode, resultCode == Activity.RESULT_OK ? data : null);
                }
            }
        });
    }

    private static boolean asksForUpi(JSONObject request) throws JSONException {
        JSONArray methods = request.getJSONArray("allowedPaymentMethods");
        for (int i = 0; i < methods.length(); i++) {
            if ("UPI".equals(methods.getJSONObject(i).optString("type"))) {
                return true;
            }
        }
        return false;
    }

    /** Checks the request and builds the payment data a paid request would return. */
    private static Intent answer(String paymentDataRequestJson) throws NoSuchAlgorithmException {
        try {
            JSONObject request = new JSONObject(paymentDataRequestJson);
            if (!asksForUpi(request)) {
                throw new IllegalArgumentException("paymentDataRequest allows no UPI payment method");
            }
            JSONObject parameters = request.getJSONArray("allowedPaymentMethods").getJSONObject(0)
                    .optJSONObject("parameters");
            String transactionId = parameters == null ? "" : parameters.optString("transactionId");
            // the client fingerprints each request; the digest is what may throw NoSuchAlgorithmException
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(paymentDataRequestJson.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            JSONObject token = new JSONObject().put("status", "SUCCESS").put("transactionId", transactionId)
                    .put("requestDigest", hex.toString());
            JSONObject paymentData = new JSONObject()
                    .put("apiVersion", request.optInt("apiVersion"))
                    .put("apiVersionMinor", request.optInt("apiVersionMinor"))
                    .put("paymentMethodData", new JSONObject().put("type", "UPI")
                            .put("tokenizationData", new JSONObject().put("type", "DIRECT").put("token", token.toString())));
            return new Intent().putExtra("paymentData", paymentData.toString());
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new IllegalArgumentException("Invalid paymentDataRequest", e);
        }
    }
}
