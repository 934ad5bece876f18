/*
 * Horizontal page picker made of previous, first-separator, a scrolling list of page numbers,
 * last-separator, last-page and next controls. updatePages is the single entry point: it records
 * the current page and count, refills the list adapter, shows or enables the controls, and scrolls
 * the list. Previous, next, last-page and page-item clicks all go through updatePages and then
 * report the chosen page to the PageSelectListener. Separator clicks only scroll the list by about
 * one screenful. With 7 or fewer pages, only the list is shown. Every scroll of the list
 * recomputes which separators are enabled.
 */
package cy.axiasoft.android.football.pandahaus.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class PagingWidget extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.vpwPrevButton)
    TextView vpwPrevButton;

    @BindView(R.id.vpwPageFirstSep)
    TextView vpwPageFirstSep;

    @BindView(R.id.vpwPageRecycler)
    RecyclerView vpwPageRecycler;

    @BindView(R.id.vpwPageLastSep)
    TextView vpwPageLastSep;

    @BindView(R.id.vpwPageLast)
    TextView vpwPageLast;

    @BindView(R.id.vpwNextButton)
    TextView vpwNextButton;

    /**
     * A one-row horizontal grid, read by updateSeparators and the separator click handling.
     */
    FastScrollGridLayoutManager layoutManager;
    /**
     * currentPage is 1-based. Both values are written only by updatePages.
     */
    int currentPage = 1;
    int pageCount = 1;
    PagesAdapter pagesAdapter = new PagesAdapter();
    private PageSelectListener pageListener = null;

    public PagingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Each scroll event refreshes the separator enabled states.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private int scrollThreshold = 10;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateSeparators();
        }
    };

    /**
     * Enables the first separator when pages lie before the visible range and the last one when
     * pages lie after it. Few-page mode skips this because the separators are hidden.
     */
    private void updateSeparators() {
        if (hasFewPages()) {
            return;
        }
        // getChildCount is the number of item views currently laid out, not an adapter position.
        // When it equals the last index, both separators are disabled.
        int firstPosition = layoutManager.getChildCount();
        int lastSpecial = pagesAdapter.getItemCount() - 1;
        if (firstPosition == lastSpecial) {
            vpwPageFirstSep.setEnabled(false);
            vpwPageLastSep.setEnabled(false);
        } else {
            // Partly visible items count. Example: 19 items with 5..10 visible enables both
            // separators, since 5 is at least 1 and 10 is below 18.
            int firstCompletePosition = layoutManager.findFirstVisibleItemPosition();
            int lastCompletePosition = layoutManager.findLastVisibleItemPosition();
            // 1. first visible item of the range must be 1+
            if (firstCompletePosition >= 1) {
                vpwPageFirstSep.setEnabled(true);
            } else {
                vpwPageFirstSep.setEnabled(false);
            }
            // 2. last visible item of the range must not be the last
            if (lastCompletePosition < lastSpecial) {
                vpwPageLastSep.setEnabled(true);
            } else {
                vpwPageLastSep.setEnabled(false);
            }
        }
    }

    /**
     * Inflates the layout into this view and binds the fields; binding must come before any field
     * is used. It then wires the list and all click listeners.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_paging_widget, this, true);
        ButterKnife.bind(this, view);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        vpwPageRecycler.setHasFixedSize(true);

        int threeDp = context.getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp);
        SpacingItemDecoration2 spacingItemDecoration = new SpacingItemDecoration2(threeDp);
        vpwPageRecycler.addItemDecoration(spacingItemDecoration);

        // Span count 1 along HORIZONTAL, the orientation constant inherited from LinearLayout.
        layoutManager = new FastScrollGridLayoutManager(context, 1, HORIZONTAL, false);
        layoutManager.setRecyclerView(vpwPageRecycler);
        vpwPageRecycler.setLayoutManager(layoutManager);
        vpwPageRecycler.addOnScrollListener(scrollListener);
        vpwPageRecycler.setAdapter(pagesAdapter);
        vpwPrevButton.setOnClickListener(this);
        vpwPageFirstSep.setOnClickListener(this);
        vpwPageLastSep.setOnClickListener(this);
        vpwPageLast.setOnClickListener(this);
        vpwNextButton.setOnClickListener(this);
    }

    /**
     * Seven pages or fewer fit without the extra navigation controls.
     */
    private boolean hasFewPages() {
        return pageCount <= 7;
    }

    /**
     * Example: 20 pages in paging mode give list items 1..19, and page 20 sits on the separate
     * last-page button. With 5 pages the list holds 1..5 and every other control is gone.
     */
    public void updatePages(int currentPage, int pageCount) {
        this.currentPage = currentPage;
        this.pageCount = pageCount;
        // In few-page mode the list is populated again right below with the full count.
        pagesAdapter.populate(this.pageCount - 1);
        if (hasFewPages()) {
            pagesAdapter.populate(this.pageCount);
            vpwPrevButton.setVisibility(View.GONE);
            vpwPageFirstSep.setVisibility(View.GONE);
            vpwPageLastSep.setVisibility(View.GONE);
            vpwPageLast.setVisibility(View.GONE);
            vpwNextButton.setVisibility(View.GONE);
        } else {
            vpwPrevButton.setVisibility(View.VISIBLE);
            vpwPageFirstSep.setVisibility(View.VISIBLE);
            vpwPageLastSep.setVisibility(View.VISIBLE);
            vpwPageLast.setVisibility(View.VISIBLE);
            vpwNextButton.setVisibility(View.VISIBLE);
            pagesAdapter.populate(this.pageCount - 1);
            // Single-digit numbers get a space on each side, matching the page items.
            if (pageCount < 10) {
                vpwPageLast.setText(" " + pageCount + " ");
            } else {
                vpwPageLast.setText("" + pageCount);
            }
            // The last-page button and the previous and next buttons are disabled at the ends.
            // Example: page 1 of 20 disables previous and leaves next and last enabled.
            if (currentPage == pageCount) {
                vpwPageLast.setEnabled(false);
            } else {
                vpwPageLast.setEnabled(true);
            }
            if (currentPage > 1) {
                vpwPrevButton.setEnabled(true);
            } else {
                vpwPrevButton.setEnabled(false);
            }
            if (currentPage < pageCount) {
                vpwNextButton.setEnabled(true);
            } else {
                vpwNextButton.setEnabled(false);
            }
            // Page p sits at list index p-1. The last page has no list item, so the list scrolls
            // to its final item instead, posted to the current thread's looper so it runs after
            // this call returns.
            if (currentPage != pageCount) {
                // scroll with the index in terms of the special adapter
                layoutManager.scrollToPosition(currentPage - 1);
            } else if (currentPage == pageCount) {
                // this means the current page is the last page
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.scrollToPosition(pagesAdapter.getItemCount() - 1);
                    }
                });
            }
            updateSeparators();
        }
    }

    /**
     * Previous and next do no bounds checks here; updatePages disables them at the first and last
     * page.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vpwPrevButton) {
            int decrementedCount = currentPage - 1;
            updatePages(decrementedCount, pageCount);
            if (pageListener != null) {
                pageListener.onPageSelected(decrementedCount);
            }
        } else if (v.getId() == R.id.vpwPageFirstSep) {
            // Moves back by about one screen. Example: first visible 10 with 6 laid-out views goes
            // to 10-6+1 = 5, and results below 0 become 0.
            int firstPosition = layoutManager.getChildCount();
            // move back from the first position, not below zero
            int goTo = layoutManager.findFirstVisibleItemPosition() - firstPosition + 1;
            if (goTo < 0) {
                goTo = 0;
            }
            layoutManager.scrollToPosition(goTo);
            updateSeparators();
        } else if (v.getId() == R.id.vpwPageLastSep) {
            // Moves forward by about one screen. Example: last visible 10 with 6 laid-out views
            // goes to 15, capped at the last list index.
            int firstPosition = layoutManager.getChildCount();
            // move forward from the last position, not past the last item
            int goTo = firstPosition + layoutManager.findLastVisibleItemPosition() - 1;
            if (goTo >= pagesAdapter.getItemCount() - 1) {
                goTo = pagesAdapter.getItemCount() - 1;
            }
            layoutManager.scrollToPosition(goTo);
            updateSeparators();
        } else if (v.getId() == R.id.vpwPageLast) {
            int newCurrent = pageCount;
            updatePages(newCurrent, pageCount);
            if (pageListener != null) {
                pageListener.onPageSelected(newCurrent);
            }
        } else if (v.getId() == R.id.vpwNextButton) {
            int incrementedCount = currentPage + 1;
            updatePages(incrementedCount, pageCount);
            if (pageListener != null) {
                pageListener.onPageSelected(incrementedCount);
            }
        }
    }

    public void setPageListener(PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Receives the 1-based page number after the widget has already updated itself.
     */
    public interface PageSelectListener {
        void onPageSelected(int pageNumber);
    }

    /**
     * Inner class so its holders can read currentPage and pageCount and call updatePages on the
     * enclosing widget.
     */
    public class PagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Integer> pageNumbers = new ArrayList<>();

        public PagesAdapter() {
            notifyDataSetChanged();
        }
        /**
         * Returns null for any position outside the list.
         */
        public Integer getPageNumber(int position) {
            if (position < 0 || position >= pageNumbers.size()) {
                return null;
            }
            return pageNumbers.get(position);
        }
        /**
         * Replaces the list with 1..arraySize, so 3 gives [1, 2, 3] and zero or less leaves it
         * empty. Every visible item is rebound.
         */
        public void populate(int arraySize) {
            pageNumbers.clear();
            notifyDataSetChanged();
            for (int index = 0; index < arraySize; index++) {
                pageNumbers.add(index + 1);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return pageNumbers.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Page numbers are 1-based while positions are 0-based.
            Integer pageNumber = getPageNumber(position);
            //noinspection unchecked
            ((MediaHolder<Integer>)viewHolder).bind(pageNumber, position, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolderPage(parent);
        }

        public class ViewHolderPage extends MediaHolder<Integer> {

            @BindView(R.id.vpwPageItem)
            public TextView vpwPageItem;

            public ViewHolderPage(ViewGroup parent) {
                super(parent, R.layout.view_paging_item);
            }

            @Override
            protected void prepareBinding() {
            }

            /**
             * The current page's item is disabled. Every other item is enabled and gets this
             * holder as its click listener.
             */
            @Override
            protected void onBind(Integer pageNumber, int position, Contact contact, Room room) {
                if (pageNumber < 10) {
                    vpwPageItem.setText(" " + pageNumber + " ");
                } else {
                    vpwPageItem.setText("" + pageNumber);
                }
                if (currentPage == pageNumber) {
                    vpwPageItem.setEnabled(false);
                } else {
                    vpwPageItem.setEnabled(true);
                    itemView.setOnClickListener(this);
                }
            }

            @Override
            public void onItemClick(View view, Integer t) {
                updatePages(t, pageCount);
                if (pageListener != null) {
                    pageListener.onPageSelected(t);
                }
            }
            protected void onRecycle() {
            }
        }
    }

}
