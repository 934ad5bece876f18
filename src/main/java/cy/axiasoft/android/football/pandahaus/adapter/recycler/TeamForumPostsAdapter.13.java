package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.football.pandahaus.util.MessageKeys;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.items.SliderItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for a team forum's post list. It mixes post rows with header, slider, league/team link,
 * dismissable-tip and separator rows, and listens for loader and page callbacks.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

	public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();

	final Long headerId = -100L;
	final Long CachedThread = -300L;
	final Long BANNER_ID = -400L;
	/**
	 * Held weakly so the adapter does not keep the activity alive; every use goes through get().
	 */
	final WeakReference<AbstractActivity> activityRef;
	private final String source;
	final String forumKey;
	final List<Post2> loadedPosts;
	private final List<Post> items;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
	FutbolBaseTeam team;
	private FutbolBaseTeam forumTeam;
	int accentColor = 0;
	Room forum, alternateForum;
	Long currentId;
	String forumTitle;
	private boolean darkTheme;
	private RecyclerHost layoutHost;

	/**
	 * Header row with sort-mode toggles and a league news link, tinted by the accent color.
	 */
	class ViewHolderHeaderSimpleGroup extends MediaHolder<Post> {

		@BindView
		ImageView go_to_league_news_arrow;

		@BindView
		TextView go_to_league_news_text;

		@BindView
		View go_to_league_news, go_to_league_news_container;

		@BindView
		ToggleButton toggleButtonLeague, toggleButtonCenter, toggleButtonWorld, toggleButtonNews;

		public ViewHolderHeaderSimpleGroup(ViewGroup parent) {
			super(parent, R.layout.team_forum_header_item_group_simple);
		}

		@Override
		protected void bindData(Post item, int position, Contact user, Room forum) {

			go_to_league_news.setOnClickListener(this);
			toggleButtonWorld.setOnClickListener(this);
			toggleButtonCenter.setOnClickListener(this);
			toggleButtonNews.setOnClickListener(this);
			toggleButtonLeague.setOnClickListener(this);

			FutbolBaseTeam teamx;
			// The team is attached to the room before it is read back. If there is no forum or no
			// attachment, the adapter's own team is used.
			if (TeamForumPostsAdapter.this.forum != null) {
				AppPreferences.attachTeamToRoom(activityRef.get(), TeamForumPostsAdapter.this.forum);
				teamx = (FutbolBaseTeam) TeamForumPostsAdapter.this.forum.getAttachment();
			} else {
				teamx = null;
			}

			if (teamx == null) {
				teamx = team;
			}

			// All toggles are re-enabled first because holders are recycled. Only the button for
			// the current mode ends up disabled.
			toggleButtonNews.setEnabled(true);
			toggleButtonCenter.setEnabled(true);
			toggleButtonWorld.setEnabled(true);
			toggleButtonLeague.setEnabled(true);
			int mode = AppPreferences.getForumSortMode(activityRef.get(), TeamForumPostsAdapter.this.forum);
			// Mode 3 is rewritten to 1 and saved for this room, so later binds and reads see mode
			// 1.
			if (mode == 3) {
				AppPreferences.saveForumSortModeForRoom(TeamForumPostsAdapter.this.forum,
						1, itemView.getContext());
				mode = 1;
			}
			if (mode == 1) {
				toggleButtonNews.setEnabled(false);
				Room alternate = TeamForumPostsAdapter.this.alternateForum;

			} else if (mode == 2) {
				toggleButtonCenter.setEnabled(false);
			}

			// The league news link is hidden on every bind, whatever the mode.
			go_to_league_news.setVisibility(View.GONE);
			// An accent of 0 means none, so the layout's default colors stay.
			if (accentColor != 0) {
				itemView.setBackgroundColor(accentColor);
				go_to_league_news_container.setBackgroundColor(accentColor);
				if (ColorUtils.isLightColor(accentColor)) {
					go_to_league_news_text.setTextColor(Color.WHITE);
					go_to_league_news_arrow.setImageResource(R.drawable.ic_arrow_down_white);

					toggleButtonWorld.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
					toggleButtonCenter.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
					toggleButtonNews.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
					toggleButtonLeague.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
				} else {
					go_to_league_news_text.setTextColor(Color.BLACK);
					go_to_league_news_arrow.setImageResource(R.drawable.ic_arrow_down);
					toggleButtonWorld.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
					toggleButtonCenter.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
					toggleButtonNews.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
					toggleButtonLeague.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
				}
			}
		}

		@Override
		public void onItemClick(View view, Post post) {

			IndexedCaption indexedCaption = new IndexedCaption();
			// The clicked view's id lets the tracker tell which toggle or link was pressed.
			indexedCaption.index = view.getId();
			indexedCaption.model = post;
			if (!(TeamForumPostsAdapter.this.team == null))
				indexedCaption.caption = TeamForumPostsAdapter.this.source;
			else
				indexedCaption.caption = TeamForumPostsAdapter.this.source;
			indexedCaption.extra = TeamForumPostsAdapter.this.forum;
			ActivityStatus.tracker.track(indexedCaption);
		}

		@Override
		protected void prepareBinding() {

		}
	}

	/**
	 * Link row that leads to league fixtures or to team information, depending on the team id.
	 */
	class ViewHolderLeagueNews extends MediaHolder<Post> {

		@BindView
		TextView title;

		public ViewHolderLeagueNews(ViewGroup parent) {
			super(parent, R.layout.grey_option_arrow);
		}

		@Override
		protected void bindData(Post item, int position, Contact user, Room forum) {
			title.setTextColor(0xff616161);
			// A negative team id is treated as a league entry rather than a real team.
			if (team.getId() < 0) {
				title.setText(R.string.league_fixtures);
			} else
				title.setText(itemView.getResources().getString(R.string.team_name_information).replace("{team}", team.getName()));

			itemView.setOnClickListener(this);
		}

		@Override
		public void onItemClick(View view, Post post) {

			if (team.getId() < 0) {
				// The league route needs forumTeam for its external league id. Without it, the
				// click does nothing.
				if (forumTeam == null) {
					return;
				}

				Intent leagueDetailsIntent = new Intent(activityRef.get(), LeagueDetailsActivity.class);
				leagueDetailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID",
						forumTeam.getExternalLeagueId());
				leagueDetailsIntent.putExtra("currentItem", 1);

				// Request codes 60 (league) and 59 (team) tell the two results apart when they
				// come back to the activity.
				activityRef.get().startActivityForResult(leagueDetailsIntent, 60);
			} else {
				// The team is cached under "team_" plus its id before launch, and the same id is
				// passed as the extra.
				R360Application.putCached("team_" + team.getAvailebleId(), team);

				Intent teamDetailsIntent = new Intent(activityRef.get(), TeamDetailsActivity.class);
				teamDetailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
						team.getAvailebleId());

				activityRef.get().startActivityForResult(teamDetailsIntent, 59);
			}
		}

		@Override
		protected void prepareBinding() {

		}
	}


	class ViewHolderSlidingImagesHeader extends MediaHolder<Post> {

		@BindView
		SliderLayout mDemoSlider;

		public ViewHolderSlidingImagesHeader(ViewGroup parent) {
			super(parent, R.layout.sliding_images_header);
		}

		@Override
		protected void bindData(Post item, int position, Contact user, Room forum) {
			// Auto-cycle is stopped before rebuilding. With no loaded posts it stays stopped.
			mDemoSlider.stopAutoCycle();
			if ((loadedPosts != null) && (loadedPosts.size() > 0)) {
				// Iteration holds the list's monitor, so writers that lock loadedPosts cannot
				// change it mid-scan.
				synchronized (loadedPosts) {
					// description -> first image url of each post
					ArrayMap<String, String> scan = new ArrayMap<>();
					for (Post2 postx : loadedPosts) {
						String desc = "" + postx.getId();
						if (postx.getText() != null) {
							desc = postx.getText().trim();
						}
						MediaFile file = null;
						if (postx.getMediaFiles() != null) {
							for (MediaFile fx : postx.getMediaFiles()) {
								// Only the first media file of type 3 in each post is used.
								if ((fx.getMediaType() == 3)
										&& (file == null)) {
									file = fx;
								}
							}
						}
						if (file != null) {
							MediaFile2 media = file.getPreferredSource();
							if (media != null) {
								scan.put(desc, ApiClientHolder.getClient(
										activityRef.get()).resolveUrl(
										media.getUrl(), null).toString());
							}
						}
					}

					for (String name : scan.keySet()) {

						SliderItem textSliderView = new TextSliderView(
								activityRef.get());

						textSliderView.setDescription(name)
								.image(scan.get(name))
								.setScaleType(SliderItem.ScaleType.Fit);

						// Each slide carries its description in a bundle under "extra".
						textSliderView.bundle(new Bundle());
						textSliderView.getBundle().putString("extra", name);

						mDemoSlider.addSlider(textSliderView);
					}
					mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
					// 5000 is passed as the auto-cycle duration before cycling restarts.
					mDemoSlider.setDuration(5000);
					mDemoSlider.startAutoCycle();
				}
			}
		}

		@Override
		public void onItemClick(View view, Post post) {
		}

		@Override
		protected void prepareBinding() {

		}
	}

	/**
	 * Tip row shown by rank that the user can dismiss. The choice is stored per user nickname.
	 */
	public class ViewHolderDismissable extends MediaHolder<Post> {
		@BindView
		View dismiss, id_back;

		@BindView
		TextView message, message1, message2, gotIt, count_message;

		RankedItem post;
		Contact user;

		@Override
		protected void prepareBinding() {
			// Clears the item and user before each bind so a recycled holder keeps no stale
			// values.
			post = null;
			user = null;
		}

		public ViewHolderDismissable(ViewGroup parent, int layout) {
			super(parent, layout);
		}

		@Override
		protected void bindData(Post item, int position, Contact user, Room forum) {
			// The item must be a RankedItem, or the cast throws.
			post = (RankedItem) item;
			this.user = user;
			// The dark theme styles the button from the user's selected team; otherwise the forum
			// team is used.
			if (darkTheme) {
				dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(),
						AppPreferences.getSelectedTeam(itemView.getContext())));
			} else {
				dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), forumTeam));
			}

			if (accentColor != 0) {
				if (ColorUtils.isLightColor(accentColor)) {
					gotIt.setTextColor(Color.WHITE);
				} else {
					gotIt.setTextColor(Color.BLACK);
				}
			}

			id_back.setOnClickListener(this);
			dismiss.setOnClickListener(this);
			String mess = "";

			// Rank 1 fills up to three messages, since message1 and message2 may be absent from
			// the layout. Rank 2 fills one. Any other rank gets an empty message.
			if (post.getRank() == 1) {
				mess = activityRef.get().getResources().getString(R.string.forum_orientation_a);

				if (message1 != null) {
					String messTwo = activityRef.get().getResources().getString(R.string.forum_orientation_b);
					message1.setText(Html.fromHtml(messTwo, new HtmlImageGetter(activityRef.get()), null));
				}

				if (message2 != null) {
					String messThree = activityRef.get().getResources().getString(R.string.forum_orientation_c);
					message2.setText(Html.fromHtml(messThree, new HtmlImageGetter(activityRef.get()), null));
				}

			} else if (post.getRank() == 2) {
				mess = activityRef.get().getResources().getString(R.string.forum_orientation_two);
			}

			message.setText(Html.fromHtml(mess, new HtmlImageGetter(activityRef.get()), null));
		}

		@Override
		public void onItemClick(View view, Post post) {
			// Back stores true for the previous rank's key (rank 2 writes rank 1's entry). Dismiss
			// stores false for the current rank's key. Both write to the prefs file named after
			// the user's nickname.
			if (view.getId() == R.id.id_back) {
				Context context = activityRef.get();
				String selectedUserName = user.getNickname2();
				PrefsStore.putBooleanWithContext(MessageKeys.dismissableMessageKey(this.post.getKey() + (this.post.getRank() - 1)),
						true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
								+ selectedUserName, context);
				removeLoadingItems();
			} else if (view.getId() == R.id.id_dismiss) {
				Context context = activityRef.get();
				String selectedUserName = user.getNickname2();
				PrefsStore.putBooleanWithContext(MessageKeys.dismissableMessageKey(this.post.getKey() + this.post.getRank()),
						false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
						+ selectedUserName, context);
				removeLoadingItems();
			}
		}
	}

	/**
	 * Row with a fixed separator layout; it binds no data and ignores clicks.
	 */
	public class SeparatorHolder extends MediaHolder<Post> {

		public SeparatorHolder(ViewGroup parent) {
			super(parent, R.layout.forum_post_separator);
		}

		@Override
		protected void prepareBinding() {

		}

		@Override
		protected void bindData(Post item, int position, Contact user, Room forum) {

		}

		@Override
		protected void onItemClick(View view, Post item) {

		}
	}

}
