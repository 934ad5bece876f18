package app.res.ids;

public final class IconIds {
    /**
     * Compile-time constants; callers inline these values, so changes require recompiling them.
     */
    public static final int backIcon = 2131427644;
    public static final int forwardIcon = 2131427692;
    public static final int closeIcon = 2131427693;

}
