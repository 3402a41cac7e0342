/*
 * Supplies the district list for a spinner by turning a district reply, from the server or from
 * cache, into District objects. The constructor fixes the endpoint, request name, cache slot and
 * presenter identifier, and SpinnerPresenter does the fetching and cache handling. getListObjects
 * keeps only replies whose response code is success and maps each ResponseData entry to an id and
 * a name. Other codes show a toast and return null, while parse errors return null without one.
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

public class PDistrictSpinnerPresenter extends SpinnerPresenter<District> {

    public static final String DISTRICT_SPINNER_API_ENDPOINT = "getDistrictInfo.jsp";

    public PDistrictSpinnerPresenter(ViewUpdater viewUpdater) {
        super(viewUpdater, DISTRICT_SPINNER_API_ENDPOINT, "districtList");

        cacheManager = new CacheManager(CacheManager.Cache.DISTRICT_SPINNER_CACHE, context);
        spinnerPresenterList = SpinnerPresenterList.P_DISTRICT_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<District> getListObjects(String apiResponseOrCache) {
        try {
            Log.d("Dev-Err", apiResponseOrCache);
            JSONObject jsonObject = new JSONObject(apiResponseOrCache);
            int rCode = checkResponseCode(jsonObject);
            if (rCode==REQUEST_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                ArrayList<District> districts = new ArrayList<>();
                for(int i=0; i<jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    District district = new District();
                    // A missing districtId or districtName throws, which drops the whole list.
                    district.setDistrictId(obj.getString("districtId"));
                    district.setDistrictName(obj.getString("districtName"));

                    districts.add(district);
                }
                return districts;
            }
            else if (rCode==MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            }
            else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            // Unlike the error-code branches, no toast is shown here.
            e.printStackTrace();
            return null;
        }
    }
}
