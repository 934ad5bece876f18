/*
 * Holds five fixed pages for merchant payment: the merchant list, the location map, and three
 * payment fragments that all receive the Wallet given to the constructor. None of the pages has a
 * title.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.view.MerchantsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LocationMapFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragmentFull;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragmentUnlimited;
import cy.axiasoft.android.r360.core.stellar.Wallet;

public class PayMerchantPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter
{
	/**
	 * Shared by pages 2, 3 and 4; pages 0 and 1 are built without it.
	 */
	Wallet merchantPayment = null;
	
	public PayMerchantPagerAdapter(FragmentManager fm, Wallet merchantPayment) 
	{
		super(fm);
		this.merchantPayment = merchantPayment;
	}

	@Override
	public Fragment getItem(int position) 
	{
		// The cases cover positions 0 to 4, matching getCount's 5; any other position returns
		// null.
		switch(position)
		{
		case 0:
			return MerchantsPagerFragment.newInstance();
		case 1:
			return LocationMapFragment.newInstance();
		case 2:
			return PayMerchantFragment.newInstance(merchantPayment);
		case 3: 
			return PayMerchantFragmentUnlimited.newInstance(merchantPayment);
		case 4: 
			return PayMerchantFragmentFull.newInstance(merchantPayment);			
		}
		
		return null;
	}

	@Override
	public int getCount() 
	{
		return 5;
	}
	
	@Override
	public CharSequence getPageTitle(int position) 
	{
		// Every page gets an empty title, so any tab strip attached to the pager shows no label
		// text.
		return "";
	}

	@Override
    public boolean isViewFromObject(View view, Object o) 
	{
        // The object is cast to Fragment and matched against the page view through its root view;
        // null never matches.
        if (o == null)
        	return false;
        else
        	return ((Fragment)o).getView() == view;
    }

}
