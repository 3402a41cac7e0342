/*
 * Parses paged doctor list responses into Doctor objects holding the summary fields a list row
 * shows. The constructor requires view to be a Fragment, since it casts it to get the context. It
 * then builds the connection detector, doctor list cache and preference manager from that context.
 * On a success code, getListObjects records the total page count through setTotalPageOfListView
 * before building the list; other codes and parse errors show a toast and return null.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.doctor.Doctor;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListPresenter extends ListPresenter<Doctor> {

    public static final String DOCTOR_LIST_API_ENDPOINT ="doctorInfo.jsp";
    public  DoctorListPresenter(View view) {
        super(view,DOCTOR_LIST_API_ENDPOINT, "doctorList");
        // The cast throws ClassCastException if the view is not a Fragment, and getContext returns
        // null while the fragment is detached; every helper built below depends on this context.
        context = ((Fragment)view).getContext();
        cd =new ConnectionDetector(context);
        cacheManager= new CacheManager(CacheManager.Cache.DOCTOR_LIST_CACHE, context);
        apiEndPoint = DOCTOR_LIST_API_ENDPOINT;
        preferenceManager = new PreferenceManager(context);
    }

    @Override
    protected ArrayList<Doctor> getListObjects(String response) {
        JSONObject outJson = null;

        try {
            outJson = new JSONObject(response);
            Log.d("Utshaw-Err-Doctor", response);

            int responseCodeKey;
            // 1: success, 2: received JSON has an unexpected format
            if((responseCodeKey =checkResponseCode(outJson)) == REQUEST_CODE_SUCCESS){
                // Runs before the items are parsed, so the page total is updated even if a later
                // entry fails and the method ends up returning null.
                setTotalPageOfListView(outJson);

                JSONArray outArray = outJson.getJSONArray("ResponseData");
                ArrayList<Doctor> allObjects = new ArrayList<>();
                JSONObject response1 ;
                for(int i = 0; i < outArray.length(); i++) {
                    response1 = outArray.getJSONObject(i);

                    Doctor doctor = new Doctor();
                    // Only summary fields are read here; blood group, address, registration
                    // number, gender and mobile are not set, unlike in
                    // DoctorDetailsPresenter.getObject.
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
                    allObjects.add(doctor);
                }

                return allObjects;

            }
            else if (responseCodeKey == MALFORMED_JSON) {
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
}
