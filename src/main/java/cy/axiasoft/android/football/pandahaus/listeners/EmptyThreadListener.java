package cy.axiasoft.android.football.pandahaus.listeners;

/**
 * Implemented by a thread screen that reacts when its thread turns out to hold only the root
 * post (no replies) once the last page has loaded.
 */
public interface EmptyThreadListener {
    void onThreadEmpty();
}
