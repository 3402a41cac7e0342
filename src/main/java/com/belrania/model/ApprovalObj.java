/*
 * Holds one approval request row, with request and member ids, date, picture link, member name and
 * status, as public strings set once by the constructor.
 */
package com.belrania.model;

public class ApprovalObj {

    public String requestId;
    public String memberId;
    public String requestDate;
    public String memPictureLink;
    public String memName;
    public String requestStatus;

    public ApprovalObj(String requestId, String memberId, String requestDate, String memPictureLink, String memName, String requestStatus) {
        this.requestId = requestId;
        this.memberId = memberId;
        this.requestDate = requestDate;
        this.memPictureLink = memPictureLink;
        this.memName = memName;
        this.requestStatus = requestStatus;
    }
}
