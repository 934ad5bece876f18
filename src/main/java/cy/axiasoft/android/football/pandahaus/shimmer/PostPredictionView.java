/*
 * Shows a score prediction for a football match as a vertical card, inflated from a layout and
 * bound through ButterKnife. setScorePrediction is the only public method besides the constructor,
 * and it fills the whole card. It colours the predicted score by how the prediction fared and
 * shows the points won or lost. It also loads team names and logos, then chooses between a live
 * minute indicator, a full-time marker and the match date, depending on match state. bindMatchDate
 * draws the date line for that last step, and the highlights button opens video highlights through
 * the hosting activity.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

public class PostPredictionView extends LinearLayout {

    /**
     * These fields are filled by PostPredictionView_ViewBinding when initView calls
     * ButterKnife.bind; an id missing from the inflated layout makes binding throw.
     */
    @BindView(R.id.home_team_image)
    ImageView home_team_image;
    @BindView(R.id.home_team_name)
    TextView home_team_name;
    @BindView(R.id.away_team_image)
    ImageView away_team_image;
    @BindView(R.id.away_team_name)
    TextView away_team_name;
    @BindView(R.id.home_match_score)
    TextView home_match_score;
    @BindView(R.id.away_match_score)
    TextView away_match_score;
    @BindView(R.id.home_prediction_score)
    TextView home_prediction_score;
    @BindView(R.id.away_prediction_score)
    TextView away_prediction_score;
    @BindView(R.id.points)
    TextView points;
    @BindView(R.id.highlights)
    View highlights;
    @BindView(R.id.match_date)
    TextView match_date;
    @BindView(R.id.home_team_wrapper)
    View home_team_wrapper;
    @BindView(R.id.away_team_wrapper)
    View away_team_wrapper;
    @BindView(R.id.progress_wraper)
    View progress_wraper;
    @BindView(R.id.minutes_passed)
    TextView minutes_passed;
    @BindView(R.id.seconds)
    FontTextReappearView seconds;
    @BindView(R.id.full_time_wraper)
    View full_time_wraper;
    @BindView(R.id.featured)
    View featured;

    /**
     * This two-argument constructor is the one Android calls when the view is declared in an XML
     * layout.
     */
    public PostPredictionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context, attributeSet);
    }

    private void initView(Context context, AttributeSet attributeSet) {

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);

        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) context.getSystemService(infService);
        // With attachToRoot true, inflate adds the layout's children to this view and returns this
        // view, so root is the card itself and the layout params below apply to it.
        View root = li.inflate(R.layout.my_public_prediction_item, this, true);

        ViewGroup.LayoutParams layoutParams;
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(layoutParams);

        // Binding root, which is this view, fills the @BindView fields; it must come after
        // inflate, because the views it looks up exist only from then on.
        ButterKnife.bind(root);

    }

    /**
     * Shows the relative day of the match date, followed by the time when the match has one, in
     * the given colour; with no date the line is hidden. Both parts are formatted from getDate,
     * and getTime only decides whether the time is appended.
     */
    private void bindMatchDate (FutbolMatch match, int color) {

        if (match.getDate() != null) {

            match_date.setVisibility(VISIBLE);

            String dateText = DateText.formatRelativeDay(getContext(), match.getDate());

            if (match.getTime() != null) {
                dateText += " " + DateText.formatTime(getContext(), match.getDate());
            }

            match_date.setText(dateText);
            match_date.setTextColor(color);

        } else {
            match_date.setVisibility(GONE);
        }
    }

    public void setScorePrediction (ScorePredictionData prediction){

        // A null prediction, or one without a match, changes nothing, so the view keeps whatever
        // it showed before.
        if (null == prediction || null == prediction.getMatch()) return;

        final FutbolMatch match = prediction.getMatch();

        if (match.isFeatured()) {
            featured.setVisibility(VISIBLE);
        } else {
            featured.setVisibility(GONE);
        }

        if (match.hasVideoHighlights()) {

            View.OnClickListener highlightsClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AbstractActivity activity;
                    // Both the menu dialog and the player need an AbstractActivity; with any other
                    // context the click does nothing.
                    if (PostPredictionView.this.getContext() instanceof AbstractActivity) {
                        activity = (AbstractActivity) PostPredictionView.this.getContext();
                    } else {
                        activity = null;
                    }
                    if (activity != null) {
                        // With more than one highlight the user picks from a menu; otherwise the
                        // first highlight is opened directly.
                        if (match.getMatchVideoHighlights().getCount() > 1) {
                            QuickOptionsDialogFragment quickActionDialogFragment
                                    = ActionMenus.videoHighlightsMenu(getContext(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction quickAction) {
                                    // A menu item opens a video only if it has a key and carries a
                                    // FutbolMatchVideoHighlight.
                                    if (quickAction.getKey() != null && quickAction.getHighlight() != null
                                            && quickAction.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                        AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) quickAction.getHighlight());
                                    }
                                }
                            });
                            quickActionDialogFragment.showDialog(activity.getSupportFragmentManager());
                        } else {
                            AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
                        }
                    }
                }
            };
            highlights.setVisibility(View.VISIBLE);
            highlights.setOnClickListener(highlightsClick);
        } else {
            highlights.setVisibility(GONE);
        }

        home_prediction_score.setText("" + prediction.getLocalScore());
        away_prediction_score.setText("" + prediction.getVisitorScore());

        // Colour precedence runs in this order: a wrong prediction first, then a correct outcome,
        // then a correct score, and only the first true check applies. When none hold, both scores
        // get a fixed neutral colour. The points badge is tinted here only in the outcome and
        // score branches, and only for positive points.
        if (prediction.hasPredictedWrong()) {
            home_prediction_score.setTextColor(ContextCompat.getColor(getContext(), R.color.m_rial_red_800));
            away_prediction_score.setTextColor(ContextCompat.getColor(getContext(), R.color.m_rial_red_800));
        } else if (prediction.hasPredictedOutcome()) {
            home_prediction_score.setTextColor(ContextCompat.getColor(getContext(), R.color.m_rial_light_blue_800));
            away_prediction_score.setTextColor(ContextCompat.getColor(getContext(), R.color.m_rial_light_blue_800));
            if (prediction.getPoints() > 0){
                ColorUtils.tintDrawable(points.getBackground(),ContextCompat.getColor(getContext(), R.color.m_rial_light_blue_800));
            }
        } else if (prediction.hasPredictedScore()) {
            home_prediction_score.setTextColor(ContextCompat.getColor(getContext(), R.color.m_rial_green_600));
            away_prediction_score.setTextColor(ContextCompat.getColor(getContext(), R.color.m_rial_green_600));
            if (prediction.getPoints() > 0){
                ColorUtils.tintDrawable(points.getBackground(),ContextCompat.getColor(getContext(), R.color.m_rial_green_600));
            }
        } else {
            home_prediction_score.setTextColor(-7895161);
            away_prediction_score.setTextColor(-7895161);
        }

        // Example: 3 points shows "+3 " followed by the points string; -2 shows "-2 " on a red
        // badge; 0 hides the badge.
        if (prediction.getPoints() > 0) {
            points.setVisibility(VISIBLE);
            points.setText("+"+ prediction.getPoints() + " " + getContext().getResources().getString(R.string.points));
        } else if (prediction.getPoints() < 0) {
            points.setVisibility(VISIBLE);
            points.setText("-"+ Math.abs(prediction.getPoints()) + " " + getContext().getResources().getString(R.string.points));
            ColorUtils.tintDrawable(points.getBackground(),ContextCompat.getColor(getContext(), R.color.m_rial_red_800));
        } else {
            points.setVisibility(GONE);
        }

        // This runs after the points block and overrides it: a played or postponed match whose
        // prediction has no result yet shows a grey pending label instead of points.
        if (match.isPlayed() && prediction.hasResult() == false) {
            points.setVisibility(VISIBLE);
            points.setText(R.string.calculating_results);
            ColorUtils.tintDrawable(points.getBackground(), ContextCompat.getColor(getContext(), R.color.m_rial_grey_400));
        } else if (match.isPostponed() && prediction.hasResult() == false) {
            points.setVisibility(VISIBLE);
            points.setText(R.string.postponed_abbr);
            ColorUtils.tintDrawable(points.getBackground(),ContextCompat.getColor(getContext(), R.color.m_rial_grey_400));
        }

        final FutbolTeam homeTeam = match.getHomeTeam();
        final FutbolTeam awayTeam = match.getAwayTeam();

        home_team_name.setText(homeTeam.getName());
        away_team_name.setText(awayTeam.getName());

        AppUtils.loadFutbolTeamLogo(getContext(), homeTeam, home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getContext(), awayTeam, away_team_image, true);

        // The full-time marker is hidden first, so it stays hidden in every branch except the
        // finished-match one below.
        full_time_wraper.setVisibility(GONE);

        // Played or ongoing matches show the real score; otherwise the score texts are emptied and
        // the date is shown.
        if (match.isPlayedOrOngoing()) {

            home_match_score.setText("" + match.getHomeScoreText());
            away_match_score.setText("" + match.getAwayScoreText());

            // This is the live case: not yet finished but ongoing or at half time, so the date
            // gives way to the progress indicator.
            if (match.isPlayed() == false && (
                    match.isHalfTime() || match.isOngoing()
            )) {

                match_date.setVisibility(GONE);

                if (match.isHalfTime()) {
                    minutes_passed.setText("HT");
                    ColorUtils.tintDrawable(progress_wraper.getBackground(), ContextCompat.getColor(getContext(), R.color.m_rial_light_blue_800));
                    seconds.setBlinking(false);
                } else {
                    // The status is read as a minute followed by an apostrophe. "67'" becomes 67,
                    // and "95'" is capped to 90. A value such as "90+2'" fails to parse, so the
                    // raw status is shown unchanged.
                    String statusMinute = match.getStatusStr().replace("'","");
                    try{
                        int _statusMinute = Integer.valueOf(statusMinute.trim());
                        if (_statusMinute > 90) _statusMinute = 90;
                        minutes_passed.setText(""+_statusMinute);
                    }catch(Exception e){
                        minutes_passed.setText("" + match.getStatusStr());
                    }
                    ColorUtils.tintDrawable(progress_wraper.getBackground(), ContextCompat.getColor(getContext(), R.color.m_rial_green_600));
                    // The seconds indicator blinks only while play is running; every other branch
                    // turns it off.
                    seconds.setBlinking(true);
                }

                progress_wraper.setVisibility(View.VISIBLE);

            } else if (match.isPlayed()) {

                // A finished match shows its date in its own colour, together with the full-time
                // marker.
                bindMatchDate(match, -3158065);

                progress_wraper.setVisibility(GONE);
                full_time_wraper.setVisibility(View.VISIBLE);

                seconds.setBlinking(false);

            } else {
                // The match counts as played-or-ongoing but is neither finished nor live here, so
                // the date is shown in the same colour as for an upcoming match.
                bindMatchDate(match, -10724260);
                progress_wraper.setVisibility(GONE);
                seconds.setBlinking(false);
            }

        } else {

            home_match_score.setText("");
            away_match_score.setText("");

            bindMatchDate(match, -10724260);

            progress_wraper.setVisibility(View.GONE);
            seconds.setBlinking(false);
        }
    }


}
