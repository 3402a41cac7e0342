/*
 * Maps each Intent extra to its string key; OBJECTIVE_OBJECT and EDUCATION_OBJECT share
 * "educationObject", so an extra stored under one is read by the other.
 */
package com.belrania.iebapp.util;

public enum IntentKey {
    MEMBER_ID("memberId"),
    EDUCATION_ID("educationID"),
    OBJECTIVE_OBJECT("educationObject"),
    ADDRESS_OBJECT("addressObject"),
    EDUCATION_OBJECT("educationObject"),
    PERSONAL_OBJECT("personalObject"),
    TRAINING_ID("trainingID"),
    TRAINING_OBJECT("trainingObject"),
    REQUEST_MEMBER_ID("requestMemberId"),
    TRANSACTION_ID("transactionId"),
    TRANSACTION_TYPE("transactionType"),
    DUE_DATE("dueDate"),
    TOTAL_AMOUNT("totalAMount");

    private String key;
    IntentKey(String key) {
        this.key = key;
    }
    public String getKey(){
        return  key;
    }
}
