// Stand-in for Couchbase Lite 1.x (Manager): opens the in-memory databases by name; one store per name in the process.
package com.couchbase.lite;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Manager {
    private static final Map<String, Database> DATABASES = new HashMap<>();

    public Manager(Context context) {
    }

    public Database getDatabase(String name) {
        synchronized (DATABASES) {
            Database db = DATABASES.get(name);
            if (db == null) DATABASES.put(name, db = new Database(name));
            return db;
        }
    }

    public Database getExistingDatabase(String name) {
        synchronized (DATABASES) { return DATABASES.get(name); }
    }
}
