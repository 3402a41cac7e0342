/*
 * Fetches a doctor's time slots for a given appointment date and hands them to a radio group view.
 * There is no cache: updateRadioGroup sends a request only when online and otherwise just shows a
 * toast. The request carries the stored key, member id and password plus the doctor id and date,
 * and getListObjects parses the reply's "ResponseData" array into TimeSlot objects.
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
import com.belrania.iebapp.model.TimeSlot;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeSlotRadioGroupPresenter extends RadioGroupPresenter<TimeSlot> {

    public static final String TIME_SLOT_LIST_RADIOGROUP_API_ENDPOINT = "doctorWiseTimeSlotInfo.jsp";


    public TimeSlotRadioGroupPresenter(ViewUpdater view) {
        // "timeSlotList" is the tag set on every request this presenter queues.
        super(view, TIME_SLOT_LIST_RADIOGROUP_API_ENDPOINT, "timeSlotList");
        this.radioGroupPresenterList = RadioGroupPresenterList.TIME_SLOT_PRESENTER;
    }

    public void updateRadioGroupFromInternet(final String doctorID, final String appointmentDate) {
        stringRequest = new StringRequest(Request.Method.POST,PublicVariableLink.baseURL+apiEndPoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is not cached, so each updateRadioGroup call goes back to the
                        // server.
                        updateListViewFromJSON(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "Error while making the request", Toast.LENGTH_SHORT).show();
                        Log.d("ResponseFinal=", error.toString());
                        // A network error reports a null list, but with this presenter's tag, so
                        // the view can tell which group failed.
                        view.populateRadioGroup(null, radioGroupPresenterList);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.DOCTOR_ID.getKey(), doctorID);
                params.put(RequestParamKey.APPOINTMENT_DATE.getKey(), appointmentDate);
                return params;
            }
        };

        stringRequest.setTag(TAG_VOLLEY_REQUEST);
        mRequestQueue = SingletonVolley.getInstance(context).getRequestQueue();
        mRequestQueue.add(stringRequest);

    }

    @Override
    protected ArrayList<TimeSlot> getListObjects(String jsonResponse) {
        try {
            Log.d("DevLog-Err", jsonResponse);
            JSONObject jobject = new JSONObject(jsonResponse);
            int requestCode = checkResponseCode(jobject);

            if (requestCode == REQUEST_CODE_SUCCESS) {
                //Request was successful, now we will parse the list
                JSONArray doctorList = jobject.getJSONArray(("ResponseData"));
                ArrayList<TimeSlot> result = new ArrayList<>();
                for (int i = 0; i < doctorList.length(); i++) {
                    JSONObject doctorObject = doctorList.getJSONObject(i);
                    TimeSlot timeSlot = new TimeSlot();
                    timeSlot.setDoctorTimeSlotShortName(doctorObject.getString("DoctorTimeSlotShortName"));
                    timeSlot.setDoctorTimeslotId(doctorObject.getString("DoctorTimeslotId"));
                    result.add(timeSlot);
                }
                return result;
            } else if (requestCode == MALFORMED_JSON) {
                Toast.makeText(context, "Received JSON data doesn't match what this app expects !!",
                        Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, "Wrong parameter has been sent with the request !",
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "Received JSON data doesn't match what this app expects !!",
                    Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * Offline, the view is not called at all, so it keeps whatever it showed before.
     */
    public void updateRadioGroup(String doctorID, String appointmentDate) {
        if(cd.isConnectingToInternet())
            updateRadioGroupFromInternet(doctorID, appointmentDate);
        else
            Toast.makeText(context, "Can't connect to internet", Toast.LENGTH_SHORT).show();
    }
}
