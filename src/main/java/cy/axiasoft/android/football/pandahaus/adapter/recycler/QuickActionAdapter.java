/*
 * Binds a list of QuickAction entries to RecyclerView rows and supplies the divider decoration.
 * getItemViewType() picks one of four row layouts from an action's selected, toggled and info
 * state, and onCreateViewHolder() inflates it. onBindViewHolder() then fills the title, subtitle
 * and icons, which may come from resources, an installed app's icon or an image loaded for the
 * highlighted entity. Row taps go through ItemClickListener to the OnItemRangeListener, and taps
 * on the right icon go to the ActionListener when the action has a hint.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ImageViewUtils;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;

/**
 * As a divider provider it gives every row a black divider of stroke width 1 with no start or end
 * inset.
 */
public class QuickActionAdapter extends RecyclerView.Adapter<QuickActionAdapter.QuickActionViewHolder> implements DecorationBase.PaintProvider, DecorationBase.SkipDividerProvider, DividerDecoration.InsetProvider {
    private ArrayList<QuickAction> items;
    /**
     * Package-private because ItemClickListener and DelayedClickRunnable read it at click and run
     * time; when it is null, row taps do nothing.
     */
    OnItemRangeListener listener;
    /**
     * May be null; then no right icon gets a click listener.
     */
    private QuickOptionsDialogFragment.ActionListener actionListener;
    private AbstractActivity context;

    public QuickActionAdapter(AbstractActivity context, ArrayList<QuickAction> items, OnItemRangeListener onItemRangeListener, QuickOptionsDialogFragment.ActionListener actionListener) {
        this.context = context;
        this.items = items;
        this.listener = onItemRangeListener;
        this.actionListener = actionListener;
    }

    @Override
    public Paint createDividerPaint(int position, RecyclerView parent) {
        // A new Paint is built on each call.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1f);
        return paint;
    }

