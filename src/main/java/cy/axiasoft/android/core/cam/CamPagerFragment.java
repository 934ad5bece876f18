/*
 * Shows a set of media pages in a ViewPager with a sliding tab strip, configured by options that
 * newInstance packs into arguments and that onViewCreated reads back, preferring saved state when
 * present. onViewCreated builds the MediaPagerAdapter, the page listener and the tab strip. When
 * the pager settles away from page 0, playback is paused there, and after each selection page 2 is
 * told whether it is current. openFolder and selectPage let callers move the pager and then
 * forward a request to the page fragment through ComposerCallbacks.
 */
package cy.axiasoft.android.core.cam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.core.cam.gallery.MediaPagerAdapter;
import cy.axiasoft.android.core.cam.listener.ComposerCallbacks;
import cy.axiasoft.android.core.cam.view.CamSlidingTabLayout;
import cy.axiasoft.android.r360.core.base.BaseFragment;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;

public class CamPagerFragment extends BaseFragment {
    public static final String TAG = CamPagerFragment.class.getSimpleName();
    String folderName = "corecam";
    private ViewPager viewPager;
    private MediaPagerAdapter adapter;
    private CamSlidingTabLayout tabLayout;
    private int initialPage = 1;
    private MediaClip selectedItem;
    private LinkPreview returnLink;
    boolean forProfile, onlyCamera, selfie, noText;
    /**
     * Looks up the fragment at a position through instantiateItem, which returns the fragment the
     * state adapter already holds or creates one. Returns null when the adapter or pager is not
     * set yet, or when the item is not a Fragment.
     */
    private Fragment getFragmentAt(FragmentStatePagerAdapter pagerAdapter, ViewPager viewPager, int position) {
        if (pagerAdapter == null || viewPager == null)
            return null;
        Object object = pagerAdapter.instantiateItem(viewPager, position);
        if (object != null && object instanceof Fragment)
            return (Fragment) object;
        return null;
    }

