/*
 * Runs one conversation screen between the user and the support team. It takes a Room from saved
 * state or from the launching intent, shows its posts through SupportConversationAdapter, and lets
 * the user compose, reply to or edit posts with attachments and tags. Loading goes through
 * refresh, which fetches the user's membership role when none is stored, and then
 * populateConversation, which applies the role, restores any saved draft and passes the per-room
 * filters to the adapter. The composer keeps its state in room, selectedComment, editing,
 * attachedFiles and tags, while filters and drafts live in the AppPreferences.getBundleQ() store
 * under keys that end with the room id. Every way out through back, home or the menu goes through
 * saveDraftAndExit and then switchToPendingGroup, which either loads pendingRoom or finishes the
 * activity.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.adapter.MentionSuggestionAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SupportConversationAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.FragmentOpenListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactCountTask;
import cy.axiasoft.android.football.pandahaus.tasks.CountRefreshTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupDeleteTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeaveGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BaseDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.RoomType;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A support-specific activity that allows user to communicate with the administrative support team.
 */
public class SupportActivity extends OutsideActivity implements View.OnLongClickListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, FeedActionListener, ListLoadListener, LoadListener, FragmentOpenListener, KeyboardAwareLinearLayout.KeyboardEventListener, ValueListener {

	/**
	 * Used as the log tag, as the screen name from getScreenName, and as the key that onListLoaded
	 * passes to R360Application.isVisible to check whether this screen is in front.
	 */
	public static final String TAG = SupportActivity.class.getSimpleName();

	private SwipyRefreshLayout swipeRefreshLayout;

	/**
	 * The conversation subject
	 */
	private Room room;

	/**
	 * Saved and restored with the instance state, and written into the result intent by every exit
	 * path, so the caller gets back the tab value it sent in the launching extras.
	 */
	int initiatingTab;
	/**
	 * The composer's attachments. An entry whose remote file is still null is an upload in
	 * progress, and while any such entry exists updateSendButton hides Send. Both the grid adapter
	 * and UploadTask callbacks read this field directly, and resetComposer clears it.
	 */
	private ArrayList<AttachedFile> attachedFiles;
	private ExpandableHeightGridView attachedFilesGrid;
	private ArrayAdapter<AttachedFile> attachedFilesAdapter;
	/**
	 * Tags that go with the next post. Picks from tagPickListener are appended here, and sendPost
	 * and saveDraftAndExit copy the list. resetComposer does not clear it.
	 */
	private ArrayList<Bookmark> tags;
	private ExpandableHeightGridView tagsGrid;
	private ArrayAdapter<Bookmark> tagsAdapter;
	private View sendButton;
	private View sendButtonWrapper;
	private MultiAutoCompleteTextView messageField;
	private View attachButton;
	private View filterWrapper;
	private TextView filterText;
	private Button clearFilterButton;
	private View personFilterWrapper;
	private TextView personFilterText;
	private Button clearPersonFilterButton;
	private View atMeFilterWrapper;
	private TextView atMeFilterText;
	private Button clearAtMeFilterButton;
	private View tagFilterWrapper;
	private TextView tagFilterText;
	private Button clearTagFilterButton;
	private MenuItem addMenuItem;
	private MenuItem searchMenuItem;
	private MenuItem starredMenuItem;
	private MenuItem moreMenuItem;
	private RecyclerView conversationList;
	private SupportConversationAdapter conversationAdapter;
	private View disabledPostArea;
	private TextView disabledAreaText;
	private TextView disabledAreaSubtext;
	private ImageView disabledImageLeft;
	private TextView rightButton;
	private ViewGroup postArea;
	View editWrapper;
	View editCancel;
	View replyToWrapper;
	View replyToCancel;
	TextView replyToLabel;
	TextView replyToName;
	ImageView replyToThumbnail;

	/**
	 * The comment that is being replied to or edited
	 */
	private BaseDiscussion selectedComment;
	/**
	 * True while the selected comment is being edited rather than replied to
	 */
	private boolean editing = false;
	private View titleWrapper;
	private EditText titleField;
	private View repostOptionsBar;
	private CheckBox repostHausCheckBox;
	private CheckBox repostForumCheckBox;
	private View optionsBar;
	private View tagButton;
	private View mentionButton;
	private View errorFooter;
	private TextView emptyFooter;

	/**
	 * Reports keyboard show and hide events to onKeyboardStateChanged. syncKeyboardVisibility also
	 * reads its current state directly, so the composer can be re-laid out without waiting for an
	 * event.
	 */
	KeyboardAwareLinearLayout rootLayout;
	View actionsBar;
	TextView actionsInfo;
	TextView actionsMembers;
	TextView actionsFiles;
	View actionsQuestions;
	TextView actionsQuestionsText;
	/**
	 * Visible only while the keyboard is up; onKeyboardStateChanged keeps it in step.
	 * setTitleVisible uses its visibility to tell whether the keyboard is shown, and a tap on it
	 * either drops the reply context or just hides the keyboard.
	 */
	View cancelAllView;

	/**
	 * A room to switch to when this conversation is left
	 */
	private Room pendingRoom;

