/*
 * Shows a paged list of people and rooms with a filter header, a row of subsection tabs and
 * multi-select deletion. Section, subsection, sorting, filter text and active letter are read from
 * the shared preference bundle on each use rather than cached. The list is rebuilt only through
 * showEmptyState, and only while the people refresh flag is marked; onCreate, swipe refresh, tab
 * clicks and successful deletes mark the flag first. Taps on rows, the action-mode menu and
 * onMenuAction share the selectedContacts list, which is cleared whenever the list is rebuilt or
 * the action mode ends.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.foound.widget.AmazingListView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteContactsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class PeopleFragment extends AbstractSerializableFragment implements CodeMessageListener, SwipyRefreshLayout.OnRefreshListener, View.OnClickListener, ValueListener {

	public static final String TAG = PeopleFragment.class.getSimpleName();

	private SwipyRefreshLayout refreshLayout;
	private AmazingListView listView;
	private PeopleListAdapter adapter;
	private ActionMode actionMode;
	private View filterWrapper;
	private Button clearFilterButton;
	private TextView filterText;
	private View errorFooter;
	private TextView emptyFooter;

	/**
	 * Contacts picked while the action mode is active; startSelection adds a contact only if it is
	 * absent, so the list holds no duplicates.
	 */
	private List<Member> selectedContacts = new ArrayList<>();

	private String[] sectionNames;
	private String[] sortingNames;
	private String[] sortingDirections;
	protected View subsectionWrapper;
	protected View subsectionLeftWrapper;
	protected View subsectionCenterWrapper;
	protected View subsectionRightWrapper;
	protected TextView subsectionLeftText;
	protected TextView subsectionCenterText;
	protected TextView subsectionRightText;

	/**
	 * Subsection codes stored under "peopleAllSubSectionPos". The tabs write 0, 7 and 6, and 2
	 * switches the empty-list text to the starred variant.
	 */
	public static int SUBSECTION_MY_PEOPLE = 0;
	public static int SUBSECTION_1 = 1;
	public static int SUBSECTION_STARRED = 2;
	public static int SUBSECTION_3 = 3;
	public static int SUBSECTION_4 = 4;
	public static int SUBSECTION_5 = 5;
	public static int SUBSECTION_REQUESTS = 6;
	public static int SUBSECTION_DEFAULT = 7;

	/**
	 * Reads the stored section index, treating -1 as unset: it stores and returns 0 in that case,
	 * so loadList can index sectionNames.
	 */
	protected int getSectionPos() {
		int sectionPos = AppPreferences.getBundleP().getInt("peopleSectionPos", -1);
		if (sectionPos == -1) {
			sectionPos = 0;
			AppPreferences.getBundleP().putInt("peopleSectionPos", sectionPos);
		}
		return sectionPos;
	}

	/**
	 * Only section 0 has stored subsections, falling back to SUBSECTION_DEFAULT (7), which is the
	 * value the center tab writes. Every other section yields -1, which matches no subsection
	 * code.
	 */
	protected int getSubsectionPos(int sectionPosition) {
		// all people
		if (sectionPosition == 0) {
			return AppPreferences.getBundleP().getInt("peopleAllSubSectionPos", SUBSECTION_DEFAULT);
		} else if (sectionPosition == 1) {
			return -1;
		}

		return -1;
	}


	protected String getFilterText() {
		return AppPreferences.getBundleP().getString("filterPeople");
	}

	private String getActiveLetter() {
		return AppPreferences.getBundleP().getString("peopleActiveLetter");
	}

	/**
	 * Unset (-1) is replaced by 1 and saved. In loadList, 1 selects sorting field 1 / 2 = 0 and
	 * direction 1 % 2 = 1.
	 */
	private int getSortingPos() {
		int sortingPos = AppPreferences.getBundleP().getInt("peopleSortingPos", -1);
		if (sortingPos == -1) {
			sortingPos = 1;
			AppPreferences.getBundleP().putInt("peopleSortingPos", sortingPos);
		}
		return sortingPos;
	}

	/**
	 * A stored value of zero or below is mapped to 1, so the adapter never receives a mode under
	 * 1.
	 */
	private int getFilterMode() {
		int filterMode = AppPreferences.getBundleP().getInt("filterPeopleMode");
		if (filterMode <= 0) {
			filterMode = 1;
		}
		return filterMode;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	private boolean isSecondSection() {
		return getSectionPos() == 1;
	}

	/**
	 * Picks one of four titles by which of filter and letter are set, replacing the {filter} and
	 * {letter} placeholders in the resource text. With neither set, the header text is blanked and
	 * the wrapper hidden.
	 */
	private void updateFilterHeader() {
		final String filter = getFilterText();
		final String letter = getActiveLetter();
		Resources resources = getResources();

		if (filter != null && letter != null) {
			String filterLetterTitle = resources.getString(R.string.filter_letter_title);
			filterLetterTitle = filterLetterTitle.replace("{filter}", filter);
			filterLetterTitle = filterLetterTitle.replace("{letter}", letter);
			filterText.setText(filterLetterTitle);
			filterWrapper.setVisibility(View.VISIBLE);

		} else if (filter != null && letter == null) {
			String filterTitle = resources.getString(R.string.filter_title);
			filterTitle = filterTitle.replace("{filter}", filter);
			filterText.setText(filterTitle);
			filterWrapper.setVisibility(View.VISIBLE);

		} else if (filter == null && letter != null) {
			String letterTitle = resources.getString(R.string.letter_title);
			letterTitle = letterTitle.replace("{letter}", letter);
			filterText.setText(letterTitle);
			filterWrapper.setVisibility(View.VISIBLE);

		} else if (filter == null && letter == null) {
			String filterTitle = resources.getString(R.string.filter_title);
			filterTitle = filterTitle.replace("{filter}", "");
			filterText.setText(filterTitle);
			filterWrapper.setVisibility(View.GONE);
		}
	}

	@Override
	public void onValueChanged(Object value) {
		if (value != null) {
			if (value instanceof Member) {
				startSelection((Member) value);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marking the flag here makes the first showEmptyState call build the list instead of only
		// redrawing it.
		RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
		setHasOptionsMenu(false);
	}

	@Override
	public void onLoaded() {
		// The starred text is used only when section 0 has subsection 2 stored; every other case
		// shows the generic empty text.
		int emptyfooterText = R.string.empty_list;
		int subsection = getSubsectionPos(getSectionPos());
		if (subsection == SUBSECTION_STARRED) {
			emptyfooterText = R.string.empty_list_starred;
		}

		listView.setWarningView(emptyFooter);
		emptyFooter.setText(emptyfooterText);
		listView.showWarningView();
	}

	@Override
	public void onNetworkReceived() {
		// Requests a rebuild on the next showEmptyState only when the adapter reports that more
		// pages can be loaded.
		if (adapter != null && adapter.canLoadMore()) {
			RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
		}
	}

	@Override
	public void onMessageSent(int code, String message) {
	}

	@Override
	public void onMessageReceived(int code, String message) {
	}

	@Override
	public void onResult(String type, String message) {
		// The error footer shows the given message, or a generic load-failure text when the
		// message is null, and is then set as the list's warning view.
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

	@Override
	public void onRefresh(SwipeDirection direction) {
		// The spinner is stopped at once; the reload happens synchronously through showEmptyState
		// because the flag was just marked.
		refreshLayout.setRefreshing(false);
		RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
		showEmptyState();
	}

	@Override
	public void showEmptyState() {
		// With the flag marked, the adapter is rebuilt, the header refreshed and the flag cleared,
		// so repeated calls redraw without reloading. Without it, the current adapter is only
		// notified.
		if (isEditing()) {
			loadList();
			updateFilterHeader();
			RefreshFlags.resetRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean isEditing() {
		// Reports whether the people refresh flag is marked for the host activity.
		return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View resultView = inflater.inflate(R.layout.fragment_people, container, false);

		refreshLayout = (SwipyRefreshLayout) resultView.findViewById(R.id.swipyrefreshlayout);
		refreshLayout.setOnRefreshListener(this);
		listView = (AmazingListView) resultView.findViewById(R.id.id_people_list_view);
		// The empty and error footers are inflated without a parent because they are swapped in as
		// the list's warning view later.
		listView.setLoadingView(inflater.inflate(R.layout.list_footer_grey, null));
		emptyFooter = (TextView) inflater.inflate(R.layout.list_empty_footer, null);

		errorFooter = inflater.inflate(R.layout.list_error_footer, null);
		errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value read before the pages are reopened is requested again afterwards.
				int state = adapter.getPage();
				adapter.notifyMayHaveMorePages();
				adapter.onNextPageRequested(state);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Rows in section 1 do nothing on tap.
				if (isSecondSection()) {
					return;
				}
				Object item = listView.getItemAtPosition(position);

				if (item != null && item instanceof Member) {
					Member contact = (Member) item;
					// Outside action mode a Member opens through openContact in the requests
					// subsection and through the details screen otherwise. In action mode the tap
					// toggles selection, and removing the last contact ends the mode.
					if (actionMode == null) {
						int section = getSectionPos();
						int subsection = getSubsectionPos(section);
						if (subsection == SUBSECTION_REQUESTS) {
							openContact(contact);
						} else {
							AppUtils.openContactDetails(getHostActivity(), contact, null);
						}
					} else {
						if (selectedContacts.contains(contact)) {
							selectedContacts.remove(contact);
						} else {
							selectedContacts.add(contact);
						}
						adapter.notifyDataSetChanged();
						if (selectedContacts.isEmpty()) {
							finishSelection();
						}
					}
				} else if (item != null && item instanceof Room) {
					Room room = (Room) item;
					AppUtils.openConversation(getHostActivity(), room, null);
				}
			}
		});

		sectionNames = getResources().getStringArray(R.array.people_sections_values);
		sortingNames = getResources().getStringArray(R.array.people_sorting_values);
		sortingDirections = getResources().getStringArray(R.array.sorting_directions);

		filterWrapper = resultView.findViewById(R.id.id_people_filter_wrapper);
		filterText = (TextView) resultView.findViewById(R.id.id_filter);
		clearFilterButton = (Button) resultView.findViewById(R.id.id_clear_filter);
		clearFilterButton.setOnClickListener(this);

		subsectionWrapper = resultView.findViewById(R.id.subsection_wrapper);
		subsectionLeftWrapper = resultView.findViewById(R.id.subsection_left_wrapper);
		subsectionCenterWrapper = resultView.findViewById(R.id.subsection_center_wrapper);
		subsectionRightWrapper = resultView.findViewById(R.id.subsection_right_wrapper);
		subsectionLeftText = (TextView) resultView.findViewById(R.id.subsection_left);
		subsectionCenterText = (TextView) resultView.findViewById(R.id.subsection_center);
		subsectionRightText = (TextView) resultView.findViewById(R.id.subsection_right);

		subsectionLeftWrapper.setOnClickListener(this);
		subsectionCenterWrapper.setOnClickListener(this);
		subsectionRightWrapper.setOnClickListener(this);

		return resultView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.id_clear_filter) {
			// Clearing the filter is delegated to the listener with a null value for the people
			// tab and position -1.
			getListener().onValueChanged(null, MenuTab.PEOPLE, -1);
		} else if (view.getId() == R.id.subsection_left_wrapper) {
			// Each subsection tab acts only in section 0: it stores its subsection code, marks the
			// flag and reloads the list at once.
			int section = getSectionPos();
			if (section == 0) {
				AppPreferences.getBundleP().putInt("peopleAllSubSectionPos", SUBSECTION_MY_PEOPLE);
				RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
				showEmptyState();
			}
		} else if (view.getId() == R.id.subsection_center_wrapper) {
			int section = getSectionPos();
			if (section == 0) {
				// groups subsection
				AppPreferences.getBundleP().putInt("peopleAllSubSectionPos", 7);
				RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
				showEmptyState();
			}
		} else if (view.getId() == R.id.subsection_right_wrapper) {
			int section = getSectionPos();
			if (section == 0) {
				AppPreferences.getBundleP().putInt("peopleAllSubSectionPos", SUBSECTION_REQUESTS);
				RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
				showEmptyState();
			}
		}
	}

	/**
	 * Clears any selection and action mode before the contact is stored in the bundle. It also
	 * writes true under the same key string used for the people refresh flag, then hands the
	 * contact and current adapter to the listener.
	 */
	public void openContact(Member contact) {
		if (contact == null) {
			return;
		}
		selectedContacts.clear();
		if (actionMode != null) {
			finishSelection();
		}
		AppPreferences.getBundleP().putSerializable("cy.axiasoft.android.football.pandahaus.RSuiteActivity.EXTRA_PEOPLE_SELECTED_CONTACT", contact);
		AppPreferences.getBundleP().putBoolean("cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE", true);
		getListener().onMatchSelected(contact, adapter);
	}

	public void startSelection(Member contact) {
		// Selection is disabled in section 1, matching the tap handler.
		if (isSecondSection()) {
			return;
		}
		if (!selectedContacts.contains(contact)) {
			selectedContacts.add(contact);
		}
		if (!selectedContacts.isEmpty()) {
			// The first selected contact starts the action mode; later ones only invalidate the
			// existing mode so its menu is re-evaluated.
			if (actionMode == null) {
				actionMode = getActivity().startActionMode(new ActionModeCallback());
				actionMode.invalidate();
			} else {
				actionMode.invalidate();
			}
		} else if (actionMode != null) {
			finishSelection();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Has no effect without an active mode. finish() makes the framework call onDestroyActionMode,
	 * which nulls actionMode and clears the selection again.
	 */
	public void finishSelection() {
		if (actionMode != null) {
			selectedContacts.clear();
			actionMode.finish();
		}
	}

	/**
	 * Does nothing until onCreateView has set listView. Each call builds a new adapter from the
	 * current preferences plus the current user's id and hub group, so older selections no longer
	 * apply.
	 */
	public void loadList() {
		if (listView != null) {
			selectedContacts.clear();
			int sectionPosition = getSectionPos();
			String section = sectionNames[sectionPosition];
			int subsectionPosition = getSubsectionPos(sectionPosition);
			updateSubsectionTabs(getSectionPos());

			// the sorting position encodes the sort field (pos / 2) and the direction (pos % 2)
			int sortingPosition = getSortingPos();
			String sorting = sortingNames[sortingPosition / 2];
			String sortingDirection = sortingDirections[sortingPosition % 2];

			String query = getFilterText();
			int filterMode = getFilterMode();
			String character = getActiveLetter();

			adapter = new PeopleListAdapter(getHostActivity(), null, null, false, null, query, filterMode, character, sorting, sortingDirection, section, subsectionPosition, false, AppPreferences.getCurrentUserFromContext(getHostActivity()).getId(), AppPreferences.getHubGroup(getHostActivity()));
			adapter.setItemListener(getListener());
			listView.setAdapter(adapter);
			// The page counter is reset before reload so loading starts from the first page, then
			// more pages are allowed again.
			adapter.resetPage();
			adapter.reload();
			adapter.notifyMayHaveMorePages();
		}
	}

	/**
	 * Every tab is first reset to white text with no background, so at most one highlight remains.
	 * Section 0 shows the bar and highlights the tab matching subsection 0, 7 or 6; any other
	 * stored value highlights none.
	 */
	protected void updateSubsectionTabs(int sectionPos) {
		subsectionLeftText.setTextColor(getResources().getColor(R.color.white));
		subsectionCenterText.setTextColor(getResources().getColor(R.color.white));
		subsectionRightText.setTextColor(getResources().getColor(R.color.white));
		subsectionLeftWrapper.setBackgroundResource(0);
		subsectionCenterWrapper.setBackgroundResource(0);
		subsectionRightWrapper.setBackgroundResource(0);
		if (sectionPos == 0) {
			int subsectionPos = getSubsectionPos(sectionPos);
			subsectionWrapper.setVisibility(View.VISIBLE);
			subsectionLeftText.setText(R.string.people_my_people);
			subsectionCenterText.setText(R.string.people_my_groups);
			subsectionRightText.setText(R.string.people_my_requests);

			if (subsectionPos == SUBSECTION_MY_PEOPLE) {
				subsectionLeftWrapper.setBackgroundResource(R.drawable.background_item_small);
			} else if (subsectionPos == 7) {
				subsectionCenterWrapper.setBackgroundResource(R.drawable.background_item_small);
			} else if (subsectionPos == SUBSECTION_REQUESTS) {
				subsectionRightWrapper.setBackgroundResource(R.drawable.background_item_small);
			}

		} else {
			subsectionWrapper.setVisibility(View.GONE);
		}
	}

	/**
	 * The first list element is the target for actions 0 and 1. For action 2 a second element
	 * switches to the plural texts, e.g. two contacts use delete_contacts_title.
	 */
	public void onMenuAction(int id, ArrayList<Member> list) {
		if (list == null) {
			return;
		}
		Logger.logInfo(TAG, "onMenuItemSelected() action: " + id);
		Member contact = null;
		// An empty list leaves contact null, so actions 0 and 1 do nothing while action 2 still
		// shows the dialog.
		if (list.size() > 0) {
			contact = list.get(0);
		}
		boolean multiple = list.size() > 1;
		ConfirmDeleteDialogFragment dialog;

		switch (id) {
			case 0:
				if (contact != null) {
					openContact(contact);
				}
				break;
			case 1:
				if (contact != null) {
					onValueChanged(contact);
				}
				break;
			case 2:
				int titleRes = R.string.delete_contact_title;
				int msgRes = R.string.delete_contact_message;
				if (multiple) {
					titleRes = R.string.delete_contacts_title;
					msgRes = R.string.delete_contacts_message;
				}
				dialog = ConfirmDeleteDialogFragment.newInstance(titleRes, msgRes, R.string.button_delete, R.string.button_cancel);
				dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
					@Override
					public void onConfirm() {
						// The task runs only after confirmation and receives the whole list. On
						// success it shows a toast, ends selection, marks the flag and rebuilds
						// the list; on failure it only shows a toast.
						DeleteContactsTask removeat = new DeleteContactsTask(getHostActivity(), list, new DeleteContactsTask.DeleteListener() {
							@Override
							public void onDeleteResult(boolean isSuccess) {
								if (isSuccess) {
									ToastUtil.showShortResource(getHostActivity(), R.string.delete_contacts_sucess);
									finishSelection();
									RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
									showEmptyState();
									// reload page
								} else {
									ToastUtil.showShortResource(getHostActivity(), R.string.delete_contacts_failure);
								}
							}
						});
						removeat.start();
					}

					@Override
					public void onSecondaryConfirm() {
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.showDialog(getFragmentManager());
		}
	}

	/**
	 * Drives the contextual action bar opened by startSelection.
	 */
	private final class ActionModeCallback implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.contact_list_context_menu, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			switch (item.getItemId()) {
				case R.id.MenuItemContactRemove:
					// The remove item forwards the selected contacts as action 2, which asks for
					// confirmation before deleting.
					onMenuAction(2, (ArrayList) selectedContacts);
					return true;
			}
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Nulling actionMode lets the next startSelection open a new mode; the adapter is
			// notified so rows redraw without selection.
			actionMode = null;
			selectedContacts.clear();
			adapter.notifyDataSetChanged();
		}
	}
}
