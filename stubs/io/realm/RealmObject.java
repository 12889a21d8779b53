// Stand-in for Realm (RealmObject): base of stored model classes.
package io.realm;

public abstract class RealmObject {
    /** Removes this stored object from its Realm; needs a write transaction there. */
    public final void deleteFromRealm() {
        Realm owner = Realm.ownerOf(this);
        if (owner == null) throw new IllegalStateException("This object is not stored in a Realm.");
        owner.delete(this);
    }
}
