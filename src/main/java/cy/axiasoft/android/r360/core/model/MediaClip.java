/*
 * Serializable clip with a title, path, uri, caption, duration, and ready, locked, published and
 * expired flags. It may be tied to an owning MediaFile. The ready flag is kept in step with the
 * owner's trashed flag in both directions: the owner constructor reads it in, and getOwner writes
 * it back before returning the owner. The thumbnail bitmap is transient, so it is not serialized
 * and is null after deserialization.
 */
package cy.axiasoft.android.r360.core.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class MediaClip implements Serializable  {

    private MediaFile owner;
    private String title;
    private String path;
    boolean ready = false;
    transient Bitmap thumbnail = null;
    private String caption = null;
    String uri;
    private boolean locked;
    public String getUri() { return uri; }
    private long durationMillis;
    private boolean published;
    private boolean expired;

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public MediaClip(MediaFile owner) {
        this.owner = owner;
        if (owner != null) {
            // Ready starts as the owner's trashed state. Without an owner it starts false.
            setReady(owner.isTrashed());
        }
        else {
            setReady(false);
        }
    }

    public MediaFile getOwner() {
        // Ready is written back into the owner each time the owner is fetched. A change made
        // through setReady reaches the owner only when getOwner is next called.
        if (owner != null) owner.setTrashed(isReady());
        return owner;
    }

    /**
     * This constructor sets no owner, so ready stays at its default of false.
     */
    public MediaClip(boolean expired, String title) {
        this.expired = expired;
        this.title = title;
    }

    public boolean hasUri() {
        // A uri made only of whitespace counts as absent.
        return uri != null && uri.trim().length() > 0;
    }

    public String getDurationText() {
        if (expired) return null;
        // Shows whole minutes, then the leftover seconds padded to two digits: 125000 ms gives
        // 2:05. An expired clip returns null instead.
        return String.format("%d:%02d", TimeUnit.MILLISECONDS.toMinutes(durationMillis), TimeUnit.MILLISECONDS.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMillis)));
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isPublished() {
        return published;
    }

public void setPublished(boolean published) {
    this.published = published;
}

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isReady() {
        return ready;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getCaption() {
        return caption;
    }

}
