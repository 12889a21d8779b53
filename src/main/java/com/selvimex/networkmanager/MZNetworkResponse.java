package com.selvimex.networkmanager;

/**
 * Result of an MZNetworkManager call: the body as text (or bytes for downloads), the HTTP status
 * code, and whether a body came back at all.
 */
public class MZNetworkResponse {

    private String data;
    private byte[] stream;
    private String statusCode;
    private String errorMessage;
    private boolean isNetworkCallSuccess;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public byte[] getStream() {
        return stream;
    }

    public void setStream(byte[] stream) {
        this.stream = stream;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean getIsNetworkCallSuccess() {
        return isNetworkCallSuccess;
    }

    public void setIsNetworkCallSuccess(boolean isNetworkCallSuccess) {
        this.isNetworkCallSuccess = isNetworkCallSuccess;
    }
}
