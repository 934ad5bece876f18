/*
 * Shows a folder's media files as a paged list. reload() empties the list and starts page 1 on a
 * FileListTask. The task reports back through onLoaded or onLoadFailed, which append the files and
 * tell the AmazingAdapter base whether more pages can follow. The base then asks for later pages
 * through onNextPageRequested. Only the most recent task is kept, and each new load cancels the
 * one before it. Rows are inflated from layoutId, and their views are cached in a FileViewHolder
 * stored as the row's tag.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.foound.widget.AmazingAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.CodeMessageListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.ToggleListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.ValueHolder;
import cy.axiasoft.android.football.pandahaus.tasks.FileListTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends AmazingAdapter implements FileListTask.FileListLoaderCallback {

    private final Room backend;
    private final Member query;
    private final String folderId;
    private final MediaFile folder;
    private final String extraParam;
    private final String typeFilter;
    private final String nameFilter;
    private final int pageStart;
    /**
     * Passed unchanged to every FileListTask this adapter starts.
     */
    List<String> extensions;
    /**
     * Grows page by page as results arrive; reload replaces it with a new empty list.
     */
    private List<MediaFile> items = new ArrayList<>();
    private AmazingListView listView;
    private LayoutInflater inflater;
    private long lastRequestTime = 0;
    /**
     * The constructor's value is handed to every task; onLoaded reports paging to the base through
     * its notify methods instead of changing this field.
     */
    private boolean hasMore = true;
    /**
     * Gets true when the base configures a pinned header and false when it clears one; null means
     * no one is told.
     */
    ToggleListener scrollListener = null;
    /**
     * Holds the last task started, so that cancelLoad and the next startLoad can cancel it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<MediaFile>>> loadTask;
    private int selectedIndex = -1;
    private ItemActionListener itemListener;
    private ValueListener selectionListener;
    private AbstractActivity activity;
    private CodeMessageListener loadListener;
    private int layoutId;
    private int sortMode;

    public FileListAdapter(AbstractActivity activity,
                           String folderId,
                           int sortMode,
                           Room backend,
                           Member query,
                           MediaFile folder,
                           int layoutId,
                           String typeFilter,
                           String nameFilter,
                           String extraParam,
                           int pageStart,
                           boolean hasMore,
                           List<String> extensions) {
        this.activity = activity;
        this.folderId = folderId;
        this.sortMode = sortMode;
        this.backend = backend;
        this.query = query;
        this.folder = folder;
        this.layoutId = layoutId;
        this.typeFilter = typeFilter;
        this.nameFilter = nameFilter;
        this.extraParam = extraParam;
        this.pageStart = pageStart;
        this.hasMore = hasMore;
        this.extensions = extensions;
        // The inflater from the activity is used for every new row in getAmazingView.
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.cancelLoad();
    }

    /**
     * Starts loading the given page with the filters, folder and paging values fixed at
     * construction, and passes this adapter as the callback.
     */
    private void startLoad(int currentPage) {
        long requestTime = System.nanoTime();
        lastRequestTime = requestTime;
        // Cancels the previous task before the field is replaced; without this, two page loads
        // from this adapter could run at once.
        this.cancelLoad();

        loadTask = new FileListTask(activity, folderId, sortMode,
                backend, query, typeFilter, nameFilter, folder, extraParam,
                pageStart, hasMore, extensions, this);
        // The thread pool executor lets the task run without queueing behind other AsyncTasks on
        // the default serial executor; the page number is its only parameter.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPage);
    }

    /**
     * Rows whose layout lacks a field have it null, and that field is skipped. For shared items
     * the size and date fields are hidden.
     */
    private void bindView(FileViewHolder holder, final MediaFile item,
                          int position, View convertView) {
        // A recycled holder still has the last row's values, so each bind sets the int value to
        // this row's position and clears the string value.
        holder.setIntValue(position);
        holder.setStringValue(null);
        if (holder.nameField != null) {
            holder.nameField.setText(item.getName());
        }

        if (holder.sizeField != null) {
            if (!item.isShared() && item.getSizeText() != null) {
                holder.sizeField.setText(activity.getString(R.string.file_size)
                        + ": " + item.getSizeText());
                holder.sizeField.setVisibility(View.VISIBLE);
            } else {
                holder.sizeField.setVisibility(View.GONE);
            }
        }

        if (holder.modifiedField != null) {
            if (!item.isShared() && item.getModified() != null) {
                String modifiedText = DateText.formatDate(activity,
                        item.getModified(), false);
                holder.modifiedField.setText(activity.getString(R.string.file_date)
                        + ": " + modifiedText);
                holder.modifiedField.setVisibility(View.VISIBLE);
            } else {
                holder.modifiedField.setVisibility(View.GONE);
            }
        }
        if (holder.thumbnail != null) {

            // The thumbnail URL is null for shared items and document extensions and is the item's
            // URL otherwise; the icon resource for the extension goes to the loader as well.
            String thumb = (item.isShared() ||
                    FileTypes.isDocumentExtension(FileUtils.getExtension(item.getName())) ? null : item.getThumbnailUrl());
            int replacementId = FileTypes.getIconForExtension(FileUtils.getExtension(item.getName()));
            DraweeLoader.getInstance()
                    .loadStringOrResourceWithShapeAlt(holder.thumbnail, 75, thumb, replacementId, new ImageOptions());
            // Both listeners are set again on every bind so that their closures hold the current
            // item and not the one the recycled row showed before.
            holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (itemListener != null) {
                        itemListener.onContactClick(item, view);
                        // The long press counts as consumed only when a listener is there to take
                        // it.
                        return true;
                    }
                    return false;
                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        itemListener.onContactLongClick(item, view);
                    }
                }
            });
        }
    }

    /**
     * cancel(true) allows the running background thread to be interrupted; the field keeps the
     * task after it is cancelled.
     */
    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Positions past the loaded items give null instead of throwing; getAmazingView then returns
     * the row unbound.
     */
    @Override
    public MediaFile getItem(int position) {
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay the same for an item across a reload.
        return position;
    }

    /**
     * The running load is cancelled first. An empty list and a refresh then clear the view before
     * page 1 is requested.
     */
    public void reload() {
        cancelLoad();
        items = new ArrayList<MediaFile>();
        notifyDataSetChanged();
        startLoad(1);
    }

    public void setListView(AmazingListView listView) {
        this.listView = listView;
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setSelectionListener(ValueListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * A failed load only stops paging, and the items loaded so far stay in the list.
     */
    @Override
    public void onLoadFailed() {
        notifyNoMorePages();
    }

    /**
     * The page's files are appended and firstPosition is passed to E. For pages after the first,
     * nextPage runs before the refresh. result.first says whether more pages exist. If a null file
     * list makes addAll throw a NullPointerException, it is logged and not rethrown.
     */
    @Override
    public void onLoaded(Pair<Boolean, List<MediaFile>> result,
                         int loadedPage, int firstPosition) {
        try {
            items.addAll(result.second);
            this.E(firstPosition);
            if (loadedPage > 1) {
                nextPage();
            }

            this.notifyDataSetChanged();

            if (result.first) {
                notifyMayHaveMorePages();
            } else {
                notifyNoMorePages();
                // Reached only when no more pages exist. If page 0 or 1 ended with nothing loaded,
                // as with an empty folder, an activity that implements LoadListener is told.
                if (loadedPage <= 1
                        && items.size() <= 0) {
                    if (activity instanceof LoadListener) {
                        ((LoadListener) activity).onLoaded();
                    }
                }
            }
        } catch (Exception e) {
            Logger.logWarning("FileListAdapter", e.getMessage(), e);
        } finally {
            // Runs even when handling the result throws, so a waiting listener is told once and
            // then dropped.
            if (loadListener != null) {
                loadListener.onMessageReceived(0, null);
                loadListener = null;
            }
        }
    }

    /**
     * The list has no sections: every position maps to section -1, and there is no section array.
     */
    @Override
    public int getSectionForPosition(int position) {
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        return 0;
    }

    @Override
    public String[] getSections() {
        return null;
    }

    @Override
    public int getCount() {
        // Counts only the files loaded so far.
        return items.size();
    }

    @Override
    public void configurePinnedHeader(View view, int firstVisibleItem,
                  int visibleItemCount) {
        if (scrollListener != null) {
            scrollListener.onToggled(true);
        }
    }

    @Override
    public void clearPinnedHeader(View view, int firstVisibleItem) {
        if (scrollListener != null) {
            scrollListener.onToggled(false);
        }
    }

    /**
     * Nothing is bound here because there are no sections.
     */
    @Override
    protected void bindSectionHeader(View view, int position, boolean checked) {
    }

    /**
     * The base passes the page to load; startLoad cancels any load that is still running.
     */
    @Override
    public void onNextPageRequested(int page) {
        if (loadListener != null) {
            loadListener.onMessageSent(0, null);
        }
        startLoad(page);
    }

    @Override
    public View getAmazingView(final int position, View convertView, ViewGroup parent) {
        final MediaFile contact = getItem(position);
        FileViewHolder holder;
        // A new row is inflated with no parent, and its four views are looked up once. A layout
        // that lacks one of them leaves that field null, which bindView skips.
        if (convertView == null) {
            holder = new FileViewHolder(position);
            View view = inflater.inflate(layoutId, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.nameField = (TextView) view.findViewById(R.id.name_field);
            holder.sizeField = (TextView) view.findViewById(R.id.size_field);
            holder.modifiedField = (TextView) view.findViewById(R.id.modified_field);
            view.setTag(holder);
            convertView = view;
        }
        // The holder is always taken from the row's tag, so recycled rows use the views they
        // cached.
        if (contact != null) {
            holder = (FileViewHolder) convertView.getTag();
            bindView(holder, contact, position, convertView);
        }
        return convertView;
    }

    /**
     * Holds a row's view references so binding needs no lookups, plus the int and string values it
     * inherits from ValueHolder.
     */
    static class FileViewHolder extends ValueHolder {

        ImageView thumbnail;
        TextView nameField;
        TextView sizeField;
        TextView modifiedField;

        public FileViewHolder(int intValue) {
            super(intValue);
        }

    }

}
