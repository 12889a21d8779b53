// Stand-in for Realm (Realm): an in-memory object store, one per configuration name, shared by
// every getInstance for that name. Objects are stored by their @PrimaryKey field; queries hand
// back the stored objects themselves. Writes need a transaction, which one thread holds at a time;
// change listeners hear of each commit.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    private static final Map<String, Realm> INSTANCES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, LinkedHashMap<Object, Object>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private final List<RealmChangeListener<Realm>> listeners = new CopyOnWriteArrayList<>();
    private Map<Class<?>, LinkedHashMap<Object, Object>> beforeTransaction;
    private long nextRowKey;

    private Realm() {
    }

    /**
     * Does nothing here; Realm's init prepares the library, and a getInstance before it throws.
     */
    public static void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    /**
     * Returns one shared object per name to every thread and never runs the configured migration,
     * unlike Realm, whose instances are per thread.
     */
    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        Realm realm = INSTANCES.get(configuration.getRealmFileName());
        if (realm == null) INSTANCES.put(configuration.getRealmFileName(), realm = new Realm());
        return realm;
    }

    static synchronized Realm ownerOf(Object object) {
        for (Realm r : INSTANCES.values()) if (r.contains(object)) return r;
        return null;
    }

    public boolean isInTransaction() { return writeLock.isHeldByCurrentThread(); }

    public void beginTransaction() {
        // A second begin on the same thread just locks again here; Realm throws
        // IllegalStateException for a nested transaction.
        writeLock.lock();
        synchronized (this) {
            beforeTransaction = new HashMap<>();
            // Only the table maps are copied, not the objects, so cancelling does not undo field
            // changes made to stored objects, unlike Realm.
            for (Map.Entry<Class<?>, LinkedHashMap<Object, Object>> e : tables.entrySet()) beforeTransaction.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
    }

    /** Ends the transaction with the tables' rows as they stood when it began; no listener hears of it. */
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (this) {
            tables.clear();
            tables.putAll(beforeTransaction);
        }
        writeLock.unlock();
    }

    public void commitTransaction() {
        checkInTransaction();
        writeLock.unlock();
        for (RealmChangeListener<Realm> l : listeners) l.onChange(this);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) throw new IllegalArgumentException("Listener should not be null");
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) { listeners.remove(listener); }

    public <E> RealmQuery<E> where(Class<E> clazz) { return new RealmQuery<>(this, clazz); }

    /** Stores a copy of the object, or updates the stored one with the same primary key. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        LinkedHashMap<Object, Object> table = table(object.getClass());
        Field pk = primaryKey(object.getClass());
        // A class without @PrimaryKey gets a running key here; Realm throws
        // IllegalArgumentException for it.
        Object key = pk == null ? nextRowKey++ : get(pk, object);
        Object stored = table.get(key);
        try {
            if (stored == null) {
                stored = newInstance(object.getClass());
                table.put(key, stored);
            }
            copyFields(object, stored);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + object.getClass().getName(), e);
        }
        return (E) stored;
    }

    /** Detached copies of stored objects, readable after this handle is closed. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                E copy = (E) newInstance(object.getClass());
                // Fields are copied shallowly, so linked objects stay shared; Realm's
                // copyFromRealm copies them too.
                copyFields(object, copy);
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot copy", e);
        }
        return copies;
    }

    /** Releases this handle; the store, like Realm's file, stays for the next getInstance. */
    public void close() {
    }

    synchronized void delete(Object object) {
        checkInTransaction();
        LinkedHashMap<Object, Object> table = table(object.getClass());
        table.values().removeIf(o -> o == object);
    }

    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> clazz) { return new ArrayList<>((java.util.Collection<E>) table(clazz).values()); }

    private synchronized boolean contains(Object object) {
        for (Object o : table(object.getClass()).values()) if (o == object) return true;
        return false;
    }

    private LinkedHashMap<Object, Object> table(Class<?> clazz) {
        LinkedHashMap<Object, Object> t = tables.get(clazz);
        if (t == null) tables.put(clazz, t = new LinkedHashMap<>());
        return t;
    }

    private void checkInTransaction() {
        if (!isInTransaction()) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    private static Object newInstance(Class<?> clazz) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> c = clazz.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static void copyFields(Object from, Object to) throws IllegalAccessException {
        for (Field f : fields(from.getClass())) f.set(to, f.get(from));
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        return null;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) if (f.getName().equals(name)) return f;
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
