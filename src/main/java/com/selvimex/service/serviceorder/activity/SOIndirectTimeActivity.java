package com.selvimex.service.serviceorder.activity;

/**
 * Meta form for a technician's indirect time (time off, sb_name "IndirectTime"); it works like
 * the report time form and saves to the technician time-off service.
 */
public class SOIndirectTimeActivity extends SOReportTimeActivity {

    @Override
    protected String getSaveUrl() {
        return "/technicianTimeOff/save";
    }
}
