package com.belrania.manager;

/**
 * Told by MySMSBroadCastReceiver what the SMS Retriever delivered.
 */
public interface GetOtpInterface {

    /**
     * The code read from the verification SMS.
     */
    void onOtpReceived(String otp);

    /**
     * No SMS arrived before the retriever gave up (about five minutes after it was started).
     */
    void onOtpTimeout();
}
