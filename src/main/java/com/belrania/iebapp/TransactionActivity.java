/*
 * Shows a due payment passed in through the intent and takes it through a payment gateway SDK in
 * three steps. First, Proceed posts the member's credentials to fetch the store id, password and
 * mode; processPaymentGatewayData parses that reply and calls startPayment. Second, the SDK
 * reports back through the TransactionResponseListener methods. Third, on success,
 * updateTransactionStatus posts the bank transaction id and formatted details back to the server,
 * and processResponseData turns the button into CLOSE. The taskRunning and taskComplete flags are
 * shared by all steps: they block a second payment while one is running and make the button close
 * the screen once paid.
 */
package com.belrania.iebapp;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.torriren.sslcommerzlibrary.model.initializer.SSLCommerzInitialization;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;
import com.torriren.sslcommerzlibrary.view.singleton.IntegrateSSLCommerz;
import com.torriren.sslcommerzlibrary.viewmodel.listener.TransactionResponseListener;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends AppCompatActivity implements TransactionResponseListener{

    Button bProceed;
    ProgressBar pBar;
    private String sTrxId, sTrxType, sAmount, sDueDate, sMemberId, sPassword, sTrxRefernce, trxDetailsJson;
    private String storeId, storePassword, storeMode, sStoreMode;
    /**
     * taskRunning is true from the Proceed tap until a failure path or a confirmed status update
     * clears it. taskComplete is set only after the server confirms the status update.
     */
    boolean taskRunning = false, taskComplete = false;
    /**
     * jsonResponse holds the gateway-info reply body, and response_string holds the status-update
     * reply body. Each is parsed by its own process method.
     */
    private String jsonResponse, response_string;

    PreferenceManager preferenceManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle data = getIntent().getExtras();

        TextView sPaymentCategory = findViewById(R.id.sPaymentCategory);


        TextView sDueDateTextView = findViewById(R.id.sDueDate);

        TextView sAmountTextView = findViewById(R.id.sTotalAmount);

        bProceed = findViewById(R.id.bRequest);
        pBar = findViewById(R.id.marker_progress_signUpRequest);

        // Each missing extra defaults to an empty string rather than null.
        sTrxId =  data.getString(IntentKey.TRANSACTION_ID.getKey(), "");
        sTrxType =  data.getString(IntentKey.TRANSACTION_TYPE.getKey(), "");
        sAmount =  data.getString(IntentKey.TOTAL_AMOUNT.getKey(), "");
        sDueDate =  data.getString(IntentKey.DUE_DATE.getKey(), "");

        sPaymentCategory.setText(sTrxType);
        sDueDateTextView.setText(sDueDate);
        sAmountTextView.setText(sAmount + " BDT");

        preferenceManager = new PreferenceManager(this);
        sMemberId = preferenceManager.getMemberId();
        sPassword = preferenceManager.getPassword();

        // The storeMode sent to the server is the string "true" only when
        // PublicVariableLink.sslCommerzSdk is "TESTBOX", and "false" for any other value.
        storeMode = PublicVariableLink.sslCommerzSdk.equals("TESTBOX") ? "true" : "false";

        bProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectionDetector cd = new ConnectionDetector(TransactionActivity.this);
                if (cd.isConnectingToInternet()){
                    // After a confirmed payment the same button only closes the screen, so it
                    // cannot start a second charge.
                    if (taskComplete) {
                        onBackPressed();
                    }else {
                        // Ignores taps while a payment is in progress. The button is also disabled
                        // until a failure or completion path re-enables it.
                        if (!taskRunning) {
                            taskRunning = true;
                            bProceed.setEnabled(false);

                            getPaymentGatewayInfo();
                        }
                    }
                }else {
                    utils.showSnackBar(TransactionActivity.this, TransactionActivity.this, "Please Connect to Internet", enums.MessageType.Negative);
                }
            }
        });
    }

    private void processPaymentGatewayData(){
        try {
            JSONObject baseJsonResponse = new JSONObject(jsonResponse);

            String sResponseText = baseJsonResponse.getString("ResponseText").trim();
            String sResponseCode = baseJsonResponse.getString("ResponseCode").trim();
            String sResponseData = baseJsonResponse.getString("ResponseData").trim();

            // ResponseCode "1" means success. ResponseData is itself a JSON array in string form,
            // and only its first element is read.
            if (sResponseCode.equals("1")){
                JSONArray jsonArray = new JSONArray(sResponseData);
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                storeId = jsonObject.getString("storeId");
                storePassword = jsonObject.getString("storePassword");
                // Maps the server's "true" back to the SDK mode name "TESTBOX", the reverse of the
                // storeMode mapping in onCreate. Any other value gives "LIVE".
                sStoreMode = jsonObject.getString("storeMode").equals("true") ? "TESTBOX" : "LIVE";

                startPayment();

            } else {
                Toast.makeText(this,  sResponseText, Toast.LENGTH_SHORT).show();
                taskRunning = false;
                bProceed.setEnabled(true);
            }

        } catch (JSONException e) {
            // A malformed reply or a missing key lands here. The flags are reset so the user can
            // tap Proceed again.
            e.printStackTrace();

            Log.e("ResponseFinal=", e.toString());
            taskRunning = false;
            bProceed.setEnabled(true);
        }
    }

    /**
     * Needs storeId, storePassword and sStoreMode already set by processPaymentGatewayData.
     * sAmount is parsed as a float, so "1500.00" becomes 1500.0, and an empty transaction type is
     * sent as "Unknown". The SDK reports the outcome through this activity's listener methods.
     */
    public void startPayment() {
        SSLCommerzInitialization sslCommerzInitialization;
        sslCommerzInitialization = new SSLCommerzInitialization(storeId, storePassword,
                Float.parseFloat(sAmount), "BDT", sTrxId, sTrxType.isEmpty() ? "Unknown" : sTrxType, sStoreMode);

        IntegrateSSLCommerz
                .getInstance(TransactionActivity.this)
                .addSSLCommerzInitialization(sslCommerzInitialization)
                .buildApiCall(TransactionActivity.this);
    }

    @Override
    public void transactionFail(String s) {

        // Shows the SDK's message and resets the flags so Proceed can be retried. No status update
        // is sent to the server on this path.
        utils.showSnackBar(this, this, s, enums.MessageType.Negative);
        taskRunning = false;
        bProceed.setEnabled(true);
    }

    @Override
    public void merchantValidationError(String s) {

        // Handled the same way as transactionFail: show the message, then allow a retry.
        utils.showSnackBar(this, this, s, enums.MessageType.Negative);
        taskRunning = false;
        bProceed.setEnabled(true);
    }

    @Override
    public void transactionSuccess(TransactionInfoModel transactionInfoModel) {
        // The bank transaction id and the formatted model are kept in fields because getParams in
        // updateTransactionStatus reads them when Volley builds the request.
        sTrxRefernce = transactionInfoModel.getBankTranId();
        trxDetailsJson = utils.formatTrxModel(transactionInfoModel);

        updateTransactionStatus();
    }

    private void getPaymentGatewayInfo() {
        pBar.setVisibility(View.VISIBLE);
        String urlString = PublicVariableLink.urlLinkRecharge + "payemntGatewayInfo.jsp";

        StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pBar.setVisibility(View.GONE);
                if (response != null) {
                    // Stored in a field because processPaymentGatewayData takes no argument and
                    // reads jsonResponse.
                    jsonResponse = response;
                    processPaymentGatewayData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pBar.setVisibility(View.GONE);

                // A network or HTTP error re-enables Proceed, so the gateway-info step can be
                // retried from scratch.
                taskRunning = false;
                bProceed.setEnabled(true);

                utils.showSnackBar(TransactionActivity.this, TransactionActivity.this, "Server Error, Please try again later", enums.MessageType.Negative);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                // Tells the server which store credentials to return, test or live, matching the
                // mode chosen in onCreate.
                params.put("storeMode", storeMode);

                return params;
            }
        };

        SingletonVolley.getInstance(TransactionActivity.this).addToRequestQueue(request);
    }

    private void processResponseData(){
        try {
            JSONObject baseJsonResponse = new JSONObject(response_string);

            String sResponseCode = baseJsonResponse.getString("ResponseCode").trim();
            String sResponseText = baseJsonResponse.getString("ResponseText").trim();
            String sResponseData = baseJsonResponse.getString("ResponseData").trim();

            if (sResponseCode.equals("1")){
                // A static flag that PaymentHistoryActivity can check to know its list is out of
                // date after this payment.
                PaymentHistoryActivity.reloadRequired = true;
                utils.showSnackBar(this, this, "Due Payment Successful", enums.MessageType.Positive);

                taskRunning = false;
                taskComplete = true;

                // taskComplete is now true, so the next tap on this button goes to onBackPressed
                // instead of starting a payment.
                bProceed.setText("CLOSE");
                bProceed.setEnabled(true);
            } else {
                utils.showSnackBar(this, this, sResponseText, enums.MessageType.Negative);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("ResponseFinal=", e.toString());
        }
    }

    private void updateTransactionStatus() {
        pBar.setVisibility(View.VISIBLE);
        String urlString = PublicVariableLink.urlLinkRecharge + "paymentTransationStatusUpdate.jsp";

        StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pBar.setVisibility(View.GONE);

                if (response != null) {
                    response_string = response;

                    processResponseData();//to upate message

                    Log.d("ResponseFinal", response);
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pBar.setVisibility(View.GONE);

                utils.showSnackBar(TransactionActivity.this, TransactionActivity.this, "Server Error, Please try again later", enums.MessageType.Negative);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                params.put("transId", sTrxId);
                // Always "1", because this request is only sent from transactionSuccess.
                params.put("transStatus", "1");
                params.put("transRefNo", sTrxRefernce);
                // The SDK's full transaction model, as formatted by utils.formatTrxModel, goes to
                // the server alongside the bank reference.
                params.put("transRefDesc", trxDetailsJson);

                return params;
            }
        };

        SingletonVolley.getInstance(TransactionActivity.this).addToRequestQueue(request);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar Up button behaves like the back button.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
