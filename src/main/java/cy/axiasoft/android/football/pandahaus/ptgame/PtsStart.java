/*
 * Shows the pre-game screen for a points game and fills it with ad banners and a single ad card.
 * onCreate reads a serialized SyncConfig from the intent's "game" extra, writes its values into
 * four text views, configures the banner slider and calls loadAds. When the selected team has an
 * ads room for the current language, loadAds starts two LoadAdsTask requests: one feeds
 * showBanners, which rebuilds the auto-cycling slider, and the other hands one random post to
 * bindAdCard. Slider page changes and banner or card clicks each build an AdReport and pass it to
 * AdReporter. startGame forwards the same config to PtsActivity and closes this screen.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SessionActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.SyncConfig;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PtsStart extends SessionActivity {
    @Override
    public String getScreenName() {
        return null;
    }

    /**
     * Set once in onCreate from the "game" extra. The activity finishes if it is null, and
     * startGame passes it on unchanged.
     */
    SyncConfig game;

    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.max_points)
    TextView max_points;
    @BindView(R.id.fast_points)
    TextView fast_points;
    @BindView(R.id.slow_points)
    TextView slow_points;


    @BindView(R.id.sliding_images_wrapper)
    View sliding_images_wrapper;

    @BindView(R.id.banners_wrapper)
    View banners_wrapper;


    @BindView(R.id.slider)
    SliderLayout mDemoSlider;

    @BindView(R.id.coreimageslider_slider_image)
    SimpleDraweeView coreimageslider_slider_image;

    @BindView(R.id.ad_container)
    View ad_container;

    @BindView(R.id.ad_card_view)
    View ad_card_view;

    @BindView(R.id.small_ball)
    ImageView small_ball;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.combine_team_banners_wrapper)
    View combine_team_banners_wrapper;

    @BindView(R.id.gift_details)
    View gift_details;

    /**
     * Attached only at the end of showBanners and detached whenever the sliders are cleared, so
     * VIEW reports come only from a built slider.
     */
    final ViewPagerEx.OnPageChangeListener pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            // do nothing
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // do nothing
        }

        @Override
        public void onPageSelected(final int position) {
            // Only TextSliderView items are reported, since they carry the item and request ids;
            // showBanners creates only that kind.
            SliderItem currentSlider = mDemoSlider.getCurrentSlider();
            boolean should_report = currentSlider != null && currentSlider instanceof TextSliderView;
            if (should_report && getActivity() != null) {
                AdReport report = new AdReport(getActivity());
                report.setItemId(currentSlider.getItemId());
                report.setRequestId(currentSlider.getRequestId());
                report.setType(AdEventType.VIEW);
                report.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);
                // The selected team's external id goes in through addTimestamp, and the first of
                // its external league ids through setDuration. With no team neither is set, and
                // with an empty league id list only the duration is left unset.
                FutbolBaseTeam t = AppPreferences.getSelectedTeam(getActivity());
                if (t != null) {
                    report.addTimestamp(t.getExternalId());
                    if (t.getExternalLeagueIds() != null && t.getExternalLeagueIds().size() > 0) {
                        report.setDuration(t.getExternalLeagueIds().get(0));
                    }
                }

                AdReporter.report(report);
            }
        }
    };

    /**
     * Wires the single ad card to one post. A click reports a CLICK and opens the post's first
     * link in a custom tab. The post's first image attachment is loaded into the card's drawee
     * view through Fresco.
     */
    private void bindAdCard(final Post2 post) {
        // Only the first link is used. With no links this stays null, and clicks on the card then
        // do nothing.
        String clickLink = null;
        if (post.getLinks() != null && post.getLinks().size() > 0) {
            clickLink = post.getLinks().get(0).getUrl();
        }

        final String finalClickLink = clickLink;
        ad_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A missing or blank link ends the click here, before any report is built.
                if (finalClickLink == null || finalClickLink.trim().length() == 0) {
                    return;
                }

                Context ctx = R360Application.getAppContext();
                if (ctx == null) {
                    return;
                }

                AdReport report = new AdReport(ctx);
                report.setItemId(post.getId());
                report.setRequestId("banner_active_150");
                report.setType(AdEventType.CLICK);
                report.setPlacement(AdPlacement.MATCH_DETAILS);

                FutbolBaseTeam t = AppPreferences.getSelectedTeam(getActivity());
                if (t != null) {
                    report.addTimestamp(t.getExternalId());
                    // The duration is first set from getExternalLeagueId and then overwritten by
                    // the first entry of getExternalLeagueIds when that list is non-empty.
                    report.setDuration(t.getExternalLeagueId());
                    if (t.getExternalLeagueIds() != null && t.getExternalLeagueIds().size() > 0) {
                        report.setDuration(t.getExternalLeagueIds().get(0));
                    }
                }

                AdReporter.report(report);

                AppUtils.openUrlInCustomTab(getActivity(), finalClickLink);

                HashMap<String, String> params = new HashMap<>();
                params.put("link", finalClickLink);
            }
        });

        // first attachment of media type 3 (image)
        List<MediaFile> attachments = post.getAttachments();
        // Keeps the first attachment of media type 3; the f == null test stops later matches from
        // replacing it. For example, types [1, 3, 3] select the element at index 1. With no match,
        // no image request is made.
        MediaFile f = null;
        if (attachments != null) {
            for (MediaFile attachment : attachments) {
                if (attachment.getMediaType() == 3 && f == null) {
                    f = attachment;
                }
            }
        }

        if (f != null) {
            MediaFile2 first = f.getPreferredSource();
            if (first != null) {
                // The API client resolves the attachment's URL into the full URI that Fresco
                // loads.
                String url = ApiClientHolder.getClient(getActivity()).buildUri(first.getUrl(), null).toString();

                com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(url))
                        .setAutoPlayAnimations(true);
                if (controller == null) {
                    return;
                }

                // FIT_XY stretches the image to fill the view on both axes, ignoring its aspect
                // ratio.
                coreimageslider_slider_image.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_XY);
                // Both a failed load and a successfully set final image make ad_container
                // INVISIBLE.
                controller.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        ad_container.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        ad_container.setVisibility(View.INVISIBLE);
                    }
                });
                coreimageslider_slider_image.setController(controller.build());
            }
        }
    }

    /**
     * Both requests need a selected team with an ads room for R360Application.getLanguage().
     * Without one, nothing is requested and the banner and card views keep whatever visibility the
     * layout gives them.
     */
    private void loadAds() {
        BaseTeam me = AppPreferences.getSelectedTeam(getActivity());
        Long roomId = null;
        if (me != null && me.getAdsRoom(R360Application.getLanguage()) != null) {
            roomId = me.getAdsRoom(R360Application.getLanguage()).getId();
        }
        if (roomId != null) {
            String[] placements = new String[]{"banner_predictions_leaderboard"};
            new LoadAdsTask(getActivity(), roomId, placements, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> posts) {
                    // Skips every view update when getActivity returns null by the time the result
                    // arrives.
                    if (getActivity() == null) {
                        return;
                    }

                    if (posts != null && posts.size() > 0) {
                        showBanners(posts);
                    } else {
                        // Clearing the cached maps means a later non-empty result always differs
                        // from them, so showBanners will rebuild the slider.
                        imageUrls.clear();
                        bannerLinks.clear();
                        mDemoSlider.removeAllSliders();
                        mDemoSlider.removeOnPageChangeListener(pageChangeListener);
                        banners_wrapper.setVisibility(View.GONE);
                    }
                }
            }).start();

            String[] oneAdPlacement = new String[]{"banner_active_150"};
            new LoadAdsTask(getActivity(), roomId, oneAdPlacement, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> posts) {
                    if (posts != null && posts.size() > 0) {
                        // Picks one post uniformly at random. For example, with 4 posts nextInt(4)
                        // yields an index from 0 to 3.
                        Random rn = new Random();
                        int i = rn.nextInt(posts.size());
                        Post2 post = posts.get(i);
                        ad_card_view.setVisibility(View.VISIBLE);
                        bindAdCard(post);
                    } else {
                        ad_card_view.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    /**
     * Hold the key-to-image-URL and key-to-link maps of the slider currently shown. showBanners
     * compares fresh maps against them to skip rebuilding an unchanged slider.
     */
    private androidx.collection.ArrayMap<String, String> imageUrls = new androidx.collection.ArrayMap<>();
    private androidx.collection.ArrayMap<String, String> bannerLinks = new androidx.collection.ArrayMap<>();

    /**
     * Builds fresh key maps from the posts. The slider is rebuilt only if the image URLs or links
     * differ from what is shown. Posts that share a key collapse to one map entry, with the later
     * post winning, while positions records the key once per post.
     */
    private void showBanners(List<Post2> posts) {
        androidx.collection.ArrayMap<String, String> tempImageUrls = new androidx.collection.ArrayMap<>();
        androidx.collection.ArrayMap<String, Long> tempSliderIds = new androidx.collection.ArrayMap<>();
        androidx.collection.ArrayMap<String, String> tempBannerLinks = new androidx.collection.ArrayMap<>();
        List<String> positions = new ArrayList<>();
        for (Post2 post : posts) {
            // The key is the post's trimmed text, or its id as a string when the text is null. For
            // example, text " Win " gives "Win", and id 42 with null text gives "42".
            String key = post.getId() + "";
            if (post.getText() != null) {
                key = post.getText().trim();
            }

            List<MediaFile> attachments = post.getAttachments();
            MediaFile f = null;
            if (attachments != null) {
                for (MediaFile attachment : attachments) {
                    if (attachment.getMediaType() == 3 && f == null) {
                        f = attachment;
                    }
                }
            }

            // A post with no type-3 attachment, or no preferred source, is left out entirely: no
            // key, no slider, no link.
            if (f != null) {
                MediaFile2 first = f.getPreferredSource();
                if (first != null) {
                    tempImageUrls.put(key, ApiClientHolder.getClient(getActivity()).buildUri(first.getUrl(), null).toString());
                    positions.add(key);
                    tempSliderIds.put(key, post.getId());
                    if (post.getLinks() != null && post.getLinks().size() > 0) {
                        tempBannerLinks.put(key, post.getLinks().get(0).getUrl());
                    } else {
                        // An empty string marks a banner with no link; the click handler treats it
                        // as nothing to open.
                        tempBannerLinks.put(key, "");
                    }
                }
            }
        }

        // Map contents are compared, not identity, so an identical response leaves the current
        // slider, its page and its auto-cycle untouched.
        if (imageUrls.equals(tempImageUrls) && bannerLinks.equals(tempBannerLinks)) {
            return;
        }

        imageUrls = tempImageUrls;
        bannerLinks = tempBannerLinks;

        // The slider area stays hidden while sliders are removed and re-added; both wrappers are
        // made visible at the end.
        sliding_images_wrapper.setVisibility(View.INVISIBLE);
        mDemoSlider.removeAllSliders();
        // The page listener is detached for the rebuild and reattached once after the loop.
        mDemoSlider.removeOnPageChangeListener(pageChangeListener);
        for (String position : positions) {
            TextSliderView sliderView = new TextSliderView(getActivity());
            sliderView
                    .placement("banner_predictions_leaderboard")
                    .itemId(tempSliderIds.get(position))
                    .setKey(position)
                    .image(imageUrls.get(position))
                    .setScaleType(SliderItem.ScaleType.Fit);

            // The key is also stored in the slider's bundle under "extra".
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", position);
            mDemoSlider.addSlider(sliderView);

            sliderView.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {
                @Override
                public void onSliderClick(SliderItem s) {
                    if (s == null) {
                        return;
                    }

                    // Looks up the link by the clicked slider's key in the tempBannerLinks this
                    // call built, which the listener captures. That is the same map later stored
                    // in bannerLinks.
                    String url = tempBannerLinks.get(s.getKey());
                    if (url != null && url.length() > 0) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("link", url);
                        // The link opens before the CLICK report is built. With an empty or
                        // missing link, neither happens.
                        AppUtils.openUrlInCustomTab(getActivity(), url);

                        AdReport report = new AdReport(getActivity());
                        report.setItemId(s.getItemId());
                        report.setRequestId(s.getRequestId());
                        report.setType(AdEventType.CLICK);
                        report.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);
                        FutbolBaseTeam t = AppPreferences.getSelectedTeam(getActivity());
                        if (t != null) {
                            report.addTimestamp(t.getExternalId());
                            if (t.getExternalLeagueIds() != null && t.getExternalLeagueIds().size() > 0) {
                                report.setDuration(t.getExternalLeagueIds().get(0));
                            }
                        }

                        AdReporter.report(report);
                    }
                }
            });
        }
        mDemoSlider.addOnPageChangeListener(pageChangeListener);

        banners_wrapper.setVisibility(View.VISIBLE);
        sliding_images_wrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public Intent getIntent() {
        // onCreate reads the game config through this override.
        return getSuperIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pts_start);
        // Binding must come after setContentView so the bound fields point at this layout's views.
        ButterKnife.bind(this);
        // Missing extras, or a missing config below, end the activity before any view is filled or
        // any ad is requested.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        this.game = (SyncConfig) getIntent().getExtras().getSerializable("game");
        if (this.game == null) {
            finish();
            return;
        }

        // For example, a timeout of 30 shows "You have 30s". The interval and retry count are
        // shown as the fast and slow point amounts.
        this.duration.setText("You have " + this.game.getTimeout() + "s");
        this.max_points.setText("Up to " + this.game.getMaxSize() + " panda points");
        this.fast_points.setText(this.game.getInterval() + " points");
        this.slow_points.setText(this.game.getRetryCount() + " points");

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        // Auto-cycle starts here. onPause and onStop stop it, and onResume starts it again.
        mDemoSlider.setDuration(7000);
        mDemoSlider.startAutoCycle();

        gift_details.setVisibility(View.GONE);
        small_ball.setImageResource(R.drawable.small_ball);
        combine_team_banners_wrapper.setVisibility(View.VISIBLE);
        // On non-tablets, the banner strip keeps its width but its height becomes custom_dim_50dp.
        // The cast assumes the wrapper's layout params are FrameLayout.LayoutParams.
        if (!ActivityStatus.isTablet()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners_wrapper.getLayoutParams();
            FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(
                    params.width,
                    this.getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp)
            );

            banners_wrapper.setLayoutParams(newParams);
        }

        loadAds();
    }

    @Override
    public void onPause() {
        if (mDemoSlider != null)
            mDemoSlider.stopAutoCycle();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting to the main looper runs refresh and the auto-cycle restart after onResume has
        // returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PtsStart.this.refresh();
                if (mDemoSlider != null) {
                    mDemoSlider.startAutoCycle();
                }
            }
        });
    }

    @Override
    protected void onTitleClicked() {
        // do nothing
    }

    @Override
    public void onStop() {
        if (mDemoSlider != null)
            mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    /**
     * Takes a View so it can serve as a click handler from the layout. finish removes this screen,
     * so going back from PtsActivity does not return here.
     */
    public void startGame(View view) {
        Intent intent = new Intent(getApplicationContext(), PtsActivity.class);
        intent.putExtra("game", game);
        startActivity(intent);
        finish();
    }
}
