/*
 * Shows the current feed sort mode for one sort key and lets the user change it. onBind calls
 * refreshSortState, which reads the saved mode for sortKey from AppPreferences and sets the icon
 * and label to match. Tapping the row opens a sort options sheet. Each choice in the sheet, and
 * the back button, follows the same order: save the mode, refresh this row, then report the mode
 * to hostProvider through setOptionsListener. The save must come before the refresh, because
 * refreshSortState reads the mode back from preferences.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.List;

public class SortSelectorHolderHolder extends cy.axiasoft.android.football.pandahaus.holder.MediaHolder<Post> {

    /**
     * Supplies the activity used for preferences, colors, the sheet and the fragment manager, and
     * is told of every sort change.
     */
    OptionsHolder hostProvider;
    @BindView(R.id.add_image)
    ImageView add_image;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.add_name_field)
    TextView add_name_field;
    @BindView(R.id.option)
    TextView option;
    @BindView(R.id.right_image)
    ImageView right_image;
    /**
     * The preference key under which this row's sort mode is saved and read. The constructor sets
     * it once.
     */
    String sortKey = "";

    public SortSelectorHolderHolder(ViewGroup parent, String key, OptionsHolder host){
        super(parent, R.layout.haus_view_mode_item);
        this.sortKey = key;
        this.hostProvider = host;
    }

    private void refreshSortState() {
        // back is hidden on every refresh and shown again only for MYPOSTS, so switching to any
        // other mode hides it.
        back.setVisibility(View.INVISIBLE);
        // When getUnsetColor returns 0, the tint step is skipped and the drawable keeps its own
        // color.
        int drawableColor = AppPreferences.getUnsetColor(
            AppPreferences.getSelectedTeam(hostProvider.get()),
            0,
            hostProvider.get());
        if (drawableColor != 0) {
            ColorUtils.tintDrawable(back.getDrawable(), drawableColor);
        }
        // The listener is set again on each refresh. Tapping back resets the mode to HOT using the
        // same three steps as choosing hot in the sheet.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.saveForumSortModeForKey(hostProvider.get(), sortKey, MessageFeedTask.SortOrder.HOT);
                refreshSortState();
                hostProvider.setOptionsListener(MessageFeedTask.SortOrder.HOT);
            }
        });
        // A mode other than NEW, HOT or MYPOSTS leaves the icon and label as they were last set.
        MessageFeedTask.SortOrder sortMode = AppPreferences.getForumSortModeEnum(hostProvider.get(), sortKey);
        if (MessageFeedTask.SortOrder.NEW.equals(sortMode)) {
            add_image.setImageResource(R.drawable.ic_v_clock);
            add_name_field.setText(R.string.nnew);
        } else if (MessageFeedTask.SortOrder.HOT.equals(sortMode)) {
            add_image.setImageResource(R.drawable.ic_v_fire);
            add_name_field.setText(R.string.hot);
        } else if(MessageFeedTask.SortOrder.MYPOSTS.equals(sortMode)){
            add_image.setImageResource(R.drawable.ic_v_user);
            add_name_field.setText(R.string.my_posts);
            back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepareBinding() {

    }

    @Override
    protected void onBind(Post item, int position, Contact contact, Room room) {
        refreshSortState();

        // right_image is hidden on every bind, and this holder is registered as the row's click
        // listener.
        right_image.setVisibility(View.INVISIBLE);
        itemView.setOnClickListener(this);
    }

    @Override
    protected void onItemClick(View view, Post post) {
        // The sheet is built for this sortKey. The listener maps the tag hot to HOT, recent to NEW
        // and my_posts to MYPOSTS; any other tag changes nothing.
        BottomSheetListFragment menu = PopupOptions.chatSortOptions(hostProvider.get(), sortKey);
        menu.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String tag, QuickAction option) {
                if("hot".equals(tag)){
                    AppPreferences.saveForumSortModeForKey(hostProvider.get(), sortKey, MessageFeedTask.SortOrder.HOT);
                    refreshSortState();
                    hostProvider.setOptionsListener(MessageFeedTask.SortOrder.HOT);
                }else if("recent".equals(tag)){
                    AppPreferences.saveForumSortModeForKey(hostProvider.get(), sortKey, MessageFeedTask.SortOrder.NEW);
                    refreshSortState();
                    hostProvider.setOptionsListener(MessageFeedTask.SortOrder.NEW);
                }else if("my_posts".equals(tag)){
                    AppPreferences.saveForumSortModeForKey(hostProvider.get(), sortKey, MessageFeedTask.SortOrder.MYPOSTS);
                    refreshSortState();
                    hostProvider.setOptionsListener(MessageFeedTask.SortOrder.MYPOSTS);
                }
            }
        });
        menu.showSheet(hostProvider.get().getSupportFragmentManager());
    }

    @Override
    protected boolean onItemLongClick(View view, Post post) {
        return super.onItemLongClick(view, post);
    }

    @Override
    public void bindPayloads(List<Object> payloads) {
        if (payloads != null && payloads.size() <= 0) {
        }
    }

}
