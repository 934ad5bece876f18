/*
 * Supplies a view pager with pages built from RoomDataFragment for one group, with titles taken
 * from string resources. The host activity resolves the titles, and groupId is passed into each
 * page fragment. The page count comes from the caller rather than from the switch in getItem.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.view.fragment.RoomDataFragment;

public class FilesLinksPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
    implements MarkerCallback{


    private AbstractActivity host;
    /**
     * Returned as is by getCount. Only positions 0 and 1 have fragments and titles; getItem and
     * getPageTitle return null for any other position.
     */
    int pageCount;
    private Long groupId;


    public FilesLinksPagerAdapter(AbstractActivity host, FragmentManager fm, Long groupId, int pageCount) {
        super(fm);
        this.host = host;
        this.pageCount = pageCount;
        this.groupId = groupId;
    }

    @Override
    public Fragment getItem(int i) {
        // Position 0 builds the first-section instance and position 1 the second. Both get the
        // same groupId.
        switch (i){
            case 0:
                return RoomDataFragment.newFirstSectionInstance(groupId);
            case 1:
                return RoomDataFragment.newSecondSectionInstance(groupId);
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return host.getString(R.string.files);
            case 1:
                return host.getString(R.string.links);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page objects are the fragments returned by getItem, so a page owns a view when that
        // fragment's root view is the view. A null object matches nothing.
        return o != null && ((Fragment)o).getView() == view;
    }



}
