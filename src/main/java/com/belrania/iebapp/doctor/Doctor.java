/*
 * Models a doctor for the list and detail screens: identity, contact and personal details, plus
 * five degree slots. getDegree folds the five slots into one display line, which both screens use.
 * Each constructor fills only some fields. Address, mobile, blood group, gender, birth date and
 * registration number are set only through setters.
 */
package com.belrania.iebapp.doctor;

import android.text.TextUtils;

import com.belrania.iebapp.model.Model;

public class Doctor extends Model
{
    /**
     * Filled from the constructors' first argument, named id; it is distinct from Id below.
     */
    private String MemberId;
    /**
     * Set only by the eleven-argument constructor or setId; the four-argument constructor leaves
     * it null.
     */
    private String Id;
    private String Name;
    private String Email;
    private String Picture;
    private String DateOfBirth;
    private String BloodGroup;
    private String Address;
    private String Gender;
    private String Mobile;
    private String doctorRegNo;
    private String doctorDegree0;
    private String doctorDegree2;
    private String doctorDegree3;
    private String doctorDegree4;
    private String doctorDegree1;
    private String doctorMedicalCollege;

    public String getDateOfBirth() {return DateOfBirth;}

    public void setDateOfBirth(String dateOfBirth) {DateOfBirth = dateOfBirth;}

    public String getDoctorDegree0() {
        return doctorDegree0;
    }

    public String getBloodGroup() {return BloodGroup;}

    public void setBloodGroup(String bloodGroup) {BloodGroup = bloodGroup;}

    public String getAddress() {return Address;}

    public void setAddress(String address) {Address = address;}

    public String getGender() {return Gender;}

    public void setGender(String gender) {Gender = gender;}

    public String getDoctorRegNo() {return doctorRegNo;}

    public void setDoctorRegNo(String doctorRegNo) {this.doctorRegNo = doctorRegNo;}

    /**
     * Joins the non-empty degree slots in slot order 0, 1, 2, 3, 4, adding ", " after each, then
     * drops the final separator. TextUtils.isEmpty skips both null and "" slots. Example: slot 0
     * "MBBS", slot 1 null, slot 2 "FCPS" builds "MBBS, FCPS, " (12 chars), which is trimmed to
     * "MBBS, FCPS".
     */
    public String getDegree()
    {
        StringBuilder sbDegree = new StringBuilder();

        if(!TextUtils.isEmpty(doctorDegree0))
        {
            sbDegree.append(doctorDegree0)
                    .append(", ");
        }
        if(!TextUtils.isEmpty(doctorDegree1))
        {
            sbDegree.append(doctorDegree1)
                    .append(", ");
        }
        if(!TextUtils.isEmpty(doctorDegree2))
        {
            sbDegree.append(doctorDegree2)
                    .append(", ");
        }
        if(!TextUtils.isEmpty(doctorDegree3))
        {
            sbDegree.append(doctorDegree3)
                    .append(", ");
        }
        if(!TextUtils.isEmpty(doctorDegree4))
        {
            sbDegree.append(doctorDegree4)
                    .append(", ");
        }

        // Any appended degree adds at least three characters, so this trims whenever something was
        // appended. With all slots empty the length is 0 and "" is returned.
        if(sbDegree.length() > 2)
        {
            sbDegree.setLength(sbDegree.length() - 2);
        }

        return sbDegree.toString();
    }

    public void setDoctorDegree0(String doctorDegree0)
    {
        this.doctorDegree0 = doctorDegree0;
    }

    public String getDoctorDegree2()
    {
        return doctorDegree2;
    }

    public void setDoctorDegree2(String doctorDegree2)
    {
        this.doctorDegree2 = doctorDegree2;
    }

    public String getDoctorDegree3()
    {
        return doctorDegree3;
    }

    public void setDoctorDegree3(String doctorDegree3)
    {
        this.doctorDegree3 = doctorDegree3;
    }

    public String getDoctorDegree4()
    {
        return doctorDegree4;
    }

    public void setDoctorDegree4(String doctorDegree4)
    {
        this.doctorDegree4 = doctorDegree4;
    }

    public String getDoctorDegree1()
    {
        return doctorDegree1;
    }

    public void setDoctorDegree1(String doctorDegree1)
    {
        this.doctorDegree1 = doctorDegree1;
    }

    public String getDoctorMedicalCollege()
    {
        return doctorMedicalCollege;
    }

    public void setDoctorMedicalCollege(String doctorMedicalCollege)
    {
        this.doctorMedicalCollege = doctorMedicalCollege;
    }

    /**
     * The degree arguments come in the order 0, 2, 3, 4, 1, not slot order, so callers must pass
     * slot 1 last. The first argument goes to MemberId and the second to Id.
     */
    public Doctor(String id, String Id, String name, String email, String picture, String doctorDegree0, String doctorDegree2, String doctorDegree3, String doctorDegree4, String doctorDegree1, String doctorMedicalCollege) {
        MemberId = id;
        this.Id = Id;
        this.Name = name;
        this.Email = email;
        this.Picture = picture;
        this.doctorDegree0 = doctorDegree0;
        this.doctorDegree2 = doctorDegree2;
        this.doctorDegree3 = doctorDegree3;
        this.doctorDegree4 = doctorDegree4;
        this.doctorDegree1 = doctorDegree1;
        this.doctorMedicalCollege = doctorMedicalCollege;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public Doctor() {}

    /**
     * Leaves Id and all five degree slots null, so getDegree returns "" for a doctor built this
     * way.
     */
    public Doctor(String id, String name, String email, String picture) {
        this.MemberId = id;
        this.Name = name;
        this.Email = email;
        this.Picture = picture;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String id) {
        this.MemberId = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        this.Picture = picture;
    }

    public String getMobile() {return Mobile;}

    public void setMobile(String mobile) {Mobile = mobile;}
}
