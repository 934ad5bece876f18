/*
 * Shows one Post2 thread in a swipe-to-refresh RecyclerView through HausPostsAdapter. setupViews
 * reads the thread, builds the list and adapter for the current user, and calls refresh, which
 * hands that single post to the adapter. Posts returned by child screens with request codes 47 or
 * 49 are appended to the list, and code 50 closes this screen. Back, the toolbar home button and
 * code 50 all leave through finishWithResult. Video playback in the list is paused and resumed
 * together with the activity.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.HausPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SinglePostActivity extends OutsideActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = SinglePostActivity.class.getSimpleName();

    private Post2 thread;

    private FastScrollLinearLayoutManager layoutManager;
    private RecyclerView conversationList;
    private SwipeRefreshLayout refreshLayout;
    HausPostsAdapter adapter;

    @Override
    protected void onTitleClicked() {
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Adds the thread to the result only when it is non-null. The result is RESULT_OK either way,
     * which replaces the RESULT_CANCELED set in setupViews.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        if(thread != null){
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD",thread);
        }
        setResult(Activity.RESULT_OK, intent);

        hideKeyboard(null);
        finish();
    }

    @Override
    public void onRefresh() {
        // Hides the spinner 100 ms later on a fixed timer, whatever refresh does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 100);

        refresh();
    }

    @Override
    public void refresh(){
        // Does nothing before setupViews has created the adapter, or when no thread was received.
        if(adapter == null || thread == null) return;
        adapter.showSinglePost(thread);
    }

    @Override
    protected void setupViews(Bundle savedInstance) {
        super.setupViews(savedInstance);
        // The default result is cancel with the launching intent. It holds unless finishWithResult
        // later overrides it.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_single_post);

        // Saved state is read before the intent. Both use the same extra key that finishWithResult
        // and onSaveInstanceState write.
        if (savedInstance != null) {
            thread = (Post2) savedInstance.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            thread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        layoutManager = new FastScrollLinearLayoutManager(this.getApplicationContext());
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_green_color);
        refreshLayout.setOnRefreshListener(this);
        conversationList = (RecyclerView) findViewById(R.id.id_conversation_list_view);
        // Change animations are turned off and the change and remove durations set to zero, so
        // item updates and removals apply without animated transitions.
        final QuickActionItemAnimator recyclerViewItemAnimator = new QuickActionItemAnimator();
        recyclerViewItemAnimator.setSupportsChangeAnimations(false);
        recyclerViewItemAnimator.setChangeDuration(0);
        recyclerViewItemAnimator.setRemoveDuration(0);
        conversationList.setItemAnimator(recyclerViewItemAnimator);
        // The layout manager is linked to the RecyclerView before being installed on it below.
        layoutManager.setRecyclerView(conversationList);
        SpacingItemDecoration2 dividerItemDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_30dp));
        conversationList.addItemDecoration(dividerItemDecoration);

        conversationList.setLayoutManager(layoutManager);

        Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());

        adapter = new HausPostsAdapter(getActivity(), contact, conversationList, layoutManager, refreshLayout);
        conversationList.setAdapter(adapter);

        // Shows the thread immediately; this does nothing when the thread extra was absent.
        refresh();
    }

    /**
     * Skips a null list and any entity that is not a Post2. The remaining posts are added to the
     * adapter in list order, so this must run after setupViews has created the adapter.
     */
    public void addItems(List<Entity> posts){
        if (posts != null) {
            for (Entity post : posts){
                if (post instanceof Post2) {
                    adapter.addPost((Post2) post);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // Any result other than OK is ignored, including for request codes the superclass would
        // otherwise receive.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 47:
                case 49:
                    if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                        // This local variable shadows the field, so the screen's own thread stays
                        // unchanged. The returned post is wrapped in a one-item list so it passes
                        // through the Post2 filter in addItems.
                        Post2 thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

                        List<Entity> comments = new ArrayList<Entity>();
                        comments.add(thread);

                        addItems(comments);
                    }
                    break;
                case 50:
                    if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                        // Only the presence of the key is checked. This screen's own thread, not
                        // the returned one, is sent back.
                        finishWithResult();
                    }
                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void onFileReady(File file, boolean isInternal) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled, but only home leaves the screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult();
                return true;
            default:
                return true;
        }
    }

    public void onItemSelected(Member member, PeopleListAdapter peopleListAdapter) {}

    public void onEventReceived(String event, Object tag, int flags) {}

    @Override
    public void onPause() {
        super.onPause();

        // conversationList stays null until setupViews runs, hence the null checks in both
        // lifecycle hooks.
        if(conversationList != null){
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(conversationList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(conversationList != null){
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(conversationList);
            // After playback resumes, the first visible row is rebound.
            adapter.notifyItemChanged(layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores null when no thread was received. setupViews then reads that null back on
        // recreation.
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
        super.onSaveInstanceState(savedInstanceState);
    }
}
