/*
 * Builds search tabs whose content depends on a page type code. The first page varies with
 * pageType, the second is always a type 1 grid with no room, and a type 2 SearchFragment is added
 * as a third page for the listed types. Titles are found by building a page's fragment again and
 * matching the type it reports through ScrollPositionProvider. The team room and the navigation
 * listener are forwarded only to certain first-page fragments.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.ScrollPositionProvider;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.fragment.SearchCommentsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.SearchFragment;
import cy.axiasoft.android.r360.core.model.Room;

public class SearchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {


    private AbstractActivity host;
    private OnPageSelectedListener listener;
    /**
     * Passed to the first-page SearchCommentsFragment instances and read in getPageTitle; it may
     * be null.
     */
    private Room team;
    // type code that selects which search pages are shown
    private int pageType = 3;


    public SearchPagerAdapter(AbstractActivity host,

                              OnPageSelectedListener listener,
                              Room team, int pageType, FragmentManager fm) {
        super(fm);
        this.host = host;
        this.listener = listener;
        this.pageType = pageType;
        this.team = team;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                // Types 3 and 9 give grids, 11 and 4 give lists, and 5 to 8 and 12 give a
                // SearchFragment. Any other value falls back to the type 1 grid.
                if (pageType == 3) {
                    return SearchCommentsFragment.newGridInstance(3, team);
                } else if (pageType == 11) {
                    return SearchCommentsFragment.newListInstance(11, team);
                } else if (pageType == 9) {
                    return SearchCommentsFragment.newGridInstance(9, team);
                } else if (pageType == 4) {
                    if (team == null || RoomPermissions.isTeamForumRoom(this.team)) {
                        return SearchCommentsFragment.newListInstance(4, team);
                    } else{
                        return SearchCommentsFragment.newListInstance(4, team);
                    }
                } else if (pageType == 5) {
                    SearchFragment fragment =  SearchFragment.newInstance(5, false);
                    // The navigation listener is attached only to the type 5 page.
                    fragment.setNavigationListener(listener);
                    return fragment;
                } else if (pageType == 6) {
                    return SearchFragment.newInstance(6, false);
                } else if (pageType == 12) {
                    return SearchFragment.newInstance(12, false);
                } else if (pageType == 8) {
                    return SearchFragment.newInstance(8, false);
                } else if (pageType == 7) {
                    return SearchFragment.newInstance(7, false);
                }
                // Page types not listed above reach this line, so positions 0 and 1 then both
                // build a type 1 grid.
                return SearchCommentsFragment.newGridInstance(1, null);
            case 1:
                return SearchCommentsFragment.newGridInstance(1, null);
            case 2:
                // The third page receives true only when pageType is 6.
                return SearchFragment.newInstance(2, pageType == 6);
        }
        return null;
    }

    @Override
    public int getCount() {
        // The listed types get three pages, which adds the type 2 page at position 2. Any other
        // value gets two, so pageType 1, for example, gives positions 0 and 1, both type 1 grids.
        return pageType == 3 ||
                pageType == 11 ||
                pageType == 9 ||
                pageType == 4 ||
                pageType == 5 ||
                pageType == 6 ||
                pageType == 12 ||
                pageType == 8 ||
                pageType == 7 ? 3 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getItem builds a new fragment just to read its type; it is not the fragment the pager
        // shows.
        Fragment fragment = getItem(position);

        if (fragment != null && fragment instanceof ScrollPositionProvider) {
            // The reported value is matched against the same type codes that getItem passes to the
            // factories.
            int type = ((ScrollPositionProvider) fragment).getScrollPosition();
            if (type == 2) {
                return host.getString(R.string.searct_adapter_all_people);
            } else if (type == 1) {
                return host.getString(R.string.searct_adapter_all_content);
            } else if (type == 3) {
                return host.getString(R.string.home_pager_haus);
            } else if (type == 11) {
                return host.getString(R.string.moments);
            } else if (type == 9) {
                return host.getString(R.string.searct_adapter_my_posts);
            } else if (type == 5) {
                return host.getString(R.string.searct_adapter_my_people);
            } else if (type == 7) {
                return host.getString(R.string.searct_adapter_my_requests);
            } else if (type == 6) {
                // Types 6 and 12 share the chats title.
                return host.getString(R.string.searct_adapter_chats);
            } else if (type == 12) {
                return host.getString(R.string.searct_adapter_chats);
            } else if (type == 8) {
                return host.getString(R.string.searct_adapter_my_team);
            } else if (type == 4) {
                if (team != null) {
                    return host.getString(R.string.searct_adapter_news);
                } else {
                    return host.getString(R.string.searct_adapter_news);
                }
            }
        }

        // Fragments that do not implement ScrollPositionProvider, or that report an unlisted
        // value, get an empty title.
        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the fragment from getItem, matched by its root view.
        return o != null && ((Fragment) o).getView() == view;
    }


}
