/*
 * Feeds a media grid in a RecyclerView. Positions 0 and 1 are fixed entries with the URIs
 * "live_shot" and "selfie", and real clips are appended after them through addItem. Binding either
 * shows a text tile for a URI-tagged entry or loads a thumbnail for a clip, and taps reach the
 * FilterCallback 100 ms later. The adapter also tracks one selected position for an overlay and
 * asks the callback for more data once binding nears the end of the list.
 */
package cy.axiasoft.android.core.cam.gallery;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.DrawableResources;
import cy.axiasoft.android.core.cam.LayoutIds;
import cy.axiasoft.android.core.cam.ViewIds;
import cy.axiasoft.android.core.cam.callback.FilterCallback;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.MediaClip;

import java.io.File;
import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder>{
    private Context context;
    private ArrayList<MediaClip> items = new ArrayList<>();
    /**
     * -1 means nothing is selected; setSelectedPosition skips refreshing the old row in that case.
     */
    private int selectedPosition = -1;
    /**
     * Used only for the load-more threshold; with 0, the condition position > itemCount is never
     * true, so onLoadMore is never requested.
     */
    private int columnCount = 0;
    FilterCallback callback;
    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView selectedMark;
        public View selectedOverlay;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(ViewIds.thumbnailImage);
            // The view with id titleText is kept as selectedMark and shows a clip's duration text,
            // while the subtitleText view is kept as titleText.
            selectedMark = itemView.findViewById(ViewIds.titleText);
            titleText = itemView.findViewById(ViewIds.subtitleText);
            selectedOverlay = itemView.findViewById(ViewIds.selectedOverlay);
        }
    }

    public ThumbnailAdapter(Context context, int columnCount, FilterCallback callback){
        this.context = context;
        this.items = new ArrayList<>();
        this.callback = callback;
        this.columnCount = columnCount;

        // These two entries carry only a URI, and onBindViewHolder tells them apart by that
        // string.
        MediaClip clip = new MediaClip(null);
        clip.setUri("live_shot");
        MediaClip selfieClip = new MediaClip(null);
        selfieClip.setUri("selfie");
        items.add(clip);
        items.add(selfieClip);
        notifyDataSetChanged();
    }

    public void addItem(MediaClip clip, boolean refreshInserted) {
        // Always appends, so the two seeded entries keep positions 0 and 1.
        int insertIndex = items.size();
        items.add(insertIndex, clip);
        // With refreshInserted false the insertion is not reported, and the caller has to notify
        // the adapter itself. Any exception from the notification is caught and dropped.
        if(refreshInserted){
            try{
                notifyItemInserted(insertIndex);
            }catch(Exception e){
            }
        }
    }

    public MediaClip getItem(int position){
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        MediaClip mediaClip = getItem(position);
        if(mediaClip.hasUri()) {
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, final int position) {
        final MediaClip clip = items.get(position);
        // URI-tagged entries reuse the thumbnail layout as a text tile: the image is cleared and
        // hidden. The method then returns before thumbnail loading, the selection overlay and the
        // load-more check.
        if (clip.hasUri()) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.selectedMark.setVisibility(View.INVISIBLE);
            holder.thumbnail.setImageDrawable(null);
            holder.thumbnail.setVisibility(View.INVISIBLE);
            if("live_shot".equals(clip.getUri())) {
                holder.titleText.setText("Live Shot!");
            }else if("selfie".equals(clip.getUri())){
                holder.titleText.setText("Selfie");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(callback != null){
                        // new Handler() here binds to the looper of the thread handling the click,
                        // so the callback runs on that thread 100 ms later. These entries never
                        // change the selection.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMediaClick(clip, position);
                            }
                        }, 100);
                    }
                }
            });
            return;
        }else{
            holder.titleText.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null) {
                    // The selection changes at once, queuing rebinds of the old and new rows, and
                    // the callback follows 100 ms later.
                    setSelectedPosition(position);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onMediaClick(clip, position);
                        }
                    }, 100);
                }
            }
        });
        String text = clip.getDurationText();
        if(text == null){
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }else {
            holder.selectedMark.setText(text);
            holder.selectedMark.setVisibility(View.VISIBLE);
        }

        // Thumbnail sources are tried in this order. Expired clips load the URI held in getTitle
        // and published clips show the placeholder. After that come a file at the getCaption path,
        // the in-memory bitmap, and a MediaStore video URI built from getPath. With none of these
        // the image stays hidden.
        if(clip.isExpired()){
            DraweeLoader.getInstance().loadUriWithFallback(Uri.parse(clip.getTitle()), holder.thumbnail, 200, DrawableResources.defaultImage);
        }else if(clip.isPublished()) {
            DraweeLoader.getInstance().loadResourceDefault(holder.thumbnail, 200, DrawableResources.placeholderImage);
        }else if(clip.getCaption() != null){
            File file = new File(clip.getCaption());
            DraweeLoader.getInstance().loadFile(file, holder.thumbnail, 200, DrawableResources.defaultImage);
        }else if(clip.getThumbnail() != null){
            holder.thumbnail.setImageBitmap(clip.getThumbnail());
        }else if(clip.getPath() != null){
            // Example: a path of "42" yields the external video content URI followed by "/42".
            DraweeLoader.getInstance().loadUriWithFallbackCentered(holder.thumbnail, 200, Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator + clip.getPath()), DrawableResources.defaultImage);
        }else{
            holder.thumbnail.setVisibility(View.INVISIBLE);
        }

        if(selectedPosition == position){
            holder.selectedOverlay.setVisibility(View.VISIBLE);
        }else{
            holder.selectedOverlay.setVisibility(View.GONE);
        }
        //infini scroll
        if (position > getItemCount() - (columnCount * 2) && callback != null) {
            // Example: 50 items and 4 columns give a threshold of 42, so binding any of positions
            // 43 to 49 calls onLoadMore. Because each such bind calls it, it can fire several
            // times before new items arrive.
            callback.onLoadMore();
        }
    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(LayoutIds.thumbnailItem, parent, false);
        return new ThumbnailViewHolder(view);
    }

    public void setSelectedPosition(int position){
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;
        // The old row is refreshed only when it was a real position, which hides its overlay on
        // rebind. The new row is always refreshed so it shows the overlay.
        if(lastSelectedPosition >= 0) {
            notifyItemChanged(lastSelectedPosition);
        }
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
