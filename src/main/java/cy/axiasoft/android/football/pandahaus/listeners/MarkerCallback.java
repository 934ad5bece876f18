package cy.axiasoft.android.football.pandahaus.listeners;

/** Marker interface without methods */
public interface MarkerCallback {
}
