/*
 * Holds one bookmark on a message: room, user and message ids, a title, a note and a read flag,
 * filled through setters, while only the user id, the read flag and the title can be read back.
 */
package cy.axiasoft.android.r360.core.model;

public class Bookmark extends Entity {
    private static final long serialVersionUID = 1893733999100794757L;

    Long roomId;
    Long userId;
    Long messageId;
    String title;
    String note;
    boolean read;

    public Long getUserId() {
        return userId;
    }

    public boolean isRead() {
        return read;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    /**
     * The bookmark's name is stored in the title field, so getName and setName read and write
     * title.
     */
    public String getName() {
        return title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
