/*
 * Builds the people pages. Position 0 is either the team section or the chats list, depending on
 * AppUtils.shouldShowMyTeamSection, and position 1 is always the chats list. The caller supplies
 * the page count. getItem and getPageTitle each call the same setting check, so a page's fragment
 * and its title follow the same test.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.fragment.MyPeopleFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;

public class PeoplePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter implements MarkerCallback
{
	private AbstractActivity activity = null;
	int pageCount;

	public PeoplePagerAdapter(AbstractActivity activity, FragmentManager fm, int pageCount)
	{
		super(fm);
		this.activity = activity;
		// getItem and getPageTitle handle only positions 0 and 1; higher positions below this
		// count get null from both.
		this.pageCount = pageCount;
	}

	@Override
	public Fragment getItem(int position) 
	{
		switch(position)
		{
		case 0:
			// With the setting on, page 0 is the expanded MyPeopleFragment titled my team; with it
			// off, pages 0 and 1 are both compact chats lists.
			if (AppUtils.shouldShowMyTeamSection(activity))
				return MyPeopleFragment.newInstance(PeoplePagerFragment.getExpandedSectionPos());
			else
				return MyPeopleFragment.newInstance(PeoplePagerFragment.getCompactSectionPos());
		case 1:
			return MyPeopleFragment.newInstance(PeoplePagerFragment.getCompactSectionPos());
		}
		
		return null;
	}

	@Override
	public int getCount() 
	{
		return pageCount;
	}
	
	@Override
	public CharSequence getPageTitle(int position) 
	{
		switch(position)
		{
		case 0:
			if (AppUtils.shouldShowMyTeamSection(activity))
				return activity.getString(R.string.people_pager_my_team);
			else
				return activity.getString(R.string.people_pager_chats);
		case 1:
			return activity.getString(R.string.people_pager_chats);
		}
		
		return null;
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // The page object is cast to Fragment and its root view is compared by identity with the
        // pager's view; null gives false.
        if (o == null)
        	return false;
        else
        	return ((Fragment)o).getView() == view;
    }
}
