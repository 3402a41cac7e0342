// Stand-in for SmsVerifyCatcher (com.stfalcon:smsverifycatcher), which Maven Central does not serve.
// Written from OTPActivity's use: it only constructs the catcher with itself and a listener.
package com.stfalcon.smsverifycatcher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * From construction until the activity is destroyed, hands the text of every incoming SMS
 * ("android.provider.Telephony.SMS_RECEIVED"; the parts of a long message joined) to the listener.
 * The app must hold the RECEIVE_SMS permission for the system to deliver these broadcasts.
 */
public class SmsVerifyCatcher {

    private final Activity activity;
    private final OnSmsCatchListener<String> listener;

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

    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed == activity) {
                activity.unregisterReceiver(smsReceiver);
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    };

    public SmsVerifyCatcher(Activity activity, OnSmsCatchListener<String> listener) {
        this.activity = activity;
        this.listener = listener;
        activity.registerReceiver(smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }
}
