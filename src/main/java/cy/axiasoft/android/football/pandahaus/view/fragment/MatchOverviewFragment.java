/*
 * Shows the overview tab for one match as seen from one team. It holds a match card with the score
 * or status, a timeline of goals, substitutions and cards, head-to-head history for upcoming
 * matches, a score prediction form and a single ad banner. The team and match travel as ids in the
 * arguments, while the objects sit in the app-wide cache under "team_<id>" and "match_<id>", and
 * each lifecycle entry point reloads them from there. loadTeamData binds the match section at once
 * and starts head-to-head, prediction and ad tasks whose callbacks fill their sections later; a
 * shared refresh mark decides whether refresh reloads at all. Live matches schedule a delayed
 * request to the match service, and MATCH_UPDATE local broadcasts, including the one sent after a
 * prediction is saved, reach the receiver registered in onResume and rebind the card.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.HeadToHeadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchPredictionTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolGoal;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchCardEvent;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchEvent;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchSubstitution;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.Head2HeadData;
import cy.axiasoft.android.r360.core.model.futbol.MatchAggregateScorePredictions;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Doubles as the swipe-to-refresh listener. The binder methods and the match and scorePredictions
 * fields are package-private so that PredictionSaveCallback can write the new match and prediction
 * and rebind the cards directly.
 */
