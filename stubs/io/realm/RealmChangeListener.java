// Stand-in for Realm (RealmChangeListener): told after each committed write transaction.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
