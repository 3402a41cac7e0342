/*
 * Loads the replies to one patient query, a page at a time, either from a local cache or from the
 * server. Each server call is a Volley POST carrying the stored credentials, the query id and the
 * page number. The body is passed to updateListViewFromJSON, and getListObjects turns a
 * success-coded body into QueryReplyInfo objects. A page is cached under the key pair (query id,
 * page number), the same pair that updateListViewFromCache reads, so one query's pages never
 * overwrite another's.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.doctor.QueryReplyInfo;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List presenter for a single query's reply thread; qryId fixes which thread every cache read,
 * cache write and request refers to.
 */
public class QueryReplyInfoPresenter extends ListPresenter<QueryReplyInfo>{

	public static final String PATIENT_QUERY_REPLY_INFO_JSP = "patientQueryReplyInfo.jsp";
	private String qryId;
	/**
	 * The view must be a Fragment, because its context is taken through a cast and any other type
	 * throws ClassCastException.
	 */
	public QueryReplyInfoPresenter(View view, String qryId) {
		super(view, PATIENT_QUERY_REPLY_INFO_JSP, "queryReply");
		this.qryId = qryId;
		// These fields are set here after super(...) returns, so the context, connection detector,
		// cache slot, endpoint and preference store all belong to this query-details presenter.
		context = ((Fragment) view).getContext();
		cd = new ConnectionDetector(context);
		cacheManager = new CacheManager(CacheManager.Cache.QUERY_DETAILS_CACHE, context);
		apiEndPoint= PATIENT_QUERY_REPLY_INFO_JSP;
		preferenceManager = new PreferenceManager(context);
	}

	@Override
	protected void updateListViewFromCache(int pageNo) {
		// readFromCache may return null when nothing is stored for this query and page; the null
		// is still passed on, and the toast only follows afterwards.
		String result = cacheManager.readFromCache(qryId, Integer.toString(pageNo));
		updateListViewFromJSON(result);
		if(result == null)
			Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void updateListViewWithDataFromInternet(final int pageNo, String dbRequestTime) {
		// The request runs asynchronously, so this method returns before either listener is
		// called. The same pageNo captured here is used for the request parameter and for the
		// cache key.
		stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The raw body is logged and displayed before it is checked. A failure-coded body
				// still reaches the view but is not cached.
				Log.d("Utshaw-JSON", response);
				updateListViewFromJSON(response);
				// Only a body with a success ResponseCode is stored, under the same query id
				// and page key that updateListViewFromCache reads.
				if(response!=null && isSuccessResponse(response)){
					//write to cache
					cacheManager.writeToCache(qryId, Integer.toString(pageNo), response);
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or HTTP error only shows a toast. Nothing is written to the cache and
				// the view is not updated from this path.
				Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
				Log.d("ResponseFinal=", error.toString());
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the form body, so the key, member id and
				// password are read from preferences at send time.
				Map<String, String> reqParam = new HashMap<String,String>();

				reqParam.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
				reqParam.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
				reqParam.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
				reqParam.put(RequestParamKey.QUERY_ID.getKey(), qryId);
				reqParam.put(RequestParamKey.CURRENT_PAGE.getKey(), Integer.toString(pageNo));

				return reqParam;
			}
		};

		// The tag lets a cancel-by-tag call drop this request. The queue comes from the app-wide
		// SingletonVolley instance.
		stringRequest.setTag(TAG_VOLLEY_REQUEST);
		mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
		mRequestQueue.add(stringRequest);
	}

	/**
	 * A body that is not valid JSON yields false rather than throwing, so it is never written to
	 * the cache.
	 */
	private boolean isSuccessResponse(String json) {
		try {
			return checkResponseCode(new JSONObject(json)) == REQUEST_CODE_SUCCESS;
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	protected ArrayList<QueryReplyInfo> getListObjects(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			Log.d("Utshaw-Err-InfoPres", json);
			int response = checkResponseCode(obj);
			// Only a success code leads to parsing. MALFORMED_JSON and every other code give a
			// toast and null.
			if(response == REQUEST_CODE_SUCCESS){
				// Called only on success, before the ResponseData array is read.
				setTotalPageOfListView(obj);
				JSONArray jArray = obj.getJSONArray("ResponseData");
				ArrayList<QueryReplyInfo> queryReplyInfoList = new ArrayList<>();
				// The loop walks the array from the end, so the list is in reverse of server
				// order. For example, server items [r0, r1, r2] come out as [r2, r1, r0].
				for (int i=jArray.length()-1; i>=0; i--){
					JSONObject jObject = jArray.getJSONObject(i);

					QueryReplyInfo queryReplyInfo = new QueryReplyInfo();
					// getString throws if any of these seven keys is missing from any item, and
					// the catch below then discards the whole page as null rather than returning a
					// partial list.
					queryReplyInfo.setpQueryReplyDesc(jObject.getString("pQueryReplyDesc"));
					queryReplyInfo.setpQueryReplyCommentTypeText(jObject.getString("pQueryReplyCommentTypeText"));
					queryReplyInfo.setpQueryReplyCommentType(jObject.getString("pQueryReplyCommentType"));
					queryReplyInfo.setpQueryReplyOwnerName(jObject.getString("pQueryReplyOwnerName"));
					queryReplyInfo.setpQueryReplyDate(jObject.getString("pQueryReplyDate"));
					queryReplyInfo.setAttachment(jObject.getString("attachment"));
					queryReplyInfo.setAttachmentLink(jObject.getString("attachmentLink"));

					queryReplyInfoList.add(queryReplyInfo);

				}
				return queryReplyInfoList;
			}
			else if(response == MALFORMED_JSON){
				Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();;
				return null;
			}
			else{
				Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON failure, whether in the top-level parse or in a single item, gives the same
			// toast and a null result.
			Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
			return null;
		}
	}


}
