// Stand-in for Couchbase Lite 1.x (auth.Authenticator): the credentials a replication presents to its server.
package com.couchbase.lite.auth;

public class Authenticator {
    final String username;
    final String password;

    Authenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
