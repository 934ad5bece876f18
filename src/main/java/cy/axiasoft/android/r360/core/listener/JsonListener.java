/*
 * Callback interface through which a JSONObject result reaches its implementer.
 */
package cy.axiasoft.android.r360.core.listener;

import org.json.JSONObject;

public interface JsonListener {
	public void onJson(JSONObject jsonObject);
}
