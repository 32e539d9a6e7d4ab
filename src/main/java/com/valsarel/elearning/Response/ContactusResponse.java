/*
 * Plain holder of a contact number, an email and an address, all as strings.
 */
package com.valsarel.elearning.Response;

public class ContactusResponse {
    public String contactno;
    public String contactemail;
    public String contactaddress;
}
