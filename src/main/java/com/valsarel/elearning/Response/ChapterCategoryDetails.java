/*
 * Plain holder of one category entry: its category name, title, description and image.
 */
package com.valsarel.elearning.Response;

public class ChapterCategoryDetails {
    public String category_name;
    public String title;
    public String description;
    public String image;
}
