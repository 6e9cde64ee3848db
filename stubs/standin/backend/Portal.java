// Part of the stand-in backend (see Backend.java): the Portal methods.
package standin.backend;

final class Portal {
    private Portal() {
    }

    static void install(Backend b) {
    }
}
