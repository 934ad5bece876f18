/*
 * Shows a team's fixtures as one list that mixes header rows and match rows, all held as Post
 * objects. setTeamMatches splits the matches into an upcoming and a previous section, each opened
 * by a header Post that carries a string resource id in its position field, and then asks the
 * RecyclerView to scroll to a computed row. getItemViewType sends header Posts (visible flag set)
 * to type 1, drawn by ViewHolderInfo, and match Posts to type 0, drawn by ViewHolderMatch, which
 * colours the score from the team's side and opens highlights or match details on tap. team is set
 * only by setTeamMatches, so that call must come before any match row binds.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.facebook.FacebookSdk;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TeamDetailsFixturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Rows in display order; headers and matches are told apart only by the visible flag.
	 */
	private List<Post> items = new ArrayList<>();

	/**
	 * Needed only to post the scroll at the end of setTeamMatches.
	 */
	private RecyclerView recyclerView;

	/**
	 * Supplies resources, colours and logo loading, starts MatchDetailsActivity and gives the
	 * fragment manager for the highlights menu.
	 */
	private AbstractActivity activity;

	/**
	 * The team whose fixtures are listed; match rows compare its external id with each side's id
	 * to choose home or away. It is null until setTeamMatches runs.
	 */
	FutbolBaseTeam team;

	public TeamDetailsFixturesAdapter(AbstractActivity activity, RecyclerView recyclerView) {
		this.activity = activity;
		this.recyclerView = recyclerView;
		// The list is still empty here, so this only reports zero rows.
		notifyDataSetChanged();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
	 */
	public Post getItem(int position) {
		return items.get(position);
	}

	/**
	 * Row for one match, seen from the listed team's side: the opponent's name and logo, H. or A.,
	 * the league, the date and either the score or the kick-off time.
	 */
	public class ViewHolderMatch extends MediaHolder<Post> {
		@BindView(R.id.click_wrapper)
		View click_wrapper;
		@BindView(R.id.home_team_wrapper)
		View home_team_wrapper;
		@BindView(R.id.home_team_image)
		ImageView home_team_image;
		@BindView(R.id.home_team_name)
		TextView home_team_name;
		@BindView(R.id.home_away)
		TextView home_away;
		@BindView(R.id.match_league)
		TextView match_league;
		@BindView(R.id.match_date)
		TextView match_date;
		@BindView(R.id.match_score)
		TextView match_score;
		@BindView(R.id.right_icon)
		View right_icon;

		public ViewHolderMatch(ViewGroup parent) {
			super(parent, R.layout.simple_match_list_item);
		}

		@Override
		protected void onBind(Post post, int position, Contact contact, Room room) {
			// The Post must wrap a FutbolMatch; getItemViewType routes only non-header Posts here.
			final FutbolMatch match = (FutbolMatch) post.getSource();

            match_league.setText(match.getLeague().getDisplayText());

			// isHome decides whose win counts as a win in the score colouring below; it stays
			// false both for away games and when neither side is the team.
			boolean isHome = false;
			//home away
			if(team.getExternalId().equals(match.getHomeTeam().getId())) {
				isHome = true;
				home_away.setText("H.");
				home_team_name.setText(match.getAwayTeam().getName());
				AppUtils.loadFutbolTeamLogo(activity, match.getAwayTeam(), home_team_image, true);
			} else if(team.getExternalId().equals(match.getAwayTeam().getId())) {
				home_away.setText("A.");
				home_team_name.setText(match.getHomeTeam().getName());
				AppUtils.loadFutbolTeamLogo(activity, match.getHomeTeam(), home_team_image, true);
			} else {
				// Neither side is the listed team, so no opponent is chosen and an empty team is
				// passed for the logo.
				AppUtils.loadTeamLogo(activity, new FutbolBaseTeam(), home_team_image, true);
			}

			if(match.getDate() != null) {
				String date = DateText.formatDate(activity, match.getDate(), false);
                match_date.setText(date);
				match_date.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the row's layout the same for a match without a
				// date.
				match_date.setVisibility(View.INVISIBLE);
			}

			//match score - dash
            match_score.setText("----");
            // Default before the branches below: a match that is not played, not postponed and has
            // no time keeps the dash in the draw colour.
            match_score.setTextColor(ContextCompat.getColor(activity, R.color.draw_color));

			//match score
			if(match.isPlayedOrOngoing()) {
				String score = match.getScoreText();
                match_score.setText(score);

				// Example: home 2, away 1 with the team at home gives the win colour; the same
				// score with the team away, or with neither side matched, gives the lost colour.
				if(match.getHomeTeamScore() == match.getAwayTeamScore()) {
                    match_score.setTextColor(ContextCompat.getColor(activity, R.color.draw_color));
				} else {
					if(match.getHomeTeamScore() < match.getAwayTeamScore()) {
						if(isHome) {
                            match_score.setTextColor(ContextCompat.getColor(activity, R.color.lost_color));
						} else {
							match_score.setTextColor(ContextCompat.getColor(activity, R.color.win_color));
						}
					} else if(match.getHomeTeamScore() > match.getAwayTeamScore()) {
						if(isHome) {
							match_score.setTextColor(ContextCompat.getColor(activity, R.color.win_color));
						} else {
                            match_score.setTextColor(ContextCompat.getColor(activity, R.color.lost_color));
						}
					}
				}
			} else if(match.isPostponed()) {
				// A postponed match shows the abbreviation in the draw colour set above.
				match_score.setText(activity.getResources().getString(R.string.postponed_abbr));
			} else if(match.getTime() != null) {
				// Runs only when a time is present, but the text is formatted from the match date.
				String time = DateText.formatTime(activity, match.getDate());
                match_score.setText(time);
			}

			//video highlights
			View.OnClickListener highlightsClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With more than one highlight a chooser dialog opens; with one, the first
					// highlight opens directly.
					if (match.getMatchVideoHighlights().getCount() > 1) {
						ActionMenus.videoHighlightsMenu(FacebookSdk.getApplicationContext(),
								match.getMatchVideoHighlights(),
								new QuickOptionsDialogFragment.ItemClickListener() {
                                    @Override
                                    public void onItemClick(QuickAction action) {
										// Only an action with a key and a
										// FutbolMatchVideoHighlight opens a video; any other
										// choice is ignored.
										if(action != null && action.getKey() != null && action.getHighlight() != null
												&& action.getHighlight() instanceof FutbolMatchVideoHighlight) {
											AppUtils.openVideoHighlight(activity, (FutbolMatchVideoHighlight) action.getHighlight());
										}
                                    }
                                }
						).showDialog(activity.getSupportFragmentManager());
					} else {
						AppUtils.openVideoHighlight(activity, match.getMatchVideoHighlights().getFirstHighlight());
					}
				}
			};

			// The listener is attached only when highlights exist; GONE removes the icon's space
			// otherwise.
			if (match.hasVideoHighlights()) {
				right_icon.setOnClickListener(highlightsClickListener);
				right_icon.setVisibility(View.VISIBLE);
			} else {
				right_icon.setVisibility(View.GONE);
			}


			// The holder is the wrapper's click listener; onItemClick below reacts to this view's
			// id.
			click_wrapper.setOnClickListener(this);
		}

		@Override
		protected void prepareBinding() {
			//nothing to do here
		}
		/**
		 * Loads full details for the tapped match, caches them under "match_" plus the id and
		 * opens MatchDetailsActivity with that id and request code 61. Other view ids are ignored.
		 */
		@Override
		protected void onItemClick(View v, Post team) {
			switch (v.getId()) {
				case R.id.click_wrapper:
					final FutbolMatch match = (FutbolMatch) team.getSource();
					MatchTask matchTask = new MatchTask(activity, match.getId(), false, new MatchTask.MatchCallback() {
						@Override
						public void onMatchLoaded(FutbolMatch matchLoaded) {
							// cache the loaded match, or the list's copy if loading failed
							if(matchLoaded != null) {
								R360Application.putCached("match_" + match.getId(), matchLoaded);
							} else {
								R360Application.putCached("match_" + match.getId(), match);
							}
							// The cache is written before the intent, so the entry keyed by this
							// id exists when the detail screen starts.
							Intent intent = new Intent(activity, MatchDetailsActivity.class);
							intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
							activity.startActivityForResult(intent, 61);
						}
					});
					// Nothing is loaded until start runs the task; the screen opens only from the
					// callback.
					matchTask.start();
					break;
			}
		}
	}

	/**
	 * Header row whose text comes from a string resource or from the Post tooltip, either way
	 * parsed as HTML.
	 */
	public class ViewHolderInfo extends MediaHolder<Post> {
		@BindView(R.id.info_text)
		TextView info_text;

		public ViewHolderInfo(ViewGroup parent) {
			super(parent, R.layout.simple_text_list_item);
		}

		@Override
		protected void prepareBinding() {
		}

		@Override
		protected void onBind(Post post, int position, Contact contact, Room room) {
			// A non-zero position holds a string resource id set by setTeamMatches; zero means the
			// text comes from the tooltip instead.
			if(post.getPosition() != 0) {
				info_text.setText(Html.fromHtml(activity.getResources().getString(post.getPosition())));
			} else {
				info_text.setText(Html.fromHtml(post.getTooltip()));
			}
		}

		@Override
		protected void onItemClick(View v, Post team) {

		}
	}

	/**
	 * Rebuilds the list for a team. Matches dated today or later go under an upcoming header and
	 * the rest under a previous header, each header added once, just before the first match of its
	 * kind, so the input order decides where headers fall. A null or empty list gives a single
	 * no-data row.
	 */
	public void setTeamMatches(FutbolBaseTeam team, ArrayList<FutbolMatch> matches) {
		this.team = team;
		items.clear();
		notifyDataSetChanged();
		// Row to scroll to; 0 means no upcoming section has been found yet.
		int jumpTo = 0;
		if(matches != null && matches.size() > 0) {
			boolean hasUpcoming = false;
			boolean hasPrevious = false;
			int i = 0;
			for(FutbolMatch match : matches) {

				// Split Previous & Upcoming Matches with date header.
				if(DateUtils.isToday(match.getDate().getTime()) || match.getDate().after(new Date())) {
					if (!hasUpcoming) {
						Post header = new Post();
						header.setVisible(true);
						header.setPosition(R.string.upcoming_matches);
						items.add(header);
						i = i + 1;
						hasUpcoming = true;
						// Points at the row just before this header. Example: three past matches
						// fill rows 0 to 3, this header lands on row 4, i becomes 5 and jumpTo 3,
						// the last past match; when upcoming matches come first, jumpTo is -1 and
						// no scroll happens.
						jumpTo = i - 2;
					}
					Post item = new Post(match);
					items.add(item);
				} else {
					if (!hasPrevious) {
						Post header = new Post();
						header.setVisible(true);
						header.setPosition(R.string.previous_matches);
						items.add(header);
						i = i + 1;
						hasPrevious = true;
					}
					Post item = new Post(match);
					items.add(item);
				}
				// Counts the match row itself, so i always equals the number of rows added.
				i = i + 1;
			}
		} else {
			// Headers and this no-data row all set the visible flag, so they all use the info
			// layout.
			Post header = new Post();
			header.setVisible(true);
			header.setPosition(R.string.no_match_data);
			items.add(header);
		}
		notifyDataSetChanged();
		// Without an upcoming section jumpTo is still 0 and falls back to the last row; for the
		// single no-data row that is 0 again, so no scroll is made.
		if(jumpTo == 0) {
			jumpTo = items.size() - 1;
		}
		if(jumpTo > 0) {
			final int scrollPosition = jumpTo;
			// Posting defers the scroll until the RecyclerView has taken in the new data; it
			// happens only with a FastScrollLinearLayoutManager and places the chosen row at the
			// top edge.
			recyclerView.post(new Runnable() {
				@Override public void run() {
					if(recyclerView.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
						((FastScrollLinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Returns 1 for headers and 0 for matches; these values must agree with the cases in
	 * onCreateViewHolder.
	 */
	@Override
	public int getItemViewType(int position) {
		// Headers use the info layout.
		Post item = getItem(position);
		if(item.isVisible()) {
			return 1;
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Contact and Room are passed as null; neither holder's onBind reads them.
		Post item = getItem(position);
		((MediaHolder) viewHolder).bindWithPayload(item, position, null, null);

		// Clicks on the item itself do nothing.
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch(viewType) {
			case 0: return new ViewHolderMatch(parent);
			// Every type other than 0, in practice 1, builds a header holder.
			default: return new ViewHolderInfo(parent);
		}
	}
}
