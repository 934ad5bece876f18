/*
 * Shows a list of NFT products as RecyclerView rows. setItems wraps each Product in a Post,
 * getItemViewType sends a Post with no source to an empty holder and every other Post to the
 * featured holder, and onBindViewHolder hands the Post to that holder. The featured holder reads
 * the Product back out of the Post to fill in the name, collection, like icon, image and price or
 * offer. A click on a row passes that Product to the listener set by setClickListener.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NFTMetaDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AbstractActivity host;
    /**
     * Backing list for every position; getItemCount, getItem and the view type all read it.
     */
    List<Post> items = new ArrayList<>();
    private ValueListener clickListener;

    public NFTMetaDataAdapter(AbstractActivity host) {
        this.host = host;
    }

    public Post getItem(int position) {
        if (position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    public void setItems(List<Product> items) {
        // The list is emptied and reported as changed first, so a null or empty argument leaves an
        // empty list on screen.
        this.items.clear();
        notifyDataSetChanged();
        if (items != null && items.size() > 0) {
            for (Product ooItem : items) {
                Post model = new Post(ooItem);
                this.items.add(model);
            }
            // For example, three products become three Posts at positions 0 to 2, and the list is
            // reported as changed a second time.
            notifyDataSetChanged();
        }
    }

    public void setClickListener(ValueListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // empty view
        if (position == 0 && items.size() <= 0) {
            return 0;
        }

        Post model = getItem(position);
        // Type 0 maps to EmptyHolder in onCreateViewHolder, so a Post without a source gets no
        // featured row.
        if (model.getSource() == null)
            return 0;

        // all items
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post model = getItem(position);
        ((MediaHolder) holder).bind(model, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 or 1 also falls back to EmptyHolder.
        return viewType == 0 ? new EmptyHolder(parent) :
                viewType == 1 ? new ViewHolderFeaturedNFT(parent) :
                        new EmptyHolder(parent);
    }

    /**
     * Row for one product; onBind casts the Post's source to Product, so it expects Posts built
     * from Products.
     */
    public class ViewHolderFeaturedNFT extends MediaHolder<Post> {
        @BindView(R.id.image)
        SimpleDraweeView image;

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.collection)
        TextView collection;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.offer)
        TextView offer;

        @BindView(R.id.collection_wrapper)
        View collection_wrapper;
        @BindView(R.id.verified)
        View verified;

        @BindView(R.id.like_image)
        ImageView like_image;
        @BindView(R.id.likes)
        TextView likes;

        public ViewHolderFeaturedNFT(ViewGroup parent) {
            super(parent, R.layout.nft_featured_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post model, int position, Contact contact, Room room) {
            Product product = (Product) model.getSource();

            // The heart icon follows the product's own isVerified flag, while the badge below
            // follows the attribute's flag.
            if (product.isVerified()) {
                like_image.setImageResource(R.drawable.ic_v_heart_red);
            } else {
                like_image.setImageResource(R.drawable.ic_v_heart_o);
            }
            likes.setText(product.getSupply());


            // Name and image both come from this parsed metadata object; the name is read with
            // optString, so a missing key gives an empty string instead of throwing.
            JSONObject metadata = product.parseMetadata();

            name.setText(metadata.optString("name"));

            // The collection row is always shown. Its text comes from the attribute description,
            // or from getName when there is no attribute. The verified badge shows only for a
            // verified attribute.
            if (product.getAttribute() != null) {
                collection_wrapper.setVisibility(View.VISIBLE);
                collection.setText(product.getAttribute().getDescription());
                if (product.getAttribute().isVerified()) {
                    verified.setVisibility(View.VISIBLE);
                } else {
                    verified.setVisibility(View.GONE);
                }
            } else {
                verified.setVisibility(View.GONE);

                collection_wrapper.setVisibility(View.VISIBLE);
                collection.setText(product.getName());
            }

            // Image loading is posted to the view's message queue, so it runs after this bind
            // returns, with the metadata, the value 720 and the image's parent.
            image.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImage(image, metadata, 720, (View) image.getParent());
                }
            });

            // Three cases: not on sale shows the not-for-sale text, on sale with an auction or a
            // quote shows either or both, and on sale with neither hides both lines.
            if (!product.isOnSale()) {
                price.setText(R.string.not_for_sale);
                price.setVisibility(View.VISIBLE);
                offer.setVisibility(View.GONE);
            } else {
                // findActiveAuction is called again for each use below, so it is not cached.
                if (product.findActiveAuction() != null || product.getQuote() != null) {
                    if (product.findActiveAuction() != null) {
                        BigDecimal value = product.findActiveAuction().getAmount();
                        price.setVisibility(View.VISIBLE);
                        price.setText(Html.fromHtml("<small>" + AppUtils.formatAmount(value) + "</small> " + product.findActiveAuction().getPrecision().getSymbol()));
                    } else {
                        price.setVisibility(View.GONE);
                    }

                    if (product.getQuote() != null) {
                        BigDecimal offerV = product.getQuote().getPrice();
                        offer.setVisibility(View.VISIBLE);
                        // The Spanned from Html.fromHtml is joined to a String here, so the offer
                        // text keeps no small-text styling, unlike the price line.
                        offer.setText("Offer " + Html.fromHtml("<small>" + AppUtils.formatAmount(offerV) + "</small> " + product.getQuote().getToken().getSymbol()));
                    } else {
                        offer.setVisibility(View.GONE);
                    }
                } else {
                    // INVISIBLE keeps the price line's space in the row, while GONE removes the
                    // offer line's.
                    price.setVisibility(View.INVISIBLE);
                    offer.setVisibility(View.GONE);

                    // Returning here skips attaching the click listener, so this bind leaves the
                    // row without one.
                    return;
                }
            }

            // The holder itself is the click listener; a click reaches onItemClick with this row's
            // Post.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v, Post model) {
            // With no listener set, clicks do nothing.
            if (NFTMetaDataAdapter.this.clickListener != null) {
                Product product = (Product) model.getSource();
                NFTMetaDataAdapter.this.clickListener.onValueChanged(product);
            }
        }
    }
}
