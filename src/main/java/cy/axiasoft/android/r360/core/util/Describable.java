/*
 * Declares a single text label accessor for implementing types.
 */
package cy.axiasoft.android.r360.core.util;

public interface Describable {

    public String getLabel();
}
