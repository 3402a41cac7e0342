/*
 * Provides a screen for composing a message with optional district, thana and designation filters.
 * GetDistrictInfoTask and GetDesignationInfoTask each read a serialized JSON string from a cache
 * file, fall back to an HTTP POST when that yields nothing, and write the result back. Each task
 * then fills its spinner on the UI thread. The raw strings stay in fields that the tasks, the
 * district listener and the submit handler all share. The district listener rebuilds the thana
 * list from that district JSON. Submit encodes the chosen values and, if the lists have not
 * loaded, starts the missing loads again.
 */
package com.belrania.iebapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrania.manager.R;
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
import java.util.ArrayList;
import java.util.List;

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

public class OnlineSmsActivity extends AppCompatActivity
{
    /**
     * Re-read from the ConnectionDetector on every submit click; no other code reads it.
     */
    Boolean isInternetConnected = false;
    /**
     * Each spinner starts disabled, holding one placeholder, and is enabled only after its list
     * has been built, so submit treats a disabled spinner as data not yet loaded.
     */
    Spinner designation, district, thana;
    Button bSubmit;
    String sMessageBody;
    /**
     * Filled on each submit click from the selected spinner labels, after the same space and
     * hyphen encoding as the message body.
     */
    String District, Thana, Designation;
    EditText messageBody;
    ConnectionDetector cd;
    HttpResponse response;
    HttpEntity entity;
    String responseText;
    private ProgressBar pbar;
    SharedPreferences sharedpreferences;
    /**
     * A relative script name, appended to PublicVariableLink.urlLinkRecharge when the request is
     * built.
     */
    String DistrictInfoUrl = "getDistrictThanaInfo.php";

    /**
     * Raw district JSON, null until GetDistrictInfoTask fills it. It is read by that task's
     * onPostExecute and by the district listener. It holds an object whose "districtThanaInfo"
     * array has entries with "districtName" and a "thanaInfo" array of objects carrying
     * "thanaName".
     */
    String District_Thana_String;
    /**
     * Raw designation JSON, null until GetDesignationInfoTask fills it. It is an object whose
     * "designationInfo" array holds objects with "designationName".
     */
    String Designation_String;
    /**
     * Key of the district array, used both when listing districts and when looking up a district's
     * thanas.
     */
    String Tag_Dis_Thana_info = "districtThanaInfo";

    //district thana info
    JSONArray infoArray = null;

    private static final String TAG_DATA_ERROR = "dataError";
    String sDataError;

