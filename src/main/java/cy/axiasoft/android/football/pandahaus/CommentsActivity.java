/*
 * Shows one thread of posts, a header post followed by its comments, in a recycler list, with a
 * composer underneath for writing a new comment, replying to a comment or editing one. setupViews
 * reads the thread or its id from saved state or the launching intent, builds the list adapter and
 * the attachment grid, and then calls loadThread to show the thread or fetch it. Attachments come
 * back through onActivityResult and are uploaded by attachFile into the shared attachedFiles list.
 * postComment hands the text and attachments to a PostTask, possibly after a cost confirmation and
 * a group-push prompt. The replyTo, editing, cloudThread and attachedFiles fields are shared by
 * the composer, the menu and the item-selection callbacks, which switch the composer between reply
 * and edit mode.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.CommentsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.shimmer.FontMultiAutoCompleteTextView;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.MyLinearLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Reminder;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces itself, so the one instance is registered as the adapter's
 * item and reply listener and also receives the URL, refresh and click callbacks.
 */
public class CommentsActivity extends OutsideActivity implements CodeMessageListener, View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, Serializable, UrlListener, ItemSelectionListener {

    public static final String TAG = CommentsActivity.class.getSimpleName();

    private SwipyRefreshLayout refreshLayout;
    /**
     * Id used to fetch the thread when no thread object was passed in; loadThread treats a value
     * of 0 or less as no id.
     */
    private long cloudThreadId;
    /**
     * Thread currently shown; replaced whenever a reload or an activity result delivers a newer
     * copy, and saved across recreation.
     */
    private Post2 cloudThread;
    private View attachButton;
    /**
     * Backs the attachment grid; an entry without a remote file is still uploading, which keeps
     * the send and attach buttons disabled.
     */
    private ArrayList<AttachedFile> attachedFiles;
    private ExpandableHeightGridView attachedFilesGrid;
    private ArrayAdapter<AttachedFile> attachedFilesAdapter;
    private ImageView smileyButton;
    private FontMultiAutoCompleteTextView textField;
    private ViewGroup postArea;
    private ImageView addButton;
    private View filterWrapper;
    private TextView filterText;
    private RecyclerView threadRecyclerView;
    /**
     * Comment being replied to, or the one being edited while editing is true; null when composing
     * a plain comment.
     */
    private Draft replyTo;
    /**
     * Reply draft passed in by the launching intent; applied once the thread is on screen and then
     * cleared.
     */
    private Draft pendingReply;
    public boolean commentPosted = false;
    boolean addCommentRequested = false;
    /**
     * When true, loadThread does not focus the text field or open the keyboard; kept across
     * recreation.
     */
    boolean hideKeyboardFlag = false;

    app.emoji.popup.EmojiPopup emojiPopup;
    View editCancelButton;
    View editWrapper;
    /**
     * Room id passed in; nullable. It selects the posting-cost preference key, the detailed-load
     * flag and the room used for the pin permission check.
     */
    Long groupId;

    /**
     * True while the composer holds an existing item for editing rather than a new comment or
     * reply.
     */
    private boolean editing = false;
    CommentsAdapter adapter;
    View replyToWrapper;
    View inReplyToCancel;
    TextView inReplyToName;
    TextView inReplyToText;
    TextView postingCostView;

