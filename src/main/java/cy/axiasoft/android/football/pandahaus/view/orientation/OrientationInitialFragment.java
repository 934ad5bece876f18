/*
 * Shows the opening orientation page, with a logo, a clickable title and an arrow view. Tapping
 * the title or the arrow asks the host activity to go to index 1. onAttach takes the activity as
 * the listener only when it implements OnIndexSelectedListener. Otherwise clicks do nothing.
 * onCreateView wires both click handlers, hides the arrow and loads the logo through DraweeLoader.
 * The animationPending flag is saved and restored under the same key the other orientation pages
 * use.
 */
package cy.axiasoft.android.football.pandahaus.view.orientation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

public class OrientationInitialFragment extends AbstractSerializableFragment implements View.OnClickListener{
    View titleView;
    View arrowView;
    /**
     * Stays null until onAttach finds a host that implements the interface. onClick checks for
     * null before using it.
     */
    OnIndexSelectedListener listener;

    boolean animationPending = true;

    public static OrientationInitialFragment create(){
        OrientationInitialFragment initialFragment = new OrientationInitialFragment();

        final Bundle bundle = new Bundle();
        initialFragment.setArguments(bundle);
        return initialFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            animationPending = savedInstanceState.getBoolean("startAnimation");
        }
        View view = inflater.inflate(R.layout.fragment_orientation_initial, null, false);
        titleView = view.findViewById(R.id.id_title);
        arrowView = view.findViewById(R.id.id_arrow);
        titleView.setOnClickListener(this);
        arrowView.setOnClickListener(this);
        // GONE takes the arrow out of the layout, so it uses no space and gets no clicks until it
        // is made visible.
        arrowView.setVisibility(View.GONE);
        ImageView logo = (ImageView) view.findViewById(R.id.logo);
        DraweeLoader.getInstance().loadResource(logo, R.drawable.splash_logo);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The title and the arrow both lead to index 1. Clicks from any other view id are ignored.
        if (v.getId() == R.id.id_title || v.getId() == R.id.id_arrow){
            if (listener != null)
                listener.onIndexSelected(1);
        }
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        // Always reports that the page has content, so showEmptyState has nothing to do.
        return false;
    }

    @Override
    public void setMenuVisibility(boolean isVisible) {
        super.setMenuVisibility(isVisible);
    }

    /**
     * onPause, onResume, onCreate and setMenuVisibility only pass the call on to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // instanceof is false for null and for activities that do not implement the interface. In
        // those cases the listener keeps its current value.
        if (activity instanceof OnIndexSelectedListener){
            this.listener = (OnIndexSelectedListener) activity;
        }
    }

    /**
     * Uses the same "startAnimation" key that onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // rememeber to save the state of the animation
        outState.putBoolean("startAnimation", animationPending);
        super.onSaveInstanceState(outState);
    }
}
