// Stand-in for Realm (RealmResults): the objects a query matched, in order.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final List<E> rows;

    RealmResults(Realm realm, List<E> rows) { this.realm = realm; this.rows = new ArrayList<>(rows); }

    @Override
    public E get(int index) { return rows.get(index); }

    @Override
    public int size() { return rows.size(); }

    public E first() {
        if (rows.isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return rows.get(0);
    }

    /** Deletes every matched object from the Realm; needs a write transaction. */
    @Override
    public void clear() {
        for (E row : rows) realm.delete(row);
        rows.clear();
    }
}
