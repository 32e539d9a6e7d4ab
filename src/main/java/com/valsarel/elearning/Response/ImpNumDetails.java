/*
 * Plain holder of one contact entry: name, designation, department, number, website link and
 * image.
 */
package com.valsarel.elearning.Response;

public class ImpNumDetails {
    public String name;
    public String designation;
    public String department;
    public String number;
    public String website_link;
    public String image;
}
