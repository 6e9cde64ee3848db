// Stand-in for Realm's RealmObject (io.realm:realm-android): Realm is served, but its native library cannot
// run on the JVM that hosts Robolectric. A model class extends it to be stored by the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject {
}
