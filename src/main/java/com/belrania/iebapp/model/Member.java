/*
 * Holds one member's contact and membership details as String fields plus an isChecked flag, each
 * behind a getter and setter. It implements Serializable and every field it declares is a String
 * or a boolean, so those fields can be written by standard Java serialization. Id and MemberId are
 * separate fields with separate accessors; getId returns Id, never MemberId.
 */
package com.belrania.iebapp.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing fields
 * or methods can make earlier serialized Member objects fail to read back.
 */
public class Member extends Model implements Serializable {

    /**
     * Compile-time constant equal to the class's simple name, readable without an instance.
     */
    public static final String BUNDLE_TAG = "Member";

    private String MemberId;
    private String CenterName;
    private String Email;
    private String Picture;
    private String DivisionShortName;
    private String DivisionFullName;
    private String Id;
    private String Mobile;
    private String Name;
    private String MemberType;
    private String Phone1View;
    /**
     * Defaults to false and is set by neither constructor; only setChecked changes it.
     */
    private boolean isChecked;


    public String getMemberLifeStatus() {
        return MemberLifeStatus;
    }

    public void setMemberLifeStatus(String memberLifeStatus) {
        MemberLifeStatus = memberLifeStatus;
    }

    /**
     * Declared after its accessors but works like any other field; it is left out of toString and
     * of the nine-argument constructor.
     */
    private String MemberLifeStatus;


    public String getPhone1View() {
        return Phone1View;
    }

    public void setPhone1View(String phone1View) {
        Phone1View = phone1View;
    }

    public String getMemberType() {
        return MemberType;
    }

    public void setMemberType(String memberType) {
        MemberType = memberType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Member() {
    }

    @Override
    public String toString() {
        // Prints eleven String fields and isChecked, skipping MemberLifeStatus, so this output
        // never shows that value.
        return "Member{" +
                "MemberId='" + MemberId + '\'' +
                ", CenterName='" + CenterName + '\'' +
                ", Email='" + Email + '\'' +
                ", Picture='" + Picture + '\'' +
                ", DivisionShortName='" + DivisionShortName + '\'' +
                ", DivisionFullName='" + DivisionFullName + '\'' +
                ", Id='" + Id + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", Name='" + Name + '\'' +
                ", MemberType='" + MemberType + '\'' +
                ", Phone1View='" + Phone1View + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * Sets nine fields by position; MemberType, Phone1View and MemberLifeStatus stay null and
     * isChecked stays false until their setters run.
     */
    public Member(String memberId, String centerName, String email, String picture, String divisionShortName, String divisionFullName, String id, String mobile, String name) {
        MemberId = memberId;
        CenterName = centerName;
        Email = email;
        Picture = picture;
        DivisionShortName = divisionShortName;
        DivisionFullName = divisionFullName;
        Id = id;
        Mobile = mobile;
        Name = name;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getCenterName() {
        return CenterName;
    }

    public void setCenterName(String centerName) {
        CenterName = centerName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getDivisionShortName() {
        return DivisionShortName;
    }

    public void setDivisionShortName(String divisionShortName) {
        DivisionShortName = divisionShortName;
    }

    public String getDivisionFullName() {
        return DivisionFullName;
    }

    public void setDivisionFullName(String divisionFullName) {
        DivisionFullName = divisionFullName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
