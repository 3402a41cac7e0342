/*
 * Binds a news feed into list rows and also acts as the view callback for the comment, reply, like
 * and delete presenters it creates. Each row is one of three kinds: a "create post" entry, a
 * member profile header, or a post with like, comment and share controls. Tapping the comment
 * controls opens a popup that loads comments page by page; tapping a comment opens a second popup
 * for its replies, and the like count in the comment popup opens a third popup for likers. Both
 * comment composers share one image pipeline: the image is picked, rotated, scaled,
 * JPEG-compressed and Base64-encoded into a single adapter field, which the send button attaches
 * to the outgoing comment. Shares go through the Facebook share dialog, and a background POST
 * records each share on the server.
 */
package com.belrania.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belrania.Utility.enums;
import com.belrania.Utility.utils;
import com.belrania.iebapp.MemberDetail;
import com.belrania.iebapp.MemberDetailActivity;
import com.belrania.iebapp.ShareResponse;
import com.belrania.iebapp.SingletonVolley;
import com.belrania.iebapp.model.Comment;
import com.belrania.iebapp.model.CommentReply;
import com.belrania.iebapp.model.Like;
import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.model.News;
import com.belrania.iebapp.presenter.ChildCommentPostPresenter;
import com.belrania.iebapp.presenter.ChildCommentPresenter;
import com.belrania.iebapp.presenter.CommentPostPresenter;
import com.belrania.iebapp.presenter.CommentPresenter;
import com.belrania.iebapp.presenter.LikePostPresenter;
import com.belrania.iebapp.presenter.LikePresenter;
import com.belrania.iebapp.presenter.ListPresenter;
import com.belrania.iebapp.presenter.PostBasePresenter;
import com.belrania.iebapp.presenter.PostDeletePresenter;
import com.belrania.iebapp.presenter.Presenter;
import com.belrania.iebapp.util.ImagePreviewer;
import com.belrania.iebapp.util.IntentKey;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.MainActivity;
import com.belrania.manager.R;
import com.belrania.model.NavDrawerObj;
import com.belrania.model.Preview;
import com.belrania.model.PublicVariableLink;
import com.belrania.model.RoundedImageView;
import com.belrania.post.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each presenter created in the constructor receives this adapter as its view. Results therefore
 * come back into the update and setTotalPage callbacks below, which fill whichever popup list is
 * currently open.
 */
public class PostAdapter extends ArrayAdapter<News> implements ListPresenter.View<Comment>, CommentPostPresenter.View, ChildCommentPresenter.ChildCommentListView<Comment>, ChildCommentPostPresenter.View, LikePresenter.LikeListView<Like>, LikePostPresenter.View, PostDeletePresenter.View {
    private static final String TAG = "PostAdapter";
    /**
     * ShareAsyncTask appends the URL-encoded member id to this URL and sends the password and post
     * id as form fields.
     */
    private static String CONTENT_REQUEST_URL = PublicVariableLink.urlLinkRecharge + "postContentShareAdd.jsp?key=&memberId=";
    private static String POST_OWNER_DATA_URL = PublicVariableLink.urlLinkRecharge + "getClientContactDetailsInfo.php?IdClient=";

    private static final String LOG_TAG = PostAdapter.class.getSimpleName();
    /**
     * YouTube thumbnail loaders keyed by the view they fill; ThumbnailListener adds an entry when
     * a thumbnail view finishes initialising.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;
    private final ThumbnailListener thumbnailListener;
    /**
     * Same list instance that was handed to super, so getItem(position) reads from it and changes
     * to it appear after notifyDataSetChanged.
     */
    private final List<News> posts;
    //Facebook session stuff
    public CallbackManager callbackManager;
    /**
     * Single dialog reused for photo shares: the picture-post share button registers its callback
     * on it, and the Picasso target shows it.
     */
    ShareDialog shareDialog;

    private Activity context;

    /**
     * Set once from the concrete activity type; the constructor casts context to MainActivity or
     * MemberDetailActivity only when the matching flag or enum value says so.
     */
    private boolean runningNewsList;
    private boolean runningMemberNewsList;
    private PopupWindow popWindow;

    //for comment section
    private CommentPresenter commentPresenter;
    private LinearLayout llRetryLoading;
    private ListView commentListView;
    LinearLayout llEmptyCommentListView;
    CommentAdapter commentAdapter;
    /**
     * Page numbers hold the next page to request, not the page on screen: each request sends the
     * current value and then increments it. A response that arrives while the counter is 2 is
     * therefore the first page.
     */
    private int commentPageNo = 1;
    private int childCommentPageNo = 1;
    private int likePageNo = 1;
    /**
     * Totals start at 1 so that page 1 can be requested before the server has reported any count;
     * setTotalPage later raises them.
     */
    private int totalCommentPageNo = 1;
    private int totalChildCommentPageNo = 1;
    private int totalLikePageNo = 1;
    /**
     * Only used in a member-detail list, where it decides whether position 1 shows the create-post
     * row.
     */
    private boolean hasItemForPost;
    /**
     * Decides which composer preview receives a picked image: true for the comment popup, false
     * for the reply popup.
     */
    private boolean isParentComment;
    private ImageLoader imageLoader;
    /**
     * Raised just before a new comment is sent, so that the next list refresh scrolls to the
     * bottom once and then clears the flag.
     */
    private boolean commentEntered = false;
    private boolean childCommentEntered = false;
    private boolean isSendBtnInTextMode = false;
    private boolean isSendBtnInTextModeChildReply = false;

    RelativeLayout loadItemsLayout_listView;

    /**
     * Backing list of commentAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the same instance.
     */
    List<Comment> parentCommentList;
    List<Comment> childCommentList;
    CommentAdapter childCommentAdapter;
    private ListView childCommentListView;
    CommentPostPresenter commentPostPresenter;
    private ChildCommentPresenter childCommentPresenter;

    private View containerView;

    ProgressBar uploadProgress;
    TextView uploadText;
    AlertDialog pickImageDialog;
    HttpResponse response;
    HttpEntity entity;
    String responseText;
    /**
     * Request codes passed to requestPermissions and startActivityForResult by the image picker; a
     * result that carries one of these codes belongs to this picker.
     */
    public static final int RC_REQUEST_STORAGE = 6895;
    public static final int RC_SELECT_PICTURE_GALLERY = 6896;
    public static final int RC_SELECT_PICTURE_CAMERA = 6897;
    public Bitmap photo;
    public String videoLink;
    public String filePath = "";
    /**
     * Base64 JPEG of the picked image, shared by the comment and reply composers. An empty string
     * means no attachment, and each thumbnail-close method resets it.
     */
    public String encodedImage = "";
    private View inflatedView;
    private TextView tvParentCmntPhotoPath;
    private ImageView ivParentCmntImgThumbnail;
    private ImageView btnParentCmntThumbnailClose;
    LinearLayout llCommentPreview;

    private CommentReply lastCommentReply;
    private CommentReply lastChildCommentReply;
    /**
     * Post and comment last used for a comment or reply load; updateView and
     * updateViewChildCommentPost reload from these after a send finishes.
     */
    private String lastPostContentId;
    private String lastPostCommentId;
    private LinearLayout childllRetryLoading;
    private TextView tvChildCmntPhotoPath;
    private ImageView ivChildCmntImgThumbnail;
    private ImageView btnChildCmntThumbnailClose;
    LinearLayout llChildCommentPreview;
    private View childInflatedView;
    private PopupWindow childPopWindow;

    ProgressBar loadMoreCommentProgressBar;
    ProgressBar childloadMoreCommentProgressBar;
    List<Like> likeList;
    LikeAdapter likeAdapter;
    LikePresenter likePresenter;
    private LinearLayout likeRetryLoading;
    LinearLayout llEmptyLikeListView;
    private PopupWindow likeListPopWindow;

    // Chching all possible options
    DisplayImageOptions options;
    private LikePostPresenter likePostPresenter;
    private PostDeletePresenter postDeletePresenter;
    /**
     * Tells updateView which host list to refresh after a post is deleted.
     */
    private ParentActivity parentActivity;
    PreferenceManager preferenceManager;
    PostOwnerClickTask currentClickTask = null;

