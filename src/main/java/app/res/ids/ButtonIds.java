package app.res.ids;

public final class ButtonIds {
    /**
     * Compile-time constants; callers inline these values, so changes require recompiling them.
     */
    public static final int okButtonId = 2131821753;
    public static final int cancelButtonId = 2131821954;
    public static final int helpButtonId = 2131822019;
}
