// Stand-in for Realm (RealmConfiguration): names the store; version and migration are kept.
package io.realm;

public class RealmConfiguration {
    private final String name;
    /**
     * Version, migration and the delete flag are stored but never read, so nothing migrates,
     * unlike Realm.
     */
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteIfMigrationNeeded;

    private RealmConfiguration(Builder b) {
        name = b.name;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        deleteIfMigrationNeeded = b.deleteIfMigrationNeeded;
    }

    public String getRealmFileName() { return name; }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteIfMigrationNeeded;

        public Builder name(String name) { this.name = name; return this; }

        public Builder schemaVersion(long version) { schemaVersion = version; return this; }

        public Builder migration(RealmMigration migration) { this.migration = migration; return this; }

        public Builder deleteRealmIfMigrationNeeded() { deleteIfMigrationNeeded = true; return this; }

        public RealmConfiguration build() { return new RealmConfiguration(this); }
    }
}