    /**
     * Presenters are created first because each takes this adapter as its view. The Facebook SDK
     * is initialised before the CallbackManager and ShareDialog are built, and the adapter
     * registers itself on MainActivity when that is its host.
     */
    public PostAdapter(Activity context, ArrayList<News> posts, View containerView, boolean hasItemForPost, ParentActivity parentActivity) {
        super(context, 0, posts);
        postDeletePresenter = new PostDeletePresenter(this, context);
        this.parentActivity = parentActivity;

        likePostPresenter = new LikePostPresenter(this, context);
        // The instanceof checks decide the row layout scheme in getItemViewType and guard every
        // later cast of context.
        this.runningNewsList = context instanceof MainActivity;
        this.runningMemberNewsList = context instanceof MemberDetailActivity;
        if (runningNewsList) {
            ((MainActivity) context).postAdapter = this;
        }
        this.hasItemForPost = hasItemForPost;
        this.isParentComment = false;
        this.imageLoader = ImageLoader.getInstance();
        this.context = context;
        parentCommentList = new ArrayList<>();
        childCommentList = new ArrayList<>();
        commentPresenter = new CommentPresenter(this, context);
        childCommentPresenter = new ChildCommentPresenter(this, context);
        commentPostPresenter = new CommentPostPresenter(this, context);
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        this.thumbnailListener = new ThumbnailListener();
        this.thumbnailViewToLoaderMap = new HashMap<>();
        this.posts = posts;
        context.getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
        this.containerView = containerView;
        // Universal Image Loader options for avatars: cached in memory and on disk, and
        // resetViewBeforeLoading clears a recycled ImageView so a previous row's picture does not
        // linger while the new one loads.
        options = new DisplayImageOptions.Builder()
                .delayBeforeLoading(0)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Like-list callback. A null list means the request failed, so retry is shown only when
     * nothing has loaded yet. An empty list means there are no more likes, and the empty view
     * appears only if the list is still empty. Otherwise the page goes to the top of the list.
     * Each branch then hides the loading layout.
     */
    @Override
    public void updateLikeListView(ArrayList<Like> objects) {
        if (objects == null) {
            // Error in loading
            //loading failed, show retry options
            if (likeList.isEmpty()) {
                likeRetryLoading.setVisibility(View.VISIBLE);
            }
        } else if (objects.size() == 0) {
            // Zero size
            likeRetryLoading.setVisibility(View.GONE);
            //have no more likes
            if (likeList.isEmpty()) {
                llEmptyLikeListView.setVisibility(View.VISIBLE);
            } else {
                llEmptyLikeListView.setVisibility(View.GONE);
            }
        } else {
            likeRetryLoading.setVisibility(View.GONE);
            // New pages are inserted at index 0, ahead of the entries already shown.
            likeList.addAll(0, objects);
            likeAdapter.notifyDataSetChanged();
        }
        loadItemsLayout_listView.setVisibility(View.GONE);


    }

    /**
     * Reply-list callback with the same null/empty/data handling as the comment list. An empty
     * page resets both reply counters to 1, so the next request starts from page 1 again.
     */
    @Override
    public void updateChildCommentListView(ArrayList<com.belrania.iebapp.model.Comment> objects) {
        Log.d("UIIU", (objects == null ? "null" : objects.size()) + "");
        if (objects == null) {
            //loading failed, show retry options
            if (childCommentList.isEmpty()) {
                childllRetryLoading.setVisibility(View.VISIBLE);
            }
        } else {
            childllRetryLoading.setVisibility(View.GONE);
            if (objects.size() == 0) {
                childCommentPageNo = 1;
                totalChildCommentPageNo = 1;
                //have no more Comment
                childCommentList.isEmpty();
            } else {

                // The counter already moved past page 1 when it was requested, so a value of 2
                // marks the first page and stale replies are dropped before it is added.
                if (childCommentPageNo == 2) {
                    childCommentList.clear();
                }

                childCommentList.addAll(0, objects);
                childCommentAdapter.notifyDataSetChanged();
                // After the user sends a reply, the list jumps once to its last row so the new
                // reply is visible.
                if (this.childCommentEntered) {
                    childCommentListView.setSelection(childCommentAdapter.getCount() - 1);
                    this.childCommentEntered = false;
                }
            }
        }
        childloadMoreCommentProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setChildCommentListViewTotalPage(int totalPageNo) {
    }

    /**
     * Comment-list callback. Example: opening the popup requests page 1 and raises commentPageNo
     * to 2, so the response replaces the list; "more comments" then requests page 2 with the
     * counter moving to 3, and that page is inserted above the rows already shown. An empty page
     * resets both counters to 1 and shows the empty view only if no comment is loaded.
     */
    @Override
    public void updateListView(ArrayList<com.belrania.iebapp.model.Comment> objects) {
        Log.d("UIIIU-123", objects + " - " + (objects == null ? 0 : objects.size()) + " - " + commentPageNo);
        if (objects == null) {
            //loading failed, show retry options
            if (parentCommentList.isEmpty()) {
                llRetryLoading.setVisibility(View.VISIBLE);
            }
        } else {
            llRetryLoading.setVisibility(View.GONE);
            if (objects.size() == 0) {
                commentPageNo = 1;
                totalCommentPageNo = 1;
                //have no more Comment
                if (parentCommentList.isEmpty()) { //Comment list is empty
                    llEmptyCommentListView.setVisibility(View.VISIBLE);
                } else {
                    llEmptyCommentListView.setVisibility(View.GONE);
                }
            } else {

                llEmptyCommentListView.setVisibility(View.GONE);

                // Replacing, rather than prepending, the first page keeps a reload after posting
                // from duplicating comments that were already shown.
                if (commentPageNo == 2) {
                    parentCommentList.clear();//Remove all preposted comments
                    parentCommentList.addAll(objects);
                } else {
                    parentCommentList.addAll(0, objects);
                }
                commentAdapter.notifyDataSetChanged();
                if (this.commentEntered) {
                    commentListView.setSelection(commentAdapter.getCount() - 1);
                    this.commentEntered = false;
                }
            }
        }
        loadMoreCommentProgressBar.setVisibility(View.GONE);

    }

    /**
     * A single callback serves all three list presenters; the enum value selects which total is
     * updated, and any other presenter leaves all totals unchanged.
     */
    @Override
    public void setTotalPage(int totalPage, Presenter presenter) {
        Log.d("UIIIU-123", totalPage + " - " + presenter.getPresenterName());
        switch (presenter) {
            case COMMENT_PRESENTER:
                this.totalCommentPageNo = totalPage;
                break;
            case CHILD_COMMENT_PRESENTER:
                this.totalChildCommentPageNo = totalPage;
                break;
            case LIKE_PRESENTER:
                this.totalLikePageNo = totalPage;
                break;
        }
    }

    /**
     * Matches the three values 0, 1 and 2 that getItemViewType returns, so the ListView keeps a
     * separate recycle pool for each layout.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * In a member-detail list, position 0 is the profile header (2), position 1 is the create-post
     * row (0) only when hasItemForPost is set, and every other position is a post (1). In any
     * other host, position 0 is always the create-post row and the rest are posts.
     */
    @Override
    public int getItemViewType(int position) {
        if (runningMemberNewsList) {
            if (position == 0) {
                return 2;
            } else if (position == 1 && hasItemForPost) {
                return 0;
            } else {
                return 1;
            }
        } else {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Inflates only when no recycled view is given. Because views are recycled within a type,
     * every visibility, text and listener set in one branch must also be reset in its other
     * branch, or a reused row would keep the previous post's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listItemView;
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            if (convertView == null) {
                listItemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_post_first_item, parent, false);
            } else {
                listItemView = convertView;
            }
            // The user's avatar path is read from shared preferences on every bind, so a changed
            // picture shows the next time the row is drawn.
            SharedPreferences sharedPreferences = context.getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
            String imageUrl = sharedPreferences.getString("userImagePath", "");

            ImageView proPic = listItemView.findViewById(R.id.pro_pic);
            CardView createPostLayout = listItemView.findViewById(R.id.layout);
            if (imageUrl.length() > 0) {
                imageLoader.displayImage(imageUrl, proPic, options);
            }
            // Opening the create-post form only works when the host is MainActivity; in any other
            // host the click does nothing.
            createPostLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (runningNewsList) {
                        ((MainActivity) context).newsFragment.showCreatePostLayout();

                    }
                }
            });
        } else if (viewType == 2) {
            if (convertView == null) {
                listItemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_member_detail, parent, false);
            } else {
                listItemView = convertView;
            }
            // The member-detail activity fills the profile header itself from the row view it is
            // given.
            if (runningMemberNewsList)
                ((MemberDetailActivity) context).setupShortProfileView(listItemView);
        } else {


            final News currentObject = getItem(position);
            if (convertView == null) {
                listItemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.list_item_post, parent, false);
            } else {
                listItemView = convertView;
            }

            LinearLayout llCommentContainer = listItemView.findViewById(R.id.llCommentContainer);


            //-----------------For Like Post-----------------------------//
            final ImageView ivLike = listItemView.findViewById(R.id.ivLike);
            final TextView tvLike = listItemView.findViewById(R.id.tvLike);
            String totalLikeCount = currentObject.getTotalLikeCount();
            Integer.parseInt(totalLikeCount);
            final TextView tvTotalLikeInPost = listItemView.findViewById(R.id.tvTotalLikeInPost);
            tvTotalLikeInPost.setText(totalLikeCount);
            // The server marks a liked post with "1"; any other value is drawn as not liked.
            if (currentObject.getContentLiked().equals("1")) {
                ivLike.setImageResource(R.drawable.ic_thumb_up_blue_24dp);
                tvLike.setTextColor(context.getResources().getColor(R.color.facebook_blue));
            } else {
                ivLike.setImageResource(R.drawable.ic_thumb_up_grey_48dp);
                tvLike.setTextColor(context.getResources().getColor(R.color.grey));
            }
            LinearLayout llLike = listItemView.findViewById(R.id.llLike);
            // The like is toggled locally right after the request is sent, without waiting for a
            // reply. Example: a liked post showing "5" turns grey and shows "4", and the News
            // object is updated too, so a rebind keeps the new state.
            llLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likePostPresenter.postObject(currentObject.getContentId());
                    if (currentObject.getContentLiked().equals("1")) {
                        ivLike.setImageResource(R.drawable.ic_thumb_up_grey_48dp);
                        tvLike.setTextColor(context.getResources().getColor(R.color.grey));
                        // Total Like Now
                        currentObject.setContentLiked("0");
                        String totalLikeCount = String.valueOf(Integer.parseInt(currentObject.getTotalLikeCount()) - 1);
                        currentObject.setTotalLikeCount(totalLikeCount);
                        tvTotalLikeInPost.setText(totalLikeCount);
                    } else {
                        ivLike.setImageResource(R.drawable.ic_thumb_up_blue_24dp);
                        tvLike.setTextColor(context.getResources().getColor(R.color.facebook_blue));
                        currentObject.setContentLiked("1");
                        // Total Like Now
                        String totalLikeCount = String.valueOf(Integer.parseInt(currentObject.getTotalLikeCount()) + 1);
                        currentObject.setTotalLikeCount(totalLikeCount);
                        tvTotalLikeInPost.setText(totalLikeCount);
                    }
                }
            });

            //--------------------For Single Comment------------------------//
            RelativeLayout rlSingleComment = listItemView.findViewById(R.id.rlSingleComment);
            // Only the first comment of the post is previewed under it; when the post has no
            // comments the block is hidden.
            ArrayList<Comment> currentComments = (ArrayList<Comment>) currentObject.getCommentList();
            if (currentComments.size() > 0) {
                rlSingleComment.setVisibility(View.VISIBLE);
                TextView tvCommenterName = listItemView.findViewById(R.id.tvCommenterName);
                TextView tvCommentDesc = listItemView.findViewById(R.id.tvCommentDesc);
                ImageView rivCommenterImage1 = listItemView.findViewById(R.id.rivCommenterImage1);
                Comment comment = currentComments.get(0);
                tvCommenterName.setText(comment.getCommmenterName());
                tvCommentDesc.setText(comment.getCommmentDesc());
                if (!TextUtils.isEmpty(comment.getCommmenterPictureLink())) {
                    Picasso.with(context).load(comment.getCommmenterPictureLink()).into(rivCommenterImage1);
                } else {
                    // Cancelling the pending Picasso load on a recycled row keeps an earlier
                    // post's avatar from arriving later into this row.
                    Picasso.with(context).cancelRequest(rivCommenterImage1);
                    rivCommenterImage1.setImageDrawable(null);
                }

            } else {
                rlSingleComment.setVisibility(View.GONE);
            }


            // The message field does not accept typing here; tapping it, the comment container or
            // the Comment button opens the full comment popup for this post.
            EditText etWriteMessage = listItemView.findViewById(R.id.etWriteMessage);
            etWriteMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowPopup(v, currentObject);
                }
            });

            llCommentContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowPopup(v, currentObject);
                }
            });
            final ReadMoreTextView post_desc = listItemView.findViewById(R.id.post_desc);
            final Preview preview = listItemView.findViewById(R.id.preview);
            final TextView tvShareCount = listItemView.findViewById(R.id.tv_share_count);
            final TextView tvCommentCountInPost = listItemView.findViewById(R.id.tvCommentCountInPost);
            final ImageButton optionbtn = listItemView.findViewById(R.id.contentOptions);

            RoundedImageView rivCommenterImage = listItemView.findViewById(R.id.rivCommenterImage);

            // Rebuilt on each bind; the same field is read again at the end of this branch for the
            // composer avatar.
            preferenceManager = new PreferenceManager(context);


            // The options button appears on the user's own posts, or on any post when the stored
            // delete permission is set.
            if (utils.checkOwnPost(context, currentObject.getContentOwnerId()) || preferenceManager.getPostDeletePermission()) {
                optionbtn.setVisibility(View.VISIBLE);
                optionbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPostOptions(currentObject.getContentId());
                    }
                });

            } else {
                optionbtn.setVisibility(View.GONE);
            }


            try {
                tvShareCount.setText(currentObject.getContentPostShare() + " Shares");
            } catch (NullPointerException np) {
            }
            tvCommentCountInPost.setText(currentObject.getTotalCommentCount() + " comments");
            // The share progress bar is looked up in the container view, not in the row, so one
            // indicator serves every row.
            final ProgressBar shareProgressBar = containerView.findViewById(R.id.share_pbar);
            final WebView webView = listItemView.findViewById(R.id.webview);
            final ImageView post_pic = listItemView.findViewById(R.id.post_pic);
            final CardView cardViewPreview = listItemView.findViewById(R.id.cardViewPreview);

            final LinearLayout llShare = listItemView.findViewById(R.id.llShare);
            LinearLayout llComment = listItemView.findViewById(R.id.llComment);
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowPopup(v, currentObject);
                }
            });

            final TextView tvShare = listItemView.findViewById(R.id.tvShare);


            // Content type decides the media area: "VI" shows an embedded video in the WebView,
            // "PC" a picture, and "TX" a link preview. Each branch hides the other two views
            // because rows are recycled.
            if (currentObject.getContentType().equals("VI")) {
                webView.setVisibility(View.VISIBLE);
                preview.setVisibility(View.GONE); //For text content
                post_pic.setVisibility(View.GONE);
                String data = "";
                webView.setWebChromeClient(new WebChromeClient() {


                });
                // JavaScript is enabled for the embedded players; the Facebook variant also
                // defines its own resize script.
                webView.getSettings().setJavaScriptEnabled(true);
                String linkLocal = currentObject.getContentVideoLinkOpt();
                // The video id is taken as the text between the first and second '='. Example: a
                // link ending in "watch?v=abc123" gives "abc123". When the link has no '=', the
                // exception is caught and the id stays empty.
                if (linkLocal.contains("youtube")) {

                    String videoId = "";
                    try {
                        videoId = linkLocal.split("=")[1];
                    } catch (ArrayIndexOutOfBoundsException aioobe) {
                        Log.d("IOI", linkLocal);
                    }
                    data = "<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + TextUtils.htmlEncode(videoId) + "\" frameborder=\"0\" allowfullscreen></iframe>";
                } else if (linkLocal.contains("facebook")) {
                    // For Facebook links the whole original link is URL-encoded into the plugin's
                    // href parameter.
                    data = "<html> " +
                            "<head> " +
                            "<script type=\"text/javascript\"> " +
                            "function resizeIframe(obj){ " +
                            "obj.style.height = 0; " +
                            "obj.style.height = obj.contentWindow.document.body.scrollHeight + 'px'} " +
                            "</script> " +
                            "</head> " +
                            "<body> " +
                            "<iframe width=\"100%\" height=\"100%\" src=\"https://www.facebook.com/plugins/video.php?href=" +
                            Uri.encode(linkLocal) +
                            "\"  style=\"border:none\" allowfullscreen></iframe>" +
                            "</body>" +
                            "</html>";
                }
                // A null base URL loads the HTML as given. If the link matches neither host, data
                // is still "" and an empty page is loaded.
                webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

                // A post already shared by this user gets a button that only shows a dismissible
                // indefinite snackbar.
                if (currentObject.isSharedByClient()) {
                    tvShare.setText("Shared");
                    llShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Snackbar snackbar = Snackbar
                                    .make(containerView, "Already shared by you!!", Snackbar.LENGTH_INDEFINITE);

                            snackbar.setAction("DISMISS", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });
                            snackbar.show();
                        }
                    });
                } else {

                    tvShare.setText("Share");
                    llShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post is marked shared first, so the notifyDataSetChanged below
                            // rebinds the row with the "Shared" label and the snackbar handler.
                            currentObject.setSharedByClient(true);
                            shareProgressBar.setVisibility(View.VISIBLE);
                            Log.d("U-DEBUG", "VIDEO " + currentObject.getContentPostLink());
                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setQuote(currentObject.getContentTitle() + "\n" + currentObject.getContentDesc())
                                    .setContentUrl(Uri.parse(currentObject.getContentPostLink()))
                                    .build();
                            // The link share shows the title and description as the quote, and
                            // ShareAsyncTask records the share on the server at the same time.
                            ShareDialog.show(context, content);
                            new ShareAsyncTask().execute(currentObject.getContentId());
                            notifyDataSetChanged();
                            shareProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            } else if (currentObject.getContentType().equals("PC")) {
                webView.setVisibility(View.GONE);
                post_pic.setVisibility(View.VISIBLE);
                preview.setVisibility(View.GONE); //For text content
                // Tapping the picture opens a full preview of the same URL.
                Picasso.with(context).load(currentObject.getContentPictureLinkOpt()).into(post_pic);
                post_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewer.showImagePreview(context, currentObject.getContentPictureLinkOpt());
                    }
                });

                if (currentObject.isSharedByClient()) {
                    tvShare.setText("Shared");
                    llShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Snackbar snackbar = Snackbar
                                    .make(containerView, "Already shared by you!!", Snackbar.LENGTH_INDEFINITE);

                            snackbar.setAction("DISMISS", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });
                            snackbar.show();
                        }
                    });
                } else {

                    tvShare.setText("Share");
                    llShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Label, share count request and photo load all start at once. The
                            // photo dialog itself appears only when Picasso delivers the bitmap to
                            // target.
                            tvShare.setText("Shared");

                            // Registers the toast callbacks on the shared dialog. With the
                            // Facebook SDK, these callbacks fire only when the dialog's activity
                            // result is passed to callbackManager.
                            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    Toast.makeText(context, "Share successfull", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel() {
                                    Toast.makeText(context, "Share canceled", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(FacebookException e) {
                                    Toast.makeText(context, "Shared Error!!", Toast.LENGTH_SHORT).show();
                                }
                            });

                            //Asynchronous http call to set contentShared count.
                            new ShareAsyncTask().execute(currentObject.getContentId());
                            Log.d("EUEU:POST", currentObject.getContentPictureLinkOpt());
                            // The picture is fetched again as a bitmap because a photo share needs
                            // the image itself, not its URL.
                            Picasso.with(context).load(currentObject.getContentPictureLinkOpt()).into(target);
                            //Snackbar message
                            llShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Snackbar snackbar = Snackbar.make(containerView, "Already shared by you!!", Snackbar.LENGTH_INDEFINITE);

                                    snackbar.setAction("DISMISS", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            snackbar.dismiss();
                                        }
                                    });
                                    snackbar.show();

                                }
                            });


                        }
                    });
                }
            } else if (currentObject.getContentType().equals("TX")) {

                // Text posts show a link preview only when a post link exists, and it is hidden
                // otherwise.
                webView.setVisibility(View.GONE);
                post_pic.setVisibility(View.GONE);
                if (currentObject.getContentPostLink() != null && currentObject.getContentPostLink().length() > 0) {
                    preview.setData(currentObject.getContentPostLink());
                    preview.setListener(new Preview.PreviewListener() {
                        @Override
                        public void onDataReady(Preview preview) {


                        }
                    });
                    preview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the preview opens the link with ACTION_VIEW, so whichever
                            // app handles the URL shows it.
                            Intent viewIntent =
                                    new Intent("android.intent.action.VIEW",
                                            Uri.parse(currentObject.getContentPostLink()));
                            context.startActivity(viewIntent);
                        }
                    });
                    preview.setVisibility(View.VISIBLE);

                } else {
                    preview.setVisibility(View.GONE);
                }

                String shareText = currentObject.getContentTitle() + "\n" + currentObject.getContentDesc();
                if (currentObject.isSharedByClient()) {
                    tvShare.setText("Shared");
                    llShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final Snackbar snackbar = Snackbar
                                    .make(containerView, "Already shared by you!!", Snackbar.LENGTH_INDEFINITE);

                            snackbar.setAction("DISMISS", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackbar.dismiss();
                                }
                            });
                            snackbar.show();
                        }
                    });
                } else {
                    // With no post link, a fixed site link is shared instead, because a link share
                    // needs a URL.
                    String sLinkForShare = TextUtils.isEmpty(currentObject.getContentPostLink()) ? "https://www.organization.example" : currentObject.getContentPostLink();
                    tvShare.setText("Share");
                    final String finalSLinkForShare = sLinkForShare;
                    llShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            tvShare.setText("Shared");


                            ShareLinkContent content = new ShareLinkContent.Builder()
                                    .setContentUrl(Uri.parse(finalSLinkForShare))
                                    .setQuote(shareText)
                                    .build();
                            ShareDialog.show(context, content);
                            //Asynchronous http call to set contentShared count.
                            new ShareAsyncTask().execute(currentObject.getContentId());
                        }
                    });
                }
            }

            final TextView post_title = listItemView.findViewById(R.id.post_title);


            //#### ONLY TITLE AND DESCRIPTION ##
            String titleForListItem = currentObject.getContentTitle();
            // Stored titles and descriptions go through utils.decodeUnicode before display; an
            // empty title hides its view.
            if (TextUtils.isEmpty(titleForListItem)) {
                post_title.setVisibility(View.GONE);
            } else {
                post_title.setVisibility(View.VISIBLE);
                titleForListItem = utils.decodeUnicode(titleForListItem);
                post_title.setText(titleForListItem);
            }

            String descForListItem = currentObject.getContentDesc();
            // The description is checked after trim, so one made only of whitespace is hidden too.
            if (TextUtils.isEmpty(descForListItem.trim())) {
                post_desc.setVisibility(View.GONE);
            } else {
                post_desc.setVisibility(View.VISIBLE);
                descForListItem = utils.decodeUnicode(descForListItem);
                post_desc.setText(descForListItem);
            }

            TextView tvContentCreator = listItemView.findViewById(R.id.contentCreator);
            TextView tvContentCreatorType = listItemView.findViewById(R.id.contentCreatorType);
            TextView tvContentDate = listItemView.findViewById(R.id.contentDate);
            ImageView contentCreatorImg = listItemView.findViewById(R.id.contentCreatorImg);
            tvContentCreatorType.setText(currentObject.getContentOwnerType());
            // The server date is reformatted for display by getFormattedDate; see there for the
            // expected input shape.
            String currentObjectDate = currentObject.getContentDateTime();
            currentObjectDate = getFormattedDate(currentObjectDate);
            tvContentDate.setText(currentObjectDate);

            imageLoader.displayImage(currentObject.getContentOwnerPic(), contentCreatorImg, options);
            // A non-empty owner picture is taken to mean a member post. Its name opens
            // MemberDetailActivity, and the owner id must parse as an integer for that.
            if (!TextUtils.isEmpty(currentObject.getContentOwnerPic())) {
                tvContentCreator.setText(currentObject.getContentOwnerName());
                tvContentCreator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contentOwnerId = currentObject.getContentOwnerId();

                        Intent mdIntent = new Intent(context, MemberDetailActivity.class);
                        mdIntent.putExtra(IntentKey.MEMBER_ID.getKey(), Integer.parseInt(contentOwnerId));
                        context.startActivity(mdIntent);

                    }
                });
            } else { //ADMIN POST
                tvContentCreator.setText("ADMIN");
                // Clearing the listener matters on recycled rows, where a member post's click
                // handler would otherwise stay on an admin post.
                tvContentCreator.setOnClickListener(null);
            }
            // Loads the signed-in member's picture into the row's comment avatar.
            Picasso.with(context).load(preferenceManager.getMemberProPic()).into(rivCommenterImage);
        }
        return listItemView;
    }

    // Deleting a post
    private void showPostOptions(String postId) {
        // A full-screen light theme is used for the options dialog, which is then pinned to the
        // bottom edge at full width with wrapped height and a half-strength dim behind it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_options_list, null);
        builder.setView(dialog);
        builder.setCancelable(true);
        ListView list_options = (ListView) dialog.findViewById(R.id.list_options);
        ArrayList<NavDrawerObj> drawerItemList = new ArrayList<>();
        // Only one option is listed, so position 0 in optionClickAction is the delete entry.
        drawerItemList.add(new NavDrawerObj("Delete Post", R.drawable.ic_delete_grey_24dp));

        NavDrawerListAdapter adapter = new NavDrawerListAdapter(context, drawerItemList, true);
        final AlertDialog optionsDialog = builder.create();
        list_options.setAdapter(adapter);
        // The listener dismisses this dialog and passes the tapped position and post id to
        // optionClickAction.
        list_options.setOnItemClickListener(new OptionsMenuClickListener(postId, optionsDialog));
        optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
        optionsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        optionsDialog.getWindow().setDimAmount(0.5f);
        optionsDialog.show();
    }

    /**
     * Can only be closed by its buttons. "Yes" sends the delete through postDeletePresenter, and
     * the outcome comes back in updateView under DELETE_POST.
     */
    private void confirmDeleteDialog(final String postId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Post");
        builder.setMessage("Are you sure to delete this post ?");
        builder.setPositiveButton("Yes, Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                postDeletePresenter.postObject(postId);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Maps the tapped option position to an action; only position 0, delete, does anything, and it
     * asks for confirmation first.
     */
    private void optionClickAction(int which, String postId) {
        Log.d("UIU-5689", which + " - " + postId);
        switch (which) {
            case 0:
                confirmDeleteDialog(postId);
                break;
        }
    }

    private void deleteOwnPost(final String postId) {

        PreferenceManager preferenceManager = new PreferenceManager(context);

        String urlSuffix = "postContentRequest.jsp";
        String URLLINK = PublicVariableLink.urlLinkRecharge + urlSuffix;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLLINK,
                new Response.Listener<String>() {


                    @Override
                    public void onResponse(String response) {
                        Log.e("ResponseFinal=", response);
                        if (response != null) {
                            //We have got the response
                            jsonResponse = response;
                            processResponse();
                        } else {
                            utils.showSnackBar(context, context, "Unknown Error", enums.MessageType.Negative);
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                },
                new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utils.showSnackBar(context, context, "Server Error, Please try again later", enums.MessageType.Negative);
                        Log.e("ResponseError=", error + "");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", PublicVariableLink.privateKey);
                params.put("memberId", preferenceManager.getMemberId());
                params.put("password", preferenceManager.getPassword());
                params.put("ID", postId);
                return params;
            }
        };

        SingletonVolley.getInstance(context).addToRequestQueue(stringRequest);
    }

    private void processResponse() {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String responseCode = jsonObject.getString("ResponseCode").trim();
            String responseText = jsonObject.getString("ResponseText").trim();
            jsonObject.getString("ResponseData").trim();
            if (responseCode.equals("1")) {
                onPostDeleted();
                utils.showSnackBar(context, context, "Your Post has been deleted successfully", enums.MessageType.Positive);
            } else {
                utils.showSnackBar(context, context, responseText, enums.MessageType.Negative);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            utils.showSnackBar(context, context, "Unknown Error", enums.MessageType.Negative);
            return;
        }
    }

    private void onPostDeleted() {


    }


    /**
     * Expects "yyyy-MM-dd HH:mm..." with a space between date and time, and reads hour and minute
     * from the time part. Output puts the time first, then day-Mon-year. Any input without those
     * separators throws an index or number exception.
     */
    private String getFormattedDate(String currentObjectDate) {

        String[] dateTimeArr = currentObjectDate.split(" ");
        String rawDate = dateTimeArr[0];
        String rawTime = dateTimeArr[1];

        String timeArr[] = rawTime.split(":");
        String hourPart = timeArr[0];
        String minPart = timeArr[1];

        int hoursIn24H = Integer.parseInt(hourPart);

        String dateArr[] = rawDate.split("-");
        String yearPart = dateArr[0];
        String monthPart = dateArr[1];
        String dayPart = dateArr[2];
        String timeText = "";
        String dateText = "";

        String appendMe = "AM";
        String hourInTwelveFormat = hourPart;
        // Morning hours keep their original text, so "09" stays "09" and only hour 0 turns into
        // "12".
        if (hoursIn24H >= 0 && hoursIn24H <= 11) {
            //AM
            hourInTwelveFormat = hoursIn24H == 0 ? "12" : hourPart;

        } else {
            //PM
            appendMe = "PM";
            // Example: hour 15 gives 15 % 12 = 3, shown as "3" with PM; hour 12 gives 0.
            int hourIn12H = Integer.parseInt(hourPart) % 12;
            // noon hour is shown as 12
            hourInTwelveFormat = Integer.toString(hourIn12H == 0 ? 12 : hourIn12H);
        }
        // Example: hour "09", minutes "07" and month "03" give "09.07 AM" followed by the day,
        // "Mar" and the year.
        dateText = dayPart + "-" + getMonthNameFromNumeic(monthPart) + "-" + yearPart;
        timeText = hourInTwelveFormat + "." + minPart + " " + appendMe;
        return timeText + " " + dateText;
    }

    /**
     * Only two-digit, zero-padded months match; "3" or "13" fall through and return an empty name.
     */
    private String getMonthNameFromNumeic(String monthPart) {
        switch (monthPart) {
            case "01":
                return "Jan";
            case "02":
                return "Feb";
            case "03":
                return "Mar";
            case "04":
                return "Apr";
            case "05":
                return "May";
            case "06":
                return "Jun";
            case "07":
                return "Jul";
            case "08":
                return "Aug";
            case "09":
                return "Sep";
            case "10":
                return "Oct";
            case "11":
                return "Nov";
            case "12":
                return "Dec";
        }
        return "";
    }

    /**
     * Each call builds a fresh popup, list and presenter, then requests the first page. likePageNo
     * is reset to 1 here, while totalLikePageNo keeps whatever setTotalPage last stored.
     */
    public void onShowPopupForLikerList(View v, String contentId) {
        this.likePageNo = 1;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View likesListInflatedView = layoutInflater.inflate(R.layout.popup_layout_likes, null, false);

        LinearLayout retryLoadingLayout = likesListInflatedView.findViewById(R.id.llRetryLoading);
        llEmptyLikeListView = likesListInflatedView.findViewById(R.id.llEmpty);
        loadItemsLayout_listView = likesListInflatedView.findViewById(R.id.loadItemsLayout_listView);
        likeRetryLoading = likesListInflatedView.findViewById(R.id.llRetryLoading);
        this.likePresenter = new LikePresenter(this, this.context);

        // A new backing list per popup, so likers from a previously viewed post never mix into
        // this one.
        likeList = new ArrayList<>();
        likeAdapter = new LikeAdapter(context, R.layout.like_item, likeList);
        ListView likeListView = (ListView) likesListInflatedView.findViewById(R.id.list);
        likeListView.setAdapter(likeAdapter);

        ImageView backPress = likesListInflatedView.findViewById(R.id.ivBackPress);
        backPress.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likePageNo = 1;
                        likeListPopWindow.dismiss();
                    }
                }
        );
        updateLikeListViewWithPageNo(contentId);

        // get device size
        Display display = context.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // get device size
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int mWidth = metrics.widthPixels;
        // Width is the full screen and height is 50 px short of it, but setHeight(WRAP_CONTENT)
        // below replaces that height before the popup is shown.
        int mHeight = metrics.heightPixels - 50;

        // set height depends on the device size
        likeListPopWindow = new PopupWindow(likesListInflatedView, mWidth, mHeight, true);
        // set a background drawable with rounders corners
        likeListPopWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_white_fill));
        likeListPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        likeListPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //set pop up's position and show it
        likeListPopWindow.setAnimationStyle(R.style.PopupAnimationCommentReply);

        // Anchored to the bottom of the window of view v, raised by 100 px.
        likeListPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 100);
    }

    /**
     * Reply popup for one parent comment. Counters are reset before loading, the parent comment is
     * shown in a list header, and replies load below it. A new reply is posted with the parent
     * comment's id as its parent.
     */
    public void onShowPopupForReplies(View v, String contentId, final Comment parentComment) {

        this.childCommentPageNo = 1;
        totalChildCommentPageNo = 1;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        childInflatedView = layoutInflater.inflate(R.layout.popup_layout_reply, null, false);

        llChildCommentPreview = (LinearLayout) childInflatedView.findViewById(R.id.llCommentPreview);
        final ImageButton btnChildCommentImage = (ImageButton) childInflatedView.findViewById(R.id.ibPickImage);
        this.tvChildCmntPhotoPath = (TextView) llChildCommentPreview.findViewById(R.id.added_photo);
        this.ivChildCmntImgThumbnail = (ImageView) llChildCommentPreview.findViewById(R.id.image_to_post);
        this.btnChildCmntThumbnailClose = (ImageView) llChildCommentPreview.findViewById(R.id.close_image);
        // Closing the thumbnail also clears encodedImage and filePath, so the reply is then sent
        // without an attachment.
        btnChildCmntThumbnailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childCommentThumnailClose();
            }
        });


        childllRetryLoading = childInflatedView.findViewById(R.id.llRetryLoading);

        // The header holds the parent comment, its attachment, the "more replies" control and the
        // reply progress bar. It must exist before the first load, which shows that bar.
        View headerView = context.getLayoutInflater().inflate(R.layout.popup_layout_parent_comment, null);
        childloadMoreCommentProgressBar = headerView.findViewById(R.id.pbMoreComments);
        TextView tvCommenterName = headerView.findViewById(R.id.tvCommenterName);
        TextView tvCommentDesc = headerView.findViewById(R.id.tvCommentDesc);
        TextView tvCommenterReply = headerView.findViewById(R.id.tvCommenterReply);
        ImageView ivImageAttachment = headerView.findViewById(R.id.ivImageAttachment);

        TextView tvCommentDate = headerView.findViewById(R.id.tvCommentDate);

        RoundedImageView rivCommenterImage1 = headerView.findViewById(R.id.rivCommenterImage1);

        ImageView backPress = childInflatedView.findViewById(R.id.ivBackPress);


        backPress.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childCommentPageNo = 1;
                        childPopWindow.dismiss();

                    }
                }
        );

        tvCommenterName.setText(parentComment.getCommmenterName());
        tvCommentDesc.setText(parentComment.getCommmentDesc());
        String commentDate = parentComment.getCommmentDate();
        String sFinalDate = Model.getQueryDate(commentDate);

        tvCommentDate.setText(sFinalDate);


        // The attachment view is filled only when the comment has one; tapping it opens a full
        // preview.
        if (!TextUtils.isEmpty(parentComment.getCommmentAttachment())) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_image_grey_200dp);
            requestOptions.error(R.drawable.ic_image_grey_200dp);

            Glide.with(context)
                    .load(parentComment.getCommmentAttachmentLink())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(ivImageAttachment);

            ivImageAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImagePreviewer.showImagePreview(context, parentComment.getCommmentAttachmentLink());
                }
            });
        }

        if (!TextUtils.isEmpty(parentComment.getCommmenterPictureLink())) {
            Picasso.with(context).load(parentComment.getCommmenterPictureLink()).into(rivCommenterImage1);
        }

        // The adapter wraps the shared childCommentList instance, which is then emptied so the
        // first load starts from a clean list.
        childCommentAdapter = new CommentAdapter(context, R.layout.comment_popup_list_item_reply, childCommentList);
        //Remove all first then add to avoid duplication
        childCommentList.clear();
        childCommentListView = (ListView) childInflatedView.findViewById(R.id.list);
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        childCommentListView.addHeaderView(headerView);
        childCommentListView.setAdapter(childCommentAdapter);
        childCommentAdapter.notifyDataSetChanged();

        childCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        });
        final EditText etComment = (EditText) childInflatedView.findViewById(R.id.etComment);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        final ImageButton ibCommentSend = (ImageButton) childInflatedView.findViewById(R.id.btnSend);

        // Each tap requests the next page of replies, until the reported total is reached.
        RelativeLayout moreCommentLayout = headerView.findViewById(R.id.rlMoreComments);
        moreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateChildCommentListViewWithPageNo(contentId, parentComment.getCommentId());
            }
        });
        ibCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = etComment.getText().toString().trim();
                // A reply needs text or an attached image; with neither, only a toast is shown.
                if (TextUtils.isEmpty(commentText) && TextUtils.isEmpty(encodedImage)) {
                    Toast.makeText(context, "Nothing to comment", Toast.LENGTH_SHORT).show();
                } else {
                    childCommentEntered = true;
                    CommentReply commentReply = new CommentReply();
                    if (TextUtils.isEmpty(encodedImage)) {
                        commentReply.setHaveAttachment("0");
                        commentReply.setImageString("");
                    } else {
                        //Attach image with this object
                        commentReply.setHaveAttachment("1");
                        commentReply.setImageString(encodedImage);
                    }

                    commentReply.setPostContentId(contentId);
                    // The parent comment id makes the server store this as a reply; top-level
                    // comments send "0" instead.
                    commentReply.setCommentParent(parentComment.getCommentId());
                    byte[] byteArray = commentText.getBytes(StandardCharsets.UTF_8);
                    String commentTextInUnicode = new String(byteArray, StandardCharsets.UTF_8);
                    commentTextInUnicode = StringEscapeUtils.escapeJava(commentTextInUnicode);
                    commentReply.setCommentDesc(commentTextInUnicode);
                    commentPostPresenter.postObject(commentReply);
                    // Clears the preview, encodedImage and filePath right after sending, so the
                    // next reply starts with no attachment.
                    childCommentThumnailClose();
                    etComment.getText().clear();
                }
            }
        });
        btnChildCommentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the routing flag before picking, so proceedWithBitmap sends the result to
                // the reply preview.
                isParentComment = false;
                pickMedia();
            }
        });


        // Requests page 1 right away and records this post and comment as the ones to reload after
        // a reply is sent.
        updateChildCommentListViewWithPageNo(contentId, parentComment.getCommentId());

        // get device size
        Display display = context.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // get device size
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int mWidth = metrics.widthPixels;
        int mHeight = metrics.heightPixels - 50;

        // set height depends on the device size
        childPopWindow = new PopupWindow(childInflatedView, mWidth, mHeight, true);
        // set a background drawable with rounders corners
        childPopWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_white_fill));
        childPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        childPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //set pop up's position and show it
        childPopWindow.setAnimationStyle(R.style.PopupAnimationCommentReply);
        childPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 100);
    }

    /**
     * On Android 6.0 (API 23) and later, storage read permission is checked at runtime. Without
     * it, only the permission request is made here, and the picker dialog opens only when
     * proceedAfterPermission runs.
     */
    public void pickMedia() {

        if (Build.VERSION.SDK_INT > 22) {
            // request for permission
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("Dev-Err-PM", "Asking for permission");
                context.requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        RC_REQUEST_STORAGE);

            } else {
                Log.d("Dev-Err-PM", "Not Asking for permission");
                proceedAfterPermission();
            }
        } else {
            proceedAfterPermission();
        }
    }

    /**
     * Shows the gallery/camera chooser. The upload label and progress bar stay invisible until an
     * image is being processed, and with setCancelable(false) only the Cancel button closes the
     * dialog.
     */
    public void proceedAfterPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.dialog_pick_image, null);
        builder.setView(dialog);
        builder.setCancelable(false);
        uploadText = (TextView) dialog.findViewById(R.id.upload);
        uploadProgress = (ProgressBar) dialog.findViewById(R.id.customProgress);
        uploadText.setVisibility(View.INVISIBLE);
        uploadProgress.setVisibility(View.INVISIBLE);
        pickImageDialog = builder.create();
        // A transparent window background lets the custom layout's own shape show.
        pickImageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGalleryIntent();
            }
        });
        dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraIntent();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageDialog.cancel();
            }
        });
        pickImageDialog.show();

    }

    /**
     * Results return to the activity with RC_SELECT_PICTURE_GALLERY; galleryOk is the entry point
     * for that result.
     */
    public void openGalleryIntent() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        context.startActivityForResult(galleryIntent, RC_SELECT_PICTURE_GALLERY);
    }

    /**
     * With no output URI given, the camera app returns a small bitmap in the "data" extra, which
     * cameraOk reads.
     */
    public void openCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        context.startActivityForResult(cameraIntent, RC_SELECT_PICTURE_CAMERA);
    }

    /**
     * Takes the bitmap straight from the result extras. filePath is left unchanged, so the preview
     * shows whatever path it already holds.
     */
    public void cameraOk(Intent data) {
        photo = (Bitmap) data.getExtras().get("data");

        proceedWithBitmap();
    }

    /**
     * Resolves the picked content URI to a file path. Any failure cancels the chooser and asks the
     * user to pick through a file explorer.
     */
    public void galleryOk(Intent data) {
        Uri selectedImage = data.getData();
        try {
            filePath = utils.getFilePath(context, selectedImage);
            proceedWithFilePath();
        } catch (Exception exp) {
            onImagePathError();
        }
    }

    /**
     * Standard Base64 without line breaks; every 3 input bytes become 4 ASCII characters, so a
     * 3000-byte JPEG gives a 4000-character string.
     */
    public static String getEncodedImage(byte[] bitmapByteArray) {
        byte[] encode = Base64.encodeBase64(bitmapByteArray);
        return new String(encode);
    }

    /**
     * Decodes the file, reads its EXIF orientation to rotate the bitmap upright, scales it with
     * utils.scaleBitmap, then hands it to proceedWithBitmap for encoding.
     */
    public void proceedWithFilePath() {
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setVisibility(View.VISIBLE);
        Bitmap photoTemp = BitmapFactory.decodeFile(filePath);
        //get exif info
        ExifInterface exif = null;
        try {
            File pictureFile = new File(filePath);
            Log.e("Pictures", pictureFile.getAbsolutePath());
            exif = new ExifInterface(pictureFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When EXIF cannot be read, orientation stays at 1, meaning no rotation.
        int orientation = 1; //1 is normal
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        }
        Log.e("Pictures", Integer.toString(orientation));
        // EXIF orientation 6 needs a 90° turn, 8 needs 270° and 3 needs 180°; any other value
        // leaves the bitmap as decoded.
        switch (orientation) {
            case 6:
                photo = utils.rotateBitmap(photoTemp, 90);
                break;
            case 8:
                photo = utils.rotateBitmap(photoTemp, 270);

                break;
            case 3:
                photo = utils.rotateBitmap(photoTemp, 180);

                break;
            default:
                photo = photoTemp;

        }
        photo = utils.scaleBitmap(photo);
        proceedWithBitmap();
    }

    /**
     * Compresses photo, stores the Base64 text in encodedImage, closes the chooser and shows the
     * thumbnail in whichever composer isParentComment selects. The progress bar jumps from 25 to
     * 100 because all the work runs on this thread.
     */
    public void proceedWithBitmap() {
        uploadText.setVisibility(View.VISIBLE);
        uploadProgress.setProgress(25);
        uploadProgress.setVisibility(View.VISIBLE);

        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        // Quality 75 JPEG keeps the Base64 payload sent with the comment smaller than a lossless
        // encoding would.
        photo.compress(Bitmap.CompressFormat.JPEG, 75, outstr);

        byte[] bitmapByteArray = outstr.toByteArray();

        encodedImage = getEncodedImage(bitmapByteArray);
        Log.d("Dev-Err-Encoded", encodedImage);
        uploadProgress.setProgress(100);
        pickImageDialog.cancel();
        if (isParentComment) {
            previewImageForParentCmnt();
        } else {
            previewImageForChildCmnt();
        }

    }

    /**
     * Both preview methods only show the bitmap and path; the comment sent later reads the
     * attachment from encodedImage, not from these views.
     */
    private void previewImageForParentCmnt() {
        llCommentPreview.setVisibility(View.VISIBLE);
        ivParentCmntImgThumbnail.setImageBitmap(photo);
        if (filePath != null) {
            tvParentCmntPhotoPath.setText(filePath);
        }
    }

    private void previewImageForChildCmnt() {
        llChildCommentPreview.setVisibility(View.VISIBLE);
        ivChildCmntImgThumbnail.setImageBitmap(photo);
        if (filePath != null) {
            tvChildCmntPhotoPath.setText(filePath);
        }
    }

    /**
     * Called when no file path could be resolved; it cancels the chooser so the user can start
     * again.
     */
    public void onImagePathError() {
        pickImageDialog.cancel();
        utils.showSnackBar(context, context, "Select file from file explorer", enums.MessageType.Negative);
    }

    /**
     * Hides the comment preview and clears the shared image state, which also drops any image
     * picked for the reply composer.
     */
    private void parentCommentThumnailClose() {
        llCommentPreview.setVisibility(View.GONE);
        filePath = "";
        encodedImage = "";
    }

    private void childCommentThumnailClose() {
        llChildCommentPreview.setVisibility(View.GONE);
        filePath = "";
        encodedImage = "";
    }

    /**
     * Comment popup for one post. Paging is reset and the shared comment list is cleared, then the
     * first page is requested. The popup offers retry, "more comments", a composer with image
     * attach, and the like count, which opens the likers popup.
     */
    public void onShowPopup(View v, final News currentObject) {
        // Both counters go back to 1 so the new post's first page can be requested before its
        // total is known.
        this.commentPageNo = 1;
        totalCommentPageNo = 1;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = layoutInflater.inflate(R.layout.popup_layout, null, false);

        llEmptyCommentListView = (LinearLayout) inflatedView.findViewById(R.id.llEmpty);

        llCommentPreview = (LinearLayout) inflatedView.findViewById(R.id.llCommentPreview);
        final ImageButton btnCommentImage = (ImageButton) inflatedView.findViewById(R.id.ibPickImage);
        this.tvParentCmntPhotoPath = (TextView) llCommentPreview.findViewById(R.id.added_photo);
        this.ivParentCmntImgThumbnail = (ImageView) llCommentPreview.findViewById(R.id.image_to_post);
        this.btnParentCmntThumbnailClose = (ImageView) llCommentPreview.findViewById(R.id.close_image);
        btnParentCmntThumbnailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentCommentThumnailClose();
            }
        });

        llRetryLoading = (LinearLayout) inflatedView.findViewById(R.id.llRetryLoading);


        ImageView backPress = inflatedView.findViewById(R.id.ivBackPress);
        backPress.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentPageNo = 1;
                        popWindow.dismiss();
                    }
                }
        );

        loadMoreCommentProgressBar = inflatedView.findViewById(R.id.pbMoreComments);

        commentListView = (ListView) inflatedView.findViewById(R.id.list);

        //Remove all first then add to avoid duplication
        parentCommentList.clear();

        // The adapter wraps parentCommentList itself, so updateListView only has to change the
        // list and call notifyDataSetChanged.
        commentAdapter = new CommentAdapter(context, R.layout.comment_popup_list_item, parentCommentList);

        //set the item click listener
        commentListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        // With no header view in this list, the clicked position is also the index into
        // parentCommentList. The reply popup is anchored to the view that opened this popup.
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onShowPopupForReplies(v, currentObject.getContentId(), parentCommentList.get(position));
            }
        });

        updateListViewWithPageNo(currentObject.getContentId());
        // Retry starts again from page 1 for the same post.
        llRetryLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentPageNo = 1;
                updateListViewWithPageNo(currentObject.getContentId());
            }
        });


        LinearLayout headerLayout = (LinearLayout) inflatedView.findViewById(R.id.headerLayout);


        // get device size
        Display display = context.getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // get device size
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int mWidth = metrics.widthPixels;
        int mHeight = metrics.heightPixels - 50;

        final TextView tvTotalLikeCount = inflatedView.findViewById(R.id.tvTotalLikeCount);

        final EditText etComment = (EditText) inflatedView.findViewById(R.id.etComment);
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        final ImageButton ibCommentSend = (ImageButton) inflatedView.findViewById(R.id.btnSend);

        RelativeLayout moreCommentLayout = inflatedView.findViewById(R.id.rlMoreComments);
        // Each tap asks for the next page; once the counter passes the total,
        // updateListViewWithPageNo only shows a toast.
        moreCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateListViewWithPageNo(currentObject.getContentId());
            }
        });


        // Builds the outgoing comment from the trimmed text and any picked image, escaped the same
        // way as replies, then clears the preview and text field.
        ibCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String commentText = etComment.getText().toString().trim();
                if (TextUtils.isEmpty(commentText) && TextUtils.isEmpty(encodedImage)) {
                    Toast.makeText(context, "Nothing to comment", Toast.LENGTH_SHORT).show();
                } else {
                    commentEntered = true;
                    CommentReply commentReply = new CommentReply();
                    if (TextUtils.isEmpty(encodedImage)) {
                        commentReply.setHaveAttachment("0");
                        commentReply.setImageString("");
                    } else {
                        //Attach image with this object
                        commentReply.setHaveAttachment("1");
                        commentReply.setImageString(encodedImage);
                    }

                    commentReply.setPostContentId(currentObject.getContentId());
                    // "0" as parent marks a top-level comment on the post.
                    commentReply.setCommentParent("0");
                    byte[] byteArray = commentText.getBytes(StandardCharsets.UTF_8);
                    String commentTextInUnicode = new String(byteArray, StandardCharsets.UTF_8);
                    commentTextInUnicode = StringEscapeUtils.escapeJava(commentTextInUnicode);
                    commentReply.setCommentDesc(commentTextInUnicode);
                    // Recorded before posting, so updateView reloads the comments of this post
                    // when the result arrives.
                    lastPostContentId = currentObject.getContentId();
                    commentPostPresenter.postObject(commentReply);
                    parentCommentThumnailClose();
                    etComment.getText().clear();
                }
            }
        });
        btnCommentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isParentComment = true;
                pickMedia();
            }
        });


        // Shows the post's like count as loaded with the feed; it does not include likes toggled
        // while this popup is open.
        tvTotalLikeCount.setText(currentObject.getTotalLikeCount() + " people like this");
        tvTotalLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShowPopupForLikerList(v, currentObject.getContentId());
            }
        });

        // The popup is focusable (last argument true), so the comment field can take keyboard
        // input.
        popWindow = new PopupWindow(inflatedView, mWidth, mHeight, true);
        // set a background drawable with rounders corners
        popWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_white_fill));
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The wrapped height replaces the screen-based height passed to the constructor.
        popWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        //set pop up's position and show it
        popWindow.setAnimationStyle(R.style.PopupAnimation);

        // Shown at the bottom of the window of the view that was tapped, raised by 100 px.
        popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 100);


    }

    void setSimpleList(ListView listView) {
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i = 0; i < 10; i++) {
            arrayList.add("I am @ index " + i + " today " + Calendar.getInstance().getTime().toString());
        }

        ArrayAdapter<String> itemsAdapter =
                new ArrayAdapter<String>(context,
                        R.layout.comment_popup_list_item,
                        android.R.id.text1, arrayList);

        listView.setAdapter(itemsAdapter);
    }

    /**
     * Result of a post request. A top-level comment shows a toast and reloads page 1 of
     * lastPostContentId. A reply reloads the replies silently. A delete asks the host that created
     * the adapter to refresh its list, with a snackbar either way.
     */
    @Override
    public void updateView(boolean success, PostBasePresenter.PostName postName) {

        switch (postName) {
            case PARENT_COMMENT_POST:
                if (success) {
                    Toast.makeText(context, "Your comment is added!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Your comment couldn't be added!", Toast.LENGTH_SHORT).show();
                }
                // Resetting to 1 makes the reload replace the whole list, so the new comment
                // appears without duplicates.
                commentPageNo = 1;
                updateListViewWithPageNo(lastPostContentId);
                break;
            case CHILD_COMMENT_POST:
                childCommentPageNo = 1;
                updateChildCommentListViewWithPageNo(lastPostContentId, lastPostCommentId);
                break;
            case DELETE_POST:
                if (success) {
                    // The host is chosen by the enum passed to the constructor; the matching cast
                    // assumes that enum fits the actual activity.
                    if (parentActivity == ParentActivity.MEMBER_DETAIL_ACTIVITY) {
                        ((MemberDetailActivity) context).memberDetailActivity.refreshList();
                    } else if (parentActivity == ParentActivity.NEWS_FRAGMENT) {
                        ((MainActivity) context).newsFragment.refreshList();
                    }
                    utils.showSnackBar(context, context, "Post deleted", enums.MessageType.Negative);
                } else {
                    utils.showSnackBar(context, context, "Couldn't delete the post", enums.MessageType.Negative);
                }
                break;

        }

    }

    /**
     * Reply-post callback: after a toast it reloads page 1 of the replies, using the post and
     * comment recorded by the last reply load.
     */
    @Override
    public void updateViewChildCommentPost(boolean success) {

        if (success) {
            Toast.makeText(context, "Your comment is added!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Your comment couldn't be added!", Toast.LENGTH_SHORT).show();
        }

        childCommentPageNo = 1;
        updateChildCommentListViewWithPageNo(lastPostContentId, lastPostCommentId);
    }

    /**
     * Asks for the next page only while it is within the known total, and shows the loading layout
     * until updateLikeListView hides it.
     */
    private void updateLikeListViewWithPageNo(String contentId) {
        if (likePageNo <= totalLikePageNo) {
            loadItemsLayout_listView.setVisibility(View.VISIBLE);
            likePresenter.updateListViewWithPageNo(likePageNo, contentId);
            likePageNo++;
        }
    }

    /**
     * Records the post id for later reloads even when no request is made. Past the last page it
     * only tells the user that all comments are loaded.
     */
    private void updateListViewWithPageNo(String lastPostContentId) {
        this.lastPostContentId = lastPostContentId;
        if (commentPageNo <= totalCommentPageNo) {
            loadMoreCommentProgressBar.setVisibility(View.VISIBLE);
            commentPresenter.updateListViewWithPageNo(commentPageNo, lastPostContentId);
            commentPageNo++;
        } else {
            Toast.makeText(context, "You have got all the comments! ", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same paging rule as for comments, but past the last page it does nothing.
     */
    private void updateChildCommentListViewWithPageNo(String lastPostContentId, String lastPostCommentId) {
        Log.d("UIIIU-123", lastPostContentId + " - " + lastPostCommentId + " - " + childCommentPageNo + " - " + totalChildCommentPageNo);
        this.lastPostContentId = lastPostContentId;
        this.lastPostCommentId = lastPostCommentId;
        if (childCommentPageNo <= totalChildCommentPageNo) {
            childloadMoreCommentProgressBar.setVisibility(View.VISIBLE);
            // The presenter needs the parent comment id set before it requests a page of replies
            // for the post.
            childCommentPresenter.setPostCommentId(lastPostCommentId);
            childCommentPresenter.updateListViewWithPageNo(childCommentPageNo, lastPostContentId);
            childCommentPageNo++;
        }

    }

    /**
     * With nothing focused, getCurrentFocus() returns null; the exception that follows is caught,
     * so the call then does nothing.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);

        } catch (Exception ioe) {
        }
    }

    /**
     * Host of the adapter, passed to the constructor and read by updateView to choose which list
     * to refresh after a delete.
     */
    public enum ParentActivity {

        MEMBER_DETAIL_ACTIVITY("memberDetailActivity"),
        NEWS_FRAGMENT("newsFragment");

        private String presenterName;

        ParentActivity(String presenterName) {
            this.presenterName = presenterName;
        }

        public String getPresenterName() {
            return presenterName;
        }
    }

    /**
     * Kept in a field because Picasso holds Targets only weakly; as a local, the target could be
     * collected before the bitmap arrives.
     */
    Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            // The photo share dialog opens only when the installed Facebook app can show photo
            // content; otherwise the loaded bitmap is dropped.
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareDialog.show(content);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

    };

    /**
     * Holds the post id and the options dialog for one tap. The dialog is dismissed before the
     * chosen action runs, so the confirmation dialog is not drawn over it.
     */
    private class OptionsMenuClickListener implements AdapterView.OnItemClickListener {
        AlertDialog dialog;
        String postId;

        private OptionsMenuClickListener(String postId, AlertDialog dialog) {
            this.postId = postId;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            dialog.dismiss();
            if (position != 20) {
                optionClickAction(position, postId);
            }
        }
    }

    /**
     * Callbacks for YouTube thumbnail views. Each view's tag must carry the video id as a String
     * before it is initialised.
     */
    private final class ThumbnailListener implements
            YouTubeThumbnailView.OnInitializedListener,
            YouTubeThumbnailLoader.OnThumbnailLoadedListener {

        @Override
        public void onInitializationSuccess(
                YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
            // The listener registers itself for thumbnail events and stores the loader under its
            // view, so the loader can be found again through that view.
            loader.setOnThumbnailLoadedListener(this);
            thumbnailViewToLoaderMap.put(view, loader);
            view.setImageResource(R.drawable.loading_thumbnail);
            // Shows a loading image until the thumbnail for the id in the view's tag arrives.
            loader.setVideo((String) view.getTag());
        }

        @Override
        public void onInitializationFailure(
                YouTubeThumbnailView view, YouTubeInitializationResult loader) {
            // Initialisation or thumbnail errors both show the no-thumbnail image.
            view.setImageResource(R.drawable.no_thumbnail);
        }

        @Override
        public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
        }

        @Override
        public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) {
            view.setImageResource(R.drawable.no_thumbnail);
        }
    }

    private class PostOwnerClickTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String postOwnerIdToQuery = strings[0];
            String clickContactData = Utils.fetchPostOwnerData(postOwnerIdToQuery);
            if (clickContactData != null) {
                Log.e("ownerData", clickContactData);
                SharedPreferences sharedPref = context.getSharedPreferences(PublicVariableLink.sharedStorage, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("clickContactData", clickContactData);
                editor.commit();
                Intent clickIntent = new Intent(context, MemberDetail.class);
                clickIntent.putExtra("postOwnerClick", "yes");
                context.startActivity(clickIntent);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    String jsonResponse;

    /**
     * Records a share on the server in the background. The response body comes back through the
     * responseText field, not through the return value, which is always null.
     */
    private class ShareAsyncTask extends AsyncTask<String, Void, ShareResponse> {

        @Override
        protected ShareResponse doInBackground(String... params) {
            PreferenceManager pm;
            // Reset first so that a failed or skipped request reaches onPostExecute as "no
            // response".
            responseText = null;
            if (params.length >= 1) {
                String postId = params[0];
                if (postId != null) {
                    pm = new PreferenceManager(context);
                    HttpClient httpclient = new DefaultHttpClient();
                    // The member id becomes a URL-encoded query value; the password and post id go
                    // in the UTF-8 form body.
                    HttpPost httppost = new HttpPost(CONTENT_REQUEST_URL + Uri.encode(pm.getMemberId()));
                    List<NameValuePair> formParams = new ArrayList<>();
                    formParams.add(new BasicNameValuePair("password", pm.getPassword()));
                    formParams.add(new BasicNameValuePair("postContentId", postId));
                    try {
                        httppost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));
                        // getting the response
                        response = httpclient.execute(httppost);
                        entity = response.getEntity();
                        // gettting the JSONObject in responseText as a String
                        responseText = EntityUtils.toString(entity).trim();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }

        /**
         * Runs on the main thread. It turns the stored response into a message: the server's
         * "ResponseText", a parse error text, or a no-response text, shown in an indefinite
         * snackbar with a DISMISS action.
         */
        @Override
        protected void onPostExecute(ShareResponse obj) {
            String message = "";
            // A null field means the request failed or was never sent; any non-null body is
            // expected to be a JSON object.
            if (responseText != null) {

                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    message = jsonObject.getString("ResponseText");
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "JSON Parsing Error , Malformed JSON !";
                }
            } else {
                message = "No response from server!";
            }
            final Snackbar snackbar = Snackbar
                    .make(containerView, message, Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction("DISMISS", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();

        }
    }
}
