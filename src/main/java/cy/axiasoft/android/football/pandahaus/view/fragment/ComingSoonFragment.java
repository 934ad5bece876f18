/*
 * Placeholder screen that only inflates a layout: fragment_coming_soon by default, or the layout
 * resource id passed under the "layout" argument. Its listener, click and refresh callbacks do
 * nothing, isEditing always reports true and isEmpty always false.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;

public class ComingSoonFragment extends AbstractSerializableFragment implements CodeMessageListener,
        SwipyRefreshLayout.OnRefreshListener, View.OnClickListener, ValueListener {

    public static final String TAG = ComingSoonFragment.class.getSimpleName();

    /**
     * Arguments start empty, so the default layout is used unless a caller adds a "layout" entry
     * before the view is created.
     */
    public static ComingSoonFragment newInstance() {
        ComingSoonFragment fragment = new ComingSoonFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onValueChanged(Object value) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_coming_soon;
        // A caller-supplied "layout" id replaces the default. The view is inflated without
        // attaching to the container, which the fragment system adds itself.
        if (getArguments() != null && getArguments().containsKey("layout")) {
            layout = getArguments().getInt("layout");
        }
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onMessageSent(int messageNumber, String message) {

    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEditing() {
        return true;
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onMessageReceived(int messageNumber, String message) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(SwipeDirection direction) {

    }

    @Override
    public void onResult(String data, String method) {

    }
}
