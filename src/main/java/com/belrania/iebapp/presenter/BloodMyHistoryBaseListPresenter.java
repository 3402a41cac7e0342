/*
 * Shared base for the two "my history" list presenters. It reads the Android context from the
 * view, which must be a Fragment. It then builds the connection detector, a cache picked by
 * endpoint, and the preference manager that the inherited list loading uses.
 */
package com.belrania.iebapp.presenter;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.BloodMyHistoryBaseModel;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

public abstract class BloodMyHistoryBaseListPresenter<T extends BloodMyHistoryBaseModel> extends ListPresenter<T> {

    public static final String BLOOD_MY_REQUEST_LIST_API_ENDPOINT = "bloodMyRequestInfo.jsp";
    public static final String BLOOD_MY_REQUEST_DONATION_LIST_API_ENDPOINT = "bloodRequestDonationInfo.jsp";


    public BloodMyHistoryBaseListPresenter(View view, String apiEndPoint, String cacheDirPrefix) {
        super(view, apiEndPoint, cacheDirPrefix);
        // The cast throws ClassCastException for any view that is not a Fragment, and a Fragment
        // not yet attached gives a null context here.
        context = ((Fragment) view).getContext();
        cd = new ConnectionDetector(context);
        // Only the donation endpoint maps to the all-list cache; any other string,
        // BLOOD_MY_REQUEST_LIST_API_ENDPOINT included, gets the request-list cache, and a null
        // endpoint throws.
        if (apiEndPoint.equals(BLOOD_MY_REQUEST_DONATION_LIST_API_ENDPOINT)) {
            this.cacheManager = new CacheManager(CacheManager.Cache.BLOOD_MY_ALL_LIST_CACHE, context);
        } else {
            this.cacheManager = new CacheManager(CacheManager.Cache.BLOOD_MY_REQUEST_LIST_CACHE, context);
        }
        preferenceManager = new PreferenceManager(context);
    }

}
