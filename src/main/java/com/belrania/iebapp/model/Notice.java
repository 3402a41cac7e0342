/*
 * Holds one notice as nine strings: file link, office id, date, short and full description,
 * category, type, id and title. The date is kept as given, with no parsing or formatting. Objects
 * come either from the nine-argument constructor or from the empty constructor followed by
 * setters.
 */
package com.belrania.iebapp.model;

public class Notice extends Model {

    private String noticeFileLink;
    private String noticeOfficeId;

    /**
     * Leaves all nine fields null until their setters are called.
     */
    public Notice() {
    }

    /**
     * Parameters follow this order, not the order in which the fields are declared. All are
     * Strings, so swapped arguments compile and go into the wrong fields.
     */
    public Notice(String noticeFileLink, String noticeOfficeId, String noticeDate, String noticeShortDesc, String noticeDesc, String noticeCategory, String noticeType, String noticeId, String noticeTitle) {
        this.noticeFileLink = noticeFileLink;
        this.noticeOfficeId = noticeOfficeId;
        this.noticeDate = noticeDate;
        this.noticeShortDesc = noticeShortDesc;
        this.noticeDesc = noticeDesc;
        this.noticeCategory = noticeCategory;
        this.noticeType = noticeType;
        this.noticeId = noticeId;
        this.noticeTitle = noticeTitle;
    }

    /**
     * Declared after the constructor that assigns them, which Java allows for fields.
     */
    private String noticeDate, noticeShortDesc, noticeDesc, noticeCategory, noticeType, noticeId, noticeTitle;

    public String getNoticeFileLink() {
        return noticeFileLink;
    }

    public void setNoticeFileLink(String noticeFileLink) {
        this.noticeFileLink = noticeFileLink;
    }

    public String getNoticeOfficeId() {
        return noticeOfficeId;
    }

    public void setNoticeOfficeId(String noticeOfficeId) {
        this.noticeOfficeId = noticeOfficeId;
    }

    public String getNoticeDate() {
        return noticeDate;
    }

    public void setNoticeDate(String noticeDate) {
        this.noticeDate = noticeDate;
    }

    public String getNoticeShortDesc() {
        return noticeShortDesc;
    }

    public void setNoticeShortDesc(String noticeShortDesc) {
        this.noticeShortDesc = noticeShortDesc;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

    public void setNoticeDesc(String noticeDesc) {
        this.noticeDesc = noticeDesc;
    }

    public String getNoticeCategory() {
        return noticeCategory;
    }

    public void setNoticeCategory(String noticeCategory) {
        this.noticeCategory = noticeCategory;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }
}
