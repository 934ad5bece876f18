/*
 * Lets the user pick one or more media files from a paged library list and hands them back to the
 * calling screen as the activity result. setupViews reads the allowed extensions and the
 * single-select flag, wires the views, and calls refresh, which builds a new FileListAdapter from
 * the filter and section values kept in AppPreferences.getBundleO() and then updates the filter
 * header. Outside selection mode a tap returns that one file at once. Once toggleSelection starts
 * an action mode, taps add or remove files in selectedFiles, and the mode's select item returns
 * the whole list. The result is set to RESULT_CANCELED up front, so any exit other than these two
 * reports a cancel.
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

import cy.axiasoft.android.football.pandahaus.adapter.FileListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.ArrayList;

public class SelectFileFromLibraryActivity extends OutsideActivity
	implements CodeMessageListener,
	SwipyRefreshLayout.OnRefreshListener,
	View.OnClickListener,
	ValueListener, LoadListener
{

	private AmazingListView listView;
	ArrayList<String> extensions;

	public static final String TAG = SelectFileFromLibraryActivity.class.getSimpleName();
	private SwipyRefreshLayout refreshLayout;
	
	private FileListAdapter adapter;
	private ActionMode actionMode;

	private View filterWrapper;
	private TextView filterText;
	private Button clearFilterButton;
	MenuItem searchMenuItem;
	private View subsectionWrapper, subsectionLeftWrapper, subsectionCenterWrapper, subsectionRightWrapper;
	private TextView subsectionLeft, subsectionCenter, subsectionRight;

	private View errorFooter;
	private TextView emptyFooter;
	private String[] sectionValues;

	/**
	 * Files chosen while the action mode is active; the item click listener, toggleSelection and
	 * the action-mode callback all change it, and it is emptied on every adapter reload and
	 * whenever the mode ends.
	 */
	private ArrayList<MediaFile> selectedFiles = new ArrayList<MediaFile>();
	/**
	 * When true, adding a file first clears selectedFiles, so it never holds more than one entry.
	 */
	boolean singleSelect = false;

	/**
	 * Puts the list into the launching intent as an extra and finishes with RESULT_OK; the caller
	 * reads the files from that extra.
	 */
	private void returnSelectedFiles(ArrayList<MediaFile> files)
	{
		getIntent().putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list", files);
		setResult(RESULT_OK, getIntent());
		finish();
	}
	
	/**
	 * With no stored filter the "{filter}" placeholder is replaced by an empty string and the
	 * header is hidden; with a filter such as "goal" the header text becomes the format with
	 * "{filter}" replaced by "goal", and the header is shown.
	 */
	private void updateFilterHeader()
	{
		String filterRDrive	= AppPreferences.getBundleO().getString("filterRDrive");
		String format		= getResources().getString(R.string.filter_title);
		if (filterRDrive == null) {
			filterText.setText(format.replace("{filter}", ""));
			filterWrapper.setVisibility(View.GONE);
		} else  {
			filterText.setText(format.replace("{filter}", filterRDrive));
			filterWrapper.setVisibility(View.VISIBLE);
		}
		listView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clears the selection first because the new adapter lists different rows, and cancels the old
	 * adapter's load before replacing it; the new adapter is attached to the list before its page
	 * is reset and reloaded.
	 */
	private void reloadAdapter()
	{
		selectedFiles.clear();
		
		if (adapter != null)
			adapter.cancelLoad();
		
		adapter = createAdapter();
		
		listView.setAdapter(adapter);
		
		adapter.resetPage();
		adapter.reload();
		adapter.notifyMayHaveMorePages();
	}
	
	/**
	 * Sets all three tabs to white text with no background, then highlights at most one. Position
	 * 2 always highlights the left tab, and positions other than 1 to 4 hide the bar. Positions 1,
	 * 3 and 4 pick a tab from the stored subsection: for example, position 1 with a stored
	 * subsection of 12 highlights the right tab.
	 */
	private void updateSubsectionSelection(int position)
	{
		subsectionLeft.setTextColor(getResources().getColor(R.color.white));
		subsectionCenter.setTextColor(getResources().getColor(R.color.white));
		subsectionRight.setTextColor(getResources().getColor(R.color.white));
		subsectionLeftWrapper.setBackgroundResource(0);
		subsectionCenterWrapper.setBackgroundResource(0);
		subsectionRightWrapper.setBackgroundResource(0);
		
		int subsection = getSectionPosition(position);
		
		if (position == 2) {
			subsectionWrapper.setVisibility(View.VISIBLE);
			subsectionLeftWrapper.setBackgroundResource(R.drawable.background_item_small);
		
		} else if (position == 1) {
			subsectionWrapper.setVisibility(View.VISIBLE);
			subsectionRight.setText(R.string.rdrive_starred);

			if (subsection == 10)
				subsectionLeftWrapper.setBackgroundResource(R.drawable.background_item_small);
			else if (subsection == 11)
				subsectionCenterWrapper.setBackgroundResource(R.drawable.background_item_small);
			else if (subsection == 12)
				subsectionRightWrapper.setBackgroundResource(R.drawable.background_item_small);

		} else if (position == 3) {
			subsectionWrapper.setVisibility(View.VISIBLE);
			subsectionLeft.setText(R.string.rdrive_sent);
			subsectionCenter.setText(R.string.rdrive_all);
			subsectionRight.setText(R.string.rdrive_received);

			if (subsection == 30)
				subsectionLeftWrapper.setBackgroundResource(R.drawable.background_item_small);
			else if (subsection == 31)
				subsectionCenterWrapper.setBackgroundResource(R.drawable.background_item_small);
			else if (subsection == 32)
				subsectionRightWrapper.setBackgroundResource(R.drawable.background_item_small);

		} else if (position == 4) {
			subsectionWrapper.setVisibility(View.VISIBLE);
			subsectionLeft.setText(R.string.rdrive_sent);
			subsectionCenter.setText(R.string.rdrive_all);
			subsectionRight.setText(R.string.rdrive_received);

			if (subsection == 40)
				subsectionLeftWrapper.setBackgroundResource(R.drawable.background_item_small);
			else if (subsection == 41)
				subsectionCenterWrapper.setBackgroundResource(R.drawable.background_item_small);
			else if (subsection == 42)
				subsectionRightWrapper.setBackgroundResource(R.drawable.background_item_small);

		} else {
			subsectionWrapper.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Builds a fresh adapter from the stored state. The filter mode is forced to at least 1, the
	 * section position defaults to 1 and must be a valid index into sectionValues, and the adapter
	 * sorts by "updateTime" in "desc" order. It also redraws the subsection bar so the bar matches
	 * the adapter.
	 */
	private FileListAdapter createAdapter()
	{
		String filterRDrive	= AppPreferences.getBundleO().getString("filterRDrive");
		int filterRDriveMode= AppPreferences.getBundleO().getInt	("filterRDriveMode");
		if(filterRDriveMode <= 0)
			filterRDriveMode = 1;
		
		int sectionPos		= AppPreferences.getBundleO().getInt("sellibSectionPos", 1);

		String sectionValue	= sectionValues[sectionPos];
		int subsection		= getSectionPosition(sectionPos);
		
		// The flag is false only for section 1 with subsection 10. For example, section 1 with
		// subsection 11 gives true, and any other section gives true.
		boolean show = sectionPos != 1 || subsection != 10;
		
		updateSubsectionSelection(sectionPos);
		
		FileListAdapter fileAdapter = new FileListAdapter(this, 
			filterRDrive, filterRDriveMode, null, null, null, R.layout.library_list_item, "updateTime", "desc",
			sectionValue, subsection, show, extensions);
		
		fileAdapter.setListView(listView);
		fileAdapter.setSelectionListener(this);
		fileAdapter.setItemListener(this);

		return fileAdapter;
	}
	
	/**
	 * Section 1 maps to the stored "my" subsection (default 11), section 3 to the attachments
	 * subsection (default 31), section 4 to the shared subsection (default 41), and any other
	 * section to -1.
	 */
	private int getSectionPosition(int position) 
	{
		return (position == 1 ? AppPreferences.getBundleO().getInt("sellibSectionMyPos", 11):
			(position == 3 ? AppPreferences.getBundleO().getInt("sellibSectionAttachmentsPos", 31) :
				(position == 4 ? AppPreferences.getBundleO().getInt("sellibSectionSharedPos", 41) : -1)));
	}
	
	/**
	 * Acts only while the action mode is active. Finishing the mode also runs onDestroyActionMode,
	 * which resets actionMode and refreshes the list.
	 */
	public void clearSelection()
	{
		if (actionMode != null) {
			selectedFiles.clear();
			actionMode.finish();
		}
	}

	/**
	 * The first toggle starts the action mode. A file already in the selection is removed;
	 * otherwise it is added. Unlike a tap in the list, emptying the selection here does not close
	 * the mode.
	 */
	public void toggleSelection(MediaFile file)
	{
		if (actionMode == null) {
			actionMode = startActionMode(new SelectionActionCallback());
			actionMode.invalidate();
		}
		
		if (selectedFiles.contains(file))
			selectedFiles.remove(file);
		else {
			if (singleSelect)
				selectedFiles.clear();
			selectedFiles.add(file);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Ignores anything that is not a MediaFile and toggles that file's selection.
	 */
	@Override
	public void onValueChanged(Object object)
	{
		if (object == null || !(object instanceof MediaFile)) return;
		
		toggleSelection((MediaFile)object);
	}
	
	/**
	 * Drives the selection action mode. Its menu comes from select_library_files_context_menu, and
	 * only the select item is handled.
	 */
	private final class SelectionActionCallback
		implements ActionMode.Callback
	{
	
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			if (item.getItemId() != R.id.MenuItemFilesSelect)
				return false;

			// Returns the current selection, which toggleSelection can leave empty.
			returnSelectedFiles(selectedFiles);
			
			return true;
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.select_library_files_context_menu, menu);
			
			return true;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// Clearing actionMode lets the next toggle start a new mode, and the adapter is
			// notified so it redraws the rows.
			actionMode = null;
			selectedFiles.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			return false;
		}

	}

	/**
	 * Rebuilds and reloads the list, then syncs the filter header with the stored filter.
	 */
	@Override
	public void refresh()
	{
		reloadAdapter();
		updateFilterHeader();
	}
	
	/**
	 * Sets the empty-list message on the empty footer and shows that footer as the list's warning
	 * view.
	 */
	@Override
	public void onLoaded()
	{
		emptyFooter.setText(R.string.empty_list);
		listView.setWarningView(emptyFooter);
		listView.showWarningView();
	}

	/**
	 * Saved state takes priority over the intent extras. If neither is present, extensions stays
	 * null and singleSelect stays false.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		// Sets the default result to cancelled, so leaving by any path other than a selection
		// reports a cancel.
		setResult(RESULT_CANCELED, getIntent());
		updateTitle();

		if (savedInstanceState != null) {
			extensions = (ArrayList<String>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list");
			singleSelect = savedInstanceState.getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			extensions = (ArrayList<String>)getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list");
			singleSelect = getIntent().getExtras().getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT");
		}


		// Loads the section values before the refresh at the end of this method, because
		// createAdapter indexes this array.
		sectionValues = getResources().getStringArray(R.array.library_sections_values);
		setContentView(R.layout.fragment_rdrive);

		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
		refreshLayout.setOnRefreshListener((SwipyRefreshLayout.OnRefreshListener) this);

		listView = (AmazingListView)findViewById(R.id.center_list_view);
		listView.setLoadingView(getLayoutInflater().inflate(R.layout.list_footer_grey, null));
		listView.setVisibility(View.VISIBLE);
		findViewById(R.id.files_navigation_wrap).setVisibility(View.GONE);

		emptyFooter = (TextView) getLayoutInflater().inflate(R.layout.list_empty_footer, null);
		errorFooter = getLayoutInflater().inflate(R.layout.list_error_footer, null);
		// The retry button marks that more pages may exist and re-requests the adapter's current
		// page.
		errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pageIndex = adapter.getPage();
				adapter.notifyMayHaveMorePages();
				adapter.onNextPageRequested(pageIndex);
			}
		});

		// Outside selection mode, a tap on a file returns just that file, and a tap on a shared
		// file does nothing. Inside the mode, a tap toggles the file, and removing the last
		// selected file closes the mode.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Object item = listView.getItemAtPosition(position);

				if (item == null || !(item instanceof MediaFile)) return;

				MediaFile model = (MediaFile)item;

				if (actionMode == null) {
					if (!model.isShared()) {
						ArrayList<MediaFile> select = new ArrayList<MediaFile>();
						select.add(model);
						returnSelectedFiles(select);
					}
				} else {
					if (selectedFiles.contains(model))
						selectedFiles.remove(model);
					else {
						if (singleSelect)
							selectedFiles.clear();
						selectedFiles.add(model);
					}

					adapter.notifyDataSetChanged();

					if (selectedFiles.isEmpty())
						clearSelection();
				}
			}
		});
		
		filterWrapper = findViewById(R.id.id_rdrive_filter_wrapper);
		filterText	= (TextView) findViewById(R.id.id_rdrive_filter);

		clearFilterButton	= (Button) findViewById(R.id.id_rdrive_clear_filter);
		clearFilterButton.setOnClickListener(this);

		subsectionWrapper			= findViewById(R.id.subsection_wrapper);
		subsectionLeftWrapper		= findViewById(R.id.subsection_left_wrapper);
		subsectionCenterWrapper		= findViewById(R.id.subsection_center_wrapper);
		subsectionRightWrapper		= findViewById(R.id.subsection_right_wrapper);

		subsectionLeft	= (TextView) findViewById(R.id.subsection_left);
		subsectionCenter= (TextView) findViewById(R.id.subsection_center);
		subsectionRight	= (TextView) findViewById(R.id.subsection_right);

		subsectionLeft.setText(R.string.rdrive_from_spaces);
		subsectionCenter.setText(R.string.rdrive_from_rdrive);

		subsectionLeftWrapper.setOnClickListener(this);
		subsectionCenterWrapper.setOnClickListener(this);
		subsectionRightWrapper.setOnClickListener(this);

		// Runs last, after every view that the adapter and the headers use has been found.
		refresh();
	}

	/**
	 * Stores key as the new filter and mode as the filter mode, then rebuilds the list, but only
	 * when key is not the same String reference as the stored filter. Clearing the filter passes a
	 * null key and a mode of -1, which createAdapter later turns into 1.
	 */
	@Override
	public void onValueChanged(String key, Object value, int mode)
	{
		String filterRDrive = AppPreferences.getBundleO().getString("filterRDrive");

		if (filterRDrive != key) {
			AppPreferences.getBundleO().putString	("filterRDrive", key);
			AppPreferences.getBundleO().putInt		("filterRDriveMode", mode);
			refresh();
		}
	}

	/**
	 * The left tab selects section 2. The centre and right tabs select section 1 with subsection
	 * 11 or 12. Each tab marks the share screen's drive list for refresh and reloads this list.
	 */
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.id_rdrive_clear_filter) {
			onValueChanged(null, "filterRDrive", -1);
		}
		else if (viewId == R.id.subsection_left_wrapper) {
			AppPreferences.getBundleO().putInt("sellibSectionPos", 2);
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE");
			refresh();

		} else if (viewId == R.id.subsection_center_wrapper) {
			AppPreferences.getBundleO().putInt("sellibSectionPos", 1);
			AppPreferences.getBundleO().putInt("sellibSectionMyPos", 11);
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE");
			refresh();

		} else if (viewId == R.id.subsection_right_wrapper) {
			AppPreferences.getBundleO().putInt("sellibSectionPos", 1);
			AppPreferences.getBundleO().putInt("sellibSectionMyPos", 12);
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE");
			refresh();

		}

	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	public void onMessageSent(int code, String message) {

	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Adds the toolbar back button after the base class has created the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.back, R.string.back_cap, true);
	}

	/**
	 * Inflates the app menu and makes its search item visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getInflater().inflate(R.menu.app_menu, menu);
		searchMenuItem = menu.findItem(R.id.MenuItemSearch);
		searchMenuItem.setVisible(true);
		super.onPrepareOptionsMenu(menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		searchMenuItem = menu.findItem(R.id.MenuItemSearch);
		searchMenuItem.setVisible(true);
		return true;
	}

	/**
	 * Home reports a cancel. Search opens the filter dialog for the "filterRDrive" key. Every
	 * item, handled or not, returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// Reports cancellation, so the caller gets no file list from this path.
				setResult(RESULT_CANCELED, getIntent());
				finish();
				return true;
			case R.id.MenuItemSearch:
				searchMenuItem = item;
				SearchFilterDialogFragment.newInstance(R.string.search_filter_title, "filterRDrive")
						.showDialog(getSupportFragmentManager());
				return true;
		}
		return true;
	}

	/**
	 * Restores the same two values that setupViews reads from saved state.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			extensions = (ArrayList<String>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list");
			singleSelect = savedInstanceState.getBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT");
		}
	}

	/**
	 * Saves the extensions and the single-select flag so a recreated activity keeps the caller's
	 * options.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", extensions);
		bundle.putBoolean("cy.axiasoft.android.r360.core.model.EXTRA_SINGLE_SELECT", singleSelect);
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Shows the given message in the error footer, or the default load-failure text when the
	 * message is null, and shows that footer as the list's warning view.
	 */
	@Override
	public void onResult(String requestCode, String message) {
		if (errorFooter != null) {
			TextView errorText = (TextView) errorFooter.findViewById(R.id.id_error_text);
			if (errorText != null && message != null) {
				errorText.setText(message);
			} else if (errorText != null) {
				errorText.setText(R.string.list_load_fail_message);
			}
		}

		listView.setWarningView(errorFooter);
		listView.showWarningView();

	}

	public void updateTitle() {
		setTitle(getResources().getString(R.string.select_rdrive_select_files_title));
	}

	/**
	 * Stops the swipe indicator at once, whichever direction the swipe came from, and reloads the
	 * list.
	 */
	@Override
	public void onRefresh(SwipeDirection direction) {

		refreshLayout.setRefreshing(false);
		refresh();

	}

	@Override
	public void onMessageReceived(int code, String value) {

	}

	protected int getBackgroundColor() {
		return 15856113;
	}

}
