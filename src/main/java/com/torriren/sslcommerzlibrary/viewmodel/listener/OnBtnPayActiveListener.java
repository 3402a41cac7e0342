/*
 * Single-method callback that passes a Boolean to onBtnPayActive.
 */
package com.torriren.sslcommerzlibrary.viewmodel.listener;

public interface OnBtnPayActiveListener {
    public void onBtnPayActive(Boolean value);
}
