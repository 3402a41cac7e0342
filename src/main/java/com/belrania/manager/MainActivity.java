/*
 * Main screen after sign-in: it loads the cached member profile from PreferenceManager into fields
 * and shows it in the drawer header. On each resume, UserInfoPresenter refreshes that profile; the
 * new values are written back and the header is redrawn. A four-page ViewPager with tabs holds
 * news, member list, blood request and notice fragments. A seven-row drawer list opens other
 * screens, the feedback dialog or logout. Image picks, camera shots and permission results that
 * reach the activity go to newsFragment or postAdapter, and background tasks share the response,
 * entity and responseText fields.
 */
package com.belrania.manager;

import com.belrania.post.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.legacy.app.ActionBarDrawerToggle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.adapter.NavDrawerListAdapter;
import com.belrania.adapter.PostAdapter;
import com.belrania.iebapp.AboutApp;
import com.belrania.iebapp.BloodRequestActivity;
import com.belrania.iebapp.EventList;
import com.belrania.iebapp.MemberDetailActivity;
import com.belrania.iebapp.MemberListFragment;
import com.belrania.iebapp.NewsFragment;
import com.belrania.iebapp.SettingsActivity;
import com.belrania.iebapp.UpdatePassword;
import com.belrania.iebapp.model.MemberDetail;
import com.belrania.iebapp.presenter.UserInfoPresenter;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.iebapp.viewpager.BloodAllRequestListFragment;
import com.belrania.iebapp.viewpager.NoticeFragment;
import com.belrania.model.NavDrawerObj;
import com.belrania.model.PublicVariableLink;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the View of UserInfoPresenter: the presenter calls back updateUserInfo with fresh member
 * details, or onWrongPassword, which logs the user out.
 */
public class MainActivity extends AppCompatActivity implements UserInfoPresenter.View<MemberDetail> {
    public static final String REG_ID = "regId";
    private static final String APP_VERSION = "appVersion";

    private static final String TAG_EMPLOYEE = "clientDetalstInfo";
    private static final String TAG_EMPLOYEE_ID = "officeID";
    private static final String TAG_VERSITY_NAME = "versityName";
    private static final String TAG_HOME_DISTRICT = "homeDistrict";
    private static final String TAG_EMPLOYEE_NAME = "fullName";
    private static final String TAG_DESIGNATION = "designationName";
    private static final String TAG_IMAGE_PATH = "profilePic";
    private static final String TAG_CONCERN_LOGO = "companyLogo";
    private static final String TAG_CONCERN = "organizationName";
    private static final String TAG_DEPARTMENT = "posting";
    private static final String TAG_OFFICE_THANA = "thanaName";
    private static final String TAG_OFFICE_DISTRICT = "districtName";
    private static final String TAG_MOBILE_NUMBER = "mobileNumber";
    private static final String TAG_USER_ID = "id_client";

    static final String TAG = "Register Activity";

    /**
     * regId is read only by ShareToWebApp, which puts it in its query string, and nothing in this
     * class assigns it.
     */
    String regId, sUserId, shareCount = "0";
    /**
     * Results of the latest HTTP call, shared by FeedbackAsyncTask and ShareToWebApp; the feedback
     * task sets responseText to null on failure so its onPostExecute can tell a failed request
     * apart.
     */
    HttpResponse response;
    HttpEntity entity;
    String responseText;
    LinearLayout proImageLay;
    /**
     * Public and never assigned in this class; gallery, camera and external-storage permission
     * results are forwarded to it when it is set.
     */
    public NewsFragment newsFragment;

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Must be set through setPostAdapter before onActivityResult runs, because that method calls
     * its callbackManager before any other check.
     */
    public PostAdapter postAdapter;
    private boolean hasLifeMemberMenu;

    public PostAdapter getPostAdapter() {
        return postAdapter;
    }

    public void setPostAdapter(PostAdapter postAdapter) {
        this.postAdapter = postAdapter;
    }

    /**
     * Request codes for the gallery and camera launches made for newsFragment; onActivityResult
     * matches them apart from PostAdapter's own codes.
     */
    int SELECT_PICTURE_GALLERY = 101;
    int SELECT_PICTURE_CAMERA = 102;

