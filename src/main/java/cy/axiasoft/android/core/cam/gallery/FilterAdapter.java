/*
 * Shows filter previews in a RecyclerView: each row takes its label and preview bitmap from a
 * FilterPreviewData source, and a tap hands that source's item and position to a FilterCallback.
 * The adapter stores no selection of its own; on every bind it asks the callback for the selected
 * position and colours that row's label. The caller therefore has to rebind rows, for example with
 * notifyItemChanged, after the selection moves. setCallback can be called after the adapter is
 * attached, since clicks read the callback when they fire.
 */
package cy.axiasoft.android.core.cam.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.CamRoundedCornerImageView;
import cy.axiasoft.android.core.cam.LayoutIds;
import cy.axiasoft.android.core.cam.ViewIds;
import cy.axiasoft.android.core.cam.callback.FilterCallback;
import cy.axiasoft.android.core.cam.util.FilterUtils;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private FilterUtils.FilterPreviewData source;
    private FilterCallback callback;

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        private CamRoundedCornerImageView thumbnail;
        private TextView nameText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.filterImage);
            nameText = itemView.findViewById(ViewIds.titleText);
        }
    }

    public FilterAdapter(Context context, FilterUtils.FilterPreviewData source){
        this.context = context;
        this.source = source;
    }

    public void setCallback(FilterCallback callback){
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        final int position = i;
        // -1 matches no row, so without a callback every label gets the unselected colour.
        int selectedPosition = -1;
        if(callback != null){
            selectedPosition = callback.getSelectedPosition();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null){
                    callback.onMediaClick(source.getItem(position), position);
                }
            }
        });
        if(selectedPosition == position){
            // Both colours are opaque ARGB values. The else branch is needed because holders are
            // reused and would otherwise keep the selected colour.
            filterViewHolder.nameText.setTextColor(0xFF529BD8);
        }else{
            filterViewHolder.nameText.setTextColor(0xFF5E5E5E);
        }
        filterViewHolder.nameText.setText(source.getLabel(i));
        Bitmap bitmap = source.getBitmap(i);
        // A null bitmap leaves the image view as it was, so a reused holder can still show an
        // earlier row's picture.
        if(bitmap != null) {
            filterViewHolder.thumbnail.setImageBitmap(bitmap);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.filterItem, viewGroup, false);
        return new FilterViewHolder(view);
    }
}
