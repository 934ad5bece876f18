/*
 * Entity storing one setting as a string key and value, plus an enabled flag, all assigned through
 * setters.
 */
package cy.axiasoft.android.r360.core.model;

public class Setting extends Entity {
    private String key;
    private String value;
    /**
     * Enabled stays false until setEnabled is called.
     */
    private boolean enabled;

    /**
     * @return Setting key
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
