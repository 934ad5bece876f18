/*
 * Feeds an autocomplete list with "@" member and "#" bookmark suggestions. Typed text goes to
 * SuggestionFilter, which matches it against matchedItems, a pool of every entity seen so far.
 * After a 500 ms pause the filter also starts a remote contacts or tag lookup. Those lookups
 * report back through onContactsLoaded and onTagsLoaded, which grow both the pool and the shown
 * list. publishResults then replaces items with the filtered list, and getView draws each entry as
 * a member row or a hashtag row.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ContactsLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.TagLoadTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Bookmark;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MentionSuggestionAdapter extends BaseAdapter implements Filterable, ContactsLoadTask.ContactsListener, TagLoadTask.TagsListener {
    AbstractActivity activity;
    /**
     * The list currently shown. publishResults swaps it for the latest filter result, so it can
     * become null, and getCount then reports 0.
     */
    ArrayList<Entity> items;
    /**
     * Pools the initial items plus every remote result, and is what the filter searches. Being a
     * set, an entity that arrives again is kept once, by equals and hashCode.
     */
    Set<Entity> matchedItems;
    private SuggestionFilter suggestionFilter;

    private Room context;
    /**
     * The lookup in flight, or null when none runs. A new lookup starts only while its field is
     * null, and the matching load callback sets it back to null.
     */
    ContactsLoadTask userSearch = null;
    TagLoadTask hashtagSearch = null;
    private final long debounceMs = 500;
    /**
     * Holds the pending debounced lookup. Each filter pass cancels it, and because a cancelled
     * Timer cannot schedule again, a fresh Timer is created for every new lookup.
     */
    private Timer timer = new Timer();

    public MentionSuggestionAdapter(AbstractActivity activity, ArrayList<Entity> items, Room context) {
        this.activity = activity;
        this.items = items;
        this.context = context;
        // With null items the pool stays null here and is created on the first filter pass.
        if (this.items != null) {
            this.matchedItems = new HashSet<Entity>(this.items);
        }

        this.suggestionFilter = new SuggestionFilter();
    }

    @Override
    public void onTagsLoaded(List<Entity> results) {
        // New tags join the pool and, where not already shown, are appended to items and the list
        // is redrawn. The finally block clears hashtagSearch even on the early return, so the next
        // hashtag lookup can start.
        try {
            if (activity == null) return;
            if (results != null && results.size() > 0) {
                if (matchedItems != null) {
                    matchedItems.addAll(results);
                    if (items != null) {
                        List<Entity> newList = new ArrayList<>();
                        for (Entity entity : results) {
                            // indexOf compares with equals, so an entity already in the shown list
                            // is not appended twice.
                            if (items.indexOf(entity) < 0) {
                                newList.add(entity);
                            }
                        }
                        if (newList.size() > 0) {
                            items.addAll(newList);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        } finally {
            hashtagSearch = null;
        }
    }

    @Override
    public void onContactsLoaded(List<Entity> results) {
        // Same merge as onTagsLoaded, for members. Clearing userSearch in finally re-enables
        // mention lookups.
        try {
            if (activity == null) return;
            if (results != null && results.size() > 0) {
                if (matchedItems != null) {
                    matchedItems.addAll(results);
                    if (items != null) {
                        List<Entity> newList = new ArrayList<>();
                        for (Entity entity : results) {
                            if (items.indexOf(entity) < 0) {
                                newList.add(entity);
                            }
                        }
                        if (newList.size() > 0) {
                            items.addAll(newList);
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        } finally {
            userSearch = null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Entity getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return (items.size());
        }

        return (0);
    }

    @Override
    public Filter getFilter() {
        return (suggestionFilter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Entity entity = getItem(position);
        Member member = null;
        Bookmark bookmark = null;
        if (entity instanceof Member) {
            member = (Member)entity;
        } else if (entity instanceof Bookmark) {
            bookmark = (Bookmark)entity;
        }

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mention_suggestion, parent, false);
        }

        ImageView thumbnailView = (ImageView)convertView.findViewById(R.id.thumbnail);
        TextView nameView = (TextView)convertView.findViewById(R.id.name_field);
        TextView usernameView = (TextView)convertView.findViewById(R.id.username_field);

        // Rows are recycled between member and hashtag entries, so each branch sets the thumbnail
        // and username visibility again. Member rows show the avatar and "@username"; hashtag rows
        // hide both and show "#name".
        if (member != null) {
            thumbnailView.setVisibility(View.VISIBLE);
            usernameView.setVisibility(View.VISIBLE);

            int avatarId = EntityCache.getAvatarResId(activity,member.getId());
            String thumbnailUrl = member.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringWithShapeSmall(thumbnailView, thumbnailUrl, avatarId, new ImageOptions2());
            nameView.setText(member.getDisplayName());
            usernameView.setText("@"+member.getUsername());
        } else if (bookmark != null) {
            thumbnailView.setVisibility(View.GONE);
            usernameView.setVisibility(View.GONE);
            nameView.setText("#"+bookmark.getName());
        }

        return(convertView);
    }

    private class SuggestionFilter extends Filter {
        public SuggestionFilter() {
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Gives the text put into the input when a suggestion is picked: "@" plus the username
            // for a member, "#" plus the name for a bookmark, and an empty string for anything
            // else.
            if (resultValue != null) {
                if (resultValue instanceof Member) {
                    return "@" + ((Member) resultValue).getUsername();
                } else if (resultValue instanceof Bookmark) {
                    return "#" + ((Bookmark) resultValue).getName();
                }
            }
            return "";
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Cancelling first means a quick burst of keystrokes leaves only the last keystroke's
            // lookup scheduled.
            timer.cancel();
            FilterResults results = new FilterResults();
            String filterString = null;
            // Example: " @Jo " trims to "@Jo", so filterMention is true. The local match uses
            // "jo", while the remote lookup gets "Jo" with its case kept.
            if (constraint != null) filterString = constraint.toString().trim();
            boolean filterMention = filterString != null && filterString.startsWith("@");
            boolean filterHashtag = filterString != null && filterString.startsWith("#");
            ArrayList<Entity> toDisplay = new ArrayList<Entity>();
            if (matchedItems == null) matchedItems = items != null ? new HashSet<Entity>(items) : new HashSet<Entity>();
            // Text that starts with neither "@" nor "#" leaves results.values null, so
            // publishResults sets items to null and the list shows nothing.
            if (filterMention || filterHashtag) {
                String cleanConstraint = filterString.substring(1).toLowerCase();
                // remote lookups are debounced so that only the last keystroke triggers a search
                if (filterMention && cleanConstraint != null && cleanConstraint.trim().length() > 0) {
                    final String cleanConstraint2 = filterString.replaceFirst("@", "");
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's thread after debounceMs. If a contacts lookup is
                            // still running, or there is no room, this keystroke starts none.
                            if (userSearch == null && context != null) {
                                userSearch = new ContactsLoadTask(activity, context, cleanConstraint2, MentionSuggestionAdapter.this);
                                userSearch.start();
                            }
                        }
                    }, debounceMs);
                } else if (filterHashtag && cleanConstraint != null && cleanConstraint.trim().length() > 0) {
                    final String cleanConstraint2 = filterString.replaceFirst("#", "");
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (hashtagSearch == null && context != null) {
                                hashtagSearch = new TagLoadTask(activity, context, cleanConstraint2, MentionSuggestionAdapter.this);
                                hashtagSearch.start();
                            }
                        }
                    }, debounceMs);
                }
                // Local matching is a case-insensitive substring test. A member matches on display
                // name or username, a bookmark on its name, and entities of the other kind are
                // skipped. Result order follows the set's iteration.
                if (matchedItems != null && matchedItems.size() > 0)
                for (Entity entity : matchedItems) {
                    if (filterMention && entity instanceof Member) {
                        Member member = (Member)entity;
                        String memberDisplayName = member.getDisplayName().toLowerCase();
                        String memberUsername = member.getUsername().toLowerCase();
                        if (memberDisplayName.contains(cleanConstraint)
                                || memberUsername.contains(cleanConstraint)) {
                            toDisplay.add(member);
                        }
                    } else if (filterHashtag && entity instanceof Bookmark) {
                        Bookmark bookmark = (Bookmark)entity;
                        String bookmarkName = bookmark.getName().toLowerCase();
                        if (bookmarkName.contains(cleanConstraint)) {
                            toDisplay.add(bookmark);
                        }
                    }
                }
                results.values = toDisplay;
            }

            return (results);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items now points at the filter's own list, so later load callbacks append to it.
            items = (ArrayList<Entity>)results.values;
            notifyDataSetChanged();
        }
    }
}
