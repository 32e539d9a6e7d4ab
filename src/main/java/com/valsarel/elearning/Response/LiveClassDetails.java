/*
 * Describes one live class, from course and subject to teacher, provider, date, time and link;
 * being Serializable, it can be put into an Intent whole.
 */
package com.valsarel.elearning.Response;

import java.io.Serializable;

public class LiveClassDetails implements Serializable {
    private static final long serialVersionUID = 1L;

    public String icon;
    public String course_name;
    public String division_name;
    public String subjectname;
    public String topic;
    public String teacher_name;
    public String service_provider;
    public String date;
    public String time;
    public String url_link;
}
