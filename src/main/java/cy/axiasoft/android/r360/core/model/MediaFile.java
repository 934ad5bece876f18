/*
 * Describes one stored file and chooses among its alternative renditions. Each rendition is a
 * MediaFile2 in sources, looked up by the number it reports as height. Width 201 marks an entry
 * that findActiveSource returns, and 200 one that findQueuedSource returns. The URL and source
 * getters walk fixed fallback orders of those numbers. setPath sets mediaType, which then drives
 * isMedia, isVideo and the playback choices. The size comes from a stored byte count or from
 * parsed size text, and the class opts into keeping its JSON through canSaveJson.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaFile extends Entity {
    private static final long serialVersionUID = 5446719484334196987L;
    private String name;
    private String path;
    private List<Room> attachments;
    /**
     * Byte count; zero or less makes getSize fall back to sizeText.
     */
    private long size;
    private String sizeText;
    private Member owner;
    private int viewCount = 0;
    private int downloadCount = 0;
    private int commentCount = 0;
    private boolean hidden = false;
    private boolean trashed = false;
    // -1 unknown, 1 audio, 2 video, 3 image
    private int mediaType = -1;
    private int position;
    private Date modified;
    private String sourceType = "driveFile";
    private List<MediaFile2> sources;
    Long parentId = null;
    private List<Room> previews;
    private String originalPath;
    private boolean shared;
    private boolean shareDisabled;
    private int sortIndex;

    /**
     * Classifies by mime prefix only; an unmatched or empty string leaves mediaType as it was, so
     * an earlier value is not reset.
     */
    private void detectMediaType(String mime) {
        if (mime == null || mime.length() == 0)
            return;
        if (mime.startsWith("audio")) {
            setMediaType(1);
        } else if (mime.startsWith("video")) {
            setMediaType(2);
        } else if (mime.startsWith("image")) {
            setMediaType(3);
        }
    }

    /**
     * Picks the first of heights 109, 108 and 104 whose active source has a positive duration, and
     * returns an id-relative path for it. With id 42 and none qualifying, it gives
     * "42/file/file.mp4".
     */
    private String videoSourcePath() {
        MediaFile2 webm = findActiveSource(109);
        if (webm != null && webm.getDuration() > 0) {
            return getId() + "/webm";
        }
        MediaFile2 mobileMp4 = findActiveSource(108);
        if (mobileMp4 != null && mobileMp4.getDuration() > 0) {
            return getId() + "/mp4_mobile";
        }
        MediaFile2 standardMp4 = findActiveSource(104);
        if (standardMp4 != null && standardMp4.getDuration() > 0) {
            return getId() + "/mp4/file.mp4";
        }
        return getId() + "/file/file.mp4";
    }

    /**
     * The last two characters are the unit, and everything before the character preceding them is
     * the number, so "1.5 MB" gives 1.5 times 1048576 = 1572864 bytes. Returns -1 for null input,
     * text shorter than three characters, an unparsable number, or a unit other than KB, MB or GB.
     * The product is truncated toward zero.
     */
    public static long parseSizeText(String text) {
        long size = -1;
        if (text != null && text.length() >= 3) {
            String postFix = text.substring(text.length() - 2);
            String prefix = text.substring(0, text.length() - 3);
            Double value;
            try {
                value = Double.valueOf(prefix);
            } catch (NumberFormatException e) {
                return size;
            }
            double multiplier = 1;
            if ("KB".equalsIgnoreCase(postFix)) {
                multiplier = 1024;
            } else if ("MB".equalsIgnoreCase(postFix)) {
                multiplier = 1024 * 1024;
            } else if ("GB".equalsIgnoreCase(postFix)) {
                multiplier = 1024 * 1024 * 1024;
            } else {
                return size;
            }
            size = (long) (value * multiplier);
        }
        return size;
    }

    // The first source with the given height decides; it is returned only if its width is 201.
    public MediaFile2 findActiveSource(int height) {
        // A null list finds nothing; the entries themselves must be non-null.
        if (sources == null) {
            return null;
        }
        MediaFile2 source;
        int count = sources.size();

        for (int i = 0; i < count; ++i) {
            source = sources.get(i);
            if (height == source.getHeight()) {
                return source.getWidth() == 201 ? source : null;
            }
        }
        return null;
    }

    // The first source with the given height decides; it is returned only if its width is 200.
    public MediaFile2 findQueuedSource(int height) {
        if (sources == null) {
            return null;
        }
        MediaFile2 source;
        int count = sources.size();
        for (int i = 0; i < count; ++i) {
            source = sources.get(i);
            if (height == source.getHeight()) {
                return source.getWidth() == 200 ? source : null;
            }
        }
        return null;
    }

    public String getDownloadUrl() {
        // Height 101 supplies the download link; null when findActiveSource finds no entry for it.
        MediaFile2 source = findActiveSource(101);
        return source != null ? source.getUrl() : null;
    }

    public void setAttachments(List<Room> attachments) {
        this.attachments = attachments;
    }

    public List<MediaFile2> getSources() {
        return sources;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * A positive stored size wins. Otherwise the trimmed size text is parsed, which can yield -1,
     * and with neither the answer is 0. For size 0 and text " 2 KB " the result is 2048.
     */
    public long getSize() {
        if (size > 0) {
            return size;
        }
        if (sizeText != null) {
            return parseSizeText(sizeText.trim());
        }
        return 0;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPreviewUrl() {
        MediaFile2 source = findActiveSource(102);
        return source != null ? source.getUrl() : null;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public String getThumbnailUrl() {
        MediaFile2 source = findActiveSource(100);
        return source != null ? source.getUrl() : null;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setPreviews(List<Room> previews) {
        this.previews = previews;
    }

    /**
     * Prefers a caption from getPlayableUrl. Otherwise it joins usersDir, "files/contents/" and
     * videoSourcePath() directly, so usersDir needs its own trailing separator. With "/data/u/",
     * id 42, no 110 entry and an active 108 entry of positive duration but blank caption, the
     * result is "/data/u/files/contents/42/mp4_mobile".
     */
    public String resolveLocalPath(String usersDir, boolean originalSource) {
        String sourcePath = getPlayableUrl(originalSource);
        if (sourcePath == null) {
            sourcePath = usersDir + "files/contents/" + videoSourcePath();
        }
        return sourcePath;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }

    /**
     * Returns the caption text of height 110 or 108. The order is 110 then 108 for the original
     * source, and 108 then 110 otherwise. Blank captions are skipped, and null means neither has
     * one.
     */
    public String getPlayableUrl(boolean originalSource) {
        if (originalSource) {
            MediaFile2 src = findActiveSource(110);
            if (src != null && src.getCaption() != null && src.getCaption().trim().length() > 0) {
                return src.getCaption();
            }

            MediaFile2 mobileMp4Source = findActiveSource(108);
            if (mobileMp4Source != null && mobileMp4Source.getCaption() != null && mobileMp4Source.getCaption().trim().length() > 0) {
                return mobileMp4Source.getCaption();
            }
        } else {
            MediaFile2 mobileMp4Source = findActiveSource(108);
            if (mobileMp4Source != null && mobileMp4Source.getCaption() != null && mobileMp4Source.getCaption().trim().length() > 0) {
                return mobileMp4Source.getCaption();
            }

            MediaFile2 src = findActiveSource(110);
            if (src != null && src.getCaption() != null && src.getCaption().trim().length() > 0) {
                return src.getCaption();
            }
        }
        return null;
    }

    /**
     * Set the name before the path. When the path has no media prefix and mediaType is still -1,
     * the type is derived from the name's extension through FileUtils, and path is then replaced
     * by that mime string. originalPath keeps the argument either way.
     */
    public void setPath(String path) {
        this.path = path;
        this.originalPath = path;
        detectMediaType(path);
        if (mediaType == -1 && name != null) {
            String mime = cy.axiasoft.android.r360.core.util.FileUtils.getMimeType(cy.axiasoft.android.r360.core.util.FileUtils.getExtension(name));
            detectMediaType(mime);
            this.path = mime;
        }
    }

    public boolean isShared() {
        return shared;
    }

    /** Whether the server disabled sharing this file (its "shareDisabled" flag). */
    public boolean isShareDisabled() {
        return shareDisabled;
    }

    public void setShareDisabled(boolean shareDisabled) {
        this.shareDisabled = shareDisabled;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public boolean isImage() {
        return mediaType == 3;
    }

    /**
     * Negative counts are clamped to 0; the download and comment counters below do the same.
     */
    public void setViewCount(int count) {
        this.viewCount = count < 0 ? 0 : count;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public void addAttachment(Room attachment) {
        if (attachments == null) {
            attachments = new ArrayList<Room>();
        }
        attachments.add(attachment);
    }

    public boolean isMedia() {
        return mediaType == 1 || mediaType == 3 || mediaType == 2;
    }

    public void setCommentCount(int count) {
        this.commentCount = count < 0 ? 0 : count;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setDownloadCount(int count) {
        this.downloadCount = count < 0 ? 0 : count;
    }

    /**
     * False when either the owner or the contact is null; otherwise the two are matched by id.
     */
    public boolean isOwnedBy(Contact contact) {
        if (getOwner() == null) {
            return false;
        }
        return contact != null && owner != null && owner.getId().equals(contact.getId());
    }

    public void setSources(List<MediaFile2> sources) {
        this.sources = sources;
    }

    public boolean isVideo() {
        return mediaType == 2;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Height 107 comes first. Only if it gives no URL and priority is positive is priority used as
     * a second height; for example, getUrlOrDefault(102) falls back to the 102 entry's URL.
     */
    public String getUrlOrDefault(int priority) {
        MediaFile2 source = findActiveSource(107);
        String url = source != null ? source.getUrl() : null;
        if ((url == null) && (priority > 0)) {
            source = findActiveSource(priority);
            if (source != null) {
                url = source.getUrl();
            }
        }
        return url;
    }

    public void setSourceType(String type) {
        // Null or empty input restores the "driveFile" default rather than clearing the field.
        if (type == null || type.length() == 0) {
            sourceType = "driveFile";
        } else {
            sourceType = type;
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returning true lets Entity.setJson keep this file's JSON text.
     */
    @Override
    protected boolean canSaveJson() {
        return true;
    }

    public Member getOwner() {
        return owner;
    }

    /**
     * Tries heights 107, 102 and 106 in that order; null when none is active.
     */
    public MediaFile2 getPreferredSource() {
        MediaFile2 source = findActiveSource(107);
        if (source == null) {
            source = findActiveSource(102);
        }
        if (source == null) {
            source = findActiveSource(106);
        }
        return source;
    }

    public Date getModified() {
        return modified;
    }

    /**
     * True only for a video with no active 107 or 101 entry but a queued one at 107 or, failing
     * that, 101; any active entry means false.
     */
    public boolean isVideoProcessing() {
        if (isVideo()) {
            MediaFile2 source = findActiveSource(107);
            if (source == null) {
                source = findActiveSource(101);
            }
            if (source != null) {
                return false;
            } else {
                source = findQueuedSource(107);
                if (source == null) {
                    source = findQueuedSource(101);
                }
                return (source != null);
            }
        }
        return false;
    }

    /**
     * Media files try 107, 101 and 102, and other files try 101 then 107. Both then fall back to
     * 102, 106 and 100, returning null when none is active.
     */
    public MediaFile2 getPlaybackSource() {
        MediaFile2 source;
        if (isMedia()) {
            source = findActiveSource(107);
            if (source == null) {
                source = findActiveSource(101);
            }
            if (source == null) {
                source = findActiveSource(102);
            }
        } else {
            source = findActiveSource(101);
            if (source == null) {
                source = findActiveSource(107);
            }
        }
        if (source == null) {
            source = findActiveSource(102);
        }
        if (source == null) {
            source = findActiveSource(106);
        }
        if (source == null) {
            source = findActiveSource(100);
        }
        return source;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Fallback order is 106, 100, 107, 102, 101.
     */
    public MediaFile2 getThumbnailSource() {
        MediaFile2 source = findActiveSource(106);
        if (source == null) {
            source = findActiveSource(100);
        }
        if (source == null) {
            source = findActiveSource(107);
        }
        if (source == null) {
            source = findActiveSource(102);
        }
        if (source == null) {
            source = findActiveSource(101);
        }
        return source;
    }

    /**
     * Fallback order is 100, 102, 106, 101, 107.
     */
    public MediaFile2 getImageSource() {
        MediaFile2 source = findActiveSource(100);
        if (source == null) {
            source = findActiveSource(102);
        }
        if (source == null) {
            source = findActiveSource(106);
        }
        if (source == null) {
            source = findActiveSource(101);
        }
        if (source == null) {
            source = findActiveSource(107);
        }
        return source;
    }

    public String getSizeText() {
        return sizeText;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Reads the file sizes of the 110 and 108 entries, each counted only when its caption is
     * non-blank. When both are positive, it returns the 108 size if that is larger, else 0. Sizes
     * 500 and 800 give 800, while 800 and 500 give 0.
     */
    public int getDurationDelta() {
        MediaFile2 mp4Source = findActiveSource(110);
        int mp4Size = -1;
        if (mp4Source != null && mp4Source.getCaption() != null && mp4Source.getCaption().trim().length() > 0) {
            mp4Size = mp4Source.getFileSize();
        }

        MediaFile2 mobileMp4Source = findActiveSource(108);
        int mobileMp4Size = -1;
        if (mobileMp4Source != null && mobileMp4Source.getCaption() != null && mobileMp4Source.getCaption().trim().length() > 0) {
            mobileMp4Size = mobileMp4Source.getFileSize();
        }

        if ((mp4Size > 0) && (mobileMp4Size > 0)) {
            return mobileMp4Size > mp4Size ? mobileMp4Size : 0;
        }
        return 0;
    }

    /**
     * Length of a video's playback source as m:ss (the source duration read as milliseconds, as
     * for clips), or null when it is not a video or the length is unknown.
     */
    public String getDurationText() {
        MediaFile2 src = isVideo() ? getPlaybackSource() : null;
        if (src == null || src.getDuration() <= 0) return null;
        // A duration of 125000 gives 125 seconds, printed as "2:05".
        long seconds = src.getDuration() / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /** The modification date as a medium date text, or null without one. */
    public String getInfoText() {
        return modified != null ? java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(modified) : null;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(Member owner) {
        this.owner = owner;
    }

    public String getPath() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

}
