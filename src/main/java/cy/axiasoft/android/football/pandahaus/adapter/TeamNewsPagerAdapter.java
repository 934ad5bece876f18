/*
 * Pages team news from a list of selectable tabs, one TeamNewsFragment per tab. Each tab wraps a
 * Room whose last message holds the team. Titles are fixed by position rather than read from the
 * tabs, so the list must be ordered worldwide, transfer, then league news.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;

public class TeamNewsPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<SelectableItem> tabs = new ArrayList<>();
	private AbstractActivity context;
	
	public TeamNewsPagerAdapter(AbstractActivity context, ArrayList<SelectableItem> tabs, FragmentManager fm) {
		super(fm);
		
		this.context = context;
		this.tabs = tabs;

	}
	
	@Override
	public Fragment getItem(int position) {
		Room room = tabs.get(position).getItem();
		// The last message is cast to FutbolBaseTeam, so each tab's room must hold a team there.
		// The three boolean options are switched on only for the third tab, at position 2.
		return TeamNewsFragment.newInstance((FutbolBaseTeam)room.getLastMessage(), room, position == 2, position == 2, position == 2);
	}
		
	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 0)
			return context.getString(R.string.worldwide_news);
		else if (position == 1)
			return context.getString(R.string.transfer_news);
		else if (position == 2)
			return context.getString(R.string.league_news_);
		// Tabs beyond the third get an empty title.
		return "";
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object != null && ((Fragment)object).getView() == view;
	}
}