    /**
     * The keys written here must match the ones onViewCreated reads back from getArguments().
     */
    public static Fragment newInstance(String folderName, boolean forProfile, boolean onlyCamera, boolean selfie, boolean noText, int initialPage, MediaClip selectedItem, LinkPreview returnLink) {
        Bundle args = new Bundle();
        args.putString("folderName", folderName);
        args.putInt("initialPage", initialPage);
        args.putSerializable("selectedItem", selectedItem);
        args.putSerializable("returnLink", returnLink);
        args.putBoolean("forProfile",forProfile);
        args.putBoolean("onlyCamera", onlyCamera);
        args.putBoolean("selfie", selfie);
        args.putBoolean("noText", noText);
        Fragment fragment = new CamPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("forProfile",forProfile);
        outState.putBoolean("onlyCamera", onlyCamera);
        outState.putBoolean("selfie", selfie);
        outState.putBoolean("noText", noText);
        outState.putString("folderName", folderName);
        outState.putSerializable("selectedItem", selectedItem);
        outState.putSerializable("returnLink", returnLink);
        // Stores the page currently shown rather than the original argument, so a restored state
        // reopens on the page the user was viewing.
        outState.putInt("initialPage", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state wins over arguments, so values restored after recreation are not overwritten
        // by the launch options.
        if (savedInstanceState != null) {
            forProfile = savedInstanceState.getBoolean("forProfile");
            onlyCamera = savedInstanceState.getBoolean("onlyCamera");
            selfie = savedInstanceState.getBoolean("selfie");
            noText = savedInstanceState.getBoolean("noText");
            folderName = savedInstanceState.getString("folderName");
            selectedItem = (MediaClip) savedInstanceState.getSerializable("selectedItem");
            returnLink = (LinkPreview) savedInstanceState.getSerializable("returnLink");
            initialPage = savedInstanceState.getInt("initialPage");
        } else {
            forProfile = getArguments().getBoolean("forProfile");
            onlyCamera = getArguments().getBoolean("onlyCamera");
            selfie = getArguments().getBoolean("selfie");
            noText = getArguments().getBoolean("noText");
            folderName = getArguments().getString("folderName");
            selectedItem = (MediaClip) getArguments().getSerializable("selectedItem");
            returnLink = (LinkPreview) getArguments().getSerializable("returnLink");
            initialPage = getArguments().getInt("initialPage");
        }
        // get the viewpager
        viewPager = (ViewPager) view.findViewById(ViewIds.pager);
        // Pages are created by the child fragment manager, so this fragment owns them and their
        // lifecycle follows this one.
        adapter = new MediaPagerAdapter(viewPager, getChildFragmentManager(), folderName, null, selectedItem, returnLink, forProfile, onlyCamera, noText, selfie);
        // set the ViewPager adapter
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero offset in both fraction and pixels means the pager has come to rest
                // exactly on position.
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    onCameraPageLeft(position);
                }
            }
            @Override
            public void onPageSelected(final int position) {
                // let the page at index 2 know whether it is the selected one
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs 50 ms after the selection on the main thread. The selected
                        // position is captured, so choosing page 2 passes true and any other page
                        // passes false.
                        final Fragment fragment = getFragmentAt(adapter, viewPager, 2);
                        if (fragment != null && fragment instanceof PostComposerFragment) {
                            ((PostComposerFragment) fragment).setKeyboardVisible(position == 2);
                        }
                    }
                }, 50);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        tabLayout = (CamSlidingTabLayout) view.findViewById(ViewIds.slidingTabs);
        // set the ViewPager instance
        tabLayout.setViewPager(viewPager);
        // Colors are given as packed ARGB ints.
        tabLayout.setIdleTextColor(-6710887);
        tabLayout.setSelectedTextColors(-14277082);
        tabLayout.setSelectedIndicatorColors(-13977828);
        // Keeps up to three pages on each side of the current one alive, so getFragmentAt usually
        // finds existing pages instead of building new ones.
        setOffscreenLimit(3);
        // The pager already has its adapter here, so setting the current item can take effect.
        int page = getArguments().getInt("initialPage");
        selectedItem = (MediaClip) getArguments().getSerializable("selectedItem");
        viewPager.setCurrentItem(page);
    }

    /**
     * Does nothing before onViewCreated has set the pager and adapter. Otherwise it always jumps
     * to page 1 and hands the folder to the fragment there if it implements ComposerCallbacks.
     */
    public void openFolder(String folderName, int position) {
        if (viewPager != null && adapter != null) {
            viewPager.setCurrentItem(1);
            Fragment fragment = getFragmentAt(adapter, viewPager, 1);
            if (fragment != null && fragment instanceof ComposerCallbacks)
                ((ComposerCallbacks) fragment).openFolder(folderName, position);
        }
    }

    /**
     * Settling on page 1 pauses the gallery on page 0, while settling on page 0 leaves playback
     * running.
     */
    public void onCameraPageLeft(int i) {
        if (i != 0) {
            Fragment fragment = getFragmentAt(adapter, viewPager, 0);
            if (fragment != null && fragment instanceof MediaGalleryFragment) {
                ((MediaGalleryFragment) fragment).pausePlayback();
            }
        }
    }

    /**
     * Needs viewPager to be set, so it may only be called once onViewCreated has assigned it.
     */
    public void setOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * Scrolls smoothly to the outer page, then passes innerPosition to that page if it implements
     * ComposerCallbacks. Like openFolder, it does nothing before the view exists.
     */
    public void selectPage(int position, int innerPosition) {
        if (viewPager != null && adapter != null) {
            viewPager.setCurrentItem(position, true);
            Fragment fragment = getFragmentAt(adapter, viewPager, position);
            if (fragment != null && fragment instanceof ComposerCallbacks)
                ((ComposerCallbacks) fragment).selectInnerPage(innerPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(LayoutIds.camPager, viewGroup, false);
    }

}
