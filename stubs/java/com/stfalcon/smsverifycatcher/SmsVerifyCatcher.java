// Stand-in for SmsVerifyCatcher (com.stfalcon:smsverifycatcher), which Maven Central does not serve.
// Written from OTPActivity's use and the library's documented use: construct it in onCreate with the
// activity and a listener, and call onStart() / onStop() from the activity's onStart() / onStop().
package com.stfalcon.smsverifycatcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Between onStart() and onStop(), hands the text of every incoming SMS
 * ("android.provider.Telephony.SMS_RECEIVED"; the parts of a long message joined) to the listener.
 * The app must hold the RECEIVE_SMS permission for the system to deliver these broadcasts.
 */
public class SmsVerifyCatcher {

    private final Activity activity;
    private final OnSmsCatchListener<String> listener;
    private boolean listening;

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (parts == null || parts.length == 0) {
                return;
            }
            StringBuilder text = new StringBuilder();
            for (SmsMessage part : parts) {
                if (part != null && part.getMessageBody() != null) {
                    text.append(part.getMessageBody());
                }
            }
            listener.onSmsCatch(text.toString());
        }
    };

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Starts listening for incoming SMS. */
    public void onStart() {
        if (!listening) {
            activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
            listening = true;
        }
    }

    /** Stops listening. */
    public void onStop() {
        if (listening) {
            activity.unregisterReceiver(smsReceiver);
            listening = false;
        }
    }
}
