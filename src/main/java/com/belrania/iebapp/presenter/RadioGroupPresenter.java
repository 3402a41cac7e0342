/*
 * Base class for presenters that fill a radio group from a list on the server, with no cache.
 * updateRadioGroup checks connectivity and then POSTs the stored credentials to apiEndPoint. The
 * body goes through updateListViewFromJSON to the subclass's getListObjects, and the resulting
 * list, which may be null, is given to ViewUpdater.populateRadioGroup together with
 * radioGroupPresenterList. A failed request calls populateRadioGroup(null, null).
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RadioGroupPresenter<T extends Model> {
	protected ViewUpdater view;
	/**
	 * Return values of checkResponseCode. The server sends ResponseCode as a string, and "1" means
	 * success.
	 */
	protected static final int REQUEST_CODE_FAILURE = 0;
	protected static final int REQUEST_CODE_SUCCESS = 1;
	protected static final int MALFORMED_JSON= 2;
	protected PreferenceManager preferenceManager;

	protected Context context;
	protected StringRequest stringRequest;
	protected RequestQueue mRequestQueue;

	protected ConnectionDetector cd;
	/**
	 * Fixed at construction and shared by setTag and cancelAll, so cancelling affects only this
	 * presenter's requests.
	 */
	protected final String TAG_VOLLEY_REQUEST;
	
	protected String apiEndPoint;
	/**
	 * Not assigned in this class; whatever a subclass sets is passed to the view with each list.
	 */
	protected RadioGroupPresenterList radioGroupPresenterList;

	/**
	 * mRequestQueue is assigned only when a request is sent, so this needs a prior
	 * updateRadioGroupFromInternet call.
	 */
	public void cancelCurrentVolleyRequest() {
		mRequestQueue.cancelAll(TAG_VOLLEY_REQUEST);
	}
	
	public RadioGroupPresenter(ViewUpdater view, String apiEndPoint, String tagVolleyRequest) {
		this.view = view;
		this.apiEndPoint = apiEndPoint;
		TAG_VOLLEY_REQUEST = tagVolleyRequest;

		// The view must be a Fragment or an object that is itself a Context; any other type throws
		// ClassCastException.
		if((view instanceof Fragment)){
			context = ((Fragment) view).getContext();
		}else{
			context = (Context)view;
		}
		cd = new ConnectionDetector(context);
		preferenceManager = new PreferenceManager(context);
	}
	
	/**
	 * For example, "ResponseCode":"1" returns 1 and "0" or "7" returns 0. A missing key makes
	 * getString throw, so responseCode stays null and 2 (MALFORMED_JSON) is returned.
	 */
	protected int checkResponseCode(JSONObject obj) {
        String responseCode = null;
        try {
            responseCode = obj.getString("ResponseCode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (responseCode == null)
            return MALFORMED_JSON;
        else if (responseCode.equals(Integer.toString(REQUEST_CODE_SUCCESS)))
            return REQUEST_CODE_SUCCESS;
        else return REQUEST_CODE_FAILURE;
    }
	
	protected void updateRadioGroupFromInternet() {
		stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				updateListViewFromJSON(response);
				
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
				Log.d("ResponseFinal=", error.toString());
				
				// On error the view gets null for both the list and the presenter tag, whereas the
				// success path passes radioGroupPresenterList.
				view.populateRadioGroup(null, null);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> reqParam = new HashMap<String,String>();

				reqParam.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
				reqParam.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
				reqParam.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
				
				
				return reqParam;
			}
		};

		stringRequest.setTag(TAG_VOLLEY_REQUEST);
		mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
		mRequestQueue.add(stringRequest);
	}
	
	public void updateRadioGroup(){
		// When offline, only a toast is shown and populateRadioGroup is not called.
		if(cd.isConnectingToInternet()){
			updateRadioGroupFromInternet();
		}else{
			Toast.makeText(context, "Can't connect to internet", Toast.LENGTH_SHORT).show();
		}

	}
	
	
	/**
	 * The view is always called from here. It receives null when the body is null or when
	 * getListObjects returns null.
	 */
	protected void updateListViewFromJSON(String result) {
		ArrayList<T> listObjects = null;
		if(result!=null)
			listObjects= getListObjects(result);
		view.populateRadioGroup(listObjects, radioGroupPresenterList);
		
	}
	
	protected abstract ArrayList<T> getListObjects(String json);

	/**
	 * Names each radio-group presenter, so a view serving several of them can tell which list
	 * arrived; there is one entry here.
	 */
	public enum RadioGroupPresenterList{
		
		TIME_SLOT_PRESENTER("appointmentTimeSlotPresenter");
		

		private String presenterName;

		
		private RadioGroupPresenterList(String presenterName){
			this.presenterName = presenterName;
		}
		
		public String getPresenterName(){
			return presenterName;
		}
	}
	
	
	public interface ViewUpdater<T>{
		public void populateRadioGroup(ArrayList<T> list, RadioGroupPresenterList presenterList);
	}


}
