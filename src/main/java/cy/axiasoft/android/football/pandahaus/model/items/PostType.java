/*
 * Fixed set of content kinds a Post can take, each with a stable integer code.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public enum PostType {
    Html(0),
    Attachment(1),
    Image(2),
    Link(3),
    Quote(4),
    SquareTextBg(5),
    Title(6),
    YouTube(7),
    LocalFile(8),
    AttachmentVideo(9),
    BitChute(10);

    private int code;

    PostType(int code) {
        this.code = code;
    }

    /**
     * Linear search by stored code; an unknown code such as 11 yields null.
     */
    public static PostType fromCode(int code) {

        for (PostType type : values()) {
            if (type.getCode() == code) {
                return type;
            }
        }

        return null;
    }

    public int getCode() {
        return code;
    }
}
