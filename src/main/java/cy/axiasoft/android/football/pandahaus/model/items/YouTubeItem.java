/*
 * Post for a YouTube video keyed by its video id, with an optional title that it reports as its
 * description.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class YouTubeItem extends Post {

    private String videoId;
    private String videoTitle;

    public YouTubeItem(String id, String title) {
        super();
        this.videoId = id;
        this.videoTitle = title;

        setType(PostType.YouTube);
    }

    public YouTubeItem(String id) {
        super();
        this.videoId = id;

        setType(PostType.YouTube);
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Replaces Post's id and source comparison: only another YouTubeItem with the same non-null
     * video id is equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof YouTubeItem) {
            YouTubeItem item = (YouTubeItem) o;
            if (getVideoId() != null)
                return getVideoId().equals(item.getVideoId());
        }

        return false;
    }

    /**
     * Null when built with the one-argument constructor.
     */
    @Override
    public String getDescription() {
        return videoTitle;
    }
}
