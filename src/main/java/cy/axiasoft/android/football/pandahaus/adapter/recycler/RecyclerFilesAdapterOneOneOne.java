/*
 * Shows a post's attachments in a grid of equal cells, with header posts first and document posts
 * after them. The constructor merges both lists into items, marks every header expanded, and
 * installs the grid and spacing on the given RecyclerView. getItemViewType turns the expanded flag
 * into one of two view types, and onCreateViewHolder picks a holder and layout for that type.
 * onBindViewHolder fills the holder and wires click handling, and each holder draws an image,
 * video or file thumbnail.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerFilesAdapterOneOneOne extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Headers come first and docs after them, and positions index this list directly.
     */
    private List<Post> items  = new ArrayList<>();
    private MyGridLayoutManager layoutManager;

    /**
     * Read when a header row is bound, so a change through setHideNames only reaches rows bound
     * afterwards; doc rows ignore it.
     */
    boolean hideNames = false;

    private static int viewTypeDoc = 1;
    private static int viewTypeHeader = 0;

    private OnItemRangeListener listener;
    private OnLongClickListener longClickListener;

    public RecyclerFilesAdapterOneOneOne(AbstractActivity activity, RecyclerView recyclerView, List<Post> headers, List<Post> docs, int gridFactor){
        // Every header is marked expanded so that getItemViewType gives it the header type; a null
        // list adds nothing.
        if(headers != null){
            for(Post p: headers){
                p.setExpanded(true);
                items.add(p);
            }
        }

        // Docs keep whatever expanded flag they already carry, so an expanded doc is also drawn as
        // a header.
        if(docs != null){
            items.addAll(docs);
        }

        // Integer division drops the fraction before scaling: widthPixels 1080 and densityDpi 420
        // give 1080 / 420 = 2, and a gridFactor of 3 then gives 6 columns. A screen whose pixel
        // width is below its densityDpi gives 0 before scaling.
        int numColumns = ((activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().densityDpi) * gridFactor);
        layoutManager = new MyGridLayoutManager(activity, numColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(final int position) {
                return 1;
            }
        });

        // Only the last spacing value is non-zero, and it comes from the 2dp dimension resource in
        // pixels.
        SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0,0,0, activity.getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a position outside 0 to getItemCount() -
     * 1; the lock is held on the list object itself.
     */
    public Post getItem(int position){
        synchronized (items){
            return items.get(position);
        }
    }

    public void setHideNames(boolean hide){
        hideNames = hide;
    }

    public void setListener(OnItemRangeListener l){
        listener = l;
    }

    public void setLongClickListener(OnLongClickListener longListener){
        longClickListener = longListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);

        // The type depends only on the expanded flag, not on the item's class, so an ImageBlock
        // and an AttachmentBlock can get the same type.
        if(item.isExpanded()){
            return viewTypeHeader;
        }

        return viewTypeDoc;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final Post item = getItem(position);

        // Contact and room are always passed as null here.
        if(viewHolder instanceof ViewHolderHeader){
            ((ViewHolderHeader)viewHolder).bindWithPayload(item, position, null, null);
        }else if(viewHolder instanceof ViewHolderDoc){
            ((ViewHolderDoc)viewHolder).bindWithPayload(item, position, null, null);
        }

        // This replaces any click listener already on itemView. The listener gets the item and
        // position captured at this bind, and its third argument is always viewTypeHeader, which
        // is 0, whatever the row's own type. With no listener set, a tap does nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemRangeChanged(item, position, viewTypeHeader);
                }
            }
        });

        if(longClickListener != null){
            viewHolder.itemView.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Type 1 gets the document layout; every other value, including 0, gets the name layout.
        if(viewType == viewTypeDoc){
            return new ViewHolderDoc(parent, R.layout.post_attachment_doc_white);
        }

        return new ViewHolderHeader(parent, R.layout.post_attachment_name);
    }

    /**
     * Draws one header cell and chooses image, video or file display from the item's runtime
     * class; an item of any other class leaves the views as the last bind set them.
     */
    public class ViewHolderHeader extends MediaHolder<Post> {
        @BindView(R.id.name_field)
        TextView name_field;
        @BindView(R.id.id_image_thumbnail)
        ImageView id_image_thumbnail;
        @BindView(R.id.id_play_button)
        ImageView id_play_button;

        //MediaFile
        protected MediaFile file;

        /**
         * Set by the image and video branches of onBind but not cleared in prepareBinding, so they
         * can still hold values from an earlier item.
         */
        protected String imageUrl;
        protected String youtubeId;

        int position6;

        public ViewHolderHeader(ViewGroup parent, int resLayout){
            super(parent, resLayout);
        }

        @Override
        protected void prepareBinding(){
            file = null;

            position6 = -1;
        }

        @Override
        protected void onBind(Post item, int position6, Contact contact, Room room) {
            this.position6 = position6;

            //test if image
            if(item instanceof ImageBlock){
                ImageBlock block = (ImageBlock) item;

                imageUrl = block.getUrl();

                // Hidden explicitly because a reused holder may still show the button from an
                // earlier video or file item.
                id_play_button.setVisibility(View.GONE);

                ImageOptions options = new ImageOptions();

                DraweeLoader.getInstance().loadUriWithShapeSmall(id_image_thumbnail, Uri.parse(imageUrl), R.drawable.image_fallback, options);

                // Image and video rows never show the name. GONE frees its space when names are
                // hidden, while INVISIBLE keeps the space it takes.
                if(hideNames){
                    name_field.setVisibility(View.GONE);
                }else{
                    name_field.setVisibility(View.INVISIBLE);
                }
            }
            //test if video
            else if(item instanceof YouTubeItem){
                YouTubeItem yt = (YouTubeItem) item;

                youtubeId = yt.getVideoId();

                id_play_button.setImageResource(R.drawable.ic_play_link);
                id_play_button.setVisibility(View.VISIBLE);

                if(hideNames){
                    name_field.setVisibility(View.GONE);
                }else{
                    name_field.setVisibility(View.INVISIBLE);
                }

                // Two thumbnail URLs are built from the video id: a high-quality one, and a
                // standard one passed to the loader as its fallback.
                String highResUrl = "http://img.youtube.com/vi/" + youtubeId + "/hqdefault.jpg";
                String standardResUrl = "http://img.youtube.com/vi/" + youtubeId + "/sddefault.jpg";

                if(highResUrl != null){
                    ImageOptions options = new ImageOptions();

                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(id_image_thumbnail, 520, Uri.parse(highResUrl), Uri.parse(standardResUrl), R.drawable.image_fallback, options);
                }
            }
            //test if file
            else if(item instanceof AttachmentBlock){
                // Assumes that an AttachmentBlock's source is a MediaFile. The thumbnail URL comes
                // from its playback source and is null when there is none, and an icon chosen from
                // the file extension is passed as the default.
                file = (MediaFile) item.getSource();

                MediaFile2 mediaFile2 = file.getPlaybackSource();

                String thumbUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
                String fileExt = FileUtils.getExtension(file.getName());
                int defaultLoadingIconResId = FileTypes.getIconForExtension(fileExt);

                if(hideNames){
                    name_field.setVisibility(View.GONE);
                }else{
                    name_field.setVisibility(View.VISIBLE);
                    name_field.setText(file.getName());
                }

                // Hidden first so that a reused holder drops the play button from an earlier video
                // item; only media types 1 and 2 turn it back on.
                id_play_button.setVisibility(View.GONE);

                // media types 1 and 2 show the play icon
                if(file.getMediaType() == 1 || file.getMediaType() == 2){
                    id_play_button.setImageResource(R.drawable.ic_play_video);
                    id_play_button.setVisibility(View.VISIBLE);
                }

                ImageOptions options = new ImageOptions();

                DraweeLoader.getInstance().loadStringWithShapeAndCallback(file, id_image_thumbnail, thumbUrl, 520, defaultLoadingIconResId, options);
            }
        }

        @Override
        protected void onItemClick(View view, Post item) {

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    /**
     * Draws one document row with its name, size and path; only AttachmentBlock items fill the
     * views, and any other post leaves them as the last bind set them.
     */
    public class ViewHolderDoc extends MediaHolder<Post> {
        @BindView(R.id.name_field)
        TextView name_field;
        @BindView(R.id.id_image_thumbnail)
        ImageView id_image_thumbnail;
        @BindView(R.id.id_play_button)
        ImageView id_play_button;
        @BindView(R.id.size_field)
        TextView size_field;
        @BindView(R.id.mime_field)
        TextView mime_field;

        int position5;

        protected MediaFile file;

        public ViewHolderDoc(ViewGroup parent, int resLayout){
            super(parent, resLayout);
        }

        @Override
        protected void prepareBinding(){
            file = null;

            position5 = -1;
        }

        @Override
        protected void onBind(Post item, int position5, Contact contact, Room room) {
            this.position5 = position5;

            //test if file
            if(item instanceof AttachmentBlock){
                file = (MediaFile) item.getSource();

                MediaFile2 mediaFile2 = file.getPlaybackSource();

                String thumbUrl = mediaFile2 != null ? mediaFile2.getUrl() : null;
                String fileExt = FileUtils.getExtension(file.getName());
                int defaultLoadingIconResId = FileTypes.getIconForExtension(fileExt);

                // Unlike header rows, doc rows always show the name and ignore hideNames.
                name_field.setVisibility(View.VISIBLE);
                name_field.setText(file.getName());

                id_play_button.setVisibility(View.GONE);

                // media types 1 and 2 show the play icon
                if(file.getMediaType() == 1 || file.getMediaType() == 2){
                    id_play_button.setImageResource(R.drawable.ic_play_video);
                    id_play_button.setVisibility(View.VISIBLE);
                }

                ImageOptions options = new ImageOptions();

                DraweeLoader.getInstance().loadStringWithShapeAndCallback(file, id_image_thumbnail, thumbUrl, 520, defaultLoadingIconResId, options);

                setupPathText();

                size_field.setText(file.getSizeText());
            }
        }

        /**
         * Shows the file's path in mime_field, not a MIME type. getPath is tried first, then
         * getOriginalPath, and the field is hidden when both are null; for example, a null path
         * and an original path of docs/a.pdf show docs/a.pdf.
         */
        private void setupPathText(){
            String fullPath = file.getPath();

            if(fullPath == null){
                fullPath = file.getOriginalPath();
            }

            if(fullPath != null){
                mime_field.setVisibility(View.VISIBLE);
                mime_field.setText(fullPath);
            } else {
                mime_field.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClick(View view, Post item) {

        }
    }
}
