/*
 * Wraps a list of items, each with a short name, two full names, an icon and an audio file, all as
 * strings.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class BalItemResponse {
    public List<BalbhavanItemDatum> balbhavanItemData;

    public static class BalbhavanItemDatum {
        public String itemshotname;
        public String itemfullname1;
        public String itemfullname2;
        public String itemicon;
        public String audiofile;
    }
}
