// Stand-in for TransactionInfoModel of the SSLCommerz Android SDK, which Maven Central does not serve.
// Written from the callers: trxModelSerializer reads every getter below, the payment activities read getBankTranId().
package com.torriren.sslcommerzlibrary.model.response;

/**
 * The gateway's report of a completed transaction: plain text fields, filled from the gateway's JSON
 * (e.g. with Gson, whose field names match these). Nothing in this build creates one: the stand-in
 * gateway never reports a paid transaction (see IntegrateSSLCommerz).
 */
public class TransactionInfoModel {

    private String status;
    private String sessionkey;
    private String tranDate;
    private String tranId;
    private String valId;
    private String amount;
    private String storeAmount;
    private String bankTranId;
    private String cardType;
    private String cardNo;
    private String cardIssuer;
    private String cardBrand;
    private String cardIssuerCountry;
    private String cardIssuerCountryCode;
    private String currencyType;
    private String currencyAmount;
    private String currencyRate;
    private String baseFair;
    private String valueA;
    private String valueB;
    private String valueC;
    private String valueD;
    private String riskTitle;
    private String riskLevel;
    private String aPIConnect;
    private String validatedOn;
    private String gwVersion;

    public String getStatus() {
        return status;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranId() {
        return tranId;
    }

    public String getValId() {
        return valId;
    }

    public String getAmount() {
        return amount;
    }

    public String getStoreAmount() {
        return storeAmount;
    }

    public String getBankTranId() {
        return bankTranId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardIssuer() {
        return cardIssuer;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardIssuerCountry() {
        return cardIssuerCountry;
    }

    public String getCardIssuerCountryCode() {
        return cardIssuerCountryCode;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getCurrencyAmount() {
        return currencyAmount;
    }

    public String getCurrencyRate() {
        return currencyRate;
    }

    public String getBaseFair() {
        return baseFair;
    }

    public String getValueA() {
        return valueA;
    }

    public String getValueB() {
        return valueB;
    }

    public String getValueC() {
        return valueC;
    }

    public String getValueD() {
        return valueD;
    }

    public String getRiskTitle() {
        return riskTitle;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getAPIConnect() {
        return aPIConnect;
    }

    public String getValidatedOn() {
        return validatedOn;
    }

    public String getGwVersion() {
        return gwVersion;
    }
}
