package app.res.ids;

public final class StringIds {
    /**
     * Compile-time constant; callers inline the value, so changing it requires recompiling them.
     */
    public static final int dividerId = 2131558573;
}
