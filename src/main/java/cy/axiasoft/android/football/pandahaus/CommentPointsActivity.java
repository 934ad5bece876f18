/*
 * Shows the points list for one thread (a Post2) in a RecyclerView driven by CommentPointsAdapter,
 * plus an optional conversation filter and a like area for threads owned by someone else. The
 * thread and its id come from saved state or launch extras and are read again in onCreate,
 * setupViews and onRestoreInstanceState. refresh() runs refreshData, which loads the thread by id
 * through ThreadLoadTask when only the id is known, then hands it to bindThread. The filter is
 * kept per thread in AppPreferences under "filterConversation_" plus the thread id. Back and Up
 * both finish with RESULT_OK and the adapter's current thread.
 */
package cy.axiasoft.android.football.pandahaus;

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
import cy.axiasoft.android.football.pandahaus.adapter.recycler.CommentPointsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactDetailTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.MyLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.io.File;
import java.io.Serializable;

/**
 * Acts as the adapter's item-range and URL listener, the swipe-refresh listener and the click
 * listener for the clear-filter button.
 */
public class CommentPointsActivity extends OutsideActivity implements CodeMessageListener,
		View.OnClickListener, SwipyRefreshLayout.OnRefreshListener,
		Serializable, UrlListener, OnItemRangeListener {

	/**
	 * Assigned in setupViews; bindThread checks it for null before touching the adapter.
	 */
	private RecyclerView recyclerView;
	CommentPointsAdapter adapter;

	private SwipyRefreshLayout swipeRefreshLayout;
	/**
	 * A value of 0 or less means no id is known, and refreshData then will not try to load the
	 * thread.
	 */
	private long threadId;
	private View pointsButton;
	private View likeArea;
    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;

	/**
	 * May be null until ThreadLoadTask delivers it; getSelectedThread falls back to it when the
	 * adapter has no thread.
	 */
	private Post2 thread;

	public static final String TAG = CommentPointsActivity.class.getSimpleName();
    public boolean pendingRefresh = false;

    // Opens plain links; mentions and hashtags are only stripped of their prefix
    ValueListener linkClickListener = new ValueListener() {
        @Override
        public void onValueChanged(Object value) {

            if (value != null && value instanceof String) {

                String text = ((String) value).trim();

                if (text.startsWith("@")) {
                    text.substring(1);
                } else if (text.startsWith("#")) {
                    text.substring(1);
                } else if (!InviteSharer.isValidEmail(text)) {
                    AppUtils.openUrlInCustomTab(CommentPointsActivity.this.getActivity(), text);
                }

            }

        }
    };

	/**
	 * If thread is null and threadId is at most 0, nothing is bound, and the adapter keeps
	 * whatever setThread received in setupViews.
	 */
	private void refreshData() {

		updateTitle();
		invalidateOptionsMenu();

        updateFilterLabel();

        if (thread == null && threadId > 0) {

            // The listener stores the loaded thread before binding, so later refreshes reuse it
            // instead of loading again.
            new ThreadLoadTask(this, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 thread, Room activeRoom) {
                    CommentPointsActivity.this.thread = thread;
                    bindThread(thread);
                }

            }).start();

        } else if (thread != null) {
            bindThread(thread);
        }


    }

	/**
	 * Puts the thread under the same extra key this screen reads on launch, so the caller can read
	 * it back the same way.
	 */
	private void finishWithResult() {

		Intent intent = new Intent();
		intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", getSelectedThread());
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Returns null until a thread is known, because the preference key needs the thread id.
	 */
	private String getFilterConversation() {

		if (thread == null) {
			return null;
		}

		return AppPreferences.getBundleQ().getString("filterConversation_" + thread.getId());
	}
	/**
	 * Prefers the adapter's copy, which onActivityResult case 37 updates through updateThread, so
	 * the result sent back reflects those changes.
	 */
	private Post2 getSelectedThread() {

		Post2 selected = adapter != null ? adapter.getThread() : null;
		return selected != null ? selected : thread;

	}

	private void updateTitle() {

		setTitle(getResources().getString(R.string.points));

	}

    /**
     * Substitutes the filter into the {filter} placeholder of the filter_title resource. For
     * example, a format "Filter: {filter}" with filter "goal" gives "Filter: goal". A null filter
     * empties the placeholder and hides the wrapper.
     */
    private void updateFilterLabel() {

        String filterString = getFilterConversation();
        String format = getResources().getString(R.string.filter_title);

        if (filterString == null) {

            filterText.setText(format.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);

        } else {

            filterText.setText(format.replace("{filter}", filterString));
            filterWrapper.setVisibility(View.VISIBLE);

        }

    }

	@Override
	public void onUrlOpened(String url) {

		if (url == null) {
			return;
		}

		if (!url.startsWith("@")) {
			String mention = "@" + url;
		}

	}

	@Override
	public void onMatchSelected(Member contact, PeopleListAdapter adapter) {

		AppUtils.openContactDetails(getActivity(), contact, null);
	}

	@Override
	public void refresh() {
		refreshData();
	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	public void onFileSaved(File desintationFile, boolean success) {

	}

	@Override
	public String getScreenName() {

		return TAG;

	}

	@Override
	public void onMessageSent(int action, String message) {

	}

	@Override
	public void onMessageReceived(int action, String message) {

	}

    @Override
    protected void setupViews(Bundle savedInstanceState) {

        super.setupViews(savedInstanceState);

        // Until finishWithResult runs, the caller sees RESULT_CANCELED with the launching intent.
        setResult(RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_recycler_cloud_thread_points);

        swipeRefreshLayout = findViewById(R.id.swipyrefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        if (savedInstanceState != null) {
            thread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            threadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            thread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        likeArea = findViewById(R.id.id_like_area);
        pointsButton = likeArea.findViewById(R.id.points_button);
        // Stays hidden until bindThread decides whether the current user may give points.
        likeArea.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.thread_recycler_view);

        QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        // Turning off change animations and using zero change and remove durations makes row
        // updates and removals take effect without any animation.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setRemoveDuration(0L);

        recyclerView.setItemAnimator(itemAnimator);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new MyLinearLayoutManager(getApplicationContext());
        // Anchors the list to the bottom, so short lists sit at the end of the screen.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommentPointsAdapter(getActivity(), recyclerView,
                swipeRefreshLayout);
        adapter.setItemRangeListener(this);
        adapter.setUrlListener(this);
        adapter.setThread(thread);

        SpacingItemDecoration spacing = new SpacingItemDecoration(getApplicationContext(),
                R.dimen.custom_dim_5dp);

        recyclerView.addItemDecoration(spacing);
        recyclerView.setAdapter(adapter);

        filterWrapper = findViewById(R.id.id_cloud_thread_filter_wrapper);
        filterText = findViewById(R.id.id_cloud_thread_filter);
        clearFilterButton = findViewById(R.id.id_cloud_thread_clear_filter);
        clearFilterButton.setOnClickListener(this);


        refresh();

    }

    @Override
    public void onUrlClosed(String url) {

        if (url == null) {
            return;
        }

        if (!url.startsWith("#")) {
            String hashtag = "#" + url;
        }

    }

    @Override
    public void onValueChanged(String tagName, Object url, int charPosition) {

        if (getFilterConversation() != tagName && thread != null) {
            AppPreferences.getBundleQ().putString("filterConversation_" + thread.getId(), tagName);
            refresh();
        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		Log.d("AbstractInsideActivity",
				"onActivityResult: requestCode=" + requestCode + ", resultCode = "
						+ resultCode + "\ndata=" + data);

		// Every non-OK result is dropped here, including those for request codes that would
		// otherwise reach super.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// If the result holds a thread, it is swapped into the adapter without a full reload.
			// If it holds none, the screen refreshes instead.
			case 37:
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))
				{
					Post2 thread = (Post2)data.getSerializableExtra(
							 "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
					if (thread != null) {
						this.thread = thread;
						adapter.updateThread(thread);
					}
				} else {
					refresh();
				}
				break;
			// Result of the points screen started from bindThread: any returned thread is adopted,
			// then the list is reloaded. If the extra is missing, nothing happens.
			case 49:
				if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))
				{
					Post2 thread = (Post2)data.getSerializableExtra(
							"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
					if (thread != null) {
						this.thread = thread;
					}

					refresh();
			}
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.id_cloud_thread_clear_filter) {
			onValueChanged(null, null, -1);
		}

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.back_arrow, R.string.back_cap, true);

        if (savedInstanceState != null) {
            thread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            threadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            thread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        updateTitle();

    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finishWithResult();
				break;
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
            thread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        }

    }

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// These two keys are the ones read back in onCreate, setupViews and
		// onRestoreInstanceState.
		outState.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", threadId);
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
		super.onSaveInstanceState(outState);

	}

	@Override
    public void onRefresh(SwipeDirection direction) {

        // The spinner is stopped at once rather than when the reload finishes.
        swipeRefreshLayout.setRefreshing(false);
        refresh();

    }

	@Override
	public void onItemRangeChanged(Object sender, int position, int operation) {

		if (sender != null && sender instanceof ScoreSheet) {

			ScoreSheet sheet = ((ScoreSheet)sender);

			if (sheet.getContactId() == null) {
				return;
			}

			Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());

			if (currentUser == null) {
				return;
			}

			if (currentUser.getId().equals(sheet.getContactId())) {
				AppUtils.openContactDetails(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), null );
			} else {

				new ContactDetailTask(getActivity(), sheet.getContactId(), null, "paeorfitzq",
						new ContactDetailTask.OnContactLoadedListener() {

					@Override
					public void onContactLoaded(Member c) {

						if (c == null) {
							return;
						}


						final Intent intent = new Intent(getActivity(), ContactDetailsActivity.class);
						intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", c);
						CommentPointsActivity.this.startActivity(intent);
						overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

					}
				}).start();

			}

		}

	}

	/**
	 * Dereferences e without a null check, so callers pass a loaded thread. Adapter errors are
	 * logged rather than thrown so the like area still gets set. The like area is hidden when the
	 * thread has no owner, no user is signed in, or the user owns the thread.
	 */
	public void bindThread(final Post2 e) {

		if (recyclerView != null && adapter != null) {
            try {
                adapter.setThread(e);
                adapter.reload();
            } catch (Exception ex) {
                Logger.logWarning(TAG, "error", ex);
            }
        }

        Entity currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());

        if (e.getOwner() == null || currentUser == null || e.getOwner().getId().equals(currentUser.getId())) {
            likeArea.setVisibility(View.GONE);
        } else {

            likeArea.setVisibility(View.VISIBLE);
            pointsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Active users get UpgradedPointsActivity instead of PointsActivity. Request
                    // code 49 routes the result to the matching case in onActivityResult.
                    Intent intent = new Intent(getBaseContext(), PointsActivity.class);

                    if (AppUtils.isActiveUser(getActivity())) {
                        intent = new Intent(getBaseContext(), UpgradedPointsActivity.class);
                    }

                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", e);
                    startActivityForResult(intent, 49);

                }
            });
        }
    }
}
