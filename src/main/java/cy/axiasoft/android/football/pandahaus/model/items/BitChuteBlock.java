/*
 * Holds a link preview as a post of BitChute type; its description is the preview's URL, so the
 * preview must not be null.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

import cy.axiasoft.android.r360.core.model.LinkPreview;

public class BitChuteBlock extends Post {

	private LinkPreview source2;

	public BitChuteBlock(LinkPreview bitChuteVideo) {
		source2 = bitChuteVideo;
		setType(PostType.BitChute);
	}

	public LinkPreview getLinkPreview() {
		return source2;
	}

	@Override
	public String getDescription() {
		return source2.getUrl();
	}
}
