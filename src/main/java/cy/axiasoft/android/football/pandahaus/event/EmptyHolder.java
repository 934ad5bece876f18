package cy.axiasoft.android.football.pandahaus.event;

/** Event without payload */
public class EmptyHolder {
}
