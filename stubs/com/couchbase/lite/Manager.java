// Stand-in for Couchbase Lite 1.x (Manager): opens the in-memory databases by name; one store per name in the app's data folder, as on a device.
package com.couchbase.lite;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Manager {
    private static final Map<String, Database> DATABASES = new HashMap<>();

    private final String folder;

    public Manager(Context context) {
        folder = context.getFilesDir().getPath() + "/";
    }

    public Database getDatabase(String name) {
        synchronized (DATABASES) {
            Database db = DATABASES.get(folder + name);
            if (db == null) DATABASES.put(folder + name, db = new Database(name));
            return db;
        }
    }

    public Database getExistingDatabase(String name) {
        synchronized (DATABASES) { return DATABASES.get(folder + name); }
    }
}
