/*
 * Shows football matches in a RecyclerView, one row per match, with both teams, the score or
 * kick-off time, a live progress arc or a status label, and a button for video highlights.
 * setMatches merges matches into the adapter's list, skips any already present, and reads the
 * current user from preferences. onCreateViewHolder builds a ViewHolderMatch at 95% of the
 * parent's width, and onBindViewHolder passes it the match and that user. In the holder, onBind
 * stores the match, styles the highlights button, then runs bindTeams and bindStatus, and
 * onItemClick opens highlights or match details.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class MatchesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for preferences, the options menu, the highlights picker and opening highlights or
     * match details from the rows.
     */
    private cy.axiasoft.android.football.pandahaus.AbstractActivity activity;
    private final List<FutbolMatch> matches=new ArrayList<>();
    /**
     * Read again on every setMatches call and handed to each row when it is bound.
     */
    private Contact currentUser;

    public MatchesListAdapter(cy.axiasoft.android.football.pandahaus.AbstractActivity activity){
        this.activity=activity;
        refresh();
    }

    /**
     * Returns null for any index outside 0..size-1, for example -1 or size(), instead of throwing.
     */
    public FutbolMatch getMatch(int indexOfMatch) {
        if(indexOfMatch<0||indexOfMatch>=matches.size()) return null;
        return(matches.get(indexOfMatch));
    }


    /**
     * Only redraws rows from the current list and does not load any matches. The constructor calls
     * it while the list is still empty.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * Merges liveMatches into the list. With replace true the old list is dropped first; with
     * replace false new matches are appended after the existing ones. Duplicates are found with
     * indexOf, so they depend on FutbolMatch.equals, and a match already present keeps its old
     * object and position. Example: list [A,B], input [B,C], replace false gives [A,B,C].
     */
    public void setMatches(List<FutbolMatch> liveMatches, boolean replace) {
        if(replace)
            matches.clear();

        currentUser= AppPreferences.getCurrentUserFromContext(activity);

        // The activity rebuilds its options menu on every call, whether or not the list changes.
        activity.invalidateOptionsMenu();

        // A null or empty input clears the list even when replace is false.
        if(liveMatches==null||liveMatches.size()<=0){
            matches.clear(); // empty all matches
        }

        if(liveMatches!=null&& liveMatches.size()>0) {

            // add only matches not yet present
            for (int i = 0, strListSize = liveMatches.size(); i < strListSize; i++) {
                final FutbolMatch _liveMatch = liveMatches.get(i);
                int matchIndex = this.matches.indexOf(_liveMatch);

                if (matchIndex < 0)
                    this.matches.add(_liveMatch);
            }
        }

        // A full refresh, because both removals and additions may have happened in this call.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.matches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is cast to MediaHolder, so onCreateViewHolder must keep returning a
        // MediaHolder subclass.
        FutbolMatch entry=this.getMatch(position);
        ((cy.axiasoft.android.football.pandahaus.holder.MediaHolder)holder).bind(entry, position, currentUser);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolderMatch holder = new ViewHolderMatch(parent);

        // The width can still be 0 before the first layout pass, so the measured width is tried
        // next.
        int parentWidth=parent.getWidth();
        if (parentWidth <= 0)
            parentWidth = parent.getMeasuredWidth();

        // When neither width is known, the layout params from the inflated layout are kept.
        // Example: a parent width of 1080 gives a row width of (int)(1080 * 0.95) = 1026.
        if (parentWidth > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = (int) (parentWidth * .95);
            holder.itemView.setLayoutParams(lp);
        }

        return holder;
    }

    /**
     * Row for one FutbolMatch. The generated ViewBinding fills its views from the layout passed to
     * the super constructor.
     */
    public class ViewHolderMatch extends cy.axiasoft.android.football.pandahaus.holder.MediaHolder<FutbolMatch>{

        @BindView(R.id.home_team_image)
        ImageView home_team_image;
        @BindView(R.id.away_team_image)
        ImageView away_team_image;

        @BindView(R.id.home_team_name)
        TextView home_team_name;
        @BindView(R.id.away_team_name)
        TextView away_team_name;
        @BindView(R.id.match_score)
        TextView match_score;
        @BindView(R.id.match_status)
        TextView match_status;

        @BindView(R.id.discuss_match)
        TextView discuss_match;

        @BindView(R.id.match_wrapper)
        View match_wrapper;

        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;

        @BindView(R.id.match_progress)
        ArcProgress match_progress;

        @BindView(R.id.video_icon)
        View video_icon;

        /**
         * Match currently shown. onBind sets it, prepareBinding clears it, and the click handler
         * reads it.
         */
        FutbolMatch match;

        public ViewHolderMatch(ViewGroup parent) {
            super(parent, R.layout.team_forum_match_thread_item_layout_neat_small);
        }

        /**
         * Sets the score and status area from the match state. A played or ongoing match shows its
         * score plus either the progress arc (half time, or a numeric live minute) or a status
         * label (FT, Pen, or the raw status). A scheduled match shows the local time and a
         * relative day, a postponed one shows the time or dashes plus an abbreviation, and any
         * other state shows dashes.
         */
        private void bindStatus(){
            if(this.match==null)
                return;

            FutbolMatch _match=this.match;

            // The wrapper shown here is also the view whose click opens the highlights in
            // onItemClick.
            if(_match.hasVideoHighlights()){
                this.discuss_match_wrapper.setVisibility(View.VISIBLE);
                this.discuss_match.setText(R.string.video_hightlights);
                this.video_icon.setVisibility(View.VISIBLE);
            }else{
                this.discuss_match_wrapper.setVisibility(View.GONE);
            }

            if(_match.isPlayedOrOngoing()){
                String scoreStr = _match.getScoreText();
                match_score.setText(scoreStr);
                // Clears any "HT" text left on the arc by an earlier bind of this recycled row.
                match_progress.setProgressOverride("");

                // initialize progress
                if(_match.isHalfTime()){
                    // Half time is drawn as minute 45 on the arc with "HT" over it. The status
                    // label also gets "HT" but stays hidden.
                    this.match_progress.setProgress(45);
                    this.match_progress.setProgressOverride("HT");
                    this.match_progress.setVisibility(View.VISIBLE);
                    this.match_status.setVisibility(View.GONE);
                    this.match_status.setText("HT");

                }else if(_match.isPlayed()){
                    if(_match.isFinishedInPenalties()){
                        this.match_status.setText("Pen");
                    }else{
                        this.match_status.setText("FT");
                    }
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);

                }else if(_match.isOngoing()){
                    // The minute comes from the status text with apostrophes removed. Example:
                    // "67'" becomes 67 and is drawn on the arc; "95'" is capped at 90; a value
                    // such as "90+3'" fails to parse, and the caught exception shows the raw
                    // status text instead of the arc.
                    String matchMinuteStr=_match.getStatusStr().replace("'", "");

                    int matchMinute=0;
                    try{
                        matchMinute=Integer.valueOf(matchMinuteStr.trim());

                        if(matchMinute>90){
                            matchMinute=90;
                        }

                        this.match_progress.setProgress(matchMinute);
                        this.match_status.setText(_match.getStatusStr());
                        this.match_progress.setVisibility(View.VISIBLE);
                        this.match_status.setVisibility(View.GONE);

                    }catch(Exception e){
                        match_status.setText(_match.getStatusStr());
                        this.match_progress.setVisibility(View.GONE);
                        this.match_status.setVisibility(View.VISIBLE);
                    }
                }else{
                    match_status.setText(_match.getStatusStr());
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);
                }

            }else if(_match.isScheduledForPlay()){    // show date
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                // Dashes are the defaults, kept when the time or the date is missing.
                match_score.setText("---");
                match_status.setText("---");

                // format time for current locale
                if(_match.getTime()!=null){
                    // The time text is formatted from getDate(); getTime() is only checked for
                    // null.
                    String locTime= DateText.formatTime(this.itemView.getContext(), _match.getDate());
                    match_score.setText(locTime);
                }


                if( _match.getDate()!=null){
                    // format date with locale
                    String str= DateText.formatRelativeDay(this.itemView.getContext(), _match.getDate());
                    match_status.setText(str);
                }



            }else if(_match.isPostponed()){
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);

                // if not yet played and match postponed
                if( _match.getTime()!=null){
                    // format date with locale
                    String locTime= DateText.formatTime(this.itemView.getContext(), _match.getDate());
                    match_score.setText(locTime);
                }else{
                    match_score.setText("---");
                }

                // The postponed label comes from a string resource, so it follows the app's
                // locale.
                String postponedStr=itemView.getContext().getResources().getString(R.string.postponed_abbr);
                match_status.setText(postponedStr);
            }else{
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
                // unknown status
            }
        }

        /**
         * Sets the names and logos of both teams and returns early while no match is held.
         */
        private  void bindTeams(){
            if(this.match==null){
                return;
            }
            FutbolMatch _match=this.match;


            // teams (logo & name)
            FutbolTeam homeTeam=_match.getHomeTeam();
            FutbolTeam awayTeam= _match.getAwayTeam();

            home_team_name.setText(homeTeam.getName());
            away_team_name.setText(awayTeam.getName());

            AppUtils.loadFutbolTeamLogo(itemView.getContext(), homeTeam, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(itemView.getContext(), awayTeam, away_team_image, true);
        }

        @Override
        protected void prepareBinding() {
            // Resets the held match, so bindTeams and bindStatus return early until onBind stores
            // a new one.
            this.match=null;
        }

        @Override
        protected void onBind(FutbolMatch entry, int position, Contact currentUser, Room currentRoom) {
            this.match=entry;

            // Text on the team-coloured button is white on dark colours and black otherwise. When
            // unsetColor is 0 the text colour is left as it was.
            cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam selectedTeamColor=AppPreferences.getSelectedTeam(this.itemView.getContext());
            int unsetColor=AppPreferences.getUnsetColor(selectedTeamColor,  0, this.itemView.getContext());
            Drawable teamButtonDrawable=AppUtils.getTeamButtonDrawable(this.itemView.getContext(), AppPreferences.getSelectedTeam(this.itemView.getContext()));

            // The background is taken from the selected team on every bind, so a change of team
            // shows on the next bind.
            this.discuss_match_wrapper.setBackground(teamButtonDrawable);
            // decide on text color (black or white)
            if(unsetColor!=0) {
                if (ColorUtils.isDarkColor(unsetColor)) {
                    this.discuss_match.setTextColor(Color.WHITE);
                } else {
                    this.discuss_match.setTextColor(Color.BLACK);
                }
            }

            // Both helpers read this.match, so they must run after the assignment at the top of
            // onBind.
            bindTeams();
            bindStatus();

            // The button and the whole row share the holder as their click listener, and
            // onItemClick tells them apart by view id.
            this.discuss_match_wrapper.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View vw, FutbolMatch item) {
            // A click on the highlights button opens a picker when there is more than one
            // highlight and otherwise the single highlight. Any other click goes to match details.
            if(vw.getId()==R.id.discuss_match_wrapper){
                if(match.getMatchVideoHighlights().getCount()>1){
                    // show quick menu
                    QuickOptionsDialogFragment menu=ActionMenus.videoHighlightsMenu(activity, match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction option) {
                            // Only options that carry a FutbolMatchVideoHighlight open a video;
                            // any other option is ignored.
                            if(option.getKey()!=null&&option.getHighlight()!=null&&option.getHighlight() instanceof FutbolMatchVideoHighlight){
                                AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight)option.getHighlight());
                            }
                        }
                    });

                    menu.showDialog(activity.getSupportFragmentManager());
                }else{
                    AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
                }

            }else{
                // Details open only when a preferred-team match id is found for this match;
                // otherwise the click does nothing.
                final Long contest_id= AppUtils.getPreferredTeamMatchId(this.itemView.getContext(), match);

                if(contest_id!=null){
                    new ScorePredictionData(-1, -1).setMatch(match);

                    // cache the match under its id
                    R360Application.putCached("match_"+match.getId(), match);
                    // The match was cached just before under "match_" plus its id, for example the
                    // key "match_123" for id 123, and then the details screen opens.
                    AppUtils.openMatchDetails(activity, match.getId(), 5);
                }
            }
        }

    }
}
