package cy.axiasoft.android.r360.core;

/**
 * The session itself failed ("key": "AuthorizationFailure" with "session": true). The message is
 * the raw response text.
 */
public class AuthorizationException extends RuntimeException {

    public AuthorizationException(String message) {
        super(message);
    }
}
