/*
 * Represents one comment and, through childCommentList, the comments nested beneath it, forming a
 * tree of Comment objects. Apart from that list all state is String, including the like count and
 * liked value, so no numeric or boolean conversion happens here. Both constructors start the child
 * list empty, so code that reads it sees a list rather than null unless setChildCommentList is
 * given null.
 */
package com.belrania.iebapp.model;

import java.util.ArrayList;

public class Comment extends Model {
    private String commentLikeCount;
    private String commentLiked;
    private String commmentAttachment;
    private String commmentAttachmentLink;
    /**
     * Owns the nested replies; getChildCommentList returns this same list, so adding to the
     * returned list changes this comment's children directly.
     */
    private ArrayList<Comment> childCommentList;
    /**
     * Kept as a plain String; nothing in this class checks that it agrees with the list the
     * comment is placed in.
     */
    private String commentParent;
    private String commmenterPicture;
    private String commmenterId;
    private String commmenterName;
    private String commmenterTypeName;
    private String commmenterType;
    private String commmentDesc;
    private String commmentDate;
    private String commmenterPictureLink;
    private String commentId;

    @Override
    public String toString() {
        // Prints every field, then the child list through ArrayList's own toString, which calls
        // toString on each child, so the output nests one level per reply depth and its length
        // grows with the whole subtree.
        return "Comment{" +
                "commmentAttachmentLink='" + commmentAttachmentLink + '\'' +
                ", commentParent='" + commentParent + '\'' +
                ", commmentAttachment='" + commmentAttachment + '\'' +
                ", commentLiked='" + commentLiked + '\'' +
                ", commentLikeCount='" + commentLikeCount + '\'' +
                ", commmenterPicture='" + commmenterPicture + '\'' +
                ", commmenterId='" + commmenterId + '\'' +
                ", commmenterName='" + commmenterName + '\'' +
                ", commmenterTypeName='" + commmenterTypeName + '\'' +
                ", commmenterType='" + commmenterType + '\'' +
                ", commmentDesc='" + commmentDesc + '\'' +
                ", commmentDate='" + commmentDate + '\'' +
                ", commmenterPictureLink='" + commmenterPictureLink + '\'' +
                ", commentId='" + commentId + '\'' +
                ", childCommentList=" + childCommentList +
                '}';
    }

    public String getCommentLikeCount() {
        return commentLikeCount;
    }

    public void setCommentLikeCount(String commentLikeCount) {
        this.commentLikeCount = commentLikeCount;
    }

    public String getCommentLiked() {
        return commentLiked;
    }

    public void setCommentLiked(String commentLiked) {
        this.commentLiked = commentLiked;
    }

    public String getCommmentAttachment() {
        return commmentAttachment;
    }

    public void setCommmentAttachment(String commmentAttachment) {
        this.commmentAttachment = commmentAttachment;
    }

    public ArrayList<Comment> getChildCommentList() {
        return childCommentList;
    }

    /**
     * Replaces the list reference without copying, so later changes the caller makes to its list
     * also change this comment's children; passing null gives up the non-null list the
     * constructors set up.
     */
    public void setChildCommentList(ArrayList<Comment> childCommentList) {
        this.childCommentList = childCommentList;
    }

    public String getCommentParent() {
        return commentParent;
    }

    public void setCommentParent(String commentParent) {
        this.commentParent = commentParent;
    }

    public String getCommmentAttachmentLink() {
        return commmentAttachmentLink;
    }

    public void setCommmentAttachmentLink(String commmentAttachmentLink) {
        this.commmentAttachmentLink = commmentAttachmentLink;
    }

    public String getCommmenterPicture() {
        return commmenterPicture;
    }

    public void setCommmenterPicture(String commmenterPicture) {
        this.commmenterPicture = commmenterPicture;
    }

    public String getCommmenterId() {
        return commmenterId;
    }

    public void setCommmenterId(String commmenterId) {
        this.commmenterId = commmenterId;
    }

    public String getCommmenterName() {
        return commmenterName;
    }

    public void setCommmenterName(String commmenterName) {
        this.commmenterName = commmenterName;
    }

    public String getCommmenterTypeName() {
        return commmenterTypeName;
    }

    public void setCommmenterTypeName(String commmenterTypeName) {
        this.commmenterTypeName = commmenterTypeName;
    }

    public String getCommmenterType() {
        return commmenterType;
    }

    public void setCommmenterType(String commmenterType) {
        this.commmenterType = commmenterType;
    }

    public String getCommmentDesc() {
        return commmentDesc;
    }

    public void setCommmentDesc(String commmentDesc) {
        this.commmentDesc = commmentDesc;
    }

    public String getCommmentDate() {
        return commmentDate;
    }

    public void setCommmentDate(String commmentDate) {
        this.commmentDate = commmentDate;
    }

    public String getCommmenterPictureLink() {
        return commmenterPictureLink;
    }

    public void setCommmenterPictureLink(String commmenterPictureLink) {
        this.commmenterPictureLink = commmenterPictureLink;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    /**
     * Leaves every String field null but creates an empty child list.
     */
    public Comment() {
        childCommentList = new ArrayList<>();
    }

    /**
     * Sets ten String fields; commentLikeCount, commentLiked, commmentAttachment and
     * commmentAttachmentLink stay null until their setters run. All parameters are Strings matched
     * by position, so a swapped pair compiles unnoticed.
     */
    public Comment(String commentParent, String commmenterPicture, String commmenterId, String commmenterName, String commmenterTypeName, String commmenterType, String commmentDesc, String commmentDate, String commmenterPictureLink, String commentId) {
        this.commentParent = commentParent;
        this.commmenterPicture = commmenterPicture;
        this.commmenterId = commmenterId;
        this.commmenterName = commmenterName;
        this.commmenterTypeName = commmenterTypeName;
        this.commmenterType = commmenterType;
        this.commmentDesc = commmentDesc;
        this.commmentDate = commmentDate;
        this.commmenterPictureLink = commmenterPictureLink;
        this.commentId = commentId;
        // A new list per call, so each comment built this way has its own children, never shared
        // with another comment.
        childCommentList = new ArrayList<>();
    }


}
