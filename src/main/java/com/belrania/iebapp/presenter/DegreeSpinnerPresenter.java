/*
 * Turns the degree list response into Degree objects for a spinner. The constructor picks the
 * degree cache and marks the presenter as the degree entry of SpinnerPresenterList. getListObjects
 * parses each ResponseData entry in order and returns null on any failure code or parse error.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.belrania.iebapp.model.Degree;
import com.belrania.iebapp.util.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DegreeSpinnerPresenter extends SpinnerPresenter<Degree> {

    public static final String DEGREE_SPINNER_API_ENDPOINT ="getDegreeInfo.jsp";
    public  DegreeSpinnerPresenter(ViewUpdater viewUpdater) {
        super(viewUpdater, DEGREE_SPINNER_API_ENDPOINT, "degreeList");
        cacheManager= new CacheManager(CacheManager.Cache.DEGREE_SPINNER_CACHE, context);
        spinnerPresenterList = SpinnerPresenterList.DEGREE_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<Degree> getListObjects(String response) {
        JSONObject outJson = null;

        try {
            Log.d("Utshaw-Err", response);
            outJson = new JSONObject(response);
            int responseCodeKey;
            // 1: success, 2: received JSON has an unexpected format
            if((responseCodeKey =checkResponseCode(outJson)) == REQUEST_CODE_SUCCESS){
                // An empty ResponseData array gives an empty list rather than null, so callers can
                // tell "no degrees" from a failed parse.
                JSONArray outArray = outJson.getJSONArray("ResponseData");
                ArrayList<Degree> allObjects = new ArrayList<>();
                JSONObject response1 ;
                for(int i = 0; i < outArray.length(); i++) {
                    response1 = outArray.getJSONObject(i);

                    Degree degree = new Degree();
                    // A missing DegreeId or DegreeName throws and drops the whole list, not just
                    // that entry.
                    degree.setDegreeId(response1.getString("DegreeId"));
                    degree.setDegreeName(response1.getString("DegreeName"));
                    allObjects.add(degree);
                }

                return allObjects;

            }
            else if (responseCodeKey == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Unlike the failure-code branches, a parse error is only logged, with no toast,
            // before null is returned.
            e.printStackTrace();

        }

        return null;
    }
}
