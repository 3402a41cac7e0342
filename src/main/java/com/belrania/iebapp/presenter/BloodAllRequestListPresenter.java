/*
 * Turns one page of the server's blood request list into BloodAllRequest items for a list view.
 * The constructor wires up the Fragment's context, the connection check, the BLOOD_ALL_LIST_CACHE
 * store and the preferences. getListObjects parses a response: on success it records the total
 * page count through setTotalPageOfListView and maps each ResponseData element to one item. Any
 * other outcome shows a toast and returns null.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.BloodAllRequest;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodAllRequestListPresenter extends ListPresenter<BloodAllRequest> {

    private static final String BLOOD_ALL_LIST_API_ENDPOINT = "bloodAllRequestInfo.jsp";

    /**
     * The view must be a Fragment, because the constructor casts it to take its context.
     */
    public BloodAllRequestListPresenter(ListPresenter.View view) {
        super(view, BLOOD_ALL_LIST_API_ENDPOINT, "bloodAllRequest");
        // The cache and preferences below are built from this context, so it must be set first.
        context = ((Fragment) view).getContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.BLOOD_ALL_LIST_CACHE, context);
        apiEndPoint = BLOOD_ALL_LIST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(context);
    }

    /**
     * Returns the items of one page, an empty list when ResponseData is empty, or null on any
     * failure.
     */
    @Override
    protected ArrayList<BloodAllRequest> getListObjects(String json) {
        try {
            JSONObject rootJSONObject = new JSONObject(json);
            int status = checkResponseCode(rootJSONObject);
            if (status == REQUEST_CODE_SUCCESS) {  // for status = 1
                // The page total is recorded before the items are parsed, so it is kept even if a
                // later item throws.
                super.setTotalPageOfListView(rootJSONObject);

                Log.d("UIIU", json);
                // ResponseData is read directly as the array of items, one object per request.
                JSONArray dataArray = rootJSONObject.getJSONArray("ResponseData");

                ArrayList<BloodAllRequest> BloodAllRequestItemList = new ArrayList<>();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    BloodAllRequest bloodRequestList = new BloodAllRequest();


                    // Twelve string fields are copied for each item. Every key must be present,
                    // because getString throws on a missing one and the whole page is then
                    // dropped.
                    bloodRequestList.setMemberId(object.getString("MemberId"));
                    bloodRequestList.setBloodRequestId(object.getString("BloodRequestId"));
                    bloodRequestList.setMemberType(object.getString("MemberType"));
                    bloodRequestList.setBloodRequestDate(object.getString("BloodRequestDate"));
                    bloodRequestList.setBloodRequestMobileNumber(object.getString("BloodRequestMobileNumber"));
                    bloodRequestList.setMemberIEBId(object.getString("MemberIEBId"));
                    bloodRequestList.setMemberName(object.getString("MemberName"));
                    bloodRequestList.setBloodRequestDetails(object.getString("BloodRequestDetails"));
                    bloodRequestList.setBloodRequestName(object.getString("BloodRequestName"));

                    bloodRequestList.setBloodType(object.getString("BloodType"));

                    bloodRequestList.setBloodRequestAddress(object.getString("BloodRequestAddress"));
                    bloodRequestList.setMemberPicture(object.getString("MemberPicture"));


                    BloodAllRequestItemList.add(bloodRequestList);


                }
                // Items keep the order the server sent them in.
                return BloodAllRequestItemList;
            } else if (status == MALFORMED_JSON) {
                // ResponseCode was missing.
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                // Any ResponseCode other than "1".
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON and a missing item field share this toast with connection failures.
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
        }

        // The caller gets null rather than a partial list.
        return null;
    }

}
