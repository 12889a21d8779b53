package com.selvimex.pushnotification.domain;

import java.io.Serializable;

/**
 * A push notification as stored: its Android part carries the alert text and the record it is
 * about.
 */
public class Notification implements Serializable {

    private Android android;

    public Android getAndroid() {
        return android;
    }

    public static class Android implements Serializable {

        private String alert;
        private Extra extra;

        public String getAlert() {
            return alert;
        }

        public Extra getExtra() {
            return extra;
        }
    }
}
