/*
 * A named date range with a list position, and that position also serves as its entity id. Dates,
 * name, position and active are fixed at construction, so selected is the only state that changes
 * afterwards.
 */
package cy.axiasoft.android.r360.core.model;

import android.text.format.DateUtils;

import java.util.Date;

public class DateRangeItem extends Entity {
    private Date startDate, endDate;
    private String name;
    private boolean active, selected;
    private int position;

    /**
     * Ranges built this way start inactive.
     */
    public DateRangeItem(Date startDate, Date endDate, String name, int position){
        this(startDate, endDate, false, name, position);
    }

    public DateRangeItem(Date startDate, Date endDate, boolean active, String name, int position){
        // Two items given the same position get the same id.
        setId(new Long(position));
        this.startDate = startDate;
        this.endDate = endDate;
        this.position = position;
        this.active = active;
        this.name = name;
        setId(new Long(position));
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public int getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isToday() {
        // Only the start date is checked, against the device's current day through DateUtils; a
        // null start is never today.
        if(startDate == null) return false;
        return DateUtils.isToday(startDate.getTime());
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
