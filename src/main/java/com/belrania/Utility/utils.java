package com.belrania.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrania.iebapp.MemberDetailActivity;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;
import com.belrania.model.trxModelSerializer;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torriren.sslcommerzlibrary.model.response.TransactionInfoModel;

import org.apache.commons.lang.StringEscapeUtils;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers shared by the screens.
 */
public class utils {

    /**
     * Endpoint that stores the device's notification token for the signed-in member.
     */
    public static final String DEVICE_TOKEN_API_ENDPOINT = "memberDeviceToken.jsp";
    /**
     * Widest bitmap scaleBitmap keeps, in pixels.
     */
    private static final int MAX_BITMAP_WIDTH = 512;

    /**
     * For 90 and 270 degrees the result swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Caps the width at 512 and keeps the aspect ratio. For example, 2048x1536 becomes 512x384.
     * Narrower bitmaps come back unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= MAX_BITMAP_WIDTH) {
            return bitmap;
        }
        float ratio = (float) width / MAX_BITMAP_WIDTH;
        return Bitmap.createScaledBitmap(bitmap, MAX_BITMAP_WIDTH, Math.max(1, (int) (height / ratio)), true);
    }

    /**
     * Undoes the Java escaping the app applies before posting text (StringEscapeUtils.escapeJava):
     * "\\u0985" becomes the Bangla letter, "\\n" a line break.
     */
    public static String decodeUnicode(String text) {
        return StringEscapeUtils.unescapeJava(text);
    }

    /**
     * The transaction as a JSON object text, written by trxModelSerializer.
     */
    public static String formatTrxModel(TransactionInfoModel transactionInfoModel) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(TransactionInfoModel.class, new trxModelSerializer())
                .create();
        return gson.toJson(transactionInfoModel, TransactionInfoModel.class);
    }

    /**
     * The file-system path of a picked image, as ImageFilePath resolves it. A Uri without a
     * readable path throws, and the callers then report that the image can't be used.
     */
    public static String getFilePath(Context context, Uri uri) throws FileNotFoundException {
        String path = ImageFilePath.getPath(context, uri);
        if (path == null) {
            throw new FileNotFoundException("No file path for " + uri);
        }
        return path;
    }

    /**
     * True when the post's owner id is the signed-in member's id ("memId" in the preferences, the
     * same id MemberDetailActivity compares its member id with).
     */
    public static boolean checkOwnPost(Context context, String postMemberId) {
        String ownId = new PreferenceManager(context).getId();
        return !TextUtils.isEmpty(ownId) && ownId.equals(postMemberId);
    }

    /**
     * Loads the image through Universal Image Loader, which the calling screens configure first.
     * A missing view or an empty url leaves the view as it is.
     */
    public static void displayImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * Opens the profile of the member with this id.
     */
    public static void openMemberDetailPage(Context context, int memberId) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtra(IntentKey.MEMBER_ID.getKey(), memberId);
        context.startActivity(intent);
    }

    /**
     * Posts the notification token with the stored member id and password. The answer is only
     * logged; nothing on screen depends on it.
     */
    public static void sendDeviceId(final String token, Context context) {
        final PreferenceManager preferenceManager = new PreferenceManager(context);
        StringRequest request = new StringRequest(Request.Method.POST,
                PublicVariableLink.baseURL + DEVICE_TOKEN_API_ENDPOINT,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("deviceToken", "token sent: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("deviceToken", "token not sent: " + error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put("deviceToken", token);
                return params;
            }
        };
        SingletonVolley.getInstance(context).addToRequestQueue(request);
    }

    public static void showSnackBar(Context context, Activity activity, String message, enums.MessageType type) {
        showSnackBar(context, activity, message, type, false);
    }

    /**
     * Shows the message on the activity's content view. Positive text is green (textSuccess),
     * negative red (textError), neutral keeps the default colour. An indefinite snackbar stays
     * until its DISMISS action is tapped; otherwise it is shown for the long duration.
     */
    public static void showSnackBar(Context context, Activity activity, String message, enums.MessageType type, boolean indefinite) {
        View root = activity.findViewById(android.R.id.content);
        final Snackbar snackbar = Snackbar.make(root, message,
                indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        if (type == enums.MessageType.Positive) {
            snackbar.setTextColor(ContextCompat.getColor(context, R.color.textSuccess));
        } else if (type == enums.MessageType.Negative) {
            snackbar.setTextColor(ContextCompat.getColor(context, R.color.textError));
        }
        if (indefinite) {
            snackbar.setAction("DISMISS", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
        }
        snackbar.show();
    }
}
