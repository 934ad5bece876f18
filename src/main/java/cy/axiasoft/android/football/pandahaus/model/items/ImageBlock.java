/*
 * An image post holding one URL; two image blocks are equal when their URLs match, and a null URL
 * never equals anything.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class ImageBlock extends Post {

	private String url2;

	public ImageBlock(String url) {
		url2 = url;
		setType(PostType.Image);
	}

	@Override
	public boolean equals(Object other) {

		if (other instanceof ImageBlock) {
			ImageBlock b = (ImageBlock) other;
			return (getUrl() != null && getUrl().equals(b.getUrl()));
		}

		return false;
	}

	public String getUrl() {
		return url2;
	}
}
