/*
 * Loads one doctor's full profile by member id and shows it, caching the raw response per id.
 * updateViewWithDataFromInternet(mid) sends the stored credentials plus the requested id, runs the
 * reply through getObject, and hands the result, possibly null, straight to view.updateView. Only
 * a successfully parsed doctor is written to the doctor details cache, keyed by the id as text, so
 * failed replies are never cached. getObject fills the profile from the first ResponseData entry.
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
import com.belrania.iebapp.doctor.Doctor;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailsPresenter extends BasePresenter<Doctor> {

    public static final String DOCTOR_DETAILS_API_ENDPOINT = "doctorDetailsInfo.jsp";
    public DoctorDetailsPresenter(View view) {
        super(view, DOCTOR_DETAILS_API_ENDPOINT, "doctorDetails");
        cacheManager = new CacheManager(CacheManager.Cache.DOCTOR_DETAILS_CACHE, context);

    }

    @Override
    protected void updateViewWithDataFromInternet(final int mid) {
        stringRequest = new StringRequest(Request.Method.POST, PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Utshaw-Err-Base", response);
                        // A null reply skips parsing, but the view is updated either way, so it
                        // receives null on any failure and must handle that.
                        Doctor doctor = response != null ? getObject(response) : null;
                        view.updateView(doctor);
                        if (doctor != null){
                            // The cache key is the decimal id, e.g. mid 1024 is stored under
                            // "1024", so each doctor keeps a separate entry.
                            cacheManager.writeToCache(Integer.toString(mid), response);   // write to cache only when result is available from network
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors only toast; view.updateView is not called for them.
                Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                Log.d("ResponseFinal=", error.toString());
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                // DETAILS_MEMBER_ID names the doctor to look up, while MEMBER_ID carries the
                // requester's stored member id.
                params.put(RequestParamKey.DETAILS_MEMBER_ID.getKey(), Integer.toString(mid));

                Log.d("Utshaw-Err-Base", preferenceManager.getMemberId()+" - "+mid);

                return params;
            }


        };
        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);
    }

    @Override
    protected Doctor getObject(String response) {
        JSONObject outJson = null;
        Doctor doctor = null;

        try {
            Log.d("UIU-747", response);
            outJson = new JSONObject(response);
            int responseCodeKey;
            // 1: success, 2: received JSON has an unexpected format
            if ((responseCodeKey = checkResponseCode(outJson)) == REQUEST_CODE_SUCCESS) {
                JSONArray outArray = outJson.getJSONArray("ResponseData");
                ArrayList<Doctor> allPost = new ArrayList<>();
                // Only the first entry is read; an empty array throws and the catch returns null.
                JSONObject response1 = outArray.getJSONObject(0);
                doctor = new Doctor();

                // Every field uses getString, so any missing key, including any of the five degree
                // slots, aborts the whole parse.
                doctor.setMemberId(response1.getString("MemberId"));
                doctor.setEmail(response1.getString("Email"));
                doctor.setPicture(response1.getString("Picture"));
                doctor.setName(response1.getString("Name"));
                doctor.setDoctorDegree0(response1.getString("doctorDegree0"));
                doctor.setDoctorDegree1(response1.getString("doctorDegree1"));
                doctor.setDoctorDegree2(response1.getString("doctorDegree2"));
                doctor.setDoctorDegree3(response1.getString("doctorDegree3"));
                doctor.setDoctorDegree4(response1.getString("doctorDegree4"));
                doctor.setDoctorMedicalCollege(response1.getString("doctorMedicalCollege"));
                doctor.setId(response1.getString("Id"));
                doctor.setBloodGroup(response1.getString("BloodGroup"));
                // Address arrives as an array, and only the pCountry of its first element is kept
                // as the doctor's address; an empty Address array throws JSONException.
                JSONArray address_array = response1.getJSONArray("Address");
                JSONObject address = address_array.getJSONObject(0);
                doctor.setAddress(address.getString("pCountry"));
                doctor.setDoctorRegNo(response1.getString("doctorRegNo"));
                doctor.setGender(response1.getString("Gender"));
                doctor.setMobile(response1.getString("Mobile"));

            } else if (responseCodeKey == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            // Cleared so a parse error after the Doctor was created returns null rather than a
            // partly filled object.
            doctor = null;

        }

        return doctor;
    }


}
