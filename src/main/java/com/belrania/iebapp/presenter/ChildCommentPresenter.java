/*
 * Loads one page of replies under a single parent comment and passes them to a view that
 * implements ChildCommentListView. updateListViewWithPageNo chooses the source. With a connection
 * it POSTs the stored credentials, the post id given as filter, the parent comment id and the page
 * number. Without one it reads the JSON cached for that filter and page. Both paths end in
 * updateListViewFromJSON, which parses the body through getListObjects and hands the view a list,
 * or null on any failure. Call setPostCommentId before loading, because the request reads
 * postCommentId when its parameters are built.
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
import com.belrania.iebapp.model.Comment;
import com.belrania.iebapp.model.Model;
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

public class ChildCommentPresenter extends ListPresenter<Comment> {

    public static final String CHILD_COMMENT_LIST_API_ENDPOINT = "postContentCommentChildInfo.jsp";
    /**
     * Same object that was passed to the constructor, held under the child-comment interface so
     * parsed lists can be delivered with updateChildCommentListView.
     */
    ChildCommentListView myView;
    /**
     * Parent comment whose replies are requested. It is sent as the post comment id parameter and
     * stays "1" until setPostCommentId replaces it.
     */
    private String postCommentId = "1";

    public interface ChildCommentListView<Comment> {
        void updateChildCommentListView(ArrayList<Comment> commentList);
        void setChildCommentListViewTotalPage(int totalPages);
    }

    public ChildCommentPresenter(View view, Context context) {
        super(view, CHILD_COMMENT_LIST_API_ENDPOINT, "postContentCommentChildInfo");
        // The cast throws ClassCastException unless the given view also implements
        // ChildCommentListView.
        this.myView = (ChildCommentPresenter.ChildCommentListView) view;
        this.context = context;
        this.cd = new ConnectionDetector(context);
        // Replies use their own CHILD_COMMENT_LIST_CACHE, kept apart from the top-level comment
        // cache.
        cacheManager = new CacheManager(CacheManager.Cache.CHILD_COMMENT_LIST_CACHE, context);
        apiEndPoint = CHILD_COMMENT_LIST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(this.context);
    }

    public String getPostCommentId() {
        return postCommentId;
    }

    public void setPostCommentId(String postCommentId) {
        this.postCommentId = postCommentId;
    }

    @Override
    protected void updateListViewFromJSON(String jsonStringObject) {

        // A null input skips parsing and the view receives null. Null comes from a failed request
        // or a cache miss, so the view must accept a null list.
        ArrayList<Comment> newCommentList = null;

        if (jsonStringObject != null) {
            newCommentList = getListObjects(jsonStringObject);
        }

        myView.updateChildCommentListView(newCommentList);

    }

    @Override
    protected ArrayList<Comment> getListObjects(String jsonStringObject) {

        ArrayList<Comment> childCommentList = null;

        try {
            JSONObject jsonRootObject = new JSONObject(jsonStringObject);

            Log.d("Debug-Err-ChCmntPres", jsonStringObject);

            int responseCode = checkResponseCode(jsonRootObject);

            if(responseCode == REQUEST_CODE_SUCCESS) {
                // The page total is stored before any item is read. It therefore stays set even if
                // a later item throws and the returned list becomes null.
                super.setTotalPageOfListView(jsonRootObject, Presenter.CHILD_COMMENT_PRESENTER);
                JSONArray jsonArray = jsonRootObject.getJSONArray("ResponseData");
                childCommentList = new ArrayList<Comment>();

                // Walks ResponseData from last to first, so the list is in reverse server order:
                // entries [a, b, c] come out as [c, b, a].
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Comment childComment = new Comment();
                    childComment.setCommmenterType(jsonObject.getString("commmenterChildType"));
                    childComment.setCommmenterPicture(jsonObject.getString("commmenterChildPicture"));
                    childComment.setCommentLikeCount(jsonObject.getString("commentChildLikeCount"));
                    childComment.setCommentLiked(jsonObject.getString("commentChildLiked"));

                    childComment.setCommmenterType(jsonObject.getString("commmenterChildType"));
                    childComment.setCommmentDesc(Model.decodeUnicode(jsonObject.getString("commmentChildDesc")));
                    childComment.setCommmentDate(jsonObject.getString("commmentChildDate"));
                    childComment.setCommentId(jsonObject.getString("commentChildId"));

                    childComment.setCommmentAttachment(jsonObject.getString("commmentChildAttachment"));
                    childComment.setCommmentAttachmentLink(jsonObject.getString("commmentChildAttachmentLink"));
                    childComment.setCommmenterName(jsonObject.getString("commmenterChildName"));

                    childComment.setCommmenterPictureLink(jsonObject.getString("commmenterChildPictureLink"));
                    childCommentList.add(childComment);
                }
            }
            else if(responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            childCommentList = null;
        }

        return childCommentList;
    }

    @Override
    protected void updateListViewWithDataFromInternet(final int currentPageNo, final String filter) {
        // The request is asynchronous: this method returns once the request is queued, and the
        // listeners below run later with the server's answer.
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                updateListViewFromJSON(response);
                Log.d("UIIU", response);

                // The raw body is cached whatever its response code. It is stored under the same
                // filter and page pair that updateListViewFromCache reads, so filter "42", page 3
                // is written as ("42", "3").
                if (response != null) { //if there is a valid response, then write it to CacheManager
                    cacheManager.writeToCache(filter, Integer.toString(currentPageNo), response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());

                // A failed request caches nothing and hands the view null, the same result as a
                // cache miss.
                updateListViewFromJSON(null);

            }
        }) {
            // Volley calls this when it builds the request body, so getPostCommentId() gives the
            // value at send time, not at the time the request was created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.POST_CONTENT_ID.getKey(), filter);
                params.put(RequestParamKey.POST_COMMENT_ID.getKey(), getPostCommentId());
                params.put(RequestParamKey.CURRENT_PAGE.getKey(), Integer.toString(currentPageNo));

                Log.d("Debug-Err", preferenceManager.getMemberId() + " - "
                        + filter + " - " + getPostCommentId() + " - " + currentPageNo);

                return params;
            }
        };
        // Requests tagged TAG_VOLLEY_REQUEST can be cancelled together through the queue's
        // cancelAll.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);

    }

    @Override
    public void updateListViewWithPageNo(int currentPageNo, String filter) {

        //If we have connection, then make a JSON request and get data from server
        if (cd.isConnectingToInternet()) {
            // Online, a fresh page is requested even when a cached copy exists; the cache is only
            // the offline fallback.
            this.updateListViewWithDataFromInternet(currentPageNo, filter);
        }
        //If we don't have connection, then read from CacheManager
        else {
            // The offline path runs synchronously, so the view is updated before this method
            // returns.
            this.updateListViewFromCache(filter, currentPageNo);
        }
    }

    private void updateListViewFromCache(String filter, int currentPageNo) {
        //read JSON string from CacheManager
        String cacheJsonString = cacheManager.readFromCache(filter, Integer.toString(currentPageNo));
        this.updateListViewFromJSON(cacheJsonString);

        if (cacheJsonString == null) {
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }
}
