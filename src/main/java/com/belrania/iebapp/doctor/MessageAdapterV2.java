/*
 * Builds one chat row for each QueryReplyInfo in a conversation. The row uses the "my message" or
 * the "their message" layout, chosen by matching the reply's comment type against the doctor flag
 * in preferences. Each call inflates a new view through the context cast to Activity, so the
 * adapter must be built with an Activity context. An attachment shows a local bitmap when its
 * value equals the QueryReplyInfo local marker; otherwise Glide loads the remote link and a tap
 * opens ImagePreviewer. Messages composed locally replace the date/owner bar with a sending or
 * failed status bar.
 */
package com.belrania.iebapp.doctor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belrania.iebapp.model.Model;
import com.belrania.iebapp.util.ImagePreviewer;
import com.belrania.iebapp.util.PreferenceManager;
import com.belrania.manager.R;

import java.util.List;

public class MessageAdapterV2 extends ArrayAdapter<QueryReplyInfo> {

    PreferenceManager preferenceManager;
    Context context;

    public MessageAdapterV2(Context context, int resource, List<QueryReplyInfo> list) {
        super(context, resource, list);
        this.context = context;
        preferenceManager = new PreferenceManager(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        QueryReplyInfo currentMessage = getItem(position);
        // The layout choice depends on both the reply's comment type and who is logged in; see
        // isMineMessage.
        if (isMineMessage(currentMessage.getpQueryReplyCommentType())) {
            view = ((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.inbox_my_message_item,
                            parent, false);
        } else {
            view = ((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.inbox_their_message_item,
                            parent, false);
        }

        TextView messageText = (TextView) view.findViewById(R.id.tvMessage);
        TextView messageDate = (TextView) view.findViewById(R.id.messageDate);
        TextView messagePerson = (TextView) view.findViewById(R.id.messagePerson);

        ImageView attachment = (ImageView) view.findViewById(R.id.ivImageAttachment);

        LinearLayout llMessageDetails = (LinearLayout) view.findViewById(R.id.llMessageDetails);
        LinearLayout llMessageSendStatus = (LinearLayout) view.findViewById(R.id.llMessageSendStatus);
        ProgressBar pbMessageSending = (ProgressBar) view.findViewById(R.id.pbMessageSending);
        TextView ivMsgSendError = (TextView) view.findViewById(R.id.ivMsgSendError);

        // A null or empty attachment hides the image view.
        if (TextUtils.isEmpty(currentMessage.getAttachment())) {
            attachment.setVisibility(View.GONE);
        } else {
            // A reply composed on the device carries the marker string instead of a server
            // attachment name, and its picture is the in-memory bitmap.
            if (currentMessage.getAttachment().equals(QueryReplyInfo.attachmentFromLocal)) {
                attachment.setImageBitmap(currentMessage.getAttachmentLocalPhoto());
            } else {
                attachment.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(currentMessage.getAttachmentLink())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(attachment);
                // A tap opens the same remote link that Glide loaded, in the previewer.
                attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImagePreviewer.showImagePreview(context, currentMessage.getAttachmentLink());
                    }
                });
            }
        }

        if (TextUtils.isEmpty(currentMessage.getpQueryReplyDesc())) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(currentMessage.getpQueryReplyDesc());
        }

        String messageDateText;
        // Replies dated today show only the time, and older ones show date and time. Both end with
        // " by " so that the owner name in messagePerson reads after it.
        if (Model.isToday(Model.getFormattedDate(currentMessage.getpQueryReplyDate()))) {
            messageDateText = Model.getFormattedTime(currentMessage.getpQueryReplyDate()) + " by ";
        } else {
            messageDateText = Model.getFormattedDateWithTime(currentMessage.getpQueryReplyDate()) + " by ";
        }
        messageDate.setText(messageDateText);
        messagePerson.setText(currentMessage.getpQueryReplyOwnerName());

        // Status 0 (ongoing) shows a spinner with "Message sending" and status 2 (success) shows
        // the normal details. Any other value, such as 1 (failed), shows the error text without a
        // spinner.
        if (currentMessage.isMessageInLocal()) {
            if (currentMessage.getMessageSendingStatus() == QueryReplyInfo.MESSAGE_SENDING_ONGOING) {
                llMessageDetails.setVisibility(View.GONE);
                llMessageSendStatus.setVisibility(View.VISIBLE);

                pbMessageSending.setVisibility(View.VISIBLE);
                ivMsgSendError.setText("Message sending");
            } else if (currentMessage.getMessageSendingStatus() == QueryReplyInfo.MESSAGE_SENDING_SUCCESS) {
                llMessageDetails.setVisibility(View.VISIBLE);
                llMessageSendStatus.setVisibility(View.GONE);
            } else {
                llMessageDetails.setVisibility(View.GONE);
                llMessageSendStatus.setVisibility(View.VISIBLE);
                ivMsgSendError.setText("Unable to send message");
                pbMessageSending.setVisibility(View.GONE);
            }
        } else {
            // Replies loaded from the server always show the date/owner details.
            llMessageDetails.setVisibility(View.VISIBLE);
            llMessageSendStatus.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * A reply counts as the user's own when a doctor sees comment type "1" or a non-doctor sees
     * "0". Example: a doctor viewing a type "0" reply gets the "their message" layout, while a
     * patient viewing the same reply gets the "my message" layout.
     */
    private boolean isMineMessage(String pQueryReplyCommentType) {
        Log.d("UIIIU", preferenceManager.isDoctor() + " - " + pQueryReplyCommentType.equals("1"));
        if (preferenceManager.isDoctor() && pQueryReplyCommentType.equals("1")) {
            return true;
        } else if (!preferenceManager.isDoctor() && pQueryReplyCommentType.equals("0")) {
            return true;
        } else {
            return false;
        }
    }


}
