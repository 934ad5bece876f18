/*
 * Lists a post's link previews in a single-span grid, and each row opens its URL when tapped.
 * replaceItems fills the list, drops YouTube content, by default keeps only the first item that
 * remains, and then refreshes the view. The constructor fixes which of three row layouts is used,
 * and each ViewHolderLink draws a preview's title, its URL and an optional thumbnail.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class RecyclerPostLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Post> items = new ArrayList<>();

        /**
         * Fixed at construction: smallLayout selects the small layout and overrides hybridLayout,
         * which chooses between the two full layouts.
         */
        boolean hybridLayout = false;
        boolean smallLayout = false;
        /**
         * Read only at bind time; setShowThumbnails triggers no refresh, so rows already bound
         * keep their thumbnails until they are bound again.
         */
        boolean showThumbnails = true;

        /**
         * Starts true, which makes replaceItems keep at most one item.
         */
        boolean stopAtFirst = true;

        private RecyclerView.LayoutManager layoutManager;
        private AbstractActivity activity;

        public RecyclerPostLinksAdapter(AbstractActivity activity, RecyclerView recyclerView, boolean hybrid, boolean small){
                this.activity = activity;
                this.hybridLayout = hybrid;
                this.smallLayout = small;

                // A span count of 1 makes each item fill a whole line of the grid.
                layoutManager = new MyGridLayoutManager(activity, 1);

                // Small rows get no spacing; the other layouts get the 5dp dimension as the last
                // spacing value.
                if(!small){
                        SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0, 0, 0, activity.getResources().getDimensionPixelSize(R.dimen.custom_dim_5dp));
                        recyclerView.addItemDecoration(decoration);
                }

                recyclerView.setLayoutManager(layoutManager);
        }

        public Post getItem(int position){
                synchronized (items){
                        return items.get(position);
                }
        }

        /**
         * Always clears the current items, even when newItems is null or empty, and notifies the
         * change. Returns true only if at least one item was kept.
         */
        public boolean replaceItems(List<Post> newItems){
                synchronized(items){
                        items.clear();

                        // Example with stopAtFirst true: for [YouTube video, link A, link B] the
                        // video is skipped and the size check sees 0, so the loop goes on. A is
                        // then added, the size reaches 1, and the loop stops with [A].
                        if(newItems != null && newItems.size() > 0){
                                for(Post item: newItems){
                                        if(!AppUtils.isYoutubeContent(item.getSource())){
                                                items.add(item);
                                        }

                                        // The check runs after every item, whether it was kept or
                                        // skipped, so leading YouTube items never end the loop
                                        // early.
                                        if(stopAtFirst && items.size() == 1){
                                                break;
                                        }
                                }
                        }
                }

                // The change is notified whether or not anything was kept, so no stale rows stay.
                notifyDataSetChanged();
                if(items.size() > 0){
                        return true;
                }

                return false;
        }

        public void setShowThumbnails(boolean show){
                showThumbnails = show;
        }

        @Override
        public int getItemViewType(int position) {
                return position;
        }

        @Override
        public int getItemCount() {
                return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                final Post post = getItem(position);

                if(viewHolder instanceof ViewHolderLink){
                        ((ViewHolderLink)viewHolder).bindWithPayload(post, position, null, null);
                }

                // Assumes every item's source is a LinkPreview, as onBind also does. A null URL
                // makes the tap do nothing; otherwise the URL goes to AppUtils.openUrlInCustomTab
                // with the stored activity.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                String childItemUrl = ((LinkPreview)post.getSource()).getUrl();

                                if(childItemUrl == null){
                                        return;
                                }

                                AppUtils.openUrlInCustomTab(activity, childItemUrl);
                        }
                });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
                if(smallLayout){
                        return new ViewHolderLink(parent, R.layout.post_link_item_small_white);
                }

                return new ViewHolderLink(parent, hybridLayout ? R.layout.post_link_item_full_hybrid : R.layout.post_link_item_full_normal);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                super.onViewRecycled(viewHolder);
        }

        /**
         * Draws one link preview in three parts: the thumbnail area, then the URL line, then the
         * title line.
         */
        public class ViewHolderLink extends MediaHolder<Post>{
                @BindView(R.id.link_field)
                TextView link_field;
                @BindView(R.id.description_field)
                TextView description_field;
                @BindView(R.id.id_image_thumbnail)
                ImageView id_image_thumbnail;
                @BindView(R.id.id_play_button)
                ImageView id_play_button;
                @BindView(R.id.id_image_thumbnail_wrapper)
                View id_image_thumbnail_wrapper;

                //Link
                protected LinkPreview linkItem;

                public ViewHolderLink(ViewGroup parent, int resLayout){
                        super(parent, resLayout);
                }

                @Override
                protected void prepareBinding(){
                        // Drops the previous item's preview, so a reused holder holds none until
                        // onBind sets it.
                        linkItem = null;
                }

                @Override
                protected void onBind(Post item, int position, Contact contact, Room room) {
                        linkItem = (LinkPreview) item.getSource();

                        String url = linkItem.getUrl();
                        String title = linkItem.getName();
                        String description = linkItem.getDescription();

                        // Both start hidden so that reused rows lose earlier state. The play
                        // button stays hidden in every branch below, and the wrapper stays hidden
                        // when thumbnails are off.
                        id_play_button.setVisibility(View.GONE);
                        id_image_thumbnail_wrapper.setVisibility(View.GONE);

                        if(showThumbnails){
                                // The description text, not the URL, is parsed as the thumbnail
                                // image URI, and it is loaded only when it has non-blank content.
                                if(description != null && description.trim().length() > 0){
                                        id_image_thumbnail_wrapper.setVisibility(View.VISIBLE);

                                        if(smallLayout){
                                                DraweeLoader.getInstance().loadImageWithShape(id_image_thumbnail, 520, Uri.parse(description), R.drawable.slider_image_fallback, new ImageOptions());
                                        }else{
                                                DraweeLoader.getInstance().loadImageWithShape(id_image_thumbnail, 520, Uri.parse(description), R.drawable.slider_image_fallback, new ImageOptions());
                                        }
                                }else{
                                        // Without a description, full layouts hide the thumbnail
                                        // area while small ones show it with the fallback image.
                                        if(!smallLayout){
                                                id_image_thumbnail_wrapper.setVisibility(View.GONE);
                                        }else{
                                                id_image_thumbnail_wrapper.setVisibility(View.VISIBLE);

                                                DraweeLoader.getInstance().loadStringOrResourceWithShape(id_image_thumbnail, 520, null, R.drawable.slider_image_fallback, new ImageOptions());
                                        }
                                }
                        }

                        // The URL is rendered as HTML; a null or blank URL makes the line
                        // INVISIBLE, so it still takes its space.
                        if(url != null && url.trim().length() > 0){
                            link_field.setText(Html.fromHtml(url));
                            link_field.setVisibility(View.VISIBLE);
                        } else {
                            link_field.setVisibility(View.INVISIBLE);
                        }

                        String fullTitle = title;

                        if(title != null && title.trim().length() > 0){
                            // Titles longer than 700 characters are cut to the first 700 and get
                            // the HTML ellipsis entity, which Html.fromHtml shows as one ellipsis
                            // character. A 1000-character title therefore shows 700 characters
                            // plus the ellipsis.
                            if(fullTitle.length() > 700){
                                    fullTitle = fullTitle.substring(0, 700) + "&#8230;";
                            }

                            description_field.setText(Html.fromHtml(fullTitle));
                            description_field.setVisibility(View.VISIBLE);
                        } else {
                            description_field.setVisibility(View.INVISIBLE);
                        }
                }

                @Override
                protected void onItemClick(View view, Post item) {

                }
        }
}
