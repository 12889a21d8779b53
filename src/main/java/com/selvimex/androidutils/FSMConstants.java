/*
 * Holds fixed string values: six status labels and two further labels, each stored as readable
 * text with capitals and spaces, such as "Clock In", so any match against them needs that exact
 * text.
 */
package com.selvimex.androidutils;

public class FSMConstants {

    public static final String SO_STATUS_TRAVEL = "Travel";
    public static final String SO_STATUS_ACCEPT = "Accept";
    public static final String SO_STATUS_REJECT = "Reject";
    public static final String SO_STATUS_CLOCK_IN = "Clock In";
    public static final String SO_STATUS_CLOCK_OUT = "Clock Out";
    public static final String SO_STATUS_BREAK = "Break";

    public static final String SO_PRE_AUDIT = "Pre-Audit";
    public static final String SO_ATTENDENCE_REPORT = "Attendance Report";
}
