package cy.axiasoft.android.r360.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The server refused the request's credentials ("key": "AuthenticationFailure", or an
 * "AuthorizationFailure" that is not a session failure, with its parsed messages).
 */
public class AuthenticationException extends RuntimeException {

    private final Map<String, String> messages;

    public AuthenticationException(String message) {
        this(message, new HashMap<String, String>());
    }

    public AuthenticationException(String message, Map<String, String> messages) {
        super(message);
        this.messages = messages != null ? messages : new HashMap<String, String>();
    }

    public Map<String, String> getMessages() {
        return messages;
    }

    public Map<String, String> getDetails() {
        return messages;
    }
}
