/*
 * A JUnit test that gets the shared manager from NetworkFactory and initialises it from a
 * properties file before each test. It then sends a POST request with JSON headers to the sign-in
 * path. Because the factory returns one instance, init runs again on that same manager before
 * every test method. The test passes for any non-null response data, whatever its content.
 */
package com.selvimex.networkmanager;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.Test;

public class NetworkManagerTestCase {

    private MZNetworkManager mzNetworkManager = null;
    Properties properties;
    @Before
    public void init() {
        mzNetworkManager = NetworkFactory.getNetworkManager();
        properties = new Properties();
        FileInputStream inputStream = null;
        try {
            // The relative path is resolved against the process's working directory, so the test
            // must run from the module root.
            inputStream = new FileInputStream("src/test/resources/services" +
                    ".properties");
         // init receives the stream before properties.load reads it, and both share the one stream
         // object.
         mzNetworkManager.init(inputStream,null);

            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown unchecked so JUnit reports the setup failure and does not run the test.
            throw new RuntimeException(e);
        } finally {
            // The stream is null only when the FileInputStream constructor threw.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Test
    public void loginServiceTestCase() {

        MZNetworkRequest mzNetworkRequest = new MZNetworkRequest();
        mzNetworkRequest.setServiceURL(NetworkManagerConstants.LOGIN_URL);
        System.out.println("request.getBaseURL" + mzNetworkRequest
                .getBaseURL());
        System.out.println("request.getServiceURL" + mzNetworkRequest
                .getServiceURL());

        // Each setDefaultHeader call returns the request, so the calls chain on one object.
        mzNetworkRequest.setDefaultHeader("Content-Type", "Application/json").setDefaultHeader("Accept", "Application/json").setDefaultHeader("requestType", "POST").setDefaultHeader("Accept-Language", "en-us,en;q=0.5").setDefaultHeader("Pragma", "no-cache").setDefaultHeader("Cache-Control", "no-cache");
        mzNetworkRequest.setRequestType(NetworkManagerConstants.REQUEST_TYPE_POST);

        MZNetworkResponse mzNetworkResponse = mzNetworkManager.processRequest(mzNetworkRequest);

        System.out.println("loginServiceTestCase :\n" + mzNetworkResponse.getData());
        Assert.assertNotNull(mzNetworkResponse.getData());
    }
}
