// Stand-in for Realm: finds a class's stored object by field values.
package io.realm;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final Map<Field, String> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        for (Field f : Realm.fields(clazz)) {
            if (f.getName().equals(field)) {
                conditions.put(f, value);
                return this;
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no field " + field);
    }

    /**
     * This stub returns the stored object itself, so setting its fields changes the store even
     * outside a transaction; Realm's managed objects throw in that case.
     */
    @SuppressWarnings("unchecked")
    public E findFirst() {
        Map<Object, RealmObject> table = Realm.STORE.get(clazz);
        try {
            search:
            for (RealmObject object : table == null ? Collections.<RealmObject>emptyList() : table.values()) {
                for (Map.Entry<Field, String> c : conditions.entrySet()) {
                    if (!Objects.equals(c.getKey().get(object), c.getValue())) {
                        continue search;
                    }
                }
                return (E) object;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }
}
