package cy.axiasoft.android.football.pandahaus.model.items;

import cy.axiasoft.android.r360.core.model.Link;

public class BitChuteBlock extends Post {

	private Link source2;

	public BitChuteBlock(Link bitChuteVideo) {
		source2 = bitChuteVideo;
		setType(PostType.BitChute);
	}

	public Link getSource2() {
		return source2;
	}

	@Override
	public String getDescription() {
		return source2.getUrl();
	}
}
