/*
 * Shows a list of team posts as square tiles in a RecyclerView. updateTeams fills the backing list
 * and redraws. Each bind marks a tile as selected or not and shows the team name and logo. A tap
 * notifies the range listener a tenth of a second later with the tapped post and position. The
 * current user read at update time is handed to every bind, so it stays null until updateTeams has
 * run once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

public class SquareTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list; updateTeams only adds posts not already present, as judged by Post.equals
     * through indexOf.
     */
    private final List<Post> teams = new ArrayList<>();
    OnItemRangeListener listener;
    private AbstractActivity activity;
    private Contact currentUser;

    public SquareTeamAdapter(AbstractActivity activity, OnItemRangeListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.refresh();
    }

    public Post getItem(int position) {
        Post post = null;
        // Out-of-range positions, including negatives, give null instead of throwing.
        if (position >= 0 && position < teams.size()) {
            post = teams.get(position);
        }
        return post;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void updateTeams(List<Post> teams, boolean clear) {
        if (clear)
            this.teams.clear();
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        activity.invalidateOptionsMenu();
        // A null or empty batch empties the whole list even when clear is false. Otherwise,
        // holding A,B and receiving B,C without clear leaves A,B,C, since B is found by indexOf
        // and skipped.
        if (teams != null && teams.size() > 0) {
            int size = teams.size();
            Post post;
            for (int i = 0; i < size; i++) {
                post = teams.get(i);
                if (this.teams.indexOf(post) < 0) {
                    this.teams.add(post);
                }
            }
        } else {
            this.teams.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast in the next call holds because onCreateViewHolder only builds ViewHolderTeam,
        // which is a MediaHolder.
        final Post post = getItem(position);
        ((MediaHolder) holder).bind(post, position, currentUser);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderTeam(parent);
    }

    public class ViewHolderTeam extends MediaHolder<Post> {

        @BindView(R.id.image)
        public ImageView image;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.selected)
        public View selected;

        public ViewHolderTeam(ViewGroup container) {
            super(container, R.layout.team_square_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(final Post post, final int position, Contact user, Room room) {
            // Both branches set visibility and colour because recycled rows keep whatever the
            // previous post left there.
            if (post.isSelected()) {
                this.selected.setVisibility(View.VISIBLE);
                this.name.setTextColor(ContextCompat.getColor(this.itemView.getContext(), R.color.default_green_darker_color));
            } else {
                this.selected.setVisibility(View.GONE);
                this.name.setTextColor(Color.BLACK);
            }

            // The post's source must be a FutbolBaseTeam with a non-null id, or the cast or the
            // unboxing below throws.
            FutbolBaseTeam team = (FutbolBaseTeam) post.getSource();
            this.name.setText(team.getName());

            // -100 marks the "all teams" entry
            if (-100L == team.getId().longValue()) {
                this.image.setImageResource(R.drawable.square_team_image);
            } else {
                AppUtils.loadTeamLogo(activity, team, this.image, true);
            }

            // A fresh listener per bind captures this post and position, so a recycled row reports
            // its current item.
            itemView.setOnClickListener(new ViewHolderTeam.TeamCardClickListener(post, position));
        }

        @Override
        public void onItemClick(View view, Post post) {
        }

        private class TeamCardClickListener implements View.OnClickListener {

            final Post post;
            final int position;

            TeamCardClickListener(final Post post, final int position) {
                this.post = post;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The handler is tied to the looper of the thread running the click, which is
                    // the main thread for view clicks.
                    Handler handler = new Handler();
                    handler.postDelayed(new ViewHolderTeam.TeamCardClickListener.ClickDelayRunnable(), 100);
                }
            }

            private class ClickDelayRunnable implements Runnable {
                @Override
                public void run() {
                    // Reads the adapter's listener when it runs, after the 100 ms delay, and
                    // always passes 0 as the third argument.
                    listener.onItemRangeChanged(post, position, 0);
                }
            }
        }
    }
}
