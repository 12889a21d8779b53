/*
 * Sends HTTP GET, POST (JSON or multipart) and DELETE requests through an OkHttp client and turns
 * the replies into MZNetworkResponse objects. init must run first: it resolves the default base
 * URL, from a saved selected cloud instance or from a bundled properties file, and stores the
 * Context that each request uses to read the session cookie from SharedPreferences. processRequest
 * fills in default headers and then dispatches on the request type. GET and DELETE replies are
 * shaped by processStringReponse, and postData applies the same rules inline. A 403 reply is
 * replaced by a generated session-expired JSON unless its body carries a DEVICE_BLOCKED message
 * code.
 */
package com.selvimex.networkmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.cxcloudconfig.Env;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BufferedHeader;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds per-instance state set by init (baseURL, mContext). The session cookie is shared through
 * the "app_cookie" entry of the "USER_PREF" preferences, which saveCookieInPrefrences writes and
 * every request builder reads.
 */
public class MZNetworkManagerImpl implements MZNetworkManager {

    private static Logger logger = LoggerFactory.getLogger(MZNetworkManagerImpl.class);
    /**
     * Default-header key that postData checks for a base URL when the request has none of its own;
     * constructURL uses the same literal key.
     */
    private static final String BASE_URL = "baseURL";
    /**
     * Loaded in init from the "baseurl.properties" asset; its "base.url" entry is the fallback
     * base URL.
     */
    Properties baseUrlProperties = new Properties();
    Properties properties = new Properties();
    /**
     * Default base URL resolved by init and used whenever a request carries no base URL of its
     * own.
     */
    private String baseURL = null;
    private static String cookieData;
    /**
     * Set by init and needed by every request path for SharedPreferences access and for building
     * the OkHttp client.
     */
    private Context mContext;

