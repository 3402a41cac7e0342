// Stand-in for SSLCommerzInitialization of the SSLCommerz Android SDK, which Maven Central does not serve.
// Written from the five payment activities, which construct it and hand it to IntegrateSSLCommerz.
package com.torriren.sslcommerzlibrary.model.initializer;

/** The details of one payment request. */
public class SSLCommerzInitialization {

    private final String storeId;
    private final String storePassword;
    private final double totalAmount;
    private final String currency;
    private final String transactionId;
    private final String productCategory;
    private final String sdkType;

    /**
     * @param currency        e.g. "BDT"
     * @param transactionId   the app's own id for this payment
     * @param productCategory what is paid for, e.g. "GroupSms" or the transaction type
     * @param sdkType         "TESTBOX" or "LIVE"
     */
    public SSLCommerzInitialization(String storeId, String storePassword, double totalAmount, String currency,
                                    String transactionId, String productCategory, String sdkType) {
        this.storeId = storeId;
        this.storePassword = storePassword;
        this.totalAmount = totalAmount;
        this.currency = currency;
        this.transactionId = transactionId;
        this.productCategory = productCategory;
        this.sdkType = sdkType;
    }
}
