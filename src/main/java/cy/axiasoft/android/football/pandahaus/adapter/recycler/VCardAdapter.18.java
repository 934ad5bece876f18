package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.facebook.FacebookSdk;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.recycler.RecyclerItem;
import cy.axiasoft.android.football.pandahaus.tasks.AddContactsTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.image.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreUtils;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen adapter that also receives results from many page loaders and tasks. The header
 * holder reads viewMode, currentTab, arguments and activityRef on every bind, so changing these
 * fields and rebinding is what updates the header.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a
        implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener,
        OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * ArrayDeque rejects null elements, so a null list cannot be queued here.
     */
    private final ArrayDeque<List<RecyclerItem>> pendingLists = new ArrayDeque<>();
    WeakReference<LinkListener> listenerRef;
    Long adItemId = -600l;
    boolean hasLoaded = false;
    String filter = null;
    String lastQuery = null;
    List<Post2> items = null;
    String cursorToken = null;
    List<Wallet> wallets = null;
    long lastLoadTime = 0l;
    /**
     * currentTab is compared against these indices in VHHeader.bind to pick the selected tab, so
     * they must match the order in which the tabs are added there.
     */
    int collectedTabIndex = 0;
    int createdTabIndex = 1;
    int columnCount = 2;
    int currentTab = 0;
    private Bundle arguments;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    private ThreadActionHolder holderListener = null;
    /**
     * Starts in list mode. The header highlights the matching icon and shows the NFT filter row
     * only in TYPE_NFT.
     */
    private int viewMode = VCardFragment.TYPE_LIST;
    private boolean loading = false;
    private List<Post> contacts = null;
    private ContactTask dataSource = null;
    private TokensPageTask contactLoader;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;

    /**
     * Opens the profile of the member it was built with. A null member makes the click do nothing.
     */
    private class ContactClickListener implements View.OnClickListener {
        private Member contact;

        public ContactClickListener(Member contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            if (contact == null) {
                return;
            }
            openContactProfile(contact);
        }
    }

    class ThreadItemHolder extends MediaHolder<RecyclerItem> {
        public ThreadItemHolder(ViewGroup group) {
            super(group, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void bind(RecyclerItem payload, int position, Contact contact, Room room) {

        }

        @Override
        public void onItemClick(View sender, RecyclerItem item) {

        }
    }

    /**
     * Header row of the profile. A recycled holder keeps the state of its previous bind, so most
     * views get their visibility, text and listeners set on every branch to undo that state.
     */
    class VHHeader extends MediaHolder<RecyclerItem> {
        @BindView
        ImageView id_info_thumbnail;
        @BindView
        TextView id_info_name;
        @BindView
        TextView id_website;
        @BindView
        TextView id_followers_count;
        @BindView
        TextView id_following_count;
        @BindView
        TextView id_points_count;
        @BindView
        ImageView team_icon;
        @BindView
        View team_icon_wrapper;
        @BindView
        TextView id_username;
        @BindView
        TextView id_verified;
        @BindView
        View wallet_icon_wrapper;
        @BindView
        View nfts_icon_wrapper;
        @BindView
        View verified_wrapper;
        @BindView
        View verified_badge;
        @BindView
        View upgraded_badge;
        @BindView
        MyTabLayout tabs;
        @BindView
        View offers_tabs_wrapper;
        @BindView
        MyTabLayout offers_tabs;
        @BindView
        EllipsizingTextView expandingTextView;
        @BindView
        MoreLessView expandingToggle;


        @BindView
        View id_dialog_message;
        @BindView
        TextView id_dialog_message_text;
        @BindView
        ImageView id_dialog_message_img;

        @BindView
        View player_details;
        @BindView
        TextView id_follows_you;

        @BindView
        View id_dialog_follow;
        @BindView
        TextView id_dialog_follow_text;
        @BindView
        ImageView id_dialog_follow_img;

        @BindView
        View id_points;
        @BindView
        View id_followers;
        @BindView
        View id_following;

        @BindView
        View id_predictions;
        @BindView
        ImageView id_predictions_image;

        @BindView
        View id_nft;
        @BindView
        ImageView id_nft_image;

        @BindView
        View id_list;
        @BindView
        ImageView id_list_image;
        @BindView
        View id_grid;
        @BindView
        ImageView id_grid_image;

        @BindView
        View nft_filter_wrapper;

        /**
         * Kept from the last bind so the click handler can read it later; null hides the player
         * details row.
         */
        Long playerId = null;

        @Override
        public void bind(RecyclerItem payload, int position, Contact contact, Room room) {
            // With no member the holder returns early and keeps whatever the previous bind left on
            // screen.
            Member info = getContact();
            if (info == null) {
                return;
            }
            Context c = itemView.getContext();


            if (viewMode == VCardFragment.TYPE_NFT) {
                nft_filter_wrapper.setVisibility(View.VISIBLE);
            } else {
                nft_filter_wrapper.setVisibility(View.GONE);
            }

            // Tabs are rebuilt on every bind, so drop the old ones and their listeners first
            tabs.D();
            tabs.F(offersTabListener);
            offers_tabs.D();
            offers_tabs.F(tabListener);

            AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(itemView.getContext()), activityRef.get());

            if (ColorUtils.isLightColor(0xffc0c0c0)) {
                int bgColor = 0x55000000;
                int activeColor = 0xAAFFFFFF;
                tabs.M(bgColor, activeColor);
            } else {
                int bgColor = 0x55000000;
                int activeColor = 0xAA000000;
                tabs.M(bgColor, activeColor);
            }

            if (ColorUtils.isLightColor(0xffc0c0c0)) {
                int bgColor = 0x55000000;
                int activeColor = 0xAAFFFFFF;
                offers_tabs.M(bgColor, activeColor);
            } else {
                int bgColor = 0x55000000;
                int activeColor = 0xAA000000;
                offers_tabs.M(bgColor, activeColor);
            }

            // Builds a new StateListDrawable on each call so the tabs do not share one drawable.
            // The selected entry must be added first, because the empty state set matches every
            // state and would hide any entry added after it.
            tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
                @Override
                public StateListDrawable getState() {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, AppUtils.getTabTeamBackground(itemView.getContext(), 0xffc0c0c0));
                    stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(itemView.getContext(), R.drawable.tab_background_unselected));
                    return stateListDrawable;
                }
            });

            offers_tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
                @Override
                public StateListDrawable getState() {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, AppUtils.getTabTeamBackground(itemView.getContext(), 0xffc0c0c0));
                    stateListDrawable.addState(new int[]{}, ContextCompat.getDrawable(itemView.getContext(), R.drawable.tab_background_unselected));
                    return stateListDrawable;
                }
            });

            // Tabs are added in the order 0, 1, 2, which the currentTab checks below rely on.
            tabs.e(tabs.A().r("Collected"));
            tabs.e(tabs.A().r("Created"));
            tabs.e(tabs.A().r("For Sale"));

            offers_tabs.e(offers_tabs.A().r("Offers Made"));
            offers_tabs.e(offers_tabs.A().r("Offers Received"));
            // The offers tabs are filled but their row is always hidden by this bind.
            offers_tabs_wrapper.setVisibility(View.GONE);

            if (currentTab == collectedTabIndex) {
                tabs.x(0).l();
            } else if (currentTab == createdTabIndex) {
                tabs.x(1).l();
            } else if (currentTab == columnCount) {
                tabs.x(2).l();
            }

            tabs.d(offersTabListener);

            if (info.isMuted()) {
                wallet_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                wallet_icon_wrapper.setVisibility(View.GONE);
            }

            if (info.hasUnread()) {
                nfts_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                nfts_icon_wrapper.setVisibility(View.GONE);
            }

            BaseTeam team = info.getProvider();

            // Falls back to the Contact stored under "contact" in the fragment arguments. This
            // needs that key to be present whenever the arguments exist and the member has no
            // provider.
            if (team == null && arguments != null) {
                team = ((Contact) arguments.getSerializable("contact")).getProvider();
            }

            // A player id shows the details row and routes its clicks to this holder.
            playerId = info.getPlayerId();
            if (playerId != null) {
                player_details.setVisibility(View.VISIBLE);
                player_details.setOnClickListener(this);
            } else {
                player_details.setVisibility(View.GONE);
            }

            id_dialog_message.setVisibility(View.VISIBLE);
            id_predictions.setVisibility(View.VISIBLE);
            id_nft.setVisibility(View.VISIBLE);
            id_grid.setVisibility(View.VISIBLE);

            if (info.isLegacy()) {
                id_follows_you.setVisibility(View.VISIBLE);
            } else {
                id_follows_you.setVisibility(View.GONE);
            }

            // Precedence is pinned first, then direct contact, then the request style. Each branch
            // sets background, text, colour and icon so no part of a previous state stays.
            if (info.isPinned()) {
                id_dialog_message.setBackgroundResource(R.drawable.btn_blue_stroke);
                id_dialog_message_text.setText(Html.fromHtml(c.getString(R.string.button_unblock)));
                id_dialog_message_text.setTextColor(0xFF333333);
                id_dialog_message_img.setImageResource(R.drawable.btn_more_blue_icon);
            } else if (info.isDirectContact()) {
                id_dialog_message.setBackgroundResource(R.drawable.btn_blue_light);
                id_dialog_message_text.setText(Html.fromHtml(c.getString(R.string.details_contact_actions_start_one_one)));
                id_dialog_message_text.setTextColor(0xFFFFFFFF);
                id_dialog_message_img.setImageResource(R.drawable.message_icon_inverse);
            } else {
                id_dialog_message.setBackgroundResource(R.drawable.btn_blue_light_stroke);
                id_dialog_message_text.setText(Html.fromHtml(c.getString(R.string.details_contact_actions_request)));
                id_dialog_message_text.setTextColor(0xFF06D8FF);
                id_dialog_message_img.setImageResource(R.drawable.details_reemail2);
            }

            id_dialog_message.setOnClickListener(this);
            id_dialog_follow.setOnClickListener(this);

            if (arguments != null) {
                Contact member = (Contact) arguments.getSerializable("contact");
                List<Entity> contacts = new ArrayList<>();
                contacts.add(member);

                // Started on every bind, so each rebind of the header starts a new task for the
                // same member.
                AddContactsTask task = new AddContactsTask(activityRef.get(), contacts, member);
                task.start();

                // Follow state has three values. Bundle.getBoolean returns false for a missing
                // key, so containsKey keeps "unknown" apart from "not following".
                Boolean isFollowing = null;

                if (arguments.containsKey("isFollowing")) {
                    isFollowing = arguments.getBoolean("isFollowing");
                }

                if (isFollowing != null && isFollowing) {
                    id_dialog_follow.setBackgroundResource(R.drawable.btn_green_light);
                    id_dialog_follow_img.setVisibility(View.GONE);
                    id_dialog_follow_text.setText(R.string.button_following);
                    id_dialog_follow_text.setTextColor(ContextCompat.getColor(FacebookSdk.getApplicationContext(), R.color.white));
                    id_dialog_follow.setEnabled(true);
                } else if (isFollowing != null && !isFollowing) {
                    id_dialog_follow.setBackgroundResource(R.drawable.btn_green_stroke_light);
                    id_dialog_follow_img.setVisibility(View.VISIBLE);
                    id_dialog_follow_text.setText(R.string.button_follow);
                    id_dialog_follow_text.setTextColor(ContextCompat.getColorStateList(FacebookSdk.getApplicationContext(), R.color.btn_text_green_light));
                    id_dialog_follow.setEnabled(true);
                } else {
                    // Unknown follow state shows a disabled placeholder button with no icon.
                    id_dialog_follow_img.setVisibility(View.GONE);
                    id_dialog_follow.setBackgroundResource(R.drawable.btn_blue_stroke);
                    id_dialog_follow_text.setText("------");
                    id_dialog_follow.setEnabled(false);
                }
            } else {
                id_dialog_follow_img.setVisibility(View.GONE);
                id_dialog_follow.setBackgroundResource(R.drawable.btn_blue_stroke);
                id_dialog_follow_text.setText("------");
                id_dialog_follow.setEnabled(false);
            }

            id_info_name.setText(info.buildName(true));
            id_username.setText("@" + info.getUsername());

            // Fallback avatar resource is chosen from the member id and passed in case there is no
            // usable thumbnail.
            int defaultAvatar = EntityCache.getAvatarResId(c, info.getId());
            String avatarSource = info.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(id_info_thumbnail, 580, avatarSource, defaultAvatar, new ImageOptions2());
            id_info_thumbnail.setOnClickListener(this);

            if (info.isTrashed()) {
                upgraded_badge.setVisibility(View.VISIBLE);
            } else {
                upgraded_badge.setVisibility(View.GONE);
            }

            // Premium shows the badge with "verified". A player id without premium shows the
            // wrapper without the badge and the unofficial text. Otherwise the wrapper is hidden.
            if (info.isPremium()) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.VISIBLE);
                id_verified.setText(R.string.verified);
            } else if (info.getPlayerId() != null) {
                verified_wrapper.setVisibility(View.VISIBLE);
                verified_badge.setVisibility(View.GONE);
                id_verified.setText(R.string.unofficial_parenthesis);
            } else {
                verified_wrapper.setVisibility(View.GONE);
            }

            // Points are written only when details exist; otherwise the text from an earlier bind
            // stays.
            if (info.getDetails() != null) {
                id_points_count.setText(CoreUtils.FormatUtils.abbreviateNumber(info.getDetails().getPoints()));
            }

            if (arguments != null) {
                // Counts are written only when the key is present, because getInt would return 0
                // for a missing key. Example: 12500 followers goes through abbreviateNumber before
                // display.
                if (arguments.containsKey("followers")) {
                    id_followers_count.setText(CoreUtils.FormatUtils.abbreviateNumber(arguments.getInt("followers")));
                }

                if (arguments.containsKey("following")) {
                    id_following_count.setText(CoreUtils.FormatUtils.abbreviateNumber(arguments.getInt("following")));
                }
            }

            id_points.setOnClickListener(this);
            id_followers.setOnClickListener(this);
            id_following.setOnClickListener(this);

            // The three counters take long clicks as well as clicks.
            id_points.setOnLongClickListener(this);
            id_followers.setOnLongClickListener(this);
            id_following.setOnLongClickListener(this);

            String un_tz_fmt = c.getResources().getString(R.string.people_info_profile_un_tz);

            String description = null;

            // Hidden first and shown only for a non-blank website, so a recycled header never
            // keeps an old link.
            id_website.setVisibility(View.GONE);
            // After this block the description is never null: missing details or a missing
            // description both give "", which hides the text below.
            if (info.getDetails() != null) {
                description = info.getDetails().getDescription();
                if (description != null) {
                    description = description.trim();
                } else {
                    description = "";
                }
                String website = info.getDetails().getWebsite();

                if (website != null && website.trim().length() > 0) {
                    id_website.setText(Html.fromHtml(website));
                    id_website.setVisibility(View.VISIBLE);
                }

            } else {
                description = "";
            }
            // Only FutbolBaseTeam has a logo here; any other BaseTeam, or none, leaves the team
            // icon hidden.
            FutbolBaseTeam teamItem = null;

            if (team != null) {
                if (team instanceof FutbolBaseTeam) {
                    teamItem = (FutbolBaseTeam) team;
                }
            }

            team_icon_wrapper.setVisibility(View.GONE);
            if (teamItem != null) {
                team_icon_wrapper.setVisibility(View.VISIBLE);
                AppUtils.loadTeamLogo(c, teamItem, team_icon, true);
            }

            final String dcmCopy = description;

            // Listeners are cleared first so that rebinding the reused view does not add another
            // one each time.
            expandingTextView.clearEllipsizeListeners();
            expandingTextView.setMoreLessView(expandingToggle);

            expandingTextView.addEllipsizeListener(new EllipsizingTextView.EllipsizeListener() {
                @Override
                public void onEllipsizeChanged(boolean isEllipsized) {
                    if (isEllipsized) {
                        expandingToggle.showToggle();
                    } else {
                        expandingToggle.hideToggle();
                    }
                }
            });

            // Toggles the description between expanded and collapsed
            expandingToggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expands to 20 lines and collapses to 3. A description longer than 20 lines
                    // stays ellipsized when expanded, so the toggle keeps showing.
                    if (expandingTextView.isEllipsized()) {
                        expandingTextView.setMaxLines(20);
                        expandingTextView.refresh();
                    } else {
                        expandingTextView.setMaxLines(3);
                        expandingTextView.refresh();
                    }
                }
            });

            // The description fills {profile}, while {username} and {timezone} are blanked.
            // Newlines become <br> because Html.fromHtml treats a plain newline as whitespace.
            // Example: "Hi\nThere" becomes "Hi<br>There".
            if (dcmCopy != null && dcmCopy.trim().length() > 0) {
                expandingTextView.setVisibility(View.VISIBLE);
                String f = un_tz_fmt.replace("{profile}", dcmCopy).replace("{username}", "").replace("{timezone}", "");
                f = f.replaceAll("\\n", "<br>");
                expandingTextView.setText(Html.fromHtml(f));
            } else {
                // Without text the toggle is hidden too, since there is nothing to expand.
                expandingTextView.setVisibility(View.GONE);
                expandingToggle.setVisibility(View.GONE);
            }

            id_list.setOnClickListener(this);
            id_grid.setOnClickListener(this);
            id_predictions.setOnClickListener(this);
            id_nft.setOnClickListener(this);

            // Grey out every view-mode icon, then highlight the active one
            id_list_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other views using the same resource. A second mutate() returns the same drawable, so
            // the highlight below replaces the grey.
            id_grid_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);

            id_predictions_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);
            id_nft_image.getDrawable().mutate().setColorFilter(0xffc0c0c0, PorterDuff.Mode.SRC_IN);


            // TYPE_FEED highlights no icon, so all four stay grey.
            if (viewMode == VCardFragment.TYPE_LIST) {
                id_list_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            } else if (viewMode == VCardFragment.TYPE_GRID) {
                id_grid_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            } else if (viewMode == VCardFragment.TYPE_FEED) {

            } else if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
                id_predictions_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            } else if (viewMode == VCardFragment.TYPE_NFT) {
                id_nft_image.getDrawable().mutate().setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);
            }

            AppUtils.setTitleText(activityRef.get(), "http://store.example");
        }
    }
}
