/*
 * Records one like as the member's name, picture link and mlhMemberId, all Strings. No constructor
 * is declared, so fields start null and are filled through setters.
 */
package com.belrania.iebapp.model;

public class Like extends Model {
    private String memberName;
    private String memberPictureLink;
    private  String mlhMemberId;

    public String getMemberPictureLink() {
        return memberPictureLink;
    }

    public void setMemberPictureLink(String memberPictureLink) {
        this.memberPictureLink = memberPictureLink;
    }

    public String getMlhMemberId() {
        return mlhMemberId;
    }

    public void setMlhMemberId(String mlhMemberId) {
        this.mlhMemberId = mlhMemberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
