/*
 * Shows a team dashboard inside a FrameLayout. It has a header with the logo, the name and two
 * tinted buttons, a card with the current and following match, one standings card per league, team
 * news, league news, a fans-chat card and an optional ad banner. bind stores the team and a weak
 * reference to the activity, tints the buttons, and starts a league lookup. That lookup's callback
 * binds the header, cancels older loaders and starts the match, news, chat and standings loads.
 * Each loader writes a shared field (matches, teamNewsPosts, leagueNewsPosts, standingsData) and
 * then calls the matching bind method, which shows or hides its section. bind must run before any
 * other public method, because every load and click reaches the activity through activityRef.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivityNew;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.TeamNewsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.MatchesTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeagueStandingsTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PrevNextMatchesTask;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Only the Context constructor is declared, so the view is created in code; LayoutInflater cannot
 * build it from XML, since that needs a (Context, AttributeSet) constructor.
 */
public class SecondTeamFragmentStats extends FrameLayout {

    @BindView(R.id.team_name)
    TextView team_name;
    @BindView(R.id.team_image)
    ImageView team_image;
    @BindView(R.id.dash_league_standings)
    LinearLayoutCompat dash_league_standings;
    @BindView(R.id.dash_matches)
    View dash_matches;
    @BindView(R.id.nfts_text)
    TextView nfts_text;
    @BindView(R.id.nfts_bg)
    View nfts_bg;
    @BindView(R.id.chat_text)
    TextView chat_text;
    @BindView(R.id.chat_bg)
    View chat_bg;
    @BindView(R.id.team_chat)
    View team_chat;
    @BindView(R.id.team_news)
    View team_news;
    @BindView(R.id.league_news)
    View league_news;
    @BindView(R.id.system_ad)
    View system_ad;
    @BindView(R.id.ad_card_view)
    View ad_card_view;
    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;
    @BindView(R.id.ad_container)
    View ad_container;

    /**
     * The ad post last given to bindAd. reportAd reads its id and does nothing while it is null,
     * so it also gates all ad reporting.
     */
    Post2 adPost = null;

    /**
     * Held weakly so this view does not keep the activity alive. It is null until bind runs, and
     * isActive and getAbstractActivity both read it, so bind must come first.
     */
    private WeakReference<AbstractActivity> activityRef;

    /**
     * The team given to bind. Every loader, click handler and cache key in this class reads it.
     */
    private FutbolBaseTeam team;

    /**
     * Kept so cancelTasks can stop the match loader started by an earlier league callback.
     */
    private PrevNextMatchesTask prevNextTask;

    /**
     * Kept so cancelTasks can stop a team news load that is still running when the loads are
     * restarted.
     */
    private MessageLoader teamNewsLoader;

    /**
     * Kept so cancelTasks can stop a standings load started by an earlier league callback.
     */
    private LeagueStandingsTask2 standingsTask;

    /**
     * Posts from the team news room. It is replaced only by a non-empty load result and is read by
     * bindTeamNews; null means the section is hidden.
     */
    List<Post2> teamNewsPosts = null;
    /**
     * League news posts, appended to by each league news load after duplicate links are dropped.
     * bindLeagueNews shows at most the first five.
     */
    List<Post2> leagueNewsPosts = null;
    /**
     * First links of the league posts already accepted, used to drop later posts that share a
     * link. It is cleared at the start of each league news load.
     */
    List<LinkPreview> seenLinks = new ArrayList<>();
    /**
     * Kept so cancelTasks can stop a league news load that is still running.
     */
    private MessageLoader leagueNewsLoader;

    /**
     * One standings row per table in which this team appears. It is cleared and refilled by each
     * standings load and read by bindStandings to build cards.
     */
    private ArrayList<FutbolTeamStandingsData> standingsData = new ArrayList<>();
    /**
     * The league returned by the league lookup in bind. loadLeagueNews only fetches league news
     * when it is non-null, and it supplies the league name in the league news header.
     */
    private FutbolLeague league = null;


    public SecondTeamFragmentStats(Context context) {
        super(context);
        // Inflates and binds the layout at once, so the @BindView fields are set before bind or
        // bindAd can touch them.
        init(null, 0);
    }

    /**
     * Fetches the team's previous and next matches with PrevNextMatchesTask, running silently. The
     * callback stores the result in the shared matches field and redraws the match card. The
     * result is stored even when it is null or empty, and bindMatches then hides the card.
     */
    private void loadMatches() {
        prevNextTask = new PrevNextMatchesTask(getAbstractActivity(), team, new PrevNextMatchesTask.PrevNextMatchesCallback() {
            @Override
            public void onMatchesLoaded(ArrayList<FutbolMatch> matches) {
                // Drops the result when the activity has been collected, so no view is bound
                // against a dead activity.
                if (!isActive()) {
                    return;
                }
                // The standings card's click handler also reads this field to choose which match
                // to open, so both features see the same list.
                SecondTeamFragmentStats.this.matches = matches;
                bindMatches( team);
            }
        });
        prevNextTask.setSilent(true);
        prevNextTask.start();
    }

