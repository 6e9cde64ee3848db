// Stand-in for Realm's RealmQuery: the app only asks for all objects of a class.
package io.realm;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, type);
    }
}
