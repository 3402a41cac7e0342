/*
 * Turns a server reply for the user's blood requests into a list of request models. Each model
 * carries its own list of donors. The inherited checkResponseCode decides whether the
 * "ResponseData" array is parsed. Every failure path returns null after showing a toast to the
 * user.
 */
package com.belrania.iebapp.presenter;

import android.util.Log;
import android.widget.Toast;

import com.belrania.iebapp.model.BloodDonor;
import com.belrania.iebapp.model.BloodMyRequestHistoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class returns back the information of the blood request history of ths current user
 *  from JSON in the correct way . This class overrides ListPresenter class abstract method **/
public class BloodMyRequestDonationHistoryListPresenter extends BloodMyHistoryBaseListPresenter<BloodMyRequestHistoryModel> {


    /**
     * The endpoint passed here is the value the base constructor compares to choose the cache,
     * while the cache prefix is always the same fixed string.
     */
    public BloodMyRequestDonationHistoryListPresenter(View view, String apiEndPoint) {
        super(view, apiEndPoint, "bloodMyRequestDonation");
    }

    @Override
    protected ArrayList<BloodMyRequestHistoryModel> getListObjects(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only REQUEST_CODE_SUCCESS leads to parsing; MALFORMED_JSON and every other code
            // return null with a different toast.
            int responseCode = checkResponseCode(jsonObject);
            if (responseCode == REQUEST_CODE_SUCCESS) {
                // The total page count is stored before any entry is read, so it stays updated
                // even when a later entry makes the whole parse fail.
                setTotalPageOfListView(jsonObject);
                JSONArray array = jsonObject.getJSONArray("ResponseData");
                ArrayList<BloodMyRequestHistoryModel> listObjectArrayList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject successfulObject = array.getJSONObject(i);
                    BloodMyRequestHistoryModel listObject = new BloodMyRequestHistoryModel();
                    // getString throws when a key is absent, so one missing request field in any
                    // entry drops the whole page through the outer catch, not just that entry.
                    listObject.setMemberId(successfulObject.getString("MemberId"));
                    listObject.setBloodRequestId(successfulObject.getString("BloodRequestId"));
                    listObject.setMemberType(successfulObject.getString("MemberType"));
                    listObject.setBloodRequestMobileNumber(successfulObject.getString("BloodRequestMobileNumber"));
                    listObject.setMemberIEBId(successfulObject.getString("MemberIEBId"));
                    listObject.setMemberName(successfulObject.getString("MemberName"));
                    listObject.setBloodRequestDetails(successfulObject.getString("BloodRequestDetails"));
                    listObject.setBloodRequestName(successfulObject.getString("BloodRequestName"));
                    listObject.setBloodType(successfulObject.getString("BloodType"));
                    listObject.setBloodRequestAddress(successfulObject.getString("BloodRequestAddress"));
                    listObject.setMemberPicture(successfulObject.getString("MemberPicture"));
                    // donors parsed before a failure are kept; a missing donor array leaves the list null
                    ArrayList<BloodDonor> bloodDonorList = null;
                    // Only donor errors are caught here, so a bad donor entry costs at most the
                    // remaining donors of this one request.
                    try {
                        JSONArray donorArray = successfulObject.getJSONArray("BloodDonarInfo");
                        bloodDonorList = new ArrayList<>();
                        for (int j = 0; j < donorArray.length(); j++) {
                            BloodDonor donor = new BloodDonor();
                            JSONObject donorObject = donorArray.getJSONObject(j);
                            donor.setDonarName(donorObject.getString("DonarName"));
                            donor.setDonarId(donorObject.getString("DonarId"));
                            donor.setDonarIEBId(donorObject.getString("DonarIEBId"));
                            donor.setDonarPicture(donorObject.getString("DonarPicture"));
                            bloodDonorList.add(donor);
                        }
                    } catch (JSONException ex) {
                        Log.e("U-100", ex.getMessage());
                    }
                    // The request is added even when its donor list is null or partial, so list
                    // consumers must handle a null donor list.
                    listObject.setBloodDonorList(bloodDonorList);
                    listObjectArrayList.add(listObject);
                }
                return listObjectArrayList;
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
        }
        return null;
    }


}
