/*
 * Wraps an attached media file as a post, typed as an attachment video when the file reports video
 * and as a plain attachment otherwise.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

import cy.axiasoft.android.r360.core.model.MediaFile;

public class AttachmentBlock extends Post {

	public AttachmentBlock(MediaFile attachment) {
		setSource(attachment);
		
		if (attachment.isVideo()) {
			setType(PostType.AttachmentVideo);
		}
		else {
			setType(PostType.Attachment);
		}
	}
}
