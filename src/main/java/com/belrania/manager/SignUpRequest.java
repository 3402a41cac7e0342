/*
 * Collects a membership sign-up request from a form and sends it to a remote server. The district,
 * thana, organization and designation values are picked from spinners that are filled from server
 * lists. onResume starts three loads: the district list through a queued Volley request, and the
 * organization and designation lists through background tasks. Each fetched list is also
 * serialized to a cache file, which is read back instead when the connectivity check reports no
 * connection. The shared string fields hold the raw JSON replies, and the spinner listeners reread
 * them later, so the district listener depends on District_Thana_String having been loaded first.
 * On submit, the fields are trimmed, stripped of dashes and validated, and then a fourth
 * background task builds an encoded query URL, posts it and shows a message chosen from the
 * reply's dataError value.
 */
package com.belrania.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns all form state. Every spinner starts with only a prompt at position 0 and is
 * disabled. The code treats position 0, or -1 when nothing is selected, as "nothing chosen".
 */
public class SignUpRequest extends AppCompatActivity {

//***********************************************************Instance Value*************************************************************************

    private static final String TAG_SIGN_UP_REQUEST = "signUpRequestInfo";
    /**
     * Keys for reading the sign-up reply, which is expected as an object whose signUpRequestInfo
     * array has a dataError string in its first element. Only element 0 is read.
     */
    private static final String TAG_DATA_ERROR = "dataError";
    /**
     * Shown by the sign-up task while its request runs, and hidden again when the reply is
     * handled.
     */
    private ProgressBar pbar;

    /**
     * Reply and body of the latest sign-up post. Only the sign-up task's background step writes
     * them.
     */
    HttpResponse response;
    HttpEntity entity;

    /**
     * Its click handler reads the form, validates it and either starts the sign-up task or retries
     * any lists that have not loaded.
     */
    Button bSubmit;

    /**
     * Single status line shared by validation, connectivity and reply outcomes. Each path sets
     * text, color and visibility together so an earlier state does not linger.
     */
    TextView  message;
    /**
     * responseText is the sign-up reply. The other three hold the raw district/thana, designation
     * and organization JSON. They stay null or empty until loaded, and each is tested for that
     * before any refetch.
     */
    String responseText, District_Thana_String , Designation_String , Organization_String;
    /**
     * Set again on each submit press from the connection check, not tracked continuously.
     */
    Boolean isInternetConnected = false;
    /**
     * Created in onCreate before the click handler can run, so the handler's call on it always has
     * an instance.
     */
    ConnectionDetector cd;

    /**
     * Their selected positions drive validation, and their selected text is what gets sent.
     */
    Spinner district, thana , organization , designation;
    EditText etUsername, etUserMobileNumber, etUnitName , etPresidentName, etPresidentMobileNumber, etSecretaryName,
            etSecretaryMobileNumber , etOthersDesignation;
    /**
     * Both are hidden together when the last organization entry is chosen. Submit reads
     * unitLayout's visibility to decide whether unit name and designation count.
     */
    RelativeLayout unitLayout , designationLayout;


    /**
     * Copied from the form on each submit press and read by the sign-up task when it builds its
     * URL, so they must be set before that task starts.
     */
    String sUsername, sUserMobileNumber, sUnitName, sPresidentName, sPresidentMobileNumber, sSecretaryName,
            sSecretaryMobileNumber, sDataError , District, Thana , Organization , Designation;

    /**
     * Appended to PublicVariableLink.urlLinkRecharge to form the district request address.
     */
    String DistrictInfoUrl = "getDistrictInfo.jsp";

    /**
     * JSON key of the district array. Each element carries districtName and a thana array whose
     * objects carry thanaName.
     */
    String Tag_Dis_Thana_info = "ResponseData";

    /**
     * Holds the signUpRequestInfo array parsed from the latest sign-up reply.
     */
    JSONArray signUpRequestArray = null;

