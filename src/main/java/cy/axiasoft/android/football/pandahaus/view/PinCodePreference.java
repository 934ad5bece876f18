/*
 * A settings row that shows the signed-in user's upper code as its summary and passes taps on an
 * info view inside its layout to a click listener. The listener can be set before or after the row
 * is bound. setOnCodeClickListener stores it and attaches it right away if the view is already
 * known. Each onBindViewHolder looks the view up again, attaches the stored listener and refreshes
 * the summary.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Contact;

/**
 * Displays the signed-in user's upper code through setSummary, upper-cased, or "-----" when that code is
 * null or blank.
 */
public class PinCodePreference extends Preference {

	/**
	 * Set on every bind; null before the first bind or when the layout has no view with this id.
	 * Keeping it lets a listener set after binding still reach the view.
	 */
	View codeInfoView;

	View.OnClickListener clickListener;

	public PinCodePreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PinCodePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setLayoutResource(R.layout.prefs_pin_code);
	}

	@Override
	public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);

		codeInfoView = holder.itemView.findViewById(R.id.id_my_follow_code_info);
		if (codeInfoView != null) {
			codeInfoView.setOnClickListener(clickListener);
		}

		// Refreshing on each bind makes the summary follow a user or code that changed since the
		// last bind.
		refreshCode();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The default value given in XML is read as a plain string.
		return a.getString(index);
	}

	public void refreshCode() {
		Contact contact = AppPreferences.getCurrentUserFromContext(getContext());
		// With no current user the summary is left as it was, not reset to the dash placeholder.
		if (contact == null) {
			return;
		}
		// The trim check makes a code of only spaces, such as "   ", count as blank.
		if (contact.getUpperCode() != null && contact.getUpperCode().trim().length() > 0) {
			setSummary(contact.getUpperCode().toUpperCase());

		} else {
			setSummary("-----");
		}
	}

	public void setOnCodeClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		if (codeInfoView != null) {
			codeInfoView.setOnClickListener(clickListener);
		}
	}
}
