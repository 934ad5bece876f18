/*
 * Shows one marketplace post with its replies and a composer for replying to the post, replying to
 * a reply, or editing a reply, with file attachments. setupViews restores the room, the post, the
 * ids and the attachment list from saved state or intent extras, builds the reply list and
 * attachment grid, and then calls refresh. refresh may first load the user's membership, then
 * calls loadThread. loadThread either binds the post already held or fetches it by marketplace
 * item id, and decides from archive state and reply rights whether the composer is shown. The
 * composer state is replyTarget, editingReply and attachedFiles; postReply, showReplyTarget,
 * resetComposer, updateSendEnabled and the upload callbacks all read or change it.
 * onActivityResult routes picker, camera, invite and edit results by request code.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.foound.widget.AmazingListView;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.ThreadAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.options.QuickActionMenu;
import cy.axiasoft.android.football.pandahaus.options.QuickActionPopup;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarketplaceItemTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.RoleUtils;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the list, reply-edit and thread-edit listener to its ThreadAdapter, and as the
 * callback target for its post and upload tasks.
 */
public class BuySellThreadActivity extends OutsideActivity implements CodeMessageListener,
        View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, ItemSelectionListener, LoadListener,
        Serializable,
        LinkListener {

  /**
   * Also returned as the screen name and used as the tag for logged warnings.
   */
  public static final String LOG_TAG = BuySellThreadActivity.class.getSimpleName();

  private SwipyRefreshLayout swipyRefreshLayout;
  /**
   * Room that owns the post. postReply refuses to send while it is null, and the filter key and
   * role lookups are built from its id.
   */
  private Room groupThread;

  /**
   * Kept across instance state with the same key used in the intent, and set from the post id
   * after an edited post is saved.
   */
  private long cloudThreadId;
  /**
   * Used only when no post is held: loadThread fetches the post by this id when it is above zero;
   * getLong gives 0 when the extra is absent, so no fetch happens then.
   */
  private long marketplaceItemId;
  /**
   * Post being shown. A null value makes loadThread take the fetch path, which is why the request
   * 54 result clears it before refreshing.
   */
  private Post2 cloudThread;
  private View attachButton;
  /**
   * One list shared by the composer, the grid adapter and the upload callbacks. An entry whose
   * remote file is still null is an upload in progress and locks sending.
   */
  private ArrayList<AttachedFile> attachedFiles;
  private ExpandableHeightGridView attachedFilesGrid;
  private ArrayAdapter<AttachedFile> attachedFilesAdapter;
  private View postArea;

  private ImageView addButton;

  private MultiAutoCompleteTextView textField;

  private View filterWrapper;

  private TextView filterText;

  private Button clearFilterButton;

  MenuItem addMenuItem;

  private AmazingListView listView;

  ThreadAdapter threadAdapter;

  private Draft replyTarget; // Current discussion being replied

  private View errorFooter;

  private TextView emptyFooter;

  /**
   * Bar shown only while an existing reply is being edited; its cancel button leaves edit mode
   * through resetComposer(true).
   */
  View editWrapper;
  View editCancelButton;

  /**
   * Set once a reply post reports success; not reset by later failures.
   */
  public boolean threadPosted = false;

  /**
   * True while the composer edits replyTarget instead of answering it. updateEditWrapper forces it
   * back to false whenever replyTarget is null.
   */
  private boolean editingReply = false;

  /**
   * Both buttons stay disabled while any attachment is still uploading. Otherwise attaching is
   * allowed, and sending is allowed when the trimmed text is non-empty or at least one attachment
   * exists. For example, text "  " with one uploaded file enables send; text "hi" with one file
   * still uploading disables both.
   */
  private void updateSendEnabled() {
    boolean locked = false;
    if (attachedFiles != null) {
      // The loop only raises the flag, so a single unfinished upload anywhere in the list is
      // enough to lock sending.
      for (int i = 0, count = attachedFiles.size(); i < count; i++) {
        if (attachedFiles.get(i).getRemoteFile() == null) {
          locked = true;
        }
      }
    }
    if (locked) {
      addButton.setEnabled(false);
      attachButton.setEnabled(false);
    } else {
      attachButton.setEnabled(true);
      if (textField.getText().toString().trim().length() > 0) {
        addButton.setEnabled(true);
      } else if ((attachedFiles != null) && (attachedFiles.size() > 0)) {
        addButton.setEnabled(true);
      } else {
        addButton.setEnabled(false);
      }
    }
  }

  /**
   * With alterMode true the composer leaves reply and edit mode; with false replyTarget and
   * editingReply are kept so showReplyTarget can refill the fields. The text and attachments are
   * cleared in both cases, and updateAttachmentList then hides the grid and disables send.
   */
  private void resetComposer(boolean alterMode) {
    if (alterMode) {
      replyTarget = null;
      editingReply = false;
    }
    // Runs before the fields are cleared so the edit bar matches the mode just chosen.
    updateEditWrapper();
    textField.setText("");
    attachedFiles.clear();
    hideKeyboard(textField);
    updateAttachmentList();
  }

  /**
   * Loads the composer with the target reply's HTML text and attachments, or with the post's own
   * text and attachments when no target is set. Each MediaFile is wrapped as an already uploaded
   * AttachedFile, so loading them does not lock sending.
   */
  private void showReplyTarget(final int position) {
    resetComposer(false);
    if (replyTarget != null) {
      if ((replyTarget.getText() != null)
              && (replyTarget.getText().length() > 0)) {
        textField.setText(Html.fromHtml(replyTarget.getText()));
      } else {
        textField.setText("");
      }
      attachedFiles.clear();
      if (replyTarget.getAttachments() != null) {
        for (MediaFile file : replyTarget.getAttachments()) {
          attachedFiles.add(new AttachedFile(file));
        }
      }
      updateAttachmentList();
    } else {
      if ((cloudThread.getText() != null)
              && (cloudThread.getText().length() > 0)) {
        textField.setText(Html.fromHtml(cloudThread.getText()));
      } else {
        textField.setText("");
      }
      attachedFiles.clear();
      if (cloudThread.getAttachments() != null) {
        for (MediaFile file : cloudThread.getAttachments()) {
          attachedFiles.add(new AttachedFile(file));
        }
      }
      updateAttachmentList();
    }

    // Shows the keyboard after 100 ms and scrolls the list to the edited row after 200 ms, both on
    // the main looper, so the keyboard request is made before the scroll.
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
   * Every call refreshes the title, menu, filter label and attachment grid, then binds the held
   * post or fetches it. When neither a post nor a positive marketplace id is present, nothing is
   * bound.
   */
  private void loadThread() {
    updateTitle();
    invalidateOptionsMenu();
    updateFilterLabel();
    updateAttachmentList();
    textField.requestFocus();
    if (cloudThread != null) {
      bindThread(cloudThread);
      Contact me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
      // A missing archive state defaults to NOT_ARCHIVED before isArchived is read.
      if (groupThread.getArchiveState() == null) {
        groupThread.setArchiveState(ArchiveState.NOT_ARCHIVED);
      }
      // The role is applied to the room only when a current user is known; canReply below is still
      // asked with a null user in that case.
      if (me != null) {
        groupThread.applyRole(me,
                AppPreferences.getRoleForUser(me, groupThread.getId()));
      }
      // The composer is hidden for archived rooms and for users without reply rights; it is shown
      // only when both checks pass.
      if (groupThread.isArchived()) {
        postArea.setVisibility(View.GONE);
      } else {
        if (!RoleUtils.canReply(me, groupThread.getId(),
                AppPreferences.getRoleForUser(me, groupThread.getId()))) {
          postArea.setVisibility(View.GONE);
        } else {
          postArea.setVisibility(View.VISIBLE);
        }
      }
    } else if (marketplaceItemId > 0) {
      MarketplaceItemTask marketplaceItemTask = new MarketplaceItemTask(this, marketplaceItemId,
              new MarketplaceItemTask.OnItemLoadedListener() {
                @Override
                public void onItemLoaded(Post2 b) {
                  // A missing post or a missing room closes the screen through finishWithResult
                  // instead of showing an empty thread.
                  if (b == null) {
                    finishWithResult();
                    return;
                  }
                  if (groupThread == null) {
                    finishWithResult();
                    return;
                  }
                  cloudThread = b;
                  Contact me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
                  updateTitle();
                  if (groupThread.getArchiveState() == null) {
                    groupThread.setArchiveState(ArchiveState.NOT_ARCHIVED);
                  }
                  // The fetched post is linked to the current room before it is bound to the
                  // adapter.
                  cloudThread.setGroup(groupThread);

                  if (me != null) {
                    groupThread.applyRole(me,
                            AppPreferences.getRoleForUser(me, groupThread.getId()));
                  }
                  if (groupThread.isArchived()) {
                    postArea.setVisibility(View.GONE);
                  } else {
                    if (!RoleUtils.canReply(me, groupThread.getId(),
                            AppPreferences.getRoleForUser(me, groupThread.getId()))) {
                      postArea.setVisibility(View.GONE);
                    } else {
                      postArea.setVisibility(View.VISIBLE);
                    }
                  }
                  bindThread(cloudThread);
                }
              });
      marketplaceItemTask.start();
    }
  }

  /**
   * Reports RESULT_OK and returns the current post under the same key it is read from, so the
   * caller can update its copy; the extra is left out when no post is held.
   */
  private void finishWithResult() {
    Intent intent = new Intent();
    if (cloudThread != null) {
      intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
    }
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Asks the caller to reload through a boolean extra instead of returning the post.
   */
  public void finishWithRefresh() {
    Intent intent = new Intent();
    intent.putExtra("EXTRA_REQUEST_REFRESH", true);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Filter is stored per room under "filterConversation_" plus the room id, so room 42 reads
   * "filterConversation_42". Returns null when there is no room or no filter is stored.
   */
  private String getFilterConversation() {
    if (groupThread == null) {
      return null;
    }
    return AppPreferences.getBundleQ().getString(
            "filterConversation_" + groupThread.getId());
  }

  /**
   * Called by the send button with a null reply and the trimmed text as replyHtml. The attachments
   * are copied into a new list because resetComposer clears attachedFiles right after the task
   * starts; the copy stays null when there are none.
   */
  private void postReply(String reply, String replyHtml) {
    if (groupThread != null && cloudThread != null) {
      ArrayList<AttachedFile> clone = null;
      if (attachedFiles != null && attachedFiles.size() > 0) {
        clone = new ArrayList<>();
        clone.addAll(attachedFiles);
      }
      // When editing with no reply target, the post title is sent as the reply text.
      if (reply == null && editingReply && replyTarget == null && cloudThread != null) {
        reply = cloudThread.getTitle();
      }
      // PostTask always receives an empty string rather than null for the reply text.
      if (reply == null) {
        reply = "";
      }
      // the composer is reset before the post completes, so keep the mode it was sent in
      final boolean wasEditing = editingReply;
      PostTask postTask = new PostTask(this, clone,
              replyHtml, reply, groupThread, cloudThread, replyTarget, false,
              editingReply, new PostTask.OnPostListener() {
        @Override
        public void onPosted(Room tt, PostDraft wrapper) {
          if (tt != null) {
            threadPosted = true;
            // Only a new reply raises the post's reply count; an edit keeps it, and the adapter is
            // given the updated post either way.
            if (!wasEditing) {
              cloudThread.setReplyCount(cloudThread.getReplyCount() + 1);
            }
            threadAdapter.setThread(cloudThread);
          }
        }
      });
      postTask.setSilent(true);
      // The adapter also listens to the task so it can show the posted reply.
      postTask.setListener(threadAdapter);
      postTask.start();
      // Reset right after starting, so the composer clears and leaves reply or edit mode without
      // waiting for the server's answer.
      resetComposer(true);
    } else {
      ToastUtil.showShortResource(this, R.string.thread_view_no_parent_thread);
    }

  }

  /**
   * Re-checks the send button first, then hides the grid for an empty list. The adapter is
   * notified only when there are items to draw.
   */
  private void updateAttachmentList() {
    updateSendEnabled();
    if (attachedFiles == null || attachedFiles.isEmpty()) {
      attachedFilesGrid.setVisibility(View.GONE);
    } else {
      attachedFilesGrid.setVisibility(View.VISIBLE);
      attachedFilesAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Prefers the room's display name and falls back to its name; without a room the title is left
   * as it is.
   */
  private void updateTitle() {
    String name;
    if (groupThread != null) {
      name = groupThread.getDisplayName();
      setTitle(name == null ? groupThread.getName() : name);
    }
  }

  /**
   * Replaces the "{filter}" placeholder in the filter title with the stored filter name. With no
   * filter the placeholder is removed and the bar is hidden.
   */
  private void updateFilterLabel() {
    final String filterName = getFilterConversation();
    String altText = getResources().getString(R.string.filter_title).replace("{filter}", "");
    if (filterName == null) {
      filterText.setText(altText);
      filterWrapper.setVisibility(View.GONE);
    } else {
      filterText.setText(getResources().getString(R.string.filter_title).replace("{filter}",
              filterName));
      filterWrapper.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Hides the bar first, then shows it only for an edit with a target. Clearing the target also
   * drops edit mode.
   */
  private void updateEditWrapper() {
    editWrapper.setVisibility(View.GONE);
    if (replyTarget == null) {
      editingReply = false;
    } else if (editingReply) {
      editWrapper.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onMatchSelected(Member matchUser, PeopleListAdapter adapter) {
    AppUtils.openContactDetails(getActivity(), matchUser, null);
  }

  @Override
  public String getScreenName() {
    return LOG_TAG;
  }

  @Override
  protected void onTitleClicked() {

  }

  @Override
  public void setSubtitle(String text) {
    // no op
  }

  /**
   * setResult(RESULT_CANCELED) is the default result when the screen is closed without
   * finishWithResult. refresh runs last because loadThread uses the text field, filter views, post
   * area and adapter found here.
   */
  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    setResult(RESULT_CANCELED, getIntent());
    setContentView(R.layout.activity_forum_cloud_thread);
    swipyRefreshLayout =
            (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
    swipyRefreshLayout.setOnRefreshListener(this);

    // Saved state wins over the intent. Attachments are only restored from saved state, and intent
    // extras are read only when present.
    if (savedInstanceState != null) {
      groupThread = (Room) savedInstanceState
              .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      attachedFiles = savedInstanceState
              .getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
      cloudThread = (Post2) savedInstanceState
              .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
      cloudThreadId = savedInstanceState.getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
      marketplaceItemId = savedInstanceState.getLong(
              "cy.axiasoft.android.r360.management.model.EXTRA_MARKETPLACE_ITEM_ID");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      groupThread = (Room) getIntent().getExtras()
              .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      cloudThreadId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.management.model.CloudThreadId");
      marketplaceItemId = getIntent().getExtras().getLong(
              "cy.axiasoft.android.r360.management.model.EXTRA_MARKETPLACE_ITEM_ID");
      cloudThread = (Post2) getIntent().getExtras()
              .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
    }

    // The list must exist before the grid adapter is built over it and before the composer clears
    // or adds to it.
    if (attachedFiles == null) {
      attachedFiles = new ArrayList<AttachedFile>();
    }
    updateTitle();

    listView = (AmazingListView) findViewById(R.id.id_cloud_thread_list_view);
    listView.setLoadingView(getLayoutInflater().inflate(R.layout.list_footer_white, null));
    emptyFooter = (TextView) getLayoutInflater().inflate(R.layout.list_empty_footer, null);
    errorFooter = getLayoutInflater().inflate(R.layout.list_error_footer, null);
    // Retry marks the adapter as possibly having more pages and asks again for the page it was on.
    errorFooter.findViewById(R.id.id_refresh).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int currentPage = threadAdapter.getPage();
        threadAdapter.notifyMayHaveMorePages();
        threadAdapter.onNextPageRequested(currentPage);
      }
    });
    // The adapter gets the room and post now; bindThread later reloads it with the current post.
    threadAdapter = new ThreadAdapter(this, listView, this, groupThread, cloudThread);
    threadAdapter.setReplyEditListener(this);
    threadAdapter.setThreadEditListener(this);
    listView.setAdapter(threadAdapter);

    attachedFilesGrid = (ExpandableHeightGridView) findViewById(R.id.conversation_attached_files);
    attachedFilesGrid.setExpanded(true);
    // Adapter over the shared attachment list; getCount reads the field directly and returns 0 if
    // it is null.
    attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this,
            R.layout.attachable_file_item, 0, attachedFiles) {

      @Override
      public int getCount() {
        return attachedFiles != null ? attachedFiles.size() : 0;
      }

      @Override
      public View getView(int position, View view, ViewGroup parent) {
        final AttachedFile file = attachedFiles.get(position);
        final MediaFile fileInfo = file.getRemoteFile();
        // Files without a remote file use the uploading layout with progress; the rest use the
        // preview layout.
        if (fileInfo == null) {
          // file not entirely uploaded
          view = getLayoutInflater().inflate(R.layout.attachable_file_uploading_item_preview, null,
                  false);
          ImageView thumb = (ImageView) view.findViewById(R.id.id_attached_file_thumbnail);
          // A thumbnail is set only when the file has a local uri. Images load from that uri with
          // their extension icon as placeholder, and other types show the extension icon; an icon
          // id of 0 or less falls back to the document icon.
          if (file.hasLocalUri()) {
            if (FileTypes.isImageExtension(FileUtils.getExtension(file.getFileName()))) {
              int placeHolder = FileTypes.getIconForExtension(
                      FileUtils.getExtension(file.getFileName()));
              if (placeHolder <= 0) {
                placeHolder = R.drawable.document;
              }
              DraweeLoader.getInstance().loadUriSilently(file.getLocalUri(), thumb, 75, placeHolder);
            } else {
              int iconId = FileTypes.getIconForExtension(FileUtils.getExtension(file.getFileName()));
              if (iconId > 0) {
                thumb.setImageResource(iconId);
              } else {
                thumb.setImageResource(R.drawable.document);
              }
            }
          }
          TextView percentText = (TextView) view
                  .findViewById(R.id.attached_file_upload_percent);
          // Progress is clamped to 0..100 before display, so -5 shows "0%" and 130 shows "100%".
          int percent = file.getProgress();
          if (percent < 0) {
            percent = 0;
          }
          if (percent > 100) {
            percent = 100;
          }
          percentText.setText(percent + "%");
          view.findViewById(R.id.attached_file_remove).setOnClickListener(new
                  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Removing an uploading file first calls cancel on it, then drops it from
                      // the shared list and refreshes the grid and buttons.
                      file.cancel();
                      attachedFiles.remove(file);
                      updateAttachmentList();
                    }
                  });
        } else {
          final MediaFile remoteFile = file.getRemoteFile();
          view = getLayoutInflater().inflate(R.layout.attachable_file_item_preview, null);
          ImageView thumb = (ImageView) view.findViewById(R.id.id_attached_file_thumbnail);
          int fileIcon = FileTypes.getIconForExtension(
                  FileUtils.getExtension(remoteFile.getName()));
          thumb.setImageResource(fileIcon);
          // documents get no thumbnail url
          String url = null;
          if (!FileTypes.isDocumentExtension(FileUtils.getExtension(remoteFile.getName()))) {
            url = remoteFile.getThumbnailUrl();
          }
          // Loads the thumbnail url when one was taken, and otherwise falls back to the extension
          // icon resource.
          DraweeLoader.getInstance().loadStringOrResourceFocused(thumb, 75, url, fileIcon);
          view.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // An uploaded file is only removed from the list; nothing is cancelled.
              attachedFiles.remove(file);
              updateAttachmentList();
            }
          });
        }
        return view;
      }
    };
    attachedFilesGrid.setAdapter(attachedFilesAdapter);
    attachedFilesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AttachedFile attachedFile = (AttachedFile) adapterView.getItemAtPosition(position);
        if (attachedFile != null) {
          attachedFile.getRemoteFile();
        }
      }
    });

    // Visibility of this area is decided later by loadThread from archive state and reply rights.
    postArea = findViewById(R.id.id_post_area);

    //Views relevant to Editing a thread reply
    editWrapper = findViewById(R.id.id_conversation_edit_wrapper);

    editCancelButton = findViewById(R.id.id_conversation_edit_cancel);
    editCancelButton.setOnClickListener(this);

    attachButton = findViewById(R.id.id_conversation_attach);
    // The attach button is optional in the layout, so its listener is set only when it is found.
    if (attachButton != null) {
      attachButton.setOnClickListener(this);
    }
    addButton = (ImageView) findViewById(R.id.id_conversation_add);
    addButton.setOnClickListener(this);
    // Send starts disabled; updateSendEnabled decides from then on.
    addButton.setEnabled(false);
    textField = (MultiAutoCompleteTextView) findViewById(R.id.id_conversation_text_field);
    // Autocomplete suggestions start after one typed character of each space-separated word.
    textField.setTokenizer(new SpaceTokenizer());
    textField.setThreshold(1);
    textField.setHint(R.string.write_comment);
    updateSendEnabled();
    // Each text change re-checks whether send can be enabled.
    textField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateSendEnabled();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });

    filterWrapper = findViewById(R.id.id_cloud_thread_filter_wrapper);
    filterText = (TextView) findViewById(R.id.id_cloud_thread_filter);
    clearFilterButton = (Button) findViewById(R.id.id_cloud_thread_clear_filter);
    clearFilterButton.setOnClickListener(this);

    // Loads the thread once all views and adapters exist.
    refresh();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarBackButton(R.drawable.back_arrow_white, R.string.back_cap, true);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // All three menu items are hidden; onPrepareOptionsMenu hides them again each time the menu is
    // prepared.
    getInflater().inflate(R.menu.conversation_menu, menu);
    addMenuItem = menu.findItem(R.id.MenuItemAdd);
    MenuItem searchItem = menu.findItem(R.id.MenuItemSearch);
    menu.findItem(R.id.MenuItemStarred).setVisible(false);
    addMenuItem.setVisible(false);
    searchItem.setVisible(false);
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    addMenuItem = menu.findItem(R.id.MenuItemAdd);
    MenuItem searchItem = menu.findItem(R.id.MenuItemSearch);
    menu.findItem(R.id.MenuItemStarred).setVisible(false);
    addMenuItem.setVisible(false);
    searchItem.setVisible(false);
    // Each menu preparation also re-enables the text field.
    textField.setEnabled(true);
    return true;
  }

  /**
   * Home hides the keyboard and returns the post like back does. The add item builds a quick
   * action menu that contains the invite action only for users with invite rights in a room that
   * is not archived; without a room it returns false.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId != android.R.id.home) {
      if (itemId == R.id.MenuItemAdd) {
        addMenuItem = item;
        if (groupThread == null) {
          return false;
        }
        QuickActionMenu actionMenu = new QuickActionMenu(this);
        Contact me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        Room room = groupThread;
        if (RoleUtils.hasInviteRole(me, room, AppPreferences.getRoleForUser(me, room.getId()))
                && !groupThread.isArchived()) {
          QuickAction inviteAction = new QuickAction(this, R.drawable.ic_tab_people_selected,
                  R.string.group_invite_members_title);
          inviteAction.setKey("invite");
          actionMenu.addActionItem(inviteAction);
        }
        actionMenu.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
          @Override
          public void onItemClick(QuickActionPopup source, int pos, QuickAction action) {
            if (action.getKey() != null && action.getKey().length() > 0) {
              action.getKey().equals("invite");
            }
          }
        });
        actionMenu.show(findViewById(R.id.MenuItemAdd));
      }
    } else {
      hideKeyboard(textField);
      finishWithResult();
    }
    return true;
  }

  /**
   * Uses the same keys setupViews reads, so the room, post, ids and pending attachments survive
   * recreation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", groupThread);
    outState.putParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray",
            attachedFiles);
    outState.putLong("cy.axiasoft.android.r360.management.model.CloudThreadId", cloudThreadId);
    outState.putLong("cy.axiasoft.android.r360.management.model.EXTRA_MARKETPLACE_ITEM_ID",
            marketplaceItemId);
    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD",
            cloudThread);
    super.onSaveInstanceState(outState);
  }

  /**
   * Back returns RESULT_OK with the current post instead of the default cancel result.
   */
  @Override
  public void onBackPressed() {
    finishWithResult();
  }

  /**
   * Items are selectable only while a reply is being edited.
   */
  @Override
  public boolean isSelectable() {
    return editingReply;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.id_conversation_edit_cancel) {
      resetComposer(true);
    } else if (v.getId() == R.id.id_conversation_add) {
      // Sends the trimmed composer text as HTML with no separate plain reply.
      postReply(null, textField.getText().toString().trim());
    } else if (v.getId() == R.id.id_cloud_thread_clear_filter) {
      // Clearing the filter passes a null filter name through the same path used to set one.
      onValueChanged(null, null, -1);
    } else if (v.getId() == R.id.id_conversation_attach) {
      // Dialog id 0 is the upload bottom sheet built in onCreateDialog.
      showDialog(0);
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    if (id == 0) {
      return new com.cocosw.bottomsheet.BottomSheet.Builder(this).sheet(R.menu.conversation_upload_menu)
              .listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                  handleUploadChoice(which);
                }
              }).build();
    } else {
      return super.onCreateDialog(id);
    }
  }

  /**
   * Maps the bottom sheet choice to a source: gallery opens the camera screen on page 0, take
   * picture opens it on page 1, library starts the library picker with request 11, and device
   * opens the system chooser with request 3 after media permissions are granted.
   */
  void handleUploadChoice(int itemId) {

    switch (itemId) {
      case R.id.cancel_conversation_upload:
        dismissDialog(0);
        break;
      case R.id.gallery_file:
        openCamera(false);
        break;
      case R.id.take_picture:
        openCamera(true);
        break;
      case R.id.library_file:
        startActivityForResult(new Intent(getBaseContext(), SelectFileFromLibraryActivity.class),
                11);
        break;
      case R.id.device_file:
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
          @Override
          public void onAllGranted() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            // Multiple selection is requested on JELLY_BEAN_MR2 and newer; several picks then
            // arrive as ClipData, which onActivityResult handles.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
              intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, null),
                    3);
          }

        });
        break;
      default:
        break;
    }
  }

  /**
   * Shows the "no replies" footer as the list's warning view whenever the adapter reports it.
   */
  @Override
  public void onLoaded() {
    emptyFooter.setText(R.string.cloud_thread_no_replies);
    listView.setWarningView(emptyFooter);
    listView.showWarningView();
  }

  @Override
  public void onMessageSent(int statusCode, String message) {

  }

  @Override
  public void onMessageReceived(int statusCode, String message) {

  }

  @Override
  public void showMessage(String message) {

  }

  /**
   * Shows the server response in the error footer when there is one, otherwise the generic load
   * failure text, and puts the footer in the list's warning slot.
   */
  @Override
  public void onResult(String message, String response) {
    if (errorFooter != null) {
      TextView text = (TextView) errorFooter.findViewById(R.id.id_error_text);
      if (text != null && response != null) {
        text.setText(response);
      } else if (text != null) {
        text.setText(R.string.list_load_fail_message);
      }
    }
    listView.setWarningView(errorFooter);
    listView.showWarningView();
  }

  /**
   * Gives the reply being answered or edited, or null when the composer targets the post itself.
   */
  @Override
  public Draft getCurrentItem() {
    return replyTarget;
  }

  /**
   * When a room is set but no role is cached for the user, membership is loaded first and
   * loadThread runs from its callback; on failure nothing is loaded. In every other case,
   * including a null room, loadThread runs at once.
   */
  @Override
  public void refresh() {
    boolean reload = true;
    Contact me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
    if (groupThread != null) {
      if (AppPreferences.getRoleForUser(me, groupThread.getId()) == null) {
        new MembershipTask(this, groupThread.getId(), new MembershipTask.MembershipListener() {

          @Override
          public void onMembershipLoaded(Subscription3 membership) {
            loadThread();
          }

          @Override
          public void onFailure() {
          }
        }).start();
        reload = false;
      }
    }
    if (reload) {
      loadThread();
    }
  }

  /**
   * Opens the post editor for the clicked post with request 54; its OK result clears the held post
   * so the next load fetches it again.
   */
  @Override
  public void onItemClicked(Post2 thread, int position) {
    Intent intent = new Intent(getActivity(), BuySellPostActivity.class);
    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", groupThread);
    intent.putExtra("editThread", thread);
    startActivityForResult(intent, 54);
    getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
  }

  /**
   * Answers the chosen item: the composer leaves edit mode and keeps its text; only the target and
   * keyboard change.
   */
  @Override
  public void onItemAdded(Draft thread, int position) {
    // reply to the selected item
    editingReply = false;
    replyTarget = thread;
    showKeyboardFor(getApplicationContext(), textField);
  }

  /**
   * Edit mode is set and the target stored before showReplyTarget reads them; updateEditWrapper
   * runs last to show the edit bar.
   */
  @Override
  public void onItemUpdated(Draft threadReply, int position) {
    //Update requested
    editingReply = true;
    replyTarget = threadReply;
    showReplyTarget(position);
    updateEditWrapper();
  }

  /**
   * Stores the new filter under the room-scoped key and reloads; the key uses the room id, so a
   * room must be set.
   */
  @Override
  public void onValueChanged(String filter, Object extra, int type) {
    if (getFilterConversation() != filter) {
      AppPreferences.getBundleQ().putString(
              "filterConversation_" + groupThread.getId(),
              filter);

      refresh();
    }
  }

  /**
   * Any reply target is dropped before binding. The edit flag is read first because
   * updateEditWrapper resets it once the target is null, and an edit in progress then also clears
   * the composer. Errors from reloading the adapter are logged, not thrown.
   */
  public void bindThread(Post2 thread) {
    final boolean wasEditing = editingReply;
    replyTarget = null;
    updateEditWrapper();
    if (wasEditing) {
      resetComposer(true);
    }
    if ((listView != null) && (threadAdapter != null)) {
      final ThreadAdapter adapter = threadAdapter;
      try {
        adapter.reloadThread(thread, groupThread);
        adapter.notifyDataSetChanged();
        adapter.resetPage();
      } catch (Exception e) {
        Logger.logWarning(LOG_TAG, "error", e);
      }

    }

  }

  /**
   * After media permissions are granted, opens the camera screen with the API client's host, port,
   * scheme and session cookie. It starts on page 1 for capture and page 0 otherwise, and its
   * result returns as request 46.
   */
  public void openCamera(final boolean launchCaptureWithVideo) {
    requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
      @Override
      public void onAllGranted() {
        Session mSession = ApiClientHolder
                .getClient(getActivity());
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("folderName", "futbolApp");
        intent.putExtra("host", ApiClientHolder.getHost());
        intent.putExtra("port", ApiClientHolder.getPort());
        intent.putExtra("scheme", ApiClientHolder
                .getScheme());
        intent.putExtra("cookie",
                mSession.getCookie());
        intent.putExtra("showPostInForum", false);
        intent.putExtra("noText", true);
        intent.putExtra("mentionsJSONArray",
                "");
        if (launchCaptureWithVideo) {
          intent.putExtra("initialPage", 1);
        } else {
          intent.putExtra("initialPage", 0);
        }
        startActivityForResult(intent, 46);
      }
    });
  }

  /**
   * Only an existing file is attached, through the same upload path as picked files.
   */
  @Override
  public void onFileSaved(File file, boolean mightExpire) {
    if (file != null && file.exists()) {
      Uri uri = Uri.fromFile(file);
      if (uri != null) {
        attachFile(AttachedFile.fromUri(getApplicationContext(), uri), mightExpire);
      }
    }
  }

  /**
   * Only files with a local uri are uploaded. onPreExecute adds the file to the shared list on the
   * UI thread before the upload starts, so it shows at once with its progress and locks send. A
   * returned MediaFile marks it uploaded; a null result removes it. Both callbacks refresh the
   * grid and buttons on the UI thread.
   */
  public void attachFile(final AttachedFile attached, final boolean expiringNote) {
    if (attached != null && attached.hasLocalUri()) {
      AsyncTask<Void, Integer, Void> uploadTask = new UploadTask(this, attached, null,
              new UploadTask.UploadListener() {
                @Override
                public void onUploaded(MediaFile file) {
                  if (file != null) {
                    attached.setRemoteFile(file);
                  } else {
                    if (attachedFiles != null) {
                      attachedFiles.remove(attached);
                    }
                  }
                  attachedFilesGrid.post(new Runnable() {
                    @Override
                    public void run() {
                      attachedFilesAdapter.notifyDataSetChanged();
                      updateSendEnabled();
                    }
                  });
                }

                @Override
                public void onProgress(AttachedFile f, final int percent) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      attachedFilesAdapter.notifyDataSetChanged();
                      updateSendEnabled();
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
          attachedFiles.add(attached);
          updateAttachmentList();
        }
      };
      // The task is stored on the file so the remove button can cancel it through the file.
      attached.setTask(uploadTask);
      // Runs on the thread pool so several uploads can progress together rather than one after
      // another.
      uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public void onRefresh(SwipeDirection direction) {
    // The spinner is stopped at once; loading progress is shown by the list instead.
    swipyRefreshLayout.setRefreshing(false);
    refresh();
  }


  /**
   * Results other than RESULT_OK are ignored entirely. Each handled request code returns early, so
   * only unhandled codes reach the superclass.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode
            + ", resultCode = " + resultCode + "\ndata=" + data);

    if (resultCode != RESULT_OK) {
      return;
    }

    // Request 37 also reloads the thread first. A single picked file comes through getIntentUri;
    // otherwise each ClipData item with a uri is attached, and items that give no AttachedFile are
    // skipped.
    if (requestCode == 3 || requestCode == 37) {
      if (requestCode == 37) {
        refresh();
      }
      // picked files: a single uri or several clip items
      Uri uri = getIntentUri(data);
      if (uri != null) {
        AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), uri);
        if (attachedFile != null) {
          attachFile(attachedFile, false);
        }
      } else if (data.getClipData() != null) {
        ClipData clipData = data.getClipData();
        for (int i = 0; i < clipData.getItemCount(); i++) {
          ClipData.Item item = clipData.getItemAt(i);
          Uri itemUri = item.getUri();
          if (itemUri != null) {
            AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), itemUri);
            if (attachedFile != null) {
              attachFile(attachedFile, false);
            }
          }
        }
      }
      return;
    } else if (requestCode == 8) {
      try {
        String path = data.getStringExtra("RESULT_PATH");
        File file = new File(path);
        if (!file.exists()) {
          return;
        }
        if (!file.isDirectory()) {
          onFileSaved(file, false);
        }
      } catch (Exception e) {
        Logger.logWarning(LOG_TAG, "Upload file error", e);
      }

      return;
    } else if (requestCode == 11) {
      if (data != null && data.getExtras() != null && data.getExtras().containsKey(
              "cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
        ArrayList<MediaFile> files =
                (ArrayList<MediaFile>) data
                        .getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
        for (MediaFile uploadedFile : files) {
          attachedFiles.add(new AttachedFile(uploadedFile));
        }
        updateAttachmentList();
      }
      return;
    } else if (requestCode == 14) {
      if (data != null && data.getExtras() != null && data.getExtras().containsKey(
              "cy.axiasoft.android.r360.core.model.Contact.list")) {
        ArrayList<Member> invites = (ArrayList<Member>) data.getSerializableExtra(
                "cy.axiasoft.android.r360.core.model.Contact.list");
        if (invites != null && invites.size() > 0) {
          List<String> emails = new ArrayList<>();
          List<Long> userIds = new ArrayList<>();
          for (Member contact : invites) {
            if (contact.getDefaultMail() != null) {
              emails.add(contact.getDefaultMail().getAddress());
            } else if (contact.getUsername() != null &&
                    contact.getId() != null &&
                    contact.getId() > 0) {
              userIds.add(contact.getId());
            }
          }
          //Invite
          if (emails.size() > 0 || userIds.size() > 0) {
            CloudInviteTask inviteTask = new CloudInviteTask(this, groupThread,
                    emails, null, userIds, false, false, true, new CloudInviteTask.InviteCallback() {
              @Override
              public void onInviteSent(Room enterprise) {
                String successMsg =
                        getResources().getString(R.string.invite_success).replace("{groupName}",
                                enterprise.getDisplayName());
                ToastUtil.showShortText(BuySellThreadActivity.this, successMsg);
              }
            });
            inviteTask.setShowProgress(true);
            inviteTask.start();
          }
        }
      }
      return;
    } else if (requestCode == 46) {
      if (data != null && data.getExtras() != null && data.hasExtra("selectedItem")) {
        MediaClip mediaclip = (MediaClip) data.getSerializableExtra("selectedItem");
        if (mediaclip != null && mediaclip.getTitle() != null) {
          try {
            Uri uri = Uri.parse(mediaclip.getTitle());
            AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), uri);
            if (!mediaclip.isExpired()) {
              attachedFile.setFileName(mediaclip.getPath());
            }
            if (attachedFile != null) {
              attachFile(attachedFile, false);
            }
          } catch (Exception e) {
            return;
          }
        }
      }
      return;
    } else if (requestCode == 54) {
      cloudThread = null;
      refresh();
      return;
    } else if (requestCode == 52) {

      if (data != null && data.getExtras() != null) {

        String editThreadJson = null;

        if (data.getExtras().containsKey("editThreadJson")) {
          editThreadJson = data.getStringExtra("editThreadJson");
        }

        if (editThreadJson == null || editThreadJson.trim().length() <= 0) {
          return;
        }

        String title = "";
        String text = "";
        MediaClip selectedItem = null;

        if (data.getExtras().containsKey("text")) {
          text = data.getStringExtra("text");
        }
        if (data.getExtras().containsKey("title")) {
          title = data.getStringExtra("title");
        }

        if (data.getExtras().containsKey("selectedItem")) {
          selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
        }
        Post2 editableThread = null;
        try {
          JSONObject editThread = new JSONObject(editThreadJson);
          editableThread = CoreEntityFactory.parseBlogPost(editThread);
          final ArrayList<AttachedFile> fileList = new ArrayList<>();
          if (selectedItem != null) {
            if (selectedItem.getOwner() != null) {
              AttachedFile att = new AttachedFile(selectedItem.getOwner());
              att.setReady(selectedItem.isReady());
              fileList.add(att);
            } else if (selectedItem.getTitle() != null) {
              try {
                Uri uri = Uri.parse(selectedItem.getTitle());
                AttachedFile s3FileExtra = AttachedFile.fromUri(getApplicationContext(), uri);
                s3FileExtra.setReady(selectedItem.isReady());
                fileList.add(s3FileExtra);
              } catch (Exception e) {
              }
            }
          }
          PostTask postTask = new PostTask(this, fileList,
                  text,
                  title,
                  groupThread,
                  editableThread,
                  null,
                  false,
                  true,
                  new PostTask.OnPostListener() {
                    @Override
                    public void onPosted(Room tt, PostDraft wrapper) {
                      if (tt != null && cloudThread != null) {
                        cloudThreadId = cloudThread.getId();
                        cloudThread = null;
                        threadPosted = threadPosted;
                        refresh();
                      }
                    }
                  });
          postTask.setSilent(false);
          postTask.start();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      return;
    } else if (requestCode == 47) {
      // Requests 47 and 49 replace the post in the adapter with the returned one.
      if (data != null && data.getExtras() != null
              && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
        Post2 blogPost = (Post2) data
                .getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        if (threadAdapter != null) {
          threadAdapter.replaceThread(blogPost);
        }
      }
      return;
    } else if (requestCode == 49) {
      if (data != null && data.getExtras() != null
              && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
        Post2 blogPost = (Post2) data
                .getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        if (threadAdapter != null) {
          threadAdapter.replaceThread(blogPost);
        }
      }
      return;
    } else if (requestCode == 50) {
      // Request 50 sets the returned post as the adapter's thread instead of replacing it.
      if (data != null && data.getExtras() != null
              && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
        Post2 blogPost = (Post2) data
                .getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        if (threadAdapter != null) {
          threadAdapter.setThread(blogPost);
        }
      }
      return;
    }

    // Reached only for request codes not handled above.
    super.onActivityResult(requestCode, resultCode, data);
  }


}
