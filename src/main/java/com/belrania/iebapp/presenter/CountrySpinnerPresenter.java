/*
 * Turns the server's country list JSON into Country objects for a spinner, reading a code and a
 * name from each ResponseData entry. The base SpinnerPresenter receives the endpoint and a list
 * name. This class adds the country cache and its SpinnerPresenterList marker. getListObjects
 * returns the list on success and null in every other case.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.belrania.iebapp.model.Country;
import com.belrania.iebapp.util.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountrySpinnerPresenter extends SpinnerPresenter<Country> {

    public static final String COUNTRY_SPINNER_API_ENDPOINT = "getCountryInfo.jsp";

    public CountrySpinnerPresenter(ViewUpdater view) {
        super(view, COUNTRY_SPINNER_API_ENDPOINT, "degreeList");
        cacheManager = new CacheManager(CacheManager.Cache.COUNTRY_SPINNER_CACHE, context);
        spinnerPresenterList = SpinnerPresenterList.COUNTRY_SPINNER_PRESENTER;
    }

    @Override
    protected ArrayList<Country> getListObjects(String jsonStringObject) {

        try {
            Log.d("Debug-Err", jsonStringObject);

            JSONObject jsonObject = new JSONObject(jsonStringObject);

            final int responseCode = checkResponseCode(jsonObject);

            if (responseCode == REQUEST_CODE_SUCCESS) {
                final JSONArray countryListJsonArray = jsonObject.getJSONArray("ResponseData");
                final ArrayList<Country> countryList = new ArrayList<>();

                // Entries keep server order, unlike the comment presenters, which read their
                // arrays backwards.
                for(int i=0; i<countryListJsonArray.length(); i++) {

                    JSONObject countryJsonObject = countryListJsonArray.getJSONObject(i);
                    Country country = new Country();

                    country.setCountryCode(countryJsonObject.getString("CountryCode"));
                    country.setCountryName(countryJsonObject.getString("CountryName"));

                    countryList.add(country);

                }

                return countryList;
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
