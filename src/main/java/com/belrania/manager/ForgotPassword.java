/*
 * Lets a member ask for a password reset. onCreate wires the form, the sign-in link and the
 * button; a press runs proceedAfterPermission, which reads the three inputs, checks them and, when
 * the device is online, calls SubmitTask. SubmitTask posts through the app-wide Volley queue, and
 * its listener parses the reply, colours messageView by the response code and clears the form. The
 * inputs reach the request through the fields sMemberId and sUserMobileNumber, which getParams
 * reads when Volley builds the request body. The permission callback also runs
 * proceedAfterPermission, whatever the user chose.
 */
package com.belrania.manager;

import com.belrania.post.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.manager.R;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the member id and mobile number to the forgot-password endpoint and shows the server's
 * ResponseText in messageView.
 */
public class ForgotPassword extends Activity {

    Button bSignIn;
    HttpResponse response;
    HttpEntity entity;
    JSONArray jSongArray = null;
    /**
     * Refreshed on every press by proceedAfterPermission, so it reflects connectivity at that
     * moment and not at startup.
     */
    Boolean isInternetConnected = false;
    String responseText;
    TextView tLoginPage;
    EditText etMemberId;

    EditText etUserMobileNumber, etEmailAddress;

    SharedPreferences sharedpreferences;
    ConnectionDetector cd;
    private ProgressBar pbar;

    private ArrayList<String> sEmailList;

    private String memberEmail, sEmail;

    private String memberName,memId, memberId, memberCenterId, memberCenterName, memberType, memberDivisionId,
            memberDivisionShortName, memberDivisionFullName, memberGender, memberBloodGroup, memberPicture,
            memberAddressJson, memberEducationJson, memberPhone1, memberPhone2, memberMobile;
    private static final String TAG_COMPANY_ID = "id_company";
    private static final String TAG_DATA_ERROR = "dataError";
    private static final String TAG_CLIENT_ID = "id_client";
    private static final String TAG_SMS_OPTIONS = "smsOption";
    private static final String TAG_SIGN_IN_CLIENT_INFO = "clientRegisterInfo";
    /**
     * sMemberId and sUserMobileNumber are written by proceedAfterPermission and read by getParams;
     * sResponseCode and sResponseText are written by the response listener and keep their last
     * values between requests.
     */
    private String sSmsOptions, sDataError, sMemberId, sCompanyId, sUserMobileNumber, sResponseCode, sResponseText, sClientID;

    private SharedPreferences permissionStatus;
    String regId;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    private boolean sentToSettings = false;

    private TextView messageView;

    String[] permissionsRequired = new String[]{Manifest.permission.SEND_SMS
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CALL_PHONE
            , Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passowrd_page);

        // The view ids do not follow the field names: the member id box is userMobileNumber, the
        // e-mail box userPwNumber and the mobile box userMblNumber. Keep this mapping when editing
        // the layout.
        etMemberId = (EditText)findViewById(R.id.userMobileNumber);
        etEmailAddress = (EditText)findViewById(R.id.userPwNumber);
        etUserMobileNumber = (EditText)findViewById(R.id.userMblNumber);

        bSignIn = (Button) findViewById(R.id.signIn);

        pbar = (ProgressBar) findViewById(R.id.marker_progress_signIn);
        // Stays hidden until SubmitTask starts; both the success and the error listener hide it
        // again.
        pbar.setVisibility(View.INVISIBLE);

        tLoginPage = (TextView) findViewById(R.id.text00);

        messageView = (TextView) findViewById(R.id.message_view);

        // The "memberId" default is "", so trim and replace below never see null.
        SharedPreferences sharedPreferences = getSharedPreferences(PublicVariableLink.sharedStorage, 0); // 0 - for private mode
        // Prefills the member id from the stored login with dashes removed, e.g. "12-345" becomes
        // "12345". sUserMobileNumber is only a temporary here; proceedAfterPermission reassigns it
        // from the mobile field before any request.
        sUserMobileNumber = sharedPreferences.getString("memberId", "").trim();
        sUserMobileNumber = sUserMobileNumber.replace("-", "");
        etMemberId.setText(sUserMobileNumber);
        permissionStatus = getSharedPreferences(PublicVariableLink.sharedStorage, 0); // 0 - for private mode

        // The view's drawable must be an AnimationDrawable; any other drawable makes the cast on
        // the next line throw while the screen is being created.
        ImageView imageView = (ImageView) findViewById(R.id.view_pagerRes);
        ((AnimationDrawable) imageView.getDrawable()).start();

