package app.res.ids;

public final class LayoutIds {

    /**
     * Compile-time constant; callers inline the value, so changing it requires recompiling them.
     */
    public static final int layoutId = 2131100625;

}
