// Stand-in for Razorpay Checkout (a billing service not reachable here): always answers unpaid, through the activity's onPaymentError.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {
    private static final int PAYMENT_UNAVAILABLE = 2;

    public static void preload(Context context) {
    }

    public void setImage(int resId) {
    }

    public void open(Activity activity, JSONObject options) {
        final PaymentResultListener listener = (PaymentResultListener) activity;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPaymentError(PAYMENT_UNAVAILABLE, "Payment service is not available"));
    }
}
