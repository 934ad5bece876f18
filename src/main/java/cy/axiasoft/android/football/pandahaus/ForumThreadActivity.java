/*
 * Shows one forum thread and its replies in a paged list, with a composer underneath for replying,
 * editing posts and attaching files. Setup reads the room and thread from saved state or the
 * launching intent, then refresh() checks membership and loadThread() binds the thread to
 * ForumCloudThreadAdapter, fetching it by id when only the id is known. The composer keeps its
 * state in replyTo, editingReply and the attachedFiles list, and that list is shared with the
 * attachment grid adapter and with the upload callbacks. While the activity is resumed, a timer
 * re-fetches the thread whenever it carries a match that is ongoing or scheduled. Results from the
 * camera, the file chooser and the library flow back through onActivityResult.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.adapter.ForumCloudThreadAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.ActionMenuSelection;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.options.QuickActionGridPopup;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.RoleUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces so that the thread adapter, the tasks and the swipe
 * layout can all call back into this one screen.
 */
public class ForumThreadActivity extends OutsideActivity implements CodeMessageListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, ItemSelectionListener, LoadListener, Serializable, LinkListener {

    public static final String TAG = ForumThreadActivity.class.getSimpleName();
    private SwipyRefreshLayout swipeRefreshLayout;
    private Room group;
    /**
     * Boxed so loadThread() can pass null to ThreadLoadTask when a Room object is already known.
     */
    private Long groupId;
    /**
     * Used to fetch the thread when cloudThread is null, and only when it is greater than zero.
     */
    private long cloudThreadId;
    private Post2 cloudThread;

    // Composer Stuff
    private View attachButton;
    /**
     * The same list instance is handed to attachedFilesAdapter, so adding or removing items here
     * changes what the grid shows after notifyDataSetChanged(). An entry whose getRemoteFile() is
     * null is still uploading.
     */
    private ArrayList<AttachedFile> attachedFiles;
    private ExpandableHeightGridView attachedFilesGrid;
    private ArrayAdapter<AttachedFile> attachedFilesAdapter;

    private ViewGroup postArea;
    private ImageView addImage;
    View addWrapper;
    TextView addPostText;
    private MultiAutoCompleteTextView textField;

    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;

    MenuItem addMenuItem;

    private AmazingListView listView;
    ForumCloudThreadAdapter threadAdapter;
    /**
     * The post the composer is aimed at: a reply target, or the post being edited when
     * editingReply is true; null means a reply to the thread itself.
     */
    private Draft replyTo;
    private View errorFooter;
    private TextView emptyFooter;
    View editWrapper;
    View editCancel;
    View replyToWrapper;
    View replyToCancel;
    TextView replyToText;
    TextView replyToName;
    ImageView replyToThumbnail;
    /**
     * Non-null only while a live-match reload is in flight, which stops refreshLiveMatch() from
     * starting a second one.
     */
    private ThreadLoadTask cloudThreadLoader = null;
    /**
     * Set once a post or an edit succeeds.
     */
    public boolean threadChanged = false;
    /**
     * True while the composer edits an existing post rather than writing a new reply.
     */
    private boolean editingReply = false;

    /**
     * Decides whether Send and Attach are usable. Any attachment without a remote file counts as
     * still uploading and disables both. Otherwise Send is enabled when the trimmed text is
     * non-empty or at least one attachment exists; for example, text "  " with one finished upload
     * still enables Send.
     */
    private void updatePostState() {

        boolean uploading = false;
        if (this.attachedFiles != null) {
            int len = this.attachedFiles.size();
            for (int i = 0; i < len; i++) {
                if (this.attachedFiles.get(i).getRemoteFile() == null) {
                    uploading = true;
                }
            }
        }

        if (uploading) {
            this.setPostEnabled(false);
            attachButton.setEnabled(false);
        } else {
            attachButton.setEnabled(true);
            if (this.textField.getText().toString().trim().length() > 0) {
                this.setPostEnabled(true);
            } else if (this.attachedFiles != null && this.attachedFiles.size() > 0) {
                this.setPostEnabled(true);
            } else {
                this.setPostEnabled(false);
            }
        }

    }

    /**
     * Empties the composer. With disableReply false the reply or edit target survives, which lets
     * showReplyAt() clear the fields and then refill them for the same target. clear() expects
     * attachedFiles to be non-null, which setupViews() guarantees.
     */
    private void resetComposer(boolean disableReply) {

        if (disableReply) {
            this.replyTo = null;
            this.editingReply = false;
        }
        updateReplyView();

        this.textField.setText("");
        this.attachedFiles.clear();
        hideKeyboard(this.textField);
        refreshAttachedFiles();
    }

    /**
     * Created on the main thread, so refreshRunnable always runs on the UI thread.
     */
    private Handler handler = new Handler();
    // Re-checks the live match every 31 seconds while scheduled
    private Runnable refreshRunnable = new Runnable() {
        // Each run schedules the next one, so the loop goes on until stopAutoRefresh() removes the
        // callback.
        public void run() {
            refreshLiveMatch();
            handler.postDelayed(this, 31000);
        }
    };