    SharedPreferences sharedpreferences;

//**************************************************************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before the findViewById calls below, which need the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

//*****************************Finding the id of layout these***************************************
        etUsername=(EditText)findViewById(R.id.etSignUpRequestFullName);
        etUserMobileNumber=(EditText)findViewById(R.id.etSignUpRequestMobileNumber);
        etUnitName=(EditText)findViewById(R.id.etSignUpRequestUnitName);
        etPresidentName=(EditText)findViewById(R.id.etPresidentName);
        etPresidentMobileNumber=(EditText)findViewById(R.id.etPresidentMobileNumber);
        etSecretaryName=(EditText)findViewById(R.id.etSecretaryName);
        etSecretaryMobileNumber=(EditText)findViewById(R.id.etSecretaryMobileNumber);
        bSubmit=(Button)findViewById(R.id.bRequestForSignUpSubmit);
        pbar =(ProgressBar)findViewById(R.id.marker_progress_signUpRequest);
        // Hidden from the start, and shown only by the sign-up task.
        pbar.setVisibility(View.INVISIBLE);
        message=(TextView)findViewById(R.id.message);
        etOthersDesignation=(EditText)findViewById(R.id.etSignUpRequestOthers);
        // The status line and the free-text designation box stay hidden until validation, a reply
        // or the last designation choice reveals them.
        message.setVisibility(View.GONE);
        etOthersDesignation.setVisibility(View.GONE);
        organization=(Spinner)findViewById(R.id.etSignUpRequestOrganization);
        designation=(Spinner)findViewById(R.id.etSignUpRequestDesignation);
        district=(Spinner)findViewById(R.id.etSignUpRequestDistrict);
        thana=(Spinner)findViewById(R.id.etSignUpRequestThana);

        unitLayout=(RelativeLayout)findViewById(R.id.unitNameLayout);
        designationLayout=(RelativeLayout)findViewById(R.id.designationLayout);

        String empty[]={"Choose District"};
        // One-item prompt adapters make each spinner show a prompt until the real list arrives.
        // With a single item, the listeners' "last entry" tests never fire, because they require a
        // count above one.
        ArrayAdapter <String> spinnerArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,empty);
        district.setAdapter(spinnerArrayAdapter);

        String empty2[]={"Choose Thana"};
        ArrayAdapter <String> spinnerArrayAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,empty2);
        thana.setAdapter(spinnerArrayAdapter2);

        String empty3[]={"Choose Designation"};
        ArrayAdapter <String> spinnerArrayAdapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,empty3);
        designation.setAdapter(spinnerArrayAdapter3);

        String empty4[]={"Choose Organization"};
        ArrayAdapter <String> spinnerArrayAdapter4 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,empty4);
        organization.setAdapter(spinnerArrayAdapter4);

        // Enabled later by their loaders. The thana spinner is enabled only by the district
        // listener, after a real district has been picked.
        district.setEnabled(false);
        thana.setEnabled(false);
        designation.setEnabled(false);
        organization.setEnabled(false);
