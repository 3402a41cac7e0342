// Stand-in for IntegrateSSLCommerz of the SSLCommerz Android SDK, which Maven Central does not serve.
// Written from the five payment activities: getInstance(context).addSSLCommerzInitialization(init).buildApiCall(listener).
//
// The payment gateway can't be had, so every payment attempt ends UNPAID (transactionFail).
package com.torriren.sslcommerzlibrary.view.singleton;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torriren.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.torriren.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;

/** Starts a payment. Without a gateway, the answer (posted to the main thread) is always "not paid". */
public class IntegrateSSLCommerz {

    private static final String NOT_PAID_MESSAGE = "Payment gateway not available: transaction not paid";

    private SSLCommerzInitialization initialization;

    private IntegrateSSLCommerz() {
    }

    /** Each payment gets a fresh instance; nothing is kept between payments. */
    public static IntegrateSSLCommerz getInstance(Context context) {
        return new IntegrateSSLCommerz();
    }

    public IntegrateSSLCommerz addSSLCommerzInitialization(SSLCommerzInitialization initialization) {
        this.initialization = initialization;
        return this;
    }

    public void buildApiCall(final TransactionResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.transactionFail(NOT_PAID_MESSAGE);
            }
        });
    }
}
