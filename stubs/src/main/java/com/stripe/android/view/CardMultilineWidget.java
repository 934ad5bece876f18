// Stand-in for Stripe Android (com.stripe:stripe-android, served only in pre-AndroidX versions
// that need the old support libraries): billing, so a plain stand-in. No card is ever charged or
// tokenized: createToken answers that the card was declined, unless a test has set a token with
// Stripe.setTestToken. Only the members the app calls.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

/** Three fields (card number, expiry as MM/YY, CVC); getCard() is null unless they form a valid card. */
public class CardMultilineWidget extends LinearLayout {
    private final EditText cardNumberEditText;
    private final EditText expiryDateEditText;
    private final EditText cvcEditText;

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        cardNumberEditText = field(context, "Card number", InputType.TYPE_CLASS_NUMBER);
        expiryDateEditText = field(context, "MM/YY", InputType.TYPE_CLASS_DATETIME);
        cvcEditText = field(context, "CVC", InputType.TYPE_CLASS_NUMBER);
    }

    private EditText field(Context context, String hint, int inputType) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setInputType(inputType);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    public Card getCard() {
        String expiry = expiryDateEditText.getText().toString().trim();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2})\\s*/\\s*(\\d{2}|\\d{4})").matcher(expiry);
        if (!m.matches()) return null;
        Card card = Card.create(cardNumberEditText.getText().toString(),
                Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                cvcEditText.getText().toString());
        return card.validateCard() ? card : null;
    }
}
