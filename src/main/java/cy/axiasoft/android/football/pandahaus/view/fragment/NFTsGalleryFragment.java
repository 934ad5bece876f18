/*
 * Shows a two-column, paged grid of NFT products for an optional team, with pull-to-refresh and a
 * search query passed on to the adapter. The team comes in through the arguments of newInstance
 * and is restored from saved state on recreation. onCreateView builds the grid and hands the team
 * to the adapter. onRefresh, hideProgress and a successful result for request 37 all set a refresh
 * mark on the host activity and then call showEmptyState, which runs setLoading(false). That call
 * rebuilds the adapter and clears the mark, but only when a team is present. Tapping a Product
 * opens ActivityNFT.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.NFTMetaDataPagedAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemViewsBinder;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

public class NFTsGalleryFragment extends AbstractSerializableFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnItemViewsBinder {
    /**
     * Used as the log tag for the warning that setLoading logs when a rebuild fails.
     */
    public static final String TAG = NFTsGalleryFragment.class.getSimpleName();
    /**
     * Stays null when no team was passed; setLoading then never rebuilds, and the refresh mark
     * stays set.
     */
    FutbolBaseTeam team;
    /**
     * Created in onCreateView; until then, getAdapterKey, setSearchQuery and
     * onDominantColorChanged do nothing or return null.
     */
    NFTMetaDataPagedAdapter adapter;
    /**
     * Set in onCreateView; setLoading uses it to jump to the top.
     */
    private FastScrollGridLayoutManager layoutManager;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipyrefreshlayout;

    @BindView(R.id.team_nfts_recycler)
    RecyclerView team_nfts_recycler;

    public NFTsGalleryFragment() {
    }


    /**
     * The team is stored only when it is non-null, so onCreate leaves team null otherwise; the
     * Bundle is always attached, so getArguments is non-null.
     */
    public static NFTsGalleryFragment newInstance(FutbolBaseTeam team) {
        NFTsGalleryFragment fragment = new NFTsGalleryFragment();
        Bundle args = new Bundle();
        if (team != null)
            args.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
        // Saved so that onCreate can restore the team from saved state, which it checks before the
        // arguments.
        if (team != null) {
            outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Four cases. If the mark is set and a team exists, the adapter rebuilds and the mark is
     * cleared. If the mark is set and team is null, the method returns early and the mark is left
     * set. If the mark is not set and isLoading is true, the grid scrolls to the top. Otherwise
     * nothing happens. The finally block runs notifyListener in every case, including the early
     * return.
     */
    @Override
    public void setLoading(boolean isLoading) {
        try {
            if (isEditing()) {
                if (team == null) {
                    return;
                }
                try {
                    clearState();
                    adapter.rebuildAndLoad();
                    // The mark is cleared only after a rebuild succeeds. If rebuildAndLoad throws,
                    // the catch skips this line, so the next call to setLoading tries again.
                    setRefreshRequested(false);
                } catch (Exception ex) {
                    Logger.logWarning(TAG, "error", ex);
                }
            } else if (isLoading) {
                layoutManager.jumpToTop();
            }
        } finally {
            notifyListener();
        }
    }

    private void clearState() {
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The spinner is hidden 100 ms later whether or not loading has finished. The mark is set
     * before showEmptyState, so the setLoading(false) call that follows takes the rebuild branch.
     */
    @Override
    public void onRefresh() {
        // A Handler built with no arguments posts to the Looper of the calling thread.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(false);
            }
        }, 100);
        setRefreshRequested(true);
        showEmptyState();
    }


    /**
     * Passing false means only the refresh-mark branch of setLoading can act here; jumpToTop is
     * never reached from this path.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);
    }


    /**
     * Reads the same host-activity mark that setRefreshRequested writes, so the two share state
     * through the activity under one key.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
    }


    @Override
    protected void onDominantColorChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns the adapter's current query, or null before onCreateView has run.
     */
    public String getAdapterKey() {
        if (this.adapter != null) {
            return this.adapter.getSearchQuery();
        } else {
            return null;
        }
    }


    public void setRefreshRequested(boolean refreshRequested) {
        RefreshFlags.setRefreshState(getHostActivity(), refreshRequested,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
    }


    /**
     * Restores the team from saved state a second time, after onCreate has already done so with
     * the same key.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM"))
                this.team = (FutbolBaseTeam) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
        }
    }


    /**
     * A query that arrives before the adapter exists is dropped, not queued.
     */
    public void setSearchQuery(String query) {
        if (this.adapter != null)
            this.adapter.onQueryChanged(query);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        // Only RESULT_OK with request 37 triggers a rebuild. Other OK request codes go to the
        // superclass, and cancelled or other result codes are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 37:
                        setRefreshRequested(true);
                        showEmptyState();
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case Activity.RESULT_CANCELED:
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the fragment receive menu callbacks; onOptionsItemSelected just defers to the
        // superclass.
        setHasOptionsMenu(true);
        // Saved state takes precedence; the arguments are read only on a fresh creation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM"))
                this.team = (FutbolBaseTeam) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
        } else {
            if (getArguments() != null) {
                if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM"))
                    this.team = (FutbolBaseTeam) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        }

    }


    /**
     * Same effect as onRefresh without the delayed spinner reset: it sets the mark and triggers a
     * rebuild.
     */
    @Override
    public void hideProgress() {
        setRefreshRequested(true);
        showEmptyState();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_nfts_gallery,
                null, false);
        // Fills swipyrefreshlayout and team_nfts_recycler through NFTsGalleryFragment_ViewBinding;
        // the lines below depend on both being set.
        ButterKnife.bind(this, view);
        swipyrefreshlayout.setColorSchemeResources(R.color.default_green_color);
        swipyrefreshlayout.setOnRefreshListener(this);

        // Two columns; a scroll multiplier of 6 is applied to fast scrolling.
        layoutManager = new FastScrollGridLayoutManager(getHostActivity(), 2);
        layoutManager.setScrollMultiplier(6);
        // Change animations are off and the change and move durations are zero, so updated items
        // redraw in place without animating.
        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0);
        quickActionItemAnimator.setMoveDuration(0);
        team_nfts_recycler.setItemAnimator(quickActionItemAnimator);
        layoutManager.setRecyclerView(team_nfts_recycler);
        team_nfts_recycler.addItemDecoration(new SpaceItemDecoration(
                getActivity(),
                R.dimen.custom_dim_5dp));
        team_nfts_recycler.setLayoutManager(layoutManager);
        // The adapter gets the recycler, layout manager and refresh layout so it can drive paging
        // and the spinner itself; team may be null here.
        adapter = new NFTMetaDataPagedAdapter(getHostActivity(),
                team_nfts_recycler, layoutManager, swipyrefreshlayout, team);
        team_nfts_recycler.setAdapter(adapter);

        adapter.setItemClickListener(new ValueListener() {
            @Override
            public void onValueChanged(Object value) {
                // Only a Product opens a screen; a Post is cast and then ignored.
                if (value instanceof Product) {
                    Product nft = (Product) value;
                    // Only the contract is lowercased. Contract "0xAB", collection "Panda" and
                    // category id 7 give "0xab:Panda:7".
                    Intent intent = new Intent(getHostActivity(), ActivityNFT.class);
                    // identifier in the form contract:collection:categoryId
                    intent.putExtra("tokenIdentifier",
                            nft.getName().toLowerCase() + ":" +
                                    nft.getCollection() + ":" +
                                    nft.getCategory().getId());
                    // Started on the host activity, so the result for request 54 is delivered to
                    // that activity.
                    getHostActivity().startActivityForResult(intent, 54);
                } else if (value instanceof Post) {
                    Post item = (Post) value;
                }
            }
        });


        return view;
    }


    @Override
    public void onClick(View view) {
    }


    @Override
    public boolean isEmpty() {
        // Always reports the fragment as non-empty, whatever the adapter holds.
        return false;
    }


    @Override
    public void bindViews(TextView titleView, TextView subtitleView, ImageView imageView) {

    }

}