    @Override
    public void onBindViewHolder(final QuickActionViewHolder holder, int position) {
        final QuickAction action = this.items.get(position);
        // A new listener per bind captures the position at bind time, and that stored value is
        // what a click later reports.
        holder.itemView.setOnClickListener(new ItemClickListener(this, action, position));

        // The checkbox icon is written into the action object itself, so it stays on the action
        // until the next bind overwrites it.
        if (action.toggled) {
            if (action.selected) {
                action.leftIcon = R.drawable.ic_check_box_cyan_24dp;
            }
            else {
                action.leftIcon = R.drawable.ic_check_box_outline_blank_cyan_24dp;
            }
        }

        // Info rows are disabled and not clickable, and DelayedClickRunnable also drops info
        // actions, so a click that still arrives reaches no listener.
        if (action.isInfo()) {
            holder.itemView.setEnabled(false);
            holder.itemView.setClickable(false);
        }

        holder.titleView.setTextColor(context.getResources().getColor(R.color.dark_grey));
        // Title and subtitle are parsed as HTML, so markup in them is rendered rather than shown
        // as text.
        holder.titleView.setText(Html.fromHtml(action.text));
        // subtitleView is null when the inflated layout has no id_qasl_subtext view, because
        // findViewById returns null for a missing id.
        if (holder.subtitleView != null) {
            if (action.getSubtitle() != null) {
                holder.subtitleView.setTextColor(0xFF9B9B9B);
                holder.subtitleView.setText(Html.fromHtml(action.getSubtitle()));
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
            else {
                holder.subtitleView.setVisibility(View.GONE);
            }
        }

        // A non-zero badge resource tints both icons with it; otherwise both icons go through
        // setImageIfValid untinted.
        if (action.getBadgeRes() != 0) {
            ImageViewUtils.setTintedImage(holder.leftImage, action.leftIcon, action.getBadgeRes());
            ImageViewUtils.setTintedImage(holder.rightImage, action.rightIcon, action.getBadgeRes());
        }
        else {
            ImageViewUtils.setImageIfValid(holder.leftImage, action.leftIcon);
            ImageViewUtils.setImageIfValid(holder.rightImage, action.rightIcon);
        }

        // A leftIcon of 0 or less means no icon resource. Because this runs after the toggle step,
        // toggled rows always hold a checkbox resource here and skip this branch.
        if (action.leftIcon <= 0) {
            if (action.getDescription() != null) {
                // No icon resource: show the icon of the installed application named by the key
                PackageManager packageManager = context.getPackageManager();
                String packageName = action.getKey();
                Drawable packIcon;
                try {
                    packIcon = packageManager.getApplicationIcon(packageName);
                    holder.leftImage.setImageDrawable(packIcon);
                }
                catch (PackageManager.NameNotFoundException e) {
                    // A package that is not installed hides the icon instead of failing the bind.
                    holder.leftImage.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
            else {
                holder.leftImage.setVisibility(View.GONE);
            }
        }

        if (action.rightIcon <= 0) {
            holder.rightImage.setVisibility(View.GONE);
        }

        // Both a hint and an ActionListener are required. Otherwise any listener left on this
        // reused holder by an earlier bind is removed and the icon is made non-clickable.
        if (action.getHint() != null && actionListener != null) {
            holder.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onAction(action, action.getHint());
                }
            });
        }
        else {
            holder.rightImage.setOnClickListener(null);
            holder.rightImage.setClickable(false);
        }

        // Runs after the icon steps above, so an info action with a highlight shows its entity
        // image even if an earlier step hid the left view.
        if (action.isInfo() && action.getHighlight() != null) {
            Entity highlight = action.getHighlight();
            holder.leftImage.setVisibility(View.VISIBLE);
            if (highlight instanceof Member) {
                Member member = (Member) highlight;
                // The avatar resource from EntityCache is passed to the loader together with the
                // member's thumbnail URL.
                int avatarRes = EntityCache.getAvatarResId(context, member.getId());
                DraweeLoader.getInstance().loadStringWithShapeSmall(holder.leftImage, member.getThumbnailUrl(), avatarRes, new ImageOptions2());
            }
            else if (highlight instanceof Room) {
                Room room = (Room) highlight;
                // A known room with its own icon resource shows only that resource. Otherwise
                // getRoomIconForId supplies the icon, and the room's image URL is also passed only
                // when that icon is the default cover. Unknown rooms get their URL with the
                // default cover.
                if (RoomPermissions.isKnownRoom(room.getId())) {
                    if (RoomPermissions.getRoomIconRes(room.getId()) > 0) {
                        DraweeLoader.getInstance().loadStringOrResourceFocused(holder.leftImage, 75, null, RoomPermissions.getRoomIconRes(room.getId()));
                    }
                    else {
                        int resource = RoomPermissions.getRoomIconForId(context, room.getId());
                        if (resource == R.drawable.group_default_cover) {
                            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.leftImage, 75, room.getImageUrl(), resource);
                        }
                        else {
                            DraweeLoader.getInstance().loadStringOrResourceFocused(holder.leftImage, 75, null, resource);
                        }
                    }
                }
                else {
                    DraweeLoader.getInstance().loadStringOrResourceFocused(holder.leftImage, 75, room.getImageUrl(), R.drawable.group_default_cover);
                }
            }
            else if (highlight instanceof FutbolBaseTeam) {
                FutbolBaseTeam team = (FutbolBaseTeam) highlight;
                AppUtils.loadTeamLogo(holder.itemView.getContext(), team, holder.leftImage, true);
            }
        }
    }

    @Override
    public QuickActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType(): 0 is plain, 1 is selected, 2 is info with a
        // Member or Room highlight, and 3 is any other info; every other value falls back to the
        // plain layout.
        if (viewType == 0) {
            itemView = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_big, parent, false);
            return new QuickActionViewHolder(itemView);
        }
        else if (viewType == 1) {
            itemView = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_clicked_big, parent, false);
            return new QuickActionViewHolder(itemView);
        }
        else if (viewType == 2) {
            itemView = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_info_contact, parent, false);
            return new QuickActionViewHolder(itemView);
        }
        else if (viewType == 3) {
            itemView = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_info_big, parent, false);
            return new QuickActionViewHolder(itemView);
        }
        else {
            itemView = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_big, parent, false);
            return new QuickActionViewHolder(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        QuickAction action = items.get(position);
        // Order matters here. For example, selected=true, toggled=false and isInfo()=true yields
        // 1, not 2 or 3.
        if (action.selected && !action.toggled) return 1;
        else if (action.isInfo()) {
            // instanceof is false for null, so an info action without a highlight falls through to
            // 3.
            if (action.getHighlight() != null && action.getHighlight() instanceof Member) return 2;
            else if (action.getHighlight() != null && action.getHighlight() instanceof Room) return 2;
            else return 3;
        }
        else return 0;
    }

    /**
     * Returning false draws a divider under every row.
     */
    @Override
    public boolean shouldSkipDivider(int position, RecyclerView parent) {
        return false;
    }

    @Override public int getStart(int position, RecyclerView parent) {
        return 0;
    }

    @Override public int getEnd(int position, RecyclerView parent) {
        return 0;
    }

    /**
     * Looks up the four row views once per inflated row, so each bind reuses them.
     */
    public class QuickActionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView leftImage;
        ImageView rightImage;

        public QuickActionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.id_qasl_text);
            subtitleView = (TextView) itemView.findViewById(R.id.id_qasl_subtext);
            leftImage = (ImageView) itemView.findViewById(R.id.id_qasl_img_left);
            rightImage = (ImageView) itemView.findViewById(R.id.id_qasl_img_right);
        }
    }
}
