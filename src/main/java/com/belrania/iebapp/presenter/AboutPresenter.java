/*
 * Loads the about-page member lists from the server for a view and falls back to a per-mid cache
 * when offline. BasePresenter.updateView(mid) picks the path: online it runs the POST request
 * built here, whose response getObject parses before it goes to the view; offline it reads the
 * body cached under mid and runs the same getObject. A response is written to the cache only after
 * it has been shown and only when its ResponseCode is success, so a failed reply never replaces a
 * stored one.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.About;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its data type is one flat List of About that merges three groups from the response.
 */
public class AboutPresenter extends BasePresenter<List<About>> {

    /**
     * Appended to PublicVariableLink.baseURL to form the request URL.
     */
    public static final String ABOUT_API_ENDPOINT = "getAboutPageMemberInfoInfo.jsp";



    public AboutPresenter(BasePresenter.View view) {


        super(view, ABOUT_API_ENDPOINT, "getAboutPageMemberInfoInfo");
        // Created after super() because the base constructor is what sets context from the view;
        // the online path writes to this ABOUT_CACHE store and the offline path reads from it.
        cacheManager = new CacheManager(CacheManager.Cache.ABOUT_CACHE, context);
    }
    /**
     * Only the mid overload is overridden, so the no-argument updateView does nothing here when
     * online. mid is not sent to the server; it only names the cache entry the response is stored
     * under.
     */
    @Override
    protected void updateViewWithDataFromInternet(final int mid) {
        Log.d("EUEU:About:Overrideouts","");


        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("EUEU:About:Override res",response);
                        // The view is updated first. The raw body is then cached under mid
                        // only when its ResponseCode is success, and updateViewFromCache(mid) reads it back.
                        updateViewFromJSON(response);
                        if (response != null && isSuccessResponse(response)) {
                            cacheManager.writeToCache(Integer.toString(mid), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // On a network or HTTP error the view is not called, so it keeps what it showed
                // before, and nothing is cached.
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
            }
        }) {
            // Volley calls this when it builds the form body, so the key, member id and password
            // are read from preferences at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parameters = new HashMap<>();
                parameters.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                parameters.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                parameters.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());

                return parameters;
            }
        };
        // The tag lets the queue cancel every request of this presenter together.
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        // The request runs asynchronously on the shared SingletonVolley queue, and its results
        // arrive only through the listeners above.
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }


    /**
     * Parses either a fresh response or a cached body into the list. Any outcome other than
     * success shows a toast and returns null, which updateViewFromJSON passes straight to the
     * view.
     */
    @Override
    protected List<About> getObject(String json) {

        try {
            Log.d("UIU-747",json);
            JSONObject rootJsonObject = new JSONObject(json);

            // Maps a missing ResponseCode to MALFORMED_JSON, the text "1" to success, and any
            // other value to failure.
            int status = checkResponseCode(rootJsonObject);

            if (status == REQUEST_CODE_SUCCESS) {


                // Only the first element of ResponseData is read, and it holds the three group
                // arrays. An empty ResponseData array throws here and ends in the catch below.
                JSONObject data = rootJsonObject.getJSONArray("ResponseData").getJSONObject(0);

                    List<About> aboutList = new ArrayList<>();

                    // Groups are appended in the order SuperviseBy, AdviseBy, DirectedBy. With 2,
                    // 1 and 3 entries the list has 6 items: supervisors at 0 and 1, the adviser at
                    // 2, and directors at 3 to 5. An empty group adds nothing.
                    JSONArray superviseBy=data.getJSONArray("SuperviseBy");
                     for(int i=0;i<superviseBy.length();i++)
                     {
                         About about = new About();

                         JSONObject oo=superviseBy.getJSONObject(i);

                         about.setId(oo.getString("SuperviseById"));
                         about.setName(oo.getString("SuperviseByName"));
                         // The key spelling Deignation must match the server's exactly; a missing
                         // key throws and discards the whole list.
                         about.setDesignation(oo.getString("SuperviseByDeignation"));
                         about.setPicture(oo.getString("SuperviseByPicture"));
                         aboutList.add(about);

                     }

                    JSONArray adviseBy=data.getJSONArray("AdviseBy");
                     for(int i=0;i<adviseBy.length();i++)
                     {
                         About about = new About();

                         JSONObject oo=adviseBy.getJSONObject(i);

                         about.setId(oo.getString("AdviseById"));
                         about.setName(oo.getString("AdviseByName"));
                         about.setDesignation(oo.getString("AdviseByDeignation"));
                         about.setPicture(oo.getString("AdviseByPicture"));
                         aboutList.add(about);


                     }
                    JSONArray directedBy = data.getJSONArray("DirectedBy");
                     for(int i=0;i<directedBy.length();i++)
                     {
                         About about = new About();

                         JSONObject oo=directedBy.getJSONObject(i);

                         about.setId(oo.getString("DirectedById"));
                         about.setName(oo.getString("DirectedByName"));
                         about.setDesignation(oo.getString("DirectedByDeignation"));
                         about.setPicture(oo.getString("DirectedByPicture"));
                         aboutList.add(about);


                     }


                // Reached only when all three arrays parsed without error.
                return aboutList;

            } else if (status == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Any JSONException, from bad JSON or a missing key, gets the same toast as a
            // connection failure and then falls through to return null.
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
        }

        return null;
    }

    /**
     * Used only to decide whether to cache. Unlike getObject it shows no toast and turns
     * unparsable text into false, so such a body is never written to the cache.
     */
    private boolean isSuccessResponse(String response) {
        try {
            return checkResponseCode(new JSONObject(response)) == REQUEST_CODE_SUCCESS;
        } catch (JSONException e) {
            return false;
        }
    }
}
