/*
 * Shows one flat list of posts in a grid: an optional top post, then the central posts, then the
 * attachments. Flags set on the posts while the list is filled choose each row's type: the top
 * post is marked expanded and every attachment enabled. A span lookup makes enabled rows one
 * column wide, while every other row fills the whole width. The constructor builds the grid layout
 * manager and attaches it, with spacing, to the given RecyclerView but does not set itself as that
 * view's adapter. Row clicks go to an optional range listener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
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

/**
 * getItem and replaceItems lock on the items list itself while reading or rebuilding it.
 */
public class RecyclerFilesAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and compared by onCreateViewHolder and the span
     * lookup.
     */
    private static int TYPE_HEADER = 0;
    private static int TYPE_DOC = 1;
    private static int TYPE_HEADER_SMALL = 2;
    private final List<Post> items = new ArrayList<>();
    /**
     * Built in the full constructor; the span lookup reads its span count so non-small rows
     * stretch across every column.
     */
    private MyGridLayoutManager layoutManager;
    /**
     * Read by ViewHolderHeader at bind time only, so rows already on screen change only when they
     * are bound again; ViewHolderDoc does not read it.
     */
    boolean nameHidden = false;
    private OnItemRangeListener listener;

    public RecyclerFilesAdapterHybrid(AbstractActivity activity,
                                      RecyclerView view,
                                      Post header,
                                      List<Post> centralObjects,
                                      List<Post> attachments,
                                      int spanNo
    ) {
        // Passing 0 as the nested span count makes the constructor derive the column count from
        // the screen width.
        this(activity, view, header, centralObjects, attachments, spanNo, 0);


    }

    public Post getItem(int position) {
        synchronized (items) {
            // A position outside 0 to getItemCount() - 1 throws, as List.get does.
            return items.get(position);
        }
    }

    /**
     * Rebuilds the list in the same order and with the same flag changes as the full constructor.
     * The flags are set on the passed posts themselves, so the caller's objects change too. A null
     * argument is skipped, so all nulls leave an empty list.
     */
    public void replaceItems(Post header,
                             List<Post> centralPost,
                             List<Post> attachments
    ) {

        synchronized (items) {
            items.clear();

            notifyDataSetChanged();
            if (header != null) {
                // Expanded makes getItemViewType return TYPE_HEADER for this post, unless the post
                // is also enabled.
                header.setExpanded(true);
                items.add(header);

            }
            if (centralPost != null) {
                // Central posts keep their flags as given, so their own enabled and expanded
                // values decide their row type.
                items.addAll(centralPost);
            }
            if (attachments != null) {
                for (Post attachment : attachments) {
                    // Enabled attachments become TYPE_HEADER_SMALL, which the span lookup sizes to
                    // one column.
                    attachment.setEnabled(true);
                    items.add(attachment);
                }
            }
        }
        notifyDataSetChanged();
    }


    public void setNameHidden(boolean nameHidden) {
        this.nameHidden = nameHidden;
    }

    public void setListener(OnItemRangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        int type = TYPE_HEADER;
        Post item = getItem(position);
        // Enabled is checked before expanded, so a post with both flags set is a small header, and
        // a post with neither is a doc row.
        if (item.isEnabled()) {
            type = TYPE_HEADER_SMALL;
        } else {
            if (item.isExpanded())
                type = TYPE_HEADER;
            else
                type = TYPE_DOC;
        }


        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Post item = getItem(position);

        // Both header types use ViewHolderHeader; contact and room are passed as null, and neither
        // holder's onBind reads them.
        if (holder instanceof ViewHolderHeader) {
            ((ViewHolderHeader) holder).bindWithPayload(item, position, null, null);
        } else if (holder instanceof ViewHolderDoc) {
            ((ViewHolderDoc) holder).bindWithPayload(item, position, null, null);
        }


        // A new listener is set on every bind. It captures this bind's item and position and
        // always reports TYPE_HEADER as the type, whatever the row's actual type.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener field is read at click time, so setListener also reaches rows that
                // are already bound.
                if (listener != null) {
                    listener.onItemRangeChanged(item, position, TYPE_HEADER);
                }

            }
        });
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_DOC and TYPE_HEADER_SMALL gets the full-size header layout.
        if (viewType == TYPE_DOC)
            return new RecyclerFilesAdapterHybrid.ViewHolderDoc(parent, R.layout.post_attachment_doc);


        else if (viewType == TYPE_HEADER_SMALL)
            return new RecyclerFilesAdapterHybrid.ViewHolderHeader(parent, R.layout.post_attachment_name_small);
        else
            return new RecyclerFilesAdapterHybrid.ViewHolderHeader(parent, R.layout.post_attachment_name);
    }


    public RecyclerFilesAdapterHybrid(AbstractActivity activity,
                                      RecyclerView view,
                                      Post topObject,
                                      List<Post> centralObjects,
                                      List<Post> attachments,
                                      int spanNo,
                                      int nestedSpanNo
    ) {


        // Fills the list the same way as replaceItems but without taking the lock.
        items.clear();

        notifyDataSetChanged();
        if (topObject != null) {
            topObject.setExpanded(true);
            items.add(topObject);

        }
        if (centralObjects != null) {
            items.addAll(centralObjects);
        }
        if (attachments != null) {
            for (Post attachment : attachments) {
                attachment.setEnabled(true);
                items.add(attachment);
            }
        }

        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;

        // Without an explicit span count, use the screen width in inches times spanNo
        if (nestedSpanNo <= 0) {
            // Integer division truncates. A screen 1080 px wide at 420 dpi gives 2, and with
            // spanNo 3 the grid gets 6 columns.
            nestedSpanNo = widthPixels / activity.getResources().getDisplayMetrics().densityDpi;
            nestedSpanNo = spanNo * nestedSpanNo;

        }


        layoutManager = new MyGridLayoutManager(activity, nestedSpanNo);
        // With 6 columns, six consecutive attachments share one line, while the top post and each
        // doc row sit alone on theirs.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (getItemViewType(position) == TYPE_HEADER_SMALL) {
                    return 1;
                } else {
                    // The count is read from the manager on each call, so full-width rows follow
                    // any later change to its span count.
                    return layoutManager.getSpanCount();
                }
            }

        });


        // Every construction adds one more spacing decoration to the view and replaces its layout
        // manager with this one.
        view.addItemDecoration(new SpaceItemDecoration(activity, R.dimen.custom_dim_1dp));
        view.setLayoutManager(layoutManager);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Draws image, video and attachment posts as a thumbnail tile with an optional play badge and
     * name. Both header layouts use it.
     */
    public class ViewHolderHeader extends MediaHolder<Post> {
        @BindView(R.id.id_play_button)
        ImageView id_play_button;

        @BindView(R.id.name_field)
        TextView name_field;
        /**
         * url and title are set only by the image and video branches and are not reset by
         * prepareBinding, so they keep the last values written.
         */
        protected String url;
        protected String title;
        /**
         * Holds the position of the current bind, or -1 after prepareBinding.
         */
        int position4;
        protected MediaFile file;

        @BindView(R.id.id_image_thumbnail)
        ImageView id_image_thumbnail;


        public ViewHolderHeader(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        protected void prepareBinding() {
            // Clearing file stops a holder reused for a non-attachment post from keeping the
            // previous attachment.
            file = null;
            position4 = -1;
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            position4 = position;

            // Three post classes are handled. For any other class no view is touched, so a reused
            // holder keeps what it last showed.
            if (item instanceof ImageBlock) {
                url = ((ImageBlock) item).getUrl();
                id_play_button.setVisibility(View.GONE);

                DraweeLoader.getInstance().loadUriWithShapeSmall(id_image_thumbnail, Uri.parse(url), R.drawable.image_fallback, new ImageOptions());

                if (nameHidden) {
                    name_field.setVisibility(View.GONE);

                } else {
                    // INVISIBLE keeps the space of the name field but shows no text, while GONE
                    // removes that space. Image and video tiles never show a name.
                    name_field.setVisibility(View.INVISIBLE);
                }

            } else if (item instanceof YouTubeItem) {
                // The title field holds the video id, which is put into both thumbnail addresses
                // below.
                title = ((YouTubeItem) item).getVideoId();


                id_play_button.setImageResource(R.drawable.ic_play_link);
                id_play_button.setVisibility(View.VISIBLE);

                if (nameHidden) {
                    name_field.setVisibility(View.GONE);

                } else {
                    name_field.setVisibility(View.INVISIBLE);
                }

                String urlThumbnailHigh = "http://img.youtube.com/vi/" + title + "/hqdefault.jpg";
                String urlThumbnailLow = "http://img.youtube.com/vi/" + title + "/sddefault.jpg";
                if (urlThumbnailHigh != null) {
                    // The first address is passed as the main image and the second as the
                    // fallback, along with the image_fallback drawable.
                    DraweeLoader.getInstance().loadUriWithShapeAndFallback(id_image_thumbnail, 520, Uri.parse(urlThumbnailHigh), Uri.parse(urlThumbnailLow), R.drawable.image_fallback, new ImageOptions());


                }

            } else {
                if (item instanceof AttachmentBlock) {

                    // The source is cast without a check, so an AttachmentBlock post must carry a
                    // MediaFile.
                    file = (MediaFile) item.getSource();
                    MediaFile2 playableSource = file.getPlaybackSource();
                    String urlMain = null;
                    // With no playback source, urlMain stays null and the loader gets only the
                    // file, the icon and the options.
                    if (playableSource != null)
                        urlMain = playableSource.getUrl();
                    // The icon resource is chosen from the file name's extension.
                    int fileIconRes = FileTypes.getIconForExtension(FileUtils.getExtension(file.getName()));
                    if (nameHidden) {
                        name_field.setVisibility(View.GONE);

                    } else {

                        name_field.setVisibility(View.VISIBLE);
                        name_field.setText(file.getName());

                    }


                    // The badge is hidden first and shown again only for media types 1 and 2, so
                    // in this branch a reused holder never keeps an earlier item's badge.
                    id_play_button.setVisibility(View.GONE);

                    if (file.getMediaType() == 1 ||
                            file.getMediaType() == 2) {

                        id_play_button.setImageResource(R.drawable.ic_play_video);
                        id_play_button.setVisibility(View.VISIBLE);

                    }

                    ImageOptions options = new ImageOptions();
                    DraweeLoader.getInstance().loadStringWithShapeAndCallback(file, id_image_thumbnail, urlMain, 520, fileIconRes, options);


                }
            }
        }

        @Override
        protected void onItemClick(View itemView, Post item) {

        }
    }


    /**
     * Draws an attachment post as a full-width row with thumbnail, name, path and size. It acts
     * only on AttachmentBlock posts and ignores nameHidden.
     */
    public class ViewHolderDoc extends MediaHolder<Post> {


        @BindView(R.id.id_play_button)
        ImageView id_play_button;

        @BindView(R.id.name_field)
        TextView name_field;

        @BindView(R.id.mime_field)
        TextView mime_field;
        @BindView(R.id.size_field)
        TextView size_field;
        protected MediaFile file;


        @BindView(R.id.id_image_thumbnail)
        ImageView id_image_thumbnail;
        int position3;

        public ViewHolderDoc(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        protected void prepareBinding() {
            // Resets the attachment and sets position3 to -1 so nothing from the previous post is
            // kept.
            file = null;
            position3 = -1;
        }


        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            position3 = position;

            if (item instanceof AttachmentBlock) {

                file = (MediaFile) item.getSource();
                MediaFile2 playableSource = file.getPlaybackSource();
                String urlMain = null;
                if (playableSource != null)
                    urlMain = playableSource.getUrl();
                int fileIconRes = FileTypes.getIconForExtension(FileUtils.getExtension(file.getName()));
                // Unlike the header tile, the name is always shown here.
                name_field.setVisibility(View.VISIBLE);
                name_field.setText(file.getName());
                id_play_button.setVisibility(View.GONE);

                // As in the header tile, the badge is hidden first and shown only for media types
                // 1 and 2.
                if (file.getMediaType() == 1 ||
                        file.getMediaType() == 2) {

                    id_play_button.setImageResource(R.drawable.ic_play_video);
                    id_play_button.setVisibility(View.VISIBLE);


                }

                ImageOptions options = new ImageOptions();
                DraweeLoader.getInstance().loadStringWithShapeAndCallback(file, id_image_thumbnail, urlMain, 520, fileIconRes, options);

                // Uses the original path when getPath is null. If both are null the mime_field row
                // is hidden; otherwise it shows the path text.
                String mediaPath = file.getPath();
                if (mediaPath == null) {
                    mediaPath = file.getOriginalPath();
                }
                if (mediaPath != null) {
                    mime_field.setVisibility(View.VISIBLE);
                    mime_field.setText(mediaPath);
                } else {
                    mime_field.setVisibility(View.GONE);


                }

                // size_field takes the file's own size text and is never hidden.
                size_field.setText(file.getSizeText());
            }

        }

        @Override
        protected void onItemClick(View itemView, Post item) {

        }
    }
}
