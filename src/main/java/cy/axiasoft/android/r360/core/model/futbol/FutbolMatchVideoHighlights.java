/*
 * Groups the highlights of a match into a plain video list and an embedded list, and answers count
 * and presence queries over both. Either list may be null and is then treated as empty.
 * hasHighlights also prunes embedded entries whose URL already appears among the video entries, so
 * getCount can return a smaller figure after it has run.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;
import java.util.List;

public class FutbolMatchVideoHighlights extends Entity{

    private List<FutbolMatchVideoHighlight> videoHighlights;
    private List<FutbolMatchVideoHighlight> embedHighlights;

    /**
     * Counts duplicates across the two lists until hasHighlights has removed them: video [A, B]
     * with embedded [B, C] gives 4 before that call and 3 after it.
     */
    public int getCount() {
        int result = 0;
        if (this.embedHighlights!=null) {
            result = result + this.embedHighlights.size();
        }
        if (this.videoHighlights!=null) {
            result = result + this.videoHighlights.size();
        }
        return result;
    }

    public List<FutbolMatchVideoHighlight> getEmbedHighlights() {
        return embedHighlights;
    }

    /**
     * Video entries take priority over embedded ones; returns null when both lists are null or
     * empty.
     */
    public FutbolMatchVideoHighlight getFirstHighlight() {
        if (this.videoHighlights!=null && this.videoHighlights.size()>0) {
            return this.videoHighlights.get(0);
        }
        if (this.embedHighlights!=null && this.embedHighlights.size()>0) {
            return this.embedHighlights.get(0);
        }
        return null;
    }

    public List<FutbolMatchVideoHighlight> getVideoHighlights() {
        return videoHighlights;
    }

    public boolean hasHighlights() {
        // embedded highlights that also appear among the video highlights are dropped first
        List<FutbolMatchVideoHighlight> repeated = new ArrayList<>();
        if (this.embedHighlights!=null && this.videoHighlights!=null) {
            for (FutbolMatchVideoHighlight h : this.embedHighlights) {
                int index = this.videoHighlights.indexOf(h);
                if (index>=0) {
                    repeated.add(h);
                }
            }
        }
        if (repeated.size()>0) {
            // Changes the stored embedded list in place, so that list must support removal, and
            // any other holder of the same list object sees the entries disappear.
            this.embedHighlights.removeAll(repeated);
        }
        if ((this.embedHighlights!=null && this.embedHighlights.size()>0)
                || (this.videoHighlights!=null && this.videoHighlights.size()>0)) {
            return true;
        }
        return false;
    }

    public void setEmbedHighlights(List<FutbolMatchVideoHighlight> embedHighlights) {
        this.embedHighlights = embedHighlights;
    }

    public void setVideoHighlights(List<FutbolMatchVideoHighlight> videoHighlights) {
        this.videoHighlights = videoHighlights;
    }
}
