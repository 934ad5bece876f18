/*
 * A link post pairing display text with a target URL. Equality compares only the URLs, so links
 * with the same target but different text are equal, and a null URL never is.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class LinkBlock extends Post {

	private String text;
	private String url3;

	public LinkBlock(String text, String url) {
		this.text = text;
		this.url3 = url;
		setType(PostType.Link);
	}

	public String getText() {
		return text;
	}

	@Override
	public boolean equals(Object other) {

		if (other instanceof LinkBlock) {
			LinkBlock lb = (LinkBlock) other;
			return (getUrl() != null && getUrl().equals(lb.getUrl()));
		}

		return false;
	}

	public String getUrl() {
		return url3;
	}
}
