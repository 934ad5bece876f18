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

    /**
     * Every balance held, as the wallet list shows them: the native coin (no token standard),
     * BAMBOO, the BEP-20 tokens, then the ERC-721 and ERC-1155 items. A new list each call.
     */
    public List<Allocation> getAllocations() {
        List<Allocation> all = new ArrayList<>();
        if (fallback != null) all.add(fallback);
        if (primary != null) all.add(primary);
        all.addAll(entries);
        all.addAll(reserves);
        all.addAll(allocations);
        return all;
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
