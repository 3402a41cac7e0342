/*
 * Runs a screen where the user writes a status post and can attach a photo, video or audio file,
 * then uploads the post to the server. Picking media goes from the permission check to a chooser
 * dialog, then to onActivityResult. That step sets contentType and Base64-encodes the media into
 * encodedImage, and for audio and video also into encodedImageParts. The menu's post action calls
 * submitPost, which reads contentType. Text and link posts go out through SignUpRequestAsyncTask
 * as a query string. Photo posts go out through Volley in uploadPhoto, and uploadVideoPart sends
 * one chunk at a time. All of these share the isUploadOnProgress, errorCount and sDataError
 * fields.
 */
package com.belrania.iebapp;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;
import com.belrania.post.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;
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
import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

public class BroadcastActivity extends AppCompatActivity {

    /**
     * Status line under the form. It stays hidden until showText or the photo branch of submitPost
     * makes it visible.
     */
    private TextView tvPercentage;
    long totalSize = 0;

    String contentDetailStr;
    String contentShortDetailStr;
    String contentTitleStr;
    /**
     * Post kind code sent to the server. onCreate and the close button set it to "TX", a picked or
     * captured photo sets "PC", and a recognised video link in submitPost sets "VI".
     * proceedAfterPermission also checks for "AD".
     */
    String contentType;
    String responseText;
    /**
     * Outcome flag read from server replies. The Volley listeners set "YES" when
     * contentRequestInfo has entries and "NO" when it is empty. SignUpRequestAsyncTask copies the
     * dataError field of the first entry instead.
     */
    String sDataError;
    /**
     * Starts as the endpoint base in onCreate; constructContentRequestUrl then appends the client
     * and company ids as query parameters.
     */
    private String broadcastRequestUrl;
    private String photoPostUrl;


    HttpResponse response;
    HttpEntity entity;

    private EditText textView_facebook;
    private EditText textView_link;
    private EditText textView_youtube;
    private EditText textView_post;
    private ImageView close_fb;
    private ImageView close_link;
    private ImageView close_youtube;
    private ImageView close_image;

    private RelativeLayout layout_fb;
    private RelativeLayout layout_image;
    private RelativeLayout layout_link;
    private RelativeLayout layout_youtube;

    private LinearLayout click_fb;
    private LinearLayout click_image;
    private LinearLayout click_link;
    private LinearLayout click_youtube;

    /**
     * Read from shared preferences in constructContentRequestUrl and sent with every upload
     * request.
     */
    private String postIdClient, postIdCompany;
    private String filePath = null;
    /**
     * Base64 text of the selected media. Photos are stored as JPEG at quality 70 with line breaks
     * kept, while audio and video hold the raw file bytes with the line breaks removed.
     */
    private String encodedImage;
    String postLinkStr;
    ImageView imagePreview;
    /**
     * Set to true on any successful picker result and to false on a cancelled result or when the
     * close button is pressed.
     */
    boolean isMediaSelected;
    boolean isMediaSpinner;

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the pickers apart by
     * comparing against these values.
     */
    int SELECT_PICTURE_GALLERY = 101;
    int SELECT_PICTURE_CAMERA = 102;
    int SELECT_VIDEO_GALLERY = 103;
    int SELECT_VIDEO_CAMERA = 104;
    int SELECT_AUDIO_GALLERY = 105;
    /**
     * Holds the raw bytes of the last audio or video read, before they are Base64-encoded.
     */
    ByteArrayOutputStream byteBuffer;
    /**
     * encodedImage cut into pieces of 409600 characters by getSplittedString; uploadVideoPart
     * sends them by index.
     */
    List<String> encodedImageParts;
    LinearLayout containerLayout;
    ProgressBar progressBar;

    /**
     * Counts consecutive failed attempts of the current upload. submitPost resets it to 0, and
     * uploadVideoPart also resets it after each chunk succeeds.
     */
    int errorCount;
    int maxError = 10;
    /**
     * Guard read by submitPost so a second post cannot start while a request is still in flight.
     */
    boolean isUploadOnProgress;
    /**
     * Set to "yes" when a picker result arrives and to "no" once the media has been read or
     * encoded.
     */
    String fileError;

