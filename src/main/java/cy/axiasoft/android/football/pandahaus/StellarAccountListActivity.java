/*
 * Shows a swipe-to-refresh list of wallet accounts for one of four wallet types, held in
 * walletType, and lets the user switch types from a bottom sheet opened by a toolbar icon.
 * setupViews builds one adapter per type, and updateAdapter attaches the one matching walletType,
 * reloads it and retitles the toolbar. Swipe refresh, network reconnection and the local
 * price-change broadcast each act only on the adapter of the current type. Results from child
 * screens are routed by request code in onActivityResult, where code 54 chains the
 * withdraw-request and send-asset screens. Back press finishes with RESULT_OK and a refresh flag
 * for the caller.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.EtherWalletListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.WalletListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.WalletListListener;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;

public class StellarAccountListActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, WalletListListener, RecyclerHost {

    /**
     * Used as the log tag and also returned as the screen name by getScreenName.
     */
    public static final String TAG = StellarAccountListActivity.class.getSimpleName();
    /**
     * Wallet type codes compared against walletType and read from the "display_wallet_type" extra;
     * a value outside 0 to 3 matches no branch, so no adapter is attached, refresh does nothing
     * and the toolbar gets an empty title with no subtitle.
     */
    public static int STELLAR_WALLET = 0;
    public static int BINANCE_WALLET = 1;
    public static int ETHEREUM_WALLET = 2;
    public static int POLYGON_WALLET = 3;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_view)
    RecyclerView list_view;
    /**
     * Created in setupViews and handed out through getLayoutManager for RecyclerHost callers.
     */
    private FastScrollLinearLayoutManager layoutManager;
    /**
     * All four adapters are built up front in setupViews, so switching type only swaps which one
     * is attached; the three EtherWalletListAdapter instances differ only in the chain key passed
     * to the constructor.
     */
    private WalletListAdapter stellarAdapter;
    private EtherWalletListAdapter binanceAdapter;
    private EtherWalletListAdapter ethereumAdapter;
    private EtherWalletListAdapter polygonAdapter;

    /**
     * Defaults to STELLAR_WALLET unless the launching intent overrides it; afterwards it changes
     * only through the bottom-sheet selection.
     */
    private int walletType = STELLAR_WALLET;
    /**
     * Keeps repeated onResume calls from registering walletUpdateReceiver more than once; cleared
     * again in onDestroy.
     */
    private boolean isReceiverRegistered = false;

    /**
     * Marks the launching intent with EXTRA_REQUEST_REFRESH and returns it as RESULT_OK, replacing
     * the RESULT_CANCELED set in setupViews, so the caller can tell it should reload.
     */
    private void finishWithRefreshResult() {
        if (getIntent() != null) {
            getIntent().putExtra("EXTRA_REQUEST_REFRESH", true);
        }

        setResult(Activity.RESULT_OK, getIntent());

        finish();
    }

    @Override
    protected int getToolbarColor() {
        return -1000;
    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * Switches the toolbar from search mode to title mode and does nothing if the layout has no
     * appbar_toolbar.
     */
    private void showTitleToolbar() {
        Toolbar toolbarView = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbarView == null) return;

        toolbarView.findViewById(R.id.toolbar_search_wrapper).setVisibility(View.GONE);
        toolbarView.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.VISIBLE);

        updateToolbarTitle();

        // Makes onCreateOptionsMenu run again, which reapplies the toolbar colour and the menu
        // tint.
        invalidateOptionsMenu();
    }

    private boolean isBinanceWallet() {
        return BINANCE_WALLET == walletType;
    }

    private boolean isEthereumWallet() {
        return ETHEREUM_WALLET == walletType;
    }

    private boolean isPolygonWallet() {
        return POLYGON_WALLET == walletType;
    }

    private boolean isStellarWallet() {
        return STELLAR_WALLET == walletType;
    }

    /**
     * Called once at the end of setupViews and again after each type switch; the title change
     * itself is scheduled, not immediate.
     */
    private void updateAdapter() {
        if (isStellarWallet()) {
            list_view.setAdapter(stellarAdapter);
        } else if (isBinanceWallet()) {
            list_view.setAdapter(binanceAdapter);
        } else if (isEthereumWallet()) {
            list_view.setAdapter(ethereumAdapter);
        } else if (isPolygonWallet()) {
            list_view.setAdapter(polygonAdapter);
        }

        refresh();
        updateToolbarTitle();
    }

    /**
     * Schedules the spinner to stop 100 ms later through onPageChanged(false, 100), then reloads
     * the current adapter.
     */
    @Override
    public void onRefresh() {
        onPageChanged(false, 100);

        refresh();
    }

    @Override
    public void refresh() {
        // Returns early while list_view is not yet bound or there is no activity, so calls made
        // before setupViews binds the views do nothing.
        if (list_view == null || getActivity() == null) {
            return;
        }

        // Reloading works by clearing the current adapter's filter with null; any exception is
        // logged as a warning instead of propagating.
        try {
            if (isStellarWallet()) {
                stellarAdapter.setFilter(null);
            } else if (isBinanceWallet()) {
                binanceAdapter.applyFilter(null);
            } else if (isEthereumWallet()) {
                ethereumAdapter.applyFilter(null);
            } else if (isPolygonWallet()) {
                polygonAdapter.applyFilter(null);
            }
        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * setContentView and ButterKnife.bind must come before any use of swipeRefreshLayout or
     * list_view, and updateAdapter runs last so its first attach and refresh find all four
     * adapters built.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setContentView(R.layout.activity_stellar_account_list);
        ButterKnife.bind(this);

        // The type is only overridden when the extra is present, so an intent without it keeps
        // STELLAR_WALLET.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("display_wallet_type")) {
            walletType = getIntent().getExtras().getInt("display_wallet_type");
        }

        Toolbar toolbarView = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbarView != null) {
            // The "topics" toolbar icon acts as the wallet-type toggle; its clicks reach onClick
            // below.
            ImageView walletToggleButton = (ImageView) toolbarView.findViewById(R.id.topics);
            walletToggleButton.setVisibility(View.VISIBLE);
            walletToggleButton.setAlpha(0.5f);
            walletToggleButton.setBackground(null);
            ColorUtils.tintDrawable(walletToggleButton.getDrawable(), 0xffe6e6e6);
            walletToggleButton.setOnClickListener(this);
        }

        // The result stays cancelled unless the screen is left through finishWithRefreshResult.
        setResult(RESULT_CANCELED, getIntent());
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);
        layoutManager.setRecyclerView(list_view);

        // Zero spacing on all four sides.
        SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0, 0, 0, 0);
        list_view.addItemDecoration(itemDecoration);
        list_view.setLayoutManager(layoutManager);

        stellarAdapter = new WalletListAdapter(getActivity(), this);

        binanceAdapter = new EtherWalletListAdapter(getActivity(), "bsc", this);

        ethereumAdapter = new EtherWalletListAdapter(getActivity(), "eth", this);

        polygonAdapter = new EtherWalletListAdapter(getActivity(), "matic", this);

        updateAdapter();
    }

    /**
     * After a reconnect, only the current adapter is reloaded, and only if it reports a warn
     * state; other adapters are reloaded anyway by updateAdapter when they are selected.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected, boolean reconnected) {
        if (isConnected && reconnected) {
            if (isStellarWallet()) {
                if (stellarAdapter != null && stellarAdapter.isWarnState()) {
                    refresh();
                }
            } else if (isBinanceWallet()) {
                if (binanceAdapter != null && binanceAdapter.isWarnState()) {
                    refresh();
                }
            } else if (isEthereumWallet()) {
                if (ethereumAdapter != null && ethereumAdapter.isWarnState()) {
                    refresh();
                }
            } else if (isPolygonWallet()) {
                if (polygonAdapter != null && polygonAdapter.isWarnState()) {
                    refresh();
                }
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list_view;
    }

    /**
     * Posts setRefreshing to a Handler on the calling thread's looper after delayMs; for example,
     * onRefresh passes false and 100, so the spinner hides 100 ms after the swipe.
     */
    @Override
    public void onPageChanged(final boolean isRefreshing, int delayMs) {
        if (swipeRefreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(isRefreshing);
                }
            }, delayMs);
        }
    }

    public void onPendingRefresh() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are still handled for codes 37 and 54 and then return without reaching
        // super; OK results go to the switch below.
        if (Activity.RESULT_OK != resultCode) {
            // For code 37, the list is reloaded only when the returned Transaction is not yet
            // processed.
            if (requestCode == 37) {
                if (data != null && data.getExtras() != null && data.getExtras()
                        .containsKey(Transaction.class.getCanonicalName())) {
                    Transaction transaction = (Transaction) data.getExtras().getSerializable(Transaction.class.getCanonicalName());
                    if (!transaction.isProcessed()) {
                        refresh();
                    }
                }
            } else if (requestCode == 54) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("requestWithdrawal")) {
                    data.getExtras().remove("requestWithdrawal");

                    // Loads the account asynchronously and, once a wallet arrives, reopens
                    // WithdrawRequestActivity under code 54; a null wallet or a gone activity ends
                    // the chain.
                    AccountLoadTask accountLoadTask = new AccountLoadTask(getActivity(), new AccountLoadTask.AccountCallback() {
                        @Override
                        public void onAccountLoaded(Wallet wallet) {
                            if (getActivity() == null) return;

                            if (wallet != null) {
                                Intent intent = new Intent(getActivity(), WithdrawRequestActivity.class);
                                intent.putExtra(Wallet.class.getCanonicalName(), wallet);
                                getActivity().startActivityForResult(intent, 54);
                            }
                        }
                    });

                    accountLoadTask.setSilent(false);
                    accountLoadTask.start();
                }
            }

            return;
        }

        switch (requestCode) {
            // Code 71 only redraws the adapter for STELLAR_WALLET; for other types it does
            // nothing.
            case 71:
                if (isStellarWallet()) {
                    if (stellarAdapter != null) {
                        stellarAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 75:
                onPendingRefresh();
                break;
            case 90:
                refresh();
                break;
            // Without a withdrawRequestId the list is just reloaded; with one and a Wallet, the
            // flow continues in SendAssetActivity with "TFC" preselected, again under code 54 so
            // its result returns here.
            case 54:
                if (data == null || data.getExtras() == null || !data.getExtras().containsKey("withdrawRequestId")) {
                    refresh();
                } else {
                    Wallet wallet = null;

                    if (data.getExtras().containsKey(Wallet.class.getCanonicalName())) {
                        wallet = (Wallet) data.getExtras().getSerializable(Wallet.class.getCanonicalName());
                    }

                    Long withdrawRequestId = data.getExtras().getLong("withdrawRequestId");

                    // A missing Wallet or a negative id ends handling without a reload.
                    if (wallet == null || withdrawRequestId == null || withdrawRequestId < 0)
                        return;

                    data.getExtras().remove("withdrawRequestId");

                    Intent intent = new Intent(getActivity(), SendAssetActivity.class);
                    intent.putExtra(Wallet.class.getCanonicalName(), wallet);
                    intent.putExtra("selectedAsset", "TFC");
                    intent.putExtra("withdrawRequestId", withdrawRequestId);

                    startActivityForResult(intent, 54);
                }

                break;
            // Any other request code is passed to the superclass.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithRefreshResult();
    }

    /**
     * Only the toolbar toggle opens the sheet; selecting the type already shown changes nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.topics) {
            BottomSheet bottomSheet = new BottomSheet.Builder(getActivity())
                    .title("Select Blockchain")
                    .sheet(R.menu.empty_menu)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // which is the id of the chosen menu item, so these constants must
                            // match the ids passed to add below; for example, the item added with
                            // 66066 sets BINANCE_WALLET and calls updateAdapter.
                            if (-1175694923 == which) {
                                if (walletType != STELLAR_WALLET) {
                                    walletType = STELLAR_WALLET;
                                    updateAdapter();
                                }
                            } else if (66066 == which) {
                                if (walletType != BINANCE_WALLET) {
                                    walletType = BINANCE_WALLET;
                                    updateAdapter();
                                }
                            } else if (68985 == which) {
                                if (walletType != ETHEREUM_WALLET) {
                                    walletType = ETHEREUM_WALLET;
                                    updateAdapter();
                                }
                            } else if (68985 == which) {
                                if (walletType != ETHEREUM_WALLET) {
                                    walletType = ETHEREUM_WALLET;
                                    updateAdapter();
                                }
                            } else if (73130586 == which) {
                                if (walletType != POLYGON_WALLET) {
                                    walletType = POLYGON_WALLET;
                                    updateAdapter();
                                }
                            }
                        }
                    })
                    .build();

            bottomSheet.getMenu()
                    .add(Menu.NONE, -1175694923, 0, "TFA Wallet Stellar")
                    .setIcon(R.drawable.ic_v_wallet);

            bottomSheet.getMenu()
                    .add(Menu.NONE, 66066, 1, "TFA Wallet Binance")
                    .setIcon(R.drawable.ic_v_wallet);

            bottomSheet.getMenu()
                    .add(Menu.NONE, 68985, 2, "TFA Wallet Ethereum")
                    .setIcon(R.drawable.ic_v_wallet);

            bottomSheet.getMenu()
                    .add(Menu.NONE, 73130586, 3, "TFA Wallet Polygon")
                    .setIcon(R.drawable.ic_v_wallet);

            // The cancel item sits in group -10 after the four wallet items, and its id -1 matches
            // no branch in the listener, so walletType is left unchanged.
            bottomSheet.getMenu()
                    .addSubMenu(Menu.NONE, -10, 4, "");
            bottomSheet.getMenu()
                    .add(-10, -1, 4, R.string.button_cancel_cap);

            bottomSheet.show();
        }
    }

    /**
     * Network state updates start off here and are switched on in onResume; then the back button
     * and title toolbar are set up and the list is reloaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateNetworkState(false);

        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);

        showTitleToolbar();

        refresh();
    }

    /**
     * The toolbar colour is applied in a posted runnable, so it runs after this menu pass
     * finishes, while the white menu tint is applied at once; returning true keeps the menu shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        new Handler().post(new Runnable() {
            public void run() {
                applyToolbarColor(0xFF779EB3);
            }
        });

        tintToolbarMenu(0xFFFFFFFF);

        return true;
    }

    /**
     * Unregister failures are only logged, and the finally block clears the flag even when
     * unregistering throws.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(walletUpdateReceiver);
        } catch (Exception e) {
            Logger.logWarning(TAG, "ERROR", e);
        } finally {
            isReceiverRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Turns network state updates back on and registers the price-change receiver once; it stays
     * registered through onPause and is removed only in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateNetworkState(true);

        if (!isReceiverRegistered) {
            try {
                IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.CURRENT_PRICE_CHANGE");
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(walletUpdateReceiver, intentFilter);

                isReceiverRegistered = true;
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs 500 ms later on the main looper and reads walletType when it runs, so quick successive
     * switches end with the title of the last type chosen.
     */
    @Override
    public void updateToolbarTitle() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                String title = "";
                String subTitle = null;

                if (isStellarWallet()) {
                    title = "TFA Wallet Stellar";
                    subTitle = "Stellar Blockchain";
                } else if (isBinanceWallet()) {
                    title = "TFA Wallet Binance";
                    subTitle = "Binance Smart Chain";
                } else if (isEthereumWallet()) {
                    title = "TFA Wallet Ethereum";
                    subTitle = "Ethereum Mainnet";
                } else if (isPolygonWallet()) {
                    title = "TFA Wallet Polygon";
                    subTitle = "Polygon Mainnet";
                }

                setToolbarTitleAndLogo(title, R.drawable.ic_v_tfc_white);

                if (subTitle != null) {
                    setToolbarSubtitle(subTitle);
                } else {
                    hideToolbarSubtitle();
                }
            }
        }, 500);
    }

    /**
     * On each price-change broadcast, only the current type's adapter is redrawn; no data is
     * reloaded.
     */
    public BroadcastReceiver walletUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;

            if (isStellarWallet()) {
                if (getActivity() != null && stellarAdapter != null) {
                    stellarAdapter.notifyDataSetChanged();
                }
            } else if (isBinanceWallet()) {
                if (getActivity() != null && binanceAdapter != null) {
                    binanceAdapter.notifyDataSetChanged();
                }
            } else if (isEthereumWallet()) {
                if (getActivity() != null && ethereumAdapter != null) {
                    ethereumAdapter.notifyDataSetChanged();
                }
            } else if (isPolygonWallet()) {
                if (getActivity() != null && polygonAdapter != null) {
                    polygonAdapter.notifyDataSetChanged();
                }
            }
        }
    };
}
