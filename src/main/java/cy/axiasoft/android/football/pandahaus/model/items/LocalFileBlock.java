/*
 * Wraps a locally attached file as a post of the LocalFile type.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

import cy.axiasoft.android.football.pandahaus.model.AttachedFile;

public class LocalFileBlock extends Post {
	
	public LocalFileBlock(AttachedFile attachedFile) {
		setSource(attachedFile);
		setType(PostType.LocalFile);
	}

}
