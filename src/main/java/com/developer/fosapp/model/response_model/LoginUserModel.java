/*
 * Details of the signed-in user as a login reply carries them; every field, dob included, is kept
 * as plain text.
 */
package com.developer.fosapp.model.response_model;

public class LoginUserModel {
    public String address;
    public String status;
    public String username;
    public String emailToken;
    public String userID;
    public String firstName;
    public String lastName;
    public String empId;
    public String mobileNo;
    public String dob;
}
