/*
 * Shows a fixed list of entities passed in through the newInstance arguments; tapping a row opens
 * a person's details or a conversation. Because isEditing always returns true, each setLoading
 * call reloads the adapter from that argument list through refreshAdapter once the view exists,
 * and then calls onLoaded. onResume, onRefresh and showEmptyState all lead into setLoading, so the
 * list is rebuilt on each of them. showSearchResults updates matching rows in place rather than
 * replacing the list.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PeopleAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Invitation2;

import java.util.ArrayList;
import java.util.List;

public class StaticPeopleFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = StaticPeopleFragment.class.getSimpleName();

    private FastScrollLinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private PeopleAdapter adapter;

    public StaticPeopleFragment() {
    }


    /**
     * Stores the list as a Serializable argument, which getEntities reads back on every reload.
     */
    public static StaticPeopleFragment newInstance(ArrayList<Entity> entities) {
        StaticPeopleFragment fragment = new StaticPeopleFragment();
        Bundle args = new Bundle();
        args.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", entities);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // Rebuilds the list on every resume, through showEmptyState and setLoading.
        super.onResume();
        showEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void setLoading(boolean loading) {
        // The finally block makes onLoaded run even if rebuilding the adapter throws.
        try {
            // Since isEditing returns true, this branch is the one that runs, and the loading
            // argument has no effect here.
            if (isEditing()) {
                refreshAdapter();
                setupEmptyState();
            } else {
                if (adapter != null) {
                    setupEmptyState();
                    if (loading) layoutManager.jumpToTop();
                    adapter.notifyDataSetChanged();
                }
            }
        } finally {
            onLoaded();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops after 100 ms; the reload itself runs at once through showEmptyState.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100L);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    private void setupEmptyState() {

    }

    @Override
    public boolean isEditing() {
        // Fixed at true, which makes setLoading rebuild the adapter from the arguments each time.
        return true;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Unchecked cast of the stored list; without arguments from newInstance, getArguments is null
     * and this call throws.
     */
    public ArrayList<Entity> getEntities() {
        return (ArrayList<Entity>) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
    }

    public void openPerson(Member person) {
        if (person == null) return;
        AppUtils.openContactDetails(getHostActivity(), person, null);
    }

    /**
     * Does nothing until onCreateView has set the recycler view; the adapter is created in that
     * same method.
     */
    public void refreshAdapter() {
        if (recyclerView != null) {
            adapter.setItems(getEntities());
        }
    }

    @Override
    public void showSearchResults(List<Entity> items) {
        // A null list is ignored, and each entity is passed to the adapter's updateItem one at a
        // time.
        if (items != null){
            for (Entity e : items){
                adapter.updateItem(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_clear_filter) {
            getListener().onValueChanged(null, MenuTab.PEOPLE, -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_static_people, container, false);
        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);

        swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) layout.findViewById(R.id.id_people_list_view);
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        recyclerView.setItemAnimator(animator);
        layoutManager.setRecyclerView(recyclerView);
        SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PeopleAdapter(getHostActivity(), swipeRefresh);
        // Row actions go to the fragment's listener, and row taps go to the callback below.
        adapter.setActionListener(getListener());
        adapter.setItemClickListener(new OnItemRemoveListener() {
            @Override
            public void onItemRemoved(Object o, int d, int i2) {
            }

            @Override
            public void onItemRangeChanged(Object o, int d, int i2) {
                // Taps are ignored while the host's action mode is active. Otherwise a Member
                // opens its contact details, a Room opens its conversation, and an Invitation2
                // opens the contact it holds; openPerson ignores a null contact, and other source
                // types do nothing.
                if (o != null) {
                    if (o instanceof Post) {
                        Post post = (Post) o;
                        if (post.getSource() != null) {
                            if (getHostActivity().isActionModeActive()) return;
                            if (post.getSource() instanceof Member) {
                                Member person = (Member) post.getSource();
                                openPerson(person);
                            } else if (post.getSource() instanceof Room) {
                                Room room = (Room) post.getSource();
                                AppUtils.openConversation(getHostActivity(), room, null);
                            } else if (post.getSource() instanceof Invitation2) {
                                Invitation2 invitation = (Invitation2) post.getSource();
                                openPerson(invitation.getContact());
                            }
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        setupEmptyState();
        return layout;
    }
}
