/*
 * Static helpers for runtime permissions and for fetching JSON over HTTP GET and turning it into
 * category names, polls, ratings and share results. Each fetch method builds a URL with createUrl,
 * reads the body through makeHttpRequest and readFromStream, and hands the raw string to a
 * matching extract method, which returns null on empty or unparseable input. fetchContentCategory
 * and fetchPollData also write each non-empty response to a serialized cache file when a host
 * lookup succeeds, and read that file back when it fails, so they can still parse the last good
 * response offline. Parsing ratings also writes the page count into RatingActivity.totalPage.
 */
package com.belrania.post;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.facebook.FacebookSdk;
import com.belrania.iebapp.Rating;
import com.belrania.iebapp.RatingActivity;
import com.belrania.iebapp.ShareResponse;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Request codes passed to requestPermissions so the permission result callback can tell which
     * request a result belongs to.
     */
    public static final int REQUEST_CODE_FINE = 201;
    public static final int REQUEST_CODE_EXTERNAL = 202;
    /**
     * Aliases of the Manifest permission names, for callers building the arrays handed to the
     * check and request methods.
     */
    public static String PERMISSION_READ_EXTERNAL = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static String PERMISSION_WRITE_EXTERNAL = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public  static String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public  static String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
    public static String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;


    /**
     * This method provide the permission check and decide whether to call a method or not
     * @param context : call the context from which you will use this class
     * @param permission : the permissions to request; the first one is the one checked
     * @param requestCode : request code make you distinct from other message to recognise the message is
     *                   come from where.
     * @param clazz : optional activity that is started when the permission is already granted
     * @return : it will return the false when it execute the request permission method. i.e
     *              request permission back again and give result in onRequestPermissionResult method.
     *              it return the true otherwise
     */

    public static boolean permissionCheckAndProceed(Context context,final String[] permission, int requestCode, Class ...clazz ){
        // Runtime permissions apply from API 23 (SDK_INT > 22); on older releases the activity is
        // started directly and true is returned.
        if(Build.VERSION.SDK_INT>22){
            // Only permission[0] is checked, although the whole array is requested below; the
            // array must hold at least one entry.
            if (!checkIfAlreadyHavePermission(context,permission[0])){
                requestForSpecificPermission(context,permission,requestCode);
                // false tells the caller not to proceed yet and to wait for the permission result
                // callback.
                return false;
            } else{
                // clazz is varargs, so callers may pass no class at all; only the first class
                // given is started.
                if(clazz.length>0){

                    Intent startActivity= new Intent(context,clazz[0]);
                    context.startActivity(startActivity);
                }
            }
        } else if(clazz.length>0){
            context.startActivity(new Intent(context,clazz[0]));
        }
        return true;
    }
    /**
     * Checks if the specified permission is granted.
     *
     * @param permission the name of the permission.
     * @return {@code true} if and only if the permission is granted.
     */
    public static boolean checkIfAlreadyHavePermission(Context context,String permission) {
        return (ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks if all of the specified permissions are granted.
     *
     * @param permissions the list of permissions.
     * @return {@code true} if and only if all permissions are granted.
     */
    public static boolean checkIfAlreadyHavePermissions(Context context,String[] permissions) {
        // Stops at the first permission that is not granted; an empty array yields true.
        for (String permission : permissions)
        {if (ActivityCompat.checkSelfPermission(context, permission)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }}
        return true;
    }

    /**
     * Requests the specified permissions.
     *
     * @param permissionCode the request code passed back with the result.
     */
    public static void requestForSpecificPermission(Context context,String[] permissions, int permissionCode) {
        // context must be an Activity; any other Context, such as an application context, makes
        // this cast throw ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, permissions, permissionCode);

    }

    private static final String LOG_TAG = "Utils";



    /**
     * This private constructor is provided so some one can not get object of this class
     * */
    private Utils(){

    }

    /**
     *
     * @param stringUrl that must be parsed according to URL
     * @return URL for the the string;
     */
    private static URL createUrl(String stringUrl){
        // A malformed string gives null, which makeHttpRequest turns into an empty response, so
        // the caller ends up with a null parse result.
        URL url = null;
        try{
            url=new URL(stringUrl);
        } catch (MalformedURLException e){
            Log.e(LOG_TAG,"Problem building the URL ",e);
        }
        return url;
    }

    /**
     * Returns the body of a GET only on status 200. A null URL, any other status and an
     * IOException during the request all give an empty string, so callers see failure only as
     * empty text. Only an IOException from closing the stream in finally can escape.
     */
    private static String makeHttpRequest(URL url) throws IOException {
        String jsonResponse = "";
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        if (url == null) {
            return jsonResponse;
        }

        try{
            urlConnection = (HttpURLConnection) url.openConnection();
            // Timeouts are in milliseconds: 10 s to read and 15 s to connect.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000 );
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            // Any other status, for example 404 or 500, is logged and leaves the empty string in
            // place.
            if (urlConnection.getResponseCode() == 200){
                in=urlConnection.getInputStream();
                jsonResponse= readFromStream(in);
            } else {
                Log.e(LOG_TAG,"Error response code: "+urlConnection.getResponseCode());
            }
        }catch (IOException e){
            Log.e(LOG_TAG,"Problem retrieving the Post JSON results.",e);
        }finally {
            // Both are null-checked because an exception can occur before either is assigned; the
            // connection is disconnected before the stream is closed.
            if (urlConnection != null){
                urlConnection.disconnect();
            }
            if (in != null ){
                in.close();
            }
        }
        return jsonResponse;
    }

    /**
     * Decodes as UTF-8 and joins lines with their terminators dropped, so "a\nb" becomes "ab";
     * this keeps JSON valid, because newlines between tokens are only whitespace. A null stream
     * yields an empty string.
     */
    private static String readFromStream(InputStream inputStream) throws IOException{
        StringBuilder output=new StringBuilder();
        if (inputStream != null){
            InputStreamReader inputStreamReader=new InputStreamReader(inputStream, Charset.forName("UTF-8"));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line = reader.readLine();
            while (line != null) {
                output.append(line);
                line = reader.readLine();
            }
        }
        return output.toString();
    }


    /**
     *
     * @param rawDataJSON in form of raw string Java Script Object Notation
     * @return a List of Rating from raw Data
     */
    private static List<Rating> extractAllRatingResponsJSON(String rawDataJSON) {

        // Null or empty input returns null rather than an empty list, so callers must null-check
        // the result.
        if (TextUtils.isEmpty(rawDataJSON)){
            return null;
        }
        //Create an empty ArrayList that we can start adding ratings to
        List<Rating> ratings = new ArrayList<>();

        try{
            JSONObject mainJsoObj = new JSONObject(rawDataJSON);
            // Only the first element of clientRatingInfo is read; it carries both the page count
            // and the entry list.
            JSONArray infoArray = mainJsoObj.getJSONArray("clientRatingInfo");
            JSONObject firstJsonObj = infoArray.getJSONObject(0);
            // The static page count is overwritten before any entry is parsed, so it keeps the new
            // value even if a later entry fails.
            RatingActivity.totalPage = firstJsonObj.getInt("totalpages");
            JSONArray conListData = firstJsonObj.getJSONArray("conListData");
            for (int i = 0; i < conListData.length(); i++) {

                JSONObject ratingJson = conListData.getJSONObject(i);
                // Each factor defaults to 1 and is read from JSON only while
                // RatingActivity.isMultKnown is false; once that flag is true, every Rating gets 1
                // for all three.
                int shareMulFact =1;
                int bloodMulFact = 1;
                int upMulFact = 1;

                String fullName = ratingJson.getString("fullName");
                // Counts stay strings; getString also turns numeric JSON values into text, so a
                // value of 12 becomes "12".
                String ratingPoint = ratingJson.getString("ratingPoint");
                String shareCount = ratingJson.getString("shareCount");
                String designationName = ratingJson.getString("designationName");
                String unitName = ratingJson.getString("unitName");
                String uploadCount = ratingJson.getString("uploadCount");
                String bloodDonationCount = ratingJson.getString("bloodDonationCount");
                if(!RatingActivity.isMultKnown){
                    shareMulFact = ratingJson.getInt("shareMultiFact");
                    upMulFact = ratingJson.getInt("uploadMultiFact");
                    bloodMulFact = ratingJson.getInt("bloodDonationMultiFact");
                }


                Rating rating = new Rating(fullName,
                        ratingPoint,
                        shareCount,
                        designationName,
                        unitName,
                        uploadCount,
                        bloodDonationCount,
                        shareMulFact,
                        bloodMulFact,
                        upMulFact);
                ratings.add(rating);

            }
        }catch (JSONException e ){
            e.printStackTrace();
            // A missing key in any one entry throws away the whole list, including the entries
            // already parsed.
            ratings = null;
        }


        //Return the List of Rating;

        return ratings;
    }

    /**
     *
     *
     * @param rawDataJSON1 in form of raw string Java Script Object Notation
     * @return the current Poll from raw Data, or null if it can not be parsed
     */
    private static Poll extractCurrentPollFromJson (String rawDataJSON1) {

        if (TextUtils.isEmpty(rawDataJSON1)){
            return null;
        }
        Log.e("poll_debug_current",rawDataJSON1);
        // The Poll exists before parsing starts, so when dataError is anything but "NO" the method
        // returns a Poll with no fields set rather than null.
        Poll currentPoll = new Poll();


        try{
            JSONObject mainJsoObj = new JSONObject(rawDataJSON1);
            JSONArray infoArray = mainJsoObj.getJSONArray("pollInfo");
            JSONObject firstJsonObj = infoArray.getJSONObject(0);
            String dataError = firstJsonObj.getString("dataError");
            if (dataError.equals("NO")){
                String pollId = firstJsonObj.getString("pollId");
                String pollText = firstJsonObj.getString("pollText");

                currentPoll.setPollId(pollId);
                currentPoll.setPollDescription(pollText);

                JSONArray conListData = firstJsonObj.getJSONArray("pollOptionData");
                for (int i = 0; i < conListData.length(); i++) {

                    JSONObject optionJson = conListData.getJSONObject(i);
                    // The first option becomes the yes option and each later one overwrites the no
                    // option, so with three options the third wins; with only one option the no
                    // fields are never set.
                    if(i==0){
                        currentPoll.setYesOptionId(optionJson.getString("pollOptionId"));
                        currentPoll.setYesOptionText(optionJson.getString("optionText"));
                    }else {
                        currentPoll.setNoOptionId(optionJson.getString("pollOptionId"));
                        currentPoll.setNoOptionText(optionJson.getString("optionText"));
                    }

                }

            }


        }catch (JSONException e ){
            Log.e("QueryUtils", "Problem parsing the Post JSON results", e);
            // Any missing key discards the partly filled Poll and returns null.
            currentPoll = null;
        }


        //Return the Poll;
        return currentPoll;
    }

    /**
     *
     *
     * @param rawDataJSON1 in form of raw string Java Script Object Notation
     * @return a List of Poll from raw Data
     */
    private static List<Poll> extractAllPollFromJson(String rawDataJSON1) {
        // Logged before the empty check; String.valueOf prints "null" for a null argument instead
        // of throwing.
        Log.e("poll_debug",String.valueOf(rawDataJSON1));

        if (TextUtils.isEmpty(rawDataJSON1)){
            return null;
        }
        //Create an empty ArrayList that we can start adding polls to
        List<Poll> polls = new ArrayList<>();
        try{
            JSONObject mainJsoObj = new JSONObject(rawDataJSON1);
            JSONArray infoArray = mainJsoObj.getJSONArray("pollInfo");
            JSONObject firstJsonObj = infoArray.getJSONObject(0);
            String dataError = firstJsonObj.getString("dataError");
            // When dataError is not "NO" an empty list is returned, which callers can tell apart
            // from null (no data or unparseable data).
            if (dataError.equals("NO")){
                JSONArray pollDataArray = firstJsonObj.getJSONArray("pollData");
                Log.e("poll_debug",Integer.toString(pollDataArray.length()));
                for (int i = 0; i < pollDataArray.length(); i++) {
                    Poll pollOne = new Poll();
                    JSONObject currentPoll = pollDataArray.getJSONObject(i);
                    String pollId = currentPoll.getString("pollId");
                    String pollText = currentPoll.getString("pollText");
                    pollOne.setPollId(pollId);
                    pollOne.setPollDescription(pollText);
                    // The counters start empty, so a poll with fewer than two options falls back
                    // to a count of 0 below.
                    String yesVote = "" ;
                    String noVote = "" ;
                    String totalVote ;
                    int yesCount;
                    int noCount;
                    int yesPercent = 0;
                    int total ;
                    Log.e("poll_debug",pollText);
                    JSONArray pollDataOption = currentPoll.getJSONArray("pollOptionData");
                    // Uses the same mapping as the current poll: index 0 is yes and each later
                    // option overwrites no.
                    for(int j = 0;j<pollDataOption.length();j++){
                        JSONObject pollOption = pollDataOption.getJSONObject(j);
                        Log.e("poll_debug",pollOption.getString("optionCounter"));

                        if(j==0){
                            pollOne.setYesOptionId(pollOption.getString("pollOptionId"));
                            yesVote = pollOption.getString("optionCounter");
                            pollOne.setYesOptionText(pollOption.getString("optionText"));
                            Log.e("poll_debug",yesVote);
                        }else {
                            pollOne.setNoOptionId(pollOption.getString("pollOptionId"));
                            noVote = pollOption.getString("optionCounter");
                            pollOne.setNoOptionText(pollOption.getString("optionText"));
                            Log.e("poll_debug",noVote);
                        }
                    }
                    if(yesVote.length()==0){
                        Log.e("poll_debug",yesVote+"0 length");
                        yesCount = 0;
                    }
                    else {
                        // parseInt throws NumberFormatException for a non-numeric counter; that is
                        // not a JSONException, so it passes the catch below and leaves
                        // fetchPollData.
                        yesCount = Integer.parseInt(yesVote);
                    }
                    if(noVote.length() == 0){
                        Log.e("poll_debug",noVote+"0 length");
                        noCount = 0;
                    }
                    else {
                        noCount = Integer.parseInt(noVote);

                    }
                    // For example, yes 3 and no 4 give a total of 7 and yesPercent = 300 / 7 = 42
                    // with integer division.
                    total = noCount +yesCount;
                    totalVote = Integer.toString(total);
                    pollOne.setVoteCount(totalVote);
                    // With zero votes setYesPercentage is never called, which avoids dividing by
                    // zero.
                    if (total!=0){
                        yesPercent = (yesCount*100)/total;
                        pollOne.setYesPercentage(yesPercent);
                    }
                    Log.e("poll_debug",Integer.toString(yesCount)+" "+Integer.toString(yesCount));
                    polls.add(pollOne);

                }

            }

        }catch (JSONException e ){
            Log.e("QueryUtils", "Problem parsing the Post JSON results", e);
            // A parse error in any poll throws away every poll already collected.
            polls = null;
        }


        //Return the List of Poll;
        return polls;
    }

    /**
     * Fetches the categories when online and caches the response, otherwise reads the cached response
     * @param requestURL URL to fetch categories from
     * @return List of category names which is extracted from called method
     */
    public static List<String> fetchContentCategory(String requestURL){
        URL url = createUrl(requestURL);
        String jsonResponse = null ;
        Log.e("postDebug",requestURL);
        try{
            // Online or offline is decided by a host lookup only, so a successful lookup takes the
            // network path even if the request then fails.
            if (isInternetAvailable()) {
                jsonResponse=makeHttpRequest(url);

                // Only a non-empty body replaces the cache, so a failed request keeps the older
                // copy; this call still parses the empty body and returns null.
                if (!TextUtils.isEmpty(jsonResponse)) {
                    FileOutputStream fileOut = null;
                    try {
                        // The response String is Java-serialized to a path built as the cache
                        // directory's path string with the name appended; the read branch builds
                        // the same string, so both reach the same file.
                        fileOut = new FileOutputStream(new File(FacebookSdk.getCacheDir(),"")+ "category_cache.srl");
                        ObjectOutput out = new ObjectOutputStream(fileOut);
                        out.writeObject(jsonResponse);
                        // Closing the ObjectOutputStream also closes fileOut; closeQuietly closes
                        // it again harmlessly and covers the case where building the
                        // ObjectOutputStream threw.
                        out.close();
                    }catch (FileNotFoundException exc){
                        exc.printStackTrace();
                    }catch (IOException exc){
                        exc.printStackTrace();
                    } finally {
                        closeQuietly(fileOut);
                    }
                }
            } else {
                FileInputStream fileIn = null;
                try {
                    // If no online fetch has ever succeeded the file does not exist; the
                    // FileNotFoundException is caught as an IOException, jsonResponse stays null
                    // and the method returns null.
                    fileIn = new FileInputStream(new File(new File(FacebookSdk.getCacheDir(),"")+ "category_cache.srl"));
                    ObjectInputStream in = new ObjectInputStream(fileIn);
                    jsonResponse =(String) in.readObject();
                    in.close();

                } catch (ClassNotFoundException exc) {
                    exc.printStackTrace();
                }catch (IOException exc){
                    exc.printStackTrace();
                } finally {
                    closeQuietly(fileIn);
                }
            }

        }catch (IOException e){
            Log.e(LOG_TAG,"Problem making the HTTP request.",e);
        }
        Log.e("postDebug",String.valueOf(jsonResponse));

        // Null or empty text makes the extractor return null, so callers must handle null as well
        // as a list.
        return extractCategoriesFromJSON(jsonResponse);
    }

    /**
     *
     * @param rawDataJSON in form of raw string Java Script Object Notation
     * @return a List of categories names from raw Data
     */
    private static List<String> extractCategoriesFromJSON(String rawDataJSON) {

        if (TextUtils.isEmpty(rawDataJSON)){
            return null;
        }
        //Create an empty ArrayList that we can start adding categories to
        List<String> categories = new ArrayList<>();

        try{
            JSONObject mainJsoObj = new JSONObject(rawDataJSON);
            JSONArray infoArray = mainJsoObj.getJSONArray("contentCategoryListInfo");
            // Only the first element of contentCategoryListInfo is read; its contentData array
            // holds the categories in server order, duplicates included.
            JSONObject firstJsonObj = infoArray.getJSONObject(0);
            JSONArray conListData = firstJsonObj.getJSONArray("contentData");
            for (int i = 0; i < conListData.length(); i++) {

                JSONObject categoryJson = conListData.getJSONObject(i);

                String categoryName = categoryJson.getString("contentCategoryName");


                categories.add(categoryName);

            }




        }catch (JSONException e ){
            Log.e("QueryUtils", "Problem parsing the Post JSON results", e);
            // A missing contentCategoryName in any entry throws away the whole list.
            categories = null;
        }


        //Return the List of categories;
        return categories;
    }

    /**
     * Has no cache: when the host lookup fails, jsonResponse stays null and the result is null.
     */
    public static Poll fetchCurrentPoll(String requestURL){
        URL url = createUrl(requestURL);
        String jsonResponse = null ;
        try{
            if (isInternetAvailable())
                jsonResponse=makeHttpRequest(url);
        }catch (IOException e){
            Log.e(LOG_TAG,"Problem making the HTTP request.",e);
        }
        return extractCurrentPollFromJson(jsonResponse);
    }



    /**
     * Fetches the polls when online and caches the response, otherwise reads the cached response
     */
    public static List<Poll> fetchPollData(String requestURL){
        // Follows the same online-or-cache pattern as fetchContentCategory, with its own file name
        // so the two caches never overwrite each other.
        URL url = createUrl(requestURL);
        String jsonResponse = null ;
        try{
            if (isInternetAvailable()) {
                jsonResponse=makeHttpRequest(url);
                if (!TextUtils.isEmpty(jsonResponse)) {
                    FileOutputStream fileOut = null;
                    try { fileOut = new FileOutputStream(new File(FacebookSdk.getCacheDir(),"")+ "pollCache.srl");
                        ObjectOutput out = new ObjectOutputStream(fileOut);
                        out.writeObject(jsonResponse);
                        out.close();
                    }catch (FileNotFoundException exc){
                        exc.printStackTrace();
                    }catch (IOException exc){
                        exc.printStackTrace();
                    } finally {
                        closeQuietly(fileOut);
                    }
                }
            } else {
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(new File(new File(FacebookSdk.getCacheDir(),"")+ "pollCache.srl"));
                    ObjectInputStream in = new ObjectInputStream(fileIn);
                    jsonResponse =(String) in.readObject();
                    in.close();

                } catch (ClassNotFoundException exc) {
                    exc.printStackTrace();
                }catch (IOException exc){
                    exc.printStackTrace();
                } finally {
                    closeQuietly(fileIn);
                }
            }
        }catch (IOException e){
            Log.e(LOG_TAG,"Problem making the HTTP request.",e);
        }
        return extractAllPollFromJson(jsonResponse);
    }


    /**
     *
     * @param requestURL URL to fetch the post owner data from
     * @return the raw response, or null when it could not be fetched
     */
    public static String fetchPostOwnerData(String requestURL){
        // Returns the raw body: null when the host lookup fails, and an empty string when the
        // request itself failed.
        URL url = createUrl(requestURL);
        String jsonResponse = null ;
        Log.e("ownerData",requestURL);
        try{
            if (isInternetAvailable())
                jsonResponse=makeHttpRequest(url);
        }catch (IOException e){
            Log.e(LOG_TAG,"Problem making the HTTP request.",e);
        }


        return  jsonResponse;
    }


    /**
     * Returns null for empty input or any parse error; the defaults set below never reach a
     * ShareResponse, because it is built only after both keys are read.
     */
    public static ShareResponse extractShareResponseJSON (String rawDataJSON){
        if (TextUtils.isEmpty(rawDataJSON)){
            return null;
        }
        String ratingPoint="0";
        String dataError = "YES";
        ShareResponse shareResponse  = null;

        try{
            JSONObject mainJsoObj = new JSONObject(rawDataJSON);
            JSONArray infoArray = mainJsoObj.getJSONArray("ratingRequestInfo");
            JSONObject firstJsonObj = infoArray.getJSONObject(0);
            dataError = firstJsonObj.getString("dataError");
            ratingPoint = firstJsonObj.getString("ratingPoint");

            shareResponse = new ShareResponse(dataError,ratingPoint);




        }catch (JSONException e ){
            e.printStackTrace();
        }


        //Return the ShareResponse;

        return shareResponse;
    }

/**
 * Skips the host lookup; offline, the request's IOException is caught inside makeHttpRequest and
 * the resulting empty body gives null.
 */
public static ShareResponse fetchShareResponse (String requestURL){
    URL url = createUrl(requestURL);
    String jsonResponse = null ;
    try{
        jsonResponse=makeHttpRequest(url);

    }catch (IOException e){
        Log.e(LOG_TAG,"Problem making the HTTP request.",e);
    }
    return extractShareResponseJSON(jsonResponse);
}



    /**
     *
     * @param requestURL URL to fetch ratings from
     * @return List<Rating> which is extracted from called method
     */
    public static List<Rating> fetchAllRating(String requestURL){
        // Skips the host lookup as well, so offline it yields null through the same empty-body
        // path.
        URL url = createUrl(requestURL);
        String jsonResponse = null ;
        try{
            jsonResponse=makeHttpRequest(url);

        }catch (IOException e){
            Log.e(LOG_TAG,"Problem making the HTTP request.",e);
        }
        return extractAllRatingResponsJSON(jsonResponse);
    }



    /**
     * Checks if internet is available or not
     * @return true for internet available otherwise false
     */
    public static boolean isInternetAvailable() {
        try {
            // Any failure to resolve, including having no network, is caught and gives false. An
            // InetAddress never equals a String, so any resolved address gives true. The lookup
            // blocks, so callers run this off the main thread.
            InetAddress ipAddr = InetAddress.getByName("google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Null-safe and swallows IOException, so cleanup in a finally block cannot replace the outcome
     * of the code before it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }


}
