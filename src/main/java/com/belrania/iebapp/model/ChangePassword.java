package com.belrania.iebapp.model;

/**
 * The values ChangePasswordPresenter sends: the member's mobile number, the new password and its
 * repetition. No screen fills one yet, so every field stays null.
 */
public class ChangePassword {

    private String mobileNumber;
    private String password;
    private String password1;

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getPassword1() {
        return password1;
    }
}
