package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

/**
 * The coach of a football team: id and name.
 */
public class FutbolTeamCoach extends Entity {
    private static final long serialVersionUID = 5120449735207388107L;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
