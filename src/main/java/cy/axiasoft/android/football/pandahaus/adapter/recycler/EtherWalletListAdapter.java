/*
 * Shows a paged list of wallet accounts for one network, with a placeholder row that shows the
 * loading, empty or error state, and runs the token swap and the private key reveal from the
 * account rows. Page results arrive through onBalancesLoaded, onBalancesFailed, onLoaded and
 * onResult. Most of these build a new list on top of currentList() and hand it to submitPage.
 * submitPage queues lists in pageStack; publishItems diffs the head against items in the
 * background, then replaces items on the main thread, and dispatchPending publishes only the
 * newest list still queued. A swap goes from showSwapSheet to confirmSwap, SwapQuoteCallback,
 * SwapConfirmCallback and startSwap, then through the 2FA callbacks.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.WalletPayStatusActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AccountBalanceTask;
import cy.axiasoft.android.football.pandahaus.tasks.PendingRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.PkeyFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.SwapEstimateTask;
import cy.axiasoft.android.football.pandahaus.tasks.SwapPrerequisitesTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequirementsTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetLayoutDialog;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;
import cy.axiasoft.android.r360.core.assets.Allocation;
import cy.axiasoft.android.r360.core.assets.Budget;
import cy.axiasoft.android.r360.core.assets.Transaction;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Payment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.KeyValue;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the state shared by all rows: the page counter, the hasMore and loading flags that gate
 * scroll loading, the placeholder state, and the private key and token symbol that every account
 * row reads.
 */
public class EtherWalletListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements LoadListener, AccountBalanceTask.BalanceListener {
    public static final String TAG = EtherWalletListAdapter.class.getSimpleName();
    /**
     * Weak so that a running task or dialog callback does not keep the activity alive; the async
     * callbacks here return early when get() yields null.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * Only the latest page load is tracked; loadPage cancels it before starting the next one.
     */
    private AccountBalanceTask loadTask;
    /**
     * Placeholder row whose view shows the loading, empty or error state. loadPage and
     * refreshCurrentList append it, onBalancesLoaded removes it, and both find it with indexOf and
     * remove.
     */
    Post loadMoreItem;
    /**
     * Lists waiting to be shown, oldest first. The head is the list whose diff is running, and the
     * tail is the newest one, which currentList builds on, so several updates can chain before any
     * of them is published.
     */
    private  final ArrayDeque<List<Post>> pageStack = new ArrayDeque<>();

