/*
 * Runs a chat-style screen for one room: a RecyclerView of posts and replies sits above a composer
 * that has a title, a message field with mention and emoji input, and attachments that upload
 * while the user types. setupViews resolves the room from saved state or the launch intent and
 * calls initViews, which wires every view and, when asked, calls reloadData. reloadData fetches
 * the user's membership if it is unknown, and then loadConversation applies permissions, restores
 * any saved draft and asks the adapter to load with the current filters. Filters are stored per
 * room in the AppPreferences bundle under keys ending in the room id, and each filter setter (tag,
 * text, person, unread, starred, at-you) clears the other filters before reloading. The reply or
 * edit target lives in replyTarget together with editingPost, and updateReplyBar must run after
 * either one changes so that the bars, title row and keyboard overlay match.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.view.ActionMode;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.adapter.MentionSuggestionAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.ConversationDividerDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RecyclerConversationAdapterHybrid;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.FragmentOpenListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CalendarEventsLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.CountRefreshTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupListTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeaveGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.MuteNotificationsTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationsTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveFilesTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DriveFileFilter;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.shimmer.FontMultiAutoCompleteTextView;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareRelativeLayout;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.LinkPreview;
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
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreemoji.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The many listener interfaces let the conversation adapter, background tasks, dialogs and layouts
 * call back into this single object. Composer state such as the target, edit flag and attachments
 * is therefore changed from many entry points, and each entry point ends by refreshing the
 * affected views itself.
 */
public class ConversationActivityHybrid extends OutsideActivity implements StarToggleTask.StarListener, OnLongClickListener, OnClickListener, SwipyRefreshLayout.OnRefreshListener, FeedActionListener, ListLoadListener, LoadListener, FragmentOpenListener, KeyboardAwareRelativeLayout.KeyboardEventListener, ValueListener
{
    /**
     * Also serves as the screen name and as the key passed to R360Application.isVisible in
     * onListLoaded.
     */
    public static final String TAG = ConversationActivityHybrid.class.getSimpleName();
    boolean titleRequested = false;// a hint to know if our focus is on the title directly, as it's easy to loose it when title is empty
    /**
     * Count of pending join requests reported by InvitationsTask. updatePendingRequestsView shows
     * the banner only while this is above zero.
     */
    int pendingRequestCount = 0;
    /**
     * Vertical position in pixels where the options popup is shown. Each touch-down on topView
     * recomputes it, and setActionMode passes it to showOptionsPopup.
     */
    int touchOffset = 0;
    /**
     * Indicates that we are editing our last comment or reply
     */
    private boolean editingPost = false;
    /**
     * The room being shown. Most preference keys are built from its id. It is replaced when a
     * fresh copy is fetched, when a new intent names another room, or when saved state is
     * restored.
     */
    private Room room;
    /**
     * When set, finishOrRestore switches to this room and rebuilds the screen instead of closing
     * the activity.
     */
    private Room pendingRoom;
    /**
     * Composer attachments, both finished and still uploading. An entry without a remote file
     * blocks sending. The grid adapter reads this field directly, so every change must be followed
     * by refreshAttachedFiles to redraw the grid and the send button.
     */
    private ArrayList<AttachedFile> attachedFiles;
    private View errorFooter;
    private TextView emptyFooter;
    private ArrayAdapter<AttachedFile> attachedFilesAdapter;
    private ExpandableHeightGridView attachedFilesGrid;
    private RecyclerView conversationList;
    private RecyclerConversationAdapterHybrid conversationAdapter;
    private TextView actionsInfo;
    private TextView actionsMembers;
    private TextView actionsFiles;
    private TextView pendingRequestsText;
    /**
     * Progress indicator shown while the conversation content loads in the background
     */
    private View pendingProgress;
    private View addButton;
    private View addWrapper;
    private View cancelAllView;
    private View attachButton;
    private View photoButton;
    private View galleryButton;
    private View titleButton;
    private View atButton;
    private TextView filterText;
    private TextView personFilterText;
    private TextView atMeFilterText;
    private TextView tagFilterText;
    private View filterWrapper;
    private View personFilterWrapper;
    private View atMeFilterWrapper;
    private View tagFilterWrapper;
    private View unreadFilterWrapper;
    private View starredFilterWrapper;
    private Button clearFilterButton;
    private Button clearPersonButton;
    private Button clearAtMeButton;
    private Button clearTagButton;
    private Button clearUnreadButton;
    private Button clearStarredButton;
    private Button fullTextThreadsButton;
    private Button fullTextFilesButton;
    private View filesFilterWrapper;
    /**
     * Holds the support action mode started by a long press. isActionModeActive reports whether it
     * is set.
     */
    private ActionMode actionMode;
    private View titleWrapper;
    private EditText titleField;
    private SwipyRefreshLayout swipeRefresh;
    private View actionsWrapper;
    private ViewGroup postArea;
    private View disabledAreaWrapper;
    private FontMultiAutoCompleteTextView messageField;
    private ImageView smileyButton;
    private View replyToWrapper;
    private View inReplyToCancel;
    private TextView inReplyToName;
    private TextView inReplyToText;
    private View editWrapper;
    private View editCancel;
    private TextView disabledAreaText;
    private TextView disabledAreaSubtext;
    private ImageView bgImage;
    private View topView;
    /**
     * Popup with quick reactions and like/dislike buttons. It is built once in onCreate and
     * refilled for each entity by showEmojiPopup.
     */
    private PopupWindow optionsPopup;

    /**
     * The item the composer replies to or edits. getReplyPost and getReplyComment classify it as a
     * post or as a reply, and null means a new top-level post. Change it together with editingPost
     * and then call updateReplyBar.
     */
    private BaseDiscussion replyTarget;// comment or reply
    private MenuItem searchMenuItem;
    private MenuItem addMenuItem;
    private MenuItem starredMenuItem;
    private MenuItem notificationsMenuItem;
    /**
     * Receives the conversation-level notification broadcast. It is registered in onCreate and
     * unregistered in onDestroy, so it only acts while the activity exists.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts that arrive when getActivity() returns null are dropped before any field
            // is touched.
            if (getActivity() == null)
                return;

            // Two kinds of extras are handled: a notification event, or the id of a room that was
            // left or deleted.
            if (intent.hasExtra("NOTIFICATION_EVENT"))
            {
                final Notification3 notificationEvent = (Notification3) intent.getExtras().getSerializable(
                        "NOTIFICATION_EVENT");

                // An event whose author id equals this room's id makes the adapter reload its
                // list. Any other event is passed on to the other screens, so it is not lost while
                // this screen is in front.
                if (room != null && notificationEvent != null && notificationEvent.getAuthor() != null && room.getId().equals(notificationEvent.getAuthor().getId()))
                {
                    if (conversationAdapter != null)
                        conversationAdapter.startLoading();
                } else if (notificationEvent != null)
                {
                    // Gesendet, damit die anderen Activity-Klassen informiert werden
                    final Intent intentTmp = new Intent();
                    // setPackage limits delivery of the forwarded broadcast to receivers inside
                    // this application.
                    intentTmp.setPackage(getPackageName());
                    intentTmp.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
                    intentTmp.putExtra("WHICH", "NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT");
                    intentTmp.putExtra("NOTIFICATION_EVENT", notificationEvent);
                    getApplicationContext().sendBroadcast(intentTmp);
                }
            } else if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT"))
            {
                // If the room that was left or deleted is the one shown here, the screen closes
                // with RESULT_CANCELED. Broadcasts about other rooms are ignored.
                Long threadId = intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");
                if (room != null && room.getId() != null && room.getId().equals(threadId))
                {
                    ConversationActivityHybrid.this.setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
    };
    /**
     * Emoji keyboard popup. It is created in initViews only when the layout contains a smiley
     * button, so it can stay null.
     */
    private app.emoji.popup.EmojiPopup emojiActions;
    /**
     * Root layout that reports keyboard show and hide to onKeyboardStateChanged.
     * refreshKeyboardState also asks it for the current state.
     */
    private KeyboardAwareRelativeLayout keyboardRoot;

    // tab that opened this conversation, handed back in the result
    int initiatingTab;

    /**
     * Shows one of three states. With no target both bars are hidden and editingPost is reset.
     * When editing, only the edit bar is shown. When replying, the "in reply to" bar shows the
     * owner ("you" for the current user) and the target's title and text.
     * The adapter's current selection becomes the reply target shown in the reply bar.
     */
    @Override
    public void showSelection(BaseDiscussion selection, boolean visible)
    {
        // Hiding the selection clears the target. updateReplyBar then collapses both bars and
        // resets editingPost.
        replyTarget = visible ? selection : null;
        updateReplyBar();
    }

    /** An updated copy of the reply target replaces it, so the reply bar shows the new text. */
    public void onEntityUpdated(BaseDiscussion entity)
    {
        // A match needs both the same class and the same id, so a Draft and a Post2 that happen to
        // share an id value are not treated as the same item.
        if (replyTarget != null && entity != null && replyTarget.getClass() == entity.getClass() && replyTarget.getId().equals(entity.getId()))
        {
            replyTarget = entity;
            updateReplyBar();
        }
    }

    /**
     * Derives the visible composer bar from replyTarget and editingPost, then re-runs the
     * keyboard-dependent logic. Callers must invoke it after changing either field, because
     * nothing else updates the bars.
     */
    private void updateReplyBar()
    {
        if (replyTarget != null)
        {
            // In edit mode only the edit bar is shown and the reply preview stays hidden.
            if (editingPost)
            {
                this.editWrapper.setVisibility(View.VISIBLE);
                this.replyToWrapper.setVisibility(View.GONE);
            } else
            {
                // The owner label reads "you" when the owner's id equals the signed-in user's id;
                // otherwise the owner's own label is used.
                if (AppPreferences.getCurrentUserFromContext(this).getId().equals(replyTarget.getOwner().getId()))
                    inReplyToName.setText(R.string.you);
                else
                    inReplyToName.setText(replyTarget.getOwner().getLabel(true));
                // The preview joins a post title and the body with a space and is rendered as
                // HTML. For example, title "Kickoff" and text "at 8" show as "Kickoff at 8". With
                // no title, the leading space is removed by the final trim.
                String text = (replyTarget instanceof Post2 && ((Post2) replyTarget).getTitle() != null) ? ((Post2) replyTarget).getTitle() : "";
                String tempText = (replyTarget.getText() != null) ? replyTarget.getText() : "";
                tempText = text.trim() + " " + tempText.trim();

                this.inReplyToText.setText(Html.fromHtml(tempText.trim()));
                this.replyToWrapper.setVisibility(View.VISIBLE);
                this.editWrapper.setVisibility(View.GONE);
            }

        } else
        {
            this.editWrapper.setVisibility(View.GONE);
            this.replyToWrapper.setVisibility(View.GONE);
            // Without a target there is nothing to edit, so the edit flag is forced off here. This
            // keeps isEnabled from reporting edit mode with no item.
            editingPost = false;
        }
        // Bar visibility changes the composer layout, so the keyboard overlay and title row are
        // re-evaluated right after.
        refreshKeyboardState();
    }

