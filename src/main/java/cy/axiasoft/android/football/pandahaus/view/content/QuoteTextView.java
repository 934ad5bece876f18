/*
 * Black text view for a quote: with a link listener it hands the string to AppUtils.setLinkText,
 * otherwise it renders the HTML and turns web, email, phone and map matches into blue-grey links.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.util.Linkify;
import android.util.TypedValue;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextView;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class QuoteTextView extends FontTextView{
	
	/**
	 * Raw HTML as passed in, returned unchanged by getQuote.
	 */
	String quote = null;
	

	public QuoteTextView(Context context, String quote, ValueListener linkListener) {
		super(context);
		this.quote = quote;
		
		setTextColor(Color.BLACK);
		
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dim_15sp));
		
		// Colour and size set above apply in both branches; only the way text and links are set
		// differs.
		if (linkListener != null){
			AppUtils.setLinkText(context, quote, this, linkListener);
		}else{
			setLinkTextColor(0xFF779EB3);
			// Linkify.ALL already includes EMAIL_ADDRESSES. The mask is set first, as setText
			// applies it.
			setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.ALL);
			setText(Html.fromHtml(quote));
		}
		
	}
	
	public String getQuote(){
		return quote;
	}

}
