/*
 * Hosts the life-membership payment flow and owns the state its step fragments read and write. It
 * checks a stored menu flag, loads the member's id and password, and shows the fee step.
 * createPaymnetAndProceed posts a payment request; on success it stores the bill amount, type and
 * transaction id and opens the second step. startPayment hands these to the imported payment
 * library, whose callbacks land back in this activity. Replies and payment results can arrive
 * while the activity is stopped, so fragment changes are then flagged and carried out in onStart.
 */
package com.belrania.LifeMembership;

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
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;
import com.torriren.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.torriren.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;
import com.belrania.Utility.enums;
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

public class LifeMemActivity extends AppCompatActivity implements TransactionResponseListener {
    FrameLayout container;
    /**
     * Set before a payment request is sent and reset on each failure path; a successful request
     * leaves it true. Fragments check it to block duplicate requests.
     */
    public boolean paymentCreating;

    /**
     * With a name, the old fragment is kept on the back stack so back returns to it; with null,
     * back cannot undo the replacement.
     */
    public void replaceFragment(Fragment frg, String backStackName) {
        FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
        ftrans.replace(R.id.frame, frg);

        if (backStackName != null) {
            ftrans.addToBackStack(backStackName).commit();
        } else
            ftrans.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_group_sms);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferenceManager = new PreferenceManager(this);
        boolean lifeMemberMenuEnabled = preferenceManager.getLifeMemberMenu();
        // When the flag is false no fragment is added, so the frame stays empty and only a
        // snackbar is shown.
        if (lifeMemberMenuEnabled){
            sMemberId  = preferenceManager.getMemberId();
            sPassword  = preferenceManager.getPassword();

            FragmentTransaction ftrans = getSupportFragmentManager().beginTransaction();
            ftrans.add(R.id.frame, new LifeMemOneFragment());
            ftrans.commit();
            // The root content view serves as the snackbar anchor for payment-library callbacks.
            container = (FrameLayout)findViewById(android.R.id.content);
            paymentCreating = false;
        }
        else {
            utils.showSnackBar(this, this, "You are already a life member", enums.MessageType.Negative);
        }

    }

    PreferenceManager preferenceManager;
    public String sMemberId, sPassword;
    public void createPaymnetAndProceed(){
        // Set before the request is queued, so a second tap that checks the flag is ignored.
        paymentCreating = true;
        createPayment();
        Log.e("ResponseFinal=", "offfff"+sFeeYearId);
    }

    public String sFeeYearId;
    public String sAmount;
    String createPayment_String;
    /**
     * Sends the credentials with sFeeYearId and sAmount, which LifeMemOneFragment sets after
     * loading fees. Every failure path resets paymentCreating so the user can try again.
     */
    private void createPayment() {
        String url = PublicVariableLink.urlLinkRecharge + "lifeMemberPaymentRequest.jsp";
        Log.e("ResponseFinal=", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() { //listener states what to do with the response data
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    createPayment_String = response;
                    processPaymentCreateData();
                    Log.e("ResponseFinal=", response);
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                    paymentCreating = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                paymentCreating = false;
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                params.put("paymentFeeYear", sFeeYearId);
                params.put("totalFeeAmount", sAmount);
                return params;
            }
        };
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    String billAmount, trxType, trxId;
    /**
     * Success needs ResponseCode "1" and a first array object holding all seven fields. getString
     * throws on a missing key, so the calls whose results are discarded act as presence checks
     * that send an incomplete reply to the catch.
     */
    private void processPaymentCreateData() {
        try {
            JSONObject jReobj = new JSONObject(createPayment_String);
            String responseCode = jReobj.getString("ResponseCode").trim();
            String responseMsg = jReobj.getString("ResponseText").trim();
            String responseData = jReobj.getString("ResponseData").trim();

            if (responseCode.equals("1")) {
                JSONArray userInfoJSON = new JSONArray(responseData);
                JSONObject j = userInfoJSON.getJSONObject(0);
                billAmount = j.getString("BillAmount");
                trxType = j.getString("TransactionType");
                j.getString("FeeYear");
                j.getString("TransactionStatus");
                j.getString("TransactionStatusText");
                trxId = j.getString("TransactionId");
                j.getString("TransactionDate");

                // Committing a fragment transaction after state is saved throws, so the step is
                // flagged here and opened in onStart.
                if (getSupportFragmentManager().isStateSaved()) {
                    twoPageNeeded = true;
                } else {
                    replaceFragment(new LifeMemTwoFragment(), "One");
                }
            }
            else
            {
                paymentCreating = false;
                utils.showSnackBar(this, this, responseMsg, enums.MessageType.Negative);
            }
        } catch (JSONException e) {
            paymentCreating = false;
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
        }
    }

    String sStoreMode;
    /**
     * Needs billAmount, trxId and trxType from a successful processPaymentCreateData; parseFloat
     * throws on a non-numeric amount. Results come back through transactionSuccess,
     * transactionFail or merchantValidationError, since this activity is passed as the listener.
     */
    public void startPayment(){
        Log.d("Payment-Mush", storeId);
        Log.d("Payment-Mush", billAmount);
        Log.d("Payment-Mush", trxId);
        SSLCommerzInitialization sslCommerzInitialization = new SSLCommerzInitialization(storeId,storePassword, Float.parseFloat(billAmount), "BDT", trxId, trxType, sStoreMode);
        IntegrateSSLCommerz
                .getInstance(this)
                .addSSLCommerzInitialization(sslCommerzInitialization)
                .buildApiCall(this);
    }

    String storeId, storePassword;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String sTrxRefernce;
    public String trxDetailsJson;
    @Override
    public void transactionFail(String s) {
        // An indefinite snackbar stays until the user taps DISMISS.
        Snackbar snackbar = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    @Override
    public void transactionSuccess(TransactionInfoModel transactionInfoModel) {
        // The bank transaction id and a formatted copy of the result are kept in public fields so
        // the final step can read them.
        sTrxRefernce = transactionInfoModel.getBankTranId();
        trxDetailsJson = utils.formatTrxModel(transactionInfoModel);

        // Fragment transactions must wait until the activity is started again
        if(mIsPaused){
            pageChangeNeeded = true;
        }
        else {
            goTOFinalPage();
        }
    }

    private void goTOFinalPage() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count does not drop inside the loop and one pop is
        // queued per entry; with two entries, two pops are queued. The final fragment then
        // replaces the frame with no back-stack name, so back cannot reach the earlier steps.
        for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }

        replaceFragment(new LifeMemThreeFragment(), null);
    }

    @Override
    public void merchantValidationError(String s) {
        Snackbar snackbar = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * mIsPaused is true between onStop and onStart; the two other flags record page changes that
     * arrived in that window.
     */
    boolean mIsPaused, pageChangeNeeded = false, twoPageNeeded = false;
    @Override
    protected void onStop() {
        super.onStop();
        mIsPaused = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsPaused = false;

        // Opens the second step if the payment-create response arrived after state was saved.
        if(twoPageNeeded){
            twoPageNeeded = false;
            replaceFragment(new LifeMemTwoFragment(), "One");
        }

        // Handled after twoPageNeeded, so when both are set the final page is applied last and is
        // the one left showing.
        if(pageChangeNeeded){
            goTOFinalPage();
            pageChangeNeeded = false;
        }
    }
}
