/*
 * Sends a like for one comment to the server and reports the outcome to a View.
 * postObjectWithInternet queues a Volley POST carrying the stored credentials and the comment id.
 * The response listener sets postSuccess from the response code and calls view.updateView with
 * LIKE_POST, while the error listener reports false. The outcome reaches the caller through
 * view.updateView once the request completes.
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

public class CommentLikePostPresenter extends PostBasePresenter<String> {

    public static String COMMENT_LIKE_POST_API_ENDPOINT = "postContentCommentLikeAdd.jsp";
    /**
     * Written by the response listener and read at the end of postObjectWithInternet. It holds the
     * outcome of the latest handled response and starts false.
     */
    private boolean postSuccess;
    protected View view;

    public interface View {
        void updateView(boolean postSuccess, PostBasePresenter.PostName postName);
    }

    public CommentLikePostPresenter(View view, Context context) {
        super("commentLikePost");
        apiEndPoint = COMMENT_LIKE_POST_API_ENDPOINT;
        this.view = view;
        this.context = context;
        this.cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    /**
     * postCommentId names the comment being liked. It is final so the anonymous listener and
     * getParams can capture it.
     */
    @Override
    protected boolean postObjectWithInternet(final String postCommentId) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Debug-Err", response);

                // A null body skips the view update, so in that case updateView is not called.
                if (response != null) {
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);

                        final int responseCode = checkResponseCode(jsonRootObject);

                        // Only REQUEST_CODE_SUCCESS counts as success. Every other code, and a
                        // body that fails to parse below, gives false.
                        if (responseCode == REQUEST_CODE_SUCCESS) {
                            postSuccess = true;
                        } else {
                            postSuccess = false;
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        postSuccess = false;
                    }

                    view.updateView(postSuccess, PostName.LIKE_POST);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());

                // Network errors always report false with the same LIKE_POST name, so the view
                // handles success and failure through one method.
                view.updateView(false, PostName.LIKE_POST);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.POST_COMMENT_ID.getKey(), postCommentId);

                return params;
            }
        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);

        return postSuccess;
    }

}
