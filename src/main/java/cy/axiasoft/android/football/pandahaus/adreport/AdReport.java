/*
 * Carries one ad analytics event as a Serializable object, so AdReporter can put it in an Intent
 * extra for CoreAdReportService. The constructor captures device context once: the last location,
 * a trimmed region name and the language. The caller then fills in the event type, placement, item
 * id, request id, duration and timestamps through setters. AdReporter reads the type to decide
 * whether the event is throttled.
 */
package cy.axiasoft.android.football.pandahaus.adreport;

import android.content.Context;
import android.location.Location;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Represents a model for the analytics report of ad activity */
public class AdReport implements Serializable {

    private Long itemId;
    private Long duration;
    private AdEventType type;
    private AdPlacement placement;

    private List<Long> timestamps;
    /**
     * The location fields stay null when no last location is stored; region stays null when
     * context is null or the name is missing or blank.
     */
    private String requestId, region, appVersion, longitude, latitude;

    /**
     * Doubles become strings by concatenation, so a longitude of 33.38 gives "33.38".
     */
    public AdReport(Context context) {
        Location location = AppPreferences.getLastLocation();
        if (location != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
        }
        if (context != null) {
            NamedItem cs = AppPreferences.getCountryAndState(context);
            if (cs != null && cs.getName() != null && cs.getName().trim().length() > 0) {
                region = cs.getName().trim();
            }
        }
        // appVersion takes the value of R360Application.getLanguage().
        appVersion = R360Application.getLanguage();
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setType(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public void setPlacement(AdPlacement placement) {
        this.placement = placement;
    }

    public String getLatitude() {
        return latitude;
    }

    public AdPlacement getPlacement() {
        return placement;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Built by string concatenation: VIEW, item 42 and HAUS_ARTICLE give
     * "CoreAdReport_VIEW_42_HAUS_ARTICLE". A null type or itemId prints as "null", while a null
     * placement throws NullPointerException.
     */
    public String getReportKey() {
        return "CoreAdReport_" + type + "_" + itemId + "_" + placement.toString();
    }

    /**
     * Null timestamps are ignored. The list is created on first use, so getTimestamps returns null
     * until then, and duplicates are kept in insertion order.
     */
    public void addTimestamp(Long timestamp) {
        if (timestamp == null)
            return;

        if (timestamps == null)
            timestamps = new ArrayList<>();

        timestamps.add(timestamp);
    }

    public String getRequestId() {
        return requestId;
    }

    public Long getItemId() {
        return itemId;
    }

    public Long getDuration() {
        return duration;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }
}
