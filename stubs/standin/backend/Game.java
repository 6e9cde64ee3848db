// Part of the stand-in backend (see Backend.java): the Game methods.
package standin.backend;

final class Game {
    private Game() {
    }

    static void install(Backend b) {
    }
}
