/*
 * Shares a post through the Facebook share dialog and reports the share to the server. onCreate
 * reads the post fields from the launching Intent, finishes the rating request URL with the stored
 * member id, and branches on the type extra to the video, photo or text path. Each path asks the
 * dialog to show, then starts ShareAsyncTask with the URL plus the post id. The task fetches a
 * ShareResponse off the main thread and toasts the returned rating, without waiting for any share
 * result.
 */
package com.belrania.post;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belrania.iebapp.ShareResponse;
import com.belrania.manager.R;
import com.belrania.model.PublicVariableLink;

public class shareActivity extends Activity {
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    String postLink, postId,postDes,postTitle,photoLink;
    Target target;

    /**
     * Completed in onCreate with the member id and "&IdPostContent="; the post id is appended for
     * each request.
     */
    String CONTENT_REQUEST_URL = PublicVariableLink.urlLinkRecharge+"getPostContentShareRating.php?IdClient=";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Touching view hhh finishes the activity; returning false lets the touch still reach
        // other handlers.
        findViewById(R.id.hhh).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                shareActivity.this.finish();
                return false;
            }
        });


        String type = getIntent().getStringExtra("type");
        postId = getIntent().getStringExtra("id");
        postDes = getIntent().getStringExtra("des");
        postLink = getIntent().getStringExtra("link");
        photoLink = getIntent().getStringExtra("photoLink");
        postTitle = getIntent().getStringExtra("title");


        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        callbackManager = CallbackManager.Factory.create();


        SharedPreferences sharedPreferencesUserInfo = getSharedPreferences(PublicVariableLink.sharedStorage, 0);
        // memId defaults to "5" when nothing is stored under that key.
        CONTENT_REQUEST_URL += sharedPreferencesUserInfo.getString("memId","5");


        CONTENT_REQUEST_URL+= "&IdPostContent=";

        // type must be present, because a null extra throws NullPointerException here; an unknown
        // type shows no dialog and sends no request.
        if (type.equals("VI")){

            shareVideo();

        }else if (type.equals("PC")){
            sharePhoto();
        }
        else if (type.equals("TX")){
            shareText();
        }


    }
    public void shareVideo(){



            ShareDialog.show(this, new ShareLinkContent.Builder()
                    .setQuote(postTitle +"\n"+postDes)
                    .setContentUrl(Uri.parse(postLink))
                    .build());

        Log.e("share",CONTENT_REQUEST_URL+postId);

        new ShareAsyncTask().execute(CONTENT_REQUEST_URL+postId);

    }
    public void sharePhoto(){
        shareDialog = new ShareDialog(this);
        // Kept in a field because Picasso holds targets weakly; a target held only locally could
        // be collected before the bitmap arrives.
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                // If the bitmap fails to load or the photo dialog cannot show, nothing is shown,
                // but the request below is still sent.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    shareDialog.show( content);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(this)
                .load(photoLink)
                .into(target);

        Log.e("share",CONTENT_REQUEST_URL+postId);

        // Sent at once, before the bitmap has loaded.
        new ShareAsyncTask().execute(CONTENT_REQUEST_URL+postId);
    }


    public void shareText(){
        ShareDialog.show(this, new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(postLink))
                .setQuote(postTitle + "\n"+ postDes)
                .build());


        Log.e("share",CONTENT_REQUEST_URL+postId);

        new ShareAsyncTask().execute(CONTENT_REQUEST_URL+postId);
    }
    private class ShareAsyncTask extends AsyncTask<String,Void,ShareResponse> {


        @Override
        protected ShareResponse doInBackground(String... strings) {
            if (strings.length<1 || strings[0]==null){
                return null;
            }
            ShareResponse shareResponse = Utils.fetchShareResponse(strings[0]);
            Log.e("shareSecure",strings[0]);
            return shareResponse;
        }

        @Override
        protected void onPostExecute(ShareResponse shareResponse) {
            // null means the request or the parsing failed, so no toast is shown.
            if(shareResponse==null) return;
            String toastText ;
            // "YES" means this share was already counted, so only the current rating is reported.
            if (shareResponse.getDataError().equals("YES")){
                toastText = "Already shared! No increase in rating for this share. Your current rating is " + shareResponse.getRatingPoint();
            }else {
                toastText = "Sharing successful! Your rating increased! Current rating is " + shareResponse.getRatingPoint();
            }
            Toast.makeText(shareActivity.this,toastText,Toast.LENGTH_SHORT).show();



        }
    }
}
