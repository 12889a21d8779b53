/*
 * Opens databases through a new Manager, registers the database with CouchbaseHandler and starts
 * replication with the server. Views index documents by a type property, and getDocuments reads a
 * view back as documents. The write methods merge new properties into the current revision.
 * Replication events go to the caller's sync listener and, for pulls, to whatever CDBPullListener
 * the handler holds when each event arrives. Storage failures are only printed; getDocuments and
 * createDocument report them by returning null.
 */
package com.selvimex.couchbase;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import com.couchbase.lite.auth.AuthenticatorFactory;
import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the offline Couchbase Lite database, keeps its type views, reads and writes its documents
 * and replicates it with the server.
 */
public class CouchDBManager {

    public Database getDatabase(Context context, String databaseName) {
        // A new Manager is built on each call; the named database is opened, or created when it
        // does not exist yet.
        return new Manager(context).getDatabase(databaseName);
    }

    /**
     * Opens the database, makes it the handler's database, pulls the server copy once and tells the
     * listener.
     */
    public void createNewDatabase(Context context, String serverURL, String databaseName, String userName, String password, DatabaseCreateListener createListener) throws Exception {
        Database database = getDatabase(context, databaseName);
        // The handler gets the database and its flag before the pull starts, so code reacting to
        // pull events already finds them.
        CouchbaseHandler.getInstance().setCouchDatabase(database);
        CouchbaseHandler.getInstance().isDataBaseCreated = true;
        if (serverURL != null) {
            // The name is appended directly to serverURL, so serverURL must end with the path
            // separator.
            Replication pull = database.createPullReplication(new URL(serverURL + databaseName));
            if (userName != null && password != null) {
                pull.setAuthenticator(AuthenticatorFactory.createBasicAuthenticator(userName, password));
            }
            // This pull is not set continuous, so it runs once; onSuccess below is called right
            // after it starts, not when it finishes.
            pull.addChangeListener(pullListener());
            pull.start();
        }
        createListener.onSuccess(database);
    }

    /**
     * Indexes every document whose docTypeKey property equals docTypeValue under its id.
     */
    public void createCouchDBView(Database database, String viewName, final String docTypeKey, final String docTypeValue) {
        View view = database.getView(viewName);
        // The version "1" lets Couchbase Lite keep the built index; a changed map body needs a new
        // version string before documents are indexed again.
        view.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                Object type = document.get(docTypeKey);
                if (type != null && type.equals(docTypeValue)) {
                    // Keyed by document id with no value, so getDocuments loads each full document
                    // from its row.
                    emitter.emit(document.get("_id"), null);
                }
            }
        }, "1");
    }

    /** The documents of the view, or null when there is no database or view or the query fails. */
    public List<Document> getDocuments(Database database, String viewName) {
        if (database == null || viewName == null) {
            return null;
        }
        List<Document> documents = new ArrayList<>();
        try {
            // Runs the view's query with default options, so rows come back ordered by their id
            // keys.
            for (QueryRow row : database.getView(viewName).createQuery().run()) {
                documents.add(row.getDocument());
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            return null;
        }
        return documents;
    }

    public Document createDocument(Context context, Database database, String documentId, Map<String, Object> properties) {
        // getDocument returns the stored document for this id or a new empty one; for a stored
        // one, the properties must carry its current _rev or putProperties throws and null is
        // returned.
        Document document = database.getDocument(documentId);
        try {
            document.putProperties(properties);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
            return null;
        }
        return document;
    }

    /** Saves the given properties over the current ones as a new revision. */
    public void updateDocument(Document document, Map<String, Object> properties) {
        Map<String, Object> updated = new HashMap<>();
        if (document.getProperties() != null) {
            // Starting from the current properties carries over _id and _rev, which putProperties
            // needs in order to save over the current revision. For example, current name A and
            // qty 1 with an update of qty 2 saves name A and qty 2.
            updated.putAll(document.getProperties());
        }
        updated.putAll(properties);
        try {
            document.putProperties(updated);
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    public Object getRecord(Document document, String key) {
        return document.getProperty(key);
    }

    public void updateRecord(Document document, String key, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        updateDocument(document, properties);
    }

    public void deleteDocument(Document document) {
        try {
            document.delete();
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts continuous pull and push replication with the server database; every change of either
     * goes to the sync listener, pull changes also to the handler's pull listener.
     */
    public void startSync(AppCompatActivity activity, Database database, URL syncURL, String userName, String password, final CouchDBSyncListener syncListener) {
        Replication pull = database.createPullReplication(syncURL);
        Replication push = database.createPushReplication(syncURL);
        // Credentials go on both replications only when user name and password are both set;
        // otherwise both run without authentication.
        if (userName != null && password != null) {
            pull.setAuthenticator(AuthenticatorFactory.createBasicAuthenticator(userName, password));
            push.setAuthenticator(AuthenticatorFactory.createBasicAuthenticator(userName, password));
        }
        pull.setContinuous(true);
        push.setContinuous(true);
        final Replication.ChangeListener pullListener = pullListener();
        pull.addChangeListener(new Replication.ChangeListener() {
            @Override
            public void changed(Replication.ChangeEvent event) {
                // One pull listener, created above, is called first on each pull event, then the
                // caller's sync listener.
                pullListener.changed(event);
                syncListener.onSyncChanged(event);
            }
        });
        push.addChangeListener(new Replication.ChangeListener() {
            @Override
            public void changed(Replication.ChangeEvent event) {
                syncListener.onSyncChanged(event);
            }
        });
        pull.start();
        push.start();
    }

    private Replication.ChangeListener pullListener() {
        return new Replication.ChangeListener() {
            @Override
            public void changed(Replication.ChangeEvent event) {
                // Looked up on each event, so a listener set or cleared on the handler after
                // replication began takes effect; with none set the event is dropped.
                CDBPullListener listener = CouchbaseHandler.getInstance().getCDBPullListener();
                if (listener != null) {
                    listener.onPull(event);
                }
            }
        };
    }
}
