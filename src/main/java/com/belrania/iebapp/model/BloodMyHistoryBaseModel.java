/*
 * Holds one blood request record as twelve String fields covering the request and the member
 * behind it, each behind a plain getter and setter. No value is parsed or validated, so dates,
 * phone numbers and blood types remain free text and any field may be null. BloodMyDonationModel
 * extends it without adding anything, so every field and accessor here is shared with that
 * subclass.
 */
package com.belrania.iebapp.model;

/**
 * Declared concrete rather than abstract, so it can be created directly as well as through its
 * subclass; its fields are private, so subclasses reach them only through the accessors.
 */
public class BloodMyHistoryBaseModel extends Model {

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
     * Leaves all twelve fields null; a subclass that declares no constructor gets an implicit one
     * that calls this.
     */
    public BloodMyHistoryBaseModel() {
    }

    /**
     * Constructors are not inherited, so BloodMyDonationModel, which declares none, can only be
     * built empty and filled through setters. All twelve arguments are Strings matched by
     * position, so a swapped pair compiles and lands in the wrong fields.
     */
    public BloodMyHistoryBaseModel(String memberId, String bloodRequestId, String memberType, String bloodRequestDate, String bloodRequestMobileNumber, String memberIEBId, String memberName, String bloodRequestDetails, String bloodRequestName, String bloodType, String bloodRequestAddress, String memberPicture) {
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
