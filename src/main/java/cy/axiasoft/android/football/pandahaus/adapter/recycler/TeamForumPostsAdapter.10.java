package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.TranslateLinkTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.LanguageList;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Adapter for a team forum thread list. Rows are posts from the shared items list, plus header,
 * source and footer rows that are inserted under a thread when it is expanded.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
        MessageLoader.StatusListener, ThreadPageLoader3.PageListener{

    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();


    FutbolBaseTeam currentTeam;
    FutbolBaseTeam team;



    private BaseLoadTask adapterHelper;

    Set<Post> selectedItems;

    private LoadAdsTask threadLoader;
    private AsyncTask<Integer, Void, Pair<Boolean,List<Post2>>> loadTask2;

    List<Link> attachments;

    private cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener listener2;


    private LinkListener listener;

    List<Post2> threads;

    Room alternateForum;
    MemberRole featuredMatch;
    /**
     * Loaded once when the class loads and shared by every adapter instance; language lookups
     * search this list.
     */
    static final List<Location2> LANGUAGES = LanguageList.getLanguages();



    private FutbolBaseTeam forumTeam;
    /**
     * Synthetic rows use fixed negative ids, one value per row kind.
     */
    final Long headerId = -100L;
    final Long loadingId = -200L;
    final Long CachedThread = -300L;
    final Long ERROR_ID = -500L;
    final Long TEAM_HEADER_ID = -600L;
    final Long FOOTER_ID = -900L;
    final Long ADS_ID = -1200L;
    private final String source;

    private final List<Post> items;

    String searchQuery;
    Long forumId;

    private boolean newsMode;

    private ListItemState loadState;


    private c.e.d_2<CommentCounter> entries;

    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;


    /**
     * View holder for one forum post row. The same row toggles between a collapsed title view and
     * an expanded body view.
     */
    class VHForumItemNew extends MediaHolder<Post> {

        @BindView(R.id.more_options)
        View more_options;

        @BindView(R.id.media_points_wrapper)
        ExpandableLinearLayout media_points_wrapper;

        @BindView(R.id.link_text)
        TextView link_text;

        @BindView(R.id.thread_title)
        TextView threadTitle;

        @BindView(R.id.translate_progress)
        ProgressBar translate_progress;

        @BindView(R.id.separator)
        View separator;



        @BindView(R.id.reply)
        View reply;

        @BindView(R.id.comments_wrapper)
        View comments_wrapper;

        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;

        @BindView(R.id.points_small)
        TextView points_small;

        @BindView(R.id.pin_wrapper)
        View pin_wrapper;

        Post item = null;
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        boolean hasImage = false;

        @BindView(R.id.id_arrow_down)
        ImageView id_arrow_down;

        @BindView(R.id.id_arrow_up)
        ImageView id_arrow_up;

        @BindView(R.id.options_panel)
        View options_panel;

        @BindView(R.id.left_line)
        View left_line;



        Contact postOwner;

        Contact author;

        String titleHtml = "";
        String bodyHtml = "";

        Post2 post;

        Link linkItem = null;

        Timer hideTimer = null;

        Room room;


        boolean canPin;

        public VHForumItemNew(View itemView) {
            super(itemView);
        }



        /**
         * Routes a click by the id of the clicked view. Any id not matched below toggles the row
         * between expanded and collapsed.
         */
        @Override
        public void onItemClick(View v, Post item) {


            if(v.getId() == R.id.points_wrapper_small) {
                // Opening the thread is skipped for joinable team rooms and for promoted posts;
                // every other post dispatches a caption event.
                if(team != null &&
                        AppPreferences.canJoinRoom(activityRef.get(), room)){

                }else if(post.isPromoted(BannerFlags.bannerKeys, forumId)){
                    //do nothing.
                }else {

                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.dispatch(caption);
                }
            }
            else if(v.getId() == R.id.media_points_wrapper){
                // A post with an image always opens its first link. A post without one opens it
                // only in a joinable team room or when promoted; otherwise the thread is opened
                // instead.
                boolean openLink = true;
                if(!hasImage){
                    if(team != null &&
                            AppPreferences.canJoinRoom(activityRef.get(), room)){
                        //do nothing.
                    }else if(!post.isPromoted(BannerFlags.bannerKeys, forumId)){
                        openLink = false;
                    }
                }
                if(openLink) {
                    List<Link> imageLinks = post.getLinks();
                    if (imageLinks != null && imageLinks.size() > 0) {
                        String link = imageLinks.get(0).getUrl();
                        if (link != null) {
                            openLink(post, link);
                        }
                    }
                }else{
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.dispatch(caption);

                }
            }else if(v.getId() == R.id.image_wrapper ||
                    v.getId() == R.id.link_text||
                    v.getId() == R.id.id_go_to_shop_wrapper){
                // The link opens only when the post has an image and its first link carries a URL;
                // in every other case the thread is opened.
                boolean openLink = true;
                if(hasImage){
                    List<Link> imageLinks = post.getLinks();
                    if (imageLinks != null && imageLinks.size() > 0) {
                        String link = imageLinks.get(0).getUrl();
                        if (link != null) {
                            openLink(post, link);
                        }else{
                            openLink = false;
                        }
                    }else{
                        openLink = false;
                    }
                }else{
                    openLink = false;
                }
                if(openLink) {

                }else{
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = this.item;
                    caption.caption = source;
                    caption.extra = room;
                    ActivityStatus.tracker.dispatch(caption);

                }
            }else if(v.getId() == R.id.id_article_owner_name){
                UnitHolder holder = new UnitHolder();
                holder.unit = postOwner;
                ActivityStatus.tracker.dispatch(holder);
            }else if(v.getId() == R.id.id_arrow_down){

                expandPost(post);
            }else if(v.getId() == R.id.id_arrow_up){
                collapsePost(post);

            }else if(v.getId() == R.id.pin_wrapper){
                // Pin clicks are ignored for users who cannot pin.
                if(!canPin){
                    return;
                }
                final SourceHolder holder3 = new SourceHolder();
                holder3.source = post;
                pinUnpinThread(holder3);

            }else if(v.getId() == R.id.more_options){
                LinkedHeader object = new LinkedHeader();
                object.model = item;
                object.source = post;
                // The event carries this adapter's class name as its url.
                object.url = TAG;
                object.header = author;
                ActivityStatus.tracker.dispatch(object);
            }else if(v.getId() == R.id.thread_title){



                if(team != null &&
                        AppPreferences.canJoinRoom(activityRef.get(), room)){

                }else if(post.isPromoted(BannerFlags.bannerKeys, forumId)){
                    //do nothing.
                }else {

                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.dispatch(caption);
                }

            }else if(v.getId() == R.id.comments_wrapper || v.getId() == R.id.reply){

                if(team != null &&
                        AppPreferences.canJoinRoom(activityRef.get(), room)){

                }else if(post.isPromoted(BannerFlags.bannerKeys, forumId)){
                    //do nothing.
                }else {

                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.dispatch(caption);
                }
            }else{

                CommentCounter counter;

                 if (entries.h(post.getId()) >= 0) {
                    counter = entries.e(post.getId());
                } else {
                    counter = new CommentCounter(post);
                    entries.j(post.getId(), counter);
                }


                // Collapse branch: undo the selection, drop the reply rows and restore the short
                // title.
                if(isExpanded(item)){
                    media_points_wrapper.k();
                    selectedItems.remove(item);
                    removeRepliesFor(item, threadTitle);


                    // A translation is still pending, so the row shows progress text instead of
                    // the title.
                    if(counter.getPager() != null){
                        translate_progress.setVisibility(View.VISIBLE);
                        String text = itemView.getResources().getString(R.string.translating_to_lang);
                        text = text.replace("{lang}", counter.getPager().getName());
                        threadTitle.setText(text);


                        if(hideTimer == null) {
                            hideTimer = new Timer();
                        }
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // Progress moves 20 points every 200 ms and is capped at 100. From
                                // 10 it reads 30, 50, 70, 90, then 100.
                                int progress = translate_progress.getProgress();
                                progress = progress + 20;
                                if(progress > 100){
                                    progress = 100;
                                }
                                translate_progress.setProgress(progress);
                            }
                        };
                        hideTimer.schedule(task, 0, 200);
                    }else{

                        // With no pending translation the timer is stopped and dropped, so the
                        // next expansion creates a fresh one.
                        translate_progress.setVisibility(View.GONE);
                        if(hideTimer != null){
                            hideTimer.cancel();
                            hideTimer = null;
                        }

                        threadTitle.setText(Html.fromHtml(titleHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                    }
                    // After 20 ms the two-line title limit comes back, but only for team or
                    // promoted posts. Other posts keep the unlimited limit set on expansion.
                    if(team != null ||post.isPromoted(BannerFlags.bannerKeys, forumId)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                threadTitle.setMaxLines(2);
                            }
                        }, 20);
                    }

                    activityRef.get().hideKeyboard(activityRef.get().getCurrentFocus());


                    image_wrapper.setVisibility(View.GONE);
                    // The visibility changes wait 10 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            left_line.setVisibility(View.INVISIBLE);
                            separator.setVisibility(View.VISIBLE);

                            options_panel.setVisibility(View.GONE);

                        }
                    }, 10);

                    if(listener2 != null){
                        listener2.onShow();
                    }
                }else {

                    final List<Post> items = TeamForumPostsAdapter.this.items;
                    // Every change to the shared row list in the expand path happens while holding
                    // its lock.
                    synchronized (items) {

                        if (linkItem != null) {

                            String languageCode = "";
                            // Key for the default language. With no team it is the selected team's
                            // id. Otherwise it is the team id if positive, else the room id. If
                            // neither applies it stays empty.
                            if (team == null) {
                                languageCode = "" + AppPreferences.getSelectedTeam(itemView.getContext()).getId();
                            } else {
                                if (team != null && team.getId() > 0) {
                                    languageCode = "" + team.getId();
                                } else if (room != null) {
                                    languageCode = "" + room.getId();
                                }
                            }
                            String langCode = AppPreferences.getDefaultLanguageForTeam(itemView.getContext(), languageCode);
                            Location2 language = null;
                            if (langCode != null && langCode.trim().length() > 0) {
                                List<Location2> langs = LANGUAGES;
                                // The probe carries only the language code. If nothing matches,
                                // language stays null and no translation starts.
                                int index = langs.indexOf(new Location2("", langCode));
                                if (index >= 0) {
                                    language = langs.get(index);
                                }
                            }
                            if (language != null && language.getCity() != null) {
                                // Translation runs only when the post's language differs from the
                                // default for this team.
                                if (post.getLanguage() == null || !post.getLanguage().equals(language)) {
                                    // Marked as pending before the task starts, so the progress
                                    // branch further down already sees it during this same click.
                                    counter.setPager(language);
                                    final CommentCounter counterCopy = counter;
                                    TranslateLinkTask task = new TranslateLinkTask(activityRef.get(),
                                            linkItem,
                                            language,
                                            new TranslateLinkTask.TranslationCallback() {
                                                @Override
                                                public void onTranslated(Link link, Location2 language) {
                                                    post.setLink(link);
                                                    post.setLanguage(language);
                                                    // Rebinding the row shows the translated link. The
                                                    // pending marker is cleared whatever the result; a
                                                    // null link means no translation exists and a toast
                                                    // names the language.
                                                    outerAdapter().notifyItemChanged(getAdapterPosition());

                                                    counterCopy.setPager(null);
                                                    if (link == null) {
                                                        String text = itemView.getResources().getString(R.string.no_available_translation_for_lang);
                                                        text = text.replace("{lang}", language.getName());
                                                        ToastUtil.showShortText(itemView.getContext(), text);
                                                    }

                                                }
                                            });
                                    task.setSilent(true);
                                    task.start();
                                }
                            }
                        }

                        if(hasImage) {
                            List<Link> imageLinks = post.getLinks();
                            if (imageLinks != null && imageLinks.size() > 0) {
                                String link = imageLinks.get(0).getUrl();
                                if (link != null) {
                                    openImage(link);
                                }
                            }
                        }

                        media_points_wrapper.i();

                        cancelTasks();

                        new ThreadViewTask(activityRef.get(), post, new ThreadViewTask.ThreadViewListener() {
                            @Override
                            public void onThreadLoaded(Post2 head) {
                                // Points default to 0 when missing. A one-character result is
                                // padded to three characters, so 7 becomes " 7 ".
                                outerAdapter().cacheThread(VHForumItemNew.this.post);
                            Long points = post.getPoints();
                            if (points == null) {
                                points = 0L;
                            }
                            String pointString = "" + FormatUtils.abbreviateNumber(points);

                            if (pointString.length() == 1) {
                                pointString = " " + pointString + " ";
                            }
                            points_small.setText(pointString);
                            loadTask2 = null;
                            adapterHelper = null;

                            }
                        }).start();

                        if (listener2 != null) {
                            listener2.onHide();
                        }
                        separator.setVisibility(View.GONE);
                        // The expanded body shows every line.
                        threadTitle.setMaxLines(Integer.MAX_VALUE);

                        if(counter.getPager() != null){
                            translate_progress.setVisibility(View.VISIBLE);
                            // Progress restarts at 10 only when a new timer is created.
                            if(hideTimer == null){
                                translate_progress.setProgress(10);
                                hideTimer = new Timer();
                            }
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    int progress = translate_progress.getProgress();
                                    progress = progress + 20;
                                    if(progress > 100){
                                        progress = 100;
                                    }
                                    translate_progress.setProgress(progress);
                                }
                            };
                            hideTimer.schedule(task, 0, 200);

                            String text = itemView.getResources().getString(R.string.translating_to_lang);
                            text = text.replace("{lang}", counter.getPager().getName());
                            threadTitle.setText(text);
                        }else{
                            translate_progress.setVisibility(View.GONE);
                            if(hideTimer != null){
                                hideTimer.cancel();
                                hideTimer = null;
                            }
                            threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                        }

                        // The image area shows only when the counter is marked expanded.
                        if(counter.expanded){
                            image_wrapper.setVisibility(View.VISIBLE);
                        }else{
                            image_wrapper.setVisibility(View.GONE);
                        }

                        // Mirrors the remove done on collapse.
                        selectedItems.add(item);
                        // Computed once and reused by the ad report and the early return below.
                        boolean hasPromoted = post.isPromoted(BannerFlags.bannerKeys, forumId);
                        if (hasPromoted) {
                            AdReport report = new AdReport(itemView.getContext());
                            report.setItemId(post.getId());
                            report.setRequestId("promoted");
                            report.setType(AdEventType.EXPANDED);
                            if (newsMode) {
                                report.setPlacement(AdPlacement.TEAM_NEWS_ARTICLE);

                            } else {
                                report.setPlacement(AdPlacement.TEAM_MAIN_ARTICLE);
                            }
                            // This local shadows the field. It falls back to forumTeam when the
                            // team is missing or has a negative id; an id of 0 is kept.
                            FutbolBaseTeam team = TeamForumPostsAdapter.this.team;
                            if(team == null || team.getId() < 0) {
                                team = forumTeam;
                            }

                            if (team != null) {
                                report.addTimestamp(team.getExternalId());
                                // The league id is set first, then replaced by the first entry of
                                // the league list when that list is non-empty.
                                report.setDuration(team.getExternalLeagueId());
                                if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                                    report.setDuration(team.getExternalLeagueIds().get(0));
                                }
                            }
                            AdReporter.report(report);

                        }

                        // Returning here also skips the left line and the header, source and
                        // footer row insertion below.
                        if(team != null &&
                                AppPreferences.canJoinRoom(activityRef.get(), room)){
                            return;
                        }else if(hasPromoted){
                            return;
                        }else{
                            if(hasPromoted){
                                options_panel.setVisibility(View.GONE);
                            }else {
                                if (team != null &&
                                        AppPreferences.canJoinRoom(activityRef.get(), room)) {
                                    options_panel.setVisibility(View.GONE);
                                } else {
                                    options_panel.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The left line appears 300 ms after expanding.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                left_line.setVisibility(View.VISIBLE);
                            }
                        }, 300);



                        // header and footer rows use the thread id with a fixed suffix as their id
                        Post header = new Post();
                        // Header and footer ids append "247" or "125" to the decimal thread id, so
                        // thread 58 gets 58247 and 58125. A thread id above 9223372036854775
                        // overflows a long here, and Long.valueOf throws NumberFormatException.
                        header.setId(Long.valueOf(post.getId().toString() + 247));
                        header.setParent(post);

                        // Rows left from an earlier expansion are removed first, so a thread never
                        // gets two header or footer rows. The removed positions are not tracked,
                        // so any removal forces a full refresh.
                        boolean refresh = items.remove(header);
                        Post footer = new Post();
                        footer.setId(Long.valueOf(post.getId().toString() + 125));
                        footer.setParent(post);
                        if(items.remove(footer)){
                            refresh = true;
                        }

                        if(refresh) {
                            notifyDataSetChanged();
                        }

                        // Taken after the removals, so the index matches the current list.
                        int insertion = indexOfItem(item);
                        int notifyCount = 1;

                        if(post.isSharedWithOthers()){
                            Post sourceHeader = new Post();
                            sourceHeader.setSource(post.getSource());
                            sourceHeader.setId(post.getSource().getId());
                            sourceHeader.setParent(post);

                            // Every row goes in at the same index, so the last one added ends up
                            // first. The final order is footer, source header, header, then the
                            // post.
                            items.add(insertion, header);
                            items.add(insertion, sourceHeader);
                            notifyCount = 3;
                        }

                        // Called while the list lock is held and before the footer row is added.
                        fetchThreadReplies(post, true, null);
                        items.add(insertion, footer);

                        // The count matches the rows added: the footer alone, or the footer plus
                        // the two source rows of a shared thread.
                        if(notifyCount == 1) {
                            notifyItemRangeInserted(insertion, 1);
                        }else{
                            notifyItemRangeInserted(insertion, 3);
                        }
                    }
                }
            }
        }

    }










}
