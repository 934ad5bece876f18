/*
 * Shows one discussion thread as a scrolling list of posts, with a composer at the bottom for
 * replying to a post, editing one, or adding a new comment with file attachments. The thread comes
 * from saved state or the launching intent, or is fetched by id, and refresh, reloadThread and
 * showThread hand it to ThreadPostsAdapter. The composer state (replyTarget, editing,
 * attachedFiles) is shared by the adapter callbacks, the click handlers and submitComment, and
 * updatePostButton recomputes whether posting is allowed after each change. Camera, gallery,
 * device and library picks arrive in onActivityResult and become background uploads through
 * openAttachment. A local broadcast receiver registered in onResume feeds post progress to
 * onPostProgress, and leaving through back or home returns the current thread to the caller.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.adapter.ThreadPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import androidx.recyclerview.widget.DefaultItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.shimmer.FontMultiAutoCompleteTextView;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.MyLinearLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The adapter drives this screen through the ItemSelectionListener callbacks: onItemClicked opens
 * the editor for a post, onItemAdded starts a reply and onItemUpdated starts an in-place edit.
 * RecyclerHost gives the adapter the list view and its layout manager.
 */
public class ThreadCommentsActivityChat extends OutsideActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        ItemSelectionListener,
        RecyclerHost,
        LinkListener {

    /**
     * Also serves as the SharePreferences key under which the thread filter text is stored, and as
     * the screen name.
     */
    public static final String TAG = ThreadCommentsActivityChat.class.getSimpleName();
    /**
     * Set to true in onPosted once a submitted comment comes back with a room.
     */
    public boolean posted = false;
    /**
     * Read from the "addComment" intent extra in both onCreate and setupViews.
     */
    boolean addComment = false;
    @BindView(R.id.id_conversation_root)
    ViewGroup writeAComment;
    @BindView(R.id.swipyrefreshlayout)
    SwipeRefreshLayout swipyrefreshlayout;
    @BindView(R.id.thread_recycler_view)
    RecyclerView thread_recycler_view;
    ThreadPostsAdapter threadAdapter;
    MyLinearLayoutManager layoutManager;
    @BindView(R.id.id_note_post_wrapper)
    ViewGroup id_note_post_wrapper;
    @BindView(R.id.id_conversation_add)
    ImageView postButton;
    @BindView(R.id.id_conversation_attach)
    View attachView;
    @BindView(R.id.id_conversation_edit_wrapper)
    View id_conversation_edit_wrapper;
    @BindView(R.id.id_conversation_edit_cancel)
    View id_conversation_edit_cancel;
    @BindView(R.id.edit_progress)
    TextView edit_progress;
    @BindView(R.id.id_cloud_thread_filter_banner_wrapper)
    View filterWrapper;
    @BindView(R.id.id_cloud_thread_filter)
    TextView filterText;
    @BindView(R.id.id_cloud_thread_clear_filter)
    Button clearFilter;
    @BindView(R.id.id_conversation_reply_to_wrapper)
    View id_conversation_reply_to_wrapper;
    @BindView(R.id.id_conversation_in_reply_to_cancel)
    View id_conversation_in_reply_to_cancel;
    @BindView(R.id.id_conversation_in_reply_to_name)
    TextView id_conversation_in_reply_to_name;
    @BindView(R.id.id_conversation_in_reply_to_text)
    TextView id_conversation_in_reply_to_text;
    /**
     * Created in setupViews only when the composer layout contains the smiley button, so it stays
     * null otherwise.
     */
    app.emoji.popup.EmojiPopup smileyPopup;
    private ImageView smileyButton;
    @BindView(R.id.id_conversation_text)
    FontMultiAutoCompleteTextView addText;
    /**
     * The post the composer is attached to. When editing is true it is the post being edited,
     * otherwise the post being replied to. Null means the composer posts with no reply reference.
     * It is passed unchanged to PostTask.
     */
    private Draft replyTarget;
    /**
     * Takes precedence over cloudThreadId in reloadThread. It is replaced whenever a fresh copy
     * arrives from a load task or an activity result.
     */
    private Post2 cloudThread;
    /**
     * Used only when cloudThread is null. A value of 0, which is the getLong default when no extra
     * was given, means there is nothing to load.
     */
    private long cloudThreadId;
    @BindView(R.id.posting_progress)
    View posting_progress;
    @BindView(R.id.id_conversation_note_images_grid)
    ExpandableHeightGridView filesView;
    /**
     * The same list instance backs attachedFilesAdapter, so every change must be followed by
     * refreshAttachments or notifyDataSetChanged. Entries whose remote file is still null are
     * uploads in progress, and they block posting.
     */
    private ArrayList<AttachedFile> attachedFiles;
    private ArrayAdapter<AttachedFile> attachedFilesAdapter;
    /**
     * When false, the next reloadThread focuses the composer and opens the keyboard, then sets the
     * flag back to true so later refreshes leave the keyboard alone.
     */
    boolean hideKeyboard = true;
    /**
     * Set in onResume and cleared in onDestroy, so the receiver is registered at most once and
     * unregistered only when it was registered.
     */
    private boolean receiverRegistered9 = false;
    /**
     * Cleared by updateReplyViews whenever replyTarget is null, so it is only meaningful while a
     * reply target is set.
     */
    private boolean editing = false;
    /**
     * Receives the POST_REQUEST_UPDATES_SINGLE local broadcasts that PostService is asked to send
     * in onActivityResult. Each matching broadcast copies its "what" extra into the pending item's
     * stage and passes the item to onPostProgress.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;
            // Broadcasts are processed only when the activity that started this one belongs to the
            // same package.
            if (!getActivity().getCallingActivity().getPackageName().equals(getActivity().getPackageName()))
                return;
            // Broadcasts without the pending-item extra carry nothing to show and are ignored.
            if (intent.getExtras() != null) {
                String what = intent.getExtras().getString("what");
                if (intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {
                    PostDraft pendingItem = (PostDraft) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");
                    pendingItem.setStage(what);
                    onPostProgress(pendingItem);
                }
            }
        }
    };

    /**
     * Replaces the RESULT_CANCELED that setupViews sets by default with RESULT_OK, carrying both
     * the id and the object of currentThread(). That is the adapter's copy when there is one, so
     * reply-count changes made after posting reach the caller. Back and the toolbar home button
     * both end here.
     */
    public void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", currentThread().getId());
        data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", currentThread());
        ThreadCommentsActivityChat.this.setResult(Activity.RESULT_OK, data);
        hideKeyboard(addText);
        finish();
    }

    public void setRefreshing(boolean refreshing) {
        swipyrefreshlayout.setRefreshing(refreshing);
    }

    /**
     * Null until setupViews creates the MyLinearLayoutManager.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * The order matters. The layout must be inflated and bound before any view field is touched,
     * state must be restored before the adapter is built from cloudThread, and the attachment list
     * must exist before the grid adapter wraps it. refresh() runs last, once all views and
     * listeners are in place.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {

        super.setupViews(savedInstanceState);

        // clear any filter
        SharePreferences.clearPref(getActivity(), TAG);

        // This default makes any exit that skips finishWithResult report a cancel together with
        // the original intent.
        ThreadCommentsActivityChat.this.setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_recycler_cloud_thread_chat);
        // Every @BindView field is null until this call, and it only works after setContentView.
        ButterKnife.bind(this);

        swipyrefreshlayout.setOnRefreshListener(this);

        // Taken only from the intent and never from saved state, so recreating the activity does
        // not open the editor a second time.
        boolean editNote = false;

        // Saved state wins over the intent. Only saved state can supply an attachment list, which
        // may include uploads that had not finished.
        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            hideKeyboard = savedInstanceState.getBoolean("hideKeyboard");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            cloudThreadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            addComment = getIntent().getExtras().getBoolean("addComment");
            hideKeyboard = getIntent().getExtras().getBoolean("hideKeyboard");
            editNote = getIntent().getExtras().getBoolean("edit");
        }

        // After a one-second delay, onItemClicked opens the camera editor for the thread itself.
        // Its result comes back as request 52.
        if (editNote && cloudThread != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onItemClicked(cloudThread, 0);
                }
            }, 1000);

        }
        // Guarantees a non-null list before the grid adapter captures this instance.
        if (attachedFiles == null) {
            attachedFiles = new ArrayList<AttachedFile>();
        }

        // With change animations off and zero change and move durations, the frequent in-place
        // updates from updatePostStatus, replaceItem and updateThread redraw rows immediately.
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        thread_recycler_view.setItemAnimator(itemAnimator);

        layoutManager = new MyLinearLayoutManager(getApplicationContext());
        thread_recycler_view.setLayoutManager(layoutManager);

        // The adapter is given this activity as its listener and host. cloudThread may still be
        // null here until reloadThread loads it by id.
        threadAdapter = new ThreadPostsAdapter(getActivity(), ThreadCommentsActivityChat.this, cloudThread);
        final SpacingItemDecoration2 itemDecorator = new SpacingItemDecoration2(0, 0, 0, 1);

        thread_recycler_view.addItemDecoration(itemDecorator);
        thread_recycler_view.setAdapter(threadAdapter);

        clearFilter.setOnClickListener(this);

        filesView.setExpanded(true);
        // getView is overridden, so the layout resource and the text view id 0 are never used for
        // binding. getCount reads the attachedFiles field directly, so it reflects the field's
        // current contents.
        attachedFilesAdapter = new ArrayAdapter<AttachedFile>(ThreadCommentsActivityChat.this,
                R.layout.attachable_file_item
                , 0
                , attachedFiles) {
            @Override
            public int getCount() {
                return (null != attachedFiles) ? attachedFiles.size() : 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                // Uses two row layouts. A file with no remote copy yet is shown with a local
                // thumbnail and its upload percentage, and an uploaded file is shown with its
                // server thumbnail.
                final AttachedFile attachedFile = attachedFiles.get(position);
                View tempView;
                if (attachedFile.getRemoteFile() == null) {
                    tempView = getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null, false);
                    ImageView image = (ImageView) tempView.findViewById(R.id.id_attached_file_thumbnail);
                    if (attachedFile.hasLocalUri()) {
                        // Images get a local preview loaded from their URI, with the extension
                        // icon as fallback. Other files get only their icon. An icon id below 1
                        // means no icon is mapped for that extension, and the generic file icon is
                        // used instead.
                        if (FileTypes.isImageExtension(FileUtils.getExtension(attachedFile.getTitle()))) {
                            int resource = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
                            if (resource < 1)
                                resource = R.drawable.ic_picture_text_jpeg_file_icon_256;
                            DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), image, 75, resource);
                        } else {
                            int resId = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
                            if (resId > 0)
                                image.setImageResource(resId);
                            else
                                image.setImageResource(R.drawable.ic_picture_text_jpeg_file_icon_256);
                        }
                    }

                    TextView progressBar = (TextView) tempView.findViewById(R.id.attached_file_upload_percent);
                    // Clamped to the range 0 to 100 before display, so -5 shows as "0%", 130 as
                    // "100%" and 42 as "42%".
                    int percent = attachedFile.getProgress();
                    percent = percent < 0 ? 0 : percent;
                    percent = percent > 100 ? 100 : percent;
                    progressBar.setText(percent + "%");
                    tempView.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Calls cancel on the file, which holds the UploadTask set in
                            // openAttachment, then drops the file from the list.
                            // refreshAttachments then re-evaluates the post button.
                            attachedFile.cancel();
                            attachedFiles.remove(attachedFile);
                            refreshAttachments();
                        }
                    });
                } else {
                    final MediaFile mediaFile = attachedFile.getRemoteFile();
                    tempView = getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null);
                    ImageView image = (ImageView) tempView.findViewById(R.id.id_attached_file_thumbnail);
                    int resId = FileTypes.getIconForExtension(FileUtils.getExtension(mediaFile.getName()));
                    image.setImageResource(resId);

                    // Documents get a null URL, so the loader shows only the extension icon resId.
                    // Other types load the server thumbnail.
                    String url = FileTypes.isDocumentExtension(FileUtils.getExtension(mediaFile.getName())) ? null : mediaFile.getThumbnailUrl();

                    DraweeLoader.getInstance().loadStringOrResourceFocused(image, 75, url, resId);
                    tempView.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For an uploaded file, this only removes the entry from the composer
                            // list.
                            attachedFiles.remove(attachedFile);
                            refreshAttachments();
                        }
                    });
                }
                return tempView;
            }
        };
        filesView.setAdapter(attachedFilesAdapter);
        // Restored files without a remote copy lost their upload with the previous instance, so
        // they are uploaded again.
        for (AttachedFile pending : new ArrayList<AttachedFile>(attachedFiles)) {
            // openAttachment's onPreExecute adds the file back into attachedFiles, which is why
            // the loop walks a copy. A restored file without a local URI is dropped here, because
            // openAttachment uploads only files that have one.
            if (pending.getRemoteFile() == null) {
                attachedFiles.remove(pending);
                openAttachment(pending, false);
            }
        }
        filesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachedFile remoteFile = (AttachedFile) parent.getItemAtPosition(position);
                if (remoteFile != null) {
                    remoteFile.getRemoteFile();
                }
            }
        });
        id_conversation_edit_cancel.setOnClickListener(this);
        id_conversation_in_reply_to_cancel.setOnClickListener(this);

        if (null != attachView) {
            attachView.setOnClickListener(this);
        }
        // One transition with every start delay set to zero is shared by both containers, so the
        // reply bar, edit bar and attachment grid appear and disappear without waiting.
        LayoutTransition lt = new LayoutTransition();
        lt.setStartDelay(LayoutTransition.APPEARING, 0L);
        lt.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0L);
        lt.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L);
        lt.setStartDelay(LayoutTransition.CHANGING, 0L);
        lt.setStartDelay(LayoutTransition.DISAPPEARING, 0L);
        id_note_post_wrapper.setLayoutTransition(lt);
        writeAComment.setLayoutTransition(lt);
        postButton.setOnClickListener(this);

        // Completion works on the space-separated token under the cursor. A threshold of 1 starts
        // suggesting after one typed character of that token.
        addText.setTokenizer(new SpaceTokenizer());
        addText.setThreshold(1);
        addText.setHint(R.string.write_comment);

        // Looked up inside the composer root. When the layout has no smiley button, no emoji popup
        // is created.
        smileyButton = (ImageView) writeAComment.findViewById(R.id.id_conversation_smiley);
        if (smileyButton != null) {
            smileyPopup = new app.emoji.popup.EmojiPopup(ThreadCommentsActivityChat.this, findViewById(R.id.id_conversation_root), addText, smileyButton, false);
            smileyPopup.setIconResources(R.drawable.ic_v_keyboard, R.drawable.ic_v_smiley);
            smileyPopup.setupListeners();
        }

        // Sets the initial enabled state before the text watcher exists. The text is empty at this
        // point, so posting is allowed only if restored attachments are present.
        updatePostButton();

        addText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every keystroke, so the button follows the trimmed text length
                // and the pending uploads.
                updatePostButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Goes through reloadThread, which either shows the thread already held or fetches it by
        // id.
        refresh();

    }

    /**
     * Prefills the composer for an edit. It copies the reply target's HTML text and attachments,
     * or the thread's own when there is no target, into the text box and the attachment list. It
     * then opens the keyboard after 100 ms and scrolls to the edited row after 200 ms.
     */
    private void restoreReplyAndScroll(final int position) {
        // Passing false keeps replyTarget and editing, which onItemUpdated has just set, while
        // still emptying the text and attachments.
        clearComposer(false);
        if (replyTarget != null) {
            if (replyTarget.getText() != null && replyTarget.getText().length() > 0) {
                addText.setText(Html.fromHtml(replyTarget.getText()));
            } else {
                addText.setText("");
            }
            // Cleared before copying so that earlier attachments are not mixed in. Each MediaFile
            // is wrapped as an already-uploaded AttachedFile, so the post button is not blocked by
            // them.
            attachedFiles.clear();
            if (replyTarget.getAttachments() != null) {
                Iterator<MediaFile> it = replyTarget.getAttachments().iterator();
                while (it.hasNext()) {
                    attachedFiles.add(new AttachedFile(it.next()));
                }
            }
            refreshAttachments();

        } else {
            // With no reply target, the composer is filled from the thread post itself.
            if (cloudThread.getText() != null && cloudThread.getText().length() > 0) {
                addText.setText(Html.fromHtml(cloudThread.getText()));
            } else {
                addText.setText("");
            }
            attachedFiles.clear();

            if (cloudThread.getAttachments() != null) {
                Iterator<MediaFile> it = cloudThread.getAttachments().iterator();
                while (it.hasNext()) {
                    attachedFiles.add(new AttachedFile(it.next()));
                }
            }

            refreshAttachments();
        }

        // The keyboard opens first. The scroll runs 100 ms later, after the keyboard has had time
        // to resize the list.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getApplicationContext(), addText);
            }
        }, 100);
        // scroll to item
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                thread_recycler_view.smoothScrollToPosition(position);

            }
        }, 200);
    }

    /**
     * Drops any reply target before loading the thread into the adapter. When an edit was in
     * progress, the composer is also emptied, because it still held the text of the post being
     * edited.
     */
    public void showThread(final Post2 thread) {
        // Captured first, because updateReplyViews resets editing to false as soon as replyTarget
        // is null.
        boolean wasEditing = editing;
        replyTarget = null;
        updateReplyViews();

        if (wasEditing) {
            clearComposer(true);
        }

        // Returns early when called before setupViews has bound the list and built the adapter.
        if (null == thread_recycler_view || null == threadAdapter) return;

        // Errors from loading the adapter are logged and do not propagate to the caller.
        try {
            threadAdapter.loadThread(thread);
        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }

    }

    /**
     * Backs every refresh. It updates the title, menu, attachment grid and filter banner, opens
     * the keyboard once if requested, and then shows the thread. When cloudThread is held, it is
     * passed straight to the adapter rather than fetched again here. Otherwise it is loaded by id,
     * and when neither is available nothing is loaded.
     */
    private void reloadThread() {

        setActionBarTitle();
        invalidateOptionsMenu();

        refreshAttachments();
        updateFilterBar();

        if (!hideKeyboard) {
            // Deferred by 100 ms so the focus request and keyboard happen after the current layout
            // pass.
            addText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addText.requestFocus();
                    showKeyboardFor(getApplicationContext(), addText);
                }
            }, 100);
            hideKeyboard = true;
        }

        if (cloudThread != null) {
            showThread(cloudThread);
            AppPreferences.getCurrentUserFromContext(getActivity());

        } else if (cloudThreadId > 0) {
            // The loaded thread becomes cloudThread, so later refreshes reuse it instead of
            // loading again.
            ThreadLoadTask loadTask = new ThreadLoadTask(this, Long.valueOf(cloudThreadId), null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 thread, Room room) {
                    cloudThread = thread;
                    showThread(cloudThread);
                }
            });
            loadTask.start();
        }

    }

    private String getFilterText() {
        return SharePreferences.getPref(getActivity(), TAG);
    }

    private void updateFilterBar() {
        String filterText = getFilterText();

        // The banner shows whenever the preference exists. The title's "{filter}" placeholder is
        // replaced with the stored text, so a title of "Filtered by {filter}" with the text "goal"
        // reads "Filtered by goal".
        if (SharePreferences.hasPref(getActivity(), TAG)) {
            String filter = getResources().getString(R.string.filter_title);
            this.filterText.setText(filter.replace("{filter}", filterText));
            filterWrapper.setVisibility(View.VISIBLE);
        } else {
            filterWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the adapter's thread, which is updated after posts and edits, and falls back to
     * cloudThread while the adapter is absent or empty.
     */
    private Post2 currentThread() {
        Post2 thread = null;
        if (null != threadAdapter) {
            thread = threadAdapter.getThread();
        }
        if (thread == null) {
            thread = cloudThread;
        }
        return thread;
    }

    /**
     * Starts a background PostTask for the composer's text and attachments against cloudThread, as
     * a reply to or an edit of replyTarget. The composer is cleared as soon as the task starts,
     * without waiting for the result. On success it bumps the reply count for a new comment, puts
     * the server's copy of the post into the list, and quietly reloads the thread.
     */
    private void submitComment(String title, String text) {
        if (cloudThread == null) return;
        Room r = cloudThread.getRoom();
        // When the thread carries no room, a bare Room is built from its group id. For example,
        // group id 12 gives a Room with id 12.
        if (r == null) {
            r = new Room();
            r.setId(cloudThread.getGroupId());
        }
        // Captured because clearComposer at the end of this method resets editing before onPosted
        // runs.
        final boolean wasEditing = editing;
        // The task gets its own copy because clearComposer empties attachedFiles right after the
        // task starts. When there are no attachments, null is passed instead of an empty list.
        ArrayList<AttachedFile> attachedFilesClone = null;
        if (null != attachedFiles && attachedFiles.size() > 0) {
            attachedFilesClone = new ArrayList<AttachedFile>();
            attachedFilesClone.addAll(attachedFiles);
        }
        final PostTask postTask = new PostTask(this, attachedFilesClone,
                text,
                title != null ? title : "", r, cloudThread, replyTarget, false, editing, new PostTask.OnPostListener() {
            @Override
            public void onPosted(Room room, PostDraft pendingItem) {
                if (room != null) {
                    posted = true;
                    // An edit leaves the reply count unchanged, and a new comment raises it by
                    // one, for example from 4 to 5.
                    if (!wasEditing) {
                        cloudThread.setReplyCount(cloudThread.getReplyCount() + 1);
                    }
                    threadAdapter.updateThread(cloudThread);
                    // The pending row is replaced with the server's version of the post, which
                    // also becomes the thread's most recent comment. A quiet reload then brings
                    // the rest of the thread in line with the server.
                    if (pendingItem != null && null != pendingItem.getMainLocation()) {
                        threadAdapter.replaceItem(pendingItem.getMainLocation());
                        cloudThread.setMostRecentComment(new Draft(pendingItem.getMainLocation()));

                        ThreadLoadTask loader = new ThreadLoadTask(getActivity(), true, cloudThread.getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(final Post2 thread, Room room) {
                                if (getActivity() == null) return;
                                if (thread == null) return;
                                cloudThread = thread;
                                threadAdapter.updateThread(cloudThread);
                            }
                        });
                        loader.setQuiet(true);
                        loader.start();
                    }
                }
            }
        });
        postTask.setSilent(true);
        // The adapter receives this task's progress and status directly.
        postTask.setListener(threadAdapter);
        postTask.start();

        clearComposer(true);
    }

    /**
     * Always recomputes the post button first. An empty or null list hides the grid without
     * notifying the adapter, and a non-empty list shows the grid and redraws every row.
     */
    private void refreshAttachments() {
        updatePostButton();
        if (attachedFiles == null || attachedFiles.isEmpty()) {
            filesView.setVisibility(View.GONE);
        } else {
            filesView.setVisibility(View.VISIBLE);
            attachedFilesAdapter.notifyDataSetChanged();
        }
    }

    private void setActionBarTitle() {
        setTitle(getResources().getString(R.string.article_replies_title));
    }

    /**
     * Tints the button with one of two fixed ARGB colours for the enabled and disabled looks, then
     * enables or disables it. postButton is declared as an ImageView, so the instanceof test
     * passes whenever it is non-null.
     */
    private void setPostEnabled(boolean enabled) {

        if (postButton instanceof ImageView) {
            if (enabled) {
                ColorUtils.tintDrawable(postButton.getDrawable(), 0xFF779EB3);
            } else {
                ColorUtils.tintDrawable(postButton.getDrawable(), 0xFFCECECE);
            }
        }

        postButton.setEnabled(enabled);
    }

    /**
     * Chooses between three states. With no reply target, both bars are hidden and editing is
     * reset. While editing, only the edit bar is shown. Otherwise the reply bar shows the target's
     * author and text.
     */
    private void updateReplyViews() {

        if (replyTarget == null) {
            id_conversation_edit_wrapper.setVisibility(View.GONE);
            id_conversation_reply_to_wrapper.setVisibility(View.GONE);
            editing = false;
            return;
        }

        if (editing) {
            id_conversation_edit_wrapper.setVisibility(View.VISIBLE);
            id_conversation_reply_to_wrapper.setVisibility(View.GONE);
        } else {

            // The target's author is shown as the "you" string when their id equals the current
            // user's id, and by label otherwise.
            if (AppPreferences.getCurrentUserFromContext(getActivity()).getId().equals(replyTarget.getAuthor().getId())) {
                id_conversation_in_reply_to_name.setText(R.string.you);
            } else {
                id_conversation_in_reply_to_name.setText(replyTarget.getAuthor().getLabel(true));
            }
            String reply = replyTarget.getText();
            // A null text becomes an empty string, and trimming removes surrounding whitespace
            // before the HTML is rendered, so "  hi " displays as "hi".
            id_conversation_in_reply_to_text.setText(Html.fromHtml((" " + (reply != null ? reply : "")).trim()));
            id_conversation_reply_to_wrapper.setVisibility(View.VISIBLE);
            id_conversation_edit_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Any upload still in progress disables both posting and attaching. Otherwise attaching is
     * enabled, and posting is enabled when the trimmed text is non-empty or at least one
     * attachment is present. For example, blank text with one uploaded file enables Post, while
     * the text "ok" with one file still uploading disables it.
     */
    private void updatePostButton() {

        boolean hasPending = false;

        if (attachedFiles != null) {
            int size = attachedFiles.size();
            for (int i = 0; i < size; i++) {
                if (attachedFiles.get(i).getRemoteFile() == null) {
                    hasPending = true;
                }
            }
        }

        if (hasPending) {
            setPostEnabled(false);
            attachView.setEnabled(false);
        } else {
            attachView.setEnabled(true);
            if (addText.getText().toString().trim().length() > 0) {
                setPostEnabled(true);
            } else {
                if (attachedFiles != null && attachedFiles.size() > 0) {
                    setPostEnabled(true);
                } else {
                    setPostEnabled(false);
                }
            }
        }
    }

    /**
     * Empties the composer. With true, it also forgets the reply target and the edit mode before
     * the bars are updated. Setting the text to "" triggers the text watcher, and
     * refreshAttachments updates the post button once more after the list has been cleared.
     */
    private void clearComposer(boolean clearReplyReference) {
        if (clearReplyReference) {
            replyTarget = null;
            editing = false;
        }
        updateReplyViews();
        addText.setText("");
        attachedFiles.clear();
        hideKeyboard(addText);
        refreshAttachments();
    }

    /**
     * Lets the adapter know which post the composer is currently replying to or editing. Null
     * means none.
     */
    @Override
    public Draft getCurrentItem() {
        return replyTarget;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * The fade transition is applied on every finish, including the one from finishWithResult.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The spinner change runs after delayMillis, and the activity is checked again when it runs
     * because it may be gone by then.
     */
    @Override
    public void onPageChanged(final boolean visible, int delayMillis) {
        if (getActivity() == null) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                setRefreshing(visible);
            }
        }, delayMillis);
    }

    @Override
    public void onValueChanged(String aKey, Object value, int aSentTag) {
        refresh();
    }

    @Override
    public void refresh() {
        reloadThread();
    }

    /**
     * Only RESULT_OK is handled, and any other result code is ignored without calling super.
     * Requests 52 and 46 come from the camera screens, 3 from the device chooser and 11 from the
     * library picker. Request codes not listed below go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);

        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 37:
                    case 47:
                        // Checked in order: a full thread object replaces the adapter's thread, a
                        // bare thread id triggers a quiet reload, and with neither the whole
                        // screen refreshes.
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                            Post2 thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                            if (thread != null) {
                                cloudThread = thread;
                                threadAdapter.updateThread(cloudThread);
                            }

                            // A reply returned alongside the thread is appended to the list.
                            if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY")) {
                                Post2 replyThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY");
                                threadAdapter.addPost(replyThread);
                            }
                        } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                            // An id of 0, the default when the extra cannot be read as a long,
                            // loads nothing.
                            Long thread = data.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0);
                            if (thread > 0) {
                                ThreadLoadTask loader = new ThreadLoadTask(getActivity(), true, thread, null, null, new ThreadLoadTask.ThreadLoadListener() {
                                    @Override
                                    public void onThreadLoaded(final Post2 thread, Room room) {

                                        if (getActivity() == null) return;
                                        if (threadAdapter == null || thread == null) return;
                                        cloudThread = thread;
                                        threadAdapter.updateThread(cloudThread);
                                    }
                                });
                                loader.setWithoutLikes(false);
                                loader.setQuiet(true);
                                loader.start();
                            }
                        } else {
                            refresh();
                        }

                        break;

                    case 49:
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                            Post2 editThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                            // Replaces the returned post in the list, then continues into the edit
                            // resubmission of case 52.
                            threadAdapter.replaceItem(editThread);
                        }
                        // falls through to the edit handling of 52
                    case 52:
                        // Resubmits an edit only when a non-blank editThreadJson came back. Text
                        // and title default to "", and the media item is optional. The intent
                        // filter action given to PostService matches the one resultReceiver
                        // listens for, so progress for this edit reaches onPostProgress.
                        if (data != null && data.getExtras() != null) {
                            String editThreadJson = data.getExtras().containsKey("editThreadJson") ? data.getStringExtra("editThreadJson") : null;
                            if (editThreadJson != null && editThreadJson.trim().length() > 0) {
                                String text = data.getExtras().containsKey("text") ? data.getStringExtra("text") : "";
                                String title = data.getExtras().containsKey("title") ? data.getStringExtra("title") : "";
                                MediaClip item = data.getExtras().containsKey("selectedItem") ? (MediaClip) data.getSerializableExtra("selectedItem") : null;

                                Intent i = new Intent(getActivity(), PostService.class);
                                i.putExtra("text", text);
                                i.putExtra("title", title);
                                i.putExtra("title", title);
                                i.putExtra("editThreadJson", editThreadJson);
                                i.putExtra("intentFilter", "cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES_SINGLE");
                                if (item != null)
                                    i.putExtra("selectedItem", item);

                                PostService.submitPost(getActivity(), i);
                            }
                        }
                        // Returns without reaching super.
                        return;

                    case 3:
                        // files picked from the device
                        Uri uri = getIntentUri(data);
                        // A single picked URI is attached first. When there is none, each URI in a
                        // multi-selection's clip data is attached, and each one becomes its own
                        // upload.
                        if (uri != null) {
                            AttachedFile aF = AttachedFile.fromUri(this.getApplicationContext(), uri);
                            if (aF != null)
                                this.openAttachment(aF, false);
                        } else if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                Uri itemUri = clipData.getItemAt(i).getUri();
                                if (itemUri != null) {
                                    AttachedFile aF = AttachedFile.fromUri(this.getApplicationContext(), itemUri);
                                    if (aF != null)
                                        this.openAttachment(aF, false);
                                }
                            }
                        }

                        return;

                    case 46:

                        // if the external camera app posted a media object
                        if (data != null && data.getExtras() != null && data.hasExtra("selectedItem")) {
                            // The picked clip's title is parsed as the file URI. Its path becomes
                            // the file name unless the clip is expired.
                            MediaClip pickedMedia = (MediaClip) data.getSerializableExtra("selectedItem");
                            if (pickedMedia != null && pickedMedia.getTitle() != null) {
                                try {
                                    Uri clipUri = Uri.parse(pickedMedia.getTitle());
                                    AttachedFile aF = AttachedFile.fromUri(this.getApplicationContext(), clipUri);
                                    if (!pickedMedia.isExpired()) {
                                        aF.setFileName(pickedMedia.getPath());
                                    }
                                    if (aF != null)
                                        this.openAttachment(aF, false);
                                } catch (Exception e) {

                                }
                            }
                        }
                        return;

                    case 11:
                        // files picked from the library
                        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                            // Library files already exist on the server, so they are wrapped
                            // directly without an upload and do not block posting.
                            ArrayList<MediaFile> list = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                            Iterator<MediaFile> it = list.iterator();
                            while (it.hasNext()) {
                                attachedFiles.add(new AttachedFile(it.next()));
                            }
                            refreshAttachments();
                        }
                        return;
                }
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {

        ThreadCommentsActivityChat.this.finishWithResult();
    }

    /**
     * Handles clicks by view id. Both cancel buttons empty the composer and drop the reply target.
     * Clear-filter removes the stored filter and refreshes, Post submits the trimmed text, and
     * Attach opens a sheet of four pick sources.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_conversation_edit_cancel) {
            clearComposer(true);
        } else if (v.getId() == R.id.id_conversation_in_reply_to_cancel) {
            clearComposer(true);
        } else if (v.getId() == R.id.id_cloud_thread_clear_filter) {
            SharePreferences.clearPref(getActivity(), TAG);
            onValueChanged(null, TAG, 0);
        } else if (v.getId() == R.id.id_conversation_add) {
            submitComment(null, addText.getText().toString().trim());
        } else if (v.getId() == R.id.id_conversation_attach) {
            final BottomSheetListFragment bo = PopupOptions.imageOptions(getActivity(), true);
            bo.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String value, QuickAction action) {
                    if (action == null || action.getKey() == null) return;
                    // take_picture opens the camera on its selfie page and gallery_file on its
                    // other page. library_file uses the in-app library as request 11, and
                    // device_file uses the system picker as request 3.
                    if ("take_picture".equals(action.getKey())) {
                        openCameraForPhoto(true);
                    } else if ("gallery_file".equals(action.getKey())) {
                        openCameraForPhoto(false);
                    } else if ("library_file".equals(action.getKey())) {
                        Intent myIntent = new Intent(getActivity().getBaseContext(), SelectFileFromLibraryActivity.class);
                        ThreadCommentsActivityChat.this.startActivityForResult(myIntent, 11);
                    } else if ("device_file".equals(action.getKey())) {
                        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                            @Override
                            public void onAllGranted() {
                                // Any MIME type is accepted, only openable content is offered, and
                                // multiple selection is requested on API 18 and later.
                                // onActivityResult handles both single and multiple results.
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                }
                                intent.setType("*/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(Intent.createChooser(intent, null), 3);
                            }
                        });
                    }

                }
            });
            bo.showSheet(getActivity().getSupportFragmentManager());
        }

    }

    /**
     * Opens CameraActivity to edit an existing post, after media permissions are granted. It
     * passes the API host, port, scheme and session cookie together with display and validation
     * options, and the post as editThreadJson. The result comes back as request 52, which
     * resubmits the edit through PostService.
     */
    public void openCameraForThread(final Post2 editThread) {
        getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {

                Session session = ApiClientHolder.getClient(ThreadCommentsActivityChat.this.getActivity());
                Intent i = new Intent(getActivity(), CameraActivity.class);
                i.putExtra("folderName", "futbolApp");
                i.putExtra("host", ApiClientHolder.getHost());
                i.putExtra("port", ApiClientHolder.getPort());
                i.putExtra("scheme", ApiClientHolder.getScheme());
                i.putExtra("cookie", session.getCookie());
                Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
                i.putExtra("showPostInPitches", false);
                i.putExtra("showPostInPromo", false);
                i.putExtra("showPostInHaus", false);
                i.putExtra("showPostInForum", false);
                i.putExtra("titleNotMandatoryWhenLinkPresent", true);
                i.putExtra("hideImageHolder", true);
                i.putExtra("mandatoryTopic", false);
                i.putExtra("titleNotMandatoryWhenLinkPresent", true);
                // The user's stored mention list is copied into the camera module's preferences
                // under mentionsJSONArray. An empty string is written when there is no user or no
                // stored list.
                String mentions = "";
                if (null != user) {
                    mentions = PrefsStore.getStringWithContext("KEY_MENTIONS",
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(),
                            getActivity());
                    PrefsStore.putStringWithContext("mentionsJSONArray", mentions != null ? mentions : "",
                            "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
                } else {
                    PrefsStore.putStringWithContext("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
                }

                i.putExtra("initialPage", 2);
                i.putExtra("editThreadJson", editThread.getJsonString());
                i.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title_optional));
                i.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));
                i.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));

                // A failure to start the camera is printed and otherwise ignored, so nothing
                // opens.
                try {
                    startActivityForResult(i, 52);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens CameraActivity to capture media for the composer, with text entry off and no mentions.
     * Page 1 is used when selfie is true and page 0 otherwise, and the result comes back as
     * request 46 and becomes an upload.
     */
    public void openCameraForPhoto(final boolean selfie) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {

                Session session = ApiClientHolder.getClient(ThreadCommentsActivityChat.this.getApplicationContext());
                Intent i = new Intent(getActivity(), CameraActivity.class);
                i.putExtra("folderName", "futbolApp");
                i.putExtra("host", ApiClientHolder.getHost());
                i.putExtra("port", ApiClientHolder.getPort());
                i.putExtra("scheme", ApiClientHolder.getScheme());
                i.putExtra("cookie", session.getCookie());
                i.putExtra("showPostInForum", false);
                i.putExtra("noText", true);
                i.putExtra("mentionsJSONArray", "");
                if (selfie) {
                    i.putExtra("initialPage", 1);
                } else {
                    i.putExtra("initialPage", 0);
                }
                ThreadCommentsActivityChat.this.startActivityForResult(i, 46);
            }
        });
    }

    /**
     * Reads the thread, its id and the keyboard flag from saved state first and from the intent
     * otherwise, then sets the title. setupViews reads the same values again along with the
     * attachments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_back, R.string.back_cap, true);

        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            hideKeyboard = savedInstanceState.getBoolean("hideKeyboard");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            cloudThreadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            addComment = getIntent().getExtras().getBoolean("addComment");
            hideKeyboard = getIntent().getExtras().getBoolean("hideKeyboard");
        }
        setActionBarTitle();
    }

    /**
     * Unregisters the receiver only if onResume registered it. The flag is cleared in finally so
     * it stays accurate even when unregistering fails.
     */
    @Override
    public void onDestroy() {
        if (receiverRegistered9) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(resultReceiver);
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            } finally {
                receiverRegistered9 = false;
            }
        }
        super.onDestroy();

    }

    /**
     * Rows are selectable only while a post is being edited.
     */
    @Override
    public boolean isSelectable() {
        return editing;
    }

    /**
     * Every item is reported as handled. Only home acts, closing the keyboard and finishing with a
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard(addText);
            finishWithResult();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The composer is re-enabled each time the menu is prepared.
        addText.setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Restores only the thread and its id. The attachment list and keyboard flag are restored in
     * setupViews.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        }
    }

    /**
     * The receiver stays registered from the first resume until onDestroy, so progress broadcasts
     * are still handled while the activity is paused.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (!receiverRegistered9) {
            try {
                IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES_SINGLE");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(resultReceiver, filter);
                receiverRegistered9 = true;
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }
        }

    }

    /**
     * Saves everything setupViews restores, including uploads still in progress. setupViews
     * restarts those from their local URI.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", cloudThreadId);
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        outState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray", attachedFiles);
        outState.putBoolean("hideKeyboard", hideKeyboard);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uploads only files that have a local URI, and the texting flag is not used. onPreExecute
     * adds the file to the list on the UI thread before the upload begins, so it shows at once as
     * pending and blocks posting. The task is stored on the file so its remove button can cancel
     * it.
     */
    @Override
    public void openAttachment(final AttachedFile attachedFile, boolean texting) {

        if (attachedFile != null) {

            if (attachedFile.hasLocalUri()) {

                UploadTask task = new UploadTask(this, attachedFile, null, new UploadTask.UploadListener() {
                    @Override
                    public void onUploaded(MediaFile file) {
                        // A null result is treated as a failed upload, and the entry is removed
                        // from the composer.
                        if (file != null) {
                            attachedFile.setRemoteFile(file);
                        } else if (attachedFiles != null) {
                            attachedFiles.remove(attachedFile);
                        }
                        // Grid and button updates are posted to the view's queue, just as
                        // onProgress uses runOnUiThread.
                        filesView.post(new Runnable() {
                            @Override
                            public void run() {
                                attachedFilesAdapter.notifyDataSetChanged();
                                updatePostButton();
                            }
                        });
                    }

                    @Override
                    public void onProgress(AttachedFile attachedFile, int percent) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                attachedFilesAdapter.notifyDataSetChanged();
                                updatePostButton();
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
                        refreshAttachments();
                    }
                };
                attachedFile.setTask(task);
                // The thread pool executor lets several uploads run at the same time instead of
                // one after another.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        }

    }

    @Override
    public RecyclerView getRecyclerView() {
        return thread_recycler_view;
    }

    @Override
    public void showMessage(String s) {
    }

    @Override
    public void onItemClicked(Post2 cloudThread, int position) {
        openCameraForThread(cloudThread);
    }

    @Override
    public void onItemAdded(Draft reply, int position) {
        if (reply == null) {
            replyTarget = null;
            clearComposer(true);
            updateReplyViews();
        } else {
            editing = false;
            replyTarget = reply;
            refreshAttachments();
            showKeyboardFor(ThreadCommentsActivityChat.this.getApplicationContext(), addText);
            updateReplyViews();
        }
    }

    @Override
    public void onItemUpdated(Draft reply, int position) {
        editing = true;
        replyTarget = reply;
        restoreReplyAndScroll(position);
        updateReplyViews();
    }

    @Override
    public void setSubtitle(String subtitle) {

    }

    @Override
    public void onFileSaved(final File file, final boolean openFile) {

        if (file != null && file.exists()) {
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                openAttachment(AttachedFile.fromUri(getApplicationContext(), uri), openFile);
            }
        }


    }

    /**
     * Ignores progress for posts that do not belong to the thread in the adapter. The attachment's
     * upload percentage goes into the edit progress label, so 37 shows "37%" and 100 or more
     * clears the label, as does a post without an attachment. The adapter then updates the post's
     * status along with the posting progress view.
     */
    public void onPostProgress(PostDraft post) {

        if (null == threadAdapter) return;
        Entity currentLocation = threadAdapter.getThread();
        if (null == currentLocation) return;

        if (!post.matchesId(currentLocation.getId())) return;

        post.getGroupName();

        if (post.getAttachment() != null) {
            int percent = post.getAttachment().getProgress();
            if (percent >= 100) {
                edit_progress.setText("");
            } else {
                edit_progress.setText(percent + "%");
            }
        } else {
            edit_progress.setText("");
        }

        threadAdapter.updatePostStatus(post, posting_progress);
    }

}
