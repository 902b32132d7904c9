// Stand-in for Razorpay Checkout (a billing service not reachable here): the activity's payment callbacks.
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
