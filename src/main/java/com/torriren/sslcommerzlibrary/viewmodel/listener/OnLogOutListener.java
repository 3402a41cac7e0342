/*
 * Single-method callback with no arguments, invoked through logOutSuccess.
 */
package com.torriren.sslcommerzlibrary.viewmodel.listener;

public interface OnLogOutListener {
    public void logOutSuccess();
}
