/*
 * Shows a paged list of posts with pull-to-refresh and search filtering, plus an inline form for
 * composing a post from text, an image or a video link. Every list load goes through the
 * ListPresenter: refreshList, search changes and scrolling to the end each call
 * updateListViewWithPageNo with currentPage and filterSearchString. The presenter answers through
 * updateListView and setTotalPage. objectList backs the PostAdapter, and its index 0 holds a
 * placeholder News that every reset keeps. The compose form is reset by cleanPostLayout, gathers
 * an attachment through dialogs and the public proceedWith... methods, and is submitted as a
 * Volley POST whose reply goes to processResponse.
 */
package com.belrania.iebapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.adapter.PostAdapter;
import com.belrania.iebapp.doctor.ConsultDoctorActivity;
import com.belrania.iebapp.model.News;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.NewsListPresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.MainActivity;
import com.belrania.manager.R;
import com.belrania.model.ConnectionDetector;
import com.belrania.model.PublicVariableLink;
import com.belrania.post.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;
import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

/**
 * Serves as its own scroll listener, refresh listener and presenter view, so paging,
 * pull-to-refresh and load results all arrive here and change the same fields.
 */
public class NewsFragment extends Fragment implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener, ListPresenter.View {

    BaseAdapter mAdapter;
    /**
     * The last page requested. Resets set it back to 1, and onScrollStateChanged raises it by one
     * for each further page.
     */
    public int currentPage = 1;
    /**
     * Starts with one placeholder News at index 0. Every reset removes only the entries after it,
     * and updateListView treats a size of 1 as having no loaded posts.
     */
    List<News> objectList;
    DisplayImageOptions options;
    ListView mListView;
    MainActivity activity;
    /**
     * Gates paging. onScrollStateChanged sets it false when it requests a page and updateListView
     * sets it true again, so one scroll to the end cannot fire a second request while the first is
     * pending.
     */
    boolean filterLoadFinished;
    View loadingView;
    /**
     * The search text with spaces replaced by %20. An empty string asks the presenter for the
     * unfiltered list.
     */
    String filterSearchString;
    ImageLoaderConfiguration config;
    /**
     * Starts high so paging is allowed before the presenter reports the real count through
     * setTotalPage.
     */
    public int totalPage = 1000;
    String jsonResponse;
    private ListPresenter mListPresenter;
    /**
     * Set true by onRefresh and false when a further page is requested by scrolling.
     */
    boolean isSwipeRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout llRetryLoading;
    /**
     * The processed image for the post. proceedWithFilePath sets it before proceedWithBitmap
     * compresses it.
     */
    public Bitmap photo;
    /**
     * Base64 of the JPEG bytes, or an empty string when no image is attached. extractPostType and
     * the submit check test it with isEmpty.
     */
    public String encodedImage;
    /**
     * The video link for the post. previewImage clears it, so an image and a video are not kept
     * together.
     */
    public String videoLink;
    /**
     * Path of the chosen image file. It is public, and must be set before proceedWithFilePath
     * decodes it.
     */
    public String filePath;
    MaterialSearchView searchView;
    EditText etPostContent;
    Button btPostContent;
    ImageView btClosePost;
    ImageView btCloseImage;
    ImageView ivUserImage;
    ImageView ivPostPreview;
    LinearLayout imageLayout;
    LinearLayout videoLayout;
    RelativeLayout previewLayout;
    ScrollView newPostLayout;
    TextView tvAddPhotoTitle;
    TextView tvAddedPhoto;
    TextView tvAddVIdeoTitle;
    TextView tvAddedVideo;
    TextView uploadText;
    ProgressBar uploadProgress;
    TextView tvUserName;
    TextView tvPostTime;
    /**
     * One of "VI", "PC" or "TX", chosen by extractPostType just before the request is sent.
     */
    String postType;
    String postContent;
    String postContentLink;
    private ProgressBar mProgressBar;
    private TextView tv_consult_doctor;
    private RelativeLayout rl_concult_doctor;
    /**
     * True from the moment the submit button is accepted until a failure is reported or
     * cleanPostLayout runs. While it is true, further taps on the button are ignored.
     */
    boolean creatingPost;
    AlertDialog pickImageDialog;
    AlertDialog postingDialog;
    PreferenceManager preferenceManager;
    /**
     * Set true when scrolling requests a further page.
     */
    boolean loaded = false;

    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        // The value is compared against currentPage in onScrollStateChanged. For example, with
        // totalPage 3, no request is made once page 3 has been requested.
        this.totalPage = totalPage;
        Log.d("U-DEBUG", "TotalPage " + totalPage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("UIU-FIGHT", "onActivityCreated got called");
        super.onActivityCreated(savedInstanceState);
        // The search view belongs to the activity layout, so it is looked up only once the
        // activity exists. onCreateOptionsMenu depends on this field already being set.
        searchView = (MaterialSearchView) getActivity().findViewById(R.id.search_view_mat);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("UIU-FIGHT", "onCreate got called");
        super.onCreate(savedInstanceState);
        // Assumes the host is MainActivity. Any other host makes this cast throw a
        // ClassCastException.
        activity = (MainActivity) getActivity();
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would not be invoked
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("UIU-FIGHT", "onCreateView got called");
        View view =  inflater.inflate(R.layout.fragment_news, container, false);

        // A new presenter is built with each view, and it reports back to this fragment through
        // the ListPresenter.View methods.
        mListPresenter = new NewsListPresenter(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.share_pbar);
        tv_consult_doctor = (TextView) view.findViewById(R.id.tv_consult_doctor);
        rl_concult_doctor = (RelativeLayout) view.findViewById(R.id.rl_concult_doctor);

        preferenceManager = new PreferenceManager(activity);

        // The consult row opens ConsultDoctorActivity only when the preference enables the module.
        // Otherwise the row is removed from the layout.
        if (preferenceManager.getDoctorModuleDisplay()) {
            view.findViewById(R.id.rl_concult_doctor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ConsultDoctorActivity.class));
                }
            });
        } else {
            rl_concult_doctor.setVisibility(View.GONE);
        }


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        newPostLayout = (ScrollView) view.findViewById(R.id.post_content);

        // Starts true so the first scroll to the end of the list is allowed to request page 2.
        filterLoadFinished = true;
        swipeRefreshLayout.setOnRefreshListener(this);

        objectList = new ArrayList<>();
        // The placeholder that every list reset keeps.
        objectList.add(new News());
        filterSearchString = "";
        isSwipeRefresh = false;

        mAdapter = new PostAdapter(getActivity(), (ArrayList) objectList, view, true, PostAdapter.ParentActivity.NEWS_FRAGMENT);
        mListView = (ListView) view.findViewById(R.id.listview_post);

        llRetryLoading = (LinearLayout) view.findViewById(R.id.llRetryLoading);
        // Retrying hides the retry row, shows the spinner and reloads page 1 through refreshList.
        llRetryLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llRetryLoading.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                refreshList();
            }
        });

        mListView.setOnScrollListener(this);


        mListView.setAdapter(mAdapter);
        currentPage = 1;



        loadingView = view.findViewById(R.id.loadItemsLayout_listView);


        // Images are cached in memory and on disk and scaled exactly to their target views. The
        // same options become the defaults of the loader configuration below.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // THE CONFIGURATION
        config = new ImageLoaderConfiguration.Builder(activity)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options).diskCacheExtraOptions(480, 320, null)
                .threadPoolSize(10).build();

        // Initialises the shared ImageLoader with this configuration each time the view is
        // created.
        ImageLoader.getInstance().init(config);

        // Keep a relation between activity and this fragment
        activity.newsFragment = this;

        tvUserName = (TextView) view.findViewById(R.id.memberName);
        tvPostTime = (TextView) view.findViewById(R.id.postTime);
        tvAddPhotoTitle = (TextView) view.findViewById(R.id.add_photo);
        tvAddedPhoto = (TextView) view.findViewById(R.id.added_photo);
        tvAddVIdeoTitle = (TextView) view.findViewById(R.id.add_video);
        tvAddedVideo = (TextView) view.findViewById(R.id.added_video);
        etPostContent = (EditText) view.findViewById(R.id.text_to_post);
        btClosePost = (ImageView) view.findViewById(R.id.close_post);
        btCloseImage = (ImageView) view.findViewById(R.id.close_image);
        ivUserImage = (ImageView) view.findViewById(R.id.pro_pic);
        ivPostPreview = (ImageView) view.findViewById(R.id.image_to_post);
        btPostContent = (Button) view.findViewById(R.id.signIn);
        previewLayout = (RelativeLayout) view.findViewById(R.id.image_details);
        imageLayout = (LinearLayout) view.findViewById(R.id.click_image);
        videoLayout = (LinearLayout) view.findViewById(R.id.click_video);

        // Doctors see a different caption on the consult row.
        if (preferenceManager.isDoctor()) {
            tv_consult_doctor.setText("CONSULT PATIENTS PRIVATELY");
        }


        // getting user Details from persistence
        String name = preferenceManager.getMemberName();
        String imgURL = preferenceManager.getMemberProPic();

        // The compose header shows the member's stored name and profile picture.
        tvUserName.setText(name);
        utils.displayImage(ivUserImage, imgURL);


        btClosePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCreatePostLayout();
            }
        });

        // Removing the image empties filePath and encodedImage, so extractPostType no longer picks
        // "PC" and the empty-post check can reject the post.
        btCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAddedPhoto.setVisibility(View.GONE);
                previewLayout.setVisibility(View.GONE);
                tvAddPhotoTitle.setVisibility(View.VISIBLE);
                tvAddedPhoto.setText("");
                filePath = "";
                encodedImage = "";
            }
        });

        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickMedia();
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertVideoLink();
            }
        });

        // Submitting requires no post in progress, a connection, and at least one of text, image
        // or video. The extract steps must run before postContent, because the request's getParams
        // reads postContent, postContentLink and postType.
        btPostContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!creatingPost) {
                    if (new ConnectionDetector(activity).isConnectingToInternet()) {
                        // The text is tested before trimming, so text made only of spaces passes
                        // this check. extractContentAndLink trims it afterwards.
                        if (etPostContent.getText().toString().isEmpty() && encodedImage.isEmpty() && videoLink.isEmpty()) {
                            utils.showSnackBar(activity, activity, "Please Write a Post", enums.MessageType.Negative);
                        } else {
                            creatingPost = true;
                            // Disabling the button together with setting creatingPost blocks
                            // repeat submits until the error paths or cleanPostLayout enable it
                            // again.
                            btPostContent.setEnabled(false);
                            extractContentAndLink();
                            extractPostType();
                            postContent();
                        }
                    } else {
                        utils.showSnackBar(activity, activity, "Please Connect to Internet", enums.MessageType.Negative);
                    }
                }
            }
        });


        return view;
    }


    /**
     * Shows a modal progress dialog, then queues a form POST. A reply is handed to
     * processResponse, and a network or server error re-enables submitting. Either way, the
     * posting dialog is cancelled.
     */
    private void postContent() {

        showPostingDialog();


        // The endpoint is appended to the shared base address from PublicVariableLink.
        String url = PublicVariableLink.urlLinkRecharge + "postContentRequest.jsp";


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("ResponseFinal=", response);

                mProgressBar.setVisibility(View.INVISIBLE);


                // A reply that is not null is parsed by processResponse. A null reply closes the
                // form and reloads the list without reporting anything to the user.
                if (response != null) {

                    Log.d("UIU-506-CC", response);

                    jsonResponse = response;
                    processResponse();


                } else {

                    hideCreatePostLayout();
                    refreshList();

                    Log.e("ServiceHandler", "Couldn't get any data from the url");
                }


                // Runs after both branches, so the non-cancelable dialog always closes once a
                // reply arrives.
                postingDialog.cancel();


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a Volley error the form stays open with its contents, so the user can
                        // submit again once creatingPost and the button are reset.
                        utils.showSnackBar(activity, activity, "Server Error, Please try again later", enums.MessageType.Negative);
                        Log.e("ResponseError=", "" + error);
                        postingDialog.cancel();
                        creatingPost = false;
                        btPostContent.setEnabled(true);
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> params = new HashMap<String, String>();

                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", preferenceManager.getMemberId());
                params.put("password", preferenceManager.getPassword());
                params.put("contentType", postType);
                params.put("contentCategory", "");
                params.put("contentTitle", "");
                params.put("contentShortDesc", "");
                // escapeJava turns quotes, backslashes and control characters into escapes. For
                // example, a line break becomes a backslash followed by n, and a double quote
                // becomes a backslash followed by a quote.
                params.put("contentDesc", StringEscapeUtils.escapeJava(postContent));
                // A video post sends the video link. Other types send the first URL found in the
                // text, or an empty string after cleanPostLayout if the text has none.
                params.put("contentPostLink", postType.equals("VI") ? videoLink : postContentLink);
                params.put("imageString", encodedImage);

                Log.d("UIU-234","UT-encodedImage: "+encodedImage);
                Log.d("UIU-234","UT-encodedString: "+StringEscapeUtils.escapeJava(postContent));


                return params;
            }

        };

        // add the request object to the queue to be executed
        SingletonVolley.getInstance(activity).addToRequestQueue(stringRequest);
        Log.d("UIU-2547", "!!!!POST POST POST!!!!!");
    }

    /**
     * Expects a JSON object with ResponseText, ResponseCode and ResponseData. getString throws
     * when a key is missing, so a reply without any of the three goes to the catch block.
     */
    private void processResponse() {

        try {

            JSONObject jsonObject = new JSONObject(jsonResponse);

            String ResponseText = jsonObject.getString("ResponseText").trim();
            String ResponseCode = jsonObject.getString("ResponseCode").trim();
            // The value is discarded. Reading it makes a reply that lacks ResponseData fail like
            // an unparsable one.
            jsonObject.getString("ResponseData").trim();

            // Only the code "1" counts as success. Success closes the form and reloads page 1, but
            // leaves creatingPost true until cleanPostLayout resets it when the form is opened
            // again.
            if(ResponseCode.equals("1")){

                hideCreatePostLayout();
                refreshList();
                utils.showSnackBar(activity, activity, "Your Post has been submitted successfully", enums.MessageType.Positive);

            } else {

                // On failure the server's own ResponseText is shown to the user.
                utils.showSnackBar(activity, activity, ResponseText, enums.MessageType.Negative);
                creatingPost = false;
                btPostContent.setEnabled(true);
            }


        } catch (Exception ex) {

            // An unparsable reply is handled like a server error: the form stays open, a message
            // is shown and submitting is enabled again.
            ex.printStackTrace();



            utils.showSnackBar(activity, activity, "Server Error, Please try again later", enums.MessageType.Negative);
            creatingPost = false;
            btPostContent.setEnabled(true);

        }
    }

    /**
     * The dialog cannot be dismissed by the user. It is kept in postingDialog so the response and
     * error listeners can cancel it.
     */
    private void showPostingDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_post_on_progress, null);
        alert.setView(view);
        alert.setCancelable(false);
        postingDialog = alert.create();

        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        postingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        postingDialog.show();
    }


    /**
     * Trims the text into postContent and stores the first URL found in it. If the text has two
     * URLs, only the first becomes postContentLink.
     */
    private void extractContentAndLink() {

        postContent = etPostContent.getText().toString().trim();


        try {

            Iterable<LinkSpan> links = LinkExtractor.builder()
                    .linkTypes(EnumSet.of(LinkType.URL)).build().extractLinks(postContent);
            // next throws NoSuchElementException when the text has no URL. The catch then leaves
            // postContentLink at its previous value, which is an empty string after
            // cleanPostLayout.
            LinkSpan link = links.iterator().next();

            link.getType();
            int begin = link.getBeginIndex();
            int end = link.getEndIndex();
            // The end index is exclusive, matching substring. For begin 4 and end 12, the link is
            // the eight characters starting at index 4.
            String linkText = postContent.substring(begin, end);

            Log.d("url_span", linkText );
            postContentLink = linkText;


        } catch (Exception ex) {

            Log.d("url_span", ex.toString());

        }


    }

    /**
     * A video outranks an image, which outranks plain text. Normally only one attachment is set,
     * because previewImage and previewVideo clear each other.
     */
    private void extractPostType() {

        if (!videoLink.isEmpty()) postType = "VI";
        else if (!encodedImage.isEmpty()) postType = "PC";
        else postType = "TX";
    }

    /**
     * Resets the form before showing it, so no text or attachment from an earlier post carries
     * over, and hides the list while the form is visible.
     */
    public void showCreatePostLayout() {

        cleanPostLayout();
        setPostTime();
        swipeRefreshLayout.setVisibility(View.INVISIBLE);
        newPostLayout.setVisibility(View.VISIBLE);

    }

    public void hideCreatePostLayout() {

        // Shows the consult row again when getDoctorModuleDisplay allows it. cleanPostLayout hides
        // it while the form is open.
        if (preferenceManager.getDoctorModuleDisplay()) {
            rl_concult_doctor.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        newPostLayout.setVisibility(View.GONE);

    }

    /**
     * Sets every attachment and text field to an empty string and clears creatingPost. The submit
     * handler calls isEmpty on encodedImage and videoLink, so this reset must have run before a
     * submit.
     */
    public void cleanPostLayout() {

        tvAddedPhoto.setVisibility(View.GONE);
        tvAddedVideo.setVisibility(View.GONE);
        previewLayout.setVisibility(View.GONE);
        tvAddPhotoTitle.setVisibility(View.VISIBLE);
        tvAddVIdeoTitle.setVisibility(View.VISIBLE);
        // Hiding the consult row here is reversed by hideCreatePostLayout.
        rl_concult_doctor.setVisibility(View.GONE);

        btPostContent.setEnabled(true);
        tvAddedPhoto.setText("");
        tvAddedVideo.setText("");
        etPostContent.setText("");

        videoLink = "";
        filePath = "";
        encodedImage = "";
        postContent = "";
        postContentLink = "";

        creatingPost = false;

    }

    public void setPostTime() {

        // The pattern gives the hour without a leading zero, a dot, the minutes and the AM/PM
        // marker, then the day, abbreviated month and four-digit year, in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("h.mm a dd-MMM-yyyy", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        tvPostTime.setText(currentDateandTime);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d("UIU-FIGHT", "onViewCreated got called");
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only once the view and the presenter both exist.
        refreshList();
    }


    @Override
    public void onResume() {

        super.onResume();
        // Redraws rows with the current list contents when the fragment returns to the foreground.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Above API 22, reading external storage needs a runtime permission. If it is not yet granted,
     * the permission is requested and the picker dialog is not opened here.
     */
    public void pickMedia() {


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!Utils.checkIfAlreadyHavePermissions(getActivity(), new String[]{Utils.PERMISSION_READ_EXTERNAL})) {
                Utils.requestForSpecificPermission(getActivity(), new String[]{Utils.PERMISSION_READ_EXTERNAL}, Utils.REQUEST_CODE_EXTERNAL);
            } else {
                proceedAfterPermission();
            }
        } else {

            proceedAfterPermission();
        }

    }


    /**
     * Builds the gallery/camera picker. uploadText, uploadProgress and pickImageDialog are stored
     * in fields, so proceedWithFilePath, proceedWithBitmap and onImagePathError require this
     * dialog to have been created first.
     */
    private void proceedAfterPermission() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_pick_image, null);
        alert.setView(view);
        alert.setCancelable(false);


        uploadText = (TextView) view.findViewById(R.id.upload);
        uploadProgress = (ProgressBar) view.findViewById(R.id.customProgress);

        uploadText.setVisibility(View.INVISIBLE);
        uploadProgress.setVisibility(View.INVISIBLE);


        pickImageDialog = alert.create();

        pickImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking the image is delegated to the host activity's gallery and camera
                // intents.
                activity.openGalleryIntent();
            }
        });

        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openCameraIntent();
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImageDialog.cancel();
            }
        });

        pickImageDialog.show();
    }



    /**
     * Decodes filePath, turns the bitmap upright using its EXIF orientation, scales it, and passes
     * it on to proceedWithBitmap. If the EXIF data cannot be read, the orientation stays normal
     * and the image is not rotated.
     */
    public void proceedWithFilePath() {

        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.VISIBLE);

        Bitmap bitmap = BitmapFactory.decodeFile(filePath);

        ExifInterface ei = null;
        try {
            File mFile = new File(filePath);
            Log.e("Pictures", mFile.getAbsolutePath());
            ei = new ExifInterface(mFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL; // Setting Normal Orientation as Default

        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        Log.e("Pictures", Integer.toString(orientation));

        // Only the three rotation tags are handled. For example, tag ROTATE_90 rotates the bitmap
        // by 90 degrees, while a mirrored orientation falls through with no change.
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = utils.rotateBitmap(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = utils.rotateBitmap(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = utils.rotateBitmap(bitmap, 270);
                break;
        }


        bitmap = utils.scaleBitmap(bitmap);

        photo = bitmap;
        Log.e("measure_size", Integer.toString(photo.getHeight()) + " height" + Integer.toString(photo.getWidth()) + " width");


        proceedWithBitmap();
    }

    /**
     * Compresses photo as JPEG at quality 75 and Base64-encodes the bytes into encodedImage, then
     * shows the preview and closes the picker. The progress bar is set to 25, 50 and 100 within
     * this single call.
     */
    public void proceedWithBitmap() {

        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(25);
        uploadProgress.setVisibility(View.VISIBLE);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 75, out);
        // Base64 turns every 3 bytes into 4 characters. For example, 30,000 JPEG bytes become
        // 40,000 characters sent as imageString.
        encodedImage = getEncodedImage(out.toByteArray());

        uploadProgress.setProgress(50);
        previewImage();

        uploadProgress.setProgress(100);
        pickImageDialog.cancel();
    }


    /**
     * Shows the image and its path, and clears any video link so the post carries only the image.
     */
    private void previewImage() {

        ivPostPreview.setImageBitmap(photo);
        if (filePath != null) {
            tvAddedPhoto.setText(filePath);
        }
        tvAddedPhoto.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.VISIBLE);
        tvAddPhotoTitle.setVisibility(View.GONE);

        tvAddedVideo.setVisibility(View.GONE);
        tvAddVIdeoTitle.setVisibility(View.VISIBLE);
        videoLink = "";
        tvAddedVideo.setText("");
    }

    /**
     * Closes the picker and asks the user to choose the file through a file explorer instead.
     */
    public void onImagePathError() {
        pickImageDialog.cancel();
        utils.showSnackBar(getActivity(), activity, "Select file from file explorer", enums.MessageType.Negative);


    }

    /**
     * encodeBase64 with a single argument produces one unbroken line without chunk separators. The
     * output is ASCII only, so the default charset decodes it unchanged.
     */
    public static String getEncodedImage(byte[] imageBytes) {

        return new String(Base64.encodeBase64(imageBytes));
    }


    /**
     * Opens a dialog that accepts a link only if it contains "facebook" with at least 4 parts when
     * split on "/", or "youtube" with at least 2 parts when split on "=". split drops trailing
     * empty parts: "a/b/c/d" gives 4 and passes, but "a/b/c/" gives 3 and is rejected. Likewise
     * "x=y" gives 2, but "x=" gives 1.
     */
    private void insertVideoLink() {


        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater factory = getLayoutInflater();
        View view = factory.inflate(R.layout.dialog_add_video_link, null);
        alert.setView(view);
        alert.setCancelable(false);


        // These lookups go through the dialog's own view, so text_to_post and camera refer to the
        // dialog layout, not to the form views with the same ids.
        EditText etVideoLink = (EditText) view.findViewById(R.id.text_to_post);
        TextView tvWarning = (TextView) view.findViewById(R.id.warning);

        AlertDialog videoDialog = alert.create();

        videoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String inputLink = etVideoLink.getText().toString();
                if(inputLink.isEmpty()){

                    tvWarning.setText("Please Insert a video Link");

                }else{

                    // The substring test is case-sensitive and matches anywhere in the text.
                    // facebook is tested first, so a link containing both words is checked by the
                    // "/" rule.
                    if(inputLink.contains("facebook")){

                        if(inputLink.split("/").length < 4){

                            tvWarning.setText("Video LInk is not valid. i.e. https://www.facebook.com/GMANetwork/videos/546094759149777/");
                        }else {
                            videoLink = inputLink;
                            previewVideo();
                            videoDialog.cancel();
                        }
                    }else if(inputLink.contains("youtube")){

                        if(inputLink.split("=").length < 2){

                            tvWarning.setText("Video LInk is not valid. i.e. https://www.youtube.com/watch?v=xaz1guZNjfM");
                        }else {
                            videoLink = inputLink;
                            previewVideo();
                            videoDialog.cancel();
                        }

                    } else{

                        tvWarning.setText("Only facebook or youtube video link is allowed");
                    }
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoDialog.cancel();
            }
        });

        videoDialog.show();
    }

    /**
     * Shows the video link and clears the image state, keeping only one attachment.
     */
    private void previewVideo() {
        tvAddedVideo.setText(videoLink);

        filePath = "";
        encodedImage = "";

        tvAddedPhoto.setText("");
        tvAddedPhoto.setVisibility(View.GONE);
        previewLayout.setVisibility(View.GONE);
        tvAddPhotoTitle.setVisibility(View.VISIBLE);

        tvAddedVideo.setVisibility(View.VISIBLE);
        tvAddVIdeoTitle.setVisibility(View.GONE);
    }



    //////  Search Portion /////////////////////////////////////////////////



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home hides the soft keyboard and the search item shows it. Both return true so the event
        // is treated as handled.
        switch (item.getItemId()) {
            case android.R.id.home:

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                return true;
            case R.id.menu_search:

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                return true;
            default:
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Attaches the activity's search view to the action_search item. This relies on
        // onActivityCreated having already set searchView.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false leaves submit handling to the search view, since filtering
                // already runs on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Each change in the search text starts over from page 1 with the new filter.
                mProgressBar.setVisibility(View.VISIBLE);
                // Like refreshList, this keeps index 0. Each keystroke restarts from page 1 with
                // the new text.
                if (objectList.size() > 1) objectList.subList(1, objectList.size()).clear();
                mAdapter.notifyDataSetChanged();

                newText = newText.trim();
                // Trimming first stops edge spaces from becoming %20. For example, " heart care "
                // becomes heart%20care.
                newText = newText.replace(" ", "%20");
                Log.d("U-101", newText);

                filterSearchString = newText;

                currentPage = 1;
                filterLoadFinished = true;
                // The pending request is cancelled before the filtered page 1 is requested.
                mListPresenter.cancelCurrentVolleyRequest();
                mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);

                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

                Log.d("U-DEBUG-100", "SEARCH SHOWN");

            }

            @Override
            public void onSearchViewClosed() {

                // Closing search reloads the unfiltered page 1 and shows the spinner until
                // updateListView hides it.
                Log.d("U-DEBUG", "SEARCH CLOSED");

                // Closing search reloads unfiltered page 1. Like the text listener, it keeps
                // index 0.
                if (objectList.size() > 1) objectList.subList(1, objectList.size()).clear();
                mAdapter.notifyDataSetChanged();

                currentPage = 1;
                filterSearchString = "";
                mListPresenter.cancelCurrentVolleyRequest();

                mProgressBar.setVisibility(View.VISIBLE);

                mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);

            }
        });


    }






    //////  ListView Implementation //////////////////////////////////////////




    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

        // Requests the next page when the last visible position equals the last index of
        // objectList, no request is pending, and pages remain. For example, the placeholder plus
        // 10 posts gives a size of 11, so position 10 being visible requests page currentPage + 1.
        if(currentPage < totalPage) {

            if (filterLoadFinished) {

                if (absListView.getLastVisiblePosition() == objectList.size() - 1) {
                    // Clearing the flag first stops later scroll events from requesting the same
                    // page again before updateListView sets it back.
                    filterLoadFinished = false;
                    loadingView.setVisibility(View.VISIBLE);
                    loaded = true;
                    currentPage++;
                    isSwipeRefresh = false;


                    mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);
                }
            }
        }


    }

    /**
     * Paging is driven only by scroll state changes, so this callback does nothing.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }







    //////  SwipeRefreshLayout  PART/////////////////////////////////////////////


    @Override
    public void onRefresh() {
        // Shows the refresh indicator and reloads page 1. updateListView stops the indicator when
        // results arrive.
        Log.d("UIU-FIGHT", "onRefresh got called");
        swipeRefreshLayout.setRefreshing(true);
        isSwipeRefresh = true;
        refreshList();

    }



    /**
     * getChildAt(0) is the first visible row, and it is null when no rows are shown. Its pro_pic
     * view is reloaded from the stored profile picture URL only when that URL is not empty.
     */
    public void reloadFirstItem() {

        View view = mListView.getChildAt(0);

        if(view == null) return;

        String imgURL = preferenceManager.getMemberProPic();
        ImageView reImage = (ImageView) view.findViewById(R.id.pro_pic);

        if (imgURL.length() > 0) {
            utils.displayImage(reImage, imgURL);
        }
        Log.d("reImage", imgURL);
    }

    /**
     * Clears the search filter and every loaded post except the placeholder, cancels the
     * presenter's current request, and asks for page 1.
     */
    public void refreshList() {

        filterSearchString = "";

        filterLoadFinished = true;

        // For example, a size of 21 removes indices 1 through 20 and leaves only the placeholder.
        if (objectList.size() > 1) objectList.subList(1, objectList.size()).clear();
        mAdapter.notifyDataSetChanged();

        currentPage = 1;
        mListPresenter.cancelCurrentVolleyRequest();
        mListPresenter.updateListViewWithPageNo(currentPage, filterSearchString);

    }


    /**
     * Hides all loading indicators and re-enables paging on every call. A null list means the load
     * failed, and the retry row appears only when nothing besides the placeholder has loaded.
     */
    @Override
    public void updateListView(ArrayList newsList) {

        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        filterLoadFinished = true;
        mProgressBar.setVisibility(View.GONE);


        if (newsList == null) {
            if (objectList.size() == 1 || objectList.isEmpty()){
                llRetryLoading.setVisibility(View.VISIBLE);
            }

        } else {

            llRetryLoading.setVisibility(View.GONE);

            // New posts are appended to the end, so pages appear in the order their replies
            // arrive. An empty page adds nothing but still hides the retry row.
            if(newsList.size() > 0) {
                objectList.addAll(newsList);
                mAdapter.notifyDataSetChanged();
            }

        }

    }


}
