/*
 * Callbacks that report a code sent or received, tagged with a request code.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

public interface CodeMessageListener {
	void onMessageSent(int requestCode, String code);
	void onMessageReceived(int requestCode, String code);
}
