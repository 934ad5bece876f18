/*
 * Builds and shows a day-grouped list of football fixtures. setMatches turns the match list into
 * rows, inserting a header row for each new day, and notes the row to scroll to for today or
 * later. An empty list becomes one info row. The visible flag on each Post picks the view type:
 * headers and the empty message use info rows, and fixtures use match rows. Match rows show teams,
 * logos, the score or kickoff time, and access to highlights. Tapping one loads the match, caches
 * it and opens its details screen.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LeagueDetailsFixturesAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AbstractActivity activity;
    /**
     * Rows in display order: header or empty-state Posts, and match Posts wrapping a FutbolMatch.
     */
    private List<Post> items = new ArrayList<>();
    /**
     * Used to post the scroll to the anchor row after the data change.
     */
    private RecyclerView recyclerView;

    public LeagueDetailsFixturesAdapter(AbstractActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    /**
     * Reads the list directly, so a position outside it throws IndexOutOfBoundsException.
     */
    public Post getItem(int index) {
        return items.get(index);
    }

    public void setMatches(ArrayList<FutbolMatch> matches) {
        // Maps each day label that got a header to the index just after that header, which is
        // where that day's first match lands.
        androidx.collection.SimpleArrayMap<String, Integer> dates = new androidx.collection.SimpleArrayMap<>();
        items.clear();
        notifyDataSetChanged();
        List<FutbolMatch> ms = matches;
        int index = 0;
        int anchorIndex = -1;
        if(ms != null && ms.size() > 0) {
            for(FutbolMatch m : ms) {
                String date = DateText.formatRelativeDay(activity, m.getDate());
                String week = m.getWeek();
                // A header is added the first time a match on that day has a non-empty week; until
                // then the day has no entry in dates.
                if(week != null && week.length() > 0 && !dates.containsKey(date)) {
                    Post post = new Post();
                    post.setVisible(true);
                    // The leading space is part of the header text, which ViewHolderInfo renders
                    // through Html.fromHtml.
                    post.setTooltip(" " + date);
                    items.add(post);
                    index++;
                    dates.put(date, index);
                }
                // Worked example: two past matches on day A and one future match on day B give
                // header A at 0, matches at 1 and 2, and header B at 3 with dates[B] = 4. The
                // anchor becomes 4 - 2 = 2, one row above header B. anchorIndex can be replaced
                // while it is below 0, and only a positive value triggers the scroll.
                if(DateUtils.isToday(m.getDate().getTime()) || m.getDate().after(new Date())) {
                    if(anchorIndex < 0 && dates.containsKey(date)) {
                        anchorIndex = Math.max(dates.get(date) - 2, 0);
                    }
                    else if(anchorIndex < 0 && !dates.containsKey(date)) {
                        // Without a header for this day, the anchor is the row just before this
                        // match, since the match will be added at index; five earlier match rows
                        // with no headers give anchor 4.
                        anchorIndex = index - 1;
                    }
                }
                Post post = new Post(m);
                items.add(post);
                index++;
            }
        }
        else {
            Post post = new Post();
            post.setVisible(true);
            // The string resource id is stored as the position; ViewHolderInfo treats a non-zero
            // position as a resource to show instead of the tooltip.
            post.setPosition(R.string.no_match_data);
            items.add(post);
        }
        notifyDataSetChanged();
        if(anchorIndex > 0) {
            int finalIndex = anchorIndex;
            // Posting runs the scroll on a later UI loop pass, after the data change above. Offset
            // 0 puts the anchor row at the top, and other layout managers are left unscrolled.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if(recyclerView.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
                        ((FastScrollLinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(finalIndex, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Visible Posts (headers and the empty-state row) map to type 1 and so get a
        // ViewHolderInfo; the rest get type 0 and a ViewHolderMatch.
        return getItem(position).isVisible() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Post item = getItem(position);
            ((MediaHolder)holder).bindWithPayload(item, position, null, null);
            // The root gets an empty click listener; taps on a match row are handled through
            // click_wrapper instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            return new ViewHolderMatch(parent);
        }
        else {
            return new ViewHolderInfo(parent);
        }
    }

    public boolean isGroupingEnabled() {
        return true;
    }

    public class ViewHolderMatch extends
                    MediaHolder<Post> {

        @BindView(R.id.click_wrapper) View click_wrapper;
        @BindView(R.id.home_team_image) ImageView home_team_image;
        @BindView(R.id.home_team_name) TextView home_team_name;
        @BindView(R.id.away_team_image) ImageView away_team_image;
        @BindView(R.id.away_team_name) TextView away_team_name;
        @BindView(R.id.match_score) TextView match_score;
        @BindView(R.id.right_icon) ImageView right_icon;


        public ViewHolderMatch(ViewGroup parent) {
            super(parent, R.layout.simple_match_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            // Only match rows reach here, so the source is the FutbolMatch wrapped by setMatches.
            FutbolMatch match = (FutbolMatch)item.getSource();
            home_team_name.setText(match.getHomeTeam().getName());
            away_team_name.setText(match.getAwayTeam().getName());
            home_team_name.setText(match.getHomeTeam().getName());
            away_team_name.setText(match.getAwayTeam().getName());
            AppUtils.loadFutbolTeamLogo(activity, match.getHomeTeam(), home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activity, match.getAwayTeam(), away_team_image, true);
            // Played or ongoing matches show the score in black, and postponed ones show the short
            // postponed label. Other matches show the kickoff time from the match date when a time
            // is set, otherwise three dashes; both of these and the postponed label are dark gray.
            if(match.isPlayedOrOngoing()) {
                String text = match.getScoreText();
                match_score.setText(text);
                match_score.setTextColor(Color.BLACK);
            }
            else if(match.isPostponed()) {
                match_score.setText(activity.getResources().getString(R.string.postponed_abbr));
                match_score.setTextColor(Color.DKGRAY);
            }
            else {
                match_score.setText("---");
                if(match.getTime() != null) {
                    match_score.setText(DateText.formatTime(activity, match.getDate()));
                }
                match_score.setTextColor(Color.DKGRAY);
            }

            if(match.hasVideoHighlights()) {
                right_icon.setVisibility(View.VISIBLE);
                right_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With more than one highlight a chooser dialog opens; otherwise the first
                        // highlight opens directly.
                        if(match.getMatchVideoHighlights().getCount() > 1) {
                            ActionMenus.videoHighlightsMenu(activity, match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction action) {
                                    // A choice opens only if it has a key and a
                                    // FutbolMatchVideoHighlight attached.
                                    if(action.getKey() != null && action.getHighlight() != null && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                        AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight)action.getHighlight());
                                    }
                                }
                            })
                            .showDialog(activity.getSupportFragmentManager());
                        }
                        else {
                            AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
                        }
                    }
                });
            }
            else {
                right_icon.setVisibility(View.GONE);
            }
            // The holder itself is the click listener, and onItemClick filters on the
            // click_wrapper id.
            click_wrapper.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View v, Post item) {
            if(v.getId() == R.id.click_wrapper) {
                FutbolMatch match = (FutbolMatch)item.getSource();
                new MatchTask(activity, match.getId(), false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch loadedMatch) {
                        // The loaded match is cached under match_ plus its id, or the listed match
                        // if loading returned null, so the key is always filled before the details
                        // screen opens.
                        if(loadedMatch != null) {
                            R360Application.putCached("match_" + match.getId(), loadedMatch);
                        }
                        else {
                            R360Application.putCached("match_" + match.getId(), match);
                        }
                        Intent intent = new Intent(activity, MatchDetailsActivity.class);
                        // Only the id travels in the intent; the match object itself goes through
                        // the cache.
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                        activity.startActivityForResult(intent, 61);
                    }
                })
                .start();
            }
        }
    }

    public class ViewHolderInfo extends
                    MediaHolder<Post> {

        @BindView(R.id.info_text) TextView info_text;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.simple_text_list_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View v, Post item) {
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room room) {
            // A non-zero position marks the empty-state row and holds a string resource id;
            // otherwise the tooltip carries the day header text.
            if(item.getPosition() != 0) {
                info_text.setText(Html.fromHtml(activity.getResources().getString(item.getPosition())));
            }
            else {
                info_text.setText(Html.fromHtml(item.getTooltip()));
            }
            // Info rows always get a fixed light gray background.
            itemView.setBackgroundColor(0xffefefef);
        }
    }
}
