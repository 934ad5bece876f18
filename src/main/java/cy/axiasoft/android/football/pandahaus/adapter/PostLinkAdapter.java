/*
 * Renders link-preview posts into list rows. setItems keeps at most one non-YouTube post, getView
 * inflates a new row for it, and bindView fills in the link text, the title and the thumbnail.
 * Taps go to an optional range listener or open the URL in a custom tab, and Instagram thumbnails
 * open an image preview instead. The activity and the long-click listener are held weakly. The
 * option setters do not refresh rows; bindView reads them the next time a row is bound.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.GestureCallbacks;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.SquareFrameLayout;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Post2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostLinkAdapter extends ArrayAdapter<Post> {


    /**
     * Held weakly, so the adapter does not keep the activity reachable; get() returns null once it
     * is collected.
     */
    final WeakReference<AbstractActivity> contextRef;
    /**
     * Search text. A title equal to it after trimming is hidden from the row.
     */
    String query =null;
    boolean showThumbnails = true;
    /**
     * When true, the Instagram source label is sent to statusListener instead of appearing in the
     * row, and only while the list holds at most one item.
     */
    boolean collapseSource = false;
    /**
     * The adapter's own backing list; super receives no objects, which is why getItem and getCount
     * read this list.
     */
    private List<Post> items = new ArrayList<>();
    /**
     * Stays null when the constructor got no listener; the single-tap handler checks both the
     * reference and its target.
     */
    WeakReference<OnItemLongClickListener> listenerRef;
    StatusListener statusListener;
    /**
     * When set, taps hand the LinkPreview to it instead of opening the URL.
     */
    OnItemRangeListener clickListener;


    public PostLinkAdapter(AbstractActivity context, String query, OnItemLongClickListener listener) {
        // The resource ids are 0 because getView inflates its own layout.
        super(context, 0, 0);
        contextRef = new WeakReference<>(context);
        this.query = query;
        if (listener != null){
            listenerRef = new WeakReference<>(listener);
        }
    }

    private void bindView(View view, final Post item) {
        final TextView link_field = (TextView) view.findViewById(R.id.link_field);
        final TextView description_field = (TextView) view.findViewById(R.id.description_field);
        final ImageView image_thumbnail = (ImageView) view.findViewById(R.id.id_image_thumbnail);
        final ImageView play_button = (ImageView) view.findViewById(R.id.id_play_button);
        final View id_image_thumbnail_wrapper = view.findViewById(R.id.id_image_thumbnail_wrapper);

        // The URL, the title and the image address all come from the post's LinkPreview source.
        final LinkPreview link = (LinkPreview) item.getSource();
        // Items whose parent is a Post2 get tap gestures on the square thumbnail frame instead of
        // a plain click listener.
        final boolean collapsible = item.getParent() != null && item.getParent() instanceof Post2;

        final String url = link.getUrl();
        String hostUrl = "";
        if  (url != null && url.toLowerCase().indexOf("instagram") >= 0){
            url.toLowerCase().replace("http://","").replace("https://", "");
            // With collapseSource set, the label goes to statusListener and hostUrl stays empty,
            // so the link field is hidden.
            if (collapseSource) {
                if (items.size() <= 1){
                    if (statusListener != null)
                    statusListener.showMessage(view.getResources().getString(R.string.notify_from) + " instagram");
                }
            }else{
                hostUrl = view.getResources().getString(R.string.notify_from) + " instagram";
            }

        }else {
            // Other links show the full URL. A null URL leaves linkField null, which hides the
            // link field.
            hostUrl = url;
        }
        final String title = link.getName();
        final String description = link.getDescription();


        String linkField = hostUrl;
        // The row text is the preview's title, while the preview's description holds an image
        // address.
        String descriptionField = title != null ? title.trim() : null;

        // Hides a title that only repeats the search. For example, the query " Goal " hides the
        // title "Goal".
        if (query != null && query.trim().equals(descriptionField)){
            descriptionField = null;
        }

        play_button.setVisibility(View.GONE);
        if (showThumbnails) {

            // The description is parsed as the thumbnail URI; a null or blank one hides the whole
            // thumbnail area.
            if (description != null && description.trim().length() > 0) {

                id_image_thumbnail_wrapper.setVisibility(View.VISIBLE);
                DraweeLoader.getInstance().loadUriWithFallbackCentered(
                        image_thumbnail,
                        400,
                        Uri.parse(description),
                        R.drawable.gray_img);
                // Both tap paths route the same way. An Instagram link opens the image preview
                // with the image and page URLs; other URLs go to clickListener if one is set, else
                // to a custom tab.
                if (collapsible && id_image_thumbnail_wrapper instanceof SquareFrameLayout) {
                    SquareFrameLayout frame = (SquareFrameLayout) id_image_thumbnail_wrapper;
                    final Post2 post2 = (Post2) item.getParent();
                    // A single tap reports the parent Post2 and the frame to the long-click
                    // listener with true. A double tap opens the link, and a long tap does
                    // nothing.
                    frame.setDoubleTapListener(new GestureCallbacks() {

                        @Override
                        public void onSingleTap() {
                            // listenerRef is null when no listener was given, and get() is null
                            // once the listener has been collected.
                            OnItemLongClickListener listener = listenerRef != null ? listenerRef.get() : null;
                            if (listener != null) listener.onItemLongClick(post2, frame, true);
                        }

                        @Override
                        public void onDoubleTap() {
                            if (url != null && url.toLowerCase().indexOf("instagram") >= 0) {
                                AppUtils.openLinkImagePreview(contextRef.get(), description, url);
                            } else {
                                if (url != null) {
                                    if (clickListener != null) {
                                        clickListener.onItemRangeChanged(link, 0, 0);
                                    }else {
                                        AppUtils.openUrlInCustomTab(contextRef.get(), url);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLongTap() {
                        }
                    });
                }else {
                    // Rows that are not collapsible use a plain click on the image, with the same
                    // routing as the double tap.
                    image_thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (url != null && url.toLowerCase().indexOf("instagram") >= 0) {
                                AppUtils.openLinkImagePreview(contextRef.get(), description, url);
                            } else {
                                if (url != null) {
                                    if (clickListener != null) {
                                        clickListener.onItemRangeChanged(link, 0, 0);
                                    }else {
                                        AppUtils.openUrlInCustomTab(contextRef.get(), url);
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                id_image_thumbnail_wrapper.setVisibility(View.GONE);
            }

        } else {
            id_image_thumbnail_wrapper.setVisibility(View.GONE);
        }

        // Blank link text hides the field instead of leaving an empty line.
        if (linkField != null && linkField.trim().length() > 0) {

            link_field.setText(linkField);
            link_field.setVisibility(View.VISIBLE);
        } else {
            link_field.setVisibility(View.GONE);
        }
        if (descriptionField != null && descriptionField.trim().length() > 0) {
            // Titles longer than 700 characters are cut to 700 and given an ellipsis entity, which
            // Html.fromHtml renders. For example, 900 characters become 700 followed by "…".
            descriptionField = descriptionField.length() > 700 ? descriptionField.substring(0, 700) + "&#8230;" : descriptionField;
            description_field.setText(Html.fromHtml(descriptionField));
            description_field.setVisibility(View.VISIBLE);
        } else {
            description_field.setVisibility(View.GONE);
        }


        // A tap anywhere on the row reads the source again at tap time and routes it to
        // clickListener or a custom tab. Unlike the thumbnail, Instagram links get no image
        // preview here.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final LinkPreview link = (LinkPreview) item.getSource();
                final String url = link.getUrl();


                // With no URL, a row tap does nothing.
                if (url == null) return;
                if (clickListener != null) {
                    clickListener.onItemRangeChanged(link, 0, 0);
                }else {
                    AppUtils.openUrlInCustomTab(contextRef.get(), url);
                }
            }
        });

    }

    @Override
    public Post getItem(int position) {
        return items.get(position);
    }

    /**
     * Replaces the list with the first post whose source is not YouTube content, so the list holds
     * at most one item. For example, [youtube, link, link] keeps only the second post. When
     * nothing qualifies, the list is left empty, the refresh is skipped and false is returned.
     */
    public boolean setItems(List<Post> items) {

        // The list is cleared and refilled while holding the list's own monitor.
        synchronized (this.items) {
            this.items.clear();
            if (items != null && items.size() > 0) {
                for (Post post : items) {
                    if (!AppUtils.isYoutubeContent(post.getSource())) {
                        this.items.add(post);
                    }
                    if (this.items.size() == 1) break;
                }

            }
        }

        if (this.items.size() > 0) {
            notifyDataSetChanged();
            return true;
        } else return false;
    }

    /**
     * The listener is stored first, so bindView can read it when the rows requested after setItems
     * are bound.
     */
    public boolean setItemsWithStatus(List<Post> items, StatusListener listener) {
        this.statusListener = listener;
        return setItems(items);
    }

    public void setCollapseSource(boolean collapseSource){
        this.collapseSource = collapseSource;
    }

    public void setClickListener(OnItemRangeListener listener){
        this.clickListener = listener;
    }

    public void setShowThumbnails (boolean show) {
        this.showThumbnails = show;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Post item = getItem(position);


        // A new row is inflated on every call and convertView is ignored, so the bound listeners
        // always belong to the current item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_link_item_full, parent, false);

        bindView(view, item);
        return view;
    }


    @Override
    public int getViewTypeCount() {
        // One view type per item, with at least 1 as ListView requires; this pairs with
        // getItemViewType returning the position.
        return items.size() > 0 ? items.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, so recycled views are never shared between positions.
        return position;
    }


    /**
     * Receives the Instagram source label when collapseSource keeps it out of the row.
     */
    public interface StatusListener{
        public void showMessage(String message);
    }



}
