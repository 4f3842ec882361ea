// Stand-in for Realm: the error thrown for misuse of the store.
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String message) {
        super(message);
    }
}
