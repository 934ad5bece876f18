/*
 * Holds a filter's enabled flag, owner id, Draft criteria and a list of ids; of these, only the
 * criteria can be read back from this class.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.List;

public class Filter2 extends Entity {
    private boolean enabled;
    private Long ownerId;
    private Draft criteria;
    private List<Long> ids;

    public Draft getCriteria() {
        return criteria;
    }

    public void setCriteria(Draft criteria) {
        this.criteria = criteria;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }
}