    /**
     * The list the RecyclerView reads; it is replaced only in the main-thread step of
     * publishItems, right before the diff result is dispatched.
     */
    private final List<Post> items = new ArrayList<>();
    private RecyclerHost listener;
    /**
     * Last loaded account whose kind is SPENDING; applyFilter resets it to null.
     */
    Transaction spendingAccount;
    /**
     * Passed to AccountBalanceTask and matched case-insensitively against bsc, eth and matic for
     * the account row title; only bsc allows the swap button.
     */
    String network = "bsc";
    /**
     * Id of the placeholder. Because it is negative, it never passes the id match in
     * areItemsTheSame.
     */
    Long loadMoreId = -100L;
    /**
     * Last requested page, starting at 1. loadNextPage and the load more button pre-increment it,
     * the error retry reuses it, and applyFilter resets it to 1.
     */
    int page = 1;
    String filter = null;
    /**
     * Key fetched after 2FA, shown by every account row while it is non-blank; copying it sets it
     * back to null and rebinds all rows.
     */
    String privateKey = null;
    /**
     * Token symbol handed to SwapEstimateTask. It starts as PANDA, and only the account row's
     * onBind changes it, always to ZEE.
     */
    String tokenSymbol = "PANDA";
    /**
     * Read by ViewHolderLoading.onBind to choose which placeholder view to show.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Together with loading, decides whether scrolling may request the next page.
     */
    private boolean hasMore = false;
    private boolean loading = false;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Number of rows from the end at which the next page is requested.
        private int threshold = 10;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(activityRef != null && activityRef.get() != null) {
                if (listener != null) {
                    RecyclerView.LayoutManager layoutManager = listener.getLayoutManager();
                    // firstVisibleItem holds the number of attached child views, and visibleItems
                    // the first visible adapter position.
                    int firstVisibleItem = layoutManager.getChildCount();
                    int totalItems = getItemCount();
                    int visibleItems = 0;
                    if (layoutManager instanceof LinearLayoutManager)
                        visibleItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    else if (layoutManager instanceof GridLayoutManager)
                        visibleItems = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    // Example: with 30 items, first visible position 15 and 6 children, the sum is
                    // 21, which reaches 30 - 10 = 20, so the next page loads unless a load is
                    // running or the last result said there are no more pages.
                    if (!loading && hasMore && visibleItems + firstVisibleItem >= totalItems - threshold) {

                        loadNextPage();
                    }
                }

            }
        }
    };

    /**
     * Registers the scroll listener on the host's RecyclerView and queues an empty list without
     * the placeholder. No load starts here; of the public methods, only applyFilter starts one.
     */
    public EtherWalletListAdapter(AbstractActivity activity,String network, RecyclerHost listener) {
        this.network = network;
        // Ids are not stable; row changes reach the RecyclerView through the DiffUtil results
        // dispatched in publishItems.
        setHasStableIds(false);

        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;

        if (listener != null)
            listener.getRecyclerView().addOnScrollListener(scrollListener);
        initLoadingPlaceholder();
    }

    /**
     * Copies the newest list, appends the placeholder if it is missing and submits the copy, so a
     * changed state appears on the placeholder row. The placeholder is rebound even when the list
     * is unchanged, because areItemsTheSame never matches it to itself.
     */
    private void refreshCurrentList() {
        List<Post> next = new ArrayList<>(currentList());
        int idx = next.indexOf(loadMoreItem);
        if (idx < 0) {
            next.add(loadMoreItem);
        }
        submitPage(next);
    }

    /**
     * Compares two lists for publishItems, which calls it inside its executeInBackground runnable;
     * it reads only the two lists it is given.
     */
    private DiffUtil.DiffResult buildDiff(List<Post> oldItems, List<Post> newItems) {
        final List<Post> oldList = oldItems;
        final List<Post> newList = newItems;
        final DiffUtil.Callback cb = new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return (oldList != null) ? oldList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return (newList != null) ? newList.size() : 0;
            }

            // Returns null for an out-of-range position, so the comparisons below treat it as a
            // missing item.
            public Post itemAt(List<Post> list, int pos) {
                if (pos < 0 || pos >= list.size()) return null;
                return list.get(pos);
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final Post oldItem = itemAt(oldList, oldItemPosition);
                final Post newItem = itemAt(newList, newItemPosition);

                // Two missing items count as the same; one missing and one present count as
                // different.
                if (oldItem == null || newItem == null) {
                    return (oldItem == null && newItem == null);
                }
                // Different ids mean different items; an old item with a null id skips this check.
                if (oldItem.getId() != null && !oldItem.getId().equals(newItem.getId()))
                    return false;

                // A refresh request on either side makes the row count as new, so it is removed
                // and inserted instead of kept.
                if (oldItem.isRefreshRequested() || newItem.isRefreshRequested()) {

                    return false;
                }

                // When both items have a source, the sources' own areContentsTheSame decides
                // identity, before any id comparison below.
                if (oldItem.getSource() != null && newItem.getSource() != null) {
                    return oldItem.getSource().areContentsTheSame(newItem.getSource());
                }

                // Only non-negative ids can match here, so the placeholder with id -100 falls
                // through to false, even against itself.
                if (oldItem.getId() != null && newItem.getId() != null && oldItem.getId() >= 0 && newItem.getId() >= 0) {
                    return oldItem.getId().equals(newItem.getId());
                }

                return false;

            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                final Post oldItem = itemAt(oldList, oldItemPosition);
                final Post newItem = itemAt(newList, newItemPosition);

                 if (oldItem == null || newItem == null) {
                    return (oldItem == null && newItem == null);
                }

                // Matched items are rebound only when Post.equals reports a difference.
                return oldItem.equals(newItem);
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }
        };

        // Move detection is on, so reordered rows are reported as moves.
        return DiffUtil.calculateDiff(cb, true);
    }


    /**
     * cancel(true) may interrupt the task's thread; per AsyncTask, onPostExecute is then not
     * called.
     */
    private void cancelPageLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Called from the create row when no request is pending. It opens WalletPayStatusActivity with
     * the loaded requirements and request code 54 only when requirements.isCancelled() is true;
     * otherwise nothing is shown.
     */
    private void launchWalletStatus() {
        new WalletRequirementsTask2(activityRef.get(), new WalletRequirementsTask2.RequirementsCallback() {
            @Override
            public void onRequirementsLoaded(Payment requirements) {
                if (activityRef.get() == null) return;
                if (requirements.isCancelled()) {
                    Intent intent = new Intent(activityRef.get(), WalletPayStatusActivity.class);
                    intent.putExtra("walletRequirements", requirements);
                    activityRef.get().startActivityForResult(intent, 54);
                }
            }
        }).start();
    }
    /**
     * Called from SwapConfirmCallback after the user confirms the quote; SwapStartCallback then
     * checks 2FA and submits the swap with the action bsctomaticswap.
     */
    final void startSwap(BigDecimal amount) {

        new TwoStepAuthTask3(activityRef.get(), new SwapStartCallback(this, amount, "bsctomaticswap")).start();
    }

    /**
     * Requests a quote for the amount with no auth code and the flag set to true, as the sheet's
     * fee preview does; SwapQuoteCallback turns the answer into the confirmation dialog.
     */
    private void confirmSwap(BigDecimal amount) {
        String action = "bsctomaticswap";
        new SwapEstimateTask(activityRef.get(), tokenSymbol, amount, action, null, true, new SwapQuoteCallback(this, amount)).start();
    }

    /**
     * Sets the loading state and shows it on the placeholder, then replaces any running load with
     * a new AccountBalanceTask for the given page. A given list is submitted only if the
     * placeholder had to be added to it; a list that already holds the placeholder is not
     * submitted. With null, the newest list is reused through refreshCurrentList.
     */
    private void loadPage(int page, List<Post> nextList) {
        this.state = ListItemState.STATE_LOADING;
        if (nextList != null) {
            int idx = nextList.indexOf(loadMoreItem);
            if (idx < 0) {
                nextList.add(loadMoreItem);
                submitPage(nextList);
            }
        } else {
            refreshCurrentList();
        }
        cancelPageLoad();
        loadTask = new AccountBalanceTask(this.activityRef.get(), network,this);
        loadTask.setListener(this);
        // Set before the task starts, so the scroll listener cannot request another page in the
        // meantime.
        loading = true;
        // The page number travels as the task's execute argument. THREAD_POOL_EXECUTOR keeps the
        // task off the serial executor that plain execute uses.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }


    /**
     * Diffs newItems against items in the background. Then, in one main-thread step, it drops the
     * published list from the queue, replaces items, dispatches the diff and starts the next
     * queued list. Only one publish runs at a time, because submitPage starts one only on an empty
     * queue and each later one starts from dispatchPending, so items does not change while the
     * diff reads it.
     */
    private void publishItems(final List<Post> newItems){
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // An unmodifiable view of items rather than a copy; items changes only in the
                // main-thread step below, after this diff has finished.
                final List<Post> oldList = Collections.unmodifiableList(items);
                final DiffUtil.DiffResult result = buildDiff(oldList, newItems);
                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the head, which is the list just published. If the queue is
                        // already empty, ArrayDeque.remove throws NoSuchElementException, which
                        // is ignored.
                        try {
                            pageStack.remove();
                        }catch (Exception ex){

                        }
                        // items must hold the new list before dispatchUpdatesTo, because the
                        // RecyclerView asks for the new rows while it handles the updates.
                        items.clear();
                        items.addAll(newItems);

                        result.dispatchUpdatesTo(EtherWalletListAdapter.this);
                        // Starts the next queued list, if any, only after this one is in place.
                        dispatchPending();

                    }
                });
            }
        });
    }

    /**
     * Example: page 1 becomes 2, and page 2 is requested.
     */
    private void loadNextPage() {
        final int nextPage = ++page;
        loading = true;
        loadPage(nextPage, null);
    }

    /**
     * Publishes the next list once a publish has landed. Example: with [B, C] queued, B is dropped
     * and only C, which was built on B through currentList, is published. C stays at the head
     * until its own publish removes it.
     */
    private void dispatchPending() {
        try{
            if (!pageStack.isEmpty()) {

                // Only the most recent queued list needs to be published
                if (pageStack.size() > 1) {
                    List<Post> latest = pageStack.peekLast();
                    pageStack.clear();
                    pageStack.add(latest);
                }

                publishItems(pageStack.peek());
            }
        }catch (Exception ex){
        }
    }

     /**
      * Opens the BSC to Polygon swap sheet. Input stays disabled until SwapPrerequisitesTask
      * returns the minimum amount and the fee. Typing then schedules a debounced fee estimate, and
      * the swap button, which only a successful estimate enables, hands the amount to confirmSwap.
      */
     private void showSwapSheet(){
         // One-element array so the inner listeners can update the minimum; it stays zero until
         // the prerequisites arrive.
         final BigDecimal[] minAmount = {BigDecimal.ZERO};
         final BottomSheetLayoutDialog sheet = BottomSheetLayoutDialog.newInstance("BS_SWAP", R.layout.bottom_sheet_swap);


         sheet.showDialog(activityRef.get().getSupportFragmentManager());

         sheet.setContentListener(new BottomSheetLayoutDialog.OnContentInflatedListener() {
              @Override
              public void onContentInflated(View view) {
                  final EditText amountField = (EditText)view.findViewById(R.id.swap_amount);
                  final Button swapButton = (Button)view.findViewById(R.id.id_swap);
                  swapButton.setEnabled(false);
                  amountField.setEnabled(false);
                  final TextView minAmountView =(TextView)view.findViewById(R.id.min_amount);
                  final TextView feeView = (TextView)view.findViewById(R.id.fee_percent);
                  final TextView swapTextView = (TextView)view.findViewById(R.id.swap_text);
                  final View progressBar = view.findViewById(R.id.progressBar);
                  final TextView gasFeesView = view.findViewById(R.id.gas_fees);

                  progressBar.setVisibility(View.GONE);
                  gasFeesView.setVisibility(View.GONE);

                  // Time of the last edit at or above the minimum, kept in an array so the
                  // listeners can write it.
                  final long[] millisecondsToDebounce = {0};
                  // Created on the thread that builds the sheet content, so gasRunnable runs on
                  // that thread's looper.
                  final Handler handler = new Handler();
                  // Holds the running estimate, so a new one can cancel the previous one.
                  final SwapEstimateTask[] estimateTask = {null};

                  // Debounced gas fee estimate for the entered amount
                  final Runnable gasRunnable = new Runnable() {
                      @Override
                      public void run() {
                          // Runs only if more than 500 ms have passed since the last edit.
                          // Example: an edit at t=0 posts this for t=1000, and 1000 > 0 + 500
                          // passes.
                          if(System.currentTimeMillis() > millisecondsToDebounce[0] + 1000 - 500){

                              BigDecimal amountEntered = BigDecimal.ZERO;

                              if(estimateTask[0] != null){
                                  estimateTask[0].cancel(true);
                              }

                              try{
                                  // Input that does not parse as a number, including empty text,
                                  // leaves the amount at zero, which hides the progress and fee
                                  // views below.
                                  amountEntered = BigDecimal.valueOf(Double.valueOf(amountField.getText().toString()));
                              }catch (Exception ex){

                              }
                              if(amountEntered.compareTo(BigDecimal.ZERO) > 0){
                                  estimateTask[0] = new SwapEstimateTask(activityRef.get(), tokenSymbol, amountEntered, "bsctomaticswap", null, true,
                                          new SwapEstimateTask.OnSwapEstimateListener() {
                                              @Override
                                              public void onSwapEstimate(cy.axiasoft.android.r360.core.assets.ContactInfo payment, String error) {

                                                  progressBar.setVisibility(View.GONE);


                                                  // Only a returned estimate enables the swap button;
                                                  // an error text or a missing result keeps it
                                                  // disabled and is shown in place of the fee.
                                                  if(payment != null){
                                                      swapButton.setEnabled(true);
                                                      gasFeesView.setText("(gas fees " + payment.getGasFeeFiat() + " " + payment.getGasFeeAsset() +")");
                                                      gasFeesView.setVisibility(View.VISIBLE);

                                                  }
                                                  else if(error != null){
                                                      gasFeesView.setText(error);
                                                      gasFeesView.setVisibility(View.VISIBLE);
                                                      swapButton.setEnabled(false);

                                                  }
                                                  else{
                                                      gasFeesView.setText("error");
                                                      gasFeesView.setVisibility(View.VISIBLE);
                                                      swapButton.setEnabled(false);
                                                  }



                                              }
                                          });
                                  // Kept disabled until the new estimate answers.
                                  swapButton.setEnabled(false);
                                  estimateTask[0].start();
                              }
                              else{
                                  progressBar.setVisibility(View.GONE);
                                  gasFeesView.setVisibility(View.GONE);
                              }
                          }


                      }
                  };

                  // The prerequisites arrive as a KeyValue whose key is the minimum amount and
                  // whose value is the fee percent, both as text. Text that cannot be parsed
                  // leaves that value at zero, and a zero hides its label; an error closes the
                  // sheet.
                  new SwapPrerequisitesTask(activityRef.get(), new SwapPrerequisitesTask.SwapPrerequisitesListener() {
                      @Override
                      public void onResult(KeyValue keyValue, String error) {
                          if(activityRef.get() == null) return;
                          if(error != null){
                              activityRef.get().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
                              sheet.dismiss();
                          }
                          else{
                              if(keyValue != null) {
                                  minAmount[0] = BigDecimal.ZERO;
                                  BigDecimal feePercent = BigDecimal.ZERO;
                                  if (keyValue.getKey() != null) {
                                      try {
                                          minAmount[0] = new BigDecimal(keyValue.getKey());
                                      } catch (Exception ex) {

                                      }
                                  }
                                  if (keyValue.getValue() != null) {
                                      try {
                                          feePercent = new BigDecimal(keyValue.getValue());
                                      } catch (Exception ex) {

                                      }
                                  }

                                  if (minAmount[0].compareTo(BigDecimal.ZERO) > 0) {
                                      minAmountView.setVisibility(View.VISIBLE);
                                      minAmountView.setText("(minimum swap " + AppUtils.formatAmount(minAmount[0]) + ")");
                                  } else {
                                      minAmountView.setVisibility(View.GONE);
                                  }

                                  if (feePercent.compareTo(BigDecimal.ZERO) > 0) {
                                      feeView.setVisibility(View.VISIBLE);
                                      // longValue drops the fraction, so a fee of 2.5 shows as
                                      // Swap fee 2%.
                                      feeView.setText("Swap fee " + feePercent.longValue() +"%");
                                  } else {
                                      feeView.setVisibility(View.GONE);
                                  }
                              }
                              else{
                                  minAmountView.setVisibility(View.GONE);
                                  feeView.setVisibility(View.GONE);
                              }

                              // Amount entry opens only after an answer without error.
                              amountField.setEnabled(true);
                          }
                      }
                  }).start();




                  swapButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {


                          BigDecimal amountEntered = BigDecimal.ZERO;
                          try{
                              amountEntered = BigDecimal.valueOf(Double.valueOf(amountField.getText().toString()));
                          }catch (Exception ex){

                          }
                          // Amounts below the minimum are ignored and the sheet stays open.
                          // Example: with a minimum of 100, entering 50 does nothing, while 150
                          // requests a quote.
                          if(amountEntered.compareTo(minAmount[0]) >= 0){
                              confirmSwap(amountEntered);
                              sheet.dismiss();
                          }

                      }
                  });

                 swapTextView.setText("PANDA (BSC) -> PANDA (POLYGON)");


                  amountField.addTextChangedListener(new TextWatcher() {
                      @Override
                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                      }

                      @Override
                      public void onTextChanged(CharSequence s, int start, int before, int count) {

                          // Each keystroke cancels the pending estimate, so only an edit followed
                          // by a second of quiet triggers one.
                          handler.removeCallbacks(gasRunnable);
                      }

                      @Override
                      public void afterTextChanged(Editable s) {
                          BigDecimal amountEntered = BigDecimal.ZERO;
                          try{
                              amountEntered = BigDecimal.valueOf(Double.valueOf(s.toString()));
                          }catch (Exception ex){

                          }
                          // At or above the minimum, an estimate is scheduled one second later;
                          // below it, the button and fee line are cleared. With a minimum of 0,
                          // even 0 schedules one, which gasRunnable then skips because the amount
                          // is not positive.
                          if(amountEntered.compareTo(minAmount[0]) >= 0) {
                              swapButton.setEnabled(false);
                              millisecondsToDebounce[0] = System.currentTimeMillis();
                              progressBar.setVisibility(View.VISIBLE);
                              handler.postDelayed(gasRunnable, 1000);
                          }
                          else{

                              swapButton.setEnabled(false);
                              progressBar.setVisibility(View.GONE);
                              gasFeesView.setVisibility(View.GONE);
                          }
                      }
                  });


              }
          });

    }
    

    /**
     * Ends loading with no further pages and the empty state, which the placeholder shows as the
     * no recent activity text.
     */
    @Override
    public void onLoaded() {
        loading =false;
        hasMore=false;
        state = ListItemState.STATE_EMPTY;
        refreshCurrentList();
        if(listener != null)
            listener.onPageChanged(false, 100);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 0 is the placeholder, 1 an account with a key, 2 an account without one, and -1 a
     * missing position or a source of another kind. onCreateViewHolder maps these to holders, and
     * -1 to EmptyHolder.
     */
    @Override
    public int getItemViewType(int position) {

        Post post = getItemAt(position);
        if(post == null){
            return -1;
        }
        else if (post.isPlaceholder()) {
            return 0;
        }

        post.getType();
        Entity subject = post.getSource();

        if(subject instanceof Transaction){
            final Transaction lot = (Transaction) subject;
            if(lot.hasKey()){
                return 1;
            }
            else{
                return 2;
            }

        }

        return -1;
    }




    public void cancelLoading(){
        cancelPageLoad();
    }
    /**
     * Appends one row per non-null account to the newest list, using the account's id as the row
     * id. An empty page returns before submitting, so the list keeps its last placeholder state
     * while loading is cleared.
     */
    @Override
    public void onBalancesLoaded(Pair<Boolean, List<Transaction>> balanceResult, int page) {
        List<Post> nextList = new ArrayList<>(currentList());
        loading = false;
        // The pair's first value says whether another page exists; the second holds the accounts.
        hasMore = balanceResult.first;
        if(balanceResult.second.size() <= 0) {
            if(listener != null)
                listener.onPageChanged(false, 100);
            return;
        }


        for(int i = 0, len = balanceResult.second.size(); i < len; i++) {

                final Transaction lot = balanceResult.second.get(i);
                if(lot != null) {
                    final Post item = new Post();
                    item.setSource(lot);
                    item.setId(lot.getId());

                    nextList.add(item);
                    if(Transaction.Kind.SAVINGS.equals(lot.getKind())){

                    }
                    else if(Transaction.Kind.SPENDING.equals(lot.getKind())){
                        this.spendingAccount = lot;
                    }

                }

        }

        if(listener != null)
            listener.onPageChanged(false, 100);



        // Both branches drop the placeholder, so a loaded page shows only account rows; hasMore
        // ends up equal to balanceResult.first either way.
        if(balanceResult.first){

            hasMore = true;

            nextList.remove(loadMoreItem);

        }
        else {

            hasMore = false;
            nextList.remove(loadMoreItem);
        }
        submitPage(nextList);




    }



    /**
     * The item comes from getItemAt, so an out-of-range position passes null to bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder rw, int pos) {

        Post item = getItemAt(pos);


        MediaHolder mw = (MediaHolder) rw;
        mw.bind(item, pos, null);



    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
       if(type == 0) {
           return new ViewHolderLoading(parent);
       }
        else if(type == 2) {
           return new ViewHolderBscCreate(parent);
       }
        else if(type == 1) {
           return new ViewHolderBscAccount(parent);
       }

        return new EmptyHolder(parent);
    }

    /**
     * Ends loading with the warn state; the placeholder then shows its error view, and tapping it
     * reloads the same page.
     */
    @Override
    public void onBalancesFailed() {
        loading = false;
        this.hasMore = false;
        this.state = ListItemState.STATE_WARN;
        refreshCurrentList();
        if(listener != null)
            listener.onPageChanged(false, 100);
    }

    public Post getItemAt(int position) {
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(state);
    }
    /**
     * Handled like a failed balance load: no further pages, and the warn state on the placeholder.
     */
    @Override
    public void onResult(String res, String id) {
        loading = false;
        this.hasMore=false;
        this.state = ListItemState.STATE_WARN;
        refreshCurrentList();
        if(listener != null)
            listener.onPageChanged(false, 100);
    }

    /**
     * Row for an account without a key, which offers wallet creation.
     */
    class ViewHolderBscCreate extends MediaHolder<Post> {


        @BindView(R.id.pc_button)
        View pc_button;
        @BindView(R.id.pc_text)
        TextView pc_text;

        @BindView(R.id.pc_click_text)
        TextView pc_click_text;
        @BindView(R.id.image)
        ImageView image;



        public ViewHolderBscCreate(ViewGroup parent) {

            super(parent, R.layout.wallet_create_list_item);

        }

        @Override
        public void onBind(Post item, int position, Contact user, Room currentRoom) {



            this.image.setImageResource(R.drawable.ic_v_tfc_currencies);
            this.pc_text.setText(R.string.create_your_bsc_wallet);
            this.pc_click_text.setText("Click the button below to proceed");

            image.setImageResource(R.drawable.ic_v_wallet);
            // The whole row and the button both route clicks to onItemClick through the holder.
            this.itemView.setOnClickListener(this);
            this.pc_button.setOnClickListener(this);
        }

        /**
         * Asks whether a wallet request is pending. If so, a dialog with an OK button that does
         * nothing is shown; otherwise launchWalletStatus runs.
         */
        @Override
        public void onItemClick(View v, Post m) {

           new PendingRequestTask(activityRef.get(), new PendingRequestTask.PendingRequestListener() {
               @Override
               public void onResult(boolean hasPending) {
                   if(hasPending){
                       activityRef.get().showSmallPositiveDialog(itemView.getResources().getString(R.string.wallet_operation_pending), "",activityRef.get().getString(R.string.button_ok),
                               new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {

                                   }
                               });
                   }
                   else{
                       launchWalletStatus();
                   }
               }
           }).start();

        }

        @Override
        protected void prepareBinding() {

        }
    }




    /**
     * Row for an account that has a key: title, address, balances, the private key reveal and, on
     * BSC, the swap entry.
     */
    class ViewHolderBscAccount extends MediaHolder<Post> {

/**
 * Account bound last; prepareBinding clears it, onBind sets it, and onItemClick reads it.
 */
Transaction account = null;

        @BindView(R.id.current_account_text)
        TextView current_account_text;

        @BindView(R.id.wallet_address_wrapper)
        View wallet_address_wrapper;
        @BindView(R.id.wallet_address)
        TextView wallet_address;

        @BindView(R.id.wallet_address_copy)
        View wallet_address_copy;

@BindView(R.id.view)
View viewAccount;
        @BindView(R.id.balances_wrapper)
        LinearLayoutCompat balances_wrapper;

        @BindView(R.id.wallet_address_key_wrapper)
        View wallet_address_key_wrapper;
        @BindView(R.id.wallet_address_key)
        TextView wallet_address_key;

        @BindView(R.id.wallet_address_key_copy)
        View wallet_address_key_copy;

        @BindView(R.id.swap_bsc_matic)
        TextView swap_bsc_matic;



        public ViewHolderBscAccount(ViewGroup parent) {

            super(parent, R.layout.bsc_wallet_account_list_item);

        }

        @Override
        protected void prepareBinding() {

account = null;
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room currentRoom) {

            // The cast holds because getItemViewType gives type 1 only to items whose source is a
            // Transaction with a key.
            this.account = (Transaction) item.getSource();

            // Hidden first because holders are reused; it is shown again below only when a
            // swappable balance is found.
            swap_bsc_matic.setVisibility(View.GONE);

            // Example: network BSC gives Panda Wallet (Binance), while an unknown network leaves
            // Panda Wallet.
            String title = "Panda Wallet";
            if("bsc".equalsIgnoreCase(network)){
                title += " (Binance)";
            }
            else if("eth".equalsIgnoreCase(network)){
                title += " (Ethereum)";
            }
            else if("matic".equalsIgnoreCase(network)){
                title += " (Polygon)";
            }

            this.current_account_text.setText(title);

            wallet_address_wrapper.setVisibility(View.VISIBLE);
            this.wallet_address.setText(account.getKey());
            this.wallet_address_copy.setOnClickListener(this);
            this.viewAccount.setOnClickListener(this);


            boolean canSwap = false;


            // Cleared because a reused holder still holds the balance views of the account it
            // showed before.
            balances_wrapper.removeAllViews();

            final Budget vault = account.getBudget();
            if(vault != null){
                List<Allocation> balances = vault.getAllocations();
                if(balances != null){
                    if(balances.size() > 0){

                        for(Allocation allocation : balances){
                            View balanceItem = View.inflate(itemView.getContext(), R.layout.bsc_balance_item , null);
                            TextView balanceInfo = balanceItem.findViewById(R.id.account_balance);
                            TextView balanceText = balanceItem.findViewById(R.id.balanceText);
                            View locked = balanceItem.findViewById(R.id.locked);
                            locked.setVisibility(View.GONE);
                            View copyToken = balanceItem.findViewById(R.id.copy);
                            if(allocation.getListing().getTitle() != null && allocation.getListing().getTitle().trim().length() > 0){
                                copyToken.setVisibility(View.GONE);
                                copyToken.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClipboardManager clipboard = (ClipboardManager)activityRef.get().getSystemService("clipboard");
                                        ClipData clip = ClipData.newPlainText(allocation.getListing().getTitle(), allocation.getListing().getTitle());
                                        clipboard.setPrimaryClip(clip);
                                        ToastUtil.showShortResource(activityRef.get(), R.string.contract_id_copied_to_clipboard);
                                    }
                                });
                            }
                            else{
                                copyToken.setVisibility(View.GONE);
                            }

                            // Amounts up to one million keep at most four decimals, with trailing
                            // zeros stripped. Example: 12.345678 gives 12.3457, and 1.00005,
                            // exactly halfway, rounds down to 1 under HALF_DOWN. Larger amounts go
                            // through AppUtils.formatAmount, and both texts are parsed as HTML by
                            // Html.fromHtml.
                            if(allocation.getAmount().compareTo(new BigDecimal(1000000)) <= 0){
                                balanceInfo.setText(Html.fromHtml(allocation.getAmount().setScale(4, RoundingMode.HALF_DOWN).stripTrailingZeros().toPlainString() + " " +  allocation.getListing().getContract()));
                            }
                            else{
                                balanceInfo.setText(Html.fromHtml(AppUtils.formatAmount(allocation.getAmount()) + " " +  allocation.getListing().getContract()));
                            }
                            balanceInfo.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // The long press shows two decimals with grouping, for example
                                    // 1,234.50, or .50 for 0.5; returning false leaves the event
                                    // unconsumed.
                                    DecimalFormat format = new DecimalFormat("#,###.00");
                                    ToastUtil.showShortText(itemView.getContext(), format.format(allocation.getAmount()) + " " +  allocation.getListing().getContract());
                                    return false;
                                }
                            });
                            // On BSC, a ZEE or PANDA balance enables swapping. An account in
                            // category 1 also switches the adapter-wide tokenSymbol to ZEE, which
                            // affects later swaps from any row.
                            if("bsc".equalsIgnoreCase(network)){
                                if("ZEE".equalsIgnoreCase(allocation.getListing().getContract()) || "PANDA".equalsIgnoreCase(allocation.getListing().getContract())){
                                    canSwap = true;
                                    if(Long.valueOf(1L).equals(account.getCategory().getId())){
                                        tokenSymbol = "ZEE";
                                    }
                                }
                            }

                            balanceText.setText(allocation.getListing().getName());
                            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                            balances_wrapper.addView(balanceItem, params);
                        }

                    }

                }
            }

            // privateKey belongs to the adapter, so once it is fetched every account row shows the
            // same key.
            if(privateKey != null && privateKey.trim().length() > 0){
                wallet_address_key.setText(privateKey);
                wallet_address_key_copy.setVisibility(View.VISIBLE);
            }
            else{
                wallet_address_key.setText(R.string.reveal_private_key);
                wallet_address_key_copy.setVisibility(View.GONE);
            }
          wallet_address_key_copy.setOnClickListener(this);
          wallet_address_key.setOnClickListener(this);


          // The listener stays on a reused view, but the view was hidden above unless this account
          // can swap.
          if(canSwap){
              swap_bsc_matic.setVisibility(View.VISIBLE);
              swap_bsc_matic.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      showSwapSheet();
                  }
              });
          }

        }

        @Override
        public void onItemClick(View v, Post m) {
            // Compared with the field's id because this view's layout id is view, not viewAccount.
            // The page opened is the category's explorer URL plus /address/ and the key.
            if(v.getId() == viewAccount.getId()){
                String url = account.getCategory().getExplorerUrl() + "/address/" + account.getKey();
                AppUtils.openUrlInCustomTab(activityRef.get(), url);
            }

            else if(v.getId() == R.id.wallet_address_copy){
                ClipboardManager clipboard = (ClipboardManager)activityRef.get().getSystemService("clipboard");
                ClipData clip = ClipData.newPlainText(account.getKey(), account.getKey());
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShortResource(activityRef.get(), R.string.account_id_copied_to_clipboard);
            }

           else if(v.getId() == R.id.wallet_address_key_copy){
               // The key can be copied once: the copy sets privateKey to null and rebinds all
               // rows, which puts the reveal text back.
               if(privateKey != null && privateKey.trim().length() > 0){
                   ClipboardManager clipboard = (ClipboardManager)activityRef.get().getSystemService("clipboard");
                   ClipData clip = ClipData.newPlainText(privateKey, privateKey);
                   clipboard.setPrimaryClip(clip);
                   ToastUtil.showShortResource(activityRef.get(), R.string.account_id_copied_to_clipboard);
                   privateKey = null;
                   notifyDataSetChanged();
               }
          }

          else if(v.getId() == R.id.wallet_address_key){
              // Revealing runs only while no key is held. A null 2FA status shows a network error,
              // disabled 2FA asks the user to enable it, and enabled 2FA asks for a code that
              // PkeyFetchTask exchanges for the key.
              if(privateKey == null || privateKey.trim().length() <= 0) {

                  new TwoStepAuthTask3(activityRef.get(), new TwoStepAuthTask3.TwoStepAuthListener() {

                      @Override
                      public void onResult(final Boolean twoFactorEnabled) {

                         if(activityRef.get() == null) return;
                          if(twoFactorEnabled == null){
                              ToastUtil.showShortResource(activityRef.get(), R.string.network_error);
                          }
                         else if(!twoFactorEnabled) {
                              activityRef.get().showMessageDialogSimple("Please enable Google 2FA to proceed", "", R.drawable.ic_v_wallet);
                          }
                          else if(twoFactorEnabled){
                              activityRef.get().showAuthCodeDialog(new TextPromptDialogFragment.TextConfirmListener() {
                                  @Override
                                  public void onConfirm(String text) {
                                     if(text != null){
                                         text = text.trim();
                                         new PkeyFetchTask(activityRef.get(), text, new PkeyFetchTask.PkeyCallback() {
                                             @Override
                                             public void onResult(String pkey, String error) {
                                                 if(activityRef.get() == null) return;
                                                 // A non-blank error wins over any key; a null key
                                                 // with no error gets a generic message.
                                                 if (error != null && error.trim().length() > 0) {
                                                     activityRef.get().showMessageDialogSimple(error, "", R.drawable.ic_v_wallet);
                                                     return;
                                                 }

                                                 if (pkey == null) {
                                                     activityRef.get().showMessageDialogSimple("Something went wrong", "Please try again in a few minutes", R.drawable.ic_v_wallet);
                                                     return;
                                                 }

                                                 try{
                                                     privateKey = pkey;
                                                     // Rebinds every row, so all account rows show the
                                                     // key.
                                                     EtherWalletListAdapter.this.notifyDataSetChanged();
                                                 }catch (Exception ex){
                                                     ex.printStackTrace();
                                                 }


                                             }
                                         }).start();
                                     }
                                  }
                              });

                          }
                      }
                  }).start();
              }
          }
        }
    }

    /**
     * Placeholder row that shows one view at a time, chosen by the adapter's state.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;


        public ViewHolderLoading(ViewGroup parent) {

            super(parent, R.layout.recycler_loading_view);

        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room currentRoom) {

            // Every view is hidden first because holders are reused; INVISIBLE keeps the row's
            // size while the state view changes.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_recent_activity);

            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                this.load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);

            } else if (ListItemState.STATE_WARN.equals(state)) {

                this.error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View v, Post m) {
            // Load more moves to the next page; the error view retries the current page.
            if (v.getId() == R.id.load_more) {

                int nextPage = ++page;
                loadPage(nextPage, null);
            }
            else if(v.getId() == R.id.error){
                loadPage(page, null);
            }
        }

    }

    /**
     * Creates the placeholder with the fixed negative id and queues an empty list that does not
     * yet contain it; the placeholder first appears when loadPage or refreshCurrentList adds it.
     */
    public void initLoadingPlaceholder(){
        loadMoreItem = new Post();
        loadMoreItem.setPlaceholder(true);
        loadMoreItem.setId(loadMoreId);

        submitPage(new ArrayList<Post>());
    }

    /**
     * A publish starts only when the queue was empty. Otherwise the running publish reaches this
     * list through dispatchPending, and only the newest queued list is shown.
     */
    public void submitPage(List<Post> list) {
        pageStack.add(list);
        if (pageStack.size() == 1) {

            publishItems(list);
        }
    }

    /**
     * Returns the newest queued list, or the shown items if nothing is queued, so new lists build
     * on changes not yet published.
     */
    public List<Post> currentList() {
        return pageStack.isEmpty() ? items : pageStack.peekLast();
    }

    /**
     * Restarts at page 1, keeping only the list still being diffed, and loads with an empty list,
     * so only the placeholder shows.
     */
    public void applyFilter(String token) {
        cancelLoading();
        this.page=1;
        this.spendingAccount =null;
        this.filter = token;
        // The head is kept because its publish, still running, removes the head when it lands;
        // dropping it would make that step remove a newer list instead.
        List<Post> inFlight = this.pageStack.peek();
        this.pageStack.clear();
        if (inFlight != null) {
            this.pageStack.add(inFlight);
        }
        activityRef.get().invalidateOptionsMenu();

        List<Post> stubs = new ArrayList<>();

        loadPage(page, stubs);


    }



}
