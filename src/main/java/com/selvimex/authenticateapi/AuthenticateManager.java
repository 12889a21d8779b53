package com.selvimex.authenticateapi;

import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.auth.User;

import org.json.JSONObject;

import java.util.Map;

/**
 * Client for the user services: user details, user and locale saving.
 */
public interface AuthenticateManager {

    MizeResponse getUserDetails(Map<String, String> queryParameters);

    MizeResponse saveUser(User user);

    MizeResponse saveLocale(User user, String type);

    MizeResponse saveTransientLocale(JSONObject transientLocale, String type);
}
