package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.adapter.PostLinkAdapter;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActionCallbackBase;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.entity.ContactEntry;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.entity.Post;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.image.ImageOptions2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.view.AbstractApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener,
        ThreadPageLoader3.PageListener, cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder {
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final ArrayDeque<List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem>> pendingLists = new ArrayDeque<>();
    private final List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> items2 = new ArrayList<>();
    final WeakReference<cy.axiasoft.android.football.pandahaus.AbstractActivity> activityRef;
    private List<ContactEntry> contacts = null;
    WeakReference<cy.axiasoft.android.football.pandahaus.listeners.LinkListener> listenerRef;
    cy.axiasoft.android.football.pandahaus.model.items.FeedItem currentItem;
    WeakReference<Contact> contactRef;
    Long selectedId = -1000L;
    String filter = null;
    String cursorToken = null;
    long lastLoadTime = 0L;
    int currentPage = 1;
    int itemOffset = 0;
    private cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder holderListener = null;
    private boolean loading = false;
    private TokensPageTask contactLoader;
    private ContactTask dataSource = null;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;

    class ViewNFTComingSoon extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> {
        public ViewNFTComingSoon(ViewGroup parent) {
            super(parent, R.layout.simple_note_list_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @BindView(R.id.top_text)
        TextView top_text;
        @BindView(R.id.id_arrow)
        ImageView id_arrow;
        @BindView(R.id.top_view)
        View top_view;
        @BindView(R.id.arrow_wrapper)
        View arrow_wrapper;

        @Override
        public void bind(cy.axiasoft.android.football.pandahaus.model.items.FeedItem post, int position, Contact author, Room room) {
            // This holder shows fixed text only, and the arrow is hidden because tapping does
            // nothing.
            arrow_wrapper.setVisibility(View.GONE);
            top_text.setText("NFTs Coming soon...");
        }

        @Override
        public void onItemClick(View itemView, cy.axiasoft.android.football.pandahaus.model.items.FeedItem post) {
        }

    }

    class ViewHolderLeaderboardInfo extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> {
        public ViewHolderLeaderboardInfo(ViewGroup parent) {
            super(parent, R.layout.simple_note_list_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @BindView(R.id.top_text)
        TextView top_text;
        @BindView(R.id.id_arrow)
        ImageView id_arrow;
        @BindView(R.id.top_view)
        View top_view;

        @Override
        public void bind(cy.axiasoft.android.football.pandahaus.model.items.FeedItem post, int position, Contact author, Room room) {
            // The arrow is rotated -90 degrees, sideways from its down-pointing drawable, to act
            // as a link indicator.
            id_arrow.setRotation(-90);
            top_text.setMaxLines(3);
            // A color of 0 means no team color, and the layout's default colors are kept. A dark
            // team color gets white text and the white arrow, and a light one gets black text and
            // the dark arrow.
            int color = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get());
            if (color != 0) {
                top_view.setBackgroundColor(color);
                if (ColorUtils.isDarkColor(color)) {
                    top_text.setTextColor(Color.WHITE);
                    id_arrow.setImageResource(R.drawable.ic_arrow_down_white);
                } else {
                    top_text.setTextColor(Color.BLACK);
                    id_arrow.setImageResource(R.drawable.ic_arrow_down);
                }
            }
            itemView.setOnClickListener(this);
            top_text.setText(R.string.dont_forget_to_make_score_predictions);
        }

        @Override
        public void onItemClick(View itemView, cy.axiasoft.android.football.pandahaus.model.items.FeedItem post) {
            // The predictions tab is stored as active and its section is reset to 0 before
            // switching. This way both paths below land on the first section.
            AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, activityRef.get());
            AppPreferences.getBundleU().putInt(PredictionsPagerFragment.TAG + "_section", 0);
            // Inside ShareActivity the tab switches in place. Otherwise ShareActivity is brought
            // to the front, clearing activities above it, and told which tab to open.
            if (activityRef.get() instanceof ShareActivity) {
                activityRef.get().applyActiveTab();
            } else {
                Intent intent = new Intent(activityRef.get(), ShareActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("activeTab", R.id.TAB_PREDICTIONS);
                intent.putExtra("fromRegister", false);
                activityRef.get().startActivity(intent);
            }
        }

    }

    class ThreadItemHolder extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> {
        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        public void onItemClick(View view, cy.axiasoft.android.football.pandahaus.model.items.FeedItem item) {

        }

        @Override
        public void bind(cy.axiasoft.android.football.pandahaus.model.items.FeedItem item, int position, Contact a, Room g) {

        }

        @Override
        protected void prepareBinding() {
        }
    }

    private class ContactClickListener implements View.OnClickListener {
        private Member contact;

        public ContactClickListener(Member contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            // A click with no contact does nothing.
            if (contact == null) {
                return;
            }
            openContactProfile(contact);
        }

    }

    private class MatchClickListener implements View.OnClickListener {
        private Long matchId;
        public MatchClickListener(Long matchId) {
            this.matchId = matchId;
        }

        @Override
        public void onClick(View v) {
            // A click with no match id does nothing.
            if (matchId == null) {
                return;
            }
            // The match is loaded first and cached under "match_" plus its id before
            // MatchDetailsActivity starts. A null match opens nothing.
            MatchTask task = new MatchTask(activityRef.get(), matchId, false, new MatchTask.MatchCallback() {
                @Override
                public void onMatchLoaded(FutbolMatch match) {
                    if (match != null) {
                        AbstractApplication.putCached("match_" + matchId, match);
                        Intent intent = new Intent(activityRef.get(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);

                        activityRef.get().startActivityForResult(intent, 61);
                    }
                }
            });
            task.setSilent(false);
            task.start();
        }
    }

    class ViewHolderHausPostPending extends MediaHolder<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> {
        public ViewHolderHausPostPending(ViewGroup parent) {
            super(parent, R.layout.article_item_layout3_pending);
        }

        @Override
        protected void prepareBinding() {
            // Every reference from the previous bind is cleared, so a recycled holder cannot act
            // on an earlier post.
            post = null;
            pendingPost = null;
            attachment = null;
            poster = null;
            repostedBy = null;
            groupRef = null;
        }

        cy.axiasoft.android.football.pandahaus.model.PostDraft pendingPost;
        Post post;
        Contact poster, repostedBy;
        AttachedFile attachment;
        Room groupRef;
        Contact author;

        @BindView(R.id.repost_header)
        View repost_header;
        @BindView(R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(R.id.ownerThumbnail)
        ImageView ownerThumbnail;
        @BindView(R.id.media_post_content)
        ExpandableHeightGridView media_post_content;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.post_links_list)
        ExpandableHeightGridView post_links_list;
        @BindView(R.id.group_name)
        TextView group_name;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.posting)
        TextView posting;

        @Override
        protected void bind(cy.axiasoft.android.football.pandahaus.model.items.FeedItem item, final int position, Contact a, Room u) {
            this.author = AppPreferences.getCurrentUserFromContext(itemView.getContext());
            pendingPost = (cy.axiasoft.android.football.pandahaus.model.PostDraft) item.getSource();
            post = (Post) pendingPost.getPayload();
            attachment = pendingPost.getAttachment();
            poster = post.getOwner();
            repostedBy = post.getReposter();

            // Optional views are reset to GONE on each bind and switched back on only when there
            // is content, because holders are reused.
            group_name.setVisibility(View.GONE);
            Room room = post.getRoom();
            // When the post has only a room id, a Room with just that id is built so the check
            // below can still run.
            if (room == null && post.getRoomId() != null) {
                room = new Room();
                room.setId(post.getRoomId());
            }
            // The room line appears only for a named room whose name does not end in "hub360" and
            // whose id RoomPermissions knows. A room rebuilt from the id alone passes only if it
            // carries a name.
            if ((room != null && room.getName() != null && !room.getName().endsWith("hub360") && RoomPermissions.isKnownRoom(room.getId()))) {
                groupRef = room;
                group_name.setVisibility(View.VISIBLE);
                // The "{name}" placeholder in the localized string is replaced with the room's
                // display name, and the result is rendered as HTML.
                String formatted2 = activityRef.get().getString(R.string.posted_in_room).replace("{name}", room.getDisplayName());
                group_name.setText(Html.fromHtml(formatted2));
                group_name.setOnClickListener(this);
            }

            // For the signed-in user's own pending post, the avatar comes from the current user in
            // preferences rather than from the post's owner.
            if (AppPreferences.isCurrentUser(activityRef.get(), poster)) {
                int drawable = EntityCache.getAvatarResId(activityRef.get(), author.getId());
                String url = author.getAvatarUrl();
                DraweeLoader.getInstance().loadImage(ownerThumbnail, 75, url, drawable, new ImageOptions2());
            } else {
                int drawable = EntityCache.getAvatarResId(activityRef.get(), poster.getId());
                String url = poster.getAvatarUrl();

                DraweeLoader.getInstance().loadImage(ownerThumbnail, 75, url, drawable, new ImageOptions2());
            }
            bindPostStatus(pendingPost);
            // The repost header is shown only when someone other than the original poster
            // reposted.
            if (repostedBy != null && !repostedBy.getId().equals(poster.getId())) {
                repost_header.setVisibility(View.VISIBLE);
                // The "{name}" placeholder is replaced with the reposter's display name.
                String text = activityRef.get().getString(R.string.reposted_ago).replace("{name}", repostedBy.getDisplayName(true) + "");
                repost_header_reposter.setText(text);
                repost_header.setOnClickListener(this);
            } else {
                repost_header.setVisibility(View.GONE);
            }

            id_article_owner_name.setText(poster.getDisplayName(true));
            // The parser runs in plain-only mode for the pending preview.
            BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getExtras(), true);
            parser.setPlainOnly(true);
            List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> items = parser.buildBlocks();
            // An attachment that already has a remote file is shown as an AttachmentBlock, and one
            // that is still local is shown as a LocalFileBlock.
            if (attachment != null) {
                if (attachment.getRemoteFile() != null) {
                    items.add(new AttachmentBlock(attachment.getRemoteFile()));
                } else {
                    items.add(new LocalFileBlock(attachment));
                }
            }

            List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> blocks = new ArrayList<>();
            List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> titles = new ArrayList<>();
            List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> bodys = new ArrayList<>();
            List<Link> rlinks = post.getLinks();

            post_links_list.setExpanded(true);
            post_links_list.setFocusable(false);

            // Parsed items are sorted into media blocks (video, image, remote or local
            // attachment), titles and HTML bodies. Link blocks are dropped here, because links
            // come from post.getLinks() below.
            int size = items.size();
            for (int i = 0; i < size; i++) {
                cy.axiasoft.android.football.pandahaus.model.items.FeedItem t = items.get(i);
                if (t instanceof cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem || t instanceof cy.axiasoft.android.football.pandahaus.model.items.ImageBlock || t instanceof AttachmentBlock || t instanceof LocalFileBlock) {
                    blocks.add(t);
                } else if (t instanceof cy.axiasoft.android.football.pandahaus.model.items.TitleItem) {
                    titles.add((cy.axiasoft.android.football.pandahaus.model.items.FeedItem) t);

                } else if (t instanceof HtmlBlock) {
                    bodys.add((cy.axiasoft.android.football.pandahaus.model.items.FeedItem) t);
                } else if (t instanceof cy.axiasoft.android.football.pandahaus.model.items.LinkBlock) {
                }
            }
            // The parsed list is cleared once sorted, because only the three groups are used from
            // here on.
            items.clear();

            // bind blocks!
            {
                media_post_content.setExpanded(true);
                String title = null;
                String body = "";
                // The media grid stays hidden unless there is at least one media block to show.
                media_post_content.setVisibility(View.GONE);

                ActionCallbackBase listener = new ActionCallbackBase() {
                    @Override
                    public void onAction() {

                    }


					// Only String links are handled. A leading "@" passes the name without the "@"
					// to setSubtitle, and a leading "#" passes the tag without the "#" to
					// showMessage. Anything that is not a valid email address opens in a custom
					// tab, so email addresses do nothing here.
					@Override
					public void onLinkClicked(Object item) {
						if (item == null || !(item instanceof String)) {
							return;
						}

						String link = ((String) item).trim();
						if (link.startsWith("@")) {
							if (listenerRef != null) {
								String contact = link.substring(1);
								listenerRef.get().setSubtitle(contact);
							}
						} else if (link.startsWith("#")) {
							if (listenerRef != null) {
								String group = link.substring(1);
								listenerRef.get().showMessage(group);
							}
						} else if (!InviteSharer.isValidEmail(link)) {
							AppUtils.openUrlInCustomTab(activityRef.get(), link);
						}

					}
				};

				if (blocks.size() > 0) {
					PostItemAdapter itemAdapter = new PostItemAdapter(activityRef.get(), listener, post, blocks);
					media_post_content.setAdapter(itemAdapter);
					media_post_content.setFocusable(false);
					media_post_content.setExpanded(true);
					media_post_content.setVisibility(View.VISIBLE);
				}

                id_title.setVisibility(View.GONE);
                // Only the first title block is shown; any further titles are ignored.
                if (titles.size() > 0) {
                    title = ((cy.axiasoft.android.football.pandahaus.model.items.TitleItem) titles.get(0)).getText();
                    id_title.setVisibility(View.VISIBLE);
                    AppUtils.setLinkText(activityRef.get(), title, id_title, listener);
                }

                id_body.setVisibility(View.GONE);
                // Blank HTML blocks are skipped. The first non-blank block is kept untrimmed, and
                // later ones are trimmed and joined with "<br/>". For example "a", "  ", " b "
                // becomes "a<br/>b".
                if (bodys.size() > 0) {
                    int len = bodys.size();
                    for (int i = 0; i < len; i++) {
                        HtmlBlock e = (HtmlBlock) bodys.get(i);
                        if (e.getHtml() != null && e.getHtml().trim().length() > 0) {
                            if (body.trim().length() <= 0) {
                                body = e.getHtml();
                            } else {
                                body += "<br/>" + e.getHtml().trim();
                            }

                        }
                    }

                    if (body.trim().length() > 0) {
                        id_body.setVisibility(View.VISIBLE);
                        AppUtils.setLinkText(activityRef.get(), body, id_body, listener);
                    }
                }

                if (rlinks != null && rlinks.size() > 0) {
                    List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> items1 = new ArrayList<>();
                    for (Link lnk : rlinks) {
                        cy.axiasoft.android.football.pandahaus.model.items.FeedItem p = new cy.axiasoft.android.football.pandahaus.model.items.FeedItem(lnk);
                        p.setParentPost(post);
                        items1.add(p);
                    }

                    PostLinkAdapter itemAdapter2 = new PostLinkAdapter(activityRef.get(), title, VCardAdapter.this);
                    itemAdapter2.setClickListener(new OnItemRangeListener() {
                        @Override
                        public void onItemRangeChanged(Object l, int a, int b) {
                            // Only Link objects with a non-null URL are opened; anything else is
                            // ignored.
                            if (l == null || !(l instanceof Link)) {
                                return;
                            }
                            String url = ((Link) l).getUrl();
                            if (url == null) {
                                return;
                            }

                            AppUtils.openUrlInCustomTab(activityRef.get(), url);
                        }
                    });
                    // Link thumbnails are shown only when the post has no media blocks, so a post
                    // never shows both.
                    itemAdapter2.setShowThumbnails(blocks.size() > 0 ? false : true);
                    post_links_list.setAdapter(itemAdapter2);
                    // setItems reports whether anything is displayable, and the list is hidden
                    // when it is not.
                    boolean visible = itemAdapter2.setItems(items1);
                    if (visible) {
                        post_links_list.setVisibility(View.VISIBLE);
                    } else {
                        post_links_list.setVisibility(View.GONE);
                    }
                } else {
                    post_links_list.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Only the first payload is read, and only a PostDraft payload has any effect. That lets
         * progress updates refresh the status line without rebuilding the whole card.
         */
        @Override
        public void onPartialBind(List<Object> payloads) {
            if (payloads != null && payloads.size() > 0) {
                Object payload = payloads.get(0);
                if (payload instanceof cy.axiasoft.android.football.pandahaus.model.PostDraft) {
                    bindPostStatus((cy.axiasoft.android.football.pandahaus.model.PostDraft) payload);
                }
            }
        }

        private void bindPostStatus(cy.axiasoft.android.football.pandahaus.model.PostDraft payload) {
            pendingPost = payload;
            if (attachment != null) {
                // With an attachment the upload progress is appended, e.g. a progress of 40 shows
                // "Posting... 40%".
                posting.setText("Posting... " + attachment.getProgress()+"%");
            } else {
                posting.setText("Posting... ");
            }
            posting.setTextColor(Color.BLACK);
            post_retry_post.setVisibility(View.GONE);
            post_retry_progress.setVisibility(View.VISIBLE);

            // A draft counts as failed only when its group name equals the FAIL stage name. In
            // that case the retry button replaces the spinner, the status text turns red, and the
            // button routes to onItemClick. Any other value keeps the "Posting..." state.
            if (PostService.Stage.FAIL.toString().equals(pendingPost.getGroupName())) {
                post_retry_post.setVisibility(View.VISIBLE);
                post_retry_progress.setVisibility(View.GONE);
                posting.setText("Failed to post. Check your WiFi.");
                posting.setTextColor(0xffa40101);

                post_retry_post.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View itemView, cy.axiasoft.android.football.pandahaus.model.items.FeedItem item) {
            int id = itemView.getId();
			if (id == R.id.group_name) {
				// The conversation opens only when a room was bound and the activity implements
				// ItemActionListener.
				if (groupRef != null && activityRef.get() != null && activityRef.get() instanceof ItemActionListener) {
					AppUtils.openConversation(activityRef.get(), groupRef, null);
				}

			} else if (id == R.id.post_retry_post) {
				// Retry first drops the failed draft from a copy of the current list and submits
				// that copy, then hands a fresh post to PostService. Skipping the removal would
				// leave the failed card on screen next to the new pending one.
				List<cy.axiasoft.android.football.pandahaus.model.items.FeedItem> items = new ArrayList<>(currentList());
				if (items.remove(item)) {
					submitItems2(items);
				}

				Intent i = new Intent(itemView.getContext(), PostService.class);
				// A null text or title is sent as an empty string, so the service always receives
				// both extras.
				i.putExtra("text", this.post.getText() == null ? "" : this.post.getText());
				i.putExtra("title", this.post.getTitle() != null ? this.post.getTitle() : "");
				this.pendingPost.putEditExtras(i);
				if (attachment != null) {
					// The attachment is resubmitted by its local URI, not by any remote file it
					// may already have.
					i.putExtra("selectedItem", new MediaClip(true, attachment.getLocalUri().toString()));
				}

				PostService.submitPost(itemView.getContext(), i);
			} else if (id == R.id.repost_header) {
				// A header tap with no reposter does nothing.
				if (repostedBy == null) {
					return;
				}

				AppUtils.openContactDetails(activityRef.get(), repostedBy, null);
			}

        }
    }

}
