/*
 * Signs a member in and prepares the app session from the server's reply. A tap on the sign-in
 * button goes through proceedAfterPermission, which checks that both fields are filled and the
 * device is online, then calls LoginTask to POST the member ID and password with Volley. The
 * member ID and password fields on the activity are the shared state: proceedAfterPermission sets
 * them, and getParams reads them when the request body is built. On a success code, the member
 * profile is copied into SharedPreferences and PreferenceManager, Firebase anonymous sign-in and
 * topic subscriptions start, and the user is sent to UpdatePasswordPage or MainActivity.
 */
package com.belrania.manager;

import com.belrania.post.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.belrania.Utility.utils;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.UpdatePasswordPage;
import com.belrania.iebapp.util.PreferenceManager;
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

public class SignInPage extends Activity 
{
	EditText etUserMobileNumber,etPassword;
	Button bSignIn;
	
	TextView tSignUpRequest,tForgetPassword;
	
	Boolean isInternetConnected = false;
	ConnectionDetector cd;
	SharedPreferences sharedpreferences;
    Context context;
 	String regId;
    private TextView messageView;
    private ProgressBar pbar;

	/**
	 * Holds the typed member ID, not only a phone number; it is prefilled from storage in onCreate
	 * and replaced with the field text on every sign-in tap.
	 */
	private String sUserMobileNumber;
	/**
	 * Taken from the password field in proceedAfterPermission, then sent in getParams and saved
	 * under "password" after a successful login.
	 */
	private String sPassword;
	private String sResponseText;
	/**
	 * Set to null before each parse, so a reply that cannot be read shows "Server is not
	 * responding!" instead of a stale code.
	 */
	private String sResponseCode;
	/**
	 * Comma-joined topic names with a trailing comma, for example "news,events," for two topics,
	 * or "" when the array is empty.
	 */
	private String sTopics;
	private String sDataError;

	private static final String TAG_SMS_OPTIONS = "smsOption";
	private static final String TAG_SIGN_IN_CLIENT_INFO = "clientRegisterInfo";
	private static final String TAG_DATA_ERROR = "dataError";
	private static final String TAG_COMPANY_ID = "id_company";
	private static final String TAG_CLIENT_ID = "id_client";

	private String sSmsOptions;
	private String sClientID;
	private String sCompanyId;

 	HttpResponse response;
    HttpEntity entity;
    String responseText;
    private ArrayList<String> sEmailList;

	private String memberCenterId,memberGender,memberBloodGroup, memberPicture, memberName,
			memberEmail,memberDivisionShortName,memberDivisionId,memberCenterName,memberPhone1,
			memberPhone2,memberTypeName,memberTypeId,memberDivisionFullName,memberMobile,memId
			,memberId;

	private String memberEducationJson;
	private String memberAddressJson;

 	private PreferenceManager preferenceManager;
 	
 	String[] permissionsRequired = new String[]{
	      Manifest.permission.SEND_SMS,
	      Manifest.permission.WRITE_EXTERNAL_STORAGE,
	      Manifest.permission.READ_EXTERNAL_STORAGE,
	      Manifest.permission.CALL_PHONE,
	      Manifest.permission.ACCESS_FINE_LOCATION,
	      Manifest.permission.ACCESS_COARSE_LOCATION
	};

