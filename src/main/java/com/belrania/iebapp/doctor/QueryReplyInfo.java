/*
 * Holds one reply in a query conversation, either loaded from the server or composed on the
 * device. Device-composed replies set isMessageInLocal and a sending status, and may carry a
 * Bitmap, with attachment set to the attachmentFromLocal marker. MessageAdapterV2 reads these
 * fields to choose the layout, the attachment source and the status bar for each row.
 */
package com.belrania.iebapp.doctor;

import android.graphics.Bitmap;

import com.belrania.iebapp.model.Model;

public class QueryReplyInfo extends Model {

    /**
     * The default byte value is 0, so a new reply starts as ONGOING until setMessageSendingStatus
     * changes it. The adapter treats any value other than ONGOING or SUCCESS as failed.
     */
    public static final byte MESSAGE_SENDING_FAILED = 1,
            MESSAGE_SENDING_ONGOING = 0,
            MESSAGE_SENDING_SUCCESS = 2;
    /**
     * Marker compared with equals against attachment. When they match, the adapter shows
     * attachmentLocalPhoto instead of loading attachmentLink.
     */
    public static final String attachmentFromLocal = "?$UIU";
    private byte messageSendingStatus;
    /**
     * Defaults to false, which the adapter treats as a server-loaded reply that always shows its
     * date/owner details.
     */
    private boolean isMessageInLocal;
    /**
     * pQueryReplyCommentType is compared with "1" or "0" against the doctor flag to decide whose
     * message it is.
     */
    private String pQueryReplyDesc,
            pQueryReplyCommentTypeText,
            pQueryReplyDate,
            attachment,
            pQueryReplyCommentType,
            attachmentLink,
            pQueryReplyOwnerName;
    /**
     * Only meaningful when attachment equals attachmentFromLocal.
     */
    private Bitmap attachmentLocalPhoto;

    public boolean isMessageInLocal() {
        return isMessageInLocal;
    }

    public void setMessageInLocal(boolean messageInLocal) {
        isMessageInLocal = messageInLocal;
    }

    public byte getMessageSendingStatus() {
        return messageSendingStatus;
    }

    public void setMessageSendingStatus(byte messageSendingStatus) {
        this.messageSendingStatus = messageSendingStatus;
    }

    public Bitmap getAttachmentLocalPhoto() {
        return attachmentLocalPhoto;
    }

    public void setAttachmentLocalPhoto(Bitmap attachmentLocalPhoto) {
        this.attachmentLocalPhoto = attachmentLocalPhoto;
    }

    public String getpQueryReplyOwnerName() {
        return pQueryReplyOwnerName;
    }

    public void setpQueryReplyOwnerName(String pQueryReplyOwnerName) {
        this.pQueryReplyOwnerName = pQueryReplyOwnerName;
    }

    public String getpQueryReplyDesc() {
        return pQueryReplyDesc;
    }

    public void setpQueryReplyDesc(String pQueryReplyDesc) {
        this.pQueryReplyDesc = pQueryReplyDesc;
    }

    public String getpQueryReplyCommentTypeText() {
        return pQueryReplyCommentTypeText;
    }

    public void setpQueryReplyCommentTypeText(String pQueryReplyCommentTypeText) {
        this.pQueryReplyCommentTypeText = pQueryReplyCommentTypeText;
    }

    public String getpQueryReplyDate() {
        return pQueryReplyDate;
    }

    public void setpQueryReplyDate(String pQueryReplyDate) {
        this.pQueryReplyDate = pQueryReplyDate;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getpQueryReplyCommentType() {
        return pQueryReplyCommentType;
    }

    public void setpQueryReplyCommentType(String pQueryReplyCommentType) {
        this.pQueryReplyCommentType = pQueryReplyCommentType;
    }

    public String getAttachmentLink() {
        return attachmentLink;
    }

    public void setAttachmentLink(String attachmentLink) {
        this.attachmentLink = attachmentLink;
    }

    public QueryReplyInfo() {

    }

    /**
     * Leaves the owner name, the local flag, the sending status (0, ongoing) and the bitmap at
     * their defaults.
     */
    public QueryReplyInfo(String pQueryReplyDesc, String pQueryReplyCommentTypeText, String pQueryReplyDate,
                          String attachment, String pQueryReplyCommentType, String attachmentLink) {
        this.pQueryReplyDesc = pQueryReplyDesc;
        this.pQueryReplyCommentTypeText = pQueryReplyCommentTypeText;
        this.pQueryReplyDate = pQueryReplyDate;
        this.attachment = attachment;
        this.pQueryReplyCommentType = pQueryReplyCommentType;
        this.attachmentLink = attachmentLink;
    }
}
