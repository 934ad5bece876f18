package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PredictionsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Task;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();


    Long groupId = -300L;
    Long selectedId = -1000L;
    int page = 1;
    String filter = null;
    List<Post2> comments = new ArrayList<Post2>();
    long lastLoadTime = 0;
    long lastSyncTime = 0;
    String dateFilter = "today";
    int discountsTab = 4;
    private boolean loading = false;
    private List<Notification3> contacts = null;
    private ContactTask dataSource = null;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

    /**
     * Held weakly so the adapter does not keep the activity alive.
     */
    final WeakReference<AbstractActivity> activityRef;

    WeakReference<Contact> contactRef;

    /**
     * Store item with two price buttons and optional top and bottom wrappers, bound to the
     * selected team's colours.
     */
    public class ViewHolderPredictionsInfo
            extends MediaHolder<Post> {
        @BindView
        TextView top_text;
        @BindView
        TextView bottom_text;

        @BindView
        TextView tv_store_desc_1;
        @BindView
        TextView tv_store_price_1;
        @BindView
        ImageView img_store_1;

        @BindView
        TextView tv_store_desc_2;
        @BindView
        TextView tv_store_price_2;
        @BindView
        ImageView img_store_2;

        @BindView
        View top_wrapper;
        @BindView
        View bottom_wrapper;

        @BindView
        View store_wrapper;
        @BindView
        View store1_wrapper;
        @BindView
        View store2_wrapper;
        @BindView
        ImageView id_arrow;

        public ViewHolderPredictionsInfo(ViewGroup parent) {
            super(parent, R.layout.predictions_note_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post model, int position, Contact info, Room room) {
            // The activity comes through a weak reference and can be null once it has been
            // collected.
            FutbolBaseTeam mTeam = AppPreferences.getSelectedTeam(activityRef.get());
            tv_store_price_1.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), mTeam));
            tv_store_price_2.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), mTeam));

            // A colour of 0 counts as unset, and the price text colours are then left as they
            // were. A light colour gets opaque white text (0xffffffff), and any other colour gets
            // opaque black (0xff000000).
            int mColor = AppPreferences.getUnsetColor(mTeam, 0, activityRef.get());
            if (mColor != 0) {
                if (ColorUtils.isLightColor(mColor)) {
                    tv_store_price_1.setTextColor(0xffffffff);
                    tv_store_price_2.setTextColor(0xffffffff);

                } else {
                    tv_store_price_1.setTextColor(0xff000000);
                    tv_store_price_2.setTextColor(0xff000000);
                }
            }
            // Both wrappers start hidden, so in this bind only the two price buttons receive
            // clicks.
            top_wrapper.setVisibility(View.GONE);
            bottom_wrapper.setVisibility(View.GONE);
            tv_store_price_1.setOnClickListener(this);
            tv_store_price_2.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View v, Post model) {

            // Clicks are told apart by view id. Each store target opens the same address in a
            // custom tab.
            if (v.getId() == R.id.tv_store_price_1) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example");
            } else if (v.getId() == R.id.tv_store_price_2) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example");
            } else if (v.getId() == R.id.top_wrapper) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example");
            } else if (v.getId() == R.id.bottom_wrapper) {
                // The bottom wrapper opens the predictions screen with "currentItem" set to 1.
                Intent predictionsIntent = new Intent(activityRef.get(), PredictionsActivity.class);
                predictionsIntent.putExtra("currentItem", 1);
                activityRef.get().startActivity(predictionsIntent);
            }
        }
    }

    /**
     * Grid cell for a forum post. It shows one media thumbnail chosen from the parsed post, or a
     * banner with the post text when there is no media.
     */
    class VHPostGrid extends MediaHolder<Post> {
        @BindView
        ImageView id_pin;
        @BindView
        View id_btn_link;
        @BindView
        ImageView media_thumbnail;
        @BindView
        View media_thumbnail_wrapper;
        @BindView
        ImageView play_icon;
        @BindView
        TextView timeAgoTime;
        @BindView
        TextView text_with_bg_text;
        @BindView
        TextView tvPoints;
        @BindView
        View live_shot;

        Post mediaItem = null;
        Post2 currentPost;
        BbcodeParser postModel;

        public VHPostGrid(ViewGroup parent) {
            super(parent, R.layout.forum_grid_item);
        }

        @Override
        protected void prepareBinding() {
            // The selection loop in onBind only fills mediaItem while it is null. It must
            // therefore start out null for every post, or an attachment from the previously bound
            // post could be shown again.
            mediaItem = null;
            currentPost = null;
            postModel = null;
        }

        @Override
        public void onBind(Post mediaItem, int position, Contact info, Room room) {
            // The source must be a Post2. Any other type throws ClassCastException here.
            currentPost = (Post2) mediaItem.getSource();
            postModel = new BbcodeParser(currentPost.getTitle(), currentPost.getText(), currentPost.getMediaFiles(), true);
            List<Post> blocks = postModel.buildBlocks();
            // The first video wins; otherwise the first attachment or local file is shown
            for (Post block : blocks) {
                // Each video block replaces any earlier choice, so the last video in the post is
                // used. Attachments and local files only fill the slot while it is still empty,
                // and link blocks are never picked.
                if (block instanceof YouTubeItem) {
                    this.mediaItem = block;
                    continue;
                }
                if (block instanceof AttachmentBlock) {
                    if (this.mediaItem == null) this.mediaItem = block;
                    continue;
                }
                if (block instanceof LocalFileBlock) {
                    if (this.mediaItem == null) this.mediaItem = block;
                    continue;
                }
                if (block instanceof LinkBlock) {
                    continue;
                }
            }
            // Clearing the list does not affect mediaItem, which keeps its own reference to the
            // chosen block.
            blocks.clear();

            Long points = currentPost.getPoints();
            // A null point count is shown as 0. The count is abbreviated before padding, and only
            // a one-character result is padded: "7" becomes " 7 ", three characters, while "12" or
            // "1.2K" stay as they are.
            String pointsText = "" + FormatUtils.abbreviateNumber(points == null ? 0L : (long) points);
            if (pointsText.length() == 1) pointsText = " " + pointsText + " ";
            tvPoints.setText(pointsText);

            String timeText = DateText.formatTimeAgoShort(itemView.getContext(), currentPost.getTimestamp(), true);
            timeAgoTime.setText(Html.fromHtml(timeText));


            // The pin is hidden first and shown only for pinned posts. A reused holder would
            // otherwise keep the pin from an earlier post.
            id_pin.setVisibility(View.GONE);
            if(currentPost.isPinned()){
                DraweeLoader.getInstance().setResource(id_pin,  R.drawable.red_pin);
                id_pin.setVisibility(View.VISIBLE);
            }

            // The badge is reset here and only re-shown below for a trashed attachment.
            live_shot.setVisibility(View.GONE);

            // Checked for null because this view is not required to be in every inflated layout.
            if (id_btn_link != null) id_btn_link.setVisibility(View.GONE);

            text_with_bg_text.setOnClickListener(this);

            // Only the no-media branch sets text, so it is cleared for posts that show a
            // thumbnail.
            text_with_bg_text.setText("");

            if (this.mediaItem != null) {
                if (this.mediaItem instanceof YouTubeItem) {
                    YouTubeItem item = (YouTubeItem) this.mediaItem;

                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().setResource(play_icon, R.drawable.play_image_icon);


                    String url = null;
                    String urlH = null;
                    // Both thumbnail addresses are built from the same video id and differ only in
                    // the image name.
                    urlH = "http://img.youtube.com/vi/" + item.getVideoId() + "/hqdefault.jpg";
                    url = "http://img.youtube.com/vi/" + item.getVideoId() + "/sddefault.jpg";
                    if (urlH != null) {
                        DraweeLoader.getInstance().loadUri(media_thumbnail,
                                400,
                                Uri.parse(urlH),
                                Uri.parse(url),
                                R.drawable.bright_solid_white
                        );
                    }
                } else if (this.mediaItem instanceof AttachmentBlock) {
                    // The source of an attachment block must be a MediaFile.
                    MediaFile o = (MediaFile) this.mediaItem.getSource();

                    if(o.isTrashed()){
                        live_shot.setVisibility(View.VISIBLE);
                    }else{
                        live_shot.setVisibility(View.GONE);

                    }

                    // Type 2 gets a play icon and a white placeholder. Type 3 gets no play icon
                    // and the shirt placeholder. Other media types set no thumbnail here.
                    if (o.getMediaType() == 2) {
                        MediaFile2 mediaFile = o.getThumbnailSource();
                        String url = null;
                        // A missing thumbnail source leaves url null, which is passed on as is.
                        if (mediaFile != null) {
                            url = mediaFile.getUrl();
                        }
                        DraweeLoader.getInstance().setResource(play_icon, 2131233002);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadUrl(media_thumbnail,
                                400,
                                url,
                                R.drawable.bright_solid_white
                        );
                    } else if (o.getMediaType() == 3) {
                        MediaFile2 mediaFile = o.getThumbnailSource();
                        String url = null;
                        if (mediaFile != null) {
                            url = mediaFile.getUrl();
                        }
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadUrl(media_thumbnail,
                                400,
                                url,
                                R.drawable.new_team_shirt_placeholder2
                        );
                    }
                } else if (this.mediaItem instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) this.mediaItem.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    // The placeholder icon is picked by the extension taken from the file title.
                    int extensionImageId = FileTypes.getIconForExtension(FileUtils.getExtension(file.getTitle()));
                    DraweeLoader.getInstance().loadFile(file.getLocalUri(), media_thumbnail, 400, extensionImageId);
                }
            } else {
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);
                String what = null;

                // Non-blank text is preferred, trimmed. Otherwise the title is used.
                if (currentPost.getText() != null && currentPost.getText().trim().length() > 0) {
                    what = currentPost.getText().trim();
                } else {
                    what = currentPost.getTitle();
                }

                DraweeLoader.getInstance().loadResource(media_thumbnail,
                        400,
                        EntityCache.getBannerResId(currentPost.getId())
                );
                AppUtils.setLinkText(activityRef.get(), Html.fromHtml(what).toString(), text_with_bg_text, null);

            }
        }

        @Override
        public void onItemClick(View view, Post model) {
            IndexedCaption caption = new IndexedCaption();
            caption.model = model;
            // The caption joins the fragment's log tag with the contact id, so the tracked click
            // names the card it came from.
            caption.caption = VCardFragment.logTag + getContact().getId();
            ActivityStatus.tracker.track(caption);
        }
    }

    /**
     * Feed row for an event. Its content is filled in by bindEvent.
     */
    class ViewHolderEvent
            extends MediaHolder<Post> {
        @BindView
        TextView text_with_bg_text;
        @BindView
        ImageView status_icon;
        @BindView
        ImageView media_thumbnail;
        @BindView
        View media_thumbnail_wrapper;
        @BindView
        ImageView play_icon;
        @BindView
        TextView accept_request;

        @BindView
        TextView room_name;
        @BindView
        TextView room_desc;
        @BindView
        ImageView room_image;
        @BindView
        View reject_request;
        @BindView
        View id_do_follow;
        @BindView
        TextView points;
        @BindView
        TextView points_text;
        @BindView
        View points_wrapper;

        @BindView
        View right_wrapper;

        public ViewHolderEvent(ViewGroup parent) {
            super(parent, R.layout.recycler_feed_item);
        }

        @Override
        public void onBind(Post item, int position, Contact info, Room room2) {
            // Every optional section is hidden before bindEvent runs, so a reused holder starts
            // from the same state for each event.
            right_wrapper.setVisibility(View.GONE);
            id_do_follow.setVisibility(View.GONE);
            media_thumbnail_wrapper.setVisibility(View.GONE);
            reject_request.setVisibility(View.GONE);
            accept_request.setVisibility(View.GONE);
            points_wrapper.setVisibility(View.GONE);

            // One listener instance is shared by the row and its three room views.
            View.OnClickListener roomListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            itemView.setOnClickListener(roomListener);
            room_name.setOnClickListener(roomListener);
            room_desc.setOnClickListener(roomListener);
            room_image.setOnClickListener(roomListener);

            bindEvent(this, item, position);

        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post model) {

        }
    }

    class ThreadItemHolder extends MediaHolder<Post> {
        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        public void onBind(Post item, int position, Contact info, Room room) {

        }

        @Override
        public void onItemClick(View view, Post model) {
        }
    }

    /**
     * Flat post holder that hides the title, body, points text and media sections after the base
     * bind.
     */
    public class CompactPostHolder extends FlatPostHolder {
        public CompactPostHolder(ViewGroup parent) {
            super(parent, false, VCardAdapter.this);
        }

        @Override
        protected void onBind(Post model, int position, Contact contact, Room room) {
            // The base bind runs first and the sections are hidden after it, so the compact layout
            // overrides whatever the base holder showed.
            super.onBind(model, position, contact, room);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }

    }

    /**
     * Campaign row showing name, status, statistics period and the two counters.
     */
    public class ViewHolderAdCampaign
            extends MediaHolder<Post> {

        @BindView
        TextView status;
        @BindView
        TextView title;
        @BindView
        TextView period;

        @BindView
        TextView clicks;
        @BindView
        TextView views;
        @BindView
        View report;

        Task campaign;

        public ViewHolderAdCampaign(ViewGroup parent) {
            super(parent, R.layout.ad_campaign_item);
        }

        @Override
        protected void prepareBinding() {
            campaign = null;
        }

        @Override
        public void onBind(Post item, int position, Contact info, Room room2) {
            // The item's source must be a Task.
            campaign = (Task) item.getSource();

            // dateFilter is shared by the whole adapter. Values other than "today" and "thisMonth"
            // leave the period label unchanged.
            if ("today".equals(dateFilter)) {
                this.period.setText(R.string.todays_statistics);
            } else if ("thisMonth".equals(dateFilter)) {
                this.period.setText(R.string.months_statistics);
            }

            this.title.setText(campaign.getName());
            this.status.setText(campaign.getStatus().toString());
            // The checks run in order started, ended, created. A campaign matching none keeps its
            // previous text colour.
            if (campaign.isStarted()) this.status.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.default_green_darker_color));
            else if (campaign.isEnded()) this.status.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.dark_red));
            else if (campaign.isCreated()) this.status.setTextColor(ContextCompat.getColor(itemView.getContext(),R.color.dark_grey));
            // "---" stays when the note or duration is null or blank. Otherwise clicks shows the
            // note and views shows the duration.
            this.clicks.setText("---");
            this.views.setText("---");
            if (campaign.getNote() != null && campaign.getNote().trim().length() > 0) {
                this.clicks.setText(campaign.getNote());
            }
            if (campaign.getDuration() != null && campaign.getDuration().trim().length() > 0) {
                this.views.setText(campaign.getDuration());
            }
            this.report.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            if (view.getId() == R.id.report) {
                ToastUtil.showShortText(itemView.getContext(), "TODO: Show full report");
            }
        }
    }


}
