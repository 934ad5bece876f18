package cy.axiasoft.android.r360.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The server answered with "success": false. The message is the raw response text and the
 * messages are those parsed from the body ("messages" entries and "error"), keyed by field name.
 */
public class ServiceException extends RuntimeException {

    private final Map<String, String> messages;

    public ServiceException(String message) {
        this(message, new HashMap<String, String>());
    }

    public ServiceException(String message, Map<String, String> messages) {
        super(message);
        this.messages = messages != null ? messages : new HashMap<String, String>();
    }

    /**
     * Rewraps a failure; a wrapped ServiceException keeps its message and its messages.
     */
    public ServiceException(Exception cause) {
        super(cause instanceof ServiceException ? cause.getMessage() : String.valueOf(cause), cause);
        this.messages = cause instanceof ServiceException
                ? ((ServiceException) cause).getMessages() : new HashMap<String, String>();
    }

    public Map<String, String> getMessages() {
        return messages;
    }

    public Map<String, String> getErrors() {
        return messages;
    }

    public Map<String, String> getErrorData() {
        return messages;
    }

    public Map<String, String> getDetails() {
        return messages;
    }

    public Map<String, String> getErrorMap() {
        return messages;
    }
}
