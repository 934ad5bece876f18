/*
 * Shows a post inside a repost screen where the signed-in user writes a comment and reposts the
 * post to the hub group. The post arrives as a serializable Post2 under the ShareActivity
 * cloud-thread key, either from saved state or from the launching intent. setupViews binds the
 * views and wires the close, repost and text listeners, then waits for the first global layout to
 * measure the image column. showThread then builds the header, title, body, media and link
 * sections. Pressing repost starts a RepostTask; its onReposted callback either returns both posts
 * with RESULT_OK or shows a failure toast, while the close, back and home exits report
 * RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.LinearLayoutCompat.LayoutParams;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BitChuteBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.UrlUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as its own RepostTask listener, so the task reports back through onReposted on this
 * instance.
 */
public class RepostWithCommentActivity extends OutsideActivity implements RepostTask.RepostListener {
    public static final String TAG = RepostWithCommentActivity.class.getSimpleName();
    /**
     * Post being reposted. It is filled in setupViews, can be replaced by onRestoreInstanceState
     * or by a result for request code 47, is written out in onSaveInstanceState, and is passed
     * both to RepostTask and to the returned Intent.
     */
    Post2 cloudThread;
    /**
     * Stays null until onReposted receives a non-null new post; finishWithResult then puts it into
     * the result Intent.
     */
    Post2 repostThread = null;
    /**
     * Signed-in user read from preferences in setupViews; only its id and thumbnail are used, for
     * the avatar beside the comment box.
     */
    Contact currentUser;
    /**
     * Badge that showThread makes visible only when at least one media file of the post reports
     * isTrashed.
     */
    @BindView(R.id.live_shot)
    View live_shot;
    /**
     * The four section containers filled by showThread. Each is cleared on every pass and hidden
     * when its list is empty, so a repeated call leaves no stale views behind.
     */
    @BindView(R.id.image_items)
    LinearLayoutCompat image_items;
    @BindView(R.id.video_items)
    LinearLayoutCompat video_items;
    @BindView(R.id.audio_items)
    LinearLayoutCompat audio_items;
    @BindView(R.id.link_items)
    LinearLayoutCompat link_items;
    @BindView(R.id.id_title)
    TextView id_title;
    @BindView(R.id.id_body)
    TextView id_body;
    @BindView(R.id.post_date)
    TextView post_date;
    @BindView(R.id.id_article_owner_name)
    TextView id_article_owner_name;
    @BindView(R.id.id_article_owner_username)
    TextView id_article_owner_username;
    @BindView(R.id.repost_for_everyone)
    CheckBox repost_for_everyone;
    @BindView(R.id.repost_for_everyone_wrapper)
    View repost_for_everyone_wrapper;

    @BindView(R.id.repost_owner_image)
    ImageView repost_owner_image;
    @BindView(R.id.close_image)
    View close_image;
    /**
     * Disabled at start, while a repost task runs, and whenever the comment is blank.
     */
    @BindView(R.id.repost_button)
    View repost_button;
    /**
     * Comment box; its text decides whether the repost button is enabled and is the text sent to
     * RepostTask.
     */
    @BindView(R.id.repost_text)
    EditText repost_text;
    @BindView(R.id.thread_wrapper)
    View thread_wrapper;
    /**
     * -1 means not yet measured and 0 means showThread ran without a usable width. A positive
     * value is the pixel width of image_items, and media heights are three fifths of it, e.g. 1080
     * gives 648.
     */
    private int imageWidth = -1;

    /**
     * Left empty because the screen is built once from cloudThread after the first layout rather
     * than reloaded.
     */
    @Override
    public void refresh() {

    }

