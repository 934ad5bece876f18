/*
 * Gives the tickets screen its merchant-list pages, each a MerchantListFragment built by a
 * different factory method: the full-pay list at position 0 and the standard list at position 1.
 * getCount reports two pages, so the pager asks only for those positions.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.MerchantListFragment;

public class TicketsPagerAdapter  extends androidx.fragment.app.FragmentStatePagerAdapter
{	
	private AbstractActivity activity = null;

	public TicketsPagerAdapter(AbstractActivity activity, FragmentManager fm) 
	{
		super(fm);
		this.activity = activity;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		switch(position)
		{
		case 0:
			return MerchantListFragment.newFullPayInstance();
		case 1:
			return MerchantListFragment.newInstance();
		case 2:
			return MerchantListFragment.newUnlimitedInstance();
		}
		
		return null;
	}

	@Override
	public int getCount()
	{
		// This count sets how many pages the pager shows and asks getItem and getPageTitle for.
		return 2;
	}
	
	@Override
	public CharSequence getPageTitle(int position) 
	{
		// Position 0 is titled from a string resource and position 1 uses fixed text; unmatched
		// positions get null.
		switch(position)
		{
		case 0:
			return activity.getString(R.string.bamboo);
		case 1:
			return "TFC/TICKETS";
		case 2:
			return "HOT";
		}
			
		return null;
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // Matches a page by comparing the fragment's root view with the given view; a null object
        // returns false.
        if (o == null)
        	return false;
        else
        	return ((Fragment)o).getView() == view;
    }
}
