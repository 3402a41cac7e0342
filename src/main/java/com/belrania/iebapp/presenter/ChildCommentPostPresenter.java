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
import com.belrania.iebapp.model.CommentReply;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this is the presenter class who is responsible for notifying its view about
 *  the result of the post by generating its result at onResponse callback.
 *  * It accepts a CommentReply object and creates a StringRequest to perform insertion uses a boolean to
 *  * report whether the post succeeded.
 */
public class ChildCommentPostPresenter extends PostBasePresenter<CommentReply> {

    public static String COMMENT_PARENT_API_ENDPOINT = "postContentCommentAdd.jsp";
    protected View view;
    private boolean postSuccess;

    /**
     *  the view implements the View interface whose updateViewChildCommentPost/1 function is called and it updates or
     *   notifies the view about the result of the operation
     * this constructor passes the key used to take out its value
     * from the preference manager to its super class constructor and sets the apiEndpoint.
     */
    public ChildCommentPostPresenter(View view, Context context) {
        super("commentPost");
        this.apiEndPoint = COMMENT_PARENT_API_ENDPOINT;
        this.view = view;
        this.context = context;
        cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    /**
     *  this internet POST call implements its super class abstract method with internet and
     *  request all the information to post ChildCommentPost in the network at run time. After posting the data in the network it gets the result in the JSON and
     *  passes the success status of the post whether it is success or failed in the JSON respectively.
     *  At the end of the Post it updates the information in the view's updateViewChildCommentPost/1 with
     *  current success status in the JSON.
     */
    @Override
    protected boolean postObjectWithInternet(final CommentReply object) {
        stringRequest = new StringRequest(
                Request.Method.POST,
                PublicVariableLink.baseURL + this.apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Debug-Err", response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int responseCode = checkResponseCode(jsonObject);
                                if (responseCode == REQUEST_CODE_SUCCESS) {
                                    postSuccess = true;
                                } else {
                                    postSuccess = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postSuccess = false;
                            }
                            view.updateViewChildCommentPost(postSuccess);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", String.valueOf(volleyError.getMessage()));
                        postSuccess = false;
                        view.updateViewChildCommentPost(postSuccess);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.HAVE_ATTACHMENT.getKey(), object.getHaveAttachment());
                params.put(RequestParamKey.IMAGE_STRING.getKey(), object.getImageString());
                params.put(RequestParamKey.POST_CONTENT_ID.getKey(), object.getPostContentId());
                params.put(RequestParamKey.COMMENT_PARENT.getKey(), object.getCommentParent());
                params.put(RequestParamKey.COMMENT_DESC.getKey(), object.getCommentDesc());
                return params;
            }
        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        return postSuccess;
    }

    /**
     * this is the public interface of the its view that the presenter calls to notify about the
     * result of the actual operation. The View is actually going to get notified about
     *  the result with the help of using this interface.
     *It has one single method called updateViewChildCommentPost which accepts a boolean that determines the whether the comment is posted successfully or failed.
     */
    public interface View {
        void updateViewChildCommentPost(boolean postSuccess);
    }
}
