package com.selvimex.networkmanager;

import okhttp3.Headers;

/**
 * What MZNetworkManagerImpl keeps of an OkHttp response once its body has been read.
 */
public class CustomResponse {

    private Headers headers;
    private int code;
    private String response;

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
