package cy.axiasoft.android.r360.core;

/**
 * The session itself failed ("key": "AuthorizationFailure" with "session": true). The message is
 * the raw response text. The tasks catch it as the AuthenticationException it is and log in again.
 */
public class AuthorizationException extends AuthenticationException {

    public AuthorizationException(String message) {
        super(message);
    }
}
