/*
 * Entity holding one string key and one string value. Both are set and read through plain
 * accessors and may be null.
 */
package cy.axiasoft.android.r360.core.model;

public class KeyValue extends Entity {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
