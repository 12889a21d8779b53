/*
 * Serializable bean of sign-in credentials and device details, with a getter and setter for each
 * field. AuthenicateManagerImpl.loginWithToken converts it to JSON and sends it as the body of its
 * POST to /signin.
 */
package com.selvimex.authenticateapi;

import java.io.Serializable;

public class UserTokenLogin implements Serializable {

    private String loginId;
    private String password;
    private String token;
    private String deviceUID;
    private String deviceOS;
    private String deviceName;

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceUID() {
        return deviceUID;
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
