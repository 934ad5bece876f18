/*
 * Builds one page of a how-to-get-points sequence. newInstance stores a layout resource and a
 * position in the fragment arguments. onCreateView inflates that layout and writes a heading with
 * the position into its message TextView. The other lifecycle and state overrides only call the
 * superclass or return fixed values.
 */
package cy.axiasoft.android.football.pandahaus.points;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;

public class HowToGetPointsFragment extends AbstractSerializableFragment implements View.OnClickListener {

    /**
     * Stays null unless the attached context implements OnIndexSelectedListener; see onAttach.
     */
    OnIndexSelectedListener pointsListener;

    public static HowToGetPointsFragment newInstance(int layoutId, int index) {
        HowToGetPointsFragment fragment = new HowToGetPointsFragment();
        Bundle aBundle = new Bundle();
        // The "layout" and "order" keys are read back in onCreateView. Renaming one here means renaming it
        // there too.
        aBundle.putInt("layout", layoutId);
        aBundle.putInt("order", index);
        fragment.setArguments(aBundle);
        return fragment;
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
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnIndexSelectedListener) {
            pointsListener = (OnIndexSelectedListener) context;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reads the arguments set by newInstance. A fragment created any other way has no
        // arguments, and this call fails.
        int layoutRes = getArguments().getInt("layout");
        // Inflates with no parent, so the layout is not attached here; the fragment manager adds
        // the returned view to the container.
        View view = inflater.inflate(layoutRes, null, false);
        // The inflated layout must contain a TextView with the id message.
        TextView message = (TextView) view.findViewById(R.id.message);
        // For example, order 3 gives the text "HOW TO GET POINTS 3".
        String txt = "HOW TO GET POINTS " + getArguments().getInt("order");
        message.setText(txt);
        return view;
    }

    @Override
    public void onClick(View view) {

    }
}
