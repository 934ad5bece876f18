package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreUtils;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for a team forum's post list; it also receives load, message-status and page events
 * through the interfaces it implements.
 */
public class TeamForumPostsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    Post headerItem;
    FutbolBaseTeam team;
    private PositionListener positionListener;
    private LoadAdsTask loadAdsTask;
    private boolean darkTheme;
    private FutbolBaseTeam forumTeam;
    FutbolBaseTeam currentTeam;
    final String forumKey;
    final Long headerId = -100L;
    final Long CachedThread = -300L;
    final Long FOOTER_ID = -900L;
    final List<Post2> loadedPosts;
    private final List<Post> postItems;
    int displayMode;
    int accentColor;
    Room forum;
    String title;
    private c.e.d_2<CommentCounter> entries;
    final WeakReference<AbstractActivity> activityRef;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    private final RecyclerView.u viewPool;
    private final String source;

    class ViewHolderHeader extends MediaHolder<Post> {

        protected ViewHolderHeader() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post t, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post t) {
            throw new AbstractMethodError();
        }
    }
    class ViewHolderHeaderSimple extends MediaHolder<Post> {

        protected ViewHolderHeaderSimple() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post t, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post t) {
            throw new AbstractMethodError();
        }
    }

    class VHForumItemNew extends MediaHolder<Post> {

        protected VHForumItemNew() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post t, int position, Contact contact, Room room) {

        }

        @Override
        public void onItemClick(View view, Post t) {

        }
    }

    /**
     * Grid cell for one post. It shows a single preview: a YouTube thumbnail, an attachment
     * thumbnail, a local file icon, or the post text over a banner.
     */
    class VHForumGridItem extends MediaHolder<Post> {

        Room boundState;
        BbcodeParser itemSource;

        @BindView(R.id.text_with_bg_text)
        TextView text_with_bg_text;

        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;

        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;

        @BindView(R.id.id_btn_link)
        View id_btn_link;

        @BindView(R.id.play_icon)
        ImageView play_icon;

        Post primaryMedia = null;

        @BindView(R.id.tvPoints)
        TextView tvPoints;

        @BindView(R.id.timeAgoTime)
        TextView timeAgoTime;

        @BindView(R.id.live_shot)
        View live_shot;

        @BindView(R.id.id_pin)
        ImageView id_pin;

        Post2 boundPost;


        public VHForumGridItem(ViewGroup parent) {
            super(parent, R.layout.forum_grid_item);


        }

        @Override
        protected void prepareBinding() {
            // Reset per bind: onBind only sets primaryMedia when it finds a media block, and its
            // null checks assume it starts empty. A stale value would show the previous post's
            // media on a recycled cell.
            primaryMedia = null;
            boundPost = null;
            boundState = null;
            itemSource = null;
        }

        @Override
        public void onBind(Post f, int position, Contact creator, Room p_state) {

            boundState = forum;
            boundPost = (Post2) f.getSource();

            boolean hideLinks = true;

            itemSource = new BbcodeParser(
                    boundPost.getTitle(),
                    boundPost.getText(), boundPost.getAttachments(),
                    hideLinks
            );

            List<Post> items = itemSource.buildBlocks();

            // Picks one preview block. A YouTube item always replaces the current pick, so the
            // last YouTube block wins. Otherwise the first attachment or local file is kept. For
            // example, [attachment A, YouTube Y, local file L] gives Y, and [A, L] gives A.
            boolean hasLink = false;
            for (Post item : items) {
                if (item instanceof YouTubeItem) {
                    primaryMedia = item;
                } else if (item instanceof AttachmentBlock) {
                    if (primaryMedia == null) {
                        primaryMedia = item;
                    }
                } else if (item instanceof LocalFileBlock) {
                    if (primaryMedia == null) {
                        primaryMedia = item;
                    }
                } else if (item instanceof LinkBlock) {
                    hasLink = true;
                }
            }

            // The parsed list is no longer needed; primaryMedia still holds the chosen block.
            items.clear();

            // A post with no points counts as 0.
            Long mPointsX = boundPost.getPoints();
            if (mPointsX == null) {
                mPointsX = 0L;
            }

            String mPoints = "" + CoreUtils.FormatUtils.abbreviateNumber(mPointsX);
            // A one-character count is padded to three characters, so "7" becomes " 7 ".
            if (mPoints.length() == 1) {
                mPoints = " " + mPoints + " ";
            }

            tvPoints.setText(mPoints);
            String timestamp = DateText.formatTimeAgoShort(itemView.getContext(), boundPost.getTimestamp(), true);
            timeAgoTime.setText(Html.fromHtml(timestamp));

            // Views on a recycled cell keep their last state, so the pin, trash marker, link
            // button and text are reset here before the branches below set them.
            id_pin.setVisibility(View.GONE);
            if (boundPost.isPinned()) {
                DraweeLoader.getInstance().loadResource(id_pin, R.drawable.top_ico_pin);
                id_pin.setVisibility(View.VISIBLE);
            }

            live_shot.setVisibility(View.GONE);
            id_btn_link.setVisibility(View.INVISIBLE);
            text_with_bg_text.setOnClickListener(this);
            text_with_bg_text.setText("");

            if (primaryMedia != null) {
                if (primaryMedia instanceof YouTubeItem) {

                    YouTubeItem youTube = (YouTubeItem) primaryMedia;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);

                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.white_fab_video_play);
                    // The hqdefault image goes in as the first URI and sddefault as the second.
                    String thumb = "http://img.youtube.com/vi/" + youTube.getVideoId() + "/hqdefault.jpg";
                    String qualityThumb = "http://img.youtube.com/vi/" + youTube.getVideoId() + "/sddefault.jpg";

                    if (thumb != null) {
                        DraweeLoader.getInstance().loadUrisFocused(media_thumbnail,
                                200,
                                Uri.parse(thumb), Uri.parse(qualityThumb),
                                R.drawable.bkg_white_texted);
                    }

                } else if (primaryMedia instanceof AttachmentBlock) {

                    // An AttachmentBlock wraps a MediaFile, while a LocalFileBlock wraps an
                    // AttachedFile (see the cast below).
                    MediaFile file = (MediaFile) primaryMedia.getSource();
                    // Trashed files get the live_shot overlay.
                    if (file.isTrashed()) {
                        live_shot.setVisibility(View.VISIBLE);

                    } else {
                        live_shot.setVisibility(View.GONE);
                    }

                    // Only media types 2 and 3 set a thumbnail, and only type 2 shows the play
                    // icon. A missing thumbnail source passes a null URL to the loader.
                    if (file.getMediaType() == 2) {
                        MediaFile2 video = file.getThumbnailSource();
                        String thumb = video != null ? video.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, 2131233002);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceFocused(media_thumbnail,
                                200, thumb, R.drawable.bkg_white_texted);
                    } else if (file.getMediaType() == 3) {
                        MediaFile2 image = file.getThumbnailSource();
                        String thumb = image != null ? image.getUrl() : null;
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResourceFocused(media_thumbnail,
                                200, thumb, R.drawable.bkg_image_fade);
                    }

                } else if (primaryMedia instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) primaryMedia.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String extension = CoreUtils.FileUtils.getExtension(file.getTitle());
                    int iconWell = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriSilently(file.getLocalUri(), media_thumbnail,
                            200, iconWell);
                }

            } else {
                // Text-only post: the text is shown over a banner chosen from the post id.
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);

                // The link button only appears here. Posts with media keep it INVISIBLE even if
                // they contain links.
                if (hasLink) {
                    id_btn_link.setVisibility(View.VISIBLE);
                }

                String mText = null;

                // A null or blank body falls back to the title; otherwise the trimmed body is
                // used.
                if (boundPost.getText() == null || boundPost.getText().trim().length() <= 0) {
                    mText = boundPost.getTitle();
                } else {
                    mText = boundPost.getText().trim();
                }

                DraweeLoader.getInstance().loadResourceFocused(media_thumbnail,
                        200,
                        EntityCache.getBannerResId(boundPost.getId())
                );

                // The HTML is reduced to plain text before AppUtils.setLinkText receives it.
                AppUtils.setLinkText(activityRef.get(), Html.fromHtml(mText).toString(), text_with_bg_text, null);
            }

        }

        /**
         * Posts the clicked item to the tracker, with the adapter's source as caption and the
         * forum captured at bind time as extra.
         */
        @Override
        public void onItemClick(View view, Post f) {
            IndexedCaption caption = new IndexedCaption();
            caption.model = f;
            if (team != null) {
                caption.caption = source;
            } else {
                caption.caption = source;
            }

            caption.extra = boundState;
            ActivityStatus.tracker.post(caption);
        }
    }

    class VHForumItem extends MediaHolder<Post> {

        protected VHForumItem() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post payload, int position, Contact contact, Room Room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();

        }
    }

    /**
     * Row for a match thread. It shows both teams with their logos, the score or kickoff time, the
     * match status, and a highlights button when highlights exist.
     */
    class VHFutbolMatchItemNeat extends MediaHolder<Post> {

        FutbolMatch boundMatch;
        Room boundState;
        Post2 boundPost;

        @BindView(R.id.match_progress)
        ArcProgress match_progress;

        @BindView(R.id.home_team_name)
        TextView home_team_name;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;

        @BindView(R.id.away_team_name)
        TextView away_team_name;

        @BindView(R.id.away_team_image)
        ImageView away_team_image;

        @BindView(R.id.discuss_match)
        TextView discuss_match;

        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;

        @BindView(R.id.match_wrapper)
        View match_wrapper;

        @BindView(R.id.match_score)
        TextView match_score;

        @BindView(R.id.match_status)
        TextView match_status;

        @BindView(R.id.video_icon)
        View video_icon;

        public VHFutbolMatchItemNeat(ViewGroup parent) {
            super(parent, R.layout.team_forum_match_thread_item_layout_neat);
        }

        @Override
        protected void prepareBinding() {
            // Cleared so that a recycled row does not keep the previous match or post.
            boundMatch = null;
            boundPost = null;
            boundState = null;
        }

        @Override
        public void onBind(Post f, int position, Contact creator, Room p_state) {

            boundState = forum;
            boundPost = (Post2) f.getSource();
            // Rows bound here must carry a FutbolMatch payload whose home and away teams are set;
            // the code below reads them with no null check.
            boundMatch = boundPost.getPayload(FutbolMatch.class);

            if (entries.h(boundPost.getId()) < 0) {
                CommentCounter counter = new CommentCounter(boundPost);
                entries.j(boundPost.getId(), counter);
            }

            // The first link fills a blank text or title. This changes the Post2 itself, so the
            // filled values stay on the object after this row is recycled.
            List<Link> data = boundPost.getLinks();
            if (data != null && data.size() > 0) {
                Link link = data.get(0);
                if (boundPost.getText() == null || boundPost.getText().trim().length() <= 0) {
                    boundPost.setText(link.getCategory());
                }
                if (boundPost.getTitle() == null || boundPost.getTitle().trim().length() <= 0) {
                    boundPost.setTitle(link.getName());
                }
            }

            // In the dark theme the button uses the user's selected team; otherwise it uses
            // forumTeam.
            if (darkTheme) {
                discuss_match_wrapper.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), AppPreferences.getSelectedTeam(itemView.getContext())));
            } else {
                discuss_match_wrapper.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), forumTeam));
            }

            // An accentColor of 0 leaves the button text colour as it is.
            if (accentColor != 0) {
                if (ColorUtils.isLightColor(accentColor)) {
                    discuss_match.setTextColor(Color.WHITE);
                } else {
                    discuss_match.setTextColor(Color.BLACK);
                }
            }

            FutbolTeam homeTeam = boundMatch.getHomeTeam();
            FutbolTeam awayTeam = boundMatch.getAwayTeam();

            home_team_name.setText(homeTeam.getName());
            away_team_name.setText(awayTeam.getName());

            AppUtils.loadFutbolTeamLogo(activityRef.get(), homeTeam, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activityRef.get(), awayTeam, away_team_image, true);

            // The highlights button and its click listener are only active when the match has
            // highlights.
            if (boundMatch.hasVideoHighlights()) {
                discuss_match_wrapper.setVisibility(View.VISIBLE);
                discuss_match.setText(R.string.video_hightlights);
                video_icon.setVisibility(View.VISIBLE);
                discuss_match_wrapper.setOnClickListener(this);
            } else {
                discuss_match_wrapper.setVisibility(View.GONE);
            }

            // Half time is checked before played and ongoing, so an HT match always shows the arc
            // at 45 labelled "HT".
            if (boundMatch.isPlayedOrOngoing()) {
                String score = boundMatch.getScoreText();
                match_score.setText(score);

                // Clears an "HT" label left on a recycled arc.
                match_progress.setProgressOverride("");

                if (boundMatch.isHalfTime()) {
                    match_progress.setProgress(45);
                    match_progress.setProgressOverride("HT");
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                    match_status.setText("HT");
                } else if (boundMatch.isPlayed()) {
                    // A finished match shows "Pen" if it ended in penalties, otherwise "FT".
                    if (boundMatch.isFinishedInPenalties()) {
                        match_status.setText("Pen");
                    } else {
                        match_status.setText("FT");
                    }
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                } else if (boundMatch.isOngoing()) {
                    // The minute is parsed from the status text: "67'" becomes 67 on the arc, and
                    // "105'" is capped at 90. "90+3'" fails to parse, so the catch shows the raw
                    // status text instead.
                    String theMins = boundMatch.getStatusStr().replace("'", "");
                    int theTime = -1;

                    try {
                        theTime = Integer.valueOf(theMins.trim());

                        if (theTime > 90) {
                            theTime = 90;
                        }

                        match_progress.setProgress(theTime);
                        match_status.setText(boundMatch.getStatusStr());
                        match_progress.setVisibility(View.VISIBLE);
                        match_status.setVisibility(View.GONE);

                    } catch (Exception p) {
                        match_status.setText(boundMatch.getStatusStr());
                        match_progress.setVisibility(View.GONE);
                        match_status.setVisibility(View.VISIBLE);
                    }

                } else {
                    match_status.setText(boundMatch.getStatusStr());
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                }

            } else if (boundMatch.isScheduledForPlay()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
                if (boundMatch.getTime() != null) {
                    match_score.setText(DateText.formatTime(activityRef.get(), boundMatch.getDate()));
                }

                // The status line shows the match date as a relative day.
                if (boundMatch.getDate() != null) {
                    String today = DateText.formatRelativeDay(activityRef.get(), boundMatch.getDate());
                    match_status.setText(today);
                }

            } else if (boundMatch.isPostponed()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                if (boundMatch.getTime() != null) {
                    match_score.setText(DateText.formatTime(activityRef.get(), boundMatch.getDate()));
                } else {
                    match_score.setText("---");
                }

                match_status.setText(activityRef.get().getResources().getString(R.string.postponed_abbr));
            } else {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
            }

        }

        @Override
        public void onItemClick(View view, Post p) {

            // A click on the highlights button opens highlights; a click anywhere else on the row
            // opens match details.
            if (view.getId() == R.id.discuss_match_wrapper) {

                // With more than one highlight the user picks from a menu; otherwise the first
                // highlight opens directly.
                if (boundMatch.getMatchVideoHighlights().getCount() > 1) {

                    QuickOptionsDialogFragment dialog = ActionMenus.videoHighlightsMenu(activityRef.get(), boundMatch.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {

                            // Menu actions without a label or highlight are ignored. Only a
                            // FutbolMatchVideoHighlight is opened.
                            if (action.getLabel() != null && action.getHighlight() != null) {
                                if (action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                    AppUtils.openVideoHighlight(activityRef.get(), (FutbolMatchVideoHighlight) action.getHighlight());
                                }
                            }

                        }
                    });
                    dialog.showDialog(activityRef.get().getSupportFragmentManager());
                } else {
                    AppUtils.openVideoHighlight(activityRef.get(), boundMatch.getMatchVideoHighlights().getFirstHighlight());
                }

            } else {
                // Match details open only when getPreferredTeamMatchId returns a value for this
                // match.
                if (AppUtils.getPreferredTeamMatchId(itemView.getContext(), boundMatch) != null) {

                    // This placeholder prediction (-1, -1) only exists to ask canSave. The details
                    // screen opens on item 4 when a prediction can still be saved, and on item 1
                    // otherwise.
                    PredictionData data = new ScorePredictionData(-1, -1);
                    data.setMatch(boundMatch);

                    // The match is cached under "match_" plus its id (for example "match_123")
                    // before launch, and the same id is sent as an extra.
                    R360Application.putCached("match_" + boundMatch.getId(), boundMatch);
                    Intent launch = new Intent(itemView.getContext(), MatchDetailsActivity.class);

                    launch.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", boundMatch.getId());

                    if (data.canSave(boundMatch)) {
                        launch.putExtra("currentItem", 4);
                    } else {
                        launch.putExtra("currentItem", 1);
                    }

                    activityRef.get().startActivityForResult(launch, 61);
                }
            }

        }
    }


}