    /**
     * Shows a clickable banner of pending join requests. It appears only in subscribed or
     * request-only rooms, only to the user whose id equals the room's latest id, and only while
     * pendingRequestCount is positive.
     */
    private void updatePendingRequestsView()
    {
        if (this.room != null && (room.isSubscribed() || JoinPolicy.byRequests.equals(room.getPrivacy())))
        {
            if (AppPreferences.getCurrentUserFromContext(getActivity()).getId().equals(room.getLatestId())
                    && pendingRequestCount > 0)
            {
                String pendingRequestLabel = getString(R.string.there_are_count_pending_requests_click_to_view);
                // Fills the {count} placeholder of the localized label. With 3 requests, "{count}"
                // becomes "3".
                pendingRequestLabel = pendingRequestLabel.replace("{count}", pendingRequestCount + "");
                pendingRequestsText.setText(pendingRequestLabel);
                pendingRequestsText.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(getApplicationContext(), GroupPendingRequestsActivity.class);
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                        // Request code 54 makes onActivityResult call reloadData when the requests
                        // screen returns RESULT_OK.
                        startActivityForResult(intent, 54);
                    }
                });
                pendingRequestsText.setVisibility(View.VISIBLE);
            } else
            {
                pendingRequestsText.setVisibility(View.GONE);
            }
        } else
        {
            pendingRequestsText.setVisibility(View.GONE);
        }
    }

    /**
     * Replays onKeyboardStateChanged with the keyboard's real state. It assumes the keyboard is
     * closed when the root layout has not been looked up yet.
     */
    private void refreshKeyboardState()
    {
        if (keyboardRoot != null)
            onKeyboardStateChanged(keyboardRoot.isKeyboardShown());
        else
            onKeyboardStateChanged(false);
    }

    // ********* INITIALIZATION ********* //

    private void saveDraftAndExit(boolean confirm)
    {
        // Saves or clears this room's composer draft and then leaves through finishOrRestore. With
        // confirm true and something to save, a dialog offers save or discard. Cancelling the
        // dialog leaves the activity open with the composer untouched. Without a room there is no
        // key to store under, so it just leaves.
        if (room == null)
        {
            // nothing to save, anyway!
            finishOrRestore();
        } else
        {
            // Trimmed values are stored, so whitespace-only input counts as empty and gets no
            // draft.
            final String message = messageField.getText().toString().trim();
            final String title = titleField.getText().toString().trim();
            final ArrayList<AttachedFile> files;
            // The attachments are copied into a new list, so later additions or removals in the
            // live list do not change what the draft holds.
            if (this.attachedFiles != null && attachedFiles.size() > 0)
            {
                files = new ArrayList<>();
                files.addAll(this.attachedFiles);
            } else
            {
                files = null;
            }

            final Post2 replyPost = getReplyPost();
            final Draft replyComment = getReplyComment();
            // Draft saving never uses the task's editMode argument. The edit state travels
            // separately through editingPost.
            final boolean editMode = false;

            // title comes from trim(), so it is never null and text equals title here.
            final String text = (title == null) ? "" : title;
            // A draft is worth keeping when there is a title, a message or at least one
            // attachment. Otherwise the stored draft is cleared so nothing stale is restored
            // later.
            final boolean postable = (text.trim().length() > 0) ||
                    (message != null && message.trim().length() > 0) ||
                    (files != null && files.size() > 0);
            if (postable)
            {
                // The task is not started here. It is only used to assemble the PostDraft returned
                // by getResult, which carries the text, target and files.
                PostTask postTask = new PostTask(this, files, message, text, this.room, replyPost, replyComment, editMode,
                        editingPost, null);
                if (confirm)
                {
                    // show warning about unsaved data that we are about to leave, offering to save it instead
                    ConfirmDeleteDialogFragment confirmDeleteDialogFragment = ConfirmDeleteDialogFragment.newInstance(R.string.post_unsaved_data_title,
                            R.string.post_unsaved_data_message, R.string.button_save, R.string.button_no_thanks);
                    confirmDeleteDialogFragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener()
                    {
                        @Override
                        public void onCancel()
                        { // user hit back
                        }

                        @Override
                        public void onConfirm()
                        { // save
                            // we now need to store the values in the current draft object, so we can restore them when we go back to the conversation
                            PostDraft postDraft = postTask.getResult();

                            // The forum and hub flags are written into the draft with the composer
                            // contents.
                            postDraft.setPostInForum(isPostToForumEnabled());
                            postDraft.setPostInHaus(isPostToHubEnabled());
                            // The draft is stored under the room's key in the shared bundle.
                            // loadConversation reads it back and hands it to restoreDraft on the
                            // next load of this room.
                            AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), postDraft);
                            finishOrRestore();
                        }

                        @Override
                        public void onSecondaryConfirm()
                        { // not save : clear the saved draft
                            // Discard stores null under the key, so the next visit starts with an
                            // empty composer.
                            AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), null);
                            finishOrRestore();
                        }
                    });
                    confirmDeleteDialogFragment.showDialog(getSupportFragmentManager());
                } else
                {
                    // we now need to store the values in the current draft object, so we can restore them when we go back to the conversation
                    PostDraft postDraft = postTask.getResult();

                    postDraft.setPostInForum(isPostToForumEnabled());
                    postDraft.setPostInHaus(isPostToHubEnabled());
                    AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), postDraft);
                    this.finishOrRestore();
                }
            } else
            {
                // clear the saved draft
                AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), null);
                this.finishOrRestore();
            }
        }
    }

    // ********* EVENT HANDLERS ********* //

    private void updatePostButtonState()
    {
        // An attachment without a remote file is still uploading. While any such attachment
        // exists, both send and attach stay disabled, so a post cannot leave with unfinished
        // files.
        boolean waitingForUploads = false;
        if (attachedFiles != null)
        {
            for (int i = 0, l = attachedFiles.size(); i < l; ++i)
            {
                if (attachedFiles.get(i).getRemoteFile() == null)
                {
                    // still uploading
                    waitingForUploads = true;
                }
            }
        }

        if (waitingForUploads)
        {
            setSendEnabled(false);
            attachButton.setEnabled(false);
        } else
        {
            attachButton.setEnabled(true);
            // Once nothing is uploading, send is enabled by a non-blank message or title, or by at
            // least one attachment.
            boolean postable = (messageField.getText().toString().trim().length() > 0) ||
                    (titleField.getText().toString().trim().length() > 0) ||
                    (attachedFiles != null && attachedFiles.size() > 0);

            if (postable)
                setSendEnabled(true);
            else
                setSendEnabled(false);
        }
    }

    /**
     * Empties the composer. The clearFiles flag decides whether the reply or edit target and
     * editingPost are reset, while the attachment list is cleared in both cases. hideKeyboard
     * additionally hides the keyboard and the cancel overlay.
     */
    private void clearComposer(boolean clearFiles, boolean hideKeyboard)
    {
        if (clearFiles)
        {
            replyTarget = null;
            editingPost = false;
        }

        // With clearFiles false the target survives here, so the reply or edit bar stays visible
        // while the fields are emptied.
        updateReplyBar();// this calls keyboard refresh too
        messageField.setText("");
        titleField.setText("");

        // Clearing the shared list also empties the grid adapter, which reads this same list.
        attachedFiles.clear();
        updateTitleVisibility(false);
        refreshAttachedFiles();
        if (hideKeyboard) {
            // Hiding waits 100 ms on the main looper, after the field changes above have been
            // applied. The cancel overlay is hidden together with the keyboard.
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run() {
                    hideKeyboard(messageField);
                    cancelAllView.setVisibility(View.GONE);
                }
            }, 100L);
        }
    }

    /**
     * Fills the composer from the edit target: its HTML text goes into the message field, a post's
     * title into the title field, and its attachments become AttachedFile entries. The keyboard
     * then opens on the message field.
     */
    private void loadReplyTarget(int index)
    {
        // false keeps replyTarget and editingPost, which onCommentAdded set just before calling
        // this.
        clearComposer(false, false);
        if (replyTarget != null)
        {

            if (replyTarget.getText() != null && replyTarget.getText().length() > 0)
                messageField.setText(Html.fromHtml(replyTarget.getText()));
            else
                messageField.setText("");

            titleField.setText("");
            Post2 replyPost = getReplyPost();
            getReplyComment();

            // Only a target classified as a post can bring a title; a reply leaves the title field
            // empty.
            if (replyPost != null && replyPost.getTitle() != null && replyPost.getTitle().length() > 0)
                titleField.setText(Html.fromHtml(replyPost.getTitle()));

            this.attachedFiles.clear();
            if (replyTarget.getAttachments() != null)
            {
                // Existing attachments are wrapped from their MediaFile objects and added without
                // calling attachFile, so no upload task starts for them.
                for (MediaFile file : replyTarget.getAttachments())
                {
                    AttachedFile aFile = new AttachedFile(file);
                    attachedFiles.add(aFile);
                }
            }
            refreshAttachedFiles();
        }
        showKeyboardFor(getApplicationContext(), messageField);
        refreshKeyboardState();
    }

    /**
     * Applies the room's permissions and any saved draft to the composer, then asks the adapter to
     * load posts with the stored filters. reloadData calls it once the user's role is known, and
     * it finishes by refreshing the header counts.
     */
    private void loadConversation()
    {
        invalidateOptionsMenu();
        updateFilterLabels();
        refreshAttachedFiles();
        // Opening or reloading a conversation drops any reply target before the draft, if any,
        // brings one back.
        replyTarget = null;
        updateReplyBar();
        messageField.requestFocus();

        hideKeyboard(messageField);
        cancelAllView.setVisibility(View.GONE);

        final int mode = getListMode();

        Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        // An edit in progress is abandoned on reload. This clears the target, the fields and the
        // attachments, and hides the keyboard.
        if (editingPost)
        {
            clearComposer(true, true);
        }
        // using the room, set the view accordingly (read-only or not)
        if (room != null)
        {
            // Mention suggestions start from an empty list bound to this room.
            messageField.setAdapter(new MentionSuggestionAdapter(this, new ArrayList<Entity>(), room));

            // A missing archive state is set to not archived, so later code reading it gets a
            // value.
            if (room.getArchiveState() == null)
                room.setArchiveState(ArchiveState.NOT_ARCHIVED);
            if (currentUser != null)
            {
                MemberRole membership = AppPreferences.getRoleForUser(currentUser, room.getId());
                // When no membership is stored, two fixed usernames receive an advanced member
                // role plus a matching subscription on the user object. This lets them post in any
                // room.
                if (membership == null &&
                        (currentUser.getUsername().equalsIgnoreCase("poweruser.example") || currentUser.getUsername().equalsIgnoreCase("poweruser@mail.example")))
                {
                    //hack for allowing super user to post in rooms
                    membership = MemberRole.ADVANCED_MEMBER;
                    // add the subscription
                    Subscription3 subscription = new Subscription3();
                    subscription.setRecordId(room.getId());
                    subscription.setTypeCode(membership.getValue());
                    subscription.setRequestedRole(membership.getValue());

                    if (currentUser.getMembers() != null)
                        currentUser.getMembers().add(subscription);
                }
                // The resulting role is applied to the room object before the permission checks
                // below read it.
                room.applyRole(currentUser, membership);
            }
            MemberRole roleForUser = AppPreferences.getRoleForUser(currentUser, room.getId());

            // When this check passes, the post area is hidden and the actions bar is shown only in
            // contributor rooms. When it fails, the post area is shown and the actions bar is
            // hidden.
            boolean canPost = RoomPermissions.canPostWithoutRestriction(getActivity(), currentUser, room, roleForUser);
            if (canPost)
            {
                postArea.setVisibility(View.GONE);

                boolean isCoachOrJournalistRoom = RoomPermissions.isContributorRoom(getActivity(), room);
                if (!isCoachOrJournalistRoom)
                {
                    actionsWrapper.setVisibility(View.GONE);
                } else
                {
                    actionsWrapper.setVisibility(View.VISIBLE);
                }

                // The restriction title and request-permission text come from RoomPermissions for
                // this room.
                int rulesTitle = RoomPermissions.getCommentRestrictionTitle(getActivity(), room);
                int rulesSubtitle = RoomPermissions.getRequestPermissionText(getActivity(), room);

                // Non-contributor rooms use a fixed comments-only title and hide the subtitle.
                // Contributor rooms keep both permission texts.
                if (!isCoachOrJournalistRoom)
                {
                    rulesTitle = R.string.can_only_add_comments;
                    disabledAreaSubtext.setVisibility(View.GONE);
                } else
                {
                    disabledAreaSubtext.setVisibility(View.VISIBLE);
                }
                // The texts are set while the title view stays hidden.
                disabledAreaText.setVisibility(View.GONE);
                disabledAreaText.setText(rulesTitle);
                disabledAreaSubtext.setText(rulesSubtitle);
            } else
            {
                actionsWrapper.setVisibility(View.GONE);
                postArea.setVisibility(View.VISIBLE);
            }

            // reload any saved data we have
            PostDraft savedData = (PostDraft) AppPreferences.getBundleQ().getSerializable(
                    "conversationSaveData_" + room.getId());
            // A draft saved when leaving is restored here. restoreDraft then removes it from the
            // bundle, so it is applied only once.
            if (savedData != null)
            {
                restoreDraft(savedData);
            }
        }

        final FrameLayout.LayoutParams floatingButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // List mode 0 is the only case that loads posts here. Other modes skip straight to the
        // header update.
        switch (mode)
        {
            case 0:
                floatingButtonParams.gravity = Gravity.END | Gravity.TOP;
                conversationList.setVisibility(View.VISIBLE);
                try
                {
                    String filterText = getFilterText();
                    String filterPerson = getPersonFilter();
                    // In full-text mode (filter mode 2) the stored tag filter is dropped before
                    // reloading.
                    if (getFilterMode() == 2)
                    {
                        // only one filter value is supported at a time, so the tag filter is dropped in full text mode
                        AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
                    }
                    // The adapter receives every filter at once: text, person name and id, tag,
                    // filter mode, the starred flag, the unread flag and the at-me flag.
                    conversationAdapter.reloadConversation(room, filterText, filterPerson, getPersonId(), getTagFilter(), getFilterMode(), getListModeFlag(),
                            getOwnerFlagUnread(), getOwnerFlag());
                } catch (Exception e)
                {
                    Logger.logError(TAG, "error", e);
                }
                break;

            default:
                break;
        }

        updateHeaderCounts();
    }

    /**
     * Returns null unless the filter mode is full text (2). In that mode, true means the files tab
     * is chosen and false the threads tab.
     */
    private Boolean getFullTextMode()
    {
        if (room == null)
            return null;

        if (getFilterMode() == 2)
        {
            return AppPreferences.getBundleQ().getBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId());
        } else
        {
            return null;
        }
    }

    private String getFilterText()
    {
        if (room == null)
            return null;

        return AppPreferences.getBundleQ().getString("filterConversation_" + room.getId());
    }

    private String getPersonFilter()
    {
        if (room == null)
            return null;

        return AppPreferences.getBundleQ().getString("filterPersonConversation_" + room.getId());
    }

    private Long getPersonId()
    {
        if (room == null)
            return null;

        // Cleared filters store 0, so an id of 0 or less means no person filter and is returned as
        // null.
        long id = AppPreferences.getBundleQ().getLong("filterPersonIdConversation_" + room.getId());
        if (id <= 0)
            return null;
        else
            return id;
    }

    /**
     * Classifies the target as a reply. A Draft is returned as is. A Post2 is copied into a new
     * Draft when it is a nested reply (not top level and with a parent id) or when it has no room.
     */
    private Draft getReplyComment()
    {
        if (replyTarget != null)
        {
            if (replyTarget instanceof Draft)
            {
                return (Draft) replyTarget;
            } else if ((replyTarget instanceof Post2))
            {
                Post2 post = (Post2) replyTarget;
                if ((!post.isTopLevel() && post.getParentId() != null) || post.getRoom() == null)
                {
                    // this could be a post that is converted to be a comment for posting
                    return new Draft(post);
                }
            }
        }
        return null;
    }

    /**
     * Classifies the target as a post: a Post2 that is top level with a parent id, or one that
     * belongs to a room. A nested reply that has a room satisfies both this and getReplyComment.
     */
    private Post2 getReplyPost()
    {
        if (replyTarget != null)
        {
            if ((replyTarget instanceof Post2))
            {
                Post2 post = (Post2) replyTarget;
                if ((post.isTopLevel() && post.getParentId() != null) || post.getRoom() != null)
                {
                    return post;
                }
            }
        }
        return null;
    }

    /**
     * Returns the stored filter mode for the room. A missing, zero or negative value gives 1
     * (plain filter), and 2 means full-text search.
     */
    private int getFilterMode()
    {
        if (room == null)
        {
            return 1;
        } else
        {
            int min = 1;
            // Unlike the other filter keys, this one has no underscore before the room id.
            int filterMode = AppPreferences.getBundleQ().getInt("filterConversationMode" + room.getId());

            return filterMode > 0 ? filterMode : min;
        }
    }

    private String getTagFilter()
    {
        if (room == null)
            return null;

        return AppPreferences.getBundleQ().getString("tagFilterConversation_" + room.getId());
    }

    /**
     * Returns 0, the normal conversation list, while the filter mode is 1. Any other filter mode
     * uses the view mode stored for the room, which defaults to 0.
     */
    private int getListMode()
    {
        if (room != null && getFilterMode() != 1)
        {
            // full text search (or tags) mode uses the view mode stored for the room
            return AppPreferences.getConversationViewMode(room.getId(), 0, getApplicationContext());
        }
        return 0;
    }

    /**
     * The title is sent only with a new post or while editing a post. Replies and comment edits
     * never carry one.
     */
    private String getPostTitle()
    {
        String text = "";
        if (replyTarget == null || (editingPost && getReplyPost() != null))
            text = (this.titleField.getText().toString().trim());

        return text;
    }

    private boolean isPostToForumEnabled()
    {
        return false;
    }

    private boolean isPostToHubEnabled()
    {
        return false;
    }

    private boolean isPostingBlocked()
    {
        return false;
    }

    /**
     * Looks up and wires every view, builds the list and attachment adapters and, when reloadData
     * is true, loads the conversation. setupViews must set swipeRefresh and keyboardRoot before
     * calling it, because the list adapter and the emoji popup are built from them.
     */
    private void initViews(final boolean reloadData)
    {
        // The list may already hold attachments restored from saved state, so it is only created
        // when missing.
        if (this.attachedFiles == null)
            attachedFiles = new ArrayList<AttachedFile>();
        this.bgImage = (ImageView) findViewById(R.id.bgImage);
        this.actionsWrapper = findViewById(R.id.id_conversation_actions_wrapper);
        this.actionsInfo = (TextView) findViewById(R.id.id_conversation_actions_info);
        this.actionsMembers = (TextView) findViewById(R.id.id_conversation_actions_members);
        this.actionsFiles = (TextView) findViewById(R.id.id_conversation_actions_files);
        this.actionsInfo.setOnClickListener(this);
        this.actionsMembers.setOnClickListener(this);
        this.actionsFiles.setOnClickListener(this);
        //
        this.pendingRequestsText = (TextView) findViewById(R.id.id_pending_requests);
        // The banner gets this activity as listener here. updatePendingRequestsView later replaces
        // it with one that opens the requests screen.
        this.pendingRequestsText.setOnClickListener(this);

        this.disabledAreaWrapper = findViewById(R.id.id_post_area_disabled);
        this.disabledAreaText = (TextView) findViewById(R.id.disabled_area_text);
        this.disabledAreaSubtext = (TextView) findViewById(R.id.disabled_area_subtext);

        this.postArea = (ViewGroup) findViewById(R.id.id_post_area);
        this.replyToWrapper = postArea.findViewById(R.id.id_conversation_reply_to_wrapper);
        this.inReplyToCancel = postArea.findViewById(R.id.id_conversation_in_reply_to_cancel);
        this.inReplyToName = (TextView) postArea.findViewById(R.id.id_conversation_in_reply_to_name);
        this.inReplyToText = (TextView) postArea.findViewById(R.id.id_conversation_in_reply_to_text);
        this.inReplyToCancel.setOnClickListener(this);

        this.editWrapper = findViewById(R.id.id_conversation_edit_wrapper);
        this.editCancel = findViewById(R.id.id_conversation_edit_cancel);
        this.editCancel.setOnClickListener(this);

        cancelAllView = findViewById(R.id.cancel_all_view);
        cancelAllView.setOnClickListener(this);
        // The cancel overlay starts hidden. onKeyboardStateChanged shows it while the keyboard is
        // open.
        cancelAllView.setVisibility(View.GONE);

        topView = findViewById(R.id.topView);

        this.titleWrapper = this.postArea.findViewById(R.id.id_note_title_wrapper);
        this.titleField = (EditText) this.postArea.findViewById(R.id.id_conversation_title_field);

        this.conversationList = (RecyclerView) this.findViewById(R.id.id_conversation_list_view);
        QuickActionItemAnimator animator = new QuickActionItemAnimator();

        // Change and remove animations are switched off, so rows update in place and removed rows
        // vanish at once.
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setRemoveDuration(0L);

        this.conversationList.setItemAnimator(animator);


        FastScrollLinearLayoutManager mLayoutManager = new FastScrollLinearLayoutManager(getApplicationContext());
        // Stacking from the end keeps the newest posts at the bottom of the screen, as in a chat.
        mLayoutManager.setStackFromEnd(true);
        mLayoutManager.setRecyclerView(conversationList);

        this.conversationList.setLayoutManager(mLayoutManager);

        // The adapter is given the swipe layout and the layout manager. Its range listener turns a
        // Post2, or a Draft wrapped in a Post2, into the reply target via onCommentRemoved and
        // redraws the list. Null items are ignored.
        this.conversationAdapter = new RecyclerConversationAdapterHybrid(this, this.conversationList, mLayoutManager, this.swipeRefresh,
                new OnItemRangeListener()
                {
                    @Override
                    public void onItemRangeChanged(Object item, int position, int startPermissions)
                    {
                        if (item == null)
                            return;

                        if (item instanceof Post2)
                        {
                            onCommentRemoved((Post2) item, position);
                            conversationAdapter.notifyDataSetChanged();
                        } else if (item instanceof Draft)
                        {
                            final Post2 post = new Post2((Draft) item);
                            onCommentRemoved(post, position);
                            conversationAdapter.notifyDataSetChanged();
                        }
                    }
                });
        //
        conversationAdapter.setFooterView(actionsWrapper);
        conversationAdapter.setActionListener(this);
        //
        this.pendingProgress = findViewById(R.id.pending_progress);
        conversationAdapter.setHeaderView(pendingProgress);

        // get size of the header
        TypedValue tv = new TypedValue();
        final int actionBarSize;
        // Resolves the theme's action bar height in pixels, or 0 when the attribute cannot be
        // resolved. The popup offset and the divider decoration both use it.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        } else
        {
            actionBarSize = 0;
        }
        topView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // Stores where the options popup will appear: touch y plus bar height plus 20
                    // px. For example, a touch at y 300 with a 168 px bar gives 488.
                    touchOffset = (int) event.getY() + actionBarSize + 20;
                    // Any touch in the top area closes an open action mode and its popup.
                    if (isActionModeActive())
                    {
                        setActionMode(null, false);
                    }
                }
                // Returning false does not consume the touch, so the views below still receive it.
                return false;
            }
        });

        // Dividers between rows and after the last row use the same 5dp resource, and the bar
        // height is passed to the decoration as well.
        ConversationDividerDecoration decoration = new ConversationDividerDecoration(getApplicationContext(), R.dimen.custom_dim_5dp, actionBarSize);
        decoration.setHeightRes(getApplicationContext(), R.dimen.custom_dim_5dp);
        decoration.setLastItemHeightRes(getApplicationContext(), R.dimen.custom_dim_5dp);

        this.conversationList.addItemDecoration(decoration);
        this.conversationList.setAdapter(conversationAdapter);
        // The activity is registered again as event listener, in addition to the action listener
        // set above.
        conversationAdapter.setEventListener(this);
        //

        attachedFilesGrid = (ExpandableHeightGridView) this.findViewById(R.id.conversation_attached_files);
        // Expanded mode lets the grid grow to its full content height instead of scrolling inside
        // the composer.
        attachedFilesGrid.setExpanded(true);

        //
        attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this, R.layout.attachable_file_item, 0, this.attachedFiles)
        {
            // Reads the field on every call, so the count follows a list that was replaced after
            // the adapter was built.
            public int getCount()
            {
                return (attachedFiles != null) ? attachedFiles.size() : 0;
            }

            // Inflates a fresh view on every call without reusing convertView. Uploading and
            // uploaded items use different layouts, and every state is set from scratch.
            public View getView(int position, View convertView, ViewGroup parent)
            {
                final View wrapper;

                final AttachedFile attachedFile = attachedFiles.get(position);
                MediaFile ra = attachedFile.getRemoteFile();

                // if there's no remote file, this is an in-progress upload
                if (ra == null)
                {
                    wrapper = getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null, false);

                    // First part - thumbnails
                    ImageView imageView = (ImageView) wrapper.findViewById(R.id.id_attached_file_thumbnail);
                    boolean loaded = false;

                    // Image files preview from their local uri, with the type icon (or a generic
                    // icon) as placeholder. Other files show the type icon, or the generic icon
                    // when the extension has none.
                    if (attachedFile.hasLocalUri())
                    {
                        if (FileTypes.isImageExtension(FileUtils.getExtension(attachedFile.getFileName())))
                        {// IMAGE :
                            int drawableImg = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getFileName()));
                            drawableImg = (drawableImg > 0) ? drawableImg : R.drawable.macro_ai_no_attachment;
                            DraweeLoader.getInstance().loadImage(imageView, 75, attachedFile.getLocalUri(), drawableImg);
                            loaded = true;
                        }

                        if (!loaded)
                        {
                            int drawableImg = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getFileName()));
                            if (drawableImg > 0)
                            {
                                imageView.setImageResource(drawableImg);
                            } else
                            {
                                imageView.setImageResource(R.drawable.macro_ai_no_attachment);
                            }
                        }
                    }
                    // Second part - Upload state
                    TextView progressText = (TextView) wrapper.findViewById(R.id.attached_file_upload_percent);// progress
                    // Progress is clamped to 0..100. For example, -5 shows "0%", and 120 counts as
                    // 100 and shows the processing state.
                    int progress = attachedFile.getProgress();
                    if (progress < 0)
                        progress = 0;
                    if (progress > 100)
                        progress = 100;

                    // Third part - actions
                    final View remove = wrapper.findViewById(R.id.attached_file_remove);
                    final View progressBar = wrapper.findViewById(R.id.progressBar);
                    final View retry = wrapper.findViewById(R.id.attached_file_retry);
                    // A failed upload shows only the retry control. A tap on the item or on retry
                    // removes it, resets status and progress and calls attachFile again, whose
                    // start listener adds it back.
                    if (AttachedFile.statusFailed.equals(attachedFile.getStatus()))
                    {
                        retry.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        remove.setVisibility(View.GONE);
                        progressText.setText(R.string.button_retry);

                        View.OnClickListener retryListener = new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The item is removed first so that the re-added entry does not
                                // appear twice.
                                attachedFiles.remove(attachedFile);
                                refreshAttachedFiles();
                                attachedFile.setStatus(null);
                                attachedFile.setProgress(0);
                                attachFile(attachedFile, false);

                            }
                        };
                        wrapper.setOnClickListener(retryListener);
                        retry.setOnClickListener(retryListener);
                    } else
                    {
                        retry.setVisibility(View.GONE);
                        // Below 100% the percentage is shown. At 100% a processing label and
                        // spinner replace it, and the remove button is hidden.
                        if (progress < 100)
                        {
                            progressBar.setVisibility(View.GONE);
                            progressText.setText(progress + "%");
                        } else
                        {
                            progressText.setText(R.string.processing_preview);
                            progressBar.setVisibility(View.VISIBLE);
                            remove.setVisibility(View.GONE);
                        }

                        remove.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Removing an in-progress upload cancels its task before the item
                                // leaves the list.
                                attachedFile.cancel();
                                attachedFiles.remove(attachedFile);
                                refreshAttachedFiles();
                            }
                        });
                    }

                } else
                {
                    // in that case, we have an uploaded attachment
                    ra = attachedFile.getRemoteFile();

                    wrapper = getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null, false);
                    // First part - thumbnails
                    ImageView imageView = (ImageView) wrapper.findViewById(R.id.id_attached_file_thumbnail);

                    int drawableImg = FileTypes.getIconForExtension(FileUtils.getExtension(ra.getName()));

                    // The type icon is shown first and stays as placeholder and fallback for the
                    // thumbnail load.
                    imageView.setImageResource(drawableImg);
                    String url = ra.getThumbnailUrl();
                    // Documents get no thumbnail url, so only their type icon is displayed.
                    if (FileTypes.isDocumentExtension(FileUtils.getExtension(ra.getName())))
                        url = null;

                    DraweeLoader.getInstance().loadStringOrResource(imageView, 75, url, drawableImg);

                    //
                    View remove = wrapper.findViewById(R.id.attached_file_remove);
                    OnClickListener removeListener = new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Removing a finished attachment only drops it from the composer; no
                            // task needs cancelling.
                            attachedFiles.remove(attachedFile);
                            refreshAttachedFiles();
                        }
                    };
                    remove.setOnClickListener(removeListener);
                }
                //
                return wrapper;
            }

        };
        // The adapter is set once. Later changes reach the grid through notifyDataSetChanged in
        // refreshAttachedFiles.
        attachedFilesGrid.setAdapter(attachedFilesAdapter);// only once
        attachedFilesGrid.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> listView, final View view, final int position, final long id)
            {
                AttachedFile file = (AttachedFile) listView.getItemAtPosition(position);
                if (file != null)
                {
                    file.getRemoteFile();
                }
            }
        });

        final ViewGroup postAreaWrapper = (ViewGroup) postArea.findViewById(R.id.id_note_post_wrapper);
        // disabling layout animations :
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 50);
        layoutTransition.disableTransitionType(LayoutTransition.APPEARING);

        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setDuration(LayoutTransition.CHANGE_APPEARING, 50);
        layoutTransition.disableTransitionType(LayoutTransition.CHANGE_APPEARING);

        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        postAreaWrapper.setLayoutTransition(layoutTransition);

        //find view
        addButton = findViewById(R.id.id_conversation_add);
        addWrapper = findViewById(R.id.id_conversation_add_wrapper);
        attachButton = findViewById(R.id.id_conversation_attach);
        titleButton = findViewById(R.id.id_conversation_title);
        atButton = findViewById(R.id.id_conversation_at);
        galleryButton = findViewById(R.id.id_conversation_gallery);
        photoButton = findViewById(R.id.id_conversation_photo);

        photoButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // true opens the camera screen on its capture page, false on its gallery page.
                openCamera(true);
            }
        });
        galleryButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openCamera(false);
            }
        });
        titleButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles the title row. Showing it sets titleRequested so that an empty field
                // stays visible, and the keyboard opens on the title only when the row actually
                // became visible.
                if (titleWrapper.getVisibility() == View.VISIBLE)
                {
                    updateTitleVisibility(false);
                } else
                {
                    titleRequested = true;
                    if (updateTitleVisibility(true))
                        showKeyboardFor(getApplicationContext(), titleField);
                }
            }
        });
        atButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles an @ before the cursor. A trailing " @" or "@" is removed; otherwise "
                // @" is inserted, or just "@" at the very start. For example, "hi" with the cursor
                // at 2 becomes "hi @" with the cursor at 4, and pressing again restores "hi".
                int pos = messageField.getSelectionStart();
                String msg = messageField.getText().toString();
                String shortText = "";
                String shortTwoCharactersBefore = "";
                int start = pos - 1;
                try
                {
                    // Near the start of the text the substring bounds go negative, and the
                    // exception turns the comparison text into an empty string.
                    shortText = msg.substring(start, pos);
                } catch (StringIndexOutOfBoundsException e)
                {
                    shortText = "";
                }
                try
                {
                    shortTwoCharactersBefore = msg.substring(start - 1, pos);
                } catch (StringIndexOutOfBoundsException e)
                {
                    shortTwoCharactersBefore = "";
                }

                // The two-character check comes first, so a " @" inserted by this button is
                // removed together with its space.
                if (" @".equals(shortTwoCharactersBefore))
                {
                    //remove @ sign
                    messageField.getText().replace(start - 1, pos, "");
                } else if ("@".equals(shortText))
                {
                    //remove @ sign
                    messageField.getText().replace(start, pos, "");
                } else if (pos > 0)
                {
                    //add @ sign
                    messageField.getText().insert(pos, " @");
                    // The cursor moves past the inserted " @" so that typing continues the
                    // mention.
                    messageField.setSelection(pos + 2);
                    messageField.requestFocus();
                } else
                {
                    //add @ sign
                    messageField.getText().insert(pos, "@");
                    messageField.setSelection(pos + 1);
                    messageField.requestFocus();
                }

            }
        });

        //
        messageField = (FontMultiAutoCompleteTextView) this.findViewById(R.id.id_conversation_text_field);

        // Mentions are completed per token, with tokens split by SpaceTokenizer, and suggestions
        // appear after the first typed character.
        messageField.setTokenizer(new SpaceTokenizer());

        messageField.setThreshold(1);

        this.smileyButton = (ImageView) postArea.findViewById(R.id.id_conversation_smiley);
        // The emoji popup is given keyboardRoot, which setupViews assigns before initViews runs.
        if (smileyButton != null)
        {
            emojiActions = new app.emoji.popup.EmojiPopup(this, keyboardRoot, messageField, smileyButton, false);
            emojiActions.setIconResources(R.drawable.ic_v_keyboard, R.drawable.ic_v_smiley);
            emojiActions.setupListeners();
        }

        // Sets the initial send state now that both text fields exist. The watchers below
        // recompute it on every change.
        updatePostButtonState();
        messageField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each edit of the message field re-evaluates whether send is allowed.
                updatePostButtonState();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
        });
        titleField.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each edit of the title field re-evaluates whether send is allowed.
                updatePostButtonState();
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }
        });

        // The send button and its wrapper share one handler in onClick, so a tap on either posts.
        addButton.setOnClickListener(this);
        if (addWrapper != null)
            addWrapper.setOnClickListener(this);

        attachButton.setOnClickListener(this);

        // Thread and file tabs shown in full-text mode. Their clicks store the files flag for the
        // room and reload.
        this.filesFilterWrapper = findViewById(R.id.id_threads_files_filter_wrapper);
        this.fullTextThreadsButton = (Button) findViewById(R.id.full_text_threads);
        this.fullTextFilesButton = (Button) findViewById(R.id.full_text_files);
        this.fullTextThreadsButton.setOnClickListener(this);
        this.fullTextFilesButton.setOnClickListener(this);

        //
        this.filterWrapper = findViewById(R.id.id_conversation_filter_wrapper);
        this.filterText = (TextView) findViewById(R.id.id_conversation_filter);
        this.clearFilterButton = (Button) findViewById(R.id.id_conversation_clear_filter);

        this.clearFilterButton.setOnClickListener(this);
        //
        this.personFilterWrapper = findViewById(R.id.id_conversation_person_filter_wrapper);
        this.personFilterText = (TextView) findViewById(R.id.id_conversation_person_filter);
        this.clearPersonButton = (Button) findViewById(R.id.id_conversation_person_clear_filter);
        this.clearPersonButton.setOnClickListener(this);
        //
        this.atMeFilterWrapper = findViewById(R.id.id_conversation_atme_filter_wrapper);
        this.atMeFilterText = (TextView) findViewById(R.id.id_conversation_atme_filter);
        this.clearAtMeButton = (Button) findViewById(R.id.id_conversation_atme_clear_filter);
        this.clearAtMeButton.setOnClickListener(this);
        //
        this.tagFilterWrapper = findViewById(R.id.id_conversation_tag_filter_wrapper);
        this.tagFilterText = (TextView) findViewById(R.id.id_conversation_tag_filter);
        this.clearTagButton = (Button) findViewById(R.id.id_conversation_tag_clear_filter);
        this.clearTagButton.setOnClickListener(this);

        this.starredFilterWrapper = findViewById(R.id.id_conversation_starred_filter_wrapper);
        this.clearStarredButton = (Button) findViewById(R.id.id_conversation_clear_starred_filter);
        this.clearStarredButton.setOnClickListener(this);

        this.unreadFilterWrapper = findViewById(R.id.id_conversation_unread_filter_wrapper);
        this.clearUnreadButton = (Button) findViewById(R.id.id_conversation_clear_unread_filter);
        this.clearUnreadButton.setOnClickListener(this);


        //
        this.updateFilterLabels();
        //
        emptyFooter = (TextView) getLayoutInflater().inflate(R.layout.list_empty_footer, null, false);
        errorFooter = getLayoutInflater().inflate(R.layout.list_error_footer, null, false);
        errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getListMode();
            }
        });
        // setupViews passes false when the room must first be refetched after a notification
        // launch. In that case the fetch callback calls reloadData.
        if (reloadData)
        {
            reloadData();
        }
    }

    /**
     * Returns the at-me flag only when the person filter names the signed-in user. Any other
     * person filter gives FALSE, and a missing room gives null. updateFilterLabels reads it only
     * when a person filter exists, which needs a room, so the value is not null there.
     */
    private Boolean getOwnerFlag()
    {
        if (room == null)
            return null;

        Contact user = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        String personFilter = getPersonFilter();
        if (user != null && personFilter != null && !"".equals(personFilter) && personFilter.equals(user.getUsername()))
        {
            return AppPreferences.getBundleQ().getBoolean("filterAtMeConversation_" + room.getId());
        } else
        {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns the starred-only filter flag for this room, or false when there is no room.
     */
    private boolean getListModeFlag()
    {
        if (room == null)
            return false;

        return AppPreferences.getBundleQ().getBoolean("filterStarredConversation_" + room.getId());
    }

    /**
     * Returns the unread-only filter flag for this room, or false when there is no room.
     */
    private boolean getOwnerFlagUnread()
    {
        if (room == null)
            return false;

        return AppPreferences.getBundleQ().getBoolean("filterUnreadConversation_" + room.getId());
    }

    /**
     * Sends the composer as a new post, a reply or an edit. The composer is cleared right away,
     * and if the server call fails the listener puts back the title, message, target and files
     * from the values captured here.
     */
    private void postMessage(final String title, final String message)
    {
        if (this.room == null)
        {
            ToastUtil.showShortText(getApplicationContext(), "Error in room.");
            return;
        } else
        {
            // The files are copied before clearComposer empties the live list, so the task keeps
            // them.
            final ArrayList<AttachedFile> files;
            if (this.attachedFiles != null && attachedFiles.size() > 0)
            {
                files = new ArrayList<>();
                files.addAll(this.attachedFiles);
            } else
            {
                files = null;
            }
            //
            final Post2 replyPost = getReplyPost();
            final Draft replyComment = getReplyComment();

            final String titleText;
            if (title == null)
                titleText = "";
            else
                titleText = title;
            // Captured because clearComposer resets editingPost before the result arrives.
            final boolean wasEditing = this.editingPost;
            final PostTask postTask = new PostTask(this, files, message, titleText, this.room, replyPost, replyComment, false,
                    this.editingPost, new PostTask.OnPostListener()
            {
                @Override
                public void onPosted(Room r, PostDraft postDraft)
                {
                    // A non-null room means success. For a new post the room's mention and total
                    // counts each grow by one, so 4 and 10 become 5 and 11. Edits leave the counts
                    // alone.
                    if (r != null)
                    {
                        if (!wasEditing)
                        {
                            // update the room
                            r.setMentionCount(r.getMentionCount() + 1);
                            r.setTotalCount(r.getTotalCount() + 1);
                        }

                        //
                        if (conversationAdapter != null)
                        {
                            // Asks the adapter to reload if its list is still empty, so the first
                            // post in a room appears.
                            conversationAdapter.retryIfEmpty();

                        }

                        // A successful post also drops any draft saved for this room.
                        AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + r.getId(), null);
                    } else
                    {
                        // On failure nothing is restored when getActivity() is null.
                        if (getActivity() == null)
                            return;
                        //restore saved data
                        titleField.setText(title);
                        messageField.setText(message);
                        // replyPost is applied after replyComment, so it wins when both are set.
                        if (replyComment != null)
                        {
                            replyTarget = replyComment;
                        }
                        if (replyPost != null)
                        {
                            replyTarget = replyPost;
                        }
                        editingPost = wasEditing;
                        // Snapshot files are appended to whatever the list holds now.
                        if (files != null && attachedFiles != null)
                        {
                            attachedFiles.addAll(files);
                        }

                        // The title row, attachments, keyboard state and bars are refreshed in
                        // this order after the fields are refilled.
                        updateTitleOrReplyState();
                        refreshAttachedFiles();
                        refreshKeyboardState();
                        updateReplyBar();
                    }
                }
            });

            boolean needsTitle = false;
            if (this.room != null && isPostingBlocked())
            {
                List<Room> requiredDestinations = null;
                // check if we can post forum if we wanted to!
                if (isPostToForumEnabled() && !RoomPermissions.isPrivateRoom(this.room))
                {
                    requiredDestinations = new ArrayList<Room>();
                    if (RoomPermissions.getDefaultRoom(getActivity()) != null)
                        requiredDestinations.add(RoomPermissions.getDefaultRoom(getApplicationContext()));
                    if ("".equals(titleText.trim()))
                        needsTitle = true;
                }
                if (isPostToHubEnabled())
                {
                    Room home = AppPreferences.getHubGroup(getApplicationContext());
                    if (home != null && !home.getId().equals(this.room.getId()))
                    {
                        if (requiredDestinations == null)
                            requiredDestinations = new ArrayList<Room>();
                        requiredDestinations.add(home);
                    }
                }
                postTask.setShareTargets(requiredDestinations);
            }

            if (needsTitle)
            {
                ConfirmDialogFragment.newInstance(R.string.title_mandatory_message, 0, R.string.button_ok).showDialog(getSupportFragmentManager());
            } else
            {
                // Clearing before start means the user can keep typing while the post is sent. The
                // closure above keeps the captured values for a failure.
                clearComposer(true, true);
                // In the normal list mode the task shows its progress and also reports to the
                // adapter. In other modes it runs silently.
                if (getListMode() == 0)
                {
                    // we do it only if we are in Conversation mode, otherwise we need to get the latest
                    postTask.setSilent(false);// show progress while posting
                    postTask.setListener(conversationAdapter);
                }
                postTask.start();
            }
        }
    }

    /**
     * Recomputes the send state and shows the attachment grid only while it has entries.
     */
    private void refreshAttachedFiles()
    {
        this.updatePostButtonState();
        if (this.attachedFiles == null || this.attachedFiles.isEmpty())
        {
            this.fileAdapterSetVisible(View.GONE);
        } else
        {
            this.fileAdapterSetVisible(View.VISIBLE);
            this.attachedFilesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onValueChanged(Object newValue)
    {
        // A picked Member becomes a person filter by username, and a Bookmark becomes a tag
        // filter. Null and other values are ignored.
        if (newValue != null)
        {
            if (newValue instanceof Member)
            {
                Member m = (Member) newValue;

                if (m.getUsername() != null)
                    onItemTagged(null, m.getUsername());
            } else if (newValue instanceof Bookmark)
            {
                Bookmark bookmarkTag = (Bookmark) newValue;
                filterByTag(bookmarkTag.getName());
            } else if (newValue instanceof View)
            {
            }
        }
    }

    private void fileAdapterSetVisible(int visible)
    {
        this.attachedFilesGrid.setVisibility(visible);
    }

    /**
     * Loads the pending request count for the owner of a subscribed or request-only room. Only the
     * count passed to the callback is used, so one result per page suffices.
     */
    private void loadPendingRequestCount()
    {
        if (room != null && (room.isSubscribed() || JoinPolicy.byRequests.equals(room.getPrivacy())))
        {
            // only in case we are owners
            Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
            if (currentUser.getId().equals(room.getLatestId()))
            {
                final InvitationsTask task = new InvitationsTask(getActivity(), room.getId(), new GroupListTask.GroupListListener()
                {
                    @Override
                    public void onEmpty()
                    {
                        // No implementation
                    }

                    @Override
                    public void onResult(Pair<Boolean, List<Entity>> values, int remaining, int callCount)
                    {
                        // The task's call count is taken as the number of pending requests and
                        // shown by updatePendingRequestsView.
                        pendingRequestCount = callCount;
                        updatePendingRequestsView();
                    }
                });
                task.setPageSize(1);
                task.execute(1);
            }
        }
    }

    /**
     * Refetches the room, bypassing the cache. When it arrives, the room field is replaced, the
     * user's role is reapplied, and the header and menu are refreshed. The parameter shadows the
     * field of the same name.
     */
    private void reloadConversation(final Room room)
    {
        if (room != null && room.getId() != null)
        {
            final GroupFetchTask.GroupListener listener = new GroupFetchTask.GroupListener()
            {
                @Override
                public void onGroupLoaded(final Room updatedRoom)
                {
                    if (updatedRoom != null)
                    {
                        //
                        ConversationActivityHybrid.this.room = updatedRoom;
                        // using the room, set the view accordingly (read-only or not)
                        Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                        // The fresh copy lacks this user's role until applyRole sets it from the
                        // stored membership.
                        ConversationActivityHybrid.this.room.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, updatedRoom.getId()));
                        updateHeaderCounts();
                        invalidateOptionsMenu();// update menu items
                    }
                }
            };
            GroupFetchTask task = new GroupFetchTask(getActivity(), room.getId(), listener);
            task.setForceRefresh(true);
            task.start();
        }
    }

    /**
     * Restores a draft only when its payload is a Post2. It brings back the HTML text, the plain
     * title, the attachments, the reply target and the edit flag, then removes the stored draft so
     * it applies once.
     */
    private void restoreDraft(PostDraft postDraft)
    {
        if (postDraft == null)
            return;

        if (postDraft.getPayload() != null && (postDraft.getPayload() instanceof Post2))
        {
            //our saved item was a post, clear everything else!
            Post2 post2 = (Post2) postDraft.getPayload();

            // Starts from an empty composer with no target, so nothing from before mixes in.
            clearComposer(true, true);

            if (post2.getText() != null && post2.getText().length() > 0)
                messageField.setText(Html.fromHtml(post2.getText()));
            else
                messageField.setText("");

            // A non-empty title also opens the title row through the override path.
            if (post2.getTitle() != null && post2.getTitle().length() > 0)
            {
                titleField.setText(post2.getTitle());
                updateTitleVisibility(true);
            } else
                titleField.setText("");

            // The attachments are rebuilt from the saved post's media files, without starting
            // uploads.
            this.attachedFiles.clear();
            if (post2.getAttachments() != null)
            {
                for (MediaFile file : post2.getAttachments())
                {
                    AttachedFile aFile = new AttachedFile(file);
                    attachedFiles.add(aFile);
                }
            }
            refreshAttachedFiles();

            // with our post, we expect either the original post or a comment
            if (postDraft.getAlternateLocation() != null)
            {
                replyTarget = postDraft.getAlternateLocation();
            } else if (postDraft.getVisibility() != null)
            {
                Draft draft = postDraft.getVisibility();
                // the draft is copied to a post, it will be converted back to a draft upon posting
                Post2 recreatedPost = new Post2();

                recreatedPost.setId(draft.getId());
                recreatedPost.setParentId(draft.getParentId());
                recreatedPost.setOwner(draft.getOwner());
                replyTarget = recreatedPost;
            } else
            {
                replyTarget = null;
            }

            // The edit flag is kept in the draft's isAnonymous field and only holds while a target
            // exists.
            this.editingPost = postDraft.isAnonymous();

            if (replyTarget == null)
                this.editingPost = false;

            updateReplyBar();

            // The list is redrawn so the targeted row can reflect the restored selection.
            if (conversationAdapter != null)
                conversationAdapter.notifyDataSetChanged();

            if (room != null)
                AppPreferences.getBundleQ().putSerializable("conversationSaveData_" + room.getId(), null);
        }
    }

    /**
     * Fills the actions bar labels and, after 500 ms, the toolbar title. Subscribed rooms show an
     * event count loaded in the background. Other rooms show the unread count as a files label,
     * plus a pin-code or info label depending on the join code.
     */
    private void updateHeaderCounts()
    {
        if (this.room != null)
        {
            if (this.room.isSubscribed())
            {
                this.actionsFiles.setText(R.string.conversation_actions_events);
                CalendarEventsLoadTask calendarLoader = new CalendarEventsLoadTask(getActivity(), null, this.room, true,
                        new CalendarEventsLoadTask.CalendarEventsListener()
                        {
                            @Override
                            public void onEventsLoadFailed()
                            {
                                // No implementation
                            }

                            @Override
                            public void onEventsLoaded(Pair<Boolean, List<Event2>> result, int remaining, int callCount)
                            {
                                String filesCountS = getResources().getString(R.string.conversation_actions_events_count);
                                // Negative counts are shown as 0 inside the {count} placeholder.
                                filesCountS = filesCountS.replace("{count}", "" + FormatUtils.abbreviateNumber((callCount >= 0) ? callCount : 0));
                                actionsFiles.setText(filesCountS);
                            }
                        });
                calendarLoader.execute(1);
            } else
            {
                String labelS = getResources().getString(R.string.conversation_actions_files);
                int filesCount = room.getUnreadCount();
                filesCount = (filesCount >= 0) ? filesCount : 0;
                String filesCountS;
                // A zero count switches to the plain media label instead of a counted one.
                if (filesCount <= 0)
                {
                    // alt label
                    this.actionsFiles.setText(R.string.media);
                } else
                {
                    filesCountS = labelS.replace("{count}", "" + FormatUtils.abbreviateNumber(filesCount));
                    this.actionsFiles.setText(filesCountS);
                }
                // A non-blank join code turns the info action into a pin-code action.
                if (room.getJoinCode() != null && room.getJoinCode().trim().length() > 0)
                {
                    actionsInfo.setText(R.string.conversation_actions_pin_code);
                } else
                {
                    actionsInfo.setText(R.string.conversation_actions_info);
                }
            }
            //
            boolean parentEntityActions;
            final String labelM = RoomPermissions.getMembersLabel(getActivity(), this.room, false);
            // Support rooms hide the members action and get no parent-entity actions. Other rooms
            // show their total count in the members label and get those actions unless the room is
            // private.
            if (ForumType.SUPPORT.equals(room.getRoomType()))
            {
                actionsMembers.setVisibility(View.GONE);
                parentEntityActions = false;
            } else
            {
                this.actionsMembers.setVisibility(View.VISIBLE);
                this.actionsMembers.setText(labelM);
                String membersCountS = labelM.replace("{count}", "" + FormatUtils.abbreviateNumber(this.room.getTotalCount()));
                this.actionsMembers.setText(membersCountS);
                parentEntityActions = !RoomPermissions.isPrivateRoom(this.room);
            }

            // Falls back to the room name when there is no display name.
            String title = this.room.getDisplayName();
            if (title == null)
                title = room.getName();

            final String pTitle = title;
            final boolean parentActions = parentEntityActions;
            // The toolbar title and subtitle are applied on the main looper after a 500 ms delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // customize title and subtitle
                    setToolbarTitle(pTitle, parentActions);
                }
            }, 500L);
        }
    }

    /**
     * Sets the full-text tab labels. A count of 3 becomes "(3)" in the placeholder, and a negative
     * count leaves it empty. The tab for the active mode is disabled and the other enabled; with
     * no full-text mode both keep their state.
     */
    private void updateFullTextTabs(int countThreads, int countFiles)
    {
        String threadsLabel = getResources().getString(R.string.filter_text_search_posts);
        String filesLabel = getResources().getString(R.string.filter_text_search_files);
        String threadsCounts;
        String filesCounts;
        if (countThreads >= 0)
        {
            threadsCounts = "(" + countThreads + ")";
            threadsLabel = threadsLabel.replace("{count}", threadsCounts);
        } else
        {
            threadsLabel = threadsLabel.replace("{count}", "");
        }
        //
        if (countFiles >= 0)
        {
            filesCounts = "(" + countFiles + ")";
            filesLabel = filesLabel.replace("{count}", filesCounts);
        } else
        {
            filesLabel = filesLabel.replace("{count}", "");
        }
        //
        this.fullTextThreadsButton.setText(threadsLabel);
        this.fullTextFilesButton.setText(filesLabel);
        //
        Boolean fullTextMode = getFullTextMode();
        if (fullTextMode != null && fullTextMode)
        {
            fullTextThreadsButton.setEnabled(true);
            fullTextFilesButton.setEnabled(false);
        } else if (fullTextMode != null && !fullTextMode)
        {
            fullTextThreadsButton.setEnabled(false);
            fullTextFilesButton.setEnabled(true);
        }
    }

    /**
     * Shows a labelled wrapper for each active filter and hides the rest. An active text filter in
     * full-text mode also reveals the thread and file tabs, initially without counts.
     */
    private void updateFilterLabels()
    {
        // label
        final String filter = getFilterText();
        String labelF = getResources().getString(R.string.filter_title);
        int mode = getFilterMode();
        // Any stored mode below 1 is treated as the plain filter.
        mode = (mode > 0) ? mode : 1;

        String filterM;
        if (filter == null)
        {
            filterM = labelF.replace("{filter}", "");
            this.filterText.setText(filterM);
            // no filter wrapper
            filterWrapper.setVisibility(View.GONE);
            filesFilterWrapper.setVisibility(View.GONE);
        } else
        {
            if (mode == 2)
            {
                labelF = getResources().getString(R.string.full_text_filter_title);
                // show filter title
                filesFilterWrapper.setVisibility(View.VISIBLE);
                //
                updateFullTextTabs(-1, -1);
            } else
            {
                filesFilterWrapper.setVisibility(View.GONE);
            }
            filterM = labelF.replace("{filter}", "" + filter);
            this.filterText.setText(filterM);
            // show filter wrapper
            filterWrapper.setVisibility(View.VISIBLE);
        }
        //
        final String filterPerson = getPersonFilter();
        String labelP = getResources().getString(R.string.person_filter_title);
        if (filterPerson == null)
        {
            labelP = labelP.replace("{filter}", "");
            this.personFilterText.setText(labelP);
            // no filter wrapper
            personFilterWrapper.setVisibility(View.GONE);
            atMeFilterWrapper.setVisibility(View.GONE);
        } else
        {
            // An at-me filter hides the person label and shows the at-me wrapper instead, because
            // both are stored in the same person key.
            Boolean filterOwner = getOwnerFlag();
            if (filterOwner)
            {
                // no filter wrapper
                personFilterWrapper.setVisibility(View.GONE);
                atMeFilterWrapper.setVisibility(View.VISIBLE);
            } else
            {
                labelP = labelP.replace("{filter}", filterPerson);
                this.personFilterText.setText(labelP);
                // show filter wrapper
                personFilterWrapper.setVisibility(View.VISIBLE);
                atMeFilterWrapper.setVisibility(View.GONE);

            }
        }
        //
        String tagFilter = getTagFilter();
        String labelT = getResources().getString(R.string.tag_filter_title);
        if (tagFilter == null)
        {
            labelT = labelT.replace("{filter}", "");
            this.tagFilterText.setText(labelT);
            // no filter wrapper
            tagFilterWrapper.setVisibility(View.GONE);
        } else
        {
            labelT = labelT.replace("{filter}", tagFilter);
            this.tagFilterText.setText(labelT);
            // show filter wrapper
            tagFilterWrapper.setVisibility(View.VISIBLE);
        }

        //
        Boolean filterStar = getListModeFlag();
        // The starred and unread wrappers follow their stored flags, which are false when there is
        // no room.
        if (filterStar)
        {
            // show filter starred
            starredFilterWrapper.setVisibility(View.VISIBLE);
        } else
        {
            starredFilterWrapper.setVisibility(View.GONE);
        }
        //
        Boolean filterUnread = getOwnerFlagUnread();
        if (filterUnread)
        {
            // show filter unread
            unreadFilterWrapper.setVisibility(View.VISIBLE);
        } else
        {
            unreadFilterWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * When the send control is an ImageView, its icon is tinted with one of two fixed colors for
     * enabled and disabled. The control is enabled or disabled in every case.
     */
    private void setSendEnabled(boolean enabled)
    {
        if (addButton instanceof ImageView)
        {
            if (enabled)
            {
                ColorUtils.tintDrawable(((ImageView) addButton).getDrawable(), 0xFF49CFD8);
            } else
            {
                ColorUtils.tintDrawable(((ImageView) addButton).getDrawable(), 0xFFCECECE);
            }
        }
        addButton.setEnabled(enabled);
    }

    /**
     * Returns whether the title row ends up visible. With overrideTextCheck false, the row follows
     * the field's text and titleRequested is reset. With true, a titled reply post shows it, a
     * reply comment hides it, and otherwise the row is shown.
     */
    public boolean updateTitleVisibility(boolean overrideTextCheck)
    {
        if (!overrideTextCheck)
        {
            titleRequested = false;
            // cancel start check : title visible if field has text
            if (titleField.getText().toString().trim().length() > 0)
            {
                titleWrapper.setVisibility(View.VISIBLE);
                return true;
            } else
            {
                titleWrapper.setVisibility(View.GONE);
                return false;
            }

        } else
        {
            Post2 replyPost = getReplyPost();
            Draft replyComment = getReplyComment();
            // version doing a check on startup and ignoring field
            if (replyPost != null && replyPost.getTitle() != null && replyPost.getTitle().trim().length() > 0)
            {
                titleWrapper.setVisibility(View.VISIBLE);
                return true;
            } else if (replyComment != null)
            {
                titleWrapper.setVisibility(View.GONE);
                return false;
            } else
            {
                if (titleField.getText().toString().trim().length() > 0)
                {
                    titleWrapper.setVisibility(View.VISIBLE);
                    return true;
                }
                // not showing until it's initialized only if we did click the button or NO refresh was called since then (meaning the state didn't change)
                if (!overrideTextCheck && !titleRequested)
                {
                    titleWrapper.setVisibility(View.GONE);
                    return false;
                }
                titleWrapper.setVisibility(View.VISIBLE);
                return true;
            }
        }
    }

    //

    public void openCamera(final boolean takePicture)
    {
        // Requests media permissions first. Only when all are granted does it open the camera
        // screen, passing the server host, port, scheme and session cookie, with request code 46
        // for the result.
        this.requestMediaPermissions(new CompositePermissionListener.GrantedListener()
        {

            @Override
            public void onAllGranted()
            {
                //
                Session s = ApiClientHolder.getClient(getActivity());
                //NB: pass parms as it's safer cross apps
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                // Extras are passed as plain values under fixed names so the camera screen does
                // not depend on shared objects.
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", s.getCookie());
                intent.putExtra("showPostInForum", false);
                intent.putExtra("noText", true);
                intent.putExtra("mentionsJSONArray", "");// pass final json array

                // initialPage 1 opens the capture page, and 0 opens the gallery page.
                if (takePicture)
                    intent.putExtra("initialPage", 1);
                else
                    intent.putExtra("initialPage", 0);

                startActivityForResult(intent, 46);
            }
        });

    }

    /**
     * Handles posts that arrived while the list is on screen. If the user is at the bottom the
     * list scrolls to them; otherwise a toast asks the user to scroll.
     */
    @Override
    public void onListLoaded(List<Post2> newItems)
    {
        // the activity may still be refreshed by its services while it is not visible
        if (!R360Application.isVisible(TAG))
            return;

        // Scrolling needs the adapter and a LinearLayoutManager; without them nothing happens.
        if (conversationAdapter == null || conversationList == null || conversationList.getLayoutManager() == null ||
                !(conversationList.getLayoutManager() instanceof LinearLayoutManager))
            return;

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) conversationList.getLayoutManager();
        // check if the last item is visible
        int lastHiddenPos = conversationAdapter.getItemCount() - newItems.size() - 1;
        int lastVisiblePos = linearLayoutManager.findLastVisibleItemPosition();
        // if we see the previous item, scroll down to the new items, otherwise notify the user

        if ((lastVisiblePos) >= lastHiddenPos)
        {
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    conversationList.scrollToPosition(conversationAdapter.getItemCount() - 1);
                }
            }, 100L);

            // The toast text follows the count: singular wording for one item, plural for more.
            if (newItems.size() == 1)
            {
                ToastUtil.showShortResource(this, R.string.discussion_new_message_no_scroll);
            } else
            {
                ToastUtil.showShortResource(this, R.string.discussion_new_messages_no_scroll);
            }

        } else
        {
            // the user must scroll to get the new items
            if (newItems.size() == 1)
            {
                ToastUtil.showLongResource(this, R.string.discussion_new_message);
            } else
            {
                ToastUtil.showLongResource(this, R.string.discussion_new_messages);
            }
        }
    }

    @Override
    public void onStarred(Entity entity, boolean starred)
    {
        // The item already carries its new star state; the list only has to redraw it.
        if (conversationAdapter != null)
        {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStarFailed()
    {
        ToastUtil.showShortResource(getApplicationContext(), R.string.failed);
    }

    /**
     * Stars or unstars an entity. A MediaFile that is not yet in the drive is saved first, then
     * each saved copy is starred and the drive list is flagged for refresh. Other entities are
     * toggled directly, and `more` is passed through to the task.
     */
    public void toggleStar(Entity entity, final boolean more)
    {
        if (entity != null && entity instanceof MediaFile)
        {
            final MediaFile file = (MediaFile) entity;
            boolean isInRDrive = DriveFileFilter.isDriveOrGroupFile(file, this.getApplicationContext());
            if (!isInRDrive)
            {
                // save the file first, then star it
                List<MediaFile> files = new ArrayList<MediaFile>();
                files.add(file);
                SaveFilesTask task = new SaveFilesTask(this, files, true, new SaveFilesTask.Callback()
                {
                    @Override
                    public void onFilesSaved(final List<MediaFile> files)
                    {
                        if (files != null && files.size() > 0)
                        {
                            // perform star action only when the file has been saved
                            for (MediaFile file : files)
                            {
                                // Each saved copy gets its own toggle task, with this activity as
                                // listener.
                                new StarToggleTask(ConversationActivityHybrid.this, file, more, ConversationActivityHybrid.this).start();
                            }
                        }
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE");
                    }
                });
                task.start();
            } else
            {
                // perform star action without saving it
                new StarToggleTask(this, entity, more, this).start();
            }
        } else
        {
            // for other entities, we just perform the star/unstar action
            new StarToggleTask(this, entity, more, this).start();
        }

    }

    /**
     * Decides title-row visibility after keyboard changes. A titled reply post or a non-empty
     * field shows the row. A pending titleRequested shows it once and is then cleared, so the next
     * change can hide it.
     */
    public void updateTitleOrReplyState()
    {
        Post2 replyPost = getReplyPost();
        if (replyPost != null && replyPost.getTitle() != null && replyPost.getTitle().trim().length() > 0)
        {
            titleWrapper.setVisibility(View.VISIBLE);


        } else
        {
            if (titleField.getText().toString().trim().length() > 0)
            {
                titleWrapper.setVisibility(View.VISIBLE);
            } else if (titleRequested)
            {
                //deal with it only once!
                titleRequested = false;
                titleWrapper.setVisibility(View.VISIBLE);
            } else
            {
                titleWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reloads everything. If the user's role in the room is unknown, the membership is fetched
     * first and the conversation loads in its callback; otherwise it loads directly. The pending
     * request count is refreshed in both cases, and a failed membership fetch loads nothing.
     */
    public void reloadData()
    {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        boolean loadConversation = true;
        if (room != null)
        {
            MemberRole roleForUser = AppPreferences.getRoleForUser(currentUser, room.getId());
            if (roleForUser == null)
            {
                new MembershipTask(this, room.getId(), new MembershipTask.MembershipListener()
                {
                    @Override
                    public void onMembershipLoaded(final Subscription3 subscription)
                    {
                        final Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
                        if (currentUser != null)
                        {
                            // The fetched subscription is applied to the room before loading, so
                            // the permission checks see the role.
                            room.applyMembership(subscription, currentUser);
                        }
                        loadConversation();
                    }

                    @Override
                    public void onFailure()
                    {
                        // No implementation
                    }
                }).start();
                // The conversation loads later from the callback, so the direct load below is
                // skipped.
                loadConversation = false;
            }
        }

        if (loadConversation)
        {
            loadConversation();
        }
        //
        loadPendingRequestCount();
    }

    /**
     * Opens the details for a clicked item: a Room on its members tab (request 37), a Member
     * through AppUtils, or a MediaFile in the preview screen. Other types and null are ignored.
     */
    public void onItemClicked(Entity text, View view)
    {
        if (text == null)
            return;

        if (text instanceof Room)
        {
            final Intent intent = new Intent(this, SpaceDetailsActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", text);
            intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);//members
            startActivityForResult(intent, 37);
            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

        } else if (text instanceof Member)
        {
            Member contact = (Member) text;
            AppUtils.openContactDetails(getActivity(), contact, null);

        } else if (text instanceof MediaFile)
        {
            MediaFile aFile = (MediaFile) text;
            Intent intent = new Intent(this, PreviewFileActivity.class);
            if (aFile.getMediaType() == 2 || aFile.getMediaType() == 1)
            {
                intent = new Intent(this, PreviewFileActivity.class);
            }
            intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", aFile);

            // Reorder-to-front brings an existing preview activity forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
    }

    /**
     * Either switches to pendingRoom and rebuilds the screen, or refreshes the status bar counts
     * and finishes.
     */
    void finishOrRestore()
    {
        if (pendingRoom != null)
        {
            room = pendingRoom;
            pendingRoom = null;
            initViews(true);
        } else
        {
            //  update status bar count
            new CountRefreshTask(getActivity(), null).execute();
            this.finish();
        }
    }

    /**
     * Starts or toggles editing of an item. Choosing the current target again cancels and resets
     * the composer. Any other item becomes the edit target and its content fills the composer. Any
     * open action mode is closed afterwards.
     */
    @Override
    public void onCommentAdded(BaseDiscussion item, int index)
    {
        if (replyTarget != null && item != null && item.getId().equals(replyTarget.getId()))
        {
            // cancel edit if the same item is selected again (so we reset the composer)
            clearComposer(true, true);
            updateReplyBar();
        } else
        {
            editingPost = true;
            replyTarget = item;
            // Only the fields are cleared, so the new target and editingPost survive until
            // loadReplyTarget reads them.
            clearComposer(false, false);// NB: not the clear all
            loadReplyTarget(index);
            updateReplyBar();
        }
        if (conversationAdapter != null)
            conversationAdapter.notifyDataSetChanged();
        setActionMode(null, false);

    }

    @Override
    public BaseDiscussion getCommentSource()
    {
        // Lets the adapter find out which item the composer currently targets.
        return replyTarget;
    }

    @Override
    public String getScreenName()
    {
        return TAG;
    }

    /**
     * Sets a tag filter and clears the person, at-me, starred, text and unread filters so only the
     * tag applies, then reloads.
     */
    @Override
    public void filterByTag(String s)
    {
        AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), s);
        // reset user filter
        AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0l);
        AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
        AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
        // reset star filter
        AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
        // reset text filter
        AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), null);
        // reset unread filter
        AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), false);
        reloadData();

    }

    public void onLongClickPlaceholder()
    {

    }

    @Override
    public void onLoaded()
    {
        // When loading finishes, the empty footer gets its empty-list text.
        this.emptyFooter.setText(R.string.empty_list);

        getListMode();
    }

    /**
     * Builds the screen. The default result is RESULT_CANCELED with the launch intent, the layout
     * is inflated, and the room comes from saved state or the intent. A notification launch
     * refetches the room first and finishes if it cannot be loaded.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        super.setupViews(savedInstanceState);

        final Intent resultIntent = getIntent();
        // Without a later setResult, a return from this screen reports cancelled.
        setResult(RESULT_CANCELED, resultIntent);

        setContentView(R.layout.activity_conversation_hybrid);
        this.getWindow().setBackgroundDrawable(null);

        swipeRefresh = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout_conversation);
        swipeRefresh.setOnRefreshListener(this);

        // keyboardRoot must be set before initViews, which hands it to the emoji popup.
        this.keyboardRoot = (KeyboardAwareRelativeLayout) this.findViewById(R.id.id_conversation_root);

        this.keyboardRoot.setKeyboardEventListener(this);

        boolean loadData = false;
        if (savedInstanceState != null)
        {
            // Saved state takes precedence over the intent after a recreation, and the data is
            // reloaded.
            room = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            initiatingTab = savedInstanceState.getInt("EXTRA_CONVERSATION_INITIATING_TAB");
            loadData = true;
        } else if (this.getIntent() != null && getIntent().getExtras() != null)
        {
            room = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            initiatingTab = this.getIntent().getExtras().getInt("EXTRA_CONVERSATION_INITIATING_TAB");

            boolean fromNotification = getIntent().getExtras().getBoolean("fromNotification");

            // A notification launch refetches the room with a forced refresh and calls reloadData
            // once it arrives, so initViews runs without loading.
            if (fromNotification)
            {
                // A notification without a room has nothing to show and closes immediately.
                if (room == null)
                {
                    finish();
                    return;
                } else
                {
                    final GroupFetchTask.GroupListener listener = new GroupFetchTask.GroupListener()
                    {
                        @Override
                        public void onGroupLoaded(final Room updatedRoom)
                        {
                            room = updatedRoom;
                            // If the room cannot be refetched, the screen is closed.
                            if (room == null)
                            {
                                finish();
                            } else
                            {
                                reloadData();
                            }
                        }
                    };
                    GroupFetchTask task = new GroupFetchTask(this, room.getId(), listener);
                    task.setForceRefresh(true);
                    task.start();
                }

            } else
            {
                loadData = true;
            }
        } else
        {
            loadData = true;
        }

        this.initViews(loadData);

        this.bgImage.setVisibility(View.GONE);
    }

    /**
     * While the keyboard is open, the cancel overlay is shown and an item selected in the adapter
     * becomes the reply target. Closing the keyboard resets titleRequested and hides the overlay.
     * Title visibility is updated in both cases.
     */
    @Override
    public void onKeyboardStateChanged(boolean open)
    {
        if (open)
        {
            cancelAllView.setVisibility(View.VISIBLE);
            if (conversationAdapter != null)
            {
                if (conversationAdapter.getComment() != null)
                {
                    // A selected comment is used as it is, and a selected reply is wrapped in a
                    // Post2 first. Either way the action mode closes.
                    onCommentRemoved(conversationAdapter.getComment(), 0);
                    setActionMode(null, false);
                } else if (conversationAdapter.getReply() != null)
                {
                    final Post2 post = new Post2(conversationAdapter.getReply());
                    onCommentRemoved(post, 0);
                    setActionMode(null, false);
                }
            }
        } else
        {
            this.titleRequested = false;
            cancelAllView.setVisibility(View.GONE);
        }
        this.updateTitleOrReplyState();
    }

    @Override
    public boolean isActionModeActive()
    {
        // Active as long as an action mode object is held.
        return this.actionMode != null;
    }

    @Override
    public boolean isEnabled()
    {
        // Reports edit mode to callers of this interface method.
        return this.editingPost;
    }

    public void dismissOptionsPopup()
    {
        // Dismissing triggers the popup's dismiss listener, which also ends the action mode.
        optionsPopup.dismiss();
    }

    /**
     * Opens the comments screen (request 15) for a post. With a null item, the position is used as
     * a thread id and the thread is loaded from the server first.
     */
    @Override
    public void onItemViewed(Post2 item, long position)
    {
        if (item == null)
        {
            //Load thread from server
            new ThreadLoadTask(this, Long.valueOf(position), null, null, new ThreadLoadTask.ThreadLoadListener()
            {
                @Override
                public void onThreadLoaded(final Post2 post, final Room r)
                {
                    final Intent resultIntent = new Intent(getBaseContext(), CommentsActivity.class);
                    resultIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                    startActivityForResult(resultIntent, 15);
                }
            }).start();
        } else
        {
            final Intent resultIntent = new Intent(getBaseContext(), CommentsActivity.class);
            resultIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", item);
            startActivityForResult(resultIntent, 15);
        }
    }

    /**
     * Stores a new text filter and mode, clears every other filter, and reloads. Modes below 1
     * become 1. Nothing happens when value is the same String object as the current filter, for
     * example clearing when no filter is set.
     */
    public void onFilterChanged(String value, Object filterObject, int mode)
    {
        mode = (mode > 0) ? mode : 1;
        String currentFilter = this.getFilterText();
        if (currentFilter != value)
        {
            AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), value);
            AppPreferences.getBundleQ().putInt("filterConversationMode" + room.getId(), mode);
            // reset user filter
            AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0l);
            AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);

            //reset tag filter
            AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);

            // reset at me filter
            AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
            // reset star filter
            AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
            // reset unread filter
            AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), false);
            reloadData();
        }
    }

    @Override
    public void onItemShared(Message2 text)
    {

    }

    public void onItemSelected(Entity entity, boolean selected)
    {

    }

    @Override
    public void onFragmentOpened(Class fragmentClass, int fragmentNumber)
    {

    }

    /**
     * Registers the notification receiver, restores the room, attachments and tab from saved
     * state, and builds the options popup whose dismissal ends the action mode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        if (notifyReceiver != null)
        {
            IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
            // From Android 13 the receiver is registered as not exported, so broadcasts from other
            // apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(notifyReceiver, filter);
            }
        }
        if (savedInstanceState != null)
        {
            room = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            initiatingTab = savedInstanceState.getInt("EXTRA_CONVERSATION_INITIATING_TAB");
        }
        // The popup is created once and reused; showEmojiPopup refills its content for each
        // entity.
        optionsPopup = new PopupWindow(this);
        View popupView = getLayoutInflater().inflate(R.layout.chat_options_popup, null);
        optionsPopup.setContentView(popupView);
        optionsPopup.setBackgroundDrawable(null);
        optionsPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        optionsPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Elevation is only available from Lollipop on, so older devices show the popup flat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            optionsPopup.setElevation(4.0F);
        }
        optionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                setActionMode(null, false);
            }
        });
    }

    /**
     * Dialog 0 is the upload bottom sheet opened by the attach button, and its items are handled
     * in handleUploadMenu.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case 0:// Upload tab
            {
                BottomSheet menuSheet = new BottomSheet.Builder(this).sheet(R.menu.conversation_upload_menu).listener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        handleUploadMenu(which);
                    }
                }).build();

                // New event is offered only in subscribed rooms that the user can manage.
                if (this.room != null && room.isSubscribed() && room.canManage())
                    menuSheet.getMenu().findItem(R.id.new_event).setVisible(true);
                else
                    menuSheet.getMenu().findItem(R.id.new_event).setVisible(false);

                return menuSheet;
            }
        }
        return super.onCreateDialog(id);
    }

    /**
     * Caches the menu items. The add and notifications items start hidden, and
     * onPrepareOptionsMenu decides their final state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getInflater().inflate(R.menu.conversation_menu, menu);

        addMenuItem = menu.findItem(R.id.MenuItemAdd);
        searchMenuItem = menu.findItem(R.id.MenuItemSearch);
        starredMenuItem = menu.findItem(R.id.MenuItemStarred);
        notificationsMenuItem = menu.findItem(R.id.MainMenuItemNotifications);

        addMenuItem.setVisible(false);
        notificationsMenuItem.setVisible(false);
        searchMenuItem.setVisible(true);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(notifyReceiver);
    }

    /**
     * Consumes back every time. The keyboard closes, a RESULT_OK result carries the initiating tab
     * (and the room when it changed), and the draft prompt runs. Other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        hideKeyboard(messageField);
        cancelAllView.setVisibility(View.GONE);
        if (this.getIntent() != null)
        {
            this.getIntent().putExtra("EXTRA_CONVERSATION_INITIATING_TAB", this.initiatingTab);
            // A changed room is sent back so the caller can update its copy.
            if (this.room != null && this.room.isDirty())
            {
                this.getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.room);
                this.setResult(RESULT_OK, this.getIntent());
            } else
            {
                this.setResult(RESULT_OK, this.getIntent());
            }
        }
        // ask for saving the current data
        saveDraftAndExit(true);
        // Returning true stops the system from finishing the activity; saveDraftAndExit decides
        // when to leave.
        return true;

    }

    /**
     * A new intent replaces the current one. Only a change of room id, or a switch between no room
     * and a room, resets the room and tab and rebuilds the views; the same room keeps its current
     * state.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);// replace intent
        //
        Room newRoom = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        boolean sameRoom;
        if (room == null && newRoom == null)
            sameRoom = true;
        else if (room != null && newRoom != null && room.getId().equals(newRoom.getId()))
            sameRoom = true;
        else
            sameRoom = false;
        if (!sameRoom)
        {
            room = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            initiatingTab = this.getIntent().getExtras().getInt("EXTRA_CONVERSATION_INITIATING_TAB");
            initViews(true);
        }
    }

    /**
     * Handles toolbar actions. The result is true except when an action needs a room and none is
     * set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.MenuItemSearch:
            {
                searchMenuItem = item;
                if (room == null)
                {
                    return false;
                }
                // The dialog works on this room's text-filter key.
                SearchFilterDialogFragment filter = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, "filterConversation_" +
                        room.getId());
                filter.setHideFullTextToggle(false);
                filter.showDialog(getSupportFragmentManager());
                break;
            }

            case R.id.MenuItemStarred:
                starredMenuItem = item;
                if (room == null)
                {
                    return false;
                }

                break;
            case R.id.MainMenuItemNotifications:
            {
                if (room == null)
                    return false;
                // The mute state flips locally first, so the menu icon changes immediately. The
                // silent task then sends it to the server and sets it again when done.
                if (room.isMuted())
                {
                    // we unmute now!
                    room.setMuted(false);
                    List<Long> roomIds = new ArrayList<Long>();
                    roomIds.add(room.getId());
                    // update title and icon
                    invalidateOptionsMenu();// update icon : DONE HERE for smoother icon change

                    MuteNotificationsTask muteNotificationsTask = new MuteNotificationsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), Boolean.FALSE,
                            roomIds, new MuteNotificationsTask.MuteListener()
                    {
                        @Override
                        public void onComplete()
                        {
                            room.setMuted(false);
                        }
                    });
                    muteNotificationsTask.setSilent(true);
                    muteNotificationsTask.start();
                } else
                {
                    room.setMuted(true);
                    List<Long> roomIds = new ArrayList<Long>();
                    roomIds.add(room.getId());
                    // update title and icon
                    invalidateOptionsMenu();// update icon : DONE HERE for smoother icon change

                    MuteNotificationsTask muteNotificationsTask = new MuteNotificationsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), Boolean.TRUE,
                            roomIds, new MuteNotificationsTask.MuteListener()
                    {
                        @Override
                        public void onComplete()
                        {
                            room.setMuted(true);
                        }
                    });
                    muteNotificationsTask.setSilent(true);
                    muteNotificationsTask.start();
                }

                break;

            }
            case R.id.MenuItemAdd:
            {
                addMenuItem = item;
                if (room == null)
                {
                    return false;
                }

                View focusView = getCurrentFocus();
                if (focusView != null)
                {
                    hideKeyboard(focusView);
                    cancelAllView.setVisibility(View.GONE);
                }
                // The invite screen uses request 49, whose result reloads a thread or refetches
                // the room.
                final Intent inviteIntent = new Intent(ConversationActivityHybrid.this, InviteGroupMembersActivity.class);
                inviteIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                startActivityForResult(inviteIntent, 49);

                break;
            }

            case R.id.MenuItemInfo:
            {
                if (room == null)
                {
                    return false;
                }

                Intent intent = new Intent(getActivity(), SpaceDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);
                startActivityForResult(intent, 37);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                break;
            }
            // Home follows the same path as back: set the result, prompt for the draft, then
            // leave.
            case android.R.id.home:
            {
                hideKeyboard(messageField);
                cancelAllView.setVisibility(View.GONE);
                if (this.getIntent() != null)
                {
                    this.getIntent().putExtra("EXTRA_CONVERSATION_INITIATING_TAB", this.initiatingTab);
                    if (this.room != null && this.room.isDirty())
                    {
                        this.getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.room);
                        this.setResult(RESULT_OK, this.getIntent());
                    } else
                    {
                        this.setResult(RESULT_OK, this.getIntent());
                    }
                }
                // ask for saving the current data
                saveDraftAndExit(true);
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Refreshes item visibility. Without a room, search, starred and notifications are hidden.
     * With a room, notifications appear for non-special rooms with a muted or normal bell, search
     * appears, and add appears for admins or managers when replies are allowed.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        addMenuItem = menu.findItem(R.id.MenuItemAdd);
        searchMenuItem = menu.findItem(R.id.MenuItemSearch);
        starredMenuItem = menu.findItem(R.id.MenuItemStarred);
        notificationsMenuItem = menu.findItem(R.id.MainMenuItemNotifications);

        // Add starts hidden and is shown only when the role check below passes.
        addMenuItem.setVisible(false);
        if (room == null)
        {
            searchMenuItem.setVisible(false);
            starredMenuItem.setVisible(false);
            notificationsMenuItem.setVisible(false);

        } else
        {
            // Special rooms have no notification settings, so the bell is hidden for them.
            if (!RoomPermissions.isSpecialRoomId(room.getId()))
            {
                notificationsMenuItem.setVisible(true);
                // update notif icon if needed
                if (room.isMuted())
                {// show as muted
                    notificationsMenuItem.setIcon(R.drawable.ic_v_bell_slash_o);
                } else
                {
                    notificationsMenuItem.setIcon(R.drawable.ic_v_bell_o);
                }
            } else
            {
                notificationsMenuItem.setVisible(false);
            }
            searchMenuItem.setVisible(true);
            starredMenuItem.setVisible(false);
            // check role
            Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
            boolean isAdminOrManager = RoleUtils.isAdminOrManager(currentUser, this.room,
                    AppPreferences.getRoleForUser(currentUser, this.room.getId()));
            if (isAdminOrManager && room.isReplyAllowed())
            {
                addMenuItem.setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The same three values restored in onCreate and setupViews are read again here.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            room = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            initiatingTab = savedInstanceState.getInt("EXTRA_CONVERSATION_INITIATING_TAB");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The pending request banner is refreshed every time the screen comes back.
        loadPendingRequestCount();
    }

    /**
     * Saves the room, the attachments and the initiating tab under the keys that onCreate,
     * setupViews and onRestoreInstanceState read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
        outState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray", attachedFiles);
        outState.putInt("EXTRA_CONVERSATION_INITIATING_TAB", initiatingTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        AppPreferences.saveActiveGroupData("", this.getApplicationContext());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Error text applies only in list mode 1. The returned status is shown if present, otherwise a
     * generic load-failure message.
     */
    @Override
    public void onResult(String result, String status)
    {
        if (getListMode() == 1)
        {
            if (errorFooter != null)
            {
                TextView errText = (TextView) errorFooter.findViewById(R.id.id_error_text);
                if (errText != null && status != null)
                {
                    errText.setText(status);
                } else if (errText != null)
                {
                    errText.setText(R.string.list_load_fail_message);
                }
            }
        }

    }

    /**
     * Shows the room quick-options dialog and runs the chosen action by its key. Empty keys and a
     * missing room are ignored.
     */
    protected void showRoomOptions()
    {
        if (room == null)
            return;

        ActionMenus.roomFilterMenu(getActivity(), room, new QuickOptionsDialogFragment.ItemClickListener()
        {
            @Override
            public void onItemClick(QuickAction action)
            {
                if (action.getKey() == null || action.getKey().length() <= 0)
                    return;

                if (action.getKey().equals("room_info"))
                {
                    // A one-to-one conversation with a member opens that contact's details. Other
                    // rooms open the room details on the members tab.
                    if (room != null && EntityCache.isConversation(room) && room.getMember() != null)
                    {
                        Intent intent = new Intent(ConversationActivityHybrid.this, ContactDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", room.getMember());
                        startActivityForResult(intent, 37);
                        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    } else
                    {
                        Intent intent = new Intent(ConversationActivityHybrid.this, SpaceDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                        intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);
                        startActivityForResult(intent, 37);
                        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    }
                } else if (action.getKey().equals("mute_unmute_notifications"))
                {
                    // Same optimistic mute toggle as the toolbar action: local state and icon
                    // first, server update after.
                    if (room.isMuted())
                    {
                        room.setMuted(false);
                        List<Long> roomIds = new ArrayList<Long>();
                        roomIds.add(room.getId());
                        invalidateOptionsMenu();
                        MuteNotificationsTask muteNotificationsTask = new MuteNotificationsTask(getActivity(),
                                AppPreferences.getCurrentUserFromContext(getActivity()), Boolean.FALSE, roomIds, new MuteNotificationsTask.MuteListener()
                        {
                            @Override
                            public void onComplete()
                            {
                                room.setMuted(false);
                            }
                        });
                        muteNotificationsTask.setSilent(true);
                        muteNotificationsTask.start();
                    } else
                    {
                        room.setMuted(true);
                        invalidateOptionsMenu();
                        List<Long> roomIds = new ArrayList<Long>();
                        roomIds.add(room.getId());
                        MuteNotificationsTask muteNotificationsTask = new MuteNotificationsTask(getActivity(),
                                AppPreferences.getCurrentUserFromContext(getActivity()), Boolean.TRUE, roomIds, new MuteNotificationsTask.MuteListener()
                        {
                            @Override
                            public void onComplete()
                            {
                                room.setMuted(true);
                            }
                        });
                        muteNotificationsTask.setSilent(true);
                        muteNotificationsTask.start();
                    }
                } else if (action.getKey().equals("mark_all_read"))
                {
                    // Marks every item in the room read and reloads when the task reports back.
                    MarkAllReadTask task = new MarkAllReadTask(getActivity(), room, null, MarkAllReadTask.MarkReadScope.all,
                            new PostTask.OnPostListener()
                    {
                        @Override
                        public void onPosted(Room r, PostDraft postDraft)
                        {
                            reloadData();
                        }
                    });
                    task.setSilent(true);
                    task.start();
                } else if (action.getKey().equals("filter_on_unread"))
                {
                    // Each filter action sets its own flag and clears the others, so exactly one
                    // filter is active after the reload.
                    AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), true);
                    AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0L);
                    AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
                    AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
                    AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), null);
                    reloadData();
                } else if (action.getKey().equals("filter_on_starred"))
                {
                    AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), true);
                    AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0L);
                    AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
                    AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), false);
                    reloadData();
                } else if (action.getKey().equals("at_you"))
                {
                    // At-you stores the user's own username as person filter with the at-me flag,
                    // which getOwnerFlag recognizes.
                    Member currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
                    AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), currentUser.getUsername());
                    AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), true);
                    AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0L);
                    AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
                    AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), null);
                    AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), false);
                    reloadData();
                } else if (action.getKey().equals("refresh"))
                {
                    reloadData();
                } else if (action.getKey().equals("copy_pin_code"))
                {
                    // With no join code there is nothing to copy.
                    if (room.getJoinCode() == null || room.getJoinCode().trim().length() <= 0)
                    {
                        return;
                    }
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(room.getJoinCode(), room.getJoinCode()));
                    ToastUtil.showShortResource(getActivity(), R.string.room_code_copied_to_clipboard);
                } else if (action.getKey().equals("edit_room"))
                {
                    Intent intent = new Intent(ConversationActivityHybrid.this, CreateGroupActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                    startActivityForResult(intent, 49);
                } else if (action.getKey().equals("change_description"))
                {
                    ChangeGroupDescriptionDialog dialog = ChangeGroupDescriptionDialog.newInstance(R.string.change_set_group_description, room);
                    dialog.setListener(new SaveGroupTask.SaveCallback()
                    {
                        @Override
                        public void onSaveResult(Room updatedRoom, String message)
                        {
                            // A saved description replaces the room and the adapter's source.
                            if (updatedRoom != null)
                            {
                                room = updatedRoom;
                                conversationAdapter.replaceSource(room);
                            }
                        }
                    });
                    dialog.showDialog(getSupportFragmentManager());
                } else if (action.getKey().equals("menuCloudLeave"))
                {
                    ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.cloud_leave_dialog_title,
                            R.string.cloud_leave_dialog_message, "{groupName}", room.getDisplayName(), R.string.button_leave,
                            R.string.button_cancel);
                    dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener()
                    {
                        @Override
                        public void onConfirm()
                        {
                            // After leaving, the group and team lists are flagged for refresh and
                            // this screen closes when the task reports back.
                            new LeaveGroupTask(ConversationActivityHybrid.this, room, new SaveGroupTask.SaveCallback()
                            {
                                @Override
                                public void onSaveResult(Room updatedRoom, String message)
                                {
                                    RefreshFlags.markRefresh(getActivity(),
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
                                    finish();
                                }
                            }).start();
                        }

                        @Override
                        public void onSecondaryConfirm()
                        {
                        }

                        @Override
                        public void onCancel()
                        {
                        }
                    });
                    dialog.showDialog(getSupportFragmentManager());
                }
            }
        }).showDialog(getSupportFragmentManager());
    }

    /**
     * Uploads a locally stored file. The item joins the list when the upload starts, then receives
     * its remote file on success or a failed status otherwise, and the grid and send state are
     * refreshed on the UI thread. Null items and items without a local uri are ignored.
     */
    public void attachFile(final AttachedFile attachedFile, boolean openGroupCamera)
    {
        if (attachedFile != null)
        {
            if (attachedFile.hasLocalUri())
            {
                // prepare the upload backend, starts it
                UploadTask uploadTask = new UploadTask(this, attachedFile, null, new UploadTask.UploadListener()
                {
                    @Override
                    public void onUploaded(final MediaFile remoteFile)
                    {
                        // A null remote file marks the item as failed, which makes the grid offer
                        // retry.
                        if (remoteFile != null)
                        {
                            attachedFile.setRemoteFile(remoteFile);
                        } else if (attachedFiles != null)
                        {
                            // cannot upload
                            attachedFile.setStatus(AttachedFile.statusFailed);
                            attachedFilesGrid.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {

                                    attachedFilesAdapter.notifyDataSetChanged();
                                    updatePostButtonState();
                                }
                            });

                        }
                        // Posting to the grid runs the redraw on the main thread whether the
                        // upload succeeded or failed.
                        attachedFilesGrid.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                attachedFilesAdapter.notifyDataSetChanged();
                                updatePostButtonState();
                            }
                        });
                    }

                    @Override
                    public void onProgress(AttachedFile file, int progress)
                    {
                        // Progress callbacks redraw the grid on the UI thread, so the percentage
                        // and the send state stay current.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                attachedFilesAdapter.notifyDataSetChanged();
                                updatePostButtonState();
                            }
                        });
                    }
                });
                uploadTask.setStartListener(new UploadTask.UploadStartListener()
                {
                    @Override
                    public void onStart()
                    {
                        // The list may be missing if the upload starts before initViews created
                        // it.
                        if (attachedFiles == null)
                        {
                            attachedFiles = new ArrayList<AttachedFile>();
                        }
                        attachedFiles.add(attachedFile);
                        refreshAttachedFiles();
                    }
                });
                // The task is kept on the item so its remove button can cancel it.
                attachedFile.setTask(uploadTask);// save in case we wish to cancel!

                // The thread pool executor lets several uploads run at the same time.
                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Sets a person filter by name, with an id when one is given, clears the other filters and
     * reloads. Null or blank names are ignored.
     */
    @Override
    public void onItemTagged(Long uId, String name)
    {
        if (name == null || "".equals(name.trim()))
            return;

        if (uId != null)
            AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), uId);
        AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), name);
        // reset at me filter
        AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);

        // reset tag filter
        AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);

        // reset star filter
        AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
        // reset text filter
        AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), null);
        // reset unread filter
        AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), false);

        // apply personDetails filter
        reloadData();

    }

    /**
     * Action mode for one long-pressed item, held either as a thread (Post2) or as a reply
     * (Draft). Ending the mode clears the adapter's selection.
     */
    private final class ActionModeCallback implements ActionMode.Callback
    {
        Post2 thread;
        Draft reply;

        public ActionModeCallback(Entity text)
        {
            if (text instanceof Draft)
                this.reply = (Draft) text;
            else if (text instanceof Post2)
                this.thread = (Post2) text;
            // The menu is invalidated when the mode is created.
            invalidateOptionsMenu();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode)
        {

            if (conversationAdapter != null)
                conversationAdapter.setCurrentSelection(null, null);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu)
        {
            mode.getMenuInflater().inflate(R.menu.chat_action_mode_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu)
        {
            final MenuItem editAction = menu.findItem(R.id.MenuItemEdit);
            final MenuItem reportAction = menu.findItem(R.id.MenuItemReport);
            final MenuItem deleteAction = menu.findItem(R.id.MenuItemDelete);

            // Check to see which options should be available for the actionMenu
            Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
            // With no known user or owner, the menu is shown as inflated and no item is switched
            // on.
            Entity owner = (thread != null) ? thread.getOwner() : (reply != null) ? reply.getOwner() : null;
            if (user == null || owner == null)
            {
                return true;
            }
            // Own items get edit and delete; other people's items get only report.
            if (owner.getId().equals(user.getId()))
            {
                // all options
                editAction.setVisible(true);
                deleteAction.setVisible(true);
            } else
            {
                // only report option
                reportAction.setVisible(true);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, final MenuItem item)
        {
            switch (item.getItemId())
            {
                // Edit hands the item to onCommentAdded, which loads it into the composer.
                case R.id.MenuItemEdit:
                    if (thread != null)
                    {
                        onCommentAdded(thread, 0);

                    } else
                    {
                        if (reply != null)
                        {
                            onCommentAdded(reply, 0);
                        }
                    }
                    break;

                case R.id.MenuItemCopy:
                    String copy = "";
                    if (thread != null)
                    {

                        // The first link preview's URL is copied in preference to the text, and
                        // the mode closes right away.
                        List<LinkPreview> links = thread.getLinks();
                        if (links != null && links.size() > 0)
                        {
                            LinkPreview link = links.get(0);
                            if (link.getUrl() != null && link.getUrl().trim().length() > 0)
                            {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Post text", link.getUrl());
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(getActivity(), R.string.link_copied);
                                setActionMode(null, false);
                                return true;
                            }
                        }

                        // The title and body are joined with " - ", so "Kickoff" and "at 8" give
                        // "Kickoff - at 8". Either part alone is copied as it is.
                        copy = (thread.getTitle() != null) ? thread.getTitle().trim() : copy;
                        copy = (thread.getText() != null) ? (copy.trim().length() > 0 ?
                                copy + " - " + thread.getText().trim() : thread.getText().trim()) : copy;
                        if (copy.trim().length() > 0)
                        {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Post text", copy);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.showShortResource(getActivity(), R.string.text_copied);
                        } else
                        {
                            ToastUtil.showShortResource(getActivity(), R.string.there_is_no_text_to_copy);
                        }
                    } else
                    {
                        if (reply != null)
                        {
                            List<LinkPreview> links = reply.getLinks();
                            if (links != null && links.size() > 0)
                            {
                                LinkPreview link = links.get(0);
                                if (link.getUrl() != null && link.getUrl().trim().length() > 0)
                                {
                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Post text", link.getUrl());
                                    clipboard.setPrimaryClip(clip);
                                    ToastUtil.showShortResource(getActivity(), R.string.link_copied);
                                    setActionMode(null, false);
                                    return true;
                                }
                            }

                            // Replies have no title, so only their text is copied.
                            copy = (reply.getText() != null) ? reply.getText().trim() : copy;
                            if (copy.trim().length() > 0)
                            {
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Post text", copy);
                                clipboard.setPrimaryClip(clip);
                                ToastUtil.showShortResource(getActivity(), R.string.text_copied);
                            } else
                            {
                                ToastUtil.showShortResource(getActivity(), R.string.there_is_no_text_to_copy);
                            }
                        }
                    }
                    setActionMode(null, false);
                    return true;


                // Reply makes the item the reply target via onCommentRemoved; a Draft is wrapped
                // in a Post2 first.
                case R.id.MenuItemReply:
                    if (thread != null)
                    {
                        onCommentRemoved(thread, 0);

                    } else
                    {
                        if (reply != null)
                        {
                            final Post2 post = new Post2(reply);
                            onCommentRemoved(post, 0);
                        }
                    }
                    break;
                case R.id.MenuItemReport:
                    // Report opens the report screen (request 50), and its result removes the item
                    // from the list.
                    final Intent intent = new Intent(getApplicationContext(), ReportContentActivity.class);
                    if (thread != null)
                    {

                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                    } else if (reply != null)
                    {
                        final Post2 post = new Post2(reply);
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                        intent.putExtra("isReply", true);
                    }
                    startActivityForResult(intent, 50);
                    overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    setActionMode(null, false);
                    break;
                case R.id.MenuItemDelete:
                    if (thread != null)
                    {
                        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_message, R.string
                                .button_delete, R.string.button_cancel);

                        dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener()
                        {
                            @Override
                            public void onCancel()
                            { // NOT necessary
                            }

                            @Override
                            public void onConfirm()
                            { // yes
                                // The post is removed from the list before the server deletion
                                // runs, so the row disappears at once.
                                if (conversationAdapter != null)
                                    conversationAdapter.removeItem(thread, false);

                                setActionMode(null, false);

                                DeleteThreadTask task = new DeleteThreadTask(getActivity(), room, thread, null, new DeleteThreadTask.DeleteListener()
                                {
                                    @Override
                                    public void onDeleted(Room updatedRoom, Post2 updatedThread, Draft updatedReply)
                                    {

                                    }
                                });
                                task.setSilent(false);
                                task.start();
                            }

                            @Override
                            public void onSecondaryConfirm()
                            { // not
                                // nothing to do
                            }
                        });

                        dialog.showDialog(getSupportFragmentManager());

                    } else
                    {
                        if (reply != null)
                        {
                            final ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string
                                    .delete_post_reply_message, R.string
                                    .button_delete, R.string.button_cancel);
                            dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener()
                            {
                                @Override
                                public void onCancel()
                                { // NOT necessary
                                }

                                @Override
                                public void onConfirm()
                                { // yes
                                    // The reply is removed from the list as a Post2 copy flagged
                                    // as a reply, before the server call.
                                    if (conversationAdapter != null)
                                        conversationAdapter.removeItem(new Post2(reply), true);

                                    setActionMode(null, false);

                                    DeleteThreadTask task = new DeleteThreadTask(getActivity(), room, null, reply, new DeleteThreadTask.DeleteListener()
                                    {
                                        @Override
                                        public void onDeleted(Room updatedRoom, Post2 updatedThread, Draft updatedReply)
                                        {
                                            // the last thread of something was deleted, so we should refresh the
                                            // thread list
                                            if (updatedThread == null && updatedReply == null)
                                            {
                                                reloadData();// reload the whole for seamless experience
                                            }
                                        }
                                    });
                                    task.setSilent(false);
                                    task.start();
                                }

                                @Override
                                public void onSecondaryConfirm()
                                { // not
                                    // nothing to do
                                }
                            });
                            dialog.showDialog(getSupportFragmentManager());
                        }
                    }
                    break;
                default:
                    return false;
            }
            return true;
        }

    }


    //

    public void showEmojiPopup(Entity entity)
    {
        // Fills the options popup for an entity: seven quick-reaction emoji, the point total, and
        // like and dislike buttons whose icons show the user's current vote. Drafts and posts are
        // filled the same way.
        TextView thumbUp = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_thumb_up));
        TextView thumbDown = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_thumb_down));
        TextView smile = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_smile));
        TextView smileCry = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_smile_cry));
        TextView heart = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_heart));
        TextView party = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_party));
        TextView pray = ((TextView) optionsPopup.getContentView().findViewById(R.id.emoji_pray));
        //
        thumbUp.setText(Emojicon.fromCodePoint(128077).getEmoji());
        thumbDown.setText(Emojicon.fromCodePoint(128078).getEmoji());
        smile.setText(Emojicon.fromCodePoint(128512).getEmoji());
        smileCry.setText(Emojicon.fromCodePoint(128514).getEmoji());
        heart.setText(Emojicon.fromChar('\u2764').getEmoji());
        party.setText(Emojicon.fromCodePoint(127881).getEmoji());
        pray.setText(Emojicon.fromCodePoint(128591).getEmoji());
        //
        final ImageView arrowDown = ((ImageView) optionsPopup.getContentView().findViewById(R.id.id_arrow_down));
        final ImageView arrowUp = ((ImageView) optionsPopup.getContentView().findViewById(R.id.id_arrow_up));
        final TextView hasLiked = ((TextView) optionsPopup.getContentView().findViewById(R.id.points_small));
        if (entity instanceof Draft)
        {
            final Draft draft = (Draft) entity;
            Long points = draft.getTotalPoints();
            // Missing points count as 0. A one-character value is padded with spaces, so "5"
            // becomes " 5 ".
            points = (points != null) ? points : 0l;
            String value = "" + FormatUtils.abbreviateNumber(points);
            int neutralThreadColor = 0xFFC9C9C9;
            final int yesThreadColor = 0xFF22D84C;
            final int noThreadColor = 0xFF0BC0DC;
            arrowDown.setImageResource(R.drawable.ic_v_thumbs_up_o);
            arrowUp.setImageResource(R.drawable.ic_v_thumbs_down_o);
            hasLiked.setTextColor(neutralThreadColor);
            hasLiked.setText(value.length() == 1 ? " " + value + " " : value);

            // A like by the user colors the total and fills one icon. A negative score uses the
            // other color and fills the other icon.
            if (draft.isLikedBy(AppPreferences.getCurrentUserFromContext(getActivity())))
            {
                hasLiked.setTextColor(yesThreadColor);
                arrowUp.setImageResource(R.drawable.ic_v_thumbs_down);
            } else if (draft.hasNegativeScore(AppPreferences.getCurrentUserFromContext(getActivity())))
            {
                hasLiked.setTextColor(noThreadColor);
                arrowDown.setImageResource(R.drawable.ic_v_thumbs_up);
            }

            OnClickListener listener = new OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (conversationAdapter == null)
                        return;

                    // Clicks go to the adapter by view id. A Draft is passed as a Post2 copy with
                    // true as the second argument; a Post2 is passed as it is with false.
                    if (v.getId() == R.id.id_arrow_down)
                    {
                        conversationAdapter.toggleDislike(new Post2(draft), true);

                    } else if (v.getId() == R.id.id_arrow_up)
                    {
                        conversationAdapter.toggleLike(new Post2(draft), true);

                    }
                }
            };
            arrowDown.setOnClickListener(listener);
            arrowUp.setOnClickListener(listener);

        } else if (entity instanceof Post2)
        {
            final Post2 post = (Post2) entity;
            Long points = post.getTotalPoints();
            points = (points != null) ? points : 0l;
            String value = "" + FormatUtils.abbreviateNumber(points);
            int neutralThreadColor = 0xFFC9C9C9;
            final int yesThreadColor = 0xFF22D84C;
            final int noThreadColor = 0xFF0BC0DC;
            arrowDown.setImageResource(R.drawable.ic_v_thumbs_up_o);
            arrowUp.setImageResource(R.drawable.ic_v_thumbs_down_o);
            hasLiked.setTextColor(neutralThreadColor);
            hasLiked.setText(value.length() == 1 ? " " + value + " " : value);

            if (post.isLikedBy(AppPreferences.getCurrentUserFromContext(getActivity())))
            {
                hasLiked.setTextColor(yesThreadColor);
                arrowUp.setImageResource(R.drawable.ic_v_thumbs_down);
            } else if (post.hasNegativeScore(AppPreferences.getCurrentUserFromContext(getActivity())))
            {
                hasLiked.setTextColor(noThreadColor);
                arrowDown.setImageResource(R.drawable.ic_v_thumbs_up);
            }

            OnClickListener listener = new OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (conversationAdapter == null)
                        return;

                    if (v.getId() == R.id.id_arrow_down)
                    {
                        conversationAdapter.toggleDislike(post, false);

                    } else if (v.getId() == R.id.id_arrow_up)
                    {
                        conversationAdapter.toggleLike(post, false);

                    }
                }
            };
            arrowDown.setOnClickListener(listener);
            arrowUp.setOnClickListener(listener);
        }
        //
        OnClickListener smileListener = new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // A reaction becomes the message text of a reply to the entity. The target is set
                // first so its clearing step cannot wipe the text.
                String text = ((TextView) v).getText().toString();

                if (entity instanceof Draft)
                {
                    onCommentRemoved(new Post2((Draft) entity), 0);
                } else if (entity instanceof Post2)
                {
                    onCommentRemoved((Post2) entity, 0);
                }
                messageField.setText(text);

                // Closing the mode also dismisses the popup.
                setActionMode(null, false);
            }
        };
        thumbUp.setOnClickListener(smileListener);
        thumbDown.setOnClickListener(smileListener);
        smile.setOnClickListener(smileListener);
        smileCry.setOnClickListener(smileListener);
        heart.setOnClickListener(smileListener);
        party.setOnClickListener(smileListener);
        pray.setOnClickListener(smileListener);

    }

    //

    @Override
    public void onRefresh(SwipeDirection direction)
    {
        // The swipe indicator stops right away instead of waiting for reloadData.
        this.swipeRefresh.setRefreshing(false);
        this.reloadData();
    }

    @Override
    public void onFileSaved(File file, boolean openGroupCamera)
    {
        // Only existing files are attached, through a file uri.
        if (file != null && file.exists())
        {
            Uri filePath = Uri.fromFile(file);
            if (filePath != null)
            {
                attachFile(AttachedFile.fromUri(getApplicationContext(), filePath), openGroupCamera);
            }
        }
    }

    /**
     * Despite its name, this picks an item as the reply target. Choosing the current target again
     * cancels and clears the composer. Any other item replaces the target, clears the title and
     * opens the keyboard. Edit mode ends in both cases.
     */
    @Override
    public void onCommentRemoved(BaseDiscussion item, int itemId)
    {
        this.editingPost = false;
        if (replyTarget != null && item != null && item.getId().equals(replyTarget.getId()))
        {
            replyTarget = null;
            clearComposer(true, true);
            updateReplyBar();
        } else
        {
            titleField.setText("");
            editingPost = false;
            // The message field and attachments stay as typed, so a draft can be redirected to
            // another item.
            replyTarget = item;

            this.updateTitleVisibility(false);
            this.refreshAttachedFiles();
            showKeyboardFor(getApplicationContext(), messageField);
            refreshKeyboardState();
            updateReplyBar();
        }
        if (conversationAdapter != null)
            conversationAdapter.notifyDataSetChanged();
        setActionMode(null, false);
    }

    public void showOptionsPopup(int touchOffset, Entity entity)
    {
        showEmojiPopup(entity);
        // The popup is shown at x 0 and at the stored touch offset as y, then updated to apply its
        // size.
        optionsPopup.showAtLocation(topView, Gravity.NO_GRAVITY, 0, touchOffset);
        optionsPopup.update();
    }

    // ********* ACTIVITY LIFECYCLE *********

    @Override
    public boolean onLongClick(final View longClicked)
    {
        // Long clicks are not consumed, so the views' own handling still runs.
        return false;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.id_pending_requests)
        {
            // do nothing
        } else if (v.getId() == R.id.cancel_all_view)
        {
            // With a reply or edit target, the cancel overlay clears the composer. Otherwise it
            // only hides the keyboard and itself after 100 ms.
            final Post2 replyPost = getReplyPost();
            final BaseDiscussion replyComment = getReplyComment();
            if (replyPost != null || replyComment != null)
            {
                clearComposer(true, true);
                if (conversationAdapter != null)
                    conversationAdapter.notifyDataSetChanged();
            } else
            {
                Handler handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard(messageField);
                        cancelAllView.setVisibility(View.GONE);
                    }
                }, 100L);
            }

        } else if (v.getId() == R.id.id_conversation_edit_cancel)
        {
            // reset all
            clearComposer(true, true);
            if (conversationAdapter != null)
                conversationAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.id_conversation_in_reply_to_cancel)
        {
            // reset all
            clearComposer(true, true);
            if (conversationAdapter != null)
                conversationAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.id_conversation_actions_info)
        {
            if (room != null && EntityCache.isConversation(room) && room.getMember() != null)
            {
                final Intent intent = new Intent(this, ContactDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", room.getMember());
                this.startActivityForResult(intent, 37);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else
            {
                final Intent intent = new Intent(this, SpaceDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);
                this.startActivityForResult(intent, 37);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }

        } else if (v.getId() == R.id.id_conversation_actions_members)
        {
            final Intent intent = new Intent(this, SpaceDetailsActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);
            this.startActivityForResult(intent, 37);
            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (v.getId() == R.id.id_conversation_actions_files)
        {
            // Subscribed rooms open team events (request 54); other rooms open the files tab of
            // the room details (request 37).
            if (room.isSubscribed())
            {
                final Intent intent = new Intent(this, TeamEventsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                this.startActivityForResult(intent, 54);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else
            {
                final Intent intent = new Intent(this, SpaceDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_FILES);
                this.startActivityForResult(intent, 37);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }

        } else if (v.getId() == R.id.id_conversation_add || v.getId() == R.id.id_conversation_add_wrapper)
        {
            // The trimmed message is posted together with the title chosen by getPostTitle.
            String message = messageField.getText().toString().trim();
            postMessage(getPostTitle(), message);

        } else if (v.getId() == R.id.full_text_threads)
        {
            // The full-text tabs store which result set to show and reload.
            AppPreferences.getBundleQ().putBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId(), false);
            this.reloadData();

        } else if (v.getId() == R.id.full_text_files)
        {
            AppPreferences.getBundleQ().putBoolean("EXTRA_CONVERSATION_FULL_TEXT_MODE_FILES_" + room.getId(), true);
            this.reloadData();

        } else if (v.getId() == R.id.id_conversation_clear_filter)
        {
            // Clearing passes null and -1, which onFilterChanged turns into mode 1.
            onFilterChanged(null, null, -1);

        } else if (v.getId() == R.id.id_conversation_clear_starred_filter)
        {
            AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
            reloadData();

        } else if (v.getId() == R.id.id_conversation_clear_unread_filter)
        {
            AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), false);
            reloadData();

        } else if (v.getId() == R.id.id_conversation_person_clear_filter)
        {
            AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0l);
            AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
            // also clear at me
            AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
            reloadData();

        } else if (v.getId() == R.id.id_conversation_atme_clear_filter)
        {
            // Clearing at-me also clears the person filter it is stored in.
            AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0l);
            AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
            // also clear at me
            AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
            reloadData();

        } else if (v.getId() == R.id.id_conversation_tag_clear_filter)
        {
            AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
            reloadData();
        } else if (v.getId() == R.id.id_conversation_attach)
        {
            // Opens the upload bottom sheet built in onCreateDialog.
            showDialog(0);
        }
    }

    /**
     * Runs an upload menu choice: new event, camera, gallery, device file picker, library or
     * cancel.
     */
    void handleUploadMenu(int id)
    {
        switch (id)
        {

            case R.id.new_event:
                // A new event starts today with hour and minute set to zero in the device time
                // zone. Seconds are kept, so creating it at 15:40:12 dates it 00:00:12 the same
                // day.
                Event2 event = new Event2();
                event.setGroup(room);
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                event.setDate(c.getTime());
                event.setOriginalTimeZone(TimeZone.getDefault().getID());
                event.setVisible(AppPreferences.isLastRsvpInEvent(getActivity()));

                Intent intent = new Intent(this, CreateGroupEventActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", event);
                startActivityForResult(intent, 54);
                break;

            case R.id.take_picture:
                openCamera(true);
                break;

            case R.id.gallery_file:
                openCamera(false);
                break;


            case R.id.device_file:
                // The file picker needs media permissions, allows multi-select from Android 4.3,
                // and returns through request 3.
                requestMediaPermissions(new CompositePermissionListener.GrantedListener()
                {
                    @Override
                    public void onAllGranted()
                    {
                        Intent pickFileIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
                            pickFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                        pickFileIntent.setType("*/*");
                        pickFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(Intent.createChooser(pickFileIntent, null), 3);
                    }
                });
                break;

            case R.id.library_file:
                // intent to import from library
                startActivityForResult(new Intent(getBaseContext(), SelectFileFromLibraryActivity.class), 11);
                break;

            case R.id.cancel_conversation_upload:
                // Cancel closes the sheet without any action.
                dismissDialog(0);
                break;
            default:
                break;
        }
    }

    /**
     * With setMode true, starts the support action mode for the entity and shows the options popup
     * at touchOffset. Otherwise it finishes any active mode and dismisses the popup.
     */
    public void setActionMode(Entity text, boolean setMode)
    {
        if (setMode)
        {
            actionMode = this.startSupportActionMode(new ActionModeCallback(text));
            actionMode.setTitle(R.string.button_close);
            actionMode.invalidate();
            showOptionsPopup(touchOffset, text);
        } else
        {
            if (isActionModeActive())
            {
                actionMode.finish();
            }
            dismissOptionsPopup();
        }
    }

    public boolean handleBack()
    {
        final KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back goes through a synthetic key event. onKeyDown consumes BACK and returns true, so
        // the fallback below runs only if it returns false.
        boolean back = this.onKeyDown(KeyEvent.KEYCODE_BACK, event);

        if (!back)
        {
            hideKeyboard(messageField);
            cancelAllView.setVisibility(View.GONE);
            if (this.getIntent() != null)
            {
                this.getIntent().putExtra("EXTRA_CONVERSATION_INITIATING_TAB", this.initiatingTab);
                if (this.room != null && this.room.isDirty())
                {
                    this.getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.room);
                    this.setResult(RESULT_OK, this.getIntent());
                } else
                {
                    this.setResult(RESULT_OK, this.getIntent());
                }
            }
            // ask for saving the current data
            saveDraftAndExit(true);
        }
        return back;
    }

    /**
     * Handles the results of the screens this activity starts, keyed by request code. Any result
     * other than RESULT_OK is ignored, and unknown codes go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + result);
        if (resultCode != RESULT_OK)
        {
            // If the selection didn't happen, then do nothing.
            return;
        }
        switch (requestCode)
        {
            // Device file picker: a single uri is attached directly; without one, each uri in a
            // multi-select ClipData is attached.
            case 3:
            {
                Uri uri = this.getActivity().getIntentUri(result);

                if (uri != null)
                {
                    AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), uri);
                    if (attachedFile != null)
                    {
                        attachFile(attachedFile, false);
                    }
                } else
                {
                    if (result.getClipData() != null)
                    {
                        ClipData clipData = result.getClipData();
                        for (int i = 0; i < clipData.getItemCount(); i++)
                        {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri thisUri = item.getUri();
                            if (thisUri != null)
                            {
                                AttachedFile thisAttachedFile = AttachedFile.fromUri(getApplicationContext(), thisUri);
                                if (thisAttachedFile != null)
                                {
                                    attachFile(thisAttachedFile, false);
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Library files are added without an upload task, then the grid and send state are
            // refreshed.
            case 11:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list"))
                {
                    final ArrayList<MediaFile> mediaFiles = (ArrayList<MediaFile>) result.getSerializableExtra(
                            "cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                    for (MediaFile mediaFile : mediaFiles)
                    {
                        AttachedFile attachedFile = new AttachedFile(mediaFile);
                        attachedFiles.add(attachedFile);
                    }

                    refreshAttachedFiles();
                }
                break;

            // Details screens: a returned room only contributes its join code to the current room,
            // and then the room is refetched. Without a returned room it is refetched directly.
            case 37:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP"))
                {
                    final Room roomResult = (Room) result.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                    if (roomResult != null && conversationAdapter != null)
                    {
                        room.setJoinCode(roomResult.getJoinCode());
                        conversationAdapter.replaceSource(room);
                        reloadConversation(room);
                    }
                } else
                {
                    reloadConversation(room);
                }
                break;

            // The pending requests, events and new-event screens all trigger a full reload.
            case 54:
                reloadData();
                break;

            // A returned path is attached when it names an existing regular file; any error is
            // logged.
            case 8:
                try
                {
                    String path = result.getStringExtra("RESULT_PATH");

                    File f = new File(path);
                    if (!f.exists())
                    {
                        return;
                    }

                    if (!f.isDirectory())
                    {
                        onFileSaved(f, false);
                    }
                } catch (Exception e)
                {
                    Logger.logError(TAG, "Upload file error", e);
                }
                break;

            case 9:
                // nothing to handle
                break;

            // Selected contacts are invited by email. Contacts without email but with a username
            // and a positive id are invited by id.
            case 14:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list"))
                {

                    final ArrayList<Member> contacts = (ArrayList<Member>) result.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");

                    if (contacts != null && contacts.size() > 0)
                    {
                        List<String> emails = new ArrayList<String>();
                        List<Long> uIds = new ArrayList<Long>();
                        for (Member contact : contacts)
                        {
                            if (contact.getDefaultMail() != null)
                            {
                                emails.add(contact.getDefaultMail().getAddress());
                            } else if (contact.getUsername() != null && contact.getId() != null && contact.getId() > 0)
                            {
                                // also contact by its username
                                uIds.add(contact.getId());
                            }
                        }
                        if (emails.size() > 0 || uIds.size() > 0)
                        {
                            CloudInviteTask task = new CloudInviteTask(this, room, emails, null, uIds, false, false, true, new CloudInviteTask
                                    .InviteCallback()
                            {
                                @Override
                                public void onInviteSent(Room room)
                                {
                                    String label = getResources().getString(R.string.invite_success);
                                    label = label.replace("{groupName}", room.getDisplayName());
                                    ToastUtil.showShortText(ConversationActivityHybrid.this, label);
                                }
                            });
                            task.setShowProgress(true);
                            task.start();
                        }
                    }

                }
                break;

            // The comments screen either asks for a full reload or returns an updated thread to
            // redraw.
            case 15:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("EXTRA_REQUEST_REFRESH"))
                {
                    boolean refresh = result.getBooleanExtra("EXTRA_REQUEST_REFRESH", false);
                    if (refresh)
                        this.reloadData();

                } else if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))
                {
                    final Post2 thread = (Post2) result.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (conversationAdapter != null)
                        conversationAdapter.updateItem(thread);
                }
                break;

            // Camera result: the clip's title is parsed as a uri and attached. A clip that is not
            // expired also passes its path as the attachment title. Any exception is swallowed.
            case 46:
                if (result != null && result.getExtras() != null && result.hasExtra("selectedItem"))
                {
                    final MediaClip clipResult = (MediaClip) result.getSerializableExtra("selectedItem");
                    if (clipResult != null && clipResult.getTitle() != null)
                    {
                        try
                        {
                            final Uri uri = Uri.parse(clipResult.getTitle());
                            AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), uri);

                            if (!clipResult.isExpired())
                            {
                                attachedFile.setTitle(clipResult.getPath());
                            }

                            if (attachedFile != null)
                            {
                                attachFile(attachedFile, false);
                            }
                        } catch (Exception e)
                        {
                            // cannot upload
                        }
                    }
                }
                break;

            // A returned thread updates its row. Otherwise a thread id together with a refresh
            // request reloads that thread quietly and updates the row.
            case 47:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))
                {
                    final Post2 thread = (Post2) result.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (conversationAdapter != null)
                        conversationAdapter.updateItem(thread);
                } else if (result != null && result.getExtras() != null && result.getExtras().containsKey("EXTRA_REQUEST_REFRESH")
                        && result.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId"))
                {
                    Long threadId = result.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0L);
                    if (threadId > 0L)
                    {
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener()
                        {
                            @Override
                            public void onThreadLoaded(final Post2 thread, final Room updatedRoom)
                            {
                                if (getActivity() != null && conversationAdapter != null && thread != null)
                                    conversationAdapter.updateItem(thread);
                            }
                        });
                        task.setQuiet(true);
                        task.setForceRefresh(true);
                        task.start();
                    }
                }
                break;

            // Invite or edit screens: a returned thread is reloaded and updated; without one, the
            // room is refetched after one second.
            case 49:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))
                {
                    final Entity thread = (Post2) result.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (thread != null)
                    {
                        // load the latest thread infos
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, thread.getId(), null, null, new ThreadLoadTask.ThreadLoadListener()
                        {
                            @Override
                            public void onThreadLoaded(final Post2 thread, final Room updatedRoom)
                            {
                                if (getActivity() != null && conversationAdapter != null && thread != null)
                                    conversationAdapter.updateItem(thread);
                            }
                        });
                        task.setQuiet(true);
                        task.setForceRefresh(true);
                        task.start();
                    }
                } else
                {
                    new Handler().postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            reloadConversation(room);
                        }
                    }, 1000);
                }
                break;

            // A reported item is removed from the list, as a reply when the screen says so.
            case 50:
                if (result != null && result.getExtras() != null && result.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))
                {
                    final Post2 thread = (Post2) result.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    boolean affectedReply = result.getBooleanExtra("isReply", false);

                    if (conversationAdapter != null)
                        conversationAdapter.removeItem(thread, affectedReply);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, result);
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // System back follows the same path as handleBack.
        handleBack();
    }
}
