package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps entries, reserves and allocations in separate lists, plus an optional primary and
 * fallback. The add methods append without checking for null or duplicates.
 */
public class Budget extends Entity {
    Allocation primary = null;

    List<Allocation> entries = new ArrayList<>();

    List<Allocation> reserves = new ArrayList<>();

    List<Allocation> allocations = new ArrayList<>();

    Allocation fallback = null;

    public void addAllocation(Allocation allocation) {
        allocations.add(allocation);
    }

    public List<Allocation> getAllocations() {
        return allocations;
    }

    public void addEntry(Allocation entry) {
        entries.add(entry);
    }

    public void addReserve(Allocation reserve) {
        reserves.add(reserve);
    }

    /**
     * Returns the live list, so changes made by the caller change this budget.
     */
    public List<Allocation> getEntries() {
        return entries;
    }

    public void setFallback(Allocation fallback) {
        this.fallback = fallback;
    }

    public void setPrimary(Allocation primary) {
        this.primary = primary;
    }
}