    /**
     * Method to print headers for the entity.
     *
     * @param networkRequest the network request
     */
    private static String printHeaders(MZNetworkRequest networkRequest) {
        logger.debug("entry MZNetworkManagerImpl::printHeaders");
        // Builds one "Key=<name>,value=<value>" line per default header and logs the result; the
        // private callers here use it only for this logging and discard the returned string.
        Map<String, String> headers = networkRequest.getDefaultHeaders();
        StringBuilder headerBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            headerBuilder.append("Key=" + entry.getKey() + ","
                    + "value=" + entry.getValue() + "\n");
        }
        logger.info("the headers" + headerBuilder.toString());
        logger.debug("exit MZNetworkManagerImpl::printHeaders" + headerBuilder.toString());
        return headerBuilder.toString();
    }

    @Override
    public void init(InputStream inStream, Context context) {
        // Resolve the base URL from the selected instance (restored from preferences if needed),
        // falling back to baseurl.properties in the assets.
        try{
	        // The asset is opened before anything else, so if it is missing the IOException skips
	        // the whole block and baseURL keeps its earlier value, which is null on the first
	        // call.
	        InputStream inStreamBaseUrl = context.getAssets().open("baseurl.properties");
	       
	        baseUrlProperties.load(inStreamBaseUrl);
            if(CXCloudSelectedInstance.getInstance()!=null){
                // The saved instance is restored only when the singleton has no base URL yet; it
                // is read as Env JSON from "CX_CLOUD_SELECTED_INSTANCE_JSON" in the
                // "CX_CLOUD_USER_PREF" preferences.
                if(CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()==null && context!=null){
                    SharedPreferences	userPref= context.getSharedPreferences("CX_CLOUD_USER_PREF", Context.MODE_PRIVATE);
                    if(userPref!=null){
                        String selectedInstanceDatajson=userPref.getString("CX_CLOUD_SELECTED_INSTANCE_JSON",null);
                        if(selectedInstanceDatajson!=null){
                            Env env= new Gson().fromJson(selectedInstanceDatajson,Env.class);

                            if(env!=null){
                                // A null name or base URL in the saved JSON leaves the singleton's
                                // current value in place, whereas the SSO URL, token URL, login
                                // type and installation code are copied as they are, null
                                // included.
                                if(env.getName()!=null){
                                    CXCloudSelectedInstance.getInstance().setSelectedInstanceName(env.getName());
                                }
                                if(env.getBaseUrl()!=null){
                                    CXCloudSelectedInstance.getInstance().setSelectedInstanceBaseURL(env.getBaseUrl());
                                }
                                CXCloudSelectedInstance.getInstance().setSelectedInstanceSSOURL(env.getSsoUrl());
                                CXCloudSelectedInstance.getInstance().setSelectedInstanceTokenURL(env.getTokenUrl());
                                CXCloudSelectedInstance.getInstance().setSelectedInstanceLoginType(env.getLoginType());
                                CXCloudSelectedInstance.getInstance().setSelectedInstallationCode(env.getInstallationCode());

                            }
                        }
                    }
                }
                // The selected instance wins over the asset: if the restored instance has a base
                // URL, it is used and "base.url" is ignored; otherwise "base.url" is used.
                if(CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL()!=null){
                    baseURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceBaseURL();
                }else{
                    baseURL = baseUrlProperties.getProperty("base.url");
                }
            }else{
                baseURL = baseUrlProperties.getProperty("base.url");
            }
            

	        inStreamBaseUrl.close();
        }catch(IOException e){
        	
        }
		
        try {
            // mContext is assigned before the stream is loaded, so a failed load still leaves the
            // context in place for later requests.
            mContext = context;
            properties.load(inStream);
			CookieManager cookieManager = new CookieManager();
			cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    @Override
    public MZNetworkResponse processRequest(MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::processRequest");
        // Mutates the request in place and returns it, so both the defaults and the base URL are
        // present before any of the builders below read them.
        request = populateDefaultHeaders(request);
        MZNetworkResponse response = null;
        // A GET request needs a non-null content type here, because equals is called on it; the
        // value "download" routes to the raw byte download instead of a string response.
        if (isGetRequest(request)) {
            if (request.getContentType().equals("download")) {
                response = getAttachment(request);
            } else {
                response = getData(request);
            }
        }
        // The type checks are separate ifs. GET and POST match only the exact upper-case strings,
        // while DELETE matches any case. A type that matches none of them leaves the result null.
        if (isPostRequest(request)) {
            response = postData(request);
        }

        if (request.getRequestType().equalsIgnoreCase("DELETE")) {
            response = deleteData(request);
        }
        logger.debug("exit MZNetworkManagerImpl::processRequest");
        return response;
    }

    //Conditionally saving cookie received on GET requests.
    @Override
    public MZNetworkResponse processRequest(MZNetworkRequest request, boolean  shouldSaveCookie) {
        MZNetworkResponse response = null;
    	// When the flag is set, the only difference from the one-argument overload is that a
    	// non-download GET goes through the cookie-saving getData. When it is false, the whole
    	// call is delegated unchanged.
    	if (shouldSaveCookie) {
        logger.debug("entry MZNetworkManagerImpl::processRequest");
        request = populateDefaultHeaders(request);
        if (isGetRequest(request)) {
            if (request.getContentType().equals("download")) {
                response = getAttachment(request);
            } else {
                response = getData(request, shouldSaveCookie);
            }
        }
        if (isPostRequest(request)) {
            response = postData(request);
        }

        if (request.getRequestType().equalsIgnoreCase("DELETE")) {
            response = deleteData(request);
        }
        logger.debug("exit MZNetworkManagerImpl::processRequest");
        
    	} else {
    		response = processRequest(request);
    	}
        return response;
    }

    /**
     * Checks if is Method Type is POST.
     *
     * @param request the request
     * @return true, if is post request
     */
    private boolean isPostRequest(MZNetworkRequest request) {
        return request.getRequestType().equals("POST");
    }

    /**
     * Checks if is Method Type is GET.
     *
     * @param request the request
     * @return true, if is get request
     */
    private boolean isGetRequest(MZNetworkRequest request) {
        return request.getRequestType().equals("GET");
    }

    /**
     * This method populates default headers.
     *
     * @param request the request
     * @return the mZ network request
     */
    private MZNetworkRequest populateDefaultHeaders(
            MZNetworkRequest request) {
        logger.debug("entry MZNetworkManagerImpl::populateDefaultHeaders");
        // These values are the defaults that constructGetHeaders and the POST helpers fall back to
        // when the request has no explicit Accept, Accept-Language or Content-Type.
        request.setDefaultHeader("Content-Type", "application/json").
                setDefaultHeader("Accept", "application/json").
                setDefaultHeader("requestType", "POST").
                setDefaultHeader("Accept-Language", "en-us,en;q=0.5").
                setDefaultHeader("Pragma", "no-cache").
                setDefaultHeader("Cache-Control", "no-cache");
        // A base URL already on the request takes priority; only a null one is replaced by the
        // value resolved in init.
        if (request.getBaseURL() == null) {
            request.setBaseURL(baseURL);
        } else {
            request.setBaseURL(request.getBaseURL());
        }
        return request;
    }

    /**
     * This method performs a HTTP GET request.
     *
     * @param networkRequest the MZNetworkRequest
     * @param shouldSaveCookie whether to save the cookie from the response
     * @return the MZNetworkResponse
     */

	@SuppressWarnings("resource")
	public MZNetworkResponse getData(MZNetworkRequest networkRequest, boolean shouldSaveCookie) {

		logger.debug("entry MZNetworkManagerImpl::getData - save cookie");
		
		// The headers come from the request's own values or defaults, plus the stored PLAY_SESSION
		// cookie; see constructGetHeaders.
		final Headers.Builder builder = constructGetHeaders(networkRequest);

        String urlToCall = constructURL(networkRequest);

        Log.d("MZNetworkImpl", "getData URL: " + urlToCall);
        CustomResponse customResponse = new CustomResponse();
        String mResponseBody = null;
        try {

            Request request = new Request.Builder()
                    .url(urlToCall)
                    .headers(builder.build())
                    .build();

            Response responseT = null;
            // The client is built from mContext, so init must have run before this call.
            responseT = CustomOkHttpClient.getOkHttpClient(mContext).newCall(request).execute();

                // The body is read only when both the response and its body exist, and OkHttp lets
                // string() consume a body only once, so mResponseBody is the single copy used from
                // here on.
                if (responseT != null && responseT.body()!=null) {
                    mResponseBody = responseT.body().string();
                    customResponse.setHeaders(responseT.headers());
                    customResponse.setCode(responseT.code());
                    customResponse.setResponse(mResponseBody);

                }
                    //save cookie here.
                if(mResponseBody!=null && shouldSaveCookie){
                	// Cookie saving needs both a body and the caller's flag, and saveCookie itself
                	// stores nothing unless the body contains "SUCCESS".
                	logger.info("invoking saveCookie on GET");
                	saveCookie(customResponse, mResponseBody); 
                }

        } catch (Exception e) {

            // An exception before the body is read leaves mResponseBody null, which
            // processStringReponse reports as a failed call.
            logger.error(e.getMessage(), e);

        }
		printHeaders(networkRequest);

		MZNetworkResponse networkResponse = new MZNetworkResponse();

		// The body is already in hand here, so this path goes straight to processStringReponse
		// without passing through processHttpResponse.
		return processStringReponse(networkResponse, mResponseBody,
				customResponse);
	}
    
    
    /**
     * This method performs a HTTP GET request.
     *
     * @param networkRequest the MZNetworkRequest
     * @return the MZNetworkResponse
     */
    public MZNetworkResponse getData(MZNetworkRequest networkRequest) {
        logger.debug("entry MZNetworkManagerImpl::getData");

        final Headers.Builder builder = constructGetHeaders(networkRequest);

        String urlToCall = constructURL(networkRequest);

        Log.d("MZNetworkImpl", "getData URL: " + urlToCall);
        CustomResponse customResponse = new CustomResponse();
        try {

            Request request = new Request.Builder()
                    .url(urlToCall)
                    .headers(builder.build())
                    .build();

            // There are no null checks on this path. Any exception from the call or the body read
            // is caught below, and processHttpResponse then sees only whichever fields were set
            // before the failure.
            Response responseTest = CustomOkHttpClient.getOkHttpClient(mContext).newCall(request).execute();
            customResponse.setHeaders(responseTest.headers());
            customResponse.setCode(responseTest.code());
            customResponse.setResponse(responseTest.body().string());


        } catch (Exception e) {

            logger.error(e.getMessage(), e);

        }

        return processHttpResponse(customResponse);
    }

    /**
     * This method performs a HTTP DELETE request.
     *
     * @param networkRequest the MZNetworkRequest
     * @return the MZNetworkResponse
     */
    public MZNetworkResponse deleteData(MZNetworkRequest networkRequest) {
        logger.debug("entry MZNetworkManagerImpl::deleteData");

        String mCookie = null;
        // DELETE sends only the cookie header, with no Accept or Content-Type, so the default
        // headers do not affect this request.
        SharedPreferences mPrefs = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
        if (mPrefs != null) {
            mCookie = mPrefs.getString("app_cookie", "");
        }

        Headers.Builder builder = new Headers.Builder();
        CustomResponse customResponse = new CustomResponse();


        // The header value is the stored string from PLAY_SESSION onward. For example, a stored
        // "Cookie: PLAY_SESSION=abc;" is sent as "PLAY_SESSION=abc;".
        if (mCookie != null && !mCookie.isEmpty() && mCookie.contains("PLAY_SESSION")) {
            builder.add("cookie", mCookie.substring(mCookie.indexOf("PLAY_SESSION")));
        }

        String urlToDelete = constructURL(networkRequest);

        try {

            Request request = new Request.Builder()
                    .url(urlToDelete)
                    .headers(builder.build())
                    .delete()
                    .build();

            // .delete() with no argument sends a DELETE request without a body.
            Response response = CustomOkHttpClient.getOkHttpClient(mContext).newCall(request).execute();
            customResponse.setHeaders(response.headers());
            customResponse.setCode(response.code());
            customResponse.setResponse(response.body().string());

        } catch (Exception e) {
            e.printStackTrace();

            logger.error(e.getMessage(), e);
        }

        return processHttpResponse(customResponse);
    }

    /**
     * This method processes HTTP Response.
     *
     * @param response the CustomResponse
     * @return the MZNetworkResponse
     */
    private MZNetworkResponse processHttpResponse(CustomResponse response) {
        String mResponseBody;
        MZNetworkResponse networkResponse = new MZNetworkResponse();

        // Yields the stored body string, or null when there is no response or no body; that null
        // is what processStringReponse treats as a failure.
        if (response != null && response.getResponse() != null) {

            try {
            	
            	mResponseBody = response.getResponse();

            } catch (Exception e) {

                logger.error(e.getMessage(), e);
                mResponseBody = null;

            }


        } else {
                 mResponseBody = null;
        }

        return processStringReponse(networkResponse, mResponseBody, response);

    }

    private MZNetworkResponse processStringReponse(MZNetworkResponse networkResponse, String mResponseBody, CustomResponse simpleResponse) {
        // Here "success" means a body was read, not that the status was 2xx. For example, a 500
        // reply with a body gives data set to that body, success true and status code "500".
        if (mResponseBody != null) {

            // On a 403 reply the real body is kept only when isDeviceBlocked finds a
            // DEVICE_BLOCKED code; any other 403 body is replaced by the generated SESSION_EXPIRED
            // JSON.
            if (simpleResponse != null && simpleResponse.getCode() == 403) {
                boolean isDeviceBlocked = isDeviceBlocked(mResponseBody);
                if(isDeviceBlocked){
                	networkResponse.setData(mResponseBody);	
                }else{
                	 networkResponse.setData(generate403ErrorResponse());
                }
               
            } else {
                networkResponse.setData(mResponseBody);
            }
            networkResponse.setIsNetworkCallSuccess(true);
            networkResponse.setStatusCode(String.valueOf(simpleResponse.getCode()));
           
            logger.info("MZNetworkManagerImpl:processStringReponse:" + "HappyPath" + "stringResponse" + networkResponse.getData());
        } else {

            // In this branch the body is null, so isDeviceBlocked returns false and a 403 always
            // yields the SESSION_EXPIRED JSON, with success false and no error message.
            if (simpleResponse != null && simpleResponse.getCode() == 403) {
            	boolean isDeviceBlocked = isDeviceBlocked(mResponseBody);
                if(isDeviceBlocked){
                	networkResponse.setData(mResponseBody);	
                }else{
                	 networkResponse.setData(generate403ErrorResponse());
                }
                
            } else {
            	// Without a body and without a 403, only the error message is set; the status code
            	// and the data stay unset.
            	networkResponse.setErrorMessage("Network Failure");	
            }
            
            networkResponse.setIsNetworkCallSuccess(false);
            
            logger.info("MZNetworkManagerImpl:processStringReponse:" + "Failure" + "stringResponse" + networkResponse.getData());
        }

        return networkResponse;
    }

    /**
     * This method constructs HTTP GET headers.
     *
     * @param request the MZNetworkRequest
     * @return the Headers.Builder
     */
    private Headers.Builder constructGetHeaders(MZNetworkRequest request) {

        // Each header uses the request's explicit value first, then its default header, and is
        // omitted when both are null. For example, with no explicit Accept and the default set by
        // populateDefaultHeaders, it sends "Accept: application/json".
        Headers.Builder builder = new Headers.Builder();

        if (request.getAccept() == null) {
            if (request.getDefaultHeaderValue("Accept") != null) {
                builder.add("Accept", request.getDefaultHeaderValue("Accept"));
            }
        } else {
            builder.add("Accept", request.getAccept());
        }

        // populateDefaultHeaders sets no Accept-Encoding or Connection default, so these headers
        // appear only when the request provides them.
        if (request.getAcceptEncoding() == null) {
            if (request.getDefaultHeaderValue("Accept-Encoding") != null) {
                builder.add("Accept-Encoding", request.getDefaultHeaderValue("Accept-Encoding"));
            }
        } else {
            builder.add("Accept-Encoding", request.getAcceptEncoding());
        }

        if (request.getAcceptLanguage() == null) {
            if (request.getDefaultHeaderValue("Accept-Language") != null) {
                builder.add("Accept-Language", request.getDefaultHeaderValue("Accept-Language"));
            }
        } else {
            builder.add("Accept-Language", request.getAcceptLanguage());
        }

        if (request.getConnection() == null) {
            if (request.getDefaultHeaderValue("Connection") != null) {
                builder.add("Connection", request.getDefaultHeaderValue("Connection"));
            }
        } else {
            builder.add("Connection", request.getConnection());
        }

        if (request.getContentType() == null) {
            if (request.getDefaultHeaderValue("Content-Type") != null) {

                builder.add("Content-Type", request.getDefaultHeaderValue("Content-Type"));
            }
        } else {

            builder.add("Content-Type", request.getContentType());
        }
        // getHeaderPreferences is non-null only when a non-empty cookie is stored; the cookie is
        // then added only if it contains PLAY_SESSION.
        if (getHeaderPreferences() != null) {

            String mCookie = null;
            SharedPreferences mPrefs = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            if (mPrefs != null) {
                mCookie = mPrefs.getString("app_cookie", "");
            }
            if (mCookie != null && !mCookie.isEmpty() && mCookie.contains("PLAY_SESSION")) {
                builder.add("cookie", mCookie.substring(mCookie.indexOf("PLAY_SESSION")));
            }

        }

        return builder;
    }

    /**
     * This method performs a HTTP POST request.
     *
     * @param networkRequest the MZNetworkRequest
     * @return the MZNetworkResponse
     */
    public MZNetworkResponse postData(MZNetworkRequest networkRequest) {
        logger.debug("entry MZNetworkManagerImpl::postData");
        CustomResponse response = null;
        MZNetworkResponse networkResponse = null;
        String mBaseURL = null;
        // The base URL is resolved in order: the request's own, then the "baseURL" default header,
        // then the value resolved in init. The later steps matter only when postData is called
        // directly rather than through processRequest.
        mBaseURL = networkRequest.getBaseURL();
        if (mBaseURL == null) {
            mBaseURL = networkRequest.getDefaultHeaderValue(BASE_URL);
        }

        if (mBaseURL == null) {
            mBaseURL = baseURL;
        }

        Log.d("postData The mBaseURL", mBaseURL + "");
        Log.d("postData The baseURL", baseURL + "");

        // The service URL falls back to the "serviceURL" default header, and it must end up
        // non-null, since startsWith is called on it below.
        String pURL = networkRequest.getServiceURL();
        if (pURL == null) {
            pURL = networkRequest.getDefaultHeaderValue("serviceURL");
        }
        String contentString = networkRequest.getContent();
        String url = "";
        Map<String, String> queryParameters = networkRequest.getQueryParameters();
        // A service URL starting with "http" is used as an absolute URL. Otherwise the base URL is
        // prefixed: base "B" with path "/items" and query "?q=1" gives "B/items?q=1".
        if (queryParameters != null) {
            StringBuilder queryBuilder = addQueryParameters(queryParameters);
            String queryString = queryBuilder.toString();

            if (pURL.startsWith("http")) {
                url = (pURL + queryString);
            } else {
                url = (mBaseURL + pURL + queryString);
            }
        } else if (pURL.startsWith("http")) {
            url = (pURL);
        } else {
            url = (mBaseURL + pURL);
        }
        logger.info("MZNetworkManagerImpl::postData:" + "url" + url);
        printHeaders(networkRequest);
        networkResponse = new MZNetworkResponse();
        // A content type containing "multipart/form-data" sends the request's bytes as a form
        // upload; any other type sends JSON, from the StringEntity when one is set and otherwise
        // from the content string.
        if (networkRequest.getContentType() != null && networkRequest.getContentType().contains("multipart/form-data")) {
            String path = networkRequest.getPath();
            logger.info("Calling callPOSTServiceAttach");
            response = callPOSTServiceAttach(networkRequest, url, path);
        } else {
            logger.info("Calling callPOSTService");
            if (networkRequest.getContentStringEntity() != null) {
                try {
                    logger.info("post Data: " + EntityUtils.toString(networkRequest.getContentStringEntity(), "UTF-8"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                response = callPOSTService(networkRequest, url, networkRequest.getContentStringEntity());
            } else {
                logger.info("post Data: " + contentString);
                response = callPOSTService(networkRequest, url, contentString);
            }
        }

        // Unlike GET, every POST reply with a body is offered to saveCookie, which still stores
        // only bodies containing "SUCCESS".
        String data = null;
        try {
            if (response != null) {
                data = response.getResponse();
                
                if (data != null) {
                	logger.info("invoking saveCookie");
                    saveCookie(response, data);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);

        }

        // Applies the same 403 and success rules as processStringReponse. A body with any status
        // counts as success, and the status code is recorded only in this branch.
        if (data != null) {

            if (response != null) {
                if (response.getCode() == 403) {
                    boolean isDeviceBlocked = isDeviceBlocked(data);
                    if(isDeviceBlocked){
                    	networkResponse.setData(data);	
                    }else{
                    	networkResponse.setData(generate403ErrorResponse());
                    }
                    
                } else {
                	networkResponse.setData(data);
                }
            } else {
                networkResponse.setData(data);
            }
            networkResponse.setStatusCode(String.valueOf(response.getCode()));
            
            networkResponse.setIsNetworkCallSuccess(true);
           
            logger.info("MZNetworkManagerImpl:postData:" + "HappyPath" + "stringResponse" + networkResponse.getData());
        } else {
            if (response != null) {
                if (response.getCode() == 403) {
                    // data is null here, so isDeviceBlocked returns false and a 403 always gives
                    // the SESSION_EXPIRED JSON.
                    boolean isDeviceBlocked = isDeviceBlocked(data);
                    if(isDeviceBlocked){
                    	networkResponse.setData(data);	
                    }else{
                    	networkResponse.setData(generate403ErrorResponse());
                    }
                   
                } else {
                	networkResponse.setErrorMessage("Network Failure");
                }
            } else {
            	networkResponse.setErrorMessage("Network Failure");
            }
            networkResponse.setIsNetworkCallSuccess(false);
            
            logger.info("MZNetworkManagerImpl:postData:" + "Failure" + "stringResponse" + networkResponse.getData());
        }
        logger.debug("exit MZNetworkManagerImpl::postData");
        return networkResponse;
    }

    /**
     * Sends the StringEntity's text as a JSON body with the stored PLAY_SESSION cookie, the
     * default Accept and the explicit or default Content-Type.
     */
    private CustomResponse callPOSTService(MZNetworkRequest networkRequest, String urlToPost, StringEntity strEntity) {

        CustomResponse response = new CustomResponse();
        try {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");

            // EntityUtils.toString turns the entity into the string that becomes the OkHttp
            // request body.
            RequestBody body = RequestBody.create(JSON, EntityUtils.toString(strEntity));
            String mCookie = null;
            SharedPreferences mPrefs = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
            if (mPrefs != null) {
                mCookie = mPrefs.getString("app_cookie", "");
            }
            Headers.Builder headerBuilder = new Headers.Builder();
            if (mCookie != null && !mCookie.isEmpty() && mCookie.indexOf("PLAY_SESSION") != -1) {
                headerBuilder.add("cookie", mCookie.substring(mCookie.indexOf("PLAY_SESSION")));
            }

            // Relies on the Accept default set by populateDefaultHeaders, since OkHttp's
            // Headers.Builder.add does not accept a null value.
            headerBuilder.add("Accept", networkRequest.getDefaultHeaderValue("Accept"));


            if (networkRequest.getContentType() != null) {

                headerBuilder.add("Content-Type", networkRequest.getContentType());
            } else if (networkRequest.getDefaultHeaderValue("Content-Type") != null) {
                headerBuilder.add("Content-Type", networkRequest.getDefaultHeaderValue("Content-Type"));
            }
            Request request = new Request.Builder()
                    .url(urlToPost)
                    .headers(headerBuilder.build())
                    .post(body)
                    .build();

            // The status, headers and body are copied into the CustomResponse that postData
            // inspects.
            Response responseT = CustomOkHttpClient.getOkHttpClient(mContext).newCall(request).execute();


            response.setHeaders(responseT.headers());
            response.setCode(responseT.code());
            response.setResponse(responseT.body().string());

        } catch (IOException e) {
            // Only IOException is caught; after one, the CustomResponse is returned with none of
            // its fields set by this method.
            e.printStackTrace();
        }

        return response;
    }
    
    /**
     * Builds a MizeResponse whose meta has status FAILURE and a single SESSION_EXPIRED app
     * message, then serializes it with Gson; this JSON replaces 403 bodies that are not
     * device-block replies.
     */
    private String generate403ErrorResponse(){
    	MizeResponse response= new MizeResponse();
    	ResponseMeta meta= new ResponseMeta();
        List<AppMessage> msg= new ArrayList<AppMessage>();
        AppMessage appMessage = new AppMessage();
        appMessage.setCode("SESSION_EXPIRED");
        appMessage.setShortDesc("Session expired, please logout and login again!");
        msg.add(appMessage);
        meta.setAppMessages(msg);
        meta.setStatus("FAILURE");
        response.setMeta(meta);
        return new Gson().toJson(response);
    }
	/**
	 * Stores the Set-Cookie value from a reply, reduced to "Cookie: name=value;", in the same
	 * preferences entry that every request builder reads.
	 */
	private void saveCookie(CustomResponse response, String responseBody) {
		logger.debug("entry MZNetworkManagerImpl::saveCookie");
		// take cookie, save the cookie only if success.
		if (responseBody.contains("SUCCESS")) {
			String cookie = null;
			if (response.getHeaders() != null
					&& response.getHeaders().get("Set-Cookie") != null) {
				// A reply without a Set-Cookie header leaves the stored cookie untouched.
				cookie = response.getHeaders().get("Set-Cookie");
			}
			if (cookie != null && !cookie.isEmpty()) {
				// keep only the name=value part of the cookie.
				if (cookie.indexOf(";") > -1) {
					// Keeps only the text before the first ";". For example, "PLAY_SESSION=abc;
					// Path=/; HttpOnly" becomes "PLAY_SESSION=abc", which the next step stores as
					// "Cookie: PLAY_SESSION=abc;".
					cookie = cookie.substring(0, cookie.indexOf(";"));	
				}
				// The prefix is added only once, so a value that already contains "Cookie:" is
				// stored as it is.
				if (!cookie.contains("Cookie:")) {
					cookie = "Cookie: " + cookie + ";";
				}
				saveCookieInPrefrences(cookie);	
			}
		}
		logger.debug("exit MZNetworkManagerImpl::saveCookie");
	}
	/**
	 * Sends the request's bytes as a multipart form with the stored PLAY_SESSION cookie. Any
	 * exception is caught at the end, in which case the CustomResponse comes back without the
	 * reply fields set.
	 */
	private CustomResponse callPOSTServiceAttach(MZNetworkRequest networkRequest, String urlToPost, String path) {
		String mCookie = null;
		CustomResponse response = new CustomResponse();
	try{
		
		SharedPreferences mPrefs = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
		if (mPrefs != null) {
			mCookie = mPrefs.getString("app_cookie", "");
		}
        // The raw file bytes come from the request and become the "upload" part below.
        byte[] data = networkRequest.getBytes();

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // The "upload" part carries the file name and is typed with the request's content type,
        // the same value postData matched against "multipart/form-data".
        multipartBuilder.setType(MultipartBody.FORM)
                .addFormDataPart("upload", networkRequest.getFileName(),
                        RequestBody.create(MediaType.parse(networkRequest.getContentType()), data));


        // Service URLs containing "/import/file" get extra form fields that describe an import
        // job.
        if (networkRequest.getServiceURL().contains("/import/file")) {
            multipartBuilder.addFormDataPart("category", "serviceEntityRequestPartImportJob");

            // The check is a substring match, so "parts.xlsx" also contains ".xls" and is sent as
            // Excel; a name matching neither extension gets no file-type fields.
            if (networkRequest.getFileName().contains(".xls")) {
                multipartBuilder.addFormDataPart("fileType", "Excel");
                multipartBuilder.addFormDataPart("importFileType", "Excel");
            } else if (networkRequest.getFileName().contains(".csv")) {
                multipartBuilder.addFormDataPart("fileType", "CSV");
                multipartBuilder.addFormDataPart("importFileType", "CSV");
            }
        }
        RequestBody requestBody = multipartBuilder.build();
        String mResponseBody = null;

        Headers.Builder builder = new Headers.Builder();
        // Sends the stored cookie from PLAY_SESSION onward, the same slice the other request
        // builders use.
        builder.add("cookie", mCookie.substring(mCookie.indexOf("PLAY_SESSION")));
        builder.add("Accept", networkRequest.getDefaultHeaderValue("Accept"));
        if (networkRequest.getContentType() != null) {
            builder.add("Content-Type", networkRequest.getContentType());
        } else if (networkRequest.getDefaultHeaderValue("Content-Type") != null) {
            builder.add("Content-Type", networkRequest.getDefaultHeaderValue("Content-Type"));
        }

        Request.Builder requestT = new Request.Builder();
        requestT.headers(builder.build());
        requestT.url(urlToPost);
        requestT.post(requestBody);


        Request requestToPost = requestT.build();

        // Fall back to a plain client when the custom client cannot be created.
        OkHttpClient okHttpClient;
        try {
            okHttpClient = CustomOkHttpClient.getOkHttpClient(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback client uses 60-second connect, read and write timeouts.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .writeTimeout(60000, TimeUnit.MILLISECONDS)
                    .build();
        }

        // The call runs synchronously on the calling thread, as do the other requests here.
        Response responseT = okHttpClient.newCall(requestToPost).execute();

        if (responseT != null && responseT.body() != null) {
            response.setHeaders(responseT.headers());
            mResponseBody = responseT.body().string();
            response.setCode(responseT.code());
            response.setResponse(mResponseBody);
            Log.i("MZNetworkImpl", "responseBody: " + mResponseBody);

        }

    } catch (Exception e) {
        // Every exception, including those from header building and the call itself, ends here.
        e.printStackTrace();
    }

    return response;

}
	   /**
	    * Same request shape as the StringEntity overload, but the JSON body is taken from the
	    * content string directly.
	    */
	   private CustomResponse callPOSTService(MZNetworkRequest networkRequest, String urlToPost,String contentString) {
       	logger.debug("entry MZNetworkManagerImpl::callPOSTService");
		   CustomResponse response = new CustomResponse();
	        Headers.Builder builder = new Headers.Builder();
	        MediaType JSON
	                = MediaType.parse("application/json; charset=utf-8");

	        RequestBody body = RequestBody.create(JSON, contentString);
	        SharedPreferences mPrefs = null;
	        
	        // Unlike the other helpers, this one tolerates a null mContext by skipping the cookie
	        // lookup; the client call below still receives mContext.
	        if (mContext != null) {
				mPrefs = mContext.getSharedPreferences("USER_PREF",
						Context.MODE_PRIVATE);
	        }
	        String mCookie = null;
			if (mPrefs != null) {
				mCookie = mPrefs.getString("app_cookie", "");
			}
			
			if (mCookie != null && !mCookie.isEmpty()) {
				if (mCookie.contains("PLAY_SESSION")) {
					builder.add("cookie",
							mCookie.substring(mCookie.indexOf("PLAY_SESSION")));
				}
			}

			// Relies on the Accept default set by populateDefaultHeaders, as in the StringEntity
			// overload.
			builder.add("Accept", networkRequest.getDefaultHeaderValue("Accept"));

			if (networkRequest.getContentType() != null) {
				builder.add("Content-Type", networkRequest.getContentType());
			} else if (networkRequest.getDefaultHeaderValue("Content-Type") != null) {
				builder.add("Content-Type",
						networkRequest.getDefaultHeaderValue("Content-Type"));
			}

			try {
				Request request = new Request.Builder()
						.url(urlToPost)
						.headers(builder.build())
						.post(body)
						.build();

				Response responseT = CustomOkHttpClient.getOkHttpClient(mContext).newCall(request).execute();


				response.setHeaders(responseT.headers());
				response.setCode(responseT.code());
				response.setResponse(responseT.body().string());


			}
			catch (IOException e) {
				e.printStackTrace();
			}

	      
	        return response;
	    }

	/**
	 * Used for GET requests whose content type is "download"; the reply bytes are returned
	 * unchanged, without the 403 handling.
	 */
	private MZNetworkResponse getAttachment(MZNetworkRequest request) {
		MZNetworkResponse response;
        String urlToCall = constructURL(request);
        response = connectURLAndDownloadAttachment(urlToCall);
        return response;
	}

	/**
	 * Resolves the base URL with the same chain as postData, but it always prefixes that base,
	 * even to a service URL that starts with "http".
	 */
	private String constructURL(MZNetworkRequest request) {
		String mBaseURL = null;
        mBaseURL = request.getBaseURL();
		if (mBaseURL == null) {
            mBaseURL = request.getDefaultHeaderValue("baseURL");
		}
		if (mBaseURL == null) {
			mBaseURL = baseURL;
		}

		String pURL = request.getServiceURL();
		String url = null;
		// A null service URL yields a null URL.
		if (pURL != null) {
			Map<String, String> queryParameters = request.getQueryParameters();
			if (queryParameters != null) {
				StringBuilder queryBuilder = addQueryParameters(queryParameters);

				String queryString = queryBuilder.toString();
				// For example, base "B", service URL "/files" and parameters {id: "7"} give
				// "B/files?id=7".
				url = (mBaseURL + pURL + queryString);
			} else {
				url = (mBaseURL + pURL);
			}
		}
		return url;
	}

	  /**
	   * Downloads the whole reply body into memory and returns it as the stream bytes of the
	   * response.
	   */
	  private MZNetworkResponse connectURLAndDownloadAttachment(String urlToCall) {
			
		  MZNetworkResponse response = new MZNetworkResponse();
	        String mCookie = null;
	        Log.d("MZNetworkImpl", "Attachment url: " + urlToCall);
		 
	      // session cookie reading.
		 Headers.Builder builder = new Headers.Builder();
		 
    try {
    
	        SharedPreferences mPrefs = mContext.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);
	        if (mPrefs != null) {
	            mCookie = mPrefs.getString("app_cookie", "");
	        }
	        
	        // The cookie header is the stored value from PLAY_SESSION onward, as in the other
	        // request builders.
	        builder.add("cookie", mCookie.substring(mCookie.indexOf("PLAY_SESSION")));
	        
	        
	        Request request = new Request.Builder()
	                .url(urlToCall)
	                .headers(builder.build())
	                .build();

	        Response responseT = CustomOkHttpClient.getOkHttpClient(mContext).newCall(request).execute();

		   //if 200.
		   if(responseT.code()==200){
               // Only status 200 stores the bytes and marks the call a success; any other status
               // just closes the response.
               response.setStream(responseT.body().bytes());
               response.setIsNetworkCallSuccess(true);
           } else {
               responseT.close();
           }

		}catch (Exception ex) {
			// Both exceptions and Errors mark the download as failed instead of propagating out of
			// this method.
			response.setIsNetworkCallSuccess(false);
        } catch (Error er) {
        	response.setIsNetworkCallSuccess(false);
	        }
	        return response;
	    }

	@Override
	public MZNetworkProperties getNetworkProperties() {
		return null;
	}

	/**
	 * Overwrites any earlier cookie, so only the most recently saved one is ever sent.
	 */
	private void saveCookieInPrefrences(String cookie) {
		logger.debug("entry MZNetworkManagerImpl::saveHeaderPreferences");
		logger.debug("exit MZNetworkManagerImpl::saveHeaderPreferences");
		SharedPreferences.Editor myEditor = null;
		if (mContext != null) {
			myEditor = mContext.getSharedPreferences(
					"USER_PREF", Context.MODE_PRIVATE).edit();
			myEditor.putString("app_cookie", cookie);
			// commit writes synchronously, so the new cookie is on disk before the next request
			// reads it.
			myEditor.commit();
        }
		
	}

	/**
	 * Wraps the stored cookie in an HTTP header object, or returns null when there is no context
	 * or the cookie is empty; constructGetHeaders uses the result only as a null check.
	 */
	private BufferedHeader getHeaderPreferences() {
		logger.debug("entry MZNetworkManagerImpl::getHeaderPreferences");
		SharedPreferences mPrefs = null;
		if (mContext != null) {
			mPrefs = mContext.getSharedPreferences("USER_PREF",
					Context.MODE_PRIVATE);
			String mCookie = null;
			if (mPrefs != null) {
				mCookie = mPrefs
						.getString("app_cookie", "");
			}
			// saveCookie writes values in the form "Cookie: name=value;", a header line with a
			// name and a value separated by a colon, which is the form BufferedHeader parses.
			if (mCookie != null && mCookie.length() > 0) {
				char[] data = mCookie.toCharArray();
				CharArrayBuffer buf = new CharArrayBuffer(0);
				for (int i = 0; i < data.length; i++) {
					buf.append(data[i]);
				}
				BufferedHeader obj = new BufferedHeader(buf);
				logger.debug("exit MZNetworkManagerImpl::getHeaderPreferences");
				return obj;
			}
        }
		return null;
	}

	/**
	 * Builds a query string that starts with "?" and joins entries with "&", in the map's
	 * iteration order; an empty map gives just "?".
	 */
	public StringBuilder addQueryParameters(Map<String, String> queryParameters) {
		logger.debug("entry MZNetworkManagerImpl::addQueryParameters");
		// The leading "?" is always present, so callers append the result directly after the path.
		StringBuilder queryBuilder = new StringBuilder("?");
        int size = queryParameters.size();
        int count = 1;
        for (Map.Entry<String, String> queryParam : queryParameters.entrySet()) {
        	String key = queryParam.getKey();
        	String value = queryParam.getValue();

        	// Entries with a null key or value are skipped. Others are trimmed, and only spaces
        	// are encoded as "%20"; other reserved characters pass through unchanged.
        	if (key != null && value != null){
        		key = key.trim();
	        	key = key.replaceAll(" ", "%20");
	        	value = value.trim();
	        	value = value.replaceAll(" ", "%20");

	        	String keyValue = key + "=" + value;
	        	// The "&" depends on position, not on what has been written. For example, {q: "
	        	// red car ", page: "2"} gives "?q=red%20car&page=2".
	        	if (count != size) {
	        		keyValue = keyValue + "&";
	        	}
	        	queryBuilder.append(keyValue);
        	}
        	count++;
        }

        logger.debug("exit MZNetworkManagerImpl::addQueryParameters");
		return queryBuilder;
	}

	@Override
	public Boolean isNetworkReachable() {
		return null;
	}

    /**
     * Returns true only when the body parses as a MizeResponse whose meta holds at least one app
     * message with code DEVICE_BLOCKED, in any letter case.
     */
    private boolean isDeviceBlocked(String responseBody) {
        boolean status = false;
        if(responseBody!=null){

                MizeResponse mizeResponse;
                try {
                    // A null body never reaches this point, so the 403 handlers that pass null
                    // always get false.
                    mizeResponse = new Gson().fromJson(responseBody, MizeResponse.class);
                } catch (JsonParseException e) {
                    return false;
                }

            // Gson returns null for some inputs instead of throwing, so a null result also gives
            // false.
            if (mizeResponse != null){
                ResponseMeta meta = mizeResponse.getMeta();
                if((meta!=null && meta.getAppMessages()!=null && meta.getAppMessages().size()>0)){

                for (int index = 0; index < meta.getAppMessages().size(); index++) {

                    if(meta.getAppMessages().get(index).getCode()!=null) {

                        // The loop keeps going after a match, but the result depends only on
                        // whether any message code matched.
                        if (meta.getAppMessages().get(index).getCode().equalsIgnoreCase("DEVICE_BLOCKED")){

                            status = true;
                        }
                    }

                }
            }
            }		
        	
        }
        return status;
    }



}
