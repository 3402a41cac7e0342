package com.belrania.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast (SmsRetriever.SMS_RETRIEVED_ACTION) that follows
 * startSmsRetriever, and hands the verification code or the timeout to the listener.
 */
public class MySMSBroadCastReceiver extends BroadcastReceiver {

    /**
     * The code is the first run of at least four digits. The app hash at the end of a retriever
     * SMS is eleven mixed characters, so a shorter digit run there is not taken.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,}");

    private GetOtpInterface otpListener;

    public void setOnOtpListeners(GetOtpInterface otpListener) {
        this.otpListener = otpListener;
    }

    /**
     * Other actions, a missing status and a message without a code are ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message == null) {
                    return;
                }
                Matcher m = CODE.matcher(message);
                if (m.find()) {
                    if (otpListener != null) {
                        otpListener.onOtpReceived(m.group());
                    }
                } else {
                    Log.d("MySMSBroadCastReceiver", "No code in the message");
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                if (otpListener != null) {
                    otpListener.onOtpTimeout();
                }
                break;
        }
    }
}
