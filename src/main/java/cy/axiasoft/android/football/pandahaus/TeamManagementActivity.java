/*
 * Shows one cached team's management pages in a ViewPager under a sliding tab strip, and reacts to
 * results from screens it starts. setupViews reads the team id from saved state or the launching
 * intent, looks the team up in the application cache, and closes at once if the team is absent.
 * Otherwise it binds views, marks per-tab refresh flags and builds the pager, first loading the
 * team's football data asynchronously when only an external id is known. Page settling, onResume
 * and successful results all lead to refresh(), which asks the fragment at the current position to
 * refresh itself when it is a RefreshablePage. onActivityResult turns three request codes into a
 * post update, a refresh, or a post submitted through PostService.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.TeamManagementPagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.RefreshablePage;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamManagementActivity extends OutsideActivity implements MarkerCallback {

    public static final String TAG = TeamManagementActivity.class.getSimpleName();

    /**
     * Shared across instances, it is both the pager's offscreen page limit and the upper bound of
     * the refresh-flag loops. Those loops run from 0 to this value inclusive, so with 3 they mark
     * four keys, for tabs 0 to 3.
     */
    public static int pagerOffscreenLimit = 3;

    /**
     * Set in setupViews and onRestoreInstanceState and written back in onSaveInstanceState; it
     * forms the cache key "team_" + id used by both setupViews and loadToolbarHeader.
     */
    private Long teamId;

    private TeamManagementPagerAdapter pagerAdapter;

    @BindView(R.id.team_overview_pager)
    ViewPager team_overview_pager;
    @BindView(R.id.team_overview_sliding_tabs)
    SlidingTabLayout team_overview_sliding_tabs;

    /**
     * Taken only from the launching intent's "initialSection" extra; when setupViews runs with
     * saved state it stays 0.
     */
    int initialSection = 0;

    /**
     * Builds the adapter for the given team and connects pager and tab strip. It runs either
     * directly from setupViews or from the TeamLoadTask callback once football data arrives; until
     * then pagerAdapter is null, which refresh() checks.
     */
    private void setupPager(FutbolBaseTeam team) {

        pagerAdapter = new TeamManagementPagerAdapter(getActivity(),
                getSupportFragmentManager(), team);

        team_overview_pager.setAdapter(pagerAdapter);
        team_overview_sliding_tabs.setViewPager(team_overview_pager);
        // Must follow setAdapter, because a ViewPager without an adapter has no items to select.
        team_overview_pager.setCurrentItem(initialSection);
        team_overview_sliding_tabs.setCountProvider(this);
        // Size the tabs apropriately
        team_overview_sliding_tabs.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // We remove it so we don't keep getting
                                // called for every layout occurrence
                                team_overview_sliding_tabs
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);

                                // getWidth is only meaningful after layout, which is why this runs
                                // in a global-layout listener rather than directly. For example, a
                                // width of 740 px passes 740 / 3.7 = 200 and 740 / 3 = 246
                                // (integer division) as the two width values.
                                int width = team_overview_sliding_tabs.getWidth();

                                // now update the tabview width
                                team_overview_sliding_tabs.applyTabWidth((int) (width / 3.7), width / 3, false);
                            }
                        });
    }

    /**
     * Back press, toolbar home and a missing team all end here. It replaces the RESULT_CANCELED
     * set in setupViews with RESULT_OK and an empty intent, hides the keyboard, then finishes.
     */
    private void closeActivity() {
        setResult(RESULT_OK, new Intent());
        hideKeyboard(null);
        finish();
    }

    // this is what we're using to find our valid fragments for the current view
    private Fragment findPageFragment(FragmentStatePagerAdapter adapter, ViewPager vPager, int position) {
           // FragmentStatePagerAdapter.instantiateItem returns the fragment the adapter already
           // holds for that position, or creates and adds one through getItem, so a lookup can
           // create a page. The result is null when either argument is null or the item is not a
           // Fragment.
           if ((adapter != null) && (vPager != null)) {
            Object object = adapter.instantiateItem(vPager, position);
            if ( (object != null)
                 && (object instanceof Fragment) ) {
                // we found our fragment
                return (Fragment) object;
            }

        }
           return null;
    }

    /**
     * Opens the clicked member's contact details through AppUtils, passing null as the third
     * argument.
     */
    public void onMemberClicked(Member user, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), user, null);
    }

    /**
     * Called from onResume, onPageSettled and posting results, possibly before the views are bound
     * or while the team's football data is still loading. The two null checks make it a no-op
     * until setupPager has built the adapter.
     */
    @Override
    public void refresh() {
        // trap our view states to let us know the life cycle has not been completed yet.
        if(this.team_overview_pager == null){
            return;
        }
        if(this.pagerAdapter == null){
            return;
        }

        // Brand colours are reapplied on every refresh, as a posted task, before the current page
        // is refreshed.
        applyBrandColors();
        // Any exception from the lookup or from the page's own refresh is swallowed, so callers
        // never see a failure here.
        try {
            // then load the fragment that needs to update
            Fragment fragment = findPageFragment(pagerAdapter, team_overview_pager, team_overview_pager.getCurrentItem());
            if (fragment != null
                && fragment instanceof RefreshablePage) {
                RefreshablePage target =
                        (RefreshablePage) fragment;

                target.refresh();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    protected void setupViews(Bundle state) {
        super.setupViews(state);

        // Saved state wins over the intent. A missing key reads back as 0 from getLong, and when
        // neither source exists teamId stays null.
        if (state != null) {
            teamId = state.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if ((getIntent() != null)
                && (getIntent().getExtras() != null)) {

            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");

            initialSection = getIntent().getExtras().getInt("initialSection", 0);
        }

        // The cache key is "team_" plus the id, so id 42 gives "team_42" and a null id gives
        // "team_null".
        final FutbolBaseTeam team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
        // Returning before setContentView means no views are bound on this path, so the null
        // checks in refresh, applyBrandColors and hideTabCounts matter here.
        if (team == null) {
            closeActivity();

            // let's bail
            return;
        }

        // Default result until closeActivity overrides it with RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());

        // set the view for this activity
        setContentView(R.layout.activity_team_management);
        // ButterKnife fills team_overview_pager and team_overview_sliding_tabs from the layout
        // just set, so it must follow setContentView and precede every use of those fields below.
        ButterKnife.bind(this);

        team_overview_pager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // A zero offset in both units means the pager rests exactly on a page, so
                        // refresh happens after a swipe settles rather than on every scroll frame.
                        if ((positionOffset == 0)
                                && (positionOffsetPixels == 0)) {
                            // only refresh when the screen really settles
                            onPageSettled(position);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                });


        // Both tab layouts include a count view, R.id.tab_count, which hideTabCounts can later
        // hide.
        team_overview_sliding_tabs.setTextTabLayout(
                R.layout.tab_strip_count_tall, R.id.tab_text, R.id.tab_count);
        team_overview_sliding_tabs.setIconTabLayout(
                R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);
        // Default strip colours. applyBrandColors later replaces the indicator and selected text
        // colours when the selected team has a non-zero dominant colour.
        team_overview_sliding_tabs.setIdleTextColor(0xff666666);
        team_overview_sliding_tabs.setSelectedTextColors(0xff000000);
        team_overview_sliding_tabs.setSelectedIndicatorColors(0xff779eb3);
        team_overview_sliding_tabs.setDividerColors(0x00ffffff);
        team_overview_sliding_tabs.setPaddingAll(10);
        team_overview_sliding_tabs.setOutlineAsRoundedBg(true);


        team_overview_pager.setOffscreenPageLimit(pagerOffscreenLimit);
        // now mark that we need to refresh all of the sub fragments
        for (int i = 0; i <= pagerOffscreenLimit; i++) {
            // Keys are the fixed prefix plus the tab index, ending in "_TAB_0" through "_TAB_3"
            // with the limit at 3. They are marked before the pager is built, so the flags are
            // already set when its pages are created.
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_" + i);
        }

        // Football data is fetched only when it is missing and an external id is known, and the
        // pager is then built inside the callback. If the load yields null, no pager is built and
        // refresh() stays a no-op. Without an external id, the pager is built right away even if
        // the football data is null.
        if (team.getFutbolTeam() == null
                && team.getExternalId() != null) {
            TeamLoadTask teamLoader = new TeamLoadTask(getActivity(), team.getExternalId(), new TeamLoadTask.TeamCallback() {

                @Override
                public void onTeamLoaded(FutbolTeam futbolTeam) {
                    if (futbolTeam != null) {
                        team.setFutbolTeam(futbolTeam);
                        setupPager(team);
                    }
                }
            });
            teamLoader.setQuiet(false);
            teamLoader.start();
        } else {
            setupPager(team);
        }

        // Both run as posted tasks, so they execute after setupViews returns, whether or not the
        // pager exists yet.
        loadToolbarHeader();
        applyBrandColors();
    }

    /**
     * new Handler() binds to the calling thread's looper, so the colour change runs after messages
     * already queued there. The colour comes from the team selected in AppPreferences, not from
     * the team this screen shows.
     */
    public void applyBrandColors() {
        // change color of the tab strip to match our brand
        new Handler()
                .post(
                        new Runnable() {
                            @Override
                            public void run() {
                                final int baseColor =
                                        AppPreferences.getTeamDominantColor(
                                                AppPreferences.getSelectedTeam(getActivity()),
                                                getActivity());
                                SlidingTabLayout tabs =
                                        team_overview_sliding_tabs;
                                // A dominant colour of 0, or a missing tab strip, leaves the
                                // defaults set in setupViews untouched.
                                if (tabs != null
                                        && baseColor != 0x000000) {
                                    tabs.setSelectedIndicatorColors(baseColor);
                                    if (ColorUtils.isDarkColor(baseColor)) {
                                        tabs.setOutLineColor(0xff000000);
                                        tabs.setSelectedTextColors(0xff000000);
                                    } else {
                                        tabs.setOutLineColor(0xff000000);
                                        tabs.setSelectedTextColors(0xff000000);
                                    }
                                }
                            }
                        });
    }

    /**
     * Only RESULT_OK results are handled; others return before the switch, so they never reach
     * super.onActivityResult either.
     */
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        if (result != RESULT_OK) {
            return;
        }

        switch (request) {
            // Request 52 returns an edited post as JSON, with optional text, title and selected
            // media.
            case 52:
                if ((data != null)
                    && (data.getExtras() != null)) {

                    String json = null;
                    String title = "";
                    String body = "";
                    MediaClip selectedItem = null;

                    if (data.getExtras().containsKey("editThreadJson")) {
                        json = data.getStringExtra("editThreadJson");
                    }

                    // A null or whitespace-only JSON string skips the update. Inside, text and
                    // title stay empty strings when their extras are absent.
                    if ( (json != null)
                            && (json.trim().length() > 0) ) {
                        if (data.getExtras().containsKey("text")) {
                            body = data.getStringExtra("text");
                        }
                        if (data.getExtras().containsKey("title")) {
                            title = data.getStringExtra("title");
                        }
                        if (data.getExtras().containsKey("selectedItem")) {
                            selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
                        }

                        try {
                            // Malformed JSON throws JSONException, which is printed and ends
                            // handling of this result without posting.
                            Post2 post = CoreEntityFactory.parseBlogPost(new JSONObject(json));

                            // attach any selected media to the post
                            ArrayList<AttachedFile> attachments = new ArrayList<AttachedFile>();
                            // The media becomes an attachment in one of two ways: from its owner
                            // when one is set, otherwise by parsing its title as a Uri. A failure
                            // in the Uri path drops the attachment silently, and the post goes
                            // ahead without it.
                            if (selectedItem != null) {
                                // add our media to the post
                                if (selectedItem.getOwner() != null) {
                                    AttachedFile attachedFile = new AttachedFile(selectedItem.getOwner());
                                    attachedFile.setReady(selectedItem.isReady());
                                    attachments.add(attachedFile);
                                } else if (selectedItem.getTitle() != null) {
                                    try {
                                        Uri uri = Uri.parse(selectedItem.getTitle());

                                        AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), uri);
                                        attachedFile.setReady(selectedItem.isReady());
                                        attachments.add(attachedFile);
                                    } catch (Exception ex) {
                                    }
                                }
                            }

                            // The update targets the room returned by
                            // RoomPermissions.findCoachesRoom(). On completion the listener
                            // re-marks every tab's refresh flag and refreshes the current page,
                            // but only when a room is reported.
                            PostTask postTask = new PostTask(this, attachments, body, title,
                                    RoomPermissions.findCoachesRoom(),
                                    post, null, false, true,
                                    new PostTask.OnPostListener() {

                                        @Override
                                        public void onPosted(Room room, PostDraft draft) {
                                            if (room != null) {
                                                // now mark that we need to refresh all of the sub fragments
                                                for (int i = 0; i <= pagerOffscreenLimit; i++) {
                                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_" + i);
                                                }

                                                refresh();
                                            }
                                        }
                                    });
                            postTask.setSilent(false);
                            postTask.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                break;
            // For request 50, the presence of the cloud-thread extra triggers the same re-marking
            // and refresh as a completed post.
            case 50:
                if ((data != null)
                    && (data.getExtras() != null)) {
                    if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                        Post2 thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

                        // now mark that we need to refresh all of the sub fragments
                        for (int i = 0; i <= pagerOffscreenLimit; i++) {
                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_" + i);
                        }

                        refresh();

                    }
                }
                break;
            // Request 46: posting targets default to HAUS only (toHaus true, the rest false), and
            // each flag is overridden only when its extra is present.
            case 46:
                if ((data != null)
                    && (data.getExtras() != null)) {
                    boolean toForum = false;
                    boolean toHaus = true;
                    boolean toPromo = false;
                    boolean toPitches = false;
                    boolean toBenefactors = false;
                    String descr = "";
                    LinkPreview link = null;
                    if (data.getExtras().containsKey("doPostInForum")) {
                        toForum = data.getBooleanExtra("doPostInForum", false);
                    }
                    if (data.getExtras().containsKey("doPostInHAUS")) {
                        toHaus = data.getBooleanExtra("doPostInHAUS", false);
                    }
                    if (data.getExtras().containsKey("doPostInPromo")) {
                        toPromo = data.getBooleanExtra("doPostInPromo", false);
                    }
                    if (data.getExtras().containsKey("doPostInPitches")) {
                        toPitches = data.getBooleanExtra("doPostInPitches", false);
                    }
                    if (data.getExtras().containsKey("doPostInBenefactors")) {
                        toBenefactors = data.getBooleanExtra("doPostInBenefactors", false);
                    }

                    // Before submitting, the home tab is saved as active and home section position
                    // 1 is stored in the shared bundle from AppPreferences.getBundleU().
                    AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());
                    AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 1);

                    if (data.getExtras().containsKey("text")) {
                        descr = data.getStringExtra("text");
                    }

                    String title = "";
                    if (data.getExtras().containsKey("title")) {
                        title = data.getStringExtra("title");
                    }

                    MediaClip selectedItem = null;
                    if (data.getExtras().containsKey("selectedItem")) {
                        selectedItem = (MediaClip) data.getSerializableExtra("selectedItem");
                    }
                    if (data.getExtras().containsKey("cloudLink")) {
                        link = (LinkPreview) data.getSerializableExtra("cloudLink");
                    }

                    Context context = getActivity();
                    Intent intent = new Intent(context, PostService.class);
                    intent.putExtra("text", descr);
                    intent.putExtra("title", title);
                    intent.putExtra("doPostInForum", toForum);
                    intent.putExtra("doPostInHAUS", toHaus);
                    intent.putExtra("doPostInPromo", toPromo);
                    intent.putExtra("doPostInPitches", toPitches);
                    intent.putExtra("doPostInBenefactors", toBenefactors);
                    // The link extra is forwarded whenever the key exists, even if its value is
                    // null; the media item is forwarded only when non-null.
                    if (data.getExtras().containsKey("cloudLink")) {
                        intent.putExtra("cloudLink", link);
                    }
                    if (selectedItem != null) {
                        intent.putExtra("selectedItem", selectedItem);
                    }

                    // Submission is handed to PostService and confirmed with a short toast; this
                    // request does not refresh the pager.
                    PostService.submitPost(getActivity(), intent);
                    ToastUtil.showShortResource(context, R.string.posting_pitch);

                }
                break;
            default:
                super.onActivityResult(request, result, data);
                break;
        }

    }


    /**
     * Back goes through closeActivity, so it returns RESULT_OK rather than the default result.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_action_previous_item, R.string.back_cap, true);

    }

    @Override
    public void onFileSaved(File file, boolean wasCompressed) {

    }

    /**
     * Every item is reported as handled by returning true; only the home item closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                closeActivity();
            default:
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean show = super.onPrepareOptionsMenu(menu);


        return show;
    }

    /**
     * Restores teamId from the same key that setupViews reads from saved state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        if (state != null) {
            this.teamId = state.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh() runs 100 ms after resume on the main thread; if the pager is still unset by
        // then, it returns without doing anything.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // teamId is unboxed to be stored here; setupViews and onRestoreInstanceState read it back
        // under the same key.
        state.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onValueChanged(String key, Object newValue, int source) {

    }

    /**
     * Reads the team from the cache again when the posted task runs and loads its logo into the
     * toolbar image, if there is one. It builds a two-line title when a country is set: name
     * "Lions" and country "Spain" give "Lions\nSpain". A null or empty country leaves just the
     * name.
     */
    public void loadToolbarHeader() {
        // show the team logo and name (with country) in the toolbar
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                final FutbolBaseTeam team = R360Application.getCached("team_" + String.valueOf(teamId), FutbolBaseTeam.class);

                // load the logo image
                ImageView img = getToolbarLogo();
                if (img != null) {
                    AppUtils.loadTeamLogo(getActivity(), team, img, true);
                }

                String title = team.getName();
                String sub = team.getCountry();
                if (sub != null && sub.length() > 0) {
                    title = title + "\n" + sub;
                }

                setToolbarTitleWithTouch(title, false, false);
            }
        });
    }

    /**
     * Called once the pager has settled on a page; refreshes the
     * current page and the options menu.
     * @param position
     */
    public void onPageSettled(int position) {
        refresh();
        // invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again for the newly
        // settled page.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Hides the progress indicator of the first page.
     */
    public void hideFirstTabProgress() {
        try {
            // then load the fragment that needs to update
            Fragment fragment = findPageFragment(pagerAdapter, team_overview_pager, 0);
            if (fragment != null
                && fragment instanceof RefreshablePage) {
                RefreshablePage target = (RefreshablePage) fragment;
                target.hideProgress();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hides the count views of the tab strip.
     */
    public void hideTabCounts() {
        // Reads the field once and checks it for null, so calling before views are bound does
        // nothing.
        SlidingTabLayout tabs = this.team_overview_sliding_tabs;
        if (tabs != null) {
            tabs.hideCountViews();
        }
    }

}
