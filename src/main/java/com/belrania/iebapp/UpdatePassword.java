/*
 * Lets a logged-in member change their password on the server. A button tap runs onButtonClicked,
 * which checks login state, the three fields and connectivity in that order and shows the first
 * problem in messageView. Only when every check passes does SubmitTask post the old and new
 * passwords with Volley. On response code "1", the new password is also written to the app's
 * shared preferences under "password". Any reply clears the three fields, and requestRunning
 * blocks further taps from the start of a request until either callback clears it.
 */
package com.belrania.iebapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassword extends AppCompatActivity{
	
	Context context;
	EditText etPOld;
	EditText etPNew;
	EditText etPNewAgain;
	Button bSignIn;
	private ProgressBar pbar;
	private TextView messageView;
	
	Boolean isInternetConnected = false;
    ConnectionDetector cd;
    PreferenceManager preferenceManager;
    
    /**
     * Set at the start of SubmitTask and cleared in both the response and error listeners. Taps
     * while it is true do nothing.
     */
    boolean requestRunning = false;
    
    //SharedPreferences
  	SharedPreferences sharedpreferences;   
  	HttpEntity entity;
  	HttpResponse response;

	// JSON Node names
    private static final String TAG_RESPONSE_CODE = "ResponseCode";
    private static final String TAG_RESPONSE_TEXT = "ResponseText";
    private static final String TAG_RESPONSE_DATA = "ResponseData";

    JSONArray jSongArray = null;

    // Parameter strings
    private String sPasswordOld, sPasswordNew, sResponseCode, sResponseText;
    
    String responseText;  	


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
        etPOld = findViewById(R.id.oldPassword);
        etPNew = findViewById(R.id.userPassword);
        etPNewAgain = findViewById(R.id.userPasswordAgain);
        bSignIn= findViewById(R.id.signIn);
        pbar= findViewById(R.id.marker_progress_signIn);
        pbar.setVisibility(View.INVISIBLE);
        messageView= findViewById(R.id.message_view);
        preferenceManager = new PreferenceManager(UpdatePassword.this);
        
        cd = new ConnectionDetector(this);
        bSignIn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Drops taps while a request is in flight, so the same change is never posted
				// twice.
				if(requestRunning == false){
					onButtonClicked();
			    }
			}
		});
    }
   
    private void SubmitTask(){
        pbar.setVisibility(View.VISIBLE);
		requestRunning = true;

        String urlString = PublicVariableLink.urlLinkRecharge + "passwordUpdate.jsp";	
        // Captured as a final local at submit time. The response listener and getParams use this
        // value even if the field is cleared or edited before they run.
        final String sNewPass = etPNew.getText().toString().trim();
        StringRequest request = new StringRequest(Request.Method.POST, urlString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("ResponseFinal=", response);
				pbar.setVisibility(View.INVISIBLE);
				// Cleared before parsing, so a reply that fails to parse cannot reuse a code from
				// an earlier request and report success.
				sResponseCode = null;
                if (response != null) {
	                try {
	                	JSONObject jsonObject = new JSONObject(response);
	                	sResponseText = jsonObject.getString(TAG_RESPONSE_TEXT).trim();
	                	sResponseCode = jsonObject.getString(TAG_RESPONSE_CODE).trim();              
	                	String sResponseData = jsonObject.getString(TAG_RESPONSE_DATA).trim();
	                	
	                } catch (JSONException e) {
						e.printStackTrace();
					}                                           
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                
                // Comparing from the literal side yields false when sResponseCode is still null
                // after a failed parse.
                if("1".equals(sResponseCode)){
                	// Keeps the stored password in step with the one the server now accepts, using
                	// the trimmed value that was sent.
                	sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage,Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("password",sNewPass);
                    editor.apply();
                	
                	messageView.setText("Password has been changed successfully");
                	messageView.setTextColor(ContextCompat.getColor(UpdatePassword.this, R.color.colorGreen));                	
                } else {
            	    messageView.setText(sResponseText);
            	    messageView.setTextColor(Color.RED);          	    
                }
                // Fields are cleared after any reply, success or failure, but not on a network
                // error. On a network error the user can resubmit without retyping.
                etPOld.setText("");
                etPNew.setText("");
                etPNewAgain.setText("");
                
                requestRunning = false;
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
				Log.e("ResponseError=", ""+error.toString());
				pbar.setVisibility(View.INVISIBLE);
				
				requestRunning = false;
			}
		}){			
		 // Volley calls this when the request is built. sPasswordOld comes from the field read in
		 // onButtonClicked, and the member id comes from PreferenceManager.
		 protected Map<String, String> getParams() throws AuthFailureError {			
				Map<String, String> params = new HashMap<String, String>();
				   
				   params.put("key",PublicVariableLink.privateKey);
				   params.put("memberId", preferenceManager.getMemberId());
				   params.put("password", sPasswordOld);
				   params.put("newPassword", sNewPass);					
				return params;
			}	
		};			
		SingletonVolley.getInstance(this).addToRequestQueue(request);		
    }

    /**
     * Checks run in order and stop at the first failure. For example, an empty old password
     * combined with mismatched new passwords shows only "Please insert Old Password".
     */
    private void onButtonClicked() {
        isInternetConnected = cd.isConnectingToInternet();
    	sPasswordOld = etPOld.getText().toString().trim();
        sPasswordNew = etPNew.getText().toString().trim();
        String sPasswordNewAgain = etPNewAgain.getText().toString().trim();
        // An empty stored member id is taken to mean nobody is logged in.
        if(preferenceManager.getMemberId().isEmpty()){
        	 messageView.setText("Please Log in First");
             messageView.setTextColor(Color.RED);     
        } else if(sPasswordOld.equals("")){
        	 messageView.setText("Please insert Old Password");
             messageView.setTextColor(Color.RED);     
        } else if(sPasswordNew.equals("")){
        	 messageView.setText("Please insert New Password");
             messageView.setTextColor(Color.RED);     
        } else if(!sPasswordNewAgain.equals(sPasswordNew)){
        	 messageView.setText("Please insert New Password Again Correctly");
             messageView.setTextColor(Color.RED);     
        } else if(isInternetConnected) {
			SubmitTask();
        } else {        	        	
            // No color is set in this branch, so the text keeps whatever color was last applied.
            messageView.setText("Please Connect to Internet");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action bar Up button behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
