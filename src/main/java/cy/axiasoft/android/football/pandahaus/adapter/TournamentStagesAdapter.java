/*
 * Shows the stages of one league competition as a scrolling list and reacts to taps on them.
 * Nothing loads until setCompetition is called: it cancels any running loader, empties the list,
 * and starts a LeagueStagesLoader on the thread pool. The loader reports back through
 * onStagesLoaded, which wraps each stage in a Post and refreshes the list, or shows a dialog that
 * closes the activity when there are none. Each row binds through ViewHolderTournament, which
 * reads the adapter's current competition for the season text and for the screen opened on tap.
 * Every load callback also stops the pull-to-refresh spinner after a short delay.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TournamentStageMatchesActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueStagesLoader;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetition;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetitionStage;

import java.util.ArrayList;
import java.util.List;

public class TournamentStagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, LeagueStagesLoader.StagesCallback {
    /**
     * Holds one Post per stage, with the stage as its source; the lock taken in onStagesLoaded is
     * this list.
     */
    private final List<Post> stages = new ArrayList<>();
    private AbstractActivity activity;
    private LeagueStagesLoader loadTask;
    /**
     * Package-visible so the inner row holder can read it; set only through setCompetition, and
     * rows appear only after that, so binding always sees a non-null competition.
     */
    LeagueCompetition competition;
    private SwipeRefreshLayout refreshLayout;

    public TournamentStagesAdapter(AbstractActivity activity, SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        // Only redraws the empty list; the first load waits for setCompetition.
        refresh();
    }

    private void reloadStages() {
        // Asks any previous task to stop before a new one is started, so at most one loader is
        // tracked in loadTask.
        cancelLoad();
        loadTask = new LeagueStagesLoader(activity, competition, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cancelLoad() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    /**
     * Returns null instead of throwing for an index outside the list, e.g. -1 or the list size.
     */
    public Post getStage(int position) {
        if (position >= 0 && position < stages.size())
            return stages.get(position);
        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setCompetition(LeagueCompetition competition) {
        // Cancelling before replacing the competition and clearing the list keeps results for the
        // old competition from being appended after the list is emptied; the list is cleared and
        // redrawn before the new load so old rows vanish at once.
        cancelLoad();
        this.competition = competition;
        activity.invalidateOptionsMenu();
        stages.clear();
        notifyDataSetChanged();
        reloadStages();
    }

    /**
     * The three load callbacks stop the spinner the same way; new Handler() uses the calling
     * thread's Looper, so they must be called on a looper thread such as the main thread.
     */
    @Override
    public void onLoaded() {
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    @Override
    public long getItemId(int position) {
        return getStage(position).getSource().getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for any row in range and -1 otherwise; onCreateViewHolder ignores the type and
        // always builds the same row.
        return getStage(position) == null ? -1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        Post post = getStage(i);
        ((MediaHolder<Post>) holder).bind(post, i, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderTournament(parent);
    }

    @Override
    public void onResult(String title, String description) {
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Adds to the list without clearing it, relying on setCompetition to empty it first; with a
     * loaded list [A, B, C] the rows become C, B, A.
     */
    public void onStagesLoaded(List<LeagueCompetitionStage> stages) {
        boolean hasStages = false;
        synchronized (this.stages) {
            // stages are added in reverse order of the loaded list
            for (int i = stages.size() - 1; i >= 0; i--) {
                LeagueCompetitionStage stage = stages.get(i);
                Post post = new Post();
                post.setSource(stage);
                post.setId(stage.getId());
                this.stages.add(post);
                hasStages = true;
            }
            // hasStages is true only when the loaded list had at least one entry; an empty list
            // leaves the rows untouched.
            if (hasStages) {
                notifyDataSetChanged();
            } else {
                // Dismissing this dialog finishes the activity, so an empty competition closes the
                // screen.
                activity.showIconDialogWithListener("There are no stages running at the moment", "", R.drawable.ic_v_tfc, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        }

        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }


    /**
     * Inner, not static, so it can read the adapter's competition and activity while binding and
     * on tap.
     */
    public class ViewHolderTournament
            extends MediaHolder<Post> {
        @BindView(R.id.room_image)
        public ImageView imageView;
        @BindView(R.id.season)
        public TextView season;
        @BindView(R.id.room_name)
        public TextView textView;
        @BindView(R.id.desc)
        public TextView desc;
        @BindView(R.id.participants)
        public TextView participants;
        @BindView(R.id.id_check)
        public ImageView id_check;


        public ViewHolderTournament(ViewGroup parent) {
            super(parent, R.layout.tournament_item);
        }

        /**
         * Left empty; field lookup happens through the binding class above.
         */
        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post post, int position, Contact contact, Room room) {
            LeagueCompetitionStage stage = (LeagueCompetitionStage) post.getSource();
            // The season shown is the competition's, not the stage's, so every row carries the
            // same season.
            textView.setText(stage.getName() + " " + competition.getSeason());
            season.setVisibility(View.VISIBLE);

            // A null or blank bonus counts as zero; any other text must parse as a number or
            // Double.valueOf throws.
            Double bonus = 0d;
            if (stage.getExtraBonusPerParticipant() != null && stage.getExtraBonusPerParticipant().trim().length() > 0) {
                bonus = Double.valueOf(stage.getExtraBonusPerParticipant());
            }
            season.setTextColor(-8937805);

            // With a bonus of "0.5", the text lists the minimum pool, the per-participant bonus
            // and the total; with null, blank or "0" only the minimum pool is shown, e.g. "Prize
            // Pool 100 " followed by the asset.
            if (bonus > 0) {
                season.setText("Min Prize Pool " + stage.getMinPrizePool() + " plus " + stage.getExtraBonusPerParticipant() + " " + stage.getAssetPrize() + " per participants\nTotal Prize Pool: " + stage.getTotalPrizePool() + " " + stage.getAssetPrize() + "\n(may decrease for participants without predictions in stage)");
            } else {
                season.setText("Prize Pool " + stage.getMinPrizePool() + " " + stage.getAssetPrize());
            }
            desc.setVisibility(View.VISIBLE);
            desc.setText("");
            // A negative count hides the participants line; zero still shows "0 participants".
            if (stage.getParticipantsCount() >= 0) {
                participants.setText(stage.getParticipantsCount() + " participants");
                participants.setVisibility(View.VISIBLE);
            } else
                participants.setVisibility(View.GONE);
            // Every view that an earlier stage may have made visible is reset here, because rows
            // are reused for other stages.
            imageView.setVisibility(View.GONE);
            id_check.setVisibility(View.GONE);
            desc.setTextColor(-8937805);
            // Ended stages show the tinted check icon and the "ended" hint; open ones hide the
            // icon and use the other text color.
            if (stage.isEnded()) {
                id_check.setVisibility(View.VISIBLE);
                ColorUtils.tintDrawable(id_check.getDrawable(), -8937805);
                desc.setText("ended - click to view matches/results");
            } else {
                desc.setTextColor(-7960954);
                desc.setText("click to view matches/results");
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            LeagueCompetitionStage stage = ((LeagueCompetitionStage) item.getSource());

            // Ended or not, the stage gets the current competition attached before it is passed as
            // an extra keyed by its simple class name, and the matches screen opens with request
            // code 49 and a slide transition.
            if (stage.isEnded()) {
                stage.setLeagueCompetition(competition);
                Intent intent = new Intent(activity, TournamentStageMatchesActivity.class);
                intent.putExtra(LeagueCompetitionStage.class.getSimpleName(), stage);
                activity.startActivityForResult(intent, 49);
                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else {
                stage.setLeagueCompetition(competition);
                Intent intent = new Intent(activity, TournamentStageMatchesActivity.class);
                intent.putExtra(LeagueCompetitionStage.class.getSimpleName(), stage);
                activity.startActivityForResult(intent, 49);
                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }

        }
    }
}
