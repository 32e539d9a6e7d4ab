/*
 * Groups a list of ChapterCategoryDetails under a name and a type string.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class ChapterCategoryTypeDetails {
    public String name;
    public String type;
    public List<ChapterCategoryDetails> categories;
}
