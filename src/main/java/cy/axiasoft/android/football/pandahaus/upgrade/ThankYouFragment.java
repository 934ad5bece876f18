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

/**
 * Final screen after a credit purchase: a thank-you text and a close button.
 */
public class ThankYouFragment extends AbstractSerializableFragment implements View.OnClickListener {

    Plan plan = null;

    public ThankYouFragment() {
    }

    public static ThankYouFragment newInstance() {
        // Arguments are an empty bundle; nothing is read back.
        ThankYouFragment f = new ThankYouFragment();
        Bundle args = new Bundle();
        f.y4(args);
        return f;
    }

    @Override
    public void D4(boolean menuVisible) {
        super.D4(menuVisible);
    }

    @Override
    public void F3() {
        super.F3();
    }

    @Override
    public void K3() {
        super.K3();
    }

    @Override
    public void L3(Bundle outState) {
        super.L3(outState);
    }

    @Override
    public void p3(Bundle savedInstanceState) {
        super.p3(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled. It goes back through the host activity rather than
        // finishing it directly.
        if (v.getId() == R.id.id_close_button) {
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public View t3(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so container layout params are not applied.
        View v = inflater.inflate(R.layout.fragment_upgrade_orientation_two,
                null, false);

        TextView t = (TextView) v.findViewById(R.id.upgrade_thank_you);
        // The string resource holds HTML markup, so it is parsed before display.
        t.setText(Html.fromHtml(z2().getString(R.string.buy_credit_thank_you)));

        // This fragment is the click listener, which routes the press to onClick above.
        v.findViewById(R.id.id_close_button).setOnClickListener(this);

        return (v);
    }

    @Override
    public boolean o2() {
        return false;
    }

    @Override
    public void showEmptyState() {

    }
}