    /**
     * Builds the preview of post2: the header, title and body, then up to four items each of
     * images, videos, audio and links. Links and media files are first sorted into four lists, so
     * each section's count is known before any view is inflated. Media sections need imageWidth,
     * so the width must be measured before this is called; without it the method stops after the
     * text fields.
     */
    private void showThread(Post2 post2) {
        boolean is_live = false;
        // The owner supplies both header lines: getLabel(false) as the name and getLabel(true),
        // prefixed with @, as the handle.
        Member memberFrom = post2.getOwner();

        post2.getOriginalAuthor();

        // Reset before the scan; the badge is set again below from the media files.
        live_shot.setVisibility(View.GONE);

        Room nativeRoom = null;
        if (post2.getRoom() == null && post2.getGroupId() != null) {
            nativeRoom = new Room();
            nativeRoom.setId(post2.getGroupId());
        }

        String postTime =  DateText.formatTimeAgo(getActivity(), post2.getCreatedDate());
        post_date.setText(postTime);
        id_article_owner_name.setText(memberFrom.getLabel(false));
        id_article_owner_username.setText("@" + memberFrom.getLabel(true));

        List<Post> imageList = new ArrayList<>();
        List<Post> videoList = new ArrayList<>();
        List<Post> audioList = new ArrayList<>();
        List<LinkPreview> linkList = new ArrayList<>();
        // Each link goes to exactly one list. A YouTube link becomes a video item only when a
        // non-blank video id can be extracted, and is dropped otherwise. A BitChute link becomes a
        // video block, and every other link stays a link preview. Links with a null URL are
        // skipped before any check.
        if (post2.getLinks() != null && post2.getLinks().size() > 0) {
            for (LinkPreview link : post2.getLinks()) {
                if (link.getUrl() == null) {
                    continue;
                }
                if (AppUtils.isYoutubeContent(link)) {
                    String videoId = AppUtils.extractVideoId(link.getUrl());
                    if (videoId != null && videoId.trim().length() > 0) {
                        videoList.add(new YouTubeItem(videoId, link.getUrl()));
                    }
                } else if (AppUtils.isBitchuteContent(link)) {
                    videoList.add(new BitChuteBlock(link));
                } else {
                    linkList.add(link);
                }
            }
        }
        // The lock is taken on the post's own list, which is sorted in place by ascending id.
        // Display order therefore follows the ids, e.g. ids 7, 3, 5 show as 3, 5, 7.
        List<MediaFile> mediaFiles = post2.getMediaFiles();
        if (mediaFiles != null) {
            synchronized (mediaFiles) {
                Collections.sort(mediaFiles, new Comparator<MediaFile>() {
                    @Override
                    public int compare(MediaFile o1, MediaFile o2) {
                        return (int) (o1.getId() - o2.getId());
                    }
                });
                for (MediaFile mediaFile : mediaFiles) {
                    // Once a trashed file has been seen the flag stays true; later files cannot
                    // clear it.
                    if (!is_live) {
                        is_live = mediaFile.isTrashed();
                    }
                    // Type 1 goes to audio and type 2 to video; any other value, including unknown
                    // ones, is treated as an image.
                    if (mediaFile.getMediaType() == 1) {
                        audioList.add(new AttachmentBlock(mediaFile));
                    } else if (mediaFile.getMediaType() == 2) {
                        videoList.add(new AttachmentBlock(mediaFile));
                    } else {
                        imageList.add(new AttachmentBlock(mediaFile));
                    }
                }
            }
        }
        if (is_live) {
            live_shot.setVisibility(View.VISIBLE);
        } else {
            live_shot.setVisibility(View.GONE);
        }

        // Title and body are shown only when they contain non-whitespace text; a blank string
        // hides the view just as null does.
        if (post2.getTitle() != null && post2.getTitle().trim().length() > 0) {
            id_title.setVisibility(View.VISIBLE);
            AppUtils.setLinkText(getActivity(), post2.getTitle(), id_title, null);
        } else {
            id_title.setVisibility(View.GONE);
        }
        if (post2.getBody() != null && post2.getBody().trim().length() > 0) {
            id_body.setVisibility(View.VISIBLE);
            AppUtils.setLinkText(getActivity(), post2.getBody(), id_body, null);
        } else {
            id_body.setVisibility(View.GONE);
        }

        // A call without a measured width stops here, after the header, title and body are filled,
        // and leaves the media and link containers as they were. Changing -1 to 0 records that one
        // pass has already run.
        if (imageWidth <= 0) {
            if (imageWidth < 0) {  //0 means we've done this before.
                imageWidth = 0;
            }
            return;
        }

        // At most the first four images are shown. The count picks one of four layouts
        // (post_image, post_image_two, three or four), and each slot gets its own play button,
        // image and wrapper.
        if (imageList.size() > 0) {
            image_items.setVisibility(View.VISIBLE);
            // Cleared so that a repeated call replaces the views instead of appending to them.
            image_items.removeAllViews();
            int photoCount = imageList.size();
            if (photoCount > 4) {
                photoCount = 4;
            }
            // Height comes from the measured width, e.g. 1000 px wide gives 600 px tall, with a 15
            // px gap above.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageWidth * 3 /5); //video size
            layoutParams.topMargin = 15;

            if (photoCount == 1) {
                Post b1 = imageList.get(0);
                View view = View.inflate(getActivity(), R.layout.post_image, null);
                image_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image),
                        view.findViewById(R.id.image_wrapper),
                        b1,
                        post2
                );
                // Only a single YouTube or BitChute item gets a link row. The row displays the
                // host name, and the copy button copies the full link.
                if (b1 instanceof YouTubeItem || b1 instanceof BitChuteBlock) {
                    View link_text_wrapper = view.findViewById(R.id.link_text_wrapper);
                    TextView link_text = view.findViewById(R.id.link_text);
                    View copy_link = view.findViewById(R.id.copy_link);
                    link_text_wrapper.setVisibility(View.VISIBLE);
                    // The item's description is used as the link; the row shows only its host,
                    // passed through Html.fromHtml.
                    String link = b1.getDescription();
                    link_text.setText(Html.fromHtml(UrlUtils.getHost(link)));

                    copy_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // Both the label and the text of the clip are the full link; a toast
                            // confirms the copy.
                            ClipData clip = ClipData.newPlainText(link, link);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.showShortResource(getActivity(), R.string.link_copied);
                        }
                    });
                }
            } else if (photoCount == 2) {
                Post  b1= imageList.get(0), b2= imageList.get(1);
                View view = View.inflate(getActivity(), R.layout.post_image_two, null);
                image_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image_one),
                        view.findViewById(R.id.image_one_wrapper),
                        b1,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_two),
                        (ImageView) view.findViewById(R.id.image_two),
                        view.findViewById(R.id.image_two_wrapper),
                        b2,
                        post2
                );
            } else if (photoCount == 3) {
                Post b1= imageList.get(0), b2= imageList.get(1), b3= imageList.get(2);
                View view = View.inflate(getActivity(), R.layout.post_image_three, null);
                image_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image_one),
                        view.findViewById(R.id.image_one_wrapper),
                        b1,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_two),
                        (ImageView) view.findViewById(R.id.image_two),
                        view.findViewById(R.id.image_two_wrapper),
                        b2,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_three),
                        (ImageView) view.findViewById(R.id.image_three),
                        view.findViewById(R.id.image_three_wrapper),
                        b3,
                        post2
                );
            } else if (photoCount == 4) {
                Post b1= imageList.get(0), b2= imageList.get(1), b3= imageList.get(2), b4 = imageList.get(3);
                View view = View.inflate(getActivity(), R.layout.post_image_four, null);
                image_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image_one),
                        view.findViewById(R.id.image_one_wrapper),
                        b1,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_two),
                        (ImageView) view.findViewById(R.id.image_two),
                        view.findViewById(R.id.image_two_wrapper),
                        b2,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_three),
                        (ImageView) view.findViewById(R.id.image_three),
                        view.findViewById(R.id.image_three_wrapper),
                        b3,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_four),
                        (ImageView) view.findViewById(R.id.image_four),
                        view.findViewById(R.id.image_four_wrapper),
                        b4,
                        post2
                );
            }
        } else {
            // With an empty list the container is hidden and cleared, so views from an earlier
            // call do not remain.
            image_items.setVisibility(View.GONE);
            image_items.removeAllViews();
        }

        // Follows the image rules: at most four videos, layout picked by count, height three
        // fifths of imageWidth. YouTube and BitChute items from links were added before attachment
        // videos, so they take the first slots, e.g. two YouTube links and three video files show
        // both links and the first two files.
        if (videoList.size() > 0) {
            video_items.setVisibility(View.VISIBLE);
            video_items.removeAllViews();
            int photoCount = videoList.size();
            if (photoCount > 4) {
                photoCount = 4;
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageWidth * 3 / 5); //video size
            layoutParams.topMargin = 15;

            if (photoCount == 1) {
                Post b1 = videoList.get(0);
                View view = View.inflate(getActivity(), R.layout.post_image, null);
                video_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image),
                        view.findViewById(R.id.image_wrapper),
                        b1,
                        post2
                );
                // With one YouTube or BitChute video, the host row and copy button are set up just
                // as in the image branch.
                if (b1 instanceof YouTubeItem || b1 instanceof BitChuteBlock) {
                    View link_text_wrapper = view.findViewById(R.id.link_text_wrapper);
                    TextView link_text = view.findViewById(R.id.link_text);
                    View copy_link = view.findViewById(R.id.copy_link);
                    link_text_wrapper.setVisibility(View.VISIBLE);
                    String link = b1.getDescription();
                    link_text.setText(Html.fromHtml(UrlUtils.getHost(link)));

                    copy_link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(link, link);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.showShortResource(getActivity(), R.string.link_copied);
                        }
                    });
                }
            } else if (photoCount == 2) {
                Post  b1= videoList.get(0), b2= videoList.get(1);
                View view = View.inflate(getActivity(), R.layout.post_image_two, null);
                video_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image_one),
                        view.findViewById(R.id.image_one_wrapper),
                        b1,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_two),
                        (ImageView) view.findViewById(R.id.image_two),
                        view.findViewById(R.id.image_two_wrapper),
                        b2,
                        post2
                );
            } else if (photoCount == 3) {
                Post b1= videoList.get(0), b2= videoList.get(1), b3= videoList.get(2);
                View view = View.inflate(getActivity(), R.layout.post_image_three, null);
                video_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image_one),
                        view.findViewById(R.id.image_one_wrapper),
                        b1,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_two),
                        (ImageView) view.findViewById(R.id.image_two),
                        view.findViewById(R.id.image_two_wrapper),
                        b2,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_three),
                        (ImageView) view.findViewById(R.id.image_three),
                        view.findViewById(R.id.image_three_wrapper),
                        b3,
                        post2
                );
            } else if (photoCount == 4) {
                Post b1= videoList.get(0), b2= videoList.get(1), b3= videoList.get(2), b4 = videoList.get(3);
                View view = View.inflate(getActivity(), R.layout.post_image_four, null);
                video_items.addView(view, layoutParams);
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button),
                        (ImageView) view.findViewById(R.id.image_one),
                        view.findViewById(R.id.image_one_wrapper),
                        b1,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_two),
                        (ImageView) view.findViewById(R.id.image_two),
                        view.findViewById(R.id.image_two_wrapper),
                        b2,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_three),
                        (ImageView) view.findViewById(R.id.image_three),
                        view.findViewById(R.id.image_three_wrapper),
                        b3,
                        post2
                );
                AppUtils.bindMediaPreview(getActivity(),
                        (ImageView) view.findViewById(R.id.id_play_button_four),
                        (ImageView) view.findViewById(R.id.image_four),
                        view.findViewById(R.id.image_four_wrapper),
                        b4,
                        post2
                );
            }
        } else {
            video_items.setVisibility(View.GONE);
            video_items.removeAllViews();
        }

        // Audio items get one post_audio row each at wrap-content height, up to four rows, and
        // bindAttachmentItem fills each row.
        if (audioList.size() > 0) {
            audio_items.setVisibility(View.VISIBLE);
            audio_items.removeAllViews();
            int photoCount = audioList.size();
            if (photoCount > 4) {
                photoCount = 4;
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 15;
            for (int i = 0; i < photoCount; i++) {
                Post m = audioList.get(i);
                View view = View.inflate(getActivity(), R.layout.post_audio, null);
                audio_items.addView(view, layoutParams);
                AppUtils.bindAttachmentItem(getActivity(), view, m);
            }
        } else {
            audio_items.setVisibility(View.GONE);
            audio_items.removeAllViews();
        }

        // Each link row's size depends on getPosition. Above 500 it uses the tall post_link layout
        // at three fifths of imageWidth; otherwise it uses the compact horizontal layout at
        // wrap-content height. This threshold must match inflateLinkView, or a tall layout would
        // be given a short row.
        if (linkList.size() > 0) {
            link_items.setVisibility(View.VISIBLE);
            link_items.removeAllViews();
            int photoCount = linkList.size();
            if (photoCount > 4) {
                photoCount = 4;
            }
            LayoutParams layoutParams;

            for (int i = 0; i < photoCount; i++) {
                LinkPreview l = linkList.get(i);
                // e.g. with imageWidth 1000, position 600 gives a 600 px row, while position 500
                // takes the compact branch because the test is strictly greater.
                if (l.getPosition() > 500) {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, imageWidth * 3 / 5);
                    layoutParams.topMargin = 15;
                } else {
                    layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = 15;
                }
                // The layout comes from inflateLinkView, and bindLinkPreview then fills it from
                // the preview.
                View view = inflateLinkView(l);
                link_items.addView(view, layoutParams);
                AppUtils.bindLinkPreview(getActivity(), view, l);
            }
        } else {
            link_items.setVisibility(View.GONE);
            link_items.removeAllViews();
        }
    }

    /**
     * Picks the layout for a link preview using the same strict 500 threshold that showThread uses
     * for the row height.
     */
    private View inflateLinkView(LinkPreview l) {
        if (l.getPosition() > 500) {
            return View.inflate(getActivity(), R.layout.post_link, null);
        } else {
            return View.inflate(getActivity(), R.layout.post_link_horizontal, null);
        }
    }

    /**
     * Cancel path shared by the close button, back and home. It reports RESULT_CANCELED with an
     * empty Intent and hides the keyboard before finishing.
     */
    private void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        hideKeyboard(repost_text);
        finish();
    }

    /**
     * Success path, reached only from onReposted with a non-null repost. setResult keeps the
     * Intent object it is given, so the extras added afterwards, the original post and the new
     * repost under the ShareActivity keys, still go back to the caller.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        returnIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        returnIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD_REPOST", repostThread);
        hideKeyboard(repost_text);
        finish();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Builds the screen. cloudThread comes from saved state when the activity is recreated,
     * otherwise from the launching intent's extras, and stays null if neither holds it.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }
        // Sets the default result, so any exit that does not go through finishWithResult is
        // reported as cancelled.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_repost_with_comment);

        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        // The avatar loader receives both the thumbnail URL and a fallback resource chosen from
        // the user id.
        int fallbackImage = EntityCache.getAvatarResId(getActivity(), currentUser.getId());
        String imageUrl = currentUser.getThumbnailUrl();

        DraweeLoader.getInstance().loadStringOrResource(repost_owner_image, 75, imageUrl, fallbackImage);

        // Stays off until the comment holds non-whitespace text; the TextWatcher below keeps it in
        // step with the text.
        repost_button.setEnabled(false);

        close_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAndFinish();
            }
        });
        repost_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reposts into the hub group from preferences with the typed comment. The button
                // is disabled while the task runs and re-enabled in onReposted, so a second tap
                // cannot start a second task in the meantime.
                Room r = AppPreferences.getHubGroup(getActivity());
                RepostTask task = new RepostTask(getActivity(), repost_text.getText().toString(), r, cloudThread, RepostWithCommentActivity.this, false, true);
                task.start();
                repost_button.setEnabled(false);
            }
        });
        repost_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // e.g. three spaces trim to length 0 and keep the button off; any visible
                // character turns it on.
                repost_button.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // Runs once, on the first layout: the listener removes itself before doing anything, so
        // later layouts do not rebuild the preview. The width of image_items is only known after
        // layout, which is why showThread is called here and not directly in setupViews.
        thread_wrapper.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        thread_wrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        imageWidth = image_items.getWidth();
                        showThread(cloudThread);
                        // The keyboard is requested 100 ms after the preview is built. The Handler
                        // is created in this callback, which runs on the UI thread, so the delayed
                        // call also runs there.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showKeyboardFor(getActivity(), repost_text);
                            }
                        }, 100);
                    }
                });
    }

    /**
     * Restores cloudThread from the same key that onSaveInstanceState writes and setupViews reads,
     * so all three places must use the same string.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }
    }

    /**
     * Stores the post as a Serializable under the cloud-thread key before the superclass saves its
     * state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        super.onSaveInstanceState(outState);
    }

    /**
     * Callback from RepostTask. A non-null repost is kept and returned to the caller; null means
     * the repost failed, and only a toast is shown. The button is re-enabled in both cases, so the
     * user can retry after a failure.
     */
    @Override
    public void onReposted(Post2 cloudThread, Post2 repostThread) {
        if (repostThread != null) {
            this.repostThread = repostThread;
            finishWithResult();
        } else {
            ToastUtil.showShortResource(getActivity(), R.string.repost_failure);
        }
        repost_button.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request code 47 may replace cloudThread, other
        // request codes go to the superclass, and results with any other result code are not
        // passed on.
        switch(resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 47:
                        // The post is replaced only when the returned extras contain the
                        // cloud-thread key; otherwise the current one is kept.
                        if (data != null && data.getExtras() != null &&
                                data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                            cloudThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                        }
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                }
        }
    }

    /**
     * Back takes the same cancel path as the close button.
     */
    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Home finishes with a cancel. Every item, home or not, is reported as handled because the
     * method always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            cancelAndFinish();
        }
        return true;
    }
}
