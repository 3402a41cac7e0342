/*
 * Loads, page by page, the list of members who liked one post and hands it to a LikeListView. It
 * keeps ListPresenter's online/offline switch but overrides the network, cache and JSON steps. The
 * post id travels in the parameter the base class calls filter, responses are cached per post id
 * and page, and parsed lists go to updateLikeListView instead of updateListView. postContentId
 * links the two paths: an online load records which post the cached pages belong to, and an
 * offline load reads them back under that id.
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
import com.belrania.iebapp.model.Like;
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

public class LikePresenter extends ListPresenter<Like>{

    public static final String LIKE_LIST_API_ENDPOINT = "postContentLikeInfo.jsp";
    /**
     * Used as the cache key when offline; it is replaced by each online load and by
     * setPostContentId.
     */
    private String postContentId = "983";
    LikeListView myView;

    /**
     * The type parameter named Like hides the Like model class inside this interface; the field
     * and the cast use the raw type.
     */
    public interface LikeListView<Like> {
        void updateLikeListView(ArrayList<Like> listObjects);
    }

    public LikePresenter(View view, Context context)
    {
        super(view, LIKE_LIST_API_ENDPOINT, "likeList");
        // The view passed in must implement both ListPresenter.View and LikeListView, or this cast
        // throws ClassCastException.
        myView = (LikeListView) view;
        this.context = context;

        this.context = context;

        cd = new ConnectionDetector(context);
        // Like pages go into the comment-list cache but are keyed by post id and page number, so
        // pages of different posts stay apart.
        cacheManager = new CacheManager(CacheManager.Cache.COMMENT_LIST_CACHE, context);
        apiEndPoint = LIKE_LIST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(this.context);
    }

    public String getPostContentId() {
        return postContentId;
    }

    public void setPostContentId(String postContentId) {
        this.postContentId = postContentId;
    }

    @Override
    protected void updateListViewFromJSON(String responseJSON) {
        ArrayList<Like> listObjects = null;
        if (responseJSON != null) {
            listObjects = getListObjects(responseJSON);
        }
        myView.updateLikeListView(listObjects);
    }

    @Override
    protected void updateListViewFromCache(int pageNo) {
        // Reads the page stored for postContentId; when nothing is found the view gets null first
        // and the toast follows.
        String responseJSON = cacheManager.readFromCache(postContentId,Integer.toString(pageNo));
        updateListViewFromJSON(responseJSON);
        if (responseJSON == null) {
            Toast.makeText(context, "Cant read from cache!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected ArrayList<Like> getListObjects(String JSONString) {
        try {
            JSONObject jsonObject = new JSONObject(JSONString);
            Log.d("Tamsin-Err-Like", JSONString);
            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                // Passes LIKE_PRESENTER with the total page count, where the one-argument form
                // passes null.
                setTotalPageOfListView(jsonObject, Presenter.LIKE_PRESENTER);
                ArrayList<Like> listObjects;
                JSONArray ResponseData;
                ResponseData = jsonObject.getJSONArray("ResponseData");
                listObjects = new ArrayList<>();

                // Walks the records from last to first, so the list comes out reversed: records
                // [A, B, C] give [C, B, A].
                for (int i = ResponseData.length()-1; i >= 0; i--) {
                    JSONObject rec = ResponseData.getJSONObject(i);
                    Like like = new Like();
                    like.setMemberPictureLink(rec.getString("memberPictureLink"));
                    like.setMemberName(rec.getString("memberName"));
                    like.setMlhMemberId(rec.getString("mlhMemberId"));

                    listObjects.add(like);
                }
                return listObjects;
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
        }
        return null;
    }

    @Override
    protected void updateListViewWithDataFromInternet(final int pageNo, final String postId) {

        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Unlike the base class, this caches every non-null response, with no
                        // check on a filter.
                        updateListViewFromJSON(response);
                        if (response != null) {
                            // The key is the post id this request was made for.
                            cacheManager.writeToCache(postId, Integer.toString(pageNo), response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());

                        updateListViewFromJSON(null);

                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                // Sends the post id and page number but no FILTER parameter.
                params.put(RequestParamKey.POST_CONTENT_ID.getKey(), postId);
                params.put(RequestParamKey.CURRENT_PAGE.getKey(), Integer.toString(pageNo));

                return params;
            }
        };
        // Stored so later offline reads use this post's id.
        this.postContentId = postId;
        stringRequest.setTag(TAG_VOLLEY_REQUEST);

        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);

    }
}