    /**
     * Puts a post's content into the composer for editing: the body of replyTo when set, or the
     * thread's own body otherwise. HTML bodies are converted with Html.fromHtml, and each
     * attachment is wrapped in a new AttachedFile so it shows in the grid as already uploaded.
     */
    private void showReplyAt(final int position) {

        resetComposer(false);

        if (this.replyTo != null) {
            if (this.replyTo.getBody() == null || this.replyTo.getBody().length() <= 0) {
                this.textField.setText("");
            } else {
                this.textField.setText(Html.fromHtml(this.replyTo.getBody()));
            }
            this.attachedFiles.clear();
            if (this.replyTo.getAttachments() != null) {
                for (MediaFile f : this.replyTo.getAttachments()) {
                    this.attachedFiles.add(new AttachedFile(f));
                }
            }
            refreshAttachedFiles();
        } else {
            if (this.cloudThread.getBody() == null || this.cloudThread.getBody().length() <= 0) {
                this.textField.setText("");
            } else {
                this.textField.setText(Html.fromHtml(this.cloudThread.getBody()));
            }
            this.attachedFiles.clear();
            if (this.cloudThread.getAttachments() != null) {
                for (MediaFile f : this.cloudThread.getAttachments()) {
                    this.attachedFiles.add(new AttachedFile(f));
                }
            }
            refreshAttachedFiles();
        }

        // Delayed so the keyboard opens after the new text and grid layout are in place; the
        // scroll runs 100 ms later still.
        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboardFor(getApplicationContext(), textField);
            }
        }, 100);
        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.smoothScrollToPosition(position);
            }
        }, 200);
    }

    /**
     * Binds the thread right away when it is already in memory; otherwise, when cloudThreadId is
     * positive, it fetches the thread first. With neither, only the title, menu, filter bar and
     * attachment grid are refreshed.
     */
    private void loadThread() {
        updateTitle();
        invalidateOptionsMenu();
        updateFilterBar();
        refreshAttachedFiles();

        this.textField.requestFocus();

        if (this.cloudThread != null) {
            updateTitle();
            this.bindThread(this.cloudThread);

            final Contact user = AppPreferences.getCurrentUserFromContext(getApplicationContext());
            // A missing archive state is treated as not archived, so isArchived() below has a
            // value to check.
            if (this.group.getArchiveState() == null) {
                this.group.setArchiveState(ArchiveState.NOT_ARCHIVED);
            }

            MemberRole role = AppPreferences.getRoleForUser(user, group.getId());
            if (user != null) {
                this.group.applyRole(user, role);
            }

            // The composer is hidden when the room is archived or when the user's role cannot
            // reply, and shown only when neither holds.
            if (this.group.isArchived()) {
                postArea.setVisibility(View.GONE);
            } else if (!RoleUtils.canReply(user, this.group.getId(), role)) {
                postArea.setVisibility(View.GONE);
            } else {
                postArea.setVisibility(View.VISIBLE);
            }

        } else if (this.cloudThreadId > 0) {
            // When a Room object is known, the id is cleared so that only the room itself
            // identifies the group to the loader.
            if (this.group != null) {
                this.groupId = null;
            }
            new ThreadLoadTask(this, true, this.cloudThreadId, this.groupId, this.group, new ThreadLoadTask.ThreadLoadListener() {

                @Override
                public void onThreadLoaded(Post2 thread, cy.axiasoft.android.r360.core.model.Room group) {

                    // A failed load closes the screen and returns whatever thread data is still
                    // available.
                    if (thread == null) {
                        finishWithResult();
                        return;
                    }

                    ForumThreadActivity.this.cloudThread = thread;
                    final Contact user = AppPreferences.getCurrentUserFromContext(getApplicationContext());

                    if (group != null) {
                        ForumThreadActivity.this.group = group;
                        updateTitle();
                    }
                    // Without a room, the archive and role checks below cannot run, so the screen
                    // closes.
                    if (ForumThreadActivity.this.group == null) {
                        finishWithResult();
                        return;
                    }
                    if (ForumThreadActivity.this.group.getArchiveState() == null) {
                        ForumThreadActivity.this.group.setArchiveState(ArchiveState.NOT_ARCHIVED);
                    }
                    // Links the loaded thread to the resolved room before binding it.
                    if (ForumThreadActivity.this.cloudThread != null) {
                        ForumThreadActivity.this.cloudThread.setGroup(ForumThreadActivity.this.group);
                    }
                    updateTitle();

                    MemberRole role = AppPreferences.getRoleForUser(user, ForumThreadActivity.this.group.getId());
                    if (user != null) {
                        ForumThreadActivity.this.group.applyRole(user, role);
                    }

                    if (ForumThreadActivity.this.group.isArchived()) {
                        postArea.setVisibility(View.GONE);
                    } else if (!RoleUtils.canReply(user, ForumThreadActivity.this.group.getId(), role)) {
                        postArea.setVisibility(View.GONE);
                    } else {
                        postArea.setVisibility(View.VISIBLE);
                    }

                    ForumThreadActivity.this.bindThread(cloudThread);

                }
            }).start();
        }
    }

    /**
     * Returns the thread to the caller with RESULT_OK. The adapter's copy is preferred because the
     * adapter's root post is the one replaced after replies and match updates; the field is the
     * fallback, and no extra is added when both are null.
     */
    private void finishWithResult() {
        final Intent data = new Intent();

        Post2 cThread = null;
        if (this.threadAdapter != null) {
            cThread = this.threadAdapter.getThread();
        }
        if (cThread == null) {
            cThread = this.cloudThread;
        }

        if (cThread != null) {
            data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cThread);
        }

        setResult(Activity.RESULT_OK, data);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * The filter is stored per room under "filterConversation_" plus the room id in the shared
     * bundle; without a room there is no filter.
     */
    private String getFilterConversation() {
        if (this.group == null) {
            return null;
        }
        Bundle b = AppPreferences.getBundleQ();
        return b.getString("filterConversation_" + group.getId());
    }

    /**
     * Sends the composer content as a reply, or as an edit when editingReply is set. Without both
     * a room and a thread, it only shows a toast.
     */
    @SuppressWarnings("unchecked")
    private void sendPost(String title, final String text) {
        if (group == null || cloudThread == null) {
            ToastUtil.showShortResource(this, R.string.thread_view_no_parent_thread);
            return;
        }

        // Copied into a new list because resetComposer(true) at the end clears attachedFiles while
        // the task may still be using the list it was given.
        ArrayList<AttachedFile> attachments = null;
        if (this.attachedFiles != null && this.attachedFiles.size() > 0) {
            attachments = new ArrayList<>();
            attachments.addAll(this.attachedFiles);
        }

        // Editing the thread's own post (editing with no reply target) keeps the thread's existing
        // text as the title; in every other case the title falls back to an empty string.
        if (title == null && this.editingReply == true && this.replyTo == null && this.cloudThread != null) {
            title = this.cloudThread.getText();
        }
        if (title == null) {
            title = "";
        }

        // Captured now because resetComposer(true) clears editingReply before the callback runs.
        final boolean editingTop = this.editingReply;
        PostTask task = new PostTask(this, attachments, text, title, group,
                cloudThread, replyTo, false, this.editingReply, new PostTask.OnPostListener() {
            @Override
            public void onPosted(Room group, PostDraft item) {
                if (group != null) {
                    threadChanged = true;
                    // Only a new reply raises the reply count; an edit leaves it unchanged.
                    if (editingTop == false) {
                        cloudThread.setReplyCount(cloudThread.getReplyCount() + 1);
                    }
                    threadAdapter.replaceRootPost(cloudThread);
                }
            }
        });

        // The task reports to the thread adapter. The composer is reset right after start()
        // without waiting for the result.
        task.setSilent(true);
        task.setListener(this.threadAdapter);
        task.start();

        resetComposer(true);
    }

    /**
     * Always recomputes the Send state first, then hides the grid when there is nothing to show.
     */
    private void refreshAttachedFiles() {
        updatePostState();
        if (this.attachedFiles != null && !this.attachedFiles.isEmpty()) {
            this.attachedFilesGrid.setVisibility(View.VISIBLE);
            this.attachedFilesAdapter.notifyDataSetChanged();
        } else {
            this.attachedFilesGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on each auto-refresh tick. It reloads the thread only when the activity is alive, the
     * thread carries a FutbolMatch that is ongoing or scheduled, and no earlier reload is still
     * pending.
     */
    private void refreshLiveMatch() {

        if (this.getActivity() == null) {
            return;
        }

        if (this.cloudThread == null) {
            return;
        }

        final FutbolMatch currentMatch = this.cloudThread.getAttachment(FutbolMatch.class);
        if (currentMatch == null) {
            return;
        }

        if (!currentMatch.isOngoing() && !currentMatch.isScheduledForPlay()) {
            return;
        }

        if (this.cloudThreadLoader != null) {
            return;
        }

        // The stored loader works as an in-flight flag; it is cleared in the finally block, so
        // even an early return lets the next tick start a new load.
        this.cloudThreadLoader = new ThreadLoadTask(this, true, this.cloudThreadId, this.groupId, this.group, new ThreadLoadTask.ThreadLoadListener() {

            @Override
            public void onThreadLoaded(Post2 thread, Room group) {
                try {
                    if (thread == null) {
                        return;
                    }

                    if (thread.getAttachment(FutbolMatch.class) == null) {
                        return;
                    }

                    final FutbolMatch latestMatch = thread.getAttachment(FutbolMatch.class);
                    // The root post is rebuilt only when hasChanges() reports a difference, which
                    // keeps the list from redrawing on every tick.
                    if (currentMatch.hasChanges(latestMatch)) {
                        ForumThreadActivity.this.cloudThread.setSportsMatch(latestMatch);
                        if (threadAdapter != null) {
                            threadAdapter.replaceRootPost(ForumThreadActivity.this.cloudThread);
                        }
                    }
                } finally { // Always clear the loader so the next refresh can start
                    ForumThreadActivity.this.cloudThreadLoader = null;
                }
            }
        });
        this.cloudThreadLoader.setQuiet(true);
        this.cloudThreadLoader.start();

    }

    /**
     * Uses the thread's text, then its body; when both are null, or there is no thread, the title
     * is left as it was.
     */
    private void updateTitle() {
        if (cloudThread != null) {
            if (cloudThread.getText() != null) {
                this.setTitle(cloudThread.getText());
            } else if (cloudThread.getBody() != null) {
                this.setTitle(cloudThread.getBody());
            }
        }
    }

    /**
     * Fills the "{filter}" placeholder of the filter_title string. With no filter the placeholder
     * becomes empty and the bar is hidden.
     */
    private void updateFilterBar() {
        final String filter = getFilterConversation();
        final String format = getResources().getString(R.string.filter_title);
        if (filter == null) {
            this.filterText.setText(format.replace("{filter}", ""));
            this.filterWrapper.setVisibility(View.GONE);
        } else {
            this.filterText.setText(format.replace("{filter}", filter));
            this.filterWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A disabled Send control is removed from the layout entirely rather than only greyed out.
     */
    private void setPostEnabled(boolean enabled) {
        if (enabled) {
            addWrapper.setVisibility(View.VISIBLE);
        }
        if (!enabled) {
            addWrapper.setVisibility(View.GONE);
        }
        addPostText.setEnabled(enabled);
    }

    /**
     * Both banners are hidden first, so at most one of them is visible at a time. With no target,
     * editing mode is also cleared; in editing mode only the edit banner shows.
     */
    private void updateReplyView() {

        this.editWrapper.setVisibility(View.GONE);
        this.replyToWrapper.setVisibility(View.GONE);
        if (this.replyTo == null) {
            this.editingReply = false;
            return;
        }
        if (this.editingReply) {
            this.editWrapper.setVisibility(View.VISIBLE);
            return;
        }

        final Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
        // Replying to one's own post shows the "yourself" text and keeps the name view invisible,
        // so the layout does not shift.
        if (user.getId().equals(this.replyTo.getAuthor().getId())) {
            this.replyToText.setText(R.string.reply_to_yourself);
            this.replyToText.setVisibility(View.VISIBLE);
            this.replyToThumbnail.setVisibility(View.VISIBLE);
            this.replyToName.setVisibility(View.INVISIBLE);
        } else {
            this.replyToText.setText(R.string.reply_to);
            this.replyToText.setVisibility(View.VISIBLE);
            this.replyToThumbnail.setVisibility(View.VISIBLE);
            this.replyToName.setVisibility(View.VISIBLE);
            this.replyToName.setText(this.replyTo.getAuthor().getFullName());
        }
        // The cached avatar resource id is passed as the local fallback image for the author's
        // thumbnail URL.
        int idLocal = EntityCache.getAvatarResId(getApplicationContext(), replyTo.getAuthor().getId());
        String url = replyTo.getAuthor().getThumbnailUrl();
        final DraweeLoader loader = DraweeLoader.getInstance();
        loader.loadStringWithShapeSmall(this.replyToThumbnail, url, idLocal, new ImageOptions2());
        this.replyToWrapper.setVisibility(View.VISIBLE);
        return;
    }

    @Override
    public void onMatchSelected(Member match, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), match, null);
    }

    /**
     * Lets the adapter ask which post the composer currently targets.
     */
    @Override
    public Draft getCurrentItem() {
        return this.replyTo;
    }

    /**
     * Like finishWithResult(), but it always returns this activity's own thread field and never
     * the adapter's copy.
     */
    public void finishWithCloudThread() {
        final Intent data = new Intent();

        if (this.cloudThread != null) {
            data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.cloudThread);
        }

        setResult(Activity.RESULT_OK, data);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Handles a choice from the upload bottom sheet that showDialog(0) opens.
     */
    void onUploadOptionSelected(int id) {

        switch (id) {
            case R.id.cancel_conversation_upload:
                dismissDialog(0);
                break;
            case R.id.device_file:
                this.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {
                        // Asks for any openable content of any MIME type. Multiple selection is
                        // requested on API 18 and above, and the result comes back under request
                        // code 3.
                        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(Intent.createChooser(intent, null), 3);
                    }
                });
                break;
            case R.id.gallery_file:
                // Both camera options open the same camera screen; the gallery starts on page 0
                // and take_picture on page 1.
                launchCameraForPhoto(false);
                break;
            case R.id.library_file:
                startActivityForResult(new Intent(getBaseContext(), SelectFileFromLibraryActivity.class), 11);
                break;
            case R.id.take_picture:
                launchCameraForPhoto(true);
                break;
        }

    }

    /**
     * When the user has no cached role in the room, it loads the membership first and loads the
     * thread only after that succeeds; a failed membership load leaves the screen unloaded. With
     * no room, or with a known role, it loads immediately.
     */
    @Override
    public void refresh() {
        final Contact user = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        boolean shouldRefresh = true;
        if (this.group != null) {
            MemberRole role = AppPreferences.getRoleForUser(user, group.getId());

            if (role == null) {
                shouldRefresh = false;

                new MembershipTask(this, group.getId(), new MembershipTask.MembershipListener() {

                    @Override
                    public void onMembershipLoaded(Subscription3 membership) {
                        loadThread();
                    }

                    @Override
                    public void onFailure() {
                    }
                }).start();
            }
        }

        if (shouldRefresh) {
            loadThread();
        }

    }

    /**
     * Cancels any pending live-match tick. A loader that is already running still delivers its
     * result.
     */
    public void stopAutoRefresh() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshRunnable);
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Shows the error footer, with the server message when one is given or the generic
     * load-failure text otherwise.
     */
    @Override
    public void onResult(String code, String message) {
        if (this.errorFooter != null) {
            TextView errorText = ((TextView) this.errorFooter.findViewById(R.id.id_error_text));
            if (errorText != null && message != null) {
                errorText.setText(message);
            } else if (errorText != null) {
                errorText.setText(R.string.list_load_fail_message);
            }
        }
        this.listView.setWarningView(this.errorFooter);
        this.listView.showWarningView();
    }

    @Override
    public void onLoaded() {
        this.emptyFooter.setText(R.string.cloud_thread_no_replies);
        this.listView.setWarningView(this.emptyFooter);
        this.listView.showWarningView();
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onMessageReceived(int code, String message) {

    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * Opens the camera screen in edit mode for an existing post. The edited post comes back as
     * JSON under request code 52.
     */
    public void launchCameraForEdit(final Post2 postToEdit) {
        this.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivity());
                final Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                // The camera screen gets the API host, port, scheme and session cookie so it can
                // reach the same server.
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);

                final Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                intent.putExtra("showPostInPromo", false);
                intent.putExtra("showPostInPitches", false);
                if (currentUser != null) {
                    // The camera screen reads mentions from its own preferences, so the user's
                    // cached mentions are copied there, with an empty string when none are cached
                    // or no user is known.
                    final String cachedMentionsString = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), getActivity());
                    final String mentionsStringToSave = cachedMentionsString != null ? cachedMentionsString : "";
                    SharedPrefs.putString("mentionsJSONArray", mentionsStringToSave, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
                }

                intent.putExtra("showPostInForum", false);

                intent.putExtra("initialPage", 2);

                // The post goes out as JSON and returns the same way under "editThreadJson", where
                // onActivityResult parses it.
                intent.putExtra("editThreadJson", postToEdit.getJsonString());
                try {
                    startActivityForResult(intent, 52);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Defaults the result to RESULT_CANCELED with the original intent. Only finishWithResult()
        // and finishWithCloudThread() change it to OK.
        this.setResult(Activity.RESULT_CANCELED, this.getIntent());
        this.setContentView(R.layout.activity_forum_cloud_thread);
        this.swipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        this.swipeRefreshLayout.setOnRefreshListener(this);

        // Saved state wins over the intent so a recreated activity keeps its attachments and its
        // loaded thread. The intent supplies no attachments.
        if (savedInstanceState != null) {
            this.group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            this.attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            this.cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            this.cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            this.groupId = savedInstanceState.getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
        } else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            this.group = (Room) this.getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            this.cloudThreadId = this.getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            this.groupId = this.getIntent().getExtras().getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
            this.cloudThread = (Post2) this.getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        // Guaranteed non-null from here on, because the grid adapter and resetComposer() use it
        // without checking.
        if (this.attachedFiles == null) {
            this.attachedFiles = new ArrayList<>();
        }

        this.updateTitle();

        this.listView = (AmazingListView) findViewById(R.id.id_cloud_thread_list_view);
        this.listView.setLoadingView(this.getLayoutInflater().inflate(R.layout.list_footer_grey, null));
        this.emptyFooter = (TextView) this.getLayoutInflater().inflate(R.layout.list_empty_footer, null);
        this.errorFooter = this.getLayoutInflater().inflate(R.layout.list_error_footer, null);
        // The retry button asks the adapter to load again the page it had reached, after marking
        // that more pages may exist.
        this.errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int page = threadAdapter.getPage();
                threadAdapter.notifyMayHaveMorePages();
                threadAdapter.onNextPageRequested(page);
            }
        });

        // The adapter reports reply-target and edit events back through onItemAdded() and
        // onItemUpdated().
        this.threadAdapter = new ForumCloudThreadAdapter(this, this.listView, this, this.group, this.cloudThread);
        this.threadAdapter.setReplyTargetListener(this);
        this.threadAdapter.setEditListener(this);
        this.listView.setAdapter(this.threadAdapter);

        this.attachedFilesGrid = (ExpandableHeightGridView) findViewById(R.id.conversation_attached_files);
        this.attachedFilesGrid.setExpanded(true);
        this.attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this, R.layout.attachable_file_item, 0, this.attachedFiles) {
            @Override
            public int getCount() {
                return attachedFiles != null ? attachedFiles.size() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View view;

                // Reads the shared field rather than the adapter's own copy, so a list replaced in
                // onPreExecute is still shown.
                final AttachedFile attached = ForumThreadActivity.this.attachedFiles.get(position);

                MediaFile remote = attached.getRemoteFile();
                // Items still uploading get a local preview and a progress label; uploaded items
                // get the server thumbnail.
                if (remote == null) {
                    view = ForumThreadActivity.this.getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null, false);

                    ImageView img = (ImageView) view.findViewById(R.id.id_attached_file_thumbnail);
                    // Images are previewed from the local URI with the type icon as fallback;
                    // other files show their type icon. An unknown extension (icon id of 0 or
                    // below) falls back to icn_pdf.
                    if (attached.hasLocalUri()) {
                        final String extension = FileUtils.getExtension(attached.getTitle());
                        if (FileTypes.isImageExtension(extension)) {
                            int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(attached.getTitle()));
                            if (defaultIcon <= 0) {
                                defaultIcon = R.drawable.icn_pdf;
                            }

                            DraweeLoader.getInstance().loadUriSilently(attached.getLocalUri(), img, 75, defaultIcon);

                        } else {
                            final int resId = FileTypes.getIconForExtension(FileUtils.getExtension(attached.getTitle()));
                            if (resId > 0) {
                                img.setImageResource(resId);
                            } else {
                                img.setImageResource(R.drawable.icn_pdf);
                            }
                        }

                    }

                    TextView uploadProgress = (TextView) view.findViewById(R.id.attached_file_upload_percent);
                    int percent = attached.getProgress();
                    // Progress is clamped to 0 through 100 before display, so -5 shows as "0%" and
                    // 130 as "100%".
                    if (percent < 0) {
                        percent = 0;
                    }
                    if (percent > 100) {
                        percent = 100;
                    }
                    uploadProgress.setText(percent + "%");

                    view.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing a file that is still uploading also cancels its upload
                            // before it leaves the list.
                            attached.cancel();
                            ForumThreadActivity.this.attachedFiles.remove(attached);
                            refreshAttachedFiles();
                        }
                    });

                } else {
                    final MediaFile attachedFile = attached.getRemoteFile();
                    view = ForumThreadActivity.this.getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null);

                    String thumbnail = null;
                    ImageView img = (ImageView) view.findViewById(R.id.id_attached_file_thumbnail);
                    int defaultIcon = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getName()));
                    img.setImageResource(defaultIcon);

                    // Document types keep their icon, since no thumbnail URL is passed for them.
                    if (!FileTypes.isDocumentExtension(FileUtils.getExtension(attachedFile.getName()))) {
                        thumbnail = attachedFile.getThumbnailUrl();
                    }
                    DraweeLoader.getInstance().loadStringOrResourceFocused(img, 75, thumbnail, defaultIcon);

                    view.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ForumThreadActivity.this.attachedFiles.remove(attached);
                            refreshAttachedFiles();
                        }
                    });
                }

                return view;

            }
        };
        this.attachedFilesGrid.setAdapter(this.attachedFilesAdapter);
        this.attachedFilesGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachedFile file = (AttachedFile) parent.getItemAtPosition(position);
                if (file != null) {
                    file.getRemoteFile();
                }
            }
        });

        this.postArea = (ViewGroup) findViewById(R.id.id_post_area);
        this.editWrapper = findViewById(R.id.id_conversation_edit_wrapper);
        this.editCancel = findViewById(R.id.id_conversation_edit_cancel);
        this.editCancel.setOnClickListener(this);
        this.attachButton = findViewById(R.id.id_conversation_attach);
        if (this.attachButton != null) {
            this.attachButton.setOnClickListener(this);
        }
        this.addWrapper = findViewById(R.id.id_conversation_add_wrapper);
        this.addPostText = (TextView) findViewById(R.id.id_conversation_add_post_text);
        this.addWrapper.setOnClickListener(this);
        this.addPostText.setOnClickListener(this);
        this.addImage = (ImageView) findViewById(R.id.id_conversation_add);
        this.addImage.setVisibility(View.GONE);


        // Zero start delays on every transition type make the banners and buttons appear and
        // disappear without a staggered pause.
        ViewGroup inner = (ViewGroup) postArea.findViewById(R.id.id_note_post_wrapper);
        LayoutTransition transit = new LayoutTransition();
        transit.setStartDelay(LayoutTransition.APPEARING, 0);
        transit.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transit.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transit.setStartDelay(LayoutTransition.CHANGING, 0);
        transit.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        inner.setLayoutTransition(transit);
        postArea.setLayoutTransition(transit);


        this.textField = (MultiAutoCompleteTextView) findViewById(R.id.id_conversation_text_field);
        // Suggestions start after one typed character and are split on spaces, so each word can be
        // completed on its own.
        this.textField.setTokenizer(new SpaceTokenizer());
        this.textField.setThreshold(1);
        this.textField.setHint(R.string.reply_to_this_thread);
        // Sets the initial Send state before any text has been typed.
        updatePostState();
        this.textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePostState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        this.filterWrapper = findViewById(R.id.id_cloud_thread_filter_wrapper);
        this.filterText = ((TextView) findViewById(R.id.id_cloud_thread_filter));
        this.clearFilterButton = ((Button) findViewById(R.id.id_cloud_thread_clear_filter));
        this.clearFilterButton.setOnClickListener(this);

        this.replyToWrapper = findViewById(R.id.id_conversation_reply_to_wrapper);
        this.replyToCancel = findViewById(R.id.id_conversation_in_reply_to_cancel);
        this.replyToText = ((TextView) findViewById(R.id.id_conversation_in_reply_to));
        this.replyToName = ((TextView) findViewById(R.id.id_conversation_in_reply_to_name));
        this.replyToThumbnail = ((android.widget.ImageView) findViewById(R.id.id_conversation_in_reply_to_thumbnail));
        this.replyToCancel.setOnClickListener(this);
        // Runs last because loadThread() touches the filter bar, the composer and the post area,
        // which are only found above.
        this.refresh();


    }

    /**
     * Opens the camera for a new attachment. showPopup selects page 1 instead of page 0, and the
     * captured media returns under request code 46.
     */
    public void launchCameraForPhoto(boolean showPopup) {
        this.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivity());
                final Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());

                intent.putExtra("showPostInForum", false);
                intent.putExtra("noText", true);
                intent.putExtra("mentionsJSONArray", "");

                if (showPopup) {
                    intent.putExtra("initialPage", 1);
                } else {
                    intent.putExtra("initialPage", 0);
                }
                startActivityForResult(intent, 46);
            }
        });
    }

    /**
     * Puts a thread into the list and clears any reply target. An edit in progress is discarded
     * with the composer contents. The adapter's items and page are reset so paging starts again
     * from the first page.
     */
    public void bindThread(Post2 thread) {
        this.replyTo = null;
        this.updateReplyView();

        if (this.editingReply) {
            resetComposer(true);
        }

        if (this.listView != null && this.threadAdapter != null) {
            try {
                this.threadAdapter.setThread(thread, this.group);
                this.threadAdapter.clearItems();
                threadAdapter.resetPage();
            } catch (Exception e) {
                Logger.logWarning(TAG, "error", e);
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        // Any result other than RESULT_OK is ignored, including those meant for the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Code 3 comes from the file chooser started in onUploadOptionSelected(). Code 37 also
        // reloads the thread first.
        if (requestCode == 3 || requestCode == 37) {
            if (requestCode == 37) {
                refresh();
            }
            // Both requests go on to attach whatever files the result carries
            final Uri uri = getActivity().getIntentUri(data);
            // A single selection arrives as one URI; a multiple selection arrives as ClipData,
            // whose items are uploaded one by one, skipping any without a URI.
            if (uri != null) {
                AttachedFile file = AttachedFile.fromUri(getApplicationContext(), uri);
                if (file != null) {
                    this.uploadAttachment(file, false);
                }
            } else if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    Uri subUri = item.getUri();
                    if (subUri != null) {
                        AttachedFile clipFile = AttachedFile.fromUri(getApplicationContext(), subUri);
                        if (clipFile != null) {
                            this.uploadAttachment(clipFile, false);
                        }
                    }
                }
            }
            return;

        } else if (requestCode == 8) {
            try {
                // The result carries a file path. Missing paths and directories are skipped, and
                // any exception is logged rather than thrown.
                File capturedFile = new File(data.getStringExtra("RESULT_PATH"));

                if (!capturedFile.exists()) {
                    return;
                }
                if (!capturedFile.isDirectory()) {
                    this.onFileSaved(capturedFile, false);
                }

            } catch (Exception ex) {
                Logger.logWarning(TAG, "Upload file error", ex);
            }
            return;
        } else if (requestCode == 11) {

            // Code 11 is the library screen. Its files are already on the server, so they are
            // added as finished attachments without an upload.
            if (data != null && data.getExtras() != null
                    && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                final ArrayList<MediaFile> files = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                for (MediaFile f : files) {
                    this.attachedFiles.add(new AttachedFile(f));
                }
                refreshAttachedFiles();
            }
            return;
        } else if (requestCode == 14) {

            // Members with a default mail address are invited by email; the rest are invited by
            // user id only if they have a username and a positive id. No task starts when both
            // lists end up empty.
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")) {
                    final ArrayList<Member> users = (ArrayList<Member>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
                    if (users != null && users.size() > 0) {
                        final List<String> emails = new ArrayList<>();
                        final List<Long> userIds = new ArrayList<>();
                        for (Member user : users) {
                            if (user.getDefaultMail() != null) {
                                emails.add(user.getDefaultMail().getEmail());
                            } else if (user.getUsername() != null) {
                                if (user.getId() != null && user.getId() > 0L) {
                                    userIds.add(user.getId());
                                }
                            }
                        }
                        if (emails.size() > 0 || userIds.size() > 0) {
                            final CloudInviteTask inviteTask = new CloudInviteTask(this, this.group, emails, null, userIds, false, false, true, new CloudInviteTask.InviteCallback() {
                                @Override
                                public void onInviteSent(Room group) {
                                    final String message = getResources().getString(R.string.invite_success).replace("{groupName}", group.getDisplayName());
                                    ToastUtil.showShortText(ForumThreadActivity.this, message);
                                }
                            });
                            inviteTask.setShowProgress(true);
                            inviteTask.start();
                        }
                    }

                }
            }
            return;
        } else if (requestCode == 52) {
            // Code 52 is the camera screen's edit result: the post's JSON plus an optional new
            // text, title and selected media.
            if (data != null && data.getExtras() != null) {
                String postJson = null;
                if (data.getExtras().containsKey("editThreadJson")) {
                    postJson = data.getStringExtra("editThreadJson");
                }

                if (postJson != null && postJson.trim().length() > 0) {
                    String text = "";
                    if (data.getExtras().containsKey("text")) {
                        text = data.getStringExtra("text");
                    }
                    String subject = "";
                    if (data.getExtras().containsKey("title")) {
                        subject = data.getStringExtra("title");
                    }
                    MediaClip media = null;
                    if (data.getExtras().containsKey("selectedItem")) {
                        media = (MediaClip) data.getSerializableExtra("selectedItem");
                    }
                    final Post2 p;
                    final ArrayList<AttachedFile> files = new ArrayList<>();
                    try {
                        final JSONObject postObj = new JSONObject(postJson);
                        p = CoreEntityFactory.parseBlogPost(postObj);
                        // Media that has an owner file becomes an attachment from that file;
                        // otherwise its title is parsed as a URI. Any failure there is ignored and
                        // the post is sent without the attachment.
                        if (media != null) {
                            if (media.getOwner() != null) {
                                AttachedFile file = new AttachedFile(media.getOwner());
                                file.setReady(media.isReady());
                                files.add(file);
                            } else if (media != null && media.getTitle() != null) {
                                try {
                                    Uri uri = Uri.parse(media.getTitle());
                                    AttachedFile file = AttachedFile.fromUri(getApplicationContext(), uri);
                                    file.setReady(media.isReady());
                                    files.add(file);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    PostTask task = new PostTask(this, files, text, subject, this.group, p, null, false, true, new PostTask.OnPostListener() {
                        @Override
                        public void onPosted(Room group, PostDraft item) {
                            // After a successful edit, the thread is dropped and only its id is
                            // kept, so refresh() makes loadThread() fetch the edited version from
                            // the server.
                            if (group != null && ForumThreadActivity.this.cloudThread != null) {
                                ForumThreadActivity.this.cloudThreadId = ForumThreadActivity.this.cloudThread.getId();
                                ForumThreadActivity.this.cloudThread = null;
                                threadChanged = true;
                                refresh();
                            }
                        }
                    });
                    task.setSilent(false);
                    task.start();
                }
            }

        } else {
            // Code 46 is a capture from launchCameraForPhoto(). The media title is read as a local
            // URI, and an unexpired clip also passes its path on as the file name before the
            // upload.
            if (requestCode == 46) {
                if (data != null && data.getExtras() != null) {
                    MediaClip media = null;
                    if (data.hasExtra("selectedItem")) {
                        media = (MediaClip) data.getSerializableExtra("selectedItem");
                    }

                    if (media != null && media.getTitle() != null) {
                        final Uri uri;
                        try {
                            uri = Uri.parse(media.getTitle());
                            AttachedFile file = AttachedFile.fromUri(getApplicationContext(), uri);
                            if (!media.isExpired()) {
                                file.setFileName(media.getPath());
                            }
                            if (file != null) {
                                this.uploadAttachment(file, false);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

            } else if (requestCode == 47) {
                // Codes 47 and 49 replace a changed post in the list, and code 50 removes one;
                // each needs the thread extra to be present.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 t = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (this.threadAdapter != null) {
                        this.threadAdapter.refreshItem(t);
                    }
                }
            } else if (requestCode == 49) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 t = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (this.threadAdapter != null) {
                        this.threadAdapter.refreshItem(t);
                    }
                }
            } else if (requestCode == 50) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 t = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (this.threadAdapter != null) {
                        this.threadAdapter.removeItem(t);
                    }
                }
            } else {
                // Codes not handled here are passed to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    /**
     * Back goes through finishWithResult(), so the caller receives RESULT_OK and the current
     * thread instead of the default cancel.
     */
    @Override
    public void onBackPressed() {
        this.finishWithResult();
    }

    @Override
    public void onClick(View v) {
        // Cancelling an edit and cancelling a reply both clear the target; the reply cancel also
        // redraws the list.
        if (v.getId() == R.id.id_conversation_edit_cancel) {
            resetComposer(true);
        } else if (v.getId() == R.id.id_conversation_add || v.getId() == R.id.id_conversation_add_wrapper || v.getId() == R.id.id_conversation_add_post_text) {
            // Sends the trimmed text. sendPost() itself checks that a room and a thread exist.
            this.sendPost(null, this.textField.getText().toString().trim());
        } else if (v.getId() == R.id.id_cloud_thread_clear_filter) {
            // A null filter type removes the stored filter and reloads the thread.
            this.onValueChanged(null, null, -1);
        } else if (v.getId() == R.id.id_conversation_attach) {
            showDialog(0);
        } else if (v.getId() == R.id.id_conversation_in_reply_to_cancel) {
            resetComposer(true);
            if (this.threadAdapter != null) {
                this.threadAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dialog 0 is the upload bottom sheet, built from conversation_upload_menu; each chosen item
     * id goes to onUploadOptionSelected().
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        if (id == 0) {
            return new com.cocosw.bottomsheet.BottomSheet.Builder(this).sheet(R.menu.conversation_upload_menu)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ForumThreadActivity.this.onUploadOptionSelected(i);
                        }
                    }).build();
        }

        return super.onCreateDialog(id);
    }

    /**
     * Inflates the conversation menu but hides the add, search and starred items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getInflater().inflate(R.menu.conversation_menu, menu);

        this.addMenuItem = menu.findItem(R.id.MenuItemAdd);

        final MenuItem search = menu.findItem(R.id.MenuItemSearch);
        final MenuItem starred = menu.findItem(R.id.MenuItemStarred);
        starred.setVisible(false);

        addMenuItem.setVisible(false);
        search.setVisible(false);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.hideKeyboard(this.textField);
                finishWithResult();
                break;
            case R.id.MenuItemAdd:
                this.addMenuItem = item;
                // Without a room no role can be checked, so the item is left unhandled.
                if (this.group == null) {
                    return false;
                }
                final QuickActionGridPopup popup = new QuickActionGridPopup(this);
                final Contact currentUser = AppPreferences.getCurrentUserFromContext(getApplicationContext());
                final MemberRole role = AppPreferences.getRoleForUser(currentUser, this.group.getId());

                // The invite action is offered only when the user's role allows invites and the
                // room is not archived.
                if (RoleUtils.hasInviteRole(currentUser, this.group, role) && !this.group.isArchived()) {
                    final QuickAction createNoteAction = new QuickAction(this, R.drawable.icn_add_member, R.string.group_invite_members_title);
                    createNoteAction.setKey("invite");
                    popup.addTopItem(createNoteAction);
                }
                popup.setCallback(new ActionMenuSelection.ActionMenuSelectionCallback() {
                    @Override
                    public void onActionSelected(ActionMenuSelection actionSheet, int position, QuickAction action) {
                        if (action.getKey() != null && action.getKey().length() > 0) {
                            action.getKey().equals("invite");
                        }
                    }
                });
                popup.show(findViewById(R.id.MenuItemAdd));
                break;

        }
        return true;

    }

    /**
     * Stopped before the superclass pause so no live-match reload starts while the screen is in
     * the background.
     */
    @Override
    public void onPause() {
        this.stopAutoRefresh();
        super.onPause();
    }

    /**
     * Hides the same three items on every menu refresh and re-enables the text field.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.addMenuItem = menu.findItem(R.id.MenuItemAdd);
        final MenuItem search = menu.findItem(R.id.MenuItemSearch);
        final MenuItem starred = menu.findItem(R.id.MenuItemStarred);
        starred.setVisible(false);

        addMenuItem.setVisible(false);
        search.setVisible(false);
        this.textField.setEnabled(true);
        return true;

    }

    /**
     * Starts the live-match timer after each resume; it is stopped again in onPause().
     */
    @Override
    public void onResume() {
        super.onResume();
        this.startAutoRefresh();
    }

    /**
     * Saves the room, attachments, thread id and thread so setupViews() can restore them after
     * recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.group);
        savedInstanceState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray", this.attachedFiles);
        savedInstanceState.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", this.cloudThreadId);
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", this.cloudThread);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Uploads one local file and tracks it in the attachment grid. Null files and files without a
     * local URI are ignored; isPicture is not read here.
     */
    public void uploadAttachment(AttachedFile file, boolean isPicture) {
        if (file == null || !file.hasLocalUri()) {
            return;
        }

        final AttachedFile attachment = file;
        AsyncTask<Void, Integer, Void> uploadTask = new UploadTask(this, file, null, new UploadTask.UploadListener() {

            @Override
            public void onUploaded(MediaFile mediaFile) {
                // A successful upload gets its remote file, which marks it finished in
                // updatePostState(); a failed upload is removed from the list.
                if (mediaFile != null) {
                    attachment.setRemoteFile(mediaFile);
                } else if (ForumThreadActivity.this.attachedFiles != null) {
                    ForumThreadActivity.this.attachedFiles.remove(attachment);
                }

                // Posted to the grid because upload callbacks may arrive off the main thread, and
                // the adapter and Send button must be changed on the UI thread.
                attachedFilesGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        attachedFilesAdapter.notifyDataSetChanged();
                        updatePostState(); //Enables/Disables the Send button
                    }
                });


            }

            @Override
            public void onProgress(AttachedFile file, int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attachedFilesAdapter.notifyDataSetChanged();
                        updatePostState(); //Enables/Disables the Send button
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
                attachedFiles.add(attachment);
                refreshAttachedFiles();

            }
        };

        // The task is stored on the attachment before it starts.
        attachment.setTask(uploadTask);
        // The thread-pool executor lets several uploads run at the same time instead of one after
        // another.
        uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Tapping a post opens the camera screen in edit mode for that post.
     */
    @Override
    public void onItemClicked(Post2 item, int position) {
        launchCameraForEdit(item);
    }

    /**
     * Toggles the reply target. A null item, or the post that is already the target, clears the
     * target and the composer; any other post becomes the target without clearing the composer
     * text.
     */
    @Override
    public void onItemAdded(Draft item, int position) {
        this.editingReply = false;
        if (item == null) {
            this.replyTo = null;
            this.resetComposer(true);
            if (threadAdapter != null) {
                this.threadAdapter.notifyDataSetChanged();
            }

        } else if (this.replyTo != null && item.getId().equals(this.replyTo.getId())) {
            this.replyTo = null;
            this.resetComposer(true);
            if (threadAdapter != null) {
                this.threadAdapter.notifyDataSetChanged();
            }

        } else {
            this.editingReply = false;
            this.replyTo = item;
            this.refreshAttachedFiles();
            // The keyboard opens after 200 ms and the list scrolls after 400 ms, so the banner
            // change has settled first. The scroll is skipped for a negative position.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getApplicationContext(), textField);
                }
            }, 200);

            if (position >= 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.smoothScrollToPosition(position);
                    }
                }, 400);
            }
            updateReplyView();

        }
    }

    /**
     * Tells the adapter whether a post is currently selected for editing.
     */
    @Override
    public boolean isSelectable() {
        return this.editingReply;
    }

    /**
     * Stores the new filter type for this room and reloads.
     */
    @Override
    public void onValueChanged(String filterConversationType, Object value, int position) {
        if (this.getFilterConversation() != filterConversationType) {
            Bundle b = AppPreferences.getBundleQ();
            b.putString("filterConversation_" + group.getId(), filterConversationType);
            refresh();
        }
    }

    /**
     * Puts the composer into edit mode for the given post and fills it with that post's content.
     */
    @Override
    public void onItemUpdated(Draft item, int position) {
        this.editingReply = true;
        this.replyTo = item;
        showReplyAt(position);
        updateReplyView();
    }

    /**
     * The spinner is hidden at once; loading progress appears in the list instead.
     */
    @Override
    public void onRefresh(SwipeDirection direction) {
        swipeRefreshLayout.setRefreshing(false);
        refresh();
    }

    /**
     * Clears any pending tick first so repeated resumes never stack callbacks. The first check
     * runs after one second, and after that every 31 seconds.
     */
    public void startAutoRefresh() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.refreshRunnable);
        }
        this.handler.postDelayed(this.refreshRunnable, 1000);
    }

    /**
     * Turns a saved local file into an attachment and uploads it, ignoring null or missing files.
     */
    @Override
    public void onFileSaved(File localFile, boolean multiple) {
        if (localFile == null || !localFile.exists()) {
            return;
        }
        final Uri uri = Uri.fromFile(localFile);
        if (uri != null) {
            AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), uri);
            this.uploadAttachment(attachedFile, multiple);
        }
    }


    @Override
    public void onMessageSent(int code, String apiCode) {
    }
}
