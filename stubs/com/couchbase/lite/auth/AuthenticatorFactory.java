// Stand-in for Couchbase Lite 1.x (auth.AuthenticatorFactory): makes the basic (user name and password) credentials.
package com.couchbase.lite.auth;

public class AuthenticatorFactory {
    public static Authenticator createBasicAuthenticator(String username, String password) {
        return new Authenticator(username, password);
    }
}
