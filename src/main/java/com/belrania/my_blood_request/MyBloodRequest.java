/*
 * A serializable record of one blood request: the patient's id, name, address, phone and blood
 * group, the requester's name and designation, the assigned donors, and a boolean role flag whose
 * two values are named by DONOR and REQUESTER. The name, address, phone and blood group have
 * setters; the id, requester fields, donor list and role can only be set through the full
 * constructor. Java serialization of an instance also writes the donor list, so its Donor elements
 * must be serializable.
 */
package com.belrania.my_blood_request;

import com.belrania.donor.Donor;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBloodRequest implements Serializable {

    /**
     * userType equal to true means donor, and false means requester.
     */
    public static final boolean DONOR = true;
    public static final boolean REQUESTER = false;
    private String mId;
    private String mName;
    private String mAddress;
    private String mPhoneNumber;
    private String mBloodGroup;
    private String requesterName;
    private String requesterDesignation;
    private ArrayList<Donor> bloodDonorList;
    private boolean userType;

    /**
     * This leaves every String and the donor list null and userType false (REQUESTER).
     */
    public MyBloodRequest(){

    }
    public MyBloodRequest(String mId, String mName, String mAddress, String mPhoneNumber, String mBloodGroup, String requesterName, String requesterDesignation, ArrayList<Donor> bloodDonorList, boolean userType) {
        this.mId = mId;
        this.mName = mName;
        this.mAddress = mAddress;
        this.mPhoneNumber = mPhoneNumber;
        this.mBloodGroup = mBloodGroup;
        this.requesterName = requesterName;
        this.requesterDesignation = requesterDesignation;
        this.bloodDonorList = bloodDonorList;
        this.userType = userType;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmAddress() {
        return mAddress;
    }

    public void setmAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getmBloodGroup() {
        return mBloodGroup;
    }

    public void setmBloodGroup(String mBloodGroup) {
        this.mBloodGroup = mBloodGroup;
    }

    public String getmId() {
        return mId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public String getRequesterDesignation() {
        return requesterDesignation;
    }

    /**
     * Returns the stored list itself, so changes made through it change this request.
     */
    public ArrayList<Donor> getBloodDonorList() {
        return bloodDonorList;
    }

    public boolean isUserType() {
        return userType;
    }
}
