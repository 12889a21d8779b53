// Stand-in for Realm (DynamicRealm): the Realm seen through its schema during a migration.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public RealmSchema getSchema() { return schema; }
}