    /**
     * Request codes 3, 11 and 46 are the ones this class starts for the device picker, the library
     * and the camera; the other cases handle results from screens launched elsewhere.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        // Non-OK results are dropped before the switch, so super never sees them either.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 3:
                // A single pick arrives as the intent's URI; a multiple pick (the picker is opened
                // with EXTRA_ALLOW_MULTIPLE) arrives as ClipData, and each of its URIs is attached
                // and uploaded on its own.
                Uri uri = getIntentUri(data);
                if (uri != null) {
                    AttachedFile file = AttachedFile.fromUri(getApplicationContext(), uri);
                    if (file != null) {
                        attachFile(file, false);
                    }
                } else if (data.getClipData() != null){
                    ClipData clipData = data.getClipData();
                    for (int i=0; i<clipData.getItemCount(); i++) {
                        Uri itemUri = clipData.getItemAt(i).getUri();
                        if (itemUri != null) {
                            AttachedFile file = AttachedFile.fromUri(getApplicationContext(), itemUri);
                            if (file != null) {
                                attachFile(file, false);
                            }
                        }
                    }
                }
                break;
            case 11:
                // Library files are wrapped straight into attachedFiles without going through
                // attachFile, so no upload task is started for them; the grid is refreshed once
                // after the loop.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    ArrayList<MediaFile> associatedFiles = (ArrayList<MediaFile>)data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                    for (MediaFile associatedFile: associatedFiles) {
                        AttachedFile attachedFile = new AttachedFile(associatedFile);
                        attachedFiles.add(attachedFile);
                    }
                    refreshAttachments();
                }
                break;
            case 37:
            case 47:
                // Another screen changed the thread: swap in the returned copy, and if a new reply
                // came back too, append it below without reloading.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    // replace the existing thread with the updated one
                    Post2 newItem = (Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (newItem != null) {
                        cloudThread = newItem;
                        adapter.updateThread(newItem);
                    }
                    if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY")) {
                        // reply under this thread
                        Post2 newReply = (Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY");
                        adapter.appendItem(newReply);
                    }
                } else if (data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && data.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                    Long threadId = data.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0L);
                    if (threadId > 0) {
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(final Post2 thread, final Room threadsRoom) {
                                // The load finishes later, so the result is dropped if the
                                // activity is already gone.
                                if (getActivity() == null) return;
                                if (adapter != null && thread != null) {
                                    cloudThread = thread;
                                    adapter.updateThread(cloudThread);
                                }
                            }
                        });
                        // The detailed flag follows whether AppUtils reports groupId as a featured
                        // room.
                        task.setDetailed(AppUtils.isFeaturedRoomId(groupId));
                        task.setWithoutLikes(false);
                        task.setQuiet(true);
                        task.start();

                    }
                } else {
                    // No thread and no refresh id in the result, so the whole thread is loaded
                    // again.
                    reloadThread();
                }
                // Unlike the other handled codes, these results are also passed on to the parent
                // class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
            case 49:
                // Appends the returned thread and then falls through into case 46, so a
                // selectedItem extra sent with the same result is attached as well.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 newThread = (Post2)data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    adapter.appendItem(newThread);
                }
                // fall through
            case 46:
                // Attach this media clip to the conversation
                if (data != null && data.getExtras() != null && data.hasExtra("selectedItem")) {
                    MediaClip clip = (MediaClip)data.getSerializableExtra("selectedItem");
                    // The clip's title is parsed as the URI of the file to attach.
                    if (clip != null && clip.getTitle() != null) {
                        try {
                            Uri clipUri = Uri.parse(clip.getTitle());
                            AttachedFile file = AttachedFile.fromUri(getApplicationContext(), clipUri);
                            // The file name is replaced by the title only when the clip has not
                            // expired.
                            if (!clip.isExpired()) {
                                file.setFileName(clip.getTitle());
                            }

                            if (file != null) {
                                attachFile(file, false);
                            }
                        } catch (Exception e) {
                            // the clip could not be attached
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void appendToken(String token) {
        String currentText = textField.getText().toString();
        if (currentText.indexOf(token)>=0) {
            return;
        }

        String appendedToken = token + " ";
        if (currentText.length()>0) {
            String lastCharacter = currentText.substring(currentText.length()-1);
            if (lastCharacter!=null && !lastCharacter.equals(" ")) {
                // prepend a space
                appendedToken = " " + appendedToken;
            }
        }
        textField.append(appendedToken);
        textField.postDelayed(new Runnable() {
            @Override
            public void run() {
                textField.requestFocus();
                showKeyboardFor(getApplicationContext(), textField);
            }
        }, 100);
    }

    private void setupState() {
    }

    /**
     * Send needs every attachment to be uploaded and either non-blank text or at least one
     * attachment. Example: two attachments, one still uploading, disables both send and attach;
     * both uploaded with empty text enables send. Text made only of spaces counts as empty.
     */
    private void updatePostButtonState() {
        boolean enableAttachmentButton = true;
        if (attachedFiles != null) {
            for (int i=0, size=attachedFiles.size(); i<size; i++) {
                AttachedFile file = attachedFiles.get(i);
                if (file.getRemoteFile()==null) {
                    // this means that this item is not fully uploaded yet
                    enableAttachmentButton = false;
                }
            }
        }
        if (enableAttachmentButton) {
            attachButton.setEnabled(true);
            String pendingText = textField.getText().toString();
            if (pendingText != null && pendingText.trim().length()>0) {
                setSendEnabled(true);
            } else if (attachedFiles !=null && attachedFiles.size()>0) {
                setSendEnabled(true);
            } else {
                setSendEnabled(false);
            }
        } else {
            setSendEnabled(false);
            attachButton.setEnabled(false);
        }
    }

    @Override
    public void onRefresh(SwipeDirection direction) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * With everything set, reply and edit mode are also left. With false, replyTo and editing stay
     * as they are, so loadEditState can refill the fields right after. Text and attachments are
     * always cleared and the keyboard is hidden.
     */
    private void resetComposer(boolean everything) {
        if (everything) {
            // clear all this
            replyTo = null;
            editing = false;
        }
        updateReplyHeader();
        textField.setText("");
        attachedFiles.clear();
        hideKeyboard(textField);
        refreshAttachments();
    }

    @Override
    public void onItemUpdated(Draft itemToEdit, int position) {
        // item will be edited
        editing = true;
        replyTo = itemToEdit;
        loadEditState(position);
        updateReplyHeader();
    }

