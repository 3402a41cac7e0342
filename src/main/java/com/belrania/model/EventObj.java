/*
 * Holds one event's id, headline, summary, detail, date and status as public strings read through
 * getters. The lower-case geteventHeadLine, geteventDetail and geteventDate, and getEventStatus,
 * return the same fields as getEventHeadline, getEventDetail, getEventDate and getStatus. No
 * constructor sets the two ticket fields, so they stay null unless assigned directly.
 */
package com.belrania.model;

public class EventObj {

    public String eventId;
    public String eventHeadline;
    public String eventShortDetail;
    public String eventDetail;
    public String eventDate;
    public String status;
    public String ticketCatagory;
    public String ticketSubCatagory;

    public EventObj() {

    }

    public String getEventHeadline() {
        return eventHeadline;
    }
    public String getEventDetail() {
        return  eventDetail;
    }

    public String getEventDate() {
        return  eventDate;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketCatagory() {
        return ticketCatagory;
    }

    public String getTicketSubCatagory() {
        return ticketSubCatagory;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventShortDetail() {
        return eventShortDetail;
    }

    public String geteventHeadLine() {
        return eventHeadline;
    }
    public String geteventDetail() {
        return  eventDetail;
    }

    public String geteventDate() {
        return  eventDate;
    }
    public String getEventStatus() {
        return status;
    }
    public EventObj(String eventId, String eventHeadline, String eventShortDetail, String eventDetail, String eventDate, String status) {
        this.eventId = eventId;
        this.eventHeadline = eventHeadline;
        this.eventShortDetail = eventShortDetail;
        this.eventDetail = eventDetail;
        this.eventDate = eventDate;
        this.status = status;
    }

    /**
     * Leaves eventDetail null, so both detail getters return null for events built this way.
     */
    public EventObj(String eventId, String eventHeadline, String eventShortDetail, String eventDate, String status) {
        this.eventId = eventId;
        this.eventHeadline = eventHeadline;
        this.eventShortDetail = eventShortDetail;
        this.eventDate = eventDate;
        this.status = status;
    }
}
