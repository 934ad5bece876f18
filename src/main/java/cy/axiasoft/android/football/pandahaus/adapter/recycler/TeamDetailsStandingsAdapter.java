/*
 * Turns a list of league standings into a flat RecyclerView list of header rows and team rows,
 * each drawn by one of two holder types. loadStandings rebuilds items from scratch: it adds a
 * header for each new league display text, then that entry's teams, or a single notice row when no
 * standings are given. getItemViewType picks the holder from each Post's visible flag, and
 * onBindViewHolder hands the Post to that holder. Team rows compare their team against the
 * adapter's currentTeam and secondaryTeam to colour the row, and report clicks to the listener set
 * through setListener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailsStandingsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, refilled only by loadStandings and read by position through getItem.
     */
    private List<Post> items = new ArrayList<>();
    /**
     * Matched by external id against each team row's team id in ViewHolderFutbolTeam.onBind;
     * either team may be null.
     */
    FutbolBaseTeam currentTeam;
    FutbolBaseTeam secondaryTeam;

    private OnItemRangeListener listener;

    private AbstractActivity context;

    public TeamDetailsStandingsAdapter(AbstractActivity context) {
        this.context = context;
        notifyDataSetChanged();
    }

    /**
     * There is no bounds check, so the position must lie below getItemCount or List.get throws
     * IndexOutOfBoundsException.
     */
    public Post getItem(int position) {
        return this.items.get(position);
    }

    public void loadStandings(FutbolBaseTeam currentTeam, FutbolBaseTeam secondaryTeam, ArrayList<FutbolTeamStandings> newStandings) {
        this.currentTeam = currentTeam;
        this.secondaryTeam = secondaryTeam;
        // Holds the display texts that already have a header in this load. For example, entries
        // for leagues A, B, A give header A, A's teams, header B, B's teams, then the second A
        // entry's teams with no header of their own.
        List<String> leagueNames = new ArrayList<>();
        items.clear();
        notifyDataSetChanged();
        if (newStandings != null && newStandings.size() > 0) {
            for (FutbolTeamStandings teamStandings : newStandings) {
                // An entry with no league, or with a null or empty team list, adds no rows at all.
                // If every entry is skipped, items stays empty, because the notice row is added
                // only when newStandings itself is null or empty.
                if (teamStandings.getLeague() != null && teamStandings.getTeamslist() != null && teamStandings.getTeamslist().size() > 0) {
                    Post leagueInfo;
                    if (!leagueNames.contains(teamStandings.getLeague().getDisplayText())) {
                        leagueInfo = new Post();
                        // A header row is marked by the visible flag and keeps its text in the
                        // tooltip.
                        leagueInfo.setVisible(true);
                        leagueInfo.setTooltip(teamStandings.getLeague().getDisplayText());
                        items.add(leagueInfo);
                        leagueNames.add(teamStandings.getLeague().getDisplayText());
                    }
                    Post futbolTeamPost;
                    for (FutbolTeam futbolTeam : teamStandings.getTeamslist()) {
                        futbolTeamPost = new Post(futbolTeam);
                        items.add(futbolTeamPost);
                    }
                }
            }
        } else {
            // The notice row keeps a string resource id in its position field instead of text.
            // ViewHolderInfo.onBind tells the two kinds of info row apart by whether that position
            // is non-zero.
            Post noDataItem = new Post();
            noDataItem.setVisible(true);
            noDataItem.setPosition(R.string.no_standings_data_available);
            items.add(noDataItem);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // Info rows (league headers and the empty notice) use type 1, team rows type 0.
    @Override
    public int getItemViewType(int position) {
        return getItem(position).isVisible() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder types made in onCreateViewHolder extend MediaHolder, so this cast holds for
        // every row.
        Post item = getItem(position);
        ((MediaHolder) holder).bindWithPayload(item, position, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a team row, and any other value, which getItemViewType only ever returns as 1,
        // gets an info row.
        if (viewType == 0) {
            return new ViewHolderFutbolTeam(parent);
        } else {
            return new ViewHolderInfo(parent);
        }
    }

    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;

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
        protected void onBind(Post item, int index, Contact currentUser, Room currentRoom) {
            // A non-zero position is the resource id stored on the notice row, while league
            // headers leave it at 0 and supply the tooltip instead. Both kinds of string are
            // parsed as HTML.
            if (item.getPosition() != 0) {
                info_text.setText(Html.fromHtml(context.getResources().getString(item.getPosition())));
            } else {
                info_text.setText(Html.fromHtml(item.getTooltip()));
            }
            itemView.setBackgroundColor(-1052689);
        }
    }

    public class ViewHolderFutbolTeam extends MediaHolder<Post> {
        @BindView(R.id.team_header)
        View team_header;
        @BindView(R.id.click_wrapper)
        View click_wrapper;
        @BindView(R.id.position)
        TextView tv_position;
        @BindView(R.id.team_image)
        ImageView team_image;
        @BindView(R.id.team_name)
        TextView team_name;
        @BindView(R.id.pl)
        TextView pl;
        @BindView(R.id.w)
        TextView w;
        @BindView(R.id.d)
        TextView d;
        @BindView(R.id.l)
        TextView l;
        @BindView(R.id.plus_minus)
        TextView plus_minus;
        @BindView(R.id.gd)
        TextView gd;
        @BindView(R.id.pts)
        TextView pts;

        /**
         * The adapter index of the last item bound here, -1 until onBind runs, and passed to the
         * listener on click.
         */
        int boundPosition;

        public ViewHolderFutbolTeam(ViewGroup parent) {
            super(parent, R.layout.team_standing_item);
        }

        @Override
        protected void prepareBinding() {
            boundPosition = -1;
        }

        @Override
        protected void onBind(Post item, int index, Contact currentUser, Room currentRoom) {
            boundPosition = index;
            // This relies on getSource returning the FutbolTeam that the row's Post was built from
            // in loadStandings.
            FutbolTeam futbolTeam = (FutbolTeam) item.getSource();
            AppUtils.loadFutbolTeamLogo(context, futbolTeam, team_image, true);
            FutbolTeamStandingsData standings = futbolTeam.getStandings();
            // Placeholders are written first so that a recycled row never keeps the previous
            // team's numbers when this team has no standings.
            tv_position.setText("#");
            team_name.setText(futbolTeam.getName());
            pl.setText("-");
            w.setText("-");
            d.setText("-");
            l.setText("-");
            plus_minus.setText("-");
            gd.setText("-");
            pts.setText("-");
            if (standings != null) {
                tv_position.setText(standings.getPosition() + "");
                pl.setText((standings.getGamesPlayedTotal()) + "");
                w.setText((standings.getWinTotal()) + "");
                d.setText(standings.getDrawTotal() + "");
                l.setText(standings.getLostTotal() + "");
                // Shows goals as scored-against; for example, 12 scored and 7 conceded shows as
                // "12-7".
                plus_minus.setText((standings.getGoalsScoredTotal()) + "-" + (standings.getGoalsAgainstTotal()));
                String futbolGoalDifference = standings.getGoalDifference();
                if (futbolGoalDifference != null) {
                    // A plus sign is stripped, so "+5" shows as "5" while "-3" keeps its sign.
                    futbolGoalDifference = futbolGoalDifference.replace("+", "");
                }
                gd.setText(futbolGoalDifference + "");
                pts.setText(standings.getTotalPoints() + "");
            }
            // White is set first because holders are recycled. Either team check can then override
            // it, both with the same colour, so a row matching either team looks the same.
            team_header.setBackgroundColor(Color.WHITE);
            if (currentTeam != null && currentTeam.getExternalId().equals(futbolTeam.getId())) {
                team_header.setBackgroundColor(0xFFD8FAB0);
            }
            if (secondaryTeam != null && secondaryTeam.getExternalId().equals(futbolTeam.getId())) {
                team_header.setBackgroundColor(0xFFD8FAB0);
            }
            // The holder itself is registered as the click listener for the wrapper view.
            click_wrapper.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View v, Post item) {
            // Clicks are ignored when no listener has been set, and the last argument passed is
            // always 0.
            if (listener != null) {
                listener.onItemRangeChanged(item, boundPosition, 0);
            }
        }
    }
}
