/*
 * Shows one member's profile as a list whose first row is a profile header and whose other rows
 * are posts loaded page by page through a ListPresenter. onCreate picks the member id from the
 * Intent, seeds the list with a placeholder header item and asks for page 1. Scrolling to the last
 * row asks for the next page, and updateListView appends the posts or rolls the page back on
 * failure. The header row is filled by setupShortProfileView from the network or, offline, from a
 * cache. On the member's own profile, a gallery pick is scaled, JPEG-compressed, encoded and
 * posted to an upload endpoint, and success refreshes the header.
 */
package com.belrania.iebapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.adapter.PostAdapter;
import com.belrania.iebapp.model.News;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.NewsListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.util.CacheManager;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.util.RequestParamKey;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;
import com.belrania.post.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view (updateListView, setTotalPage) and as the list's scroll listener,
 * and routes picker, permission and adapter results through its own callbacks.
 */
public class MemberDetailActivity extends Activity implements AbsListView.OnScrollListener, ListPresenter.View {
    PreferenceManager preferenceManager;
    /**
     * Self-reference passed as both arguments of every utils.showSnackBar call.
     */
    public MemberDetailActivity memberDetailActivity;
    int userId;
    /**
     * String form of userId, used as the cache key and compared with the stored id to decide
     * editOption.
     */
    String mId;
    /**
     * Same value as propicId, so a picker result for the profile picture is handled by the first
     * branch of onActivityResult.
     */
    final int REQUEST_CODE_SUCCESS = 1;
    ImageView btBack;
    ImageView proPic, cover;
    ImageView btUploadPhoto, btUploadProfilePhoto;
    ImageButton btEditProfile;
    Button btMoreInfo;
    TextView tvName, tvDesignation, tvGender, tvDob, tvBloodGroup, tvContact, tvEmail, tvEdit;
    ListView mListView;
    String TAG_VOLLEY_REQUEST_SHORT_DETAIL = "shortDetail";
    String TAG_VOLLEY_REQUEST_PROPIC = "propicUpload";
    String TAG_VOLLEY_REQUEST_BACKGROUND = "bgUpload";

    private ProgressBar mProgressBar;
    BaseAdapter mAdapter;
    private ListPresenter mListPresenter;
    View loadingView;
    /**
     * Shared with PostAdapter; index 0 always holds the placeholder for the header row, and posts
     * follow from index 1.
     */
    List<News> objectList = new ArrayList<>();
    boolean isSwipeRefresh;
    /**
     * Page numbers start at 1; totalPage stays at 1000 until the presenter calls setTotalPage.
     */
    public int currentPage = 1;
    public int totalPage = 1000;
    /**
     * False while a page request is in flight, so further scroll events cannot start a second
     * request.
     */
    boolean filterLoadFinished;
    String filterSearchString = "";
    boolean loaded = false;


    /**
     * Reloads posts from page 1 while keeping the header placeholder.
     */
    public void refreshList() {
        filterSearchString = "";
        filterLoadFinished = true;
        if (objectList.size() > 1)
            objectList.subList(1, objectList.size()).clear();
        mAdapter.notifyDataSetChanged();
        currentPage = 1;
        // Cancels the request in flight first, so a late reply for an old page is not appended
        // after page 1.
        mListPresenter.cancelCurrentVolleyRequest();
        mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
    }


    /**
     * Endpoint names are appended to base URLs from PublicVariableLink; the short-detail call uses
     * baseURL, the two uploads use urlLinkRecharge.
     */
    String shortDetailApiEndPoint = "memberDetailsInfoShort.jsp";
    String uploadPropicApiEndPoint = "memberUpdateProfilePictureInfo.jsp";
    String uploadCoverApiEndPoint = "memberUpdateProfileBacgroundPictureInfo.jsp";
    boolean editOption;
    /**
     * Used as request codes for the image picker, so onActivityResult can tell a cover pick (3)
     * from a profile picture pick (1).
     */
    int coverPhotoId = 3;
    int propicId = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberDetailActivity = this;
        preferenceManager = new PreferenceManager(this);

