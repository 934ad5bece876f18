package cy.axiasoft.android.r360.core;

/**
 * The server could not be reached, or its answer could not be read: an I/O failure, an HTTP error
 * status or a body that is not the JSON the call expects. The cause is kept.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(Exception cause) {
        super(cause);
    }
}
