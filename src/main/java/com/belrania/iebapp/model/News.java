/*
 * Holds one feed post as plain strings: owner details, title and descriptions, media links,
 * counters and a share flag. Two constructors exist. The 16-argument one fills the content fields
 * and creates an empty comment list. The no-argument one leaves every field null, including
 * commentList, until the matching setters run. The share flag is stored as the text "1" or "0";
 * isSharedByClient and setSharedByClient read and write it as a boolean.
 */
package com.belrania.iebapp.model;

import java.util.ArrayList;
import java.util.List;

public class News extends Model {

    /**
     * Codes for the contentType field; nothing in this class checks contentType against them.
     */
    public static final String CONTENT_TEXT = "TX";
    public static final String CONTENT_PICTURE = "PC";
    public static final String CONTENT_VIDEO = "VI";

    private String contentPostLink;
    private String contentPostShare;
    private String ownContentFlag;
    private String contentOwnerPic, contentId, contentTitle, contentDesc, contentOwnerType, contentCategory, contentPostPicture, contentOwnerName, contentShortDesc, contentOwnerIEBId, contentType;
    private String contentPictureLinkOpt, contentVideoLinkOpt;
    /**
     * Neither constructor sets this field; it is null until setContentDateTime is called.
     */
    private String contentDateTime;
    private String contentOwnerId;

    public String getContentLiked() {
        return contentLiked;
    }

    public void setContentLiked(String contentLiked) {
        this.contentLiked = contentLiked;
    }

    public String getTotalCommentCount() {
        return totalCommentCount;
    }

    public void setTotalCommentCount(String totalCommentCount) {
        this.totalCommentCount = totalCommentCount;
    }

    public String getTotalLikeCount() {
        return totalLikeCount;
    }

    public void setTotalLikeCount(String totalLikeCount) {
        this.totalLikeCount = totalLikeCount;
    }

    /**
     * These counters and the liked flag are kept as text and set only through their setters, so
     * they start as null in both constructors.
     */
    private String totalLikeCount,totalCommentCount,contentLiked;

    /**
     * Leaves commentList null, so getCommentList returns null until setCommentList is called.
     */
    public News() {

    }

    /**
     * Every parameter is a String, so passing two of them in the wrong order still compiles and
     * silently swaps fields. contentDateTime, contentOwnerId and the counters are not among them.
     */
    public News(String contentPostLink, String contentPostShare, String ownContentFlag, String contentOwnerPic, String contentId, String contentTitle, String contentDesc, String contentOwnerType, String contentCategory, String contentPostPicture, String contentOwnerName, String contentShortDesc, String contentOwnerIEBId, String contentType, String contentPictureLinkOpt, String contentVideoLinkOpt) {
        this.contentPostLink = contentPostLink;
        this.contentPostShare = contentPostShare;
        this.ownContentFlag = ownContentFlag;
        this.contentOwnerPic = contentOwnerPic;
        this.contentId = contentId;
        this.contentTitle = contentTitle;
        this.contentDesc = contentDesc;
        this.contentOwnerType = contentOwnerType;
        this.contentCategory = contentCategory;
        this.contentPostPicture = contentPostPicture;
        this.contentOwnerName = contentOwnerName;
        this.contentShortDesc = contentShortDesc;
        this.contentOwnerIEBId = contentOwnerIEBId;
        this.contentType = contentType;
        this.contentPictureLinkOpt = contentPictureLinkOpt;
        this.contentVideoLinkOpt = contentVideoLinkOpt;
        // A fresh empty list means getCommentList never returns null for objects built this way.
        this.commentList = new ArrayList<>();
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        // Keeps the caller's list object itself, so later changes to it by the caller show up
        // here.
        this.commentList = commentList;
    }

    private List<Comment> commentList;

    public String getContentPostLink() {
        return contentPostLink;
    }

    public void setContentPostLink(String contentPostLink) {
        this.contentPostLink = contentPostLink;
    }

    public String getContentPostShare() {
        return contentPostShare;
    }

    public void setContentPostShare(String contentPostShare) {
        this.contentPostShare = contentPostShare;
    }

    public String getOwnContentFlag() {
        return ownContentFlag;
    }

    public void setOwnContentFlag(String ownContentFlag) {
        this.ownContentFlag = ownContentFlag;
    }

    public String getContentOwnerPic() {
        return contentOwnerPic;
    }

    public void setContentOwnerPic(String contentOwnerPic) {
        this.contentOwnerPic = contentOwnerPic;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getContentOwnerType() {
        return contentOwnerType;
    }

    public void setContentOwnerType(String contentOwnerType) {
        this.contentOwnerType = contentOwnerType;
    }

    public String getContentCategory() {
        return contentCategory;
    }

    public void setContentCategory(String contentCategory) {
        this.contentCategory = contentCategory;
    }

    public String getContentPostPicture() {
        return contentPostPicture;
    }

    public void setContentPostPicture(String contentPostPicture) {
        this.contentPostPicture = contentPostPicture;
    }

    public String getContentOwnerName() {
        return contentOwnerName;
    }

    public void setContentOwnerName(String contentOwnerName) {
        this.contentOwnerName = contentOwnerName;
    }

    public String getContentShortDesc() {
        return contentShortDesc;
    }

    public void setContentShortDesc(String contentShortDesc) {
        this.contentShortDesc = contentShortDesc;
    }

    public String getContentOwnerIEBId() {
        return contentOwnerIEBId;
    }

    public void setContentOwnerIEBId(String contentOwnerIEBId) {
        this.contentOwnerIEBId = contentOwnerIEBId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentPictureLinkOpt() {
        return contentPictureLinkOpt;
    }

    public void setContentPictureLinkOpt(String contentPictureLinkOpt) {
        this.contentPictureLinkOpt = contentPictureLinkOpt;
    }

    public String getContentVideoLinkOpt() {
        return contentVideoLinkOpt;
    }

    public void setContentVideoLinkOpt(String contentVideoLinkOpt) {
        this.contentVideoLinkOpt = contentVideoLinkOpt;
    }

    /**
     * True only for the exact text "1". A null contentPostShare, as left by the no-argument
     * constructor, throws NullPointerException.
     */
    public boolean isSharedByClient(){
        return this.contentPostShare.equals("1");
    }

    /**
     * Sets contentPostShare to "1" when flag is true, otherwise to "0".
     */
    public void setSharedByClient(boolean flag){
        this.contentPostShare = flag ? "1" : "0";
    }

    /**
     * A separate field from contentOwnerIEBId; neither constructor sets it.
     */
    public String getContentOwnerId() {
        return contentOwnerId;
    }

    public void setContentOwnerId(String contentOwnerId) {
        this.contentOwnerId = contentOwnerId;
    }

    public String getContentDateTime() {
        return contentDateTime;
    }

    public void setContentDateTime(String contentDateTime) {
        this.contentDateTime = contentDateTime;
    }
}