    /**
     * Binds the views, installs single-placeholder adapters, and sets the district and submit
     * listeners. The lists themselves are fetched from onResume, which runs after this on first
     * start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_sms);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageBody = (EditText) findViewById(R.id.etSignUpRequestFullName);
        bSubmit = (Button) findViewById(R.id.bRequestForSignUpSubmit);
        pbar = (ProgressBar) findViewById(R.id.marker_progress_signUpRequest);
        pbar.setVisibility(View.INVISIBLE);

        designation = (Spinner) findViewById(R.id.etSignUpRequestDesignation);
        district = (Spinner) findViewById(R.id.etSignUpRequestDistrict);
        thana = (Spinner) findViewById(R.id.etSignUpRequestThana);

        // Position 0 of every spinner is its placeholder. The district listener depends on this,
        // because data index = spinner position - 1.
        final String[] District_list_array = new String[]{"All District"};
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, District_list_array);
        district.setAdapter(adapter1);

        final String[] Thana_list_array = new String[]{"All Thana"};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Thana_list_array);
        thana.setAdapter(adapter2);

        final String[] Designation_list_array = new String[]{"Any Designation"};
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, Designation_list_array);
        designation.setAdapter(adapter3);

        // Disabled until the background tasks supply real lists. The submit check reads isEnabled
        // to tell whether loading has finished.
        district.setEnabled(false);
        thana.setEnabled(false);
        designation.setEnabled(false);

        // Keeps the thana spinner in step with the chosen district, parsing District_Thana_String
        // again on each selection.
        district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the "All District" placeholder leaves no thanas to offer, so the thana
                // spinner drops back to its own placeholder and is locked.
                if (i == 0)
                {
                    thana.setAdapter(new ArrayAdapter<String>(OnlineSmsActivity.this, android.R.layout.simple_spinner_dropdown_item, new String[]{"All Thana"}));
                    thana.setEnabled(false);
                    return;
                }
                else
                {
                    // The thana list also keeps its placeholder at index 0. Selecting district
                    // position 3 reads element 2 of "districtThanaInfo" and lists that element's
                    // "thanaInfo" names after "All Thana".
                    List<String> ThanaList = new ArrayList<String>();
                    ThanaList.add("All Thana");
                    try
                    {
                        //Getting json object from the cached response string
                        JSONObject jo = new JSONObject(District_Thana_String);
                        //Getting jsonArray from object Json vals
                        infoArray = jo.getJSONArray(Tag_Dis_Thana_info);
                        // The shared infoArray field is overwritten here, first with the district
                        // array and then with this district's thana array; the tasks also assign
                        // it.
                        JSONObject jo1 = new JSONObject();
                        jo1 = infoArray.getJSONObject(i-1);
                        //getting thana Info object Json array
                        infoArray = jo1.getJSONArray("thanaInfo");

                        // Thana names are added in JSON order. A missing "thanaName" throws, which
                        // ends the loop with the names gathered so far.
                        for (int j = 0; j < infoArray.length(); j++)
                        {
                            JSONObject jResponse = infoArray.getJSONObject(j);
                            String ThanaName = jResponse.getString("thanaName");
                            ThanaList.add(ThanaName);
                        }
                    }

                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // If parsing fails, this list may hold only the placeholder.
                    String[] Tarray = new String[ThanaList.size()];
                    ThanaList.toArray(Tarray);
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(OnlineSmsActivity.this, android.R.layout.simple_spinner_dropdown_item, Tarray);
                    thana.setAdapter(adapter2);
                    // Enabled whatever the parse outcome, so a district with no parsed thanas
                    // still offers "All Thana".
                    thana.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A single detector serves every click; connectivity is checked at click time, not here.
        cd = new ConnectionDetector(this);
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap starts by re-reading connectivity, then encodes the inputs, then
                // validates them.
                isInternetConnected = cd.isConnectingToInternet();
                sMessageBody = messageBody.getText().toString().trim();
                // Spaces become %20 and hyphens are removed. For example, "Road - 5" becomes
                // "Road%20-%205" and then "Road%20%205".
                sMessageBody = sMessageBody.replace(" ", "%20").replace("-", "");
                // Each adapter set in this class holds at least its placeholder, so a label is
                // selected; the cast relies on the adapters holding Strings.
                District = (String) district.getSelectedItem();
                Thana = (String) thana.getSelectedItem();
                Designation = (String) designation.getSelectedItem();

                Thana = Thana.trim().replace(" ", "%20").replace("-", "");
                District = District.trim().replace(" ", "%20").replace("-", "");
                Designation = Designation.trim().replace(" ", "%20").replace("-", "");

                if (isInternetConnected) {
                    // Thana is not checked because it may stay disabled when "All District" is
                    // chosen. District and designation are only enabled once their data has
                    // loaded.
                    if (sMessageBody.length() == 0 || !designation.isEnabled() || !district.isEnabled() )
                    {
                        Toast.makeText(getApplicationContext(), "Please fill up the information Correctly", Toast.LENGTH_SHORT).show();
                        // Only lists whose string is still null or empty are fetched again; loaded
                        // data is kept.
                        if (District_Thana_String == null || District_Thana_String.length() == 0)
                        {
                            new GetDistrictInfoTask().execute();
                        }
                        if (Designation_String == null || Designation_String.length() == 0)
                        {
                            new GetDesignationInfoTask().execute();
                        }
                    } else {
                        // A valid submit only shows the encoded body and filters in a toast; this
                        // handler sends no request.
                        Toast.makeText(getApplicationContext(), sMessageBody+" "+District+Thana+Designation, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Starts a load for each list that has no data yet. The strings live in fields, so returning
     * to a loaded screen triggers no fetch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (District_Thana_String == null || District_Thana_String.length() == 0)
        {
            new GetDistrictInfoTask().execute();
        }
        if (Designation_String == null || Designation_String.length() == 0)
        {
            new GetDesignationInfoTask().execute();
        }
    }

    //district thana info
    private class GetDistrictInfoTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread. The cache file is tried first, and the network is used only if
         * that leaves the string null or empty. Parsing waits for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                // A missing or unreadable file lands in the IOException branch and leaves
                // District_Thana_String unchanged. The same path expression is used for reading,
                // writing and deletion, so all three refer to one file.
                ObjectInputStream input = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(), "")+"districtThanaCache.srl")));
                District_Thana_String = (String) input.readObject();
                input.close();
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            if (District_Thana_String == null || District_Thana_String.length() == 0)
            {
                HttpClient client = new DefaultHttpClient();
                // POST without a body to the district script.
                HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge + DistrictInfoUrl);

                try {
                    response = client.execute(httpPost);
                    entity = response.getEntity();
                    // The whole response body is trimmed and kept. Request failures are swallowed,
                    // so the string stays as it was, normally null.
                    District_Thana_String = EntityUtils.toString(entity);
                    District_Thana_String = District_Thana_String.trim();
                } catch (ClientProtocolException e)
                {
                } catch (IOException e)
                {
                }

                // Written even after a failed request. A null written here reads back as null,
                // which sends the next run to the network again.
                try
                {
                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "")+"districtThanaCache.srl"));
                    out.writeObject(District_Thana_String);
                    out.close();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Null means neither the cache nor the server gave data. The spinner then stays
            // disabled, and the next submit or resume retries.
            if(District_Thana_String!=null)
            {
                Log.d("ThanaInfo", District_Thana_String);
                List<String> DistrictList = new ArrayList<String>();
                // The placeholder occupies index 0, which is the offset the district listener
                // subtracts.
                DistrictList.add("All District");
                try
                {
                    //Getting json object from the cached response string
                    JSONObject jo = new JSONObject(District_Thana_String);
                    //Getting jsonArray from object Json vals
                    infoArray = jo.getJSONArray(Tag_Dis_Thana_info);

                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject jResponse = infoArray.getJSONObject(i);
                        String DistrictName = jResponse.getString("districtName");
                        DistrictList.add(DistrictName);
                        Log.d("ThanaInfo",jResponse.getString("districtName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Invalid JSON deletes the cache file, so a later task run fetches from the
                    // server instead of rereading it.
                    new File(new File(getCacheDir(), "")+"districtThanaCache.srl").delete();
                }

                String[] Darray = new String[DistrictList.size()];
                DistrictList.toArray(Darray);

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(OnlineSmsActivity.this, android.R.layout.simple_spinner_dropdown_item, Darray);
                district.setAdapter(adapter1);
                // Enabled even if parsing stopped early, leaving any districts read before the
                // error.
                district.setEnabled(true);
            }
        }
    }

    //designation info
    private class GetDesignationInfoTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Same cache-then-network sequence as the district task, using its own cache file and the
         * "getDesignationInfo.php" script.
         */
        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                ObjectInputStream input = new ObjectInputStream(new FileInputStream(new File(new File(getCacheDir(), "")+"designationCache.srl")));
                Designation_String = (String) input.readObject();
                input.close();
            } catch (ClassNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }

            // The network is reached only when the cache gave no text.
            if (Designation_String == null || Designation_String.length() == 0)
            {
                HttpClient client = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(PublicVariableLink.urlLinkRecharge + "getDesignationInfo.php");

                try {
                    // A local entity is used here, so the shared response and entity fields are
                    // left untouched.
                    HttpEntity entity = client.execute(httpPost).getEntity();
                    Designation_String = EntityUtils.toString(entity);
                    Designation_String = Designation_String.trim();
                } catch (ClientProtocolException e)
                {
                } catch (IOException e)
                {
                }

                try
                {
                    // Stores whatever the request produced, including null after a failure, which
                    // makes the next load go to the network.
                    ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "")+"designationCache.srl"));
                    out.writeObject(Designation_String);
                    out.close();
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // With no data, the designation spinner stays disabled and submit keeps failing
            // validation, which retries the load.
            if(Designation_String!=null)
            {
                List<String> DesignationList = new ArrayList<String>();
                DesignationList.add("Any Designation");
                try
                {
                    //Getting json object from the cached response string
                    JSONObject jo = new JSONObject(Designation_String);
                    //Getting jsonArray from object Json vals
                    infoArray = jo.getJSONArray("designationInfo");

                    for (int i = 0; i < infoArray.length(); i++) {
                        JSONObject jResponse = infoArray.getJSONObject(i);
                        String DesignationName = jResponse.getString("designationName");
                        DesignationList.add(DesignationName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed cached or fetched text is removed, so the next load goes back to
                    // the server.
                    new File(new File(getCacheDir(), "")+"designationCache.srl").delete();
                }

                String[] DesArray = new String[DesignationList.size()];
                DesignationList.toArray(DesArray);

                // The adapter is built from DesignationList itself, with "Any Designation" first.
                ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(OnlineSmsActivity.this, android.R.layout.simple_spinner_dropdown_item, DesignationList);
                designation.setAdapter(adapter3);
                designation.setEnabled(true);
            }
        }
    }

    /**
     * The home arrow enabled in onCreate acts as back; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
