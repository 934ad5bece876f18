/*
 * Holds a record with creation and update dates, a title, a Contact category, media attachments
 * and link-preview tags, all written through setters, with no getters declared here.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;
import java.util.List;

public class Profile2 extends Entity {
	
	/**
	 * created is protected, unlike the other fields, so subclasses can read it directly.
	 */
	protected Date created;
	private Date updated;
	private String title;
	private Contact category;
	private List<MediaFile> attachments;
	private List<LinkPreview> tags;
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setCategory(Contact category) {
		this.category = category;
	}

	public void setAttachments(List<MediaFile> attachments) {
		this.attachments = attachments;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public void setTags(List<LinkPreview> tags) {
		this.tags = tags;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

}
