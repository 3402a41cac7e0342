/*
 * Runs a multi-step group SMS purchase in one frame, switching fragments there and holding the
 * state they share. Once the message and cost fields are set, createPaymnetAndProceed posts them
 * to the server. A success reply yields a request id and shows GroupSmsFourFragment, which fetches
 * store credentials and calls startPayment. The payment SDK then calls back into this activity: on
 * success the bank reference is stored and the back stack is cleared for GroupSmsFiveFragment,
 * which reports the result to the server. Page changes that arrive while the activity is stopped
 * are held in flags and carried out in onStart.
 */
package com.belrania.GroupSms;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.torriren.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.torriren.sslcommerzlibrary.model.response.SdkMainResponseModel;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;
import com.torriren.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.torriren.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;
import com.belrania.Utility.utils;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupSmsActivity extends AppCompatActivity implements TransactionResponseListener{
    /**
     * Request values posted by createPayment. Each must be set before createPaymnetAndProceed
     * runs, because getParams reads them when Volley builds the request body; sMemberId and
     * sPassword come from preferences in onCreate.
     */
    public String sMessage,sBodyCount,sMemberTypeId,sDivisionId,sCenterId,sSubCenterId,sUniversityId,sSmsCount,sTotalCost,sCostPerSms,sMemberId,sPassword;
    public String sDivision,sDivisionShort,sCenter,sSubCenter,sUniversity,sUniversityShort, sMemberType;
    PreferenceManager preferenceManager;
    /**
     * GroupSmsFourFragment fills these from the gateway-info reply just before it calls
     * startPayment; sStoreMode ends up as TESTBOX or LIVE.
     */
    public String storeId,storePassword,sStoreMode;

    SdkMainResponseModel sslResponse;
    /**
     * requestId is set from the create-payment reply and passed both to the payment SDK
     * initializer and, as transId, to the status update. sTrxRefernce and trxDetailsJson are set
     * in transactionSuccess and read by GroupSmsFiveFragment.
     */
    public String requestId,sTrxRefernce,trxDetailsJson;
    FrameLayout container;
    /**
     * mIsPaused is true between onStop and onStart. The two page flags record a navigation that
     * arrived in that window so onStart can perform it, since committing a fragment transaction
     * after state is saved throws.
     */
    boolean pageChangeNeeded = false, mIsPaused, fourPageNeeded = false;
    String createPayment_String;
    /**
     * Set true when creation starts and false on a null reply, network error, non-1 code or bad
     * JSON; it stays true after a successful creation.
     */
    boolean paymentCreating = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_group_sms);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        preferenceManager = new PreferenceManager(this);
        sMemberId = preferenceManager.getMemberId();
        sPassword = preferenceManager.getPassword();

        FragmentTransaction trans=getSupportFragmentManager().beginTransaction();
        Fragment frag = new GroupSmsOneFragment();

        // Added without a back-stack entry, so back from this first page leaves the activity.
        trans.add(R.id.frame, frag);
        trans.commit();


        // The content root is the anchor for the payment error Snackbars.
        container = (FrameLayout) findViewById(android.R.id.content);
    }

    /**
     * A null tag commits without a back-stack entry, so back cannot return to the replaced page;
     * any other tag lets back restore it.
     */
    public void replaceFragment(Fragment frag, String addToStack) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.frame, frag);
        if (addToStack != null)
            t.addToBackStack(addToStack).commit();
        else
            t.commit();
    }



    public void createPaymnetAndProceed() {
        paymentCreating = true;
        createPayment();
    }
    private void createPayment() {
        String url=PublicVariableLink.urlLinkRecharge+"groupSMSRequestCreate.jsp";

        Log.e("ResponseFinal=",url);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            createPayment_String = response;
                            processPaymentCreateData();
                            Log.e("ResponseFinal=",response);

                        } else {
                            Log.e("ServiceHandler",
                                    "Couldn't get any data from the url");
                            paymentCreating = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        paymentCreating = false;
                    }
                }){
            // Volley calls this when the request is sent, so the field values at that moment are
            // posted as form parameters.
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                params.put("messageBody", sMessage);
                params.put("messageBodyCount", sBodyCount);
                params.put("smsTotalMember", sSmsCount);
                params.put("smsTotalCost", sTotalCost);
                params.put("smsPerRate", sCostPerSms);
                params.put("mTypeId", sMemberTypeId);
                params.put("mDivisionId", sDivisionId);
                params.put("mCenterId", sCenterId);
                params.put("mSubCenterId", sSubCenterId);
                params.put("mUniversityId", sUniversityId);
                return params;
            }
        };
        SingletonVolley.getInstance(GroupSmsActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * ResponseData is itself a JSON array string whose first element holds RequestInfo.RequestId,
     * e.g. {"ResponseCode":"1","ResponseData":"[{\"RequestInfo\":{\"RequestId\":\"...\"}}]"}. A
     * missing key or a non-array value throws JSONException and clears paymentCreating.
     */
    private void processPaymentCreateData() {
        try {
            JSONObject jRespone = new JSONObject(createPayment_String);
            String sResponseCode, sResponseData;
            sResponseCode = jRespone.getString("ResponseCode").trim();
            sResponseData = jRespone.getString("ResponseData").trim();
            if (sResponseCode.equals("1")) {
                JSONArray jArray = new JSONArray(sResponseData);
                JSONObject jObj = jArray.getJSONObject(0);
                JSONObject jReqInfo = jObj.getJSONObject("RequestInfo");
                requestId = jReqInfo.getString("RequestId");
                String sRequestDate = jReqInfo.getString("RequestDate");

                // If the activity state is already saved, a commit would throw, so the switch
                // waits for onStart.
                if (getSupportFragmentManager().isStateSaved()) {
                    fourPageNeeded = true;
                } else {
                    Fragment frag = new GroupSmsFourFragment();
                    replaceFragment(frag, "Three");
                }
            } else {
                // Any code other than 1 ends the attempt without a message to the user.
                paymentCreating = false;
            }
        } catch (JSONException e) {
            paymentCreating = false;
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }


    /**
     * Needs requestId and the store fields to be set first, and sTotalCost must parse as a float
     * or parseFloat throws NumberFormatException. This activity is the listener, so the SDK result
     * arrives in transactionSuccess, transactionFail or merchantValidationError.
     */
    public void startPayment() {
        Log.d("storeDebug", storeId);
        SSLCommerzInitialization sslCommerzInitialization = new SSLCommerzInitialization(storeId,storePassword,Float.parseFloat(sTotalCost),"BDT",requestId,"GroupSms",sStoreMode);

        IntegrateSSLCommerz
                .getInstance(this)
                .addSSLCommerzInitialization(sslCommerzInitialization)
                .buildApiCall(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The toolbar up arrow acts like back, so it pops the fragment back stack first.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void transactionFail(final String s) {

        // The indefinite length keeps the SDK's failure text on screen until the user taps
        // DISMISS.
        final Snackbar snackBar = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();

            }
        });
        snackBar.show();
    }



    @Override
    public void transactionSuccess(final TransactionInfoModel transactionInfoModel) {
        // Both values are stored before the page switch because GroupSmsFiveFragment reads them
        // when it builds its status update.
        sTrxRefernce = transactionInfoModel.getBankTranId();
        trxDetailsJson = utils.formatTrxModel(transactionInfoModel);
        // While the activity is stopped, the switch to the final page waits for onStart.
        if (mIsPaused) {
            pageChangeNeeded = true;
        } else {
            goTOFinalPage();
        }
    }

    private void goTOFinalPage(){
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry. The final page is then added without an entry, so back leaves the
        // activity instead of returning to payment.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        Fragment frag= new GroupSmsFiveFragment();
        replaceFragment(frag, null);
    }



    @Override
    public void merchantValidationError(final String s) {


        final Snackbar snackBar = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackBar.dismiss();

            }
        });
        snackBar.show();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsPaused = true;
    }
    @Override
    protected void onStart() {
        super.onStart();
        mIsPaused = false;
        // Carries out navigation that was deferred while stopped; each flag is cleared so its
        // switch runs once.
        if(fourPageNeeded){
            fourPageNeeded = false;
            replaceFragment(new GroupSmsFourFragment(), "Three");
        }
        if(pageChangeNeeded){
            goTOFinalPage();
            pageChangeNeeded = false;
        }
    }
}