//************************************************************************************************

        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Choose District" prompt, so picking it leaves the thana list
                // unchanged.
                if (position != 0){
                    List<String> list = new ArrayList<String>();
                    JSONObject jObject;
                    JSONArray jArray;
                    JSONArray objectArray = null;
                    try {
                        // The stored district JSON is parsed again on every pick; no parsed copy
                        // is kept.
                        jObject = new JSONObject(District_Thana_String);
                            objectArray = jObject.getJSONArray(Tag_Dis_Thana_info);
                            // The district spinner holds the prompt at 0 and array entries from 1,
                            // so position-1 maps back to the array. For example, picking position
                            // 2 reads element 1's thana array.
                            jArray = objectArray.getJSONObject(position-1).getJSONArray("thana");

                            // The prompt is kept at 0 so submit can reject an unchosen thana by
                            // its position.
                            list.add("Choose Thana");
                            for (int i=0 ; i<jArray.length(); i++){
                                String thanaName = jArray.getJSONObject(i).getString("thanaName");
                                list.add(thanaName);
                            }

                    } catch (JSONException e) {
                        // A parse failure leaves the list with whatever was added before it,
                        // possibly nothing, and that list is still installed below.
                        e.printStackTrace();
                    }

                    String myArray[]=new String[list.size()];
                    list.toArray(myArray);

                    // Replacing the adapter discards the previous district's thana names, so a
                    // stale thana cannot stay selected.
                    ArrayAdapter <String> spinnerArrayAdapter2 = new ArrayAdapter<String>(SignUpRequest.this, android.R.layout.simple_spinner_dropdown_item,myArray);
                    thana.setAdapter(spinnerArrayAdapter2);
                    // Thana becomes selectable only after a real district has been picked.
                    thana.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //***********************If user chooses others for designation, then "other designations" Edit text will pop up*******************
        designation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The last entry is "Other Designations", which the designation loader appends.
                // With four entries (prompt, two names and that entry), picking position 3 shows
                // the free-text box. The count>1 test keeps the lone prompt from counting as the
                // last entry.
                int designationCount=designation.getAdapter().getCount();
                if (designationCount>1 && position==designationCount-1){
                    etOthersDesignation.setVisibility(View.VISIBLE);
                }else etOthersDesignation.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

//************************************Spinner Controlling***************************************
        organization.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //***********Choosing the last organization hides the Unit Name and Designation fields************************
                int count=organization.getAdapter().getCount();
                // The last organization entry hides the unit and designation inputs. For example,
                // with 5 entries, picking position 4 hides them, and submit then sends "N/A" for
                // both.
                if (count>1 && position==count-1){
                    unitLayout.setVisibility(View.GONE);
                    designationLayout.setVisibility(View.GONE);
                }else {
                    unitLayout.setVisibility(View.VISIBLE);
                    designationLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
//**************************************************************************************************************
        cd = new ConnectionDetector(SignUpRequest.this);

//***********Button click for Sign Up*****************************************************************************
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked once per press. That one result gates both sending and
                // the reload of missing lists.
                isInternetConnected = cd.isConnectingToInternet();
                sUsername=etUsername.getText().toString().trim();
                sUserMobileNumber=etUserMobileNumber.getText().toString().trim();
                // Dashes are removed before the length test, so "123-456-7890" counts as 10
                // characters and passes.
                sUserMobileNumber=sUserMobileNumber.replace("-","");

                // When the unit layout is visible, the unit name and designation inputs are in
                // play.
                if (unitLayout.getVisibility()==View.VISIBLE){
                //If visible user wanted to add organiation
                sUnitName=etUnitName.getText().toString().trim();
                    // When the free-text box is shown, its text replaces the spinner's "Other
                    // Designations" entry.
                    if (etOthersDesignation.getVisibility()==View.VISIBLE){
                        Designation=etOthersDesignation.getText().toString();
                    }else Designation=(String)designation.getSelectedItem();
                }else {
                    // Hidden inputs are sent as "N/A", which also passes the empty-value checks
                    // below.
                    sUnitName="N/A";
                    Designation="N/A";
                }
                // These four values are fixed here, whatever their form inputs hold.
                sPresidentName="N/A";
                sPresidentMobileNumber="N/A";
                sSecretaryName="N/A";
                sSecretaryMobileNumber="N/A";
                // Positions are read alongside the text so validation can reject a prompt at 0, or
                // -1 when no item is selected.
                int districtItemPosition=district.getSelectedItemPosition();
                int thanaItemPosition=thana.getSelectedItemPosition();
                int designationItemPosition=designation.getSelectedItemPosition();
                int organizationItemPosition=organization.getSelectedItemPosition();

                // A null selection becomes an empty string, so the trim and replace calls below do
                // not throw and the value fails validation.
                District=district.getSelectedItem()==null ? "" : (String)district.getSelectedItem();
                Thana=thana.getSelectedItem()==null ? "" : (String)thana.getSelectedItem();
                Organization=organization.getSelectedItem()==null ? "" : (String)organization.getSelectedItem();

//**********************************Strip dashes for the request URL**********************************************************
                Thana=Thana.trim();
                // This also applies to names that come from the server lists, so a thana named
                // "North-East" is sent as "NorthEast".
                Thana=Thana.replace("-","");
                District=District.trim();
                District=District.replace("-","");
                Designation=Designation.trim();
                Designation=Designation.replace("-","");
                // Organization has its dashes removed before trimming, so "Org -" becomes "Org".
                // The other fields trim first, so their order differs.
                Organization=Organization.replace("-", "");
                Organization=Organization.trim();
//**************************************************************************************************************************************

                if (isInternetConnected) {

                    // Sending is blocked if any check fails: an empty name or unit, a mobile
                    // number under 10 characters, an empty designation, a district, thana or
                    // organization still on its prompt, or the designation prompt while the unit
                    // layout is shown. When the last organization hides that layout, the
                    // designation position is not checked.
                    if(sUsername.length()==0 || sUserMobileNumber.length() < 10  || sUnitName.length() == 0 ||
                            Designation.length()==0 || districtItemPosition<=0 || thanaItemPosition<=0 || organizationItemPosition<=0 ||
                            (unitLayout.getVisibility()==View.VISIBLE && designationItemPosition<=0)){
                        message.setText("Please fill up the information Correctly");
                        message.setTextColor(Color.RED);
                        message.setVisibility(View.VISIBLE);
                        // A failed check also retries any list that never loaded, so a user stuck
                        // on an empty spinner gets a fresh load on the next press.
                        if (Organization_String==null || Organization_String.length()==0)
                            new GetOrganizationInfoTask().execute();
                        if (Designation_String==null || Designation_String.length()==0)
                            new GetDesignationInfoTask().execute();
                        // The district list is also retried while its spinner is disabled. The
                        // string can be loaded from cache without the spinner ever being filled.
                        if (District_Thana_String==null || District_Thana_String.length()==0 || !district.isEnabled())
                            GetDistrictInfoTask();
                    }
                    else
                    {
                        message.setVisibility(View.GONE);
                        // The fields above are already set, so the task reads this press's values.
                        new SignUpRequestAsyncTask().execute();
                    }

                } else {
                    // When offline, nothing is sent and no list reload starts.
                    message.setText("No Internet Connection");
                    message.setTextColor(Color.RED);
                    message.setVisibility(View.VISIBLE);
                }
            }
        });
