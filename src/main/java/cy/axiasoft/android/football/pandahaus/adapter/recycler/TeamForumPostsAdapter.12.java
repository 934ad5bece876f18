package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CountBadgeDrawable;
import cy.axiasoft.android.football.pandahaus.view.PulsingCircleDrawable;
import cy.axiasoft.android.football.pandahaus.view.TranslationLanguageDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.LanguageList;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Adapter for a team forum's post list. It draws one of two header rows, and also listens for load
 * results, message status and thread page events.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    FutbolBaseTeam team;
    String label;
    private final List<Post> items;

    Long forumId;

    final String forumTitle;
    final String forumKey;
    private boolean hasMore2;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    private VisibilityListener listener2;

    Room forum;
    Room alternateForum;

    final WeakReference<AbstractActivity> activityRef;

    final Long headerId = -100L;
    final Long loadingId = -200L;

    private boolean darkTheme;

    FutbolBaseTeam currentTeam;
    /**
     * Loaded once for the class and shared by every holder. The header looks up the saved
     * translation language in this list.
     */
    static final List<Location2> LANGUAGES = LanguageList.getLanguages();


    MemberRole userRole;
    MemberRole featuredMatch;

    int bottomPosition;
    int accentColor;
    private final String source;

    private FutbolBaseTeam forumTeam;


    /**
     * Header with the league news, world and translate buttons, plus a label for the chosen
     * translation language.
     */
    class ViewHolderHeaderSimple3 extends MediaHolder<Post> {
        @BindView
        View league_news;
        @BindView
        TextView league_news_text;
        @BindView
        View world;
        @BindView
        TextView world_text;
        @BindView
        View translate;
        @BindView
        TextView translate_text;
        @BindView
        ImageView translate_country;
        @BindView
        TextView translate_country_text;

        String translateTargetId = "";
        Location2 translateLanguage = null;

        public ViewHolderHeaderSimple3(ViewGroup parent) {
            super(parent, R.layout.team_forum_header_item_simple3);
        }

        @Override
        protected void prepareBinding() {
            // Clears the translate state before each bind. onBind sets translateLanguage only when
            // the saved code is found, so without this a recycled holder would show the previous
            // row's language.
            this.translateTargetId = "";
            this.translateLanguage = null;
        }

        // Shows the translation hint once per user.
        private void showTranslateTip() {
            // Both calls use the same user and key. The second call, with true, and the dialog
            // happen only when the first call, with false, returns true.
            boolean canShow = AppPreferences.markSeen(activityRef.get(), AppPreferences.getCurrentUserFromContext(itemView.getContext()), InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"), false);
            if (canShow) {
                AppPreferences.markSeen(activityRef.get(), AppPreferences.getCurrentUserFromContext(itemView.getContext()), InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"), true);
                ConfirmDialogFragment.newInstance(R.string.button_empty, R.string.articles_will_be_translated_when_you_click_to_expand_them, R.string.button_got_it).showDialog(activityRef.get().getSupportFragmentManager());
            }
        }

        private void openTranslateDialog() {
            TranslationLanguageDialogFragment dialogFragment = TranslationLanguageDialogFragment.newInstance();
            dialogFragment.setListener(new TranslationLanguageDialogFragment.LanguageSelectedListener() {
                @Override
                public void onLanguageSelected(Location2 language) {
                    // A null or empty city means no language. The team's saved setting is cleared
                    // to null, and the tip is not shown.
                    if (language.getCity() == null || language.getCity() != null && "".equals(language.getCity())) {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), null, translateTargetId);
                        // Rebinding the header refreshes the language label next to the translate
                        // button.
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), language, translateTargetId);
                        notifyItemChanged(getAdapterPosition());
                        showTranslateTip();
                    }
                }
            });
            dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());
        }

        @Override
        protected void onBind(Post model, int position, Contact user, Room room) {
            league_news.setOnClickListener(this);
            world.setOnClickListener(this);
            translate.setOnClickListener(this);

            league_news.setBackground(AppUtils.getTeamColorButton(itemView.getContext(), -1));
            world.setBackground(AppUtils.getTeamColorButton(itemView.getContext(), -1));
            translate.setBackground(AppUtils.getTeamColorButton(itemView.getContext(), -1));

            // -0x1000000 is the int 0xFF000000, which is opaque black.
            league_news_text.setTextColor(-0x1000000);
            world_text.setTextColor(-0x1000000);
            translate_text.setTextColor(-0x1000000);

            // Hidden on every bind and shown again below only when a language is found. Recycled
            // holders need this reset.
            translate_country.setVisibility(View.GONE);
            translate_country_text.setVisibility(View.GONE);

            // Order of precedence: with no team, the selected team's id; with a team whose id is
            // above 0, that id; otherwise the forum id. If the team's id is 0 or less and there is
            // no forum, the id stays "".
            if (team == null) {
                translateTargetId = "" + AppPreferences.getSelectedTeam(itemView.getContext()).getId();
            } else if (team != null && team.getId() > 0) {
                translateTargetId = "" + team.getId();
            } else if (forum != null) {
                translateTargetId = "" + forum.getId();
            }

            String currentLanguageSetting = AppPreferences.getDefaultLanguageForTeam(itemView.getContext(), this.translateTargetId);
            if (currentLanguageSetting != null && currentLanguageSetting.trim().length() > 0) {
                List<Location2> languages = LANGUAGES;
                // indexOf compares with equals, so this finds the entry that equals a probe built
                // from the stored code. A result of -1 leaves translateLanguage null and the label
                // hidden.
                int index = languages.indexOf(new Location2("", currentLanguageSetting));
                if (index >= 0) {
                    this.translateLanguage = languages.get(index);
                }
            }
            R360Application.getLanguage();
            if (translateLanguage != null) {
                translate_country_text.setText(translateLanguage.getName());
                translate_country_text.setVisibility(View.VISIBLE);
            }

            // Only in the light theme and a team news room. Roles at ADVANCED_MEMBER level or
            // above get setLoadingRow(true), others false. Posting runs it after the current bind
            // has returned, not inside it.
            if (!darkTheme && forum != null && AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId())) {
                boolean canPost = userRole != null && userRole.getLevel() >= MemberRole.ADVANCED_MEMBER.getLevel();
                if (canPost) {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingRow(true);
                        }
                    });
                } else {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingRow(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onItemClick(View v, Post model) {
            // Translate is handled here and never reaches the tracker. Every other button goes
            // through one IndexedCaption, and the view id tells the buttons apart.
            if (v.getId() == R.id.translate) {
                openTranslateDialog();
            } else {
                IndexedCaption ic = new IndexedCaption();
                ic.index = v.getId();
                ic.model = model;
                if (team != null) {
                    ic.caption = source;
                } else {
                    ic.caption = source;
                }
                ic.extra = forum;
                ActivityStatus.tracker.track(ic);
            }
        }
    }

    /**
     * Header with three sort tabs and the table, schedule, world news and refresh shortcuts.
     */
    class ViewHolderHeaderSimple2 extends MediaHolder<Post> {
        @BindView
        ImageView id_table;
        @BindView
        ImageView id_schedule;
        @BindView
        ImageView id_world_news;
        @BindView
        ImageView refresh_image;
        @BindView
        TextView toggleButtonWatched;
        @BindView
        TextView toggleButtonCenter;
        @BindView
        TextView toggleButtonNews;

        @BindView
        View toggleButtonWatchedWrapper;
        @BindView
        View toggleButtonCenterWrapper;
        @BindView
        View toggleButtonNewsWrapper;
        @BindView
        View toggleButtonWatchedLine;
        @BindView
        View toggleButtonCenterLine;
        @BindView
        View toggleButtonNewsLine;


        public ViewHolderHeaderSimple2(ViewGroup parent) {
            super(parent, R.layout.team_forum_header_item_simple);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post model, int position, Contact user, Room room) {
            id_table.setOnClickListener(this);
            id_schedule.setOnClickListener(this);
            id_world_news.setOnClickListener(this);
            refresh_image.setOnClickListener(this);

            toggleButtonWatchedWrapper.setOnClickListener(this);
            toggleButtonCenterWrapper.setOnClickListener(this);
            toggleButtonNewsWrapper.setOnClickListener(this);


            // This local hides the adapter field of the same name. The room is attached to a team
            // before its team is read, and the adapter's team is the fallback.
            BaseTeam forumTeam = null;
            if (forum != null) {
                AppPreferences.attachTeamToRoom(activityRef.get(), forum);
                forumTeam = (FutbolBaseTeam) forum.getLastMessage();
            }
            if (forumTeam == null)
                forumTeam = team;

            // A missing or unfollowed team shows the promoted label. A followed team shows
            // official when hasMore2 is set, and league news otherwise.
            if (null == forumTeam) {
                String value = activityRef.get().getString(R.string.promoted);
                toggleButtonWatched.setText(Html.fromHtml(value));
            } else if (forumTeam.isFollows()) {

                if ((hasMore2) && (userRole != null) && (userRole.getLevel() >= MemberRole.MANAGER.getLevel())) {
                    String value = activityRef.get().getString(R.string.official);
                    toggleButtonWatched.setText(Html.fromHtml(value));
                } else if ((hasMore2) && (userRole != null) && (userRole.getLevel() >= MemberRole.MANAGER.getLevel())) {
                    String value = activityRef.get().getString(R.string.official);
                    toggleButtonWatched.setText(Html.fromHtml(value));
                } else if (hasMore2) {
                    String value = activityRef.get().getString(R.string.official);
                    toggleButtonWatched.setText(Html.fromHtml(value));
                } else {
                    toggleButtonWatched.setText(R.string.league_news_);
                }
            } else {
                String value = activityRef.get().getString(R.string.promoted);
                toggleButtonWatched.setText(Html.fromHtml(value));
            }


            // No accent set, or the light placeholder: use the default accent.
            int accent = accentColor;
            if (accent == 0 || accent == 0xfff1f1f1)
                accent = ContextCompat.getColor(itemView.getContext(), R.color.default_green_darker_color);


            // Every tab is reset to unselected (enabled, grey text, line hidden) first, because a
            // recycled holder may carry an earlier selection.
            toggleButtonNewsWrapper.setEnabled(true);
            toggleButtonNews.setTextColor(0xff868686);
            toggleButtonNewsLine.setBackgroundColor(0xff000000);
            toggleButtonNewsLine.setVisibility(View.INVISIBLE);
            toggleButtonCenterWrapper.setEnabled(true);
            toggleButtonCenter.setTextColor(0xff868686);
            toggleButtonCenterLine.setBackgroundColor(0xff000000);
            toggleButtonCenterLine.setVisibility(View.INVISIBLE);
            toggleButtonWatchedWrapper.setEnabled(true);
            toggleButtonWatched.setTextColor(0xff868686);
            toggleButtonWatchedLine.setBackgroundColor(0xff000000);
            toggleButtonWatchedLine.setVisibility(View.INVISIBLE);


            // Sort mode 1 selects news, 2 center and 3 watched. Any other value leaves no tab
            // selected. The selected tab is disabled so it cannot be clicked again.
            int pressed = AppPreferences.getForumSortMode(activityRef.get(), forum);
            if (pressed == 1) {
                toggleButtonNewsWrapper.setEnabled(false);
                toggleButtonNews.setTextColor(0xff000000);
                toggleButtonNewsLine.setVisibility(View.VISIBLE);
            } else if (pressed == 2) {
                toggleButtonCenterWrapper.setEnabled(false);
                toggleButtonCenter.setTextColor(0xff000000);
                toggleButtonCenterLine.setVisibility(View.VISIBLE);
            } else if (pressed == 3) {
                toggleButtonWatchedWrapper.setEnabled(false);
                toggleButtonWatched.setTextColor(0xff000000);
                toggleButtonWatchedLine.setVisibility(View.VISIBLE);
            }


            // All shortcuts start hidden. Light theme with a team shows only refresh. Otherwise, a
            // selected team shows table, schedule and world news, and refresh is added in the
            // light theme outside team news rooms.
            id_table.setVisibility(View.GONE);
            id_schedule.setVisibility(View.GONE);
            id_world_news.setVisibility(View.GONE);
            refresh_image.setVisibility(View.GONE);

            if ((!darkTheme) && (team != null)) {
                id_table.setVisibility(View.GONE);
                id_schedule.setVisibility(View.GONE);
                id_world_news.setVisibility(View.GONE);
                refresh_image.setVisibility(View.VISIBLE);
            } else if (AppPreferences.getSelectedTeam(activityRef.get()) != null) {
                id_table.setVisibility(View.VISIBLE);
                id_schedule.setVisibility(View.VISIBLE);
                id_world_news.setVisibility(View.VISIBLE);

                if (!darkTheme) {
                    id_world_news.setImageResource(R.drawable.ic_team_chat_count);
                    LayerDrawable wnStatic = (LayerDrawable) id_world_news.getDrawable();
                    Drawable staticW = wnStatic.findDrawableByLayerId(R.id.ic_static_icon);
                    Drawable badge = wnStatic.findDrawableByLayerId(R.id.ic_chat_badge);
                    PulsingCircleDrawable wnBadge = null;
                    if (badge != null && (badge instanceof CountBadgeDrawable)) {
                        wnBadge = (PulsingCircleDrawable) badge;
                    } else {
                        // Alpha runs from 0 to 255, so 100 is about 39% opacity.
                        wnBadge = new PulsingCircleDrawable(accent, 80, 2000);
                        wnBadge.setAlpha(100);
                    }
                    // When bottomPosition is 0 or less, the icon is grey and the badge does not
                    // pulse. When it is above 0, the icon takes the accent color and the badge
                    // pulses.
                    ColorUtils.tintDrawable(staticW, bottomPosition <= 0 ? 0xff868686 : accent);
                    wnBadge.setPulseEnabled(bottomPosition > 0);
                    // mutate gives this LayerDrawable its own state, so swapping the badge layer
                    // does not reach other drawables loaded from the same resource.
                    wnStatic.mutate();
                    wnStatic.setDrawableByLayerId(R.id.ic_chat_badge, wnBadge);
                }

                if ((!darkTheme) && (forum != null) && (AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId()))) {
                    boolean canPost = (userRole != null) && (userRole.getLevel() >= MemberRole.ADVANCED_MEMBER.getLevel());
                    if (canPost) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingRow(true);
                            }
                        });
                    } else {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingRow(false);
                            }
                        });
                    }
                    // The news room handles its own row through setLoadingRow, and this return
                    // keeps the refresh button hidden there.
                    return;
                }
                if (!darkTheme) {
                    refresh_image.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onItemClick(View v, Post model) {
            IndexedCaption ic = new IndexedCaption();
            ic.index = v.getId();
            ic.model = model;
            if (team != null) {
                ic.caption = source;
            } else {
                ic.caption = source;
            }
            ic.extra = forum;
            ActivityStatus.tracker.track(ic);
        }


    }

}