    /**
     * Loads up to six posts from the team's news room for the current app language and then binds
     * the team news section. When the team has no news room, the section is bound at once from
     * whatever teamNewsPosts already holds.
     */
    private void loadTeamNews() {
        Room room = null;

        FutbolBaseTeam currentTeam = this.team;
        // getNewsRoom is checked on a local copy of the field before being called again on the
        // field. A null team or a missing room leaves room null and takes the else branch.
        if (currentTeam != null && currentTeam.getNewsRoom(R360Application.getLanguage()) != null) {
            room = team.getNewsRoom(R360Application.getLanguage());
        }

        if (room != null) {
            teamNewsLoader = new MessageLoader(getAbstractActivity(), null, null, null, null, 1, room, false, false, false, null, new MessageLoader.StatusListener() {
                @Override
                public void onLoadAborted() {
                    bindTeamNews(team);
                }

                @Override
                public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int start, int lastPage) {
                    if (!isActive()) {
                        return;
                    }
                    // The finally block makes sure bindTeamNews runs even if reading the result
                    // throws. For example, a null result throws on result.second, the section is
                    // still bound from the old list, and then the exception propagates.
                    try {
                        // An empty or null list does not overwrite teamNewsPosts, so a previous
                        // non-empty list stays on screen.
                        if (result.second != null && result.second.size() > 0) {
                            teamNewsPosts = result.second;
                        }
                    } finally {
                        bindTeamNews(team);
                    }
                }
            });
            teamNewsLoader.setStayOnTop( false );
            teamNewsLoader.setWithoutLikes( true );
            // Six posts are requested, but bindTeamNews fills at most five slots, so the sixth is
            // fetched and never shown.
            teamNewsLoader.setPageSize( 6 );
            teamNewsLoader.setTeam( team );
            teamNewsLoader.setUseCache( true );
            // The thread-pool executor lets this load run at the same time as the league news
            // load, instead of waiting behind it on AsyncTask's serial default executor.
            teamNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
        } else {
            // Without a room nothing is fetched. bindTeamNews hides the section unless earlier
            // posts are still held.
            bindTeamNews(team);
        }
    }

    /**
     * Loads every standings table for the team and keeps only the rows that belong to this team,
     * one per table. It then rebuilds the standings cards.
     */
    private void loadStandings() {
        standingsTask = new LeagueStandingsTask2(getAbstractActivity(), team, new LeagueStandingsTask2.StandingsCallback() {
            @Override
            public void onStandingsLoaded(ArrayList<FutbolTeamStandings> standings) {
                if (!isActive()) {
                    return;
                }

                // Cleared before collecting, so a second load replaces the cards instead of adding
                // duplicates.
                standingsData.clear();

                if (standings != null) {
                    for (FutbolTeamStandings standing : standings) {
                        if (standing.getTeamslist() != null) {
                            for (FutbolTeam tableTeam : standing.getTeamslist()) {
                                // Table entries are matched on the team's external id. A team
                                // listed in two tables, say a league and a cup group, yields two
                                // standings rows and so two cards.
                                if (tableTeam.getId().equals(team.getExternalId())) {
                                    // Rows without standings are skipped, so a matched team with
                                    // no numbers adds no card.
                                    if (tableTeam.getStandings() != null) {
                                        standingsData.add( tableTeam.getStandings() );
                                    }
                                }
                            }
                        }
                    }
                }

                bindStandings(team);
            }
        });
        standingsTask.setSilent(true);
        standingsTask.start();
    }

    /**
     * True only after bind has set activityRef and while the activity it points to has not been
     * collected. Callbacks use this to drop results that arrive too late.
     */
    private boolean isActive() {
        if (activityRef == null || activityRef.get() == null) {
            return false;
        }

        return true;
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as root and attached, so its top element becomes a
        // child of this FrameLayout and ButterKnife can find the ids under it.
        View view = inflater.inflate(R.layout.second_team_fragment_stats_new, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * Shared list of matches, written by loadMatches and loadPrevNextMatches. bindMatches draws
     * it, and the standings card click reads it to pick a match.
     */
    private ArrayList<FutbolMatch> matches;

    /**
     * Shows up to five league news posts: the first in the large main slot and the next four in
     * the smaller slots. The section is hidden when there are no posts.
     */
    private void bindLeagueNews(final FutbolBaseTeam team, final FutbolLeague league) {
        if (leagueNewsPosts != null && leagueNewsPosts.size() > 0) {
            league_news.setVisibility(View.VISIBLE);

            ImageView team_image = (ImageView)league_news.findViewById(R.id.news_title_image);
            TextView news_title_text = (TextView)league_news.findViewById(R.id.news_title_text);
            TextView news_title_desc = (TextView)league_news.findViewById(R.id.news_title_desc);
            // The title is fixed text. The description row shows the league name, or is hidden
            // when no league was loaded.
            news_title_text.setText("League News");
            if (league != null) {
                news_title_desc.setText(league.getName());
                news_title_desc.setVisibility(VISIBLE);
            } else {
                news_title_desc.setVisibility(GONE);
            }

            // The "view more" button puts the team into the application cache under "team_" plus
            // its id, then starts LeagueNewsActivity with the same id as an extra.
            league_news.findViewById(R.id.view_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getAbstractActivity(), LeagueNewsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
                    R360Application.putCached("team_" + team.getId(), team);
                    getAbstractActivity().startActivity(intent);
                }
            });
            View main_article_wrapper = league_news.findViewById(R.id.main_article_wrapper);
            View second_article_wrapper = league_news.findViewById(R.id.second_article_wrapper);
            View third_article_wrapper = league_news.findViewById(R.id.third_article_wrapper);
            View four_article_wrapper = league_news.findViewById(R.id.four_article_wrapper);
            View five_article_wrapper = league_news.findViewById(R.id.five_article_wrapper);
            // Slots beyond the post count are hidden. With three posts, for example, the fourth
            // and fifth wrappers go GONE and the first three are filled. With five or more posts
            // nothing is hidden.
            if (leagueNewsPosts.size() == 1) {
                second_article_wrapper.setVisibility(GONE);
                third_article_wrapper.setVisibility(GONE);
                four_article_wrapper.setVisibility(GONE);
                five_article_wrapper.setVisibility(GONE);
            } else if (leagueNewsPosts.size() == 2) {
                third_article_wrapper.setVisibility(GONE);
                four_article_wrapper.setVisibility(GONE);
                five_article_wrapper.setVisibility(GONE);
            } else if (leagueNewsPosts.size() == 3) {
                four_article_wrapper.setVisibility(GONE);
                five_article_wrapper.setVisibility(GONE);
            } else if (leagueNewsPosts.size() == 4) {
                five_article_wrapper.setVisibility(GONE);
            }

            // Index 0 goes to bindMainArticle and indexes 1 to 4 to bindSecondaryArticle with
            // their own wrapper. The loop stops when it reaches index 5, so any further posts (the
            // loader allows seven per page) are not drawn.
            for (int i = 0; i < leagueNewsPosts.size(); i++) {
                Post2 leaguenewspost = leagueNewsPosts.get(i);
                if (i == 0) {
                    bindMainArticle(main_article_wrapper, leaguenewspost, team);
                } else if (i == 1) {
                    bindSecondaryArticle(i, second_article_wrapper, leaguenewspost, team);
                } else if (i == 2) {
                    bindSecondaryArticle(i, third_article_wrapper, leaguenewspost, team);
                } else if (i == 3) {
                    bindSecondaryArticle(i, four_article_wrapper, leaguenewspost, team);
                } else if (i == 4) {
                    bindSecondaryArticle(i, five_article_wrapper, leaguenewspost, team);
                }
                if (i > 4) {
                    break;
                }
            }
        } else {
            league_news.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the member and post counters on the chat card from a freshly fetched room. A counter
     * stays hidden when its value is zero or below, or when the fetched room is null.
     */
    private void bindChatStats(Room chat) {
        View members_icon = team_chat.findViewById(R.id.members_icon);
        TextView members_count = (TextView)team_chat.findViewById(R.id.members_count);
        View posts_icon = team_chat.findViewById(R.id.posts_icon);
        TextView posts_count = (TextView)team_chat.findViewById(R.id.posts_count);
        members_icon.setVisibility(View.GONE);
        posts_icon.setVisibility(View.GONE);
        members_icon.setVisibility(View.GONE);
        posts_count.setVisibility(View.GONE);
        if (chat != null) {
            // getRank supplies the member counter, and getTotalCount supplies the post counter,
            // which gets the suffix " today".
            int count = chat.getRank();
            if (count > 0) {
                members_icon.setVisibility(View.VISIBLE);
                members_count.setVisibility(View.VISIBLE);
                members_count.setText(AppUtils.formatCount(count));
            }
            count = chat.getTotalCount();
            if (count > 0) {
                posts_icon.setVisibility(View.VISIBLE);
                posts_count.setVisibility(View.VISIBLE);
                posts_count.setText(AppUtils.formatCount(count) + " today");
            }
        }
    }

    /**
     * Inflates one standings card for a single table row and inserts it at the top of the
     * container. The card shows position, league name, round or season, points, a won/drawn/lost
     * ring chart and totals. Without a league on the row it shows the no-data view instead.
     */
    private void addStandingsCard(LinearLayoutCompat dash_league_standings, FutbolTeamStandingsData standingsData, final FutbolBaseTeam team) {
        View view = View.inflate( getAbstractActivity(), R.layout.dash_league_standings, null);
        view.findViewById(R.id.standings_card).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With matches loaded, a tap opens the match details of the chosen current match.
                // Otherwise it opens the team details screen. The return after the match branch
                // keeps the second path from also running.
                if (matches != null && matches.size() > 0) {
                    List<FutbolMatch> previous = new ArrayList<>();
                    List<FutbolMatch> today = new ArrayList<>();
                    List<FutbolMatch> next = new ArrayList<>();
                    for (int i = 0; i < matches.size(); i++) {
                        FutbolMatch match = matches.get(i);
                        // Each match falls into exactly one list: today's by the device's calendar
                        // day, otherwise past or future relative to now. A date that is not today
                        // is always strictly before or after now.
                        if (DateUtils.isToday(match.getDate().getTime())) {
                            today.add(match);
                        } else if (match.getDate().before(new Date())) {
                            previous.add(match);
                        } else if (match.getDate().after(new Date())) {
                            next.add(match);
                        }
                    }
                    // Picks the current match as bindDashMatches does: the first of today's
                    // matches, else the last past match when a future one exists, else the
                    // second-to-last past match, else the first future match. Example: past [A, B]
                    // and nothing upcoming gives B's predecessor A as current.
                    FutbolMatch curr = null;
                    FutbolMatch nxt = null;
                    if (today.size() > 0) {
                        curr = today.get(0);
                        if (next.size() > 0) {
                            // couple with the next match
                            nxt = next.get(0);
                        }
                    } else {
                        if (previous.size() > 0) {
                            if (next.size() > 0) {
                                // couple with the next match
                                curr = previous.get(previous.size() - 1);
                                nxt = next.get(0);
                            } else {
                                if (previous.size() == 1) {
                                    curr = previous.get(0);
                                } else {
                                    curr = previous.get(previous.size() - 2);
                                    nxt = previous.get(previous.size() - 1);
                                }
                            }
                        } else {
                            if (next.size() > 0) {
                                curr = next.get(0);
                                if (next.size() > 1) {
                                    // couple with the next match
                                    nxt = next.get(1);
                                }
                            }
                        }
                    }
                    if (curr != null) {
                        final FutbolMatch currentMatch = curr;
                        // Fetches the full match by id. The callback caches the team and either
                        // the fetched match or the list copy, then opens MatchDetailsActivityNew
                        // with initialSection 2 and request code 59. The callback does not check
                        // isActive.
                        MatchTask matchTask = new MatchTask(getAbstractActivity(), curr.getId(), true, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch feedMatch) {
                                R360Application.putCached("team_" + team.getAvailebleId(), team);
                                if (feedMatch != null) {
                                    R360Application.putCached("match_" + feedMatch.getId(), feedMatch);
                                } else {
                                    R360Application.putCached("match_" + currentMatch.getId(), currentMatch);
                                }
                                Intent intent = new Intent(getAbstractActivity(), MatchDetailsActivityNew.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", currentMatch.getId());
                                intent.putExtra("initialSection", 2);
                                getAbstractActivity().startActivityForResult(intent, 59);
                            }
                        });
                        matchTask.start();
                    }
                    return;
                }

                // This path is reached only when no matches are loaded. It caches the team under
                // "team_" plus getAvailebleId and opens TeamDetailsActivity with initialSection 4.
                if (team == null) {
                    return;
                }
                R360Application.putCached("team_" + team.getAvailebleId(), team);
                Intent intent = new Intent(getAbstractActivity(), TeamDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                intent.putExtra("initialSection", 4);
                getAbstractActivity().startActivityForResult(intent, 59);
            }
        });
        TextView league_name = (TextView)view.findViewById(R.id.league_name);
        TextView league_round = (TextView)view.findViewById(R.id.league_round);
        TextView no_data_wrapper = (TextView)view.findViewById(R.id.no_data_wrapper);
        View league_data_wrapper = view.findViewById(R.id.league_data_wrapper);
        TextView points_total = (TextView)view.findViewById(R.id.points_total);
        PieChart chart_games_played = view.findViewById(R.id.chart_games_played);
        TextView league_position = view.findViewById(R.id.league_position);
        TextView wins_total = view.findViewById(R.id.wins_total);
        TextView draws_total = view.findViewById(R.id.draws_total);
        TextView losses_total = view.findViewById(R.id.losses_total);
        // The row's league decides between the data view and the no-data view. bindStandings
        // already skips rows without a league, so the no-data branch only runs if this method is
        // called some other way.
        if (standingsData.getLeague() != null) {
            // The position is shown with a leading "#", so position 3 reads "#3".
            league_position.setText("#" + standingsData.getPosition());
            String leaguename = standingsData.getLeague().getName();
            if (leaguename == null) {
                leaguename = "";
            }
            league_name.setText( leaguename );

            // Round text wins over season text. Example: round "12" gives "Round: 12". A blank
            // round with season "2023/24" gives "Season: 2023/24". When both are blank the label
            // is empty.
            String roundtxt = "";
            if (standingsData.getLeague().getRound() != null && standingsData.getLeague().getRound().trim().length() > 0) {
                roundtxt = "Round: " + standingsData.getLeague().getRound();
            } else {
                if (standingsData.getLeague().getSeason() != null && standingsData.getLeague().getSeason().trim().length() > 0) {
                    roundtxt = "Season: " + standingsData.getLeague().getSeason();
                }
            }
            league_round.setText( roundtxt );
            league_data_wrapper.setVisibility( VISIBLE );
            no_data_wrapper.setVisibility(GONE);

            // The empty-string prefix turns the numeric total into text for setText, so it is not
            // taken as a string resource id.
            points_total.setText("" + standingsData.getTotalPoints());

            // The chart is set up as a static ring: no percentages, description, entry labels,
            // legend or rotation. Only the tap highlight stays enabled.
            chart_games_played.setUsePercentValues(false);
            chart_games_played.getDescription().setEnabled(false);
            chart_games_played.setDrawEntryLabels(false);
            chart_games_played.setDragDecelerationFrictionCoef(0.95f);

            String playedCount = "" + standingsData.getGamesPlayedTotal();
            String playedLabel = getResources().getString(R.string.games_l_played_cap);

            // The centre text is the played count over a label. For "34", the span 0 to 2 is
            // enlarged 3.2 times, and the rest, from the newline to the end, is shrunk to 0.7 and
            // greyed.
            SpannableString s = new SpannableString( playedCount + "\n" + playedLabel);
            s.setSpan(new RelativeSizeSpan(3.2f), 0, playedCount.length(), 0);
            s.setSpan(new RelativeSizeSpan( 0.7f), playedCount.length(), s.length(), 0);
            s.setSpan(new ForegroundColorSpan( Color.GRAY ), playedCount.length(), s.length(), 0);

            chart_games_played.setCenterText(s);
            chart_games_played.setCenterTextColor(Color.DKGRAY);

            chart_games_played.setDrawHoleEnabled(true);
            chart_games_played.setHoleColor(Color.WHITE);

            chart_games_played.setTransparentCircleColor(Color.WHITE);
            chart_games_played.setTransparentCircleAlpha(110);

            // A 92 percent hole leaves only a thin outer ring, and a transparent circle radius of
            // 0 removes the second halo ring.
            chart_games_played.setHoleRadius(92f);
            chart_games_played.setTransparentCircleRadius(0);

            chart_games_played.setDrawCenterText(true);

            chart_games_played.setRotationAngle(0);
            chart_games_played.setRotationEnabled(false);
            chart_games_played.setHighlightPerTapEnabled(true);

            chart_games_played.getLegend().setEnabled(false);

            // Three entries are added in order, and the three colours below are assigned to them
            // by position: blue to the first, red to the second, yellow to the third.
            ArrayList<PieEntry> pieEntries = new ArrayList<>();
            PieEntry pieEntryGames = new PieEntry( standingsData.getGamesPlayedTotal() );
            PieEntry pieEntryWon = new PieEntry( standingsData.getWinTotal() );
            PieEntry pieEntryDrawn = new PieEntry( standingsData.getLostTotal() );
            PieEntry pieEntryLost = new PieEntry( standingsData.getDrawTotal() );

            pieEntries.add( pieEntryWon );
            pieEntries.add( pieEntryDrawn );
            pieEntries.add( pieEntryLost );

            PieDataSet dataSet = new PieDataSet(pieEntries, "GAMES");

            dataSet.setDrawIcons( false );
            // A 3 px gap separates the slices, and a tapped slice moves out by 5 px.
            dataSet.setSliceSpace( 3f );
            dataSet.setSelectionShift( 5f );

            ArrayList<Integer> colors = new ArrayList<Integer>();
            colors.add(Color.rgb( 0, 134, 255));
            colors.add(Color.rgb( 255, 0, 84));
            colors.add(Color.rgb( 238, 177, 17));

            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            // Slice values are not drawn on the ring, because the totals are shown in the text
            // views below.
            data.setDrawValues(false);

            chart_games_played.setData(data);

            // Clears any highlight left from an earlier data set before the redraw.
            chart_games_played.highlightValues(null);

            chart_games_played.invalidate();

            // The ring animates in over 1400 ms with an ease-in-out curve.
            chart_games_played.animateY( 1400, Easing.EasingOption.EaseInOutQuad);

            wins_total.setText("" + standingsData.getWinTotal());
            draws_total.setText("" + standingsData.getDrawTotal());
            losses_total.setText("" + standingsData.getLostTotal());

            List<BarEntry> yVals1 = new ArrayList<>();
            yVals1.add(new BarEntry(0, new float[] { standingsData.getGoalsAgainstTotal() * -1, standingsData.getGoalsScoredTotal() }));
        } else {
            no_data_wrapper.setVisibility( VISIBLE);
            league_data_wrapper.setVisibility( GONE );
        }
        // Each card is inserted at index 0, so cards appear in reverse order of standingsData.
        // Rows for league A then league B show B's card above A's.
        dash_league_standings.addView(view, 0);
    }

    /**
     * Draws the match card from a non-empty match list. The first slot holds the chosen current
     * match with score, status and a progress arc, and the second slot, when there is one, holds
     * the paired match. Both slots open match details on tap and a highlights button when videos
     * exist.
     */
    private void bindDashMatches(View dash_matches_top, ArrayList<FutbolMatch> matches, final FutbolBaseTeam team) {
        View first_game_wrapper = dash_matches_top.findViewById(R.id.first_game_wrapper);
        TextView game_league_name = (TextView)dash_matches_top.findViewById(R.id.game_league_name);
        TextView match_date = (TextView)dash_matches_top.findViewById(R.id.match_date);
        TextView match_status = (TextView)dash_matches_top.findViewById(R.id.match_status);
        ArcProgress match_progress = dash_matches_top.findViewById(R.id.match_progress);
        SimpleDraweeView home_team_image = (SimpleDraweeView)dash_matches_top.findViewById(R.id.home_team_image);
        TextView home_team_name = (TextView)dash_matches_top.findViewById(R.id.home_team_name);
        TextView match_score = (TextView)dash_matches_top.findViewById(R.id.match_score);
        SimpleDraweeView away_team_image = (SimpleDraweeView)dash_matches_top.findViewById(R.id.away_team_image);
        TextView away_team_name = (TextView)dash_matches_top.findViewById(R.id.away_team_name);
        View match_highlights = dash_matches_top.findViewById(R.id.match_highlights);
        View second_game_wrapper = dash_matches_top.findViewById(R.id.second_game_wrapper);
        TextView second_game_league_name = (TextView)dash_matches_top.findViewById(R.id.second_game_league_name);
        SimpleDraweeView second_home_team_image = (SimpleDraweeView)dash_matches_top.findViewById(R.id.second_home_team_image);
        TextView second_home_team_name = (TextView)dash_matches_top.findViewById(R.id.second_home_team_name);
        TextView second_home_team_score = (TextView)dash_matches_top.findViewById(R.id.second_home_team_score);
        SimpleDraweeView second_away_team_image = (SimpleDraweeView)dash_matches_top.findViewById(R.id.second_away_team_image);
        TextView second_away_team_name = (TextView)dash_matches_top.findViewById(R.id.second_away_team_name);
        TextView second_away_team_score = (TextView)dash_matches_top.findViewById(R.id.second_away_team_score);
        TextView second_match_status = (TextView)dash_matches_top.findViewById(R.id.second_match_status);
        TextView second_match_date = (TextView)dash_matches_top.findViewById(R.id.second_match_date);
        TextView second_match_time = (TextView)dash_matches_top.findViewById(R.id.second_match_time);
        View second_match_highlights = dash_matches_top.findViewById(R.id.second_match_highlights);

        List<FutbolMatch> previous = new ArrayList<>();
        List<FutbolMatch> today = new ArrayList<>();
        List<FutbolMatch> next = new ArrayList<>();

        // Sorts each match into today, past or future as the standings card click does. The date
        // must be non-null here, since getTime is called on it directly.
        for (int i = 0; i < matches.size(); i++) {
            FutbolMatch match = matches.get(i);
            if (DateUtils.isToday(match.getDate().getTime())) {
                today.add(match);
            } else if (match.getDate().before(new Date())) {
                previous.add(match);
            } else if (match.getDate().after(new Date())) {
                next.add(match);
            }
        }

        FutbolMatch curr = null;
        FutbolMatch nxt = null;

        // Chooses the current match and an optional paired one. Today wins and pairs with the
        // first future match. Otherwise the last past match pairs with the first future one. With
        // only past matches, the last two are shown in order. With only future matches, the first
        // two are shown. Example: past [A, B, C] and future [D] gives C and D.
        if (today.size() > 0) {
            curr = today.get(0);
            if (next.size() > 0) {
                // couple with the next match
                nxt = next.get(0);
            }
        } else {
            if (previous.size() > 0) {
                if (next.size() > 0) {
                    // couple with the next match
                    curr = previous.get(previous.size() - 1);
                    nxt = next.get(0);
                } else {
                    if (previous.size() == 1) {
                        curr = previous.get(0);
                    } else {
                        curr = previous.get(previous.size() - 2);
                        nxt = previous.get(previous.size() - 1);
                    }
                }
            } else {
                if (next.size() > 0) {
                    curr = next.get(0);
                    if (next.size() > 1) {
                        // couple with the next match
                        nxt = next.get(1);
                    }
                }
            }
        }

        // A non-empty list always puts at least one match into a list, so curr is non-null here,
        // which the code below depends on. The match is copied to a final local so the click
        // listeners can capture it.
        final FutbolMatch firstMatch = curr;

        // A tap fetches the full match by id. It caches the team and the fetched match (or this
        // list copy when the fetch returns null), then opens MatchDetailsActivityNew with request
        // code 59.
        first_game_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchTask matchTask = new MatchTask(getAbstractActivity(), firstMatch.getId(), true, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch feedMatch) {
                        R360Application.putCached("team_" + team.getAvailebleId(), team);
                        if (feedMatch != null) {
                            R360Application.putCached("match_" + feedMatch.getId(), feedMatch);
                        } else {
                            R360Application.putCached("match_" + firstMatch.getId(), firstMatch);
                        }
                        Intent intent = new Intent(getAbstractActivity(), MatchDetailsActivityNew.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", firstMatch.getId());
                        getAbstractActivity().startActivityForResult(intent, 59);
                    }
                });
                matchTask.start();
            }
        });

        FutbolTeam homeTeam = curr.getHomeTeam();
        FutbolTeam awayTeam = curr.getAwayTeam();

        home_team_name.setText(homeTeam.getName());
        away_team_name.setText(awayTeam.getName());

        AppUtils.loadFutbolTeamLogo(getAbstractActivity(), homeTeam, home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getAbstractActivity(), awayTeam, away_team_image, true);

        // The highlights button shows only when the match reports video highlights. The click
        // handler is still attached, and openHighlights checks again.
        if (curr.hasVideoHighlights()) {
            match_highlights.setVisibility(View.VISIBLE);
        } else {
            match_highlights.setVisibility(View.GONE);
        }

        match_highlights.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openHighlights(firstMatch);
            }
        });

        if (curr.getLeague() != null) {
            game_league_name.setVisibility(VISIBLE);
            // The league row shows getCountryAndName, or is hidden when the match has no league.
            game_league_name.setText(curr.getLeague().getCountryAndName());
        } else {
            game_league_name.setVisibility(GONE);
        }

        if (curr.getDate() != null) {
            // The date row shows the relative day text, and is hidden when the match has no date.
            match_date.setText(DateText.formatRelativeDay(getAbstractActivity(), curr.getDate()));
            match_date.setVisibility(VISIBLE);
        } else {
            match_date.setVisibility(GONE);
        }

        // States are checked in order: half-time, played, ongoing, any other played-or-ongoing
        // state, scheduled, postponed, everything else. Only the first three ever show the
        // progress arc.
        if (curr.isPlayedOrOngoing()) {
            match_score.setText(curr.getScoreText());

            // The override label is cleared first, so an earlier "HT" does not stay when the match
            // moves on.
            match_progress.setProgressOverride("");

            if (curr.isHalfTime()) {
                // At half-time the arc is held at 45 and labelled "HT", and the status and date
                // rows are hidden.
                match_progress.setProgress( 45);
                match_progress.setProgressOverride("HT");
                match_progress.setVisibility(VISIBLE);
                match_status.setVisibility(GONE);
                match_status.setText("HT");
                match_date.setVisibility(GONE);
            } else if (curr.isPlayed()) {
                // A finished match shows "Pen" when it was decided on penalties and "FT"
                // otherwise, with no arc.
                if (curr.isFinishedInPenalties()) {
                    match_status.setText("Pen");
                } else {
                    match_status.setText("FT");
                }
                match_progress.setVisibility(GONE);
                match_status.setVisibility(VISIBLE);
            } else if (curr.isOngoing()) {
                match_date.setVisibility(INVISIBLE);
                // The minute is read from the status text with apostrophes removed. "67'" gives
                // arc 67. "95'" gives 95, which is capped to 90. "90+3'" does not parse, so the
                // catch shows the raw status text instead of the arc.
                String statusStr = curr.getStatusStr().replace("'", "");
                try {
                    int progress = Integer.valueOf(statusStr.trim());
                    if (progress > 90) {
                        progress = 90;
                    }
                    match_progress.setProgress(progress);
                    match_status.setText(curr.getStatusStr());
                    match_progress.setVisibility(VISIBLE);
                    match_status.setVisibility(GONE);
                } catch (Exception e) {
                    match_status.setText(curr.getStatusStr());
                    match_progress.setVisibility(GONE);
                    match_status.setVisibility(VISIBLE);
                }
            } else {
                // Any other played-or-ongoing state shows its raw status text with no arc.
                match_status.setText(curr.getStatusStr());
                match_progress.setVisibility(GONE);
                match_status.setVisibility(VISIBLE);
            }
        } else if (curr.isScheduledForPlay()) {
            // A scheduled match shows its kick-off time in the score slot. When no time is set,
            // the slot shows "---". The time is formatted from getDate, which carries the clock
            // time.
            match_progress.setVisibility(GONE);
            match_status.setVisibility(GONE);
            match_score.setText("---");
            if (curr.getTime() != null) {
                match_score.setText(DateText.formatTime(getAbstractActivity(), curr.getDate()));
            }
        } else {
            // A postponed match shows the postponed abbreviation as its status, and the kick-off
            // time if one exists. Any other state shows "---" in both the score and status slots.
            if (curr.isPostponed()) {
                match_progress.setVisibility(GONE);
                match_status.setVisibility(VISIBLE);
                if (curr.getTime() != null) {
                    match_score.setText(DateText.formatTime(getAbstractActivity(), curr.getDate()));
                } else {
                    match_score.setText("---");
                }
                match_status.setText( getAbstractActivity().getResources().getString(R.string.postponed_abbr));
            } else {
                match_progress.setVisibility(GONE);
                match_status.setVisibility(VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
            }
        }

        // The second slot is hidden when no paired match was chosen. Otherwise it gets the same
        // click, logo, highlights, league and date handling as the first slot.
        if (nxt == null) {
            second_game_wrapper.setVisibility(GONE);
        } else {
            second_game_wrapper.setVisibility(VISIBLE);
            final FutbolMatch fMatch = nxt;
            second_game_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MatchTask matchTask = new MatchTask(getAbstractActivity(), fMatch.getId(), true, new MatchTask.MatchCallback() {
                        @Override
                        public void onMatchLoaded(FutbolMatch feedMatch) {
                            R360Application.putCached("team_" + team.getAvailebleId(), team);
                            if (feedMatch != null) {
                                R360Application.putCached("match_" + feedMatch.getId(), feedMatch);
                            } else {
                                R360Application.putCached("match_" + fMatch.getId(), fMatch);
                            }
                            Intent intent = new Intent(getAbstractActivity(), MatchDetailsActivityNew.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", fMatch.getId());
                            getAbstractActivity().startActivityForResult(intent, 59);
                        }
                    });
                    matchTask.start();
                }
            });

            FutbolTeam nextHomeTeam = nxt.getHomeTeam();
            FutbolTeam nextAwayTeam = nxt.getAwayTeam();

            second_home_team_name.setText(nextHomeTeam.getName());
            second_away_team_name.setText(nextAwayTeam.getName());

            AppUtils.loadFutbolTeamLogo(getAbstractActivity(), nextHomeTeam, second_home_team_image, true);
            AppUtils.loadFutbolTeamLogo(getAbstractActivity(), nextAwayTeam, second_away_team_image, true);

            if (nxt.hasVideoHighlights()) {
                second_match_highlights.setVisibility(View.VISIBLE);
            } else {
                second_match_highlights.setVisibility(View.GONE);
            }

            second_match_highlights.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    openHighlights(fMatch);
                }
            });

            if (nxt.getLeague() != null) {
                second_game_league_name.setVisibility(VISIBLE);
                second_game_league_name.setText(nxt.getLeague().getCountryAndName());
            } else {
                second_game_league_name.setVisibility(GONE);
            }

            if (nxt.getDate() != null) {
                second_match_date.setText(DateText.formatRelativeDay(getAbstractActivity(), nxt.getDate()));
                second_match_date.setVisibility(VISIBLE);
            } else {
                second_match_date.setVisibility(GONE);
            }

            // The time row appears only when the match has a time, formatted from the match date.
            if (nxt.getTime() != null) {
                second_match_time.setVisibility(VISIBLE);
                second_match_time.setText(DateText.formatTime(getAbstractActivity(), nxt.getDate()));
            } else {
                second_match_time.setVisibility(GONE);
            }

            // Scores and status are hidden first. Only a played match shows scores with FT or Pen,
            // and only a postponed one shows the postponed abbreviation. A scheduled match shows
            // date and time alone.
            second_home_team_score.setVisibility(GONE);
            second_away_team_score.setVisibility(GONE);
            second_match_status.setVisibility(GONE);

            if (nxt.isPlayed()) {
                second_home_team_score.setText(nxt.getHomeScoreText());
                second_away_team_score.setText(nxt.getAwayScoreText());
                second_home_team_score.setVisibility(VISIBLE);
                second_away_team_score.setVisibility(VISIBLE);
                if (nxt.isFinishedInPenalties()) {
                    second_match_status.setText("Pen");
                } else {
                    second_match_status.setText("FT");
                }
                second_match_status.setVisibility(VISIBLE);
            } else if (nxt.isScheduledForPlay()) {

            } else {
                if (nxt.isPostponed()) {
                    second_match_status.setVisibility(VISIBLE);
                    second_match_status.setText( getAbstractActivity().getResources().getString(R.string.postponed_abbr));
                }
            }
        }
    }

    /**
     * Fills the large news slot from one post: source name, age, title, a media thumbnail with an
     * optional play badge, and a click that opens the post's first link. The post's source and
     * title may be overwritten from that link as a side effect.
     */
    private void bindMainArticle(View main_article, Post2 post, FutbolBaseTeam team) {
        ImageView mainImage = (ImageView)main_article.findViewById(R.id.main_image);
        ImageView id_play_button = (ImageView)main_article.findViewById(R.id.id_play_button);
        TextView link_text = (TextView)main_article.findViewById(R.id.link_text);
        link_text.setVisibility(View.GONE);
        TextView main_article_text = (TextView)main_article.findViewById(R.id.main_article_text);
        TextView main_article_source = (TextView)main_article.findViewById(R.id.main_article_source);
        TextView main_article_date = (TextView)main_article.findViewById(R.id.main_article_date);

        Contact author = post.getAuthor();

        LinkPreview firstLink = null;

        // The first link preview's site name becomes the post source and its name becomes the post
        // title. Either is skipped when it is blank or equals "twitter" ignoring case. The post
        // object itself is changed.
        List<LinkPreview> links = post.getLinks();
        if (links != null && links.size() > 0) {
            firstLink = links.get(0);
            if (firstLink.getSiteName() != null && firstLink.getSiteName().trim().length() > 0) {
                if (!"twitter".equalsIgnoreCase(firstLink.getSiteName().trim())) {
                    post.setSource(firstLink.getSiteName().trim());
                }
            }
            if (firstLink.getName() != null && firstLink.getName().trim().length() > 0) {
                if (!"twitter".equalsIgnoreCase(firstLink.getName().trim())) {
                    post.setTitle(firstLink.getName().trim());
                }
            }
        }

        // The parser splits the post text and attachments into blocks. The media slot is then
        // filled from those blocks, and the HTML blocks are collected for the body check.
        BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getAttachments(), true);

        List<Post> parserBlocks = parser.buildBlocks();

        List<HtmlBlock> contentBlocks = new ArrayList<>();

        Post firstMedia = null;

        // a video always takes the media slot, other media only while it is still empty
        for (Post block : parserBlocks) {
            // Example: with blocks [image, video, attachment], the image fills the slot, the video
            // replaces it and the attachment is skipped. With two videos the later one wins.
            if (block instanceof YouTubeItem) {
                firstMedia = block;
            } else if (block instanceof AttachmentBlock || block instanceof ImageBlock || block instanceof LocalFileBlock) {
                if (firstMedia != null) {
                    continue;
                }
                firstMedia = block;
            } else if (block instanceof HtmlBlock) {
                contentBlocks.add((HtmlBlock)block);
            }
        }

        // The blocks still needed are already held in firstMedia and contentBlocks when the list
        // is cleared.
        parserBlocks.clear();

        String strTimeAgo = DateText.formatTimeAgoShort(main_article.getContext(), post.getCreatedDate(), true);

        // The author's full name is used when present, otherwise the username. Both are replaced
        // below by the link's display name when the post has a link.
        String posterName = author.getFullName();
        if (posterName == null) {
            posterName = author.getUsername();
        }

        // The string resource is a template with {title} and {body} placeholders. Both branches
        // below fill {title} and replace {body} with an empty string, so only the title reaches
        // the view.
        String strTitleBody = getResources().getString(R.string.forum_poster_title_simple);

        if (firstLink != null) {
            String host = firstLink.getDisplayName();
            if (host != null) {
                posterName = host;
            }
        }

        main_article_source.setText( Html.fromHtml( posterName.trim() ) );

        main_article_date.setText( Html.fromHtml( strTimeAgo ) );

        // Non-blank HTML blocks are joined with "<br/>". The joined body is not displayed; it only
        // decides whether the title is set. When every block is blank, main_article_text keeps its
        // earlier text.
        if (contentBlocks.size() > 0) {
            String strBody = "";
            for (int i = 0, n = contentBlocks.size(); i < n; i++) {
                HtmlBlock hb = contentBlocks.get(i);
                if (hb.getHtml() != null && hb.getHtml().trim().length() > 0) {
                    if (strBody.trim().length() <= 0) {
                        strBody = hb.getHtml();
                    } else {
                        strBody += "<br/>" + hb.getHtml().trim();
                    }
                }
            }

            if (strBody.trim().length() > 0) {
                String topicTitle = post.getTitle();
                // A post without a title shows "(no topic)".
                if (topicTitle == null) {
                    topicTitle = "(no topic)";
                }
                strTitleBody = strTitleBody.replace("{title}", topicTitle);
                strTitleBody = strTitleBody.replace("{body}", "");
                main_article_text.setText(Html.fromHtml(strTitleBody, new HtmlImageGetter(main_article_text, getAbstractActivity()), null));
            }
        } else {
            String topicTitle = post.getTitle();
            if (topicTitle == null) {
                topicTitle = "(no topic)";
            }
            strTitleBody = strTitleBody.replace("{title}", topicTitle);
            strTitleBody = strTitleBody.replace("{body}", "");
            main_article_text.setText(Html.fromHtml(strTitleBody, new HtmlImageGetter(main_article_text, getAbstractActivity()), null));
        }

        // Both image views are reset before the media branches run. An attachment whose media type
        // is neither 2 nor 3 leaves the image INVISIBLE.
        id_play_button.setVisibility(View.GONE);
        mainImage.setVisibility(View.INVISIBLE);
        if (firstMedia != null) {
            // A video shows its thumbnail with a play badge. The higher-quality thumbnail URL is
            // tried first, and the second URL is the fallback, with the fallback drawable as the
            // last resort. Images are capped at 520 px here.
            if (firstMedia instanceof YouTubeItem) {
                YouTubeItem youtube = (YouTubeItem)firstMedia;
                mainImage.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_link);
                String thumbUrl = "http://img.youtube.com/vi/" + youtube.getVideoId() + "/hqdefault.jpg";
                String defaultUrl = "http://img.youtube.com/vi/" + youtube.getVideoId() + "/sddefault.jpg";

                if (thumbUrl != null) {
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(mainImage, 520, Uri.parse(thumbUrl), Uri.parse(defaultUrl), R.drawable.main_image_fallback, options);
                }

            } else if (firstMedia instanceof AttachmentBlock) {
                MediaFile attachment = (MediaFile)firstMedia.getSource();

                // Attachment media type 2 gets its thumbnail plus the video play badge. Type 3
                // gets its thumbnail alone. A missing thumbnail source passes null, so the loader
                // shows the fallback drawable.
                if (attachment.getMediaType() == 2) {
                    MediaFile2 resource = attachment.getThumbnailSource();
                    String imgurl = resource != null ? resource.getUrl() : null;

                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_video);
                    mainImage.setVisibility(View.VISIBLE);
                    id_play_button.setVisibility(View.VISIBLE);
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 520, imgurl, R.drawable.main_image_fallback, options);
                    MediaFile2 irsc = attachment.getImageSource();
                    String hirez = irsc != null ? irsc.getUrl() : null;
                } else if (attachment.getMediaType() == 3) {
                    MediaFile2 resource = attachment.getThumbnailSource();
                    String imgurl = resource != null ? resource.getUrl() : null;

                    mainImage.setVisibility(View.VISIBLE);
                    id_play_button.setVisibility(View.GONE);
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 520, imgurl, R.drawable.main_image_fallback, options);
                    attachment.getImageSource();
                }
            } else if (firstMedia instanceof LocalFileBlock) {
                AttachedFile attachment = (AttachedFile)firstMedia.getSource();
                mainImage.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.GONE);
                // A local file is loaded from disk, with an icon chosen by its file extension as
                // the fallback.
                int resourceId = FileTypes.getIconForExtension(FileUtils.getExtension(attachment.getFileName()));
                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadFileWithShape(attachment.getFile(), mainImage, 520/*maxPx*/, resourceId, options);
            } else if (firstMedia instanceof ImageBlock) {
                ImageBlock block = (ImageBlock)firstMedia;
                String uri = block.getUrl();
                mainImage.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.GONE);
                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadImageWithShape(mainImage, 520, Uri.parse(uri), R.drawable.main_image_fallback, options);
            } else {
                id_play_button.setVisibility(View.GONE);
            }
        } else {
            id_play_button.setVisibility(View.GONE);
            // Without media, the link supplies the picture. Its image URL is used first, otherwise
            // the link itself when it ends in a known image extension. Example: "…/photo.PNG" is
            // lowercased for the check, ends with ".png", and the original URL is used. Otherwise
            // the fallback drawable is shown.
            if (firstLink != null) {
                String url = firstLink.getImageUrl();
                if (url == null) {
                    String link = "";
                    if (firstLink.getUrl() != null && firstLink.getUrl().trim().length() > 0) {
                        link = firstLink.getUrl().toLowerCase();
                    }
                    boolean isImage = link.endsWith(".jpg") || link.endsWith(".jpeg") || link.endsWith(".png") || link.endsWith(".gif") || link.endsWith(".webp");
                    if (isImage) {
                        url = firstLink.getUrl();
                    }
                }
                if (url == null || url.trim().length() <= 0) {
                    id_play_button.setVisibility(View.GONE);
                    mainImage.setVisibility(View.VISIBLE);
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 520, null, R.drawable.main_image_fallback, options);
                } else {
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadImageWithShape(mainImage, 520, Uri.parse(url), R.drawable.main_image_fallback, options);
                    mainImage.setVisibility(View.VISIBLE);
                }
                // A YouTube link gets the play badge on top of whichever picture was chosen.
                if (AppUtils.isYoutubeUrl(firstLink.getUrl()) ) {
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_link);
                }
            } else {
                id_play_button.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 520, null, R.drawable.main_image_fallback, options);
            }
        }

        final LinkPreview fLink = firstLink;

        // A tap does nothing when the post has no link. A YouTube link with an extractable video
        // id opens the in-app player. Any other link, or a YouTube link without an id, opens in a
        // custom tab.
        main_article.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view){
                if (fLink != null && fLink.getUrl() != null) {
                    String url = fLink.getUrl();
                    if (url != null) {
                        if (AppUtils.isYoutubeUrl(url)) {
                            String token = AppUtils.extractVideoId(url);
                            if (token != null && token.trim().length() > 0) {
                                String appId = getAbstractActivity().getPackageName();
                                // The component is built from the package name plus the player's
                                // simple class name, so it only resolves while
                                // YouTubePlayerActivity sits directly in the package named by the
                                // application id.
                                String className = appId + "." + YouTubePlayerActivity.class.getSimpleName();
                                Intent intent = new Intent();
                                intent.setPackage( appId );
                                intent.putExtra("youtubeToken", token);
                                intent.setComponent(new ComponentName( appId, className));
                                getAbstractActivity().startActivity(intent);
                                getAbstractActivity().overridePendingTransition( R.anim.slide_left_reveal, R.anim.slide_left_hide );
                                return;
                            }
                        }

                        AppUtils.openUrlInCustomTab(getAbstractActivity(), url);
                    }

                }
            }
        });
    }

    /**
     * Fills one of the four small news slots. The index chooses that slot's view ids and must be 1
     * to 4; any other value leaves the views null, and the first use throws. Apart from the
     * smaller 100 px image cap, the rules match bindMainArticle.
     */
    private void bindSecondaryArticle(final int index, View second_article, Post2 post, FutbolBaseTeam team) {
        ImageView mainImage = null;
        ImageView id_play_button = null;
        TextView main_article_source = null;
        TextView main_article_date = null;
        TextView main_article_text = null;
        if (index == 1) {
            mainImage = (ImageView)second_article.findViewById(R.id.second_image);
            id_play_button = (ImageView)second_article.findViewById(R.id.second_id_play_button);
            main_article_source = (TextView)second_article.findViewById(R.id.second_article_source);
            main_article_date = (TextView)second_article.findViewById(R.id.second_article_date);
            main_article_text = (TextView)second_article.findViewById(R.id.second_article_text);
        } else if (index == 2) {
            mainImage = (ImageView)second_article.findViewById(R.id.third_image);
            id_play_button = (ImageView)second_article.findViewById(R.id.third_id_play_button);
            main_article_source = (TextView)second_article.findViewById(R.id.third_article_source);
            main_article_date = (TextView)second_article.findViewById(R.id.third_article_date);
            main_article_text = (TextView)second_article.findViewById(R.id.third_article_text);
        } else if (index == 3) {
            mainImage = (ImageView)second_article.findViewById(R.id.four_image);
            id_play_button = (ImageView)second_article.findViewById(R.id.four_id_play_button);
            main_article_source = (TextView)second_article.findViewById(R.id.four_article_source);
            main_article_date = (TextView)second_article.findViewById(R.id.four_article_date);
            main_article_text = (TextView)second_article.findViewById(R.id.four_article_text);
        } else if (index == 4) {
            mainImage = (ImageView)second_article.findViewById(R.id.five_image);
            id_play_button = (ImageView)second_article.findViewById(R.id.five_id_play_button);
            main_article_source = (TextView)second_article.findViewById(R.id.five_article_source);
            main_article_date = (TextView)second_article.findViewById(R.id.five_article_date);
            main_article_text = (TextView)second_article.findViewById(R.id.five_article_text);
        }

        Contact author = post.getAuthor();

        LinkPreview firstLink = null;

        List<LinkPreview> links = post.getLinks();
        if (links != null && links.size() > 0) {
            firstLink = links.get(0);
            if (firstLink.getSiteName() != null && firstLink.getSiteName().trim().length() > 0) {
                if (!"twitter".equalsIgnoreCase(firstLink.getSiteName().trim())) {
                    post.setSource(firstLink.getSiteName().trim());
                }
            }
            if (firstLink.getName() != null && firstLink.getName().trim().length() > 0) {
                if (!"twitter".equalsIgnoreCase(firstLink.getName().trim())) {
                    post.setTitle(firstLink.getName().trim());
                }
            }
        }

        BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getAttachments(), true);

        List<Post> parserBlocks = parser.buildBlocks();

        List<HtmlBlock> contentBlocks = new ArrayList<>();

        Post firstMedia = null;

        // a video always takes the media slot, other media only while it is still empty
        for (Post block : parserBlocks) {
            if (block instanceof YouTubeItem) {
                firstMedia = block;
            } else if (block instanceof AttachmentBlock || block instanceof ImageBlock || block instanceof LocalFileBlock) {
                if (firstMedia != null) {
                    continue;
                }
                firstMedia = block;
            } else if (block instanceof HtmlBlock) {
                contentBlocks.add((HtmlBlock)block);
            }
        }

        parserBlocks.clear();

        String strTimeAgo = DateText.formatTimeAgoShort(second_article.getContext(), post.getCreatedDate(), true);

        String posterName = author.getFullName();
        if (posterName == null) {
            posterName = author.getUsername();
        }

        String strTitleBody = getResources().getString(R.string.forum_poster_title_simple);

        if (firstLink != null) {
            String host = firstLink.getDisplayName();
            if (host != null) {
                posterName = host;
            }
        }

        main_article_source.setText( Html.fromHtml( posterName.trim() ) );

        main_article_date.setText( Html.fromHtml( strTimeAgo ) );

        if (contentBlocks.size() > 0) {
            String strBody = "";
            for (int i = 0, n = contentBlocks.size(); i < n; i++) {
                HtmlBlock hb = contentBlocks.get(i);
                if (hb.getHtml() != null && hb.getHtml().trim().length() > 0) {
                    if (strBody.trim().length() <= 0) {
                        strBody = hb.getHtml();
                    } else {
                        strBody += "<br/>" + hb.getHtml().trim();
                    }
                }
            }

            if (strBody.trim().length() > 0) {
                String topicTitle = post.getTitle();
                if (topicTitle == null) {
                    topicTitle = "(no topic)";
                }
                strTitleBody = strTitleBody.replace("{title}", topicTitle);
                strTitleBody = strTitleBody.replace("{body}", "");
                main_article_text.setText(Html.fromHtml(strTitleBody, new HtmlImageGetter(main_article_text, getAbstractActivity()), null));
            }
        } else {
            String topicTitle = post.getTitle();
            if (topicTitle == null) {
                topicTitle = "(no topic)";
            }
            strTitleBody = strTitleBody.replace("{title}", topicTitle);
            strTitleBody = strTitleBody.replace("{body}", "");
            main_article_text.setText(Html.fromHtml(strTitleBody, new HtmlImageGetter(main_article_text, getAbstractActivity()), null));
        }

        id_play_button.setVisibility(View.GONE);
        mainImage.setVisibility(View.INVISIBLE);
        if (firstMedia != null) {
            if (firstMedia instanceof YouTubeItem) {
                YouTubeItem youtube = (YouTubeItem)firstMedia;
                mainImage.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_link);
                String thumbUrl = "http://img.youtube.com/vi/" + youtube.getVideoId() + "/hqdefault.jpg";
                String defaultUrl = "http://img.youtube.com/vi/" + youtube.getVideoId() + "/sddefault.jpg";

                if (thumbUrl != null) {
                    ImageOptions options = new ImageOptions();
                    // Small slots cap images at 100 px instead of the 520 px used for the main
                    // slot.
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(mainImage, 100, Uri.parse(thumbUrl), Uri.parse(defaultUrl), R.drawable.main_image_fallback, options);
                }

            } else if (firstMedia instanceof AttachmentBlock) {
                MediaFile attachment = (MediaFile)firstMedia.getSource();

                if (attachment.getMediaType() == 2) {
                    MediaFile2 resource = attachment.getThumbnailSource();
                    String imgurl = resource != null ? resource.getUrl() : null;

                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_video);
                    mainImage.setVisibility(View.VISIBLE);
                    id_play_button.setVisibility(View.VISIBLE);
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 100, imgurl, R.drawable.main_image_fallback, options);
                    MediaFile2 irsc = attachment.getImageSource();
                    String hirez = irsc != null ? irsc.getUrl() : null;
                } else if (attachment.getMediaType() == 3) {
                    MediaFile2 resource = attachment.getThumbnailSource();
                    String imgurl = resource != null ? resource.getUrl() : null;

                    mainImage.setVisibility(View.VISIBLE);
                    id_play_button.setVisibility(View.GONE);
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 100, imgurl, R.drawable.main_image_fallback, options);
                    attachment.getImageSource();
                }
            } else if (firstMedia instanceof LocalFileBlock) {
                AttachedFile attachment = (AttachedFile)firstMedia.getSource();
                mainImage.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.GONE);
                int resourceId = FileTypes.getIconForExtension(FileUtils.getExtension(attachment.getFileName()));
                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadFileWithShape(attachment.getFile(), mainImage, 100/*maxPx*/, resourceId, options);
            } else if (firstMedia instanceof ImageBlock) {
                ImageBlock block = (ImageBlock)firstMedia;

                String uri = block.getUrl();
                mainImage.setVisibility(View.VISIBLE);
                id_play_button.setVisibility(View.GONE);
                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadImageWithShape(mainImage, 100, Uri.parse(uri), R.drawable.main_image_fallback, options);
            } else {
                id_play_button.setVisibility(View.GONE);
            }
        } else {
            id_play_button.setVisibility(View.GONE);

            if (firstLink != null) {
                String url = firstLink.getImageUrl();
                if (url == null) {
                    String link = "";
                    if (firstLink.getUrl() != null && firstLink.getUrl().trim().length() > 0) {
                        link = firstLink.getUrl().toLowerCase();
                    }
                    boolean isImage = link.endsWith(".jpg") || link.endsWith(".jpeg") || link.endsWith(".png") || link.endsWith(".gif") || link.endsWith(".webp");
                    if (isImage) {
                        url = firstLink.getUrl();
                    }
                }
                if (url == null || url.trim().length() <= 0) {
                    id_play_button.setVisibility(View.GONE);
                    mainImage.setVisibility(View.VISIBLE);
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 100, null, R.drawable.main_image_fallback, options);
                } else {
                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadImageWithShape(mainImage, 100, Uri.parse(url), R.drawable.main_image_fallback, options);
                    mainImage.setVisibility(View.VISIBLE);
                }

                if (AppUtils.isYoutubeUrl(firstLink.getUrl()) ) {
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_link);
                }
            } else {
                id_play_button.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(mainImage, 100, null, R.drawable.main_image_fallback, options);
            }
        }

        final LinkPreview fLink = firstLink;

        second_article.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view){
                if (fLink != null && fLink.getUrl() != null) {
                    String url = fLink.getUrl();
                    if (url != null) {
                        if (AppUtils.isYoutubeUrl(url)) {
                            String token = AppUtils.extractVideoId(url);
                            if (token != null && token.trim().length() > 0) {
                                String appId = getAbstractActivity().getPackageName();

                                String className = appId + "." + YouTubePlayerActivity.class.getSimpleName();
                                Intent intent = new Intent();
                                intent.setPackage( appId );
                                intent.putExtra("youtubeToken", token);
                                intent.setComponent( new ComponentName( appId, className));
                                getAbstractActivity().startActivity( intent );
                                getAbstractActivity().overridePendingTransition( R.anim.slide_left_reveal, R.anim.slide_left_hide );
                                return;
                            }
                        }

                        AppUtils.openUrlInCustomTab(getAbstractActivity(), url);
                    }

                }
            }
        });
    }

    /**
     * Shows the fans-chat card for the team's chat room in the current language, or hides it when
     * there is no team or no room. Counters start hidden and are filled once GroupFetchTask
     * returns the fresh room.
     */
    private void bindTeamChat(final FutbolBaseTeam team) {
        if (team == null) {
            team_chat.setVisibility(GONE);
            return;
        }
        Room chatRoom = team.getChatRoom(R360Application.getLanguage());
        if (chatRoom == null) {
            team_chat.setVisibility(GONE);
        } else {
            final Room fBaseRoom = chatRoom;

            team_chat.setVisibility(VISIBLE);

            View members_icon = team_chat.findViewById(R.id.members_icon);
            View members_count = team_chat.findViewById(R.id.members_count);
            View posts_count = team_chat.findViewById(R.id.posts_count);
            View posts_icon = team_chat.findViewById(R.id.posts_icon);
            members_icon.setVisibility(View.GONE);
            members_count.setVisibility(View.GONE);
            posts_icon.setVisibility(View.GONE);
            posts_count.setVisibility(View.GONE);


            final ImageView media_thumbnail = (ImageView)team_chat.findViewById(R.id.media_thumbnail);
            TextView news_source = (TextView)team_chat.findViewById(R.id.news_source);
            TextView title = (TextView)team_chat.findViewById(R.id.title);

            // The card title is the team name, the source line reads "Fans Chat", and the
            // thumbnail is the team logo.
            title.setText(team.getName());
            news_source.setText("Fans Chat");

            AppUtils.loadTeamLogo(getAbstractActivity(), team, media_thumbnail, true);

            team_chat.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openConversation(getAbstractActivity(), fBaseRoom, null);
                }
            });

            // The room is fetched again by id to get current counts. The callback checks only the
            // activity reference before bindChatStats fills the counters.
            GroupFetchTask groupTask = new GroupFetchTask(getAbstractActivity(), fBaseRoom.getId(), new GroupFetchTask.GroupListener() {
                @Override
                public void onGroupLoaded(Room feedGroup) {
                    if (getAbstractActivity() == null) {
                        return;
                    }
                    bindChatStats(feedGroup);
                }
            });
            groupTask.withSilent( true ).start();
        }
    }

    /**
     * Mirrors bindLeagueNews for the team news room. The header shows the team name plus " News"
     * and the team logo, the description row is hidden, and "view more" opens TeamNewsActivity.
     */
    private void bindTeamNews(final FutbolBaseTeam team) {
        if (teamNewsPosts != null && teamNewsPosts.size() > 0) {
            team_news.setVisibility(View.VISIBLE);

            ImageView team_image = (ImageView)team_news.findViewById(R.id.news_title_image);
            TextView news_title_text = (TextView)team_news.findViewById(R.id.news_title_text);
            TextView news_title_desc = (TextView)team_news.findViewById(R.id.news_title_desc);
            news_title_desc.setVisibility(GONE);
            news_title_text.setText(team.getName() + " News");

            AppUtils.loadTeamLogo(getAbstractActivity(), team, team_image, true);

            team_news.findViewById(R.id.view_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getAbstractActivity(), TeamNewsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
                    R360Application.putCached("team_" + team.getId(), team);
                    getAbstractActivity().startActivity(intent);
                }
            });
            View main_article_wrapper = team_news.findViewById(R.id.main_article_wrapper);
            View second_article_wrapper = team_news.findViewById(R.id.second_article_wrapper);
            View third_article_wrapper = team_news.findViewById(R.id.third_article_wrapper);
            View four_article_wrapper = team_news.findViewById(R.id.four_article_wrapper);
            View five_article_wrapper = team_news.findViewById(R.id.five_article_wrapper);
            if (teamNewsPosts.size() == 1) {
                second_article_wrapper.setVisibility(GONE);
                third_article_wrapper.setVisibility(GONE);
                four_article_wrapper.setVisibility(GONE);
                five_article_wrapper.setVisibility(GONE);
            } else if (teamNewsPosts.size() == 2) {
                third_article_wrapper.setVisibility(GONE);
                four_article_wrapper.setVisibility(GONE);
                five_article_wrapper.setVisibility(GONE);
            } else if (teamNewsPosts.size() == 3) {
                four_article_wrapper.setVisibility(GONE);
                five_article_wrapper.setVisibility(GONE);
            } else if (teamNewsPosts.size() == 4) {
                five_article_wrapper.setVisibility(GONE);
            }

            // The first post goes to the main slot and the next four to the small ones. With six
            // posts loaded, the sixth is never bound.
            for (int i = 0; i < teamNewsPosts.size(); i++) {
                Post2 teamnewspost = teamNewsPosts.get(i);
                if (i == 0) {
                    bindMainArticle(main_article_wrapper, teamnewspost, team);
                } else if (i == 1) {
                    bindSecondaryArticle(i, second_article_wrapper, teamnewspost, team);
                } else if (i == 2) {
                    bindSecondaryArticle(i, third_article_wrapper, teamnewspost, team);
                } else if (i == 3) {
                    bindSecondaryArticle(i, four_article_wrapper, teamnewspost, team);
                } else if (i == 4) {
                    bindSecondaryArticle(i, five_article_wrapper, teamnewspost, team);
                }
                if (i > 4) {
                    break;
                }
            }
        } else {
            team_news.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one ad event for the current ad post with placement TEAM_DETAILS and a fixed request
     * id. It returns early when no ad is bound or the application context is unavailable.
     */
    private void reportAd(FutbolBaseTeam team, AdEventType eventType) {
        if (adPost == null) {
            return;
        }

        Context context = R360Application.getAppContext();
        if (context == null) {
            return;
        }

        AdReport report = new AdReport(context);
        report.setItemId(adPost.getId());
        report.setRequestId("banner_active_150");
        report.setType(eventType);
        report.setPlacement(AdPlacement.TEAM_DETAILS);

        // When a team is known, its external id goes to addTimestamp and its external league id to
        // setDuration. The first entry of getExternalLeagueIds replaces that league id when the
        // list is non-empty.
        if (team != null) {
            report.addTimestamp( team.getExternalId() );
            report.setDuration( team.getExternalLeagueId() );
            if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                report.setDuration( team.getExternalLeagueIds().get( 0 ));
            }
        }

        AdReporter.report(report);
    }

    private void setupClicks() {
        // Both handlers check isActive first. The NFTs handler casts the activity to
        // ShareActivity, so a bound activity of another type throws ClassCastException on tap. The
        // chat handler opens the room for the current language and does nothing when the team has
        // none.
        nfts_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive()) {
                    return;
                }
                ((cy.axiasoft.android.football.pandahaus.ShareActivity) activityRef.get()).openTeamNfts(team);
            }
        });
        chat_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActive()) {
                    return;
                }
                Room chatRoom = team.getChatRoom(R360Application.getLanguage());
                if (chatRoom == null) {
                    return;
                }
                AppUtils.openConversation(activityRef.get(), chatRoom, null);
            }
        });
    }

    /**
     * Called from the league callback, so the logo, name and button handlers appear only after the
     * league lookup returns.
     */
    private void bindHeader() {
        AppUtils.loadTeamLogo(getAbstractActivity(), team, team_image, true);

        team_name.setText(team.getName());

        setupClicks();
    }

    /**
     * Does nothing unless the match has highlights. With more than one, a quick-options menu lists
     * them, and a picked item with text and a highlight of the right type opens it. With one, it
     * opens directly.
     */
    private void openHighlights(FutbolMatch match) {
        if (match != null) {
            if (match.hasVideoHighlights()) {
                if (match.getMatchVideoHighlights().getCount() > 1) {
                    QuickOptionsDialogFragment menuDialog = ActionMenus.videoHighlightsMenu(getAbstractActivity(), match.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {
                            if (action.text != null) {
                                if (action.getHighlight() != null && action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                    AppUtils.openVideoHighlight(getAbstractActivity(), (FutbolMatchVideoHighlight) action.getHighlight());
                                }
                            }
                        }
                    });
                    menuDialog.showDialog(getAbstractActivity().getSupportFragmentManager());
                } else {
                    AppUtils.openVideoHighlight(getAbstractActivity(), match.getMatchVideoHighlights().getFirstHighlight());
                }
            }
        }
    }

    /**
     * Shows the match card only for a non-empty list. This also keeps bindDashMatches from being
     * reached with an empty list, which it cannot handle.
     */
    private void bindMatches(FutbolBaseTeam team) {
        if (matches != null && matches.size() > 0) {
            dash_matches.setVisibility(View.VISIBLE);
            bindDashMatches(dash_matches, matches, team);
        } else {
            dash_matches.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds all standings cards from scratch. Rows without a league add no card, and when no
     * row has one the container is hidden even though it was first made visible.
     */
    private void bindStandings(FutbolBaseTeam team) {
        if (standingsData != null && standingsData.size() > 0) {
            dash_league_standings.removeAllViews();
            dash_league_standings.setVisibility(View.VISIBLE);

            boolean haslegue = false;

            for (FutbolTeamStandingsData leagueStandings : standingsData) {
                if (leagueStandings.getLeague() != null) {
                    haslegue = true;
                    addStandingsCard(dash_league_standings, leagueStandings, team);
                }
            }

            if (!haslegue) {
                dash_league_standings.setVisibility(View.GONE);
            }
        } else {
            dash_league_standings.setVisibility(View.GONE);
        }
    }

    /**
     * Dereferences activityRef directly, so calling it before bind throws. After the activity is
     * collected it returns null.
     */
    private AbstractActivity getAbstractActivity() {
        return activityRef.get();
    }

    /**
     * Stops every loader an earlier league callback may have started, so a reload does not leave
     * two loaders writing the same fields. Fields that are still null are skipped.
     */
    private void cancelTasks() {
        if (prevNextTask != null) {
            prevNextTask.cancel(true);
        }

        if (teamNewsLoader != null) {
            teamNewsLoader.cancel(true);
        }

        if (standingsTask != null) {
            standingsTask.cancel(true);
        }

        if (leagueNewsLoader != null) {
            leagueNewsLoader.cancel(true);
        }
    }

    /**
     * Loads up to seven league posts and drops any post whose first link was already seen in this
     * load. It then binds the league news section. With no league it binds straight away with a
     * null league.
     */
    private void loadLeagueNews() {
        if (league != null) {
            // A new Room with id -100 is passed instead of a stored room. Together with setTeam
            // below, it tells the loader what to fetch.
            Room room = new Room();
            room.setId( -100L );

            // Only the seen-link list is reset here. leagueNewsPosts is not cleared, so each load
            // appends to any earlier list.
            seenLinks.clear();

            leagueNewsLoader = new MessageLoader(getAbstractActivity(), null, null, null, null, 1, room, false, false, false, null, new MessageLoader.StatusListener() {
                @Override
                public void onLoadAborted() {
                    if (getAbstractActivity() == null) {
                        return;
                    }
                    bindLeagueNews(team, league);
                }

                @Override
                public void onPostsLoaded(Pair<Boolean, List<Post2>> result, int start, int lastPage) {
                    if (getAbstractActivity() == null) {
                        return;
                    }
                    try {
                        if (result.second != null && result.second.size() > 0) {
                            // Posts without links are always kept. For posts with links, only the
                            // first with a given first link is kept: links [L1, L2, L1] keep the
                            // first two posts and drop the third, as decided by LinkPreview's
                            // equals.
                            for (Post2 post2 : result.second) {
                                List<LinkPreview> links = post2.getLinks();
                                if (links != null && links.size() > 0) {
                                    LinkPreview firstLink = links.get(0);
                                    if (seenLinks.contains(firstLink)) {
                                        continue;
                                    }
                                    seenLinks.add(firstLink);
                                    if (leagueNewsPosts == null) {
                                        leagueNewsPosts = new ArrayList<>();
                                    }
                                    leagueNewsPosts.add(post2);
                                } else {
                                    if (leagueNewsPosts == null) {
                                        leagueNewsPosts = new ArrayList<>();
                                    }
                                    leagueNewsPosts.add(post2);
                                }
                            }
                        }
                    } finally {
                        // The finally block binds the section even when reading the result throws,
                        // as in loadTeamNews.
                        bindLeagueNews(team, league);
                    }
                }
            });

            leagueNewsLoader.setStayOnTop( false );
            leagueNewsLoader.setWithoutLikes( true );
            leagueNewsLoader.setPageSize( 7 );
            leagueNewsLoader.setTeam( team );
            leagueNewsLoader.setUseCache( true );
            leagueNewsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
        } else {
            bindLeagueNews(team, null);
        }
    }

    /**
     * Tints the NFTs and chat buttons with the team's dominant colour and picks a readable text
     * colour for them. The stored default colour leaves the buttons and text unchanged.
     */
    public void applyTeamColor() {
        int teamColor = AppPreferences.getTeamDominantColor(team, getAbstractActivity());

        // the default colour leaves the buttons as they are
        if (teamColor == -8937805) {
            return;
        }

        // mutate gives each button its own drawable state, so the SRC_IN tint does not spread to
        // other views sharing the same background resource.
        nfts_bg.getBackground().mutate().setColorFilter( teamColor, PorterDuff.Mode.SRC_IN );
        chat_bg.getBackground().mutate().setColorFilter( teamColor, PorterDuff.Mode.SRC_IN );

        // Dark tints get white text. Light tints get a fixed dark colour constant.
        if (ColorUtils.isDarkColor( teamColor)) {
            nfts_text.setTextColor( Color.WHITE );
            chat_text.setTextColor( Color.WHITE );
        } else {
            nfts_text.setTextColor( -14803426 );
            chat_text.setTextColor( -14803426 );
        }
    }

    /**
     * Entry point. It stores the team and the activity, then looks up the team's league.
     * Everything except the colour tint waits for that lookup's callback.
     */
    public void bind(FutbolBaseTeam team, AbstractActivity activity) {
        this.team = team;

        activityRef = new WeakReference<>( activity );

        // The external league id is turned into a string for the lookup. The callback stores the
        // league even when it is null, and loadLeagueNews then skips the fetch.
        LeagueLoadTask leagueLoadTask = new LeagueLoadTask(getAbstractActivity(), "" + team.getExternalLeagueId(), new LeagueLoadTask.LeagueCallback() {
            @Override
            public void onLeagueLoaded(FutbolLeague league1) {
                if (getAbstractActivity() == null) {
                    return;
                }
                league = league1;
                bindHeader();
                // Older loaders are cancelled before new ones start, so a second bind or a
                // repeated callback replaces the earlier loads instead of racing them.
                cancelTasks();
                loadMatches();
                loadLeagueNews();
                loadTeamNews();
                bindTeamChat(team);
                loadStandings();
            }
        });
        leagueLoadTask.setSilent(true);
        leagueLoadTask.start();

        // Runs straight away, before the league lookup finishes, because it needs only the team
        // and the activity.
        applyTeamColor();
    }

    /**
     * A separate way to refresh the match card, reading the team's previous and next matches
     * through MatchesTask under the key "prev_next_team_matches_" plus the external id. It needs
     * bind to have run, or isActive returns false and nothing happens.
     */
    public void loadPrevNextMatches() {
        if (!isActive()) {
            return;
        }

        final String cachekey = "prev_next_team_matches_" + team.getExternalId();

        MatchesTask task = new MatchesTask(getAbstractActivity(), cachekey, new MatchesTask.MatchesListener() {
            @Override
            public void onMatchesLoaded(ArrayList<FutbolMatch> feedMatches) {
                if (!isActive()) {
                    return;
                }
                // Unlike loadMatches, a null result is ignored here, so the matches already on
                // screen stay.
                if ( feedMatches == null ) {
                    return;
                }
                matches = feedMatches;
                bindMatches( team );
            }
        });
        task.start();
    }

    /**
     * Binds or clears the ad banner. A null ad hides it. Otherwise the first attachment of media
     * type 3 is shown if it has a preferred source, else the first link's image. A click opens the
     * first link.
     */
    public void bindAd(Post2 ad) {
        adPost = ad;

        if (ad == null) {
            system_ad.setVisibility(View.GONE);
        } else {
            LinkPreview firstLink = null;

            String linkUrl = null;

            if (ad.getLinks() != null && ad.getLinks().size() > 0) {
                firstLink = ad.getLinks().get(0);

                linkUrl = firstLink.getUrl();
            }

            // The link URL is captured once, so later changes to the ad's links do not affect the
            // click.
            final String fLinkWorlModel = linkUrl;

            ad_card_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strLink = fLinkWorlModel;
                    if (strLink != null && strLink.trim().length() > 0) {
                        // The click event is reported before the link opens. A blank or missing
                        // link makes the tap do nothing.
                        reportAd(team, AdEventType.CLICK);

                        AppUtils.openUrlInCustomTab(getAbstractActivity(), fLinkWorlModel);

                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("link", fLinkWorlModel);
                    }
                }
            });

            MediaFile slider_dot_imageModel = null;

            // Only the first attachment of media type 3 is used; later ones are ignored.
            if (ad.getAttachments() != null) {
                for (MediaFile attachment : ad.getAttachments()) {
                    if (attachment.getMediaType() == 3) {
                        if (slider_dot_imageModel == null) {
                            slider_dot_imageModel = attachment;
                        }
                    }
                }
            }

            if (slider_dot_imageModel != null) {
                MediaFile2 resource = slider_dot_imageModel.getPreferredSource();
                if (resource != null) {
                    // The attachment URL goes through the API client's buildUri before being
                    // handed to Fresco.
                    final String bagImage = ApiClientHolder.getClient(getAbstractActivity()).buildUri(resource.getUrl(), null).toString();

                    // Fresco's builder is used directly instead of DraweeLoader, so animated
                    // images play on their own.
                    com.facebook.drawee.controller.AbstractDraweeControllerBuilder controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(bagImage))
                            .setAutoPlayAnimations(true);

                    if (controller == null) {
                        return;
                    }

                    // FIT_XY stretches the banner to the view's bounds in both directions.
                    coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);

                    // Both outcomes set ad_container to INVISIBLE. Only an image that was actually
                    // set reports a VIEW event, so a failed load is never counted as a view.
                    com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable ex) {
                            ad_container.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo request, Animatable animatable) {
                            ad_container.setVisibility(View.INVISIBLE);
                            reportAd(team, AdEventType.VIEW);
                        }
                    };

                    controller.setControllerListener(listener);

                    coreimageslider_slider_image.setController(controller.build());

                    // The banner becomes visible as soon as the request is set, before the image
                    // arrives.
                    system_ad.setVisibility(View.VISIBLE);
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            } else if (firstLink != null) {
                String url = firstLink.getImageUrl();

                if (url != null && url.trim().length() > 0) {
                    // With no usable attachment, the link's preview image is loaded at up to 400
                    // px. The VIEW event is reported right when the load is requested, not when
                    // the image appears.
                    DraweeLoader.getInstance().loadImage(coreimageslider_slider_image, 400/*maxPx*/, Uri.parse(url), R.drawable.slider_image_fallback);
                    reportAd(team, AdEventType.VIEW);
                    system_ad.setVisibility(View.VISIBLE);
                } else {
                    system_ad.setVisibility(View.GONE);
                }
            } else {
                system_ad.setVisibility(View.GONE);
            }
        }
    }
}
