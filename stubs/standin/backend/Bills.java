// Part of the stand-in backend (see Backend.java): the Bills methods.
package standin.backend;

final class Bills {
    private Bills() {
    }

    static void install(Backend b) {
    }
}
