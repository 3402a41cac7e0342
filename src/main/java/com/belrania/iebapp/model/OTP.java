package com.belrania.iebapp.model;

/**
 * The mobile number an OTP was sent to and the code the user entered or the SMS carried.
 */
public class OTP {

    private String mobileNumber;
    private String verifyCode;

    /**
     * The number comes first, then the code.
     */
    public OTP(String mobileNumber, String verifyCode) {
        this.mobileNumber = mobileNumber;
        this.verifyCode = verifyCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }
}
