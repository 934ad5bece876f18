package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamManagementActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.FeedPost;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TranslationLanguageDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.LanguageList;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * List adapter for a team forum's posts. It also acts as load, status and page listener for its
 * loaders. Besides posts it shows utility rows: a dismissable notice, links to other rooms, a
 * news-feed suggestion, post/management actions and a translation picker.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

    /**
     * Shared by every adapter instance. Language lookups below use indexOf with a probe that
     * carries only the language code, so a match depends on how Location2 compares entries.
     */
    static final List<Location2> LANGUAGES = LanguageList.getLanguages();

    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();

    // Ids reserved for synthetic list items
    final Long headerId = -100L;
    final Long loadingId = -200L;
    final Long CachedThread = -300L;

    final List<Post2> loadedPosts;
    private final List<FeedPost> items;
    /**
     * Held weakly so the adapter does not keep the activity alive. The holders call get() without
     * a check, so they expect the activity to still exist while rows are bound or clicked.
     */
    final WeakReference<AbstractActivity> activityRef;
    Room forum;
    MemberRole userRole;
    FutbolBaseTeam team;
    MemberRole alternateRole;
    String pendingTitle;
    private boolean darkTheme;
    final String forumKey;
    final String forumTitle;
    private final String source;

    private RecyclerHost layoutHost;

    FutbolBaseTeam currentTeam;
    private FutbolBaseTeam forumTeam;
    int accentColor;
    Room alternateForum;
    Long forumId;
    private VisibilityListener listener2;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;





    /**
     * Row with an HTML notice and a dismiss button. Dismissing stores a per-user flag for that
     * item.
     */
    public class ViewHolderForumPostDismissable extends MediaHolder<FeedPost> {

        @BindView
        TextView gotIt;

        @BindView
        TextView message;

        @BindView
        View dismiss;

        RankedItem dismissItem;
        Contact dismissPost;

        public ViewHolderForumPostDismissable(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        /**
         * Clears the previous item's references before a recycled holder is bound again.
         */
        @Override
        protected void prepareBinding() {
            dismissItem = null;
            dismissPost = null;
        }

        @Override
        protected void bindContent(FeedPost model, int position, Contact contact, Room forum) {
            // This row type must be fed a RankedItem. Any other FeedPost fails this cast.
            dismissItem = (RankedItem) model;
            dismissPost = contact;

            // In dark theme the button follows the user's selected team. Otherwise it follows the
            // forum's own team.
            if (darkTheme) {
                dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), AppPreferences.getSelectedTeam(itemView.getContext())));
            } else {
                dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), forumTeam));
            }

            // An accent of 0 means none is set, and the layout's text colors stay. Otherwise the
            // label color is picked from the accent's lightness.
            if (accentColor != 0) {
                if (ColorUtils.isLightColor(accentColor)) {
                    gotIt.setTextColor(Color.WHITE);
                } else {
                    gotIt.setTextColor(Color.BLACK);
                }
            }

            dismiss.setOnClickListener(this);

            String forumPostOrientation = activityRef.get().getResources().getString(R.string.forum_post_orientation);

            // Images in the HTML string resource are loaded through DrawableImageGetter. With no
            // tag handler, tags Html does not know are dropped.
            message.setText(Html.fromHtml(
                    forumPostOrientation,
                    new DrawableImageGetter(activityRef.get()),
                    null
            ));


        }

        @Override
        public void handleClick(View view, FeedPost model) {

            // The key joins the item key and its rank as text, e.g. key "abc" with rank 2 gives
            // "abc2". The prefs file name ends with the user id, so each account on the device
            // keeps its own flag.
            if (view.getId() == R.id.id_dismiss) {
                // Remember per user that this message was dismissed
                PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey(dismissItem.getKey() + dismissItem.getRank()),
                        false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + dismissPost.getUserId(),
                        activityRef.get());
                removeLoadingItems();
            }
        }
    }


    /**
     * Row linking to the forum team's fans chat.
     */
    public class ViewHolderGoToTransfersForum extends MediaHolder<FeedPost> {

        @BindView
        public TextView top_text;

        @BindView
        public View top_wrapper;

        @BindView
        View top_view;

        @BindView
        public View arrow_wrapper;

        @BindView
        public ImageView id_arrow;

         public ViewHolderGoToTransfersForum(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bindContent(FeedPost model, int position, Contact contact, Room alternateForum) {

            itemView.setOnClickListener(this);

            id_arrow.setImageResource(R.drawable.ic_arrow_down);

            // Only a holder still at rotation 0 is turned a quarter turn counter-clockwise. A
            // recycled holder already turned keeps its rotation.
            if (id_arrow.getRotation() == 0) {
                id_arrow.setRotation(-90f);
            }

            String transferRoomLabel = itemView.getResources().getString(R.string.go_to_the_team_fans_chat);

            // The {team} placeholder is filled with the team name, or removed when there is no
            // forum team.
            if (TeamForumPostsAdapter.this.forumTeam != null) {
                transferRoomLabel = transferRoomLabel.replace("{team}", forumTeam.getName());
            } else {
                transferRoomLabel = transferRoomLabel.replace("{team}", "");
            }

            top_text.setText(transferRoomLabel);

            if (accentColor != 0) {

                top_view.setBackgroundColor(accentColor);

                if (ColorUtils.isLightColor(accentColor)) {
                    top_text.setTextColor(Color.WHITE);
                    ColorUtils.tintDrawable(id_arrow.getDrawable(), Color.WHITE);
                } else {
                    top_text.setTextColor(Color.BLACK);
                    ColorUtils.tintDrawable(id_arrow.getDrawable(), Color.BLACK);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void handleClick(View view, FeedPost model) {
            // Without a forum team there is no chat to open. A team with no room for the app
            // language also does nothing.
            if (forumTeam == null) {
                return;
            }
            Room room = forumTeam.getChatRoom(R360Application.getLanguage());
            if (room != null) {
                AppUtils.joinRoom(activityRef.get(), room);
            }
        }
    }

    /**
     * Row shown when the news feed has no sources, inviting the user to suggest some by email.
     */
    public class ViewHolderSuggestSources extends MediaHolder<FeedPost> {

        @BindView
        public TextView top_text;

        @BindView
        public View top_wrapper;

        @BindView
        View top_view;

        public ViewHolderSuggestSources(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {

        }
        @Override
        protected void bindContent(FeedPost model, int position, Contact contact, Room forum) {

            top_text.setMaxLines(5);

            // Sort mode 3 gets the official-news wording. Every other mode gets the general
            // suggestion.
            if (AppPreferences.getForumSortMode(activityRef.get(), TeamForumPostsAdapter.this.forum) == 3) {
                top_text.setText(R.string.official_news_not_setup);
            } else {
                top_text.setText(R.string.news_feed_not_set_up_suggest_message);
            }

            if (accentColor != 0) {

                top_view.setBackgroundColor(accentColor);

                if (ColorUtils.isLightColor(accentColor)) {
                    top_text.setTextColor(Color.WHITE);
                } else {
                    top_text.setTextColor(Color.BLACK);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void handleClick(View view, FeedPost model) {
            // The email body needs the team name for its {team} placeholder, so no email is sent
            // without a forum team.
            if (forumTeam == null) {
                return;
            }

            String subject = activityRef.get().getResources().getString(R.string.news_feed_not_set_up_suggest_email_subject);
            String body = activityRef.get().getResources().getString(R.string.news_feed_not_set_up_suggest_email_body);

            body = body.replace("{team}", forumTeam.getName());

            InviteSharer.sendEmail(activityRef.get(), subject, body, "support@contact.example");
        }
    }

    /**
     * Row that takes the user back from an alternate forum to the main one.
     */
    public class ViewHolderBackToMainForum extends MediaHolder<FeedPost> {

        @BindView
        public TextView top_text;

        @BindView
        public View top_wrapper;

        @BindView
        View top_view;

        @BindView
        public View arrow_wrapper;

        @BindView
        public ImageView id_arrow;


        public ViewHolderBackToMainForum(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bindContent(FeedPost model, int position, Contact contact, Room alternateForum) {

            arrow_wrapper.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            top_text.setText(R.string.switc_back_to_main_forum);

            if (accentColor != 0) {

                top_view.setBackgroundColor(accentColor);

                if (ColorUtils.isLightColor(accentColor)) {
                    top_text.setTextColor(Color.WHITE);
                } else {
                    top_text.setTextColor(Color.BLACK);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void handleClick(View view, FeedPost model) {
            // Switches the activity's panel to the room RoomPermissions returns as the default.
            Room defaultUser = RoomPermissions.getDefaultUser(activityRef.get());
            activityRef.get().onPanelChanged(defaultUser, true);
        }
    }

    public class ViewHolderPostInNews extends MediaHolder<FeedPost> {

        @BindView
        public ImageView left_image;

        @BindView
        public ImageView right_image;

        @BindView
        public View left_action;

        @BindView
        View left_wrapper;

        @BindView
        public TextView left_text;

        @BindView
        public TextView right_text;

        @BindView
        public View right_action;

        @BindView
        View right_wrapper;

        public ViewHolderPostInNews(ViewGroup container) {
            super(container, R.layout.simple_split_list_item_small_centered);
        }

        @Override
        protected void prepareBinding() {



        }

        @Override
        protected void bindContent(FeedPost model, int position, Contact sender, Room addressedRoom) {
            // The left "post in news" action needs at least ADVANCED_MEMBER level. The right
            // management action needs at least MANAGER. A null role hides both. Visibility is set
            // on both branches because holders are recycled.
            if (TeamForumPostsAdapter.this.userRole != null
                    && TeamForumPostsAdapter.this.userRole.getLevel() >= MemberRole.ADVANCED_MEMBER.getLevel()) {

                left_action.setVisibility(View.VISIBLE);
                left_wrapper.setVisibility(View.VISIBLE);

                left_image.setImageResource(2131232434);
                left_text.setText(R.string.post_in_news);

                left_action.setOnClickListener(this);
            } else {
                left_action.setVisibility(View.GONE);
                left_wrapper.setVisibility(View.GONE);
            }

            if (TeamForumPostsAdapter.this.userRole != null
                    && TeamForumPostsAdapter.this.userRole.getLevel() >= MemberRole.MANAGER.getLevel()) {

                right_action.setVisibility(View.VISIBLE);
                right_wrapper.setVisibility(View.VISIBLE);

                right_image.setImageResource(2131232402);
                ColorUtils.tintDrawable(right_image.getDrawable(), -13421773);

                right_text.setText(R.string.team_management);

                right_action.setOnClickListener(this);
            } else {
                right_action.setVisibility(View.GONE);
                right_wrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void handleClick(View view, FeedPost model) {
            if (view.getId() == R.id.left_action) {
                // The post is handed to the tracker with the post text id as index and the forum
                // as extra.
                IndexedCaption indexedCaption = new IndexedCaption();
                indexedCaption.index = R.id.post_text;
                indexedCaption.model = model;
                if (TeamForumPostsAdapter.this.team != null) {
                    indexedCaption.caption = source;
                } else {
                    indexedCaption.caption = source;
                }
                indexedCaption.extra = TeamForumPostsAdapter.this.forum;
                ActivityStatus.tracker.i(indexedCaption);
            } else if (view.getId() == R.id.right_action) {
                if (TeamForumPostsAdapter.this.forumTeam != null) {
                    // The team is cached under the same id that goes into the intent, e.g. id 42
                    // gives key "team_42".
                    R360Application.putCached("team_" + TeamForumPostsAdapter.this.forumTeam.getAvailebleId(), TeamForumPostsAdapter.this.forumTeam);
                    Intent launch = new Intent(TeamForumPostsAdapter.this.activityRef.get(), TeamManagementActivity.class);
                    launch.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", TeamForumPostsAdapter.this.forumTeam.getAvailebleId());
                    launch.putExtra("initialSection", 1);
                    activityRef.get().startActivity(launch);
                }
            }
        }
    }

    /**
     * Row showing the language chosen for translating this team's posts, with a button to change
     * it.
     */
    public class ViewHolderTranslate extends MediaHolder<FeedPost> {

        @BindView
        TextView translate_text;

        @BindView
        ImageView translate_country;

        @BindView
        TextView translate_country_text;

        @BindView
        View translate;

        String translationCode = "";

        Location2 selectedLanguage = null;
        Location2 countryLanguage = null;

        public ViewHolderTranslate(ViewGroup container) {
            super(container, R.layout.translate_item_simple);
        }

        /**
         * Resets the per-bind language state so a recycled holder does not show the previous row's
         * choice.
         */
        @Override
        protected void prepareBinding() {

            translationCode = "";
            countryLanguage = null;
            selectedLanguage = null;

        }

        @Override
        protected void bindContent(FeedPost model, int position, Contact sender, Room addressedRoom) {
            translate.setOnClickListener(this);
            translate_country.setVisibility(View.GONE);
            translate_country_text.setVisibility(View.GONE);

            // Translation settings are stored per team, falling back to the forum id
            if (TeamForumPostsAdapter.this.team == null) {
                // Order: with no team, the user's selected team id. Then the team's id if
                // positive. Then the forum id. A team with id 0 or less and no forum leaves the
                // code empty, e.g. team id 17 gives "17".
                translationCode = AppPreferences.getSelectedTeam(itemView.getContext()).getId()
                        + "";
            } else if (TeamForumPostsAdapter.this.team != null && TeamForumPostsAdapter.this.team.getId() > 0L) {
                translationCode = TeamForumPostsAdapter.this.team.getId() + "";
            } else if (TeamForumPostsAdapter.this.forum != null) {
                translationCode = TeamForumPostsAdapter.this.forum.getId() + "";
            }

            String savedTeamLanguage = AppPreferences.getDefaultLanguageForTeam(itemView.getContext(), translationCode);

            // A blank saved value means no choice was made. A code not in LANGUAGES leaves the
            // label hidden.
            if (savedTeamLanguage != null && savedTeamLanguage.trim().length() > 0) {
                int index = LANGUAGES.indexOf(new Location2("", savedTeamLanguage));
                if (index >= 0) {
                    selectedLanguage = LANGUAGES.get(index);
                }
            }

            String countryLang = R360Application.getLanguage();

            if (countryLang != null && countryLang.trim().length() > 0) {
                int index = LANGUAGES.indexOf(new Location2("", countryLang));
                if (index >= 0) {
                    countryLanguage = LANGUAGES.get(index);
                }
            }

            if (selectedLanguage != null) {
                translate_country_text.setText(selectedLanguage.getName());
                translate_country_text.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void handleClick(View view, FeedPost model) {
            if (view.getId() == R.id.translate) {
                openLanguagePicker();
            }
        }

        private void openLanguagePicker() {
            TranslationLanguageDialogFragment fragment = TranslationLanguageDialogFragment.newInstance();
            fragment.setListener(new TranslationLanguageDialogFragment.LanguageSelectedListener() {
                @Override
                public void onLanguageSelected(Location2 language) {
                    // A language with no city clears the saved choice. Any other language is saved
                    // and may trigger the one-time popup. Both cases rebind this row so the label
                    // updates.
                    if (language.getCity() == null || "".equals(language.getCity())) {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), null, translationCode);
                        outerAdapter().notifyItemChanged(getAdapterPosition());
                    } else {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), language, translationCode);
                        outerAdapter().notifyItemChanged(getAdapterPosition());
                        showTranslatePopup();
                    }
                }
            });

            // Needs the activity's fragment manager, so the activity must still be alive when the
            // row is clicked.
            fragment.showDialog(activityRef.get().getSupportFragmentManager());
        }

        /**
         * The first call, with false, decides whether the popup shows. The second, with true,
         * records it before the dialog opens. The flag is set even if the dialog is closed at
         * once.
         */
        private void showTranslatePopup() {
            // Shown only once per user
            if (AppPreferences.markSeen(activityRef.get(),
                    AppPreferences.getCurrentUserFromContext(itemView.getContext()),
                    InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"),
                    false)) {

                AppPreferences.markSeen(activityRef.get(),
                        AppPreferences.getCurrentUserFromContext(itemView.getContext()),
                        InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"),
                        true);

                ConfirmDialogFragment
                        .newInstance(
                                R.string.button_empty,
                                R.string.articles_will_be_translated_when_you_click_to_expand_them,
                                R.string.button_got_it
                        )
                        .showDialog(activityRef.get().getSupportFragmentManager());
            }
        }

        /**
         * Inside the anonymous listener, this is the listener itself, so the enclosing adapter is
         * reached through this method.
         */
        final TeamForumPostsAdapter outerAdapter() {
            return TeamForumPostsAdapter.this;
        }
    }



}
