/*
 * Supplies the team's gallery and forum pages. The page positions and the count come from
 * TeamHomeFragment's static getters, so this adapter follows that fragment's section layout. When
 * a team is given, the constructor also looks up the team's news room through AppPreferences.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.view.fragment.NFTsGalleryFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.NFTsTeamGalleryFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.NftForumFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamHomeFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

public class NFTsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{
	private Room teamData = null;
	private AbstractActivity activity = null;
	private FutbolBaseTeam team = null;
	
	public NFTsPagerAdapter(AbstractActivity activity, FutbolBaseTeam team, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
		this.team = team;
		if (team != null)
			teamData = AppPreferences.getNewsRoomForTeam(activity, team);
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// team must be non-null here, because team.getId() decides between the default-team
		// gallery and the per-team gallery.
		if (position == TeamHomeFragment.getNftsSectionPosition())
		{
			if(AppPreferences.isDefaultTeam(team.getId())){
				
				return NFTsGalleryFragment.newInstance(team);
			}else{
				
				return NFTsTeamGalleryFragment.newInstance(team);
			}
			
		}else if (position == TeamHomeFragment.getForumSectionPosition())
		{
			// The forum page takes the same team object as the gallery.
			return NftForumFragment.newInstance(team);
		}
		
		return null;
	}

	@Override
	public int getCount()
	{
		// Positions below this count that match neither section get null from getItem and
		// getPageTitle.
		return TeamHomeFragment.getSectionCount();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		if (position == TeamHomeFragment.getNftsSectionPosition())
		{
			return activity.getString(R.string.searct_adapter_gallery);
		}
		else if (position == TeamHomeFragment.getForumSectionPosition())
		{
			return activity.getString(R.string.searct_adapter_forum);
		}
		else
			return null;
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // Pairs a page view with its object by comparing the fragment's root view; a null object
        // never matches.
        if (o == null)
        	return false;
        else
        	return ((Fragment)o).getView() == view;
    }
}
