/*
 * Plain data holder with public string fields for an about text and four social links.
 */
package com.valsarel.elearning.Response;

public class AboutSchoolDetails {
    public String about_us;
    public String insta_link;
    public String fb_link;
    public String tw_link;
    public String linkdin_link;
}
