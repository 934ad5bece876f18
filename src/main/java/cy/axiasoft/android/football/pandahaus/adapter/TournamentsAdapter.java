/*
 * Shows league competitions as rows of a RecyclerView, each wrapped in a Post, and lets the user
 * join them or open their stages. reload clears the list and starts a JoinCompetitionsTask, whose
 * onCompetitionsLoaded callback appends the results and redraws; an empty result instead shows a
 * dialog that finishes the activity. Each row's holder picks its join text and click behaviour
 * from the competition's flags. onItemClick walks a matching order of checks to open a confirm
 * dialog and run a LeagueJoinTask. A join that reports no error reloads the list with the same
 * includeAll setting.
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
import cy.axiasoft.android.football.pandahaus.TournamentStagesActivity;
import cy.axiasoft.android.football.pandahaus.credit.BuyCreditActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.JoinCompetitionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueJoinTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetition;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TournamentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, JoinCompetitionsTask.CompetitionsListener {
    /**
     * Rows in display order; reload is the only place that empties it, and onCompetitionsLoaded
     * appends to it.
     */
    private final List<Post> competitions = new ArrayList<>();
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Passed to each JoinCompetitionsTask; reload sets it and the join callbacks reuse it so a
     * refetch keeps the same filter.
     */
    boolean includeAll = false;
    private AbstractActivity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The last load started, kept so a later load or reload can cancel it first.
     */
    private JoinCompetitionsTask currentTask;

    public TournamentsAdapter(AbstractActivity activity, SwipeRefreshLayout refreshLayout
    ) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        // Only redraws; nothing is fetched until reload is called, so the list starts empty.
        refresh();
    }

    private void startLoading() {
        // Cancels the previous load before the reference is replaced, since after that it could no
        // longer be cancelled from here.
        cancelLoading();
        currentTask = new JoinCompetitionsTask(activity, includeAll, this);
        // Runs on the thread pool executor rather than the default serial one, so it is not queued
        // behind other AsyncTasks.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCompetitionsLoaded(List<LeagueCompetition> comps) {
        // Appends rather than replaces; reload empties the list before it starts a task, so each
        // load fills an empty list.
        synchronized (competitions) {
            boolean hasNew = false;
            for (LeagueCompetition lc : comps) {
                Post p = new Post();
                p.setSource(lc);
                p.setId(lc.getId());
                competitions.add(p);
                hasNew = true;
            }
            // An empty result ends the screen: the dialog finishes the activity when it is
            // dismissed.
            if (hasNew) {
                notifyDataSetChanged();
            } else {
                activity.showIconDialogWithListener("There are no tournaments running at the moment", "", R.drawable.ic_v_tfc, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        }
        if (refreshLayout != null) {
            // new Handler() binds to the calling thread's looper, so this callback must run on a
            // looper thread; the spinner stops 100 ms later rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public void cancelLoading() {
        // Requests cancellation with interruption; nothing happens if no load has been started.
        if (currentTask != null) {
            currentTask.cancel(true);
        }
    }

    public Post getItem(int position) {
        // Out-of-range positions, including every position while the list is empty, give null
        // instead of throwing.
        if (position < 0 || position >= competitions.size()) {
            return null;
        }
        return competitions.get(position);
    }

    /**
     * Redraws the current rows without fetching anything.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void reload(boolean _includeAll) {
        // Order matters: the old task is cancelled and the list emptied and redrawn before the new
        // task starts, so old rows vanish at once and new results go into an empty list.
        cancelLoading();
        includeAll = _includeAll;
        // Rebuilds the activity's options menu after includeAll changes.
        activity.invalidateOptionsMenu();
        competitions.clear();
        notifyDataSetChanged();
        startLoading();
    }

    @Override
    public void onLoaded() {
        // Same delayed spinner stop as in onCompetitionsLoaded and onResult.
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
        return competitions.size();
    }

    @Override
    public long getItemId(int position) {
        Post entity = getItem(position);
        // Reads the id from the wrapped competition; onCompetitionsLoaded sets the Post's own id
        // from the same competition.
        return entity.getSource().getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Every in-range row is type 0 and only an out-of-range position gives -1;
        // onCreateViewHolder ignores the type.
        Post post = getItem(position);
        if (post == null) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Post post = getItem(position);
        ((MediaHolder) holder).bind(post, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row.
        return new ViewHolderTournament(parent);
    }

    @Override
    public void onResult(String title, String message) {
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
     * Views of one competition row; the companion ViewBinding class fills these fields by id.
     */
    public class ViewHolderTournament extends MediaHolder<Post> {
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

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(final Post view, int position, final Contact contact, Room room) {
            // The Post's source must be a LeagueCompetition, as onCompetitionsLoaded makes it.
            final LeagueCompetition competition = (LeagueCompetition) view.getSource();
            final FutbolLeague league = competition.getLeague();
            textView.setText(competition.getName());
            // Holders are reused across rows, so each view this method may change is reset first:
            // season and desc shown, desc emptied and given its neutral colour.
            season.setVisibility(View.VISIBLE);
            season.setText(competition.getSeason());
            desc.setVisibility(View.VISIBLE);
            desc.setText("");
            desc.setTextColor(0xFF868686);

            // A count of zero still shows, as "0 participants"; only a negative count hides the
            // line.
            if (competition.getParticipantsCount() >= 0) {
                participants.setText(competition.getParticipantsCount() + " participants");
                participants.setVisibility(View.VISIBLE);
            } else {
                participants.setVisibility(View.GONE);
            }

            AppUtils.loadFlagImage(activity, imageView, league.getImageCode(), null, true);
            // No-op listener; joinable rows replace it with this holder below
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Branch order decides the row: joined first, then closed, then wTFC/BAMBOO price,
            // then cash price, then upgrade-only, and a free join last.
            if (competition.getLeagueCompetitionParticipant() != null) {
                id_check.setVisibility(View.VISIBLE);
                // The check icon and desc share one tint so joined rows read as one state.
                ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
                desc.setTextColor(0xFF779EB3);
                desc.setText("click to view stages");
                // Joined rows get the holder as click listener, so a click can open the stages
                // screen.
                itemView.setOnClickListener(this);
            } else {
                id_check.setVisibility(View.GONE);
                // Closed rows keep the no-op listener set above.
                if (competition.isDisableNewJoins()) {
                    desc.setTextColor(0xFFAB2E2E);
                    desc.setText(R.string.participation_closed);
                } else if (competition.isShouldGetAssetsForJoining()) {
                    // Either price may be null; for example "5" and "100" give "join with 5 wTFC
                    // OR 100 BAMBOO", only "100" for BAMBOO gives "join with 100 BAMBOO", and both
                    // null leave just "join with".
                    String wtfcPay = competition.getwTFCPayEth();
                    String bambooPay = competition.getBambooPay();
                    desc.setTextColor(0xFF3B5998);
                    String descText = "join with";
                    if (wtfcPay != null) {
                        descText += " " + wtfcPay + " wTFC";
                        if (bambooPay != null)
                            descText += " OR";
                    }
                    if (bambooPay != null) {
                        descText += " " + bambooPay + " BAMBOO";
                    }
                    desc.setText(descText);
                    itemView.setOnClickListener(this);
                } else if (Double.valueOf(competition.getParticipateAssetAmount()) > 0) {
                    desc.setTextColor(0xFF3B5998);
                    NamedItem countryAndState = AppPreferences.getCountryAndState(activity);
                    String cashCurrency = CurrencyRates.currencyForCountry((countryAndState != null ? countryAndState.getName() : null));
                    BigDecimal cashAmount = CurrencyRates.convertRounded(competition.getParticipateAssetAmount(),
                            cashCurrency, "TFC", false);
                    desc.setText("join with cash credit " + cashAmount.toPlainString() + " " + cashCurrency);
                    itemView.setOnClickListener(this);
                } else if (!competition.isManualParticipants()) {
                    if (competition.isMonthlyMembersCanEnter()) {
                        desc.setTextColor(0xFF868686);
                        desc.setText("available for upgraded users");
                    } else {
                        desc.setTextColor(0xFF868686);
                        desc.setText("available for yearly upgraded users");
                    }
                } else {
                    // Manual-participant competitions with no price are shown as free and
                    // clickable.
                    desc.setTextColor(0xFF3B5998);
                    desc.setText("join tournament competition for free!");
                    itemView.setOnClickListener(this);
                }
            }
        }


        @Override
        public void onItemClick(View view, Post post) {
            // Checks the competition again at click time in onBind's order up to the asset check;
            // after it, a positive amount leads to the cash dialog and any other case to the free
            // join dialog.
            final LeagueCompetition competition = (LeagueCompetition) post.getSource();
            if (competition.getLeagueCompetitionParticipant() != null) {
                Intent intent = new Intent(activity, TournamentStagesActivity.class);
                // The competition travels under its class's simple name as the extra key.
                intent.putExtra(LeagueCompetition.class.getSimpleName(), competition);
                activity.startActivityForResult(intent, 49);
                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else {
                if (competition.isDisableNewJoins()) {
                    // Shows the closed message instead of any join dialog.
                    activity.showMessageDialogSimple(itemView.getResources().getString(R.string.participation_closed), "", R.drawable.ic_v_tfc);
                } else if (competition.isShouldGetAssetsForJoining()) {
                    // The sheet offers the wTFC and BAMBOO prices; the chosen option string picks
                    // the confirm dialog below, and any other string does nothing.
                    BottomSheetListFragment bottomSheetListFragment = PopupOptions.tournamentJoinOptions(itemView.getContext(), competition.getwTFCPayEth(), competition.getBambooPay());
                    bottomSheetListFragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String option, QuickAction selectedOption) {
                            if ("wtfc".equals(option)) {
                                ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.
                                        newInstance("Join " + competition.getName(), "The cost is " + competition.getwTFCPayEth() + " wTFC.",
                                                R.string.button_join,
                                                R.string.button_cancel, R.drawable.ic_v_tfc);
                                confirmDeleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // A null reason means the join succeeded: the list reloads
                                        // with the same includeAll so this row is rebuilt from
                                        // fresh data; otherwise the reason is shown.
                                        LeagueJoinTask leagueJoinTask = new LeagueJoinTask(activity, competition, new LeagueJoinTask.LeagueJoinListener() {
                                            @Override
                                            public void onError(String reason) {
                                                if (reason != null) {
                                                    activity.showMessageDialogSimple(reason, "", R.drawable.ic_v_tfc);
                                                } else {
                                                    reload(includeAll);
                                                }
                                            }
                                        });
                                        // withWtfc selects wTFC payment for this join.
                                        leagueJoinTask.withWtfc().start();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                                confirmDeleteDialogFragment.showDialog(activity.getSupportFragmentManager());
                            } else if ("bamboo".equals(option)) {
                                ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.
                                        newInstance("Join " + competition.getName(), "The cost is " + competition.getBambooPay() + " BAMBOO.",
                                                R.string.button_join,
                                                R.string.button_cancel, R.drawable.ic_v_tfc);
                                confirmDeleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Same handling as the wTFC join: a reason is shown, null
                                        // reloads the list.
                                        LeagueJoinTask leagueJoinTask = new LeagueJoinTask(activity, competition, new LeagueJoinTask.LeagueJoinListener() {
                                            @Override
                                            public void onError(String reason) {
                                                if (reason != null) {
                                                    activity.showMessageDialogSimple(reason, "", R.drawable.ic_v_tfc);
                                                } else {
                                                    reload(includeAll);
                                                }
                                            }
                                        });
                                        // withBamboo selects BAMBOO payment for this join.
                                        leagueJoinTask.withBamboo().start();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                                confirmDeleteDialogFragment.showDialog(activity.getSupportFragmentManager());
                            }
                        }
                    });
                    bottomSheetListFragment.showSheet(activity.getSupportFragmentManager());
                } else {
                    // Same positive-amount test and conversion as onBind, so the dialog cost
                    // matches the row text.
                    if (Double.valueOf(competition.getParticipateAssetAmount()) > 0) {
                        NamedItem countryAndState = AppPreferences.getCountryAndState(activity);
                        String cashCurrency = CurrencyRates.currencyForCountry((countryAndState != null ? countryAndState.getName() : null));
                        BigDecimal cashAmount = CurrencyRates.convertRounded(competition.getParticipateAssetAmount(),
                                cashCurrency, "TFC", false);
                        ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.
                                newInstance("Join " + competition.getName(), "The cost is " + cashAmount.toPlainString() + " " + cashCurrency
                                                + ". Pay with cash credit",
                                        R.string.button_join,
                                        R.string.button_cancel, R.drawable.ic_v_tfc);

                        confirmDeleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onConfirm() {
                                LeagueJoinTask leagueJoinTask = new LeagueJoinTask(activity, competition, new LeagueJoinTask.LeagueJoinListener() {
                                    @Override
                                    public void onError(String reason) {
                                        if (reason != null) {
                                            activity.showMessageDialogSimple(reason, "", R.drawable.ic_v_tfc);
                                        } else {
                                            reload(includeAll);
                                        }
                                    }
                                });
                                // Started with no payment method chosen, unlike the wTFC and
                                // BAMBOO joins.
                                leagueJoinTask.start();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        confirmDeleteDialogFragment.showDialog(activity.getSupportFragmentManager());
                    } else {
                        NamedItem countryAndState = AppPreferences.getCountryAndState(activity);
                        String cashCurrency = CurrencyRates.currencyForCountry((countryAndState != null ? countryAndState.getName() : null));
                        BigDecimal cashAmount = CurrencyRates.convertRounded(competition.getParticipateAssetAmount(),
                                cashCurrency, "TFC", false);

                        // The free join dialog has no cost line.
                        ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.
                                newInstance("Join " + competition.getName() + " now!", "",
                                        R.string.button_join,
                                        R.string.button_cancel, R.drawable.ic_v_tfc);

                        confirmDeleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onConfirm() {
                                LeagueJoinTask leagueJoinTask = new LeagueJoinTask(activity, competition, new LeagueJoinTask.LeagueJoinListener() {
                                    @Override
                                    public void onError(String reason) {
                                        // Only this join callback checks for a missing activity
                                        // before showing anything.
                                        if (activity == null) return;
                                        if (reason != null) {
                                            // A reason starting with this prefix gets a dialog
                                            // with a buy button instead of a plain message;
                                            // dismissing that dialog opens BuyCreditActivity.
                                            if (reason.startsWith("To enter this free competition")) {
                                                activity.showNewtralDialogAction(reason, "", R.drawable.ic_v_tfc, itemView.getResources().getString(R.string.buy_bamboo), new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        Intent intent = new Intent(activity, BuyCreditActivity.class);
                                                        activity.startActivityForResult(intent, 54);
                                                    }
                                                });
                                            } else {
                                                activity.showMessageDialogSimple(reason, "", R.drawable.ic_v_tfc);
                                            }
                                        } else {
                                            // No reason: the join went through, so the list is
                                            // refetched with the current filter.
                                            reload(includeAll);
                                        }
                                    }
                                });
                                leagueJoinTask.start();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        // Each of the confirm dialogs is shown on the activity's support fragment
                        // manager.
                        confirmDeleteDialogFragment.showDialog(activity.getSupportFragmentManager());
                    }
                }
            }
        }
    }
}
