/*
 * Shows a settings preference whose title text is recolored to one fixed color each time its row
 * is bound.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class RedColorPreference extends Preference {
    public RedColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView titleView = (TextView) holder.itemView.findViewById(android.R.id.title);
        // Needed on every bind because preference rows are recycled; the leading ff alpha byte
        // makes the color fully opaque.
        titleView.setTextColor(0xffb91a1a);
    }
}
