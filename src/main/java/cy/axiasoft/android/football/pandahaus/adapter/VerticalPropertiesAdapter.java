/*
 * Shows a list of TextPairItem properties, one row per item, with the leading text as the trait
 * type and the trailing text as the value. Callers fill the list through setProperties. While
 * editable is set, each row shows a remove button that deletes its item from the backing list and
 * redraws.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class VerticalPropertiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, returned live by getProperties, so changes made through it show after the next
     * notify.
     */
    private final List<TextPairItem> properties = new ArrayList<>();

    OnItemRangeListener listener;
    /**
     * Read only in onBind; setEditable does not redraw, so rows change when they are next bound.
     */
    boolean editable = false;

    public VerticalPropertiesAdapter(OnItemRangeListener listener) {
        this.listener = listener;
        refresh();
    }

    public List<TextPairItem> getProperties() {
        return properties;
    }

    public TextPairItem getProperty(int position) {
        if (position >= 0 && position < properties.size()) {
            return properties.get(position);
        }
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Merges or replaces, dropping duplicates by equals. Example: current [a, b] and input [b, c]
     * give [a, b, c] when replace is false and [b, c] when true. Null or empty input clears the
     * list whatever replace is.
     */
    public void setProperties(List<TextPairItem> input, boolean replace) {
        if (replace) properties.clear();
        if (input != null && input.size() > 0) {
            for (int i = 0, l = input.size(); i < l; i++) {
                TextPairItem property = input.get(i);
                if (properties.indexOf(property) < 0) {
                    properties.add(property);
                }
            }
        } else {
            properties.clear();
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean flag) {
        this.editable = flag;
    }

    @Override
    public int getItemCount() {
        return properties.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextPairItem property = getProperty(position);
        MediaHolder mediaHolder = (MediaHolder)holder;
        mediaHolder.bind(property, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolderTeam(viewGroup);
    }

    public class ViewHolderTeam extends MediaHolder<TextPairItem> {
        @BindView(R.id.trait_type)
        TextView trait_type;
        @BindView(R.id.value)
        TextView value;
        @BindView(R.id.remove)
        View remove;

        public ViewHolderTeam(ViewGroup parent) {
            super(parent, R.layout.nft_property_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(TextPairItem item, int position, Contact contact, Room room) {
            trait_type.setText(item.getLeading());
            value.setText(item.getTrailing());
            // Reset to hidden first because holders are reused, and editable may have changed
            // since this holder was last bound.
            remove.setVisibility(View.GONE);
            if (editable) {
                remove.setVisibility(View.VISIBLE);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by item rather than position, so it still deletes the right
                        // entry after earlier removals have shifted rows; the whole list is then
                        // redrawn.
                        getProperties().remove(item);
                        notifyDataSetChanged();
                    }
                });
            }
            // The position handed over is the one captured at bind time, together with the item
            // itself.
            itemView.setOnClickListener(new PropertyItemClickListener(VerticalPropertiesAdapter.this, item, position));
        }

        @Override
        public void onItemClick(View v, TextPairItem selected) {

        }
    }
}
