/*
 * Keeps one static list of Profile entries, which setEntries replaces wholesale and the finders
 * search linearly, ignoring case, returning the first match or null.
 */
package cy.axiasoft.android.r360.core.util;

import cy.axiasoft.android.r360.core.model.Profile;

import java.util.ArrayList;
import java.util.List;

public class EntryRegistry {

    private static androidx.collection.SimpleArrayMap<String, List<?>> cache;
    private final static List<Profile> entries;

    static {
        entries = new ArrayList<>();
        cache = new androidx.collection.SimpleArrayMap<>();
    }

    public EntryRegistry() {}

    /**
     * Returns the live backing list, so changes made by callers affect every later lookup.
     */
    public static List<Profile> getEntries() {
        return entries;
    }

    /**
     * Compares the id with each entry's getBio value ignoring case; a null id returns null without
     * scanning.
     */
    public static Profile findById(final String id) {
        if (id != null) {
            if (entries != null) {
                for (Profile entry : entries) {
                    if (id.equalsIgnoreCase(entry.getBio())) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    public static Profile findByName(final String name) {
        if (name != null) {
            if (entries != null) {
                for (Profile entry : entries) {
                    if (name.equalsIgnoreCase(entry.getName())) {
                        return entry;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list, so lists
     * obtained earlier from getEntries stay current; a null argument leaves the entries unchanged.
     */
    public static void setEntries(final List<Profile> entries) {
        if (entries != null) {
            EntryRegistry.entries.clear();
            EntryRegistry.entries.addAll(entries);
        }
    }
}
