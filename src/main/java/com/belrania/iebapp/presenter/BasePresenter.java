/*
 * Provides the shared flow for presenters that fetch data for a view. updateView checks
 * connectivity, then either runs a subclass's network request or reads the cached JSON. Both paths
 * end in updateViewFromJSON, which turns the text into T through the subclass's getObject and
 * hands the result to the view. checkResponseCode gives every subclass one reading of the server's
 * ResponseCode field. Subclasses must supply cacheManager and override the online hook for
 * whichever updateView overload they use.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePresenter<T> {
	
	/**
	 * Returned by checkResponseCode when ResponseCode can't be read.
	 */
	protected static final int MALFORMED_JSON = 2;
	protected static final int REQUEST_CODE_FAILURE = 0;
	protected static final int REQUEST_CODE_SUCCESS = 1;
	/**
	 * Has the same value as REQUEST_CODE_FAILURE, so a failed status also compares equal to
	 * WRONG_PARAMETER.
	 */
	protected static final int WRONG_PARAMETER = 0;


	protected final String TAG_VOLLEY_REQUEST;
	protected RequestQueue mRequestQueue;
	protected StringRequest stringRequest;
	protected CacheManager cacheManager;
	protected PreferenceManager preferenceManager;


	public interface View<T> {
		void updateView(T data);
	}

	protected T object;
	protected View view;


	/**
	 * Leaves view, context, cd and preferenceManager null; a subclass that uses this constructor
	 * must set them before updateView is called.
	 */
	public BasePresenter(String apiEndPoint, String tag) {
		this.apiEndPoint = apiEndPoint;
		this.TAG_VOLLEY_REQUEST = tag;
	}

	protected String apiEndPoint;

	protected Context context;
	protected ConnectionDetector cd;

	public BasePresenter(View view, String apiEndPoint, String tag) {
		this.view = view;
		this.apiEndPoint = apiEndPoint;
		this.TAG_VOLLEY_REQUEST = tag;
		// The view must be either a Fragment or a Context, or the cast throws. A Fragment that is
		// not attached gives a null context.
		if(view instanceof Fragment)
		context = ((Fragment) view).getContext();
		else
			context = (Context) view;
		cd = new ConnectionDetector(context);
		preferenceManager = new PreferenceManager(context);
	}

	/**
	 * Connectivity is checked on every call, so a presenter can switch between the network and the
	 * cache from one call to the next.
	 */
	public void updateView(int mid) {

		if (cd.isConnectingToInternet()) {
			updateViewWithDataFromInternet(mid);
		} else {
			updateViewFromCache(mid);
		}
	}

	public void updateView(){
		if (cd.isConnectingToInternet()) {
			Log.d("EUEU:About:Internet","");
			updateViewWithDataFromInternet();
		} else {
			updateViewFromCache();
		}
	}

	/**
	 * Empty defaults: when online, an overload the subclass doesn't override does nothing and the
	 * view is not updated.
	 */
	protected void updateViewWithDataFromInternet(int mid) {}
	protected void updateViewWithDataFromInternet(){}
	
	/**
	 * A null json skips getObject and gives the view null.
	 */
	protected void updateViewFromJSON(String json) {
		T object = json != null ? getObject(json) : null;
		view.updateView(object);
	}

	protected abstract T getObject(String json);


	/**
	 * On a cache miss the view is still updated, with null, before the toast is shown.
	 */
	protected void updateViewFromCache(int mid) {
		String json = cacheManager.readFromCache(Integer.toString(mid));
		updateViewFromJSON(json);
		if (json == null) {
			Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void updateViewFromCache() {
		String json = cacheManager.readFromCache();
		updateViewFromJSON(json);
		if (json == null) {
			Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Gives MALFORMED_JSON when the field is missing, REQUEST_CODE_SUCCESS for "1", and
	 * REQUEST_CODE_FAILURE for anything else.
	 */
	protected int checkResponseCode(JSONObject rootJsonObject) {
		String  responseStr = null;
		try {
			responseStr = rootJsonObject.getString("ResponseCode");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A missing ResponseCode makes getString throw, which leaves responseStr null.
		if(responseStr==null) return MALFORMED_JSON;
		
		// The value is compared as text: "1" gives REQUEST_CODE_SUCCESS, while "0" or "7" gives
		// REQUEST_CODE_FAILURE.
		if(responseStr.equals(Integer.toString(REQUEST_CODE_SUCCESS))) return REQUEST_CODE_SUCCESS;
		
		return REQUEST_CODE_FAILURE;
	}



}
