/*
 * Carries metadata of one media file as plain fields with accessors: URL, width and height, MIME
 * type, rotation, frame count, caption, file size and duration. Rotation, frame count and MIME
 * type can be set but not read through this class. Every setter stores its value unchecked.
 */
package cy.axiasoft.android.r360.core.model;

public class MediaFile2 extends Entity {

	private static final long serialVersionUID = 6979772688614037572L;

	private String url;
	private int width;
	private String mimeType;
	private int height;
	private int rotation;
	private int frameCount;
	private String caption;
	/**
	 * An int, so values above Integer.MAX_VALUE cannot be held here.
	 */
	private int fileSize;
	/**
	 * A long, unlike the int-typed fields; the unit is not fixed by this class.
	 */
	private long duration;

	public String getCaption() {
		return caption;
	}

	public int getFileSize() {
		return fileSize;
	}

	public long getDuration() {
		return duration;
	}

	public String getUrl() {
		return url;
	}

	public int getHeight() {
		return height;
	}


	public int getWidth() {
		return width;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
}
