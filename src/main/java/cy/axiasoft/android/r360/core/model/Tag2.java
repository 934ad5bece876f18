/*
 * Entity subclass that adds one name field with a setter.
 */
package cy.axiasoft.android.r360.core.model;

public class Tag2 extends Entity {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
