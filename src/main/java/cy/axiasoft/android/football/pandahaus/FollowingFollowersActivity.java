/*
 * Shows a searchable list for a contact and a room, of the kind named by type, with "following"
 * and "followers" setting the title, and loads it through HausRecyclerAdapter. setupViews reads
 * the contact, room and type from the saved state, or else from the launching intent, then builds
 * the search bar and the list. Typing in the search bar, pull-to-refresh and the end of setupViews
 * all go through reloadList, which passes the trimmed search text and that state to
 * adapter.reload. Tapping a row whose item is a Post with a Member source opens that member's
 * details. Back and the toolbar home button finish with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.google.android.gms.ads.AdView;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.HausRecyclerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;

public class FollowingFollowersActivity extends OutsideActivity
implements OnClickListener, OnRefreshListener {
	public static final String TAG = FollowingFollowersActivity.class.getSimpleName();

	/**
	 * Holds the last trimmed search text that afterTextChanged saw, so it can skip a reload when
	 * the text has not really changed.
	 */
	private String lastQuery = null;

	FrameLayout adContainer;
	private AdView adView;
	private SwipeRefreshLayout refreshLayout;
	private AutoCompleteTextView searchInput;
	FontImageAutoCompleteEditTextUnderline searchBar;
	private RecyclerView participantsList;
	HausRecyclerAdapter adapter;
	private Member contact;
	private Room group;
	/**
	 * setupViews overwrites this default whenever there is saved state or intent extras. If the
	 * "type" key is absent, Bundle.getString gives null, and updateTitle then sets no title.
	 */
	String type = "following";

	@Override
	public void onRefresh() {
		// Run on UI thread
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (getActivity() == null)
					return;
				refreshLayout.setRefreshing(false);
			}
		}, 100);
		reloadList();
	}

	public void reloadList() {
		// Text that is empty after trimming becomes null, so "   " reaches the adapter as null,
		// not as "".
		String filter = searchInput.getText().toString().trim();
		if (filter.length() <= 0) {
			filter = null;
		}
		// Until the adapter, contact and group are all set, this does nothing, so a call with no
		// contact or room from the intent loads nothing.
		if (adapter != null && contact != null && group != null) {
			adapter.reload(filter, contact, group, type);
		}
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		setContentView(R.layout.activity_following_followers);

		String filter = null;
		// Starts as cancelled; only onBackPressed turns the result into RESULT_OK.
		this.setResult(RESULT_CANCELED, this.getIntent());
		// Saved state wins over the intent, so after the activity is recreated the intent extras
		// are not read again.
		if (savedInstanceState != null)
		{
			contact = (Member) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
			group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			filter = savedInstanceState.getString("EXTRA_SEARCH_FILTER");
			type = savedInstanceState.getString("type");
		}
		else if (this.getIntent() != null && this.getIntent().getExtras() != null)
		{
			contact = (Member) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
			group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			filter = getIntent().getExtras().getString("EXTRA_SEARCH_FILTER");
			type = getIntent().getExtras().getString("type");
		}
		// Runs after type is read, because the delayed title choice depends on it.
		updateTitle();

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.default_green_color);
		refreshLayout.setOnRefreshListener(this);

		 this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
		 adContainer.setVisibility(View.GONE);

		searchBar = (FontImageAutoCompleteEditTextUnderline) findViewById(R.id.searchContactsCtrl);
		searchBar.getLeftIv().setVisibility(View.VISIBLE);
		searchInput = searchBar.getCenterEt();
		// The autocomplete shows suggestions only once at least 2 characters are typed.
		searchInput.setThreshold(2);
		searchBar.getRightIv().setImageResource(R.drawable.ic_cancel_2_x);
		// The text is set before the watcher below is added, so it triggers no reload. The
		// reloadList at the end of setupViews picks it up, and lastQuery stays null.
		if (filter != null && filter.trim().length() > 0)
			searchInput.setText(filter.trim());
		searchBar.getRightIv().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
			}
		});
		// Stays hidden, even with a prefilled filter, until afterTextChanged sees text that is not
		// empty.
		searchBar.getRightIv().setVisibility(View.GONE);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String filter = searchInput.getText().toString().trim();
				// lastQuery starts null, so the first text change always reloads. After
				// that, a reload happens only when the trimmed text differs, so adding a trailing
				// space does not reload.
				if (!filter.equals(lastQuery)) {
					reloadList();
				}
				lastQuery = filter;
				// The clear button is shown only while the trimmed text is not empty.
				if (lastQuery.length() <= 0)
					searchBar.getRightIv().setVisibility(View.GONE);
				else
					searchBar.getRightIv().setVisibility(View.VISIBLE);
			}
		});

		FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(this.getActivity());

		participantsList = (RecyclerView) findViewById(R.id.participants_list);
		// Turning off change animations and using zero change and remove durations makes rows swap
		// at once when the list reloads.
		QuickActionItemAnimator itemanimator = new QuickActionItemAnimator();
		itemanimator.setSupportsChangeAnimations(false);
		itemanimator.setChangeDuration(0L);
		itemanimator.setRemoveDuration(0L);
		participantsList.setItemAnimator(itemanimator);
		layoutManager.setRecyclerView(participantsList);
		// Only the fourth spacing value is not zero, and it is set to the custom_dim_1dp
		// dimension.
		SpacingItemDecoration2 itemDecoration =
				new SpacingItemDecoration2(0, 0, 0,
						getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
		participantsList.addItemDecoration(itemDecoration);
		participantsList.setLayoutManager(layoutManager);
		// The adapter also gets refreshLayout and the layout manager along with the list.
		adapter = new HausRecyclerAdapter(this.getActivity(), participantsList, layoutManager, refreshLayout);
		adapter.setClickListener(new OnItemRangeListener() {
			@Override
			public void onItemRangeChanged(Object object, int positionStart, int itemCount) {
				// Clicks are ignored unless the item is a Post whose source is a Member; any other
				// source type does nothing.
				if (object == null || !(object instanceof Post))
					return;
				Post post = (Post) object;
				if (post.getSource() == null) {
					return;
				}
				Entity postSource = post.getSource();
				if (postSource != null && postSource instanceof Member) {
					Member contact = (Member) postSource;
					AppUtils.openContactDetails(getActivity(), contact, null);
				}
			}
		});
		participantsList.setAdapter(adapter);

		// Starts the first load, which uses any filter that was restored into searchInput above.
		this.reloadList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode = "
				+ resultCode + "\ndata=" + data);
		// Results other than RESULT_OK are dropped here and never reach the superclass.
		if (resultCode != RESULT_OK) {
			return;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		this.hideKeyboard(this.searchInput);
		// Returns the launching intent itself as the result data.
		this.setResult(RESULT_OK, getIntent());
		this.finish();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle in) {
		super.onCreate(in);
		setToolbarBackButton(R.drawable.back_button,
				R.string.back_cap, true);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Returns true for every item, but only the home item does anything.
		if (itemId == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	 @Override
	  protected void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);

	    if (savedInstanceState != null) {
	    	contact = (Member) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
	  		group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
	    }
	  }

	 @Override
	  public void onResume() {
	    super.onResume();
	    if (adView != null) {
	    	adView.resume();
	    }
	  }

	 @Override
	  public void onSaveInstanceState(Bundle outState) {
	    // Only contact, group and type are written here. setupViews reads these keys back on
	    // recreation, and onRestoreInstanceState reads contact and group again.
	    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
	    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
	    outState.putString("type", type);
	    super.onSaveInstanceState(outState);
	  }

	 public void updateTitle() {
		 // Run on UI thread
		 new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 if ("following".equals(type)) {
					 setTitle(getResources().getString(R.string.button_following_cap));
				 } else if ("followers".equals(type)) {
					 setTitle(getResources().getString(R.string.button_followers));
				 }
			 }
		 }, 1000);
	 }

	@Override
	protected void onTitleClicked() {
		
	}
}
