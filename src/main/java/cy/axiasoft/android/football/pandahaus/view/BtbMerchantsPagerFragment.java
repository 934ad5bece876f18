/*
 * Hosts a pager of merchant listings under a rotating ad banner strip and a search box, and passes
 * listing calls on to whichever child page is current. Banners are fetched for the selected team's
 * ad room, rebuilt only when their image URLs or links differ, and report view and click events
 * through AdReporter. The search box waits for idle input, stores the query under TAG in
 * SharePreferences, marks the per-page refresh flags and then asks the current page to reload. The
 * selected page index is persisted in AppPreferences, reset to the default each time the view is
 * created, and restored by setLoading. Slider auto-cycling follows the fragment's pause, resume,
 * hidden and visibility-hint state.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.ExchangeCryptoActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.MainPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.filters.ConstantsHolder;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ListingView by forwarding most calls to the ListingView child at the pager's current
 * item; isEmpty always answers false and showEmptyState only reloads.
 */
public class BtbMerchantsPagerFragment extends BaseHausFragment implements ListingView {

    /**
     * Used as the preference key for the saved page index and the search query, and as the prefix
     * of the refresh flags TAG_0, TAG_1 and TAG_2.
     */
    public static final String TAG = BtbMerchantsPagerFragment.class.getSimpleName();

    /**
     * Reports a VIEW ad event each time the banner slider lands on a new page, but only for
     * TextSliderView items and while isInteractive() holds; it is detached before each rebuild and
     * re-added after it, so a rebuild does not register it twice.
     */
    final ViewPagerEx.OnPageChangeListener pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            SliderItem sl = mDemoSlider.getCurrentSlider();
            if (sl != null && sl instanceof TextSliderView && isInteractive()) {
                // The report carries the slider's item and request ids, the VIEW type and the
                // MERCHANTS_LIST placement, and the selected team's ids are written into it when a
                // team is selected.
                AdReport adReport = new AdReport(getHostActivity());
                adReport.setItemId(sl.getItemId());
                adReport.setRequestId(sl.getRequestId());
                adReport.setType(AdEventType.VIEW);
                adReport.setPlacement(AdPlacement.MERCHANTS_LIST);

                FutbolBaseTeam futbolBaseTeam = AppPreferences.getSelectedTeam(getHostActivity());
                if (futbolBaseTeam != null) {
                    adReport.setItemId(futbolBaseTeam.getExternalId());
                    if (futbolBaseTeam.getExternalLeagueIds() != null && futbolBaseTeam.getExternalLeagueIds().size() > 0) {
                        adReport.setDuration(futbolBaseTeam.getExternalLeagueIds().get(0));
                    }
                }
                AdReporter.report(adReport);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    @BindView(R.id.merchants_pager)
    ViewPager merchants_pager;

    /**
     * Created in onViewCreated, so it is null until the view exists; most forwarding methods check
     * it before use.
     */
    private MainPagerAdapter pagerAdapter;
    /**
     * Last query handled by the delayed search; it starts null, so the first delayed run always
     * counts as a change, even for an empty query.
     */
    private String lastSearchText = null;
    @BindView(R.id.searchContactsCtrl)
    FontImageAutoCompleteEditTextUnderline searchContactsCtrl;
    /**
     * Inner text field of searchContactsCtrl, captured in onCreateView and read by the delayed
     * search.
     */
    private AutoCompleteTextView searchTextView;
    // ------------------------ BANNERS ------------------------->
    @BindView(R.id.banners_wrapper)
    View banners_wrapper;
    @BindView(R.id.slider)
    SliderLayout mDemoSlider;
    @BindView(R.id.sliding_images_wrapper)
    View sliding_images_wrapper;
    /**
     * Key-to-image-URL and key-to-link maps for the banners now shown; showBanners compares
     * freshly built maps with these to skip identical rebuilds.
     */
    private ArrayMap<String, String> bannerUrls = new ArrayMap<>();
    private ArrayMap<String, String> bannerLinks = new ArrayMap<>();
    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Returns the Fragment at the pager's current item, or null.
     */
    private Fragment currentFragment(MainPagerAdapter adapter, ViewPager vp) {
        if (adapter == null || vp == null) return null;
        int pos = vp.getCurrentItem();
        // instantiateItem serves as a lookup of the page object at the current position; anything
        // that is not a Fragment yields null.
        Object item = adapter.instantiateItem(vp, pos);
        return (item instanceof Fragment) ? (Fragment) item : null;
    }

    /**
     * Same lookup as currentFragment but for any position, which lets showContact and
     * onActivityResult reach every page.
     */
    private Fragment fragmentAt(MainPagerAdapter adapter, ViewPager vp, int position) {
        if (adapter == null || vp == null) return null;
        Object item = adapter.instantiateItem(vp, position);
        return (item instanceof Fragment) ? (Fragment) item : null;
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static BtbMerchantsPagerFragment newInstance() {
        BtbMerchantsPagerFragment f = new BtbMerchantsPagerFragment();
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * Requests banners for the selected team's ad room in the current app language; with no
     * selected team or no such room nothing is fetched and the banner strip keeps its current
     * state.
     */
    private void loadBanners() {
        Long roomId = null;
        BaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            roomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }

        if (roomId != null) {
            // Single ad group requested; the same name is set on each slider as its placement.
            String[] groupIDS = new String[]{"banner_predictions_leaderboard"};
            LoadAdsTask adsTask = new LoadAdsTask(getHostActivity(), roomId, groupIDS, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> post2List) {
                    // The result can arrive after the fragment has been detached, when its views
                    // and host are no longer usable, so it is dropped then.
                    if (!isAdded()) return;
                    if (post2List != null && post2List.size() > 0) {
                        showBanners(post2List);
                    } else {
                        // A null or empty result clears the remembered maps, so a later non-empty
                        // result always rebuilds, and hides the whole banner wrapper.
                        bannerUrls.clear();
                        bannerLinks.clear();

                        mDemoSlider.removeAllSliders();

                        mDemoSlider.removeOnPageChangeListener(pageChangeListener);
                        banners_wrapper.setVisibility(View.GONE);
                    }
                }
            });
            adsTask.start();
        }
    }

