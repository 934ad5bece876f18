/*
 * Shows a list of posts as media thumbnails in a RecyclerView, with one holder type whose layout
 * is chosen by a flag. Binding fetches the post at the position and hands it to the holder. The
 * holder branches on whether the post is an image, a YouTube video or an attachment, and sets the
 * thumbnail, play button and name label to match. Taps report the post and its position to the
 * range listener. The list passed in is kept by reference, so later changes by the caller show
 * through, and getItem locks on it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class RecyclerSimpleFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced by the constructor's list, so this initial empty list is never read.
     */
    private List<Post> items = new ArrayList<>();

    /**
     * When true the name label is removed from the layout (GONE). When false, images and videos
     * keep its space blank (INVISIBLE), and attachments show the file name.
     */
    boolean hideNames = true;
    boolean useSmallLayout = true;

    private OnItemRangeListener itemClickListener;
    private View.OnLongClickListener itemLongClickListener;


    /**
     * The caller's list is stored as is; no copy is made.
     */
    public RecyclerSimpleFilesAdapter(List<Post> items) {
        this.items = items;
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public Post getItem(int position) {
        synchronized (items) {
            return items.get(position);
        }
    }

    public void setItemClickListener(OnItemRangeListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every holder comes from onCreateViewHolder as a ViewHolderHeader, so this cast to
        // MediaHolder holds; contact and room are passed as null.
        final Post item = getItem(position);
        ((MediaHolder) holder).bindWithPayload(item, position, null, null);

        // A new listener is set on each bind so that the captured item and position match the row
        // now shown; the range listener always receives 0 as its third argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemRangeChanged(item, position, 0);
                }
            }
        });

        if (this.itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(itemLongClickListener);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts use the same holder, so they must both contain the three views it binds.
        if (this.useSmallLayout){
            return new ViewHolderHeader(parent, R.layout.post_attachment_small);
        }
        return new ViewHolderHeader(parent, R.layout.post_attachment);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so RecyclerView may reuse any holder for any row.
        return 0;
    }

    public class ViewHolderHeader extends MediaHolder<Post> {
        @BindView(R.id.id_image_thumbnail)
        ImageView id_image_thumbnail;
        @BindView(R.id.id_play_button)
        ImageView id_play_button;


        @BindView(R.id.name_field)
        TextView name_field;

        protected MediaFile attachment;
        protected String thumbnailUrl;
        protected String videoId;

        /**
         * Reset to -1 in prepareBinding and set to the row's position in onBind.
         */
        int position7;

        public ViewHolderHeader(ViewGroup parent, int layout) {
            super(parent, layout);
        }


        @Override
        protected void prepareBinding() {
            this.attachment = null;
            this.position7 = -1;
        }

        @Override
        protected void onBind(Post item, int position, Contact currentContact, Room currentRoom) {
            this.position7 = position;

            // The branches test the concrete post type in order. A post matching none leaves the
            // views as the previous bind set them.
            if (item instanceof ImageBlock) {
                //get url thumbnail
                this.thumbnailUrl = ((ImageBlock) item).getUrl();
                //hide play button
                id_play_button.setVisibility(View.GONE);
                //load image
                DraweeLoader.getInstance().loadUriWithShapeSmall(id_image_thumbnail, Uri.parse(thumbnailUrl), R.drawable.photo_error, new ImageOptions());
                //hide name
                if (RecyclerSimpleFilesAdapter.this.hideNames) {
                    name_field.setVisibility(View.GONE);
                } else {
                    name_field.setVisibility(View.INVISIBLE);
                }
            } else if (item instanceof YouTubeItem) {
                //get video id
                this.videoId = ((YouTubeItem) item).getVideoId();
                //show play button
                id_play_button.setImageResource(R.drawable.ic_white_play);
                id_play_button.setVisibility(View.VISIBLE);
                //hide name
                if (RecyclerSimpleFilesAdapter.this.hideNames) {
                    name_field.setVisibility(View.GONE);
                } else {
                    name_field.setVisibility(View.INVISIBLE);
                }

                // Both thumbnail addresses are built from the video id: the high-quality image is
                // tried first, and the standard one is the fallback.
                String hqUrl = "http://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
                String fallbackUrl = "http://img.youtube.com/vi/" + videoId + "/sddefault.jpg";


                if (hqUrl != null) {
                    //load image
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(id_image_thumbnail,
                            520,
                            Uri.parse(hqUrl),
                            Uri.parse(fallbackUrl),
                            R.drawable.photo_error, new ImageOptions());
                }
            } else if (item instanceof AttachmentBlock) {
                // This assumes an attachment post's source is a MediaFile; any other type throws
                // ClassCastException here.
                this.attachment = (MediaFile) item.getSource();
                MediaFile2 previewFile = attachment.getPlaybackSource();
                // With no playback source the thumbnail string is null. The icon picked from the
                // file name's extension is then the placeholder handed to the loader.
                String thumbStr = previewFile != null ? previewFile.getUrl() : null;
                int placeHolder = FileTypes.getIconForExtension(cy.axiasoft.android.r360.core.util.FileUtils.getExtension(attachment.getName()));

                if (RecyclerSimpleFilesAdapter.this.hideNames) {
                    name_field.setVisibility(View.GONE);
                } else {
                    name_field.setVisibility(View.VISIBLE);
                    name_field.setText(attachment.getName());
                }
                // The play button is hidden first and shown only for media types 1 and 2, so a
                // recycled holder does not keep a play icon from an earlier video row.
                id_play_button.setVisibility(View.GONE);
                //check the type of media and toggle play button
                if (attachment.getMediaType() == 1 || attachment.getMediaType() == 2) {
                    id_play_button.setImageResource(R.drawable.ic_play_circle);
                    id_play_button.setVisibility(View.VISIBLE);
                }
                //compile rendering options
                ImageOptions options = new ImageOptions();
                //load image
                DraweeLoader.getInstance().loadStringWithShapeAndCallback(attachment, id_image_thumbnail, thumbStr, 520, placeHolder, options);


            }
        }

        @Override
        protected void onItemClick(View v, Post item) {

        }
    }
}
