/*
 * Plain holder of one announcement: title, notice text, date, image and video, all as strings.
 */
package com.valsarel.elearning.Response;

public class AnnouncementDetails {
    public String title;
    public String notice;
    public String anno_date;
    public String image;
    public String video;
}
