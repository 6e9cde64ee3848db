// Part of the stand-in backend (see Backend.java): the Activation methods.
package standin.backend;

final class Activation {
    private Activation() {
    }

    static void install(Backend b) {
    }
}
