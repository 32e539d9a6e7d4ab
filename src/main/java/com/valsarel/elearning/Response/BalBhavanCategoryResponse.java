/*
 * Wraps a list of categories, each with an id, a name and an icon, all kept as strings.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class BalBhavanCategoryResponse {
    public List<BalbhavnDatum> balbhavnData;

    public static class BalbhavnDatum {
        public String balcatid;
        public String balcatname;
        public String balcaticon;
    }
}
