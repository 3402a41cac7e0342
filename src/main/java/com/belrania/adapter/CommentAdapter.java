/*
 * Binds Comment items to one of two row layouts chosen at construction. The top-level layout also
 * previews up to three child replies and a "view more" marker; the reply layout does neither. Each
 * row shows the commenter's name and avatar, the text, an attachment image, the date, the like
 * count and the liked state. Tapping like sends the comment id through CommentLikePostPresenter
 * and at once flips the liked flag and count on both the Comment object and the row. Avatars load
 * with Picasso and attachments load with Glide.
 */
package com.belrania.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;
import com.belrania.iebapp.model.Comment;
import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.presenter.CommentLikePostPresenter;
import com.belrania.iebapp.presenter.PostBasePresenter;
import com.belrania.iebapp.util.ImagePreviewer;
import com.belrania.manager.R;
import com.belrania.model.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter<Comment> implements
        CommentLikePostPresenter.View {
    private CommentLikePostPresenter commentLikePostPresenter;

    /**
     * Layout ids that callers pass as Resource. getView compares resource with
     * RESOURCE_COMMENT_LIST to decide whether to bind reply previews. These fields are public,
     * static and not final, so reassigning them changes that comparison.
     */
    public static int RESOURCE_COMMENT_LIST = R.layout.comment_popup_list_item;
    public static int RESOURCE_COMMENT_REPLY_LIST = R.layout.comment_popup_list_item_reply;

    /**
     * The single layout inflated for every row of this adapter, so all its rows share one
     * structure.
     */
    private int resource;

    public CommentAdapter(Context context, int Resource, List<Comment> objects) {
        super(context, Resource, objects);
        this.resource = Resource;
        this.context = context;

        // The presenter receives this adapter as its view and reports back through updateView.
        commentLikePostPresenter = new CommentLikePostPresenter(this, context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // Recycled views come from this same adapter, so they already have this layout and are
            // reused without checking.
            rowView = inflater.inflate(resource, parent, false);
        }

        final Comment comment = getItem(position);

        TextView tvCommenterName = (TextView) rowView
                .findViewById(R.id.tvCommenterName);
        TextView tvCommentDesc = (TextView) rowView
                .findViewById(R.id.tvCommentDesc);
        TextView tvCommentDate = (TextView) rowView
                .findViewById(R.id.tvCommentDate);
        final TextView tvCommenterLike = (TextView) rowView
                .findViewById(R.id.tvCommenterLike);
        final TextView tvLikeCount = (TextView) rowView
                .findViewById(R.id.tvLikeCount);
        final ImageView ivDoctorSign = (ImageView) rowView
                .findViewById(R.id.ivDoctorSign);
        TextView tvCommenterReply = (TextView) rowView
                .findViewById(R.id.tvCommenterReply);
        ImageView ivImageAttachment = (ImageView) rowView
                .findViewById(R.id.ivImageAttachment);
        TextView tvViewMoreReplies = (TextView) rowView
                .findViewById(R.id.tvViewMoreReplies);

        // Only the top-level layout contains the three reply containers; rows built from the reply
        // layout skip this block entirely.
        if (resource == RESOURCE_COMMENT_LIST) {
            LinearLayout llChildCommentContainer = (LinearLayout) rowView
                    .findViewById(R.id.llChildCommentContainer);
            ImageView rivCommentReplyImg = (ImageView) llChildCommentContainer
                    .findViewById(R.id.rivCommentReplyImg);
            TextView tvCommentReplyName = (TextView) llChildCommentContainer
                    .findViewById(R.id.tvCommentReplyName);
            TextView tvCommentReplyDesc = (TextView) llChildCommentContainer
                    .findViewById(R.id.tvCommentReplyDesc);

            LinearLayout llChildCommentContainer2 = (LinearLayout) rowView
                    .findViewById(R.id.llChildCommentContainer2);
            ImageView rivCommentReplyImg2 = (ImageView) llChildCommentContainer2
                    .findViewById(R.id.rivCommentReplyImg2);
            TextView tvCommentReplyName2 = (TextView) llChildCommentContainer2
                    .findViewById(R.id.tvCommentReplyName2);
            TextView tvCommentReplyDesc2 = (TextView) llChildCommentContainer2
                    .findViewById(R.id.tvCommentReplyDesc2);

            LinearLayout llChildCommentContainer3 = (LinearLayout) rowView
                    .findViewById(R.id.llChildCommentContainer3);
            ImageView rivCommentReplyImg3 = (ImageView) llChildCommentContainer3
                    .findViewById(R.id.rivCommentReplyImg3);
            TextView tvCommentReplyName3 = (TextView) llChildCommentContainer3
                    .findViewById(R.id.tvCommentReplyName3);
            TextView tvCommentReplyDesc3 = (TextView) llChildCommentContainer3
                    .findViewById(R.id.tvCommentReplyDesc3);

            // getChildCommentList must not return null; its size decides how many reply previews
            // are shown.
            ArrayList<Comment> cL = comment.getChildCommentList();

            int countCL = cL.size();

            // All three previews are hidden first because a recycled row may have shown replies
            // for another comment. For example, with 2 replies the first two previews show and the
            // third stays gone; with 5 replies all three show and "view more" appears.
            llChildCommentContainer.setVisibility(View.GONE);
            llChildCommentContainer2.setVisibility(View.GONE);
            llChildCommentContainer3.setVisibility(View.GONE);

            if (countCL >= 1) {
                llChildCommentContainer.setVisibility(View.VISIBLE);
                Comment c = cL.get(0);
                // An empty link is turned into null because Picasso rejects an empty path but
                // treats null as a request with no image.
                Picasso.with(context)
                        .load(TextUtils.isEmpty(c.getCommmenterPictureLink()) ? null : c.getCommmenterPictureLink())
                        .into(rivCommentReplyImg);
                tvCommentReplyName.setText(c.getCommmenterName());
                tvCommentReplyDesc.setText(c.getCommmentDesc());
            }
            if (countCL >= 2) {
                llChildCommentContainer2.setVisibility(View.VISIBLE);
                Comment c = cL.get(1);
                Picasso.with(context)
                        .load(TextUtils.isEmpty(c.getCommmenterPictureLink()) ? null : c.getCommmenterPictureLink())
                        .into(rivCommentReplyImg2);
                tvCommentReplyName2.setText(c.getCommmenterName());
                tvCommentReplyDesc2.setText(c.getCommmentDesc());
            }
            if (countCL >= 3) {
                llChildCommentContainer3.setVisibility(View.VISIBLE);
                Comment c = cL.get(2);
                Picasso.with(context)
                        .load(TextUtils.isEmpty(c.getCommmenterPictureLink()) ? null : c.getCommmenterPictureLink())
                        .into(rivCommentReplyImg3);
                tvCommentReplyName3.setText(c.getCommmenterName());
                tvCommentReplyDesc3.setText(c.getCommmentDesc());
            }
            // Only three previews fit, so the marker appears once there are more than three
            // replies.
            if (countCL > 3) {
                tvViewMoreReplies.setVisibility(View.VISIBLE);
            } else {
                tvViewMoreReplies.setVisibility(View.GONE);
            }
        }

        final RoundedImageView rivCommenterImage = (RoundedImageView) rowView
                .findViewById(R.id.rivCommenterImage1);
        tvCommenterName.setText(comment.getCommmenterName());

        Log.d("Dev-TRAP", comment.getCommentLikeCount());

        tvLikeCount.setText(comment.getCommentLikeCount());

        // The liked flag must not be null. "1" colours the like label blue; any other value
        // colours it grey.
        if (comment.getCommentLiked().equals("1")) {
            tvCommenterLike.setTextColor(context.getResources().getColor(
                    R.color.facebook_blue));
        } else {
            tvCommenterLike.setTextColor(context.getResources().getColor(
                    R.color.grey));
        }

        // Commenter type "1" hides the sign, and INVISIBLE keeps its space in the layout. Any
        // other type shows the sign.
        if (comment.getCommmenterType().equals("1")) {
            ivDoctorSign.setVisibility(View.INVISIBLE);
        } else {
            ivDoctorSign.setVisibility(View.VISIBLE);
        }

        tvCommenterLike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row changes immediately after the post is sent; nothing here waits for the
                // post's result.
                commentLikePostPresenter.postObject(comment.getCommentId());


                // Toggles the local state. For example, liked "1" with a count of "5" becomes "0"
                // with "4", and the reverse adds one. The count must parse as an int, otherwise
                // NumberFormatException is thrown.
                if (comment.getCommentLiked().equals("1")) {
                    tvCommenterLike.setTextColor(context.getResources()
                            .getColor(R.color.grey));
                    comment.setCommentLiked("0");

                    String s = comment.getCommentLikeCount();
                    String l = String.valueOf(Integer.parseInt(s) - 1);
                    comment.setCommentLikeCount(l);
                    tvLikeCount.setText(l);
                } else {
                    tvCommenterLike.setTextColor(context.getResources()
                            .getColor(R.color.facebook_blue));
                    comment.setCommentLiked("1");

                    String s = comment.getCommentLikeCount();
                    String l = String.valueOf(Integer.parseInt(s) + 1);
                    comment.setCommentLikeCount(l);
                    tvLikeCount.setText(l);
                }
            }
        });

        // The date is normalised first to test whether it is today. Today's comments show only the
        // time; older ones show the date with the time.
        String formattedDate = Model.getFormattedDate(comment.getCommmentDate());
        if (Model.isToday(formattedDate)) {
            tvCommentDate.setText(Model.getFormattedTime(comment.getCommmentDate()));
        } else {
            tvCommentDate.setText(Model.getFormattedDateWithTime(comment.getCommmentDate()));
        }

        String CommenterImageURL = comment.getCommmenterPictureLink();
        // A null or empty picture link skips the load and clears the avatar.
        if (!TextUtils.isEmpty(CommenterImageURL)) {
            Picasso.with(context).load(CommenterImageURL).into(rivCommenterImage);
        } else {
            // Cancelling stops a load still pending from the comment this recycled view showed
            // before, so it cannot overwrite the cleared avatar.
            Picasso.with(context).cancelRequest(rivCommenterImage);
            rivCommenterImage.setImageDrawable(null);
        }

        tvCommentDesc.setText(comment.getCommmentDesc());

        // The same grey image is shown while the attachment loads and if it fails.
        RequestOptions requestOptions = new RequestOptions();

        requestOptions.placeholder(R.drawable.ic_image_grey_200dp);
        requestOptions.error(R.drawable.ic_image_grey_200dp);

        // Glide binds the request to the target view, so a new load into a recycled view replaces
        // the earlier one.
        Glide.with(context)
                .load(comment.getCommmentAttachmentLink())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivImageAttachment);

        ivImageAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a preview of the same attachment link that the row displays.
                ImagePreviewer.showImagePreview(context, comment.getCommmentAttachmentLink());
            }
        });

        return rowView;
    }

    @Override
    public void updateView(boolean result,
                           PostBasePresenter.PostName postName) {
    }

    private void scaleImage(Bitmap bmp, ImageView view) {
        Log.d("Dev-Err-BMP", bmp.getWidth() + " - " + bmp.getHeight());

    }

    private class ScaleBitmapAsyncTask extends AsyncTask<Pair<String, ImageView>, Void, Pair<Bitmap, ImageView>> {

        @Override
        protected Pair<Bitmap, ImageView> doInBackground(Pair<String, ImageView>... params) {

            Bitmap bmp = null;
            try {
                URL url = new URL(params[0].first);
                InputStream input = url.openConnection().getInputStream();

                bmp = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return new Pair<Bitmap, ImageView>(bmp, params[0].second);
        }

        @Override
        protected void onPostExecute(Pair<Bitmap, ImageView> bmpImagePair) {
                if (bmpImagePair.first != null) {
                    scaleImage(bmpImagePair.first, bmpImagePair.second);
                }
        }

    }

}
