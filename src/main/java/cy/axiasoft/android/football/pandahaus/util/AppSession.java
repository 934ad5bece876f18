package cy.axiasoft.android.football.pandahaus.util;

/**
 * Session-wide defaults read by the sign-up and payment screens. Nothing in the app assigns them,
 * so each keeps the shared "unset" default (null), as the callers' null checks expect.
 */
public final class AppSession {

    /** The shared defaults, reached as AppSession.ConstantsHolder. */
    public interface ConstantsHolder extends cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder {
    }

    /** The current session's id; null while unset. */
    public static final Long current = ConstantsHolder.DEFAULT_LONG;

    public static final class State {
        /** Id of the primary team chosen during sign-up; null while unset. */
        public static final Long primaryTeam = ConstantsHolder.DEFAULT_LONG;
    }
}
