package cy.axiasoft.android.r360.core.model;

/**
 * A team as the core factory reads it when no sport-specific team factory is configured
 * (CoreEntityFactory.cachedString unset): only the fields BaseTeam holds.
 */
public class ReferencedTeam extends BaseTeam {
    private static final long serialVersionUID = -2081742139125016744L;

    /**
     * The team's own id when positive, otherwise -1.
     */
    @Override
    public Long getAvailebleId() {
        if (getId() != null && getId() > 0) {
            return getId();
        }
        return -1l;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A referenced team carries no external league.
     */
    @Override
    public boolean hasExternalLeagueId() {
        return false;
    }
}
