/*
 * Plain holder of one category entry: category name, title, description and image strings.
 */
package com.valsarel.elearning.Response;

public class OtherCategoryDetails {
    public String category_name;
    public String title;
    public String description;
    public String image;
}
