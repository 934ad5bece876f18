/*
 * Shows one reply, passed in as a serialized Draft, as a read-only card. BbcodeParser splits the
 * body into Post blocks, and onCreateView sorts them into media items and HTML text. It picks one
 * media item as the large preview, puts the others in a horizontal list, and fills the header with
 * the poster's name, a relative date and an avatar. A tap on the preview calls onItemRangeChanged,
 * the same callback the list adapter is given; it starts a YouTube player, a file preview or a
 * custom tab depending on the block type. The bound view fields exist only after ButterKnife.bind
 * runs in onCreateView.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CamLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RecyclerSimpleFilesAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;

import java.util.ArrayList;
import java.util.List;

public class SimpleReplyFragment extends AbstractSerializableFragment implements OnItemRangeListener {
    public static final String TAG = SimpleReplyFragment.class.getSimpleName();
    /**
     * Receives the filled poster-and-date template.
     */
    @BindView(R.id.id_owner)
    TextView id_owner;
    /**
     * Receives the reply text, either the joined HTML blocks or the raw body.
     */
    @BindView(R.id.id_body)
    TextView id_body;
    /**
     * Large preview of the chosen media item; id_play_button is an icon shown over it for some
     * types.
     */
    @BindView(R.id.main_image)
    ImageView main_image;
    @BindView(R.id.id_play_button)
    ImageView id_play_button;
    @BindView(R.id.id_article_owner_img)
    ImageView ownerThumbnail;

    /**
     * Horizontal list of the media items other than the preview; hidden when there are none.
     */
    @BindView(R.id.images)
    RecyclerView images;
    @BindView(R.id.id_article_owner_container)
    View ownerImgContainer;
    /**
     * Clickable frame around the preview; hidden when no media item was found.
     */
    @BindView(R.id.image_wrapper)
    View image_wrapper;
    /**
     * Scrolled back to the top shortly after the view is built.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so all data
     * must arrive through the arguments bundle set in newInstance.
     */
    public SimpleReplyFragment() {
        super();
    }

    /**
     * Reads the Draft stored under "reply"; the arguments must have been set by newInstance,
     * otherwise getArguments() is null and this throws.
     */
    private Draft getReply() {
        return ((Draft) getArguments().getSerializable("reply"));
    }

    /**
     * The reply reaches onCreateView only through the arguments bundle built here.
     */
    public static SimpleReplyFragment newInstance(Draft discussion, int position) {
        SimpleReplyFragment fragment = new SimpleReplyFragment();
        Bundle args = new Bundle();
        args.putSerializable("reply", discussion);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.simple_reply_fragment, container, false);

        // Fills every @BindView field from root; nothing below may touch those fields before this
        // call.
        ButterKnife.bind(this, root);


        final BaseDiscussion discussion = getReply();

        final String body = discussion.getBody();

        // Parses the body together with the discussion's attachments into an ordered list of Post
        // blocks.
        final BbcodeParser bbcodeParser = new BbcodeParser(body, "", discussion.getAttachments(), true);

        List<Post> image_urls = new ArrayList<>();
        List<Post> attachmentBlocks = bbcodeParser.buildBlocks();
        Post main_image_url = null;
        List<HtmlBlock> htmlBlocks = new ArrayList<>();

        // YouTube, attachment and image blocks go to image_urls, HTML blocks go to htmlBlocks, and
        // any other block is dropped. A YouTubeItem always takes the preview slot, so the last one
        // wins, while attachments and images only fill an empty slot. Example: [image A,
        // attachment B, YouTube C, YouTube D] gives preview D.
        int size = attachmentBlocks.size();
        for(int i = 0;i < size;i++) {
            Post o = attachmentBlocks.get(i);
            if (o instanceof YouTubeItem || o instanceof AttachmentBlock) {

                if ((o instanceof YouTubeItem)) {
                    main_image_url = o;
                } else if (main_image_url == null) {
                    main_image_url = o;
                }
                image_urls.add(o);
            } else if (o instanceof ImageBlock) {

                if (main_image_url == null)
                    main_image_url = o;

                image_urls.add(o);
            } else if (o instanceof HtmlBlock) {
                htmlBlocks.add((HtmlBlock) o);
            }
        }

        // The preview is taken out of the list so it is not shown twice; in the example above the
        // list becomes [A, B, C].
        if(main_image_url != null)
            image_urls.remove(main_image_url);

        String dateText = "";

        // With no creation date, the {date} placeholder is replaced by an empty string.
        if(discussion.getCreatedDate() != null) {
            dateText = DateText.formatTimeAgoShort(getHostActivity(), discussion.getCreatedDate(), true);
        }


        //set the sender and body in the header.
        //we will retrieve a customizable template string, replace the positional parameters and display
        Contact owner = discussion.getOwner();
        // Prefers the nickname and falls back to the display name; the owner must be non-null
        // here.
        String username = owner.getNickname();
        if(username == null)
            username = owner.getDisplayName();

        String fullBody = getHostActivity().getResources().getString(R.string.forum_poster_date_username);
        // The date text goes through Html.fromHtml and is then turned into a plain string by
        // replace, so any markup in it is dropped before substitution.
        String filled = fullBody.replace("{username}", username.trim()).replace("{date}", Html.fromHtml(dateText));

        AppUtils.setLinkText(getHostActivity(), filled, id_owner, null);

        String fullBody2 = getHostActivity().getResources().getString(R.string.forum_poster_title_body);
        String filled2;

        //by default, the body will be the bbcode text...
        String bodyCode = body;

        //if it contains html blocks, use those instead;
        if (htmlBlocks.size() > 0) {
            // Rebuilt from the HTML blocks alone, skipping blank ones. The first kept block is
            // used as-is; later ones are trimmed and joined with <br/>, so "Hi", "  ", " there "
            // gives "Hi<br/>there".
            bodyCode = "";
            int htmlSize = htmlBlocks.size();
            for (int i = 0; i < htmlSize; i++) {
                HtmlBlock htmlBlock = htmlBlocks.get(i);
                String htmlContent = htmlBlock.getHtml();
                if (htmlContent == null || htmlContent.trim().length() <= 0) {
                    continue;
                }

                if (bodyCode.trim().length() <= 0) {
                    bodyCode = htmlContent;
                } else {
                    bodyCode += "<br/>" + htmlContent.trim();
                }
            }

            //condition: if there are images and body is empty, just say they liked it.
            if (bodyCode == null || bodyCode.trim().length() <= 0) {
                if (discussion.hasImages()) {
                    bodyCode = "Liked this!";
                }
            }
            // The body view is filled only when some text remains; otherwise id_body is left
            // untouched.
            if (bodyCode.trim().length() > 0) {
                filled2 = fullBody2.replace("{title}", "").replace("{body}", bodyCode);
                AppUtils.setLinkText(getHostActivity(), filled2, id_body, null);
            }
        } else {
            // Otherwise, set the bbcode standalone.
            //condition: if there are images and body is empty, just say they liked it.
            if (bodyCode == null || bodyCode.trim().length() <= 0) {
                if (discussion.hasImages()) {
                    bodyCode = "Liked this!";
                }
            }
            // Without HTML blocks, the raw body goes through Html.fromHtml directly instead of
            // AppUtils.setLinkText; the title placeholder is blanked in both branches.
            filled2 = fullBody2.replace("{title}", "").replace("{body}", bodyCode != null ? bodyCode : "");

            id_body.setText(Html.fromHtml(filled2));
        }

        if(image_urls.size() > 0) {
            // Items scroll sideways, and the adapter is handed this fragment as its item click
            // listener.
            final CamLinearLayoutManager llManager = new CamLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            RecyclerSimpleFilesAdapter iAdapter = new RecyclerSimpleFilesAdapter(image_urls);
            iAdapter.setItemClickListener(SimpleReplyFragment.this);
            images.setHasFixedSize(true);
            images.setAdapter(iAdapter);
            images.setLayoutManager(llManager);

            images.setVisibility(View.VISIBLE);
        }
        else {
            images.setVisibility(View.GONE);
        }

        if(main_image_url != null) {
            // Hidden first so that only the branches wanting an overlay icon show it; an
            // attachment whose media type is neither picture nor video leaves it hidden and
            // main_image unloaded.
            id_play_button.setVisibility(View.GONE);
            if(main_image_url instanceof YouTubeItem) {
                YouTubeItem youTubeItem = (YouTubeItem)main_image_url;
                // Both thumbnail URLs are built from the video id: hqdefault is tried first and
                // sddefault is given as the fallback, then the play icon is shown over the
                // preview.
                String img = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/hqdefault.jpg";
                String backup = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/sddefault.jpg";

                if (img != null) {
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(
                            main_image,
                            400,
                            Uri.parse(img),
                            Uri.parse(backup),
                            R.drawable.avatar,
                            new ImageOptions());
                }

                id_play_button.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_circle_outline_white_48dp);
            } else if(main_image_url instanceof AttachmentBlock) {
                // Picture attachments show their thumbnail with a camera icon; video attachments
                // show theirs with the no-thumbnail placeholder and no overlay.
                final int PIC=2;
                final int VIDEO=3;
                // The attachment block's source must be a MediaFile, or this cast throws.
                MediaFile mediaFile = (MediaFile)main_image_url.getSource();

                if(mediaFile.getMediaType() == PIC) {
                    String img = null;
                    // With no thumbnail source, img stays null and the avatar drawable is passed
                    // as the alternative.
                    MediaFile2 files2 = mediaFile.getThumbnailSource();
                    if (files2 != null) {
                        img = files2.getUrl();
                    }

                    DraweeLoader.getInstance().loadStringOrResourceWithShape(
                            main_image,
                            400,
                            img,
                            R.drawable.avatar,
                            new ImageOptions());

                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_image_photo_camera_white_48dp);
                } else if(mediaFile.getMediaType() == VIDEO){
                    String img = null;
                    // Same thumbnail lookup as for pictures, but the alternative passed is the
                    // no-video drawable.
                    MediaFile2 files2 = mediaFile.getThumbnailSource();
                    if(files2 != null) {
                        img = files2.getUrl();
                    }

                    DraweeLoader.getInstance().loadStringOrResourceWithShape(
                            main_image,
                            580,
                            img,
                            R.drawable.no_video_thumbnail,
                            new ImageOptions());

                    id_play_button.setVisibility(View.GONE);
                }
            } else if (main_image_url instanceof ImageBlock) {
                // The image block's URL is parsed directly, with the no-video drawable as fallback
                // and no overlay icon.
                String img = ((ImageBlock)main_image_url).getUrl();

                DraweeLoader.getInstance().loadUriWithShapeFallback(
                        main_image,
                        Uri.parse(img),
                        R.drawable.no_video_thumbnail,
                        400,
                        new ImageOptions());

                id_play_button.setVisibility(View.GONE);
            }

            // A final copy is needed because main_image_url is reassigned above and so cannot be
            // captured by the anonymous listener.
            final Post clickedItem = main_image_url;
            image_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the item callback; its start and count arguments are not read there.
                    onItemRangeChanged(clickedItem, 0, 0);
                }
            });

            image_wrapper.setVisibility(View.VISIBLE);
        } else {
            image_wrapper.setVisibility(View.GONE);
        }

        ownerImgContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener may be absent, in which case the tap does nothing.
                        if(getListener() != null) {
                            getListener().onMatchSelected(owner, null);
                        }
                    }
                }
        );
        // A drawable id from EntityCache, keyed by the owner's id, is passed with the thumbnail
        // URL to the small shaped loader.
        int color = EntityCache.getAvatarResId(getHostActivity(), owner.getId());
        String url = owner.getThumbnailUrl();

        DraweeLoader.getInstance().loadStringWithShapeSmall(ownerThumbnail,
                url,
                color,
                new ImageOptions2());

        // Posted 100 ms later on the current thread's looper, so the reset to the top runs after
        // the new content has been laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 100);


        return root;
    }

    /**
     * Left empty because isEmpty never reports this fragment as empty.
     */
    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }


    /**
     * Handles the preview tap and is the callback handed to the list adapter; null items and items
     * that are not Post are ignored.
     */
    @Override
    public void onItemRangeChanged(Object updatedItem, int start, int count) {
        if(updatedItem == null)
            return;

        if(updatedItem instanceof Post) {

            if(updatedItem instanceof YouTubeItem) {
                //YouTubePlayerActivity

                final String packageName = getHostActivity().getPackageName();
                // The component name is the app package plus the activity's simple name, so it
                // resolves only if YouTubePlayerActivity is declared under that name; the video id
                // travels as the "youtubeToken" extra.
                final String activityToOpen = packageName + "." + YouTubePlayerActivity.class.getSimpleName();

                final String videoToken = ((YouTubeItem)updatedItem).getVideoId();
                Intent playerIntent = new Intent();
                playerIntent.setPackage(packageName);
                playerIntent.putExtra("youtubeToken", videoToken);
                playerIntent.setComponent(new ComponentName(packageName, activityToOpen));
                getHostActivity().startActivity(playerIntent);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if(updatedItem instanceof AttachmentBlock) {
                MediaFile mediaFile = (MediaFile)((AttachmentBlock)updatedItem).getSource();

                Intent intent = new Intent(getHostActivity(),PreviewFileActivity.class);
                if(mediaFile.getMediaType() == 2 || mediaFile.getMediaType() == 1) {
                    intent = new Intent(getHostActivity(),PreviewFileActivity.class);
                }

                // The MediaFile travels under this key, and REORDER_TO_FRONT brings an already
                // running PreviewFileActivity forward instead of stacking a second one.
                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",  mediaFile);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getHostActivity().startActivity(intent);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

            }  else if(updatedItem instanceof ImageBlock) {

                final String url  = ((ImageBlock)updatedItem).getUrl();
                // Any exception from opening the custom tab is caught and reported with a short
                // toast.
                try {
                    AppUtils.openUrlInCustomTab(getHostActivity(), url);

                } catch (Exception ex) {
                    ToastUtil.showShortText(getHostActivity(), "Could not open link");
                }
            }
        }
    }
}
