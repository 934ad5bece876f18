/*
 * Shows a paged, pull-to-refresh list of members that the user picks contacts from, and returns
 * the picks to the caller. Tapping a row returns that single member at once. Members passed to
 * onValueChanged(Object) collect in a multi-select action mode whose select action returns the
 * whole list. The text filter, filter mode and active letter live in the shared
 * AppPreferences.getBundleP() bundle: onValueChanged(String, Object, int) writes them, and refresh
 * rebuilds the adapter from them and redraws the filter banner. Results go back on the launching
 * intent together with associatedFiles, which is restored from saved state or from the intent
 * extras in setupViews.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.foound.widget.AmazingListView;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueChangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;

public class SelectContactActivity extends OutsideActivity implements CodeMessageListener,
	SwipyRefreshLayout.OnRefreshListener,
	ValueListener,
	View.OnClickListener, ValueChangeListener, LoadListener {
	
	public static final String TAG = SelectContactActivity.class.getSimpleName();

	private SwipyRefreshLayout swipeRefresh;
	private AmazingListView listView;
	private PeopleListAdapter adapter;
	private ActionMode selectionActionMode;
	/**
	 * Holds the members gathered for multi-select. It is emptied by reloadContacts, clearSelection
	 * and onDestroyActionMode.
	 */
	private ArrayList<Member> selectedContacts = new ArrayList<Member>();
	/**
	 * Received from the caller and passed back unchanged next to the chosen contacts.
	 */
	private ArrayList<MediaFile> associatedFiles = new ArrayList<MediaFile>();
	private View errorFooter;
	private TextView emptyFooter;
	
	private View filterWrapper;
	private TextView filterLabel;
	private Button clearFilterButton;
	
	MenuItem searchMenuItem;
	
	private View subsectionWrapper;
	
	private Room group;
	
	/**
	 * Restored and saved with the rest of the state, but no code in this class branches on it.
	 */
	boolean singleSelect = false;
	
	boolean searchContact = false;
	
	private void returnSelected(ArrayList<Member> contacts) {
		// The launching intent is reused as the result. setupViews stripped both list extras from
		// it earlier, so only the values set here are returned.
		getIntent().putExtra("cy.axiasoft.android.r360.core.model.Contact.list", contacts);
		getIntent().putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list", this.associatedFiles);
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	private void updateFilterLabel() {
		String filter = getFilterText();
		String activeLetter = getActiveLetter();

		// Picks one of four banner texts. For example, filter "ann" with letter "B" fills both
		// placeholders of filter_letter_title. When both are null, the banner is hidden and its
		// text is cleared.
		if (filter != null && activeLetter != null) {
			String message = getResources().getString(R.string.filter_letter_title);
			message = message.replace("{filter}", filter);
			message = message.replace("{letter}", activeLetter);
			this.filterLabel.setText(message);
			this.filterWrapper.setVisibility(View.VISIBLE);
		} else if (filter != null && activeLetter == null) {
			String message = getResources().getString(R.string.filter_title);
			message = message.replace("{filter}", filter);
			this.filterLabel.setText(message);
			this.filterWrapper.setVisibility(View.VISIBLE);
		} else if (filter == null && activeLetter != null) {
			String message = getResources().getString(R.string.letter_title);
			message = message.replace("{letter}", activeLetter);
			this.filterLabel.setText(message);
			this.filterWrapper.setVisibility(View.VISIBLE);
		} else if (filter == null && activeLetter == null) {
			String message = getResources().getString(R.string.filter_title);
			message = message.replace("{filter}", "");
			this.filterLabel.setText(message);
			this.filterWrapper.setVisibility(View.GONE);
		}
	}
	
	private String getActiveLetter() {
		return AppPreferences.getBundleP().getString("peopleActiveLetter");
	}
	
	private String getFilterText() {
		return AppPreferences.getBundleP().getString("filterPeople");
	}
	
	private int getFilterMode() {
		// A missing key reads as 0. Any value of 0 or below becomes mode 1, so the -1 stored by
		// the clear-filter button is read back as 1.
		int mode = AppPreferences.getBundleP().getInt("filterPeopleMode");
		if (mode <= 0) {
			mode = 1;
		}
		return mode;
	}

	public void addToSelection(Member contact) {
		// No duplicate check is made, so the same member added twice appears twice in the returned
		// list.
		this.selectedContacts.add(contact);

		if (!this.selectedContacts.isEmpty()) {
			// The first addition opens the contextual action mode; later additions only invalidate
			// it.
			if (this.selectionActionMode == null) {
				this.selectionActionMode = startActionMode(new SelectContactActionCallback());
				this.selectionActionMode.invalidate();
			} else {
				this.selectionActionMode.invalidate();
			}
		} else {
			if (this.selectionActionMode != null) {
				clearSelection();
			}
		}

		// Redraws the rows so the adapter can reflect the new selection.
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing unless the action mode is active. Finishing it runs onDestroyActionMode, which
	 * clears the list again and nulls selectionActionMode.
	 */
	public void clearSelection() {
		if (this.selectionActionMode != null) {
			this.selectedContacts.clear();
			this.selectionActionMode.finish();
		}

	}

	public void selectContact(Member contact) {
		ArrayList<Member> contacts = new ArrayList<Member>();
		contacts.add(contact);
		returnSelected(contacts);
	}

	public void reloadContacts() {

		// Returns until setupViews has found the list view.
		if (listView == null)
			return;

		selectedContacts.clear();
		// The list type is "my", or "noninvited" when a group was passed in.
		String listType = "my";

		if (this.group != null) {
			listType = "noninvited";
		}

		// A fresh adapter is built on each reload, so the current filter, mode and letter are read
		// at this point. The steps after it reset paging, start loading and allow further pages to
		// be requested.
		adapter = new PeopleListAdapter(this, group, null, false, "hpe", getFilterText(), getFilterMode(), getActiveLetter(), "lastName", "asc", listType, -1, searchContact, null, null);
		this.listView.setAdapter(adapter);
		this.adapter.resetPage();
		this.adapter.reload();
		this.adapter.notifyMayHaveMorePages();

	}

	@Override
	public void onValueChanged(Object object) {

		// Only Member values start or extend the multi-select; anything else is ignored.
		if (object != null) {
			if (object instanceof Member) {
				addToSelection((Member) object);
			}
		}
	}

	@Override
	public void refresh() {
		this.reloadContacts();
		
		this.updateFilterLabel();
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	public void onLoaded() {
		// Uses the empty-list footer as the list's warning view and shows it.
		this.emptyFooter.setText(R.string.empty_list);
		this.listView.setWarningView(this.emptyFooter);
		this.listView.showWarningView();
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		// The result defaults to cancelled, so backing out without a choice reports
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED, getIntent());
		setTitleText();

		// Saved state takes precedence over the launching intent. Missing booleans read as false.
		if (savedInstanceState != null) {
			this.associatedFiles = (ArrayList<MediaFile>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
			this.group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			this.singleSelect = savedInstanceState.getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT");
			this.searchContact = savedInstanceState.getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SEARCH_CONTACT");
		} else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			this.associatedFiles = (ArrayList<MediaFile>) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
			this.group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			this.singleSelect = getIntent().getExtras().getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT");
			this.searchContact = getIntent().getExtras().getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SEARCH_CONTACT");
		}
		
		// Clearing these extras now keeps the caller's input lists out of the result until
		// returnSelected sets them again.
		getIntent().removeExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
		getIntent().removeExtra("cy.axiasoft.android.r360.core.model.Contact.list");
		
		setContentView(R.layout.fragment_people);

		this.swipeRefresh = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		this.swipeRefresh.setOnRefreshListener(this);

		listView = (AmazingListView) findViewById(R.id.id_people_list_view);

		listView.setLoadingView(
				getLayoutInflater().inflate(R.layout.list_footer_grey, null));

		emptyFooter = (TextView) getLayoutInflater().inflate(
				R.layout.list_empty_footer, null);

		errorFooter = getLayoutInflater().inflate(R.layout.list_error_footer, null);
		// Retry requests the adapter's current page again after reopening paging.
		errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int currentIndex = adapter.getPage();
				adapter.notifyMayHaveMorePages();
				adapter.onNextPageRequested(currentIndex);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					
				// Tapping a row returns that member immediately as a one-item list, without using
				// the multi-select list.
				Object object = listView.getItemAtPosition(pos);
				
				if (object != null) {
					if (object instanceof Member) {
						Member contact = (Member) object;
						selectContact(contact);
					}
				}
			}
		});
		
		this.filterWrapper = findViewById(R.id.id_people_filter_wrapper);
		this.filterLabel = (TextView) findViewById(R.id.id_filter);
		this.clearFilterButton = (Button) findViewById(R.id.id_clear_filter);
		clearFilterButton.setOnClickListener(this);
		
		this.subsectionWrapper = findViewById(R.id.subsection_wrapper);
		this.subsectionWrapper.setVisibility(View.GONE);
		
		// The first refresh loads the list and sets the filter banner once all views are bound.
		refresh();
	}

	@Override
	public void onValueChanged(String filter, Object object, int filterMode) {
		
		String oldFilter = AppPreferences.getBundleP().getString("filterPeople");
		String oldLetter = AppPreferences.getBundleP().getString("peopleActiveLetter");
		
		if (oldFilter != filter || oldLetter != null) {

			// Setting a filter also clears any active letter, so the two never combine through
			// this path.
			AppPreferences.getBundleP().putString("filterPeople", filter);
			AppPreferences.getBundleP().putInt("filterPeopleMode", filterMode);
			AppPreferences.getBundleP().putString("peopleActiveLetter", null);
			
			refresh();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_clear_filter) {
			//Clear all filters
			onValueChanged(null, MenuTab.PEOPLE, -1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.search_back_arrow, R.string.back_cap, true);
		showSearchBar(0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getInflater();
		inflater.inflate(R.menu.app_menu, menu);
		
		// Forces the search item visible in the inflated app menu.
		this.searchMenuItem = menu.findItem(R.id.MenuItemSearch);
		this.searchMenuItem.setVisible(true);

		super.onPrepareOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (itemId == R.id.MenuItemSearch) {

			// The search item opens the people filter dialog. Its result is expected to come back
			// through onValueChanged.
			this.searchMenuItem = item;

			SearchFilterDialogFragment.newInstance(R.string.search_filter_title, MenuTab.PEOPLE)
				.showDialog(getSupportFragmentManager());

		}

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		this.searchMenuItem = menu.findItem(R.id.MenuItemSearch);
		this.searchMenuItem.setVisible(true);
		
		return true;
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			this.associatedFiles = (ArrayList<MediaFile>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
			this.group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			this.singleSelect = savedInstanceState.getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT");
			this.searchContact = savedInstanceState.getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SEARCH_CONTACT");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		// Stored before calling super so the same keys can be read back in setupViews and
		// onRestoreInstanceState.
		savedInstanceState.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list", this.associatedFiles);
		savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		savedInstanceState.putBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT", singleSelect);
		savedInstanceState.putBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SEARCH_CONTACT", searchContact);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onResult(String operationType, String error) {

		if (this.errorFooter != null) {
			TextView errorText = (TextView) this.errorFooter.findViewById(R.id.id_error_text);
			// A non-null error message is shown as given; otherwise the generic load-failure text
			// is used. The error footer then replaces the list's warning view.
			if (errorText != null && error != null) {
				errorText.setText(error);
			} else if (errorText != null) {
				errorText.setText(R.string.list_load_fail_message);
			}
		}

		this.listView.setWarningView(this.errorFooter);
		this.listView.showWarningView();
	}

	public void setTitleText() {
		setTitle(getResources().getString(R.string.people_select_contacts));
	}

	@Override
	public void onRefresh(SwipeDirection direction) {
		// The swipe spinner is stopped at once, and the reload then shows progress through the
		// list's own loading view.
		this.swipeRefresh.setRefreshing(false);
		this.refresh();
	}

	@Override
	public void onMessageSent(int messageCode, String message) {

	}
	
	@Override
	public void onMessageReceived(int messageCode, String message) {
	}

	@Override
	protected int getToolbarColor() {
		return 0xF1F1F1;
	}
	
	@Override
	protected void onTitleClicked() {
	}

	/**
	 * Runs the multi-select action mode: its select item returns selectedContacts, and closing the
	 * mode clears the selection.
	 */
	private final class SelectContactActionCallback implements ActionMode.Callback {

		@Override
		public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

			if (menuItem.getItemId() == R.id.MenuItemContactSelect) {

				returnSelected(selectedContacts);

				return true;
			}

			// Returning false leaves other action items to default handling.
			return false;
		}

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

			MenuInflater inflater = actionMode.getMenuInflater();
			inflater.inflate(R.menu.select_contact_context_menu, menu);

			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {

			// Nulling the field lets the next addToSelection start a new action mode.
			selectionActionMode = null;

			selectedContacts.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Returning false reports that the menu was not changed on prepare.
			return false;
		}
	};
}
