/*
 * Describes one request as mutable fields, set one by one before the request reaches the network
 * manager. Nothing here checks that the fields agree with each other. A body can be given three
 * ways: plain content text, a StringEntity, or raw bytes with a file name, which setFileBody fills
 * from a multipart part. Default headers live in a map owned by the request and are added through
 * the chainable setDefaultHeader.
 */
package com.selvimex.networkmanager;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call for MZNetworkManager: target (base and service URL, query parameters), method,
 * headers and body (a string, a StringEntity, or bytes with a file name for uploads).
 */
public class MZNetworkRequest {

    private String baseURL;
    private String serviceURL;
    private String requestType;
    private String contentType;
    private String content;
    private StringEntity contentStringEntity;
    /**
     * Null until set. The setter stores the caller's own map, so later changes to that map show up
     * in the request.
     */
    private Map<String, String> queryParameters;
    private String accept;
    private String acceptEncoding;
    private String acceptLanguage;
    private String connection;
    /**
     * Set either directly or by setFileBody, and whichever runs last wins. setBytes leaves
     * fileName unchanged.
     */
    private byte[] bytes;
    private String fileName;
    private String path;
    /**
     * Created once per request and never replaced. getDefaultHeaders returns this live map, so
     * callers can change it directly.
     */
    private final Map<String, String> defaultHeaders = new HashMap<>();

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StringEntity getContentStringEntity() {
        return contentStringEntity;
    }

    public void setContentStringEntity(StringEntity contentStringEntity) {
        this.contentStringEntity = contentStringEntity;
    }

    public Map<String, String> getQueryParameters() {
        return queryParameters;
    }

    public void setQueryParameters(Map<String, String> queryParameters) {
        this.queryParameters = queryParameters;
    }

    public String getAccept() {
        return accept;
    }

    public void setAccept(String accept) {
        this.accept = accept;
    }

    public String getAcceptEncoding() {
        return acceptEncoding;
    }

    public void setAcceptEncoding(String acceptEncoding) {
        this.acceptEncoding = acceptEncoding;
    }

    public String getAcceptLanguage() {
        return acceptLanguage;
    }

    public void setAcceptLanguage(String acceptLanguage) {
        this.acceptLanguage = acceptLanguage;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Takes the bytes and file name of a multipart file part for upload. */
    public void setFileBody(ByteArrayBody fileBody) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Copies the whole part into memory, so the complete file ends up held in the byte
            // array.
            fileBody.writeTo(out);
        } catch (IOException e) {
            // An IOException becomes an unchecked IllegalStateException, and bytes and fileName
            // keep their earlier values.
            throw new IllegalStateException(e);
        }
        this.bytes = out.toByteArray();
        this.fileName = fileBody.getFilename();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Map<String, String> getDefaultHeaders() {
        return defaultHeaders;
    }

    /**
     * Returns the request itself so calls can chain, for example setDefaultHeader("A",
     * "1").setDefaultHeader("B", "2"). A repeated name replaces the earlier value, and names are
     * matched exactly, so differently cased names become separate entries.
     */
    public MZNetworkRequest setDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
        return this;
    }

    /**
     * Returns null for a header that was never set.
     */
    public String getDefaultHeaderValue(String name) {
        return defaultHeaders.get(name);
    }
}
