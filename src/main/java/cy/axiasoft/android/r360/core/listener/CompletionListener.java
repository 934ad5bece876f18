/*
 * Callback interface with one no-argument success hook and one no-argument failure hook.
 */
package cy.axiasoft.android.r360.core.listener;

public interface CompletionListener {
	public void onSuccess();
	public void onFailure();
}
