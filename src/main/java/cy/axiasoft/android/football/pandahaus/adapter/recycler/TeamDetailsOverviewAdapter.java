/*
 * Shows a team overview as one list of rows, where a standings row with a league uses the
 * standings layout and every other row (coach, match, matches slot or placeholder) is a line of
 * text. setData copies the rows and matches into the adapter's own lists and redraws everything.
 * getItemViewType and onBindViewHolder both unwrap each row through sourceOf before deciding what
 * to draw. The matches slot row is drawn from the separate matches list, not from its own source.
 * refreshPredictions rebinds only the match rows and keeps the data as it is.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamCoach;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview tab of a team: the coach, the next match (or the matches slot), and the team's
 * standings rows, in the order the screen hands them over. Items are Entity rows wrapping their
 * source (model.items.Post); a row whose id is matchesSlotId stands for the list of matches.
 */
public class TeamDetailsOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Id of the row that stands for the team's matches. */
    public static final Long matchesSlotId = -1000L;

    /**
     * Any row whose source is standings data with a league uses TYPE_STANDING; every other row
     * uses TYPE_INFO, including standings without a league.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_STANDING = 1;

    private final AbstractActivity activity;
    private final RecyclerView recyclerView;
    private final List<Entity> items = new ArrayList<>();
    /**
     * Matches drawn inside the matches slot row, kept apart from items.
     */
    private final List<FutbolMatch> matches = new ArrayList<>();
    /**
     * The team whose logo every standings row shows; while null, no logo is loaded.
     */
    private FutbolBaseTeam team;
    /**
     * Set by setData and never cleared, so it stays true even when the rows given were empty.
     */
    private boolean ready = false;

    public TeamDetailsOverviewAdapter(AbstractActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    /** Replaces all rows; matches may be null when the screen has no matches slot. */
    public void setData(FutbolBaseTeam team, List<? extends Entity> rows, List<FutbolMatch> matches) {
        this.team = team;
        // The adapter clears its list and then copies the elements, so later changes to the
        // caller's list do not change the rows until setData runs again; null rows leave zero
        // rows.
        this.items.clear();
        if (rows != null) {
            this.items.addAll(rows);
        }
        this.matches.clear();
        if (matches != null) {
            this.matches.addAll(matches);
        }
        ready = true;
        notifyDataSetChanged();
    }

    /** True once data has been set. */
    public boolean isReady() {
        return ready;
    }

    /** Rebinds the match rows (next match and matches slot). */
    public void refreshPredictions() {
        for (int i = 0; i < items.size(); i++) {
            Entity item = items.get(i);
            // equals is needed rather than ==, because -1000L lies outside the range of boxed Long
            // values Java caches, so two boxed -1000 values can be different objects. Rows that
            // pass neither test keep their views.
            if (matchesSlotId.equals(item.getId()) || sourceOf(item) instanceof FutbolMatch) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Post rows are unwrapped to the entity they carry, and any other entity is its own source.
     * For example, a Post carrying a FutbolTeamCoach is treated as a coach row everywhere.
     */
    private static Entity sourceOf(Entity item) {
        if (item instanceof cy.axiasoft.android.football.pandahaus.model.items.Post) {
            return ((cy.axiasoft.android.football.pandahaus.model.items.Post) item).getSource();
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A standings source with a null league falls through to TYPE_INFO and shows the
        // no-standings text.
        Entity source = sourceOf(items.get(position));
        if (source instanceof FutbolTeamStandingsData && ((FutbolTeamStandingsData) source).getLeague() != null) {
            return TYPE_STANDING;
        }
        return TYPE_INFO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_STANDING) {
            return new StandingHolder(inflater.inflate(R.layout.team_standing_item, parent, false));
        }
        return new InfoHolder(inflater.inflate(R.layout.simple_text_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Entity item = items.get(position);
        // The cast to standings holds because a StandingHolder is created only for TYPE_STANDING
        // positions, whose source is standings data with a league.
        if (holder instanceof StandingHolder) {
            ((StandingHolder) holder).bind((FutbolTeamStandingsData) sourceOf(item));
        } else {
            ((InfoHolder) holder).info_text.setText(infoText(item));
        }
    }

    private String infoText(Entity item) {
        // The slot check comes before unwrapping, so the slot row shows the matches list whatever
        // source it carries.
        if (matchesSlotId.equals(item.getId())) {
            if (matches.isEmpty()) {
                return activity.getString(R.string.no_match_data);
            }
            // Matches are joined with newlines, and each match can itself take two lines, "Home -
            // Away" and then its date.
            StringBuilder text = new StringBuilder();
            for (FutbolMatch match : matches) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(matchText(match));
            }
            return text.toString();
        }
        Entity source = sourceOf(item);
        if (source instanceof FutbolTeamCoach) {
            return ((FutbolTeamCoach) source).getName();
        }
        if (source instanceof FutbolMatch) {
            return matchText((FutbolMatch) source);
        }
        // A standings row without a league is the screen's "no standings" placeholder.
        return activity.getString(R.string.no_standings_data_available);
    }

    /**
     * Gives the no-match text when either side is missing. Otherwise it gives "HomeName -
     * AwayName", plus a second line with the formatted date and time when the match has a date.
     */
    private String matchText(FutbolMatch match) {
        if (match.getHomeTeam() == null || match.getAwayTeam() == null) {
            return activity.getString(R.string.no_match_data);
        }
        String text = match.getHomeTeam().getName() + " - " + match.getAwayTeam().getName();
        if (match.getDate() != null) {
            text += "\n" + DateText.formatDateTime(activity, match.getDate(), false, true);
        }
        return text;
    }

    /**
     * Static, since it needs nothing from the adapter.
     */
    static class InfoHolder extends RecyclerView.ViewHolder {
        final TextView info_text;

        InfoHolder(View itemView) {
            super(itemView);
            info_text = itemView.findViewById(R.id.info_text);
        }
    }

    /**
     * Not static, because bind reads the adapter's team and activity.
     */
    class StandingHolder extends RecyclerView.ViewHolder {
        final View team_header;
        final TextView position, team_name, pl, w, d, l, plus_minus, gd, pts;
        final ImageView team_image;

        StandingHolder(View itemView) {
            super(itemView);
            team_header = itemView.findViewById(R.id.team_header);
            position = itemView.findViewById(R.id.position);
            team_image = itemView.findViewById(R.id.team_image);
            team_name = itemView.findViewById(R.id.team_name);
            pl = itemView.findViewById(R.id.pl);
            w = itemView.findViewById(R.id.w);
            d = itemView.findViewById(R.id.d);
            l = itemView.findViewById(R.id.l);
            plus_minus = itemView.findViewById(R.id.plus_minus);
            gd = itemView.findViewById(R.id.gd);
            pts = itemView.findViewById(R.id.pts);
        }

        void bind(FutbolTeamStandingsData standings) {
            // The standings rows are the overview team's own rows, one per league.
            position.setText(String.valueOf(standings.getPosition()));
            // The name column shows the league's display text, because every row belongs to the
            // same team.
            team_name.setText(standings.getLeague().getDisplayText());
            if (team != null) {
                // Each row shows the overview team's logo, not one taken from the standings data.
                AppUtils.loadTeamLogo(activity, team, team_image, true);
            }
            pl.setText(String.valueOf(standings.getGamesPlayedTotal()));
            w.setText(String.valueOf(standings.getWinTotal()));
            d.setText(String.valueOf(standings.getDrawTotal()));
            l.setText(String.valueOf(standings.getLostTotal()));
            // Goals scored and against are shown as one text, e.g. 20 scored and 12 against show
            // "20-12".
            plus_minus.setText(standings.getGoalsScoredTotal() + "-" + standings.getGoalsAgainstTotal());
            String goalDifference = standings.getGoalDifference();
            // A leading plus is dropped, e.g. "+5" shows "5"; a null difference shows "-".
            gd.setText(goalDifference != null ? goalDifference.replace("+", "") : "-");
            pts.setText(String.valueOf(standings.getTotalPoints()));
            // The header background is set on every bind, so a recycled view always ends up white.
            team_header.setBackgroundColor(Color.WHITE);
        }
    }
}
