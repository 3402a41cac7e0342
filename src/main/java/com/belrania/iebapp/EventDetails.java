/*
 * Displays one event whose id arrives as the "event_id" extra. It reads the member id and password
 * from shared preferences and configures the shared ImageLoader. Then, if online, it POSTs them
 * with the event id to eventDetailsInfo.jsp through Volley. The response text is stored in
 * jsonResponse and parsed by processEventDetailData, which fills the views and reveals the
 * content. Without an event id nothing is requested and the content stays hidden.
 */
package com.belrania.iebapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetails extends AppCompatActivity {
    private String sMemberId;
    private String sPassword;
    private String eventId;
    StringRequest stringRequest;
    TextView tvTitle, tvDescription, tvDate, tvHour, tvLocation;
    ScrollView viewContainer;
    ImageView imEvent;
    DisplayImageOptions options;
    String jsonResponse;
    ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_details);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("event_id") != null) {
                eventId = bundle.getString("event_id");
            }
        }
        tvTitle = findViewById(R.id.eventTitle);
        tvHour = findViewById(R.id.eventHour);
        tvDate = findViewById(R.id.eventDate);
        tvLocation = findViewById(R.id.eventPlace);
        tvDescription = findViewById(R.id.eventDescription);
        imEvent = findViewById(R.id.imageView);
        viewContainer = findViewById(R.id.viewContainer);
        pBar = findViewById(R.id.progress_bar);
        // Hidden until a successful response has filled every field.
        viewContainer.setVisibility(View.GONE);
        SharedPreferences pref = getSharedPreferences(PublicVariableLink.sharedStorage, MODE_PRIVATE);
        // Both credentials default to empty strings if they were never stored.
        sMemberId = pref.getString("memberId", "");
        sPassword = pref.getString("password", "");
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .showImageOnLoading(R.drawable.ic_image)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .diskCacheExtraOptions(480, 320, null)
                .threadPoolSize(10)
                .build();
        ImageLoader.getInstance().init(configuration);
        // With no event id, no request is made.
        if (eventId != null) {
            ConnectionDetector cd = new ConnectionDetector(this);
            if (cd.isConnectingToInternet()) {
                loadEventDetails();
            } else {
                utils.showSnackBar(this, this, "Please Check Your Internet Connection", enums.MessageType.Negative);
            }
        }
    }

    /**
     * Expects an envelope with ResponseText, ResponseCode and ResponseData, where ResponseData is
     * itself a JSON array string and is parsed a second time. Only code "1" counts as success, and
     * then only the first array element is used. Any other code toasts ResponseText. Malformed
     * JSON or a missing key ends in the catch block with a snack bar.
     */
    private void processEventDetailData() {
        try {
            JSONObject jsonResponseObject = new JSONObject(jsonResponse);
            String responseText = jsonResponseObject.getString("ResponseText").trim();
            String responseCode = jsonResponseObject.getString("ResponseCode").trim();
            String responseData = jsonResponseObject.getString("ResponseData").trim();
            if (responseCode.equals("1")) {
                JSONArray jsonArr = new JSONArray(responseData);
                // An empty array throws a JSONException here, which is reported as a server error.
                JSONObject jsonObject = jsonArr.getJSONObject(0);
                // Required fields; a missing one is reported as a JSONException
                jsonObject.getString("eventId");
                String eventTitle = jsonObject.getString("eventTitle");
                jsonObject.getString("eventCategory");
                String eventDesc = jsonObject.getString("eventDesc");
                String dateOnly = jsonObject.getString("eventDate");
                String fromTime = jsonObject.getString("eventDuration");
                String location = jsonObject.getString("eventVenue");
                String photoName = jsonObject.getString("eventPictureLink");
                tvTitle.setText(eventTitle);
                tvHour.setText(fromTime);
                tvDate.setText(dateOnly);
                tvDescription.setText(eventDesc);
                tvLocation.setText(location);
                // Revealed only after every text view has been set.
                viewContainer.setVisibility(View.VISIBLE);
                // The picture link is passed as the image URI, and the options from onCreate
                // apply.
                ImageLoader.getInstance().displayImage(photoName, imEvent, options);
            } else {
                Toast.makeText(this, responseText, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ResponseFinal=", e.toString());
            utils.showSnackBar(this, this, "Server Error, Please try again later", enums.MessageType.Negative);
        }
    }

    /**
     * The progress bar is hidden with GONE on a response but with INVISIBLE on an error.
     */
    private void loadEventDetails() {
        pBar.setVisibility(View.VISIBLE);
        String actual_url = PublicVariableLink.urlLinkRecharge + "eventDetailsInfo.jsp";
        Log.d("eventID", actual_url);
        stringRequest = new StringRequest(StringRequest.Method.POST, actual_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ResponseFinal=", response);
                pBar.setVisibility(View.GONE);
                if (response != null) {
                    // Stored in the field because processEventDetailData reads jsonResponse rather
                    // than taking a parameter.
                    jsonResponse = response;
                    processEventDetailData();
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utils.showSnackBar(EventDetails.this, EventDetails.this, "Server Error, Please try again later", enums.MessageType.Negative);
                Log.e("ResponseError=", "" + error);
                pBar.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", sMemberId);
                params.put("password", sPassword);
                params.put("evtId", eventId);
                return params;
            }
        };
        // Queued on the shared request queue; Volley delivers both listeners on the main thread,
        // so they can touch views directly.
        SingletonVolley.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow acts the same as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
