/*
 * A post holding a quote's text, typed as Quote.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class QuoteBlock extends Post {

	private String quote;

	public QuoteBlock(String quote) {
		this.quote = quote;
		setType(PostType.Quote);
	}

	public String getQuote() {
		return quote;
	}
}
