package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ViewRepliesActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Feeds forum threads and their replies to a RecyclerView, and listens for load, message-status
 * and page events.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
     implements LoadListener,
        MessageLoader.StatusListener,
        ThreadPageLoader3.PageListener
{
    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    FutbolBaseTeam team;
    private LinkListener listener;
    private LoadAdsTask loadAdsTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> threadsTask;
    private BaseLoadTask loadTask;
    private FutbolBaseTeam currentTeam;
    // Reserved negative ids
    final Long firstReservedId = -100L;
    final Long secondReservedId = -300L;
    final Long thirdReservedId = -900L;
    final String forumId;
    private final List<Post> items;
    Room room;
    Long currentId;
    FutbolBaseTeam selectedTeam;
    String roomName;
    MemberRole userRole;
    MemberRole defaultRole;
    List<Post2> threads;
    List<Link> links;
    private ListItemState listState;
    /**
     * Per-thread reply counters keyed by thread id, shared by all reply holders.
     */
    private LongSparseArray<CommentCounter> entries;
    /**
     * Held weakly so the adapter does not keep the activity alive. Every get() here assumes the
     * activity still exists.
     */
    final WeakReference<AbstractActivity> activityRef;
    private final String pageKey;

    /**
     * Row for a single reply under its thread: the author, time, media icons and body text.
     */
    class VHForumReplyItem
            extends MediaHolder<Post> {

        @BindView(R.id.next_reply)
        public View next_reply;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.threadTitle)
        TextView threadTitle;

        BbcodeParser replyGroup;
        Post item = null;
        Draft reply;
        Contact author;

        public VHForumReplyItem(ViewGroup itemView) {
            super(itemView, R.layout.team_forum_reply_item_layout_new);
        }

        @Override
        protected void prepareBinding() {
            item = null;
            reply = null;
            author = null;
            replyGroup = null;
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room forum) {
            // The source must be a Draft, and its parent post supplies the counter key.
            this.reply = (Draft) item.getSource();
            author = reply.getAuthor();
            // The parent thread's counter must already be in entries here. This method reads the
            // map but never adds to it.
            CommentCounter cm = entries.get(item.getParent().getId());
            replyGroup = new BbcodeParser(reply.getBody(), null, reply.getSummary(), true);
            List<Post> items = replyGroup.buildBlocks();
            ArrayList<HtmlBlock> splitters = new ArrayList<HtmlBlock>();
            boolean hasLinks = reply.getLinks() != null && reply.getLinks().size() > 0;
            boolean hasPhoto = false;
            boolean hasVideo = false;
            number.setText("#" + cm.getCount2());
            // A YouTube block always replaces the chosen item. Attachments and local files are
            // taken only while nothing is chosen yet. So [attachment A, YouTube Y] picks Y, and
            // [local F, attachment A] picks F.
            for (Post block : items) {
                if (block instanceof YouTubeItem) {
                    hasVideo = true;
                    this.item = block;
                } else if (block instanceof AttachmentBlock) {
                    if (block.getSource() != null && block.getSource() instanceof MediaFile) {
                        MediaFile file = (MediaFile) block.getSource();
                        if (file.isVideo()) {
                            hasVideo = true;
                        } else if (file.isImage()) {
                            hasPhoto = true;
                        }
                    }
                    if (this.item == null) {
                        this.item = block;
                    }

                } else if (block instanceof LocalFileBlock) {
                    if (this.item == null) {
                        this.item = block;
                    }
                } else if (block instanceof HtmlBlock) {
                    splitters.add((HtmlBlock) block);
                }
            }
            // Only the local block list is cleared. The chosen item and the HTML splitters still
            // hold their blocks.
            items.clear();
            // Hidden on every bind; this holder only ever hides the button, never shows it.
            next_reply.setVisibility(View.GONE);


            // Relative post time, passed through Html.fromHtml before it goes into the template.
            String separator = DateText.formatTimeAgoShort(itemView.getContext(), reply.getDate(), true);
            String name = author.getNickname2();
            // Falls back to the full name only when there is no nickname.
            if (name == null) {
                name = author.getFullName();
            }

            // Fills every placeholder except {title} and {body}, which each branch below fills.
            // The icon <img> tags are turned into images only on the Html.fromHtml path, through
            // HtmlImageGetter.
            String template = activityRef.get().getResources().getString(R.string.forum_poster_title_and_icons)
                    .replace("{username}", name.trim())
                    .replace("{date}", Html.fromHtml(separator))
                    .replace("{link}", hasLinks ? " <img src=\"link_grey.jpg\" /> " : "")
                    .replace("{photo}", hasPhoto ? " <img src=\"camera_grey.jpg\" /> " : "")
                    .replace("{video}", hasVideo ? " <img src=\"video_grey.jpg\" /> " : "");


            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);

            // Non-blank HTML blocks are joined with "<br/>". The first is kept as is and later
            // ones are trimmed. For example, ["a", "  ", " b "] gives "a<br/> b" trimmed to
            // "a<br/>b" after the first.
            if (splitters.size() > 0) {
                String clip1 = "";
                for (int i = 0, count = splitters.size(); i < count; i++) {
                    HtmlBlock block = splitters.get(i);
                    if (block.getHtml() != null && block.getHtml().trim().length() > 0) {
                        if (clip1.trim().length() <= 0) {
                            clip1 = block.getHtml();
                        } else {
                            clip1 += "<br/>" + block.getHtml().trim();
                        }
                    }
                }
                if (clip1.trim().length() > 0) {
                    template = template.replace("{title}", "").replace("{body}", clip1);
                    AppUtils.setLinkText(activityRef.get(), template, this.threadTitle, null);
                    // Cleared after setLinkText, so the view ends with no movement method whatever
                    // setLinkText installed.
                    threadTitle.setMovementMethod(null);
                } else {
                    // HTML blocks exist but are all blank, so a stock phrase is used instead.
                    // Video wins over photo, and with neither the body is empty.
                    String clip2 = "";
                    if (hasVideo) {
                        clip2 = itemView.getResources().getString(R.string.has_posted_a_video);
                    } else if (hasPhoto) {
                        clip2 = itemView.getResources().getString(R.string.has_posted_an_image);
                    }

                    clip2 = template.replace("{title}", "").replace("{body}", clip2);
                    AppUtils.setLinkText(activityRef.get(), clip2, this.threadTitle, null);
                    this.threadTitle.setMovementMethod(null);
                }
            } else {
                // With no HTML blocks the raw body is used, and a null body counts as empty.
                String body = reply.getBody();
                if (body == null) {
                    body = "";
                }
                if (body.trim().length() <= 0) {
                    if (hasVideo) {
                        body = itemView.getResources().getString(R.string.has_posted_a_video);
                    } else if (hasPhoto) {
                        body = itemView.getResources().getString(R.string.has_posted_an_image);
                    }
                }
                template = template.replace("{title}", "").replace("{body}", body);
                threadTitle.setText(Html.fromHtml(template, new HtmlImageGetter(this.threadTitle,
                        activityRef.get()), null));
            }
            next_reply.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.next_reply) {
                Post2 thread = (Post2) item.getParent();
                CommentCounter cc = null;
                // Counters are created lazily on the first "next reply" tap and then reused for
                // that thread.
                if (entries.indexOfKey(thread.getId()) >= 0) {
                    cc = entries.get(thread.getId());
                } else {
                    cc = new CommentCounter(thread);
                    entries.put(thread.getId(), cc);
                }

                if (cc != null) {
                    Draft reply = cc.getNextComment();
                    // A null next comment means the thread has none left, so the button is hidden
                    // instead of rebinding.
                    if (reply != null) {
                        thread.setDraft(reply);
                        // The thread now carries the next reply as its draft, and updatePost2
                        // rebinds it.
                        updatePost2(thread);
                    } else {
                        this.next_reply.setVisibility(View.GONE);
                    }
                } // end if
            } else {
                // Opens the replies viewer. The list may come back directly or later through the
                // listener. Both paths reverse it, search it for this reply's id, and start the
                // viewer at that index, or at 0 when the id is absent.
                Post2 thread = (Post2) item.getParent();
                ArrayList<Draft> replies = fetchThreadReplies(thread, false,
                        new ThreadMessagesTask.OnThreadMessagesListener() {
                            @Override
                            public void onLoaded(Pair<Boolean, List<Draft>> post, int pages, int pageNum) {
                                // Cast to ArrayList because the Serializable putExtra overload
                                // below needs a concrete serializable list. This relies on the
                                // listener always delivering an ArrayList.
                                ArrayList<Draft> list = (ArrayList<Draft>) post.second;
                                // Reversed before the search, so startAt indexes the reversed
                                // order. For example, [r3, r2, r1] becomes [r1, r2, r3], and
                                // tapping r2 gives startAt 1.
                                Collections.reverse(list);
                                if (list.size() > 0) {
                                    int startAt = 0;
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getId().equals(reply.getId())) {
                                            startAt = i;
                                            break;
                                        }
                                    }
                                    Intent intent = new Intent(activityRef.get(), ViewRepliesActivity.class);
                                    // These extra keys must match what ViewRepliesActivity reads,
                                    // or the viewer opens without its list or start position.
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", list);
                                    intent.putExtra("currentItem", startAt);
                                    activityRef.get().startActivity(intent);
                                } // end if not empty
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil.showShortText(activityRef.get(), "Failed to get replies");
                            }
                        }
                );
                if (replies != null) {
                    Collections.reverse(replies);
                    if (replies.size() > 0) {
                        int position = 0;
                        for (int i = 0; i < replies.size(); i++) {
                            if (replies.get(i).getId().equals(reply.getId())) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(activityRef.get(), ViewRepliesActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", replies);
                        intent.putExtra("currentItem", position);
                        activityRef.get().startActivity(intent);
                    } // end if not empty
                }
            }
        }
    }

    // Holder without a binding implementation; all of its callbacks fail when invoked.
    class VHForumItemNewFeatured
            extends MediaHolder<Post> {

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room forum) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected VHForumItemNewFeatured() {
            super(null, 0);
        }
    }

    class VHForumItemNew
            extends MediaHolder<Post> {

        Post item = null;
        Post2 post;
        Contact author;
        Contact postOwner;
        Room room;
        BbcodeParser postContent;
        boolean canPin;
        boolean hasImage = false;
        String titleHtml = "";
        String bodyHtml = "";
        Link linkItem = null;
        @BindView(R.id.id_arrow_up)
        ImageView id_arrow_up;
        @BindView(R.id.id_arrow_down)
        ImageView id_arrow_down;
        @BindView(R.id.arrows_wrapper)
        View arrows_wrapper;
        @BindView(R.id.threadTitle)
        TextView threadTitle;
        @BindView(R.id.ago)
        TextView ago;
        @BindView(R.id.link_text)
        TextView link_text;
        @BindView(R.id.news_source)
        TextView news_source;
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.options_panel)
        View options_panel;
        @BindView(R.id.main_image)
        ImageView main_image;
        @BindView(R.id.play_icon)
        ImageView play_icon;
        @BindView(R.id.more_options)
        View more_options;
        @BindView(R.id.comments_count)
        TextView comments_count;
        @BindView(R.id.speech_bubble)
        View speech_bubble;
        @BindView(R.id.comments_wrapper)
        View comments_wrapper;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.bullhorn)
        View bullhorn;
        @BindView(R.id.featured)
        View featured;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.reply)
        View reply;
        @BindView(R.id.media_points_wrapper)
        ExpandableLinearLayout media_points_wrapper;
        @BindView(R.id.left_line)
        View left_line;
        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;
        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(R.id.pin_wrapper)
        View pin_wrapper;
        @BindView(R.id.id_pin)
        ImageView id_pin;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.id_play_button)
        ImageView id_play_button;
        @BindView(R.id.translate_progress)
        ProgressBar translate_progress;
        @BindView(R.id.points_small)
        TextView points_small;
        Timer hideTimer = null;

        public VHForumItemNew(ViewGroup itemView) {
            super(itemView, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {
            item = null;
            this.post = null;
            postOwner = null;
            author = null;
            room = null;
            postContent = null;
            canPin = false;
            hasImage = false;
            linkItem = null;
            hideTimer = null;
        }

    }
}
