/*
 * Wraps an app Entity as a displayable list item: a source entity whose id it adopts, a PostType,
 * text fields and UI state flags. setSource also pulls a video attachment out of a discussion's
 * content, equals falls back from id to source, and toAdapterItem derives a day or league header
 * item from the source. Some subclasses in this package fix the type in their constructor.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.CountItem;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.List;

public class Post extends Entity {

    /**
     * Left null until setType is called; getTypeCode dereferences it, so setType must come first.
     */
    PostType type;

    private Entity source;
    private Entity parent;
    private String name;
    private String label;
    private String tooltip;
    Object tag;
    private String description;
    private int position;
    private int index;
    private boolean visible = false, bookmarked = false, hiddenFromList = false, locked = false,
            enabled, placeholder, selected = false;
    /**
     * expanded and collapsed are stored independently; setting one does not change the other.
     */
    private boolean expanded = false, collapsed, refreshRequested = false;

    /**
     * Null means no link; hasUrl tests exactly that.
     */
    private String url = null;

    private boolean highlighted = false;

    private int level = 0;

    /**
     * Leaves source, id and type unset; subclasses that call super() get no id from any entity.
     */
    public Post() {
    }

    // Returns whether a refresh was requested and clears the request
    public boolean consumeRefreshRequested() {
        if (refreshRequested) {
            refreshRequested = false;
            return true;
        } else
            return false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setUrl(String value) {
        url = value;
    }

    public void setLevel(int value) {
        level = value;
    }

    // Last video attachment found in the source discussion's content
    cy.axiasoft.android.r360.core.model.MediaFile primaryAction = null;

    /**
     * Stores the entity and copies its id only when that id is non-null, so a null id leaves the
     * current one in place. For a BaseDiscussion it then parses the discussion's attachments into
     * blocks and keeps video MediaFiles found as AttachmentBlock sources in primaryAction.
     */
    public void setSource(Entity entity) {

        source = entity;

        if (source != null) {
            if (source.getId() != null)
                setId(source.getId());

            if (source instanceof cy.axiasoft.android.r360.core.model.BaseDiscussion) {
                // Only the attachments list is supplied; the other three parser arguments are
                // null.
                BbcodeParser parser = new BbcodeParser(null, null,
                        ((cy.axiasoft.android.r360.core.model.BaseDiscussion) source).getAttachments(), null);
                List<Post> blocks = parser.buildBlocks();
                for (int x = 0; x < blocks.size(); x++) {
                    Object obj = blocks.get(x);
                    if (obj instanceof AttachmentBlock) {
                        AttachmentBlock block = (AttachmentBlock) obj;
                        if (block.getSource() != null &&
                                block.getSource() instanceof cy.axiasoft.android.r360.core.model.MediaFile) {
                            cy.axiasoft.android.r360.core.model.MediaFile file =
                                    (cy.axiasoft.android.r360.core.model.MediaFile) block.getSource();
                            // Non-video files are skipped, so a discussion with only images leaves
                            // primaryAction unchanged.
                            if (file.isVideo())
                                primaryAction = file;
                        }
                    }
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Whether a refresh was requested, without clearing the request (see consumeRefreshRequested).
     */
    public boolean isRefreshRequested() {
        return refreshRequested;
    }

    /**
     * Raises the flag that consumeRefreshRequested later reads and clears; isRefreshRequested
     * reads it without clearing.
     */
    public void setRefreshRequested(boolean value) {
        refreshRequested = value;
    }

    public void setExpanded(boolean value) {
        expanded = value;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public void setTooltip(String value) {
        tooltip = value;
    }

    public String getItemUrl() {
        return url;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    // Placeholders all share a fixed id
    public void setPlaceholder(boolean value) {
        placeholder = value;
        // Sets the id to -1000 only when marking as a placeholder.
        if (value)
            setId(-1000l * 1l);
    }

    public Entity getSource() {
        return source;
    }

    public void setParent(Entity parent) {
        this.parent = parent;
    }

    /**
     * When this post has an id, equality is decided by id alone, so a post with an id never equals
     * one without. Only when this id is null are sources compared, and then only if both are
     * non-null. Example: two posts built from the same Entity with id 42 both carry id 42 and are
     * equal; any two placeholders share id -1000 and are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o instanceof Post) {
            Post comparator = (Post) o;

            if (getId() != null) {
                return getId().equals(comparator.getId());
            } else if (getSource() != null && comparator.getSource() != null)
                return getSource().equals(comparator.getSource());
            else if (getId() != null && getId().equals(comparator.getId()))
                return true;
        }
        return false;
    }

    public String getTooltip() {
        return tooltip;
    }

    // A string resource shown in place of the tooltip text; 0 when none is set
    private int tooltipRes = 0;

    public int getTooltipRes() {
        return tooltipRes;
    }

    public void setTooltipRes(int tooltipRes) {
        this.tooltipRes = tooltipRes;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setCollapsed(boolean value) {
        collapsed = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getDescription() {
        return description;
    }

    public Entity getParent() {
        return parent;
    }

    // Builds a header item (day or league) with a negative id for the source
    public CountItem toAdapterItem(Context context) {

        // Returns null for a missing source, a discussion without a created date, a match without
        // a league, or any other entity type.
        Entity entity = getSource();

        if (entity == null)
            return null;

        if (entity instanceof cy.axiasoft.android.r360.core.model.BaseDiscussion) {
            cy.axiasoft.android.r360.core.model.BaseDiscussion discussion =
                    (cy.axiasoft.android.r360.core.model.BaseDiscussion) entity;
            if (discussion.getCreatedDate() != null) {
                long startTime = DateText.startOfDayMillis(discussion.getCreatedDate());
                // The id is the negated start of the creation day minus 100000, so every
                // discussion from the same day maps to the same header id; e.g. a day start of
                // 86400000 gives -86500000.
                CountItem result = new CountItem(-startTime+-100000);
                result.setName(DateText.formatDayLabel(context, discussion.getCreatedDate(), true));
                return result;
            }
        } else if(entity instanceof FutbolMatch) {
            FutbolMatch match = (FutbolMatch)entity;

            if(match.getLeague() != null) {
                // Negated league id, shared by every match of that league, so those matches map to
                // one header; the league itself is passed to the item as well.
                Long value = -match.getLeague().getId();
                CountItem result = new CountItem(match.getLeague(), value);
                result.setName(match.getLeague().getDisplayText());
                return result;
            }
        }

        return null;
    }

    public int getIndex() {
        return index;
    }

    public int getTypeCode() {
        return type.getCode();
    }

    public cy.axiasoft.android.r360.core.model.MediaFile getPrimaryAction() {
        return primaryAction;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasUrl(){
        return url != null;
    }

    public PostType getType() {
        return type;
    }

    public void setType(PostType type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * setSource copies the id only when it is non-null; this line then assigns the source's id
     * unconditionally, so a source with a null id leaves this post with a null id.
     */
    public Post(Entity source) {
        super();
        setSource(source);

        if (source != null)
            setId(source.getId());
    }
}
