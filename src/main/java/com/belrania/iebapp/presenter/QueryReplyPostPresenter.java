/*
 * Posts a reply to a patient query to whichever endpoint the caller passes in, either the
 * by-patient one or the by-doctor one. The reply fields and the stored credentials go out as form
 * parameters of a Volley POST. The result reaches the View only through the asynchronous
 * callbacks, as updateView(true) for a success-coded body and updateView(false) for any other
 * code, a JSON error or a network error.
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
import com.belrania.iebapp.model.QueryReply;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryReplyPostPresenter extends PostBasePresenter<QueryReply>{

	/**
	 * The callback target; it also provides the Context used for toasts, preferences and the
	 * request queue.
	 */
	protected View view;
	/**
	 * Written only inside the response listener, on Volley's delivery thread, after the request
	 * completes.
	 */
	private boolean postSuccess;
	
	/**
	 * The two endpoints a caller can pass as methodEndPoint; the class itself never selects
	 * between them.
	 */
	public static String QUERY_REPLY_API_ENDPOINT = "patientQueryReplyByPatient.jsp";
	public static String QUERY_REPLY_API_ENDPOINT_DOCTOR = "patientQueryReplyByDoctor.jsp";
	
	public QueryReplyPostPresenter(View view, String methodEndPoint) {
		super(methodEndPoint, "patientQueryReply");
		
		this.view = view;
		
		// The view may be a Fragment or an object that is itself a Context, such as an Activity.
		// Anything else fails with ClassCastException.
		if((view instanceof Fragment)){
			context = ((Fragment) view).getContext();
		}else{
			context = (Context)view;
		}
		cd = new ConnectionDetector(context);
		apiEndPoint = methodEndPoint;
		preferenceManager = new PreferenceManager(context);
	}

	@Override
	protected boolean postObjectWithInternet(final QueryReply object) {
		stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null body produces no view callback at all.
				if(response!=null){
					try {
						JSONObject jsonResponse = new JSONObject(response);
						// Only a success response code sets true. Any other code, or a body that
						// is not JSON, reports false.
						if(checkResponseCode(jsonResponse) == REQUEST_CODE_SUCCESS){
							postSuccess = true;
						}else{
							postSuccess = false;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						postSuccess = false;
					}
					view.updateView(postSuccess);
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
				Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
				// Network and HTTP errors also reach the view, as false, after a toast.
				view.updateView(false);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the request. It reads the object's getters and
				// the preferences at that point, not when the request is created.
				Map<String, String> reqParam = new HashMap<String,String>();

				reqParam.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
				reqParam.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
				reqParam.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
				// The attachment flag and the image string go out as plain form fields in the same
				// body as the text fields.
				reqParam.put(RequestParamKey.HAVE_ATTACHMENT.getKey(), object.getHaveAttachment());
				reqParam.put(RequestParamKey.IMAGE_STRING.getKey(), object.getImageString());
				reqParam.put(RequestParamKey.QUERY_REPLY_ID.getKey(), object.getpQueryReplyId());
				reqParam.put(RequestParamKey.QUERY_PROB_CAT_ID.getKey(), object.getpQueryProblemCategoryId());
				reqParam.put(RequestParamKey.QUERY_DESC.getKey(), object.getpQueryDesc());
				reqParam.put(RequestParamKey.QUERY_SUFFERING_DATE.getKey(), object.getpQuerySufferingDate());
				reqParam.put(RequestParamKey.PATIENT_ID.getKey(), object.getPatientId());
				
				return reqParam;
			}
		};
		stringRequest.setTag(TAG_VOLLEY_REQUEST);
		mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
		mRequestQueue.add(stringRequest);

		return postSuccess;
	}
	
	/**
	 * Implemented by the screen that sends the reply; success is true only for a parsed
	 * success-coded response.
	 */
	public interface View{
		public void updateView(boolean success);
	}

}
