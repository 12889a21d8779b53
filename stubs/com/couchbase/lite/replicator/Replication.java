// Stand-in for Couchbase Lite 1.x (replicator.Replication): no CouchDB server is reachable here, so a
// started replication stops at once with nothing transferred, an error set, and tells its listeners.
package com.couchbase.lite.replicator;

import com.couchbase.lite.Database;
import com.couchbase.lite.auth.Authenticator;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Continuous mode and the authenticator are only stored here, whereas Couchbase Lite keeps a
 * continuous replication running and presents the credentials to the server.
 */
public class Replication {
    public enum ReplicationStatus { REPLICATION_STOPPED, REPLICATION_OFFLINE, REPLICATION_IDLE, REPLICATION_ACTIVE }

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Replication source;

        ChangeEvent(Replication source) { this.source = source; }

        public Replication getSource() { return source; }
    }

    private final Database localDatabase;
    private final URL remoteUrl;
    private final boolean pull;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean continuous;
    private ReplicationStatus status = ReplicationStatus.REPLICATION_STOPPED;
    private Throwable lastError;
    private Authenticator authenticator;

    public Replication(Database db, URL remote, boolean pull) {
        localDatabase = db;
        remoteUrl = remote;
        this.pull = pull;
    }

    public boolean isPull() { return pull; }

    public void setContinuous(boolean continuous) { this.continuous = continuous; }

    public void setAuthenticator(Authenticator authenticator) { this.authenticator = authenticator; }

    public void addChangeListener(ChangeListener listener) { listeners.add(listener); }

    public void start() {
        lastError = new IOException("Cannot reach " + remoteUrl);
        stop();
    }

    public void stop() {
        status = ReplicationStatus.REPLICATION_STOPPED;
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener l : listeners) l.changed(event);
    }

    public ReplicationStatus getStatus() { return status; }

    public Throwable getLastError() { return lastError; }

}
