/*
 * Shows one room's message list above a composer for writing new posts, replies and edits, with
 * attached uploads, tags and per-room list filters. onCreateView reads the room and subject from
 * saved state or arguments, wires every view, then calls refresh. refresh loads the user's
 * membership when no role is known and then calls renderConversation. renderConversation does a
 * full rebuild only when a refresh flag for the room is marked, and forceRefresh sets that flag.
 * The composer's state lives in replyTarget and replyMode; getReplyThread and getThreadReply
 * classify the target, and this drives title visibility, repost options and the PostTask
 * arguments. Filters are stored in AppPreferences.getBundleQ() under keys suffixed with the room
 * id, so they outlast this fragment.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.facebook.FacebookSdk;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.ContactDetailsActivity;
import cy.axiasoft.android.football.pandahaus.InviteGroupMembersActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.MentionSuggestionAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RecyclerConversationAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.FragmentOpenListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactCountTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchConversationTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Message2;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides being a view, the fragment is the callback target for the swipe layout, the
 * keyboard-aware root layout, the conversation adapter (actions and list loads) and value pickers,
 * so most behaviour starts in one of the overridden listener methods below.
 */
public class ConversationFragment extends AbstractSerializableFragment implements View.OnLongClickListener,
        View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, FeedActionListener, ListLoadListener,
        LoadListener, FragmentOpenListener, KeyboardAwareLinearLayout.KeyboardEventListener, ValueListener {
    /**
     * When true and no room is known yet, the room is taken from the Member subject's work item or
     * fetched by FetchConversationTask; it also forces the room to NOT_ARCHIVED on render and
     * gives the action row the profile layout.
     */
    boolean oneToOne = false;
    /**
     * Serves as the log tag and as the key passed to R360Application.isVisible in onListLoaded.
     */
    public static final String TAG = ConversationFragment.class.getSimpleName();
    private SwipyRefreshLayout refreshLayout;

    /**
     * addWrapper and addButton are the send controls that setSendEnabled shows and enables
     * together; attachButton is disabled while any attachment is still uploading.
     */
    private View addButton, addWrapper, attachButton;
    /**
     * Overlay that is visible only while the soft keyboard is shown; tapping it cancels the
     * current reply or edit, or just hides the keyboard.
     */
    View cancelAllView;

    /**
     * Holds the # and @ buttons; it is shown while typing unless the composer is in repost mode or
     * the adapter is in conversation mode, in which cases it stays hidden.
     */
    private View optionsBar;
    View actionsWrapper, questionsAction;
    TextView membersAction, infoAction, questionsText, filesAction;
    private View tagButton, atButton;
    private Button clearFilterButton, fullTextThreadsButton, fullTextFilesButton, personClearButton, atMeClearButton,
            tagClearButton;
    private View filterWrapper, fullTextFilterWrapper, personFilterWrapper, atMeFilterWrapper, tagFilterWrapper;
    private TextView filterText, personFilterText, atMeFilterText, tagFilterText;
    private MultiAutoCompleteTextView messageField;
    /**
     * Backing list for attachedFilesAdapter and for what gets posted; an entry whose remote file
     * is still null is an upload in progress. The list is written to saved state and read back in
     * onCreateView.
     */
    private ArrayList<AttachedFile> attachedFiles;
    private ExpandableHeightGridView attachedFilesGrid;
    private ArrayAdapter<AttachedFile> attachedFilesAdapter;
    private ExpandableHeightGridView tagsGrid;
    private ArrayAdapter<Bookmark> tagsAdapter;

    /**
     * Tags the user has added to the next post; sendMessage hands PostTask a copy of this list,
     * and the list is kept across recreation through saved state.
     */
    private ArrayList<Bookmark> tags;

    /**
     * The entity a new discussion is started for when no room exists yet; when it is a Member, its
     * built name becomes the title and the profile action opens its details.
     */
    private Entity subjectEntity;
    private RecyclerView messageList;
    private Room room;
    private RecyclerConversationAdapter messageAdapter;
    private View disabledArea;

    private TextView disabledText;
    private TextView disabledSubtext;
    private ImageView disabledImage;
    private TextView disabledButton;

    private ViewGroup postArea;
    View editWrapper, editCancel, replyWrapper, replyCancel;
    TextView replyLabel, replyName;
    ImageView replyThumbnail;
    /**
     * The item the composer is attached to, or null for a new post. When replyMode is true the
     * edit banner is shown and the target's content is loaded into the fields; otherwise the reply
     * banner with the author is shown.
     */
    private BaseDiscussion replyTarget;
    private View titleWrapper;
    private EditText titleField;

    private View repostBar;
    private CheckBox repostHausBox, repostForumBox;

    private View errorFooter;
    private TextView emptyFooter;

    KeyboardAwareLinearLayout keyboardLayout;
    boolean refreshPending = false;
    private boolean replyMode = false;
    /**
     * When false, the action row is never shown: it is not set as the adapter header, and every
     * title update hides it again.
     */
    boolean showTabs = true;
    /**
     * Receives notification events sent to this screen. An event whose author id equals the open
     * room's id reloads the list in place; any other event is re-broadcast to the app's
     * notification service action so it is handled there.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver can fire after the fragment has left its activity, and every branch
            // below needs the host.
            if (getHostActivity() == null) {
                return;
            }

            if (intent.hasExtra("NOTIFICATION_EVENT")) {
                Notification3 nue = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
                // The room id is compared with the event author's id, so events are matched to
                // rooms through their author field.
                if (room != null && nue != null && nue.getAuthor() != null
                        && room.getId().equals(nue.getAuthor().getId())) {
                    if (messageAdapter != null) {
                        messageAdapter.reloadConversation();
                    }
                } else if (nue != null) {
                    // Events of other rooms are passed on to the notification service
                    Intent serviceIntent = new Intent();
                    // Setting the package keeps the re-broadcast inside this application.
                    serviceIntent.setPackage(getHostActivity().getPackageName());
                    serviceIntent.setAction(
                            "cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
                    serviceIntent.putExtra("WHICH", "NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT");
                    serviceIntent.putExtra("NOTIFICATION_EVENT", nue);
                    getHostActivity().sendBroadcast(serviceIntent);
                }

            }
        }

    };

    /**
     * Re-applies the keyboard-dependent visibility using the layout's current keyboard state,
     * treating a missing layout as a hidden keyboard.
     */
    private void refreshKeyboardState() {
        onKeyboardStateChanged(keyboardLayout != null ? keyboardLayout.isKeyboardShown() : false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered on each view creation; onDestroy is where it is unregistered.
        if (notificationReceiver != null) {
            IntentFilter filter = new IntentFilter(
                    "cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
            getHostActivity().registerReceiver(notificationReceiver, filter);
        }

        // Saved state wins over the arguments. The keys match those written in onSaveInstanceState and newInstance.
        if (savedInstanceState != null) {
            room = (Room) savedInstanceState
                    .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            subjectEntity = (Entity) savedInstanceState
                    .getSerializable("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY");
            attachedFiles = savedInstanceState
                    .getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            tags = (ArrayList<Bookmark>) savedInstanceState
                    .getSerializable("cy.axiasoft.android.r360.management.model.TagsArray");
            // getBoolean yields false for a missing key, so old saved state without these flags
            // means a group room with the tabs hidden.
            oneToOne = savedInstanceState.getBoolean("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION");
            showTabs = savedInstanceState.getBoolean("showTabs");
        } else if (getArguments() != null) {
            room = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            subjectEntity = (Entity) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY");
            oneToOne = getArguments().getBoolean("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION");
            showTabs = getArguments().getBoolean("showTabs");
        }
        View v = inflater.inflate(R.layout.activity_conversation_coaches_no_toolbar,
                null, false);

        refreshLayout = (SwipyRefreshLayout) v.findViewById(R.id.swipyrefreshlayout_conversation);
        refreshLayout.setOnRefreshListener(this);

        keyboardLayout = (KeyboardAwareLinearLayout) v.findViewById(R.id.id_conversation_root);
        keyboardLayout.setKeyboardEventListener(this);

        // Both adapters below are built on these instances and read the fields in getCount and
        // getView, so the lists must exist before the adapters are created.
        if (attachedFiles == null) {
            attachedFiles = new ArrayList<AttachedFile>();
        }

        if (tags == null) {
            tags = new ArrayList<Bookmark>();
        }

        actionsWrapper = v.findViewById(R.id.id_conversation_actions_wrapper);

        // The action row: info, members, files and questions open detail screens;
        // updateActionsAndTitle decides which of them are visible.
        infoAction = (TextView) v.findViewById(R.id.id_conversation_actions_info);
        membersAction = (TextView) v.findViewById(R.id.id_conversation_actions_members);
        filesAction = (TextView) v.findViewById(R.id.id_conversation_actions_files);
        infoAction.setOnClickListener(this);
        membersAction.setOnClickListener(this);
        filesAction.setOnClickListener(this);

        questionsAction = v.findViewById(R.id.id_conversation_actions_questions);
        questionsText = (TextView) v.findViewById(R.id.id_conversation_actions_questions_text);
        questionsAction.setOnClickListener(this);

        // Shown in place of the composer when renderConversation decides that the user cannot post
        // freely.
        disabledArea = v.findViewById(R.id.id_post_area_disabled);
        disabledText = (TextView) v.findViewById(R.id.disabled_area_text);
        disabledSubtext = (TextView) v.findViewById(R.id.disabled_area_subtext);
        disabledImage = (ImageView) v.findViewById(R.id.disabled_image_left);
        disabledButton = (TextView) v.findViewById(R.id.right_button);

        postArea = (ViewGroup) v.findViewById(R.id.id_post_area);

        replyWrapper = postArea.findViewById(R.id.id_conversation_reply_to_wrapper);
        replyCancel = postArea.findViewById(R.id.id_conversation_in_reply_to_cancel);
        replyLabel = (TextView) postArea.findViewById(R.id.id_conversation_in_reply_to);
        replyName = (TextView) postArea.findViewById(R.id.id_conversation_in_reply_to_name);
        replyThumbnail = (ImageView) postArea.findViewById(R.id.id_conversation_in_reply_to_thumbnail);
        replyCancel.setOnClickListener(this);

        editWrapper = v.findViewById(R.id.id_conversation_edit_wrapper);
        editCancel = v.findViewById(R.id.id_conversation_edit_cancel);
        editCancel.setOnClickListener(this);

        cancelAllView = v.findViewById(R.id.cancel_all_view);
        cancelAllView.setOnClickListener(this);
        cancelAllView.setVisibility(View.GONE);

        titleWrapper = postArea.findViewById(R.id.id_note_title_wrapper);
        titleField = (EditText) postArea.findViewById(R.id.id_conversation_title_field);
        repostBar = postArea.findViewById(R.id.id_repost_options_bar_wrapper);
        repostHausBox = (CheckBox) postArea.findViewById(R.id.repost_haus);
        repostForumBox = (CheckBox) postArea.findViewById(R.id.repost_forum);
        // Checking the forum repost box makes the title mandatory: the hint changes and the title
        // row is forced visible, and sendMessage will refuse an empty title for a forum repost
        // into a room that is not postable.
        repostForumBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    titleField.setHint(R.string.title_hint_mandatory);
                    updateTitleVisibility(true, true);
                } else {
                    updateTitleVisibility(true, false);
                    titleField.setHint(R.string.title_hint_optional);
                }
            }

        });

        optionsBar = postArea.findViewById(R.id.id_options_bar_wrapper);
        tagButton = postArea.findViewById(R.id.id_conversation_tag);
        atButton = postArea.findViewById(R.id.id_conversation_at);
        // The # button toggles a tag marker at the caret. With text "hello" and the caret at 5, it
        // inserts " #" and moves the caret to 7; a second tap sees " #" before the caret and
        // deletes it. At the very start of the text only "#" is inserted, with no leading space.
        tagButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = messageField.getSelectionStart();
                String message = messageField.getText().toString();
                String lastTwo = "";
                try {
                    // When the caret is within the first one or two characters, substring throws
                    // and the comparison string stays empty, so the matching branch is simply not
                    // taken.
                    lastTwo = message.substring(pos - 2, pos);
                } catch (StringIndexOutOfBoundsException sioobex) {
                }
                String lastOne = "";
                try {
                    lastOne = message.substring(pos - 1, pos);
                } catch (StringIndexOutOfBoundsException sioobex) {
                }

                // A second tap removes the marker that was just inserted
                if (" #".equals(lastTwo)) {
                    messageField.getText().replace(pos - 2, pos, "");
                    return;
                } else if ("#".equals(lastOne)) {
                    messageField.getText().replace(pos - 1, pos, "");
                    return;
                } else if (pos <= 0) {
                    messageField.getText().insert(pos, "#");
                    messageField.setSelection(pos + 1);
                    messageField.requestFocus();
                } else {
                    messageField.getText().insert(pos, " #");
                    messageField.setSelection(pos + 2);
                    messageField.requestFocus();
                }
            }

        });
        // Works like the # button, with @ as the marker that starts a mention.
        atButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = messageField.getSelectionStart();
                String message = messageField.getText().toString();
                String lastTwo = "";
                try {
                    lastTwo = message.substring(pos - 2, pos);
                } catch (StringIndexOutOfBoundsException sioobex) {
                }
                String lastOne = "";
                try {
                    lastOne = message.substring(pos - 1, pos);
                } catch (StringIndexOutOfBoundsException sioobex) {
                }

                if (" @".equals(lastTwo)) {
                    messageField.getText().replace(pos - 2, pos, "");
                    return;
                } else if ("@".equals(lastOne)) {
                    messageField.getText().replace(pos - 1, pos, "");
                    return;
                } else if (pos <= 0) {
                    messageField.getText().insert(pos, "@");
                    messageField.setSelection(pos + 1);
                    messageField.requestFocus();
                } else {
                    messageField.getText().insert(pos, " @");
                    messageField.setSelection(pos + 2);
                    messageField.requestFocus();
                }
            }

        });

        messageList = (RecyclerView) v.findViewById(R.id.id_conversation_list_view);

        // With change and move animations turned off, reloaded or replaced items update in place
        // without flicker.
        QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setMoveDuration(0L);
        messageList.setItemAnimator(itemAnimator);

        FastScrollLinearLayoutManager llm = new FastScrollLinearLayoutManager(getHostActivity());
        // Stacking from the end keeps the newest messages at the bottom, next to the composer.
        llm.setStackFromEnd(true);
        llm.setRecyclerView(messageList);
        messageList.setLayoutManager(llm);

        // The adapter gets the list, its layout manager and the refresh layout so it can scroll
        // and drive the spinner itself.
        messageAdapter = new RecyclerConversationAdapter(getHostActivity(), messageList, llm, refreshLayout);

        // When tabs are shown, the action row scrolls with the list as the adapter's header
        // instead of staying fixed.
        if (showTabs) {
            messageAdapter.setHeaderView(actionsWrapper);
        } else {
            actionsWrapper.setVisibility(View.GONE);
        }

        messageAdapter.setActionListener(this);
        // The action bar height is resolved from the theme, staying 0 if the attribute is missing,
        // and is passed to the spacing decoration along with the 10dp spacing.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getHostActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    getResources().getDisplayMetrics());
        }

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(getHostActivity(),
                R.dimen.custom_dim_10dp, actionBarHeight);
        messageList.addItemDecoration(spacingItemDecoration);

        messageList.setAdapter(messageAdapter);
        messageAdapter.setLoadListener(this);

        attachedFilesGrid = (ExpandableHeightGridView) v.findViewById(R.id.conversation_attached_files);
        attachedFilesGrid.setExpanded(true);
        // Builds each tile fresh on every call without reusing convertView. There are two layouts:
        // an uploading tile with a percentage and cancel, and a preview tile for files that
        // already have a remote copy.
        attachedFilesAdapter = new ArrayAdapter<AttachedFile>(getContext(), R.layout.attachable_file_item, 0,
                attachedFiles) {

            @Override
            public int getCount() {
                if (attachedFiles != null) {
                    return attachedFiles.size();
                } else {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AttachedFile file = attachedFiles.get(position);
                View itemView = null;
                // A null remote file means the upload has not finished; onUploaded sets it, and
                // the tile then switches layout on the next notifyDataSetChanged.
                if (file.getRemoteFile() == null) {
                    // still uploading
                    itemView = inflater.inflate(R.layout.attachable_file_uploading_item_preview, null,
                            false);

                    ImageView thumb = (ImageView) itemView.findViewById(R.id.id_attached_file_thumbnail);

                    int defaultBitmap = R.drawable.file_thumbnail_default;

                    if (file.hasLocalUri()) {

                        // Local images are loaded from their URI with the extension's icon as the
                        // placeholder; other files show only their extension icon, or the default
                        // icon when the extension has none.
                        if (FileTypes.isImageExtension(FileUtils.getExtension(file.getTitle()))) {
                            int bitmapForExt = FileTypes
                                    .getIconForExtension(FileUtils.getExtension(file.getTitle()));
                            if (bitmapForExt > 0) {
                                defaultBitmap = bitmapForExt;
                            }

                            DraweeLoader.getInstance().loadUriSilently(file.getLocalUri(), thumb, 75,
                                    defaultBitmap);
                        } else {
                            int bitmapForExt = FileTypes
                                    .getIconForExtension(FileUtils.getExtension(file.getTitle()));
                            if (bitmapForExt > 0) {
                                thumb.setImageResource(bitmapForExt);
                            } else {
                                thumb.setImageResource(R.drawable.file_thumbnail_default);
                            }

                        }

                    }

                    TextView percent = (TextView) itemView.findViewById(R.id.attached_file_upload_percent);
                    // Clamps progress to 0..100 for the label, so -5 shows "0%" and 130 shows
                    // "100%".
                    int actualProgress = file.getProgress() < 0 ? 0 : file.getProgress();
                    if (actualProgress > 100) {
                        actualProgress = 100;
                    }

                    percent.setText(actualProgress + "%");

                    itemView.findViewById(R.id.attached_file_remove)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The upload task is cancelled before the entry is dropped, so
                                    // a finished upload cannot re-add a file the user removed.
                                    file.cancel();
                                    attachedFiles.remove(file);
                                    updateAttachments();
                                }

                            });
                } else {
                    final MediaFile df = file.getRemoteFile();
                    itemView = inflater.inflate(R.layout.attachable_file_item_preview, null, false);

                    ImageView thumb = (ImageView) itemView.findViewById(R.id.id_attached_file_thumbnail);

                    int defaultBitmap = FileTypes.getIconForExtension(FileUtils.getExtension(df.getName()));
                    thumb.setImageResource(defaultBitmap);
                    String url = null;

                    // Documents get no thumbnail
                    if (!FileTypes.isDocumentExtension(FileUtils.getExtension(df.getName()))) {
                        url = df.getThumbnailUrl();
                    }
                    // A null URL (documents) makes the loader fall back to the extension icon
                    // resource.
                    DraweeLoader.getInstance().loadStringOrResourceFocused(thumb, 75, url, defaultBitmap);

                    itemView.findViewById(R.id.attached_file_remove)
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    attachedFiles.remove(file);
                                    updateAttachments();
                                }

                            });

                }
                return itemView;
            }

        };
        attachedFilesGrid.setAdapter(attachedFilesAdapter);
        attachedFilesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                AttachedFile clicked = (AttachedFile) parent.getItemAtPosition(position);
                if (clicked != null) {
                    clicked.getRemoteFile();
                }
            }

        });

        tagsGrid = (ExpandableHeightGridView) v.findViewById(R.id.conversation_tags);
        tagsGrid.setExpanded(true);
        // Like the attachments grid, this reads the tags field directly and inflates a new tile
        // per call.
        tagsAdapter = new ArrayAdapter<Bookmark>(getContext(),
                R.layout.tag_grid_item, 0, tags) {

            @Override
            public int getCount() {
                if (tags != null) {
                    return tags.size();
                } else {
                    return 0;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Bookmark tag = tags.get(position);
                View itemView = null;

                itemView = inflater.inflate(R.layout.tag_grid_item, null, false);

                TextView tagName = (TextView) itemView.findViewById(R.id.id_tag_name);
                tagName.setText(tag.getName());
                ImageView removeTag = ((ImageView) itemView.findViewById(R.id.id_remove_tag));

                Contact localUser = AppPreferences.getCurrentUserFromContext(getHostActivity());

                // Only the current user's unread tags can be removed. Tags added through
                // valueListener carry the current user's id and read=false, so they get the remove
                // button.
                boolean isOwner = localUser != null && localUser.getId().equals(tag.getUserId());
                boolean showRemoveButton = isOwner && !tag.isRead();

                if (showRemoveButton) {
                    removeTag.setVisibility(View.VISIBLE);
                } else {
                    removeTag.setVisibility(View.GONE);
                }
                removeTag.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tags.remove(tag);
                        updateTags();
                    }

                });

                return itemView;
            }

        };
        tagsGrid.setAdapter(tagsAdapter);
        tagsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Bookmark clicked = (Bookmark) parent.getItemAtPosition(position);
            }

        });

        // One transition object with every start delay set to zero animates both the post wrapper
        // and the post area, so rows such as the title and banners appear at once.
        ViewGroup ag = (ViewGroup) postArea.findViewById(R.id.id_note_post_wrapper);
        // use default layout modifications but opt out of start delays
        LayoutTransition trans = new LayoutTransition();
        trans.setStartDelay(LayoutTransition.APPEARING, 0);
        trans.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        trans.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        trans.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        trans.setStartDelay(LayoutTransition.CHANGING, 0);
        ag.setLayoutTransition(trans);
        postArea.setLayoutTransition(trans);
        addButton = v.findViewById(R.id.id_conversation_add);
        addWrapper = v.findViewById(R.id.id_conversation_add_wrapper);
        attachButton = v.findViewById(R.id.id_conversation_attach);
        messageField = (MultiAutoCompleteTextView) v.findViewById(R.id.id_conversation_text_field);
        // The space tokenizer splits mentions on spaces, and a threshold of 1 lets suggestions
        // show after a single typed character.
        messageField.setTokenizer(new SpaceTokenizer());
        messageField.setThreshold(1);
        // Sets the initial send state before any text change can trigger the watcher.
        updateSendButton();
        // Every edit re-evaluates the send button, so it tracks empty or whitespace-only text.
        messageField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addButton.setOnClickListener(this);
        if (addWrapper != null) {
            addWrapper.setOnClickListener(this);
        }
        attachButton.setOnClickListener(this);

        fullTextFilterWrapper = v.findViewById(R.id.id_threads_files_filter_wrapper);
        fullTextThreadsButton = (Button) v.findViewById(R.id.full_text_threads);
        fullTextFilesButton = (Button) v.findViewById(R.id.full_text_files);
        fullTextThreadsButton.setOnClickListener(this);
        fullTextFilesButton.setOnClickListener(this);

        filterWrapper = v.findViewById(R.id.id_conversation_filter_wrapper);
        filterText = (TextView) v.findViewById(R.id.id_conversation_filter);
        clearFilterButton = (Button) v.findViewById(R.id.id_conversation_clear_filter);
        clearFilterButton.setOnClickListener(this);

        personFilterWrapper = v.findViewById(R.id.id_conversation_person_filter_wrapper);
        personFilterText = (TextView) v.findViewById(R.id.id_conversation_person_filter);
        personClearButton = (Button) v.findViewById(R.id.id_conversation_person_clear_filter);
        personClearButton.setOnClickListener(this);

        atMeFilterWrapper = v.findViewById(R.id.id_conversation_atme_filter_wrapper);
        atMeFilterText = (TextView) v.findViewById(R.id.id_conversation_atme_filter);
        atMeClearButton = (Button) v.findViewById(R.id.id_conversation_atme_clear_filter);
        atMeClearButton.setOnClickListener(this);

        tagFilterWrapper = v.findViewById(R.id.id_conversation_tag_filter_wrapper);
        tagFilterText = (TextView) v.findViewById(R.id.id_conversation_tag_filter);
        tagClearButton = (Button) v.findViewById(R.id.id_conversation_tag_clear_filter);
        tagClearButton.setOnClickListener(this);

        // The room may still be null here; in that case each filter getter returns null and all
        // filter rows are hidden.
        updateFilterLabels();

        emptyFooter = (TextView) inflater.inflate(R.layout.list_empty_footer, null, false);
        errorFooter = inflater.inflate(R.layout.list_error_footer, null, false);
        errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListState();
            }
        });

        // The first render is deferred when the one-to-one room has to be fetched. The callback
        // calls refresh even if nothing was found, so the screen then renders with room still null
        // and shows the start-conversation state.
        boolean perform_refresh = true;
        if (oneToOne && room == null) {
            if (subjectEntity != null && subjectEntity instanceof Member) {
                Member member = (Member) subjectEntity;
                room = member.getWorkItem();
                if (room == null) {
                    // The one-to-one room has to be fetched first
                    new FetchConversationTask(getHostActivity(), member, false,
                            new FetchConversationTask.ConversationCallback() {
                                @Override
                                public void onContactLoaded(Member contactWithGroup) {
                                    if (contactWithGroup != null) {
                                        room = contactWithGroup.getWorkItem();
                                    }
                                    refresh();
                                }
                            }).start();
                    perform_refresh = false;
                }

            }
        }

        if (perform_refresh) {
            refresh();
        }

        return v;
    }

    /**
     * The cancel overlay follows the keyboard exactly, and the bars and title row are re-laid out
     * for the new state.
     */
    @Override
    public void onKeyboardStateChanged(boolean shown) {
        if (shown) {
            cancelAllView.setVisibility(View.VISIBLE);
        } else {
            cancelAllView.setVisibility(View.GONE);
        }
        updateOptionsVisibility(shown);
    }

    /**
     * With the keyboard shown, the repost bar replaces the options bar whenever isRepostMode
     * holds. The title row is then hidden when editing a target that only classifies as a comment
     * draft, or when replying (not editing) to any target; otherwise it is shown. With the
     * keyboard hidden, only a checked repost choice keeps its bar, and an empty title collapses.
     */
    public void updateOptionsVisibility(boolean shown) {
        if (shown) {

            if (isRepostMode()) {
                repostBar.setVisibility(View.VISIBLE);
                optionsBar.setVisibility(View.GONE);
            } else {
                if (messageAdapter != null && messageAdapter.isConversationMode()) {
                    optionsBar.setVisibility(View.GONE);
                } else {
                    optionsBar.setVisibility(View.VISIBLE);
                }
                repostBar.setVisibility(View.GONE);
            }

            Post2 replyThread = getReplyThread();
            Draft threadReply = getThreadReply();
            boolean isPost = replyThread != null || threadReply != null;
            if ((replyMode && replyThread == null && threadReply != null)
                    || (!replyMode && isPost)) {
                updateTitleVisibility(false, true);
            } else {
                updateTitleVisibility(true, true);
            }
        } else {
            optionsBar.setVisibility(View.GONE);
            if (isRepostMode() && (isRepostForumChecked() || isRepostHausChecked())) {
                repostBar.setVisibility(View.VISIBLE);
            } else {
                repostBar.setVisibility(View.GONE);
            }

            if (titleField.getText().toString().trim().length() <= 0) {
                updateTitleVisibility(false, true);
            }
            if (titleField.getText().toString().trim().length() <= 0) {
                updateTitleVisibility(false, true);
            }
        }
    }

    /**
     * Swaps one bar for the other only when the wrong one is currently visible, so it never
     * reveals a bar while the keyboard is hidden and both are gone.
     */
    private void updateOptionsBar() {
        if (isRepostMode()) {
            if (optionsBar.getVisibility() == View.VISIBLE) {
                repostBar.setVisibility(View.VISIBLE);
                optionsBar.setVisibility(View.GONE);
            }
        } else {
            if (repostBar.getVisibility() == View.VISIBLE) {
                if (messageAdapter != null && messageAdapter.isConversationMode()) {
                    optionsBar.setVisibility(View.GONE);
                } else {
                    optionsBar.setVisibility(View.VISIBLE);
                }
                repostBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repost mode needs a room, the repost permission for the current user, and a composer with no
     * reply or edit target; any target classified as a thread or a draft switches it off.
     */
    private boolean isRepostMode() {
        if (room != null && RoomPermissions.canRepostInRoom(getHostActivity(), room, AppPreferences.getCurrentUserFromContext(getHostActivity()))) {
            boolean replyToCloudPost = getReplyThread() != null;
            boolean replyToDraft = getThreadReply() != null;
            if (replyToCloudPost || replyToDraft) {
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * resetReplyMode drops the target and leaves edit mode; otherwise the target is kept while its
     * fields are cleared. When showComposer is true, the keyboard is hidden and the overlay
     * removed after 100 ms, which lets the cleared layout settle first.
     */
    private void resetComposer(boolean resetReplyMode, boolean showComposer) {
        if (resetReplyMode) {
            replyTarget = null;
            replyMode = false;
        }

        // The banner is updated before the fields are cleared, so the reply or edit banner
        // reflects the new target state straight away.
        updateReplyBanner();

        messageField.setText("");
        titleField.setText("");

        attachedFiles.clear();
        repostForumBox.setChecked(false);
        repostHausBox.setChecked(false);

        // Runs after the title text is cleared, so the empty-title rules collapse the row.
        updateTitleVisibility(false, true);

        updateOptionsVisibility(false);

        updateAttachments();
        if (showComposer) {
            new Handler(getHostActivity().getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideKeyboard(getHostActivity(), messageField);
                    cancelAllView.setVisibility(View.GONE);
                }

            }, 100);
        }

    }

    /**
     * The keyboard being hidden turns requireText off, and a non-empty title then forces visible
     * to true; so the starting result always equals visible after that override. It is then
     * overridden to false when the target is a comment draft under edit, when replying without
     * requireText, or in conversation mode with an empty title. Example: keyboard hidden, title
     * "Match", no target gives true.
     */
    public boolean updateTitleVisibility(boolean visible, boolean requireText) {

        Post2 replyThread = getReplyThread();
        Draft threadReply = getThreadReply();
        boolean isPost = replyThread != null || threadReply != null;
        boolean willBeVisible = true;

        if (cancelAllView.getVisibility() != View.VISIBLE) {
            requireText = false;
        }

        if (!requireText && titleField.getText().toString().trim().length() > 0) {
            visible = true;
        }
        if (requireText || titleField.getText().toString().trim().length() <= 0 || !replyMode
                || replyThread == null || threadReply != null) {
            willBeVisible = visible;
        }

        if (!requireText && replyMode && replyThread == null && threadReply != null) {
            willBeVisible = false;
        }

        if (!requireText && !replyMode && isPost) {
            willBeVisible = false;
        }

        if (messageAdapter != null && messageAdapter.isConversationMode() && titleField.getText()
                .toString().trim().length() <= 0) {

            willBeVisible = false;

        }

        if (willBeVisible) {
            titleWrapper.setVisibility(View.VISIBLE);
        } else {
            titleWrapper.setVisibility(View.GONE);
        }
        return willBeVisible;
    }

    /**
     * Loads the edit target into the composer: HTML text into the message field, the thread's
     * title when the target is a thread, and its attachments as already-uploaded entries. The
     * keyboard opens after 200 ms and the list scrolls to the item after 400 ms, so the scroll
     * lands after the keyboard has resized the list.
     */
    private void restoreReplyTarget(final int position) {

        // Clears the fields but keeps replyTarget and replyMode, which the caller has just set.
        resetComposer(false, false);

        if (replyTarget != null) {

            if (replyTarget.getText() != null && replyTarget.getText().length() > 0) {
                // Stored post text is HTML, so it is converted back to styled text for editing.
                messageField.setText(Html.fromHtml(replyTarget.getText()));
            } else {
                messageField.setText("");
            }

            titleField.setText("");
            Post2 post = getReplyThread();
            getThreadReply();
            if (post != null) {

                if (post.getTitle() != null && post.getTitle().length() > 0) {
                    titleField.setText(Html.fromHtml(post.getTitle()));
                }

            }
            attachedFiles.clear();
            if (replyTarget.getAttachments() != null) {
                for (MediaFile file : replyTarget.getAttachments()) {
                    // Wrapping a MediaFile gives an entry that already has a remote file, so it
                    // shows as a preview and does not block the send button.
                    attachedFiles.add(new AttachedFile(file));
                }
            }

            updateAttachments();

        }

        new Handler(getHostActivity().getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard(messageField);
            }

        }, 200);

        new Handler(getHostActivity().getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                messageList.scrollToPosition(position);
            }

        }, 400);

        refreshKeyboardState();
    }

    /**
     * Hides both banners first, then shows the edit banner in edit mode or the reply banner
     * otherwise. A null target also leaves edit mode. The finally block runs updateOptionsBar even
     * on the early return, so the bars match the new target in every case.
     */
    private void updateReplyBanner() {
        try {
            editWrapper.setVisibility(View.GONE);
            replyWrapper.setVisibility(View.GONE);
            if (replyTarget == null) {
                replyMode = false;
                return;
            }

            if (replyMode) {
                editWrapper.setVisibility(View.VISIBLE);
            } else {
                // Replying to one's own message shows a different label and hides the name, while
                // keeping the avatar.
                if (AppPreferences.getCurrentUserFromContext(getHostActivity()).getId()
                        .equals(replyTarget.getAuthor().getId())) {
                    replyLabel.setText(R.string.reply_to_yourself);
                    replyLabel.setVisibility(View.VISIBLE);
                    replyThumbnail.setVisibility(View.VISIBLE);
                    replyName.setVisibility(View.INVISIBLE);
                } else {
                    replyLabel.setText(R.string.reply_to);
                    replyLabel.setVisibility(View.VISIBLE);
                    replyThumbnail.setVisibility(View.VISIBLE);
                    replyName.setVisibility(View.VISIBLE);
                    replyName.setText(replyTarget.getAuthor().getFullName());
                }
                // The cached avatar resource is the placeholder until the author's thumbnail URL
                // loads.
                int placeholder = EntityCache.getAvatarResId(getHostActivity(),
                        replyTarget.getAuthor().getId());
                String avatarUrl = replyTarget.getAuthor().getThumbnailUrl();
                DraweeLoader.getInstance().loadStringWithShapeSmall(replyThumbnail, avatarUrl, placeholder, new ImageOptions2());
                replyWrapper.setVisibility(View.VISIBLE);
            }
            refreshKeyboardState();
        } finally {
            updateOptionsBar();
        }
    }

    /**
     * Values arriving on this listener change the list filters: a Member with a username becomes
     * the person filter, and a Bookmark becomes the tag filter.
     */
    @Override
    public void onValueChanged(Object value) {
        if (value != null) {
            if (value instanceof Member) {
                Member contact = (Member) value;
                if (contact.getUsername() != null) {
                    onItemTagged(null, contact.getUsername());
                }
            } else if (value instanceof Bookmark) {
                Bookmark tag = (Bookmark) value;
                filterByTag(tag.getName());
            } else if (value instanceof View) {

            }
        }
    }

    ValueListener valueListener = new ValueListener() {

        @Override
        public void onValueChanged(Object value) {
            if (value != null) {
                if (value instanceof Bookmark) {
                    Bookmark bookmark = (Bookmark) value;
                    Bookmark t = new Bookmark();
                    // The copy gets a negative id taken from System.nanoTime, owned by the current
                    // user and unread, which also makes its remove button appear.
                    t.setId(-System.nanoTime());
                    t.setName(bookmark.getName());
                    t.setUserId(AppPreferences.getCurrentUserFromContext(getHostActivity()).getId());
                    t.setRead(false);
                    tags.add(t);
                    updateTags();
                } else if (value instanceof Member) {
                    Member contact = (Member) value;
                    if (contact.getUsername() != null) {
                        messageField.requestFocus();
                        messageField.setSelected(true);
                        // The mention is inserted at the caret, then the whole text is trimmed and
                        // the caret moved to the end. Example: "hi" with the caret at 2 becomes
                        // "hi @bob " and then "hi @bob", with the caret at 7.
                        messageField.getText().insert(messageField.getSelectionStart(),
                                " @" + contact.getUsername() + " ");
                        messageField.setText(messageField.getText().toString().trim());
                        messageField.setSelection(messageField.getText().toString().length());
                    }
                }

            }
        }

    };

    /**
     * Besides showing or hiding the grid, this re-evaluates the send button, since attachments
     * alone can make a post sendable.
     */
    private void updateAttachments() {
        updateSendButton();
        if (attachedFiles == null || attachedFiles.isEmpty()) {
            attachedFilesGrid.setVisibility(View.GONE);
        } else {
            attachedFilesGrid.setVisibility(View.VISIBLE);
            attachedFilesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid collapses when there are no tags and otherwise redraws from the shared list.
     */
    private void updateTags() {
        if (tags == null || tags.isEmpty()) {
            tagsGrid.setVisibility(View.GONE);
        } else {
            tagsGrid.setVisibility(View.VISIBLE);
            tagsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any entry without a remote file disables both send and attach and ends the check. Otherwise
     * sending is enabled by non-blank text or at least one attachment. Example: text "  " plus one
     * uploaded file enables sending; text "ok" plus one uploading file does not.
     */
    private void updateSendButton() {
        boolean uploadsWorking = false;
        if (attachedFiles != null) {
            for (int i = 0, l = attachedFiles.size(); i < l; i++) {
                if (attachedFiles.get(i).getRemoteFile() == null) {
                    uploadsWorking = true;
                }
            }

        }

        if (uploadsWorking) {
            setSendEnabled(false);
            attachButton.setEnabled(false);
            return;
        } else {
            attachButton.setEnabled(true);
        }

        if (messageField.getText().toString().trim().length() > 0) {
            setSendEnabled(true);
            return;
        }

        if (attachedFiles != null && attachedFiles.size() > 0) {
            setSendEnabled(true);
            return;
        }

        setSendEnabled(false);
    }

    /**
     * With no room, a one-to-one Member subject first has its room created or fetched (the true
     * flag) and is then posted the same way as the main path below; a missing subject shows a
     * toast, and any other subject returns without posting. Both paths copy the lists, build a
     * PostTask and decide on repost targets.
     */
    private void sendMessage(String title, String message) {
        if (room == null) {
            if (subjectEntity == null) {
                ToastUtil.showShortText(getHostActivity(), "Cannot create discussion.");
                return;
            }

            if (oneToOne && subjectEntity instanceof Member) {
                Member member = (Member) subjectEntity;

                // The one-to-one room is created or fetched before posting
                new FetchConversationTask(getHostActivity(), member, true,
                        new FetchConversationTask.ConversationCallback() {
                            @Override
                            public void onContactLoaded(Member member) {
                                if (member != null) {
                                    // The fetched member's work item becomes this screen's room,
                                    // and the member is attached as its profile for titles and the
                                    // info action.
                                    room = member.getWorkItem();
                                    if (room != null) {
                                        room.setProfile(member);
                                    }
                                }

                                if (room != null) {

                                    // The adapter and action row are pointed at the new room
                                    // before posting, so the posted item appears in this list.
                                    messageAdapter.setThreadInfo(room);
                                    updateActionsAndTitle();
                                    room.setArchiveState(ArchiveState.NOT_ARCHIVED);

                                    Contact currentUser = AppPreferences
                                            .getCurrentUserFromContext(getHostActivity());

                                    if (currentUser != null) {
                                        // The user's role for the new room is applied so that
                                        // permission checks such as isRepostMode work on it.
                                        room.applyRole(currentUser,
                                                AppPreferences.getRoleForUser(currentUser, room.getId()));
                                    }

                                    EntityCache
                                            .applyAndCache(subjectEntity, room, oneToOne);
                                    // Copies are needed because resetComposer clears attachedFiles
                                    // and tags' view before the task starts.
                                    ArrayList<AttachedFile> files = null;
                                    if (attachedFiles != null && attachedFiles.size() > 0) {
                                        files = new ArrayList<AttachedFile>();
                                        files.addAll(attachedFiles);
                                    }

                                    ArrayList<Bookmark> tagList = null;
                                    if (tags != null && tags.size() > 0) {
                                        tagList = new ArrayList<Bookmark>();
                                        tagList.addAll(tags);
                                    }

                                    String m = title;
                                    Post2 replyThread = getReplyThread();
                                    Draft threadReply = getThreadReply();

                                    if (m == null) {
                                        m = "";
                                    }
                                    // replyMode is captured now because resetComposer sets it to
                                    // false before the task reports back.
                                    final boolean replyFlag = replyMode;
                                    PostTask postTask = new PostTask(getHostActivity(), files,
                                            message, m, room, replyThread, threadReply, false,
                                            replyMode, new PostTask.OnPostListener() {

                                        @Override
                                        public void onPosted(Room invitedRoom, PostDraft postDraft) {
                                            if (invitedRoom != null) {
                                                // For a new post, not an edit, the returned room's
                                                // mention and total counts are bumped by one.
                                                if (!replyFlag) {
                                                    invitedRoom.setMentionCount(
                                                            invitedRoom.getMentionCount() + 1);
                                                    invitedRoom.setTotalCount(
                                                            invitedRoom.getTotalCount() + 1);
                                                }

                                                if (messageAdapter != null) {
                                                    messageAdapter.refreshConversation();
                                                }

                                                // Clears any saved draft for that room, so an old
                                                // draft is not restored over the posted one.
                                                AppPreferences.getBundleQ().putSerializable(
                                                        "conversationSaveData_" + invitedRoom.getId(), null);
                                            }
                                        }

                                    });
                                    postTask.setTags(tagList);

                                    // A forum repost from a room that is not postable needs a
                                    // title: when the forum box is checked and the trimmed title
                                    // is empty, a dialog is shown and nothing is posted, so the
                                    // composer keeps its content.
                                    boolean repostMandatoryExceptionHaus = room != null
                                            && isRepostMode() && (isRepostForumChecked()
                                            && !RoomPermissions.isPostable(room))
                                            && "".equals(m.trim());
                                    boolean repostMandatoryException = repostMandatoryExceptionHaus;

                                    // The default room is added when reposting to the forum from a
                                    // room that is not postable, and the hub group is added when
                                    // the haus box is checked and the hub is not this room. If
                                    // neither applies, null is passed as the share targets.
                                    if (room != null && isRepostMode()) {
                                        List destinations = null;
                                        if (isRepostForumChecked() && !RoomPermissions.isPostable(room)) {
                                            destinations = new ArrayList<>();
                                            destinations.add(
                                                    RoomPermissions.getDefaultRoom(getHostActivity()));
                                        }
                                        if (isRepostHausChecked()) {
                                            Entity hubGroup = AppPreferences.getHubGroup(getHostActivity());
                                            if (hubGroup != null && !hubGroup.getId()
                                                    .equals(room.getId())) {
                                                if (destinations == null) {
                                                    destinations = new ArrayList<>();
                                                }
                                                destinations.add(hubGroup);
                                            }
                                        }
                                        postTask.setShareTargets(destinations);
                                    }

                                    if (repostMandatoryException) {
                                        ConfirmDialogFragment.newInstance(
                                                R.string.title_mandatory_message, 0, R.string.button_ok)
                                                .showDialog(getChildFragmentManager());
                                    } else {
                                        resetComposer(true, true);
                                        // On this path the task is always silent, and the adapter
                                        // listens only in list state 0.
                                        postTask.setSilent(true);

                                        if (getListState() == 0) {
                                            postTask.setListener(messageAdapter);
                                        }
                                        postTask.start();
                                    }

                                }

                            }

                        }).start();

                return;
            }
            return;
        }

        // Main path for an existing room; it mirrors the callback above without the room setup.
        ArrayList<AttachedFile> files = null;

        if (attachedFiles != null && attachedFiles.size() > 0) {
            files = new ArrayList<AttachedFile>();
            files.addAll(attachedFiles);
        }

        ArrayList<Bookmark> tagList = null;
        if (tags != null && tags.size() > 0) {
            tagList = new ArrayList<Bookmark>();
            tagList.addAll(tags);
        }

        Post2 replyThread = getReplyThread();
        Draft threadReply = getThreadReply();

        String m = title;

        if (m == null) {
            m = "";
        }

        final boolean replyFlag = replyMode;
        PostTask postTask = new PostTask(getHostActivity(), files, message, m, room,
                replyThread, threadReply, false, replyMode, new PostTask.OnPostListener() {

            @Override
            public void onPosted(Room invitedRoom, PostDraft postDraft) {
                if (invitedRoom != null) {
                    if (!replyFlag) {
                        invitedRoom.setMentionCount(invitedRoom.getMentionCount() + 1);
                        invitedRoom.setTotalCount(invitedRoom.getTotalCount() + 1);
                    }

                    if (messageAdapter != null) {
                        messageAdapter.refreshConversation();
                    }

                    // Clear the saved draft
                    AppPreferences.getBundleQ().putSerializable(
                            "conversationSaveData_" + invitedRoom.getId(), null);
                }
            }

        });
        postTask.setTags(tagList);

        // Same title rule as in the one-to-one path: an empty title blocks a forum repost from a
        // room that is not postable.
        boolean repostMandatoryExceptionHaus = room != null && isRepostMode()
                && (isRepostForumChecked() && !RoomPermissions.isPostable(room))
                && "".equals(m.trim());
        boolean repostMandatoryException = repostMandatoryExceptionHaus;

        if (room != null && isRepostMode()) {
            List destinations = null;
            if (isRepostForumChecked() && !RoomPermissions.isPostable(room)) {
                destinations = new ArrayList<>();
                destinations.add(RoomPermissions.getDefaultRoom(getHostActivity()));
            }
            if (isRepostHausChecked()) {
                Entity hubGroup = AppPreferences.getHubGroup(getHostActivity());
                if (hubGroup != null && !hubGroup.getId().equals(room.getId())) {
                    if (destinations == null) {
                        destinations = new ArrayList<>();
                    }
                    destinations.add(hubGroup);
                }
            }
            postTask.setShareTargets(destinations);
        }
        if (repostMandatoryException) {
            ConfirmDialogFragment
                    .newInstance(R.string.title_mandatory_message, 0, R.string.button_ok)
                    .showDialog(getChildFragmentManager());
        } else {

            // The composer is cleared before the task runs; the task keeps its own copies of the
            // files and tags.
            resetComposer(true, true);
            // Only in list state 0 does the task run silently and report to the adapter, which can
            // then show the new post directly.
            if (getListState() == 0) {
                postTask.setSilent(true);
                postTask.setListener(messageAdapter);
            }
            postTask.start();
        }

    }

    /**
     * The argument keys must match those read in onCreateView and written in onSaveInstanceState.
     */
    public static ConversationFragment newInstance(Room m, Entity subject,
                                                   boolean oneToOne, boolean showTabs) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", m);
        args.putSerializable("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY", subject);
        args.putBoolean("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION", oneToOne);
        args.putBoolean("showTabs", showTabs);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The wrapper is hidden, not just disabled, when sending is off, so the send control
     * disappears.
     */
    private void setSendEnabled(boolean enabled) {
        if (enabled) {
            addWrapper.setVisibility(View.VISIBLE);
        }
        if (!enabled) {
            addWrapper.setVisibility(View.GONE);
        }
        addButton.setEnabled(enabled);
    }

    /**
     * Only a draft whose payload is a Post2 is restored. The composer is reset first, then text,
     * title and attachments are loaded, and the target comes from the alternate location or is
     * rebuilt from the draft's visibility. Repost choices are restored only when repost mode
     * applies to that target. The saved draft is deleted afterwards, so each draft is applied
     * once.
     */
    private void restoreDraft(PostDraft savedDraft) {
        if (savedDraft == null) {
            return;
        }

        if (savedDraft.getPayload() != null) {
            if (savedDraft.getPayload() instanceof Post2) {
                Post2 reply = (Post2) savedDraft.getPayload();
                resetComposer(true, true);

                if (reply.getText() != null && reply.getText().length() > 0) {
                    messageField.setText(Html.fromHtml(reply.getText()));
                } else {
                    messageField.setText("");
                }

                if (reply.getTitle() != null && reply.getTitle().length() > 0) {
                    titleField.setText(reply.getTitle());
                    // A restored title forces the title row visible so the user sees it.
                    updateTitleVisibility(true, true);
                } else {
                    titleField.setText("");
                }

                attachedFiles.clear();

                if (reply.getAttachments() != null) {
                    for (MediaFile file : reply.getAttachments()) {
                        attachedFiles.add(new AttachedFile(file));
                    }
                }

                updateAttachments();

                if (savedDraft.getAlternateLocation() != null) {
                    replyTarget = savedDraft.getAlternateLocation();
                } else if (savedDraft.getVisibility() != null) {
                    Draft draft = savedDraft.getVisibility();
                    // Only the id, parent id and author are copied into the rebuilt target, which
                    // is enough for the banner and for getReplyThread and getThreadReply to
                    // classify it.
                    Post2 t = new Post2();
                    t.setId(draft.getId());
                    t.setParentId(draft.getParentId());
                    t.setAuthor(draft.getAuthor());
                    replyTarget = t;
                } else {
                    replyTarget = null;
                }

                if (isRepostMode()) {
                    repostHausBox.setChecked(savedDraft.isPostInHaus());
                    repostForumBox.setChecked(savedDraft.isPostInForum());
                }

                // Edit mode comes from the draft's isAnonymous flag, and it is dropped when no
                // target could be restored, since edit mode needs one.
                replyMode = savedDraft.isAnonymous();
                if (replyTarget == null) {
                    replyMode = false;
                }

                updateReplyBanner();

                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }

                if (room != null) {
                    // Clear the saved draft
                    AppPreferences.getBundleQ()
                            .putSerializable("conversationSaveData_" + room.getId(), null);
                }
            }
        }
    }

    /**
     * Sets the action row labels and visibility for the room kind and then the toolbar title.
     * Toolbar changes are posted with a delay, and a room icon resource, when one exists, replaces
     * the text title. With no room but a subject, it shows only the profile action and the
     * subject's name.
     */
    private void updateActionsAndTitle() {
        if (room != null) {
            boolean oneToOne = this.oneToOne;

            String labelFiles = getResources().getString(R.string.conversation_actions_files);

            int unread = room.getUnreadCount();
            // A negative unread count is treated as zero; at zero the files tab shows the plain
            // media label, otherwise "{count}" is replaced with the abbreviated number.
            if (unread < 0) {
                unread = 0;
            }

            if (unread <= 0) {
                filesAction.setText(R.string.media);
            } else {
                labelFiles = labelFiles.replace("{count}", "" + FormatUtils.abbreviateNumber(unread));
                filesAction.setText(labelFiles);
            }

            // One-to-one and conversation rooms show only profile and files, so the weight sum is
            // 2 to split the row between them.
            if (oneToOne || EntityCache.isConversation(room)) {
                membersAction.setVisibility(View.GONE);
                questionsAction.setVisibility(View.GONE);
                filesAction.setVisibility(View.VISIBLE);
                infoAction.setVisibility(View.VISIBLE);
                infoAction.setText(R.string.conversation_actions_profile);
                ((LinearLayout) actionsWrapper).setWeightSum(2);

                if (room.getProfile() != null) {
                    final String profileName = room.getProfile().buildName(true);
                    // The profile name is captured before posting; the 400 ms delay gives the host
                    // time to finish setting up its toolbar.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (RoomPermissions.getRoomIconRes(room.getId()) > 0) {
                                getHostActivity().setToolbarLogoResource(
                                        RoomPermissions.getRoomIconRes(room.getId()));
                            } else {
                                getHostActivity().setToolbarTitle(profileName, oneToOne);

                            }
                        }
                    }, 400);

                } else if (subjectEntity != null && subjectEntity instanceof Member) {
                    final String profileName = ((Member) subjectEntity).buildName(true);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (RoomPermissions.getRoomIconRes(room.getId()) > 0) {
                                getHostActivity().setToolbarLogoResource(
                                        RoomPermissions.getRoomIconRes(room.getId()));
                            } else {
                                getHostActivity().setToolbarTitle(profileName, oneToOne);

                            }
                        }
                    }, 200);
                }
            } else {
                ((LinearLayout) actionsWrapper).setWeightSum(3);
                String labelMembers = RoomPermissions
                        .getMembersLabel(getHostActivity(), room, false);
                if (ForumType.SUPPORT.equals(room.getRoomType())) {
                    membersAction.setVisibility(View.GONE);
                    ((LinearLayout) actionsWrapper).setWeightSum(2);
                } else {
                    infoAction.setText(R.string.conversation_actions_info);
                    Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
                    // Coaches-room members see the coaches info and a view-questions action
                    // instead of members and files; users who can open the room get the
                    // answer-questions action.
                    if (RoomPermissions.isCoachesRoomMember(getHostActivity(), room, currentUser)) {
                        membersAction.setVisibility(View.GONE);
                        filesAction.setVisibility(View.GONE);
                        infoAction.setText(R.string.conversation_coaches);
                        infoAction.setVisibility(View.VISIBLE);
                        questionsAction.setVisibility(View.VISIBLE);
                        questionsText.setText(R.string.conversation_actions_view_questions);
                    } else if (RoomPermissions.canOpenRoom(getHostActivity(), room, currentUser)) {
                        membersAction.setVisibility(View.GONE);
                        filesAction.setVisibility(View.GONE);
                        infoAction.setVisibility(View.VISIBLE);
                        questionsAction.setVisibility(View.VISIBLE);
                        questionsText.setText(R.string.answer_questions);
                    } else {

                        membersAction.setVisibility(View.VISIBLE);
                        membersAction.setText(labelMembers);


                        // Organizer rooms fetch their member count, store it in the room's unread
                        // count, and rebuild the label with the counted flag. Other rooms fill
                        // "{count}" from room.getRank().
                        if (RoomPermissions.isOrganizerRoom(getHostActivity(), room)) {
                            // the member count is loaded from the server
                            new ContactCountTask(getHostActivity(), room, RoomPermissions.getMemberLevels(),
                                    new FragmentOpenListener() {

                                        @Override
                                        public void onFragmentOpened(Class fragmentClass, int count) {
                                            // The label is left unchanged when isAdded() is false or
                                            // the count is negative.
                                            if (!isAdded()) {
                                                return;
                                            }

                                            if (count >= 0) {
                                                room.setUnreadCount(count);
                                                String l = RoomPermissions
                                                        .getMembersLabel(getHostActivity(), room, true);
                                                l = l.replace("{count}", "" + FormatUtils
                                                        .abbreviateNumber(room.getUnreadCount()));
                                                membersAction.setText(l);
                                            }
                                        }

                                    }).start();

                        } else {
                            labelMembers = labelMembers
                                    .replace("{count}", "" + FormatUtils.abbreviateNumber(room.getRank()));
                            membersAction.setText(labelMembers);
                        }

                    }
                }

            }

            // The display name falls back to the raw name, and any subject replaces both: a Member
            // subject shows its name, any other subject the create-discussion title.
            String label = room.getDisplayName();
            if (label == null) {
                label = room.getName();
            }
            if (subjectEntity != null) {
                label = getResources().getString(R.string.create_discussion_title);
                if (subjectEntity instanceof Member) {
                    label = ((Member) subjectEntity).buildName(true);
                }
            }
            final String finalLabel = label;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (RoomPermissions.getRoomIconRes(room.getId()) > 0) {
                        getHostActivity()
                                .setToolbarLogoResource(RoomPermissions.getRoomIconRes(room.getId()));
                    } else {
                        getHostActivity().setToolbarTitle(finalLabel, oneToOne);

                    }
                }
            }, 200);

        } else if (subjectEntity != null) {
            // showing create discussion
            String label = getResources().getString(R.string.create_discussion_title);
            if (subjectEntity instanceof Member) {
                label = ((Member) subjectEntity).buildName(true);
                membersAction.setVisibility(View.GONE);
                filesAction.setVisibility(View.GONE);
                questionsAction.setVisibility(View.GONE);
                infoAction.setVisibility(View.VISIBLE);
                infoAction.setText(R.string.conversation_actions_profile);
                ((LinearLayout) actionsWrapper).setWeightSum(1);
                actionsWrapper.setVisibility(View.VISIBLE);
            }

            final String finalLabel = label;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    getHostActivity().setTitle(finalLabel);

                }
            }, 200);

        }
        // Applied last, so any visibility set above is overridden when tabs are off.
        if (!showTabs) {
            actionsWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches every plain click in the layout by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_all_view) {
            // With a reply or edit target, cancelling clears it and redraws the list; without one,
            // it only hides the keyboard after 100 ms.
            boolean isPost = getReplyThread() != null || getThreadReply() != null;
            if (isPost) {
                resetComposer(true, true);
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
            } else {
                new Handler(getHostActivity().getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideKeyboard(getHostActivity(), messageField);
                        cancelAllView.setVisibility(View.GONE);
                    }

                }, 100);
            }

        } else if (v.getId() == R.id.id_conversation_edit_cancel) {
            resetComposer(true, true);
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.id_conversation_in_reply_to_cancel) {
            resetComposer(true, true);
            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.id_conversation_actions_info) {
            // Conversations with a profile and Member subjects open contact details; other cases
            // open the room details tab. The result code 37 is ignored in onActivityResult.
            if (room != null && EntityCache.isConversation(room) && room.getProfile() != null) {
                Intent i = new Intent(getHostActivity(), ContactDetailsActivity.class);
                i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", room.getProfile());
                startActivityForResult(i, 37);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (subjectEntity != null && subjectEntity instanceof Member) {
                Member contact = (Member) subjectEntity;
                Intent i = new Intent(getHostActivity(), ContactDetailsActivity.class);
                i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                startActivityForResult(i, 37);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else {
                Intent i = new Intent(getHostActivity(), SpaceDetailsActivity.class);
                i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                i.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
                startActivityForResult(i, 37);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        } else if (v.getId() == R.id.id_conversation_actions_members) {
            // Staff and coach rooms open the staff user's contact directly when one is known;
            // otherwise the room details open.
            if (room != null && (RoomPermissions.isStaffMember(room.getId()) || RoomPermissions
                    .isCoachRoom(room.getId()))) {
                // rooms with a staff user open that user's details
                Member staffUser = RoomPermissions.getStaffUser(room.getId());
                if (staffUser != null) {
                    AppUtils.openContactDetails(getHostActivity(), staffUser, null);
                    return;
                }

            }
            Intent i = new Intent(getHostActivity(), SpaceDetailsActivity.class);
            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            i.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
            startActivityForResult(i, 37);
            getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (v.getId() == R.id.id_conversation_actions_files) {
            Intent i = new Intent(getHostActivity(), SpaceDetailsActivity.class);
            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            i.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_FILES);
            startActivityForResult(i, 37);
            getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (v.getId() == R.id.id_conversation_add
                || v.getId() == R.id.id_conversation_add_wrapper) {

            // The body is trimmed; getMessageText decides whether the title field is sent at all.
            String messageText = messageField.getText().toString().trim();
            sendMessage(getMessageText(), messageText);

        } else if (v.getId() == R.id.full_text_threads) {
            // Chooses between thread and file results of a full-text search, stored per room, and
            // then forces a reload so the list uses it.
            AppPreferences.getBundleQ()
                    .putBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId(), false);
            forceRefresh();
        } else if (v.getId() == R.id.full_text_files) {
            AppPreferences.getBundleQ()
                    .putBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId(), true);
            forceRefresh();
        } else if (v.getId() == R.id.id_conversation_clear_filter) {
            // Clearing the text filter is left to the host activity, which receives null values
            // and -1.
            getHostActivity().onValueChanged(null, null, -1);
        } else if (v.getId() == R.id.id_conversation_person_clear_filter) {
            // Person and at-me filters share storage, so either clear button removes both.
            AppPreferences.getBundleQ()
                    .putString("filterPersonConversation_" + room.getId(), null);
            AppPreferences.getBundleQ()
                    .putBoolean("filterAtMeConversation_" + room.getId(), false);
            forceRefresh();
        } else if (v.getId() == R.id.id_conversation_atme_clear_filter) {
            AppPreferences.getBundleQ()
                    .putString("filterPersonConversation_" + room.getId(), null);
            AppPreferences.getBundleQ()
                    .putBoolean("filterAtMeConversation_" + room.getId(), false);
            forceRefresh();
        } else if (v.getId() == R.id.id_conversation_tag_clear_filter) {
            AppPreferences.getBundleQ()
                    .putString("tagFilterConversation_" + room.getId(), null);
            forceRefresh();
        } else if (v.getId() == R.id.id_conversation_attach) {
            // The host shows the attachment source dialog; the chosen source comes back through
            // onActivityResult.
            getHostActivity().showDialog(0);
        }
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Runs only while this screen is visible. previousLastVisible is the last index before the new
     * items: with 25 items of which 5 are new, it is 19. If the last visible index is at least 19,
     * the user was at the bottom, so the list scrolls to index 24 after 100 ms with a short toast;
     * otherwise a long toast announces the new messages.
     */
    @Override
    public void onListLoaded(List<Post2> newItems) {
        if (R360Application.isVisible(TAG)) {
            // when the list was already at the end, scroll down to the newest item

            if (messageAdapter != null) {
                if (messageList != null && messageList.getLayoutManager() != null && messageList
                        .getLayoutManager() instanceof LinearLayoutManager) {
                    int visible = ((LinearLayoutManager) messageList.getLayoutManager())
                            .findLastVisibleItemPosition();
                    int previousLastVisible = messageAdapter.getItemCount() - newItems.size() - 1;

                    if (visible >= previousLastVisible) {
                        new Handler(getHostActivity().getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }

                        }, 100);
                        if (newItems.size() == 1) {
                            ToastUtil.showShortResource(getHostActivity(),
                                    R.string.discussion_new_message_no_scroll);
                        } else {
                            ToastUtil.showShortResource(getHostActivity(),
                                    R.string.discussion_new_messages_no_scroll);
                        }
                    } else {
                        if (newItems.size() == 1) {
                            ToastUtil.showLongResource(getHostActivity(), R.string.discussion_new_message);
                        } else {
                            ToastUtil.showLongResource(getHostActivity(), R.string.discussion_new_messages);
                        }
                    }
                }

            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * These keys are the ones onCreateView reads back, and the attached files and tags survive recreation
     * with them.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
        outState.putSerializable("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY", subjectEntity);
        outState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray",
                attachedFiles);
        outState.putSerializable("cy.axiasoft.android.r360.management.model.TagsArray", tags);
        outState.putBoolean("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION", oneToOne);
        outState.putBoolean("showTabs", showTabs);

        super.onSaveInstanceState(outState);
    }

    /**
     * Marks every message read for known rooms, except journalist rooms that are not in the app,
     * and refreshes the adapter when the task completes.
     */
    @Override
    public void onDestroy() {

        if (room != null) {
            if (RoomPermissions.isKnownRoom(room.getId())) {
                if (!RoomPermissions.isJournalistRoomId(getHostActivity(), room.getId())
                        || RoomPermissions.isJournalistRoomInApp(room.getId())) {
                    MarkAllReadTask markTask = new MarkAllReadTask(getHostActivity(), room, null,
                            MarkAllReadTask.MarkReadScope.all, new PostTask.OnPostListener() {

                        @Override
                        public void onPosted(Room r, PostDraft postDraft) {
                            if (messageAdapter != null) {
                                messageAdapter.refreshConversation();
                            }
                        }

                    });
                    markTask.setSilent(true);
                    markTask.start();
                }
            }

        }

        super.onDestroy();

        // This pairs with the registration at the start of onCreateView, so each view creation registers the
        // receiver once.
        getHostActivity().unregisterReceiver(notificationReceiver);
    }

    /**
     * Camera capture is started only after media permissions are granted. The camera screen gets
     * the server connection values and session cookie so it can upload itself; noText selects
     * initial page 1 instead of 0, and the result arrives as request 46.
     */
    public void openCamera(boolean noText) {
        getHostActivity().requestMediaPermissions(
                new CompositePermissionListener.GrantedListener() {

                    @Override
                    public void onAllGranted() {
                        Session client = ApiClientHolder.getClient(getHostActivity());
                        Intent permissionIntent = new Intent(getHostActivity(), CameraActivity.class);
                        permissionIntent.putExtra("folderName", "futbolApp");
                        permissionIntent.putExtra("host", ApiClientHolder.getHost());
                        permissionIntent.putExtra("port", ApiClientHolder.getPort());
                        permissionIntent.putExtra("scheme", ApiClientHolder.getScheme());
                        permissionIntent.putExtra("cookie", client.getCookie());
                        permissionIntent.putExtra("showPostInForum", false);
                        permissionIntent.putExtra("noText", true);
                        permissionIntent.putExtra("mentionsJSONArray", "");

                        if (noText) {
                            permissionIntent.putExtra("initialPage", 1);
                        } else {
                            permissionIntent.putExtra("initialPage", 0);
                        }

                        startActivityForResult(permissionIntent, 46);
                    }

                });
    }

    /**
     * Only RESULT_OK results are handled, so super.onActivityResult in the default branch also
     * sees only successful results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity",
                "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata="
                        + data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Returning from thread comments either asks for a full reload or returns an updated
            // thread that replaces its item in the list.
            case 15:
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {
                    boolean refresh = data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false);
                    if (refresh) {
                        forceRefresh();
                    }
                } else {
                    if (data != null && data.getExtras() != null && data.getExtras()
                            .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                        Post2 returningCloudThread = (Post2) data.getSerializableExtra(
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                        if (messageAdapter != null) {
                            messageAdapter.replaceItem(returningCloudThread);
                        }
                    }
                }
                break;
            case 47:
                if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 cloudThread = (Post2) data.getSerializableExtra(
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (messageAdapter != null) {
                        messageAdapter.replaceItem(cloudThread);
                    }
                }
                break;
            case 49:

                if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 returningThread = (Post2) data.getSerializableExtra(
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (messageAdapter != null) {
                        messageAdapter.replaceItem(returningThread);
                    }
                }

                break;
            // Here the returned thread is removed from the list rather than replaced.
            case 50:

                if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 returningThread = (Post2) data.getSerializableExtra(
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (messageAdapter != null) {
                        messageAdapter.removePost(returningThread);
                    }
                }

                break;
            // The camera returns a clip whose title holds the local file URI; an unexpired clip
            // also supplies the file name through its path. Any exception while building the
            // attachment abandons that clip.
            case 46:
                if (data != null && data.getExtras() != null && data.hasExtra("selectedItem")) {
                    MediaClip selectedClip = (MediaClip) data.getSerializableExtra("selectedItem");
                    if (selectedClip != null && selectedClip.getTitle() != null) {
                        try {
                            Uri localFile = Uri.parse(selectedClip.getTitle());
                            AttachedFile attachedFile = AttachedFile.fromUri(getHostActivity(), localFile);

                            if (!selectedClip.isExpired()) {
                                attachedFile.setFileName(selectedClip.getPath());
                            }

                            if (attachedFile != null) {
                                uploadAttachment(attachedFile, false);
                            }

                        } catch (Exception ex) {
                        }
                    }
                }
                break;
            // A picked file path is uploaded only if it exists and is not a directory; errors are
            // logged and nothing is added.
            case 8:
                try {
                    String path = data.getStringExtra("RESULT_PATH");
                    File file = new File(path);
                    if (!file.exists()) {
                        return;
                    }

                    if (!file.isDirectory()) {
                        uploadFile(file, false);
                    }
                } catch (Exception ex) {
                    Logger.logWarning(TAG, "Upload file error", ex);
                }
                break;
            // A single returned URI is uploaded, or else every non-null URI in the clip data, each
            // as its own parallel upload.
            case 3: {
                Uri file = getHostActivity().getIntentUri(data);
                if (file != null) {
                    AttachedFile attachedFile = AttachedFile
                            .fromUri(FacebookSdk.getApplicationContext(), file);
                    if (attachedFile != null) {
                        uploadAttachment(attachedFile, false);
                    }
                } else if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        file = clipData.getItemAt(i).getUri();
                        if (file == null) {
                            continue;
                        } else {
                            AttachedFile attachedFile = AttachedFile
                                    .fromUri(FacebookSdk.getApplicationContext(), file);
                            if (attachedFile != null) {
                                uploadAttachment(attachedFile, false);
                            }
                        }
                    }

                }
                break;
            }
            // Files that already exist remotely are attached directly without uploading, so they
            // count as finished for the send button.
            case 11:
                if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    ArrayList<MediaFile> remoteFiles = (ArrayList<MediaFile>) data
                            .getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                    for (MediaFile f : remoteFiles) {
                        attachedFiles.add(new AttachedFile(f));
                    }

                    updateAttachments();
                }
                break;
            // Contacts with a default mail are invited by address; the rest are invited by id when
            // they have a username and a positive id, and anyone else is skipped. Example: one
            // contact with mail, one with username and id 42, and one with neither give one email
            // and [42].
            case 14:
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")) {

                    ArrayList<Member> contacts = (ArrayList<Member>) data
                            .getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
                    if (contacts != null && contacts.size() > 0) {
                        List<String> emails = new ArrayList<String>();
                        List<Long> usernames = new ArrayList<Long>();
                        for (Member cn : contacts) {
                            if (cn.getDefaultMail() != null) {
                                emails.add(cn.getDefaultMail().getAddress());
                            } else {
                                if (cn.getUsername() != null && cn.getId() != null && cn.getId() > 0) {
                                    usernames.add(cn.getId());
                                }
                            }
                        }
                        if (emails.size() > 0 || usernames.size() > 0) {
                            CloudInviteTask task = new CloudInviteTask(getHostActivity(), room,
                                    emails, null, usernames, false, false, true,
                                    new CloudInviteTask.InviteCallback() {

                                        @Override
                                        public void onInviteSent(Room space) {
                                            String msg = getResources().getString(R.string.invite_success);
                                            msg = msg.replace("{groupName}", space.getDisplayName());
                                            ToastUtil.showShortText(getHostActivity(), msg);
                                        }

                                    });
                            task.setShowProgress(true);
                            task.start();
                        }

                    }
                }
                break;
            case 9:
            case 37:
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing without a local URI. onPreExecute adds the entry on the UI thread before the
     * work starts, so an uploading tile appears at once. On success the remote file is set and the
     * tile becomes a preview; on failure the entry is removed. Grid and send-button updates are
     * posted back to the UI thread.
     */
    public void uploadAttachment(final AttachedFile attachedFile, final boolean silent) {

        if (attachedFile == null || attachedFile.hasLocalUri() == false) {
            return;
        }

        UploadTask task = new UploadTask(getHostActivity(), attachedFile, null,
                new UploadTask.UploadListener() {

                    @Override
                    public void onUploaded(MediaFile uploadedFile) {
                        if (uploadedFile != null) {
                            attachedFile.setRemoteFile(uploadedFile);
                        } else {
                            if (attachedFiles != null) {
                                attachedFiles.remove(attachedFile);
                            }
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
                    public void onProgress(AttachedFile update, int total) {
                        getHostActivity().runOnUiThread(new Runnable() {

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
                if (attachedFiles == null) {
                    attachedFiles = new ArrayList<AttachedFile>();
                }

                attachedFiles.add(attachedFile);
                updateAttachments();
            }

        };
        // The task is stored on the entry so the tile's remove button can cancel it.
        attachedFile.setTask(task);
        // The thread pool executor lets several uploads, such as multiple picked items, run at the
        // same time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Turns a plain file into an attachment through its file URI and hands it to uploadAttachment;
     * a missing file is ignored.
     */
    public void uploadFile(final File file, final boolean silent) {
        if (file == null || !file.exists()) {
            return;
        }
        Uri fileUri = Uri.fromFile(file);
        if (fileUri != null) {
            AttachedFile attachedFile = AttachedFile
                    .fromUri(FacebookSdk.getApplicationContext(), fileUri);
            uploadAttachment(attachedFile, silent);
        }
    }

    /**
     * Only list state 1 shows the error text: the given message, or the default load-failure text
     * when the message is null.
     */
    @Override
    public void onResult(String paging, String msg) {
        int state = getListState();

        if (state == 1) {
            if (errorFooter != null) {
                TextView text = (TextView) errorFooter.findViewById(R.id.id_error_text);
                if (text != null && msg != null) {
                    text.setText(msg);
                } else if (text != null) {
                    text.setText(R.string.list_load_fail_message);
                }

            }
        }

    }

    /**
     * Without a room, or in filter mode 1, the state is 0; otherwise the per-room view mode is
     * read with 0 as its default. State 0 is the one where sendMessage lets the adapter handle the
     * new post.
     */
    private int getListState() {
        if (room == null || getFilterMode() == 1) {
            return 0;
        }

        int state = AppPreferences.getConversationViewMode(room.getId(), 0,
                getHostActivity());

        return state;
    }

    @Override
    public void onItemShared(final Message2 note) {
    }

    /**
     * Tapping the item already being edited cancels; any other item becomes the edit target, with
     * its content loaded into the composer.
     */
    @Override
    public void onCommentAdded(BaseDiscussion item, int position) {
        if (replyTarget != null && item != null && item.getId().equals(replyTarget.getId())) {
            resetComposer(true, true);
            updateReplyBanner();
        } else {
            replyMode = true;
            replyTarget = item;
            resetComposer(false, false);
            restoreReplyTarget(position);
            updateReplyBanner();
        }
    }

    /**
     * Tapping the current target again clears it; any other item becomes the reply target while
     * keeping the typed message, with the title and repost choices cleared. The keyboard and
     * scroll run on the same 200 ms and 400 ms delays as editing.
     */
    @Override
    public void onCommentRemoved(BaseDiscussion item, int position) {
        replyMode = false;

        if (replyTarget != null && item != null && item.getId().equals(replyTarget.getId())) {
            replyTarget = null;
            resetComposer(true, true);
            updateReplyBanner();
        } else {
            titleField.setText("");
            replyMode = false;
            replyTarget = item;
            repostForumBox.setChecked(false);
            repostHausBox.setChecked(false);

            updateTitleVisibility(false, true);

            updateOptionsVisibility(false);

            updateAttachments();

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    showKeyboard(messageField);
                }

            }, 200);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    messageList.scrollToPosition(position);
                }

            }, 400);

            refreshKeyboardState();

            updateReplyBanner();
        }
    }

    /**
     * A Draft target is returned as is. A Post2 is wrapped in a new Draft when it is not first and
     * has a parent, or when it has no room, because of operator precedence: (!first && parent) ||
     * noRoom.
     */
    private Draft getThreadReply() {
        if (replyTarget != null) {
            if (replyTarget instanceof Draft) {
                return (Draft) replyTarget;
            }
            if (replyTarget instanceof Post2) {
                BaseDiscussion post = (Post2) replyTarget;
                if (!post.isFirst() && post.getParentId() != null || post.getRoom() == null) {
                    return new Draft(post);
                }
            }
        }
        return null;
    }

    /**
     * A Post2 counts as a thread when it is first and has a parent, or has a room. A Post2 with a
     * room that is not first and has a parent also satisfies getThreadReply, so both may return
     * non-null.
     */
    private Post2 getReplyThread() {
        if (replyTarget != null && replyTarget instanceof Post2) {
            Post2 post = (Post2) replyTarget;
            if (post.isFirst() && post.getParentId() != null || post.getRoom() != null) {
                return post;
            }
        }
        return null;
    }

    /**
     * Without a room the mode is 1. A stored value above zero is used as is, and any value not
     * above zero maps to 1, which getListState treats as state 0.
     */
    private int getFilterMode() {
        if (room == null) {
            return 1;
        }

        int mode = AppPreferences.getBundleQ()
                .getInt("filterConversationMode" + room.getId());

        if (mode > 0) {
            return mode;
        }

        return 1;
    }

    /**
     * The title field is sent for a new post with no target, or when editing a thread; replying or
     * editing a comment sends an empty title.
     */
    private String getMessageText() {
        String messageText = "";

        if (replyTarget != null) {
            if (replyMode && getReplyThread() != null) {
                messageText = titleField.getText().toString().trim();
            }
        } else {
            messageText = titleField.getText().toString().trim();
        }

        return messageText;
    }

    /**
     * Marking the room's refresh flag makes renderConversation take the full reload path; without
     * a room, nothing happens.
     */
    public void forceRefresh() {
        if (room != null) {
            RefreshFlags.markRefresh(getActivity(),
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
            refresh();
        }
    }

    /**
     * If the user has no stored role for the room, rendering waits for MembershipTask to apply the
     * membership; if that task fails, nothing is rendered. Without a room, it renders at once.
     */
    @Override
    public void refresh() {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
        boolean rerender = true;
        if (room != null) {
            MemberRole role = AppPreferences.getRoleForUser(currentUser, room.getId());

            if (role == null) {
                // the membership is loaded before rendering
                rerender = false;
                new MembershipTask(getHostActivity(), room.getId(),
                        new MembershipTask.MembershipListener() {

                            @Override
                            public void onMembershipLoaded(Subscription3 m) {
                                Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
                                if (currentUser != null) {
                                    room.applyMembership(m, currentUser);
                                }
                                renderConversation();
                            }

                            @Override
                            public void onFailure() {
                            }

                        }).start();
            }
        }

        if (rerender) {
            renderConversation();
        }
    }

    /**
     * When the room's refresh flag is not set, only the labels, grids and action row are updated,
     * keeping the composer and list as they are. Otherwise the target is cleared, the keyboard
     * hidden, posting permissions and the saved draft applied, and the list reloaded with the
     * current filters. A null room always takes the full path.
     */
    private void renderConversation() {
        boolean isDataStale = isRefreshRequired();
        if (!isDataStale) {
            getHostActivity().invalidateOptionsMenu();

            updateFilterLabels();
            updateAttachments();
            updateTags();
            updateActionsAndTitle();
            if (!showTabs) {
                actionsWrapper.setVisibility(View.GONE);
            }
            return;
        } else {
            updateActionsAndTitle();
            if (!showTabs) {
                actionsWrapper.setVisibility(View.GONE);
            }
        }

        getHostActivity().invalidateOptionsMenu();

        updateFilterLabels();
        updateAttachments();
        updateTags();

        // Clearing the target before updating the banner also turns edit mode off inside
        // updateReplyBanner.
        replyTarget = null;
        updateReplyBanner();

        messageField.requestFocus();
        hideKeyboard(getHostActivity(), messageField);
        cancelAllView.setVisibility(View.GONE);

        int listState = getListState();

        final Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());

        if (replyMode) {
            resetComposer(true, true);
        }

        if (room != null) {

            // The mention suggestions are bound to the current room on each full render.
            messageField.setAdapter(new MentionSuggestionAdapter(getHostActivity(),
                    new ArrayList<>(), room));

            // A room without an archive state counts as not archived, and one-to-one or subject
            // screens are forced to that state.
            if (room.getArchiveState() == null) {
                room.setArchiveState(ArchiveState.NOT_ARCHIVED);
            }
            if (subjectEntity != null || oneToOne) {
                room.setArchiveState(ArchiveState.NOT_ARCHIVED);
            }

            if (contact != null) {
                MemberRole role = AppPreferences.getRoleForUser(contact, room.getId());
                // a fixed account without a role is granted advanced membership
                if (role == null && (contact.getNickname2().equalsIgnoreCase("staff.host.example")
                        || contact.getNickname2().equalsIgnoreCase("staff@host.example"))) {
                    role = MemberRole.ADVANCED_MEMBER;
                    Subscription3 membership = new Subscription3();
                    membership.setRecordId(room.getId());
                    membership.setReference(role.getValue());
                    membership.setTypeCode(role.getValue());
                    if (contact.getMembers() != null) {
                        contact.getMembers().add(membership);
                    }

                }
                room.applyRole(contact, role);
            }

            MemberRole role = AppPreferences
                    .getRoleForUser(contact, room.getId());

            // When this check returns true, the composer is replaced by the disabled area,
            // configured according to whether the user is a coaches-room member.
            boolean restricted = RoomPermissions
                    .canPostWithoutRestriction(getHostActivity(), contact, room, role);
            if (restricted) {
                postArea.setVisibility(View.GONE);
                boolean coachesMember = RoomPermissions.isCoachesRoomMember(getHostActivity(), room, contact);
                boolean canRequest = RoomPermissions.canRequestPostPermission(getHostActivity(), room);
                // Non-members see a request-permission text only where requesting is allowed;
                // otherwise neither the composer nor the disabled area is shown.
                if (!coachesMember) {
                    if (canRequest) {
                        int messageRes = RoomPermissions.getRequestPermissionText(getHostActivity(), room);
                        disabledText.setVisibility(View.GONE);
                        disabledSubtext.setVisibility(View.VISIBLE);
                        disabledSubtext.setText(messageRes);
                        disabledArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (room.isLocked()) {
                                    return;
                                }
                                ToastUtil.showShortResource(getHostActivity(),
                                        R.string.post_premission_request_no_mail_message);
                            }
                        });
                        disabledArea.setVisibility(View.VISIBLE);
                    } else {
                        disabledArea.setVisibility(View.GONE);
                    }
                } else {
                    // The prompt names the staff user when one is known; tapping does nothing
                    // while the room is locked.
                    if (RoomPermissions.getStaffUser(room.getId()) != null) {
                        String askTitle = getResources().getString(R.string.click_to_ask_a_question_title_name)
                                .replace("{name}", RoomPermissions.getStaffUser(room.getId()).getFirstName());
                        disabledText.setText(askTitle);
                    } else {
                        disabledText.setText(R.string.click_to_ask_a_question_title);
                    }
                    disabledText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
                    disabledSubtext.setVisibility(View.GONE);
                    disabledImage.setImageResource(R.drawable.conversation_disabled_image);
                    disabledButton.setVisibility(View.GONE);
                    disabledArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (room.isLocked()) {
                                return;
                            }
                            askQuestion(room);
                        }
                    });
                    disabledArea.setVisibility(View.VISIBLE);
                }
            } else {
                disabledArea.setVisibility(View.GONE);
                postArea.setVisibility(View.VISIBLE);
            }
            // A draft saved for this room is restored after the composer has been shown;
            // restoreDraft deletes it.
            PostDraft savedDraft = (PostDraft) AppPreferences.getBundleQ()
                    .getSerializable("conversationSaveData_" + room.getId());
            if (savedDraft != null) {
                restoreDraft(savedDraft);
            }

        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // In state 0 the list is shown. A screen with a subject but no room puts the adapter in
        // start-conversation mode with the subject's title and returns before any conversation is
        // loaded.
        if (listState == 0) {
            params.gravity = Gravity.END | Gravity.TOP;
            messageList.setVisibility(View.VISIBLE);

            if (room == null && subjectEntity != null) {
                if (subjectEntity instanceof Member) {
                    membersAction.setVisibility(View.GONE);
                    filesAction.setVisibility(View.GONE);
                    questionsAction.setVisibility(View.GONE);
                    infoAction.setVisibility(View.VISIBLE);
                    infoAction.setText(R.string.conversation_actions_profile);
                    ((LinearLayout) actionsWrapper).setWeightSum(1);
                    actionsWrapper.setVisibility(View.VISIBLE);

                    final String profileName = ((Member) subjectEntity).buildName(true);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getHostActivity().setTitle(profileName);

                        }
                    }, 200);
                } else {
                    actionsWrapper.setVisibility(View.GONE);
                }

                String title = EntityCache.getDisplayTitle(getHostActivity(), subjectEntity, oneToOne);

                messageAdapter.setStartConversationMode(title);
                return;
            }

            try {
                String textFilter = getTextFilter();
                String filterPerson = getPersonFilter();

                // Full-text mode (2) clears the tag filter before loading, so the two are not
                // combined.
                if (getFilterMode() == 2) {
                    AppPreferences.getBundleQ()
                            .putString("tagFilterConversation_" + room.getId(), null);
                }

                // Clearing the refresh flag after loading makes the next render take the light
                // path until something marks the room again.
                messageAdapter.setConversation(room, textFilter, filterPerson, getTagFilter(), getFilterMode(),
                        isAtMeFilter());
                RefreshFlags.resetRefresh(getActivity(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());

            } catch (Exception ex) {
                Logger.logWarning(TAG, "error", ex);
            }
        }
    }

    private void askQuestion(Room room) {
    }

    /**
     * The at-me flag is only honoured when the person filter equals the current user's nickname2;
     * otherwise it is false, and it is null without a room.
     */
    private Boolean isAtMeFilter() {
        if (room == null) {
            return null;
        }
        Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());
        String personFilter = getPersonFilter();
        if (contact != null && personFilter != null && !"".equals(personFilter) && personFilter
                .equals(contact.getNickname2())) {
            return AppPreferences.getBundleQ()
                    .getBoolean("filterAtMeConversation_" + room.getId());
        } else {
            return Boolean.FALSE;
        }
    }

    private String getTagFilter() {
        if (room == null) {
            return null;
        }
        String tagFilter = AppPreferences.getBundleQ()
                .getString("tagFilterConversation_" + room.getId());
        return tagFilter;
    }

    private String getPersonFilter() {
        if (room == null) {
            return null;
        }
        String personFilter = AppPreferences.getBundleQ()
                .getString("filterPersonConversation_" + room.getId());
        return personFilter;
    }

    /**
     * Files-versus-threads applies only in filter mode 2; in other modes the result is null, which
     * leaves the toggle buttons' enabled state untouched.
     */
    private Boolean getFullTextMode() {
        if (room == null) {
            return null;
        }
        int mode = getFilterMode();
        if (mode == 2) {
            boolean fileMode = AppPreferences.getBundleQ()
                    .getBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId());
            return fileMode;
        }

        return null;
    }

    private String getTextFilter() {
        if (room == null) {
            return null;
        }
        String textFilter = AppPreferences.getBundleQ()
                .getString("filterConversation_" + room.getId());

        return textFilter;
    }

    /**
     * Each filter row is shown only when its stored value is non-null. Mode 2 switches the text
     * row to the full-text title and shows the threads/files toggles without counts.
     */
    private void updateFilterLabels() {
        String textFilter = getTextFilter();
        String filterTitle = getResources().getString(R.string.filter_title);

        int mode = getFilterMode();
        if (mode <= 0) {
            mode = 1;
        }

        if (textFilter == null) {
            filterText.setText(filterTitle.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
            fullTextFilterWrapper.setVisibility(View.GONE);
        } else {
            if (mode == 2) {
                filterTitle = getResources().getString(R.string.full_text_filter_title);
                fullTextFilterWrapper.setVisibility(View.VISIBLE);
                updateFullTextLabels(-1, -1);
            } else {
                fullTextFilterWrapper.setVisibility(View.GONE);
            }
            filterText.setText(filterTitle.replace("{filter}", textFilter));
            filterWrapper.setVisibility(View.VISIBLE);
        }

        // person filter

        String personFilter = getPersonFilter();

        String personTitle = getResources().getString(R.string.person_filter_title);

        if (personFilter == null) {
            personFilterText.setText(personTitle.replace("{filter}", ""));
            personFilterWrapper.setVisibility(View.GONE);
            atMeFilterWrapper.setVisibility(View.GONE);
        } else {

            // The person filter being non-null implies a room, so isAtMeFilter returns a non-null
            // Boolean here.
            if (isAtMeFilter()) {
                personFilterWrapper.setVisibility(View.GONE);
                atMeFilterWrapper.setVisibility(View.VISIBLE);
            } else {
                personFilterText.setText(personTitle.replace("{filter}", personFilter));
                personFilterWrapper.setVisibility(View.VISIBLE);
                atMeFilterWrapper.setVisibility(View.GONE);

            }

        }
        // tag filter

        String tagFilter = getTagFilter();

        String tagTitle = getResources().getString(R.string.tag_filter_title);

        if (tagFilter == null) {
            tagFilterText.setText(tagTitle.replace("{filter}", ""));
            tagFilterWrapper.setVisibility(View.GONE);
        } else {
            tagFilterText.setText(tagTitle.replace("{filter}", tagFilter));
            tagFilterWrapper.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A negative count removes the placeholder, while 3 becomes "(3)". The button for the active
     * mode is disabled: files mode enables threads and disables files, and a null mode leaves both
     * as they are.
     */
    private void updateFullTextLabels(int postCount, int fileCount) {
        String postsText = getResources().getString(R.string.filter_text_search_posts);
        String filesText = getResources().getString(R.string.filter_text_search_files);

        if (postCount >= 0) {
            postsText = postsText.replace("{count}", "(" + postCount + ")");
        } else {
            postsText = postsText.replace("{count}", "");
        }
        if (fileCount >= 0) {
            filesText = filesText.replace("{count}", "(" + fileCount + ")");
        } else {
            filesText = filesText.replace("{count}", "");
        }

        fullTextThreadsButton.setText(postsText);
        fullTextFilesButton.setText(filesText);

        Boolean mode = getFullTextMode();
        if (mode != null && mode) {
            fullTextThreadsButton.setEnabled(true);
            fullTextFilesButton.setEnabled(false);
        } else if (mode != null && !mode) {
            fullTextThreadsButton.setEnabled(false);
            fullTextFilesButton.setEnabled(true);
        }

    }

    /**
     * Selecting a person replaces the person filter and turns the at-me variant off, then reloads;
     * a blank username is ignored.
     */
    @Override
    public void onItemTagged(Long recordId, String username) {
        if (username == null || "".equals(username.trim())) {
            return;
        }
        AppPreferences.getBundleQ()
                .putString("filterPersonConversation_" + room.getId(), username);
        AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
        forceRefresh();
    }

    /**
     * Stores the tag filter for the room and forces a reload that applies it.
     */
    @Override
    public void filterByTag(String tag) {
        AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), tag);
        forceRefresh();
    }

    private boolean isRepostForumChecked() {
        if (repostForumBox != null) {
            return repostForumBox.isChecked();
        }
        return false;
    }

    private boolean isRepostHausChecked() {
        if (repostHausBox != null) {
            return repostHausBox.isChecked();
        }
        return false;
    }

    /**
     * True with no room, or when the room's refresh flag has been marked by forceRefresh or
     * onNetworkReceived.
     */
    public boolean isRefreshRequired() {
        return room == null || RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
    }

    /**
     * Exposes the current reply or edit target to callers outside the fragment.
     */
    public BaseDiscussion getCommentSource() {
        return replyTarget;
    }

    /**
     * When the network returns while the adapter shows its warning state, the room is marked so
     * the next render reloads it.
     */
    @Override
    public void onNetworkReceived() {
        if (messageAdapter != null && messageAdapter.isWarnState()) {
            RefreshFlags.markRefresh(getActivity(),
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + room.getId());
        }

    }

    /**
     * The spinner is stopped at once and a forced reload follows; the adapter shows its own
     * loading state.
     */
    @Override
    public void onRefresh(SwipeDirection direction) {
        refreshLayout.setRefreshing(false);
        forceRefresh();
    }

    @Override
    public void onLoaded() {
        emptyFooter.setText(R.string.empty_list);
        getListState();
    }

    @Override
    public void onFragmentOpened(Class fragmentClass, int count) {

    }

    /**
     * Reports edit mode to the adapter through the listener interface.
     */
    @Override
    public boolean isEnabled() {
        return replyMode;
    }

    /**
     * Returning false leaves the back press to the host.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Room-dependent items return false when there is no room yet. Invites return as request 49,
     * which replaces the returned thread. The search dialog writes the same per-room text filter
     * key that getTextFilter reads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.MenuItemInfo:
                if (room == null) {
                    return false;
                }

                Intent intent = new Intent(getHostActivity(),
                        SpaceDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
                startActivityForResult(intent, 37);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal,
                        R.anim.slide_left_hide);
                break;
            case R.id.MenuItemAdd:
                if (room == null) {
                    return false;
                }
                View currentFocus = getHostActivity().getCurrentFocus();
                if (currentFocus != null) {
                    hideKeyboard(getHostActivity(), currentFocus);
                    cancelAllView.setVisibility(View.GONE);
                }

                Intent invite = new Intent(getHostActivity(),
                        InviteGroupMembersActivity.class);

                invite.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);

                startActivityForResult(invite, 49);
                break;
            case R.id.MenuItemSearch:
                if (room == null) {
                    return false;
                }
                SearchFilterDialogFragment dialog = SearchFilterDialogFragment
                        .newInstance(R.string.search_filter_title,
                                "filterConversation_" + room.getId());

                dialog.setHideFullTextToggle(true);

                dialog.showDialog(getChildFragmentManager());

                break;
            case R.id.MenuItemStarred:
                if (room == null) {
                    return false;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * A null post means only the thread id is known, so the thread is loaded first; either way the
     * comments screen opens with request 15, whose result can refresh the list or replace the
     * thread.
     */
    @Override
    public void onItemViewed(Post2 post, long threadId) {
        if (post == null) {
            new ThreadLoadTask(getHostActivity(), threadId, null, null,
                    new ThreadLoadTask.ThreadLoadListener() {

                        @Override
                        public void onThreadLoaded(Post2 cloudThread, Room space) {
                            Intent i = new Intent(getHostActivity(), ThreadCommentsActivity.class);
                            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD",
                                    cloudThread);
                            startActivityForResult(i, 15);
                        }

                    }).start();
        } else {
            Intent i = new Intent(getHostActivity(), ThreadCommentsActivity.class);
            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
            startActivityForResult(i, 15);
        }
    }

}
