/*
 * The user's record as read from a reply: school, division, course and standard ids, a payment
 * flag and personal details, all strings; being Serializable, it can go whole into an Intent.
 */
package com.valsarel.elearning.Response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public String response;
    public String userid;
    public String schoolid;
    public String divisionid;
    public String courseid;
    public String standardid;
    public String standardname;
    public String already_paid;
    public String fullname;
    public String contact;
    public String emailid;
    public String dob;
    public String SEX;
    public String student_type;
    public String address;
    public String religion;
    public String cast;
    /**
     * The reply's key is the Java keyword class, so the field is named class_ and Gson maps it
     * through this annotation.
     */
    @SerializedName("class")
    public String class_;
    public String section;
    public String photo;
}