    /**
     * Fills the composer from replyTo's HTML body, converted to styled text, and its attachments.
     * When replyTo is null it uses the shown thread itself, which must then be non-null. After
     * that it opens the keyboard at 100 ms and scrolls to the edited item's position at 200 ms.
     */
    private void loadEditState(final int adapterPosition) {
        resetComposer(false);
        if (replyTo != null) {
            if (replyTo.getBody() != null && replyTo.getBody().length() > 0) {
                Spanned convertedStr = Html.fromHtml(replyTo.getBody());
                textField.setText(convertedStr);
            } else
                textField.setText("");

            // attached files, if any
            attachedFiles.clear();
            if (replyTo.getAttachments() != null) {
                for (MediaFile mediaFile : replyTo.getAttachments()) {
                    attachedFiles.add(new AttachedFile(mediaFile));
                }
            }

            refreshAttachments();
        } else {
            // get the cloud thread
            if (cloudThread.getBody() != null && cloudThread.getBody().length() > 0) {
                Spanned convertedStr = Html.fromHtml(cloudThread.getBody());
                textField.setText(convertedStr);
            } else
                textField.setText("");

            // attached files, if any
            attachedFiles.clear();
            if (cloudThread.getAttachments() != null) {
                for (MediaFile mediaFile : cloudThread.getAttachments()) {
                    attachedFiles.add(new AttachedFile(mediaFile));
                }
            }
            refreshAttachments();
        }

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getApplicationContext(), textField);
            }
        }, 100);

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                threadRecyclerView.smoothScrollToPosition(adapterPosition);
            }
        }, 200);
    }

    @Override
    public void onItemAdded(Draft itemAdded, int adapterPosition) {
        // handle reply mechanism
        if (itemAdded == null) {
            replyTo = null;
            resetComposer(true);
            updateReplyHeader();
        } else {
            editing = false;
            replyTo = itemAdded;
            refreshAttachments();
            showKeyboardFor(getApplicationContext(), textField);
            updateReplyHeader();
        }
    }

    /**
     * Runs from setupViews and every reload. If a thread object is held, it is shown at once;
     * otherwise it is fetched when the id is above 0, and with neither nothing is shown. A pending
     * reply is applied only after showThread, because showThread clears replyTo.
     */
    private void loadThread() {
        setupState();
        invalidateOptionsMenu();
        refreshAttachments();
        updateFilterBar();

        if (!hideKeyboardFlag) {
            textField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textField.requestFocus();
                    showKeyboardFor(getApplicationContext(), textField);
                }
            }, 100);
        }

        if (cloudThread != null) {
            showThread(cloudThread);
            if (pendingReply != null) {
                //  add a reply to this task
                replyTo = pendingReply;
                onItemAdded(pendingReply, 0);
                pendingReply = null;
            }
        } else if (cloudThreadId > 0){
            // load the cloud thread
            ThreadLoadTask task = new ThreadLoadTask(this, cloudThreadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 item, Room threadsRoom) {
                    cloudThread = item;
                    showThread(cloudThread);
                    if (pendingReply != null) {
                        //  add a reply to this task
                        replyTo = pendingReply;
                        onItemAdded(replyTo, 0);
                        pendingReply = null;
                    }
                }
            });
            task.setDetailed(AppUtils.isFeaturedRoomId(groupId));
            task.start();
        }

    }

    public void reloadThread() {
        loadThread();
    }

    @Override
    protected void onTitleClicked() {
    }

    /**
     * Showing a thread drops reply mode, and an edit in progress is discarded through a full
     * composer reset. Errors from the adapter are logged, not thrown.
     */
    public void showThread(Post2 thread) {
        boolean wasEditing = editing;
        replyTo = null;
        updateReplyHeader();
        if (wasEditing) {
            resetComposer(true);
        }
        if (threadRecyclerView == null) {
            return;
        }
        if (adapter != null) {
            try {
                adapter.setHeaderThread(thread);
                adapter.refresh();
            } catch (Exception e) {
                Logger.logWarning(TAG, "error", e);
            }
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        this.setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.comments_activity);

        refreshLayout = (SwipyRefreshLayout)findViewById(R.id.swipyrefreshlayout);
        refreshLayout.setOnRefreshListener(this);

        postingCostView = (TextView)this.findViewById(R.id.posting_cost);
        if (savedInstanceState != null) {
            cloudThread = (Post2)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
            hideKeyboardFlag = savedInstanceState.getBoolean("hideKeyboard");
            if (savedInstanceState.containsKey("groupId")) {
                groupId = savedInstanceState.getLong("groupId");
            }
        } else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            cloudThreadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            cloudThread = (Post2)getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            addCommentRequested = getIntent().getExtras().getBoolean("addComment");
            hideKeyboardFlag = getIntent().getExtras().getBoolean("hideKeyboard");
            if (getIntent().getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY")) {
                //  add a reply to this task
                pendingReply = (Draft)getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY");
            }
            if (getIntent().getExtras().containsKey("groupId")) {
                groupId = getIntent().getExtras().getLong("groupId");
            }
        }

        // Guarantees a non-null list, because the grid adapter is built on it and the composer
        // methods use it without further checks.
        if (attachedFiles == null) {
            attachedFiles = new ArrayList<>();
        }

        threadRecyclerView = (RecyclerView)findViewById(R.id.thread_recycler_view);
        // Change and remove animations are turned off, so header updates and removals redraw at
        // once.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setRemoveDuration(0);
        threadRecyclerView.setItemAnimator(animator);

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(getApplicationContext());
        threadRecyclerView.setLayoutManager(layoutManager);

        adapter = new CommentsAdapter(getActivity(), threadRecyclerView, refreshLayout);
        adapter.setItemListener(this);
        adapter.setReplyListener(this);
        // The header may still be null here; loadThread later supplies the thread through
        // showThread.
        adapter.setHeaderThread(cloudThread);

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(0);
        threadRecyclerView.addItemDecoration(spacingItemDecoration);

        threadRecyclerView.setAdapter(adapter);

        // FILTER TOP VIEW
        filterWrapper = findViewById(R.id.id_cloud_thread_filter_wrapper);
        filterText = (TextView)findViewById(R.id.id_cloud_thread_filter);
        findViewById(R.id.id_cloud_thread_clear_filter).setOnClickListener(this);

        attachedFilesGrid = (ExpandableHeightGridView)findViewById(R.id.conversation_attached_files);
        attachedFilesGrid.setExpanded(true);

        // getCount and getView read the attachedFiles field directly rather than the adapter's own
        // list, so they follow its current contents. Uploading entries show a local thumbnail or
        // icon, progress and a cancel button; uploaded entries show a remote preview and a remove
        // button.
        attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this, R.layout.attachable_file_item, 0, attachedFiles) {

            @Override
            public int getCount() {
                return attachedFiles != null ? attachedFiles.size() : 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final AttachedFile file = attachedFiles.get(position);
                // generate the view here
                View container;
                if (file.getRemoteFile() == null) {
                    // we need to render to reflect progress
                    container = getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null, false);
                    ImageView thumbnailView = (ImageView)container.findViewById(R.id.id_attached_file_thumbnail);
                    if (file.hasLocalUri()) {
                        // Images get their local URI loaded, with the type icon as placeholder; an
                        // icon id of 0 or less falls back to the generic file icon.
                        if (FileTypes.isImageExtension(FileUtils.getExtension(file.getTitle()))) {
                            int resource = FileTypes.getIconForExtension(FileUtils.getExtension(file.getTitle()));
                            int animationResource = resource;
                            if (animationResource <= 0) {
                                animationResource = R.drawable.ic_v_file_color;
                            }
                            DraweeLoader.getInstance().loadUriSilently(file.getLocalUri(), thumbnailView, 75, animationResource);
                        } else {
                            int resource = FileTypes.getIconForExtension(FileUtils.getExtension(file.getTitle()));
                            if (resource>0) {
                                thumbnailView.setImageResource(resource);
                            } else {
                                thumbnailView.setImageResource(R.drawable.ic_v_file_color);
                            }
                        }
                    }
                    TextView  percentText = (TextView)container.findViewById(R.id.attached_file_upload_percent);
                    // Progress is clamped to 0–100: a reported -1 shows "0%", and 130 shows
                    // "100%".
                    int percentage = file.getProgress();
                    if (percentage<0) {
                        percentage = 0;
                    }
                    if (percentage>100) percentage = 100;
                    percentText.setText(percentage+"%");

                    container.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancels the upload task attached to this file before removing it
                            // from the list.
                            file.cancel();
                            attachedFiles.remove(file);
                            refreshAttachments();
                        }
                    });
                } else {
                    MediaFile remoteFile = file.getRemoteFile();
                    container = getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null);
                    ImageView thumbnailView = (ImageView)container.findViewById(R.id.id_attached_file_thumbnail);
                    int icon = FileTypes.getIconForExtension(FileUtils.getExtension(remoteFile.getName()));
                    thumbnailView.setImageResource(icon);

                    String previewUrl = null;
                    // Documents keep their type icon; other types load the remote thumbnail with
                    // the icon as fallback.
                    if (!FileTypes.isDocumentExtension(FileUtils.getExtension(remoteFile.getName()))) {
                        // not a document, so a preview can be loaded
                        previewUrl = remoteFile.getThumbnailUrl();
                    }
                    DraweeLoader.getInstance().loadStringOrResourceFocused(thumbnailView, 75, previewUrl, icon);
                    container.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attachedFiles.remove(file);
                            refreshAttachments();
                        }
                    });
                }
                return container;
            }
        };
        attachedFilesGrid.setAdapter(attachedFilesAdapter);
        attachedFilesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachedFile file = (AttachedFile)parent.getItemAtPosition(position);
                if (file != null) {
                    file.getRemoteFile();
                }
            }
        });

        postArea = (ViewGroup)findViewById(R.id.id_post_area);
        editWrapper = findViewById(R.id.id_conversation_edit_wrapper);
        editCancelButton = findViewById(R.id.id_conversation_edit_cancel);
        editCancelButton.setOnClickListener(this);
        replyToWrapper = postArea.findViewById(R.id.id_conversation_reply_to_wrapper);
        inReplyToCancel = postArea.findViewById(R.id.id_conversation_in_reply_to_cancel);
        inReplyToName = (TextView)postArea.findViewById(R.id.id_conversation_in_reply_to_name);
        inReplyToText = (TextView)postArea.findViewById(R.id.id_conversation_in_reply_to_text);

        inReplyToCancel.setOnClickListener(this);

        attachButton = findViewById(R.id.id_conversation_attach);
        if (attachButton!=null) {
            attachButton.setOnClickListener(this);
        }

        ViewGroup postWrapper = (ViewGroup)postArea.findViewById(R.id.id_note_post_wrapper);
        // Every start delay is zero, so the reply and edit banners and the attachment grid appear
        // and vanish without lag; the same transition is set on both containers.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        layoutTransition.setStartDelay(LayoutTransition.CHANGING, 0);
        postWrapper.setLayoutTransition(layoutTransition);
        postArea.setLayoutTransition(layoutTransition);

        addButton =(ImageView)this.findViewById(R.id.id_conversation_add);
        addButton.setOnClickListener(this);

        textField =(FontMultiAutoCompleteTextView)this.findViewById(R.id.id_conversation_text_field);
        // Completion works word by word on space-separated tokens and starts after one typed
        // character.
        textField.setTokenizer(new SpaceTokenizer());
        textField.setThreshold(1); // start completing at 1st character

        textField.setHint(R.string.write_comment);

        smileyButton =(ImageView)postArea.findViewById(R.id.id_conversation_smiley);
        if (smileyButton!=null) {
            // The emoji popup is only set up when the layout has a smiley button.
            emojiPopup = new app.emoji.popup.EmojiPopup(this, this.findViewById(R.id.id_conversation_root),
                    textField,
                    smileyButton,
                    false);
            emojiPopup.setIconResources(R.drawable.ic_v_keyboard, R.drawable.ic_v_smiley);
            emojiPopup.setupListeners();
        }


        // Sets the initial button state before the watcher is attached; from then on every text
        // change re-checks it.
        updatePostButtonState();

        textField.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                updatePostButtonState();
            }

        });

        // Called last, because loadThread touches the text field, the filter bar and the adapter,
        // all created above.
        reloadThread();
    }

    /**
     * Enabled tints the send icon with an opaque accent color, disabled with light grey; the
     * enabled flag is set in both cases.
     */
    private void setSendEnabled(boolean enabled) {
        if (addButton instanceof ImageView) {
            if (enabled) {
                ColorUtils.tintDrawable(addButton.getDrawable(), 0xFF49CFD8);
            } else {
                ColorUtils.tintDrawable(addButton.getDrawable(), 0xffcecece);
            }
        }
        addButton.setEnabled(enabled);
    }

    /**
     * Prefers the adapter's copy of the thread, which updateThread keeps current, and falls back
     * to the field.
     */
    private Post2 getCurrentThread() {
        Post2 thread = adapter != null ? adapter.getThread() : null;
        return thread == null ? cloudThread : thread;
    }

    /**
     * Returns OK with a refresh flag and the current thread's parent id under the thread-id key,
     * so the caller can reload that thread; the keyboard is hidden before finishing.
     */
    public void finishWithResult() {

        Intent data = new Intent();
        data.putExtra("EXTRA_REQUEST_REFRESH", true);
        if (getCurrentThread() != null) {
            data.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", getCurrentThread().getParentId());
        }
        this.setResult(RESULT_OK, data);
        hideKeyboard(textField);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getInflater().inflate(R.menu.conversation_post_menu_mass, menu);
        // Makes menu icons show in the overflow list too.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder)menu).setOptionalIconsVisible(true);
        }
        return true;
    }

    /**
     * All four items are hidden first and then selectively shown again: pin only if the current
     * user can manage the room, and exactly one of the star items to match the thread's state.
     * Copy always stays hidden. When groupId is set, a new Room holding only that id is used for
     * the role check instead of the thread's room.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        textField.setEnabled(true);

        menu.findItem(R.id.MenuItemCopy).setVisible(false);
        menu.findItem(R.id.MenuItemPin).setVisible(false);
        menu.findItem(R.id.MenuItemStarredOn).setVisible(false);
        menu.findItem(R.id.MenuItemStarredOff).setVisible(false);

        if (cloudThread != null) {
            Room room = null;
            if (groupId != null) {
                room = new Room();
                room.setId(groupId);
            } else {
                room = cloudThread.getRoom();
            }
            if (room!= null) {
                Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                room.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, room.getId()));
                if (room.canManage()) {
                    menu.findItem(R.id.MenuItemPin).setVisible(true);
                }
            }

            if (cloudThread.isStarred()) {
                menu.findItem(R.id.MenuItemStarredOn).setVisible(true);
            } else {
                menu.findItem(R.id.MenuItemStarredOff).setVisible(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // Dialog 0 is the upload sheet; the listener passes the chosen menu item id to
            // onUploadOptionSelected.
            case 0:
                return new BottomSheet.Builder(this)
                        .sheet(R.menu.conversation_upload_menu)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onUploadOptionSelected(which);
                            }
                        })
                        .build();
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_v_arrow_back_black, R.string.back_cap, true);
        if (savedInstanceState != null) {
            cloudThread = (Post2)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            if (savedInstanceState.containsKey("groupId")) {
                groupId = savedInstanceState.getLong("groupId");
            }
            cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            hideKeyboardFlag = savedInstanceState.getBoolean("hideKeyboard");
        } else if (this.getIntent() != null && this.getIntent().getExtras() != null) {
            cloudThreadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            cloudThread = (Post2)getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            addCommentRequested = getIntent().getExtras().getBoolean("addComment");
            hideKeyboardFlag = getIntent().getExtras().getBoolean("hideKeyboard");
            if (getIntent().getExtras().containsKey("groupId")) {
                groupId = getIntent().getExtras().getLong("groupId");
            }
        }
        setupState();
    }


    /**
     * which is the menu item id from the upload sheet. The camera, library and device choices
     * start activities with request codes 46, 11 and 3, all handled in onActivityResult; cancel
     * just closes the sheet.
     */
    void onUploadOptionSelected(int which) {
        switch(which) {
            case R.id.take_picture:
                openCamera(true);
                break;
            case R.id.gallery_file:
                openCamera(false);
                break;
            case R.id.library_file:
                Intent library = new Intent(getBaseContext(), SelectFileFromLibraryActivity.class);
                startActivityForResult(library, 11);
                break;
            case R.id.device_file:
                // The device picker opens only after media permissions are granted. It accepts any
                // MIME type, lists only openable content and allows multiple picks from API 18 on.
                this.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {
                        final Intent target = new Intent(Intent.ACTION_GET_CONTENT, null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            target.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        target.setType("*/*");
                        target.addCategory(Intent.CATEGORY_OPENABLE);
                        Intent intent = Intent.createChooser(target, null);
                        startActivityForResult(intent, 3);                    }
                });
                break;
            case R.id.cancel_conversation_upload:
                dismissDialog(0);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                hideKeyboard(textField);
                finishWithResult();
                break;
            case R.id.MenuItemCopy:
                if (cloudThread != null) {
                    String contentMessage = cloudThread.getText();
                    ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(contentMessage, contentMessage);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showShortResource(getActivity(), R.string.message_copied_to_clipboard);
                }
                break;

            case R.id.MenuItemPin:
                if (cloudThread != null) {
                    // The list handed to the pin task is always empty here; the outcome is only
                    // reported by a toast.
                    final List<Post2> singleList = new ArrayList<>();
                    ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.pin_title, R.string.button_empty, R.string.pin_button_title, R.string.button_cancel);
                    dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                        @Override
                        public void onConfirm() {
                            PinUnpinThreadTask task = new PinUnpinThreadTask(getActivity(), cloudThread, true, new PinUnpinThreadTask.PinCallback() {
                                @Override
                                public void onPinned(Post2 updatedThread, boolean success, List<Post2> unpinnedThreads) {
                                    if (!success) {
                                        ToastUtil.showLongResource(getActivity(), R.string.pin_fail);
                                    } else {
                                        ToastUtil.showLongResource(getActivity(), R.string.pin_success);
                                    }
                                }
                            });
                            task.setThreads(singleList);
                            task.start();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSecondaryConfirm() {

                        }
                    });
                    dialog.showDialog(getSupportFragmentManager());
                }
                break;
            case R.id.MenuItemStarredOff:
                if (cloudThread != null) {
                    // The star flag is flipped locally and the menu and list are refreshed at
                    // once, without waiting for the task. Its callbacks do nothing, so the local
                    // flag stays as set whatever the task reports.
                    cloudThread.setStarred(true);
                    StarToggleTask starToggleTask = new StarToggleTask(this, cloudThread, true, new StarToggleTask.StarListener() {
                        @Override
                        public void onStarFailed() {

                        }

                        @Override
                        public void onStarred(Entity entity, boolean starred) {

                        }
                    });
                    starToggleTask.start();
                    invalidateOptionsMenu();
                    if (adapter != null) {
                        adapter.updateThread(cloudThread);
                    }
                }
                break;
            case R.id.MenuItemStarredOn:
                if (cloudThread != null) {
                    cloudThread.setStarred(false);
                    StarToggleTask starToggleTask = new StarToggleTask(this, cloudThread, false, new StarToggleTask.StarListener() {
                        @Override
                        public void onStarFailed() {

                        }

                        @Override
                        public void onStarred(Entity entity, boolean starred) {

                        }
                    });
                    starToggleTask.start();
                    invalidateOptionsMenu();
                    if (adapter != null) {
                        adapter.updateThread(cloudThread);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * After permissions are granted, opens the camera screen with the API client's host, port,
     * scheme and session cookie. initialPage 1 is used for taking a picture and 0 for the gallery;
     * the result comes back as request code 46.
     */
    public void openCamera(final boolean takePicture) {
        this.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getApplicationContext());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                String folderName = "futbolApp";
                intent.putExtra("folderName", folderName);
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("showPostInForum", false);
                intent.putExtra("noText", true);
                intent.putExtra("mentionsJSONArray", "");
                if (takePicture) {
                    intent.putExtra("initialPage", 1);
                } else {
                    intent.putExtra("initialPage", 0);
                }
                startActivityForResult(intent, 46);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_conversation_edit_cancel) {
            resetComposer(true);
        } else if (view.getId() == R.id.id_conversation_in_reply_to_cancel) {
            resetComposer(true);
        } else if (view.getId() == R.id.id_cloud_thread_clear_filter) {
            onFilterChanged(null, null, -1);
        } else if (view.getId() == R.id.id_conversation_add) {
            String message = textField.getText().toString().trim();
            postComment(null, message);
        } else if (view.getId() == R.id.id_conversation_attach) {
            showDialog(0);
        }
    }

    /**
     * Shows one of three states: nothing (replyTo null, which also clears editing), the edit
     * banner, or the reply banner with the author's name ("you" when the ids match) and the HTML
     * body. The finally block refreshes the posting-cost label even if the header code throws.
     */
    private void updateReplyHeader() {
        String pc = null;
        try {
            if (replyTo == null) {
                editWrapper.setVisibility(View.GONE);
                replyToWrapper.setVisibility(View.GONE);
                editing = false;
            } else if (editing) {
                editWrapper.setVisibility(View.VISIBLE);
                replyToWrapper.setVisibility(View.GONE);
            } else {
                if (AppPreferences.getCurrentUserFromContext(this).getId().equals(replyTo.getAuthor().getId())) {
                    inReplyToName.setText(R.string.you);
                } else {
                    inReplyToName.setText(replyTo.getAuthor().buildName(true));
                }
                String message = replyTo.getBody();
                if (message == null) {
                    message = "";
                }

                message = " " + message.trim();
                inReplyToText.setText(Html.fromHtml(message.trim()));
                replyToWrapper.setVisibility(View.VISIBLE);
                editWrapper.setVisibility(View.GONE);
            }
        }
        finally {
            if (groupId != null) {
                // The cost is stored per room under "<groupId>:postingCost", e.g.
                // "42:postingCost"; a blank value counts as none, and the label is hidden while
                // editing.
                pc = AppPreferences.getPrefString(getActivity(), groupId + ":postingCost");
                if (pc != null && pc.trim().length() == 0) {
                    pc = null;
                }
            }
            if (pc != null) {
                postingCostView.setText(pc);
                if (!editing) {
                    postingCostView.setVisibility(View.VISIBLE);
                } else {
                    postingCostView.setVisibility(View.GONE);
                }
            } else {
                postingCostView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", cloudThreadId);
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        if (groupId != null) {
            outState.putLong("groupId", groupId);
        }

        outState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray", attachedFiles);
        outState.putBoolean("hideKeyboard", hideKeyboardFlag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cloudThread = (Post2)savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        }
    }

    /**
     * The filter is stored per thread under "filterConversation_<thread id>" in the bundle from
     * AppPreferences.getBundleQ(); null when there is no thread or no filter.
     */
    private String getConversationFilter() {
        if (cloudThread == null) {
            return null;
        }
        return AppPreferences.getBundleQ().getString("filterConversation_" + cloudThread.getId());
    }

    /**
     * The "{filter}" placeholder in the title is filled with the filter text; the bar is hidden
     * when there is no filter.
     */
    private void updateFilterBar() {
        String filter = getConversationFilter();
        String titleTemplate = getResources().getString(R.string.filter_title);
        if (filter == null) {
            // clear it
            filterText.setText(titleTemplate.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        } else {
            filterText.setText(titleTemplate.replace("{filter}", filter));
            filterWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When not editing, and the user manages a room that is public, a team with group, or has a
     * last message or a member list, asks whether to also push-notify the group. Every path starts
     * the task and then clears the composer right away, without waiting for the post to finish.
     */
    private void promptGroupNotification(final PostTask task, Room r) {
        if (!editing && r.isManager() && (ForumType.PUBLIC.equals(r.getRoomType()) || AppPreferences.isTeamWithGroup(getActivity(), r.getId()) || r.getLastMessage() != null || r.getMembers() != null)) {
            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.send_group_native_notif_message, R.string.send_group_native_notif_title, R.string.button_send, R.string.button_no_thanks);
            dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {
                    // The user would like to send a group push
                    task.setNotifyAllByPush(true);
                    task.start();
                    resetComposer(true);
                }

                @Override
                public void onCancel() {
                    task.start();
                    resetComposer(true);
                }

                @Override
                public void onSecondaryConfirm() {

                }
            });
            dialog.showDialog(getSupportFragmentManager());
        } else {
            task.start();
            resetComposer(true);
        }
    }

    /**
     * Sends the composer's text and attachments to the shown thread, as a new comment, a reply to
     * replyTo, or an edit. Nothing happens when there is no thread.
     */
    private void postComment(String subject, String message) {
        // The task gets its own copy of the attachments, so clearing attachedFiles in
        // resetComposer right after start leaves it intact.
        ArrayList<AttachedFile> files = null;
        if (attachedFiles !=null && attachedFiles.size()>0) {
            files = new ArrayList<>();
            files.addAll(attachedFiles);
        }

        if (cloudThread == null) {
            return;
        }
        Room r = cloudThread.getRoom();
        // Without a room on the thread, a Room holding only the thread's group id is used; the
        // user's role is applied either way.
        if (r == null) {
            r = new Room();
            r.setId(cloudThread.getGroupId());
        }
        Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        r.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, r.getId()));
        final Room target = r;

        // Captured because resetComposer clears editing before this callback runs.
        final boolean wasEditing = editing;
        final PostTask task = new PostTask(this, files, message, subject==null?"":subject, target, cloudThread, replyTo, false, editing, new PostTask.OnPostListener() {

            @Override
            public void onPosted(Room results, PostDraft draft) {
                // A null room means the post did not go through, and nothing is updated. The
                // comment count rises only for new comments, not for edits. The new item is
                // appended and recorded as the most recent comment, and the parent thread is then
                // fetched quietly to replace the local copy.
                if (results != null) {
                    commentPosted = true;
                    if (!wasEditing) {
                        // increase the number of comments
                        cloudThread.setCommentCount(cloudThread.getCommentCount()+1);
                    }
                    adapter.updateThread(cloudThread);
                    if (draft != null && draft.getMainLocation() != null) {
                        adapter.appendItem(draft.getMainLocation());
                        cloudThread.setMostRecentComment(new Draft(draft.getMainLocation()));
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, cloudThread.getParentId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(final Post2 item, final Room threadsRoom) {
                                if (getActivity() == null) return;
                                if (item != null) {
                                    cloudThread = item;
                                    adapter.updateThread(cloudThread);
                                }
                            }
                        });
                        task.setDetailed(AppUtils.isFeaturedRoomId(groupId));
                        task.setQuiet(true);
                        task.start();
                    }
                }
            }
        });
        task.setSilent(true);
        task.setListener(adapter);

        String pc = null;
        if (groupId != null) {
            pc = AppPreferences.getPrefString(getActivity(), groupId + ":postingCost");
            if (pc != null && pc.trim().length() == 0) {
                pc = null;
            }
        }
        // Posts with a cost need the user to accept it first; edits skip that step. Both routes
        // end in promptGroupNotification.
        if (!editing && pc != null) {
            // The posting has a cost, ask for confirmation first
            showSmallPositiveDialog(pc, "", getResources().getString(R.string.button_accept), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    promptGroupNotification(task, target);
                }
            });
        } else {
            promptGroupNotification(task, target);
        }
    }

    @Override
    public void onUrlOpened(String url) {
        if (url == null) {
            return;
        }
        if (!url.startsWith("@")) {
            url = "@"+url;
        }
        appendToken(url);
    }

    @Override
    public void onUrlClosed(String url) {
        if (url == null) {
            return;
        }
        if (!url.startsWith("#")) {
            url = "#"+url;
        }
        appendToken(url);
    }

    /**
     * Re-checks the send button first. The grid is hidden when empty and its adapter is notified
     * only when it is shown.
     */
    private void refreshAttachments() {
        updatePostButtonState();
        if (attachedFiles == null || attachedFiles.isEmpty()) {
            attachedFilesGrid.setVisibility(View.GONE);
        } else {
            attachedFilesGrid.setVisibility(View.VISIBLE);
            attachedFilesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSelectable() {
        return editing;
    }

    @Override
    public Draft getCurrentItem() {
        return replyTo;
    }


    @Override
    public void onMessageReceived(int requestCode, String message) {

    }

    public void onMatchSelected(Member contact, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), contact, null);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onMessageSent(int requestCode, String message) {

    }

    /**
     * Does nothing unless the file has a local URI. The entry is added in onPreExecute, on the UI
     * thread before the upload starts, so it shows at 0% at once. On completion a remote file
     * marks it uploaded; a null result removes it.
     */
    public void attachFile(AttachedFile attachedFile, boolean keepFile) {
        if (attachedFile == null || !attachedFile.hasLocalUri()) {
            return;
        }
        final AttachedFile attachment = attachedFile;

        UploadTask task = new UploadTask(this, attachedFile, null, new UploadTask.UploadListener() {
            @Override
            public void onUploaded(MediaFile file) {
                if (file != null) {
                    attachment.setRemoteFile(file);
                } else {
                    if (attachedFiles != null) {
                        attachedFiles.remove(attachment);
                    }
                }
                // Upload and progress callbacks post their UI work to the main thread, so the
                // adapter and buttons are only touched there.
                attachedFilesGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        attachedFilesAdapter.notifyDataSetChanged();
                        updatePostButtonState();
                    }
                });
            }

            @Override
            public void onProgress(AttachedFile att, int percentage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        attachedFilesAdapter.notifyDataSetChanged();
                        updatePostButtonState();
                    }
                });
            }
        }) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (attachedFiles == null) {
                    attachedFiles = new ArrayList<>();
                }
                attachedFiles.add(attachment);
                refreshAttachments();
            }
        };
        // The task is stored on the attachment so the grid's remove button can cancel it.
        attachedFile.setTask(task);
        // Runs on the thread-pool executor so several uploads proceed in parallel instead of one
        // after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Only an existing file is attached; the thumbnail flag is passed on as keepFile.
     */
    public void attachFileFromStorage(File file, boolean thumbnail) {
        if (file != null && file.exists()) {
            Uri uri = Uri.fromFile(file);
            if (uri != null) {
                attachFile(AttachedFile.fromUri(getApplicationContext(), uri), thumbnail);
            }
        }
    }

    /**
     * Stores the new filter code for the shown thread and reloads. It returns early when there is
     * no thread, or when the stored filter and code are the same reference, such as both null.
     */
    public void onFilterChanged(String code, Object value, int validityDays) {
        String oldValue = getConversationFilter();
        if (oldValue == code || cloudThread == null) {
            return;
        }
        AppPreferences.getBundleQ().putString("filterConversation_" + cloudThread.getId(), code);
        reloadThread();
    }

    @Override
    public void finish() {
        // The fade transition is set right after super.finish(), so it applies to this closing.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
