package cy.axiasoft.android.football.pandahaus.currency;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * An amount field that keeps the digits typed as a raw value in minor units (1234 = 12.34 for a
 * currency with two decimals) and shows them formatted as money of the set locale.
 */
public class CurrencyEditText extends AppCompatEditText {

	private Locale locale = Locale.getDefault();
	private long rawValue = 0L;
	private boolean formatting = false;

	public CurrencyEditText(Context context) {
		super(context);
		init();
	}

	public CurrencyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }

			@Override
			public void afterTextChanged(Editable s) {
				if (formatting) return;
				formatting = true;
				try {
					rawValue = digitsOf(s.toString());
					String formatted = rawValue == 0L && s.length() == 0 ? "" : format(rawValue);
					if (!formatted.contentEquals(s)) {
						s.replace(0, s.length(), formatted);
					}
					setSelection(length());
				} finally {
					formatting = false;
				}
			}
		});
	}

	private static long digitsOf(String text) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') digits.append(c);
		}
		if (digits.length() == 0) return 0L;
		// Longer inputs than a long holds keep their first 18 digits.
		if (digits.length() > 18) digits.setLength(18);
		return Long.parseLong(digits.toString());
	}

	private int fractionDigits() {
		try {
			int digits = Currency.getInstance(locale).getDefaultFractionDigits();
			return digits < 0 ? 0 : digits;
		} catch (Exception e) {
			return 2;
		}
	}

	private String format(long raw) {
		NumberFormat formatter;
		try {
			formatter = NumberFormat.getCurrencyInstance(locale);
		} catch (Exception e) {
			formatter = NumberFormat.getNumberInstance(locale);
		}
		int fraction = fractionDigits();
		formatter.setMinimumFractionDigits(fraction);
		formatter.setMaximumFractionDigits(fraction);
		return formatter.format(raw / Math.pow(10, fraction));
	}

	/**
	 * The amount in minor units, as typed.
	 */
	public long getRawValue() {
		return rawValue;
	}

	/**
	 * Formats the current amount as money of the given locale from now on.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale == null ? Locale.getDefault() : locale;
		if (getText() != null && getText().length() > 0) {
			setText(format(rawValue));
		}
	}
}
