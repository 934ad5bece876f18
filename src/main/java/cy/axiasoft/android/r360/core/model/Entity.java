/*
 * Base for the model types: a serializable object identified by its Long id and its concrete
 * class, optionally carrying raw JSON text. Identity drives equals and hashCode. Subclasses opt
 * into keeping JSON by overriding canSaveJson. The change helpers compare old and new values
 * safely when either is null.
 */
package cy.axiasoft.android.r360.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class Entity implements Serializable {
    private Long id;
    protected String jsonString;
    private static final long serialVersionUID = 7690387536546365509L;

    /**
     * Base answer is false, so setJson ignores its input unless a subclass returns true.
     */
    protected boolean canSaveJson() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Entity) {
            Entity eo = (Entity) o;
            // Returns false whenever this id is null, even against the same object; equal ids of
            // different classes also differ.
            return getId() != null && getId().equals(eo.getId()) && this.getClass().equals(eo.getClass());
        }
        return false;
    }

    public Long getId() {
        return id;
    }

    /**
     * Only checks that the other entity has the same concrete class; no fields are compared.
     */
    public boolean areContentsTheSame(Entity entity) {
        if (entity == null) {
            return false;
        } else if (!entity.getClass().equals(this.getClass())) {
            return false;
        }
        return true;
    }

    public String getJsonString() {
        return jsonString;
    }

    public boolean hasLongChange(Long old, Long value) {
        if (old == null && value != null) {
            return true;
        }
        if (old != null && value == null) {
            return true;
        }
        if (old != null && value != null && !old.equals(value)) {
            return true;
        }
        return false;
    }

    public boolean hasStringChange(String old, String value) {
        if (old == null && value != null) {
            return true;
        }
        if (old != null && value == null) {
            return true;
        }
        // Values are trimmed first, so " a " and "a" count as no change, while null against an
        // empty string counts as one.
        if (old != null && value != null && !old.trim().equals(value.trim())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (id != null) {
            // Setting the id while the entity sits in a hash-based collection changes this hash;
            // the sum is narrowed to int.
            return (int) (this.getClass().getName().hashCode() + getId());
        } else {
            return super.hashCode();
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJson(JSONObject jsonObject) {
        if (!canSaveJson()) {
            return;
        }
        jsonString = jsonObject.toString();
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
