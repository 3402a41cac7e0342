/*
 * Turns the JSON from an inbox-list request into Inbox items for a list view, using the network,
 * cache and preference helpers that the ListPresenter base relies on. The constructor decides from
 * the endpoint whether the list is seen from the patient's or the doctor's side. getListObjects
 * uses that choice to fill each item's doctor name and picture. Loading, caching and paging stay
 * in the base class, which calls getListObjects whenever a response or a cached page arrives.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.doctor.Inbox;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxListPresenter extends ListPresenter<Inbox> {

    public static final String INBOX_LIST_API_ENDPOINT = "patientMyQueryList.jsp";
    public static final String INBOX_LIST_API_ENDPOINT_DOCTOR = "patientQueryInfo.jsp";
    /**
     * True for any endpoint other than INBOX_LIST_API_ENDPOINT, not only for
     * INBOX_LIST_API_ENDPOINT_DOCTOR.
     */
    private boolean isDoctor;


    public InboxListPresenter(View view, String apiEndPoint) {
        super(view, apiEndPoint, "inboxList");
        // The view must be a Fragment or this cast throws ClassCastException; its context backs
        // the toasts, cache, preferences and connectivity check.
        context = ((Fragment) view).getContext();
        cd = new ConnectionDetector(context);
        cacheManager = new CacheManager(CacheManager.Cache.INBOX_LIST_CACHE, context);
        this.apiEndPoint = apiEndPoint;
        preferenceManager = new PreferenceManager(context);
        if (this.apiEndPoint.equals(INBOX_LIST_API_ENDPOINT)) {
            isDoctor = false;
        } else
            isDoctor = true;
    }



    @Override
    protected ArrayList<Inbox> getListObjects(String JSONString) {
        try {
            JSONObject jsonObject = new JSONObject(JSONString);
            Log.d("Tamsin-Err-Doctor", JSONString);
            // Anything but a ResponseCode of "1" shows a toast and returns null, which the base
            // class passes on to the view as a null list.
            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                setTotalPageOfListView(jsonObject);
                ArrayList<Inbox> listObjects;
                JSONArray ResponseData;
                ResponseData = jsonObject.getJSONArray("ResponseData");
                listObjects = new ArrayList<>();

                for (int i = 0; i < ResponseData.length(); i++) {
                    // A field missing from any record throws JSONException, so one bad record
                    // drops the whole page and shows "Failed to connect".
                    JSONObject rec = ResponseData.getJSONObject(i);

                    Inbox inb = new Inbox();

                    inb.setpQueryPatientId(rec.getString("pQueryPatientId"));
                    inb.setpQueryStatus(rec.getString("pQueryStatus"));
                    inb.setpQueryDesc(rec.getString("pQueryDesc"));
                    inb.setpQueryDate(rec.getString("pQueryDate"));
                    inb.setpQueryId(rec.getString("pQueryId"));

                    // For a patient the doctor details come from each record; for a doctor every
                    // item gets the logged-in member's own name and picture from preferences.
                    if (!isDoctor) {
                        inb.setDoctorPicture(rec.getString("doctorPicture"));
                        inb.setDoctorName(rec.getString("doctorName"));

                    } else {
                        inb.setDoctorPicture(preferenceManager.getMemberProPic());
                        inb.setDoctorName(preferenceManager.getMemberName());

                    }
                    inb.setPatientName(rec.getString("patientName"));


                    listObjects.add(inb);
                }

                return listObjects;
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
