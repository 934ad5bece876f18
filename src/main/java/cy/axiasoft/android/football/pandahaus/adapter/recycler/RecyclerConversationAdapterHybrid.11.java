package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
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
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ChangeGroupDescriptionDialog;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Room;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the conversation list. Only filteredItems are displayed, and dismissable rows are
 * removed from that list alone.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener,
		MessageLoader.StatusListener, RepostTask.RepostListener {
	private FeedActionListener feedActionListener;
	private ListLoadListener listLoadListener;
	private final List<Post> items = new ArrayList<>();
	/** DISPLAYED ITEMS */
	private final List<Post> filteredItems = new ArrayList<>();
	int pageSize = 40;
	View currentView = null;
	Draft draft = null;
	private boolean loading = false;
	private Contact currentUser = null;
	private AbstractActivity activity;
	ImageOptions imageOptions;
	private Animation fadeAnimation;

	class ViewHolderDismissablePin extends MediaHolder<Post> {
		/** MODEL OBJECTS */
		Contact user;
		Room group;
		/** BINDINGS */
		@BindView
		View dismiss;
		@BindView
		TextView id_copy_message;
		@BindView
		TextView message;

		public ViewHolderDismissablePin(ViewGroup parent, boolean teamCode) {
			// teamCode selects the team layout instead of the plain pin layout.
			super(parent, teamCode? R.layout.pin_dismissable_message_team : R.layout.pin_dismissable_message);
		}

		@Override
		protected void prepareBinding() {
			// user and group are cleared before each bind and set again in onBind. Clicks rely on
			// them being set from the last bound row.
			user = null;
			group = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact currentUser, Room currentGroup) {
			user = currentUser;
			group = currentGroup;
			dismiss.setOnClickListener(this);

			// Subscribed groups get the team invitation text and the copy hint. Other groups get
			// only the room code message.
			if(group.isSubscribed()){
				id_copy_message.setText(Html.fromHtml(activity.getResources().getString(R.string.team_code_dismissable_copy_message)));
				String message_builder = activity.getResources().getString(R.string.team_code_dismissable_message_top).replace("{name}", group.getDisplayName());
				message_builder += activity.getResources().getString(R.string.team_code_dismissable_message).replace("{name}", group.getDisplayName())
						.replace("{coach}", group.getSourceTag())
						.replace("{code}", group.getJoinCode())
						.replace("{app}", "Futbol")
						.replace("{link}", "http://scores.example/team?pin=" + group.getJoinCode());
				message.setText(Html.fromHtml(message_builder));
			}else{
				String message_builder = activity.getResources().getString(R.string.room_code_dismissable_message).replace("{code}", group.getJoinCode());
				message.setText(Html.fromHtml(message_builder));
			}

		}

		@Override
		public void onItemClick(View view, Post item) {
			if (view.getId() == R.id.id_dismiss) {
				// Writes false under a key built from the group id, in a preferences file named
				// after the user's getNickname2(). The dismissal therefore applies per user and
				// per group.
				PrefsHelper.PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_PIN_DISMISSABLE_" +
								group.getId()),
						false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), activity);
				// A negative index means the item is no longer displayed, for example after a
				// repeated tap. In that case nothing is removed or notified.
				int i = filteredItems.indexOf(item);
				if (i >= 0) {
					filteredItems.remove(i);
					// The adapter position is the filteredItems index shifted by
					// countDisplayItems(). For example, index 2 with countDisplayItems() of 3
					// notifies position 5.
					notifyItemRemoved(i + countDisplayItems());
				}
			}else{
				if(group.isSubscribed()) {
					// Unlike the displayed text, the copied text leaves out the top line and holds
					// only the message body.
					String message_builder = activity.getResources().getString(R.string.team_code_dismissable_message)
							.replace("{name}", group.getDisplayName())
							.replace("{coach}", group.getSourceTag())
							.replace("{code}", group.getJoinCode())
							.replace("{app}", "Futbol")
							.replace("{link}", "http://scores.example/team?pin=" + group.getJoinCode());
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("Team Invitation Text", Html.fromHtml(message_builder));
					clipboard.setPrimaryClip(clip);
					ToastUtil.showShortResource(activity, R.string.room_code_copied_to_clipboard);
				}else{
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					// The join code serves as both the clip label and the copied text.
					ClipData clip = ClipData.newPlainText(group.getJoinCode(), group.getJoinCode());
					clipboard.setPrimaryClip(clip);
					ToastUtil.showShortResource(activity, R.string.room_code_copied_to_clipboard);
				}
			}
		}
	}

	class ViewHolderDismissableDescription extends MediaHolder<Post> {
		/** MODEL OBJECTS */
		Contact user;
		Room group;
		/** BINDINGS */
		@BindView
		View dismiss;
		@BindView
		TextView id_dismiss_text;
		@BindView
		TextView id_message_sub;
		@BindView
		TextView message;

		public ViewHolderDismissableDescription(ViewGroup parent) {
			super(parent, R.layout.dismissable_message_bottom_button);
		}

		@Override
		protected void prepareBinding() {
			user = null;
			group = null;
		}

		@Override
		protected void onBind(Post item, int position, Contact currentUser, Room currentGroup) {
			user = currentUser;
			group = currentGroup;
			id_dismiss_text.setText(R.string.button_dismiss);
			dismiss.setOnClickListener(this);

			String description = group.getDescription();
			// A null or blank description yields an empty tag, so the "{description}" placeholder
			// is removed rather than left in the text.
			String descTag = description != null && description.trim().length() > 0 ? "<font color=\"#808080\">" + activity.getResources().getString(R.string.description) + ":</font> " + description : "";
			String stringTag = group.isSubscribed() ? activity.getResources().getString(R.string.team_description_dismissable_message) : activity.getResources().getString(R.string.room_description_dismissable_message);
			String userTag = "@" + group.getKeyword();

			// Only when the current user's id equals the group's getLatestId() is the text shown
			// as "you" and the change-description hint made visible. The click handler applies the
			// same test before opening the dialog.
			if(AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(group.getLatestId())){
				userTag = activity.getResources().getString(R.string.you);
				id_message_sub.setVisibility(View.VISIBLE);
				id_message_sub.setText(R.string.room_dismissable_change_description);
			}else{
				id_message_sub.setVisibility(View.GONE);
			}

			stringTag = stringTag.replace("{username}", userTag);

			stringTag = stringTag.replace("{date}", DateText.formatDayLabelFull(activity, group.getCreatedDate(), false,
							activity.getString(R.string.date_on),
							activity.getString(R.string.date_last)));

			// The description is substituted last, so any "{username}" or "{date}" text inside it
			// is left as typed.
			stringTag = stringTag.replace("{description}", descTag);

			message.setText(Html.fromHtml(stringTag));
		}

		@Override
		public void onItemClick(View view, Post item) {
			if (view.getId() == R.id.id_dismiss) {
				PrefsHelper.PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_DESCRIPTION_DISMISSABLE_" +
								group.getId()),
						false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), activity);
				int i = filteredItems.indexOf(item);
				if (i >= 0) {
					filteredItems.remove(i);
					notifyItemRemoved(i + countDisplayItems());
				}
			}else if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(group.getLatestId())) {
				ChangeGroupDescriptionDialog changeOptionDialog = ChangeGroupDescriptionDialog
						.newInstance(R.string.change_set_group_description, group);

				changeOptionDialog
						.setListener((saved, error) -> {
							// A null result means nothing was saved. Only a saved room replaces
							// the bound group and the adapter's source.
							if(saved != null) {
								group = saved;
								replaceSource(saved);
							}
						});
				changeOptionDialog.showDialog(activity.getSupportFragmentManager());
			}
		}
	}

}
