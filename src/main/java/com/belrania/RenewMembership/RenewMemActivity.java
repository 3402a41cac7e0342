/*
 * Hosts the membership renewal flow as a sequence of fragments in R.id.frame and drives the
 * payment through the payment SDK. onCreate loads the member credentials from preferences and
 * shows RenewMemOneFragment. createPaymnetAndProceed posts the fee details to create a server
 * transaction; on success, processPaymentCreateData stores the bill amount, type and id and moves
 * to RenewMemTwoFragment. startPayment launches the SDK with those values and the store fields,
 * and the SDK's results arrive through the TransactionResponseListener methods. A successful
 * payment clears the back stack and shows RenewMemThreeFragment. Fragment changes that arrive
 * while the activity is stopped are recorded in twoPageNeeded or pageChangeNeeded and replayed in
 * onStart.
 */
package com.belrania.RenewMembership;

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

public class RenewMemActivity extends AppCompatActivity implements TransactionResponseListener {


    /**
     * Member credentials loaded from preferences in onCreate and sent with the create-payment
     * request.
     */
    public String sMemberId;
    public String sPassword;

    public String sMemberTypeId;
    /**
     * These fee fields are sent by createPayment, but nothing in this class assigns them, so they
     * must be set before createPaymnetAndProceed is called.
     */
    public String sAmount;
    public String sRenewalTypeId;
    public String sRenewalType;
    public String annualFee;

    public String sFeeYearId;

    /**
     * Filled by transactionSuccess from the SDK result.
     */
    public String sTrxRefernce;
    public String trxDetailsJson;
    /**
     * True from createPaymnetAndProceed until the create request returns a body, fails, or the
     * server rejects it.
     */
    public boolean paymentCreating;
    String sStoreMode;
    String storeId;
    String storePassword;
    /**
     * billAmount, trxType and trxId come from the create-payment response and are handed to the
     * SDK in startPayment.
     */
    String billAmount;
    String trxId;
    String trxType;
    FrameLayout container;
    String createPayment_String;

    /**
     * Deferred navigation flags: twoPageNeeded is set when the create response arrives after state
     * is saved, and pageChangeNeeded when the payment succeeds while stopped. onStart consumes
     * both.
     */
    boolean pageChangeNeeded = false, twoPageNeeded = false;
    /**
     * True between onStop and the next onStart.
     */
    boolean mIsPaused;

