/*
 * Holds a list of metric items and pulls the click and view counts out of it when the list is set,
 * so the two derived getters read counts cached by setItems instead of scanning the list.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.List;

public class ActionStats  extends Entity {
    private List<Metric> items;
    int views, clicks;
    private Metric.Dimension type;

    public List<Metric> getItems() {
        return items;
    }

    public Double getClickRatio(){
        // One fifth of the click count: 15 clicks give 3.0.
        return  clicks * .2;
    }
    public Double getViewsInThousands() {
        // Real division, so 2500 views give 2.5.
        return views / 1000D;
    }


    public void setItems(List<Metric> items) {
        this.items = items;
        // Keys match case-insensitively, and a later item with the same key overwrites an earlier
        // count. A null list leaves both counts as they were.
        if(items!=null) for (Metric stat : items) {
            if("CLICK".equalsIgnoreCase(stat.getKey())){
                clicks = stat.getCount();
            } else if("VIEW".equalsIgnoreCase(stat.getKey())){
                views = stat.getCount();
            }
        }
    }

    public void setType(Metric.Dimension type) {
        this.type = type;
    }
}
