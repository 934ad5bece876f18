/*
 * Shows one Stellar wallet in a pull-to-refresh list filled by WalletAdapter, with a toolbar title
 * and a balance subtitle derived from the account. The Wallet comes from saved state or from the
 * launch extra "stellarAccount". Without one, the screen finishes as cancelled; otherwise refresh
 * asks the adapter to load it. Results from the screens it opens either replace the account,
 * reopen the account editor or trigger a reload for an unprocessed transaction. Back returns
 * RESULT_OK with EXTRA_REQUEST_REFRESH set on the intent.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.math.BigDecimal;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.WalletAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;

public class StellarAccountActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerHost {
    public static final String TAG = StellarAccountActivity.class.getSimpleName();

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.list_view)
    RecyclerView list_view;

    @BindView(R.id.ic_lock)
    View ic_lock;

    private FastScrollLinearLayoutManager layoutManager;

    /**
     * Holds the account being shown. updateTitle uses it only when the adapter reports none. It is
     * kept across recreation through onSaveInstanceState.
     */
    Wallet stellarAccount;

    private WalletAdapter walletAdapter;

    /**
     * Reports RESULT_CANCELED with the incoming intent. It is used when no account could be read.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_CANCELED, getIntent());
        finish();
    }

    /**
     * The caller receives RESULT_OK and an intent whose EXTRA_REQUEST_REFRESH is true. If there is
     * no intent, only the result code is set.
     */
    private void finishWithRefresh() {
        if (getIntent() != null) {
            getIntent().putExtra("EXTRA_REQUEST_REFRESH", true);
        }
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Switches the toolbar from search mode to title mode. It returns quietly when the layout has
     * no appbar_toolbar, but otherwise expects both wrapper views inside it.
     */
    private void setupToolbarTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbar == null) {
            return;
        }
        View searchWrapper = toolbar.findViewById(R.id.toolbar_search_wrapper);
        searchWrapper.setVisibility(View.GONE);

        View titleWrapper = toolbar.findViewById(R.id.toolbar_title_wrapper);
        titleWrapper.setVisibility(View.VISIBLE);
        updateTitle();

        // Rebuilding the menu re-runs onCreateOptionsMenu, which tints the toolbar and the status
        // bar again.
        this.invalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {
        // Schedules setRefreshing(false) 100 ms later and then reloads, so the spinner stop is not
        // tied to the end of the reload.
        onPageChanged(false, 100);
        refresh();
    }

    @Override
    public void refresh() {
        // Skips the reload when the list is unbound or the activity is gone. Adapter failures are
        // logged, not thrown.
        if (list_view == null || getActivity() == null) {
            return;
        }
        try {
            walletAdapter.reload(stellarAccount, null);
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

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_stellar_account);
        ButterKnife.bind(this);

        // Preset to cancelled, so any exit other than Back, which overrides it with OK, reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, getIntent());
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);
        layoutManager.setRecyclerView(list_view);
        // Only the last spacing argument is non-zero: one dp converted to pixels.
        SpacingItemDecoration2 itemDecoration2 = new SpacingItemDecoration2(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        list_view.addItemDecoration(itemDecoration2);
        list_view.setLayoutManager(layoutManager);
        walletAdapter = new WalletAdapter(getActivity(), this);
        list_view.setAdapter(walletAdapter);
    }

    @Override
    protected void onNetworkStateChanged(boolean hasInternet, boolean wasOffline) {
        // Reloads after connectivity returns only when the adapter reports isWarn. For example,
        // coming back online with no warning shown does nothing.
        if (hasInternet && wasOffline && walletAdapter != null && walletAdapter.isWarn()) {
            refresh();
        }
    }

    @Override
    public void onPageChanged(final boolean refreshing, int delay) {
        if (swipeRefreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }, delay);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list_view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // OK results are routed by request code. Code 54 may carry a new Wallet under
        // "stellarAccount", and reloads without one. Code 71 reopens the editor. Any other code
        // goes to the base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 54:
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("stellarAccount")) {
                        setStellarAccount((Wallet) data.getSerializableExtra("stellarAccount"));
                        updateTitle();
                    } else {
                        refresh();
                    }
                    break;
                case 71:
                    refreshAdapter();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else if (requestCode == 37) {
            if (data != null && data.getExtras() != null) {
                if (data.getExtras().containsKey(Transaction.class.getCanonicalName())) {
                    Transaction transaction = (Transaction) data.getExtras().getSerializable(Transaction.class.getCanonicalName());
                    if (!transaction.isProcessed()) {
                        refresh();
                    }
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        finishWithRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked inactive until onResume sets it active again.
        setScreenActive(false);

        // Saved state takes precedence over the launch intent, so a recreated screen keeps an
        // account that was replaced by a result.
        if (savedInstanceState != null) {
            stellarAccount = (Wallet) savedInstanceState.getSerializable("stellarAccount");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            stellarAccount = (Wallet) getIntent().getExtras().getSerializable("stellarAccount");
        }

        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
        setupToolbarTitle();

        if (stellarAccount == null) {
            finishWithResult();
        } else {
            refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The status bar tint is posted so that it runs after the current menu pass. It is skipped
        // if the activity is gone by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }

                setStatusBarTint(-8937805);
            }
        });
        tintToolbarMenu(Color.WHITE);
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getToolbarColor() {
        return -1000;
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
        // Restores the account after onCreate, and only when the key was saved.
        if (savedInstanceState != null && savedInstanceState.containsKey("stellarAccount")) {
            stellarAccount = (Wallet) savedInstanceState.getSerializable("stellarAccount");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenActive(true);
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null account writes no key, which is why restoring checks containsKey first.
        if (stellarAccount != null) {
            outState.putSerializable("stellarAccount", stellarAccount);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Asks the adapter to show its account editor. It is used for OK results of request 71.
     */
    public void refreshAdapter() {
        if (list_view == null || getActivity() == null) {
            return;
        }
        try {
            walletAdapter.showAccountEditor();
        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }
    }

    /**
     * The field is updated even when the views are unbound, so a later refresh or title update
     * uses the new account.
     */
    public void setStellarAccount(Wallet account) {
        stellarAccount = account;
        if (list_view == null || getActivity() == null) {
            return;
        }
        try {
            walletAdapter.setAccount(account);
        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }
    }

    /** The adapter now holds the loaded account, which the title prefers. */
    @Override
    public void onWalletLoaded() {
        updateTitle();
    }

    /**
     * Builds the title 500 ms later on the main thread. The adapter's account wins over the field.
     * A verified account gets the hodl title and the lock icon. Otherwise the title is its name
     * or, failing that, savings or spending by type. The subtitle appears only when CurrencyRates
     * holds a TFC entry for the wallet id.
     */
    public void updateTitle() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String title, mainTitle, subTitle = null;

                ic_lock.setVisibility(View.GONE);
                if (walletAdapter != null) {
                    mainTitle = null;
                    Wallet stellarAccount = walletAdapter.getAccount();
                    if (stellarAccount == null) {
                        stellarAccount = StellarAccountActivity.this.stellarAccount;
                    }
                    if (stellarAccount != null) {
                        if (stellarAccount.getName() != null) {
                            mainTitle = stellarAccount.getName();
                        }

                        Attribute attribute = CurrencyRates.findAccount("TFC", stellarAccount.getWalletId());
                        if (attribute != null) {
                            BigDecimal balance = attribute.getDecimalAmount();
                            // Strips zeros without exponent form. For example, 12.500 gives "12.5"
                            // and 1000.00 gives "1000" rather than "1E+3", which then replaces
                            // {bal} in balance_par.
                            String tval = balance.stripTrailingZeros().toPlainString();

                            subTitle = getString(R.string.balance_par).replace("{bal}", tval).replace("{crypto}", "TFC");
                        }

                        if (stellarAccount.isVerified()) {
                            mainTitle = getResources().getString(R.string.hodl_account);
                            ic_lock.setVisibility(View.VISIBLE);
                        }
                    }
                    if (mainTitle != null) {
                        title = mainTitle;
                    } else {
                        if (stellarAccount != null && Wallet.WalletType.SAVINGS.equals(stellarAccount.getType())) {
                            title = StellarAccountActivity.this.getResources().getString(R.string.saving_account);
                        } else {
                            title = StellarAccountActivity.this.getResources().getString(R.string.spending_account);
                        }
                    }
                } else {
                    // Without an adapter, only the field's type decides the title, and subTitle
                    // stays null.
                    if (Wallet.WalletType.SAVINGS.equals(stellarAccount.getType())) {
                        title = StellarAccountActivity.this.getResources().getString(R.string.saving_account);
                    } else {
                        title = StellarAccountActivity.this.getResources().getString(R.string.spending_account);
                    }
                }

                setToolbarTitleAndLogo(title, R.drawable.ic_v_tfc_white);
                // hideToolbarSubtitle removes a balance from an earlier call when none is found
                // now.
                if (subTitle != null) {
                    setToolbarSubtitle(subTitle);
                } else {
                    hideToolbarSubtitle();
                }
            }
        }, 500);
    }
}
