// Part of the stand-in backend (see Backend.java): the Plans methods.
package standin.backend;

final class Plans {
    private Plans() {
    }

    static void install(Backend b) {
    }
}
