/*
 * Lists GalleryItem labels in a RecyclerView and reports a tap on a row to a FilterCallback with
 * the tapped item and its position. The list is stored by reference as given, so later changes to
 * it show only after the caller notifies the adapter.
 */
package cy.axiasoft.android.core.cam.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.LayoutIds;
import cy.axiasoft.android.core.cam.ViewIds;
import cy.axiasoft.android.core.cam.callback.FilterCallback;
import cy.axiasoft.android.core.cam.model.GalleryItem;

import java.util.List;

public class LabelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GalleryItem> labels;
    private FilterCallback callback;

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        private TextView labelText;

        public LabelViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(ViewIds.labelText);
        }
    }

    public LabelAdapter(Context context, List<GalleryItem> labels){
        this.context = context;
        this.labels = labels;
    }

    public void setCallback(FilterCallback callback){
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
        final int position = i;
        // The item is read at bind time and captured by the click listener, so a tap reports the
        // item this row was last bound to rather than looking it up again.
        final GalleryItem item = labels.get(i);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until setCallback supplies a callback, taps do nothing.
                if(callback != null){
                    callback.onMediaClick(item, position);
                }
            }
        });
        labelViewHolder.labelText.setText(item.getLabel());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.labelItem, viewGroup, false);
        return new LabelViewHolder(view);
    }
}
