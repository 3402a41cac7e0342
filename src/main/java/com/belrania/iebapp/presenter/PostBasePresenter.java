/*
 * Shared base for presenters that send one object of type T to the server. It holds the Volley
 * request and queue, the request tag, and the credential and connectivity helpers that subclasses
 * fill in, and it decodes the server's ResponseCode. Callers use postObject, which forwards to the
 * subclass's postObjectWithInternet only when the device reports a connection.
 */
package com.belrania.iebapp.presenter;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostBasePresenter<T> {

    protected PreferenceManager preferenceManager;
    protected ConnectionDetector cd;
    protected StringRequest stringRequest;
    protected RequestQueue mRequestQueue;
    protected Context context;
    protected final String TAG_VOLLEY_REQUEST;
    protected static final int REQUEST_CODE_FAILURE = 0;
    public static final int REQUEST_CODE_SUCCESS = 1;
    protected static final int MALFORMED_JSON = 2;
    /**
     * The numbers 1 to 4 identify a kind of post action; a View callback such as
     * PostDeletePresenter's receives one so it can tell replies apart.
     */
    public static enum PostName{
        LIKE_POST (1), PARENT_COMMENT_POST (2), CHILD_COMMENT_POST (3),DELETE_POST(4);

        private int postName;
        public int getPostName() {
            return postName;
        }
        PostName(int postNameNum) {
            this.postName = postNameNum;
        }
    }
    protected String apiEndPoint;
    protected T object;

    PostBasePresenter(String apiEndPoint, String tagVolleyRequest) {
        this.apiEndPoint = apiEndPoint;
        this.TAG_VOLLEY_REQUEST = tagVolleyRequest;
    }
    /**
     * Subclasses that use this one-argument form must set apiEndPoint themselves.
     */
    PostBasePresenter(String tagVolleyRequest) {
        this.TAG_VOLLEY_REQUEST = tagVolleyRequest;
    }

    /**
     * With no connection the subclass is never called, so its View gets no callback and the caller
     * just sees false.
     */
    public boolean postObject(T object) {
        boolean postSuccess =false;
        if(cd.isConnectingToInternet())postSuccess=postObjectWithInternet(object);
        return postSuccess;
    }

    protected abstract boolean postObjectWithInternet(T object) ;

    /**
     * getString turns a numeric ResponseCode into text, so both 1 and "1" map to
     * REQUEST_CODE_SUCCESS. A missing key leaves responseCode null, which gives MALFORMED_JSON,
     * and any other value such as "0" gives REQUEST_CODE_FAILURE.
     */
    protected int checkResponseCode(JSONObject response) {
        int returnStatus;
        String responseCode = null;
        try {
            responseCode = response.getString("ResponseCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(responseCode == null) returnStatus = PostBasePresenter.MALFORMED_JSON;
        else if(responseCode.equals(Integer.toString(PostBasePresenter.REQUEST_CODE_SUCCESS) )) returnStatus = REQUEST_CODE_SUCCESS;
        else returnStatus = REQUEST_CODE_FAILURE;
        return returnStatus;
    }
}
