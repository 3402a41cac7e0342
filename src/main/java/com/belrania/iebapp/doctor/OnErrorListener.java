/*
 * Host callbacks; InboxListFragment calls onError when a page fails to load.
 */
package com.belrania.iebapp.doctor;

interface OnErrorListener {
    void onError();
    void onRetry(ErrorFragment.PreviousFragment fragment, String id);
}
