/*
 * Shows the thank-you screen after an upgrade: onCreateView renders the upgrade_thank_you HTML
 * text and wires the close button to this fragment, whose click hands off to the host activity's
 * back handling. The lifecycle overrides only call through to the superclass.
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

public class UpgradeThankYouFragment extends AbstractSerializableFragment implements View.OnClickListener{

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showEmptyState() {

    }

    Plan plan = null;

    /**
     * Supplies an empty argument Bundle so getArguments is never null for this fragment.
     */
    public static UpgradeThankYouFragment newInstance() {
        UpgradeThankYouFragment fragment = new UpgradeThankYouFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean whatYouWant) {
        super.setUserVisibleHint(whatYouWant);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onClick(View v) {
        // Closing delegates to the host's back handling rather than removing the fragment
        // directly.
        if(v.getId() == R.id.id_close_button){
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_upgrade_orientation_two, null, false);

        TextView instructionView = (TextView) rootView.findViewById(R.id.upgrade_thank_you);
        // The resource text is HTML, so fromHtml renders its markup instead of showing the tags.
        instructionView.setText(Html.fromHtml(getResources().getString(R.string.upgrade_thank_you)));

        View closeButton = rootView.findViewById(R.id.id_close_button);
        closeButton.setOnClickListener(this);

        return rootView;
    }

}
