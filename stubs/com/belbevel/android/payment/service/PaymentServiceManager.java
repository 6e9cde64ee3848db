// Stand-in for the payment gateway SDK's missing part (com.belbevel.android.payment): runs the payment
// screens' gateway calls off the main thread and answers only through EventBus, on the main thread, as the
// screens expect: T -> TResponseEvent / ErrorEvent; TUI, TWU, TWUR -> TwuResponseEvent / TwuErrorEvent;
// SV -> SvResponseEvent / SvErrorEvent; SV abort -> SvAbortResponseEvent / SvAbortErrorEvent; PhonePe
// verify -> TwuSuccessEvent / TwuFailureEvent.
package com.belbevel.android.payment.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belbevel.android.payment.event.ErrorEvent;
import com.belbevel.android.payment.event.SvAbortErrorEvent;
import com.belbevel.android.payment.event.SvAbortResponseEvent;
import com.belbevel.android.payment.event.SvErrorEvent;
import com.belbevel.android.payment.event.SvResponseEvent;
import com.belbevel.android.payment.event.TResponseEvent;
import com.belbevel.android.payment.event.TwuErrorEvent;
import com.belbevel.android.payment.event.TwuFailureEvent;
import com.belbevel.android.payment.event.TwuResponseEvent;
import com.belbevel.android.payment.event.TwuSuccessEvent;
import com.belbevel.android.payment.model.request.PhonePeVerifyRequest;
import com.belbevel.android.payment.model.request.RequestPayload;
import com.belbevel.android.payment.model.response.PaymentMethodResponse;
import com.belbevel.android.payment.model.response.ResponsePayload;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class PaymentServiceManager {
    private static final ExecutorService CALLS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "payment-gateway-call");
        t.setDaemon(true);
        return t;
    });

    private final PaymentApiService service;

    public PaymentServiceManager(PaymentApiService service) {
        this.service = service;
    }

    public void callTRequest(RequestPayload request, Activity activity) {
        transaction(request, TResponseEvent::new, ErrorEvent::new);
    }

    public void callTUIRequest(RequestPayload request, Activity activity) {
        transaction(request, TwuResponseEvent::new, TwuErrorEvent::new);
    }

    public void callSVRequest(RequestPayload request, Activity activity) {
        transaction(request, SvResponseEvent::new, SvErrorEvent::new);
    }

    public void callSVAbortRequest(RequestPayload request, Activity activity) {
        transaction(request, SvAbortResponseEvent::new, SvAbortErrorEvent::new);
    }

    public void callPhonePeVerifyRequest(PhonePeVerifyRequest request, Activity activity) {
        String json = PaymentApiService.GSON.toJson(request);
        call(() -> service.phonePeVerify(json), TwuSuccessEvent::new, TwuFailureEvent::new);
    }

    private void transaction(RequestPayload request, Function<ResponsePayload, Object> answer,
                             Function<PaymentMethodResponse.Error, Object> failure) {
        // the screens go on changing the request they passed (it is their Checkout's): send it as it is now
        String json = PaymentApiService.GSON.toJson(request);
        call(() -> service.transaction(json), answer, failure);
    }

    private interface Call {
        ResponsePayload run() throws IOException;
    }

    private static void call(Call call, Function<ResponsePayload, Object> answer,
                             Function<PaymentMethodResponse.Error, Object> failure) {
        CALLS.execute(() -> {
            Object event;
            try {
                event = answer.apply(call.run());
            } catch (IOException | RuntimeException e) {
                event = failure.apply(new PaymentMethodResponse.Error("ERROR_BELBEVEL_100",
                        "Payment gateway not reachable: " + e.getMessage()));
            }
            Object post = event;
            new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(post));
        });
    }
}
