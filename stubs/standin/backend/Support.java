// Part of the stand-in backend (see Backend.java): the Support methods.
package standin.backend;

final class Support {
    private Support() {
    }

    static void install(Backend b) {
    }
}