public class MatchOverviewFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used as the log tag when a reload in refreshCurrentFragment throws.
     */
    public static final String TAG = MatchOverviewFragment.class.getSimpleName();
    /**
     * ButterKnife.bind in onCreateView fills these views. Until then they are null, which is why
     * the bind methods test swipyrefreshlayout before touching any view.
     */
    @BindView(R.id.fragment_team_match_scrollView)
    ScrollView scrollView;
    @BindView(R.id.swipyrefreshlayout)
    SwipeRefreshLayout swipyrefreshlayout;
    @BindView(R.id.system_ad)
    View system_ad;
    @BindView(R.id.ad_card_view)
    View ad_card_view;
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    @BindView(R.id.ad_container)
    View ad_container;
    /**
     * The four dashboard sections; each one is hidden with GONE when its data is missing.
     */
    @BindView(R.id.dash_match)
    View dash_match;
    @BindView(R.id.dash_h2h)
    View dash_h2h;
    @BindView(R.id.dash_prediction)
    View dash_prediction;
    @BindView(R.id.dash_timeline)
    View dash_timeline;
    final DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
    /**
     * The team and match shown. onCreate, onActivityCreated and onCreateView each resolve them
     * from the cache by the ids below.
     */
    FutbolBaseTeam team;
    FutbolMatch match;
    /**
     * These ids are the cache keys that are saved to and restored from the instance state, so the
     * objects can be found again after recreation.
     */
    Long teamId = null;
    Long matchId = null;
    /**
     * Tasks started by the latest loadTeamData. cancelTasks stops whichever are set, and nothing
     * clears the fields afterwards.
     */
    LoadAdsTask bannerLoader = null;
    HeadToHeadTask headToHeadLoader = null;
    MatchPredictionTask predictionsLoader = null;
    /**
     * Results of those tasks. adBanner is reset to null at the start of every load.
     * scorePredictions and head2Head keep their last values until a new result arrives; head2Head
     * is also cleared when the match is played or ongoing.
     */
    Post2 adBanner = null;
    ScorePredictionData scorePredictions = null;
    Head2HeadData head2Head = null;
    /**
     * Stops the receiver from being registered twice over repeated onResume calls. Only onDestroy
     * resets it, so the receiver stays registered while the fragment is paused or stopped.
     */
    private boolean receiverRegistered = false;
    /**
     * Takes match updates from local broadcasts and drops them once the fragment has lost its host
     * or when the intent carries no match.
     */
    public BroadcastReceiver matchUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHostActivity() == null) {
                //do nothing
                return;
            }
            // This extra key must match the one PredictionSaveCallback writes, and the cast
            // expects a serialized FutbolMatch under it.
            FutbolMatch updatedMatch = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");
            if (updatedMatch != null) {
                onMatchUpdated(updatedMatch);
            }
        }
    };

    /**
     * Fills the match card with team names and logos, the highlights button, and one of three
     * things: the score with a half-time, full-time or live indicator, the kickoff time, or a
     * postponed marker. The currentTeam argument is not read here.
     */
    private void bindMatchCard(View itemView, FutbolMatch match, FutbolBaseTeam currentTeam) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openMatchDetailsWithNew(getHostActivity(), match.getId(), false);
            }
        });
        SimpleDraweeView homeTeamImage = (SimpleDraweeView) itemView.findViewById(R.id.home_team_image);
        TextView homeTeamName = (TextView) itemView.findViewById(R.id.home_team_name);
        TextView matchScore = (TextView) itemView.findViewById(R.id.match_score);
        TextView matchStatus = (TextView) itemView.findViewById(R.id.match_status);
        ArcProgress arcProgress = (ArcProgress) itemView.findViewById(R.id.match_progress);
        SimpleDraweeView visitorTeamImage = (SimpleDraweeView) itemView.findViewById(R.id.away_team_image);
        TextView visitorTeamName = (TextView) itemView.findViewById(R.id.away_team_name);
        View matchHighlights = itemView.findViewById(R.id.match_highlights);
        FutbolTeam homeTeam = match.getHomeTeam();
        FutbolTeam visitorTeam = match.getAwayTeam();
        homeTeamName.setText(homeTeam.getName());
        visitorTeamName.setText(visitorTeam.getName());
        AppUtils.loadFutbolTeamLogo(getHostActivity(), homeTeam, homeTeamImage, true);
        AppUtils.loadFutbolTeamLogo(getHostActivity(), visitorTeam, visitorTeamImage, true);
        // The highlights button is hidden when there are none. Its click listener is attached
        // either way, and openVideoHighlights checks again before opening anything.
        if (match.hasVideoHighlights()) {
            matchHighlights.setVisibility(View.VISIBLE);
        } else {
            matchHighlights.setVisibility(View.GONE);
        }
        matchHighlights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoHighlights(match);
            }
        });
        // Played or ongoing matches always show the score. The arc's text override is cleared
        // first, so an "HT" label from an earlier bind does not linger once the branch below
        // changes.
        if (match.isPlayedOrOngoing()) {
            matchScore.setText(match.getScoreText());
            arcProgress.setProgressOverride("");
            // At half time the arc is drawn at 45 with the "HT" label. The status text is set as
            // well but stays hidden.
            if (match.isHalfTime()) {
                arcProgress.setProgress(45);
                arcProgress.setProgressOverride("HT");
                arcProgress.setVisibility(View.VISIBLE);
                matchStatus.setVisibility(View.GONE);
                matchStatus.setText("HT");
            } else if (match.isPlayed()) {
                if (match.isFinishedInPenalties()) {
                    matchStatus.setText("Pen");
                } else {
                    matchStatus.setText("FT");
                }
                arcProgress.setVisibility(View.GONE);
                matchStatus.setVisibility(View.VISIBLE);
            } else if (match.isOngoing()) {
                scheduleMatchRefresh(match);
                // The status string carries the minute. For example, "67'" becomes "67" and draws
                // the arc at 67, and a parsed 105 is capped so the arc shows 90. Text that does
                // not parse, such as "90+3" after stripping, throws, and the card falls back to
                // the raw status text without the arc.
                String matchTime = match.getStatusStr();
                matchTime = matchTime.replace("'", "");
                try {
                    int time = Integer.valueOf(matchTime.trim());
                    if (time > 90) time = 90;
                    arcProgress.setProgress(time);
                    matchStatus.setText(match.getStatusStr());
                    arcProgress.setVisibility(View.VISIBLE);
                    matchStatus.setVisibility(View.GONE);
                } catch (Exception ex) {
                    matchStatus.setText(match.getStatusStr());
                    arcProgress.setVisibility(View.GONE);
                    matchStatus.setVisibility(View.VISIBLE);
                }
            } else {
                matchStatus.setText(match.getStatusStr());
                arcProgress.setVisibility(View.GONE);
                matchStatus.setVisibility(View.VISIBLE);
            }
        } else if (match.isScheduledForPlay()) {
            arcProgress.setVisibility(View.GONE);
            matchStatus.setVisibility(View.GONE);
            matchScore.setText("---");
            if (match.getTime() != null) {
                matchScore.setText(DateText.formatTime(getHostActivity(), match.getDate()));
            }
        } else if (match.isPostponed()) {
            arcProgress.setVisibility(View.GONE);
            matchStatus.setVisibility(View.VISIBLE);
            if (match.getTime() != null) {
                matchScore.setText(DateText.formatTime(getHostActivity(), match.getDate()));
            } else {
                matchScore.setText("---");
            }
            matchStatus.setText(getHostActivity().getResources().getString(R.string.postponed_abbr));
        } else {
            arcProgress.setVisibility(View.GONE);
            matchStatus.setVisibility(View.VISIBLE);
            matchScore.setText("---");
            matchStatus.setText("---");
        }
    }

    /**
     * Sets or clears the shared refresh mark under the same key that isEditing reads. Setting it
     * is what lets the next refresh reload instead of returning early.
     */
    private void setRefreshPending(boolean doSet) {
        RefreshFlags.setRefreshState(getHostActivity(), doSet, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_1");
    }

    /**
     * Bundles only the ids and parks the team and match objects in the application cache, so
     * loadTeam and loadMatch can rebuild them from those ids later. A null team or match leaves
     * its id out of the arguments, and the later lookup then finds nothing under that key unless
     * something else stored it.
     */
    public static MatchOverviewFragment newInstance(FutbolBaseTeam team, FutbolMatch match) {
        MatchOverviewFragment fragment = new MatchOverviewFragment();
        Bundle args = new Bundle();
        if (team != null) {
            args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
            String teamKey = "team_" + team.getAvailebleId();
            R360Application.putCached(teamKey, team);
        }
        if (match != null) {
            args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
            String matchKey = "match_" + match.getId();
            R360Application.putCached(matchKey, match);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the prediction card from scorePredictions and match. It shows the outcome message,
     * the crowd percentages, and one of three states: the saved score with a change button, an
     * open form with a save button, or a locked label. Nothing is bound before the view exists or
     * before the first prediction result arrives, and the card is hidden while no team is loaded.
     */
    final void bindScorePrediction(final FutbolBaseTeam currentTeam) {
        if (swipyrefreshlayout == null) {
            //do nothing
            return;
        }
        if (team == null) {
            //hide
            dash_prediction.setVisibility(View.GONE);
            return;
        }
        // The view-more link appears only for played matches. It recaches the match so the details
        // screen can find it by id, and it uses request code 61; onActivityResult does not match
        // that code, so the result goes to the superclass.
        View viewMore = dash_prediction.findViewById(R.id.view_more);
        if (match != null && match.isPlayed()) {
            viewMore.setVisibility(View.VISIBLE);
            viewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String matchKey = "match_" + match.getId();
                    R360Application.putCached(matchKey, match);
                    Intent intent = new Intent(getHostActivity(), MatchDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                    intent.putExtra("currentItem", 4);
                    startActivityForResult(intent, 61);
                }
            });
        } else {
            viewMore.setVisibility(View.GONE);
        }

        TextView titleAction = (TextView) dash_prediction.findViewById(R.id.score_perdiction_action);
        TextView description = (TextView) dash_prediction.findViewById(R.id.score_prediction_desc);
        TextView details = (TextView) dash_prediction.findViewById(R.id.score_prediction_date);
        EditText scoreHome = (EditText) dash_prediction.findViewById(R.id.score_home);
        EditText scoreAway = (EditText) dash_prediction.findViewById(R.id.score_away);
        TextView scoreHomeAggregate = (TextView) dash_prediction.findViewById(R.id.score_home_aggregate);
        TextView scoreTieAggregate = (TextView) dash_prediction.findViewById(R.id.score_tie_aggregate);
        TextView scoreVisitorAggregate = (TextView) dash_prediction.findViewById(R.id.score_visitor_aggregate);
        TextView winningInfo = (TextView) dash_prediction.findViewById(R.id.winning_predictions);
        if (scorePredictions != null) {
            final ScorePredictionData data = scorePredictions;
            boolean canSave = data.canSave(match);
            final boolean canEdit = data.canEdit(match);
            String timeLeft = null;
            MatchAggregateScorePredictions aggregateData = null;
            // For matches that can still be saved and are neither featured nor a competition, a
            // recent team change blocks predicting. The home team is checked first, then the away
            // team, each by its core team id or by its own id when that is null. A non-null
            // cooldown text is shown in red with the remaining time and turns canSave off.
            if (canSave && !match.isFeatured() && !match.isCompetition()) {
                FutbolBaseTeam localTeam = new FutbolBaseTeam();
                localTeam.setId(match.getHomeTeam().getCoreTeamId());
                if (localTeam.getId() == null) {
                    localTeam.setId(match.getHomeTeam().getId());
                }
                FutbolBaseTeam visitorTeam = new FutbolBaseTeam();
                visitorTeam.setId(match.getAwayTeam().getCoreTeamId());
                if (visitorTeam.getId() == null) {
                    visitorTeam.setId(match.getAwayTeam().getId());
                }
                timeLeft = AppUtils.getPostCooldownText(getHostActivity(), localTeam);
                if (timeLeft == null) {
                    timeLeft = AppUtils.getPostCooldownText(getHostActivity(), visitorTeam);
                }
                if (timeLeft != null) {
                    String message = getResources().getString(R.string.recently_changed_team_remain_predict_time).replace("{time}", timeLeft);
                    description.setVisibility(View.VISIBLE);
                    description.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.m_rial_red_800));
                    description.setText(message);
                    canSave = false;
                } else {
                    description.setVisibility(View.GONE);
                }
            }
            // Resets the card to read-only before the branches below enable what applies. Both
            // score fields stay disabled unless saving or editing is allowed.
            details.setText("");
            titleAction.setVisibility(View.GONE);
            scoreHome.setEnabled(false);
            scoreAway.setEnabled(false);
            winningInfo.setText(Html.fromHtml(getResources().getString(R.string.winning_predictions_info_bold)));
            // These messages override the cooldown text in the order wrong, outcome, score. When
            // none applies, the description is hidden only if no cooldown message was set above,
            // so that message survives.
            if (data.hasPredictedWrong()) {
                description.setVisibility(View.VISIBLE);
                description.setText(R.string.score_predicted_wrong);
                description.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.m_rial_red_800));
            } else if (data.hasPredictedOutcome()) {
                description.setVisibility(View.VISIBLE);
                description.setText(R.string.score_predicted_outcome);
                description.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.m_rial_light_blue_800));
            } else if (data.hasPredictedScore()) {
                description.setVisibility(View.VISIBLE);
                description.setText(R.string.score_predicted_score);
                description.setTextColor(ContextCompat.getColor(getHostActivity(), R.color.m_rial_green_600));
            } else {
                if (timeLeft == null) {
                    description.setVisibility(View.GONE);
                }
            }
            // Crowd percentages come from the match inside the prediction data when it has them,
            // else from the fragment's match. With neither, the three labels keep whatever text
            // they had.
            if (data.getMatch() != null) {
                aggregateData = data.getMatch().getMatchAggregateScorePredictions();
            }
            if (aggregateData == null) {
                aggregateData = match.getMatchAggregateScorePredictions();
            }
            if (aggregateData != null) {
                // Each percentage is printed with two decimals, and a whole number loses its
                // ".00". In a locale with a dot separator, 50.0 becomes "50%", 33.333 becomes
                // "33.33%" and 12.5 stays "12.50%".
                scoreHomeAggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregateData.getLocalPercent()).replace(".00", "") + "%");
                scoreTieAggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregateData.getTiePercent()).replace(".00", "") + "%");
                scoreVisitorAggregate.setText(String.format(Locale.getDefault(), "%.2f", aggregateData.getVisitorPercent()).replace(".00", "") + "%");
            }

            // The empty listener replaces any earlier one, so tapping the action on a locked card
            // does nothing. The branches below install the save listener when saving or editing is
            // allowed.
            titleAction.setVisibility(View.VISIBLE);
            titleAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The listener reads both score fields only when clicked, so it picks up whatever the
            // user typed after this bind.
            PredictionSaveClickListener saveClickListener = new PredictionSaveClickListener(MatchOverviewFragment.this, data, scoreHome, scoreAway, currentTeam);
            // A saved prediction shows its placement date and both scores, locked. When canEdit is
            // true, the action becomes a change button and both fields become editable.
            if (data.isSaved()) {
                details.setText(getResources().getString(R.string.placed_on_date).replace("{date}", DateText.formatDate(getHostActivity(), data.getCreated(), false)));
                scoreHome.setText("" + data.getLocalScore());
                scoreAway.setText("" + data.getVisitorScore());
                titleAction.setText(R.string.locked);
                titleAction.setEnabled(false);
                if (canEdit) {
                    titleAction.setText(R.string.button_change);
                    titleAction.setOnClickListener(saveClickListener);
                    titleAction.setEnabled(true);
                    scoreHome.setEnabled(true);
                    scoreAway.setEnabled(true);
                    // These watchers keep the action enabled only while both fields hold non-blank
                    // text. Typing in the home field moves focus to the away field, and filling
                    // the away field while home is empty sends focus back. For example, entering
                    // "2" in home with away empty disables the button and focuses away; entering
                    // "1" there then enables it.
                    scoreHome.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!canEdit) return;
                            if (scoreHome.getText().toString().trim().length() > 0) {
                                if (scoreAway.getText().toString().trim().length() > 0) {
                                    titleAction.setEnabled(true);
                                } else {
                                    titleAction.setEnabled(false);
                                }
                                scoreAway.requestFocus();
                            } else {
                                titleAction.setEnabled(false);
                            }
                        }
                    });
                    scoreAway.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!canEdit) return;
                            if (scoreAway.getText().toString().trim().length() > 0) {
                                if (scoreHome.getText().toString().trim().length() > 0) {
                                    titleAction.setEnabled(true);
                                } else {
                                    titleAction.setEnabled(false);
                                    scoreHome.requestFocus();
                                }
                            } else {
                                titleAction.setEnabled(false);
                            }
                        }
                    });
                }
            } else {
                // An unsaved prediction shows the availability note. It can be saved only if
                // canSave survived the cooldown check; otherwise the action shows locked and stays
                // disabled.
                details.setText(R.string.predictions_time_available);
                if (canSave) {
                    titleAction.setText(R.string.button_save);
                    titleAction.setOnClickListener(saveClickListener);
                    titleAction.setEnabled(true);
                    scoreHome.setEnabled(true);
                    scoreAway.setEnabled(true);
                    // canSave is reassigned above, so it is copied into a final local before the
                    // anonymous watchers capture it.
                    final boolean finalCanSave = canSave;
                    // Same field rules as in the edit branch, gated by the save permission
                    // captured just above.
                    scoreHome.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!finalCanSave) return;
                            if (scoreHome.getText().toString().trim().length() > 0) {
                                if (scoreAway.getText().toString().trim().length() > 0) {
                                    titleAction.setEnabled(true);
                                } else {
                                    titleAction.setEnabled(false);
                                }
                                scoreAway.requestFocus();
                            } else {
                                titleAction.setEnabled(false);
                            }
                        }
                    });
                    scoreAway.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!finalCanSave) return;
                            if (scoreAway.getText().toString().trim().length() > 0) {
                                if (scoreHome.getText().toString().trim().length() > 0) {
                                    titleAction.setEnabled(true);
                                } else {
                                    titleAction.setEnabled(false);
                                    scoreHome.requestFocus();
                                }
                            } else {
                                titleAction.setEnabled(false);
                            }
                        }
                    });
                } else {
                    titleAction.setText(R.string.locked);
                    titleAction.setEnabled(false);
                }
            }
        }

    }

    /**
     * Sends one ad report for the current banner with the given event type. It does nothing when
     * no banner is loaded or the app context is unavailable. The report carries the banner request
     * name and the team-details placement. A team adds its external id through addTimestamp and a
     * league id through setDuration; when the league id list is non-empty, its first entry
     * replaces the single league id.
     */
    private void trackAdEvent(FutbolBaseTeam currentTeam, AdEventType type) {
        if (adBanner == null) {
            return;
        }
        Context context = R360Application.getAppContext();
        if (context == null) {
            return;
        }
        AdReport report = new AdReport(context);
        report.setItemId(adBanner.getId());
        report.setRequestId("banner_active_150");
        report.setType(type);
        report.setPlacement(AdPlacement.TEAM_DETAILS);
        if (currentTeam != null) {
            report.addTimestamp(currentTeam.getExternalId());
            report.setDuration(currentTeam.getExternalLeagueId());
            if (currentTeam.getExternalLeagueIds() != null && currentTeam.getExternalLeagueIds().size() > 0) {
                report.setDuration(currentTeam.getExternalLeagueIds().get(0));
            }
        }
        AdReporter.report(report);
    }

    /**
     * Opens a match's highlights. Null matches and matches without highlights are ignored. With
     * more than one highlight, a menu lets the user pick, and only an item with a key and a
     * FutbolMatchVideoHighlight payload is opened; with a single highlight, it opens directly.
     */
    private void openVideoHighlights(final FutbolMatch futbolMatch) {
        if (futbolMatch == null) {
            return;
        }
        if (!futbolMatch.hasVideoHighlights()) {
            return;
        }
        if (futbolMatch.getMatchVideoHighlights().getCount() > 1) {
            ActionMenus.videoHighlightsMenu(getHostActivity(), futbolMatch.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                @Override
                public void onItemClick(QuickAction item) {
                    if (item.getKey() != null && item.getHighlight() != null && item.getHighlight() instanceof FutbolMatchVideoHighlight) {
                        FutbolMatchVideoHighlight highlight = (FutbolMatchVideoHighlight) item.getHighlight();
                        AppUtils.openVideoHighlight(getHostActivity(), highlight);
                    }
                }
            }).showDialog(getHostActivity().getSupportFragmentManager());
        } else {
            AppUtils.openVideoHighlight(getHostActivity(), futbolMatch.getMatchVideoHighlights().getFirstHighlight());
        }
    }

    /**
     * Rebinds the match card and timeline only when currentTeam equals the loaded team, so calls
     * carrying a different or null team do nothing. A missing match hides the card and leaves the
     * timeline as it was.
     */
    final void bindMatchSection(final FutbolBaseTeam currentTeam) {
        if (swipyrefreshlayout == null) {
            //do nothing
            return;
        }
        if (team != null && team.equals(currentTeam)) {
            if (match == null) {
                dash_match.setVisibility(View.GONE);
            } else {
                dash_match.setVisibility(View.VISIBLE);
                bindMatchCard(dash_match, match, currentTeam);
                bindTimeline(match);
            }
        }
    }

    /**
     * Adopts a broadcast match only when FutbolMatch.equals matches it to the one shown. It
     * rebinds with the fragment's own team, so the team check in bindMatchSection passes whenever
     * a team is loaded.
     */
    private void onMatchUpdated(FutbolMatch updatedMatch) {
        if (match != null && match.equals(updatedMatch)) {
            match = updatedMatch;
            bindMatchSection(team);
        }
    }

    /**
     * Inflates one row for a goal, substitution or card event and adds it at index i, or appends
     * it when i is negative; any other event type adds nothing. The row's side follows the event's
     * team: home team events fill the left half and hide the right, and all others fill the right
     * half.
     */
    private void addTimelineEvent(LinearLayoutCompat container, FutbolMatch match, int i, FutbolMatchEvent event) {
        if (event instanceof FutbolGoal) {
            final FutbolGoal e = (FutbolGoal) event;
            View goalLine = View.inflate(getHostActivity(), R.layout.match_goal_item_lines, null);
            View leftWrapper = goalLine.findViewById(R.id.left_wrapper);
            View rightWrapper = goalLine.findViewById(R.id.right_wrapper);
            TextView leftMinute = (TextView) goalLine.findViewById(R.id.minute_left);
            TextView leftPlayer = (TextView) goalLine.findViewById(R.id.player_left);
            TextView leftAssist = (TextView) goalLine.findViewById(R.id.player_assist_left);
            TextView leftGoals = (TextView) goalLine.findViewById(R.id.goals_left);
            View leftDelete = goalLine.findViewById(R.id.delete_left);
            View leftEdit = goalLine.findViewById(R.id.edit_left);
            TextView rightMinute = (TextView) goalLine.findViewById(R.id.minute_right);
            TextView rightPlayer = (TextView) goalLine.findViewById(R.id.player_right);
            TextView rightAssist = (TextView) goalLine.findViewById(R.id.player_assist_right);
            TextView rightGoals = (TextView) goalLine.findViewById(R.id.goals_right);
            View rightDelete = goalLine.findViewById(R.id.delete_right);
            View rightEdit = goalLine.findViewById(R.id.edit_right);
            // The edit and delete controls in the goal layout are always hidden in this read-only
            // timeline.
            leftDelete.setVisibility(View.GONE);
            leftEdit.setVisibility(View.GONE);
            rightDelete.setVisibility(View.GONE);
            rightEdit.setVisibility(View.GONE);
            if (match.isHomeTeam(e.getTeam().getId())) {
                leftWrapper.setVisibility(View.VISIBLE);
                rightWrapper.setVisibility(View.GONE);
                leftMinute.setText(e.getMinute());
                leftPlayer.setText(e.getPlayerName(getHostActivity().getResources().getString(R.string.goal_exl)));
                if (e.hasAssist()) {
                    leftAssist.setText("assist by " + e.getAssist());
                    leftAssist.setVisibility(View.VISIBLE);
                } else {
                    leftAssist.setVisibility(View.GONE);
                }
                // When the goal carries a running score, the side's template has its {home} and
                // {away} placeholders replaced and is rendered as HTML. Otherwise the score text
                // is made INVISIBLE so the row keeps its layout.
                if (e.hasScores()) {
                    String text = getHostActivity().getResources().getString(R.string.goal_home).replace("{home}", e.getScoreHome()).replace("{away}", e.getScoreAway());
                    leftGoals.setText(Html.fromHtml(text));
                } else {
                    leftGoals.setVisibility(View.INVISIBLE);
                }
            } else {
                rightWrapper.setVisibility(View.VISIBLE);
                leftWrapper.setVisibility(View.GONE);
                rightMinute.setText(e.getMinute());
                rightPlayer.setText(e.getPlayerName(getHostActivity().getResources().getString(R.string.goal_exl)));
                if (e.hasAssist()) {
                    rightAssist.setText("assist by " + e.getAssist());
                    rightAssist.setVisibility(View.VISIBLE);
                } else {
                    rightAssist.setVisibility(View.GONE);
                }
                if (e.hasScores()) {
                    String text = getHostActivity().getResources().getString(R.string.goal_away).replace("{home}", e.getScoreHome()).replace("{away}", e.getScoreAway());
                    rightGoals.setText(Html.fromHtml(text));
                } else {
                    rightGoals.setVisibility(View.INVISIBLE);
                }
            }
            if (i >= 0) {
                container.addView(goalLine, i);
            } else {
                container.addView(goalLine);
            }
        } else if (event instanceof FutbolMatchSubstitution) {
            final FutbolMatchSubstitution e = (FutbolMatchSubstitution) event;
            View substitutionLine = View.inflate(getHostActivity(), R.layout.match_substitution_item_lines, null);
            View leftWrapper = substitutionLine.findViewById(R.id.left_wrapper);
            View rightWrapper = substitutionLine.findViewById(R.id.right_wrapper);
            TextView leftMinute = (TextView) substitutionLine.findViewById(R.id.minute_left);
            TextView leftPlayerIn = (TextView) substitutionLine.findViewById(R.id.player_in_left);
            TextView leftPlayerOut = (TextView) substitutionLine.findViewById(R.id.player_out_left);
            TextView rightMinute = (TextView) substitutionLine.findViewById(R.id.minute_right);
            TextView rightPlayerIn = (TextView) substitutionLine.findViewById(R.id.player_in_right);
            TextView rightPlayerOut = (TextView) substitutionLine.findViewById(R.id.player_out_right);

            if (match.isHomeTeam(e.getTeam().getId())) {
                leftWrapper.setVisibility(View.VISIBLE);
                rightWrapper.setVisibility(View.GONE);
                leftMinute.setText(e.getMinute());
                leftPlayerIn.setText(e.getPlayerInName());
                leftPlayerOut.setText(e.getPlayerOutName());
            } else {
                rightWrapper.setVisibility(View.VISIBLE);
                leftWrapper.setVisibility(View.GONE);
                rightMinute.setText(e.getMinute());
                rightPlayerIn.setText(e.getPlayerInName());
                rightPlayerOut.setText(e.getPlayerOutName());
            }
            if (i >= 0) {
                container.addView(substitutionLine, i);
            } else {
                container.addView(substitutionLine);
            }
        } else if (event instanceof FutbolMatchCardEvent) {
            FutbolMatchCardEvent e = (FutbolMatchCardEvent) event;
            // Cards reuse the goal row layout with the score text hidden and an icon chosen by
            // card type. An unrecognised type leaves the icon INVISIBLE, which keeps its space in
            // the row.
            View cardLine = View.inflate(getHostActivity(), R.layout.match_goal_item_lines, null);
            View leftWrapper = cardLine.findViewById(R.id.left_wrapper);
            View rightWrapper = cardLine.findViewById(R.id.right_wrapper);
            TextView leftMinute = (TextView) cardLine.findViewById(R.id.minute_left);
            TextView leftPlayer = (TextView) cardLine.findViewById(R.id.player_left);
            TextView leftAssist = (TextView) cardLine.findViewById(R.id.player_assist_left);
            ImageView leftImage = (ImageView) cardLine.findViewById(R.id.image_left);
            TextView leftGoals = (TextView) cardLine.findViewById(R.id.goals_left);
            TextView rightMinute = (TextView) cardLine.findViewById(R.id.minute_right);
            TextView rightPlayer = (TextView) cardLine.findViewById(R.id.player_right);
            TextView rightAssist = (TextView) cardLine.findViewById(R.id.player_assist_right);
            ImageView rightImage = (ImageView) cardLine.findViewById(R.id.image_right);
            TextView rightGoals = (TextView) cardLine.findViewById(R.id.goals_right);
            leftGoals.setVisibility(View.GONE);
            rightGoals.setVisibility(View.GONE);
            if (match.isHomeTeam(e.getTeam().getId())) {
                leftWrapper.setVisibility(View.VISIBLE);
                rightWrapper.setVisibility(View.GONE);
                leftMinute.setText(e.getMinute());
                leftPlayer.setText(e.getPlayerName());
                if (FutbolMatchCardEvent.FutbolCardType.yellowcard.equals(e.getCardType())) {
                    leftImage.setVisibility(View.VISIBLE);
                    leftImage.setImageResource(R.drawable.ic_card_yellow);
                } else if (FutbolMatchCardEvent.FutbolCardType.redcard.equals(e.getCardType())) {
                    leftImage.setVisibility(View.VISIBLE);
                    leftImage.setImageResource(R.drawable.ic_card_red);
                } else if (FutbolMatchCardEvent.FutbolCardType.yellowred.equals(e.getCardType())) {
                    leftImage.setVisibility(View.VISIBLE);
                    leftImage.setImageResource(R.drawable.ic_card_yellow_red);
                } else {
                    leftImage.setVisibility(View.INVISIBLE);
                }
            } else {
                rightWrapper.setVisibility(View.VISIBLE);
                leftWrapper.setVisibility(View.GONE);
                rightMinute.setText(e.getMinute());
                rightPlayer.setText(e.getPlayerName());
                if (FutbolMatchCardEvent.FutbolCardType.yellowcard.equals(e.getCardType())) {
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setImageResource(R.drawable.ic_card_yellow);
                } else if (FutbolMatchCardEvent.FutbolCardType.redcard.equals(e.getCardType())) {
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setImageResource(R.drawable.ic_card_red);
                } else if (FutbolMatchCardEvent.FutbolCardType.yellowred.equals(e.getCardType())) {
                    rightImage.setVisibility(View.VISIBLE);
                    rightImage.setImageResource(R.drawable.ic_card_yellow_red);
                } else {
                    rightImage.setVisibility(View.INVISIBLE);
                }
            }
            if (i >= 0) {
                container.addView(cardLine, i);
            } else {
                container.addView(cardLine);
            }
        }
    }

    /**
     * Adds the header with the two win totals and the draw count; each win total comes from
     * getWonForTeam for one team's id.
     */
    private void addH2HHeader(final LinearLayoutCompat container, Head2HeadData head2Head) {
        View itemView = View.inflate(getHostActivity(), R.layout.dash_h2h_header, null);
        TextView winsAway = (TextView) itemView.findViewById(R.id.wins_left_total);
        TextView draws = (TextView) itemView.findViewById(R.id.draws_total);
        TextView winsHome = (TextView) itemView.findViewById(R.id.wins_right_total);
        winsAway.setText("" + head2Head.getWonForTeam(head2Head.getHomeTeam().getId()));
        draws.setText("" + head2Head.getDraws());
        winsHome.setText("" + head2Head.getWonForTeam(head2Head.getAwayTeam().getId()));
        container.addView(itemView);
    }

    /**
     * Adds a grey row with text at both ends. bindH2H uses it for the league name and the year.
     */
    private void addTextRow(final LinearLayoutCompat container, String textLeft, String textRight) {
        View itemView = View.inflate(getHostActivity(), R.layout.simple_text_list_item, null);
        itemView.setBackgroundColor(0xFFEFEFEF);
        TextView textViewLeft = (TextView) itemView.findViewById(R.id.info_text);
        TextView textViewRight = (TextView) itemView.findViewById(R.id.info_text_right);
        textViewRight.setVisibility(View.VISIBLE);
        textViewLeft.setText(textLeft);
        textViewRight.setText(textRight);
        container.addView(itemView);
    }

    /**
     * Adds a compact row for one fixture with names, logos and a score slot. Played or ongoing
     * matches show the score in black; others show a postponed mark, the kickoff time or "---" in
     * grey.
     */
    private void addMatchRow(final LinearLayoutCompat container, final FutbolMatch match) {
        View itemView = View.inflate(getHostActivity(), R.layout.simple_match_item, null);
        View clickWrapper = itemView.findViewById(R.id.click_wrapper);
        ImageView home_team_image = (ImageView) itemView.findViewById(R.id.home_team_image);
        TextView home_team_name = (TextView) itemView.findViewById(R.id.home_team_name);
        ImageView away_team_image = (ImageView) itemView.findViewById(R.id.away_team_image);
        TextView away_team_name = (TextView) itemView.findViewById(R.id.away_team_name);
        TextView match_score = (TextView) itemView.findViewById(R.id.match_score);
        TextView date = (TextView) itemView.findViewById(R.id.date);
        ImageView highlightsImage = (ImageView) itemView.findViewById(R.id.right_icon);
        View team1 = itemView.findViewById(R.id.team1);
        View team2 = itemView.findViewById(R.id.team2);
        // The date is formatted and then hidden, so the row shows no date.
        date.setText(DateText.formatDayMonth(getHostActivity(), match.getDate()));
        date.setVisibility(View.GONE);
        home_team_name.setText(match.getHomeTeam().getName());
        away_team_name.setText(match.getAwayTeam().getName());
        home_team_name.setText(match.getHomeTeam().getName());
        away_team_name.setText(match.getAwayTeam().getName());
        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getHomeTeam(), home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getAwayTeam(), away_team_image, true);
        if (match.isPlayedOrOngoing()) {
            match_score.setText(match.getScoreText());
            match_score.setTextColor(0xFF000000);
        } else if (match.isPostponed()) {
            match_score.setText(getHostActivity().getResources().getString(R.string.postponed_abbr));
            match_score.setTextColor(0xFF444444);
        } else {
            match_score.setText("---");
            if (match.getTime() != null) {
                match_score.setText(DateText.formatTime(getHostActivity(), match.getDate()));
            }
            match_score.setTextColor(0xFF444444);
        }
        // The highlights icon follows the same one-or-many rule as openVideoHighlights.
        if (match.hasVideoHighlights()) {
            highlightsImage.setVisibility(View.VISIBLE);
            highlightsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (match.getMatchVideoHighlights().getCount() > 1) {
                        ActionMenus.videoHighlightsMenu(getHostActivity(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                            @Override
                            public void onItemClick(QuickAction item) {
                                if (item.getKey() != null && item.getHighlight() != null && item.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                    FutbolMatchVideoHighlight highlight = (FutbolMatchVideoHighlight) item.getHighlight();
                                    AppUtils.openVideoHighlight(getHostActivity(), highlight);
                                }
                            }
                        }).showDialog(getHostActivity().getSupportFragmentManager());
                    } else {
                        AppUtils.openVideoHighlight(getHostActivity(), match.getMatchVideoHighlights().getFirstHighlight());
                    }

                }
            });
        } else {
            highlightsImage.setVisibility(View.GONE);
        }
        container.addView(itemView);
    }

    /**
     * Appends a divider whose height and margins come from dimension resources. addSeparatorAt
     * does the same at a given index.
     */
    private void addSeparator(final LinearLayoutCompat container) {
        View separatorView = View.inflate(getHostActivity(), R.layout.simple_separator, null);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        int paddingX = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        int paddingY = getResources().getDimensionPixelSize(R.dimen.custom_dim_5dp);
        params.setMargins(paddingX, paddingY, paddingX, paddingY);
        container.addView(separatorView, params);
    }

    private void addSeparatorAt(final LinearLayoutCompat container, int pos) {
        View separatorView = View.inflate(getHostActivity(), R.layout.simple_separator, null);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        int paddingX = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
        int paddingY = getResources().getDimensionPixelSize(R.dimen.custom_dim_5dp);
        params.setMargins(paddingX, paddingY, paddingX, paddingY);
        container.addView(separatorView, pos, params);
    }

    /**
     * Shows the loaded banner, but only for the loaded team. It prefers the first media file whose
     * type equals 3 and falls back to the first link's preview image. With neither, or with no
     * banner at all, the ad block is hidden.
     */
    private void bindAdSection(FutbolBaseTeam currentTeam) {
        if (team == null || !team.equals(currentTeam)) {
            return;
        }
        if (adBanner == null) {
            system_ad.setVisibility(View.GONE);
        } else {
            LinkPreview link = null;
            final String url;
            String _tmp = null;
            // The first link's URL is the click target. A click reports a CLICK event and opens
            // the URL in a custom tab, but only when the URL is not blank.
            if (adBanner.getLinks() != null && adBanner.getLinks().size() > 0) {
                link = adBanner.getLinks().get(0);
                _tmp = link.getUrl();
            }
            url = _tmp;
            ad_card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (url != null && url.trim().length() > 0) {
                        trackAdEvent(currentTeam, AdEventType.CLICK);
                        AppUtils.openUrlInCustomTab(getHostActivity(), url);
                        Map<String, String> map = new HashMap<>();
                        map.put("link", url);
                    }
                }
            });
            MediaFile bannerImage = null;
            if (adBanner.getMediaFiles() != null) {
                for (MediaFile media : adBanner.getMediaFiles()) {
                    if (media.getMediaType() == 3) {
                        if (bannerImage == null) {
                            bannerImage = media;
                        }
                    }
                }
            }
            if (bannerImage != null) {
                MediaFile2 file = bannerImage.getPreferredSource();
                if (file != null) {
                    String path = file.getUrl();
                    // The API client turns the media path into a full URI before Fresco loads it.
                    final Uri uri = ApiClientHolder.getClient(getHostActivity()).buildUri(path, null);
                    final String url2 = uri.toString();
                    PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequest.fromUri(url2))
                            .setAutoPlayAnimations(true);
                    if (controllerBuilder == null) {
                        return;
                    }
                    coreimageslider_slider_image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    // A VIEW is reported only once Fresco has set the final image. The placeholder
                    // container is made INVISIBLE on both success and failure.
                    controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                            ad_container.setVisibility(View.INVISIBLE);
                            trackAdEvent(currentTeam, AdEventType.VIEW);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }
                    });
                    coreimageslider_slider_image.setController(controllerBuilder.build());
                    system_ad.setVisibility(View.VISIBLE);
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            } else if (link != null) {
                // In this branch the VIEW is reported as soon as the preview image load is
                // requested, not when it finishes.
                String imageUrl = link.getImageUrl();
                if (imageUrl != null && imageUrl.trim().length() > 0) {
                    DraweeLoader.getInstance().loadImage(coreimageslider_slider_image, 400, Uri.parse(imageUrl), R.drawable.simple_box_shape);
                    trackAdEvent(currentTeam, AdEventType.VIEW);
                    system_ad.setVisibility(View.VISIBLE);
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            } else {
                system_ad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancels the loaders from the last load with interruption allowed. It runs before a reload
     * and in onDestroy.
     */
    private void cancelTasks() {
        if (headToHeadLoader != null) {
            headToHeadLoader.cancel(true);
        }
        if (predictionsLoader != null) {
            predictionsLoader.cancel(true);
        }
        if (bannerLoader != null) {
            bannerLoader.cancel(true);
        }
    }

    // asks the match service for fresh data of a live match after a delay
    private void scheduleMatchRefresh(final FutbolMatch liveMatch) {
        // A no-argument Handler posts to the calling thread's looper, which is the main thread
        // here. The 17 second delay runs even if the fragment goes away, so the runnable checks
        // for a host before queueing work.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHostActivity() != null && liveMatch != null) {
                    Intent intent = new Intent(getHostActivity(), GetFutbolMatchService.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH_ID", liveMatch.getId());
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.GET_NEW", true);
                    // The match id also serves as the work id passed to enqueue.
                    GetFutbolMatchService.enqueue(getHostActivity(), intent, liveMatch.getId());
                }
            }
        }, 17000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registers for MATCH_UPDATE local broadcasts the first time the fragment resumes; onDestroy
     * unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(matchUpdateReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Only the ids are saved. The objects are looked up again from the cache on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle savedState) {
        if (teamId != null) {
            savedState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        }
        if (matchId != null) {
            savedState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
        }
        super.onSaveInstanceState(savedState);
    }

    /**
     * Reloads only when the refresh mark is set, and clears it first so a second call without a
     * new mark does nothing. With no mark set, a forced call just scrolls to the top. A missing
     * team ends the call without loading, errors during the reload are logged rather than thrown,
     * and notifyListener runs in every case.
     */
    public void refreshCurrentFragment(boolean force) {
        try {
            if (!isEditing()) {
                if (force) {
                    scrollView.smoothScrollTo(0, 0);
                }
                //no need to reload
                return;
            }
            if (team == null) return;
            try {
                // The mark is cleared and the old tasks cancelled before loadTeamData puts new
                // tasks into the fields that cancelTasks reads.
                setRefreshPending(false);
                cancelTasks();
                final FutbolBaseTeam currentTeam = team;
                if (currentTeam != null) {
                    loadTeamData(currentTeam);
                }
            } catch (Exception e) {
                Logger.logWarning(TAG, "error", e);
            }
        } finally {
            notifyListener();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The swipe spinner is stopped after 100 ms whether or not loading has finished. The mark is
     * set before refresh, so the check in refreshCurrentFragment lets the reload through.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(false);
            }
        }, 100);
        setRefreshPending(true);
        refresh();
    }

    @Override
    public void refresh() {
        refreshCurrentFragment(false);
    }

    /**
     * Reports whether a refresh is pending for this tab, using the same key that setRefreshPending
     * writes.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_1");
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Restores the ids from saved state, when present, and looks the team and match up again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
                teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            }
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            }
        }
        //check cache
        team = loadTeam(teamId);
        match = loadMatch(matchId);
    }

    /**
     * Only OK results are handled. Request code 37 marks and reloads, and every other code goes to
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 37:
                setRefreshPending(true);
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns whatever the cache holds under "match_<id>", which can be null.
     */
    private FutbolMatch loadMatch(Long matchId) {
        String key = "match_" + matchId;
        return R360Application.getCached(key, FutbolMatch.class);
    }

    /**
     * Looks for the team among the app's saved teams first, then falls back to the cache entry
     * that newInstance stored.
     */
    private FutbolBaseTeam loadTeam(Long teamId) {
        FutbolBaseTeam team = AppPreferences.findTeamById(getHostActivity(), teamId);
        if (team == null) {
            String key = "team_" + teamId;
            team = R360Application.getCached(key, FutbolBaseTeam.class);
        }
        return team;
    }

    /**
     * Saved state wins over the arguments, so after recreation the restored ids take precedence
     * over those from newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
                teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            }
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            }
        } else if (getArguments() != null) {
            //load arguments
            if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
                teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            }
            if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            }
        }
        //check cache
        team = loadTeam(teamId);
        match = loadMatch(matchId);
    }

    public void forceRefresh() {
        setRefreshPending(true);
        refresh();
    }

    /**
     * Binds the views and resolves the ids and objects the same way onCreate does. It then calls
     * refresh, which reloads only if the mark is set, and wires up the swipe listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_team_match_stats, null, false);
        ButterKnife.bind(this, root);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
                teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            }
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            }
        } else if (getArguments() != null) {
            //load arguments
            if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
                teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            }
            if (getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            }
        }
        //check cache
        team = loadTeam(teamId);
        match = loadMatch(matchId);
        refresh();
        swipyrefreshlayout.setColorSchemeResources(R.color.default_green_color);
        swipyrefreshlayout.setOnRefreshListener(this);
        refresh();
        return root;
    }

    /**
     * Cancels the tasks and unregisters the receiver. The flag is reset in finally, so a failed
     * unregister still counts as unregistered.
     */
    @Override
    public void onDestroy() {
        cancelTasks();
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(matchUpdateReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                receiverRegistered = false;
            }
        }
        super.onDestroy();
    }

    /**
     * Loads everything for one team: it binds the match section at once, starts the head-to-head,
     * prediction and ad tasks, and lets their callbacks bind their sections. Each callback drops
     * its result once the host is gone.
     */
    public void loadTeamData(final FutbolBaseTeam currentTeam) {
        // Cleared first so that a banner from an earlier load is not shown if the new ad request
        // returns nothing.
        adBanner = null;
        try {
            // With a null team, the binders that compare against the loaded team do nothing. The
            // timeline and prediction binders act only when the team field itself is set.
            if (currentTeam == null) {
                bindAdSection(currentTeam);
                bindMatchSection(currentTeam);
                bindH2H(currentTeam);
                bindTimeline(null);
                bindScorePrediction(null);
                return;
            } else {
                bindMatchSection(currentTeam);
                // Head-to-head is fetched only for matches not yet played or ongoing; otherwise it
                // is cleared so bindH2H hides the section. A failed load rebinds with whatever
                // head2Head already held.
                if (match != null && !match.isPlayedOrOngoing()) {
                    headToHeadLoader = new HeadToHeadTask(getHostActivity(), match, new HeadToHeadTask.HeadToHeadCallback() {
                        @Override
                        public void onFailed() {
                            bindH2H(currentTeam);
                        }

                        @Override
                        public void onLoaded(Head2HeadData data) {
                            if (getHostActivity() == null) return;
                            head2Head = data;
                            bindH2H(currentTeam);
                        }
                    });
                    headToHeadLoader.start();
                } else {
                    this.head2Head = null;
                    bindH2H(currentTeam);
                }
                // Ads are requested only when the team has an ads room for the current language.
                // Otherwise the ad section is bound at once with no banner, which hides it.
                Long dataId = null;
                if (currentTeam.getAdsRoom(R360Application.getLanguage()) != null) {
                    dataId = currentTeam.getAdsRoom(R360Application.getLanguage()).getId();
                }
                // Predictions are requested on every load with a team; each result replaces
                // scorePredictions and rebinds the card.
                predictionsLoader = new MatchPredictionTask(getHostActivity(), match, new MatchPredictionTask.PredictionCallback() {
                    @Override
                    public void onPredictionLoaded(ScorePredictionData data) {
                        if (getHostActivity() == null) return;
                        MatchOverviewFragment.this.scorePredictions = data;
                        bindScorePrediction(currentTeam);
                    }
                });
                predictionsLoader.start();
                if (dataId != null) {
                    bannerLoader = new LoadAdsTask(getHostActivity(), dataId, new String[]{"banner_active_150"}, new LoadAdsTask.OnAdsLoadedListener() {
                        @Override
                        public void onAdsLoaded(List<Post2> adBanners) {
                            if (getHostActivity() == null) return;
                            try {
                                if (adBanners != null && adBanners.size() > 0) {
                                    // One banner is picked at random from the returned list.
                                    // Binding runs in finally, so an empty result still reaches
                                    // bindAdSection and hides the block.
                                    adBanner = adBanners.get(new Random().nextInt(adBanners.size()));
                                }
                            } finally {
                                bindAdSection(currentTeam);
                            }
                        }
                    });
                    bannerLoader.start();
                } else {
                    bindAdSection(currentTeam);
                }
            }
        } finally {
            // The spinner is stopped 500 ms after the tasks start, not when they finish.
            if (swipyrefreshlayout != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipyrefreshlayout.setRefreshing(false);
                    }
                }, 500);
            }
        }
    }

    /**
     * Rebuilds the head-to-head list for the loaded team only. It hides the section when there is
     * no data or no fixtures, and otherwise starts with the win and draw header.
     */
    final void bindH2H(final FutbolBaseTeam currentTeam) {
        if (swipyrefreshlayout == null) {
            //do nothing
            return;
        }

        if (team != null && team.equals(currentTeam)) {
            if (head2Head == null) {
                dash_h2h.setVisibility(View.GONE);
                return;
            }
            List<FutbolMatch> fixtures = head2Head.getMatches();
            if (fixtures != null && fixtures.size() > 0) {
                dash_h2h.setVisibility(View.VISIBLE);
                LinearLayoutCompat container = (LinearLayoutCompat) dash_h2h.findViewById(R.id.league_fixtures_content);
                container.removeAllViews();
                View viewMore = dash_h2h.findViewById(R.id.view_more);
                viewMore.setVisibility(View.GONE);
                TextView newsSource = (TextView) dash_h2h.findViewById(R.id.news_source);
                newsSource.setVisibility(View.GONE);
                TextView title = (TextView) dash_h2h.findViewById(R.id.title);
                title.setVisibility(View.VISIBLE);
                title.setText(R.string.head_to_head);
                newsSource.setTextColor(0xFF1A1C1E);

                addH2HHeader(container, head2Head);
                List<String> tmpItems = new ArrayList<>();
                // Fixtures are grouped by year and league: a heading row is added the first time a
                // year and league pair appears, then each fixture adds a match row and a
                // separator. For example, Cup 2021, Cup 2021, League 2022 gives a "Cup 2021"
                // heading, two matches, a "League 2022" heading and one match. A pair seen earlier
                // gets no second heading even if other fixtures come between.
                for (FutbolMatch item : fixtures) {
                    String date = DateText.formatYear(getHostActivity(), item.getDate());
                    String key = date + "_" + item.getLeague().getId();
                    if (!tmpItems.contains(key)) {
                        addTextRow(container, item.getLeague().getName(), date);
                        tmpItems.add(key);
                    }
                    addMatchRow(container, item);
                    addSeparator(container);
                }
            } else {
                dash_h2h.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the timeline from scratch for the given match. Nothing happens before the view
     * exists or while no team is loaded, and a match with no events hides the section.
     */
    final void bindTimeline(FutbolMatch match) {
        if (swipyrefreshlayout == null) {
            //do nothing
            return;
        }

        if (team == null) {
            //do not bind
            return;
        }
        if (match == null || match.getEvents() == null || match.getEvents().size() <= 0) {
            dash_timeline.setVisibility(View.GONE);
        } else {
            dash_timeline.setVisibility(View.VISIBLE);
            LinearLayoutCompat container = (LinearLayoutCompat) dash_timeline.findViewById(R.id.timeline_content);
            container.removeAllViews();
            int eventIndex = 0;
            // every event is inserted at the top, so the latest one ends up first
            for (FutbolMatchEvent event : match.getEvents()) {
                // With events A, B, C the container ends as C, separator, B, separator, A, because
                // a separator goes to the top before every event except the first and the event
                // then goes above it.
                if (eventIndex > 0) {
                    addSeparatorAt(container, 0);
                }
                addTimelineEvent(container, match, 0, event);
                eventIndex++;
            }
        }
    }
}
