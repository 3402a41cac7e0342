/*
 * Holds one billing or transaction record as thirteen public strings with no getters, so callers
 * read the fields directly. Amounts, years and dates stay as unparsed text.
 */
package com.belrania.model;

public class PaymentInfoObj {

    public String billAmount, transactionType, paidDate, feeYear, referenceDesc, transactionStatus,
            paymentOption, dueDate, transactionStatusText, referenceNo, transactionId,
            transactionDate, billYear;

    /**
     * Parameters follow the field declaration order one for one, so swapping two arguments puts
     * each value silently into the wrong field.
     */
    public PaymentInfoObj(String billAmount, String transactionType, String paidDate, String feeYear, String referenceDesc, String transactionStatus, String paymentOption, String dueDate, String transactionStatusText, String referenceNo, String transactionId, String transactionDate, String billYear) {
        this.billAmount = billAmount;
        this.transactionType = transactionType;
        this.paidDate = paidDate;
        this.feeYear = feeYear;
        this.referenceDesc = referenceDesc;
        this.transactionStatus = transactionStatus;
        this.paymentOption = paymentOption;
        this.dueDate = dueDate;
        this.transactionStatusText = transactionStatusText;
        this.referenceNo = referenceNo;
        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.billYear = billYear;
    }
}