        // REQUEST_MEMBER_ID is read first with -1 as "absent"; only a negative result falls back
        // to MEMBER_ID and its fixed default.
        Intent intent = getIntent();
        userId = intent.getIntExtra(IntentKey.REQUEST_MEMBER_ID.getKey(), -1);
        if (userId < 0) {
            userId = intent.getIntExtra(IntentKey.MEMBER_ID.getKey(), 46333);
            Log.d("UIU-0987", userId+"");
        }
        mId = Integer.toString(userId);
        // Edit controls appear only when the shown member's id equals the id held by
        // PreferenceManager.
        if (mId.equals(preferenceManager.getId()))
            editOption = true;
        else
            editOption = false;

        setContentView(R.layout.member_detail_listview);
        mProgressBar = findViewById(R.id.progressBar);
        mListPresenter = new NewsListPresenter(this, Integer.toString(userId));

        // The adapter is given objectList itself, so adding to or clearing the list followed by
        // notifyDataSetChanged is how rows change.
        mAdapter = new PostAdapter(this, (ArrayList<News>) objectList, findViewById(android.R.id.content), false, PostAdapter.ParentActivity.MEMBER_DETAIL_ACTIVITY);
        // first item is a placeholder for the short profile header
        objectList.add(new News());


        mListView = findViewById(R.id.listview_post);
        mListView.setOnScrollListener(this);
        mListView.setAdapter(mAdapter);
        currentPage = 1;
        filterLoadFinished = true;

