/*
 * Represents a transaction that belongs to a Budget and a Category, carrying a status, a kind and
 * a flag. Identity rests on the key: equals and hashCode compare keys, so transactions with the
 * same key collapse in sets and maps.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.Date;

public class Transaction extends Entity {
    private Budget budget;
    private String key;
    private Status status;
    boolean flagged = false;
    /**
     * New transactions count as SPENDING until setKind says otherwise.
     */
    private Kind kind = Kind.SPENDING;

    public Budget getBudget() {
        return budget;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Transaction) {
            Transaction t1 = (Transaction) obj;
            if (getKey() != null && getKey().equals(t1.getKey()) && (Transaction.class.equals(Transaction.class))) {
                return true;
            }
        }
        return false;
    }

    public enum Kind {
        SPENDING, SAVINGS;

        /**
         * Case-insensitive; null or any unknown text falls back to SPENDING, so this never returns
         * null.
         */
        public static Kind fromString(String value) {
            for (Kind kind : values()) {
                if (kind.toString().equalsIgnoreCase(value)) {
                    return kind;
                }
            }
            return SPENDING;
        }
    }

    public enum Status {
        UNDEFINED, PENDING, SUCCESS, FAIL, UNFUNDED;

        /**
         * Case-sensitive and without a default: "PENDING" gives PENDING, but "pending", unknown
         * text or null give null rather than UNDEFINED. Callers must check for null.
         */
        public static Status fromString(String value) {
            for (Status status : values()) {
                if (status.toString().equals(value)) {
                    return status;
                }

            }

            return null;
        }
    }

    public Kind getKind() {
        return kind;
    }

    Category category;

    public Category getCategory() {
        return category;
    }

    /**
     * Keyed transactions hash from the class name plus the key, matching equals; unkeyed ones use
     * the inherited hash.
     */
    @Override
    public int hashCode() {
        if (this.key != null) {
            return Transaction.class.getName().hashCode() + this.getKey().hashCode();
        }
        return super.hashCode();
    }
    /**
     * Null, empty or whitespace-only keys count as missing.
     */
    public boolean hasKey() {
        return key != null && key.trim().length() > 0;
    }

    public void setBudget(Budget budget) {
        this.budget = budget;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setKind(Kind kind) {
        this.kind = kind;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    private Date created;
    public void setCategory(Category category) {
        this.category = category;
    }


    public void setCreated(Date date) {
        this.created = date;
    }

}
