// Stand-in for Realm's RealmResults: a live view of every stored object of one class, which reflects
// later commits as the real one does.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> type;

    RealmResults(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    private List<RealmObject> rows() {
        return realm.table(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean any = !rows().isEmpty();
        rows().clear();
        return any;
    }
}
