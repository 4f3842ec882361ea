// Stand-in for Realm: base of stored model classes; a stored copy knows its class and key so it can delete itself.
package io.realm;

public abstract class RealmObject {
    transient Class<?> storedClass;
    transient Object storedKey;

    public void deleteFromRealm() {
        if (storedClass == null) {
            throw new IllegalStateException("Object is not stored in the Realm");
        }
        Realm.STORE.get(storedClass).remove(storedKey);
        storedClass = null;
    }
}
