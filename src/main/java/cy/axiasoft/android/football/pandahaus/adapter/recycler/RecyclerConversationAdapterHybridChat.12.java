package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;
import cy.axiasoft.android.r360.core.image.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Room;
import java.util.ArrayList;
import java.util.List;

public
class RecyclerConversationAdapterHybridChat
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements LoadListener,
               OnItemActionListener,
               MessageLoader.StatusListener,
               RepostTask.RepostListener {

    private final List<Post> items     = new ArrayList<Post>();
    /**
     * Dismissable banners are kept apart from the posts. A banner's adapter position is
     * getBannerStartPosition() plus its index in this list.
     */
    private final List<Post> banners   = new ArrayList<Post>();

    private ListLoadListener   listener;
    private AbstractActivity   activity;

    private FeedActionListener actionListener;

    private boolean prependLoaded = false;

    int pageSize = 40;

    private Contact                  currentUser       = null;

    ImageOptions imageCache;

    private Animation animation;

    View         emptyView      = null;
    Draft cloudThreadInfo = null;

    class ViewHolderDismissablePin
            extends MediaHolder<Post> {

        @BindView(R.id.id_dismiss)
        View     dismiss;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.id_copy_message)
        TextView id_copy_message;

        Contact user;
        Room    room;


        public
        ViewHolderDismissablePin(ViewGroup parent,
                                 boolean isTeam) {

            // The team layout is chosen when the holder is created, so a holder made for one kind
            // of room shows that layout for as long as it lives.
            super(parent,isTeam ? R.layout.pin_dismissable_message_team : R.layout.pin_dismissable_message);
        }

        @Override
        protected
        void prepareBinding() {

            // Cleared before each bind so a recycled holder never acts on the previous row's user
            // or room. The click handlers read both fields, so a click only works after bind has
            // run.
            user = null;
            room = null;
        }

        @Override
        protected
        void bind(Post post,
                  int position,

                  Contact user,
                  Room room)

        {

            this.user = user;
            this.room = room;

            dismiss.setOnClickListener(this);

            if (room.isSubscribed()) {
                id_copy_message.setText(Html.fromHtml(activity.getResources().getString(R.string.team_code_dismissable_copy_message)));

                String msg_html1 = activity.getResources().getString(R.string.team_code_dismissable_message_top);
                // Every room value goes through htmlEncode before it is put into the template, so
                // markup in a name, tag or code is shown as text rather than parsed by
                // Html.fromHtml.
                msg_html1 = msg_html1.replace("{name}", TextUtils.htmlEncode(room.getDisplayName()));

                String msg_html = activity.getResources().getString(R.string.team_code_dismissable_message);

                msg_html = msg_html.replace("{name}", TextUtils.htmlEncode(room.getDisplayName()));
                msg_html = msg_html.replace("{coach}", TextUtils.htmlEncode(room
                .getSourceTag()));
                msg_html = msg_html.replace("{code}",      TextUtils.htmlEncode(room.getJoinCode()));
                msg_html = msg_html.replace("{app}",       "Futbol");
                msg_html = msg_html.replace("{link}",      TextUtils.htmlEncode("http://teams.example/team?pin=" + room.getJoinCode()));

                // The top part is only added for display. The text copied on click is built from
                // the main template alone.
                this.message.setText(Html.fromHtml(msg_html1 + msg_html));
            }
            else {
                String msg_html = activity.getResources().getString(R.string.room_code_dismissable_message);

                msg_html = msg_html.replace("{code}", TextUtils.htmlEncode(room.getJoinCode()));

                this.message.setText(Html.fromHtml(msg_html));

            }
        }

        @Override
        public
        void onItemClick(View v,

                       Post post)

        {

            if (v.getId() == R.id.id_dismiss) {

                Context context = activity;

                // The dismissal is stored per room under the key, in a store named per user.
                // Another user or another room keeps its own banner.
                PrefsHelper.PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_"+room.getId()),false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user
                                .getUserKey(),
                        context);

                // The lookup is by the post, and nothing happens if it is not found. A second tap
                // after removal then leaves the list and the adapter unchanged.
                int where = banners.indexOf(post);

                if (where >= 0) {
                    // The banner is removed from the list before the notify call, so the item
                    // count already matches when the RecyclerView asks for it. For example, with
                    // banners starting at 3 and where = 1, position 4 is removed.
                    banners.remove(where);
                    notifyItemRemoved(getBannerStartPosition() + where);
                }
            }
            else if (room.isSubscribed()) {
                String msg_html = activity.getResources().getString(R.string
                                                                            .team_code_dismissable_message);

                msg_html = msg_html.replace("{name}",      TextUtils.htmlEncode(room.getDisplayName()));
                msg_html = msg_html.replace("{coach}",     TextUtils.htmlEncode(room.getSourceTag()));
                msg_html = msg_html.replace("{code}",      TextUtils.htmlEncode(room.getJoinCode()));
                msg_html = msg_html.replace("{app}",       "Futbol");
                msg_html = msg_html.replace("{link}",TextUtils.htmlEncode("http://teams.example" + "/team?pin=" +
                                                             room.getJoinCode()));

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context
                                                                                                  .CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Team Invitation Text", Html.fromHtml(msg_html));
                clipboard.setPrimaryClip(clip);

                // Toast.
                ToastUtil.showShortResource(activity,R.string.room_code_copied_to_clipboard);
            }
            else {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context
                                                                                                  .CLIPBOARD_SERVICE);
                // For non-team rooms, the join code is used as both the clip label and the copied
                // text.
                ClipData clip = ClipData.newPlainText(room.getJoinCode(), room.getJoinCode());
                clipboard.setPrimaryClip(clip);

                ToastUtil.showShortResource(activity,R.string.room_code_copied_to_clipboard);
            }
        }
    }

    class ViewHolderDismissableDescription
            extends MediaHolder<Post> {

        @BindView(R.id.id_dismiss)
        View     dismiss;
        @BindView(R.id.id_message_sub)
        TextView id_message_sub;
        @BindView(R.id.message)
        TextView message;
        @BindView(R.id.id_dismiss_text)
        TextView id_dismiss_text;

        Contact user;
        Room    room;


        public
        ViewHolderDismissableDescription(ViewGroup parent) {

            super(parent,R.layout.dismissable_message_bottom_button);
        }

        @Override
        protected
        void prepareBinding() {

            user = null;
            room = null;
        }

        @Override
        protected
        void bind(Post post,
                  int position,

                  Contact user,
                  Room room)

        {

            this.user = user;
            this.room = room;

            id_dismiss_text.setText(R.string.button_dismiss);

            dismiss.setOnClickListener(this);

            String room_description_positive = room.getDescription();

            // A null or blank description becomes "", so the {description} placeholder is removed
            // rather than shown with an empty label.
            if ((room_description_positive != null && room_description_positive.trim().length() > 0)) {

                String description_label = "<font color=\"#808080\">" + activity.getResources()
                                                                                .getString(R.string.description) + ":</font> ";

                // Only the description is encoded. The grey label comes from a resource and is
                // meant to stay markup.
                room_description_positive = description_label + TextUtils.htmlEncode(room_description_positive);
            }
            else {
                room_description_positive = "";
            }

            String msg_html = room.isSubscribed()
                    ? activity.getResources().getString(R.string.team_description_dismissable_message)
                    : activity.getResources().getString(R.string.room_description_dismissable_message);

            String username = TextUtils.htmlEncode("@" + room.getKeyword());

            // The "you" wording and the change-description hint only appear when the current
            // user's id equals room.getLatestId(). The click handler below uses the same test
            // before opening the dialog.
            if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(room.getLatestId())) {
                username = activity.getResources().getString(R.string.you);

                id_message_sub.setVisibility(View.VISIBLE);
                id_message_sub.setText(R.string.room_dismissable_change_description);
            }
            else {
                id_message_sub.setVisibility(View.GONE);
            }

            msg_html = msg_html.replace("{username}",
                                        username);

            msg_html = msg_html.replace("{date}",
                                        DateText.formatDayLabelFull(activity,
                                                                    room.getCreatedDate(),
                                                                    false,
                                                                    activity
                                                                            .getString(R.string.date_on),
                                                                    activity
                                                                            .getString(R.string.date_last)));
            // The description is substituted last, so any braces in the user's text are not picked
            // up by an earlier replace call.
            msg_html = msg_html.replace("{description}", room_description_positive);

            message.setText(Html.fromHtml(msg_html));
        }

        @Override
        public
        void onItemClick(View v,

                       Post post) {

            if (v.getId() == R.id.id_dismiss) {

                Context context = activity;

                PrefsHelper.PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_"+room.getId()),false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user
                                .getUserKey(),
                        context);

                int where = banners.indexOf(post);

                if (where >= 0) {
                    banners.remove(where);
                    notifyItemRemoved(getBannerStartPosition() + where);
                }
            }
            else {

                // Clicks outside the dismiss button do nothing unless this same ownership test
                // passes.
                if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(room.getLatestId())) {

                    ChangeGroupDescriptionDialog changeGroupDescriptionDialog = ChangeGroupDescriptionDialog.newInstance(R.string.change_set_group_description, room);

                    changeGroupDescriptionDialog.setListener(new SaveGroupTask.SaveCallback() {
                        @Override public
                        void onSaveResult(Room room,

                                          String error) {

                            // A null room means the save did not succeed, and the holder and
                            // adapter are left as they were. On success, both the holder's copy
                            // and the adapter's session are updated.
                            if (room != null) {
                                ViewHolderDismissableDescription.this.room = room;

                                outerAdapter().updateSession(room);
                            }
                        }
                    });

                    changeGroupDescriptionDialog.showDialog(activity.getSupportFragmentManager());
                }
            }
        }

        /**
         * Inside the anonymous callback, "this" is the callback, so this accessor gives it the
         * enclosing adapter.
         */
        final
        RecyclerConversationAdapterHybridChat outerAdapter() {
            return RecyclerConversationAdapterHybridChat.this;
        }
    }
}
