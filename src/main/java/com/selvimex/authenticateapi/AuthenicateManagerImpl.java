/*
 * Talks to the authentication and user services. Most public methods go through send, which builds
 * a JSON request for the shared network manager, and through parse, which turns the reply into a
 * MizeResponse. The two ticket methods instead post form bodies straight to OkHttp and wrap the
 * single ticket string with ticketResponse, so their callers still get a MizeResponse. generateTGT
 * also stores the ticket location it gets as a preference.
 */
package com.selvimex.authenticateapi;

import android.content.Context;

import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.auth.User;
import com.selvimex.networkmanager.CXCloudSelectedInstance;
import com.selvimex.networkmanager.CustomOkHttpClient;
import com.selvimex.networkmanager.MZNetworkRequest;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.networkmanager.NetworkFactory;
import com.selvimex.parser.JSONParser;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client for sign-in and sign-out, single sign-on tickets, the signed-in user and the country and
 * state lists. Each call goes through the network manager and is parsed into a MizeResponse.
 */
public class AuthenicateManagerImpl implements AuthenticateManager {

    /**
     * Every request carries a JSON content type, even the GET calls whose content is null.
     * saveCookie goes to the network manager, and only loginWithSSO passes true.
     */
    private MZNetworkResponse send(String serviceURL, String requestType, Map<String, String> queryParameters,
                                   String content, boolean saveCookie) {
        MZNetworkRequest request = new MZNetworkRequest();
        request.setContentType("application/json");
        request.setServiceURL(serviceURL);
        request.setRequestType(requestType);
        request.setQueryParameters(queryParameters);
        request.setContent(content);
        return NetworkFactory.getNetworkManager().processRequest(request, saveCookie);
    }

    private <T> MizeResponse<T> parse(MZNetworkResponse response) {
        // A null network response is passed to the parser as null data instead of being
        // dereferenced.
        return new JSONParser<T>().covertJsonToDomain(response == null ? null : response.getData());
    }

    private String toJson(Object domain) {
        try {
            return new JSONParser<Object>().convertDomainToJson(domain);
        } catch (IOException e) {
            return null;
        }
    }

    public MizeResponse<UserSessionInfo> loginWithToken(UserTokenLogin userTokenLogin) {
        return parse(send("/signin", "POST", null, toJson(userTokenLogin), false));
    }

    /** Signs in with a single sign-on service ticket; the session cookie is kept. */
    public MizeResponse<UserSessionInfo> loginWithSSO(Context context, String ticket) {
        Map<String, String> query = new HashMap<>();
        query.put("ticket", ticket);
        return parse(send("/signin/sso", "GET", query, null, true));
    }

    public MizeResponse doLogout() {
        return parse(send("/signout", "GET", null, null, false));
    }

    public MizeResponse getCachedUserDetails() {
        return parse(send("/user/cached", "GET", null, null, false));
    }

    public MizeResponse getCountries(String countryRequest) {
        return parse(send("/country/retrieve", "POST", null, countryRequest, false));
    }

    public MizeResponse getStates(String stateRequest) {
        return parse(send("/state/retrieve", "POST", null, stateRequest, false));
    }

    @Override
    public MizeResponse getUserDetails(Map<String, String> queryParameters) {
        return parse(send("/user/retrieveDetails", "GET", queryParameters, null, false));
    }

    @Override
    public MizeResponse saveUser(User user) {
        return parse(send("/user", "POST", null, toJson(user), false));
    }

    @Override
    public MizeResponse saveLocale(User user, String type) {
        return parse(send("/user/preferences", "POST", null, toJson(user), false));
    }

    @Override
    public MizeResponse saveTransientLocale(JSONObject transientLocale, String type) {
        return parse(send("/user/transientInfo", "POST", null, transientLocale.toString(), false));
    }

    /**
     * Asks the ticket service for a ticket-granting ticket with "username" and "password". Its
     * location (from the Location header) is stored as the "TGT" preference and returned as the
     * only item.
     */
    public MizeResponse generateTGT(Context context, Map<String, String> pathParams) {
        String tokenURL = CXCloudSelectedInstance.getInstance().getSelectedInstanceTokenURL();
        // Without a token URL for the selected instance, the endpoint comes from the base URL: a
        // base of B gives B/v1/tickets.
        if (tokenURL == null) {
            tokenURL = CommonUtilities.getInstance().getBaseURL(context) + "/v1/tickets";
        }
        FormBody body = new FormBody.Builder()
                .add("username", String.valueOf(pathParams.get("username")))
                .add("password", String.valueOf(pathParams.get("password")))
                .build();
        String location = null;
        // try-with-resources closes the response. Only the Location header is read, whatever the
        // status code, and an IOException leaves location null.
        try (Response response = CustomOkHttpClient.getOkHttpClient(context)
                .newCall(new Request.Builder().url(tokenURL).post(body).build()).execute()) {
            location = response.header("Location");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The preference is written only when a location came back; a failed call does not write
        // it.
        if (location != null) {
            CommonUtilities.getInstance().savePreference(context, "TGT", location);
        }
        return ticketResponse(location);
    }

    /** Asks the ticket-granting ticket at "url" for a service ticket for "service". */
    public MizeResponse generateST(Context context, Map<String, String> pathParams) {
        String ticket = null;
        FormBody body = new FormBody.Builder().add("service", String.valueOf(pathParams.get("service"))).build();
        // The url entry is the ticket-granting ticket location. A missing or malformed one makes
        // the OkHttp builder throw, and the catch below handles that, leaving ticket null.
        try (Response response = CustomOkHttpClient.getOkHttpClient(context)
                .newCall(new Request.Builder().url(pathParams.get("url")).post(body).build()).execute()) {
            // Only a successful status with a body yields a ticket. The body is read once and
            // trimmed, so a trailing newline is dropped.
            if (response.isSuccessful() && response.body() != null) {
                ticket = response.body().string().trim();
            }
        } catch (IOException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
        }
        return ticketResponse(ticket);
    }

    /**
     * Wraps one ticket. A non-empty ticket becomes the only item, with status SUCCESS; a null or
     * empty one gives status FAILURE and no items.
     */
    private MizeResponse<String> ticketResponse(String ticket) {
        MizeResponse<String> response = new MizeResponse<>();
        ResponseMeta meta = new ResponseMeta();
        if (ticket != null && !ticket.isEmpty()) {
            List<String> items = new ArrayList<>();
            items.add(ticket);
            response.setItems(items);
            meta.setStatus("SUCCESS");
        } else {
            meta.setStatus("FAILURE");
        }
        response.setMeta(meta);
        return response;
    }
}
