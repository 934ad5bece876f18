/*
 * Shows one thread's replies in a list and runs a composer below it: a text field with mention
 * completion, plus a grid of attachments. setupViews gets the thread from saved state or the
 * intent, wires the adapter and views, uploads again any restored attachments that have no remote
 * file, and calls refresh. refresh reloads through reloadThread, which shows the thread already
 * held or loads it by id. Attachments come back from picker and camera results and pass through
 * openAttachment, which uploads each in the background. The send button stays off until every
 * attachment has a remote file. Posting hands a snapshot of the composer to PostTask and clears
 * the composer at once. Selecting a list item through onItemUpdated puts the composer into reply
 * mode. Back and home return the current thread as the result.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.ConversationAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.UrlListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.MyLinearLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows the replies of a thread and lets the user post a comment with attachments.
 */
@SuppressWarnings("unused")
public class ThreadCommentsActivity extends OutsideActivity implements CodeMessageListener,
    View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, Serializable,
    UrlListener, ItemSelectionListener {

    /**
     * Serves as the log tag and as the screen name returned by getScreenName.
     */
    public static final String TAG = ThreadCommentsActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    ConversationAdapter replyAdapter;
    private View       attachButton;
    /**
     * Shared by the composer, the attachment grid adapter, the upload callbacks and the saved
     * state. An entry whose remote file is still null counts as uploading.
     */
    private ArrayList<AttachedFile> attachedFiles;
    /**
     * Reads attachedFiles directly through overridden getCount and getView, so the grid only shows
     * list changes after notifyDataSetChanged, which refreshAttachments and the upload callbacks
     * call.
     */
    private ArrayAdapter<AttachedFile> attachedFilesAdapter;
    private ExpandableHeightGridView attachedFilesGrid;
    private SwipyRefreshLayout swipeRefresh;
    /**
     * Consulted only when cloudThread is null; reloadThread loads by id only when the value is
     * above zero.
     */
    private long threadId;
    private Post2 cloudThread;

    private ViewGroup       postArea;
    private ImageView       addButton;
    private MultiAutoCompleteTextView commentField;
    View editWrapper;
    View editCancel;

    private View filterWrapper;
    private TextView filterText;

    /**
     * Becomes true in the post callback when the room it receives is non-null.
     */
    public boolean commentPosted = false;
    boolean startWithComposer = false;

    private void insertMention(String username) {
        final String allText = commentField.getText().toString();
        if (allText.contains(username))
            return;

        String myText = username + " ";

        if(allText.length() > 0) {
            String lastChar = allText.substring(allText.length() - 1);

            if (lastChar != null && !lastChar.equals(" ")) {
                myText = " " + myText;
            }
        }

        commentField.append(myText);
        // Focus and keyboard wait 100 ms, so they run after the appended text is laid out.
        commentField.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentField.requestFocus();
                showKeyboardFor(getApplicationContext(), commentField);
            }
        }, 100);
    }


    /**
     * Computes the enabled state of the send and attach buttons. While any attachment lacks a
     * remote file, both are disabled. Otherwise attach is enabled, and send is enabled when the
     * trimmed text is non-empty or there is at least one attachment. Example: text "  " with one
     * uploaded file enables send; text "hi" with one file at 40% disables both buttons.
     */
    private void updateSendState() {
        boolean attaching = false;
        if(attachedFiles != null) {
            for(int i = 0, l =  attachedFiles.size(); i < l; i++) {
                if(attachedFiles.get(i).getRemoteFile() == null)
                    attaching = true;
            }
        }

        if(attaching) {
            setSendEnabled(false);
            attachButton.setEnabled(false);
        } else {
            attachButton.setEnabled(true);

            String allText = commentField.getText().toString().trim();
            if(allText.length() > 0) {
                setSendEnabled(true);
            } else if(attachedFiles != null && attachedFiles.size() > 0) {
                setSendEnabled(true);
            } else  {
                setSendEnabled(false);
            }
        }
    }

    /**
     * Holds the draft chosen from the list through onItemUpdated; isReplying marks that the
     * composer is working on it and controls the banner.
     */
    private Draft replyTarget;
    private boolean isReplying = false;
    /**
     * Empties the text and the attachment list, hides the keyboard and refreshes the grid and send
     * state. With softDelete true it also leaves reply mode. populateComposer passes false so the
     * target it is about to load stays set.
     */
    private void resetComposer(boolean softDelete) {
        if(softDelete) {
            replyTarget = null;
            isReplying = false;
        }

        // With softDelete true the target is already null here, so this hides the banner and
        // forces isReplying to false.
        updateReplyBanner();

        commentField.setText("");
        attachedFiles.clear();
        hideKeyboard(commentField);

        refreshAttachments();
    }

    /**
     * Loads the composer from replyTarget, or from cloudThread when there is no target. The stored
     * HTML text is rendered with Html.fromHtml, and each MediaFile is wrapped as an AttachedFile.
     * The keyboard opens after 100 ms, and the list scrolls to the chosen position after 200 ms.
     */
    private void populateComposer(int position) {
        resetComposer(false);

        if(replyTarget != null) {
            if(replyTarget.getText() != null && replyTarget.getText().length() > 0) {
                commentField.setText(Html.fromHtml(replyTarget.getText()));
            } else {
                commentField.setText("");
            }

            attachedFiles.clear();
            if(replyTarget.getAttachments() != null) {
                for (MediaFile file : replyTarget.getAttachments()) {
                    attachedFiles.add(new AttachedFile(file));
                }
            }

            refreshAttachments();
        } else {
            // This branch reads cloudThread without a null check, so it needs a loaded thread.
            if(cloudThread.getText() != null && cloudThread.getText().length() > 0) {
                commentField.setText(Html.fromHtml(cloudThread.getText()));
            } else {
                commentField.setText("");
            }

            attachedFiles.clear();
            if(cloudThread.getAttachments() != null) {
                for (MediaFile file : cloudThread.getAttachments()) {
                    attachedFiles.add(new AttachedFile(file));
                }
            }

            refreshAttachments();
        }

        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboardFor(getApplicationContext(), commentField);
            }
        }, 100);

        // The scroll is posted 100 ms after the keyboard request.
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(position);
            }
        }, 200);
    }

    /**
     * Updates the title, the menu, the attachments and the filter label, then fills the list. Only
     * when no thread is held and threadId is above zero does it start an asynchronous load. With
     * no thread and an id of zero or less, nothing is loaded.
     */
    private void reloadThread() {
        updateTitle();
        invalidateOptionsMenu();
        refreshAttachments();

        updateFilterLabel();

        // Focus and keyboard open 500 ms after a reload.
        commentField.postDelayed(new Runnable() {
            @Override
            public void run() {
                commentField.requestFocus();
                showKeyboardFor(getApplicationContext(), commentField);
            }
        }, 500);

        // Display threads in list
        if (cloudThread != null) {
            showThread(cloudThread);

            AppPreferences.getCurrentUserFromContext(getApplicationContext());

        } else if (threadId > 0) {
            // The callback stores the loaded thread before showing it, so later posts and filters
            // see it.
            new ThreadLoadTask(this, Long.valueOf(threadId), null, null, new ThreadLoadTask.ThreadLoadListener() {
                @Override
                public void onThreadLoaded(Post2 thread, Room room) {
                    cloudThread = thread;
                    showThread(cloudThread);
                }
            }).start();
        }
    }

    /**
     * Replaces the RESULT_CANCELED set in setupViews with RESULT_OK and the current thread,
     * including reply count changes made by posting. Back and the toolbar home button both finish
     * through here.
     */
    private void finishWithThread() {
        Intent intent = new Intent();
        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", getCurrentThread());

        setResult(RESULT_OK, intent);
        hideKeyboard(commentField);
        finish();
    }

    /**
     * Filters are kept per thread in the AppPreferences bundle under "filterConversation_"
     * followed by the thread id. The result is null when no thread is loaded or no filter is
     * stored.
     */
    private String getFilterConversation() {
        if(cloudThread == null)
            return null;
        return AppPreferences.getBundleQ().getString("filterConversation_" + cloudThread.getId());
    }

    /**
     * Fills the {filter} placeholder of the filter_title string and shows the bar only when a
     * filter is set. With no filter, the placeholder becomes empty and the bar is hidden.
     */
    private void updateFilterLabel() {
        String filterConversation = getFilterConversation();
        String text = getResources().getString(R.string.filter_title);
        if(filterConversation == null) {
            filterText.setText(text.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        } else {
            filterText.setText(text.replace("{filter}", filterConversation));
            filterWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the adapter's article, which setArticleSilently and updateHeaderArticle keep
     * current, and falls back to cloudThread when there is no adapter or article.
     */
    private Post2 getCurrentThread() {
        Post2 currentThread = null;

        if(replyAdapter != null) {
            currentThread = replyAdapter.getArticle();
        }

        currentThread = currentThread == null ? cloudThread : currentThread;
        return currentThread;
    }

    /**
     * Posts the composer content to the thread's room. When the thread has no room object, a Room
     * holding only the thread's group id is used. Nothing happens when no thread is loaded.
     */
    private void postComment(String filePath, String comment) {
        if (cloudThread == null)
            return;
        Room room = cloudThread.getRoom();
        if (room == null) {
            room = new Room();
            room.setId(cloudThread.getGroupId());
        }

        // The reply flag and a copy of the attachments are taken now because resetComposer(true)
        // at the end of this method clears both before PostTask's callback runs. An empty list is
        // passed as null.
        final boolean replying = isReplying;
        final ArrayList<AttachedFile> attached = (attachedFiles == null || attachedFiles.size() == 0) ? null : new ArrayList<>();
        if(attached != null)
            attached.addAll(attachedFiles);

        PostTask task = new PostTask(this,
                attached,
                comment,
                filePath == null ? "" : filePath,
                room, cloudThread, replyTarget, false, isReplying,
                new PostTask.OnPostListener() {
                    @Override
                    public void onPosted(Room room, PostDraft postToJoin) {

                        // A non-null room marks success. A new comment, not made in reply mode,
                        // raises the local reply count: 4 becomes 5. The adapter gets the thread
                        // silently, and a returned draft location replaces its item in the list.
                        if(room != null) {
                            commentPosted = true;
                            if(!replying) {
                                cloudThread.setReplyCount(
                                    cloudThread.getReplyCount() + 1);
                            }
                            replyAdapter.setArticleSilently(cloudThread);

                            if(postToJoin != null && postToJoin.getMainLocation() != null)
                                ThreadCommentsActivity.this.replyAdapter.updateItem(postToJoin.getMainLocation());
                        }
                    }
                });

        // The adapter listens to the task directly so it can show the post's progress in the list.
        task.setSilent(true);
        task.setListener(replyAdapter);
        task.start();

        // The composer is cleared at once, without waiting for the post result.
        resetComposer(true);
    }

    /**
     * Recomputes the send state first, then shows and redraws the grid only when attachments
     * exist, hiding it otherwise.
     */
    private void refreshAttachments() {
        updateSendState();

        if(attachedFiles != null && !attachedFiles.isEmpty()) {
            attachedFilesGrid.setVisibility(View.VISIBLE);
            attachedFilesAdapter.notifyDataSetChanged();
        } else {
            attachedFilesGrid.setVisibility(View.GONE);
        }
    }

    private void updateTitle() {
        String title = getResources().getString(R.string.article_replies_title);
        setTitle(title);
    }

    /**
     * Only the send button is toggled here; updateSendState handles the attach button separately.
     */
    private void setSendEnabled(boolean active) {
        addButton.setEnabled(active);
    }

    /**
     * Hides the banner first, then shows it only while replying. A missing target also ends reply
     * mode, which keeps isReplying false whenever replyTarget is null.
     */
    private void updateReplyBanner() {
        editWrapper.setVisibility(View.GONE);

        if(replyTarget == null) {
            isReplying = false;
            return;
        }

        if(isReplying) {
            editWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores null and non-String values. Anything that starts with neither "@" nor "#" and is not
     * a valid email opens in a custom tab.
     */
    ValueListener mentionListener = new ValueListener() {
        @Override
        public void onValueChanged(Object url) {
            if(url == null || !(url instanceof String))
                return;

            String urlStr = ((String)url).trim();

            if(urlStr.startsWith("@")) {
                String userId = urlStr.substring(1);
            } else if(urlStr.startsWith("#")) {
                String channelId = urlStr.substring(1);
            } else if(InviteSharer.isValidEmail(urlStr)) {

            } else {
                AppUtils.openUrlInCustomTab(getActivity(), urlStr);
            }
        }
    };

    @Override
    public void onUrlOpened(String url) {
        if (url == null)
            return;
        String link = url;
        if (!link.startsWith("@") ) {
            link = "@" + url;
        }
        insertMention(link);
    }

    /**
     * Adds the missing "#" before inserting, so "news" becomes "#news".
     */
    @Override
    public void onUrlClosed(String url) {
        if (url == null)
            return;
        String link = url;
        if (!link.startsWith("#")) {
            link = "#" + url;
        }

        insertMention(link);
    }

    /**
     * Maps the bottom-sheet item ids to a source. Library picks use request code 11, the device
     * chooser uses 3 and the camera screen uses 46, and onActivityResult handles each under the
     * same code.
     */
    void onUploadOptionSelected(int itemId) {
        switch (itemId) {
            case R.id.cancel_conversation_upload:
                dismissDialog(0);
                break;


            case R.id.gallery_file:
                openCameraOrGallery(false);
                break;

            case R.id.take_picture:
                openCameraOrGallery(true);
                break;

            case R.id.library_file:
                startActivityForResult(new Intent(getBaseContext(), SelectFileFromLibraryActivity.class), 11);
                break;
            case R.id.device_file:
                requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

                        // Multiple selection is requested only on API 18 and above. Several picks
                        // then arrive as ClipData, which request code 3 handles.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        }
                        // Any MIME type is accepted, and the openable category limits results to
                        // content that can be opened as a stream.
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        startActivityForResult(Intent.createChooser(intent, null), 3);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onMatchSelected(Member user, PeopleListAdapter caller) {
        AppUtils.openContactDetails(getActivity(), user, null);
    }

    /**
     * Once media permissions are granted, opens the camera screen with the API host, port, scheme
     * and the session cookie. initialPage 1 starts on the camera and 0 on the gallery, and the
     * result returns under code 46.
     */
    public void openCameraOrGallery(boolean openCamera) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session s = ApiClientHolder.getClient(getApplicationContext());

                Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
                cameraIntent.putExtra("folderName", "futbolApp");
                cameraIntent.putExtra("host", ApiClientHolder.getHost());
                cameraIntent.putExtra("port", ApiClientHolder.getPort());
                cameraIntent.putExtra("scheme", ApiClientHolder.getScheme());
                cameraIntent.putExtra("cookie", s.getCookie());
                cameraIntent.putExtra("showPostInForum", false);
                cameraIntent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                cameraIntent.putExtra("noText", true);
                cameraIntent.putExtra("mentionsJSONArray", "");

                if(openCamera) {
                    cameraIntent.putExtra("initialPage", 1);
                } else {
                    cameraIntent.putExtra("initialPage", 0);
                }

                startActivityForResult(cameraIntent, 46);
            }
        });
    }

    /**
     * Clearing the target and updating the banner leaves reply mode before the adapter gets the
     * new thread and reloads.
     */
    public void showThread(Post2 thread) {
        replyTarget = null;
        updateReplyBanner();

        if(isReplying)
            resetComposer(true);

        if (this.recyclerView != null) {
            if (replyAdapter != null) {
                // Display replies in list
                try {
                    // Adapter failures are logged as warnings instead of ending the activity.
                    replyAdapter.setArticle(thread);
                    replyAdapter.reload();

                } catch (Exception e) {
                    Logger.logWarning(TAG, "error", e);
                }
            }
        }
    }

    /**
     * Also runs on swipe refresh, after a filter change, at the end of setupViews and for a code
     * 37 result without thread extras.
     */
    @Override
    public void refresh() {
        reloadThread();
    }

    @Override
    protected void onTitleClicked() {
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Without a later finishWithThread, the caller gets RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_recycler_cloud_thread);

        swipeRefresh = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);
        swipeRefresh.setOnRefreshListener(this);

        // Saved state wins over the intent and also restores attachments. The intent supplies the
        // id, the thread and the addComment flag.
        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
            attachedFiles = savedInstanceState.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {

                threadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
                cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                startWithComposer = getIntent().getExtras().getBoolean("addComment");
            }
        }

        // The grid adapter and the upload loop below both need a non-null list.
        if(attachedFiles == null)
            attachedFiles = new ArrayList<>();

        recyclerView = (RecyclerView) findViewById(R.id.thread_recycler_view);

        // Turning off change animations and setting change and remove durations to zero makes
        // adapter updates appear without animated transitions.
        QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setRemoveDuration(0L);

        recyclerView.setItemAnimator(itemAnimator);
        LinearLayoutManager lm = new MyLinearLayoutManager(getApplicationContext());
        // Stacking from the end shows the newest replies first, anchored to the bottom next to the
        // composer.
        lm.setStackFromEnd(true);
        recyclerView.setLayoutManager(lm);

        replyAdapter = new ConversationAdapter(getActivity(), recyclerView, swipeRefresh);
        // Both roles go to this activity: link taps reach onUrlOpened and onUrlClosed, and item
        // selection reaches onItemUpdated.
        replyAdapter.setLinkListener(this);
        replyAdapter.setEditListener(this);

        replyAdapter.setArticle(cloudThread);

        SpacingItemDecoration decoration = new SpacingItemDecoration(getApplicationContext(),
            R.dimen.custom_dim_5dp);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(replyAdapter);

        filterWrapper      = findViewById(R.id.id_cloud_thread_filter_wrapper);
        filterText         = (TextView) findViewById(R.id.id_cloud_thread_filter);
        ((Button) findViewById(R.id.id_cloud_thread_clear_filter)).setOnClickListener(this);

        attachedFilesGrid = (ExpandableHeightGridView) findViewById(R.id.conversation_attached_files);
        attachedFilesGrid.setExpanded(true);
        // Builds a new view per entry. An uploading entry shows either a preview loaded from its
        // local URI for image types, or the extension icon with the generic file icon as fallback,
        // along with its progress clamped to 0–100, so 130 shows "100%" and -5 shows "0%". Its
        // remove button cancels the upload before removing it. An uploaded entry loads the remote
        // thumbnail, except for document types, which keep only the icon.
        attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this, R.layout.attachable_file_item, 0, attachedFiles) {

            @Override
            public int getCount() {
                return attachedFiles == null ? 0 : attachedFiles.size();
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                View container;
                final AttachedFile f = attachedFiles.get(position);
                if(f.getRemoteFile() == null) {
                    container = getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null, false);
                    ImageView thumbnail = (ImageView) container.findViewById(R.id.id_attached_file_thumbnail);
                    if(f.hasLocalUri()) {
                        boolean preview = FileTypes.isImageExtension(FileUtils.getExtension(f.getFileName()));
                        if(preview) {
                            int fileType = FileTypes.getIconForExtension(FileUtils.getExtension(f.getFileName()));
                            if(fileType <= 0)
                                fileType = R.drawable.ic_file_white_24dp;

                            DraweeLoader.getInstance().loadUriSilently(f.getLocalUri(), thumbnail, 75, fileType);
                        } else {
                            int fileType = FileTypes.getIconForExtension(FileUtils.getExtension(f.getFileName()));
                            if(fileType > 0) {
                                thumbnail.setImageResource(fileType);
                            } else {
                                thumbnail.setImageResource(R.drawable.ic_file_white_24dp);
                            }
                        }
                    }
                    TextView label = (TextView) container.findViewById(R.id.attached_file_upload_percent);
                    int progress = f.getProgress();
                    if(progress < 0)
                        progress = 0;
                    if(progress > 100)
                        progress = 100;
                    label.setText(progress + "%");
                    container.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            f.cancel();
                            attachedFiles.remove(f);
                            refreshAttachments();
                        }
                    });
                } else {
                    MediaFile attached = f.getRemoteFile();
                    container = getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null);

                    ImageView thumbnail = (ImageView) container.findViewById(R.id.id_attached_file_thumbnail);

                    int fileType = FileTypes.getIconForExtension(FileUtils.getExtension(attached.getName()));
                    String thumbnailURL = null;

                    thumbnail.setImageResource(fileType);
                    boolean iconOnly = FileTypes.isDocumentExtension(FileUtils.getExtension(attached.getName()));
                    if(!iconOnly) {
                        thumbnailURL = attached.getThumbnailUrl();
                    }

                    DraweeLoader.getInstance().loadStringOrResource(thumbnail, 75, thumbnailURL, fileType);
                    container.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attachedFiles.remove(f);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final AttachedFile attached = (AttachedFile) adapterView.getItemAtPosition(position);

                if(attached != null) {
                    attached.getRemoteFile();
                }
            }
        });

        postArea       = (ViewGroup) findViewById(R.id.id_post_area);
        editWrapper        = findViewById(R.id.id_conversation_edit_wrapper);
        editCancel         = findViewById(R.id.id_conversation_edit_cancel);
        editCancel.setOnClickListener(this);

        attachButton       = findViewById(R.id.id_conversation_attach);
        if(attachButton != null)
            attachButton.setOnClickListener(this);

        // One transition with zero start delays serves both the post wrapper and the post area, so
        // the banner and grid appear and disappear without delay.
        ViewGroup postWrapper = (ViewGroup) postArea.findViewById(R.id.id_note_post_wrapper);
        LayoutTransition transitioner = new LayoutTransition();
        transitioner.setStartDelay(LayoutTransition.APPEARING, 0);
        transitioner.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transitioner.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transitioner.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transitioner.setStartDelay(LayoutTransition.CHANGING, 0);

        postWrapper.setLayoutTransition(transitioner);
        postArea.setLayoutTransition(transitioner);

        addButton     = (ImageView)     findViewById(R.id.id_conversation_add);
        addButton.setOnClickListener(this);

        // commentField
        commentField = (MultiAutoCompleteTextView) findViewById(R.id.id_conversation_text_field);
        commentField.setTokenizer(new SpaceTokenizer());
        // A threshold of 1 starts completion after a single typed character.
        commentField.setThreshold(1);
        commentField.setHint(R.string.write_comment);
        // Restored files without a remote copy lost their upload with the previous instance, so
        // they are uploaded again.
        for (AttachedFile pending : new ArrayList<AttachedFile>(attachedFiles)) {
            if (pending.getRemoteFile() == null) {
                attachedFiles.remove(pending);
                openAttachment(pending, false);
            }
        }
        updateSendState();
        // The send state is recomputed on every edit, so whitespace-only text leaves send disabled
        // unless attachments exist.
        commentField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                updateSendState();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        refresh();
    }

    /**
     * List items can be selected only while the composer is in reply mode.
     */
    @Override
    public boolean isSelectable() {
        return isReplying;
    }

    /**
     * Stores the new filter for the current thread and reloads. The clear-filter button passes
     * null.
     */
    @Override
    public void onValueChanged(String url, Object holder, int position) {
        if (getFilterConversation() != url && cloudThread != null) {
            AppPreferences.getBundleQ().putString("filterConversation_"+cloudThread.getId(), url);
            refresh();
        }
    }

    @Override
    public void onMessageSent(int code, String message) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode="+requestCode+", resultCode = "+resultCode+"\ndata="+data);

        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // The returned thread replaces the header and is kept as cloudThread, and a returned
            // reply is added to the list. Without thread extras, the whole thread is reloaded.
            case 37:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 cloudThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if(cloudThread != null) {
                        ThreadCommentsActivity.this.cloudThread = cloudThread;
                        replyAdapter.updateHeaderArticle(cloudThread);
                    }

                    if(data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY")) {
                        Post2 reply = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPLY");
                        replyAdapter.addArticle(reply);
                    }
                } else {
                    refresh();
                }
                super.onActivityResult(requestCode, resultCode, data);
                break;
            // A single pick arrives as the intent URI and several arrive as ClipData. Each URI
            // that converts to an AttachedFile is uploaded.
            case 3:
                Uri imageUri = getActivity().getIntentUri(data);
                if (imageUri != null) {
                    AttachedFile attached = AttachedFile.fromUri(getApplicationContext(), imageUri);
                    if(attached != null)
                        openAttachment(attached, false);
                } else if(data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        imageUri = clipData.getItemAt(i).getUri();
                        if(imageUri != null) {
                            AttachedFile attached = AttachedFile.fromUri(getApplicationContext(), imageUri);
                            if(attached != null)
                                openAttachment(attached, false);
                        }
                    }
                }
                break;
            // Library files are added to the list as they come, without going through
            // openAttachment.
            case 11:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    ArrayList<MediaFile> associations = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");

                    for (MediaFile f : associations) {
                        attachedFiles.add(new AttachedFile(f));
                    }

                    refreshAttachments();
                }
                break;

            // The camera screen returns a MediaClip under "selectedItem", and its path is parsed
            // as a URI. Missing data, a missing path or any exception while building the file ends
            // handling without a message.
            case 46:

                if (data == null || data.getExtras() == null || !data.hasExtra("selectedItem")) {
                    return;
                } else {
                    MediaClip selected = (MediaClip) data.getSerializableExtra("selectedItem");

                    if (selected == null || selected.getPath() == null) {
                        return;
                    }
                    final  Uri uri;
                    try {
                        uri = Uri.parse(selected.getPath());
                        AttachedFile newFile = AttachedFile.fromUri(getApplicationContext(), uri);
                        if (!selected.isExpired()) {
                            newFile.setTitle(selected.getPath());
                        }

                        if (newFile != null) {
                            openAttachment(newFile, false);
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
       finishWithThread();
    }

    /**
     * Dispatches by view id: cancelling the banner leaves reply mode, clear-filter removes the
     * stored filter, add posts the trimmed text, and attach opens upload dialog 0.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.id_conversation_edit_cancel) {
            resetComposer(true);
        } else if(view.getId() == R.id.id_cloud_thread_clear_filter) {
            onValueChanged(null, null, -1);
        } else if (view.getId() == R.id.id_conversation_add) {
            // postClicked
            postComment(null, commentField.getText().toString().trim());

        } else if (view.getId() == R.id.id_conversation_attach) {
            showDialog(0);
        }
    }

    /**
     * Reads the thread and id with the same precedence as setupViews, but not the attachments, and
     * sets the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_action_back_white_24dp, R.string.back_cap, true);

        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                threadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
                cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                startWithComposer = getIntent().getExtras().getBoolean("addComment");
            }
        }

        updateTitle();
    }

    /**
     * Id 0 builds the upload bottom sheet; onUploadOptionSelected compares its which value against
     * menu item ids. Other ids fall back to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 0) {
            dialog = new BottomSheet.Builder(this)
                .sheet(R.menu.conversation_upload_menu)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onUploadOptionSelected(which);
                    }
                }).build();
        }

        if (dialog == null) {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }

    /**
     * Every item is reported as handled. Only home acts: it hides the keyboard and returns the
     * thread.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            hideKeyboard(commentField);
            finishWithThread();
        }

        return true;
    }

    /**
     * Runs again after each invalidateOptionsMenu, such as the one in reloadThread, and re-enables
     * the comment field.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        commentField.setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Restores only the thread and id; setupViews restores the attachments.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            threadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
        }
    }

    /**
     * The attachment list goes in as a parcelable list and returns in setupViews, where entries
     * without a remote file are uploaded again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", threadId);
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        outState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray", attachedFiles);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uploads only entries that have a local URI; null entries and entries without one are
     * ignored. onPreExecute adds the entry to the list, so it shows as uploading. A null result
     * removes it, and a success stores the remote file, which can enable send. UI updates are
     * posted back to the main thread. The task is kept on the entry so its remove button can
     * cancel it. The thread pool lets several uploads run at once.
     */
    @Override
    public void openAttachment(final AttachedFile attached, boolean silently) {
        if(attached != null && attached.hasLocalUri()) {
            UploadTask upload = new UploadTask(this, attached, null, new UploadTask.UploadListener() {
                @Override
                public void onUploaded(MediaFile uploaded) {
                    if(uploaded != null) {
                        attached.setRemoteFile(uploaded);
                    } else {
                        if(attachedFiles != null)
                            attachedFiles.remove(attached);
                    }

                    attachedFilesGrid.post(new Runnable() {
                        @Override
                        public void run() {
                            attachedFilesAdapter.notifyDataSetChanged();
                            updateSendState();
                        }
                    });
                }

                @Override
                public void onProgress(AttachedFile f, int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            attachedFilesAdapter.notifyDataSetChanged();
                            updateSendState();
                        }
                    });
                }
            }) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    if(attachedFiles == null)
                        attachedFiles = new ArrayList<>();

                    attachedFiles.add(attached);
                    refreshAttachments();
                }
            };
            attached.setTask(upload);
            upload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The flags must be set before populateComposer, because its resetComposer(false) calls
     * updateReplyBanner, which would end reply mode while replyTarget is null.
     */
    @Override
    public void onItemUpdated(Draft what, int position) {
        isReplying = true;
        replyTarget = what;

        populateComposer(position);
        updateReplyBanner();
    }

    @Override
    public void onItemAdded(Draft what, int position) {

    }

    /**
     * Stops the spinner at once and reloads, whatever the swipe direction.
     */
    @Override
    public void onRefresh(SwipeDirection direction) {
        swipeRefresh.setRefreshing(false);
        refresh();
    }

    @Override
    public Draft getCurrentItem() {
        return null;
    }

    /**
     * Ignores null or missing files, and uploads any other file through a file URI.
     */
    @Override
    public void onFileSaved(File file, boolean silently) {
        if (file == null || !file.exists())
            return;

        Uri uri = Uri.fromFile(file);
        if (uri != null) {
            AttachedFile f = AttachedFile.fromUri(getApplicationContext(), uri);
            openAttachment(f, silently);
        }
    }

    @Override
    public void onMessageReceived(int code, String message) {

    }
}