//*************************************************************************************************************************************
    }


    /**
     * Each list is fetched only while its string is null or empty (the district list also while
     * its spinner is still disabled), so returning to the screen
     * reuses data already loaded.
     */
    @Override
    protected void onResume() {
        // onResume runs after onCreate and on each return to the screen, so the lists load on
        // first display without waiting for a submit press.
        super.onResume();
        //*************Async task for organizationName*******************************
        if (Organization_String==null || Organization_String.length()==0)
            new GetOrganizationInfoTask().execute();

        //****************Async task for designation task**************************************
        if (Designation_String==null || Designation_String.length()==0)
            new GetDesignationInfoTask().execute();

        //****************Async task for district info****************************************
        if (District_Thana_String==null || District_Thana_String.length()==0 || !district.isEnabled())
            GetDistrictInfoTask();
    }
    //*********Thana info*****************************************************************************************************************
    private void GetDistrictInfoTask (){
        // When offline, the cached reply is only read into District_Thana_String. Only the online
        // response handler fills the district spinner, so the spinner stays disabled and onResume
        // or a failed submit calls this method again.
        if (!new ConnectionDetector(this).isConnectingToInternet()){
            //*****If there has no internet connection, then show the stored data****************************************************
            try {
                // Reads the single serialized String that the online branch writes, using the same
                // path expression. A missing file lands in the IOException handler and leaves the
                // field unchanged.
                ObjectInputStream oin = new ObjectInputStream(new FileInputStream(new File(new File(
                        SignUpRequest.this.getCacheDir(), "") + "districtThanaCache" + ".srl")));
                // The cast matches the write below, which stores a String.
                District_Thana_String = (String) oin.readObject();
                oin.close();

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            String url = PublicVariableLink.urlLinkRecharge + DistrictInfoUrl;
            // Volley runs the request off the main thread and delivers onResponse and
            // onErrorResponse on the main thread, so the spinner can be changed directly in those
            // callbacks.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        public void onResponse(String response) {
                            if (response != null) {
                                // The reply is stored before parsing so the district listener can
                                // later read the thana lists from it.
                                District_Thana_String=response;
                                JSONObject jObject = null;
                                JSONArray dataArray = null;
                                List<String> list = new ArrayList<String>();
                                try {
                                    jObject = new JSONObject(District_Thana_String);
                                    dataArray = jObject.getJSONArray(Tag_Dis_Thana_info);
                                    JSONObject czJObject;
                                    // The prompt at 0 lines up with the listener's position-1
                                    // index.
                                    list.add("Choose District");
                                    for (int i=0 ; i<dataArray.length(); i++){
                                        czJObject = dataArray.getJSONObject(i);
                                        String id = czJObject.getString("districtName");
                                        list.add(id);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                //***************Adding the district to the spinner************************************************************************
                                String myArray[]=new String[list.size()];
                                list.toArray(myArray);

                                ArrayAdapter <String> spinnerArrayAdapter = new ArrayAdapter<String>(SignUpRequest.this,
                                        android.R.layout.simple_spinner_dropdown_item, myArray);
                                // A parse failure still installs whatever names were collected
                                // before it.
                                district.setAdapter(spinnerArrayAdapter);
                                //set distric_thana Spinner Enable true
                                district.setEnabled(true);

                                //*****************************Write the response to a file**********************************************
                                try {
                                    // The raw reply, not the parsed list, is cached so the offline
                                    // path restores the same string the listener parses.
                                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(SignUpRequest.this.getCacheDir(), "") +
                                            "districtThanaCache" + ".srl"));
                                    out.writeObject(District_Thana_String);
                                    out.close();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A null reply is only logged, and the spinner stays disabled.
                                Log.e("ServiceHandler", "Couldn't get any data from the url");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged. The spinner stays disabled, so a later
                            // onResume or failed submit retries.
                            Log.e("ResponseError=", "" + error);
                        }
                    }) {
                // Volley sends the returned map as the form-encoded POST body.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    //********************Posting parameters to post URL*******************************
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("key", PublicVariableLink.privateKey);
                    return params;
                }
            };
            // Adding request to request queue
            SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

    //****************Organization Name Load************************************************************************************
    private class GetOrganizationInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread and only sets Organization_String. The spinner is changed in
         * onPostExecute, which runs on the main thread after this returns.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            //*************************Checking Internet Connection*****************************
            if (!new ConnectionDetector(SignUpRequest.this).isConnectingToInternet()) {
                //*****If there has no internet connection, then show the stored data****************************************************
                try {
                    // Uses the same path expression as the write below. A missing or unreadable
                    // file leaves Organization_String unchanged.
                    ObjectInputStream oin = new ObjectInputStream(new FileInputStream(new File(new File(
                            SignUpRequest.this.getCacheDir(), "") + "organizationCache" + ".srl")));
                    Organization_String = (String) oin.readObject();
                    oin.close();

                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //***************************If There has internet connection*********
            else {
            HttpClient httpClient = new DefaultHttpClient();
            // The client and company ids come from shared preferences, and the code's defaults are
            // used when a key is absent.
            SharedPreferences sharedPreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
            String urlList = PublicVariableLink.urlLinkRecharge+"getOrganizationList.php?IdClient=";
              String url1 = urlList + sharedPreferences.getString("memId", "1212");
              url1 = url1 + "&IdCompany=";
              url1 = url1 + sharedPreferences.getString("companyId", "3");
            // The parameters travel in the query string of a POST that has no body.
            HttpPost httpPost = new HttpPost(url1);
            Log.e("organizationDebug", url1);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                Organization_String = EntityUtils.toString(httpEntity);
                // Trimmed so surrounding whitespace in the reply neither reaches the cache nor
                // breaks the JSON parse.
                Organization_String = Organization_String.trim();

                    }catch (ClientProtocolException e) {
                        // Returning here skips the cache write, so a failed request never
                        // overwrites an earlier cache file.
                        return null;
                    } catch (IOException e) {
                        return null;
                    }
                    //*********************Writing a cache property*********************************************************
                    try {
                        // The cache is written only after the request succeeded, so it holds
                        // the Organization_String just received.
                        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(SignUpRequest.this.getCacheDir(), "") +
                                "organizationCache" + ".srl"));
                        out.writeObject(Organization_String);
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            JSONArray jsonArray;
            JSONObject czJObject;
            JSONArray jArray;
            // Null means neither the network nor the cache produced anything, and the spinner
            // stays as it was.
            if (Organization_String!=null) {
                List<String> list = new ArrayList<String>();
                try {
                    // The expected shape is an orgListInfo array whose first element holds a
                    // dataError flag and a contentData array of objects with organizationName.
                    // Only element 0 is read.
                    jsonArray = new JSONObject(Organization_String).getJSONArray("orgListInfo");
                    czJObject = jsonArray.getJSONObject(0);
                    // Any dataError other than "NO" returns before the adapter is set, leaving the
                    // spinner disabled with its prompt.
                    if (!czJObject.getString("dataError").equals("NO")){
                        return;
                    }
                    jArray = czJObject.getJSONArray("contentData");
                    // Submit rejects position 0 through organizationItemPosition<=0, so the prompt
                    // must stay first.
                    list.add("Choose Organization");
                    for (int i= 0; i < jArray.length(); i++) {
                        String name = jArray.getJSONObject(i).getString("organizationName");
                        list.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A parse failure part-way still installs whatever names were collected.
                String myArray[]=new String[list.size()];
                list.toArray(myArray);
                ArrayAdapter <String> spinnerArrayAdapter = new ArrayAdapter<String>(SignUpRequest.this,
                        android.R.layout.simple_spinner_dropdown_item, myArray);
                organization.setAdapter(spinnerArrayAdapter);
                // Enabling only here means the spinner opens only once this method has installed
                // the fetched or cached list.
                organization.setEnabled(true);

            }
        }

    }
    //****************Async Task for Designation**************************************
    private class GetDesignationInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Follows the same offline-cache and online-fetch pattern as the organization task,
            // with its own cache file.
            if (!new ConnectionDetector(SignUpRequest.this).isConnectingToInternet()) {
                //*****If there has no internet connection, then show the stored data****************************************************
                try {
                    ObjectInputStream oin = new ObjectInputStream(new FileInputStream(new File(new File(
                            SignUpRequest.this.getCacheDir(), "") + "designationCache" + ".srl")));
                    // A missing file leaves Designation_String unchanged, and onPostExecute then
                    // skips the update if it is still null.
                    Designation_String = (String) oin.readObject();
                    oin.close();

                }catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //***************************If There has internet connection*********
            else {

            HttpClient httpClient = new DefaultHttpClient();
            // No parameters are sent, so the whole list is requested.
            HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge+"getDesignationInfo.php");
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                Designation_String = EntityUtils.toString(httpEntity);
                Designation_String = Designation_String.trim();

                    }catch (ClientProtocolException e) {
                        // Returns before the cache write, so a failed request keeps the earlier
                        // cache file.
                        return null;
                    } catch (IOException e) {
                        return null;
                    }
                    //*********************Writing a cache property*********************************************************
                    try {
                        // Written only after a successful request, so the cache holds the
                        // Designation_String just received.
                        ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(SignUpRequest.this.getCacheDir(), "") +
                                "designationCache" + ".srl"));
                        out.writeObject(Designation_String);
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            JSONArray jArray;
            JSONObject jsonObject;
            // Null means neither source produced a reply, and the spinner keeps its single prompt.
            if (Designation_String!=null) {
                List<String> list = new ArrayList<String>();
                try {
                    jsonObject = new JSONObject(Designation_String);
                    // The expected shape is a designationInfo array of objects with
                    // designationName.
                    jArray = jsonObject.getJSONArray("designationInfo");

                    // The prompt at 0 is what submit rejects while the unit layout is shown.
                    list.add("Choose Designation");
                    for (int i = 0; i < jArray.length(); i++) {
                        String name = jArray.getJSONObject(i).getString("designationName");
                        list.add(name);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Appended outside the try, so it is present even when parsing fails. Its last
                // position is what the designation listener tests to show the free-text box.
                list.add("Other Designations");

                String myArray[]=new String[list.size()];
                list.toArray(myArray);

                ArrayAdapter <String> spinnerArrayAdapter3 = new ArrayAdapter<>(
                        SignUpRequest.this, android.R.layout.simple_spinner_dropdown_item,list);
                // With this adapter in place the count exceeds one, so the listener's last-entry
                // test can fire.
                designation.setAdapter(spinnerArrayAdapter3);

                designation.setEnabled(true);
            }
        }
    }

    /**
     * Encodes a value as UTF-8 for use in a query string.
     */
    private static String encodeParam(String value) {
        try {
            // URLEncoder turns a space into "+" and a literal plus into "%2B", so this replace
            // only affects spaces. For example, "Unit A+B" becomes "Unit+A%2BB" and then
            // "Unit%20A%2BB".
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run. It is
            // rethrown unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

//*************************************************************************************************************************************
//**************Private class for sending the sign up request****************************************************************************
    private class SignUpRequestAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute runs on the main thread before doInBackground, so the progress bar is
            // visible before the request starts.
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
// Creating Http Client
            HttpClient httpClient = new DefaultHttpClient();
            // Each value is encoded separately so spaces, ampersands and slashes cannot break the
            // query. For example, "N/A" goes out as "N%2FA".
            String url="getClientSignupRequest.php?regPhone="+encodeParam(sUserMobileNumber)+
                    "&regName="+encodeParam(sUsername)+
                    "&regUnit="+encodeParam(sUnitName)+
                    "&regUnitPresident="+encodeParam(sPresidentName)+
                    "&regUnitPresidentMobile="+encodeParam(sPresidentMobileNumber)+
                    "&regUnitSecretary="+encodeParam(sSecretaryName)+
                    "&regUnitSecretaryMobile="+encodeParam(sSecretaryMobileNumber)+
                    "&regDesignation="+encodeParam(Designation)+
                    "&regDistrict="+encodeParam(District)+
                    "&regThana="+encodeParam(Thana)+
                    "&regOrgName="+encodeParam(Organization);

            // The relative path is joined to the shared base address, and all form data rides in
            // the query string.
            HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge + url);
            Log.d("U-20010",PublicVariableLink.urlLinkRecharge + url);
            try {
                response = httpClient.execute(httpPost);
                entity = response.getEntity();
                // A network or protocol error clears responseText, so an earlier reply is not
                // reused.
                responseText = EntityUtils.toString(entity);
                // Trimmed so surrounding whitespace does not break the JSON parse in
                // onPostExecute.
                responseText = responseText.trim();

            } catch (ClientProtocolException e) {
                responseText = null;
            } catch (IOException e) {
                responseText = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Hidden before either outcome is shown, so the bar never stays up after a reply.
            pbar.setVisibility(View.GONE);
            // Cleared before each reply is read, so an earlier reply's flag cannot carry over.
            sDataError = null;
            if (responseText != null) {
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(responseText);
                    // A missing key or empty array throws, which leaves sDataError null.
                    signUpRequestArray = jObject.getJSONArray(TAG_SIGN_UP_REQUEST);
                    JSONObject c = signUpRequestArray.getJSONObject(0);
                    sDataError = c.getString(TAG_DATA_ERROR);
                    sDataError=sDataError.trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                // A null reply means the post failed in doInBackground. Returning here skips the
                // dataError branch, so a network failure never shows the already-requested text.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
                message.setText("Could not send the request. Please try again");
                message.setTextColor(Color.RED);
                message.setVisibility(View.VISIBLE);
                return;
            }

            // sDataError is cleared before each reply is read, so an unparsable response leaves
            // it null. Any value other than "NO", null included, shows the already-requested text.
            if ("NO".equals(sDataError)) {
                // The "NO" flag is read as success; R.color.colorGreen marks it apart from the red
                // failure texts.
                message.setText("Congrats. Your request has been accepted. You will be notified after verification");
                message.setTextColor(ContextCompat.getColor(SignUpRequest.this, R.color.colorGreen));
                message.setVisibility(View.VISIBLE);
            } else {
                message.setText("You have already requested for join");
                message.setTextColor(Color.RED);
                message.setVisibility(View.VISIBLE);
            }
        }
    }
}
