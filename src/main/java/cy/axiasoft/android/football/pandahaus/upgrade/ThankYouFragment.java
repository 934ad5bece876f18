/*
 * Shows a fixed thank-you screen after a credit purchase. onCreateView inflates the layout, fills
 * the message from an HTML string resource and points the close button at this fragment, whose
 * onClick hands control to the host activity's back handling. The other lifecycle overrides only
 * call through to the superclass, and isEmpty always reports content, so showEmptyState is left
 * empty.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.model.Plan;

public class ThankYouFragment extends AbstractSerializableFragment implements View.OnClickListener {

    Plan plan = null;

    public ThankYouFragment() {
    }

    /**
     * Arguments are set to an empty Bundle, and nothing in this class reads them back.
     */
    public static ThankYouFragment newInstance() {
        ThankYouFragment f = new ThankYouFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is wired to this listener, so clicks with any other id are
        // ignored.
        if (v.getId() == R.id.id_close_button) {
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root's XML layout parameters are not applied until the
        // fragment container adds the view.
        View v = inflater.inflate(R.layout.fragment_upgrade_orientation_two,
                null, false);

        TextView t = (TextView) v.findViewById(R.id.upgrade_thank_you);
        // Html.fromHtml turns the resource's markup into styled text before it is shown.
        t.setText(Html.fromHtml(getResources().getString(R.string.buy_credit_thank_you)));

        v.findViewById(R.id.id_close_button).setOnClickListener(this);

        return (v);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showEmptyState() {

    }
}