        // Created before the listeners are attached, because a button press reads it through
        // proceedAfterPermission.
        cd = new ConnectionDetector(this);
        tLoginPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sign-in screen on top without finishing this one.
                Intent intent = new Intent(ForgotPassword.this, SignInPage.class);
                startActivity(intent);
            }
        });
        bSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A press goes straight to validation and sending; no permission is requested on
                // this path.
                proceedAfterPermission();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            // Both branches proceed; a denial only adds a toast. At least two results must come
            // back for this code, since indices 0 and 1 are read.
            case Utils.REQUEST_CODE_EXTERNAL:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    proceedAfterPermission();
                } else {
                    proceedAfterPermission();
                    Toast.makeText(this, "You must grant storage permission for offline viewing!!", Toast.LENGTH_LONG).show();
                }

                break;
            default:
                // Any other request code is left to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posts the key, member id and mobile number. The e-mail field is required by
     * proceedAfterPermission but is not sent.
     */
    private void SubmitTask() {
        // Shown before the request is queued; the network call runs off the main thread and the
        // listeners below hide it.
        pbar.setVisibility(View.VISIBLE);
        String __url = PublicVariableLink.urlLinkRecharge + "forgotPassword.jsp";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, __url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        final String jsonResponse = response;
                        Log.e("ResponseFinal=", response);
                        pbar.setVisibility(View.INVISIBLE);

                        // When the response is null, the code check below reuses the sResponseCode
                        // and sResponseText left from an earlier reply, or nulls on the first one,
                        // so a null response is shown in red.
                        if (jsonResponse != null) {
                            try {
                                JSONObject jObject = new JSONObject(jsonResponse);
                                // getString throws when a key is missing, so all three keys must
                                // be present. For example,
                                // {"ResponseCode":"1","ResponseText":"Sent"} without ResponseData
                                // goes to the catch, shows the toast and leaves messageView
                                // unchanged. A JSON number 1 for the code is read as the text "1".
                                sResponseText = jObject.getString("ResponseText").trim();
                                sResponseCode = jObject.getString("ResponseCode").trim();
                                // The value is read only so that a missing ResponseData counts as
                                // a parse error; the result itself is discarded.
                                jObject.getString("ResponseData").trim();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
                                // Returning here skips the message and keeps the typed inputs, so
                                // the user can simply press again.
                                return;
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }

                        // Green only for code "1"; anything else is shown in red. A response that
                        // fails to parse is reported above and does not reach this point.
                        if ("1".equals(sResponseCode)) {
                            messageView.setText(sResponseText);
                            messageView.setTextColor(ContextCompat.getColor(ForgotPassword.this, R.color.colorGreen));
                        }else{
                            messageView.setText(sResponseText);
                            messageView.setTextColor(Color.RED);

                        }
                        // All three inputs are cleared whatever the outcome, so a retry needs them
                        // typed again.
                        etMemberId.setText("");
                        etEmailAddress.setText("");
                        etUserMobileNumber.setText("");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the inputs and messageView are left as they were;
                // only the toast reports the failure.
                Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
                Log.e("ResponseError=", "" + error);
                pbar.setVisibility(View.INVISIBLE);
            }
        }) {


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley builds the request body rather than when the request is
                // created, so the values are whatever the fields hold at that point.
                Map<String, String> params = new HashMap<String, String>();
                // The app-wide key from PublicVariableLink goes first. Only the member id and
                // mobile number follow; the e-mail is never sent.
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", (sMemberId));
                params.put("memberMobileNumber", (sUserMobileNumber));

                return params;
            }
        };

        // Uses the shared queue; this activity never cancels the request, so a reply can still
        // arrive and update the views after the user has left the screen.
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Pages through four fixed images. Each page's view is the ImageView itself, so
     * isViewFromObject compares references.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private int[] mImagesEdgeRestaurant = new int[]{
                R.drawable.image5,
                R.drawable.image4,
                R.drawable.image1,
                R.drawable.image2
        };

        @Override
        public int getCount() {
            // Four pages, one for each drawable in the array.
            return mImagesEdgeRestaurant.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page's ImageView itself, so an
            // identity check is enough.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = ForgotPassword.this;
            ImageView imageView = new ImageView(context);
            // The position runs from 0 to 3 and picks the drawable at that index, so adding a page
            // only needs a new array entry.
            imageView.setImageResource(mImagesEdgeRestaurant[position]);
            ((ViewPager) container).addView(imageView, 0);
            return imageView;
        }

        /**
         * Removes the same ImageView that instantiateItem added and returned as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }

    /**
     * Checks member id, then e-mail, then mobile number. The first empty one is reported and no
     * request is sent. Only an exactly empty string fails, so whitespace passes.
     */
    private void proceedAfterPermission() {
        // Connectivity is read first, even when a field then turns out to be empty and nothing is
        // sent.
        isInternetConnected = cd.isConnectingToInternet();

        sMemberId = etMemberId.getText().toString();
        sEmail = etEmailAddress.getText().toString();
        // Overwrites the prefilled value set in onCreate, so only what is in the mobile box at
        // press time is sent.
        sUserMobileNumber = etUserMobileNumber.getText().toString();

        if (sMemberId.equals("")) {
            messageView.setText("Please Log In First");
            messageView.setTextColor(Color.RED);
        } else if (sEmail.equals("")) {
            messageView.setText("Please insert E-mail Address");
            messageView.setTextColor(Color.RED);
        } else if (sUserMobileNumber.equals("")) {
            messageView.setText("Please insert Mobile Number");
            messageView.setTextColor(Color.RED);
        } else {
            // All three fields are non-empty here, so the only remaining check before sending is
            // connectivity.
            if (isInternetConnected) {
                SubmitTask();
            } else {
                // The text colour is left as set by the previous message.
                messageView.setText("Please Connect to Internet");
            }
        }
    }

    /**
     * Opens the home screen instead of calling super, so this activity is not finished and stays
     * in the back stack.
     */
    @Override
    public void onBackPressed() {
        // ACTION_MAIN with CATEGORY_HOME resolves to the launcher, so back sends the app to the
        // background instead of leaving this screen.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
