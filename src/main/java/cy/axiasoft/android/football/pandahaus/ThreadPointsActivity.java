/*
 * Shows one thread (a Post2) as the header of a FeedAdapter in a RecyclerView and lets the user
 * open a member's details or give points to the thread. The thread arrives either as a serialized
 * Post2 or as a numeric id, from intent extras or saved state; onCreate and setupViews each read
 * those keys, and setupViews ends by calling refresh, which runs reload. reload binds a known
 * thread directly or fetches it by id with ThreadLoadTask, then bindThread fills the adapter and
 * decides whether the points button shows. A per-thread filter string is kept in AppPreferences
 * under "filterConversation_" plus the thread id and shown in a filter bar. Leaving by back or
 * home returns the current thread as an OK result.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.FeedAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.ContactDetailTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.MyLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;

import java.io.File;
import java.io.Serializable;

public class ThreadPointsActivity extends OutsideActivity implements CodeMessageListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, Serializable, UrlListener, OnItemRangeListener {

    /**
     * Used both as the log tag and as the screen name.
     */
    public static final String TAG = ThreadPointsActivity.class.getSimpleName();
    public boolean changed = false;
    FeedAdapter adapter;
    private View pointsButton;
    private SwipyRefreshLayout refreshLayout;
    private View likeArea;
    private RecyclerView recyclerView;
    private View filterWrapper;
    private Button clearFilterButton;
    private TextView filterText;
    private Post2 cloudThread;
    /**
     * Zero means no id; reload only fetches a thread when this is above zero.
     */
    private long threadId = 0;
    /**
     * Text that, after trimming, starts with neither @ nor # and is not a valid email is opened as
     * a URL in a custom tab.
     */
    ValueListener textSubmitListener = new ValueListener() {

        @Override
        public void onValueChanged(Object value) {

            if (value != null) {
                if (value instanceof String) {
                    // Trimming first means " @name" is still treated as an @ value.
                    String messageText = ((String) value).trim();
                    if (messageText.startsWith("@")) {
                        String userName = messageText.substring(1);
                    } else if (messageText.startsWith("#")) {
                        String channelSlug = messageText.substring(1);
                    } else {
                        // There's a chance that it might be email address
                        if (InviteSharer.isValidEmail(messageText)) {

                        }else {
                            // It's a URL likely
                            AppUtils.openUrlInCustomTab(getActivity(), messageText);
                        }
                    }
                }
            }
        }
    };

    /**
     * Title, menu and filter bar are updated even when no thread is known; with neither a thread
     * nor a positive id, nothing is bound.
     */
    private void reload(){
        updateTitle();
        invalidateOptionsMenu();
        updateFilterBar();
        if (cloudThread != null){
            bindThread(cloudThread);
        }else if (threadId > 0){
            new ThreadLoadTask(this, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 thread, Room channel) {
                    // Caching the loaded thread lets later reloads bind it directly instead of
                    // fetching again.
                    cloudThread = thread;
                    bindThread(cloudThread);
                }
            }).start();
        }
    }

    /**
     * The caller receives the latest thread, so points added on this screen reach it as part of
     * the OK result.
     */
    private void finishWithResult(){
        Intent data = new Intent();
        data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", getCurrentThread());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private String getSavedFilter() {
        // With no thread yet there is no key to read, so the filter bar stays hidden.
        if (cloudThread == null){
            return null;
        }
        // For a thread with id 42 the key is "filterConversation_42".
        return AppPreferences.getBundleQ().getString("filterConversation_" + cloudThread.getId());
    }

    /**
     * The adapter's current post is preferred over cloudThread, falling back to the field; the
     * result is null only when both are null.
     */
    private Post2 getCurrentThread(){
        Post2 thread = adapter != null ? adapter.getCurrentPost() : null;
        return thread == null ? cloudThread : thread;
    }

    private void updateTitle(){
       setTitle(getResources().getString(R.string.points));
    }

    /**
     * If the template were "Filter: {filter}" and the saved filter "goals", the bar would read
     * "Filter: goals"; with no saved filter the placeholder is blanked and the bar hidden.
     */
    private void updateFilterBar(){
        String savedFilter = getSavedFilter();
        String template = getResources().getString(R.string.filter_title);
        if (savedFilter == null) {
            filterText.setText(template.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        }else{
            filterText.setText(template.replace("{filter}", savedFilter));
            filterWrapper.setVisibility(View.VISIBLE);
        }
    }

    /*****************************
     *
     *      INTERFACES
     *
     *****************************/

    @Override
    public void onUrlOpened(String url) {
        // Null URLs are ignored.
        if (url == null){
            return;
        }
        if (!url.startsWith("@")){
            String link = "@" + url;
        }
    }

    @Override
    public void onUrlClosed(String url) {
        if (url == null){
            return;
        }
        if (!url.startsWith("#")){
            url = "#" + url;
        }
    }

    @Override
    public void onMessageReceived(int code, String message) {

    }

    @Override
    public void onMessageSent(int code, String resultMessage) {

    }

    @Override
    public void onValueChanged(String identifier, Object value, int index) {

        // Stores the identifier as this thread's filter and reloads; it does nothing while
        // cloudThread is null. The clear button reaches here with a null identifier.
        if (getSavedFilter() != identifier && cloudThread!= null) {
            String key = "filterConversation_" + cloudThread.getId();
            AppPreferences.getBundleQ().putString(key, identifier);
            // Reloading redraws the filter bar from the newly stored value.
            refresh();
        }
    }

    @Override
    public void onFileSaved(File file, boolean success) {

    }

    @Override
    public void onMatchSelected(Member match, PeopleListAdapter adapterItem) {
        AppUtils.openContactDetails(getActivity(), match, null);
    }

    @Override
    public void refresh() {
        reload();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onTitleClicked() {
        
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Default result is CANCELED with the incoming intent, so leaving without finishWithResult
        // reports a cancel.
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_recycler_cloud_thread_points);

        refreshLayout =  (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        // Saved state wins over intent extras; getLong yields 0 when the id key is absent, which
        // means no fetch in reload.
        if (savedInstanceState != null) {
            cloudThread = (Post2)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            threadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        likeArea = findViewById(R.id.id_like_area);
        pointsButton = likeArea.findViewById(R.id.points_button);
        // Hidden until bindThread decides whether the viewer may give points.
        likeArea.setVisibility(View.GONE);

        // Get a reference to the RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.thread_recycler_view);
        // Use a QuickActionItemAnimator for the default animations
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        // Change animations off and zero durations make refreshed items replace old ones at once.
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setRemoveDuration(0);

        recyclerView.setItemAnimator(animator);
        LinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(getApplicationContext());
        // Items fill from the bottom, so the list opens showing its last entries.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new FeedAdapter(getActivity(), this.recyclerView, refreshLayout);
        adapter.setLinkClickListener(this);
        adapter.setPointsClickListener(this);
        // May be null when only an id was passed; bindThread sets the header once the thread is
        // loaded.
        adapter.setHeaderPost(cloudThread);

        SpacingItemDecoration decoration = new SpacingItemDecoration(getApplicationContext(),
                R.dimen.custom_dim_5dp);

        recyclerView.addItemDecoration(decoration);
        // Set the Adapter for the RecyclerView
        recyclerView.setAdapter(adapter);

        filterWrapper = findViewById(R.id.id_cloud_thread_filter_wrapper);
        filterText = (TextView) findViewById(R.id.id_cloud_thread_filter);
        clearFilterButton = (Button) findViewById(R.id.id_cloud_thread_clear_filter);
        // Clear clicks go to onClick, which clears the filter.
        clearFilterButton.setOnClickListener(this);

        // Initial load once all views exist, since reload touches the filter bar and bindThread
        // touches the like area.
        refresh();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);

        // Only RESULT_OK is handled; any other result code is dropped, including for super.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // A returned thread replaces the header in place without a reload; a missing
                    // thread extra triggers a full refresh instead.
                    case 37:
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                            Post2 t = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                            if (t != null){
                                cloudThread = t;
                                adapter.updateHeaderPost(t);
                            }
                        } else {
                            refresh();
                        }
                        break;
                    // Request 49 is the one started by the points button in bindThread. The
                    // refresh only happens when the extra key is present; a null thread under that
                    // key keeps the old cloudThread.
                    case 49: // If the person put more points in for this thread, then we do a refresh
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                            Post2 t = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                            if (t != null){
                                cloudThread = t;
                            }
                            refresh();
                        }
                        break;
                    default:
                        // Request codes not handled here go to the parent activity.
                        super.onActivityResult(requestCode, resultCode, data);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View view){
        // A null identifier with index -1 clears the stored filter through onValueChanged.
        if (view.getId() == R.id.id_cloud_thread_clear_filter){
            onValueChanged(null, null, -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);

        // Same restore order as in setupViews, so the title can be set before the layout exists.
        if (savedInstanceState != null) {
            cloudThread = (Post2)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            threadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }
        updateTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns the current thread; every item reports true, so none reaches the default
        // handling.
        if (item.getItemId() == android.R.id.home){
            finishWithResult();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cloudThread = (Post2)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate){

        // Both the id and the thread are saved so either restore path can rebuild the screen.
        outstate.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", threadId);
        outstate.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);

        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onRefresh(SwipeDirection direction) {
        // The spinner is stopped at once, so the swipe indicator does not track the reload.
        refreshLayout.setRefreshing(false);
        refresh();
    }


    @Override
    public void onItemRangeChanged(Object object, int action, int view) {

        // Only ScoreSheet objects are handled; action and view are not used.
        if (object != null) {
            if (object instanceof ScoreSheet) {
                ScoreSheet sheet = (ScoreSheet)object;
                // A sheet without a contact id opens nothing.
                if (sheet.getContactId() == null) return;
                // If I selected someone other than myself
                Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                if (currentUser == null) return;
                // The viewer's own sheet opens details from the stored user with no task; any
                // other contact is fetched first by ContactDetailTask.
                if (currentUser.getId().equals(sheet.getContactId())) {
                    AppUtils.openContactDetails(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), null);
                } else {
                    new ContactDetailTask(this.getActivity(), sheet.getContactId(), null, "paeorfitzq", new ContactDetailTask.OnContactLoadedListener() {
                        @Override
                        public void onContactLoaded(Member contact) {
                            // A failed or empty fetch leaves the screen as it is.
                            if (contact != null) {
                                Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);                                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Sets the header and refreshes the adapter, logging rather than throwing any error from that
     * step. The thread must not be null, since getOwner is called on it. The like area is hidden
     * when the thread has no owner or the owner is the current user, and shown otherwise,
     * including when no current user is stored.
     */
    public void bindThread(final Post2 thread){
        if (recyclerView != null && adapter != null) {
            try {
                adapter.setHeaderPost(thread);
                adapter.refresh();
            } catch (Exception e){
                Logger.logWarning(TAG, "error", e);
            }
        }
        Entity currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        if (thread.getOwner() == null || (currentUser != null && thread.getOwner().getId().equals(currentUser.getId()))){
            likeArea.setVisibility(View.GONE);
        } else {
            likeArea.setVisibility(View.VISIBLE);
            pointsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseContext(), PointsActivity.class);
                    // Active users get the upgraded points screen; others get the plain one.
                    if (AppUtils.isActiveUser(getActivity())) {
                        intent = new Intent(getBaseContext(), UpgradedPointsActivity.class);
                    }
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    // Code 49 brings the result back to onActivityResult, which refreshes with the
                    // returned thread.
                    startActivityForResult(intent, 49);
                }
            });
        }
    }
}
