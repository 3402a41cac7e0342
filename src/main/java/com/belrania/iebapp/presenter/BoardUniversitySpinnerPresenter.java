package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.belrania.iebapp.model.BoardUniversity;
import com.belrania.iebapp.util.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
    * this class updates the Board/University list from the JSON file  in the correct way,
 *  * this looks like the generic SpinnerPresenter class,
 *   * but this class creates objects of the BoardUniversity class by
 *    * overriding getListObjects from the generic SpinnerPresenter class and uses
 *     * the inherited checkResponseCode method to check the response code.
**/
public class BoardUniversitySpinnerPresenter extends SpinnerPresenter<BoardUniversity> {

    public static final String BOARD_UNIVERSITY_SPINNER_API_ENDPOINT = "getUniversityInfo.jsp";

    public BoardUniversitySpinnerPresenter(ViewUpdater view) {
        super(view, BOARD_UNIVERSITY_SPINNER_API_ENDPOINT, "boardUniversityList");
        cacheManager = new CacheManager(CacheManager.Cache.BOARD_UNIVERSITY_SPINNER_CACHE, context);
        spinnerPresenterList = SpinnerPresenterList.BOARD_UNIVERSITY_SPINNER_PRESENTER;   // this is to mention that current spinner presenter is of this type ;
    }

    @Override
    protected ArrayList<BoardUniversity> getListObjects(String response) {
        try {
            Log.d("Debug-Err",response);
            JSONObject jsonObject = new JSONObject(response);
            int responseCode=checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                JSONArray array = jsonObject.getJSONArray("ResponseData");
                ArrayList<BoardUniversity> listObjectArrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject successfulObject = array.getJSONObject(i);
                    BoardUniversity listObject = new BoardUniversity();
                    listObject.setUniversityId(successfulObject.getString("UniversityId"));
                    listObject.setUniversityLongName(successfulObject.getString("UniversityLongName"));
                    listObjectArrayList.add(listObject);
                }
                return listObjectArrayList;
            }
            else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            }  else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


}
