/*
 * Holds one category name string behind a getter, with no setter of its own.
 */
package com.valsarel.elearning.Response;

public class ImageViewModel {
    private String category_name;

    public String getCategory_name() {
        return category_name;
    }
}
