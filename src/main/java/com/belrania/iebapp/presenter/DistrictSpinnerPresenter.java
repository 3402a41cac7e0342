/*
 * Parses the district list response into District objects for a spinner. The constructor selects
 * the district cache and tags the presenter as DISTRICT_SPINNER_PRESENTER. getListObjects yields a
 * list only for a success code; other codes produce a toast and null, and a JSON error produces
 * null silently.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.belrania.iebapp.model.District;
import com.belrania.iebapp.util.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistrictSpinnerPresenter extends SpinnerPresenter<District>{

    public static final String DISTRICT_SPINNER_API_ENDPOINT ="getDistrictInfo.jsp";
    public DistrictSpinnerPresenter(ViewUpdater viewUpdater) {
        super(viewUpdater, DISTRICT_SPINNER_API_ENDPOINT, "districtList");
        cacheManager= new CacheManager(CacheManager.Cache.DISTRICT_SPINNER_CACHE, context);
        spinnerPresenterList = SpinnerPresenterList.DISTRICT_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<District> getListObjects(String response) {
        JSONObject outJson = null;

        try {
            Log.d("Utshaw-Err", response);
            outJson = new JSONObject(response);
            int responseCodeKey;
            // 1: success, 2: received JSON has an unexpected format
            if((responseCodeKey =checkResponseCode(outJson)) == REQUEST_CODE_SUCCESS){
                // ResponseData must be an array; if it is missing or of another type, getJSONArray
                // throws and the method falls through to return null.
                JSONArray outArray = outJson.getJSONArray("ResponseData");
                ArrayList<District> allObjects = new ArrayList<>();
                JSONObject response1 ;
                // One District is made per element, kept in server order; an empty array yields an
                // empty list.
                for(int i = 0; i < outArray.length(); i++) {
                    response1 = outArray.getJSONObject(i);

                    District district=new District();
                    // Keys here are lower camel case (districtId, districtName), unlike the
                    // capitalised DegreeId and DegreeName of the degree response.
                    district.setDistrictId(response1.getString("districtId"));
                    district.setDistrictName(response1.getString("districtName"));
                    allObjects.add(district);
                }

                return allObjects;

            }
            else if (responseCodeKey == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        return null;
    }
}