    private DrawerLayout mDrawerLayout;
    MaterialSearchView searchView;
    LinearLayout mDrawerPane;
    Context context;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Profile values filled from PreferenceManager by getUserInfo and overwritten by
     * updateUserInfo.
     */
    public String sName, sMemberId, sImagePath;
    private String sDesignation, sDepartment,
            sConcern, sUnit, sMobileNumber, sIsMobileVisible, sEmail, sGroupImagePath;
    public String sPassword;
    private String sId;
    /**
     * Shown by mDrawerToggle when the drawer opens, while mTitle is shown when it closes; both
     * start as the app name.
     */
    private CharSequence mDrawerTitle;

    private CharSequence mTitle;
    private ArrayList<NavDrawerObj> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private ImageLoader imageLoader;
    private String jsonStr;

    Typeface custom_font;

    TextView tvName, tvEmail;
    ImageView proImage;

    Map<ArrayList<NavDrawerObj>, ArrayList<String>> NavDrawerItemsMap;

    RelativeLayout profileBox;
    private JSONArray jSongArray = null;

    private String appName = "";
    DisplayImageOptions options;
    ImageLoaderConfiguration config;
    /**
     * Feedback endpoint with an empty key; FeedbackAsyncTask appends the member id when it builds
     * the request.
     */
    String feedbackUrl = PublicVariableLink.urlLinkRecharge+"memberFeedback.jsp?key=&memberId=";
    AsyncTask<Void, Void, String> shareRegidTask;
    SharedPreferences sharedpreferences;
    String notId;
    private ArrayList<String> childArrayList = new ArrayList<>();
    private PreferenceManager preferenceManager;
    private UserInfoPresenter userInfoPresenter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated search item is handed to the MaterialSearchView, which then drives that
        // menu item.
        getMenuInflater().inflate(R.menu.menu_search_mat, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    String openIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        printKeyHash();

        // The optional "type" extra picks the starting page at the end of onCreate; a null value
        // leaves the first page.
        openIntent = getIntent().getStringExtra("type");
        searchView = findViewById(R.id.search_view_mat);
        mDrawerList = findViewById(R.id.list_slidermenu);

        tvName = findViewById(R.id.proName);

        tvEmail = findViewById(R.id.proEmail);

        proImage = findViewById(R.id.pro_pic);

        // Images are cached in memory and on disk, and the target view is cleared before each
        // load.
        options = new DisplayImageOptions.Builder().delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Global loader setup with ten loading threads, one cached size per image in memory, and
        // disk copies capped at 480 by 320. ImageLoader is a singleton, so this init must run
        // before GetUserInfoOnline uses getInstance to display images.
        config = new ImageLoaderConfiguration.Builder(this).denyCacheImageMultipleSizesInMemory().defaultDisplayImageOptions(options).diskCacheExtraOptions(480, 320, null)
                .threadPoolSize(10)
                .build();

        ImageLoader.getInstance().init(config);

        // Must exist before getUserInfo, which reads every profile field from it.
        preferenceManager = new PreferenceManager(this);

        // Order matters: the fields are loaded, then drawn into the views found above, and only
        // then is sId parsed. A non-numeric stored id makes Integer.parseInt throw, and onCreate
        // fails.
        getUserInfo();
        updateUserInfoDispaly();

        userInfoPresenter = new UserInfoPresenter(this, Integer.parseInt(sId));

        // The edit button and the whole profile box both open MemberDetailActivity for the
        // signed-in member, passing sId as an int under the MEMBER_ID key.
        MainActivity.this.findViewById(R.id.editPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent proIntent = new Intent(MainActivity.this, MemberDetailActivity.class);
                proIntent.putExtra(IntentKey.MEMBER_ID.getKey(), Integer.parseInt(sId));
                MainActivity.this.startActivity(proIntent);
            }
        });

        findViewById(R.id.profileBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent proIntent = new Intent(MainActivity.this, MemberDetailActivity.class);
                proIntent.putExtra(IntentKey.MEMBER_ID.getKey(), Integer.parseInt(sId));
                MainActivity.this.startActivity(proIntent);
            }
        });

        appName = getResources().getString(R.string.app_name);
        mTitle = mDrawerTitle = appName;

        context = this;
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerPane = findViewById(R.id.drawerPane);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");

        // The insertion order sets the positions that displayView switches on: 0 is blood request
        // and 6 is logout.
        navDrawerItems = new ArrayList<>();

        navDrawerItems.add(new NavDrawerObj("Request Blood", R.drawable.n_drawer_blood));
        navDrawerItems.add(new NavDrawerObj("Events", R.drawable.n_drawer_event));
        navDrawerItems.add(new NavDrawerObj("Settings", R.drawable.n_drawer_setting));
        navDrawerItems.add(new NavDrawerObj("Change Password", R.drawable.n_drawer_change_pass));
        navDrawerItems.add(new NavDrawerObj("Give Feedback", R.drawable.n_drawer_give_feed));
        navDrawerItems.add(new NavDrawerObj("About", R.drawable.ic_info_outline_black_24dp));
        navDrawerItems.add(new NavDrawerObj("Logout", R.drawable.n_drawer_logout));

        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());
        adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);

        mDrawerList.setAdapter(adapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(appName);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // This appcompat toggle is attached and synced first. The setDrawerListener call below
        // then replaces it with mDrawerToggle, which is the toggle used by onOptionsItemSelected,
        // onPostCreate and onConfigurationChanged.
        androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Opening and closing the drawer reset the action bar title and rebuild the options menu.
        // Because setTitle only stores mTitle, a new title appears only once the drawer closes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        // Tabs must be linked after the adapter is set: setupWithViewPager creates one tab per
        // page, and setupTabIcons then indexes tabs 0 to 3.
        setupViewPager(viewPager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        setupTabIcons();

        // "bloodRequest" jumps to page 2, the blood request list, and "newPost" to page 0, the
        // news page; any other value stays on page 0.
        if(openIntent!=null){
            if(openIntent.equals("bloodRequest")){
                viewPager.setCurrentItem(2);
            }
        }

        if(openIntent!=null){
            if(openIntent.equals("newPost")){
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen; the presenter answers through updateUserInfo or
        // onWrongPassword.
        userInfoPresenter.refreshUserInfo();
    }

    /**
     * Shows a custom dialog. Empty text keeps the dialog open and shows a toast. Otherwise
     * FeedbackAsyncTask posts the text and the dialog closes before the server replies.
     */
    private void showFeedbackDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.feedback_dialog, null);

        final AppCompatEditText etFeedback = (AppCompatEditText) dialogView.findViewById(R.id.et_feedback);
        final TextView btnFeedback = (TextView) dialogView.findViewById(R.id.btn_feedback);
        final TextView btnCancel = (TextView) dialogView.findViewById(R.id.btnCancel);

        alertDialogBuilder.setView(dialogView);

        final AlertDialog dialog = alertDialogBuilder.create();

        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        dialog.show();

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = etFeedback.getText().toString();

                if (TextUtils.isEmpty(feedback)) {
                    Toast.makeText(context, "Please leave some feedback first!", Toast.LENGTH_SHORT).show();
                } else {
                    new FeedbackAsyncTask().execute(feedback);
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * For each signing certificate of this package, logs the Base64 form of its SHA-1 digest under
     * the KeyHash tag. A missing package or digest algorithm only prints the stack trace.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.belrania.manager",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewPagerAdapter returns null page titles, so these labels and icons are the only ones
     * shown; the indexes assume the four pages added in setupViewPager.
     */
    private void setupTabIcons() {
        tabLayout.getTabAt(0).setIcon(R.drawable.tab_icon_assignment).setText("Home");
        tabLayout.getTabAt(1).setIcon(R.drawable.tab_icon_members).setText("Members");
        tabLayout.getTabAt(2).setIcon(R.drawable.tab_icon_blood).setText("Blood Request");
        tabLayout.getTabAt(3).setIcon(R.drawable.tab_icon_notice).setText("Notice");
    }


    /**
     * Page order here gives the indexes used by setupTabIcons and by the "type" extra in onCreate.
     * The titles passed are stored but never returned by getPageTitle.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NewsFragment(), "News");
        adapter.addFragment(new MemberListFragment(), "Contacts");
        adapter.addFragment(new BloodAllRequestListFragment(), "Blood Request");
        adapter.addFragment(new NoticeFragment(), "Notices");
        viewPager.setAdapter(adapter);
    }


    /**
     * mDrawerToggle consumes the home button to open or close the drawer, and the search item
     * forces the soft keyboard to show.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // toggle nav drawer on selecting action bar app icon/title
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // show the keyboard when the search item is selected
        if (item.getItemId() == R.id.menu_search) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Every position except 20 is passed on; with seven rows, clicks reach displayView
            // with 0 to 6.
            if (position != 20) {
                MainActivity.this.displayView(position);
            }
        }
    }

    /**
     * Maps drawer positions to actions in navDrawerItems order. Only the feedback case closes the
     * drawer itself; the other screens open on top of it.
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                Intent i = new Intent(this, BloodRequestActivity.class);
                startActivity(i);
                break;
            case 1:
                Intent b = new Intent(this, EventList.class);
                startActivity(b);
                break;
            case 2:
                Intent c = new Intent(this, SettingsActivity.class);
                startActivity(c);
                break;
            case 3:
                Intent d = new Intent(this, UpdatePassword.class);
                startActivity(d);
                break;
            case 4:
                 showFeedbackDialog();
                 mDrawerLayout.closeDrawers();
                 break;
            case 5:
                Intent j = new Intent(this, AboutApp.class);
                startActivity(j);
                break;
            case 6:
                onUserLogout();
                break;
            case 7:
                Fragment fragment = new MemberListFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the user as signed out in the shared preference file, signs out of Firebase and drops
     * topic subscriptions. It then opens SignInPage and finishes this activity.
     */
    private void onUserLogout() {
        sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // "0" in loggedInEzCom marks the user as logged out; commit writes synchronously before
        // the screen changes.
        editor.putString("loggedInEzCom", "0");
        editor.commit();

        //Signout from Firebase
        FirebaseAuth.getInstance().signOut();

        //Unsubscribe from the notification topics saved in shared preferences
        String memberNotificationTopics = sharedpreferences.getString("memberNotificationTopics", "");
        // A stored "news,blood" gives two topics. An empty string gives one empty entry, and
        // "a,,b" an empty middle entry; the isEmpty check skips both.
        String[] notificationTopics = memberNotificationTopics.split(",");

        for (String topic : notificationTopics) {
            if (!topic.isEmpty()) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
        }

        Intent logoutIntent = new Intent(this, SignInPage.class);
        startActivity(logoutIntent);
        finish();
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the cached profile. updateUserInfoDispaly calls length() on sName and sImagePath, so
     * these are expected to be non-null.
     */
    private void getUserInfo() {
        sName = preferenceManager.getMemberName();
        sMemberId = preferenceManager.getMemberId();
        sId = preferenceManager.getId();
        sPassword = preferenceManager.getPassword();
        sImagePath = preferenceManager.getMemberProPic();
        sEmail = preferenceManager.getMemberEmail();
        hasLifeMemberMenu = preferenceManager.getLifeMemberMenu();
    }

    @Override
    public void updateUserInfo(MemberDetail memberDetail) {
        sName = memberDetail.getName();
        sMemberId = memberDetail.getMemberId();
        sImagePath = memberDetail.getPicture();
        sEmail = memberDetail.getEmail();
        hasLifeMemberMenu = memberDetail.hasLifeMemberMenu();

        preferenceManager.setMemberName(sName);
        preferenceManager.setMemberProPic(sImagePath);
        preferenceManager.setMemberEmail(sEmail);
        preferenceManager.setLifeMemberMenu(hasLifeMemberMenu);

        updateUserInfoDispaly();
    }

    @Override
    public void onWrongPassword() {
        onUserLogout();
    }

    /**
     * A name of 30 or more characters becomes its first 30 plus "...", so a 35-character name
     * shows as 33 characters. A picture path shorter than 10 characters counts as no picture and
     * leaves proImage unchanged. When newsFragment is set, it is asked to reload its first item.
     */
    private void updateUserInfoDispaly() {
        if (sName.length() >= 30)
            sName = sName.substring(0, 30) + "...";

        tvName.setText(sName);

        tvEmail.setText(sEmail);

        if (sImagePath.length() >= 10) {
            utils.displayImage(proImage, sImagePath);
        }

        if (newsFragment != null) {
            newsFragment.reloadFirstItem();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        postAdapter.callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.SELECT_PICTURE_GALLERY && data != null && data.getData() != null) {
                Uri contentURI = data.getData();

                try {
                    // Any failure to resolve the picked URI to a path goes to
                    // newsFragment.onImagePathError instead of escaping.
                    String pickedImagePath = utils.getFilePath(this, contentURI);

                    newsFragment.filePath = pickedImagePath;
                    newsFragment.proceedWithFilePath();

                } catch (Exception e) {
                    newsFragment.onImagePathError();
                }

            } else if (requestCode == this.SELECT_PICTURE_CAMERA) {
                // With no output URI given, the camera app returns a small thumbnail Bitmap in the
                // "data" extra, which is handed to newsFragment.
                Bundle extras = data.getExtras();
                newsFragment.photo = (Bitmap) extras.get("data");
                newsFragment.proceedWithBitmap();
            }
        }

        // Checked apart from the block above; a cancelled PostAdapter pick only shows a toast.
        if (requestCode == PostAdapter.RC_SELECT_PICTURE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                postAdapter.cameraOk(data);
            } else {
                Toast.makeText(context, "Nothing chosen", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PostAdapter.RC_SELECT_PICTURE_GALLERY) {

            if (resultCode == Activity.RESULT_OK) {
                postAdapter.galleryOk(data);
            } else {
                Toast.makeText(context, "Nothing chosen", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The picked image comes back to onActivityResult under SELECT_PICTURE_GALLERY.
     */
    public void openGalleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Start the Intent
        startActivityForResult(galleryIntent, this.SELECT_PICTURE_GALLERY);
    }

    public void openCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, this.SELECT_PICTURE_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utils.REQUEST_CODE_EXTERNAL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (newsFragment != null) {
                        newsFragment.pickMedia();
                    }

                } else {
                    utils.showSnackBar(MainActivity.this, MainActivity.this, "Permission denied to read your External storage", enums.MessageType.Negative);
                }
                break;
            }

            case PostAdapter.RC_REQUEST_STORAGE: {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    postAdapter.proceedAfterPermission();
                } else {
                    Toast.makeText(context, "You need to accept permission", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent a = new Intent();
        a.setAction(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        startActivity(a);
    }

    /**
     * Keeps fragments in insertion order. FragmentStatePagerAdapter may destroy off-screen pages
     * and ask for them again through getItem, which returns the same stored instances.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at four to match the four addFragment calls, not read from mFragmentList, so
            // changing the page list means changing this too.
            return 4;
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Null titles leave the tab text to setupTabIcons.
            return null;
        }
    }

    /**
     * doInBackground does no work, so onPostExecute uses only the fields already set. It cuts the
     * name at 20 characters, blanks an "N/A" designation and shows that designation in tvEmail. It
     * loads the profile and group images when their URLs are longer than 40 characters.
     */
    private class GetUserInfoOnline extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (sName.length() >= 20)
                sName = sName.substring(0, 20) + "...";

            if (sDesignation.equals("N/A")) sDesignation = "";
            tvName.setText(sName);
            tvEmail.setText(sDesignation);
            imageLoader = ImageLoader.getInstance();

            if (sImagePath.length() > 40)
                imageLoader.displayImage(sImagePath, proImage, options);

            if (sGroupImagePath != null && sGroupImagePath.length() > 40) {
                imageLoader.loadImage(sGroupImagePath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }

    private class FeedbackAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... url) {
            HttpClient httpclient = new DefaultHttpClient();
            // The member id and password come from PreferenceManager at send time; they are posted
            // as a UTF-8 form together with the text under mFeedbackText.
            String requestUrl = feedbackUrl+preferenceManager.getMemberId();
            HttpPost httppost = new HttpPost(requestUrl);

            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("password", preferenceManager.getPassword()));
                params.add(new BasicNameValuePair("mFeedbackText", url[0]));
                httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                response = httpclient.execute(httppost);
                entity = response.getEntity();
                // Any protocol or IO failure leaves responseText null, which onPostExecute reports
                // as an error.
                responseText = EntityUtils.toString(entity).trim();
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
            // Reassigns feedbackUrl to its base value.
            feedbackUrl = PublicVariableLink.urlLinkRecharge+"memberFeedback.jsp?key=&memberId=";
            String status = "";
            JSONObject json;
            if (responseText != null) {
                try {
                    json = new JSONObject(responseText);
                    status = json.getString("ResponseCode").trim();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            // Only ResponseCode "1" counts as delivered. A null response or bad JSON leaves status
            // empty, and any other code is kept as is; all of these show the error toast.
            if (status.equals("1")) {
                Toast.makeText(context, "Feedback successfully delivered!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends sId and regId as query parameters in a POST with no body and ignores network failures.
     * Whatever the outcome, onPostExecute stores notId "1" in the shared preferences.
     */
    private class ShareToWebApp extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(PublicVariableLink.UrlLink + "getEmployeeRegister.php?eid=" + sId + "&regId=" + regId);

            try {
                response = httpclient.execute(httppost);
                entity = response.getEntity();
                responseText = EntityUtils.toString(entity).trim();
            } catch (ClientProtocolException e) {

            } catch (IOException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            sharedpreferences = getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("notId", "1");
            editor.commit();
        }
    }

}
