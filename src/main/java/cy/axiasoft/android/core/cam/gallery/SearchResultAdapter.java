/*
 * Backs a filterable list of search results that can mix Member and Bookmark entities. Members are
 * drawn with an avatar, display name and @username, and bookmarks as a #name row. items is the
 * list currently shown and allItems the full list given to the constructor. The inner SearchFilter
 * searches allItems and its publishResults replaces only items, so the full list survives across
 * queries. A query has to start with @ to match members or # to match bookmarks.
 */
package cy.axiasoft.android.core.cam.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.core.cam.DrawableResources;
import cy.axiasoft.android.core.cam.LayoutIds;
import cy.axiasoft.android.core.cam.ViewIds;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter implements Filterable {
    Context context;
    ArrayList<Entity> items;
    /**
     * Starts as the same list object as items. Filtering only reassigns items, so this keeps the
     * unfiltered data.
     */
    ArrayList<Entity> allItems;
    private SearchFilter searchFilter;
    public SearchResultAdapter(Context context, ArrayList<Entity> items){
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.searchFilter = new SearchFilter();
    }

	@Override
	public Entity getItem(int position){
        return items.get(position);
    }
	
    @Override
    public int getCount() {
        // items becomes null after a query with neither prefix, and the list then reports no rows.
        if(items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids do not stay attached to an entity across filtering.
        return i;
    }

    @Override
    public Filter getFilter() {
        return searchFilter;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Entity entity = getItem(i);
        Member member = null;
        if(entity instanceof Member){
            member = (Member) entity;
        }Bookmark bookmark = null;
        if(entity instanceof Bookmark){
            bookmark = (Bookmark) entity;
        }
        // A view is inflated only when there is none to reuse. The branches below set visibility
        // explicitly so a reused row does not keep another entity's layout.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(LayoutIds.searchResultItem, viewGroup, false);
        }
        ImageView avatar = view.findViewById(ViewIds.avatarImage);
        TextView nameText = view.findViewById(ViewIds.displayNameText);
        TextView usernameText = view.findViewById(ViewIds.usernameText);
        if(member != null) {
            avatar.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.VISIBLE);
            String url = ((Member) entity).getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(avatar, 75, url, DrawableResources.defaultImage, new ImageOptions());
            String name = member.getDisplayName();
            // A null or whitespace-only display name, such as "  ", hides the name line instead of
            // showing it empty.
            if(name == null || name.trim().length() <= 0) {
                nameText.setVisibility(View.GONE);
            }else{
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(name);
            }
            usernameText.setText("@" + member.getUsername());
        }else if(bookmark != null) {
            avatar.setVisibility(View.GONE);
            usernameText.setVisibility(View.GONE);
            nameText.setVisibility(View.VISIBLE);
            nameText.setText("#" + bookmark.getName());
        }
        return view;
    }

    private class SearchFilter extends Filter {
        public SearchFilter(){}

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String text = "";
            if(resultValue != null){
                if(resultValue instanceof Member){
                    text = "@" + ((Member) resultValue).getUsername();
                }else if(resultValue instanceof Bookmark){
                    text = "#" + ((Bookmark) resultValue).getName();
                }
            }
            return text;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults fr = new FilterResults();
            String queryString = null;

            if(null != constraint){
                queryString = constraint.toString().trim();
            }
            boolean isUsername = queryString != null && queryString.startsWith("@");
            boolean isBookmark = queryString != null && queryString.startsWith("#");
            ArrayList<Entity> results = new  ArrayList<Entity>();
            // Falls back to whatever items holds when allItems is null.
            if(allItems == null){
                allItems = items;
            }
            if(isUsername || isBookmark){
                    // Drops the prefix and lowercases, making this a case-insensitive substring
                    // match. Example: "@Ann" gives "ann", which matches the display name "Joanna"
                    // or the username "annb". A bare "@" gives an empty value that every string
                    // contains, so all members match.
                    String value = queryString.toString().substring(1, queryString.length()).toLowerCase();
                    if(allItems != null && allItems.size()>0){
                        for(int n=0; n<allItems.size();n++){
                            Entity entity = allItems.get(n);
                            if(isUsername && (entity instanceof Member)) {
                                Member item = (Member) entity;
                                // A null display name counts as empty, so such a member can match
                                // only by username.
                                String name = item.getDisplayName() != null ? item.getDisplayName().toLowerCase() : "";
                                String username = item.getUsername().toLowerCase();
                                if (name.indexOf(value)>=0 || username.indexOf(value)>=0) {
                                    results.add(item);
                                }
                            }else if(isBookmark && (entity instanceof Bookmark)){
                                Bookmark item = (Bookmark) entity;
                                if(item.getName().toLowerCase().indexOf(value)>=0){
                                    results.add(item);
                                }
                            }
                        }
                    }
                // values stays null when the query has neither prefix, and publishResults then
                // sets items to null.
                fr.values = results;
            }
            return fr;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the displayed list. allItems is untouched, so the next query searches
            // the full set again.
            items = (ArrayList<Entity>) results.values;
            notifyDataSetChanged();
        }
    }
}
