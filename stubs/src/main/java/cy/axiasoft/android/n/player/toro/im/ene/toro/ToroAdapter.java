// Stand-in for the adapter base of the app's embedded Toro video-list library (the core classes of
// that copy appear under an obfuscated package; the source of the copy is not in the tree).
// Only the members the app calls: getItem gives the item at a position, bindHolder binds a holder to it, and the
// nested holder type ViewHolder receives the adapter and item through bind(...).
package cy.axiasoft.android.n.player.toro.im.ene.toro;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ToroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Holder base of the Toro adapters. */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /** Receives the adapter and the item it is bound to. */
        protected void bind(RecyclerView.Adapter adapter, Object item) {
        }

        /** Receives the payloads of a partial rebind. */
        public void bindPayloads(List<Object> payloads) {
        }

        /** Called before each bind. */
        protected void onBinding() {
        }

        /** Called when the holder's view is recycled. */
        protected void onRecycled() {
        }

        /** Called when the holder's view is attached to / detached from the window. */
        protected void onAttached() {
        }

        protected void onDetached() {
        }
    }

    /** The item at the position, or null. */
    public abstract Object getItem(int position);

    /** Binds the holder to the item at the position. */
    public void bindHolder(ViewHolder holder, int position) {
        holder.bind(this, getItem(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            bindHolder((ViewHolder) holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).onBinding();
            if (!payloads.isEmpty()) ((ViewHolder) holder).bindPayloads(payloads);
        }
        onBindViewHolder(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).onAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).onDetached();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).onRecycled();
        }
    }
}
