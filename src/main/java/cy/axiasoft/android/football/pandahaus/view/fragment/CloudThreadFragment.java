/*
 * Shows one match discussion thread as a paged list of replies, with a composer below it for
 * replying to, editing or attaching files to posts. The thread is found from a match id and an
 * optional team discussion id. ThreadLoadTask2 loads it into the replies adapter, and the
 * saved-state bundle keeps it when the fragment is recreated. Reply and edit actions from the
 * adapter set replyTarget and editing, which updateReplyBar and sendPost read; sendPost passes the
 * text, a copy of attachedFiles and those two fields to PostTask and then clears the composer.
 * Files picked from the device upload through one UploadTask each, and updateSubmitState hides the
 * send control while any listed file still lacks its remote copy. Refreshes go ahead only while a
 * shared refresh flag is marked, and a non-null loadTask keeps a second new-message poll from
 * starting.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.graphics.Color;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.widget.PagingWidget;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudThreadFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, Serializable, ItemSelectionListener, LinkListener, PagingWidget.PageSelectListener {

    /**
     * Simple class name, "CloudThreadFragment". It is the logging tag and the prefix of the key
     * that saveMatchArgs and getMatch use for the stored match.
     */
    public static final String TAG = CloudThreadFragment.class.getSimpleName();
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.writeAComment)
    ViewGroup writeAComment;
    @BindView(R.id.new_messages)
    View new_messages;
    @BindView(R.id.new_messages_wrapper)
    View new_messages_wrapper;
    @BindView(R.id.id_conversation_edit_cancel)
    View id_conversation_edit_cancel;
    @BindView(R.id.id_conversation_edit_wrapper)
    View id_conversation_edit_wrapper;
    @BindView(R.id.id_conversation_attach)
    View attachView;
    @BindView(R.id.iv_new_messeges)
    ImageView iv_new_messeges;
    @BindView(R.id.tv_new_messeges)
    TextView tv_new_messeges;
    @BindView(R.id.id_conversation_add_post_text)
    TextView id_conversation_add_post_text;
    @BindView(R.id.id_conversation_add_wrapper)
    View id_conversation_add_wrapper;
    @BindView(R.id.addText)
    MultiAutoCompleteTextView addText;
    @BindView(R.id.postButton)
    ImageView postButton;
    @BindView(R.id.id_cloud_thread_filter)
    TextView id_cloud_thread_filter;
    @BindView(R.id.id_cloud_thread_clear_filter)
    View id_cloud_thread_clear_filter;
    @BindView(R.id.id_cloud_thread_filter_wrapper)
    View id_cloud_thread_filter_wrapper;

    @BindView(R.id.bg_image)
    ImageView bg_image;
    @BindView(R.id.bg_image2)
    ImageView bg_image2;
    @BindView(R.id.bg_image_wrapper)
    View bg_image_wrapper;
    @BindView(R.id.id_cloud_thread_filesView)
    ExpandableHeightGridView filesView;
    /**
     * The grid's backing list. It is restored in onCreate or created in onCreateView, and any entry
     * without a remote file blocks sending.
     */
    ArrayList<AttachedFile> attachedFiles;
    /**
     * Built in onCreateView over attachedFiles. Its getCount and getView read the field directly
     * rather than the list given to the constructor, so the grid follows whichever list the field
     * holds at the time, including one created later in attachFile.
     */
    ArrayAdapter<AttachedFile> filesAdapter;
    @BindView(R.id.id_conversation_in_reply_to_name)
    TextView id_conversation_in_reply_to_name;
    @BindView(R.id.id_conversation_in_reply_to)
    TextView id_conversation_in_reply_to;
    @BindView(R.id.id_conversation_in_reply_to_thumbnail)
    ImageView id_conversation_in_reply_to_thumbnail;
    @BindView(R.id.id_conversation_in_reply_to_cancel)
    View id_conversation_in_reply_to_cancel;
    @BindView(R.id.id_conversation_reply_to_wrapper)
    View id_conversation_reply_to_wrapper;
    /**
     * The draft that the composer replies to or edits. When it is null, a post goes to the thread
     * itself, and updateReplyBar then also resets editing to false.
     */
    private Draft replyTarget;
    /**
     * Created in onCreateView and shared with the replies adapter, which is given the same manager
     * along with the list view.
     */
    private FastScrollLinearLayoutManager layoutManager;
    @BindView(R.id.id_cloud_thread_list_view)
    RecyclerView id_cloud_thread_list_view;
    /**
     * Created in onCreateView; the methods that can run before that, or after the view is gone,
     * check it for null.
     */
    RecyclerForumCloudThreadRepliesListAdapter repliesAdapter;
    /**
     * Optional. It is saved and restored only when present, passed to ThreadLoadTask2, and
     * compared with the home and away team ids to pick the header logo and filter text.
     */
    private Long teamDiscussionId;
    /**
     * Read from the arguments or from saved state. When it is null, refreshCurrentFragment and
     * onCreateView finish the host activity.
     */
    private Long teamMatchId;
    /**
     * True when replyTarget is being edited rather than answered. It changes which bar
     * updateReplyBar shows, is passed to PostTask, and is returned by isSelectable.
     */
    private boolean editing = false;
    /**
     * The pending new-message poll. While it is non-null, loadOlderReplies returns without
     * starting another. Its own callbacks set it back to null, as does a finished post in
     * sendPost.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask = null;
    /**
     * Null until ThreadLoadTask2 delivers the thread or onCreateView restores it from the bundle.
     * Methods that post, filter or invite read its room.
     */
    private Post2 thread = null;
    /**
     * Passed to the adapter and to the poll task, and it selects the reload path after a post and
     * the page that the new-messages badge opens.
     */
    boolean newestFirst = false;

    /**
     * Keeps the send wrapper's visibility and its text control's enabled state in step, so a
     * hidden send control can't be triggered.
     */
    private void setAddWrapperVisible(boolean visible) {
        if (visible) {
            id_conversation_add_wrapper.setVisibility(View.VISIBLE);
        }
        if (!visible) {
            id_conversation_add_wrapper.setVisibility(View.GONE);
        }
        id_conversation_add_post_text.setEnabled(visible);
    }

    /**
     * Both wrappers are hidden first, so at most one of the edit bar and the reply bar shows after
     * this runs.
     */
    private void updateReplyBar() {

        id_conversation_edit_wrapper.setVisibility(View.GONE);
        id_conversation_reply_to_wrapper.setVisibility(View.GONE);

        Draft draft = replyTarget;
        if (draft == null) {
            editing = false;
            return;
        }

        if (editing) {
            id_conversation_edit_wrapper.setVisibility(View.VISIBLE);
        } else {
            // Compares the current user's id with the author's id by equals. A match shows the
            // reply-to-yourself text, and the name is made INVISIBLE rather than GONE, so its
            // space in the layout stays.
            if (AppPreferences.getCurrentUserFromContext(getHostActivity()).getId().equals(replyTarget.getAuthor().getId())) {
                id_conversation_in_reply_to.setText(R.string.reply_to_yourself);
                id_conversation_in_reply_to.setVisibility(View.VISIBLE);
                id_conversation_in_reply_to_thumbnail.setVisibility(View.VISIBLE);
                id_conversation_in_reply_to_name.setVisibility(View.INVISIBLE);
            } else {
                id_conversation_in_reply_to.setText(R.string.reply_to);
                id_conversation_in_reply_to.setVisibility(View.VISIBLE);
                id_conversation_in_reply_to_thumbnail.setVisibility(View.VISIBLE);
                id_conversation_in_reply_to_name.setVisibility(View.VISIBLE);
                id_conversation_in_reply_to_name.setText(replyTarget.getAuthor().getFullName());
            }

            // The cached avatar resource is the fallback image when the author's thumbnail URL is
            // missing or fails to load.
            int avatarResId = EntityCache.getAvatarResId(getContext(), replyTarget.getAuthor().getId());
            String thumbnailUrl = replyTarget.getAuthor().getThumbnailUrl();

            DraweeLoader.getInstance().loadStringWithShapeSmall(id_conversation_in_reply_to_thumbnail, thumbnailUrl, avatarResId, new ImageOptions2());
            id_conversation_reply_to_wrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any listed file without a remote copy counts as still uploading. That hides the send wrapper
     * and disables attaching, and the method returns before looking at the text. For example, with
     * two files where one has no remote file yet, sending stays blocked whatever is typed.
     */
    private void updateSubmitState() {
        boolean uploading = false;
        if (attachedFiles != null) {
            int size = attachedFiles.size();
            for (int i = 0; i < size; i++) {
                if (attachedFiles.get(i).getRemoteFile() == null) {
                    uploading = true;
                }
            }
        }
        if (uploading) {
            setAddWrapperVisible(false);
            attachView.setEnabled(false);
            return;
        }
        attachView.setEnabled(true);


        // Trimmed, so text made only of spaces counts as empty. For example, "   " with no
        // attachments keeps the send wrapper hidden.
        String trimmedText = addText
                .getText()
                .toString()
                .trim();

        boolean hasText = trimmedText.length() > 0;


        if (hasText) {
            setAddWrapperVisible(true);
        } else if (attachedFiles != null && attachedFiles.size() > 0) {
            setAddWrapperVisible(true);
        } else {
            setAddWrapperVisible(false);
        }
    }

    /**
     * With reset false, replyTarget and editing survive, which lets prefillComposer clear the
     * fields and then refill them from the same target. It needs attachedFiles to be non-null,
     * which onCreateView ensures.
     */
    private void resetComposer(boolean reset) {
        if (reset) {
            replyTarget = null;
            editing = false;
        }
        updateReplyBar();
        addText.setText("");
        attachedFiles.clear();
        hideKeyboard(getContext(), addText);
        refreshAttachments();
    }

    /**
     * Called on an edit. The composer takes the target draft's body and attachments, or the
     * thread's when no target is set. Html.fromHtml turns the stored HTML body into styled text,
     * and a null or empty body leaves the field empty.
     */
    private void prefillComposer(final int position) {

        resetComposer(false);


        Draft draft = replyTarget;
        if (draft != null) {
            if (draft.getBody() == null || draft.getBody().length() <= 0) {
                addText.setText("");
            } else {
                addText.setText(Html.fromHtml(draft.getBody()));
            }
            attachedFiles.clear();
            if (draft.getAttachments() != null) {
                for (MediaFile attached : draft.getAttachments()) {
                    // Wraps media that is already on the server, so these entries have a remote
                    // file and don't block sending the way a fresh upload does.
                    attachedFiles.add(new AttachedFile(attached));
                }
            }
            refreshAttachments();


        } else {
            if (thread.getBody() == null || thread.getBody().length() <= 0) {
                addText.setText("");
            } else {
                addText.setText(Html.fromHtml(thread.getBody()));
            }
            attachedFiles.clear();
            if (thread.getAttachments() != null) {
                for (MediaFile threadAttached : thread.getAttachments()) {
                    attachedFiles.add(new AttachedFile(threadAttached));
                }
            }
            refreshAttachments();
        }

        // Delayed by 100 ms so the keyboard and composer appear after the text and attachment
        // changes above. The scroll waits 200 ms, after the composer is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(addText);
                writeAComment.setVisibility(View.VISIBLE);
                writeAComment.setTranslationY(0);
            }
        }, 100);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                id_cloud_thread_list_view.smoothScrollToPosition(position);


            }
        }, 200);
    }

    /**
     * An edit in progress is abandoned, because clearing replyTarget ends what it pointed at. The
     * composer is cleared only in that case, so text typed for a reply survives a reload.
     */
    private void reloadThread() {
        boolean wasEditing = editing;
        replyTarget = null;
        updateReplyBar();
        if (wasEditing) {
            resetComposer(true);
        }

        new_messages_wrapper.setVisibility(View.GONE);


        // With no thread yet, it is fetched first and the adapter is then reset at page 1. A known
        // thread is reset with -1 straight away.
        if (thread == null) {
            ThreadLoadTask2 task = new ThreadLoadTask2(getHostActivity(), teamMatchId, teamDiscussionId, false, new ThreadLoadTask2.ThreadListener() {
                @Override
                public void onThreadLoaded(Post2 allPost) {
                    // The callback can arrive after the fragment has left its activity; the null
                    // host check skips all UI work then.
                    if (getHostActivity() != null) {
                        if (allPost != null) {
                            thread = allPost;
                            Room room = thread.getRoom();
                            repliesAdapter.resetAndLoad(1, thread, room, false, null);
                            writeAComment.setVisibility(View.VISIBLE);
                            writeAComment.setTranslationY(0);
                        } else {
                            ToastUtil.showShortResource(getHostActivity(), R.string.could_not_load_match_discussion);
                        }
                        getHostActivity().invalidateOptionsMenu();
                    }
                }
            });
            task.setSilent(true);
            task.start();
        } else {
            Room room = thread.getRoom();
            repliesAdapter.resetAndLoad(-1, thread, room, false, null);
            writeAComment.setVisibility(View.VISIBLE);
            writeAComment.setTranslationY(0);
            new_messages_wrapper.setVisibility(View.GONE);


            getHostActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Marks or clears the shared refresh flag that isEditing reads and refreshCurrentFragment
     * requires before it reloads.
     */
    private void setRefreshFlag(boolean set) {
        RefreshFlags.setRefreshState(getHostActivity(), set, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_1");
    }

    /**
     * The match goes into the fragment's extras under a key built from its id, which getMatch
     * rebuilds from teamMatchId. For example, match 812 is stored under
     * "CloudThreadFragmentmatch_812". The discussion id is added to the arguments only when it is
     * not null.
     */
    public static CloudThreadFragment newInstance(FutbolMatch futbolMatch, Long teamDiscussionId) {
        CloudThreadFragment fragment = new CloudThreadFragment();
        fragment.saveMatchArgs(futbolMatch);
        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", futbolMatch.getId());

        if (teamDiscussionId != null) {
            args.putLong("matchTeamDiscussionId", teamDiscussionId);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * title goes where the edit path in onActivityResult passes a title, and text where it passes
     * text. onClick sends null and the trimmed composer text.
     */
    private void sendPost(String title, final String text) {

        if (thread == null) {
            ToastUtil.showShortResource(getContext(), R.string.thread_view_no_parent_thread);
            return;
        }
        // A post needs the thread's room. Without a thread or a room, the same toast shows and
        // nothing is sent.
        Room room = thread.getRoom();
        if (room == null) {
            ToastUtil.showShortResource(getContext(), R.string.thread_view_no_parent_thread);
            return;
        }

        // A copy is what PostTask receives, so the clear in resetComposer at the end of this
        // method leaves it untouched. When there are no files, PostTask receives null instead of
        // an empty list.
        ArrayList<AttachedFile> attached = (attachedFiles == null || attachedFiles.size() <= 0) ? null : new ArrayList<>();
        if (attached != null) {
            attached.addAll(attachedFiles);
        }

        // When editing the thread itself rather than a reply, a missing title is taken from the
        // thread's text. Any remaining null becomes "".
        if (title == null && editing && replyTarget == null && thread != null) {
            title = thread.getText();
        }

        if (title == null) {
            title = "";
        }
        String postTitle = title;
        // A running poll is cancelled. Otherwise loadTask is filled with a task that is never
        // started, which makes loadOlderReplies return early until onPosted sets loadTask back to
        // null.
        if (loadTask != null) {
            loadTask.cancel(true);
        } else {
            loadTask = new ThreadMessagesTask2(getHostActivity(), thread, null, new ThreadMessagesTask2.ThreadMessagesListener() {
                @Override
                public void onMessagesLoaded(Pair<Boolean, List<Post2>> pair, int noOfItems, int a, int b) {

                }

                @Override
                public void onMessagesFailed() {

                }
            });
        }


        // replyTarget and editing are read here, before resetComposer(true) clears them right
        // after start, so the task keeps whatever target the composer had when send was pressed.
        PostTask task = new PostTask(getHostActivity(), attached, text, postTitle, room, thread, replyTarget, false, editing, new PostTask.OnPostListener() {
            @Override
            public void onPosted(Room room, PostDraft notifyMessage) {
                loadTask = null;
                if (!(room == null || repliesAdapter == null)) {
                    // When the result names a main location, the adapter refreshes page 0 at that
                    // id. Otherwise the local reply count goes up by one and the list reloads,
                    // either in place when newestFirst is set or in full.
                    if (notifyMessage != null && notifyMessage.getMainLocation() != null) {
                        repliesAdapter.refreshPage(0, notifyMessage.getMainLocation().getId());
                    } else {
                        thread.setReplyCount(thread.getReplyCount() + 1);
                        repliesAdapter.setThread(thread);
                        if (newestFirst) {
                            repliesAdapter.reloadCurrentPage();
                        } else {
                            repliesAdapter.reload();
                        }
                    }
                }
            }
        });
        task.setSilent(false);
        task.start();
        resetComposer(true);
    }

    /**
     * Runs the submit-state check first, so even an empty list updates the send and attach
     * controls before the grid is hidden.
     */
    private void refreshAttachments() {
        updateSubmitState();
        if (attachedFiles == null || attachedFiles.isEmpty()) {
            filesView.setVisibility(View.GONE);
            return;
        }
        filesView.setVisibility(View.VISIBLE);
        filesAdapter.notifyDataSetChanged();
    }

    private void saveMatchArgs(FutbolMatch futbolMatch) {
        putExtra(TAG + "match_" + futbolMatch.getId(), futbolMatch);
    }

    /**
     * Opens the camera screen on its third page with the post's JSON, and the edited post comes
     * back as request 52. The server connection details and session cookie travel as extras.
     */
    public void openCameraForEdit(Post2 post2) {


        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session client = ApiClientHolder.getClient(getHostActivity());
                Intent intent = new Intent(getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());


                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", client.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                Contact currentContact = AppPreferences.getCurrentUserFromContext(getHostActivity());
                intent.putExtra("showPostInPromo", false);
                intent.putExtra("showPostInPitches", false);

                // The current user's saved mentions are copied into the camera library's own
                // preference store, or an empty string is written when there is no user, so a
                // value left from an earlier user is not reused.
                String mentions = "";
                if (currentContact != null) {
                    String namespace = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentContact.getNickname2();
                    mentions = PrefsStore.getStringWithContext("KEY_MENTIONS", namespace, getHostActivity());
                    if (mentions == null) {
                        mentions = "";
                    }
                    SharedPrefs.putString("mentionsJSONArray", mentions, "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                }

                intent.putExtra("showPostInForum", false);
                intent.putExtra("initialPage", 2);
                intent.putExtra("editThreadJson", post2.getJsonString());

                try {

                    // The exception is printed and otherwise ignored, so a failed launch leaves
                    // the screen as it was.
                    startActivityForResult(intent, 52);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * takePicture picks initial page 1 or 0. The chosen clip comes back as request 46 and is attached
     * through attachFile.
     */
    public void openCamera(final boolean takePicture) {

        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session client = ApiClientHolder.getClient(getHostActivity());
                Intent intent = new Intent(getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", client.getCookie());
                intent.putExtra("showPostInForum", false);
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                intent.putExtra("noText", true);
                // Both "noText" and an empty mention list go with this intent, unlike the edit
                // flow, which passes the stored mentions.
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

    /**
     * Only files that have a local Uri are uploaded; null files and files without a local Uri are
     * dropped without a message. The second parameter is not read.
     */
    public void attachFile(final AttachedFile attachedFile, boolean z) {
        if (attachedFile != null && attachedFile.hasLocalUri()) {
            UploadTask uploadTask = new UploadTask(getHostActivity(), attachedFile, null, new UploadTask.UploadListener() {
                @Override
                public void onProgress(AttachedFile file, int progress) {
                    // Progress can arrive off the main thread, so the grid and submit state are
                    // refreshed on the UI thread.
                    getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            filesAdapter.notifyDataSetChanged();
                            updateSubmitState();
                        }
                    });
                }

                @Override
                public void onUploaded(MediaFile file) {
                    // A null result drops the file from the list. Either way the grid and submit
                    // state are refreshed through a post to the grid view.
                    if (file != null) {
                        attachedFile.setRemoteFile(file);
                    } else if (attachedFiles != null) {
                        attachedFiles.remove(attachedFile);
                    }

                    filesView.post(new Runnable() {
                        @Override
                        public void run() {
                            filesAdapter.notifyDataSetChanged();
                            updateSubmitState();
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
                    attachedFiles.add(attachedFile);
                    refreshAttachments();
                }
            };
            // The file keeps its task, so the remove button in the grid can cancel the upload
            // through attachedFile.cancel().
            attachedFile.setTask(uploadTask);
            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void attachLocalFile(File file, boolean z) {
        if (file != null && file.exists()) {
            Uri fromFile = Uri.fromFile(file);
            if (fromFile != null) {
                attachFile(AttachedFile.fromUri(FacebookSdk.getApplicationContext(), fromFile), z);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The same keys are read back in onCreate and onActivityCreated, and the thread key in
        // onCreateView.
        bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", teamMatchId);

        if (teamDiscussionId != null) {
            bundle.putLong("matchTeamDiscussionId", teamDiscussionId);
        }

        if (thread != null) {
            bundle.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
        }

        super.onSaveInstanceState(bundle);
    }

    /**
     * Does nothing when there is no adapter or the refresh flag is not marked, which is what
     * isEditing reports. It clears the flag after reloading, so one mark gives one reload. The
     * parameter is not read.
     */
    public void refreshCurrentFragment(boolean z) {
        if (this.repliesAdapter == null || !isEditing()) {
            return;
        }
        if (teamMatchId == null) {
            getHostActivity().finish();
            return;
        }
        reloadThread();
        setRefreshFlag(false);
    }

    @Override
    public Draft getCurrentItem() {
        return this.replyTarget;
    }

    /**
     * The spinner is stopped 100 ms later, whatever the load does. The flag is marked before
     * refresh, because refreshCurrentFragment returns early while it is unmarked.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);
        setRefreshFlag(true);
        refresh();
    }

    @Override
    public void refresh() {
        refreshCurrentFragment(false);
    }

    /**
     * Reports the shared refresh flag, not the editing field; editing is exposed through
     * isSelectable.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_1");
    }

    /**
     * Posted so it runs after the current message. A color of 0 counts as unset and leaves the
     * badge untouched. -1 is opaque white and MEASURED_STATE_MASK is opaque black, chosen by
     * whether the team color is dark.
     */
    @Override
    protected void onDominantColorChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (repliesAdapter != null) {
                    repliesAdapter.refreshLoadingItem();
                }
                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
                int unsetColor = AppPreferences.getUnsetColor(selectedTeam, 0, getHostActivity());
                if (new_messages != null && unsetColor != 0) {
                    new_messages.setBackground(AppUtils.getTeamBadgeDrawable(getHostActivity(), selectedTeam));
                    if (ColorUtils.isDarkColor(unsetColor)) {
                        tv_new_messeges.setTextColor(Color.WHITE);
                        iv_new_messeges.setImageResource(R.drawable.ic_arrow_up_white);
                    } else {
                        tv_new_messeges.setTextColor(ViewCompat.MEASURED_STATE_MASK);
                        iv_new_messeges.setImageResource(R.drawable.ic_arrow_up_black);
                    }
                }
            }
        });
    }

    /**
     * Only marks the flag when the adapter reports a load warning. The reload itself waits for the
     * next call to refresh.
     */
    @Override
    public void onNetworkReceived() {
        RecyclerForumCloudThreadRepliesListAdapter recyclerForumCloudThreadRepliesListAdapter = this.repliesAdapter;
        if (recyclerForumCloudThreadRepliesListAdapter != null && recyclerForumCloudThreadRepliesListAdapter.isLoadWarning()) {
            setRefreshFlag(true);
        }
    }

    @Override
    public void onItemAdded(Draft draft, final int position) {
        editing = false;

        if (draft == null) {
            replyTarget = null;
            resetComposer(true);
            if (repliesAdapter != null) {
                repliesAdapter.notifyDataSetChanged();
            }

        } else if (replyTarget != null && draft.getId().equals(replyTarget.getId())) {
            replyTarget = null;
            resetComposer(true);
            if (repliesAdapter != null) {
                repliesAdapter.notifyDataSetChanged();
            }

        } else {
            editing = false;
            replyTarget = draft;
            refreshAttachments();
            // The composer shows after 200 ms and the list scrolls after 400 ms, so the scroll
            // runs once the keyboard has changed the layout. A negative position skips the scroll.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(addText);
                    writeAComment.setVisibility(View.VISIBLE);
                    writeAComment.setTranslationY(0);
                }
            }, 200);
            if (position >= 0) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        id_cloud_thread_list_view.smoothScrollToPosition(position);
                    }
                }, 400);
            }
            updateReplyBar();

        }
    }

    @Override
    public boolean isSelectable() {
        return this.editing;
    }

    /**
     * Refreshes the chosen page with no anchor item and brings back the composer bar, in case it
     * had been moved off screen.
     */
    @Override
    public void onPageSelected(int i) {
        if (this.repliesAdapter != null) {
            this.repliesAdapter.refreshPage(i, null);
            writeAComment.setVisibility(View.VISIBLE);
            writeAComment.setTranslationY(0);
        }
    }

    /**
     * Ignored when the fragment is not added, because it reads resources and views. Counts above
     * 50 show as "50+"; for example, 73 gives "50+" and 7 gives "7". Zero or less hides the badge.
     */
    public void showNewMessageCount(int count) {
        if (isAdded()) {
            if (count <= 0) {
                new_messages_wrapper.setVisibility(View.GONE);
                return;
            }
            String countText = count > 50 ? "50+" : "" + count;
            tv_new_messeges.setText(getResources().getString(R.string.count_new).replace("{count}", countText));
            new_messages_wrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the same ids as onCreate; a missing discussion key leaves teamDiscussionId as it was.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle != null) {
            teamMatchId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            if (bundle.containsKey("matchTeamDiscussionId")) {
                teamDiscussionId = bundle.getLong("matchTeamDiscussionId");
            }
        }
    }

    /**
     * Polls for one item only to learn whether replies arrived since the count now known. The
     * baseline is reply count minus visible count minus one. The adapter's thread is used when
     * present, otherwise the field. For example, 30 replies with 10 visible gives 19; a reported
     * totalResults of 25 then shows 6 new messages. Nothing starts while an earlier poll still holds
     * loadTask.
     */
    public void loadOlderReplies() {
        if (thread == null) {
            return;
        }
        // A non-null loadTask means a poll is running, or sendPost has filled the field, so no
        // second request starts.
        if (this.loadTask != null) {
            return;
        }
        int threadReplyCount = (thread.getReplyCount() - thread.getVisibleReplyCount()) - 1;


        final int replyCount = this.repliesAdapter != null && this.repliesAdapter.getThread() != null
                ? (this.repliesAdapter.getThread().getReplyCount() - this.repliesAdapter.getThread().getVisibleReplyCount()) - 1
                : threadReplyCount;
        loadTask = new ThreadMessagesTask2(getHostActivity(), thread, null, new ThreadMessagesTask2.ThreadMessagesListener() {
            @Override
            public void onMessagesLoaded(Pair<Boolean, List<Post2>> pair, int page, int pages, int totalResults) {
                // The cancelled check keeps a poll that sendPost cancelled from showing a count or
                // clearing loadTask.
                if (!loadTask.isCancelled()) {
                    int newCount = totalResults - replyCount;
                    if (newCount > 0) {
                        showNewMessageCount(newCount);
                    }
                    loadTask = null;
                }
            }

            @Override
            public void onMessagesFailed() {
                loadTask = null;
            }
        });
        ((ThreadMessagesTask2) loadTask).setAscending(newestFirst);
        ((ThreadMessagesTask2) loadTask).setHideLikes(true);
        ((ThreadMessagesTask2) loadTask).setPageSize(1);

        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
    }

    /**
     * One handler serves every composer control that onCreateView wires to this fragment; the
     * branches are told apart by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_conversation_edit_cancel) {
            resetComposer(true);
        } else if (view.getId() == R.id.id_conversation_add_wrapper || view.getId() == R.id.id_conversation_add_post_text) {
            sendPost(null, addText.getText().toString().trim());
        } else if (view.getId() == R.id.id_cloud_thread_clear_filter) {
            // Passing null asks for the filter to be cleared, but setFilter only stores and
            // refreshes when the value differs by reference from getFilter(), which returns null,
            // so this call changes nothing.
            setFilter(null, null, -1);
        } else if (view.getId() == R.id.id_conversation_attach) {
            // Asks the host activity to show its dialog 0; the choice made there comes back
            // through onActivityResult.
            getHostActivity().showDialog(0);
        } else if (view.getId() == R.id.id_conversation_in_reply_to_cancel) {
            resetComposer(true);
            if (repliesAdapter != null) {
                repliesAdapter.notifyDataSetChanged();
            }

        } else if (view.getId() == R.id.new_messages) {
            // Hides the badge before reloading. Oldest-first lists open page 1; newestFirst lists
            // request page 20000.
            new_messages_wrapper.setVisibility(View.GONE);
            if (repliesAdapter != null) {
                if (newestFirst) {
                    repliesAdapter.refreshPage(20000, null);
                } else {
                    repliesAdapter.refreshPage(1, null);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Saved state wins over the arguments. Only the saved path restores attachedFiles; from the
     * arguments it stays null until onCreateView creates it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            teamMatchId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            if (bundle.containsKey("matchTeamDiscussionId")) {
                teamDiscussionId = bundle.getLong("matchTeamDiscussionId");
            }
            attachedFiles = bundle.getParcelableArrayList("cy.axiasoft.android.r360.management.model.AttachedFile.NotesArray");
        } else if (getArguments() != null) {
            teamMatchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            if (getArguments().containsKey("matchTeamDiscussionId")) {
                teamDiscussionId = getArguments().getLong("matchTeamDiscussionId");
            }

        }
    }

    /**
     * Switches the composer to edit mode on the given draft, fills it from that draft, and then
     * shows the edit bar.
     */
    @Override
    public void onItemUpdated(Draft draft, int position) {
        editing = true;
        replyTarget = draft;
        prefillComposer(position);
        updateReplyBar();
    }

    /**
     * Tapping a post opens the camera editor, not the composer. Its result comes back as request
     * 52.
     */
    public void onItemClicked(Post2 post, int position) {
        openCameraForEdit(post);
    }

    /**
     * Marks the flag first, because refresh does nothing while the flag is clear.
     */
    public void forceRefresh() {
        setRefreshFlag(true);
        refresh();
    }

    @Override
    public void setSubtitle(String str) {
    }

    /**
     * Rebuilds the key that newInstance used, so it returns null if teamMatchId differs from the
     * id of the stored match.
     */
    public FutbolMatch getMatch() {
        return getExtra(TAG + "match_" + teamMatchId, FutbolMatch.class);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_forum_cloud_thread, null, false);
        ButterKnife.bind(this, rootView);

        // Restores a thread saved by onSaveInstanceState, so reloadThread can reset the adapter
        // without fetching the thread again.
        if (bundle != null && bundle.containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
            thread = (Post2) bundle.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        postButton.setVisibility(View.GONE);

        ViewGroup viewGroup2 = (ViewGroup) writeAComment.findViewById(R.id.id_note_post_wrapper);
        LayoutTransition layoutTransition = new LayoutTransition();
        // Gives every layout transition type, numbered 0 to 4, a start delay of zero, so the
        // composer's rows animate at once. The same transition object goes on both groups.
        layoutTransition.setStartDelay(2, 0);
        layoutTransition.setStartDelay(0, 0);
        layoutTransition.setStartDelay(1, 0);
        layoutTransition.setStartDelay(4, 0);
        layoutTransition.setStartDelay(3, 0);
        viewGroup2.setLayoutTransition(layoutTransition);
        writeAComment.setLayoutTransition(layoutTransition);
        if (attachedFiles == null) {
            attachedFiles = new ArrayList<>();
        }

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setRecyclerView(id_cloud_thread_list_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        TypedValue typedValue = new TypedValue();
        // The theme's action bar height in pixels, or 0 when the attribute can't be resolved. The
        // item decoration below uses it as padding under the last row.
        final int actionBarSize = getHostActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true) ? TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics()) : 0;

        // Leaves room below the last item so it is not hidden behind the comment bar
        id_cloud_thread_list_view.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                // The base getItemOffsets sets the rect to zero, so the wanted offset is set again
                // after it. The last row gets bottom padding of actionBarSize and every other row
                // gets none.
                if (recyclerView.getChildAdapterPosition(view) >= repliesAdapter.getItemCount() - 1) {
                    rect.set(0, 0, 0, actionBarSize);
                    super.getItemOffsets(rect, view, recyclerView, state);
                    rect.set(0, 0, 0, actionBarSize);
                    return;
                }
                rect.set(0, 0, 0, 0);
                super.getItemOffsets(rect, view, recyclerView, state);
                rect.set(0, 0, 0, 0);
            }

        });
        id_cloud_thread_list_view.setLayoutManager(layoutManager);
        if (teamMatchId == null) {
            getHostActivity().finish();
        }

        // The fragment is also the adapter's page, reply and edit listener, so paging, onItemAdded
        // and onItemUpdated all arrive here.
        repliesAdapter = new RecyclerForumCloudThreadRepliesListAdapter(getHostActivity(), id_cloud_thread_list_view, layoutManager, swipeRefreshLayout, getListener(), newestFirst);


        repliesAdapter.setPageListener(this);
        repliesAdapter.setReplyActionListener(this);
        repliesAdapter.setEditActionListener(this);

        this.id_cloud_thread_list_view.setAdapter(this.repliesAdapter);

        writeAComment.setVisibility(View.GONE);

        filesView.setExpanded(true);

        // The 0 is the text view id passed to ArrayAdapter, but getView below inflates its own
        // rows, so that id is never used.
        filesAdapter = new ArrayAdapter<AttachedFile>(getContext(), R.layout.attachable_file_item, 0, attachedFiles) {
            @Override
            public int getCount() {
                if (attachedFiles != null) {
                    return attachedFiles.size();
                }
                return 0;
            }

            @Override
            public View getView(int position, final View convertView, ViewGroup parent) {
                final AttachedFile attachedFile = attachedFiles.get(position);
                MediaFile remoteFile = attachedFile.getRemoteFile();

                View view;

                // A file without a remote copy is still uploading. It gets a row with a progress
                // label and a remove button that also cancels its task.
                if(remoteFile == null) {
                    view = layoutInflater.inflate(R.layout.attachable_file_uploading_item_preview, null, false);

                    final ImageView thumbnail = (ImageView) view.findViewById(R.id.id_attached_file_thumbnail);
                    if (attachedFile.hasLocalUri()) {
                        //there is a URI, we can show a small thumbnail while uploading
                        if (FileTypes.isImageExtension(FileUtils.getExtension(attachedFile.getTitle()))) {
                            //if it is an image, load it
                            int defaultIcon = R.drawable.ic_default_file_icon;
                            int icon = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
                            if (icon > 0) {
                                defaultIcon = icon;
                            }
                            DraweeLoader.getInstance().loadUriSilently(attachedFile.getLocalUri(), thumbnail, 75, defaultIcon);

                        } else {
                            int resId = FileTypes.getIconForExtension(FileUtils.getExtension(attachedFile.getTitle()));
                            if (resId > 0) {
                                thumbnail.setImageResource(resId);
                            } else {
                                thumbnail.setImageResource(R.drawable.ic_default_file_icon);
                            }
                        }


                    }

                    final TextView progress = (TextView) view.findViewById(R.id.attached_file_upload_percent);
                    int pr = attachedFile.getProgress();
                    // Clamps the progress to 0 to 100; for example, -5 shows "0%" and 130 shows
                    // "100%".
                    if (pr < 0) {
                        pr = 0;
                    }
                    if (pr > 100) {
                        pr = 100;
                    }
                    progress.setText(pr + "%");

                    view.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancels the upload before removing the file, so an upload that
                            // finishes later does not set a remote file on an entry that is no
                            // longer listed.
                            attachedFile.cancel();
                            attachedFiles.remove(attachedFile);
                            refreshAttachments();

                        }
                    });
                } else {
                    //the file was uploaded already
                    remoteFile = attachedFile.getRemoteFile();
                    view = layoutInflater.inflate(R.layout.attachable_file_item_preview, null);
                    final ImageView thumbnail = (ImageView) view.findViewById(R.id.id_attached_file_thumbnail);
                    int resId = FileTypes.getIconForExtension(FileUtils.getExtension(remoteFile.getName()));
                    thumbnail.setImageResource(resId);
                    String url = remoteFile.getThumbnailUrl();

                    // Document types always show their type icon; other types load the server
                    // thumbnail, with the icon as the fallback.
                    if (FileTypes.isDocumentExtension(FileUtils.getExtension(remoteFile.getName()))) {
                        url = null;
                    }

                    DraweeLoader.getInstance().loadStringOrResourceFocused(thumbnail, 75, url, resId);

                    view.findViewById(R.id.attached_file_remove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            attachedFiles.remove(attachedFile);
                            refreshAttachments();

                        }
                    });
                }
                return view;
            }
        };

        filesView.setAdapter(filesAdapter);
        filesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachedFile attachedFile = (AttachedFile) parent.getItemAtPosition(position);
                if (attachedFile != null) {
                    attachedFile.getRemoteFile();
                }
            }
        });


        setAddWrapperVisible(false);

        addText.setTokenizer(new SpaceTokenizer());
        // Suggestions start after one typed character, and SpaceTokenizer splits the tokens.
        addText.setThreshold(1);
        addText.setHint(R.string.comment_the_match);

        updateSubmitState();

        addText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Re-checks the send state on every edit, so the send control follows the trimmed
                // text as it is typed.
                updateSubmitState();
            }
        });
        id_conversation_edit_cancel.setOnClickListener(this);
        attachView.setOnClickListener(this);
        id_conversation_add_wrapper.setOnClickListener(this);
        id_conversation_add_post_text.setOnClickListener(this);
        id_cloud_thread_clear_filter.setOnClickListener(this);
        id_conversation_in_reply_to_cancel.setOnClickListener(this);
        new_messages.setOnClickListener(this);
        new_messages_wrapper.setVisibility(View.GONE);

        FutbolMatch futbolMatch = getMatch();


        bg_image_wrapper.setVisibility(View.GONE);
        bg_image.setVisibility(View.GONE);
        bg_image2.setVisibility(View.GONE);


        // With no stored match, the header stays hidden. A positive discussion id shows the logo
        // of the team it matches, and none if it matches neither team. A null or non-positive id
        // shows both logos and replaces "{team}" with an empty string.
        if (futbolMatch != null) {
            String matchChatOfWhichTeam = getResources().getString(R.string.team_fans_chat);
            if (teamDiscussionId != null && teamDiscussionId > 0) {
                if (teamDiscussionId.equals(futbolMatch.getHomeTeam().getId())) {
                    AppUtils.loadFutbolTeamLogo(getHostActivity(), futbolMatch.getHomeTeam(), bg_image, false);
                    matchChatOfWhichTeam = matchChatOfWhichTeam.replace("{team}", futbolMatch.getHomeTeam().getName());
                    repliesAdapter.setFilterText(matchChatOfWhichTeam);

                    bg_image.setVisibility(View.VISIBLE);
                    bg_image_wrapper.setVisibility(View.VISIBLE);

                } else if (teamDiscussionId.equals(futbolMatch.getAwayTeam().getId())) {
                    AppUtils.loadFutbolTeamLogo(getHostActivity(), futbolMatch.getAwayTeam(), bg_image, false);
                    matchChatOfWhichTeam = matchChatOfWhichTeam.replace("{team}", futbolMatch.getAwayTeam().getName());
                    repliesAdapter.setFilterText(matchChatOfWhichTeam);
                    bg_image.setVisibility(View.VISIBLE);
                    bg_image_wrapper.setVisibility(View.VISIBLE);
                }
            } else {
                AppUtils.loadFutbolTeamLogo(getHostActivity(), futbolMatch.getHomeTeam(), bg_image, false);
                bg_image.setVisibility(View.VISIBLE);
                AppUtils.loadFutbolTeamLogo(getHostActivity(), futbolMatch.getAwayTeam(), bg_image2, false);
                bg_image2.setVisibility(View.VISIBLE);
                matchChatOfWhichTeam = matchChatOfWhichTeam.replace("{team}", "");
                repliesAdapter.setFilterText(matchChatOfWhichTeam);
                bg_image_wrapper.setVisibility(View.VISIBLE);
            }
        }

        // Styles the new-messages badge once at creation, because the color callback may not
        // arrive on its own.
        onDominantColorChanged();

        return rootView;
    }

    /**
     * The filter is stored per room under "filterConversation_" plus the room id, and then a
     * refresh is requested. It needs a loaded thread, because it reads the thread's room.
     */
    public void setFilter(String filter, Object obj, int i) {
        Entity room = thread.getRoom();
        if (getFilter() != filter) {
            AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), filter);
            refresh();
        }
    }

    private String getFilter() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + intent);

        // Results other than RESULT_OK are ignored for every request code, including those the
        // superclass would handle.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != 3) {
            if (requestCode == 8) {
                try {
                    // Request 8 returns a path. Missing paths and directories are skipped, and any
                    // exception, such as a missing extra, is logged as a warning.
                    File file = new File(intent.getStringExtra("RESULT_PATH"));
                    if (!file.exists()) {
                        return;
                    }
                    if (!file.isDirectory()) {
                        attachLocalFile(file, false);
                    }
                } catch (Exception e) {
                    Logger.logWarning(TAG, "Upload file error", e);
                }
            } else if (requestCode != 11) {
                if (requestCode == 14) {

                    // Request 14 invites the chosen members to the thread's room. A member with a
                    // default mail is invited by address; otherwise a username and a positive id
                    // are needed. Members with neither are skipped.
                    if (!(intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list"))) {


                        ArrayList<Member> arrayExtra = (ArrayList<Member>) intent.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
                        if (arrayExtra != null && arrayExtra.size() > 0) {


                            List<String> mailAddresses = new ArrayList<>();
                            List<Long> memberIds = new ArrayList<>();

                            for (Member currentMember : arrayExtra) {
                                if (currentMember.getDefaultMail() != null) {
                                    mailAddresses.add(currentMember.getDefaultMail().getAddress());
                                } else if (currentMember.getUsername() != null && currentMember.getId() != null && currentMember.getId().longValue() > 0) {
                                    memberIds.add(currentMember.getId());
                                }

                            }
                            Room room = thread.getRoom();
                            if (mailAddresses.size() > 0 || memberIds.size() > 0) {
                                CloudInviteTask cloudInviteTask = new CloudInviteTask(getHostActivity(), room, mailAddresses, null, memberIds, false, false, true, new CloudInviteTask.InviteCallback() {
                                    @Override
                                    public void onInviteSent(Room room) {
                                        String successText = getResources().getString(R.string.invite_success);
                                        ToastUtil.showShortText(getContext(), successText.replace("{groupName}", room.getDisplayName()));
                                    }
                                });
                                cloudInviteTask.setShowProgress(true);
                                cloudInviteTask.start();
                            }
                        }
                    }
                } else if (requestCode != 37) {
                    // Request 52 is the camera editor's result. Only a non-blank edit JSON
                    // triggers a save; the text and title default to "" when absent.
                    if (requestCode == 52) {

                        if (!(intent == null || intent.getExtras() == null)) {
                            String editThreadJson = null;

                            if (intent.getExtras().containsKey("editThreadJson")) {
                                editThreadJson = intent.getStringExtra("editThreadJson");
                            }



                            if (editThreadJson != null && editThreadJson.trim().length() > 0) {

                                String text = "";
                                if (intent.getExtras().containsKey("text")) {
                                    text = intent.getStringExtra("text");
                                }
                                String title = "";
                                if (intent.getExtras().containsKey("title")) {
                                    title = intent.getStringExtra("title");
                                }

                                MediaClip selectedItem = null;
                                if (intent.getExtras().containsKey("selectedItem")) {
                                    selectedItem = (MediaClip) intent.getSerializableExtra("selectedItem");
                                }

                                try {
                                    Post2 editedPost = CoreEntityFactory.parseBlogPost(new JSONObject(editThreadJson));
                                    ArrayList<AttachedFile> editAttachments = new ArrayList<>();

                                    // A clip with an owner is attached as that server file. A clip
                                    // without one has its title parsed as a Uri, and a failure
                                    // there quietly leaves the clip out.
                                    if (selectedItem != null) {
                                        if (selectedItem.getOwner() != null) {
                                            AttachedFile ownerFile = new AttachedFile(selectedItem.getOwner());
                                            ownerFile.setReady(selectedItem.isReady());
                                            editAttachments.add(ownerFile);
                                        } else if (selectedItem.getTitle() != null) {
                                            try {
                                                AttachedFile clipFile = AttachedFile.fromUri(getContext(), Uri.parse(selectedItem.getTitle()));
                                                clipFile.setReady(selectedItem.isReady());
                                                editAttachments.add(clipFile);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    Room threadRoom = thread.getRoom();

                                    // Saves the edited post with no reply target and in edit mode.
                                    // On success the thread is fetched again, so the header post
                                    // shows the new content.
                                    PostTask postTask = new PostTask(getHostActivity(), editAttachments, text, title, threadRoom, editedPost, null, false, true, new PostTask.OnPostListener() {
                                        @Override
                                        public void onPosted(Room r, PostDraft msg) {
                                            if (r != null) {
                                                ThreadLoadTask2 task = new ThreadLoadTask2(getHostActivity(), teamMatchId, teamDiscussionId, false, new ThreadLoadTask2.ThreadListener() {
                                                    @Override
                                                    public void onThreadLoaded(Post2 loadedThread) {
                                                        if (loadedThread != null) {
                                                            thread = loadedThread;
                                                            repliesAdapter.setThread(thread);
                                                        }
                                                    }
                                                });
                                                task.setSilent(true);
                                                task.start();
                                            }
                                        }

                                    });
                                    postTask.setSilent(false);
                                    postTask.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (requestCode != 46) {
                        // Requests 47 and 49 both replace the matching thread in the adapter,
                        // request 50 removes it, and every code not handled here goes to the
                        // superclass.
                        if (requestCode != 47) {
                            if (requestCode != 49) {
                                if (requestCode != 50) {
                                    super.onActivityResult(requestCode, resultCode, intent);
                                } else if (!(intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))) {
                                    Post2 removedThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                                    if (repliesAdapter != null) {
                                        repliesAdapter.removeThread(removedThread);
                                    }
                                }
                            } else if (!(intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))) {
                                Post2 updatedThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                                if (repliesAdapter != null) {
                                    repliesAdapter.updateThread(updatedThread);
                                }
                            }
                        } else if (!(intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD"))) {
                            Post2 updatedThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                            if (repliesAdapter !=null) {
                                repliesAdapter.updateThread(updatedThread);
                            }
                        }
                    } else if (intent != null && intent.getExtras() != null && intent.hasExtra("selectedItem")) {
                        MediaClip selectedClip = (MediaClip) intent.getSerializableExtra("selectedItem");
                        if (selectedClip != null && selectedClip.getTitle() != null) {
                            try {
                                Uri clipUri = Uri.parse(selectedClip.getTitle());
                                AttachedFile clipFile = AttachedFile.fromUri(getContext(), clipUri);
                                if (!selectedClip.isExpired()) {
                                    clipFile.setFileName(selectedClip.getPath());
                                }
                                if (clipFile != null) {
                                    attachFile(clipFile, false);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } else {
                    // Request 37 refreshes here, and the block at the end of this method then also
                    // attaches its returned files.
                    refresh();
                }
            } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                // Request 11 returns files that are already on the server. They are added
                // directly, with no upload, so they don't block sending.
                for (MediaFile attached : (ArrayList<MediaFile>) intent.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    attachedFiles.add(new AttachedFile(attached));
                }
                refreshAttachments();
            }
        }

        // request 37 refreshes and then also takes the returned files
        if (requestCode == 3 || requestCode == 37) {
            // A single result Uri wins. Without one, each item of the clip data is attached and
            // uploaded on its own.
            Uri resultUri = getHostActivity().getIntentUri(intent);
            if (resultUri != null) {
                AttachedFile uriFile = AttachedFile.fromUri(FacebookSdk.getApplicationContext(), resultUri);
                if (uriFile != null) {
                    attachFile(uriFile, false);
                }
            } else if (intent.getClipData() != null) {
                ClipData clipData = intent.getClipData();
                for (int index = 0; index < clipData.getItemCount(); index++) {
                    Uri itemUri = clipData.getItemAt(index).getUri();
                    if (itemUri != null) {
                        AttachedFile itemFile = AttachedFile.fromUri(FacebookSdk.getApplicationContext(), itemUri);
                        if (itemFile != null) {
                            attachFile(itemFile, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onResult(String str, String str2) {
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void showMessage(String str) {
    }

    /**
     * Always returns false and changes nothing, leaving the back press to the caller.
     */
    public boolean handleBack() {
        return false;
    }
}
