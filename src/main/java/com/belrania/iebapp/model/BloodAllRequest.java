/*
 * Holds one blood request as twelve String fields describing the request and the member who made
 * it, each read and written through a plain getter and setter pair. Nothing is parsed or checked:
 * dates, mobile numbers and blood types stay as the text they were given, and any field may be
 * null. Instances are filled either all at once through the twelve-argument constructor or field
 * by field through the setters after the empty constructor.
 */
package com.belrania.iebapp.model;

/**
 * Carries the same twelve fields, in the same constructor order, as BloodMyHistoryBaseModel, yet
 * neither class extends the other, so a field added to one has to be added to the other by hand if
 * the two are to stay alike.
 */
public class BloodAllRequest extends Model {

    private String MemberId;
    private String BloodRequestId;
    private String MemberType;
    private String BloodRequestDate;
    private String BloodRequestMobileNumber;
    private String MemberIEBId;
    private String MemberName;
    private String BloodRequestDetails;
    private String BloodRequestName;
    private String BloodType;
    private String BloodRequestAddress;
    private String MemberPicture;

    /**
     * Leaves every field null until a setter is called.
     */
    public BloodAllRequest() {}

    /**
     * All twelve parameters are Strings assigned by position, so swapping two arguments, such as
     * the request date and the mobile number, still compiles and silently stores each value in the
     * other's field.
     */
    public BloodAllRequest(String memberId, String bloodRequestId, String memberType, String bloodRequestDate, String bloodRequestMobileNumber, String memberIEBId, String memberName, String bloodRequestDetails, String bloodRequestName, String bloodType, String bloodRequestAddress, String memberPicture) {
        MemberId = memberId;
        BloodRequestId = bloodRequestId;
        MemberType = memberType;
        BloodRequestDate = bloodRequestDate;
        BloodRequestMobileNumber = bloodRequestMobileNumber;
        MemberIEBId = memberIEBId;
        MemberName = memberName;
        BloodRequestDetails = bloodRequestDetails;
        BloodRequestName = bloodRequestName;
        BloodType = bloodType;
        BloodRequestAddress = bloodRequestAddress;
        MemberPicture = memberPicture;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getBloodRequestId() {
        return BloodRequestId;
    }

    public void setBloodRequestId(String bloodRequestId) {
        BloodRequestId = bloodRequestId;
    }

    public String getMemberType() {
        return MemberType;
    }

    public void setMemberType(String memberType) {
        MemberType = memberType;
    }

    public String getBloodRequestDate() {
        return BloodRequestDate;
    }

    public void setBloodRequestDate(String bloodRequestDate) {
        BloodRequestDate = bloodRequestDate;
    }

    public String getBloodRequestMobileNumber() {
        return BloodRequestMobileNumber;
    }

    public void setBloodRequestMobileNumber(String bloodRequestMobileNumber) {
        BloodRequestMobileNumber = bloodRequestMobileNumber;
    }

    public String getMemberIEBId() {
        return MemberIEBId;
    }

    public void setMemberIEBId(String memberIEBId) {
        MemberIEBId = memberIEBId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getBloodRequestDetails() {
        return BloodRequestDetails;
    }

    public void setBloodRequestDetails(String bloodRequestDetails) {
        BloodRequestDetails = bloodRequestDetails;
    }

    public String getBloodRequestName() {
        return BloodRequestName;
    }

    public void setBloodRequestName(String bloodRequestName) {
        BloodRequestName = bloodRequestName;
    }

    public String getBloodType() {
        return BloodType;
    }

    public void setBloodType(String bloodType) {
        BloodType = bloodType;
    }

    public String getBloodRequestAddress() {
        return BloodRequestAddress;
    }

    public void setBloodRequestAddress(String bloodRequestAddress) {
        BloodRequestAddress = bloodRequestAddress;
    }

    public String getMemberPicture() {
        return MemberPicture;
    }

    public void setMemberPicture(String memberPicture) {
        MemberPicture = memberPicture;
    }
}
