/*
 * Sends a like for one post to the server and reports the outcome to a LikePostPresenter.View.
 * postObjectWithInternet builds a Volley POST carrying the stored credentials and the post id,
 * tags it, and queues it on the shared request queue. The listeners run later. A parsed
 * ResponseCode of "1" becomes updateView(true, LIKE_POST). Any other code, a body that is not
 * JSON, or a network error becomes updateView(false, LIKE_POST).
 */
package com.belrania.iebapp.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LikePostPresenter extends PostBasePresenter<String> {

    public static String LIKE_POST_API_ENDPOINT = "postContentLikeAdd.jsp";

    private boolean postSuccess = false;

    protected View view;

    public interface View {
        void updateView(boolean success, PostName postName);
    }

    public LikePostPresenter(View view, Context context) {
        // "likePost" is handed to the base class as the tag this presenter's requests are marked
        // with.
        super("likePost");
        apiEndPoint = LIKE_POST_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }


    @Override
    protected boolean postObjectWithInternet(final String postId) {



        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.d("Tamsin-Err", response);
                        // A null body skips updateView entirely, so the view hears nothing for
                        // that response.
                        if (response != null) {
                            try {
                                if (checkResponseCode(new JSONObject(response)) == REQUEST_CODE_SUCCESS) {
                                    postSuccess = true;

                                } else {
                                    postSuccess = false;


                                }}catch (JSONException e){
                                // A body that is not valid JSON counts as a failed like.
                                e.printStackTrace();
                                postSuccess = false;
                            }
                            view.updateView(postSuccess, PostName.LIKE_POST);


                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error shows a toast and still reports failure to the view.
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                        view.updateView(false, PostName.LIKE_POST);


                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.POST_CONTENT_ID.getKey(), postId);

                return params;
            }
        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);

        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // The listeners have not run yet when this returns, so the value is whatever postSuccess
        // held from an earlier response, false at first; this request's result reaches the caller
        // only through view.updateView.
        return postSuccess;


    }
}
