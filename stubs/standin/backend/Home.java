// Part of the stand-in backend (see Backend.java): the Home methods.
package standin.backend;

final class Home {
    private Home() {
    }

    static void install(Backend b) {
    }
}
