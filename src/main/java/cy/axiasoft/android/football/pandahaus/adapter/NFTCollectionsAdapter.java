/*
 * Lists NFT collections in a RecyclerView and lets the user pick one. setCollections wraps each
 * Listing2 in a Post that holds its selected flag. getItemViewType maps each entry to a type, and
 * onCreateViewHolder builds a ViewHolderNFTCollection for collection types and an EmptyHolder
 * otherwise. In selection mode a click clears the other selections, marks the clicked entry and
 * redraws it, and in either mode the clicked Listing2 goes to the listener. selectCollection and
 * clearSelection let the caller set the selection from outside.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over Listing2 objects, each wrapped in a Post that carries its selected flag.
 */
public class NFTCollectionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // NFT collections wrapped for selection
    List<Post> collections=new ArrayList<>();

    /**
     * Receives the clicked Listing2. While it is null, clicks only change the selection.
     */
    private ValueListener listener;

    private AbstractActivity activity;
    /**
     * Switches the badge from the ERC type label to the selected or view state.
     */
    private boolean selectionMode=false;

    public NFTCollectionsAdapter(AbstractActivity activity){
        this.activity=activity;
    }

    /**
     * Row for one collection. onBind and onItemClick cast Post.getSource() to Listing2, so the
     * source must be one.
     */
    public class ViewHolderNFTCollection extends MediaHolder<Post>{

        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.desc)
        TextView desc;

        @BindView(R.id.single_multiple)
        TextView single_multiple;
        @BindView(R.id.contract)
        TextView contract;

        @BindView(R.id.collection_verified_wrapper)
        View collection_verified_wrapper;

        @BindView(R.id.background)
        View background;
        public ViewHolderNFTCollection(ViewGroup parent){
            // Example: a parent 1000 px wide gives a row 900 px wide with height MATCH_PARENT. The
            // parent width is read once, when the holder is created.
            super(parent, R.layout.choose_chain_collection_item);

            // item takes 90% of the parent's width
            this.itemView.setLayoutParams(new ViewGroup.LayoutParams((int)(parent.getWidth()*.9), ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        protected void onBind(Post entry, int position, Contact currentUser, Room currentRoom) {
            this.itemView.setOnClickListener(this);
            Listing2 collection=(Listing2) entry.getSource();
            // The name line joins the description with the standard's label in parentheses, so the
            // category and its standard must be non-null.
            name.setText(collection.getDescription()+" ("+collection.getCategory().getStandard().getLabel()+")");

            // A blank description, including one of only whitespace, hides the description line.
            if(collection.getDescription()!=null&&collection.getDescription().trim().length()>0){
                desc.setText(collection.getDescription());
                desc.setVisibility(View.VISIBLE);
            }else{
                desc.setVisibility(View.GONE);
            }

            // Outside selection mode the badge shows Single for ERC-721 and Multiple for ERC-1155,
            // and is hidden for other standards. In selection mode it shows selected or view, each
            // with its own background.
            if(!selectionMode){
                if(collection.getCategory().isErc721()){
                    single_multiple.setText(R.string.single);
                    single_multiple.setVisibility(View.VISIBLE);
                }else if(collection.getCategory().isErc1155()){
                    single_multiple.setText(R.string.multiple);
                    single_multiple.setVisibility(View.VISIBLE);
                }else{
                    single_multiple.setVisibility(View.GONE);
                }
            }else{
                if(entry.isSelected()){
                    single_multiple.setBackgroundResource(R.drawable.rounded_edittext_green_light);
                    single_multiple.setText(R.string.selected);
                }else{
                    single_multiple.setBackgroundResource(R.drawable.rounded_edittext_green_darker);
                    single_multiple.setText(R.string.button_view);
                }
            }

            contract.setText(collection.getCategory().getName());
            // The contract text is set here but always hidden.
            contract.setVisibility(View.GONE);
            if (collection.getImageUrl() != null) {
                // The remote image loads through DraweeLoader with the default collection drawable
                // passed along. Without a URL, that drawable is shown directly.
                DraweeLoader.getInstance().loadUriWithRoundedCorners(image,
                        400, Uri.parse(collection.getImageUrl()),
                        R.drawable.collection_image_default);
            } else {
                image.setImageResource(R.drawable.collection_image_default);
            }

            // Published collections show the verified badge.
            if(collection.isPublished()){
                collection_verified_wrapper.setVisibility(View.VISIBLE);
            }else{
                collection_verified_wrapper.setVisibility(View.GONE);
            }
            this.itemView.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View vw, Post entry) {

            // unselect previously selected
            if(selectionMode) {
                clearSelection();
                entry.setSelected(true);
                // clearSelection only redraws the rows it unflagged, so the clicked row is redrawn
                // here.
                notifyItemChanged(getAdapterPosition());
            }

            if(listener!=null){
                Listing2 collection=(Listing2) entry.getSource();
                listener.onValueChanged(collection);
            }

        }
    }

    public Post getCollection(int index){
        // Returns null for indices out of range, for example -1 or size().
        if(index<0||index>=collections.size()) return null;

        return collections.get(index);
    }

    /**
     * Replaces the whole list and wraps each Listing2 in a new Post, so earlier selection flags
     * are lost. A null or empty list leaves the adapter empty.
     */
    public void setCollections(List<Listing2> collections){
        this.collections.clear();
        this.notifyDataSetChanged();
        if(collections!=null&&collections.size()>0){
            for(Listing2 collection:collections){
                Post id=new Post(collection);
                this.collections.add(id);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag. Rows already on screen show the new mode when they are next bound.
     */
    public void setSelectionMode(boolean value){
        this.selectionMode=value;
    }

    public void setListener(ValueListener listener){
        this.listener = listener;
    }

    /**
     * Clears every selection, then flags the entry that matches collection. The position comes
     * from indexOf on a fresh Post, so it depends on Post.equals matching two wrappers of the same
     * collection. A collection that is not in the list leaves nothing selected, and a null
     * argument only clears.
     */
    public void selectCollection(Listing2 collection) {
        clearSelection();
        if(collection!=null){
            Post selectionCollectionEntry = new Post(collection);
            int pos = this.collections.indexOf(selectionCollectionEntry);
            if(pos>=0){
                Post item=getCollection(pos);
                if(item!=null){
                    item.setSelected(true);
                    notifyItemChanged(pos);
                }
            }
        }
    }


    /**
     * Redraws only the rows whose flag changed.
     */
    public void clearSelection(){
        // unselect previously selected
        for(int i = 0; i< collections.size(); i++){
            Post id= collections.get(i);
            if(id.isSelected()){
                id.setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.collections.size();
    }

    // view types: 4 = empty placeholder, 3 = featured collection, 0 = collection
    @Override
    public int getItemViewType(int position) {

        // An empty list maps position 0 to the placeholder type.
        if(position==0&&collections.size()<=0) return 4;

        Post item=getCollection(position);
        // Entries with no source, or a source that is not a Listing2, get the empty placeholder
        // type.
        if(item.getSource()==null) return 4;
        if(item.getSource() instanceof Listing2){
            // Featured collections get type 3, but onCreateViewHolder builds the same holder for
            // types 3 and 0.
            if(((Listing2)item.getSource()).isFeatured()) return 3;

            return 0;
        }

        return 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are bound without a current user; onBind in this adapter does not read one.
        Post entry=this.getCollection(position);
        ((MediaHolder)holder).bind(entry, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not handled here also falls back to EmptyHolder.
        if(viewType==4){
            return new EmptyHolder(parent);
        }else if(viewType==0){
            return new ViewHolderNFTCollection(parent);
        }else if(viewType==3){
            return new ViewHolderNFTCollection(parent);
        }

        return new EmptyHolder(parent);
    }
}
