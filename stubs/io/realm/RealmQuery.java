// Stand-in for Realm (RealmQuery): equality filters over one class, then find or max.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) { this.realm = realm; this.clazz = clazz; }

    public RealmQuery<E> equalTo(String fieldName, String value) { return filter(fieldName, value); }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) { return filter(fieldName, value); }

    public RealmQuery<E> equalTo(String fieldName, Integer value) { return filter(fieldName, value); }

    public RealmQuery<E> equalTo(String fieldName, Long value) { return filter(fieldName, value); }

    private RealmQuery<E> filter(String fieldName, Object value) {
        // Only the field's existence is checked; Realm also rejects a value whose type differs
        // from the field's.
        Realm.field(clazz, fieldName);
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    /**
     * The results are a fixed list taken now, unlike Realm's live RealmResults, which update after
     * later commits.
     */
    public RealmResults<E> findAll() { return new RealmResults<>(realm, matches()); }

    public E findFirst() {
        List<E> m = matches();
        return m.isEmpty() ? null : m.get(0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, final Sort sortOrder) {
        final Field f = Realm.field(clazz, fieldName);
        List<E> m = matches();
        Collections.sort(m, (a, b) -> {
            Comparable x = (Comparable) Realm.get(f, a), y = (Comparable) Realm.get(f, b);
            int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
            return sortOrder == Sort.DESCENDING ? -c : c;
        });
        return new RealmResults<>(realm, m);
    }

    /** Largest value of a numeric field over the matched objects, or null when there are none. */
    public Number max(String fieldName) {
        Field f = Realm.field(clazz, fieldName);
        Number max = null;
        for (E o : matches()) {
            Number v = (Number) Realm.get(f, o);
            if (v != null && (max == null || v.doubleValue() > max.doubleValue())) max = v;
        }
        return max;
    }

    private List<E> matches() {
        List<E> out = new ArrayList<>();
        for (E o : realm.all(clazz)) {
            boolean ok = true;
            for (int i = 0; i < fields.size() && ok; i++) {
                ok = same(Realm.get(Realm.field(clazz, fields.get(i)), o), values.get(i));
            }
            if (ok) out.add(o);
        }
        return out;
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return ((Number) a).longValue() == ((Number) b).longValue();
        return a == null ? b == null : a.equals(b);
    }
}
