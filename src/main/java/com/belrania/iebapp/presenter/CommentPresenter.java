/*
 * Loads one page of top-level comments for a post, each with a short preview of its replies.
 * updateListViewWithPageNo chooses the source. With a connection it POSTs the stored credentials,
 * the post id given as filter and the page number. Without one it reads the JSON cached for that
 * filter and page. Either way the body goes to updateListViewFromJSON, and getListObjects here
 * turns it into Comment objects, or null when the response code or the parsing fails. Network
 * bodies are cached so a later offline call for the same page can replay them.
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

public class CommentPresenter extends ListPresenter<Comment> {

    public static final String COMMENT_LIST_API_ENDPOINT = "postContentCommentInfo.jsp";

    public CommentPresenter(View view, Context context) {
        super(view, COMMENT_LIST_API_ENDPOINT, "postContentCommentInfo");
        this.context = context;
        this.cd = new ConnectionDetector(context);
        // Top-level comments use COMMENT_LIST_CACHE, kept apart from the reply cache, so the same
        // filter and page can hold different data in each.
        cacheManager = new CacheManager(CacheManager.Cache.COMMENT_LIST_CACHE, context);
        apiEndPoint = COMMENT_LIST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(this.context);
    }

    /**
     * Returns null for a non-success code or any JSON error. On success the list is empty when
     * ResponseData is empty.
     */
    @Override
    protected ArrayList<Comment> getListObjects(String jsonStringObject) {

        ArrayList<Comment> commentList = null;

        try {
            JSONObject jsonRootObject = new JSONObject(jsonStringObject);

            Log.d("Debug-Err-CommentPres", jsonStringObject);

            int responseCode = checkResponseCode(jsonRootObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                // The page total is stored before items are parsed, so it stays set even if a
                // later item fails and the list comes back null.
                super.setTotalPageOfListView(jsonRootObject, Presenter.COMMENT_PRESENTER);
                JSONArray jsonArray = jsonRootObject.getJSONArray("ResponseData");
                commentList = new ArrayList<Comment>();

                // Reads ResponseData backwards, reversing server order: entries [a, b, c] become
                // [c, b, a].
                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Comment comment = new Comment();
                    comment.setCommmenterPicture(jsonObject.getString("commmenterPicture"));
                    comment.setCommentLikeCount(jsonObject.getString("commentLikeCount"));
                    comment.setCommentLiked(jsonObject.getString("commentLiked"));
                    comment.setCommmenterType(jsonObject.getString("commmenterType"));
                    comment.setCommmentDesc(Model.decodeUnicode(jsonObject.getString("commmentDesc")));
                    comment.setCommmentDate(jsonObject.getString("commmentDate"));
                    comment.setCommentId(jsonObject.getString("commentId"));
                    // Only top-level comments record a commenter id; the reply objects built below
                    // do not.
                    comment.setCommmenterId(jsonObject.getString("commmenterId"));

                    comment.setCommmentAttachment(jsonObject.getString("commmentAttachment"));
                    comment.setCommmentAttachmentLink(jsonObject.getString("commmentAttachmentLink"));
                    comment.setCommmenterName(jsonObject.getString("commmenterName"));

                    comment.setCommmenterPictureLink(jsonObject.getString("commmenterPictureLink"));

                    // CommentChildInfo is required. If a comment lacks it, getJSONArray throws and
                    // the whole page returns null.
                    JSONArray childCommentArray = jsonObject.getJSONArray("CommentChildInfo");
                    if(childCommentArray.length() > 0) {

                        // only a preview of the first few replies is kept
                        for (int j = 0; j < childCommentArray.length() && j < 4; j++) {
                            // Replies are read in server order, not reversed like their parents.
                            // With six replies, indexes 0 to 3 are kept and 4 and 5 are dropped.
                            JSONObject childCommentObject = childCommentArray.getJSONObject(j);

                            // Preview replies set only picture link, name and decoded text.
                            Comment childComment = new Comment();
                            childComment.setCommmenterPictureLink(childCommentObject.getString("commmenterChildPictureLink"));
                            childComment.setCommmenterName(childCommentObject.getString("commmenterChildName"));
                            childComment.setCommmentDesc(Model.decodeUnicode(childCommentObject.getString("commmentChildDesc")));

                            // Appends to the list returned by getChildCommentList, which must
                            // already exist on a freshly built Comment.
                            comment.getChildCommentList().add(childComment);
                        }
                    }

                    commentList.add(comment);
                }
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            commentList = null;
        }

        return commentList;
    }

    @Override
    protected void updateListViewWithDataFromInternet(final int currentPageNo, final String filter) {
        // Asynchronous: the method returns once the request is queued, and the listeners deliver
        // the page later.
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                updateListViewFromJSON(response);

                // The raw body is cached whatever its response code, under the filter and page
                // string. Filter "42", page 2 is written, and later read, as ("42", "2").
                if (response != null) { //if there is a valid response, then write it to CacheManager
                    cacheManager.writeToCache(filter, Integer.toString(currentPageNo), response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());

                // A failed request caches nothing and passes null on, the same path as a cache
                // miss.
                updateListViewFromJSON(null);

            }
        }) {
            // No comment id is sent here: filter alone selects the post and CURRENT_PAGE selects
            // the page.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.POST_CONTENT_ID.getKey(), filter);
                Log.d("UIIIU-123", " POST CONTENT ID: - "+filter);
                params.put(RequestParamKey.CURRENT_PAGE.getKey(), Integer.toString(currentPageNo));

                return params;
            }
        };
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
            this.updateListViewFromCache(filter, currentPageNo);
        }
    }

    private void updateListViewFromCache(String filter, int currentPageNo) {
        //read JSON string from CacheManager
        String cacheJsonString = cacheManager.readFromCache(filter, Integer.toString(currentPageNo));
        // Offline reads are synchronous, so the view is updated before the toast for a miss
        // appears.
        this.updateListViewFromJSON(cacheJsonString);

        if (cacheJsonString == null) {
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }
}
