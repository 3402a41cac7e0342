/*
 * Gathers five String values for a reply, namely haveAttachment, imageString, postContentId,
 * commentParent and commentDesc, with no parsing or checks on any of them. Unlike most classes in
 * this package it does not extend Model. Fields are set either through setters after the empty
 * constructor or all at once through the five-argument constructor.
 */
package com.belrania.iebapp.model;

public class CommentReply {
    private String haveAttachment;
    private String imageString;
    private String postContentId;
    private String commentParent;
    private String commentDesc;

    public CommentReply() {
    }

    public String getHaveAttachment() {
        return haveAttachment;
    }

    public void setHaveAttachment(String haveAttachment) {
        this.haveAttachment = haveAttachment;
    }

    public String getImageString() {
        return imageString;
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public String getPostContentId() {
        return postContentId;
    }

    public void setPostContentId(String postContentId) {
        this.postContentId = postContentId;
    }

    public String getCommentParent() {
        return commentParent;
    }

    public void setCommentParent(String commentParent) {
        this.commentParent = commentParent;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public void setCommentDesc(String commentDesc) {
        this.commentDesc = commentDesc;
    }

    /**
     * Parameters follow field order and are all Strings, so any swapped pair compiles and is
     * stored in the wrong field.
     */
    public CommentReply(String haveAttachment, String imageString, String postContentId, String commentParent, String commentDesc) {
        this.haveAttachment = haveAttachment;
        this.imageString = imageString;
        this.postContentId = postContentId;
        this.commentParent = commentParent;
        this.commentDesc = commentDesc;
    }
}