	/**
	 * Registers the notification receiver and restores the composer's saved fields. The bundle
	 * keys read here must match onSaveInstanceState exactly; setupViews and onRestoreInstanceState
	 * read the same keys again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);

		// bind broadcast receiver for notification events
		if (notificationReceiver != null){
			// The field is initialised where it is declared, so this check passes and onDestroy's
			// unconditional unregisterReceiver always has a matching registration.
			IntentFilter intentFilter = new IntentFilter(
					"cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
			registerReceiver(notificationReceiver, intentFilter);
		}

		if (savedInstanceState != null){
			// Restores the room, the attachments, the tags and the initiating tab. If any one of
			// the four keys changes here, it must also change in onSaveInstanceState, setupViews
			// and onRestoreInstanceState, or that value comes back null or zero.
			room = (Room)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
			tags = (ArrayList<Bookmark>)savedInstanceState.getSerializable("cy.axiasoft.android.r360.management.model.TagsArray");
			initiatingTab = savedInstanceState.getInt("EXTRA_CONVERSATION_INITIATING_TAB");
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in onCreate; the two calls must stay paired, or
		// broadcasts would reach a destroyed activity.
		super.onDestroy();

		// unbind broadcast receiver for notification events
		unregisterReceiver(notificationReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Keep the data so that we can pick up where we left off
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the same four values, under the same keys, that onCreate, setupViews and
		// onRestoreInstanceState read. The attachment list is parcelable and the tag list is
		// serialized whole.
		savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
		savedInstanceState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray", attachedFiles);
		savedInstanceState.putSerializable("cy.axiasoft.android.r360.management.model.TagsArray", tags);
		savedInstanceState.putInt("EXTRA_CONVERSATION_INITIATING_TAB", initiatingTab);

		// call superclass to save any view state
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onStart, so it overwrites the fields with the bundle values again; the
		// grid adapters read attachedFiles and tags through the fields, so a replaced list is
		// still the one they show.
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null){
			room = (Room)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
			tags = (ArrayList<Bookmark>)savedInstanceState.getSerializable("cy.axiasoft.android.r360.management.model.TagsArray");
			initiatingTab = savedInstanceState.getInt("EXTRA_CONVERSATION_INITIATING_TAB");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Resets the stored active-group value each time the screen becomes visible.
		AppPreferences.saveActiveGroupData("", getApplicationContext());
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		// The result is set to cancelled here and stays that way unless back, home or the up
		// button replace it with RESULT_OK before leaving.
		Intent intent = getIntent();
		boolean refresh = false;

		// clear any results from previous sessions
		setResult(Activity.RESULT_CANCELED, intent);

		// set the layout
		setContentView(R.layout.activity_conversation_support);

		// use the same background as the main activity, not the blank one defined in our theme
		getWindow().setBackgroundDrawable(null);

		// The pull-to-refresh gesture calls onRefresh, which stops the spinner at once and reloads
		// through refresh.
		swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout_conversation);
		// Set a listener to be invoked when the list should be refreshed.
		swipeRefreshLayout.setOnRefreshListener(this);

		rootLayout = (KeyboardAwareLinearLayout)findViewById(R.id.id_conversation_root);
		rootLayout.setKeyboardEventListener(this);

		// if we are restoring, bundle contains instance arguments
		if (savedInstanceState != null) {
			// The room comes from one of three sources. With saved state, the restored fields are
			// used and the list loads at once. With a launch from a notification, the room is
			// fetched again by id and loading waits for that fetch, so initViews runs with refresh
			// false. Any other launch, including one with no extras and a null room, loads at
			// once.
			room = (Room)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
			tags = (ArrayList<Bookmark>)savedInstanceState.getSerializable("cy.axiasoft.android.r360.management.model.TagsArray");
			initiatingTab = savedInstanceState.getInt("EXTRA_CONVERSATION_INITIATING_TAB");
			refresh = true;
		} else if (getIntent() != null && getIntent().getExtras() != null){
			room = ((Room)getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP"));
			initiatingTab = getIntent().getExtras().getInt("EXTRA_CONVERSATION_INITIATING_TAB");
			if (getIntent().getExtras().getBoolean("fromNotification")){
				// A notification launch without a room, or whose fetch returns null, finishes the
				// screen. Otherwise the fetched room replaces the one from the extras before
				// refresh runs.
				if (room == null){
					finish();
					return;
				}
				new GroupFetchTask(this, room.getId(), new GroupFetchTask.GroupListener() {

					@Override
					public void onGroupLoaded(Room group) {
						room = group;
						if (room == null){
							finish();
						} else {
							refresh();
						}
					}
				}).start();
			} else {
				refresh = true;
			}
		} else {
			refresh = true;
		}

		// The views must exist before refresh, because populateConversation writes to them; that
		// is why the notification path still calls initViews, just without loading.
		initViews(refresh);
	}

	/**
	 * Finds every view, wires the listeners, builds the list and grid adapters and sets up the
	 * composer, then calls refresh when loadNow is true. switchToPendingGroup and onNewIntent call
	 * it again after changing room, so each call creates new adapters, but it keeps the attachment
	 * and tag lists when they are non-null.
	 */
	private void initViews(boolean loadNow) {
		if (attachedFiles == null)
			attachedFiles = new ArrayList<AttachedFile>();
		if (tags == null)
			tags = new ArrayList<Bookmark>();

		actionsBar = findViewById(R.id.id_conversation_actions_wrapper);
		actionsInfo = (TextView)findViewById(R.id.id_conversation_actions_info);
		actionsMembers = (TextView)findViewById(R.id.id_conversation_actions_members);
		actionsFiles = (TextView)findViewById(R.id.id_conversation_actions_files);
		actionsInfo.setOnClickListener(this);
		actionsMembers.setOnClickListener(this);
		actionsFiles.setOnClickListener(this);

		actionsQuestions = findViewById(R.id.id_conversation_actions_questions);
		actionsQuestionsText = (TextView)findViewById(R.id.id_conversation_actions_questions_text);
		actionsQuestions.setOnClickListener(this);

		disabledPostArea = findViewById(R.id.id_post_area_disabled);
		disabledAreaText = (TextView) findViewById(R.id.disabled_area_text);
		disabledAreaSubtext = (TextView) findViewById(R.id.disabled_area_subtext);
		disabledImageLeft = (ImageView) findViewById(R.id.disabled_image_left);
		rightButton = (TextView) findViewById(R.id.right_button);

		postArea = (ViewGroup)findViewById(R.id.id_post_area);

		// hook up the reply-to view
		replyToWrapper = postArea.findViewById(R.id.id_conversation_reply_to_wrapper);
		replyToCancel = postArea.findViewById(R.id.id_conversation_in_reply_to_cancel);
		replyToLabel = (TextView)postArea.findViewById(R.id.id_conversation_in_reply_to);
		replyToName = (TextView)postArea.findViewById(R.id.id_conversation_in_reply_to_name);
		replyToThumbnail = (ImageView)postArea.findViewById(R.id.id_conversation_in_reply_to_thumbnail);
		replyToCancel.setOnClickListener(this);

		// hook up the edit view
		editWrapper = findViewById(R.id.id_conversation_edit_wrapper);
		editCancel = findViewById(R.id.id_conversation_edit_cancel);
		editCancel.setOnClickListener(this);
		cancelAllView = findViewById(R.id.cancel_all_view);
		cancelAllView.setOnClickListener(this);
		cancelAllView.setVisibility(View.GONE);

		// hook up the title
		titleWrapper = postArea.findViewById(R.id.id_note_title_wrapper);
		titleField = (EditText)postArea.findViewById(R.id.id_conversation_title_field);

		repostOptionsBar = postArea.findViewById(R.id.id_repost_options_bar_wrapper);
		repostHausCheckBox = (CheckBox)postArea.findViewById(R.id.repost_haus);
		repostForumCheckBox = (CheckBox)postArea.findViewById(R.id.repost_forum);

		// Checking the forum box makes the title hint say it is mandatory and forces the title
		// visible. This matches sendPost, which refuses a forum repost whose trimmed title is
		// empty.
		repostForumCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					titleField.setHint(R.string.title_hint_mandatory);
					setTitleVisible(true, true);
				} else {
					setTitleVisible(true, false);
					titleField.setHint(R.string.title_hint_optional);
				}
			}
		});

		optionsBar = postArea.findViewById(R.id.id_options_bar_wrapper);
		tagButton = postArea.findViewById(R.id.id_conversation_tag);
		mentionButton = postArea.findViewById(R.id.id_conversation_at);
		// Toggles a hash marker at the cursor. For "hello" with the cursor at 5, a tap inserts "
		// #" and moves the cursor to 7; another tap sees " #" as the two characters before it and
		// removes them. At position 0 only "#" is inserted, with no space. A substring before the
		// start of the text throws and is caught, leaving before or twoBefore empty, so cursor
		// positions 0 and 1 simply fall through to the next case.
		tagButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int start = messageField.getSelectionStart();
				String text = messageField.getText().toString();
				String before = "";
				try {
					before =  text.substring(start -1,start);
				} catch (StringIndexOutOfBoundsException e){}
				String twoBefore = "";
				try {
					twoBefore =  text.substring(start -2,start);
				} catch (StringIndexOutOfBoundsException e){}
				if (" #".equals(twoBefore)){
					messageField.getText().replace(start -2,start,"");
				} else if ("#".equals(before)){
					messageField.getText().replace(start -1,start,"");
				} else if (start <= 0){
					messageField.getText().insert(start, "#");
					messageField.setSelection(start + 1);
					messageField.requestFocus();
				} else {
					messageField.getText().insert(start, " #");
					messageField.setSelection(start + 2);
					messageField.requestFocus();
				}
			}
		});
		// Does the same as the tag button with "@": a tap inserts " @", or a bare "@" at position
		// 0, and a second tap with the marker just before the cursor removes it again.
		mentionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int start = messageField.getSelectionStart();
				String text = messageField.getText().toString();
				String before = "";
				try {
					before =  text.substring(start -1,start);
				} catch (StringIndexOutOfBoundsException e){}
				String twoBefore = "";
				try {
					twoBefore =  text.substring(start -2,start);
				} catch (StringIndexOutOfBoundsException e){}
				if (" @".equals(twoBefore)){
					messageField.getText().replace(start -2,start,"");
				} else if ("@".equals(before)){
					messageField.getText().replace(start -1,start,"");
				} else if (start <= 0){
					messageField.getText().insert(start, "@");
					messageField.setSelection(start + 1);
					messageField.requestFocus();
				} else {
					messageField.getText().insert(start, " @");
					messageField.setSelection(start + 2);
					messageField.requestFocus();
				}
			}
		});

		conversationList = (RecyclerView) findViewById(R.id.id_conversation_list_view);
		QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
		// Change animations are turned off and the change and remove durations set to zero, so
		// replaced or removed items appear at once and rows do not flicker during updates.
		itemAnimator.setSupportsChangeAnimations(false);
		itemAnimator.setChangeDuration(0L);
		itemAnimator.setRemoveDuration(0L);

		conversationList.setItemAnimator(itemAnimator);
		FastScrollLinearLayoutManager lm = new FastScrollLinearLayoutManager(getApplicationContext());
		// The list is anchored to its end, so the newest items sit at the bottom; onListLoaded
		// scrolls to the last index to follow new posts.
		lm.setStackFromEnd(true);
		lm.setRecyclerView(conversationList);

		conversationList.setLayoutManager(lm);
		conversationAdapter = new SupportConversationAdapter(getActivity(), conversationList, lm, swipeRefreshLayout, new OnItemRangeListener() {
			@Override
			public void onItemRangeChanged(Object id, int index, int size) {
			}
		});
		// The actions bar doubles as the adapter's scroll button; updateActionsBar passes null
		// here when the room has a detail, after hiding the bar.
		conversationAdapter.setScrollButton(actionsBar);
		conversationAdapter.setDiscussionListener(this);

		// make room for the action bar
		TypedValue tv = new TypedValue();
		// The action bar height is given to the item decoration as extra spacing; it stays 0 if
		// the theme attribute does not resolve. For example, 56dp on a screen of density 2.0 gives
		// 112 pixels.
		int actionBarSize = 0;
		if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
			actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());

		SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getApplicationContext(), R.dimen.custom_dim_5dp, actionBarSize);
		conversationList.addItemDecoration(itemDecoration);

		conversationList.setAdapter(conversationAdapter);
		conversationAdapter.setThreadListener(this);

		// attachments
		attachedFilesGrid = (ExpandableHeightGridView) findViewById(R.id.conversation_attached_files);
		attachedFilesGrid.setExpanded(true);
		// getCount and getView read the attachedFiles field rather than the list passed to the
		// superclass, so the grid still shows the current list after a restore replaces it.
		// convertView is ignored and each cell is inflated fresh.
		attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this, R.layout.attachable_file_item, 0, attachedFiles){
			@Override
			public int getCount() {
				return (attachedFiles != null ? attachedFiles.size() : 0);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final AttachedFile f = attachedFiles.get(position);
				final MediaFile remoteFile = f.getRemoteFile();
				View v = null;
				// A null remote file means the upload has not finished. UploadTask's onUploaded
				// fills it in on success, or removes the entry on failure, and then refreshes this
				// grid.
				if (null == remoteFile){
					// uploading
					v = getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null, false);
					ImageView thumbnail = (ImageView)v.findViewById(R.id.id_attached_file_thumbnail);
					if (f.hasLocalUri()){
						// Image files get a preview loaded from their local URI, with the type
						// icon as fallback, or the default thumbnail when getIconForExtension
						// returns 0 or less. Other types only show an icon.
						if (FileTypes.isImageExtension(FileUtils.getExtension(f.getTitle()))){
							int resource = FileTypes.getIconForExtension(FileUtils.getExtension(f.getTitle()));
							resource = resource <= 0 ? R.drawable.file_thumbnail_default :  resource;
							DraweeLoader.getInstance().loadUriSilently(f.getLocalUri(), thumbnail, 75, resource);
						} else{
							int resource = FileTypes.getIconForExtension(FileUtils.getExtension(f.getTitle()));
							if (resource > 0){
								thumbnail.setImageResource(resource);
							} else {
								thumbnail.setImageResource(R.drawable.file_thumbnail_default);
							}
						}
					}
					TextView progress = (TextView)v.findViewById(R.id.attached_file_upload_percent);
					// The percentage is clamped into 0..100 before it is shown, so -1 reads "0%"
					// and 130 reads "100%".
					int percent = f.getProgress();
					percent = percent < 0 ? 0 : percent;
					percent = percent > 100 ? 100 : percent;
					progress.setText(percent + "%");
					View removeButton = v.findViewById(R.id.attached_file_remove);
					removeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The upload is cancelled through the task that uploadFile stored on
							// the file, and then the entry is removed. updateAttachedFiles then
							// checks the Send button again and hides the grid once the list is
							// empty.
							f.cancel();
							attachedFiles.remove(f);
							updateAttachedFiles();
						}
					});
				} else {
					// done uploading
					v = getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null, false);
					ImageView thumbnail = (ImageView)v.findViewById(R.id.id_attached_file_thumbnail);
					int resource = FileTypes.getIconForExtension(FileUtils.getExtension(remoteFile.getName()));
					thumbnail.setImageResource(resource);
					String url = remoteFile.getThumbnailUrl();
					// Documents get a null URL, so the loader receives only the type icon
					// resource, even when the server supplied a thumbnail URL.
					if (FileTypes.isDocumentExtension(FileUtils.getExtension(remoteFile.getName()))){
						url =null;
					}
					DraweeLoader.getInstance().loadStringOrResourceFocused(thumbnail, 75,url,resource);
					View removeButton = v.findViewById(R.id.attached_file_remove);
					removeButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							attachedFiles.remove(f);
							updateAttachedFiles();
						}
					});
				}
				return v;
			}
		};

		attachedFilesGrid.setAdapter(attachedFilesAdapter);

		attachedFilesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AttachedFile item = (AttachedFile)parent.getItemAtPosition(position);
				if (item != null){
					item.getRemoteFile();
				}
			}
		});

		// tags
		tagsGrid = (ExpandableHeightGridView) findViewById(R.id.conversation_tags);
		// Expanded mode lets the grid grow to show every tag rather than scroll inside the
		// composer.
		tagsGrid.setExpanded(true);

		tagsAdapter = new ArrayAdapter<Bookmark>(this, R.layout.tag_grid_item, 0, tags){
			@Override
			public int getCount() {
				return (tags != null ? tags.size() : 0);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = null;
				final Bookmark f = tags.get(position);

				v = getLayoutInflater().inflate(R.layout.tag_grid_item, null, false);
				TextView t = (TextView)v.findViewById(R.id.id_tag_name);
				t.setText(f.getName());

				ImageView removeButton = (ImageView)v.findViewById(R.id.id_remove_tag);
				// only allow removal of a new tag added by the current user
				Entity u = AppPreferences.getCurrentUserFromContext(SupportActivity.this);
				// Only tags created by the current user and not yet read can be removed. Tags made
				// by tagPickListener get the current user's id and read=false, so they qualify
				// until the post is sent.
				boolean allowRemove = u != null && u.getId().equals(f.getUserId()) && !f.isRead();
				if (allowRemove){
					removeButton.setVisibility(View.VISIBLE);
				} else {
					removeButton.setVisibility(View.GONE);
				}

				removeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tags.remove(f);
						updateTags();
					}
				});
				return v;
			}
		};

		tagsGrid.setAdapter(tagsAdapter);

		tagsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Bookmark item = (Bookmark)parent.getItemAtPosition(position);
			}
		});

		ViewGroup t = (ViewGroup)postArea.findViewById(R.id.id_note_post_wrapper);

		// Every start delay is zero, so the title, reply bar and option bars appear and disappear
		// without LayoutTransition's default staggered delays. The same transition object serves
		// both the inner post wrapper and the whole post area.
		LayoutTransition lt = new LayoutTransition();
		lt.setStartDelay(LayoutTransition.APPEARING, 0);
		lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
		lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
		lt.setStartDelay(LayoutTransition.CHANGING, 0);
		lt.setStartDelay(LayoutTransition.DISAPPEARING, 0);

		t.setLayoutTransition(lt);
		postArea.setLayoutTransition(lt);

		sendButton = findViewById(R.id.id_conversation_add);
		sendButtonWrapper = findViewById(R.id.id_conversation_add_wrapper);
		attachButton = findViewById(R.id.id_conversation_attach);
		messageField = (MultiAutoCompleteTextView)findViewById(R.id.id_conversation_text_field);
		// Suggestions are split on spaces and start after one typed character of a token;
		// populateConversation attaches the room-scoped MentionSuggestionAdapter.
		messageField.setTokenizer(new SpaceTokenizer());
		messageField.setThreshold(1);
		// set text change listener for showing/hiding post button
		updateSendButton();
		messageField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-evaluates Send, so typing the first non-space character shows it
				// and clearing the field hides it unless finished attachments remain. The explicit
				// call just above sets the starting state from any restored attachments.
				updateSendButton();
			}
		});
		sendButton.setOnClickListener(this);
		// The wrapper is optional in the layout; when present it gets the same handler, and
		// onClick treats both ids as Send.
		if (sendButtonWrapper != null){
			sendButtonWrapper.setOnClickListener(this);
		}
		attachButton.setOnClickListener(this);

		// set the filter bar
		filterWrapper = findViewById(R.id.id_conversation_filter_wrapper);
		filterText = (TextView) findViewById(R.id.id_conversation_filter);
		clearFilterButton = (Button)findViewById(R.id.id_conversation_clear_filter);
		clearFilterButton.setOnClickListener(this);

		personFilterWrapper = findViewById(R.id.id_conversation_person_filter_wrapper);
		personFilterText = (TextView) findViewById(R.id.id_conversation_person_filter);
		clearPersonFilterButton = (Button)findViewById(R.id.id_conversation_person_clear_filter);
		clearPersonFilterButton.setOnClickListener(this);

		atMeFilterWrapper = findViewById(R.id.id_conversation_atme_filter_wrapper);
		atMeFilterText = (TextView) findViewById(R.id.id_conversation_atme_filter);
		clearAtMeFilterButton = (Button)findViewById(R.id.id_conversation_atme_clear_filter);
		clearAtMeFilterButton.setOnClickListener(this);

		tagFilterWrapper = findViewById(R.id.id_conversation_tag_filter_wrapper);
		tagFilterText = (TextView) findViewById(R.id.id_conversation_tag_filter);
		clearTagFilterButton = (Button)findViewById(R.id.id_conversation_tag_clear_filter);
		clearTagFilterButton.setOnClickListener(this);

		updateFilterBar();

		// footers for empty and error states
		emptyFooter = (TextView)getLayoutInflater().inflate(R.layout.list_empty_footer, null,
				false);
		// emptyFooter's text is set by onLoaded once loading completes.
		errorFooter = getLayoutInflater().inflate(
				R.layout.list_error_footer, null, false);
		errorFooter.findViewById(R.id.id_refresh).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		if (loadNow){
			refresh();
		}
	}

	/**
	 * Sends the composer content as a new post, a reply or an edit. Attachments and tags are
	 * copied into new lists, and the thread and reply targets are read while selectedComment is
	 * still set, because resetComposer clears both the attachment list and the selection before
	 * the task starts. Does nothing when there is no room.
	 */
	private void sendPost(String title, String msg) {
		if (room == null) return;
		final ArrayList<AttachedFile> files;

		if (attachedFiles != null && attachedFiles.size() > 0){
			files = new ArrayList<AttachedFile>();
			files.addAll(attachedFiles);
		} else {
			files = null;
		}

		ArrayList<Bookmark> tagList = null;
		if (tags != null && tags.size() > 0){
			tagList = new ArrayList<Bookmark>();
			tagList.addAll(tags);
		}
		Post2 threadTarget = getThreadTarget();
		Draft replyTarget = getReplyRecord();
		String postTitle = title == null ? "" : title;

		// Captures editing now because the callback may run after resetComposer has set editing to
		// false. Only new posts, not edits, bump the mention and total counters by one.
		final boolean replyMode = editing;
		PostTask task = new PostTask(SupportActivity.this, files,msg, postTitle,room, threadTarget, replyTarget, false, editing, new PostTask.OnPostListener() {
			@Override
			public void onPosted(Room result, PostDraft draft) {
				if (result != null){
					// update the comment counters
					if (!replyMode){
						result.setMentionCount(result.getMentionCount() + 1);
						result.setTotalCount(result.getTotalCount() + 1);
					}
					if (conversationAdapter != null){
						conversationAdapter.onEmptyStateShown();
					}

					// After a successful post, any draft saved for this room is dropped, so the
					// next visit starts with an empty composer.
					AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + result.getId(), null);
				}
			}
		});
		task.setTags(tagList);

		boolean error = false;
		List<Room> targetList = null;

		// Reposting to the forum targets the default room only when the current room is not
		// postable, and then a non-empty trimmed title is required. The hub is added only when it
		// is a different room from this one.
		if (room != null && isRepostEnabled()){
			if (isPostInForumSelected() && !RoomPermissions.isPostable(room)){
				targetList = new ArrayList<Room>();
				targetList.add(RoomPermissions.getDefaultRoom(getApplicationContext()));
				error = "".equals(postTitle.trim());
			}
			if (isPostInHausSelected()){
				Room hub = AppPreferences.getHubGroup(getApplicationContext());
				if (hub != null && !hub.getId().equals(room.getId())){
					if (targetList == null){
						targetList = new ArrayList<Room>();
					}
					targetList.add(hub);
				}
			}
			task.setShareTargets(targetList);
		}
		// On a missing title the dialog is shown and the composer is left as it is, so the user
		// can add the title and send again.
		if (error){
			ConfirmDialogFragment d = ConfirmDialogFragment.newInstance(R.string.title_mandatory_message,0, R.string.button_ok);
			d.showDialog(getSupportFragmentManager());
		} else {
			// The composer is reset before the task starts. The task posts silently and reports to
			// the conversation adapter, which shows the new item.
			resetComposer(true, true);
			task.setSilent(true);
			task.setListener(conversationAdapter);
			task.start();
		}
	}

	/**
	 * Show or hide the "Post" button based on what data we have
	 */
	private void updateSendButton() {
		// Send stays hidden and attaching is disabled while any attachment is still uploading. For
		// example, with two attachments of which one has no remote file yet, Send is hidden
		// whatever the text is. Once all have uploaded, Send shows when the trimmed text is
		// non-empty or at least one attachment exists.
		boolean enabledState = true;
		if (attachedFiles != null){
			int size = attachedFiles.size();
			for(int i = 0; i < size;  i++){
				if (attachedFiles.get(i).getRemoteFile() == null){
					enabledState = false;
					break;
				}
			}
		}
		if (!enabledState){
			setSendEnabled(false);
			attachButton.setEnabled(false);
		} else {
			attachButton.setEnabled(true);
			if(messageField.getText().toString().trim().length() > 0){
				setSendEnabled(true);
			} else if(attachedFiles != null && attachedFiles.size() > 0){
				setSendEnabled(true);
			} else {
				setSendEnabled(false);
			}
		}
	}

	/**
	 * Clears the message, title, attachments and repost checkboxes, hides the title and updates
	 * the bars. With clearReply false, selectedComment and editing are kept, which
	 * restoreReplyDraft relies on before it refills the fields. The keyboard is hidden 100 ms
	 * later, and cancelAllView is hidden along with it.
	 */
	private void resetComposer(boolean clearReply, boolean hideKeyboardLater) {
		if (clearReply){
			selectedComment = null;
			editing = false;
		}
		updateReplyBar();
		messageField.setText("");
		titleField.setText("");
		attachedFiles.clear();
		repostForumCheckBox.setChecked(false);
		repostHausCheckBox.setChecked(false);
		setTitleVisible(false,true);

		updateComposerState(false);
		updateAttachedFiles();

		// close the keyboard
		if (hideKeyboardLater){
			new Handler(getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					hideKeyboard(messageField);
					cancelAllView.setVisibility(View.GONE);
				}
			}, 100);
		}
	}

	/**
	 * Fills the composer from selectedComment so it can be edited: the text comes through
	 * Html.fromHtml, the title from the thread target when it has one, and each attachment becomes
	 * an AttachedFile. The keyboard opens after 200 ms and the list scrolls to position after 400
	 * ms, so the scroll happens after the keyboard has resized the layout.
	 */
	private void restoreReplyDraft(final int position) {
		resetComposer(false, false);
		final BaseDiscussion replyTarget = selectedComment;
		if (replyTarget != null){
			if (replyTarget.getText() != null && replyTarget.getText().length() > 0){
				messageField.setText(Html.fromHtml(replyTarget.getText()));
			} else {
				messageField.setText("");
			}
			titleField.setText("");
			Post2 threadTarget = getThreadTarget();
			getReplyRecord();
			if (threadTarget != null && threadTarget.getTitle() != null && threadTarget.getTitle().length() > 0){
				titleField.setText(Html.fromHtml(threadTarget.getTitle()));
			}

			attachedFiles.clear();
			if (selectedComment.getAttachments() != null){
				for(MediaFile f : selectedComment.getAttachments()){
					attachedFiles.add(new AttachedFile(f));
				}
			}
			updateAttachedFiles();
		}

		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				showKeyboardFor(getApplicationContext(), messageField);
			}
		}, 200);
		new Handler(getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				conversationList.scrollToPosition(position);
			}
		}, 400);
		syncKeyboardVisibility();
	}

	/**
	 * Rebuilds the screen for the current room: menu, filter bar, attachment and tag grids and
	 * reply bar. It then applies the user's role, sets the hint, restores any saved draft and
	 * passes the current filters to the adapter. Both refresh paths end here.
	 */
	private void populateConversation() {
		invalidateOptionsMenu();
		updateFilterBar();
		updateAttachedFiles();
		updateTags();

		selectedComment = null;
		updateReplyBar();
		messageField.requestFocus();
		hideKeyboard(messageField);
		cancelAllView.setVisibility(View.GONE);

		Contact u = AppPreferences.getCurrentUserFromContext(getApplicationContext());

		if (editing){
			resetComposer(true, true);
		}
		if (room != null){
			// Each call installs a new suggestion adapter bound to the current room, starting from
			// an empty list.
			messageField.setAdapter(new MentionSuggestionAdapter(this, new ArrayList<>(), room));
			// A room with no archive state is treated as not archived from here on.
			if (room.getArchiveState() == null){
				room.setArchiveState(ArchiveState.NOT_ARCHIVED);
			}
			if (u != null){
				MemberRole role = AppPreferences.getRoleForUser(u, room.getId());
				// When no role is stored and the user's nickname matches one of two fixed values
				// (compared case-insensitively), the user is given ADVANCED_MEMBER, and a matching
				// Subscription3 is appended to the user's member list before the role is applied.
				if (role == null
						&& (u.getNickname2().equalsIgnoreCase("tester.example") || u.getNickname2().equalsIgnoreCase("tester@mail.example"))){
					role = MemberRole.ADVANCED_MEMBER;
					Subscription3 sub = new Subscription3();
					sub.setRecordId(room.getId());
					sub.setReference(role.getValue());
					sub.setTypeCode(role.getValue());
					if (u.getMembers() != null){
						u.getMembers().add(sub);
					}
				}
				room.applyRole(u, role);
			}

			disabledPostArea.setVisibility(View.GONE);
			postArea.setVisibility(View.VISIBLE);
			// Owners are prompted for a public message; everyone else for a private message to
			// support.
			if (room.isOwner()){
				messageField.setHint(R.string.post_a_public_message);
			} else {
				messageField.setHint(R.string.type_a_private_message_to_support);
			}

			// A draft saved by saveDraftAndExit under this room's key is loaded back into the
			// composer; restoreDraft then clears the key, so the same draft is restored only once.
			PostDraft draft = (PostDraft)AppPreferences.getBundleQ().getSerializable("conversationSaveData_" + room.getId());
			if (draft != null){
				restoreDraft(draft);
			}
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
		);
		params.gravity = Gravity.TOP | Gravity.END;

		// display the comments list
		conversationList.setVisibility(View.VISIBLE);
		try {
			String filterString = getConversationFilter();
			String personFilter = getPersonFilter();
			// Mode 2 is full-text search; the tag filter is cleared first, so getTagFilter returns
			// null in the call below and the two filters do not combine.
			if (getFilterMode() == 2){
				// reset the tag filter (if any) so we don't interfere with full text search
				AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
			}
			// Any exception while building the filters or handing them to the adapter is logged,
			// and the actions bar is still updated after it.
			conversationAdapter.setConversation(room, filterString, personFilter, getTagFilter(), getFilterMode(), isAtMeFilterActive());
		} catch (Exception e){ Logger.logError(TAG, "error",e); }

		updateActionsBar();
	}

	/**
	 * Reads the text filter stored for this room under "filterConversation_" plus the room id;
	 * null when there is no room or none is stored.
	 */
	private String getConversationFilter() {
		if (room == null) return null;
		return AppPreferences.getBundleQ().getString("filterConversation_" + room.getId());
	}

	/**
	 * Reads the person filter stored for this room, written by onItemTagged and cleared by the
	 * person and at-me clear buttons.
	 */
	private String getPersonFilter() {
		if (room == null) return null;
		return AppPreferences.getBundleQ().getString("filterPersonConversation_" + room.getId());
	}

	/**
	 * Works out the reply record for the selected comment. A Draft is used as it is. A Post2 is
	 * wrapped in a new Draft when it is a non-top-level post with a parent id, or when it has no
	 * room, since && binds tighter than ||. For example, a top-level post with no room still
	 * yields a Draft.
	 */
	private Draft getReplyRecord() {
		Draft replyTarget = null;
		if (selectedComment != null){
			if (selectedComment instanceof Draft){
				replyTarget = (Draft)selectedComment;
			} else if (selectedComment instanceof Post2){
				Post2 t = (Post2)selectedComment;
				if (!t.isTopLevel() && t.getParentId() != null || t.getRoom() == null){
					replyTarget = new Draft(t);
				}
			}
		}
		return replyTarget;
	}

	/**
	 * Returns the selected Post2 as the thread target when it is top-level with a parent id, or
	 * when it has a room. A top-level post with a parent id and no room qualifies here and also in
	 * getReplyRecord, so both targets can be set at once.
	 */
	private Post2 getThreadTarget() {
		Post2 threadTarget = null;
		if (selectedComment != null &&  selectedComment instanceof Post2){
			Post2 t = (Post2)selectedComment;
			if ((t.isTopLevel() && t.getParentId() != null) || t.getRoom() != null){
				threadTarget = t;
			}
		}
		return threadTarget;
	}

	/**
	 * Mode defaults to 1, so both a missing value (read as 0) and any negative stored value become
	 * 1. The key has no underscore before the id and must match the write in onValueChanged.
	 */
	private int getFilterMode() {
		if (room == null) return 1;
		int mode = AppPreferences.getBundleQ().getInt("filterConversationMode" + room.getId());
		mode = mode > 0 ? mode : 1;
		return mode;
	}

	private String getTagFilter() {
		if (room == null) return null;
		return AppPreferences.getBundleQ().getString("tagFilterConversation_" + room.getId());
	}

	/**
	 * The title is sent only for a fresh post, or when editing a comment that is a thread target.
	 * Replying to any comment, or editing one that is not a thread target, sends an empty title
	 * whatever the field holds.
	 */
	private String getTitleText() {
		String title = "";
		if (selectedComment != null && (!editing || getThreadTarget() == null)){
			title = "";// comment or reply
		} else {
			title = titleField.getText().toString().trim();
		}
		return title;
	}

	/**
	 * True only when the person filter equals the current user's nickname and the at-me flag is
	 * stored for this room. Null comes back only without a room; updateFilterBar calls this only
	 * after a non-null person filter, which needs a room, so its unboxing sees a real value.
	 */
	private Boolean isAtMeFilterActive() {
		if (room == null) return null;
		Contact u = AppPreferences.getCurrentUserFromContext(getApplicationContext());
		String personFilter = getPersonFilter();
		if (u == null || personFilter == null || "".equals(personFilter) || !personFilter.equals(u.getNickname2())){
			return false;
		}
		return AppPreferences.getBundleQ().getBoolean("filterAtMeConversation_" + room.getId());
	}

	/**
	 * Refills the composer from a saved draft whose payload is a Post2; any other payload is
	 * ignored. The reply context comes from the draft's alternate location, or is rebuilt as a
	 * minimal Post2 holding the Draft's id, parent id and author. editing is then taken from
	 * draft.isAnonymous(), but forced to false when no comment is selected.
	 */
	private void restoreDraft(PostDraft draft){
		if (draft == null) return;
		if (draft.getPayload() != null && draft.getPayload() instanceof Post2){
			Post2 post = (Post2)draft.getPayload();
			resetComposer(true,true);

			// set the text
			if (post.getText() != null && post.getText().length() > 0){
				messageField.setText(Html.fromHtml(post.getText()));
			} else {
				messageField.setText("");
			}
			if (post.getTitle() != null && post.getTitle().length() > 0){
				titleField.setText(post.getTitle());
				setTitleVisible(true, true);
			} else {
				titleField.setText("");
			}

			// set the attachments
			attachedFiles.clear();
			if (post.getAttachments() != null){
				for(MediaFile f : post.getAttachments()){
					attachedFiles.add(new AttachedFile(f));
				}
			}
			updateAttachedFiles();

			// set the reply
			if (draft.getAlternateLocation() != null){
				// The alternate location is preferred; the rebuilt Post2 is used only when it is
				// absent and the draft has a visibility record.
				selectedComment = draft.getAlternateLocation();
			} else if (draft.getVisibility() != null){
				Draft replyTarget = draft.getVisibility();
				Post2 threadTarget = new Post2();
				threadTarget.setId(replyTarget.getId());
				threadTarget.setParentId(replyTarget.getParentId());
				threadTarget.setAuthor(replyTarget.getAuthor());
				selectedComment = threadTarget;
			} else{
				selectedComment = null;
			}
			if (isRepostEnabled()){
				repostHausCheckBox.setChecked(draft.isPostInHaus());
				repostForumCheckBox.setChecked(draft.isPostInForum());
			}
			editing = draft.isAnonymous();
			editing = selectedComment == null ? false : editing;
			updateReplyBar();

			if (conversationAdapter != null){
				conversationAdapter.notifyDataSetChanged();
			}

			if (room != null){
				// The stored draft is removed once applied, so leaving and returning without a new
				// save starts with an empty composer.
				AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), null);
			}
		}
	}

	/**
	 * Lays out the actions bar under the toolbar and sets the toolbar title. A room with a detail
	 * hides the bar, detaches it from the adapter and only sets the title, after 400 ms. Other
	 * rooms get a files or media label, a members label chosen by the user's permissions, and a
	 * toolbar logo or title after 200 ms.
	 */
	private void updateActionsBar() {
		if (null != room){
			if (room.getDetail() != null){
				actionsBar.setVisibility(View.GONE);
				conversationAdapter.setScrollButton(null);
				final String title = room.getDisplayName();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						setToolbarTitle(title, false);
					}
				},400);
				return;
			}
			// hook up the actions bar
			String files = getResources().getString(R.string.conversation_actions_files);

			// A negative unread count counts as zero. With zero the files action reads "media";
			// otherwise {count} in the template is replaced with the abbreviated count.
			int unread = room.getUnreadCount();
			if (unread < 0 ){
				unread = 0;
			}

			if (unread <= 0){
				actionsFiles.setText(R.string.media);
			} else {
				files = files.replace("{count}", "" +  FormatUtils.abbreviateNumber(unread));
				actionsFiles.setText(files);
			}
			LinearLayout actionsLayout = (LinearLayout)actionsBar;
			actionsLayout.setWeightSum(3);

			String membersLabelTemplate = RoomPermissions.getMembersLabel(getActivity(), room, false);
			if (room.getDetail() != null){
				actionsBar.setVisibility(View.GONE);
				conversationAdapter.setScrollButton(null);
			} else if (ForumType.SUPPORT.equals(room.getRoomType())){
				actionsMembers.setVisibility(View.GONE);
				actionsLayout.setWeightSum(2);
			} else {
				actionsInfo.setText(R.string.conversation_actions_info);
				Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
				// Users who can share the room get a coaches button and a view-questions button;
				// users who can only open it get an answer-questions button. The members and files
				// actions are hidden in both cases.
				if (RoomPermissions.canShareRoom(getActivity(), room, currentUser)){
					// hide files item, show coach(es) button and questions button
					actionsMembers.setVisibility(View.GONE);
					actionsFiles.setVisibility(View.GONE);
					actionsInfo.setText(R.string.conversation_coaches);
					actionsInfo.setVisibility(View.VISIBLE);
					actionsQuestions.setVisibility(View.VISIBLE);
					actionsQuestionsText.setText(R.string.conversation_actions_view_questions);
				} else if (RoomPermissions.canOpenRoom(getActivity(), room, currentUser)){
					actionsMembers.setVisibility(View.GONE);
					actionsFiles.setVisibility(View.GONE);
					actionsInfo.setVisibility(View.VISIBLE);
					actionsQuestions.setVisibility(View.VISIBLE);
					actionsQuestionsText.setText(R.string.answer_questions);
				} else {
					actionsMembers.setVisibility(View.VISIBLE);
					actionsMembers.setText(membersLabelTemplate);

					if (RoomPermissions.isOrganizerRoom(getActivity(), room)){
						// For organizer rooms the member count is fetched; the callback reuses
						// requestCode as the count, ignores negative values, and stores the count
						// in the room's selection index before putting it in the label.
						new ContactCountTask(this, room, RoomPermissions.getMemberLevels(), new FragmentOpenListener() {

							@Override
							public void onFragmentOpened(Class c, int requestCode) {
								if (requestCode >= 0){
									room.setSelectionIndex(requestCode);
									String members = RoomPermissions.getMembersLabel(getActivity(),room,true);
									members = members.replace("{count}", "" + FormatUtils.abbreviateNumber(room.getSelectionIndex()));
									actionsMembers.setText(members);
								}
							}
						}).start();
					} else {
						// For other rooms the count comes from the room's rank, with no fetch.
						String members = membersLabelTemplate.replace("{count}", "" + FormatUtils.abbreviateNumber(room.getRank()));
						actionsMembers.setText(members);
					}
				}
			}

			String subject = room.getDisplayName();
			final String title = subject == null ? room.getName() : subject;
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					// A room with its own icon resource shows that icon as the toolbar logo
					// instead of a text title.
					if (RoomPermissions.getRoomIconRes(room.getId()) > 0){
						setToolbarLogoResource(RoomPermissions.getRoomIconRes(room.getId()));
					} else {
						setToolbarTitle(title, false);
					}
				}
			},200);
		}
	}

	/**
	 * Shows or hides three filter rows from the stored values. Each template's {filter}
	 * placeholder is replaced with the value, or with an empty string when the row is hidden. The
	 * text filter uses the full-text template in mode 2. The person row and the at-me row are
	 * never shown together: when the person filter is the user's own at-me filter, only the at-me
	 * row shows.
	 */
	private void updateFilterBar() {
		String filter = getConversationFilter();

		String tpl = getResources().getString(R.string.filter_title);
		int mode = getFilterMode();
		mode = mode > 0 ? mode : 1;
		if (filter == null){
			filterText.setText(tpl.replace("{filter}", ""));
			filterWrapper.setVisibility(View.GONE);
		} else {
			if (mode == 2){
				tpl =  getResources().getString(R.string.full_text_filter_title);
			}
			filterText.setText(tpl.replace("{filter}", filter));
			filterWrapper.setVisibility(View.VISIBLE);
		}

		String personFilter = getPersonFilter();
		String atMeTpl = getResources().getString(R.string.person_filter_title);
		if (personFilter == null){
			personFilterText.setText(atMeTpl.replace("{filter}", ""));
			personFilterWrapper.setVisibility(View.GONE);
			atMeFilterWrapper.setVisibility(View.GONE);
		} else {
			if (isAtMeFilterActive()){
				personFilterWrapper.setVisibility(View.GONE);
				atMeFilterWrapper.setVisibility(View.VISIBLE);
			} else {
				personFilterText.setText(atMeTpl.replace("{filter}", personFilter));
				personFilterWrapper.setVisibility(View.VISIBLE);
				atMeFilterWrapper.setVisibility(View.GONE);
			}
		}

		String tagFilter = getTagFilter();
		String tagTpl = getResources().getString(R.string.tag_filter_title);
		if (tagFilter == null){
			tagFilterText.setText(tagTpl.replace("{filter}", ""));
			tagFilterWrapper.setVisibility(View.GONE);
		} else {
			tagFilterText.setText(tagTpl.replace("{filter}", tagFilter));
			tagFilterWrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide or show the Send button
	 */
	private void setSendEnabled(boolean enabled) {
		// Disabling hides the whole wrapper rather than greying out the button; the button's
		// enabled flag is kept in step for onClick.
		if (enabled){
			sendButtonWrapper.setVisibility(View.VISIBLE);
		}
		if (!enabled){
			sendButtonWrapper.setVisibility(View.GONE);
		}
		sendButton.setEnabled(enabled);
	}

	/**
	 * Shows at most one of the edit bar and the reply bar for selectedComment. With no selection,
	 * both stay hidden and editing is forced to false. When the author is the current user, the
	 * reply label reads "yourself" and the name is made invisible. The finally block updates the
	 * options bar even on the early return.
	 */
	private void updateReplyBar() {
		try {
			editWrapper.setVisibility(View.GONE);
			replyToWrapper.setVisibility(View.GONE);
			if (selectedComment == null){
				editing = false;
				return;
			}
			if (editing){
				editWrapper.setVisibility(View.VISIBLE);
			} else {
				if (AppPreferences.getCurrentUserFromContext(this).getId().equals(selectedComment.getAuthor().getId())){
					replyToLabel.setText(R.string.reply_to_yourself);
					replyToLabel.setVisibility(View.VISIBLE);
					replyToThumbnail.setVisibility(View.VISIBLE);
					replyToName.setVisibility(View.INVISIBLE);
				} else {
					replyToLabel.setText(R.string.reply_to);
					replyToLabel.setVisibility(View.VISIBLE);
					replyToThumbnail.setVisibility(View.VISIBLE);
					replyToName.setVisibility(View.VISIBLE);
					replyToName.setText(selectedComment.getAuthor().getFullName());
				}

				// The avatar resource from EntityCache is the fallback if the author's thumbnail
				// URL cannot be loaded.
				int icon = EntityCache.getAvatarResId(getApplicationContext(), selectedComment.getAuthor().getId());
				String url = selectedComment.getAuthor().getThumbnailUrl();

				DraweeLoader.getInstance().loadStringWithShapeSmall(replyToThumbnail, url, icon,new ImageOptions2());

				replyToWrapper.setVisibility(View.VISIBLE);
			}

			syncKeyboardVisibility();
		} finally {
			updateOptionsBar();
		}
	}

	/**
	 * Swaps the plain options bar for the repost options bar when reposting is enabled and the
	 * options bar is showing; otherwise both bars are hidden.
	 */
	private void updateOptionsBar() {
		if (isRepostEnabled()){
			if (optionsBar.getVisibility() == View.VISIBLE){
				repostOptionsBar.setVisibility(View.VISIBLE);
				optionsBar.setVisibility(View.GONE);
			}
		} else {
			optionsBar.setVisibility(View.GONE);
			repostOptionsBar.setVisibility(View.GONE);
		}
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Called when new items were added to the conversation
	 */
	@Override
	public void onListLoaded( List<Post2> added) {
		// Acts only while this screen is visible. If the last visible row is within one of the old
		// end, the list scrolls to the newest item after 100 ms and a short toast is shown. For
		// example, with 50 items of which 2 are new, a last visible index of 47 meets 50-2-1=47
		// and scrolls to 49, while an index of 40 only gets the long toast.
		if (R360Application.isVisible(TAG) && conversationAdapter != null){
			if (conversationList != null && conversationList.getLayoutManager() != null && conversationList.getLayoutManager() instanceof LinearLayoutManager){
				LinearLayoutManager lm = (LinearLayoutManager)conversationList.getLayoutManager();
				int visiblePosition = lm.findLastVisibleItemPosition();
				if (visiblePosition >= conversationAdapter.getItemCount() - added.size() - 1){
					new Handler(getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							conversationList.scrollToPosition(conversationAdapter.getItemCount() -1);
						}
					}, 100);
					if (added.size() == 1){
						ToastUtil.showShortResource(this, R.string.discussion_new_message_no_scroll);
					} else {
						ToastUtil.showShortResource(this, R.string.discussion_new_messages_no_scroll);
					}
				} else {
					if (added.size() == 1){
						ToastUtil.showLongResource(this, R.string.discussion_new_message);
					} else {
						ToastUtil.showLongResource(this, R.string.discussion_new_messages);
					}
				}
			}
		}
	}

	/**
	 * Tapping the comment that is already selected clears the selection and resets the composer.
	 * Any other comment becomes the reply target, with editing off, title and repost choices
	 * cleared and attachments refreshed. The keyboard opens after 200 ms and the list scrolls to
	 * the comment after 400 ms.
	 */
	@Override
	public void onCommentRemoved(BaseDiscussion c, final int position) {
		editing = false;
		if (selectedComment != null && c != null && c.getId().equals(selectedComment.getId())){
			selectedComment = null;
			resetComposer(true, true);
			updateReplyBar();
		} else {
			titleField.setText("");
			editing = false;
			selectedComment = c;
			repostForumCheckBox.setChecked(false);
			repostHausCheckBox.setChecked(false);
			setTitleVisible(false,true);

			updateComposerState(false);
			updateAttachedFiles();

			// open the keyboard
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					showKeyboardFor(getApplicationContext(),messageField);
				}
			}, 200);

			// put the list where we want it
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					conversationList.scrollToPosition(position);
				}
			}, 400);

			syncKeyboardVisibility();
			updateReplyBar();
		}
	}

	/**
	 * The same comment again cancels the edit. Another comment is selected for editing: editing is
	 * set before the reset so updateReplyBar shows the edit bar, and restoreReplyDraft fills the
	 * composer from it.
	 */
	@Override
	public void onCommentAdded(BaseDiscussion comment, int position) {
		if (selectedComment != null && comment != null && comment.getId().equals(selectedComment.getId())){
			resetComposer(true, true);
			updateReplyBar();
		} else {
			editing = true;
			selectedComment = comment;
			resetComposer(false, false);
			restoreReplyDraft(position);
			updateReplyBar();
		}
	}

	/**
	 * Applies the current keyboard state as if a keyboard event had arrived, treating a missing
	 * root layout as keyboard hidden.
	 */
	private void syncKeyboardVisibility() {
		onKeyboardStateChanged(rootLayout != null ? rootLayout.isKeyboardShown() : false);
	}

	private boolean isPostInForumSelected() {
		return false;
	}

	private boolean isPostInHausSelected() {
		return false;
	}

	private boolean isRepostEnabled() {
		return false;
	}

	/**
	 * Decides whether the title row shows and returns the result. forceVisible only counts while
	 * cancelAllView is visible, which means the keyboard is up. For a fresh post with the keyboard
	 * up, passing true shows the title. For a reply that is not an edit, the title is hidden
	 * unless forced. With the keyboard down, an empty title is hidden and a non-empty one is
	 * shown.
	 */
	public boolean setTitleVisible(boolean hasText, boolean forceVisible) {
		Post2 threadTarget = getThreadTarget();
		Draft replyTarget = getReplyRecord();
		boolean shouldShowTitle = true;
		boolean includeInHaus = threadTarget != null || replyTarget != null;

		// the title may only be forced while the keyboard is shown
		if (cancelAllView.getVisibility() != View.VISIBLE){
			forceVisible = false;
		}
		if (!forceVisible && titleField.getText().toString().trim().length() > 0){
			hasText = true;
		}
		if (forceVisible || titleField.getText().toString().trim().length() <= 0 || !editing || threadTarget == null || replyTarget != null){
			shouldShowTitle = hasText;
		}
		// When editing a reply that has no thread target, the title stays hidden unless forced.
		if (!forceVisible && editing && threadTarget == null && replyTarget != null){
			shouldShowTitle = false;
		}
		if (!forceVisible && !editing && includeInHaus){
			shouldShowTitle = false;
		}

		if (shouldShowTitle){
			titleWrapper.setVisibility(View.VISIBLE);
		} else {
			titleWrapper.setVisibility(View.GONE);
		}

		return shouldShowTitle;
	}

	@Override
	public boolean isEnabled() {
		// Lets the adapter, through this interface, ask whether the composer is in edit mode.
		return editing;
	}

	/**
	 * Loads the conversation. When the room exists but the current user has no stored role for it,
	 * membership is fetched first; the returned type, or null, is applied as the user's role
	 * before populateConversation runs. Otherwise populateConversation runs at once.
	 */
	@Override
	public void refresh() {
		Contact u = AppPreferences.getCurrentUserFromContext(getApplicationContext());
		Entity current = room;
		boolean action = true;

		if (current != null && AppPreferences.getRoleForUser(u, current.getId()) == null){
			new MembershipTask(this, room.getId(), new MembershipTask.MembershipListener() {

				@Override
				public void onMembershipLoaded(Subscription3 membership) {
					Contact user = AppPreferences.getCurrentUserFromContext(getApplicationContext());
					if (user != null){
						room.applyRole(user, membership == null ? null : membership.getType());
					}
					populateConversation();
				}

				@Override
				public void onFailure() {
				}
			}).start();
			action = false;
		}
		if (action){
			populateConversation();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	/**
	 * A Member value becomes a person filter through onItemTagged, and a Bookmark becomes a tag
	 * filter through filterByTag. Null and any other value change nothing.
	 */
	@Override
	public void onValueChanged(Object value) {
		if (value != null){
			if (value instanceof Member){
				Member m = (Member)value;
				if (m.getUsername() != null){
					onItemTagged(null,m.getUsername());
				}
			} else if (value instanceof Bookmark){
				filterByTag(((Bookmark)value).getName());
			} else {
				boolean isView = value instanceof View;
			}
		}
	}

	/**
	 * Final step of every exit through saveDraftAndExit. With a pending room it switches to that
	 * room and rebuilds the views in place. Otherwise it starts a CountRefreshTask and finishes
	 * the activity.
	 */
	void switchToPendingGroup() {
		if (pendingRoom != null) {
			room = pendingRoom;
			pendingRoom = null;
			initViews(true);
		} else {
			new CountRefreshTask(getActivity(), null).execute(new Void[0]);
			finish();
		}
	}

	@Override
	public BaseDiscussion getCommentSource() {
		return selectedComment;
	}

	/**
	 * Shows the empty-list text once the adapter reports loading is done.
	 */
	@Override
	public void onLoaded() {
		emptyFooter.setText(R.string.empty_list);
	}

	/**
	 * Handles broadcasts on the conversation action. An event whose target is this room makes the
	 * adapter load the next page. Any other event is sent on to the notify service's action,
	 * limited to this app's package by setPackage, which decides whether to notify. A leave or
	 * delete event for this room finishes the screen with RESULT_CANCELED.
	 */
	private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (SupportActivity.this.getActivity() == null) return;
			if (intent.hasExtra("NOTIFICATION_EVENT")) {
				Notification3 event = (Notification3) intent.getExtras().getSerializable(
						"NOTIFICATION_EVENT");
				if (room != null && event != null && event.getTarget() != null && room.getId().equals(event.getTarget().getId())) {
					if (conversationAdapter != null){
						conversationAdapter.requestNextPage();
					}
				} else if (event != null) {
					// Send it to notify service to decide if it should be notified
					// to the user or not.
					Intent notifyIntent = new Intent();
					notifyIntent.setPackage(SupportActivity.this.getPackageName());
					notifyIntent
							.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
					notifyIntent.putExtra("WHICH",
							"NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT");
					notifyIntent.putExtra("NOTIFICATION_EVENT", event);
					SupportActivity.this.getApplicationContext().sendBroadcast(notifyIntent);
				}
			} else if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {
				Long id = intent.getExtras().getLong(
						"CLOUD_LEAVE_DELETE_EVENT");
				// getLong returns 0 when the extra has no long value, so a malformed event does
				// not match a room unless its id is 0.
				if (room != null && room.getId() != null && room.getId().equals(id)) {
					// If it's leave delete event, exit this activity immediately.
					SupportActivity.this.setResult(Activity.RESULT_CANCELED);
					SupportActivity.this.finish();
				}
			}
		}
	};

	/**
	 * Receives picks from tag and member pickers. A picked Bookmark is copied into a new tag owned
	 * by the current user and marked unread, so the tag grid lets it be removed, with a negative
	 * id taken from System.nanoTime so that each pick gets its own id.
	 */
	ValueListener tagPickListener = new ValueListener() {
		@Override
		public void onValueChanged(Object value) {
			if (value != null) {
				if (value instanceof Bookmark) {
					Bookmark picked = (Bookmark) value;
					Bookmark tag = new Bookmark();
					tag.setId(-System.nanoTime());
					tag.setName(picked.getName());
					tag.setUserId(AppPreferences.getCurrentUserFromContext(getApplicationContext()).getId());
					tag.setRead(false);
					tags.add(tag);
					updateTags();
				} else if (value instanceof Member) {
					Member m = (Member) value;
					// Inserts " @name " at the cursor, trims the whole text and moves the cursor
					// to the end. For example, "hi" with the cursor at 2 and the name bob becomes
					// "hi @bob" with the cursor at 7. The trim also removes leading and trailing
					// spaces the user typed.
					if (m.getUsername() != null) {
						messageField.requestFocus();
						messageField.setSelected(true);
						messageField.getText()
								.insert(messageField.getSelectionStart(), " @" + m.getUsername() + " ");
						messageField.setText(messageField.getText().toString().trim());
						messageField.setSelection(messageField.getText().toString().length());
					}
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		handleBack();
	}

	/**
	 * Runs the back key handling through onKeyDown; if that reports the key unhandled, the same
	 * result-and-exit steps run here instead.
	 */
	public boolean handleBack() {
		boolean handled = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		if (!handled){
			hideKeyboard(messageField);
			cancelAllView.setVisibility(View.GONE);
			if (getIntent() != null){
				getIntent().putExtra("EXTRA_CONVERSATION_INITIATING_TAB", initiatingTab);
				if (room != null && room.isHighlighted()){
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
					setResult(Activity.RESULT_OK,getIntent());
				} else{
					setResult(Activity.RESULT_OK,getIntent());
				}
			}
			saveDraftAndExit(true);
		}
		return handled;
	}

	/**
	 * Consumes back: hides the keyboard, returns RESULT_OK with the initiating tab, and adds the
	 * room when it is highlighted. It then leaves through saveDraftAndExit(true), which may ask
	 * about saving unsent content first. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK){
			return super.onKeyDown(keyCode, event);
		}
		hideKeyboard(messageField);
		cancelAllView.setVisibility(View.GONE);
		if (getIntent() != null){
			getIntent().putExtra("EXTRA_CONVERSATION_INITIATING_TAB", initiatingTab);
			if (room != null && room.isHighlighted()){
				getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
				setResult(Activity.RESULT_OK,getIntent());
			} else{
				setResult(Activity.RESULT_OK,getIntent());
			}
		}
		saveDraftAndExit(true);
		return true;
	}

	/**
	 * Replaces the screen's intent and rebuilds only when the new extras name a different room.
	 * Two nulls, or two rooms with equal ids, count as the same room and leave the screen and
	 * composer as they are.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		Entity newRoom = (Room) getIntent().getExtras()
				.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		Entity subject = (Entity) getIntent().getExtras()
				.getSerializable("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY");
		getIntent().getExtras().getBoolean("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION");
		Entity current = room;
		boolean sameRoom = current == null && newRoom == null
				|| current != null && newRoom != null && current.getId().equals(newRoom.getId());
		if (!sameRoom){
			room = (Room) getIntent().getExtras()
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			initiatingTab = getIntent().getExtras().getInt("EXTRA_CONVERSATION_INITIATING_TAB");
			initViews(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getInflater().inflate(R.menu.conversation_menu, menu);
		addMenuItem = menu.findItem(R.id.MenuItemAdd);
		searchMenuItem = menu.findItem(R.id.MenuItemSearch);
		starredMenuItem = menu.findItem(R.id.MenuItemStarred);
		moreMenuItem = menu.findItem(R.id.MenuItemMore);
		addMenuItem.setVisible(false);
		searchMenuItem.setVisible(true);
		return true;
	}

	/**
	 * Without a room, search and starred are hidden. With one, search shows, info shows only for
	 * non-support rooms the user can share, and add shows when the user has the invite role and
	 * the room allows replies. More shows whenever ActionMenus builds a room menu for this user.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		addMenuItem = menu.findItem(R.id.MenuItemAdd);
		searchMenuItem = menu.findItem(R.id.MenuItemSearch);
		starredMenuItem = menu.findItem(R.id.MenuItemStarred);
		moreMenuItem = menu.findItem(R.id.MenuItemMore);
		MenuItem infoItem = menu.findItem(R.id.MenuItemInfo);
		infoItem.setVisible(false);
		addMenuItem.setVisible(false);
		if (room == null){
			searchMenuItem.setVisible(false);
			starredMenuItem.setVisible(false);
		} else {
			searchMenuItem.setVisible(true);
			starredMenuItem.setVisible(false);
			if (!ForumType.SUPPORT.equals(room.getRoomType())){
				Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
				if (RoomPermissions.canShareRoom(getActivity(), room, currentUser)){
					infoItem.setVisible(true);
				}
			}
			Contact user = AppPreferences.getCurrentUserFromContext(getApplicationContext());
			if (RoleUtils.hasInviteRole(user, room, AppPreferences.getRoleForUser(user, room.getId())) && room.isReplyAllowed()){
				addMenuItem.setVisible(true);
			}
		}
		if (ActionMenus.roomActionsMenu(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), room, null) == null){
			moreMenuItem.setVisible(false);
		} else {
			moreMenuItem.setVisible(true);
		}
		return true;
	}

	/**
	 * Home mirrors the back key. Add opens the invite screen (request 49). Search opens the filter
	 * dialog for this room's text filter key. Info opens room details (request 37). More shows the
	 * room actions menu. Without a room, add, search, starred and info return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			hideKeyboard(messageField);
			cancelAllView.setVisibility(View.GONE);

			if (getIntent() != null){
				getIntent().putExtra("EXTRA_CONVERSATION_INITIATING_TAB", initiatingTab);
				if (room != null && room.isHighlighted()){
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
					setResult(Activity.RESULT_OK,getIntent());
				} else{
					setResult(Activity.RESULT_OK,getIntent());
				}
			}
			saveDraftAndExit(true);
			break;

		case R.id.MenuItemAdd:
			addMenuItem = item;
			if (room == null) return false;

			View currentFocus = this.getCurrentFocus();
			if (currentFocus != null){
				hideKeyboard(currentFocus);
				cancelAllView.setVisibility(View.GONE);
			}

			Intent intent = new Intent(this, InviteGroupMembersActivity.class);
			intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP",room);
			startActivityForResult(intent, 49);
			break;

		case R.id.MenuItemSearch:
			searchMenuItem = item;
			if (room == null) return false;
			SearchFilterDialogFragment d = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, "filterConversation_" + room.getId());
			d.setHideFullTextToggle(true);
			d.showDialog(getSupportFragmentManager());
			break;

		case R.id.MenuItemStarred:
			starredMenuItem = item;
			if (room == null) return false;
			break;

		case R.id.MenuItemInfo:
			// Show the details for the group
			if (room == null) return false;

			Intent detailsIntent = new Intent(SupportActivity.this, SpaceDetailsActivity.class);
			detailsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
			detailsIntent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
			startActivityForResult(detailsIntent,37);
			overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
			break;
		case R.id.MenuItemMore:
			moreMenuItem = item;
			showMoreMenu();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Shows the room actions menu when ActionMenus builds one. Invite and edit open screens with
	 * request 23, whose result sets refresh flags and reloads the room. Leave and delete each ask
	 * for confirmation, run their task, set refresh flags and finish, whatever room or reason the
	 * callback returns.
	 */
	public void showMoreMenu() {
		BaseDialogFragment d = ActionMenus.roomActionsMenu(getActivity(),AppPreferences.getCurrentUserFromContext(getActivity()), room, new QuickOptionsDialogFragment.ItemClickListener(){

			@Override
			public void onItemClick(QuickAction item) {
				if (item.getKey() != null && item.getKey().length() > 0){
					if (item.getKey().equals("invite")){
						Intent intent = new Intent(SupportActivity.this, InviteGroupMembersActivity.class);
						intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
						startActivityForResult(intent,23);
					} else if (item.getKey().equals("menuCloudEdit")){
						Intent intent = new Intent(SupportActivity.this, CreateGroupActivity.class);
						intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
						startActivityForResult(intent,23);
					} else if (item.getKey().equals("menuCloudLeave")){
						ConfirmDeleteDialogFragment leaveDialog = ConfirmDeleteDialogFragment
								.newInstanceWithReplacements(
										R.string.cloud_leave_dialog_title,
										R.string.cloud_leave_dialog_message, "{groupName}",
										room.getDisplayName(), R.string.button_leave,
										R.string.button_cancel);

						leaveDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {

							@Override
							public void onConfirm() {
								new LeaveGroupTask(SupportActivity.this, room,new SaveGroupTask.SaveCallback() {
									@Override
									public void onSaveResult(Room group, String reason) {
										RefreshFlags.markRefresh(getActivity(),
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
										finish();
									}
								}).start();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onSecondaryConfirm() {
							}
						});
						leaveDialog.showDialog(getSupportFragmentManager());
					} else if ( item.getKey().equals("menuCloudDelete")) {
						ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment
								.newInstanceWithReplacements(
										R.string.cloud_delete_dialog_title,
										R.string.cloud_delete_dialog_message, "{groupName}",
										room.getDisplayName(), R.string.button_delete,
										R.string.button_cancel);

						deleteDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {

							@Override
							public void onConfirm() {
								new GroupDeleteTask(SupportActivity.this, room,new SaveGroupTask.SaveCallback() {
									@Override
									public void onSaveResult(Room group, String reason) {
										RefreshFlags.markRefresh(getActivity(),
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
												"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
										finish();
									}
								}).start();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onSecondaryConfirm() {
							}
						});
						deleteDialog.showDialog(getSupportFragmentManager());
					}
				}
			}
		});
		if (d != null){
			d.showDialog(getSupportFragmentManager());
		}
	}

	/**
	 * Mark-all-read runs silently and reloads when done, and refresh reloads at once. Disconnect
	 * applies only when the room's profile is a Member; it asks for confirmation and toasts
	 * success or failure based on whether the task returns a contact.
	 */
	protected void showConversationMenu() {
		if (room == null) return;
		ActionMenus.conversationMenu(getActivity(), room, null, new QuickOptionsDialogFragment.ItemClickListener() {

			@Override
			public void onItemClick(QuickAction item) {
				if (item.getKey() != null && item.getKey().length() > 0){
					if (item.getKey().equals("mark_all_read")){
						MarkAllReadTask task = new MarkAllReadTask(getActivity(), room, null, MarkAllReadTask.MarkReadScope.all,
								new PostTask.OnPostListener() {
							@Override
							public void onPosted(Room result, PostDraft draft) {
								refresh();
							}
						});
						task.setSilent(true);
						task.start();
					} else if (item.getKey().equals("refresh")){
						refresh();
					} else if (item.getKey().equals("disconnect")){
						Object profile = room.getProfile();
						if (!(profile instanceof Member)) return;
						final Member contact = (Member) profile;
						ConfirmDeleteDialogFragment d = ConfirmDeleteDialogFragment.newInstanceWithReplacements(
								R.string.disconnect_contact_title,
								R.string.disconnect_contact_message, "{name}",
								contact.buildName(true), R.string.button_disconnect,
								R.string.button_cancel);
						d.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {

							@Override
							public void onConfirm() {
								new DeleteContactTask(getActivity(), false, contact, new DeleteContactTask.OnContactDeletedListener() {
									@Override
									public void onContactDeleted(Member contact) {
										if (contact != null){
											ToastUtil.showShortResource(getActivity(), R.string.disconnect_contact_success);
										} else {
											ToastUtil.showShortResource(getActivity(), R.string.disconnect_contact_fail);
										}
									}
								}).start();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onSecondaryConfirm() {
							}
						});
						d.showDialog(getSupportFragmentManager());
					}
				}
			}
		}).showDialog(getSupportFragmentManager());
	}

	/**
	 * Opens the thread comments screen with request 15. When only an id is known, the thread is
	 * loaded first and the screen opens from the load callback.
	 */
	@Override
	public void onItemViewed(Post2 c, long id) {
		if (c == null){
			new ThreadLoadTask(this, Long.valueOf(id), null, null, new ThreadLoadTask.ThreadLoadListener() {
				@Override
				public void onThreadLoaded(Post2 thread, Room space) {
					Intent intent = new Intent(getBaseContext(), ThreadCommentsActivity.class);
					intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
					startActivityForResult(intent, 15);
				}
			}).start();
		} else {
			Intent intent = new Intent(getBaseContext(), ThreadCommentsActivity.class);
			intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", c);
			startActivityForResult(intent, 15);
		}
	}

	/**
	 * Results other than RESULT_OK are ignored. Each request code belongs to the screen that
	 * started it: 3 device file picker, 11 file library, 23 invite or edit, 8 camera file, 14
	 * contact picker, 15 thread comments, 46 camera and library screen, 47 and 49 thread updates,
	 * 50 item refresh. Unknown codes go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d( "AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode+"\ndata="+data);
		if (resultCode != Activity.RESULT_OK) return;
		switch (requestCode) {
		case 3: {
			// files picked on the device
			Uri uri = getActivity().getIntentUri(data);
			// The picker allows multiple selection, so a single URI is handled first and the clip
			// data list otherwise. Each item that AttachedFile.fromUri can read is uploaded.
			if (uri != null) {
				AttachedFile file = AttachedFile.fromUri(getApplicationContext(), uri);
				if (file != null) {
					uploadFile(file,false);
				}
			} else if (data.getClipData() != null) {
				ClipData clipData = data.getClipData();
				for(int i = 0; i < clipData.getItemCount(); i++){
					Uri item = clipData.getItemAt(i).getUri();
					if (item != null) {
						AttachedFile file = AttachedFile.fromUri(getApplicationContext(), item);
						if (file != null) {
							uploadFile(file,false);
						}
					}
				}
			}
			break;
		}
		case 11:
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")){
				// Files chosen from the library are added as AttachedFile entries built from the
				// MediaFile, without going through uploadFile.
				ArrayList<MediaFile> files = (ArrayList<MediaFile>)data
						.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
				for(MediaFile f : files){
					attachedFiles.add(new AttachedFile(f));
				}
				updateAttachedFiles();
			}
			break;
		case 23:
			RefreshFlags.markRefresh(getActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
			// A returned room replaces the current one and refreshes the actions bar; a full
			// reload follows only when the result asks for it, or when no room came back.
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")){
				Room c = (Room)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
				if (c != null){
					room = c;
					updateActionsBar();
				}
				if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")){
					refresh();
				}
			} else {
				refresh();
			}
			break;
		case 8:
			// camera result
			try {
				// The camera returns a file path; a path that does not exist, or is a directory,
				// adds nothing, and any exception is logged.
				String newFileName = data.getStringExtra("RESULT_PATH");
				File newFile = new File(newFileName);
				if (!newFile.exists()) return;
				if (!newFile.isDirectory()){
					onFileSaved(newFile, false);
				}
			} catch (Exception e) {
				Logger.logError(TAG, "Upload file error", e);
			}
			break;
		case 9:
			break;
		case 14:
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")){
				ArrayList<Member> contacts = (ArrayList<Member>)data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
				if (contacts != null && contacts.size() > 0){
					List<String> emails = new ArrayList<String>();
					List<Long> ids = new ArrayList<Long>();
					// Each contact is invited by default email when it has one, otherwise by id
					// when it has a username and a positive id. Contacts with neither are skipped,
					// and no task starts when both lists are empty.
					for(Member m : contacts){
						if (m.getDefaultMail() != null){
							emails.add(m.getDefaultMail().getAddress());
						} else if (m.getUsername() != null && m.getId() != null && m.getId() > 0){
							ids.add(m.getId());
						}
					}
					if (emails.size() > 0 || ids.size() > 0){
						CloudInviteTask invite = new CloudInviteTask(this, room, emails, null, ids, false,false, true, new CloudInviteTask.InviteCallback() {
							@Override
							public void onInviteSent(Room group) {
								String template = getResources().getString(R.string.invite_success);
								String message = template.replace("{groupName}", group.getDisplayName());
								ToastUtil.showShortText(SupportActivity.this, message);
							}
						});
						invite.setShowProgress(true);
						invite.start();
					}
				}
			}
			break;
		case 15:
			// The thread screen either asks for a full reload or returns the changed thread, which
			// is loaded again by id and swapped into the adapter in place.
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")){
				if (data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)){
					refresh();
				}
			} else if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")){
				Entity c = (Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
				if (conversationAdapter != null){
					ThreadLoadTask task = new ThreadLoadTask(getActivity(), c.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
						@Override
						public void onThreadLoaded(Post2 thread, Room space) {
							if (thread != null){
								conversationAdapter.replaceItem(thread);
							}
						}
					});
					task.setQuiet(false);
					task.start();
				}
			}
			break;
		case 46:
			// item picked from the camera/library screen
			if (data != null && data.getExtras() != null && data.hasExtra("selectedItem")){
				// The clip's title holds the media URI. When the clip has not expired, its path is
				// used as the upload's file name; parse or upload errors are caught and dropped.
				MediaClip clip = (MediaClip)data.getSerializableExtra("selectedItem");
				if (clip != null && clip.getTitle() != null){
					try {
						Uri uri = Uri.parse(clip.getTitle());
						AttachedFile file = AttachedFile.fromUri(getApplicationContext(), uri);

						if (!clip.isExpired()){
							file.setFileName(clip.getPath());
						}
						if (file != null) {
							uploadFile(file,false);
						}
					} catch (Exception e){
					}
				}
			}
			break;
		case 47:
		case 49:
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")){
				Post2 c= (Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
				if (conversationAdapter != null){
					conversationAdapter.replaceItem(c);
				}
			}
			break;
		case 50:
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")){
				Post2 c= (Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
				if (conversationAdapter != null){
					conversationAdapter.refreshItemFor(c);
				}
			}
			break;
		default: super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Send passes the trimmed message and getTitleText to sendPost. The text-filter clear calls
	 * onValueChanged with a null key, which stores null with mode 1. The person and at-me clears
	 * both drop the person filter and the at-me flag. The edit and reply cancels reset the
	 * composer and redraw the list so the selected item loses its marking.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.id_conversation_add || view.getId() == R.id.id_conversation_add_wrapper){
			String text = messageField.getText().toString().trim();
			String title = getTitleText();

			sendPost(title, text);
		} else if (view.getId() == R.id.full_text_threads){
			AppPreferences.getBundleQ().putBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId(), false);
			refresh();
		} else if (view.getId() == R.id.full_text_files){
			AppPreferences.getBundleQ().putBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId(), true);
			refresh();
		} else if (view.getId() == R.id.id_conversation_clear_filter){
			onValueChanged(null,null,-1);
		} else if (view.getId() == R.id.id_conversation_person_clear_filter){
			AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
			AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
			refresh();
		} else if (view.getId() == R.id.id_conversation_atme_clear_filter){
			AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
			AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
			refresh();
		} else if (view.getId() == R.id.id_conversation_tag_clear_filter){
			AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
			refresh();
		} else if (view.getId() == R.id.id_conversation_attach){
			// Opens the upload options sheet that onCreateDialog builds for id 0.
			showDialog(0);
		} else {
			if (view.getId() == R.id.id_conversation_edit_cancel){
				resetComposer(true,true);
				if (conversationAdapter != null){
					conversationAdapter.notifyDataSetChanged();
				}
			} else if (view.getId() == R.id.id_conversation_in_reply_to_cancel){
				resetComposer(true, true);
				if (conversationAdapter != null){
					conversationAdapter.notifyDataSetChanged();
				}
			} else if (view.getId() == R.id.id_conversation_actions_info){
				// if we are in a 1-1 conversation, show the contact details
				if (room != null && EntityCache.isConversation(room) && room.getProfile() != null){
					Intent intent = new Intent(this, ContactDetailsActivity.class);
					intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", room.getProfile());
					startActivityForResult(intent, 37);
					overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
				} else{
					Intent intent = new Intent(this, SpaceDetailsActivity.class);
					intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
					intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
					startActivityForResult(intent, 37);
					overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
				}
			} else if (view.getId() == R.id.cancel_all_view){
				Post2 threadTarget = getThreadTarget();
				Draft replyTarget = getReplyRecord();
				boolean hasContext =threadTarget != null || replyTarget != null;
				// With a reply or edit context, tapping outside the composer drops it; without
				// one, it only hides the keyboard after 100 ms.
				if (hasContext){
					resetComposer(true, true);
					if (conversationAdapter != null){
						conversationAdapter.notifyDataSetChanged();
					}
				} else {
					new Handler(getMainLooper()).postDelayed(new Runnable() {

						@Override
						public void run() {
							hideKeyboard(messageField);
							cancelAllView.setVisibility(View.GONE);
						}
					}, 100);
				}
			} else if (view.getId() == R.id.id_conversation_actions_members){
				// for staff rooms, launch directly to the staff member's profile
				if (room != null && (RoomPermissions.isStaffMember(room.getId())||RoomPermissions.isStaffRoom(room.getId()))){
					Member staffMember = RoomPermissions.getStaffUser(room.getId());
					if (staffMember != null){
						AppUtils.openContactDetails(getActivity(), staffMember,null);
						return;
					}
				}
				Intent intent = new Intent(this, SpaceDetailsActivity.class);
				intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
				intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
				startActivityForResult(intent, 37);
				overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
			} else if (view.getId() == R.id.id_conversation_actions_files){
				Intent intent = new Intent(this, SpaceDetailsActivity.class);
				intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
				intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_FILES);
				startActivityForResult(intent, 37);
				overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
			}
		}
	}

	/**
	 * Dialog id 0 is the upload options bottom sheet built from the upload menu, whose clicks go
	 * to onUploadOptionSelected; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new BottomSheet.Builder(this)
					.sheet(R.menu.conversation_upload_menu)
					.listener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onUploadOptionSelected(which);
						}
					}).build();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Process a user selection from the upload options dialog
	 */
	void onUploadOptionSelected(int which) {
		// which is the id of the chosen menu item. Gallery and take-picture both open the camera
		// screen, on page 0 and page 1. Device files need media permission and open a chooser for
		// any type, with multiple selection on API 18 and up. Library files open the in-app file
		// picker with request 11.
		switch (which) {
		case R.id.cancel_conversation_upload:
			dismissDialog(0);
			break;
		case R.id.gallery_file:
			openCamera(false);
			break;
		case R.id.take_picture:
			openCamera(true);
			break;
		case R.id.device_file:
			requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
				@Override
				public void onAllGranted() {
					// browse on device
					final Intent action = new Intent(Intent.ACTION_GET_CONTENT,null);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						action.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
					}
					action.setType("*/*");
					action.addCategory(Intent.CATEGORY_OPENABLE);
					startActivityForResult(Intent.createChooser(action, null), 3);
				}
			});
			break;
		case R.id.library_file:
			Intent intent = new Intent(getBaseContext(), SelectFileFromLibraryActivity.class);
			startActivityForResult(intent, 11);
			break;
		default:
			break;
		}
	}

	/**
	 * Once media permission is granted, opens the camera screen with the server host, port, scheme
	 * and session cookie from ApiClientHolder, plus fixed display options. The result comes back
	 * as request 46.
	 */
	public void openCamera(final boolean takePicture) {
		// Check runtime permissions
		requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
			@Override
			public void onAllGranted() {
				final Session session = ApiClientHolder.getClient(getActivity());
				final Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("folderName", "futbolApp");
				intent.putExtra("host",ApiClientHolder.getHost());
				intent.putExtra("port",ApiClientHolder.getPort());
				intent.putExtra("scheme",ApiClientHolder.getScheme());
				intent.putExtra("cookie",session.getCookie());
				intent.putExtra("showPostInForum",false);
				intent.putExtra("titleNotMandatoryWhenLinkPresent",true);
				intent.putExtra("noText",true);
				intent.putExtra("mentionsJSONArray","");

				if (takePicture) {
					intent.putExtra("initialPage",1);
				} else {
					intent.putExtra("initialPage",0);
				}
				startActivityForResult(intent, 46);
			}
		});
	}

	/**
	 * Uploads a file that has a local URI; other files are ignored. onPreExecute adds it to
	 * attachedFiles on the main thread before any background work, so the grid shows it with its
	 * progress at once. On success the remote file is set; a null result removes the entry. Both
	 * callbacks switch to the main thread before touching the adapter and the Send button.
	 */
	public void uploadFile(final AttachedFile file, boolean silent) {
		if (file != null && file.hasLocalUri()){
			AsyncTask<Void, Integer, Void> task = new UploadTask(this, file, null, new UploadTask.UploadListener() {
				@Override
				public void onUploaded(MediaFile remoteFile) {
					if (remoteFile != null){
						file.setRemoteFile(remoteFile);
					} else if (attachedFiles != null){
						attachedFiles.remove(file);
					}
					attachedFilesGrid.post(new Runnable() {
						@Override
						public void run() {
							attachedFilesAdapter.notifyDataSetChanged();
							updateSendButton();
						}
					});
				}

				@Override
				public void onProgress(AttachedFile attachedFile, int progress) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							attachedFilesAdapter.notifyDataSetChanged();
							updateSendButton();
						}
					});
				}
			}) {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					if (attachedFiles == null){
						attachedFiles = new ArrayList<AttachedFile>();
					}
					attachedFiles.add(file);
					updateAttachedFiles();
				}
			};
			// The file keeps its task so that the remove button in the grid can cancel the upload
			// through it.
			file.setTask(task);
			// The thread pool executor lets several uploads run side by side, instead of queuing
			// them on AsyncTask's default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		}
	}

	/**
	 * Wraps a saved local file, such as the camera's result, in an AttachedFile and uploads it;
	 * missing files are ignored.
	 */
	@Override
	public void onFileSaved(File file, boolean silent) {
		if (file != null && file.exists()){
			Uri uri = Uri.fromFile(file);
			if (uri != null){
				uploadFile(AttachedFile.fromUri(getApplicationContext(), uri), silent);
			}
		}
	}

	/**
	 * The spinner is stopped at once; refresh then reloads the conversation.
	 */
	@Override
	public void onRefresh(SwipeDirection direction) {
		swipeRefreshLayout.setRefreshing(false);
		refresh();
	}

	/**
	 * Re-evaluates Send first, then shows the grid only while there are attachments.
	 */
	private void updateAttachedFiles() {
		updateSendButton();
		if (attachedFiles != null && !attachedFiles.isEmpty()){
			attachedFilesGrid.setVisibility(View.VISIBLE);
			attachedFilesAdapter.notifyDataSetChanged();
			return;
		}
		attachedFilesGrid.setVisibility(View.GONE);
	}

	/**
	 * Shows the tag grid only while there are tags.
	 */
	private void updateTags() {
		if (tags != null && !tags.isEmpty()){
			tagsGrid.setVisibility(View.VISIBLE);
			tagsAdapter.notifyDataSetChanged();
			return;
		}
		tagsGrid.setVisibility(View.GONE);
	}

	/**
	 * The content counts as modified when the trimmed title or message, the attachments or the
	 * tags are non-empty; for example, a tag alone is enough. The PostTask is never started here
	 * and is used only for its getResult draft. With confirmation, Save stores the draft under
	 * this room's key and No thanks clears it; unmodified content also clears it. Every path ends
	 * in switchToPendingGroup.
	 */
	private void saveDraftAndExit(boolean confirmSave){
		if (room == null){
			// go to the pending group
			switchToPendingGroup();
			return;
		}
		String msg = messageField.getText().toString().trim();
		String title = titleField.getText().toString().trim();
		ArrayList<AttachedFile> files = null;

		if (attachedFiles != null && attachedFiles.size() > 0){
			files = new ArrayList<AttachedFile>();
			files.addAll(attachedFiles);
		}

		ArrayList<Bookmark> tagList = null;

		if (tags != null && tags.size() > 0){
			tagList = new ArrayList<Bookmark>();
			tagList.addAll(tags);
		}
		Post2 threadTarget = getThreadTarget();
		Draft replyTarget = getReplyRecord();
		if (title == null) title = "";
		boolean modified = title.trim().length() > 0  || msg != null && msg.trim().length() > 0||(files != null && files.size() > 0)||(tagList != null && tagList.size() > 0);

		if (modified){
			final PostTask d = new PostTask(this, files,msg,title, room, threadTarget, replyTarget, false, editing, null);
			if (confirmSave){
				final ConfirmDeleteDialogFragment df = ConfirmDeleteDialogFragment.newInstance(R.string.post_unsaved_data_title, R.string.post_unsaved_data_message, R.string.button_save, R.string.button_no_thanks);
				df.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
					@Override
					public void onConfirm() {
						PostDraft draft = d.getResult();
						draft.setPostInForum(isPostInForumSelected());
						draft.setPostInHaus(isPostInHausSelected());
						AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), draft);
						switchToPendingGroup();
					}

					@Override
					public void onCancel() {
						AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), null);
						switchToPendingGroup();
					}

					@Override
					public void onSecondaryConfirm() {
					}
				});

				df.showDialog(getSupportFragmentManager());
			}else{
				PostDraft draft = d.getResult();
				draft.setPostInForum(isPostInForumSelected());
				draft.setPostInHaus(isPostInHausSelected());

				AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), draft);
				switchToPendingGroup();
			}
		} else {
			AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), null);
			switchToPendingGroup();
		}
	}

	/**
	 * Filter the conversation by the given person
	 */
	@Override
	public void onItemTagged(Long id, String username) {
		// Blank usernames are ignored; otherwise the person filter is set and the at-me flag
		// cleared, so the row shows the plain person filter.
		if (username != null && !"".equals(username.trim())){
			AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), username);
			AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
			refresh();
		}
	}

	/**
	 * Stores the tag filter for this room and reloads; populateConversation clears it again when
	 * full-text mode is active.
	 */
	@Override
	public void filterByTag(String text) {
		AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), text);
		refresh();
	}

	@Override
	public void onItemShared(Message2 item) {
	}

	/**
	 * Stores a new text filter and mode, and reloads only when the key is not the stored filter
	 * object. A position of 0 or below becomes mode 1, so the clear button's call with -1 stores
	 * mode 1.
	 */
	@Override
	public void onValueChanged(String key, Object value, int position) {
		if (position <= 0){
			position = 1;
		}
		if (getConversationFilter() != key){
			AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), key);
			AppPreferences.getBundleQ().putInt("filterConversationMode" + room.getId(), position);
			refresh();
		}
	}

	@Override
	public void onFragmentOpened(Class c, int requestCode) {
	}

	/**
	 * A Room opens its details, a Member opens the contact's profile, and a MediaFile opens the
	 * preview screen, brought forward if already open; other entities do nothing.
	 */
	@Override
	public void onContactLongClick(Entity e, View view) {
		if (e != null){
			if (e instanceof Room){
				Room group = (Room)e;
				Intent intent = new Intent(this, SpaceDetailsActivity.class);
				intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", e);
				intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
				startActivityForResult(intent, 37);
				overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
			}
			else if (e instanceof Member){
				AppUtils.openContactDetails(getActivity(), (Member)e,null);
			} else if (e instanceof MediaFile){
				MediaFile f = (MediaFile)e;
				Intent intent = new Intent(this, PreviewFileActivity.class);
				if (f.getMediaType() == 2
						|| f.getMediaType() == 1) {
					intent = new Intent(this, PreviewFileActivity.class);
				}
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", f);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
			}
		}
	}

	@Override
	public void onResult(String resultType, String resultContent) {
	}

	/**
	 * With the keyboard up, the title shows for a fresh post or an edit of a thread target, and is
	 * hidden for a reply or an edit of a reply. With the keyboard down, the options bar is hidden
	 * and an empty title is hidden as well.
	 */
	public void updateComposerState(boolean keyboardVisible){
		if (keyboardVisible){
			if (isRepostEnabled()){
				repostOptionsBar.setVisibility(View.VISIBLE);
				optionsBar.setVisibility(View.GONE);
			} else {
				optionsBar.setVisibility(View.GONE);
				repostOptionsBar.setVisibility(View.GONE);
			}

			Post2 threadTarget = getThreadTarget();
			Draft replyTarget = getReplyRecord();
			boolean hasContext = threadTarget != null || replyTarget != null;

			if (editing && threadTarget == null && replyTarget != null
					|| !editing && hasContext){
				setTitleVisible(false, true);
			} else {
				setTitleVisible(true, true);
			}
		} else {
			optionsBar.setVisibility(View.GONE);
			if (isRepostEnabled() && (isPostInForumSelected()|| isPostInHausSelected())){
				repostOptionsBar.setVisibility(View.VISIBLE);
			} else{
				repostOptionsBar.setVisibility(View.GONE);
			}
			if (titleField.getText().toString().trim().length() <= 0){
				setTitleVisible(false, true);
			}
			if (titleField.getText().toString().trim().length() <= 0){
				setTitleVisible(false, true);
			}
		}
	}

	/**
	 * cancelAllView must be updated before updateComposerState, because setTitleVisible reads its
	 * visibility to decide whether forceVisible counts.
	 */
	@Override
	public void onKeyboardStateChanged(boolean keyboardVisible) {
		if (keyboardVisible){
			cancelAllView.setVisibility(View.VISIBLE);
		} else {
			cancelAllView.setVisibility(View.GONE);
		}
		updateComposerState(keyboardVisible);
	}
}
