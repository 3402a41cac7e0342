// Stand-in for OnSmsCatchListener of SmsVerifyCatcher (com.stfalcon:smsverifycatcher), which Maven
// Central does not serve. Written from OTPActivity's anonymous implementation.
package com.stfalcon.smsverifycatcher;

/** Receives the text of an incoming SMS from {@link SmsVerifyCatcher}. */
public interface OnSmsCatchListener<T> {
    void onSmsCatch(T message);
}
