/*
 * Holds one photo's source, caption, external URL, medium and thumbnail URLs, primary flag and
 * media id. Reading the external URL may first rewrite the stored value, so later reads return the
 * rewritten form.
 */
package cy.axiasoft.android.r360.core.model;

public class Photo extends Entity {

	String source;
	private String caption;
	private String externalImageUrl;
	String mediumUrl = null;
	String thumbnailUrl = null;
	boolean primary;
	Long mediaId;

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getMediumUrl() {
		return mediumUrl;
	}

	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	public Long getMediaId() {
		return mediaId;
	}

	public void setMediaId(Long mediaId) {
		this.mediaId = mediaId;
	}

	public String getExternalImageUrl() {

		// When the stored URL begins with the given host prefix, the field itself is replaced with
		// that value placed under a fixed https storage base. The new value no longer starts with
		// the prefix, so repeated calls add the base only once. Null is returned as null.
		if(externalImageUrl!=null){
			if(externalImageUrl.startsWith("static2.matchday.example")){
				externalImageUrl = "https://s3.us-west-1.amazonaws.com/" + externalImageUrl;
			}
		}
		return externalImageUrl;
	}

	/**
	 * The argument, though named url, is stored in source and returned by getSource.
	 */
	public void setSource(String url) {
		this.source = url;
	}

	public String getSource() {
		return source;
	}

	public void setExternalImageUrl(String url) {
		this.externalImageUrl = url;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public boolean isPrimary() {
		return primary;
	}

	public boolean matchesMediaId(Long mediaId) {
		// Calls equals on the stored id, so mediaId must be set before this is used; a null
		// argument then gives false.
		return this.mediaId.equals(mediaId);
	}

}
