/*
 * Turns one page of the member's blood donation history into BloodMyDonationModel items. The
 * constructor passes the endpoint up to BloodMyHistoryBaseListPresenter, then wires up the
 * Fragment's context, the connection check, the BLOOD_MY_DONATION_LIST_CACHE store and the
 * preferences. getListObjects reads a response: on success it records the page total and maps each
 * ResponseData element to one item. Otherwise it shows a toast and returns null.
 */
package com.belrania.iebapp.presenter;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrania.iebapp.model.BloodMyDonationModel;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.model.ConnectionDetector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodMyDonationListPresenter extends BloodMyHistoryBaseListPresenter<BloodMyDonationModel>  {


    public static final String BLOOD_MY_DONATION_LIST_API_ENDPOINT = "bloodMyDonationInfo.jsp";


        /**
         * The view must be a Fragment, because it is cast to take its context.
         */
        public BloodMyDonationListPresenter(ListPresenter.View view,String tag) {
            super(view,BLOOD_MY_DONATION_LIST_API_ENDPOINT, "BloodMyDonation");
            context = ((Fragment) view).getContext();
            cd = new ConnectionDetector(context);
            // The cache and preferences are built from the context set just above, so that line
            // must come first.
            cacheManager = new CacheManager(CacheManager.Cache.BLOOD_MY_DONATION_LIST_CACHE, context);

            preferenceManager = new PreferenceManager(context);
        }

        /**
         * Returns the parsed items on success, an empty list when ResponseData is empty, or null
         * after a toast on any failure.
         */
        @Override
        protected ArrayList<BloodMyDonationModel> getListObjects(String json) {
            try {
                JSONObject rootJSONObject = new JSONObject(json);
                int status = checkResponseCode(rootJSONObject);
                if (status == REQUEST_CODE_SUCCESS) {  // for status = 1
                    // The page total is stored before the items are read, so a later parse error
                    // still leaves it updated.
                    super.setTotalPageOfListView(rootJSONObject);

                    // ResponseData is read directly as the array of donation entries.
                    JSONArray dataArray = rootJSONObject.getJSONArray("ResponseData");
                    ArrayList<BloodMyDonationModel> BloodMyDonationItemList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject object = dataArray.getJSONObject(i);
                        BloodMyDonationModel bloodDonationList = new BloodMyDonationModel();

                        // Eleven fields are copied; unlike the all-requests list, no
                        // BloodRequestDate is read. Each key is required, since getString throws
                        // on a missing one and the page is dropped.
                        bloodDonationList.setMemberId(object.getString("MemberId"));
                        bloodDonationList.setBloodRequestId(object.getString("BloodRequestId"));
                        bloodDonationList.setMemberType(object.getString("MemberType"));
                        bloodDonationList.setBloodRequestMobileNumber(object.getString("BloodRequestMobileNumber"));
                        bloodDonationList.setMemberIEBId(object.getString("MemberIEBId"));
                        bloodDonationList.setMemberName(object.getString("MemberName"));
                        bloodDonationList.setBloodRequestDetails(object.getString("BloodRequestDetails"));
                        bloodDonationList.setBloodRequestName(object.getString("BloodRequestName"));
                        bloodDonationList.setBloodType(object.getString("BloodType"));

                        bloodDonationList.setBloodRequestAddress(object.getString("BloodRequestAddress"));
                        bloodDonationList.setMemberPicture(object.getString("MemberPicture"));



                        BloodMyDonationItemList.add(bloodDonationList);



                    }
                    // Items keep the order the server sent them in.
                    return BloodMyDonationItemList;
                } else if (status == MALFORMED_JSON) {
                    // ResponseCode was missing, as mapped by checkResponseCode.
                    Toast.makeText(context, "Received JSON data doesn't match what this app expects !!", Toast.LENGTH_LONG).show();
                } else {
                    // Any ResponseCode other than "1".
                    Toast.makeText(context, "Wrong parameter has been sent with the request !", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors, including a missing item key, share this toast.
                Toast.makeText(context, "Failed to connect", Toast.LENGTH_SHORT).show();
            }

            // Reached after each failure branch, so the caller gets null rather than a partial
            // list.
            return null;
        }
    }
