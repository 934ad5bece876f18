/*
 * Horizontal row made of a quote-mark image followed by the quote text, which is parsed from HTML,
 * set in italic grey and padded; the raw string is kept for getQuote.
 */
package cy.axiasoft.android.football.pandahaus.view.content;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextView;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class QuoteBlockView extends LinearLayout {
	
	/**
	 * Holds the HTML exactly as passed in, not the rendered text.
	 */
	String quote = null;

	public QuoteBlockView(Context context, String quote) {
		super(context);
		this.quote = quote;
		
        ImageView quoteMarkImg = new ImageView(context);
        quoteMarkImg.setImageResource(R.drawable.quote);
        // LinearLayout is horizontal by default, so the mark sits left of the text because it is
        // added first.
        this.addView(quoteMarkImg);
		
		FontTextView quoteBlockView = new FontTextView(context);
		
		SpannableString strTxt = new SpannableString(Html.fromHtml(quote));
		// The span runs from 0 to the full length, so every character is italic, including any
		// HTML formatting already applied.
		strTxt.setSpan(new StyleSpan(Typeface.ITALIC), 0, strTxt.length(), 0);
		
		quoteBlockView.setText(strTxt);
		// The same density-scaled amount is used on all four sides.
		int padding = AppUtils.scaleByDensity(context, 5.0f);
		quoteBlockView.setPadding(padding, padding, padding, padding);
		
		quoteBlockView.setTextColor(0xFF808080);
		// The dimension is already in pixels, so PX stops it being scaled again.
		quoteBlockView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.custom_dim_15sp));
		this.addView(quoteBlockView);
		
		
	}
	
	public String getQuote(){
		return quote;
	}

}
