// Stand-in for TransactionResponseListener of the SSLCommerz Android SDK, which Maven Central does not
// serve. Declares the three callbacks the app's payment activities implement.
package com.torriren.sslcommerzlibrary.viewmodel.listener;

import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;

/** How a payment attempt ends: paid, not paid, or rejected because the merchant details are invalid. */
public interface TransactionResponseListener {
    void transactionSuccess(TransactionInfoModel transactionInfoModel);

    void transactionFail(String message);

    void merchantValidationError(String message);
}
