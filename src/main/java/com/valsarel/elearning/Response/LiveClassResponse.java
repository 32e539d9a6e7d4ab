/*
 * Splits live classes into three lists of LiveClassDetails: today's, upcoming and completed.
 */
package com.valsarel.elearning.Response;

import java.util.List;

public class LiveClassResponse {
    public List<LiveClassDetails> today_class;
    public List<LiveClassDetails> upcoming_class;
    public List<LiveClassDetails> completed_class;
}
