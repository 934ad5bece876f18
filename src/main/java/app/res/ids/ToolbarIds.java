package app.res.ids;

public final class ToolbarIds {

    /**
     * Compile-time constants; callers inline these values, so changes require recompiling them.
     */
    public static final int searchId = 2131363215;
    public static final int menuId = 2131363216;
    public static final int titleId = 2131363939;
}
