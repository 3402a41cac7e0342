/*
 * Holds one employee's details as public string fields with getters, plus a selection flag for
 * lists. Equality and hashing rest on eId alone, so two objects with the same id count as one in
 * hash sets, maps and list lookups whatever their other fields. Only the thirteen-argument
 * constructor registers the Logger adapter; the fourteen-argument one also sets employeeStatus,
 * and the name-only one leaves every other field null.
 */
package com.belrania.model;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.Objects;

public class EmployeeObj {

    public String employeeName;
    public String employeeStatus;
    public String employeeDesignation;
    public String employeeMobileNumber;
    public String imagePath;
    public String eId;
    public String employeeBloodGroup;
    public String[] splitName;
    public String department;
    public String concern;
    public String sHomeDistrict;
    public String sOfficeDistrict;
    public String sOfficeThana;
    public String sVersityName;
    /**
     * Selection state changed through setChecked; no constructor sets it, so it starts false, and
     * equals ignores it.
     */
    private boolean isChecked;
    /**
     * Shared by all instances so this class adds the adapter at most once per process.
     */
    private static boolean logAdapterAdded;
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public EmployeeObj() {

    }

    public String getEmployeeDepartment() {
        return department;
    }

    public String getEmployeeHomeDistrict() {
        return   sHomeDistrict;
    }
    public String getEmployeeOfficeDistrict() {
        return   sOfficeDistrict;
    }
    public String getEmployeesOfficeThana() {
        return   sOfficeThana;
    }
    public String getEmployeeVersityName(){ return sVersityName;}

    public String getEmployeeConcern(){ return concern ;}

    public String getEmployeeBloodGroup() {
        return employeeBloodGroup;
    }

    public String getEmployeeMobileNumber() {
        return employeeMobileNumber;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getId() {
        return eId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeDesignation() {
        return employeeDesignation;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its elements show in this object.
     */
    public String[] getEmployeeArrayName() {
        return splitName;
    }

    /**
     * This constructor leaves employeeStatus null. It also registers an AndroidLogAdapter with
     * Logger the first time it runs.
     */
    public EmployeeObj(String[] splitString ,String employeeName, String employeeDesignation, String employeeMobileNumber, String imagePath, String eId, String employeeBloodGroup, String department, String concern, String sDistrict, String sOfficeDistrict, String sThana, String sVersityName) {
        this.employeeName = employeeName;
        this.employeeDesignation = employeeDesignation;
        this.employeeMobileNumber = employeeMobileNumber;
        this.imagePath = imagePath;
        this.eId = eId;
        this.employeeBloodGroup= employeeBloodGroup;
        this.splitName = splitString;
        this.department = department;
        this.concern = concern;
        this.sHomeDistrict = sDistrict;
        this.sOfficeDistrict = sOfficeDistrict;
        this.sOfficeThana = sThana;
        this.sVersityName =sVersityName;
        // Locking on the class keeps two threads constructing at once from both seeing false and
        // adding two adapters.
        synchronized (EmployeeObj.class) {
            if (!logAdapterAdded) {
                Logger.addLogAdapter(new AndroidLogAdapter());
                logAdapterAdded = true;
            }
        }
    }

    /**
     * Leaves eId null, and since equals compares ids with Objects.equals, such an object equals
     * any other EmployeeObj whose eId is also null.
     */
    public EmployeeObj(String employeeName) {
        this.employeeName = employeeName;
    }
    /**
     * Depends only on eId: the result is 217 times eId's hash code, with int overflow wrapping,
     * and 0 when eId is null, so objects equal by id share a hash.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash * Objects.hashCode(this.eId);
        return hash;
    }
    /**
     * Non-EmployeeObj arguments are never equal; for an EmployeeObj both ids are written to the
     * Logger before they are compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof EmployeeObj) {
            EmployeeObj other = (EmployeeObj) obj;

            Logger.d("U-100 " + other.getId() + " - " + getId());
            if (Objects.equals(other.getId(), eId))
                return true;
        }

        return false;
    }


    /**
     * Unlike the thirteen-argument constructor, this one sets employeeStatus and does not register
     * the Logger adapter.
     */
    public EmployeeObj(String employeeStatus, String[] splitString ,String employeeName, String employeeDesignation, String employeeMobileNumber, String imagePath, String eId, String bloodGroup, String department, String concern, String sHDistrict, String sODistrict, String sThana, String sVName) {
        this.employeeStatus = employeeStatus;
        this.employeeName = employeeName;
        this.employeeDesignation = employeeDesignation;
        this.employeeMobileNumber = employeeMobileNumber;
        this.imagePath = imagePath;
        this.eId = eId;
        this.employeeBloodGroup = bloodGroup;
        this.splitName = splitString;
        this.department = department;
        this.concern = concern;
        this.sHomeDistrict = sHDistrict;
        this.sOfficeDistrict = sODistrict;
        this.sOfficeThana = sThana;
        this.sVersityName = sVName;
    }

    public String getEmployeeStatus() {
        return employeeStatus;
    }
}
