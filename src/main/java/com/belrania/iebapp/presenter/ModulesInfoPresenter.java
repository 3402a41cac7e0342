/*
 * Fetches module and app-version information and maps it onto a Module for a BasePresenter view.
 * The class assigns only the module-details cache itself and relies on the inherited context,
 * apiEndPoint and preferenceManager, which it never sets. updateViewWithDataFromInternet posts the
 * stored credentials to the endpoint and passes the reply to the inherited updateViewFromJSON. It
 * then caches any non-null reply under the given id, and getObject reads the first ResponseData
 * element into a Module.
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
import com.belrania.iebapp.model.Module;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModulesInfoPresenter extends BasePresenter<Module> {
    public static final String MODULE_INFO_API_ENDPOINT = "getModuleInfo.jsp";

    public ModulesInfoPresenter(BasePresenter.View view) {
        super(view, MODULE_INFO_API_ENDPOINT, "moduleDetails");
        // context here is whatever the superclass constructor left in the inherited field, since
        // this class never assigns it.
        cacheManager = new CacheManager(CacheManager.Cache.MODULE_DETAILS_CACHE, context);
    }

    @Override
    protected void updateViewWithDataFromInternet(final int mid) {

        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL + apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Utshaw-Err-Base", response);

                        // The view is updated before caching, and any non-null reply is cached
                        // whether or not it parsed, unlike in the member detail presenter.
                        updateViewFromJSON(response);
                        if (response != null) {
                            cacheManager.writeToCache(Integer.toString(mid), response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Only the three credential fields are sent; this endpoint takes no id parameter.
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                return params;
            }
        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected Module getObject(String json) {
        JSONArray jsonArray;
        try {
            Log.d("UIU-747", json);
            JSONObject jsonObject = new JSONObject(json);

            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                jsonArray = jsonObject.getJSONArray("ResponseData");
                ArrayList<Module> moduleList = new ArrayList<>();

                // Only the first ResponseData element is read; an empty array throws and is
                // handled in the catch.
                JSONObject result = jsonArray.getJSONObject(0);

                Module module = new Module();
                module.setAppUpdateRequired(result.getString("appUpdateRequired"));
                module.setCurrentVersionCode(result.getString("currentVersionCode"));
                // The module status comes from the first element of the "DOCTOR" array inside the
                // result, and a missing array or key throws JSONException.
                module.setModuleStatus(result.getJSONArray("DOCTOR").getJSONObject(0).getString("ModuleStatus"));

                return module;
            } else if (responseCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                return null;
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
