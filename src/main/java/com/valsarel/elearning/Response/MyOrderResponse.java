/*
 * Wraps a list of orders, each held only as a standard name string.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class MyOrderResponse {
    public List<AllOrderDatum> allOrderData;

    public static class AllOrderDatum {
        public String standerdName;
    }
}
