/*
 * Shows one ConversationFragment page for each selectable item in the given list, and acts as an
 * ImageHandler that draws the main team's logo from app preferences. The list is kept by
 * reference, so the caller's list is what getCount and getItem read. Page titles are set only for
 * items whose ids RoomPermissions.isJournalistRoomInApp accepts.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ConversationFragment;
import cy.axiasoft.android.r360.core.model.SelectableItem;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.ImageHandler;

import java.util.ArrayList;

public class TeamLogoPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
    implements ImageHandler {


    private AbstractActivity host;
    /**
     * The constructor replaces this empty list with the caller's list.
     */
    ArrayList<SelectableItem> teams = new ArrayList<>();


    public TeamLogoPagerAdapter(AbstractActivity host,
                             ArrayList<SelectableItem> teams,
                             FragmentManager fm) {
        super(fm);
        this.host = host;
        this.teams = teams;

    }

    @Override
    public void loadInto(ImageView imageView) {
        // The main team is read on every call, so the logo follows the current preference; nothing
        // is loaded when no main team is set.
        FutbolBaseTeam mainTeam = AppPreferences.getMainTeam(host);
        if (mainTeam !=null)
            AppUtils.loadTeamLogo(host, mainTeam, imageView, true);
    }

    @Override
    public Fragment getItem(int position) {
        SelectableItem s = teams.get(position);


        // Each page wraps the item's underlying object; the null and the two false arguments are
        // passed through unchanged.
        return ConversationFragment.newInstance(s.getItem(), null, false, false);
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages for other items get a null title.
        if (RoomPermissions.isJournalistRoomInApp(teams.get(position).getItem().getId())){
            return host.getResources().getString(R.string.general);

        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the fragment from getItem, matched by its root view.
        return o != null && ((Fragment)o).getView() == view;
    }

    @Override
    public int resolveIcon(int position) {
        // Returns 0 for every position.
        return 0;
    }
}
