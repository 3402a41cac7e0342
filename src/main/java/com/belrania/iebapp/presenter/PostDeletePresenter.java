/*
 * Asks the server to delete a post, given the post's id as a String, and reports the outcome to a
 * View along with PostName.DELETE_POST. postObject checks connectivity, then
 * postObjectWithInternet builds a Volley POST whose parameters are the stored credentials plus the
 * post id. checkResponseCode judges the reply inside the Volley callback.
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

public class PostDeletePresenter extends PostBasePresenter<String> {

    public static String POST_DELETE_API_ENDPOINT = "postContentDeleteInfo.jsp";
    private boolean postSuccess;
    /**
     * apiEndPoint is set here because the one-argument base constructor stores only the tag
     * "postContentDeleteInfo". cd and preferenceManager must exist before postObject runs, since
     * the base class and getParams read them.
     */
    public PostDeletePresenter(PostDeletePresenter.View view, Context context) {
        super("postContentDeleteInfo");
        this.apiEndPoint = POST_DELETE_API_ENDPOINT;
        this.view=view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    protected PostDeletePresenter.View view;
    @Override
    protected boolean postObjectWithInternet(final String p) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Arlo-Err", response);
                        if(response!= null){

                            JSONObject restResponse;
                            try {
                                restResponse = new JSONObject(response);
                                int responseCode = checkResponseCode(restResponse);
                                // Success needs ResponseCode "1"; a missing code, any other code
                                // or text that is not JSON all end as false.
                                if(responseCode == REQUEST_CODE_SUCCESS)
                                    postSuccess=true;
                                else postSuccess = false;

                            } catch (JSONException e) {
                                e.printStackTrace();
                                postSuccess = false;
                            }
                            // Passing DELETE_POST lets a View that handles several kinds of post
                            // action through one updateView tell this reply apart.
                            view.updateView(postSuccess,PostName.DELETE_POST);

                        }else view.updateView(false,PostName.DELETE_POST);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors bypass parsing: a toast is shown and the View is told
                        // the delete failed.
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
                        view.updateView(false,PostName.DELETE_POST);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Log.d("Arlo-PatQuery", p.toString());
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());

                // The post id goes in unchanged under the POST_ID_2 key, next to the three
                // credential entries.
                params.put(RequestParamKey.POST_ID_2.getKey(),p);


                return params;
            }
        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);

        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // Returns the postSuccess field as it stood when the request was queued, not this
        // request's result, which arrives later through View.updateView.
        return postSuccess;

    }

    public interface View {
        void updateView(boolean deletePostResponse, PostName postName);
    }
}
