package com.selvimex.common;

/**
 * One section of the inspection summary: its code and its title.
 */
public class InspSummaryDomain {

    private String code;
    private String title;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
