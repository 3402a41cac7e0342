/*
 * Submits a signup form with a mobile number, full name, district and thana. Besides these it
 * sends only the stored key, not a member id or password. A Volley POST carries the form, and its
 * callbacks call View.updateView with the server's ResponseCode, its ResponseText and the
 * submitted mobile number. A JSON error or a network error calls updateView(null, null, null)
 * instead.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.SignUp;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupPostPresenter extends PostBasePresenter<SignUp>{

	protected View view;
	/**
	 * Holds the last ResponseText received; it starts as an empty string so it is never null
	 * before a reply arrives.
	 */
	private String postResult;
	private boolean postSuccess;
	
	public static String SIGNUP_POST_API_ENDPOINT = "signup.jsp";
	
	public SignupPostPresenter(View view) {
		super(SIGNUP_POST_API_ENDPOINT, "signUp");
		
		this.view = view;
		// Each new presenter starts with no result and no success.
		postResult = "";
		postSuccess = false;
		if((view instanceof Fragment)){
			context = ((Fragment) view).getContext();
		}else{
			context = (Context)view;
		}
		cd = new ConnectionDetector(context);
		apiEndPoint = SIGNUP_POST_API_ENDPOINT;
		preferenceManager = new PreferenceManager(context);
	}

	@Override
	protected boolean postObjectWithInternet(final SignUp object) {
		stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null body leaves the view without any callback.
				if(response!=null){
					postSuccess = false;
					try {
						JSONObject jsonResponse = new JSONObject(response);
						// Both ResponseText and ResponseCode are required. If either is missing,
						// getString throws and the view receives three nulls.
						postResult = jsonResponse.getString("ResponseText");
						String responseCode = jsonResponse.getString("ResponseCode");
						// postSuccess is cleared for each response and set true here only when
						// this response reports success.
						if(responseCode.equals(Integer.toString(REQUEST_CODE_SUCCESS))){
							postSuccess = true;
						}
						// The code is passed on as the raw string, for example "1", and the mobile
						// number comes from the object that was posted.
						view.updateView(responseCode, postResult, object.getMobileNumber());
					} catch (JSONException e) {
						e.printStackTrace();
						view.updateView(null, null, null);
					}
				}
				
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP errors clear postSuccess and report three nulls to the view
				// after a toast.
				postSuccess = false;
				Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
				view.updateView(null, null, null);
				Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> reqParam = new HashMap<String,String>();

				// Only the key is sent from preferences; no member id or password is sent.
				reqParam.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
				
				reqParam.put(RequestParamKey.MOBILE_NUMBER.getKey(), object.getMobileNumber());
				reqParam.put(RequestParamKey.FULL_NAME.getKey(), object.getFullName());
				reqParam.put(RequestParamKey.DISTRICT_ID.getKey(), object.getDistrictId());
				reqParam.put(RequestParamKey.THANA_ID.getKey(), object.getThanaId());
				
			
				return reqParam;
			}
		};
		stringRequest.setTag(TAG_VOLLEY_REQUEST);
		mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
		mRequestQueue.add(stringRequest);

		return postSuccess;
	}
	
	/**
	 * A null responseCode means the request failed or its body could not be read; otherwise the
	 * three values come from the server and the posted form.
	 */
	public interface View{
		public void updateView(String responseCode, String responseText, String mobileNumber);
	}

}
