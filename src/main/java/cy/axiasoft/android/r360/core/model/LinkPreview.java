/*
 * Describes a linked page for preview: url, label, title, site name, image address and size,
 * summary, category, visit count and list position. The url setter can swap the given value for
 * the text after a url= parameter. When both previews have a url, equality and hashing follow that
 * url without regard to case. getDisplayName and getNormalizedUrl derive shorter forms of the url.
 */
package cy.axiasoft.android.r360.core.model;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkPreview extends Entity {
    private static final long serialVersionUID = -3438516046550153666L;
    private String label;
    private String description;
    private String name;
    private String category;
    private String summary;
    private String url;
    private int visits;
    private int position;


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        if (label != null && label.trim().length() > 0) {
            return label;
        }
        if (url == null) {
            return null;
        } else {
            String domain = null;
            try {
                URI uri = null;
                // A url that URI cannot parse gives null, with the stack trace printed rather than
                // thrown. So does a url with no host, such as a relative path.
                uri = new URI(url);
                domain = uri.getHost();
                if (domain != null) {
                    return domain.startsWith("www.") ? domain.substring(4) : domain;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return domain;
        }
    }

    public String getNormalizedUrl() {
        String normalized = url;
        if (url != null) {
            normalized = url.toLowerCase().replace("http://", "");
            normalized = normalized.replace("https://", "");
        }
        return normalized;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setUrl(String url) {
        if (url != null && url.length() > 0) {
            // On a match, group 2 replaces the given value; that is the text after url= up to the
            // next & or the end. Otherwise the value is stored as given, including null or empty.
            Pattern googleUrlPattern = Pattern.compile("(google.com?:^|&)url=([^&]+)");
            Matcher matcher = googleUrlPattern.matcher(url);
            if (matcher.find()) {
                String newUrl = matcher.toMatchResult().group(2);
                url = newUrl;
            }
        }
        this.url = url;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    @Override
    public boolean equals(Object o) {
        // If either url is null, Entity's equality decides instead.
        if (o instanceof LinkPreview && getUrl() != null && ((LinkPreview) o).getUrl() != null) {
            return getUrl().equalsIgnoreCase(((LinkPreview) o).getUrl());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // A null url leaves hashing to Entity.
        if (url == null) {
            return super.hashCode();
        }
        // Folds case per character, matching equalsIgnoreCase on the url.
        int hash = 0;
        for (char c : url.toCharArray()) {
            hash = hash * 31 + Character.toLowerCase(Character.toUpperCase(c));
        }
        return hash;
    }

    private int imageHeight;

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    private String imageUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    private int imageWidth;

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    private String siteName;

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteName() {
        return siteName;
    }

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
