/*
 * Immutable standard record: the constructor fixes six strings, and getters expose the standard
 * id, the name, the amount and the standerdPay value, while the medium id and semesterPay are kept
 * in fields that have no getter.
 */
package com.valsarel.elearning.Response;

public class StandrdModal {
    private final String mediumid;
    private final String standardid;
    private final String standardname;
    private final String stdamount;
    private final String standerdPay;
    private final String semesterPay;

    /**
     * Six strings in a fixed order, starting with the medium id; swapped arguments compile
     * silently.
     */
    public StandrdModal(String mediumid, String standardid, String standardname, String stdamount, String standerdPay, String semesterPay) {
        this.mediumid = mediumid;
        this.standardid = standardid;
        this.standardname = standardname;
        this.stdamount = stdamount;
        this.standerdPay = standerdPay;
        this.semesterPay = semesterPay;
    }

    public String getStandardid() {
        return standardid;
    }

    public String getStandardname() {
        return standardname;
    }

    public String getStdamount() {
        return stdamount;
    }

    public String getStanderdPay() {
        return standerdPay;
    }
}
