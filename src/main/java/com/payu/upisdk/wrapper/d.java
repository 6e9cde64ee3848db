/*
 * Connects the SDK to a payment wrapper class that is loaded at runtime by name, so nothing here
 * refers to that class except through a string and reflection. a(Context, ...) copies the shared
 * callback from SINGLETON.f into a_3, builds the wrapper with the handler d and asks it to check
 * availability. The wrapper answers by calling handler methods by name, and d passes those answers
 * on to the callback and to SINGLETON.e. a(Activity, String) later reuses the same b_4 instance to
 * start a payment, so it depends on the availability call having built b_4 first.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.PaymentOption;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.callbacks.PayUUPICallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;

public class d extends b {

    /**
     * Instance of the reflectively loaded wrapper; both entry points reach its methods only
     * through reflection on this object.
     */
    public Object b_4;

    /**
     * Replaced by a fresh config carrying the payment post data each time a(Activity, String)
     * runs.
     */
    public UpiConfig c;

    /**
     * Handed to the wrapper's constructor so the wrapper can report back by interface method name.
     * Names match ignoring case, args[0] carries the result or error text, names not listed here
     * do nothing, and every call returns null.
     */
    public final InvocationHandler d = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equalsIgnoreCase("onSamsungPaySuccess")) {
                com.payu.upisdk.util.a.b("Class Name: " + getClass().getCanonicalName() +  "Sampay " + "PAYMENT_OPTION_SUCCESS");
                PayUUPICallback callback = a_3;
                // args[0] + "" turns the payload into a string, so a null payload is passed on as
                // the text "null" rather than throwing.
                if (callback != null)
                    callback.onPaymentSuccess(args[0] + "", null);
            } else if (method.getName().equalsIgnoreCase("onSamsungPayFailure")) {
                PayUUPICallback callback = a_3;
                if (callback != null)
                    callback.onPaymentFailure(args[0] + "", null);
            } else if (method.getName().equalsIgnoreCase("onSamsungPayInitialisationSuccess")) {
                com.payu.upisdk.util.a.b("Class Name: " + getClass().getCanonicalName() +  "Sampay " + "ispaymentoption available init sucess upidk samsung");
                // The option name is added to SINGLETON.e only when a callback is set, while
                // SINGLETON.b is pointed at this wrapper instance either way.
                if (a_3 != null)
                    com.payu.upisdk.b.SINGLETON.e.add(PaymentOption.SAMSUNGPAY.getPaymentName());
                com.payu.upisdk.b.SINGLETON.b = d.this;
                a_3.isPaymentOptionAvailable(true, PaymentOption.SAMSUNGPAY);
            } else if (method.getName().equalsIgnoreCase("onSamsungPayInitialisationFailure")) {
                com.payu.upisdk.util.a.b("Class Name: " + getClass().getCanonicalName() +  "Sampay " + "ispaymentoption available init failure upidk sam wrapper 0: " + args[0] + "  1:" + args[1] );
                PayUUPICallback callback = a_3;
                if (callback != null)
                    callback.isPaymentOptionAvailable(false, PaymentOption.SAMSUNGPAY);
                // Removing the name on failure keeps SINGLETON.e from holding an entry left by an
                // earlier successful initialisation.
                com.payu.upisdk.b.SINGLETON.e.remove(PaymentOption.SAMSUNGPAY.getPaymentName());
            }
            return null;
        }
    };

    @Override
    public void a(Context context, String userUid, String mdn, String subsUid) {
        // a_3 is refreshed only when the shared callback is set; a null there keeps whatever a_3
        // already held.
        PayUUPICallback sdkCallback = com.payu.upisdk.b.SINGLETON.f;
        if (sdkCallback != null)
            a_3 = sdkCallback;
        try {
            // The Samsung Pay wrapper is loaded by reflection and reports back through the invocation handler
            Class<?> conditionClass = d.class.getClassLoader().loadClass("com.payu.samsungpay.SamsungWrapper");
            // Finds the constructor that takes one InvocationHandler; setAccessible lets a
            // non-public constructor be used as well.
            Constructor conditionClassConstructor = conditionClass.getDeclaredConstructor(InvocationHandler.class);
            conditionClassConstructor.setAccessible(true);
            b_4 = conditionClassConstructor.newInstance(d);

            // getMethod finds only public methods and matches the exact parameter types String,
            // String, String, Context, in that order.
            Method checkAvailability = b_4.getClass().getMethod("checkSamsungPayAvailability", String.class, String.class, String.class, Context.class);
            checkAvailability.invoke(b_4, userUid, mdn, subsUid, context);

        } catch (Exception e) {
            // Reflection failures, such as the class being absent, end here without any callback;
            // if loading or construction failed, b_4 keeps its previous value.
            com.payu.upisdk.util.a.b("Class Name: " + d.class.getCanonicalName() +  "Sampay " + "ca exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void a(Activity activity, String payUPostData) {
        try {
            PayUUPICallback sdkCallback = com.payu.upisdk.b.SINGLETON.f;
            if (sdkCallback != null)
                a_3 = sdkCallback;
            c = new UpiConfig();
            c.setPayuPostData(payUPostData);
            // Requires the availability check to have run first; if b_4 is still null this throws
            // and the payment failure callback is invoked.
            Method makePayment = b_4.getClass().getMethod("makePayment", Activity.class, String.class);
            com.payu.upisdk.util.a.b("Class Name: " + this.getClass().getCanonicalName() +  "Sampay "+"Methods" +  Arrays.toString(b_4.getClass().getMethods()));
            com.payu.upisdk.util.a.b("Class Name: " + this.getClass().getCanonicalName() +  "Sampay "+"Methods Length" + b_4.getClass().getMethods().length);
            // An exception thrown inside the wrapper reaches the catch below as an
            // InvocationTargetException.
            makePayment.invoke(b_4, activity, payUPostData);
        } catch (Exception e) {
            e.printStackTrace();
            // e.getMessage() + "" gives "null" when the exception has no message, as with an
            // InvocationTargetException built around the wrapper's error.
            PayUUPICallback callback = a_3;
            if (callback != null)
                callback.onPaymentFailure(e.getMessage() + "", null);
        }
    }
}
