/*
 * Groups a list of OtherCategoryDetails under a name and a type string.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class OtherCategoryTypeDetails {
    public String name;
    public String type;
    public List<OtherCategoryDetails> categories;
}
