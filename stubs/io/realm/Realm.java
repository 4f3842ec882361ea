// Stand-in for Realm: an in-process store (main thread only) of object copies, kept per class by their @PrimaryKey value.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    static final Map<Class<?>, Map<Object, RealmObject>> STORE = new HashMap<>();
    private static boolean initialized;
    private boolean inTransaction;

    /** Starts with an empty store, like a fresh install (each Robolectric test gets a new app). */
    public static void init(Context context) {
        STORE.clear();
        initialized = true;
    }

    public static Realm getDefaultInstance() {
        if (!initialized) {
            throw new RealmException("Call Realm.init(Context) before using Realm");
        }
        return new Realm();
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already open");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        if (!inTransaction) {
            throw new RealmException("No transaction to commit");
        }
        inTransaction = false;
    }

    @Override
    public void close() {
    }

    /** Stores a field-by-field copy, replacing any stored object with the same primary key, and returns the copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Class<?> clazz = object.getClass();
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Field f : fields(clazz)) {
                f.set(copy, f.get(object));
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    copy.storedKey = f.get(copy);
                    copy.storedClass = clazz;
                }
            }
            if (copy.storedClass == null) {
                throw new RealmException(clazz.getName() + " has no @PrimaryKey field");
            }
            if (!STORE.containsKey(clazz)) {
                STORE.put(clazz, new LinkedHashMap<Object, RealmObject>());
            }
            STORE.get(clazz).put(copy.storedKey, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot copy " + clazz.getName() + ": " + e);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Instance fields of the model class and its superclasses below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }
}
