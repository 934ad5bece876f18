package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.cocosw.bottomsheet.BottomSheet;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridMass;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holders read adapter state directly: activity, conversation2, filterText and memberRole. These
 * must be assigned before rows are bound.
 */
public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();

    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    private final List<Post> pendingItems = new ArrayList<>();
    List<Job> attachments = null;

    Draft currentGroup = null;
    MemberRole memberRole = null;

    Room conversation2;
    Post2 conversation = null;

    int count = 0;
    private int selectedPosition = -1;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> refreshTask;

    private boolean isRefreshing = false;
    private FeedActionListener actionListener;
    AbstractActivity activity;
    View headerView;
    ImageOptions analytics;

    Map<String, Survey> userCache = new HashMap<>();
    int filterMode;
    String filterText;
    boolean allowDelete;

    private OnItemRangeListener adapterListener;

    /**
     * One card listing several members inline, each with avatar, name, role and flag. "More" links
     * to the room's full member tab.
     */
    public class ViewHolderGroupMembers extends MediaHolder<Post> {

        @BindView
        LinearLayoutCompat card_content;

        @BindView
        TextView more;

        public ViewHolderGroupMembers(ViewGroup parent) {
            super(parent, R.layout.group_members_item);
        }

        /**
         * Adds a 1dp-high divider spanning the width, inset 10dp on the left and right and 2dp
         * above and below.
         */
        private void addSeparator(LinearLayoutCompat container) {
            View separator = View.inflate(itemView.getContext(), R.layout.simple_separator, null);
            LinearLayout.LayoutParams separatorParams = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
            int horizontal = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);
            int vertical = itemView.getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp);
            separatorParams.setMargins(horizontal, vertical, horizontal, vertical);
            container.addView(separator, separatorParams);
        }

        private void bindMember(View memberView, final Member member) {
            ImageView ava_image = (ImageView) memberView.findViewById(R.id.member_image);
            TextView member_name = (TextView) memberView.findViewById(R.id.member_name);
            TextView username = (TextView) memberView.findViewById(R.id.username);
            TextView role = (TextView) memberView.findViewById(R.id.role);

            View country_wrapper = memberView.findViewById(R.id.country_wrapper);
            ImageView country_icon = (ImageView) memberView.findViewById(R.id.country_icon);
            if (member.getAlias() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                // With the "CY" check active, no flag is shown for "TR"
                if (AppPreferences.isCurrentUserMail(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(member.getAlias()) ? "" : member.getAlias(), member.getBadge(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, member.getAlias(), member.getBadge(), false);
                }
            } else {
                country_wrapper.setVisibility(View.GONE);
            }

            int imageId = EntityCache.getAvatarResId(itemView.getContext(), member.getId());
            String path = member.getImagePath();
            DraweeLoader.getInstance().loadStringOrResource(ava_image, 400, path, imageId);
            member_name.setText(member.buildName(false));
            username.setText("@" + member.getUsername());
            AppPreferences.isCurrentUser(activity, member);

            // Needs conversation2 to be non-null. The role label appears only when this member has
            // a membership in that room.
            Subscription3 membership = member.findMemberById(conversation2.getId());
            MemberRole role1 = null;
            if (membership != null) {
                role1 = MemberRole.fromValue(membership.getTypeCode());
            }
            String roleName = null;
            if (role1 != null) {
                if (MemberRole.OWNER.equals(role1)) {
                    roleName = activity.getResources().getString(R.string.room_role_owner);
                } else if (MemberRole.MANAGER.equals(role1)) {
                    roleName = activity.getResources().getString(R.string.admin);
                }
            }
            // Only OWNER and MANAGER get a label. Every other role, or no membership, hides the
            // view.
            if (roleName != null && roleName.trim().length() > 0) {
                role.setText(roleName);
                role.setVisibility(View.VISIBLE);
            } else {
                role.setVisibility(View.GONE);
            }

            memberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, member, null);
                }
            });
            memberView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    // Returning true consumes the long press, so the click listener does not also
                    // open contact details. The mention is only inserted when the host is
                    // ConversationActivityHybridMass and the member has a username.
                    if (member != null) {

                        if (member != null && member.getUsername() != null) {
                            if (activity != null && activity instanceof ConversationActivityHybridMass) {
                                ((ConversationActivityHybridMass) activity).insertMention(null, member.getUsername());
                            }
                        }
                    }

                    return true;
                }
            });
            ava_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(activity, member, null);
                }
            });
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bind(Post item, int position, Contact currentUser, Room conversation) {

            // Unchecked cast. The item's data list must hold only Member objects, or get(i) throws
            // ClassCastException. An empty list leaves the card with no rows.
            List<Member> members = (List<Member>) item.getDataList();
            more.setOnClickListener(this);

            // The holder is reused across items, so old member views are dropped before new ones
            // are inflated. Without this, rows would pile up.
            card_content.removeAllViews();

            for (int i = 0; i < members.size(); i++) {
                Member member = members.get(i);
                View memberWrapper = View.inflate(itemView.getContext(), R.layout.group_member_item_small, null);
                bindMember(memberWrapper, member);
                card_content.addView(memberWrapper);
                // Separators go only between entries. For 3 members that gives 2 separators, and
                // none after the last.
                if (i != members.size() - 1) {
                    addSeparator(card_content);
                }

            }
        }

        @Override
        protected void onItemClick(View v, Post item) {

            if (v.getId() == R.id.more) {

                // With a blank or null filter the "more" tap is ignored. Details open only with
                // the current filter text on the members tab.
                if (filterText != null && filterText.trim().length() > 0) {

                    Intent intent = new Intent(activity, SpaceDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", conversation2);
                    intent.putExtra("filter", filterText);
                    intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_MEMBERS);

                    // The result comes back to the activity's onActivityResult under request code
                    // 37.
                    activity.startActivityForResult(intent, 37);
                    activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                }

            }
        }

    }

    /**
     * One member row. Tapping it opens details or a role/ban/delete sheet, depending on the
     * viewer's and the target's roles.
     */
    public class ViewHolderGroupMember extends MediaHolder<Post> {

        @BindView
        ImageView team_badge;
        @BindView
        ImageView member_image;
        @BindView
        TextView member_name;
        @BindView
        TextView username;
        @BindView
        TextView bio;
        @BindView
        TextView role;

        @BindView
        View country_wrapper;
        @BindView
        ImageView country_icon;

        boolean canDelete = false;
        boolean canManage = false;
        boolean canBan = false;
        MemberRole memberRole = null;

        public ViewHolderGroupMember(ViewGroup parent) {
            super(parent, R.layout.group_member_item);
        }

        /**
         * Clears the flags and role left over from the last member bound to this holder. Otherwise
         * a recycled row could offer ban, delete or role actions it has no right to.
         */
        @Override
        protected void prepareBinding() {
            canDelete = false;
            canManage = false;
            canBan = false;

            memberRole = null;
        }

        @Override
        protected void bind(Post item, int position, Contact currentUser, Room conversation) {

            final Member member = ((Member) item.getData());
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            int imageId = EntityCache.getAvatarResId(itemView.getContext(), member.getId());
            String pathContact = member.getImagePath();
            DraweeLoader.getInstance().loadStringOrResource(member_image, 400, pathContact, imageId);
            member_image.setOnClickListener(this);

            BaseTeam team1 = member.getProvider();
            FutbolBaseTeam team = null;
            if (team1 instanceof FutbolBaseTeam) {
                team = (FutbolBaseTeam) team1;
            }
            // Hidden first so a recycled row does not keep an earlier badge. It is shown again
            // only when the provider is a FutbolBaseTeam.
            team_badge.setVisibility(View.GONE);
            if (team != null) {
                team_badge.setVisibility(View.VISIBLE);
                AppUtils.loadTeamLogo(itemView.getContext(), team, team_badge, true);
            }

            // Starts empty so that a member with no details, or no description, gets the bio
            // hidden.
            String desc = "";
            Notification2 details = member.getDetails();
            if (details != null && member.getDetails().getDescription() != null) {
                desc = member.getDetails().getDescription().trim();

            }

            if (desc.trim().length() > 0) {
                // The description is rendered as HTML markup, not shown as literal text.
                bio.setText(Html.fromHtml(desc));

                bio.setVisibility(View.VISIBLE);
            } else {
                bio.setVisibility(View.GONE);
            }
            member_name.setText(member.buildName(false));
            username.setText("@" + member.getUsername());
            boolean isCurrentUser = AppPreferences.isCurrentUser(activity, member);

            if (isCurrentUser) {
                RecyclerConversationAdapterHybridMass.this.memberRole = memberRole;
            }

            // Reads the room from the adapter's conversation2, not the conversation passed to
            // bind. conversation2 must be set before any member row binds. With no membership in
            // that room, memberRole keeps whatever value it held before this line.
            Subscription3 membership = member.findMemberById(conversation2.getId());

            if (membership != null) {
                memberRole = MemberRole.fromValue(membership.getTypeCode());
            }

            String roleName = null;
            if (memberRole != null) {
                if (MemberRole.OWNER.equals(memberRole)) {
                    roleName = activity.getResources().getString(R.string.room_role_owner);
                } else if (MemberRole.MANAGER.equals(memberRole)) {
                    roleName = activity.getResources().getString(R.string.admin);
                }
            }
            // A manager or owner may act on members below the owner level
            if (!isCurrentUser && RecyclerConversationAdapterHybridMass.this.memberRole != null && RecyclerConversationAdapterHybridMass.this.memberRole.getLevel() >= MemberRole.MANAGER.getLevel()

                    && memberRole != null && memberRole.getLevel() < MemberRole.OWNER.getLevel()
            ) {
                canBan = true;
                // Ban needs only the check above. Delete and role changes also need the target's
                // level to be at or below MANAGER. The null test reads the same field as
                // memberRole, since both name this holder's own field.
                if (this.memberRole != null && memberRole.getLevel() <= MemberRole.MANAGER.getLevel()) {
                    canDelete = true;
                    canManage = true;
                }

            }

            if (roleName != null && roleName.trim().length() > 0) {
                role.setText(roleName);
                role.setVisibility(View.VISIBLE);
            } else {
                role.setVisibility(View.GONE);
            }

            if (member.getAlias() != null) {

                country_wrapper.setVisibility(View.VISIBLE);
                // With the "CY" check active, no flag is shown for "TR"
                if (AppPreferences.isCurrentUserMail(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, "TR".equalsIgnoreCase(member.getAlias()) ? "" : member.getAlias(), member.getBadge(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, member.getAlias(), member.getBadge(), false);
                }

            } else {
                country_wrapper.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onItemClick(View v, Post item) {
            Member member = (Member) item.getData();

            // Tapping your own row does nothing, even on the avatar.
            if (AppPreferences.isCurrentUser(itemView.getContext(), member)) {
                return;
            }

            if (v.getId() == R.id.member_image) {
                AppUtils.openContactDetails(activity, member, null);
            } else if (MemberRole.OWNER.equals(memberRole)) {
                AppUtils.openContactDetails(activity, member, null);
            } else if (canDelete || canManage) {

                // The menu is built in full first. Items are then hidden or shown from the flags
                // computed in bind, before show is called.
                final BottomSheet bottomSheet = new BottomSheet.Builder(activity)
                        .sheet(R.menu.room_member_role_options)
                        .listener(new MemberActionListener(this, member))
                        .build();

                if (!canDelete) {
                    bottomSheet.getMenu().findItem(R.id.delete).setVisible(false);
                }

                // Ban visibility is set both ways because the menu resource decides its default.
                if (canBan) {
                    bottomSheet.getMenu().findItem(R.id.ban).setVisible(true);
                } else {
                    bottomSheet.getMenu().findItem(R.id.ban).setVisible(false);
                }

                if (!canManage) {
                    bottomSheet.getMenu().findItem(R.id.room_member).setVisible(false);
                    bottomSheet.getMenu().findItem(R.id.room_manager).setVisible(false);
                }
                // Picks one role-change action from the target's level. At or below
                // ADVANCED_MEMBER the sheet offers promotion. Above that and up to MANAGER it
                // offers demotion. Higher levels keep the menu's defaults.
                if (canManage && memberRole != null) {

                    if (memberRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel()) {
                        bottomSheet.getMenu().findItem(R.id.room_member).setVisible(false);
                        bottomSheet.getMenu().findItem(R.id.room_manager).setVisible(true);
                        bottomSheet.getMenu().findItem(R.id.room_manager).setTitle(R.string.promote_to_admin);

                    } else if (memberRole.getLevel() <= MemberRole.MANAGER.getLevel()) {
                        bottomSheet.getMenu().findItem(R.id.room_member).setVisible(true);
                        bottomSheet.getMenu().findItem(R.id.room_member).setTitle(R.string.demote_to_member);
                        bottomSheet.getMenu().findItem(R.id.room_manager).setVisible(false);
                    }


                }
                bottomSheet.show();
            } else {

                AppUtils.openContactDetails(activity, member, null);

            }

        }

        @Override
        protected boolean onItemLongClick(View v, Post item) {


            // A mention is inserted only for a long press on the row itself, not on child views.
            // The result still comes from the superclass, so this does not decide whether the
            // event is consumed.
            if (v.getId() == itemView.getId()) {

                Member member = (Member) item.getData();

                if (member != null) {

                    if (member != null && member.getUsername() != null) {
                        if (activity != null && activity instanceof ConversationActivityHybridMass) {
                            ((ConversationActivityHybridMass) activity).insertMention(null, member.getUsername());
                        }
                    }
                }
            }

            return super.onItemLongClick(v, item);
        }
    }

    /**
     * View fields for a post row. Bound from the contact_post_header_mass_c layout.
     */
    public class ViewHolderPostN extends MediaHolder<Post> {
        @BindView
        TextView time;
        @BindView
        TextView event_duration;
        @BindView
        TextView day;
        @BindView
        TextView month_day;
        @BindView
        TextView timezone;

        @BindView
        View location_wrpper;
        @BindView
        View repost_header;
        @BindView
        TextView repost_header_reposter;

        @BindView
        View gift_pack;
        @BindView
        View gift_pack_closed;
        @BindView
        View gift_pack_opened;
        @BindView
        View gift_pack_expired;
        @BindView
        ImageView gift_pack_closed_img;

        @BindView
        View discuss_match_wrapper;
        @BindView
        TextView discuss_match;

        @BindView
        TextView eventName;

        @BindView
        View star;
        @BindView
        View bullhorn;
        @BindView
        View upcoming_event;
        @BindView
        View pin;
        @BindView
        View poll;

        @BindView
        TextView total_votes;
        @BindView
        LinearLayoutCompat answers;

        @BindView
        LinearLayoutCompat rest_items;

        @BindView
        LinearLayoutCompat image_items;
        @BindView
        LinearLayoutCompat audio_items;
        @BindView
        LinearLayoutCompat link_items;

        @BindView
        ViewGroup main_wrapper;


        @BindView
        LinearLayoutCompat video_items;
        @BindView
        View video_icon;

        @BindView
        View game_wrapper;
        // match
        @BindView
        View match_wrapper;

        @BindView
        View live_shot;
        @BindView
        TextView match_status;
        @BindView
        ArcProgress match_progress;

        @BindView
        TextView away_team_name;
        @BindView
        ImageView away_team_image;
        @BindView
        ImageView home_team_image;
        @BindView
        TextView home_team_name;
        @BindView
        TextView match_score;

        @BindView
        TextView location;
        @BindView
        TextView directions;

        @BindView
        TextView id_title;
        @BindView
        TextView bubble_email_name_field;
        @BindView
        View emailHeader;
        @BindView
        TextView post_date;

        @BindView
        TextView replies_count;
        @BindView
        View most_recent_like;
        @BindView
        View most_recent_comment;

        @BindView
        TextView admin;
        @BindView
        TextView id_verified;

        @BindView
        View verified_badge;
        @BindView
        View verified_wrapper;
        @BindView
        TextView id_article_owner_name;
        @BindView
        TextView id_go_to_shop;
        @BindView
        View id_go_to_shop_wrapper;

        @BindView
        TextView id_body;

        @BindView
        View country_wrapper;
        @BindView
        ImageView country_icon;

        @BindView
        View ownerThumbnailWrapper;

        @BindView
        ImageView ownerThumbnail;

        @BindView
        View connecting_line;

        Post2 post;
        FutbolMatch match;
        Contact author;
        Contact boundReposter;
        Contact boundSummary;
        Draft boundPostData;
        Room boundCloudThread;
        boolean bound = false;

        public ViewHolderPostN(ViewGroup parent) {
            super(parent, R.layout.contact_post_header_mass_c);
        }
    }


}