        mAdapter.notifyDataSetChanged();
        // Empty search text; the reply reaches updateListView.
        mListPresenter.updateListViewWithPageNo(currentPage, "");


    }

    /**
     * Binds the header row's views and wires its buttons, adding the edit and upload controls only
     * when editOption is set, then requests the member's short info. updateShortProfile calls it
     * again with the current first child, which rebinds the fields and replaces the listeners.
     */
    public void setupShortProfileView(View view) {
        cover = view.findViewById(R.id.cover);
        proPic = view.findViewById(R.id.pro_pic);
        btBack = view.findViewById(R.id.btBack);
        btUploadPhoto = view.findViewById(R.id.bt_upload);
        btUploadProfilePhoto = view.findViewById(R.id.bt_upload_propic);
        btEditProfile = view.findViewById(R.id.bt_edit);
        btMoreInfo = view.findViewById(R.id.bt_more_info);

        // Opens MemberDetailNew for the shown member, the same target as the two edit controls
        // below.
        btMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MemberDetailActivity.this, MemberDetailNew.class);
                intent.putExtra(IntentKey.MEMBER_ID.getKey(), userId);
                startActivity(intent);
            }
        });

        tvName = view.findViewById(R.id.tvName);
        tvDesignation = view.findViewById(R.id.tvDesignation);
        tvEdit = view.findViewById(R.id.editOption);
        tvGender = view.findViewById(R.id.gender);
        tvDob = view.findViewById(R.id.born);
        tvContact = view.findViewById(R.id.contact);
        tvEmail = view.findViewById(R.id.email);
        tvBloodGroup = view.findViewById(R.id.blood);


        if (editOption) {
            tvEdit.setVisibility(View.VISIBLE);
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MemberDetailActivity.this, MemberDetailNew.class);
                    intent.putExtra(IntentKey.MEMBER_ID.getKey(), userId);
                    startActivity(intent);
                }
            });
            btEditProfile.setVisibility(View.VISIBLE);
            btEditProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MemberDetailActivity.this, MemberDetailNew.class);
                    intent.putExtra(IntentKey.MEMBER_ID.getKey(), userId);
                    startActivity(intent);
                }
            });
            btUploadPhoto.setVisibility(View.VISIBLE);
            btUploadProfilePhoto.setVisibility(View.VISIBLE);
            btUploadPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks a cover image; the picker's request code will be coverPhotoId (3).
                    PickPicture(coverPhotoId);
                }
            });
            btUploadProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickPicture(propicId);
                }
            });

        }
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Text fields are filled later, when the reply or cache entry arrives.
        getShortInfo();


    }

    /**
     * A null response leaves the header unchanged. ResponseCode "1" fills the header from the
     * first ResponseData element; any other code shows ResponseText in a toast. A missing key or
     * an empty array throws JSONException, which is caught and shown as a toast.
     */
    private void updateShortInfo(String response) {

        if (response != null) {
            try {
                Log.d("Dev-Err-NewsList+", response);
                JSONObject jsonObject = new JSONObject(response);
                String responseCode = jsonObject.getString("ResponseCode");
                String responseText = jsonObject.getString("ResponseText");
                if (responseCode.equals(Integer.toString(1))) {
                    JSONArray jsonArray = jsonObject.getJSONArray("ResponseData");
                    jsonObject = jsonArray.getJSONObject(0);
                    String name = jsonObject.getString("Name");
                    String designation = jsonObject.getString("MemberTypeName");
                    final String email = jsonObject.getString("Email");
                    String gender = jsonObject.getString("Gender");
                    String bloodGroup = jsonObject.getString("BloodGroup");
                    String born = jsonObject.getString("DateOfBirth");
                    final String contact = jsonObject.getString("Mobile");
                    String isContactVisible = jsonObject.getString("MobileView");
                    String imagePath = jsonObject.getString("Picture");
                    String bgPath = jsonObject.getString("BacgroundPicture");
                    // Picasso loads both images asynchronously into the header ImageViews.
                    Picasso.with(getApplicationContext()).load(imagePath).into(proPic);
                    Picasso.with(getApplicationContext()).load(bgPath).into(cover);

                    tvName.setText(name);
                    tvDesignation.setText(designation);
                    tvGender.setText("Gender " + gender);
                    tvDob.setText("Born " + born);
                    tvContact.setText("Contact " + contact);
                    tvEmail.setText("Email " + email);
                    tvBloodGroup.setText("Blood Group " + bloodGroup);
                    tvEmail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                            startActivity(Intent.createChooser(intent, "Send Email.."));

                        }
                    });
                    // A MobileView of "1" shows the number and makes it tap-to-dial; any other
                    // value shows a fixed masked text and sets no dial listener in this pass.
                    if (isContactVisible.equals("1")) {
                        tvContact.setText("Contact " + contact);
                        tvContact.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent call = new Intent(Intent.ACTION_DIAL,
                                        Uri.fromParts("tel",  contact, null));
                                startActivity(call);

                            }
                        });
                    } else {
                        tvContact.setText("Contact 01XXX XXXXXX");
                    }

                } else {
                    Toast.makeText(this, responseText, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Online, fetches from the server, which also refreshes the cache; offline, reads the last
     * stored reply for mId.
     */
    private void getShortInfo() {
        CacheManager memberShortInfoCache = new CacheManager(CacheManager.Cache.MEMBER_SHORT_DETAIL_CACHE, this);
        if (new ConnectionDetector(this).isConnectingToInternet()) {
            fetchShortInfo(memberShortInfoCache);
        } else {
            // Whatever the cache returns goes to updateShortInfo, which ignores null.
            String result = memberShortInfoCache.readFromCache(mId);
            updateShortInfo(result);
        }
    }

    /**
     * POSTs the caller's key, member id and password plus the shown member's id. The header is
     * updated before the reply is cached, and any non-null body is cached whatever its
     * ResponseCode.
     */
    private void fetchShortInfo(final CacheManager memberShortInfoCache) {
        String url = PublicVariableLink.baseURL + shortDetailApiEndPoint;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        updateShortInfo(response);
                        if (response != null) {
                            memberShortInfoCache.writeToCache(mId, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String err = "Error while making the request";
                        Toast.makeText(MemberDetailActivity.this, err, Toast.LENGTH_SHORT).show();
                        // Null makes updateShortInfo do nothing, so the header keeps its current
                        // contents.
                        updateShortInfo(null);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.DETAILS_MEMBER_ID.getKey(), Integer.toString(userId));
                return params;
            }
        };
        // Tagged so the request can be cancelled through the queue by tag.
        stringRequest.setTag(TAG_VOLLEY_REQUEST_SHORT_DETAIL);
        SingletonVolley.getInstance(this).getRequestQueue().add(stringRequest);
        Log.d("Dev-Err+", "sent");
    }

    @Override
    public void updateListView(ArrayList objects) {
        filterLoadFinished = true;
        mProgressBar.setVisibility(View.GONE);
        if (objects == null) {
            if (objectList.size() != 1) objectList.isEmpty();
            // Example: a scroll moved currentPage from 2 to 3 and that load failed, so it returns
            // to 2.
            if (currentPage > 1) currentPage--;
            return;
        }

        if (objects.size() > 0) {
            this.objectList.addAll(objects);
            mAdapter.notifyDataSetChanged();
            Log.d("ASER", Integer.toString(objects.size()));
        }
    }

    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        this.totalPage = totalPage;
        Log.d("U-DEBUG", "TotalPage " + totalPage);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more only when the last visible position is the last index. Example: header plus
        // 10 posts gives size 11, so position 10 must be visible.
        if (currentPage < totalPage && filterLoadFinished && (view.getLastVisiblePosition() == objectList.size() - 1)) {
            filterLoadFinished = false;
            loaded = true;
            // currentPage advances before the response arrives. A failed load rolls it back in
            // updateListView, so the next scroll asks for the same page again.
            int pageNumber = ++currentPage;
            isSwipeRefresh = false;
            mListPresenter.updateListViewWithPageNo(pageNumber, filterSearchString);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


    /**
     * Stores the chosen image id for the permission callback. From API 23 upward it first checks
     * runtime read permission and requests it if missing; otherwise, or on older versions, it
     * opens the picker at once.
     */
    private void PickPicture(int requestedImageId) {
        requestImageId = requestedImageId;

        // Above API 22 read access must be granted at runtime. Utils.REQUEST_CODE_EXTERNAL is
        // matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Boolean hasPermission = Utils.checkIfAlreadyHavePermissions(this, new String[]{Utils.PERMISSION_READ_EXTERNAL});
            if (!hasPermission) {
                Utils.requestForSpecificPermission(this, new String[]{Utils.PERMISSION_READ_EXTERNAL}, Utils.REQUEST_CODE_EXTERNAL);
            } else {
                proceedAfterPermission(requestedImageId);
            }
        } else {
            proceedAfterPermission(requestedImageId);
        }

    }

    /**
     * Survives the permission prompt so onRequestPermissionsResult can restart the same pick.
     */
    int requestImageId;

    /**
     * The image id doubles as the picker's request code.
     */
    private void proceedAfterPermission(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Handles the two profile pickers by request code, then hands every result to the adapter for
     * its own callback manager and post-image codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Profile picture branch; the request code here is 1.
        if (requestCode == REQUEST_CODE_SUCCESS)
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                Log.e("Galary  Image====", "" + selectedImage);
                try {
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                    Bitmap selectedImageBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    if (selectedImageBitmap != null) {
                        // Forced to 300 by 300 pixels whatever the source aspect ratio.
                        Bitmap selectedScaledBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, 300, 300, true);

                        String encodeString = proceedWithBitmap(selectedScaledBitmap);
                        uploadPhoto(encodeString, uploadPropicApiEndPoint, TAG_VOLLEY_REQUEST_PROPIC);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        // Cover branch: the same decode and scale steps, but uploaded to the background endpoint
        // under its own tag.
        if (requestCode == coverPhotoId)
            if (resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                Log.e("Galary  Image====", "" + selectedImage);
                try {
                    InputStream imageStream = getContentResolver().openInputStream(selectedImage);
                    Bitmap selectedImageBitmap = BitmapFactory.decodeStream(imageStream);
                    imageStream.close();
                    if (selectedImageBitmap != null) {
                        Bitmap selectedScaledBitmap = Bitmap.createScaledBitmap(selectedImageBitmap, 300, 300, true);

                        String encodeString = proceedWithBitmap(selectedScaledBitmap);
                        uploadPhoto(encodeString, uploadCoverApiEndPoint, TAG_VOLLEY_REQUEST_BACKGROUND);
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        // Runs for every result, including the two profile pickers handled above.
        PostAdapter postAdapter = (PostAdapter) mAdapter;
        postAdapter.callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PostAdapter.RC_SELECT_PICTURE_CAMERA || requestCode == PostAdapter.RC_SELECT_PICTURE_GALLERY) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Nothing chosen", Toast.LENGTH_SHORT).show();
            } else if (requestCode == PostAdapter.RC_SELECT_PICTURE_CAMERA) {
                postAdapter.cameraOk(data);
            } else {
                postAdapter.galleryOk(data);
            }
        }
    }

    /**
     * Compresses to JPEG at quality 75, then encodes the bytes with NewsFragment.getEncodedImage
     * for use as a form field.
     */
    public String proceedWithBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return NewsFragment.getEncodedImage(byteArray);
    }

    /**
     * POSTs the encoded image with the caller's credentials; a reply goes to processResponse, and
     * an error shows a negative snackbar.
     */
    private void uploadPhoto(final String encodedImage, String endPoint, String tag) {
        String url = PublicVariableLink.urlLinkRecharge + endPoint;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null)
                            processResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        utils.showSnackBar(memberDetailActivity, (Activity) memberDetailActivity, error.toString(), enums.MessageType.Negative);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(RequestParamKey.KEY.getKey(), preferenceManager.getKey());
                params.put(RequestParamKey.MEMBER_ID.getKey(), preferenceManager.getMemberId());
                params.put(RequestParamKey.PASSWORD.getKey(), preferenceManager.getPassword());
                params.put(RequestParamKey.IMAGE_STRING.getKey(), encodedImage);
                return params;
            }
        };

        stringRequest.setTag(tag);
        SingletonVolley.getInstance(this).getRequestQueue().add(stringRequest);
    }

    /**
     * ResponseCode "1" refreshes the header, so the new picture is fetched again, and shows
     * ResponseText as a positive snackbar; other codes show it as negative. Parse failures are
     * only printed.
     */
    private void processResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String message = jsonObject.getString("ResponseText").trim();
            String responseCode = jsonObject.getString("ResponseCode").trim();
            final String responseData = jsonObject.getString("ResponseData").trim();
            if (responseCode.equals(Integer.toString(1))) {
                updateShortProfile();
                utils.showSnackBar(memberDetailActivity, (Activity) memberDetailActivity, message, enums.MessageType.Positive);
            } else {
                utils.showSnackBar(memberDetailActivity, (Activity) memberDetailActivity, message, enums.MessageType.Negative);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Utils.REQUEST_CODE_EXTERNAL:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    PickPicture(requestImageId);
                } else {
                    utils.showSnackBar(memberDetailActivity, (Activity) memberDetailActivity, "Permission denied to read your External storage", enums.MessageType.Negative);
                }
                break;

            // The adapter's own storage request is checked against the current permission state,
            // not against grantResults.
            case PostAdapter.RC_REQUEST_STORAGE:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ((PostAdapter) mAdapter).proceedAfterPermission();
                } else {
                    Toast.makeText(this, "You need to accept permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Rebinds the header through setupShortProfileView, which also fetches the short info again.
     */
    private void updateShortProfile() {
        // Before the list has laid out any rows this is null and nothing is refreshed. Nothing is
        // refreshed either when the header row is scrolled out of view.
        View v = mListView.getChildAt(0);
        if (v == null || mListView.getFirstVisiblePosition() != 0) return;
        setupShortProfileView(v);
    }

    /**
     * Runs the header refresh on every return, for example after editing in MemberDetailNew.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateShortProfile();
    }
}
