/*
 * Fills a spinner with result types. The constructor picks the result-type cache and tags its
 * lists with RESULT_TYPE_SPINNER_PRESENTER. getListObjects maps a success-coded JSON body to
 * ResultType objects, keeping the server order, and returns null on any failure.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.belrania.iebapp.model.ResultType;
import com.belrania.iebapp.util.CacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultTypeSpinnerPresenter extends SpinnerPresenter<ResultType>{

	
	public static final String RESULT_TYPE_SPINNER_API_ENDPOINT = "getResultTypeInfo.jsp";
	
	public ResultTypeSpinnerPresenter(ViewUpdater view) {
		super(view, RESULT_TYPE_SPINNER_API_ENDPOINT, "resultTypeList");
		// The cache slot and spinner tag are set after super(...) returns, and they override
		// whatever the parent left in these fields.
		cacheManager = new CacheManager(CacheManager.Cache.RESULT_TYPE_SPINNER_CACHE, context);
		spinnerPresenterList = SpinnerPresenterList.RESULT_TYPE_SPINNER_PRESENTER;
	}

	@Override
	protected ArrayList<ResultType> getListObjects(String json) {
		try {
			Log.d("Utshaw-Err", json);
			JSONObject obj = new JSONObject(json);
			int response = checkResponseCode(obj);
			if(response == REQUEST_CODE_SUCCESS){
				JSONArray jArray = obj.getJSONArray("ResponseData");
				ArrayList<ResultType> resultTypeList = new ArrayList<>();
				// Items keep the server order: the first array element becomes the first spinner
				// entry.
				for (int i=0; i<jArray.length(); i++){
					JSONObject jObject = jArray.getJSONObject(i);

					ResultType resultType = new ResultType();
					// If an item lacks either key, getString throws and the catch returns null for
					// the whole list, without a toast.
					resultType.setResultTypeId(jObject.getString("ResultTypeId"));
					resultType.setResultTypeName(jObject.getString("ResultTypeName"));

					resultTypeList.add(resultType);

				}
				return resultTypeList;
			}
			else if(response == MALFORMED_JSON){
				// MALFORMED_JSON means the ResponseCode key was absent; a code that is present but
				// not success takes the branch below.
				Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();;
				return null;
			}
			else{
				Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
