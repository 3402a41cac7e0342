/*
 * Sends a member's two addresses to the address-update endpoint as two separate POST requests and
 * reports each outcome to a View as a boolean. The first request carries the address from
 * getmAddressInfo and the second the one from getpAddressInfo; both add the key, member id and
 * password from PreferenceManager. Each reply reaches the view on its own, so one post produces
 * two updateView calls, in whatever order the replies are handled. The shared postSuccess flag
 * keeps the result of the reply handled last.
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
import com.belrania.iebapp.model.AddressInfo;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInfoPostPresenter extends PostBasePresenter<AddressInfo> {

    /**
     * Both requests use this same endpoint; only the address fields differ.
     */
    public static String ADDRESS_INFO_API_ENDPOINT = "memberUpdateAddressInfo.jsp";
    protected View view;
    /**
     * Written by both response listeners, so it holds the outcome of whichever reply was handled
     * last; it starts false.
     */
    private boolean postSuccess;
    private  StringRequest stringRequest2;
    /**
     * Receives true only for a reply whose ResponseCode is success. A code other than success,
     * unparsable JSON, a null body and a Volley error all give false.
     */
    public interface View {
        void updateView(boolean success);
    }

    /**
     * Sets the context, ConnectionDetector and PreferenceManager here so they are ready before any
     * post is made.
     */
    public AddressInfoPostPresenter(View view, Context context) {
        super("memberUpdateAddressInfo");
        this.apiEndPoint = ADDRESS_INFO_API_ENDPOINT;
        this.view = view;
        this.context = context;
        this.cd = new ConnectionDetector(context);
        preferenceManager = new PreferenceManager(this.context);
    }

    /**
     * Builds both requests, then queues them together. Volley runs them asynchronously, so the
     * value returned is what postSuccess held when they were queued, not their outcome; callers
     * learn the outcome through view.updateView.
     */
    @Override
    protected boolean postObjectWithInternet(final AddressInfo addressInfo) {

        // first request sends the address from getmAddressInfo()
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        Log.d("Zorin-Err", response);
                        if (response != null) {
                            JSONObject rootJSONObject = null;
                            try {
                                rootJSONObject = new JSONObject(response);
                                // checkResponseCode maps a missing ResponseCode to MALFORMED_JSON,
                                // so that case also lands in the false branch.
                                int code = checkResponseCode(rootJSONObject);
                                if (code == REQUEST_CODE_SUCCESS) {
                                    postSuccess = true;
                                } else {
                                    postSuccess = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postSuccess = false;
                            }

                            // The flag is set and passed in the same callback, so the value sent
                            // matches this reply even though the other listener writes the same
                            // field.
                            view.updateView(postSuccess);
                        } else {
                            view.updateView(false);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed first request still leaves the second one queued; the view gets
                        // false here and a separate result from the other reply.
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
                        view.updateView(false);
                    }}) {
                    // Volley calls this when it builds the body, so addressInfo is read at send
                    // time; addressInfo and getmAddressInfo() must be non-null by then, or this
                    // throws.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Log.d("Zorin-PatQuery", addressInfo.toString());

                        // The three credential fields come first, the same in both requests.
                        Map<String, String> parameters = new HashMap<>();
                        parameters.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                        parameters.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                        parameters.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                        // ADDRESS_TYPE is taken from the address object itself, so each request
                        // carries its own type value.
                        parameters.put(RequestParamKey.ADDRESS_TYPE.getKey(), addressInfo.getmAddressInfo().getAddressType());
                        parameters.put(RequestParamKey.ADDRESS_LINE1.getKey(), addressInfo.getmAddressInfo().getAddressLine1());
                        parameters.put(RequestParamKey.ADDRESS_LINE2.getKey(), addressInfo.getmAddressInfo().getAddressLine2());
                        parameters.put(RequestParamKey.DISTRICT.getKey(), addressInfo.getmAddressInfo().getDistrict());
                        parameters.put(RequestParamKey.THANA.getKey(), addressInfo.getmAddressInfo().getThana());
                        return parameters;
                    }
                };
        // second request sends the address from getpAddressInfo()
        stringRequest2 = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Zorin-Err", response);
                        if (response != null) {
                            JSONObject rootJSONObject = null;
                            try {
                                rootJSONObject = new JSONObject(response);
                                int code = checkResponseCode(rootJSONObject);
                                if (code == REQUEST_CODE_SUCCESS) {
                                    postSuccess = true;
                                } else {
                                    postSuccess = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postSuccess = false;
                            }

                            // Same handling as the first request; the two listeners differ only in
                            // which request they belong to.
                            view.updateView(postSuccess);
                        } else {
                            view.updateView(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", String.valueOf(error.getMessage()));
                // The view gets false for this request whatever happened to the first one.
                view.updateView(false);
            }}) {
            // Same three credential fields as the first request, followed by the fields of
            // getpAddressInfo().
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Log.d("Zorin-PatQuery", addressInfo.toString());

                Map<String, String> parameters = new HashMap<>();
                parameters.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                parameters.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                parameters.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                // Read once into padd; it must be non-null when Volley builds the body.
                AddressInfo.PAddressInfo padd = addressInfo.getpAddressInfo();
                parameters.put(RequestParamKey.ADDRESS_TYPE.getKey(), padd.getAddressType());
                parameters.put(RequestParamKey.ADDRESS_LINE1.getKey(), padd.getAddressLine1());
                parameters.put(RequestParamKey.ADDRESS_LINE2.getKey(), padd.getAddressLine2());
                parameters.put(RequestParamKey.DISTRICT.getKey(), padd.getDistrict());
                parameters.put(RequestParamKey.THANA.getKey(), padd.getThana());
                return parameters;
            }
        };


        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        // Both requests go onto the one shared queue from SingletonVolley.
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
        // Queued right after the first, and the two may complete in either order.
        mRequestQueue.add(stringRequest2);
        return postSuccess;
    }

}
