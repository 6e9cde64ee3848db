// Part of the stand-in backend (see Backend.java): the Offers methods.
package standin.backend;

final class Offers {
    private Offers() {
    }

    static void install(Backend b) {
    }
}