	private static final int PERMISSION_CALLBACK_CONSTANT = 100;
	private static final int REQUEST_PERMISSION_SETTING = 101;
	private SharedPreferences permissionStatus;
	private boolean sentToSettings = false;
	JSONArray jSongArray = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in_page);
		
		etUserMobileNumber = (EditText)findViewById(R.id.userMobileNumber);
		etPassword = (EditText)findViewById(R.id.userPwNumber);
		bSignIn = (Button)findViewById(R.id.signIn);
		pbar = (ProgressBar)findViewById(R.id.marker_progress_signIn);
		pbar.setVisibility(View.INVISIBLE);
		tSignUpRequest = (TextView)findViewById(R.id.text01);
		tForgetPassword =(TextView)findViewById(R.id.text00);
	    messageView = (TextView) findViewById(R.id.message_view);
	    preferenceManager = new PreferenceManager(this);

 	    // Reads the "memberId" that a successful login stores, with "" as the default, so the last
 	    // member ID is offered again on the next launch.
 	    sUserMobileNumber = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE).getString("memberId", "").trim();
 	    // Strip dashes from the stored member ID
 	  	sUserMobileNumber = sUserMobileNumber.replace("-", "");
 	  	etUserMobileNumber.setText(sUserMobileNumber);
 	  	// Uses the same preferences file that holds the login data.
 	  	permissionStatus = getSharedPreferences(PublicVariableLink.sharedStorage,MODE_PRIVATE);

		ImageView imageView = (ImageView)findViewById(R.id.view_pagerRes);
		imageView.setBackgroundResource(R.drawable.spin_animation);

		// Get the image drawable as an AnimationDrawable.
		AnimationDrawable frameAnimation = (AnimationDrawable)imageView.getDrawable();

		// Start the animation (looped playback by default).
		frameAnimation.start();

		 // Queried on every sign-in attempt rather than once here.
		 cd = new ConnectionDetector(SignInPage.this);

		 tSignUpRequest.setOnClickListener(new OnClickListener() 
		 {
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(SignInPage.this, SignUp.class));

			}
		});

		tForgetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(SignInPage.this, ForgotPassword.class);
				startActivity(i);
				// Unlike the sign-up link, this finishes the sign-in screen, so Back from
				// ForgotPassword does not return here.
				finish();

			}
		});
		
		bSignIn.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Goes straight to validation and login; no permission request is made from this
				// click.
				proceedAfterPermission();
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		// Only this request code is handled here, and both outcomes continue the sign-in. The
		// denial branch also shows a toast. It reads grantResults[0] and [1], so it expects at
		// least two results.
		if (requestCode == Utils.REQUEST_CODE_EXTERNAL) {   //Storage Permission
			if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				proceedAfterPermission();
			}
			else{
				proceedAfterPermission();
				Toast.makeText(this, "You must grant storage permission for offline viewing!!", Toast.LENGTH_LONG).show();
			}

		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	private void LoginTask() 
	{
		// Both the success and the error listener hide this bar again; Volley delivers these
		// callbacks on the main thread, so the views can be touched directly.
		pbar.setVisibility(View.VISIBLE);
		String url = PublicVariableLink.urlLinkRecharge + "login.jsp";
		StringRequest Req = new StringRequest(Request.Method.POST,
			url,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// response
					Log.e("ResponseFinal=", response);
					pbar.setVisibility(View.INVISIBLE);
					String ResponseData = "";
					sResponseCode = null;
					if (response != null) {
						JSONObject complexJsonObject;
						try {
							complexJsonObject = new JSONObject(response);

							// Each getString throws if its key is absent. If "ResponseText" is
							// missing, the code stays null. If only "ResponseData" is missing, the
							// code is set and the data stays "", so code "1" then fails in the
							// JSONObject parse and a toast appears.
							sResponseText = complexJsonObject.getString("ResponseText").trim();
							sResponseCode = complexJsonObject.getString("ResponseCode").trim();
							ResponseData = complexJsonObject.getString("ResponseData").trim();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Log.e("ServiceHandler", "Couldn't get any data from the url");
					}
					// The code maps as follows: null means no usable reply, "0" means not
					// registered, "2" means wrong password and "1" means success. Any other code
					// leaves the message view unchanged.
					if (sResponseCode == null) {
						messageView.setText("Server is not responding!");
					} else if (sResponseCode.equals("0")) {
						messageView.setText("Sorry, You are not Registered with Joy Bangla");
					} else if (sResponseCode.equals("2")) {
						messageView.setText("Password is incorrect");
					} else if (sResponseCode.equals("1")) {
						JSONObject data = new JSONObject();
						try {
							// A missing profile key throws and skips everything below, including
							// editor.apply(), so nothing from this login is stored.
							data = new JSONObject(ResponseData);
							memberCenterId = data.getString("memberCenterId");
							memberGender = data.getString("memberGender");
							memberBloodGroup = data.getString("memberBloodGroup");
							memberPicture = data.getString("memberPicture");
							memberName = data.getString("memberName");
							memberEmail = data.getString("memberEmail");
							memberDivisionShortName = data.getString("memberDivisionShortName");
							memberDivisionId = data.getString("memberDivisionId");
							memberCenterName = data.getString("memberCenterName");
							memberPhone1 = data.getString("memberPhone1");
							memberPhone2 = data.getString("memberPhone2");
							memberTypeName = data.getString("memberTypeName");
							memberTypeId = data.getString("memberTypeId");
							memberDivisionFullName = data.getString("memberDivisionFullName");
							memberMobile = data.getString("memberMobile");
							memId = data.getString("memId");
							memberId = data.getString("memberId");

							String phone1View = data.getString("Phone1View");

							String postDeletePermission = data.getString("postDeletePermission");
							JSONArray jsonArray = null;
							// "memberTopics" must be a JSON array of objects, each with a
							// "TopicsName" string.
							jsonArray = data.getJSONArray("memberTopics");

							PreferenceManager pref = new PreferenceManager(getApplicationContext());

							// Only the exact string "1" turns on either flag; any other value
							// stores false.
							if (postDeletePermission.equals("1")) {
								pref.setPostDeletePermission(true);
							} else {
								pref.setPostDeletePermission(false);
							}

							if (phone1View.equals("1")) {
								pref.setMobileVisible(true);
							} else {
								pref.setMobileVisible(false);
							}


							memberAddressJson = data.getString("address");

							String memberLifeStatus = data.getString("memberLifeStatus");
							String memberTypeNameString = data.getString("memberTypeName");
							boolean lifeMemberStatus = false;
							// The menu flag is true only when the life status is "0" and the type
							// is not "Associate Member" in any letter case. For example, "0" with
							// "associate member" gives false.
							boolean menuVisibleCond1 = memberLifeStatus.equals("0");
							boolean menuVisibleCond2 = !memberTypeNameString.equalsIgnoreCase("Associate Member");
							if (menuVisibleCond1 && menuVisibleCond2) {
								lifeMemberStatus = true;
							}

							boolean forcePasswordChangeStatus = false;
							String forcePasswordChange = data.getString("forcePassStatus");
							// Only "2" forces a password change. In that case the logged-in flag
							// below is not written, so any value left from an earlier session
							// stays as it was.
							if (forcePasswordChange.equals("2")) {
								forcePasswordChangeStatus = true;
							}


							//shared preference save here
							sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);

							SharedPreferences.Editor editor = sharedpreferences.edit();
							// The whole raw reply is kept, not just the parsed profile.
							editor.putString("userInfo", response);
							editor.putBoolean("lifeMemberMenu", lifeMemberStatus);
							if (!forcePasswordChangeStatus) {
								editor.putString("loggedInEzCom", "1");
							}

							editor.putString("memberCenterId", memberCenterId);
							editor.putString("memberGender", memberGender);
							editor.putString("memberBloodGroup", memberBloodGroup);
							// Picture and name are stored under different keys than the JSON uses:
							// userImagePath and userName.
							editor.putString("userImagePath", memberPicture);
							editor.putString("userName", memberName);
							editor.putString("memberEmail", memberEmail);
							editor.putString("memberDivisionShortName", memberDivisionShortName);
							editor.putString("memberDivisionId", memberDivisionId);
							editor.putString("memberCenterName", memberCenterName);
							editor.putString("memberPhone1", memberPhone1);
							editor.putString("memberPhone2", memberPhone2);
							editor.putString("memberTypeName", memberTypeName);
							editor.putString("memberTypeId", memberTypeId);
							editor.putString("memberDivisionFullName", memberDivisionFullName);
							editor.putString("memberMobile", memberMobile);
							editor.putString("memId", memId);
							// Stored as the server sent it; onCreate removes dashes only when
							// prefilling the field.
							editor.putString("memberId", memberId);


							editor.putString("memberAddressJson", memberAddressJson);

							editor.putString("password", sPassword);


							// Sign in to Firebase anonymously
							FirebaseAuth mAuth = FirebaseAuth.getInstance();
							// Runs asynchronously and only logs failures; navigation below does
							// not wait for it or depend on it.
							mAuth.signInAnonymously()
									.addOnCompleteListener(SignInPage.this, new OnCompleteListener<AuthResult>() {
										@Override
										public void onComplete(Task<AuthResult> task) {
											if (!task.isSuccessful()) {
												Log.w("FirebaseSignIn", "signInAnonymously:failure", task.getException());
											}
										}
									});


							//Firebase User SignIn codes end


							//Firebase Notification Topics Subscription codes start

							//Start by setting the Notification topics string to empty string
							sTopics="";

							// Each name is appended before its subscription is requested.
							// Subscriptions finish asynchronously and only log the topic name
							// followed directly by the outcome text.
							for(int i=0;i<jsonArray.length();i++){
								JSONObject jObj=jsonArray.getJSONObject(i);
								final String topic=jObj.getString("TopicsName");
								sTopics=sTopics.concat(topic).concat(",");

								FirebaseMessaging.getInstance().subscribeToTopic(topic)
										.addOnCompleteListener(new OnCompleteListener<Void>() {
											@Override
											public void onComplete(@NonNull Task<Void> task) {
												String msg = "subscription successful";
												if (!task.isSuccessful()) {
													msg = "subscription failed";
												}
												Log.d("FirebaseTopic", topic+msg);
											}
										});

							}
							// Written into the same editor before apply(), so the topics and the
							// profile are committed together.
							editor.putString("memberNotificationTopics",sTopics);


							//to save data
							editor.apply();


							//Firebase Notification Topics Subscription codes end



							if (forcePasswordChangeStatus) {
								final Intent intent;
								// A forced change skips the device-token step in the other branch.
								intent = new Intent(SignInPage.this, UpdatePasswordPage.class);
								startActivity(intent);
								finish();
							} else {
								// The token request completes asynchronously and may return after
								// finish() below; it still passes this activity to
								// utils.sendDeviceId.
								FirebaseInstanceId.getInstance().getInstanceId()
										.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
											@Override
											public void onComplete(@NonNull Task<InstanceIdResult> task) {
												if (!task.isSuccessful()) {
													Log.w("deviceToken", "getInstanceId failed", task.getException());
													return;
												}

												// Get new Instance ID token
												String deviceToken = task.getResult().getToken();
												Log.d("deviceToken", "log in token");

												utils.sendDeviceId(deviceToken, SignInPage.this);
											}
										});

								Intent intent;
								intent = new Intent(SignInPage.this, MainActivity.class);
								startActivity(intent);
								finish();
							}


						} catch (JSONException e) {
							// Any parse failure in the success branch lands here and shows the
							// exception text in a long toast.
							e.printStackTrace();
							Log.d("Debug-ERR", "JSON");
							Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
						}
					}
				}
			},
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Covers network and HTTP failures; the message view keeps its previous text.
					Toast.makeText(getApplicationContext(), "Server Error, Please try again later", Toast.LENGTH_LONG).show();
					// error
					Log.e("ResponseError=", "" + error.toString());
					pbar.setVisibility(View.INVISIBLE);
				}
			}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key", PublicVariableLink.privateKey);
				params.put("memberId", sUserMobileNumber);
				params.put("password", sPassword);
				return params;
			}
		};

		// Sent through the app-wide request queue kept by SingletonVolley.
		SingletonVolley.getInstance(this).addToRequestQueue(Req);
	}

	private void proceedAfterPermission() {
		// Connectivity is checked first but is used only after both fields pass the empty checks.
		isInternetConnected = cd.isConnectingToInternet();
		
		// The input is not trimmed here, so an entry made only of spaces passes the empty check.
		sUserMobileNumber = etUserMobileNumber.getText().toString();
		sPassword = etPassword.getText().toString();
		
		// Messages are shown one at a time in this order: member ID, then password, then
		// connectivity.
		if(sUserMobileNumber.equals(""))
			messageView.setText("Please insert Member ID");
		else if(sPassword.equals(""))
			messageView.setText("Please insert Password");
		else 
		{
			if(isInternetConnected)
			{	
				LoginTask();
			}
			else
			{
				messageView.setText("Please Connect to Internet");
			}
		}
		
	}

	@Override
	public void onBackPressed() 
	{
		// Back opens the home screen through ACTION_MAIN with CATEGORY_HOME instead of calling
		// super, so this activity is not finished and returning to the app shows it again.
		Intent startMain = new Intent();
		startMain.setAction(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startMain);
	}

	/**
	 * A ViewPager adapter over four fixed drawables; each page is a plain ImageView that also
	 * serves as the page key.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private int[] mImagesEdgeRestaurant = new int[] 
				{
			R.drawable.image5,
			R.drawable.image4,
			R.drawable.image1,
			R.drawable.image2
		};

		@Override
		public int getCount() {
			return mImagesEdgeRestaurant.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the ImageView returned by instantiateItem, so identity comparison is
			// enough.
			return view == ((ImageView) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = SignInPage.this;

			ImageView imageView = new ImageView(context);

			// Positions run from 0 to 3, matching getCount.
			imageView.setImageResource(mImagesEdgeRestaurant[position]);

			((ViewPager) container).addView(imageView, 0);

			// Returning the view itself is what lets isViewFromObject and destroyItem recognise it
			// later.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

}
