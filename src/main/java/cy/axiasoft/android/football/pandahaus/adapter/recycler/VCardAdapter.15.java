package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import compat.core.content.ResourceLoader;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.post.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.image.ImageOptions2;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.AdContact;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a
	implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener,
		OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener,
		GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener,
		ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener,
		ThreadActionHolder {

	/**
	 * The Constant decelerateInterpolator.
	 */
	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	

	/** The arguments. */
	private Bundle arguments;

	/** The ad item id. */
	Long adItemId = -600L;

	/** The activity ref. */
	final WeakReference<AbstractActivity> activityRef;


	/** The has loaded. */
	boolean hasLoaded = false;

	/** The filter. */
	String filter = null;

	/** The last query. */
	String lastQuery = null;

	/** The items. */
	List<Post2> items = null;

	/** The cursor token. */
	String cursorToken = null;

	/** The wallets. */
	List<Wallet> wallets = null;

	/** The refreshed at. */
	long refreshedAt = 0;
	/** The callbacks. */
	ActionStats callbacks = null;

	/** The collected tab index. */
	int collectedTabIndex = 0;

	/** The created tab index. */
	int createdTabIndex = 1;

	/** The column count. */
	int columnCount = 2;

	/** The mode video. */
	int modeVideo = 3;

	/** The discounts tab. */
	int discountsTab = 4;

	/** The scroll offset. */
	int scrollOffset = 0;

	/**
	 * Opens the profile of the given contact when clicked.
	 */
	private class ContactClickListener implements View.OnClickListener {

		/** The contact. */
		private Member contact;

		public ContactClickListener(Member contact) {
			this.contact = contact;
		}

		@Override
		public void onClick(View view) {
			// A listener built with a null contact does nothing on click.
			Member target = contact;
			if (target == null)
				return;
			openContactProfile(target);
		}
	}

	/**
	 * The Class CompactPostHolder.
	 */
	public class CompactPostHolder extends FlatPostHolder {

		/**
		 * Instantiates a new compact post holder.
		 *
		 * @param parent
		 *            the parent
		 */
		public CompactPostHolder(ViewGroup parent) {
			super(parent, false, VCardAdapter.this);
		}

		/**
		 * super.bind runs first, so the visibility changes below override whatever it set.
		 */
		@Override
		protected void bind(Post item, final int position, Contact contact, Room group) {
			// These five views are always hidden in the compact layout, regardless of the item.
			super.bind(item, position, contact, group);
			nft_wrapper.setVisibility(View.GONE);
			points_text.setVisibility(View.GONE);
			no_media_wrapper.setVisibility(View.GONE);
			id_title.setVisibility(View.GONE);
			id_body.setVisibility(View.GONE);
		}
	}

	/**
	 * The listener ref.
	 */
	WeakReference<LinkListener> listenerRef;
	/**
	 * The pending lists.
	 */
	private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
	/**
	 * The load task.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

	/**
	 * The load task2.
	 */
	private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
	

	/** The holder listener. */
	private ThreadActionHolder holderListener = null;

	/** The view mode. */
	private int viewMode = VCardFragment.VIEW_LIST;

	/** The busy flag. */
	private boolean busy = false;

	/** Whether the adapter is shown from the share screen. */
	private boolean isShareActivity = false;

	/** The ad center contacts. */
	private List<AdContact> contacts = null;

	/** The contact task. */
	private ContactTask contactTask = null;

	/**
	 * The Class VHHeaderSelf.
	 */
	class VHHeaderSelf extends MediaHolder<Post> {

		/**
		 * The manage spends.
		 */
		@BindView
		View ppi_spend_points, ppi_b2b, ppi_earn_points, direct_ads,
		/** The ppi total points. */
		ppi_total_points, display_ads, cashout;

		/**
		 * The player details.
		 */
		@BindView
		View player_details;

		/**
		 * The expanding text view.
		 */
		@BindView
		EllipsizingTextView expandingTextView;

		/**
		 * The expanding toggle.
		 */
		@BindView
		MoreLessView expandingToggle;

		/** The top wrapper. */
		@BindView
		View top_wrapper;

		/** The id follows you. */
		@BindView
		TextView id_follows_you;

		/** The ppi spend points text. */
		@BindView
		TextView id_username, id_verified, id_website, ppi_spend_points_text, ppi_b2b_t1, ppi_b2b_t2;

		/**
		 * The tabs.
		 */
		@BindView
		MyTabLayout tabs,
		/** The offers tabs. */
		offers_tabs;

		/** The verified badge. */
		@BindView
		View arrow_wrapper, edit_profile, team_icon_wrapper, upgraded_badge, verified_badge, verified_wrapper;
		/**
		 * The simple note list item.
		 */
		@BindView
		View id_list, id_feed, id_simple_note_list_item,
		/** The id adcenter. */
		id_adcenter, id_predictions, id_nft;

		/**
		 * The id feed image.
		 */
		@BindView
		ImageView team_icon, id_feed_image,
		/** The id list image. */
		id_list_image,
		/** The id predictions image. */
		id_predictions_image,
		/** The id adcenter image. */
		id_adcenter_image,
		/** The id nft image. */
		id_nft_image;

		/**
		 * The id info thumbnail.
		 */
		@BindView
		ImageView id_info_thumbnail;

		/**
		 * The top text.
		 */
		@BindView
		TextView top_text,

		/**
		 * The id info name.
		 */
		id_info_name,

		/**
		 * The id points count.
		 */
		id_points_count,

		/**
		 * The id followers count.
		 */
		id_followers_count,

		/**
		 * The id following count.
		 */
		id_following_count;

		/** The profile points item. */
		@BindView
		View profile_points_item, id_points, id_following, id_followers, id_settings;

		/**
		 * The nft filter wrapper and the offers tabs wrapper.
		 */
		@BindView
		View nft_filter_wrapper, offers_tabs_wrapper;

		/** The player id. */
		Long playerId = null;

		/**
		 * Binds the profile header. Returns early when getContact() is null, leaving the recycled
		 * views as they were. Name, avatar, badges, points and bio come from the signed-in user
		 * (userMe), while player details and the team icon come from getContact().
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void bind(final Post item, int position, Contact contact, Room group) {
			Member user = getContact();
			if (user == null)
				return;
			final Context context = itemView.getContext();
			BaseTeam team = user.getProvider();
			if (team == null && arguments != null)
				team = ((Contact) arguments.getSerializable("contact")).getProvider();
			if (viewMode == VCardFragment.VIEW_NFT)
				nft_filter_wrapper.setVisibility(View.VISIBLE);
			else
				nft_filter_wrapper.setVisibility(View.GONE);

			tabs.D();
			tabs.F(offersTabListener);

			offers_tabs.D();
			offers_tabs.F(discountsTabListener);
			int accentColor = AppPreferences
					.getAccentColor(AppPreferences.getColorScheme(itemView.getContext()),
							activityRef.get());
			// A transparent accent would make every SRC_IN tint below fully transparent, so a
			// fixed opaque colour is used instead.
			if (accentColor == Color.TRANSPARENT)
				accentColor = 0xff779eb3;
			if (ColorUtils.isDark(0xffc0c0c0)) {
				tabs.M(0x55000000, 0xaaffffff);
			} else {
				tabs.M(0x55000000, 0xaa000000);
			}
			if (ColorUtils.isDark(0xffc0c0c0))
				offers_tabs.M(0x55000000, 0xaaffffff);
			else
				offers_tabs.M(0x55000000, 0xaa000000);
			// A new StateListDrawable is built on each call. The selected state is added before
			// the empty state set, because a StateListDrawable uses the first entry that matches
			// and the empty set matches every state.
			tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {

				@Override
				public android.graphics.drawable.StateListDrawable getState() {
					android.graphics.drawable.StateListDrawable d = new android.graphics.drawable.StateListDrawable();
					d.addState(new int[] { android.R.attr.state_selected }, AppUtils.getSelectedTabDrawable(itemView.getContext(),
							0xffc0c0c0));
					d.addState(new int[] {}, ResourceLoader.getDrawable(itemView.getContext(),
							R.drawable.tab_background_unselected));
					return d;
				}

			});
			// Same construction as the provider above, so both tab rows share one look.
			offers_tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {

				@Override
				public android.graphics.drawable.StateListDrawable getState() {
					android.graphics.drawable.StateListDrawable d = new android.graphics.drawable.StateListDrawable();
					d.addState(new int[] { android.R.attr.state_selected }, AppUtils.getSelectedTabDrawable(itemView.getContext(),
							0xffc0c0c0));
					d.addState(new int[] {}, ResourceLoader.getDrawable(itemView.getContext(),
							R.drawable.tab_background_unselected));

					return d;
				}

			});

			tabs.e(tabs.A().r("Collected"));

			tabs.e(tabs.A().r("Created"));

			tabs.e(tabs.A().r("For Sale"));

			tabs.e(tabs.A().r("Offers"));
			offers_tabs.e(offers_tabs.A().r("Offers Made"));
			offers_tabs.e(offers_tabs.A().r("Offers Received"));
			// Hidden by default and shown only by the two offers branches below.
			offers_tabs_wrapper.setVisibility(View.GONE);

			// scrollOffset is matched against the five index fields, whose defaults are 0 to 4.
			// Values 3 and 4 both go to position 3 of tabs and also show offers_tabs_wrapper, with
			// position 0 or 1 of offers_tabs. Any other value matches no branch, so the wrapper
			// stays hidden.
			if (scrollOffset == collectedTabIndex) {
				tabs.x(0).l();
			} else if (scrollOffset == createdTabIndex) {

				tabs.x(1).l();
			} else if (scrollOffset == columnCount)
				tabs.x(2).l();
			else if (scrollOffset == modeVideo) {
				tabs.x(3).l();
				offers_tabs.x(0).l();
				offers_tabs_wrapper.setVisibility(View.VISIBLE);
			} else if (scrollOffset == discountsTab) {
				tabs.x(3).l();
				offers_tabs.x(1).l();
				offers_tabs_wrapper.setVisibility(View.VISIBLE);
			}
			tabs.d(offersTabListener);
			offers_tabs.d(discountsTabListener);

			// playerId is kept on the holder for its click handling. The details row is shown and
			// clickable only when the contact has a player id.
			if ((playerId = user.getPlayerId()) != null) {
				player_details.setVisibility(View.VISIBLE);
				player_details.setOnClickListener(this);
			} else
				player_details.setVisibility(View.GONE);
			bindPoints(wallets);
			profile_points_item.setVisibility(View.VISIBLE);
			ppi_spend_points.setOnClickListener(this);
			direct_ads.setOnClickListener(this);
			ppi_b2b.setOnClickListener(this);
			cashout.setOnClickListener(this);
			display_ads.setOnClickListener(this);
			ppi_earn_points.setOnClickListener(this);
			// Every action button is hidden first, so exactly one group is left visible by the
			// branch below, whatever the previous bind showed.
			direct_ads.setVisibility(View.GONE);
			ppi_b2b.setVisibility(View.GONE);
			display_ads.setVisibility(View.GONE);
			cashout.setVisibility(View.GONE);
			ppi_earn_points.setVisibility(View.GONE);
			ppi_spend_points.setVisibility(View.GONE);
			ppi_total_points.setVisibility(View.GONE);
			// Ad center mode shows the ad and cashout buttons. Every other mode shows the three
			// points buttons.
			if (viewMode == VCardFragment.VIEW_ADCENTER) {
				direct_ads.setVisibility(View.VISIBLE);
				ppi_b2b.setVisibility(View.VISIBLE);
				cashout.setVisibility(View.VISIBLE);
				display_ads.setVisibility(View.VISIBLE);
				ppi_earn_points.setVisibility(View.GONE);
				ppi_spend_points.setVisibility(View.GONE);
				ppi_total_points.setVisibility(View.GONE);
			} else {
				ppi_earn_points.setVisibility(View.VISIBLE);
				ppi_spend_points.setVisibility(View.VISIBLE);
				ppi_total_points.setVisibility(View.VISIBLE);
				direct_ads.setVisibility(View.GONE);
				ppi_b2b.setVisibility(View.GONE);
				cashout.setVisibility(View.GONE);
				display_ads.setVisibility(View.GONE);
			}

			Contact userMe = AppPreferences.getCurrentUser(itemView.getContext());
			id_predictions.setVisibility(View.VISIBLE);
			id_nft.setVisibility(View.VISIBLE);
			id_feed.setVisibility(View.VISIBLE);
			// A null list and an empty list both hide the ad center entry.
			if (contacts != null && contacts.size() > 0)
				id_adcenter.setVisibility(View.VISIBLE);
			else
				id_adcenter.setVisibility(View.GONE);
			id_follows_you.setVisibility(View.GONE);
			id_settings.setOnClickListener(this);
			edit_profile.setOnClickListener(this);
			// The share-screen note row appears only in the share screen, and only outside the
			// feed, NFT, predictions and ad center modes.
			if (isShareActivity && viewMode != VCardFragment.VIEW_FEED && viewMode != VCardFragment.VIEW_NFT
					&& viewMode != VCardFragment.VIEW_PREDICTIONS && viewMode != VCardFragment.VIEW_ADCENTER) {
				id_simple_note_list_item.setVisibility(View.VISIBLE);
				PrefsHelper.PrefsStore
						.getBooleanWithContext(InviteSharer.buildKey("SHOW_HAUS_POST_IN_FEED_"),
								true,
								"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + userMe.getUsername(),
								context);
				top_text.setGravity(Gravity.CENTER);
				top_text.setText(R.string.show_my_haus);
				arrow_wrapper.setVisibility(View.GONE);

				// The click stores false under a preference key scoped by username and refreshes
				// this item. It then opens the hub group under the localized moments name. Nothing
				// opens when there is no hub group.
				top_wrapper.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PrefsHelper.PrefsStore
								.putBooleanWithContext(InviteSharer
										.buildKey("SHOW_HAUS_POST_IN_FEED_"),
										false,
										"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
												+ getContact().getUsername(),
										context);
						updateItem(getContact());
						Room hubGroup = AppPreferences
								.getHubGroup(activityRef.get());
						if (hubGroup != null) {
							String momentsName = activityRef.get()
									.getResources()
									.getString(R.string.moments);
							// Name and alias are both overwritten before the room opens.
							hubGroup.setName(momentsName);
							hubGroup.setAlias(momentsName);
							AppUtils.openRoom(activityRef.get(), hubGroup, null);

						}
					}
				});
			} else
				id_simple_note_list_item.setVisibility(View.GONE);

			id_info_name.setText(userMe.getDisplayName(true));
			id_username.setText("@" + userMe.getUsername());
			int defavatar = EntityCache.getDefaultAvatar(context,
					userMe.getId());
			String url = userMe.getAvatarUrl();
			DraweeLoader.getInstance().loadImage(id_info_thumbnail, 580, url, defavatar, new ImageOptions2());
			id_info_thumbnail.setOnClickListener(this);
			if (userMe.isUpgraded()) {

				upgraded_badge.setVisibility(View.VISIBLE);
			} else {

				upgraded_badge.setVisibility(View.GONE);
			}
			// Verified takes precedence. A player id without verification shows the wrapper with
			// the unofficial text and no badge. With neither, the wrapper is hidden.
			if (userMe.isVerified()) {
				verified_wrapper.setVisibility(View.VISIBLE);
				verified_badge.setVisibility(View.VISIBLE);
				id_verified.setText(R.string.verified);
			} else if (userMe.getPlayerId() != null) {
				verified_wrapper.setVisibility(View.VISIBLE);
				verified_badge.setVisibility(View.GONE);
				id_verified.setText(R.string.unofficial_parenthesis);
			} else
				verified_wrapper.setVisibility(View.GONE);

			// With no profile, the points text is left unchanged.
			if (userMe.getProfile() != null)
				id_points_count.setText(FormatUtils.abbreviateNumber(userMe
						.getProfile().getPoints().longValue()));

			// Each count is set only when its key is present in the arguments; otherwise the
			// previous text stays.
			if (arguments != null) {
				if (arguments.containsKey("followers"))
					id_followers_count
							.setText(FormatUtils.abbreviateNumber(arguments
									.getInt("followers")));
				if (arguments.containsKey("following"))
					id_following_count
							.setText(FormatUtils.abbreviateNumber(arguments
									.getInt("following")));
			}

			id_points.setOnClickListener(this);
			id_followers.setOnClickListener(this);
			id_following.setOnClickListener(this);
			id_points.setOnLongClickListener(this);
			id_followers.setOnLongClickListener(this);
			id_following.setOnLongClickListener(this);
			// Template with {profile}, {username} and {timezone} placeholders, filled in below.
			String profileInfo = context.getResources().getString(R.string.people_info_profile_un_tz);
			id_website.setVisibility(View.GONE);
			String bio;
			// bio ends up non-null on every path: the trimmed description, or "" when the profile
			// or its description is missing.
			if (userMe.getProfile() != null) {
				if (userMe.getProfile().getDescription() != null)
					bio = userMe.getProfile().getDescription().trim();
				else
					bio = "";
				String website = userMe.getProfile().getWebsite();
				// A blank or whitespace-only website leaves the row hidden from the line above.
				if (website != null && website.trim().length() > 0) {
					id_website.setText(Html.fromHtml(website));
					id_website.setVisibility(View.VISIBLE);
				}

			} else
				bio = "";
			FutbolBaseTeam futbolTeam = null;
			if (team != null && team instanceof FutbolBaseTeam)
				futbolTeam = (FutbolBaseTeam) team;
			team_icon_wrapper.setVisibility(View.GONE);
			if (futbolTeam != null) {
				team_icon_wrapper.setVisibility(View.VISIBLE);
				AppUtils.loadTeamIcon(context, futbolTeam, team_icon, true);
			}

			// The holder is reused, so the view is reset before its toggle and listeners are
			// attached again.
			expandingTextView.reset();
			expandingTextView.setMoreLessView(expandingToggle);
			expandingTextView.setOnStateChangedListener(new EllipsizingTextView.OnStateChangedListener() {

				@Override
				public void onStateChanged(boolean expanded) {
					if (expanded)
						expandingToggle.showMore();
					else
						expandingToggle.showLess();
				}
			});

			// Toggles between 20 lines when collapsed and 3 lines otherwise, refreshing after each
			// change.
			expandingToggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (expandingTextView.isCollapsed()) {
						expandingTextView.setMaxLines(20);
						expandingTextView.refresh();
					} else {
						expandingTextView.setMaxLines(3);
						expandingTextView.refresh();
					}
				}
			});

			// A blank bio hides both the text and its toggle.
			if (bio != null && bio.trim().length() > 0) {
				expandingTextView.setVisibility(View.VISIBLE);
				// Only the bio goes into the template; username and timezone become empty.
				// Newlines become <br> because Html.fromHtml collapses plain line breaks.
				String profileTest = profileInfo.replace("{profile}", bio)
						.replace("{username}", "").replace("{timezone}", "").replaceAll("\\n", "<br>");
				expandingTextView.setText(Html
						.fromHtml(profileTest));
			} else {
				expandingTextView.setVisibility(View.GONE);
				expandingToggle.setVisibility(View.GONE);
			}

			id_list.setOnClickListener(this);
			id_feed.setOnClickListener(this);

			id_adcenter.setOnClickListener(this);
			id_predictions.setOnClickListener(this);

			id_nft.setOnClickListener(this);

			// mutate() keeps each tint on this view instead of changing the shared drawable state
			// used elsewhere. All mode icons are greyed here first, so the black highlight below
			// must come after.
			id_list_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_feed_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_adcenter_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_predictions_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			id_nft_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
			ppi_spend_points.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			ppi_b2b.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			ppi_earn_points.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			direct_ads.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			ppi_total_points.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			display_ads.getBackground().mutate()
					.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			// Button text is white on a dark accent and black on a light one, so it stays
			// readable.
			if (ColorUtils.isDark(accentColor)) {
				ppi_spend_points_text.setTextColor(Color.WHITE);
				ppi_b2b_t1.setTextColor(Color.WHITE);
				ppi_b2b_t2.setTextColor(Color.WHITE);
			} else {
				ppi_spend_points_text.setTextColor(Color.BLACK);
				ppi_b2b_t1.setTextColor(Color.BLACK);
				ppi_b2b_t2.setTextColor(Color.BLACK);
			}
			// Exactly one mode icon is set to black, overriding the grey set above.
			if (viewMode == VCardFragment.VIEW_LIST)
				id_list_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			else if (viewMode == VCardFragment.VIEW_PLAIN) {
				// no icon is highlighted in this mode
			} else if (viewMode == VCardFragment.VIEW_FEED) {
				id_feed_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			} else if (viewMode == VCardFragment.VIEW_PREDICTIONS) {
				id_predictions_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			} else if (viewMode == VCardFragment.VIEW_ADCENTER) {
				id_adcenter_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			} else if (viewMode == VCardFragment.VIEW_NFT) {
				id_nft_image.getDrawable().mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
			}
			String url2 = "http://store.example";
			AppUtils.prepareUrl(activityRef.get(), url2);

		}
	}
}
