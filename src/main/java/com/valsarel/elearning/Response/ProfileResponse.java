/*
 * Plain holder of a user profile: name, email, contact, birth date, sex, religion, address and
 * photo.
 */
package com.valsarel.elearning.Response;

public class ProfileResponse {
    public String fullname;
    public String emailid;
    public String contact;
    public String dob;
    public String SEX;
    public String religion;
    public String address;
    public String photo;
}
