/*
 * Builds and sends network requests through one eagerly created singleton, and also loads
 * .properties assets. Each getNetworkResponse overload creates an MZNetworkRequest and sets the
 * JSON content type, the service URL and the method-specific payload, then hands it to the manager
 * from NetworkFactory. The overloads differ in what a POST carries and in whether a progress flag
 * is passed on. Errors never propagate: a null URL or method, or any exception, gives a null
 * response. loadPropertiesFile returns a stream that getServiceProperties can read.
 */
package com.selvimex.servicemanager;

import android.app.Activity;

import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.apache.http.entity.StringEntity;

public class ServiceManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static ServiceManager ourInstance = new ServiceManager();

    public static ServiceManager getInstance() {
        return ourInstance;
    }

    private ServiceManager() {
    }

    /**
     * Only this overload forwards displayProgress to processRequest. A POST here carries just the
     * content string, and any query map is ignored.
     */
    public MZNetworkResponse getNetworkResponse(String serviceURL, String requestType, Map<String, String> queryParameterMap, String content, boolean displayProgress) {
        MZNetworkResponse response = null;
        if (serviceURL != null && requestType != null) {
            MZNetworkRequest request = null;
            try {
                request = new MZNetworkRequest();
                // Setting common parameters for Mize service request
                setCommonParameters(request);
                request.setServiceURL(serviceURL);
                // Method names are compared case-insensitively, but the string is passed on as
                // given, so "post" reaches the request in lower case. Any method other than GET,
                // POST or DELETE gets no payload.
                if (requestType.equalsIgnoreCase("GET")) {
                    if (queryParameterMap != null) {
                        request.setQueryParameters(queryParameterMap);
                    }
                } else if (requestType.equalsIgnoreCase("POST")) {
                    if (content != null) {
                        request.setContent(content);
                    }
                }else if (requestType.equalsIgnoreCase("DELETE")) {
                    if (queryParameterMap != null) {
                        request.setQueryParameters(queryParameterMap);
                    }
                }
                request.setRequestType(requestType);
                response = NetworkFactory.getNetworkManager().processRequest(request,displayProgress);

            } catch (Exception e) {
                // Exceptions from building or sending are printed and swallowed, so the caller
                // sees a null response.
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Unlike the other overloads, a POST here also attaches the query map when it has at least one
     * entry, so both a body and URL parameters can be sent.
     */
    public MZNetworkResponse getNetworkResponse(String serviceURL, String requestType, Map<String, String> queryParameterMap, String content) {
        MZNetworkResponse response = null;
        if (serviceURL != null && requestType != null) {
            MZNetworkRequest request = null;
            try {
                request = new MZNetworkRequest();
                // Setting common parameters for Mize service request
                setCommonParameters(request);
                request.setServiceURL(serviceURL);
                if (requestType.equalsIgnoreCase("GET")) {
                    if (queryParameterMap != null) {
                        request.setQueryParameters(queryParameterMap);
                    }
                } else if (requestType.equalsIgnoreCase("POST")) {
                    if (content != null) {
                        request.setContent(content);
                    }if(queryParameterMap != null  && queryParameterMap.size()>0) {
                        request.setQueryParameters(queryParameterMap);
                    }
                }else if (requestType.equalsIgnoreCase("DELETE")) {
                    if (queryParameterMap != null) {
                        request.setQueryParameters(queryParameterMap);
                    }
                }
                request.setRequestType(requestType);
                response = NetworkFactory.getNetworkManager().processRequest(request);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * A POST sends the StringEntity instead of the content string, which this overload never
     * reads. With a null entity the POST has no body.
     */
    public MZNetworkResponse getNetworkResponse(String serviceURL, String requestType, Map<String, String> queryParameterMap, String content, StringEntity params) {
        MZNetworkResponse response = null;
        if (serviceURL != null && requestType != null) {
            MZNetworkRequest request = null;
            try {
                request = new MZNetworkRequest();
                // Setting common parameters for Mize service request
                setCommonParameters(request);
                request.setServiceURL(serviceURL);
                if (requestType.equalsIgnoreCase("GET")) {
                    if (queryParameterMap != null) {
                        request.setQueryParameters(queryParameterMap);
                    }
                } else if (requestType.equalsIgnoreCase("POST")) {
                    if (params != null) {
                        request.setContentStringEntity(params);
                    }
                }else if (requestType.equalsIgnoreCase("DELETE")) {
                    if (queryParameterMap != null) {
                        request.setQueryParameters(queryParameterMap);
                    }
                }
                request.setRequestType(requestType);
                response = NetworkFactory.getNetworkManager().processRequest(request);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Applied to every request before its specific settings, so all calls declare JSON content.
     */
    private void setCommonParameters(MZNetworkRequest request) {
        request.setContentType("application/json");
    }

    /**
     * Returns null instead of throwing when loading fails. This includes a null stream, which
     * loadPropertiesFile returns when it cannot open the asset.
     */
    public Properties getServiceProperties(InputStream is) {
        Properties properties = new Properties();
        try {
            properties.load(is);
        } catch (Exception e) {
            return null;
        }
        return properties;
    }

    /**
     * Appends the extension itself, so "config" opens the asset config.properties. Returns null
     * for a null activity, a null or blank name, or an asset that cannot be opened. The stream is
     * left open for the caller.
     */
    public InputStream loadPropertiesFile(Activity activity, String propertiesFile) {
        InputStream is = null;
        try {
            if (activity != null && propertiesFile != null && !propertiesFile.trim().isEmpty()) {
                propertiesFile = propertiesFile + ".properties";
                is = activity.getAssets().open(propertiesFile);
            }

        } catch (Exception e) {
            return null;
        }
        return is;
    }
}
