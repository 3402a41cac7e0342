/*
 * Holds one notice's headline, detail, date and status as public strings with getters, where
 * getTicketStatus returns status. Neither constructor sets the two ticket fields.
 */
package com.belrania.model;

public class NoticeObj {

    public String noticeHeadline;
    public String noticeDetail;
    public String noticeDate;
    public String status;
    public String ticketCatagory;
    public String ticketSubCatagory;

    public NoticeObj() {

    }

    public String getNoticeHeadLine() {
        return noticeHeadline;
    }
    public String getNoticeDetail() {
        return  noticeDetail;
    }

    public String getNoticeDate() {
        return  noticeDate;
    }

    public String getTicketStatus() {
        return status;
    }

    /**
     * Leaves status null, so getTicketStatus returns null for notices built this way.
     */
    public NoticeObj(String noticeHeadline, String noticeDetail, String noticeDate ) {
        this.noticeHeadline = noticeHeadline;
        this.noticeDetail = noticeDetail;
        this.noticeDate = noticeDate;
    }

    public NoticeObj(String noticeHeadline, String noticeDetail, String noticeDate, String status  ) {
        this.noticeHeadline = noticeHeadline;
        this.noticeDetail = noticeDetail;
        this.noticeDate = noticeDate;
        this.status =status;
    }
}