    /**
     * Builds image URL, post id and link maps keyed per post, then replaces the slider's items
     * only if the URLs or links differ from what is shown.
     */
    private void showBanners(List<Post2> post2List) {
        final ArrayMap<String, String> bannerUrlsMap = new ArrayMap<>();
        SimpleArrayMap<String, Long> bannerIDMap = new ArrayMap<>();
        final ArrayMap<String, String> bannerLinksMap = new ArrayMap<>();

        List<String> sortedKeys = new ArrayList<>();

        for (Post2 post2 : post2List) {
            // The key defaults to the post id as text and becomes the trimmed post text when there
            // is one; for example, id 42 with text " Sale " gives key "Sale". Posts with the same
            // key share map entries, with the later post's values winning, while the key is listed
            // again in sortedKeys.
            String key = post2.getId() + "";
            if (post2.getText() != null) {
                key = post2.getText().trim();
            }

            MediaFile mf = null;
            // Picks the first media file whose media type equals 3; any later match is ignored.
            if (post2.getMediaFiles() != null) {
                for (MediaFile mediaFile : post2.getMediaFiles()) {
                    if (mediaFile.getMediaType() == 3) {
                        if (mf == null) {
                            mf = mediaFile;
                        }
                    }
                }
            }

            // A post is shown only if it has such a media file with a preferred source; that
            // source's URL is passed through the API client's buildUri and stored as a string.
            if (mf != null) {
                MediaFile2 mediaFile2 = mf.getPreferredSource();
                if (mediaFile2 != null) {
                    bannerUrlsMap.put(key, ApiClientHolder.getClient(getHostActivity()).buildUri(mediaFile2.getUrl(), null).toString());
                    sortedKeys.add(key);
                    bannerIDMap.put(key, post2.getId());

                    // Only the first link is kept; a post without links gets an empty link, and
                    // its slider click then does nothing.
                    if (post2.getLinks() != null && post2.getLinks().size() > 0) {
                        bannerLinksMap.put(key, post2.getLinks().get(0).getUrl());
                    } else {
                        bannerLinksMap.put(key, "");
                    }
                }
            }
        }

        // the slider is rebuilt only when the banners changed
        if (bannerUrls.equals(bannerUrlsMap) && bannerLinks.equals(bannerLinksMap)) return;
        // Reached only when something changed; for example, a reload returning the same posts with
        // unchanged URLs and links returns above, and the slider keeps its page and cycle. The new
        // maps are kept for the next comparison.
        bannerUrls = bannerUrlsMap;
        bannerLinks = bannerLinksMap;
        // The image area stays invisible while sliders are removed and re-added, and is shown
        // again at the end.
        sliding_images_wrapper.setVisibility(View.INVISIBLE);
        mDemoSlider.removeAllSliders();
        mDemoSlider.removeOnPageChangeListener(this.pageChangeListener);
        // Sliders are added in post order from sortedKeys, because ArrayMap iterates in hash order
        // rather than insertion order.
        for (String name : sortedKeys) {
            final TextSliderView textSliderView = new TextSliderView(getHostActivity());
            textSliderView
                    .placement("banner_predictions_leaderboard")
                    .itemId(bannerIDMap.get(name))
                    .description(name)
                    .image(bannerUrlsMap.get(name))
                    .setScaleType(SliderItem.ScaleType.Fit);

            // The key is also kept in the slider's bundle under "extra".
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", name);
            mDemoSlider.addSlider(textSliderView);
            // The click handler finds the link through the slider's description, which is the key
            // set above.
            textSliderView.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderItem sliderItem) {
                    if (sliderItem != null) {
                        String link = bannerLinksMap.get(sliderItem.getDescription());

                        // Opens the link in a custom tab and then reports a CLICK event filled the
                        // same way as the view report.
                        if (link != null && link.length() > 0) {
                            Map<String, String> map = new HashMap<>();
                            map.put("link", link);
                            AppUtils.openUrlInCustomTab(getHostActivity(), link);

                            AdReport adReport = new AdReport(getHostActivity());
                            adReport.setItemId(sliderItem.getItemId());
                            adReport.setRequestId(sliderItem.getRequestId());
                            adReport.setType(AdEventType.CLICK);
                            adReport.setPlacement(AdPlacement.MERCHANTS_LIST);

                            FutbolBaseTeam futbolBaseTeam = AppPreferences.getSelectedTeam(getHostActivity());
                            if (futbolBaseTeam != null) {
                                adReport.setItemId(futbolBaseTeam.getExternalId());
                                if (futbolBaseTeam.getExternalLeagueIds() != null && futbolBaseTeam.getExternalLeagueIds().size() > 0) {
                                    adReport.setDuration(futbolBaseTeam.getExternalLeagueIds().get(0));
                                }
                            }
                            AdReporter.report(adReport);
                        }
                    }
                }
            });
        }
        // Re-attached only after every new slider is in place, together with making the wrapper
        // visible.
        mDemoSlider.addOnPageChangeListener(this.pageChangeListener);
        banners_wrapper.setVisibility(View.VISIBLE);
        sliding_images_wrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Can run before the view exists, so the page lookup and the slider are null-checked; the hint
     * is passed on to the current page and starts or stops slider auto-cycling.
     */
    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Fragment fragment = currentFragment(pagerAdapter, merchants_pager);
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }

        if (isVisibleToUser) {
            if (mDemoSlider != null) mDemoSlider.startAutoCycle();
        } else {
            if (mDemoSlider != null) mDemoSlider.stopAutoCycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cycling stops while paused and restarts in onResume.
        if (mDemoSlider != null) mDemoSlider.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDemoSlider != null) mDemoSlider.startAutoCycle();
    }

    /**
     * Reloads through the current page: it first moves the pager back to the saved section index
     * if the two differ, then forwards the flag. If that page was editing before the call, banners
     * are reloaded too. Any exception from the child is printed and swallowed.
     */
    @Override
    public void setLoading(boolean loading) {
        onDominantColorChanged();
        if (merchants_pager == null) return;
        if (pagerAdapter == null) return;
        int pos = merchants_pager.getCurrentItem();
        // For example, with the pager on page 1 and saved index 0, the pager switches to page 0
        // and that page receives the call.
        int savedIndex = getCurrentPageIndex();
        if (pos != savedIndex) {
            merchants_pager.setCurrentItem(savedIndex);
        }

        try {
            Fragment fragment = fragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
            if (fragment instanceof ListingView) {
                Logger.logInfo(getClass().getSimpleName(), "refresh... OK class=" + fragment.getClass().getSimpleName());
                boolean wasEditing = ((ListingView) fragment).isEditing();
                ((ListingView) fragment).setLoading(loading);
                if (wasEditing) loadBanners();
            } else {
                Logger.logInfo(getClass().getSimpleName(), "refresh... NULL FRAGMENT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every view creation, so a recreated view always starts on the default page, with no
     * stored query and all three page refresh flags marked.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset flags
	        RefreshFlags.markRefresh(getHostActivity(), TAG + "_1");
	        RefreshFlags.markRefresh(getHostActivity(), TAG + "_0");
	        RefreshFlags.markRefresh(getHostActivity(), TAG + "_2");
        // The saved index and stored query are reset here, before the pager reads the index back.
        AppPreferences.saveSectionIndex(getHostActivity(), TAG, getDefaultPageIndex());
        SharePreferences.clearPref(getHostActivity(), TAG);
        AppPreferences.getSelectedTeam(getHostActivity());

        // Pages are child fragments, so their lifecycle follows this fragment.
        pagerAdapter = new MainPagerAdapter(getHostActivity(), getChildFragmentManager());
        merchants_pager.setAdapter(pagerAdapter);
        int savedIndex = getCurrentPageIndex();

        // Restores the index saved above, which is the default page 0.
        merchants_pager.setCurrentItem(savedIndex);

        if (tabs != null) tabs.setVisibility(View.GONE);
    }

    /**
     * Passes the post to every page that is a ListingView, not only the current one; failures are
     * ignored.
     */
    @Override
    public void showContact(PostDraft post) {
        if (merchants_pager == null || pagerAdapter == null) return;
        try {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                Fragment f = fragmentAt(pagerAdapter, merchants_pager, i);
                if (f instanceof ListingView) ((ListingView) f).showContact(post);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    /**
     * Always non-empty, whatever the pages hold.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Items reach only the current page; errors are swallowed.
     */
    @Override
    public void setItems(List<Entity> items) {
        if (merchants_pager == null || pagerAdapter == null) return;
        try {
            Fragment fragment = fragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
            if (fragment instanceof ListingView) {
                ((ListingView) fragment).setItems(items);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Forwards each result to every page fragment at positions 0 to count minus 1, letting the
     * pages filter by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int max = pagerAdapter.getCount();
        for (int i = 0; i < max; i++) {
            Fragment fragment = fragmentAt(pagerAdapter, merchants_pager, i);
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress() {
        // Progress calls reach only the current page; errors are swallowed.
        if (merchants_pager == null || pagerAdapter == null) return;
        try {
            Fragment fragment = fragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
            if (fragment instanceof ListingView) {
                ((ListingView) fragment).showProgress();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void hideProgress() {
        // Same forwarding as showProgress, after the colour hook.
        onDominantColorChanged();
        if (merchants_pager == null || pagerAdapter == null) return;
        try {
            Fragment fragment = fragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
            if (fragment instanceof ListingView) {
                ((ListingView) fragment).hideProgress();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showSearchResults(List<Entity> items) {
        // Search results reach only the current page; errors are ignored.
        if (merchants_pager == null || pagerAdapter == null) return;
        try {
            Fragment fragment = fragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
            if (fragment instanceof ListingView) {
                ((ListingView) fragment).showSearchResults(items);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Binds the views, sets up the banner slider, the search box with delayed search, saving of
     * the page index and the two action rows, then returns the inflated view with its background
     * removed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchants_pager, container, false);
        ButterKnife.bind(this, view);
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setDuration(7000);
        // Cycling starts here and is later stopped or restarted by onPause, onResume,
        // onHiddenChanged and setUserVisibleHint.
        mDemoSlider.startAutoCycle();

        // On phones, new layout params replace the banner wrapper's, keeping its width and taking
        // the custom_dim_50dp size as height.
        if (!ActivityStatus.isTablet()) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) banners_wrapper.getLayoutParams();
            frameParams = new FrameLayout.LayoutParams(frameParams.width,
                    getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
            banners_wrapper.setLayoutParams(frameParams);
        }

        searchContactsCtrl.getLeftIv().setVisibility(View.VISIBLE);

        searchTextView = searchContactsCtrl.getCenterEt();
        // Suggestions appear only after at least two characters.
        searchTextView.setThreshold(2);

        searchContactsCtrl.getRightIv().setImageResource(R.drawable.ic_clear_24dp);
        // Clearing the field fires the text watcher, so the delayed search then runs with an empty
        // query.
        searchContactsCtrl.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTextView.setText("");
            }
        });
        // Starts hidden; the delayed handler shows it only while the query is non-empty.
        searchContactsCtrl.getRightIv().setVisibility(View.GONE);

        // searches only after the input has been idle for the delay
        searchTextView
                .addTextChangedListener(new TextWatcher() {

                    // Quiet time the input must stay unchanged before a search runs.
                    private final long delayMillis = 800; // delay in milliseconds
                    private Timer timer;

                    {
                        timer = new Timer();
                    }


                    @Override
                    public void afterTextChanged(Editable arg0) {
                        // Each change cancels the pending timer and schedules a new one, so a
                        // search runs only after 800 ms without edits; typing "ab" and then "abc"
                        // within that time gives a single run, for "abc".
                        timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Timer tasks run on a background thread, so the work is posted to
                                // the main looper before any view is touched.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    public void run() {
                                        String query = searchTextView
                                                .getText().toString().trim();
                                        // search only if the query changed
                                        if (!(query.equals(lastSearchText))) {
                                            // The query is stored under TAG for the pages to read,
                                            // all three page refresh flags are marked, and
                                            // setLoading(false) makes the current page reload.
                                            SharePreferences.setPref(getHostActivity(), TAG, query);
                                            RefreshFlags.markRefresh(getHostActivity(), TAG + "_1");
                                            RefreshFlags.markRefresh(getHostActivity(), TAG + "_0");
                                            RefreshFlags.markRefresh(getHostActivity(), TAG + "_2");
                                            setLoading(false);
                                        }
                                        // Stored even when unchanged; its length decides whether
                                        // the clear button shows.
                                        lastSearchText = query;
                                        if (lastSearchText.length() > 0) {
                                            searchContactsCtrl.getRightIv().setVisibility(View.VISIBLE);
                                        } else {
                                            searchContactsCtrl.getRightIv().setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        }, delayMillis);
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                });
        merchants_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only positions 0 to 2 are saved; any other page leaves the stored index
                // unchanged.
                switch (i) {
                    case 0:
                        AppPreferences.saveSectionIndex(getHostActivity(), TAG, 0);
                        break;
                    case 1:
                        AppPreferences.saveSectionIndex(getHostActivity(), TAG, 1);
                        break;
                    case 2:
                        AppPreferences.saveSectionIndex(getHostActivity(), TAG, 2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Store row: white background with dark text and arrow; mutate gives the arrow its own
        // drawable state, so the colour filter does not tint other users of the same resource.
        View go_to_store = view.findViewById(R.id.go_to_store);
        ((TextView) go_to_store.findViewById(R.id.top_text)).setText(R.string.visit_online_store);
        ((ImageView) go_to_store.findViewById(R.id.id_arrow)).setImageResource(R.drawable.ic_arrow_down);
        ((ImageView) go_to_store.findViewById(R.id.id_arrow)).getDrawable().mutate().setColorFilter(0xFF3B3B3B, PorterDuff.Mode.SRC_IN);
        go_to_store.findViewById(R.id.id_arrow).setRotation(270.0f);

        View convert_points_to_tfc = view.findViewById(R.id.convert_points_to_tfc);
        // Two listed values of ConstantsHolder.DEFAULT_LONG select the afcc label; any other value
        // selects the plain label.
        if (new Long(412).equals(ConstantsHolder.DEFAULT_LONG)) {
            ((TextView) convert_points_to_tfc.findViewById(R.id.top_text)).setText(R.string.convert_points_to_afcc_tfc);
        } else if (new Long(4).equals(ConstantsHolder.DEFAULT_LONG)) {
            ((TextView) convert_points_to_tfc.findViewById(R.id.top_text)).setText(R.string.convert_points_to_afcc_tfc);
        } else {
            ((TextView) convert_points_to_tfc.findViewById(R.id.top_text)).setText(R.string.convert_points_to_tfc);
        }
        ((ImageView) convert_points_to_tfc.findViewById(R.id.id_arrow)).setImageResource(R.drawable.ic_arrow_down);
        ((ImageView) convert_points_to_tfc.findViewById(R.id.id_arrow)).getDrawable().mutate().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        convert_points_to_tfc.findViewById(R.id.id_arrow).setRotation(270.0f);

        go_to_store.setBackgroundColor(0xFFFFFFFF);
        ((TextView) go_to_store.findViewById(R.id.top_text)).setTextColor(0xFF3B3B3B);

        // Convert row uses the inverse scheme: dark background with white text and arrow.
        convert_points_to_tfc.setBackgroundColor(0xFF3B3B3B);
        ((TextView) convert_points_to_tfc.findViewById(R.id.top_text)).setTextColor(0xFFFFFFFF);

        go_to_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrlInCustomTab(getHostActivity(), "http://store.example");
            }
        });
        // Opens the exchange screen from POINTS to the currency code CurrencyRates returns for
        // DEFAULT_LONG, passing "TFC" as the second argument; it is started on the host activity
        // with request code 77 and a slide transition.
        convert_points_to_tfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getHostActivity(), ExchangeCryptoActivity.class);
                intent.putExtra("currencyFrom", "POINTS");
                intent.putExtra("currencyTO",
                        CurrencyRates.currencyCodeForId(ConstantsHolder.DEFAULT_LONG, "TFC"));
                getHostActivity().startActivityForResult(intent, 77);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        });

        // Keeps one page on each side of the current one alive.
        merchants_pager.setOffscreenPageLimit(1);

        onDominantColorChanged();

        view.setBackground(null);

        return view;
    }

    /**
     * Empty here, so its calls from setLoading, hideProgress and onCreateView have no effect in
     * this class.
     */
    @Override
    protected void onDominantColorChanged() {
    }

    /**
     * Reads the saved section index, falling back to the default page when none is stored.
     */
    public int getCurrentPageIndex() {
        return AppPreferences.getSectionIndex(getHostActivity(), TAG, getDefaultPageIndex());
    }

    /**
     * Passes the hidden state to the current page and keeps slider cycling stopped while hidden.
     */
    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment fragment = currentFragment(pagerAdapter, merchants_pager);
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }

        if (hidden) {
            if (mDemoSlider != null) mDemoSlider.stopAutoCycle();
        } else {
            if (mDemoSlider != null) mDemoSlider.startAutoCycle();
        }
    }

    /**
     * Page 0 is the default both when the index is reset and when none is stored.
     */
    public static int getDefaultPageIndex() {
        return 0;
    }
}