    PreferenceManager preferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_group_sms);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferenceManager = new PreferenceManager(this);

        sMemberId = preferenceManager.getMemberId();
        sPassword = preferenceManager.getPassword();
        sMemberTypeId = preferenceManager.getMemberTypeId();

        // The first fragment is added without a back stack entry, so pressing back on it leaves
        // the activity.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        RenewMemOneFragment fragment = new RenewMemOneFragment();
        transaction.add(R.id.frame, fragment);
        transaction.commit();

        // The root content view anchors the indefinite snackbars shown for SDK failures.
        container = findViewById(android.R.id.content);

        paymentCreating = false;
    }

    /**
     * A non-null stackName pushes the transaction onto the back stack, so back returns to the
     * previous fragment; with null, the old fragment is replaced without a way back.
     */
    public void replaceFragment(Fragment fragment, String stackName) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.frame, fragment);

        if (stackName != null)
            fragmentTransaction.addToBackStack(stackName).commit(); // save the changes
        else
            fragmentTransaction.commit();
    }

    public void createPaymnetAndProceed() {

        paymentCreating = true;
        createPayment();

        Log.e("ResponseFinal=","offfff"+sFeeYearId);

    }

    /**
     * Volley reads the parameters from the activity fields when it builds the body, so their
     * values at send time are the ones posted.
     */
    private void createPayment() {

        String url = PublicVariableLink.urlLinkRecharge + "paymentTransationCreation.jsp";

        Log.e("ResponseFinal=", url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null) {
                    paymentCreating = false;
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

                Map<String, String> param = new HashMap<>();

                param.put("key", PublicVariableLink.privateKey);
                param.put("memberId", sMemberId);
                param.put("password", sPassword);
                param.put("paymentFeeYear", sFeeYearId);
                param.put("memberTypeId", sMemberTypeId);
                param.put("annualFeeAmount", annualFee);
                param.put("renewalTypeId", sRenewalTypeId);
                param.put("totalFeeAmount", sAmount);
                return param;

            }
        };

        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * ResponseData holds a JSON array as a string, and only its first object is read. Several
     * fields are parsed, but only billAmount, trxType and trxId are kept.
     */
    private void processPaymentCreateData() {

        try {

            JSONObject response_object = new JSONObject(createPayment_String);

            String responseCode = response_object.getString("ResponseCode").trim();
            String responseData = response_object.getString("ResponseData").trim();
            String responseText = response_object.getString("ResponseText").trim();

            if (responseCode.equals("1")) {

                JSONArray jsonArray2 = new JSONArray(responseData);
                JSONObject dataObject = jsonArray2.getJSONObject(0);
                billAmount = dataObject.getString("BillAmount");
                trxType = dataObject.getString("TransactionType");
                String FeeYear = dataObject.getString("FeeYear");
                String TransactionStatus = dataObject.getString("TransactionStatus");
                String TransactionStatusText = dataObject.getString("TransactionStatusText");
                trxId = dataObject.getString("TransactionId");
                String TransactionDate = dataObject.getString("TransactionDate");

                // Committing a fragment transaction after the state is saved throws
                // IllegalStateException, so the switch to the second page is flagged here and done
                // in onStart instead.
                if (getSupportFragmentManager().isStateSaved()) {
                    twoPageNeeded = true;
                } else {
                    // Added under the back stack name "One", so back returns to the first page.
                    replaceFragment(new RenewMemTwoFragment(),"One");
                }

            } else {
                paymentCreating = false;
                utils.showSnackBar(this, this, responseText, enums.MessageType.Negative);
            }
        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("ResponseFinal=", e.toString());
        }

    }

    public void startPayment() {

        Log.d("Payment-Mush", storeId);

        // billAmount is parsed as a float here, so a non-numeric value throws
        // NumberFormatException; the currency is fixed to BDT.
        SSLCommerzInitialization sslCommerzInitialization = new
                SSLCommerzInitialization(storeId, storePassword, Float.parseFloat(billAmount),
               "BDT", trxId, trxType, sStoreMode);

                // This activity is passed as the listener, so the SDK reports back through
                // transactionFail, transactionSuccess and merchantValidationError.
                IntegrateSSLCommerz.getInstance(this)
                .addSSLCommerzInitialization(sslCommerzInitialization)
                .buildApiCall(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void transactionFail(String s) {

        // Indefinite length keeps the error on screen until the user taps DISMISS.
        final Snackbar snackbar = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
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

        // The bank transaction id and a formatted copy of the transaction are kept for the final
        // page.
        sTrxRefernce = transactionInfoModel.getBankTranId();
        trxDetailsJson = utils.formatTrxModel(transactionInfoModel);

        // While the activity is stopped, the fragment change waits for onStart so no transaction
        // is committed after the state is saved.
        if (mIsPaused) {
            pageChangeNeeded = true;
        } else {
            goTOFinalPage();
        }
    }

    private void goTOFinalPage() {

        FragmentManager fm = getSupportFragmentManager();

        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per entry; for example, with only "One" on the stack, exactly one pop is queued
        // ahead of the replace.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }

        // Replaced without a back stack entry, and with the stack emptied, so pressing back on the
        // final page leaves the activity.
        replaceFragment(new RenewMemThreeFragment(),null);
    }

    @Override
    public void merchantValidationError(String s) {
        final Snackbar snackbar = Snackbar.make(container, s, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();

            }
        });

        snackbar.show();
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

        // Replays deferred page changes once the activity is started again, restoring the second
        // page before the final page.
        if (twoPageNeeded) {
            twoPageNeeded = false;
            replaceFragment(new RenewMemTwoFragment(),"One");
        }

        if (pageChangeNeeded) {
            goTOFinalPage();
            pageChangeNeeded = false;
        }
    }
}
