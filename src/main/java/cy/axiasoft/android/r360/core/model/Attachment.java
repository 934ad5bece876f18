/*
 * Data holder for an attachment's name, MIME type, media file, URL, thumbnail URL and image flag.
 * Only the media file can be read back here; the other fields are set through setters and have no
 * getters.
 */
package cy.axiasoft.android.r360.core.model;

  public class Attachment extends Entity {

  private String name;
  private String mimeType;
  private MediaFile file;
  private String url;
  private String thumbnailUrl;
  private boolean image;
  
  public MediaFile getFile() {
	return file;
  }
  
  public void setFile(MediaFile file) {
	this.file = file;
	}
  
  public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
  
  public void setImage(boolean image) {
		this.image = image;
	}
  
  public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
  
  	public void setUrl(String url) {
		this.url = url;
	}
  
  	public void setName(String name) {
		this.name = name;
	}
}
