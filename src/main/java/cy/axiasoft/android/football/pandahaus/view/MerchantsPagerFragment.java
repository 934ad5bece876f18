/*
 * Hosts a tabbed ViewPager of child listing pages under a rotating ad banner slider, with a
 * debounced search bar and two action rows. Calls to the ListingView methods (setLoading,
 * setItems, showProgress and the rest) are passed on to the child fragment that the pager
 * adapter's instantiateItem returns for the current position. Search text is saved in shared
 * preferences under TAG, and the refresh flags TAG_0, TAG_1 and TAG_2 are marked before setLoading
 * reloads the current page. The selected page index is saved through AppPreferences under TAG, and
 * setLoading moves the pager back to that index before it forwards anything. Banners are fetched
 * asynchronously for the selected team's ads room, and each banner view or click is reported
 * through AdReporter. onViewCreated must run before forwarding works, because pagerAdapter is null
 * until then.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Intent;
import android.graphics.Color;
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

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.ExchangeCryptoActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.TicketsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MerchantsPagerFragment extends BaseHausFragment implements ListingView {

    /**
     * Used as the preference key for the saved section index and the search query, and as the
     * prefix of the three per-page refresh flags.
     */
    public static final String TAG = MerchantsPagerFragment.class.getSimpleName();
    @BindView(R.id.banners_wrapper)
    View banners_wrapper;
    @BindView(R.id.merchants_pager)
    ViewPager merchants_pager;
    @BindView(R.id.slider)
    SliderLayout mDemoSlider;
    @BindView(R.id.sliding_images_wrapper)
    View sliding_images_wrapper;
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.searchContactsCtrl)
    FontImageAutoCompleteEditTextUnderline searchContactsCtrl;
    /**
     * Null until onViewCreated. The forwarding methods check for null and do nothing until it is
     * set.
     */
    private TicketsPagerAdapter pagerAdapter;
    private AutoCompleteTextView searchEditText;
    /**
     * Starts as null, so the first debounced query always counts as changed and triggers a reload,
     * even when it is empty.
     */
    private String lastSearchQuery = null;

    /**
     * Returns whatever object the adapter yields for the pager's current item. Returns null when
     * the adapter or pager is missing, or when that object is not a Fragment.
     */
    private Fragment getCurrentFragment(PagerAdapter pagerAdapter, ViewPager viewPager) {
        if (pagerAdapter != null && viewPager != null) {
            Object instance = pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            if (instance instanceof Fragment)
                return (Fragment) instance;
        }
        return null;
    }

    /**
     * Same lookup as getCurrentFragment, but for an explicit position. The forwarding methods use
     * it for the current item and for every index up to getCount.
     */
    private Fragment getFragmentAt(PagerAdapter pagerAdapter, ViewPager viewPager, int position) {
        if (pagerAdapter != null && viewPager != null) {
            Object instance = pagerAdapter.instantiateItem(viewPager, position);
            if (instance instanceof Fragment)
                return (Fragment) instance;
        }
        return null;
    }

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MerchantsPagerFragment newInstance() {
        MerchantsPagerFragment messagesFragment = new MerchantsPagerFragment();
        Bundle args = new Bundle();
        messagesFragment.setArguments(args);
        return messagesFragment;
    }



    /**
     * Maps banner key to image URL for the slides now shown. showBanners compares it with a
     * freshly built map so it can skip rebuilding an unchanged slider.
     */
    private ArrayMap<String, String> bannerImageUrls = new ArrayMap<>();

    /**
     * Maps banner key to the post's first link URL, or to an empty string when the post has no
     * links.
     */
    private ArrayMap<String, String> bannerLinks = new ArrayMap<>();

    /**
     * Looks up the ads room of the selected team for the current language. With no team or no
     * room, no request is made and the banners already shown stay as they are.
     */
    private void loadBanners() {
        Long adsRoomId = null;
        BaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
        if (selectedTeam != null && selectedTeam.getAdsRoom(R360Application.getLanguage()) != null)
            adsRoomId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
        final Long finalAdsRoomId = adsRoomId;
        if (finalAdsRoomId != null) {
            // A single request id. The same string is set as the placement of each slider item in
            // showBanners.
            String[] requestIds = new String[]{"banner_predictions_leaderboard"};
            LoadAdsTask task = new LoadAdsTask(getHostActivity(), finalAdsRoomId, requestIds, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> adPosts) {
                    // The callback may arrive after the fragment is detached. Returning here keeps
                    // the unbound views untouched.
                    if (!isAdded()) return;
                    if (adPosts != null && adPosts.size() > 0) {
                        showBanners(adPosts);
                    } else {
                        //hide banners
                        bannerImageUrls.clear();
                        // Emptying both maps means the next non-empty result can never equal them,
                        // so showBanners will rebuild the slider.
                        bannerLinks.clear();
                        mDemoSlider.removeAllSliders();
                        mDemoSlider.removeOnPageChangeListener(bannerPageListener);
                        banners_wrapper.setVisibility(View.GONE);


                    }
                }
            });
            task.start();
        }

    }

    /**
     * Builds the slides from the ad posts. Each post's key is its trimmed text, or its id when the
     * text is null. For example, a post with id 42 and text " Sale " gets key "Sale", and with
     * null text it gets "42".
     */
    private void showBanners(List<Post2> adPosts) {
        ArrayMap<String, String> newBanners = new ArrayMap<>();
        ArrayMap<String, Long> bannerItemIds = new ArrayMap<>();
        ArrayMap<String, String> newLinks = new ArrayMap<>();
        List<String> keys = new ArrayList<>();
        for (Post2 adPost : adPosts) {
            String key = "" + adPost.getId();
            if (adPost.getText() != null) {
                key = adPost.getText().trim();
            }
            MediaFile2 mediaFileImage = null;
            MediaFile mediaFile = null;
            //find media info
            if (adPost.getMediaFiles() != null) {
                for (MediaFile f : adPost.getMediaFiles()) {
                    // Only the first media file of type 3 is used. Posts with no such file, or
                    // whose preferred source is null, get no slide.
                    if (f.getMediaType() == 3 && mediaFile == null) {
                        mediaFile = f;
                    }
                }
            }
            if (mediaFile != null) {
                mediaFileImage = mediaFile.getPreferredSource();
                if (mediaFileImage != null) {
                    // The stored image URL is the media URL resolved through the API client's
                    // buildUri.
                    newBanners.put(key, ApiClientHolder.getClient(getHostActivity()).buildUri(mediaFileImage.getUrl(), null).toString());
                    keys.add(key);
                    bannerItemIds.put(key, adPost.getId());
                    // A post without links gets an empty link, which the click handler treats as
                    // nothing to open.
                    if (adPost.getLinks() != null && adPost.getLinks().size() > 0)
                        newLinks.put(key, adPost.getLinks().get(0).getUrl());
                    else
                        newLinks.put(key, "");
                }
            }
        }
        // SimpleArrayMap equality compares contents and ignores order, so the same banners
        // arriving in a new order leave the slider as it is.
        if (!bannerImageUrls.equals(newBanners) || !bannerLinks.equals(newLinks)) {
            bannerImageUrls = newBanners;
            bannerLinks = newLinks;
            // The slider area is hidden while slides are replaced. The page listener is removed
            // before it is added again, so it is never registered twice.
            sliding_images_wrapper.setVisibility(View.INVISIBLE);
            mDemoSlider.removeAllSliders();
            mDemoSlider.removeOnPageChangeListener(bannerPageListener);
            for (String name : keys) {
                // Slides are added in the order of keys, which follows the order of adPosts.
                SliderItem textSliderView = new TextSliderView(getHostActivity());
                textSliderView
                        .placement("banner_predictions_leaderboard")
                        .itemId(bannerItemIds.get(name))
                        .description(name)
                        .image(newBanners.get(name))
                        .setScaleType(SliderItem.ScaleType.Fit);
                textSliderView.bundle(new Bundle());
                // The key is stored both as the description and as the bundle extra. The click
                // handler looks the link up by description.
                textSliderView.getBundle().putString("extra", name);
                mDemoSlider.addSlider(textSliderView);

                // The handler reads newLinks from this rebuild, which is the same map that
                // bannerLinks now refers to.
                textSliderView.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(SliderItem slider) {
                        if (slider != null) {
                            String url = newLinks.get(slider.getDescription());
                            if (url != null && url.length() > 0) {
                                HashMap<String, String> args = new HashMap<>();
                                args.put("link", url);
                                // Opens the link first, then reports a CLICK event. The report
                                // carries the slide's item and request ids and the MERCHANTS_LIST
                                // placement, plus the selected team's external id and its first
                                // external league id when present.
                                AppUtils.openUrlInCustomTab(getHostActivity(), url);
                                AdReport rep = new AdReport(getHostActivity());
                                rep.setItemId(slider.getItemId());
                                rep.setRequestId(slider.getRequestId());
                                rep.setType(AdEventType.CLICK);
                                rep.setPlacement(AdPlacement.MERCHANTS_LIST);
                                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
                                if (selectedTeam != null) {
                                    rep.addTimestamp(selectedTeam.getExternalId());
                                    if (selectedTeam.getExternalLeagueIds() != null && selectedTeam.getExternalLeagueIds().size() > 0)
                                        rep.setDuration(selectedTeam.getExternalLeagueIds().get(0));
                                }
                                AdReporter.report(rep);
                            }
                        }
                    }
                });
            }
            mDemoSlider.addOnPageChangeListener(bannerPageListener);
            banners_wrapper.setVisibility(View.VISIBLE);
            sliding_images_wrapper.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reports a VIEW event each time the banner page changes. It reports only when the current
     * slider is a TextSliderView and isInteractive() returns true, so slides changing while the
     * screen is not interactive are not counted.
     */
    final ViewPagerEx.OnPageChangeListener bannerPageListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            SliderItem slider = mDemoSlider.getCurrentSlider();
            if (slider != null && slider instanceof TextSliderView && isInteractive()) {
                AdReport rep = new AdReport(getHostActivity());
                rep.setItemId(slider.getItemId());
                rep.setRequestId(slider.getRequestId());
                rep.setType(AdEventType.VIEW);
                rep.setPlacement(AdPlacement.MERCHANTS_LIST);
                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
                if (selectedTeam != null) {
                    rep.addTimestamp(selectedTeam.getExternalId());
                    if (selectedTeam.getExternalLeagueIds() != null && selectedTeam.getExternalLeagueIds().size() > 0)
                        rep.setDuration(selectedTeam.getExternalLeagueIds().get(0));
                }
                AdReporter.report(rep);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        Fragment currentFragment = getCurrentFragment(pagerAdapter, merchants_pager);
        if (currentFragment != null)
            currentFragment.setMenuVisibility(menuVisible);
        if (menuVisible) {
            if (mDemoSlider != null) {
                mDemoSlider.startAutoCycle();
            }
        } else {
            if (mDemoSlider != null) {
                mDemoSlider.stopAutoCycle();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDemoSlider != null) {
            mDemoSlider.stopAutoCycle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDemoSlider != null) {
            mDemoSlider.startAutoCycle();
        }
    }

    @Override
    public void setLoading(boolean show) {
        onDominantColorChanged();
        if (merchants_pager == null)
            return;
        if (pagerAdapter == null)
            return;
        int pagerPos = merchants_pager.getCurrentItem();
        // Example: the saved index is 2 and the pager shows page 1. The pager jumps to 2, and page
        // 2's fragment receives setLoading.
        int sectionIndexPos = getSavedPageIndex();
        if (pagerPos != sectionIndexPos) {
            merchants_pager.setCurrentItem(sectionIndexPos);
        }

        try {
            Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
            if (currentFragment instanceof ListingView) {
                Logger.logInfo(getClass().getSimpleName(), "refresh... OK class=" + currentFragment.getClass().getSimpleName());
                // isEditing is read before setLoading is forwarded, so the banner decision uses
                // the page's state from before this load.
                boolean isEdit = ((ListingView) currentFragment).isEditing();
                ((ListingView) currentFragment).setLoading(show);
                if (isEdit) {
                    loadBanners();
                }

            } else
                Logger.logInfo(getClass().getSimpleName(), "refresh... NULL FRAGMENT");
        } catch (Exception e) {
            // Any failure while forwarding is printed and swallowed, so callers never see it.
            e.printStackTrace();
        }
    }

    /**
     * Reads the index saved under TAG, passing getPageKey() as the third argument.
     */
    public int getSavedPageIndex() {
        return AppPreferences.getSectionIndex(getHostActivity(), TAG, getPageKey());
    }

    /**
     * The constant 1. onViewCreated also writes it as the section index, so every new view opens
     * on page 1.
     */
    public static int getPageKey() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_merchants_pager, container, false);
        ButterKnife.bind(this, rootView);

        // setup banner sliding images
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setDuration(7000);
        mDemoSlider.startAutoCycle();
        // On phones the banner wrapper keeps its width and gets a fixed height of custom_dim_50dp.
        // This cast requires the wrapper's parent to be a FrameLayout.
        if (!ActivityStatus.isTablet()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners_wrapper.getLayoutParams();
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(params.width, getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
            banners_wrapper.setLayoutParams(params1);
        }

        // setup search bar
        searchContactsCtrl.getLeftIv().setVisibility(View.VISIBLE);
        searchEditText = searchContactsCtrl.getCenterEt();
        // AutoCompleteTextView shows suggestions only after two characters have been typed.
        searchEditText.setThreshold(2);
        searchContactsCtrl.getRightIv().setImageResource(R.drawable.ic_search_clear);
        searchContactsCtrl.getRightIv().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing the text fires afterTextChanged, so the debounced search runs
                        // again with an empty query.
                        searchEditText.setText("");
                    }
                });
        // The clear icon stays hidden until a non-empty query has been applied by the debounce.
        searchContactsCtrl.getRightIv().setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            // Each edit cancels the pending Timer and schedules a new one DELAY ms later. Typing
            // "a" then "b" within 800 ms runs the search once, 800 ms after "b".
            private Timer timer = new Timer();
            private final long DELAY = 800; // milliseconds

            @Override
            public void afterTextChanged(Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Timer tasks run on a background thread, so the work is posted to
                                // the main looper before it touches views.
                                new Handler(Looper.getMainLooper()).post(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                                String query = searchEditText.getText().toString().trim();
                                                // Only a changed query saves the text, marks all
                                                // three page refresh flags and reloads. "abc " after
                                                // "abc" trims to an equal query, so only the icon
                                                // visibility is updated.
                                                if (!query.equals(lastSearchQuery)) {
                                                    SharePreferences.setPref(getHostActivity(), TAG, query);
                                                    RefreshFlags.markRefresh(getHostActivity(), TAG + "_0");
                                                    RefreshFlags.markRefresh(getHostActivity(), TAG + "_1");
                                                    RefreshFlags.markRefresh(getHostActivity(), TAG + "_2");
                                                    setLoading(false);
                                                }
                                                lastSearchQuery = query;
                                                if (lastSearchQuery.length() <= 0)
                                                    searchContactsCtrl.getRightIv().setVisibility(View.GONE);
                                                else
                                                    searchContactsCtrl.getRightIv().setVisibility(View.VISIBLE);
                                            }
                                        }
                                );
                            }
                        },
                        DELAY
                );
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // setup merchants view pager
        merchants_pager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Positions 0 to 2 are saved as the section index. Any other position is
                        // not saved.
                        switch (position) {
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
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                }
        );


        View goToStore = rootView.findViewById(R.id.go_to_store);
        TextView topText = (TextView) goToStore.findViewById(R.id.top_text);
        topText.setText(R.string.visit_online_store);
        ImageView arrow = (ImageView) goToStore.findViewById(R.id.id_arrow);
        arrow.setImageResource(R.drawable.ic_arrow_down);
        // mutate() gives this view its own drawable, so the tint does not spread to other users of
        // the same arrow resource. The 270-degree rotation turns the down arrow to point right.
        arrow.getDrawable().mutate().setColorFilter(0xff3b3b3b, PorterDuff.Mode.SRC_IN);
        goToStore.findViewById(R.id.id_arrow).setRotation(270);

        View convertPoints = rootView.findViewById(R.id.convert_points_to_tfc);
        // The label depends on the DEFAULT_LONG constant. Values 412 and 4 both choose the afcc
        // label, and any other value gets the plain label.
        if (new Long(412).equals(AppSession.ConstantsHolder.DEFAULT_LONG)) {
           ((TextView)convertPoints.findViewById(R.id.top_text)).setText(R.string.convert_points_to_afcc_tfc);
        }
        else if (new Long(4).equals(AppSession.ConstantsHolder.DEFAULT_LONG)) {
           ((TextView)convertPoints.findViewById(R.id.top_text)).setText(R.string.convert_points_to_afcc_tfc);
        }
        else
            ((TextView)convertPoints.findViewById(R.id.top_text)).setText(R.string.convert_points_to_tfc);

        ImageView arrow2 = (ImageView) convertPoints.findViewById(R.id.id_arrow);
        arrow2.setImageResource(R.drawable.ic_arrow_down);
        arrow2.getDrawable().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Same right-pointing arrow as the store row, tinted white.
        convertPoints.findViewById(R.id.id_arrow).setRotation(270);

        // The store row is white with dark text. The convert row is the reverse: dark with white
        // text.
        goToStore.setBackgroundColor(Color.WHITE);
        topText.setTextColor(0xff3b3b3b);
        convertPoints.setBackgroundColor(0xff3b3b3b);
        ((TextView) convertPoints.findViewById(R.id.top_text)).setTextColor(Color.WHITE);

        goToStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrlInCustomTab(getHostActivity(), "http://store.example");
            }
        });

        convertPoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the exchange screen from POINTS to the currency code that CurrencyRates
                // gives for DEFAULT_LONG, with "TFC" as the second argument. The result goes to
                // the host activity with request code 77.
                Intent intent = new Intent(getHostActivity(), ExchangeCryptoActivity.class);
                intent.putExtra("currencyFrom", "POINTS");
                intent.putExtra("currencyTO", CurrencyRates.currencyCodeForId(AppSession.ConstantsHolder.DEFAULT_LONG, "TFC"));
                getHostActivity().startActivityForResult(intent, 77);
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        });

        // Keeps up to two pages on each side of the current one alive, so the other positions that
        // forwarding looks up are more likely to be existing fragments.
        merchants_pager.setOffscreenPageLimit(2);
        onDominantColorChanged();
        rootView.setBackground(null);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view marks all three pages for refresh, resets the section index to page 1 and
        // clears any saved search query.
        RefreshFlags.markRefresh(getHostActivity(), TAG + "_0");
        RefreshFlags.markRefresh(getHostActivity(), TAG + "_1");
        RefreshFlags.markRefresh(getHostActivity(), TAG + "_2");
        AppPreferences.saveSectionIndex(getHostActivity(), TAG, getPageKey());
        SharePreferences.clearPref(getHostActivity(), TAG);
        AppPreferences.getSelectedTeam(getHostActivity());
        // The adapter uses the child fragment manager, so the page fragments are nested inside
        // this fragment.
        pagerAdapter = new TicketsPagerAdapter(getHostActivity(), getChildFragmentManager());
        merchants_pager.setAdapter(pagerAdapter);
        int sectionIndexPos = getSavedPageIndex();
        // Jumps to the index that was saved just above, which is 1.
        merchants_pager.setCurrentItem(sectionIndexPos);
        if (tabs != null) {
            tabs.setBackgroundColor(0xfff1f1f1);
            tabs.setTabTextColors(0x77000000, 0xff779eb3);
            tabs.setSelectedTabIndicatorColor(0xff779eb3);
            tabs.setVisibility(View.VISIBLE);
            // The tab strip takes its tabs from the adapter and follows the pager's selection.
            tabs.setupWithViewPager(merchants_pager);
        }
    }


    @Override
    public void showContact(PostDraft newDraft) {
        if (merchants_pager != null && pagerAdapter != null) {
            try {
                int count = pagerAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, i);
                    if (currentFragment instanceof ListingView) {
                        ((ListingView) currentFragment).showContact(newDraft);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void refresh() {
        setLoading(false);
    }

    @Override
    public void setItems(List<Entity> contacts) {
        if (merchants_pager != null && pagerAdapter != null) {
            try {
                Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
                if (currentFragment instanceof ListingView) {
                    ((ListingView) currentFragment).setItems(contacts);
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, i);
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void showProgress() {
        if (merchants_pager != null && pagerAdapter != null) {
            try {
                Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
                if (currentFragment instanceof ListingView)
                    ((ListingView) currentFragment).showProgress();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void hideProgress() {
        onDominantColorChanged();
        if (merchants_pager != null && pagerAdapter != null) {
            try {
                Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
                if (currentFragment instanceof ListingView)
                    ((ListingView) currentFragment).hideProgress();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void showSearchResults(List<Entity> list) {
        if (merchants_pager != null && pagerAdapter != null) {
            try {
                Fragment currentFragment = getFragmentAt(pagerAdapter, merchants_pager, merchants_pager.getCurrentItem());
                if (currentFragment instanceof ListingView)
                    ((ListingView) currentFragment).showSearchResults(list);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDominantColorChanged() {

    }

    /**
     * Forwards the flag to the current page fragment. Here true stops banner auto-cycling and
     * false restarts it, the reverse of setMenuVisibility.
     */
    @Override
    public void onHiddenChanged(boolean enter) {
        super.onHiddenChanged(enter);
        // Returns null before onViewCreated because pagerAdapter is still null. In that case only
        // the slider is toggled.
        Fragment currentFragment = getCurrentFragment(pagerAdapter, merchants_pager);
        if (currentFragment != null) {
            currentFragment.onHiddenChanged(enter);
        }
        if (enter) {
            if (mDemoSlider != null) {
                mDemoSlider.stopAutoCycle();
            }
        } else {
            if (mDemoSlider != null) {
                mDemoSlider.startAutoCycle();
            }
        }
    }

}
