package cy.axiasoft.android.football.pandahaus;

/**
 * Chat rooms: the hybrid conversation screen under its own name, so that the push service can tell
 * whether a chat room is on screen (R360Application.isVisible(TAG)) and leave the event to it.
 */
public class ConversationActivityHybridChat extends ConversationActivityHybrid {

    public static final String TAG = ConversationActivityHybridChat.class.getSimpleName();
}
