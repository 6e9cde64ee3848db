// Part of the stand-in backend (see Backend.java): the SignIn methods.
package standin.backend;

final class SignIn {
    private SignIn() {
    }

    static void install(Backend b) {
    }
}
