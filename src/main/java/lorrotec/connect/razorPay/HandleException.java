package lorrotec.connect.razorPay;

/**
 * The error reply that Processor_simple hands on instead of a server body. Gson writes it as
 * {"errorCode":-1,"errorMessage":msg}; readers test for "errorCode" and show "errorMessage".
 */
public class HandleException {
    /**
     * Final with an initialiser, so errorCode is always -1. Gson writes it even though it has no
     * getter.
     */
    private final int errorCode = -1;
    private final String errorMessage;

    public HandleException(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