    /**
     * True for any non-empty contentType. Because onCreate sets "TX", this holds from then on
     * unless contentType is set to an empty string.
     */
    private boolean isContentLoaded() {
        if (contentType.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a snackbar and returns true when content is already loaded, so a caller can stop
     * before loading a second item.
     */
    private boolean checkLoaded() {
        if (isContentLoaded()) {
            showSnackBar("One item is already selected.");
            return true;
        }
        return false;
    }

    /**
     * The color argument is a color resource id, resolved here through ContextCompat so it follows
     * the current theme.
     */
    private void showText(String message, int color) {
        tvPercentage.setVisibility(View.VISIBLE);
        tvPercentage.setText(message);

        tvPercentage.setTextColor(ContextCompat.getColor(BroadcastActivity.this, color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadcast_2);

        // The base must be assigned before constructContentRequestUrl runs, because that method
        // appends to this string rather than replacing it.
        broadcastRequestUrl = PublicVariableLink.urlLinkRecharge + "getPostContentRequest.php?IdClient=";
        photoPostUrl = PublicVariableLink.urlLinkRecharge + "getPostContentRequestWithPictureAndVideo.php";

        constructContentRequestUrl();
        containerLayout = findViewById(R.id.container_layout);
        tvPercentage = findViewById(R.id.txtPercentage);

        Toolbar toolbar = findViewById(R.id.broad_toolbar);
        isMediaSelected = false;

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Update Status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Clickable layout that opens the media picker
        click_image = findViewById(R.id.click_image);

        // Layout that shows the selected image
        layout_image = findViewById(R.id.image_details);

        // Button that hides the selected image layout
        close_image = findViewById(R.id.close_image);


        textView_post = (EditText) findViewById(R.id.text_to_post);
        // Default kind, so that submitPost takes the text branch when no media and no video link
        // are present.
        contentType = "TX";

        imagePreview = findViewById(R.id.image_to_post);

        progressBar = findViewById(R.id.customProgress);
        // Opens the picker flow, which first checks storage permission.
        click_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMedia();
            }
        });
        // Resets the kind to "TX" and hides the preview. encodedImage keeps its old value, but
        // submitPost no longer takes the photo branch.
        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isMediaSelected = false;
                contentType = "TX";
                layout_image.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the post according to contentType. "TX" and "VI" go to SignUpRequestAsyncTask and "PC"
     * goes to uploadPhoto. If ConnectionDetector reports no connection, the method returns without
     * any message.
     */
    private void submitPost() {
        if (isUploadOnProgress) {
            showSnackBar("Your post is being uploaded. Please wait.");
            return;
        }
        ConnectionDetector cd = new ConnectionDetector(this);
        if (cd.isConnectingToInternet()) {
            // The trimmed text is the post body; it is also searched for the first URL.
            contentDetailStr = textView_post.getText().toString().trim();
            // Placeholder that keeps the short-detail field non-empty, so the emptiness check
            // further down depends only on the body.
            contentShortDetailStr = "notEmpty";
            contentTitleStr = "";
            postLinkStr = "";
            try {
                // Only plain URL links are detected. When the text has no link, iterator().next()
                // throws NoSuchElementException. The catch below absorbs it, postLinkStr stays ""
                // and contentType is unchanged.
                LinkExtractor linkExtractor = LinkExtractor.builder().linkTypes(EnumSet.of(LinkType.URL))
                        .build();
                LinkSpan lSpan = linkExtractor.extractLinks(contentDetailStr).iterator().next();
                LinkType ty = lSpan.getType();
                int begin = lSpan.getBeginIndex();
                int end = lSpan.getEndIndex();
                String url = contentDetailStr.substring(begin, end);
                Log.d("url_span", url);
                postLinkStr = url;
                if (url.contains("youtube") && postLinkStr.split("=").length >= 2) {
                    contentType = "VI";
                    contentShortDetailStr = contentShortDetailStr.replace(postLinkStr, "");
                } else if (postLinkStr.contains("facebook") && postLinkStr.split("/").length >= 6
                        && postLinkStr.split("/")[4].equals("videos")) {
                    contentType = "VI";
                    contentShortDetailStr = contentShortDetailStr.replace(postLinkStr, "");
                }
            } catch (Exception e) {
                Log.d("url_span", e.toString());
            }
            // Each field has its hyphens removed and is then percent-encoded, because
            // SignUpRequestAsyncTask pastes the fields straight into a query string. For example,
            // "a-b c" becomes "ab%20c".
            if (contentType.equals("TX") || contentType.equals("VI")) {
                contentTitleStr = contentTitleStr.replace("-", "");
                contentTitleStr = Uri.encode(contentTitleStr);
                contentShortDetailStr = contentShortDetailStr.replace("-", "");
                contentShortDetailStr = Uri.encode(contentShortDetailStr);
                contentDetailStr = contentDetailStr.replace("-", "");
                contentDetailStr = Uri.encode(contentDetailStr);
                postLinkStr = postLinkStr.replace("-", "");
                postLinkStr = Uri.encode(postLinkStr);

                // Uri.encode keeps a non-empty string non-empty, so this fails only when the typed
                // text was empty or whitespace.
                if (!TextUtils.isEmpty(contentShortDetailStr) && !TextUtils.isEmpty(contentDetailStr)) {
                    errorCount = 0;
                    isUploadOnProgress = true;
                    showSnackBar("Your post is being uploaded.");
                    // The flag is raised before the task starts. Only a successful reply in
                    // onPostExecute lowers it again.
                    new SignUpRequestAsyncTask().execute();
                } else {
                    final Snackbar snackbar = Snackbar.make(containerLayout, "Please write something and post link!", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("DISMISS", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                }
            } else if (contentType.equals("PC")) {
                // The photo path reuses errorCount as the budget for uploadPhoto's self-retries.
                errorCount = 0;
                isUploadOnProgress = true;
                if (contentType.equals("PC")) {
                    showSnackBar("Your photo is being uploaded.");
                    tvPercentage.setVisibility(View.VISIBLE);
                    uploadPhoto();
                }
            }
        }
    }

    private void pickMedia() {
        // Runtime permission prompts exist only from API 23, so older devices go straight to the
        // chooser.
        if (Build.VERSION.SDK_INT > 22) {
            if (!Utils.checkIfAlreadyHavePermissions(BroadcastActivity.this, new String[]{Utils.PERMISSION_READ_EXTERNAL})) {
                // Request code Utils.REQUEST_CODE_EXTERNAL must match the case in onRequestPermissionsResult.
                Utils.requestForSpecificPermission(BroadcastActivity.this, new String[]{Utils.PERMISSION_READ_EXTERNAL}, Utils.REQUEST_CODE_EXTERNAL);
            } else {
                proceedAfterPermission();
            }
        } else {
            proceedAfterPermission();
        }
    }

    /**
     * Handles only the storage request code; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utils.REQUEST_CODE_EXTERNAL:
                // grantResults is empty when the prompt is dismissed, which is treated the same as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedAfterPermission();
                } else {
                    Toast.makeText(BroadcastActivity.this, "You must grant storage permission for using this!!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds the chooser dialog from the current contentType. "VI" offers a video gallery and "AD"
     * an audio gallery. Any other kind offers the image gallery plus the camera. A YouTube link
     * detected by an earlier submitPost therefore switches this dialog to video.
     */
    private void proceedAfterPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BroadcastActivity.this);

        if (contentType.equals("VI")) {
            builder.setTitle("Upload video");
            builder.setMessage("Choose from");

            builder.setPositiveButton("GALLERY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Video"), SELECT_VIDEO_GALLERY);
                }
            });

            builder.setNegativeButton("CANCEL", null);
        } else if (contentType.equals("AD")) {
            builder.setTitle("Upload audio");
            builder.setMessage("Choose from");

            builder.setPositiveButton("GALLERY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setType("audio/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Audio"), SELECT_AUDIO_GALLERY);
                }
            });
            builder.setNegativeButton("CANCEL", null);
        } else {
            builder.setTitle("Upload photo");
            builder.setMessage("Choose from");
            builder.setPositiveButton("GALLERY", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // ACTION_PICK on the images collection returns a content URI. onActivityResult
                    // resolves that URI to a file path with getFilePath.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_PICTURE_GALLERY);
                }
            });
            builder.setNegativeButton("CANCEL", null);
            builder.setNeutralButton("Camera", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without EXTRA_OUTPUT the camera returns only a small preview bitmap in the
                    // "data" extra, which is what the camera branch reads.
                    Intent startCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(startCamera, SELECT_PICTURE_CAMERA);
                }
            });
        }

        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick clears the selection flag and leaves the previously chosen
        // media untouched.
        if (resultCode != RESULT_OK) {
            isMediaSelected = false;
            return;
        }
        isMediaSelected = true;
        fileError = "yes";
        // Gallery photo: the URI is resolved to a path, decoded, rotated per EXIF, scaled,
        // previewed and encoded.
        if (requestCode == SELECT_PICTURE_GALLERY) {
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String path = "";
                try {
                    path = getFilePath(this, uri);
                    Log.e("Pictures", path);
                } catch (Exception e) {
                }
                filePath = uri.getPath();
                // Decodes from the resolved path. If getFilePath threw, path is still "" and
                // decoding yields no bitmap.
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ExifInterface ei = null;
                try {
                    File pictureFile = new File(path);
                    Log.e("Pictures", pictureFile.getAbsolutePath());
                    ei = new ExifInterface(pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If the EXIF data could not be read, the photo is treated as upright.
                int orientation = ExifInterface.ORIENTATION_NORMAL;
                if (ei != null) {
                    orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                }
                Log.e("Pictures", Integer.toString(orientation));

                // Only the three rotation values are corrected; mirrored and other EXIF
                // orientations leave the bitmap as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bitmap = rotateBitmap(bitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bitmap = rotateBitmap(bitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bitmap = rotateBitmap(bitmap, 270);
                        break;
                }
                // Limits the width to 512 pixels before encoding, which keeps the Base64 string
                // sent by uploadPhoto small.
                bitmap = scaleBitmap(bitmap);
                Log.e("measure_size", Integer.toString(bitmap.getHeight()) + " height" + Integer.toString(bitmap.getWidth()) + " width");
                imagePreview.setImageBitmap(bitmap);
                layout_image.setVisibility(View.VISIBLE);
                // Switching to "PC" makes the next submitPost take the photo upload branch.
                contentType = "PC";
                encodedImage = getImageString(bitmap);
                fileError = "no";
                Log.d("UIU", encodedImage);
            }
        } else if (requestCode == SELECT_PICTURE_CAMERA && data != null && data.getExtras() != null) {
            // The camera thumbnail is encoded as it is, with no EXIF rotation and no scaling.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            imagePreview.setVisibility(View.VISIBLE);
            imagePreview.setImageBitmap(bitmap);
            layout_image.setVisibility(View.VISIBLE);
            contentType = "PC";
            encodedImage = getImageString(bitmap);
            fileError = "no";
            Log.d("UIU", encodedImage);
        } else if (requestCode == SELECT_AUDIO_GALLERY) {
            // Audio: the whole file is read into memory, Base64-encoded by getEncodedString and
            // split into chunks. contentType is not changed in this branch.
            Uri fileUri = data.getData();
            try {
                InputStream iStream = getContentResolver().openInputStream(fileUri);
                getEncodedString(iStream);
                getSplittedString(encodedImage);
                fileError = "no";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // From API 26 the path is taken from the text after the first colon of the URI path.
            // For example, "/document/primary:Music/a.mp3" gives "Music/a.mp3". A path without a
            // colon makes index 1 throw ArrayIndexOutOfBoundsException.
            if (Build.VERSION.SDK_INT >= 26) {
                File file = new File(fileUri.getPath());//create path from uri
                filePath = file.getPath().split(":")[1];
            } else {
                try {
                    filePath = getFilePath(this, fileUri);
                } catch (Exception e) {
                }
            }

            String[] fileNames = filePath.split("/");
        } else if (requestCode == SELECT_VIDEO_GALLERY) {
            // Video: the path is resolved the same way as for audio, then the file is read through
            // the content resolver rather than from that path.
            Uri fileUri = data.getData();
            if (Build.VERSION.SDK_INT >= 26) {
                File file = new File(fileUri.getPath());//create path from uri
                filePath = file.getPath().split(":")[1];
            } else {
                try {
                    filePath = getFilePath(this, fileUri);
                } catch (Exception e) {
                }
            }

            Log.e("MasterEdit", filePath);
            imagePreview.setVisibility(View.GONE);

            // createVideoThumbnail returns null when no frame can be read from filePath.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MICRO_KIND);
            InputStream iStream = null;
            try {
                iStream = getContentResolver().openInputStream(fileUri);
                fileError = "no";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Copies the stream in 1 KB reads into byteBuffer until read returns -1 at end of
            // stream.
            byte[] inputData = new byte[1024];

            byteBuffer = new ByteArrayOutputStream();
            Log.e("WriteBuffer", Integer.toString(byteBuffer.size()));


            try {
                int dataInputStream = 0;

                while ((dataInputStream = iStream.read(inputData)) != -1) {
                    Log.e("WriteBuffer", Integer.toString(dataInputStream) + " " + inputData);
                    Log.e("WriteBuffer", Integer.toString(byteBuffer.size()));
                    byteBuffer.write(inputData, 0, dataInputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            System.out.println("converted!");
            // Base64.DEFAULT wraps lines every 76 characters. The newlines are removed below so
            // the chunks carry only Base64 characters.
            encodedImage = Base64.encodeToString(byteBuffer.toByteArray(), Base64.DEFAULT);
            Log.d("VideoData**>  ", encodedImage);
            encodedImage = encodedImage.trim();
            encodedImage = encodedImage.replaceAll("\n", "");
            Log.e("WriteBuffer", Integer.toString(encodedImage.length()));
            Log.d("VideoData**>  ", encodedImage);
            // Prepares encodedImageParts for chunk-by-chunk upload with uploadVideoPart.
            getSplittedString(encodedImage);

        }
    }

    /**
     * Sends the photo and post fields as one form POST through the shared Volley queue. On a
     * network error the method calls itself again until errorCount passes maxError.
     */
    private void uploadPhoto() {
        // The bar is reset here; uploadVideoPart counts finished chunks on the same bar, so it
        // relies on starting from 0.
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        StringRequest sr = new StringRequest(Request.Method.POST, photoPostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("ResponseFinal=", response);
                // A non-empty contentRequestInfo array is read as an error ("YES") and an empty
                // one as success ("NO").
                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray contentArray = jsonObj.getJSONArray("contentRequestInfo");
                        if (contentArray.length() == 0) {
                            sDataError = "NO";
                        } else {
                            sDataError = "YES";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // If the reply was empty or not valid JSON, sDataError keeps whatever value it had
                // before this response.
                if (sDataError.equals("YES")) {
                    showText("Problem Occurred. Please try again Later", R.color.textError);
                } else {
                    isUploadOnProgress = false;
                    showText("Your content has been uploaded successfully. It will be published after verification.", R.color.textSuccess);
                    progressBar.setProgress(100);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Trace with maxError 10: errors 1 to 11 each increment errorCount (0 to 11) and
                // retry, and error 12 sees 11 > 10 and stops. That makes 12 attempts in all.
                if (errorCount > maxError) {
                    isUploadOnProgress = false;
                    showText("Problem Occurred. Please try again Later", R.color.textError);
                } else {
                    errorCount++;
                    uploadPhoto();
                }

                Log.e("ResponseError=", "" + error);
            }
        }) {
            // Volley calls getParams when it builds the body and form-encodes the values itself.
            // That is why the photo branch of submitPost skips the Uri.encode step.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("IdClient", postIdClient);
                params.put("IdCompany", postIdCompany);
                params.put("contentTitle", contentTitleStr);
                params.put("contentShortDetails", contentShortDetailStr);
                params.put("contentType", "PC");
                // An empty body is replaced with fixed text. The field itself is overwritten, so
                // the substitute also persists for later uses in this activity.
                if (contentDetailStr.length() == 0) {
                    contentDetailStr = "New Image uploaded";
                }
                params.put("contentDetails", contentDetailStr);
                params.put("contentPicture", encodedImage);
                return params;
            }
        };
        // Volley passes a timeout of 0 to the connection, where 0 means no timeout. A retry count
        // of -1 leaves Volley no automatic attempts, so retrying is done only by the error
        // listener.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 1.0f);

        sr.setRetryPolicy(policy);
        // SingletonVolley supplies the request queue that both upload methods post to.
        SingletonVolley.getInstance(BroadcastActivity.this).addToRequestQueue(sr);
    }

    /**
     * Uploads chunk number part of encodedImageParts as its own post to the photo endpoint. Each
     * success advances the progress bar by one, and the upload is reported complete when the bar
     * equals the chunk count.
     */
    private void uploadVideoPart(int part) {
        StringRequest sr = new StringRequest(Request.Method.POST, photoPostUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response != null && response.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        JSONArray contentArray = jsonObj.getJSONArray("contentRequestInfo");
                        if (contentArray.length() == 0) {
                            sDataError = "NO";
                        } else {
                            sDataError = "YES";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }
                // A server-reported failure is only logged; the chunk is not resent and the
                // progress bar does not advance.
                if (sDataError.equals("YES")) {
                    Log.e("ResponseFinal=", "part " + Integer.toString(part) + " failure");
                } else {
                    // Resetting after each success gives every chunk its own retry budget instead
                    // of one budget for the whole file.
                    errorCount = 0;
                    progressBar.setProgress(progressBar.getProgress() + 1);
                    Log.e("ResponseFinal=", "part " + Integer.toString(part) + " successfully uploaded");

                    // The bar is used as a count of finished chunks. For example, with 3 chunks
                    // the success message appears after the third success brings it to 3.
                    int currentPercentage = progressBar.getProgress();
                    if (currentPercentage == encodedImageParts.size()) {
                        isUploadOnProgress = false;
                        showText("Your content has been uploaded successfully. It will be published after verification.", R.color.textSuccess);
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Trace with maxError 10: failures at errorCount 0 to 9 retry, which makes 10
                // retries in a row. The next failure gives up and clears the in-progress flag.
                if (errorCount < maxError) {
                    uploadVideoPart(part);
                    errorCount++;
                } else {
                    isUploadOnProgress = false;
                    showText("Problem Occurred. Please try again Later", R.color.textError);
                }
                Log.e("ResponseFinal=", "part " + Integer.toString(part) + " failure");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("IdClient", postIdClient);
                params.put("IdCompany", postIdCompany);
                // Appends " part N" to the title so the server receives each chunk under a
                // distinct title.
                params.put("contentTitle", contentTitleStr + " part " + Integer.toString(part));
                params.put("contentShortDetails", contentShortDetailStr);
                params.put("contentType", contentType);
                // The last index is size - 1. Only that chunk carries the final description,
                // chosen by contentType, and every earlier chunk is labelled "audiovideopart".
                if (part == encodedImageParts.size() - 1) {
                    if (contentType.equals("VI")) {
                        contentDetailStr = "New Video Uploaded";
                    } else {
                        contentDetailStr = "New Audio Uploaded";
                    }
                } else {
                    contentDetailStr = "audiovideopart";
                }
                params.put("contentDetails", contentDetailStr);
                params.put("contentPicture", encodedImageParts.get(part));
                return params;
            }
        };
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, -1, 1.0f);

        sr.setRetryPolicy(policy);
        SingletonVolley.getInstance(BroadcastActivity.this).addToRequestQueue(sr);
    }

    /**
     * Compresses to JPEG at quality 70 and Base64-encodes with DEFAULT flags, so the result
     * contains line breaks.
     */
    private String getImageString(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Same JPEG quality, but NO_WRAP yields one unbroken Base64 line.
     */
    public String getEncoded64ImageStringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOS);
        byte[] byteArray = byteArrayOS.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    /**
     * Fills in the client and company ids and finishes the query prefix. With the defaults the URL
     * ends in "IdClient=5&IdCompany=3".
     */
    private void constructContentRequestUrl() {

        // Mode 0 is MODE_PRIVATE; the ids fall back to "5" and "3" when the keys are missing.
        SharedPreferences mUSERPreferences = this.getSharedPreferences(
                PublicVariableLink.sharedStorage, 0);
        postIdClient = mUSERPreferences.getString("memId",
                "5");
        broadcastRequestUrl += postIdClient;
        broadcastRequestUrl += "&IdCompany=";
        postIdCompany = mUSERPreferences.getString("companyId",
                "3");
        broadcastRequestUrl += postIdCompany;

    }

    /**
     * The snackbar stays up until the user taps DISMISS, since it uses LENGTH_INDEFINITE.
     */
    public void showSnackBar(String message) {
        final Snackbar snackbar = Snackbar.make(containerLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("DISMISS", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    /**
     * Resolves a picker URI to a file system path. Document URIs are first mapped to a queryable
     * URI, then the DATA column is read. It returns null when the scheme is neither content nor
     * file, or when the lookup fails.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        // Document URIs (KITKAT and later) have to be resolved to a queryable URI first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            // For external-storage documents the last URI segment is decoded by hand. For example,
            // "primary%3ADCIM%2Fa.jpg" becomes "/storage/primary/DCIM/a.jpg".
            if (isExternalStorageDocument(uri)) {
                String str[] = uri.toString().split("/");
                final String type = str[str.length - 1];
                final String path = type.replace("%3A", "/").replace("%2F", "/");
                return "/storage/" + path;
            } else if (isDownloadsDocument(uri)) {

                // Download document ids are parsed as numbers. Long.valueOf sits outside any try,
                // so a non-numeric id throws NumberFormatException to the caller.
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

            } else if (isMediaDocument(uri)) {
                // Media document ids look like "image:42". The type picks the MediaStore
                // collection and the number becomes the _id selection argument.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // For a type other than image, video or audio, the uri stays the document URI but
                // this selection is still applied.
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                // Any failure here is swallowed, including a null cursor or a missing column, and
                // the method falls through to return null.
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry the path.
            return uri.getPath();
        }
        return null;
    }

    /**
     * True when the authority is the external storage documents provider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * True when the authority is the downloads documents provider.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * True when the authority is the media documents provider.
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Cuts the string into consecutive pieces of 409600 characters, with the last piece holding
     * the remainder. For example, 1,000,000 characters give pieces of 409600, 409600 and 180800.
     * An empty string yields an empty list.
     */
    private void getSplittedString(String inputString) {
        int chunkSize = 1024 * 400;
        List<String> result = new ArrayList<>();
        for (int i = 0; i < inputString.length(); i += chunkSize) {
            result.add(inputString.substring(i, Math.min(inputString.length(), i + chunkSize)));
        }
        encodedImageParts = result;
    }

    /**
     * Reads the stream to its end into byteBuffer and stores the single-line Base64 form in
     * encodedImage. If a read fails, whatever was read so far is still encoded.
     */
    private void getEncodedString(InputStream inputStream) {
        byte[] inputData = new byte[1024];

        byteBuffer = new ByteArrayOutputStream();

        try {
            int dataInputStream = 0;

            while ((dataInputStream = inputStream.read(inputData)) != -1) {
                byteBuffer.write(inputData, 0, dataInputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        encodedImage = "";
        encodedImage = Base64.encodeToString(byteBuffer.toByteArray(), Base64.DEFAULT);
        encodedImage = encodedImage.trim();
        // Removing the wrap newlines makes the string safe to cut at any index in
        // getSplittedString.
        encodedImage = encodedImage.replaceAll("\n", "");
    }

    /**
     * Scales down to a width of 512 pixels while keeping the aspect ratio. For example, 2048x1536
     * gives a ratio of 4 and a result of 512x384. Narrower images keep their size.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width > 512) {
            float ratio = (float) width / 512;
            width = 512;
            height = (int) (height / ratio);
        }
        Log.v("Pictures", "after scaling Width and height are " + width + "--" + height);

        // The filter flag gives smoother output than nearest-neighbour sampling when shrinking.
        return Bitmap.createScaledBitmap(bitmap
                , width, height, true);
    }

    /**
     * Rotates about the origin and returns a new bitmap. For 90 and 270 degrees the width and
     * height swap.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Adds the post action from the menu resource to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.menu_update_status, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The toolbar post action is what starts an upload.
            case R.id.action_post:
                submitPost();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts the post fields and one Base64 image as a JSON body through HttpURLConnection on a
     * background thread. The reply is only logged.
     */
    private class UploadImages extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... image) {

            try {

                // Collect the post fields into a JSON object
                JSONObject data = new JSONObject();
                // The image is passed as the first execute argument rather than read from
                // encodedImage.
                data.put("IdClient", postIdClient);
                data.put("IdCompany", postIdCompany);
                data.put("contentTitle", contentTitleStr);
                data.put("contentShortDetails", contentShortDetailStr);
                data.put("contentDetails", contentDetailStr);
                data.put("contentPicture", image[0]);

                String message = data.toString();    //Converts the JSON to string
                Log.d("UIU", message);

                // Specify the URL to access and establish the connection
                URL url = new URL(photoPostUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);           //Enable output for the connection.
                connection.setDoInput(true);
                // The fixed length below comes from getBytes(), which uses UTF-8 on Android, so it
                // matches the bytes of the UTF-8 writer.
                connection.setRequestMethod("POST");

                // Set other HTTP properties as required
                connection.setFixedLengthStreamingMode(message.getBytes().length);
                connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

                // Send the message as a OutputStream
                OutputStream outStream = new BufferedOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF-8"));
                writer.write(message);

                // Clean up everything
                writer.flush();
                writer.close();
                outStream.close();
                // getOutputStream has already connected, and connect does nothing on an open
                // connection.
                connection.connect();

                // Read the response
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

                // Joins the reply lines without separators, for logging only.
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                inputStream.close();
                Log.d("Avery", "Response from php = " + result.toString());
                connection.disconnect();       //Close the connection
                return null;

            } catch (Exception e) {
                // Any failure along the way is logged, and the task still finishes with a null
                // result.
                Log.d("Avery", "Error Encountered");
                e.printStackTrace();       //Prints the error in the logcat
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }


    /**
     * Sends a text or link post by putting every field into the URL query of a POST. It then
     * parses the reply on the UI thread to report success or failure.
     */
    private class SignUpRequestAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            // DefaultHttpClient is the legacy Apache client; it is usable on newer Android only
            // when the app declares the legacy Apache library.
            HttpClient httpclient = new DefaultHttpClient();

            // The fields were percent-encoded in submitPost. The ids and base URL come from
            // constructContentRequestUrl and are appended unencoded.
            HttpPost httppost = new HttpPost(broadcastRequestUrl + "&contentType=" + contentType + "&contentTitle=" + contentTitleStr + "&contentShortDetails=" + contentShortDetailStr + "&contentDetails=" + contentDetailStr+ "&contentPostLink=" + postLinkStr);
            Log.d("U-DEBUG010", broadcastRequestUrl + "&contentType=" + contentType + "&contentTitle=" + contentTitleStr + "&contentShortDetails=" + contentShortDetailStr + "&contentDetails=" + contentDetailStr+ "&contentPostLink=" + postLinkStr);

            try {

                response = httpclient.execute(httppost);
                Log.e("Debugmaster", httppost.toString());

                entity = response.getEntity();
                // The reply is stored in a field so that onPostExecute, which runs on the UI
                // thread, can read it.
                responseText = EntityUtils.toString(entity).trim();

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            // On a network or protocol error, responseText keeps its previous value, which is null
            // on the first post.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Expects contentRequestInfo to hold at least one object carrying a dataError string.
            if (responseText != null) {
                Log.e("ServiceHandler", responseText);
                try {
                    JSONObject jsonObj = new JSONObject(responseText);
                    JSONArray contentArray = jsonObj.getJSONArray("contentRequestInfo");
                    JSONObject c = contentArray.getJSONObject(0);
                    sDataError = c.getString("dataError").trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
            // A null sDataError also lands in the error branch. Only the "NO" branch clears
            // isUploadOnProgress.
            if ("NO".equals(sDataError)) {
                showText("Your content has been uploaded successfully. It will be published after verification.", R.color.textSuccess);
                isUploadOnProgress = false;
            } else {
                showText("Problem Occurred. Please try again Later", R.color.textError);
            }
        }

    }
}
