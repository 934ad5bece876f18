/*
 * Shows an image from a link in a zoomable view, with an optional caption that opens the related
 * web page. setupViews reads imageLink and webLink from saved state or intent extras, builds the
 * layout and starts the image load behind a progress overlay, which is hidden on success or
 * failure. dispatchTouchEvent feeds each touch to a gesture detector, so a confirmed single tap
 * toggles the action bar; a toolbar selection sets suppressTap so the next tap forces the bar
 * visible instead. onActivityResult runs two share flows, e-mailing files to contacts or posting
 * them to a group, each reporting by toast. onSaveInstanceState stores both links for recreation.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import cy.axiasoft.android.football.pandahaus.tasks.EmailFileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileShareTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.r360.core.listener.CompletionListener;
import cy.axiasoft.android.r360.core.fresco.zoomable.ZoomableDraweeView;
import cy.axiasoft.android.r360.core.fresco.zoomable.ZoomableTapListener;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class PreviewLinkImageActivity extends OutsideActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    /**
     * Built at the end of setupViews and fed by dispatchTouchEvent; of its callbacks only
     * onSingleTapConfirmed reacts, the rest return false or do nothing.
     */
    private GestureDetectorCompat gestureDetector;
    private ZoomableDraweeView zoomableImage;
    TextView progressText;
    String webLink;
    String imageLink;
    View progressWrapper;
    int loadState = 0;
    /**
     * Set by onOptionsItemSelected so the next confirmed tap shows the bar instead of toggling it;
     * cleared after every confirmed single tap.
     */
    private boolean suppressTap = false;
    TextView linkText;

    /**
     * Showing the bar also sets the title to the preview string again, each time it is shown.
     */
    private void setActionBarShown(boolean show) {

        if (show) {
            getSupportActionBar().show();
            setTitle(getResources().getString(R.string.preview_title));
        } else {
            getSupportActionBar().hide();
        }
    }

    /**
     * Flips the current state: a visible bar is hidden, a hidden one is shown.
     */
    private void toggleActionBar() {
        setActionBarShown(!getSupportActionBar().isShowing());
    }

    @Override
    public String getScreenName() {
        return "PreviewFileActivity";
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    protected void setupViews(final Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        if (savedInstanceState != null) {
            imageLink = savedInstanceState.getString("imageLink");
            webLink = savedInstanceState.getString("webLink");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            imageLink = getIntent().getExtras().getString("imageLink");
            webLink = getIntent().getExtras().getString("webLink");
        }

        // finish() only schedules the close, so the rest of this method still runs after it.
        if (imageLink == null) {
            finish();
        }


        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_preview_image_link, null, false);
        setContentView(viewGroup);

        zoomableImage = (ZoomableDraweeView) findViewById(R.id.preview_image);
        linkText = (TextView) findViewById(R.id.name_field);
        if (webLink != null) {
            AppUtils.setTitleText(getActivity(), webLink);
            linkText.setVisibility(View.VISIBLE);

            String linkUrl = webLink;
            if (linkUrl != null && linkUrl.toLowerCase().indexOf("instagram") >= 0) {
                linkUrl = linkUrl.toLowerCase().replace("http://", "").replace("https://", "");
                linkUrl = getResources().getString(R.string.notify_from) + " " + linkUrl;
            }
            linkText.setText(linkUrl);
        } else {
            linkText.setVisibility(View.GONE);
        }

        // The listener is attached even when the caption is hidden, so it checks webLink again
        // before opening the custom tab.
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open the weblink
                if (webLink != null)
                    AppUtils.openUrlInCustomTab(getActivity(), webLink);
            }
        });

        // These settings set how the zoomable view treats touches: no touch interception while
        // zoomed and no long press; taps go to a ZoomableTapListener.
        zoomableImage.setAllowTouchInterceptionWhileZoomed(false);
        zoomableImage.setIsLongpressEnabled(false);
        zoomableImage.setTapListener(new ZoomableTapListener(zoomableImage));

        progressWrapper = findViewById(R.id.id_file_progress_wrapper);
        progressText = (TextView) findViewById(R.id.id_file_item_progress);

        // During loading only the wrapper is shown; the progress text stays hidden for the whole
        // load.
        progressText.setVisibility(View.GONE);
        loadState = 0;

        try {
            ZoomableDraweeView imageView = zoomableImage;
            progressWrapper.setVisibility(View.VISIBLE);
            // Both callbacks hide the wrapper, so the overlay disappears whether the image arrives
            // or not; the placeholder drawable is passed to the loader.
            DraweeLoader.getInstance().loadUriWithCallback(imageView, Uri.parse(imageLink), R.drawable.image_placeholder, new CompletionListener() {

                @Override
                public void onSuccess() {
                    progressWrapper.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    progressWrapper.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            // If starting the load throws, the overlay is hidden and the placeholder is set
            // directly so the view is not left empty.
            Logger.logWarning("PreviewFileActivity", e.getMessage(), e);
            progressWrapper.setVisibility(View.GONE);
            zoomableImage.setImageResource(R.drawable.image_placeholder);
            zoomableImage.setVisibility(View.VISIBLE);
        }

        setTitle(getResources().getString(R.string.preview_title));

        // The detector is created last, after the views it relies on exist; the same object serves
        // as gesture and double-tap listener.
        gestureDetector = new GestureDetectorCompat(this, this);
        gestureDetector.setOnDoubleTapListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PreviewFileActivity", "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // Results other than RESULT_OK end here for every request code, including ones the switch
        // would pass to the superclass.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }


        // Request codes 10 and 24 are handled here; any other OK result goes to the superclass.
        switch (requestCode) {
            case 10:
                // Both extras must be present, and the dialog appears only when both lists are
                // non-empty; otherwise the result is ignored silently.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list") &&
                        data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {

                    final List<MediaFile> files = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                    final List<Member> contacts = (ArrayList<Member>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");

                    // If the user sent both contact and files...
                    if (files.size() > 0 && contacts.size() > 0) {
                        // ask for confirmation before sharing
                        ConfirmDialogFragment2 fragment = ConfirmDialogFragment2.newInstance(R.string.library_share_file_with_contact_title,
                                R.string.library_share_file_with_contact_message,
                                R.string.button_share,
                                R.string.button_cancel);
                        fragment.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // yes. then execute the task, show a toast when done.
                                EmailFileShareTask task = new EmailFileShareTask(PreviewLinkImageActivity.this, files, contacts,
                                        new EmailFileShareTask.ShareCallback() {
                                            @Override
                                            public void onResult(List<MediaFile> filesShared, List<Member> memsReceived) {
                                                // A null list from the task means the share failed;
                                                // otherwise the plural message is used for more than
                                                // one file, e.g. two files pick the plural string
                                                // and one picks the singular.
                                                if (filesShared == null) {
                                                    // failed
                                                    ToastUtil.showShortResource(PreviewLinkImageActivity.this, R.string.library_share_file_with_contact_fail_message);
                                                } else {
                                                    // passed.
                                                    ToastUtil.showShortResource(PreviewLinkImageActivity.this,
                                                            (filesShared.size() > 1) ?
                                                                    R.string.library_share_files_with_contact_success_message :
                                                                    R.string.library_share_file_with_contact_success_message);
                                                }
                                            }
                                        });
                                // The task starts only from the confirm callback; cancelling the
                                // dialog does nothing.
                                task.start();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        fragment.showDialog(getSupportFragmentManager());
                    }
                }
                break;
            case 24:
                // Requires the groups extra and the file-list extra; only the first group in the
                // returned list receives the files.
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Groups")
                        && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                    // post to groups
                    List<Room> cloudGroups = (ArrayList<Room>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Groups");
                    if (cloudGroups != null && cloudGroups.size() > 0) {
                        Room group = cloudGroups.get(0);
                        List<MediaFile> files = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                        if (group != null && files != null) {
                            FileShareTask task = new FileShareTask(this, group, files, new FileShareTask.FileShareListener() {
                                @Override
                                public void onFilesPosted(List<MediaFile> filesShared, Room destGroup, boolean isBroadcast) {
                                    String notifyMessage = "";
                                    // isBroadcast chooses between the success and fail strings;
                                    // either way the {groupName} token is replaced with the
                                    // destination group's display name.
                                    if (isBroadcast) {
                                        String successMessage = getResources().getString(R.string.cloud_posting_file_success_message);
                                        notifyMessage = successMessage;
                                    } else {
                                        notifyMessage = getResources().getString(R.string.cloud_posting_file_fail_message);
                                    }
                                    notifyMessage = notifyMessage.replace("{groupName}", destGroup.getDisplayName());
                                    ToastUtil.showShortText(PreviewLinkImageActivity.this, notifyMessage);
                                }
                            });
                            task.start();
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so the overlay request comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.actionbar_back, R.string.back_cap, true);
        // The bar starts visible; taps on the image toggle it afterwards.
        setActionBarShown(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here, so it never reaches the default key handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Gesture callbacks that return false change nothing here, because dispatchTouchEvent ignores
     * what the detector returns.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set for every item, including home, before the switch, so the tap that follows is
        // treated as a show request.
        suppressTap = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both links are stored under the same keys setupViews reads from saved state.
        outState.putString("imageLink", imageLink);
        outState.putString("webLink", webLink);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Examples: bar visible and no recent toolbar selection → bar hidden; right after a
        // toolbar selection, or with no image view → bar shown.
        if (zoomableImage != null && !suppressTap) {
            toggleActionBar();
        } else {
            setActionBarShown(true);
        }
        suppressTap = false;
        // The flag is cleared after each confirmed tap, so only one tap after a toolbar selection
        // forces the bar visible.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }


}
