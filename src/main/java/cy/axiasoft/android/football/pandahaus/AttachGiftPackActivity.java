/*
 * Lets a merchant post send a direct message to one chosen room. It loads candidate rooms into a
 * horizontal snapping list, can upload an attachment picked through CameraActivity, and on
 * confirmation submits a Job through DirectAdTask. The launching intent must carry a serialized
 * Post under "merchant", or the screen cancels at once. The adapter reports the chosen room
 * through onValueChanged, the upload reports the file through showSelectedFile, and onClick reads
 * both fields to build the Job. The result is RESULT_OK with the Job under "giftPack", or
 * RESULT_CANCELED on every other exit.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.adapter.GiftPackGroupsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.AdGroupLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.DirectAdTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.CustomLinearSnapHelper;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class AttachGiftPackActivity extends OutsideActivity implements View.OnClickListener, ValueListener {

    public static final String TAG = AttachGiftPackActivity.class.getSimpleName();
    /**
     * Target size passed to the image loader for the merchant picture in setupViews.
     */
    final int defaultSize = 300;
    @BindView(R.id.attach_giftpack_title)
    TextView attach_giftpack_title;
    @BindView(R.id.merchant_image)
    ImageView merchant_image;
    @BindView(R.id.merchant_name)
    TextView merchant_name;
    @BindView(R.id.reach)
    TextView reach;
    @BindView(R.id.cost)
    TextView cost;
    @BindView(R.id.groups_list_view)
    RecyclerView groups_list_view;
    @BindView(R.id.file)
    ImageView file;
    @BindView(R.id.group_loading)
    View group_loading;
    @BindView(R.id.attach_giftpack_message)
    EditText attach_giftpack_message;
    @BindView(R.id.attach_gift_pack)
    View attach_gift_pack;
    @BindView(R.id.upload_wrapper)
    View upload_wrapper;
    @BindView(R.id.keyboardLayout)
    View keyboardLayout;
    GiftPackGroupsAdapter groupsAdapter;
    /**
     * Stays null until the adapter reports a Room, and onClick refuses to go on while it is null.
     */
    Room selectedGroup = null;
    Post merchant;
    /**
     * Null means no attachment. It is copied into the Job as it stands, so a message can be sent
     * without a file.
     */
    MediaFile selectedFile = null;
    /**
     * One bar is reused for both phases of an upload: determinate percentage while bytes go up,
     * then an indeterminate "please wait" state.
     */
    SnackProgressBar progressBar;
    private SnackProgressBarManager snackBarManager;

    /**
     * Reuses the launching intent so its extras go back to the caller, and creates an empty intent
     * only when there is none.
     */
    private void cancelAndFinish() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        setResult(RESULT_CANCELED, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * The caller reads the saved Job from the "giftPack" extra. Like cancelAndFinish, it hides the
     * keyboard before finishing.
     */
    private void finishWithResult(Job result) {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra("giftPack", result);
        setResult(RESULT_OK, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Called once an upload succeeds. It also dismisses the upload snackbar and records the file
     * that onClick later puts into the Job.
     */
    private void showSelectedFile(MediaFile file) {
        dismissProgress();
        selectedFile = file;

        if (file == null) {
            this.file.setImageResource(R.drawable.rounded_circle_with_stroke_gray);
        } else {
            String thumbObject = null;
            // Shared files and document types get no thumbnail URL, so the loader falls back to
            // the icon chosen for the file extension.
            if (file.isShared() || FileTypes.isDocumentExtension(FileUtils.getExtension(file.getName()))) {
                thumbObject = null;
            } else {
                thumbObject = file.getThumbnailUrl();
            }

            int extensionIcon = FileTypes.getIconForExtension(FileUtils.getExtension(file.getName()));

            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(this.file, 75, thumbObject, extensionIcon, new ImageOptions());
        }
    }

    public void dismissProgress() {
        snackBarManager.dismissAll();
    }

    @Override
    public void onValueChanged(Object value) {
        if (value != null && value instanceof Room) {
            Room selected = (Room) value;
            selectedGroup = selected;
            attach_giftpack_title.setText("Direct Message in room " + selectedGroup.getName());
            reach.setText(selectedGroup.getShareLink());
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Marks the result as cancelled before anything else, so any early finish reports
        // cancellation.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_attach_giftpack);
        ButterKnife.bind(this);

        // Saved state takes precedence over the intent, and both use the "merchant" key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable("merchant");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                merchant = (Post) getIntent().getExtras().getSerializable("merchant");
            }
        }

        // Without a merchant nothing below can be filled in, so the screen cancels and skips the
        // rest of the setup.
        if (merchant == null) {
            cancelAndFinish();
            return;
        }

        attach_giftpack_title.setText("Direct message users");
        invalidateOptionsMenu();
        reach.setText("...");
        cost.setText("100 EUR");
        merchant_name.setText(merchant.getMessage());

        // The cover's playback URL is preferred. If there is none and the post has a contact, the
        // contact thumbnail and that contact's avatar are used. Otherwise the post's own avatar is
        // the fallback.
        MediaFile cover = merchant.getCover();
        String imageUrl = null;
        if (cover != null) {
            MediaFile2 me = cover.getPlaybackSource();
            if (me != null) {
                imageUrl = me.getUrl();
            }
        }

        int drawableId;
        if (imageUrl == null && merchant.getContact() != null) {
            imageUrl = merchant.getContact().getThumbnailUrl();
            drawableId = EntityCache.getAvatarResId(getActivity(), merchant.getContact().getId());
        } else {
            drawableId = EntityCache.getAvatarResId(getActivity(), merchant.getId());
        }

        DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, defaultSize, imageUrl, drawableId, new ImageOptions());
        // The send button stays disabled until the room list has loaded, which prevents a send
        // before any room can be selected.
        attach_gift_pack.setEnabled(false);
        attach_gift_pack.setOnClickListener(this);

        if (!CurrencyRates.hasBaseCurrency()) {
            cancelAndFinish();
        }

        FastScrollGridLayoutManager layoutManager = new FastScrollGridLayoutManager(getActivity(),
                1, FastScrollGridLayoutManager.HORIZONTAL, false);
        layoutManager.setRecyclerView(groups_list_view);
        groups_list_view.setLayoutManager(layoutManager);
        CustomLinearSnapHelper snapHelper = new CustomLinearSnapHelper();
        snapHelper.attachToRecyclerView(groups_list_view);
        groupsAdapter = new GiftPackGroupsAdapter(getActivity());
        groupsAdapter.setListener(this);
        groups_list_view.setAdapter(groupsAdapter);
        group_loading.setVisibility(View.VISIBLE);

        // Only Room entities are wrapped as GroupItems for the adapter, and other entity kinds are
        // dropped. When the list is filled, the spinner hides and the send button is enabled.
        new AdGroupLoadTask(getActivity(), new AdGroupLoadTask.AdGroupListener() {
            @Override
            public void onResult(Pair<Boolean, List<Entity>> result) {
                List<cy.axiasoft.android.football.pandahaus.model.items.Post> items = new ArrayList<>();
                for (Entity value : result.second) {
                    if (value instanceof Room) {
                        items.add(new cy.axiasoft.android.football.pandahaus.model.items.GroupItem(value));
                    }
                }
                groupsAdapter.setItems(items);
                group_loading.setVisibility(View.GONE);
                attach_gift_pack.setEnabled(true);
            }
        }).execute(1);

        // The progress bar is registered under key 300. showProgress must pass that same key, so
        // the manager has to exist before any upload starts.
        snackBarManager = new SnackProgressBarManager(keyboardLayout)
                .setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
        progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title))
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setShowProgressPercentage(true);
        progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
        progressBar.setIsIndeterminate(false);
        progressBar.setShowProgressPercentage(true);
        snackBarManager.put(progressBar, 300);

        upload_wrapper.setOnClickListener(this);
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    /**
     * The first argument goes straight to snackBarManager.show. Callers in this class pass 300,
     * the key used when progressBar was registered.
     */
    public void showProgress(int permil, int durationMS) {
        snackBarManager.show(permil, durationMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are handed to the superclass without examining the request code.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // media picked in CameraActivity
            case 66:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey(
                        "selectedItem")) {
                    uploadSelectedAttachment(data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(null);
        cancelAndFinish();
    }

    @Override
    public void onClick(View view) {
        // The upload area always opens the camera in photo mode.
        if (view.getId() == R.id.upload_wrapper) {
            openCamera(false);
        } else if (view.getId() == R.id.attach_gift_pack) {
            // Checks run in a fixed order: room first, then a message that is not blank. A message
            // of only spaces counts as empty.
            if (selectedGroup == null) {
                showMessageDialogSimple("Please select a group", "", R.drawable.ic_v_tfc);
                return;
            }
            final String message = attach_giftpack_message.getText().toString();
            if (message.trim().length() <= 0) {
                showMessageDialogSimple("Please type a message", "", R.drawable.ic_v_tfc);
                return;
            }

            // Confirming builds a Job holding the merchant post, the optional file, the chosen
            // room and the trimmed message text, then sends it through DirectAdTask. A null result
            // shows an error and keeps the screen open, so the user can retry.
            ConfirmDeleteDialogFragment2 confirmDialog = ConfirmDeleteDialogFragment2.newInstance(
                    "Direct Message in " + selectedGroup.getName(),
                    "Reach " + selectedGroup.getShareLink() + " members in this group. The cost is 100 EUR.",
                    R.string.direct_message, R.string.button_cancel, R.drawable.ic_v_tfc);
            confirmDialog.setCallback(
                    new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                        @Override
                        public void onConfirm() {
                            Job job = new Job();
                            job.setAccount(merchant);
                            job.setSession(selectedFile);
                            job.setRecipient(selectedGroup);
                            job.setErrorMessage(message.trim());
                            new DirectAdTask(getActivity(), job, new DirectAdTask.DirectAdCallback() {
                                @Override
                                public void onResult(Job result) {
                                    if (result == null) {
                                        showMessageDialogSimple("There was an error with saving.", "", R.drawable.ic_v_tfc);
                                    } else {
                                        finishWithResult(result);
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
            confirmDialog.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_v_back, R.string.back_cap, true);
        hideToolbarLogoAndTitle();
        setTitle(getResources().getString(R.string.preview_payment));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int activeTabId = AppPreferences.getActiveTab(getApplicationContext());
        MenuTab.fromTabId(activeTabId);
        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            merchant = (Post) savedInstanceState.getSerializable("merchant");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh runs about 100 ms later on the main thread. In this class refresh does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
        applyToolbarColor(getToolbarColor());
    }

    @Override
    protected int getToolbarColor() {
        return 0xFF779EB3;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the merchant is persisted, under the key that setupViews and onRestoreInstanceState
        // read.
        savedInstanceState.putSerializable("merchant", merchant);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Media permissions are requested first, and the camera starts only after every permission is
     * granted. The intent passes the API host, port, scheme and session cookie from
     * ApiClientHolder. initialPage is 1 for video and 0 otherwise.
     */
    public void openCamera(final boolean isVideo) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getActivity());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("showPostInForum", true);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                intent.putExtra("forProfile", true);
                intent.putExtra("mentionsJSONArray", "");
                if (isVideo) {
                    intent.putExtra("initialPage", 1);
                } else {
                    intent.putExtra("initialPage", 0);
                }
                // Request code 66 is the case that onActivityResult routes to
                // uploadSelectedAttachment.
                startActivityForResult(intent, 66);
            }
        });
    }


    @Override
    public void refresh() {
    }

    /**
     * Returns quietly when the result carries no data URI. On success the uploaded MediaFile goes
     * to showSelectedFile. A null result only dismisses the progress snackbar, and any previously
     * selected file is kept.
     */
    private void uploadSelectedAttachment(Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return;
        }
        final ImageUploadTask uploadTask = new ImageUploadTask(getActivity(), uri, new FileUploadTask.FileUploadListener() {
            @Override
            public void onUploaded(MediaFile result) {
                if (result != null) {
                    showSelectedFile(result);
                } else {
                    snackBarManager.dismiss();
                }
            }
        });
        uploadTask.setProgressListener(new ServerConnection.UploadCallback() {
            @Override
            public void onProgress(Integer per_mills) {
                // Progress values are moved onto the UI thread before the snackbar is touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // -100 signals failure. Values at or below 0 reset the bar. 100 or more
                        // switch to the indeterminate wait bar. For example, 45 sets the bar to 45
                        // of its max of 100.
                        if (per_mills == -100) {
                            dismissProgress();
                            ToastUtil.showShortText(getActivity(), "Upload failed");
                        } else {
                            if (per_mills <= 0) {
                                snackBarManager.setProgress(0);
                            } else if (per_mills >= 100) {
                                snackBarManager.dismiss();
                                progressBar.setMessage(getResources().getString(R.string.please_wait_message));
                                progressBar.setIsIndeterminate(true);
                                progressBar.setShowProgressPercentage(false);
                                showProgress(300, -2);
                            } else {
                                snackBarManager.setProgress(per_mills);
                            }
                        }
                    }
                });
            }

            @Override
            public boolean isCancelled() {
                // Returning false means this screen never asks the upload to stop.
                return false;
            }
        });
        // Resets the bar to its determinate upload form, because a previous upload may have left
        // it in the indeterminate wait state.
        progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
        progressBar.setIsIndeterminate(false);
        progressBar.setShowProgressPercentage(true);
        showProgress(300, -2);
        uploadTask.start();
    }

    public void onLayoutReady() {

    }

    @Override
    public void onLocationUpdate(double latitude, double longitude) {

    }
}
