/*
 * Offers a static method whose call has no effect.
 */
package cy.axiasoft.android.football.pandahaus.util;

public class NoOp {
	public static void doNothing() {
	}
}
