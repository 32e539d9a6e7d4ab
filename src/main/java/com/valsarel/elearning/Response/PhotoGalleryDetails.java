/*
 * Plain holder of one gallery picture: image, title and description strings.
 */
package com.valsarel.elearning.Response;

public class PhotoGalleryDetails {
    public String school_image;
    public String title;
    public String desc;
}
