/*
 * A post carrying a fragment of HTML text, typed as Html.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class HtmlBlock extends Post {

	private String html;

	public HtmlBlock(String html) {
		this.html = html;
		setType(PostType.Html);
	}

	public String getHtml() {
		return html;
	}

}
