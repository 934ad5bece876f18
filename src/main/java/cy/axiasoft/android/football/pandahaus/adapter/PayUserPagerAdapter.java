/*
 * Wraps a single PayUserFragment for paying one member, and passes it the member, the Wallet and
 * the premium flag given to the constructor.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayUserFragment;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.stellar.Wallet;

public class PayUserPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{
	private AbstractActivity activity = null;
	private Member user = null;
	private Wallet payment = null;
	private boolean premium = false;
	
	public PayUserPagerAdapter(AbstractActivity activity, Member user, Wallet payment, boolean premium, FragmentManager fm)
	{
		super(fm);
		this.activity = activity;
		this.user = user;
		this.payment = payment;
		this.premium = premium;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// Only position 0 builds a page, which matches getCount's 1; any other position yields
		// null.
		switch(position)
		{
			case 0:
				return PayUserFragment.newInstance(user, payment, premium);
		}
		
		return null;
	}

	@Override
	public int getCount()
	{
		return 1;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		// Position 0 is titled from a string resource, and unmatched positions get null.
		switch(position)
		{
			case 0:
				return activity.getString(R.string.back_an_athlete_pitches);
			case 1:
				return activity.getString(R.string.back_an_athlete_how_to_apply);
		}
			
		return null;
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // Pairs the page view with the fragment by comparing it to the fragment's root view; a
        // null object returns false.
        if (o == null)
        	return false;
        else
        	return ((Fragment)o).getView() == view;
    }

}
