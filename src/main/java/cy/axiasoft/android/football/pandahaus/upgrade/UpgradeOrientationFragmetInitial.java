/*
 * Shows the upgrade offers as swipeable cards and starts the purchase flow chosen on a card. On
 * each resume, showEmptyState loads the Wallet account if none is cached, then loads the plan
 * list. It keeps only active Plan entries plus every non-Plan entry and hands them to PlanAdapter,
 * which builds one PlanFragment per entity in the ViewPager. Each PlanFragment gets the entity,
 * the shared account and the yearly flag through its arguments. A Subscription card offers a USD
 * amount slider priced in XLM, while a Plan card shows its price and either opens checkout or, in
 * yearly mode, confirms and runs UpgradeTask.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.PlansTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.UpgradeTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Plan;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UpgradeOrientationFragmetInitial extends AbstractSerializableFragment implements View.OnClickListener {

    /**
     * Set only when the attached context implements OnIndexSelectedListener; otherwise it stays
     * null.
     */
    OnIndexSelectedListener listener;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Once AccountLoadTask delivers it, this value is kept across resumes, so later loads go
     * straight to PlansTask; it is also handed to every PlanFragment that setItems creates.
     */
    Wallet account = null;

    private PlanAdapter adapter;

    public UpgradeOrientationFragmetInitial() {
    }

    /**
     * Reads the flag stored by newInstance. getArguments is used without a null check, so the
     * fragment must be created through newInstance.
     */
    private boolean isUpgradeYearly() {
        return getArguments().getBoolean("upgradeYearly");
    }

    public static UpgradeOrientationFragmetInitial newInstance(boolean yearly) {
        UpgradeOrientationFragmetInitial fragment = new UpgradeOrientationFragmetInitial();
        Bundle args = new Bundle();
        args.putBoolean("upgradeYearly", yearly);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pager adapter whose fragments list backs getItem and getCount; setItems replaces all pages
     * at once.
     */
    public class PlanAdapter extends FragmentStatePagerAdapter {
        private List<PlanFragment> fragments = new ArrayList<>();
        private float dpWidth;

        public PlanAdapter(FragmentManager fm, float dpWidth) {
            super(fm);
            this.dpWidth = dpWidth;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        public void addItem(PlanFragment f) {
            fragments.add(f);
        }

        /**
         * Drops the old pages and builds a new PlanFragment for each entity with the current
         * account and yearly flag, then notifies the pager so it rebuilds its pages.
         */
        public void setItems(List<Entity> data) {
            fragments.clear();
            for (Entity p : data) {
                addItem(new PlanFragment(p, account, isUpgradeYearly()));
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * After a state restore the superclass can return the fragment it restored from the
         * manager instead of calling getItem. Writing that instance back into the list keeps the
         * list in step with the fragment the pager actually shows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, (PlanFragment) fragment);
            return fragment;
        }
    }

    /**
     * One card page; the entity's runtime type picks both the layout and the behaviour built in
     * onCreateView.
     */
    public static class PlanFragment extends Fragment {
        private CardView cardView;
        Entity plan;
        Wallet account;
        /**
         * Native-asset balance of the account. It stays null when there is no account or no native
         * holding, and then the balance line stays hidden.
         */
        BigDecimal balance = null;
        boolean yearly = false;

        public PlanFragment() {
        }

        /**
         * The lint check for a non-default fragment constructor is suppressed. plan, account and
         * yearly also go into the arguments, which onCreate reads back, so the fragment manager
         * can recreate the card after a rotation or process restore.
         */
        @SuppressLint("ValidFragment")
        public PlanFragment(Entity e, Wallet account, boolean yearly) {
            plan = e;
            this.account = account;
            this.yearly = yearly;
            Bundle args = new Bundle();
            args.putSerializable("plan", e);
            args.putSerializable("account", account);
            args.putBoolean("yearly", yearly);
            setArguments(args);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the entity, account and flag back from the arguments. This covers both a
            // fragment built with the three-argument constructor and one the fragment manager
            // recreated through the empty constructor.
            plan = (Entity) getArguments().getSerializable("plan");
            account = (Wallet) getArguments().getSerializable("account");
            yearly = getArguments().getBoolean("yearly");
        }

        // Maps n within [min, max] to a 0..100 progress value
        private int calcProgress(int n, int min, int max, int step) {
            int progress = 0;
            n -= min;

            // Integer division truncates. With min 4 and max 400, n = 202 gives 198 * 100 / 396 =
            // 50, and n equal to min gives 0. If max equalled min this would throw
            // ArithmeticException.
            progress = (n * 100) / (max - min);

            return progress;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View card;
            // A Plan gets the standard plan card and any other entity gets the stellar card. Every
            // id looked up below must exist in whichever layout is inflated, or findViewById
            // returns null.
            if (plan instanceof Plan) {
                card = inflater.inflate(R.layout.fragment_plan, container, false);
            } else {
                card = inflater.inflate(R.layout.fragment_stellar_plan, container, false);
            }
            cardView = (CardView) card.findViewById(R.id.cardView);
            // The maximum elevation is eight times the current one, so the card reserves shadow
            // space for a raised elevation.
            cardView.setMaxCardElevation(cardView.getCardElevation() * 8);

            if (plan instanceof Subscription) {
                final View minusBtn = cardView.findViewById(R.id.minus);
                final View plusBtn = cardView.findViewById(R.id.plus);
                // USD-to-XLM rate used for every price on this card; it is looked up once, when
                // the view is built.
                final PercentFee rate = CurrencyRates.findRate("USD", "XLM", true);
                final View check = cardView.findViewById(R.id.check_icon);
                check.setVisibility(View.GONE);
                final Subscription subscription = (Subscription) plan;
                // Attaches the current account, which may be null, to the subscription that the
                // upgrade button later passes on.
                subscription.setAsset(account);

                final TextView title = (TextView) cardView.findViewById(R.id.title);
                title.setText("Put higher amount to see more options");

                final TextView description = (TextView) cardView.findViewById(R.id.desc);
                final TextView amountText = (TextView) cardView.findViewById(R.id.amount_text);

                if (account != null) {
                    // Scans every holding, and if several have the native code the last one wins.
                    // The value is parsed through Double and trailing zeros are stripped, so 12.50
                    // shows as 12.5.
                    for (AssetHolding a : account.getEntries()) {
                        if ("native".equalsIgnoreCase(a.getAsset().getCode())) {
                            balance = new BigDecimal(Double.valueOf(a.getAccountId()).toString()).stripTrailingZeros();
                        }
                    }
                }

                if (balance != null) {
                    amountText.setText("balance " + balance.stripTrailingZeros().toPlainString() + " XLM");
                    amountText.setVisibility(View.VISIBLE);
                }
                final SeekBar seekBar = (SeekBar) cardView.findViewById(R.id.seekbar);

                // Slider bounds in USD: progress 0..100 maps linearly onto 4..400, moving in steps
                // of 1.
                final int upgradeMin = 4;
                final int upgradeMax = 400;
                final int upgradeMulti = 1;
                seekBar.setMax(100);
                // Starts the subscription at the minimum amount, matching the initial progress and
                // the description built below.
                subscription.setConfirmations(upgradeMin);

                minusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = seekBar.getProgress();
                        // Steps the slider down by one and stops at 0 instead of going negative.
                        if (p - upgradeMulti < 0) {
                            seekBar.setProgress(0);
                        } else {
                            seekBar.setProgress(p - upgradeMulti);
                        }
                    }
                });
                plusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int p = seekBar.getProgress();
                        // Steps the slider up by one; SeekBar itself clamps setProgress to its max
                        // of 100.
                        if (p + upgradeMulti > upgradeMax) {
                            seekBar.setProgress(100);
                        } else {
                            seekBar.setProgress(p + upgradeMulti);
                        }
                    }
                });

                // Initial price text for the minimum amount; onProgressChanged rebuilds the same
                // HTML for each new amount.
                final String priceChamp = "<b>ONE TIME PAYMENT<br>NON-REFUNDABLE" +
                        "</b><br><br>" +
                        upgradeMin + " USD<br>(" + rate.toFraction("" + upgradeMin) + " XLM)";

                // The withdraw figure is getFee parsed as a double times the USD amount, so a fee
                // of 2.5 at 4 USD shows 10.0 TFC.
                description.setText(Html.fromHtml(
                        priceChamp + "" +
                                "<br><br>Unlocks withdraws of<br>" +
                                Double.valueOf(subscription.getFee()) * upgradeMin + " TFC<br>per month for " +
                                subscription.getDecimals() + " months"
                ));

                // The listener is attached after this call, so the initial text comes from
                // priceChamp rather than from onProgressChanged.
                seekBar.setProgress(calcProgress(upgradeMin, upgradeMin, upgradeMax, upgradeMulti));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar1, int progress, boolean fromUser) {
                        // Maps the 0..100 progress back to a USD amount in [upgradeMin, upgradeMax]
                        int n = (int) ((double) Math.round(progress * (upgradeMax - upgradeMin) / 100) + upgradeMin);
                        // The product above is computed in int before Math.round, so it truncates.
                        // Progress 50 gives 50 * 396 / 100 = 198, plus 4 = 202 USD, and progress 1
                        // gives 3 + 4 = 7. With a step of 1, this rounding to a multiple leaves n
                        // unchanged.
                        n = (n / upgradeMulti) * upgradeMulti;
                        // Stores the chosen amount on the subscription that showPlanDetails
                        // receives when the upgrade button is pressed.
                        subscription.setConfirmations(n);
                        String title = "<b>ONE TIME PAYMENT<br>NON-REFUNDABLE" +
                                "</b><br><br>" +
                                n + " USD<br>(" + rate.toFraction("" + n) + " XLM)";
                        description.setText(Html.fromHtml(
                                title + "" +
                                        "<br><br>Unlocks withdraws of<br>" +
                                        Double.valueOf(subscription.getFee()) * n + " TFC<br>per month for " + subscription.getDecimals() + " months"
                        ));


                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });


                cardView.findViewById(R.id.id_upgrade_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only when hosted by UpgradeOrientationActivity; in any other host
                        // the button does nothing.
                        if (getContext() instanceof UpgradeOrientationActivity) {
                            ((UpgradeOrientationActivity) getContext()).showPlanDetails(subscription);
                        }
                    }
                });

            } else {
                // Entities reaching this branch must be Plans, since any other Entity type throws
                // ClassCastException on this cast.
                final Plan plan = (Plan) this.plan;
                final TextView title = (TextView) cardView.findViewById(R.id.title);
                title.setText(plan.getTitle());

                final TextView description = (TextView) cardView.findViewById(R.id.desc);
                final TextView amountText = (TextView) cardView.findViewById(R.id.amount_text);
                final View check = cardView.findViewById(R.id.check_icon);
                check.setVisibility(View.GONE);
                final View cancelAnyTime = cardView.findViewById(R.id.cancel_any_time);

                // A null, empty or whitespace-only description falls back to the default features
                // text.
                if (plan.getDescription() != null && plan.getDescription().trim().length() > 0) {
                    description.setText(Html.fromHtml(plan.getDescription()));
                } else {
                    description.setText(Html.fromHtml(getResources().getString(R.string.upgrade_features_default)));
                }

                // INVISIBLE rather than GONE keeps the cancel-any-time line's space in the layout.
                cancelAnyTime.setVisibility(View.INVISIBLE);

                // The template's {crcy} and {amount} placeholders are filled from the plan. A plan
                // that is neither monthly, yearly nor one-time leaves the layout's default amount
                // text.
                if (plan.isMonthly()) {
                    amountText.setText(Html.fromHtml(getResources().getString(R.string.amount_month)
                            .replace("{crcy}", CurrencyRates.currencySymbol(plan.getCurrency()))
                            .replace("{amount}", plan.getPrice() + "")));
                } else if (plan.isYearly()) {
                    amountText.setText(Html.fromHtml(getResources().getString(R.string.amount_year)
                            .replace("{crcy}", CurrencyRates.currencySymbol(plan.getCurrency()))
                            .replace("{amount}", plan.getPrice() + "")));
                } else if (plan.isOneTime()) {
                    amountText.setText(Html.fromHtml(getResources().getString(R.string.amount_onetime)
                            .replace("{crcy}", CurrencyRates.currencySymbol(plan.getCurrency()))
                            .replace("{amount}", plan.getPrice() + "")));
                }


                cardView.findViewById(R.id.id_upgrade_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() instanceof UpgradeOrientationActivity) {
                            // The yearly flag from the host's arguments chooses between the in-app
                            // confirm-then-upgrade flow and the activity's checkout.
                            if (yearly) {
                                String msg = getContext().getResources().getString(R.string.upgrade_yearly)
                                        .replace("{amount}", CurrencyRates.currencySymbol(plan.getCurrency()) + " " + plan.getPrice() + " / year");

                                // Confirm dialog with upgrade and cancel buttons. Only onConfirm
                                // acts; cancel and dismiss do nothing.
                                ConfirmDeleteDialogFragment2 f = ConfirmDeleteDialogFragment2.newInstance(
                                        msg,
                                        getResources().getString(R.string.upgrade_yearly_message),
                                        R.string.upgrade_now,
                                        R.string.button_cancel,
                                        R.drawable.ic_v_tfc);

                                f.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Every result first marks the drawer for refresh. A
                                        // Subscription2 result counts as success, a non-null error
                                        // string is shown as is, and when both are null the
                                        // generic failure message is shown with the support
                                        // contact filled into {email}.
                                        UpgradeTask.UpgradeListener l = new UpgradeTask.UpgradeListener() {
                                            @Override
                                            public void onResult(Subscription2 r, String error) {
                                                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                                                if (r != null) {
                                                    ToastUtil.showShortResource(getActivity(), R.string.upgrade_yearly_success_message);
                                                    // RESULT_OK tells the launching activity that the
                                                    // upgrade went through before this screen closes.
                                                    getActivity().setResult(Activity.RESULT_OK);
                                                    getActivity().finish();
                                                } else if (error != null) {
                                                    AbstractActivity a = (AbstractActivity) getActivity();
                                                    a.showMessageDialogSimple("", error, R.drawable.ic_v_tfc);
                                                } else {
                                                    String failMessage = getResources().getString(R.string.upgrade_yearly_subscription_fail_message).replace("{email}", "support@helpdesk.example");
                                                    AbstractActivity a = (AbstractActivity) getActivity();
                                                    a.showMessageDialogSimple("", failMessage, R.drawable.ic_v_tfc);
                                                }
                                            }
                                        };
                                        // UpgradeTask runs against the host activity and reports
                                        // the outcome to l.
                                        UpgradeTask t = new UpgradeTask((AbstractActivity) getActivity(), plan, l);
                                        t.start();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onDismiss() {
                                    }
                                });
                                // Shown through the child fragment manager, so the dialog is tied
                                // to this card fragment.
                                f.showDialog(getChildFragmentManager());
                            } else {
                                ((UpgradeOrientationActivity) getContext()).startCheckout(plan);
                            }
                        }
                    }
                });
            }
            return card;
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each call of onResume re-runs the account and plan load.
        showEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement OnIndexSelectedListener leave listener null.
        if (context instanceof OnIndexSelectedListener) {
            this.listener = (OnIndexSelectedListener) context;
        }
    }

    @Override
    public void showEmptyState() {
        // Before onCreateView has bound progressBar, or without a host, the load is skipped and
        // waits for a later onResume.
        if (getHostActivity() == null || progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        // Without a base currency the method stops with the progress bar still showing, and plans
        // load only on a later call.
        if (!CurrencyRates.hasBaseCurrency())
            return;

        // With a cached account only PlansTask runs. Otherwise AccountLoadTask runs first, and its
        // callback caches the account and then starts the same plan load.
        if (account != null) {
            final PlansTask t = new PlansTask(getHostActivity(), new PlansTask.PlansListener() {
                @Override
                public void onResult(List<Entity> results) {
                    progressBar.setVisibility(View.GONE);

                    // Non-Plan entities are always kept and Plans only when active. A null or
                    // empty result, or nothing left after filtering, shows a No plans found dialog
                    // instead of touching the adapter.
                    if (results != null && results.size() > 0) {
                        List<Entity> filtered = new ArrayList<>();
                        for (Entity p : results) {
                            if (p instanceof Plan) {
                                Plan plan = (Plan) p;
                                if (plan.isActive()) filtered.add(p);
                            } else {
                                filtered.add(p);
                            }
                        }

                        if (filtered.size() > 0) {
                            adapter.setItems(filtered);
                        } else {
                            getHostActivity().showMessageDialogSimple("No plans found", "", R.drawable.ic_v_tfc);
                        }
                    } else {
                        getHostActivity().showMessageDialogSimple("No plans found", "", R.drawable.ic_v_tfc);
                    }

                }
            }).setFilterActive(isUpgradeYearly());

            // Configured with setFilterActive from the yearly flag before it starts.
            t.start();
        } else {
            new AccountLoadTask(getHostActivity(), new AccountLoadTask.AccountCallback() {
                @Override
                public void onAccountLoaded(Wallet a) {
                    account = a;
                    final PlansTask t = new PlansTask(getHostActivity(), new PlansTask.PlansListener() {
                        @Override
                        public void onResult(List<Entity> results) {
                            progressBar.setVisibility(View.GONE);

                            // Same filtering and dialogs as the cached-account branch, run once
                            // the freshly loaded account is stored.
                            if (results != null && results.size() > 0) {
                                List<Entity> filtered = new ArrayList<>();
                                for (Entity p : results) {
                                    if (p instanceof Plan) {
                                        Plan plan = (Plan) p;
                                        if (plan.isActive()) filtered.add(p);
                                    } else {
                                        filtered.add(p);
                                    }
                                }

                                if (filtered.size() > 0) {
                                    adapter.setItems(filtered);
                                } else {
                                    getHostActivity().showMessageDialogSimple("No plans found", "", R.drawable.ic_v_tfc);
                                }
                            } else {
                                getHostActivity().showMessageDialogSimple("No plans found", "", R.drawable.ic_v_tfc);
                            }

                        }
                    }).setFilterActive(isUpgradeYearly());

                    t.start();
                }
            }).start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; ButterKnife.bind then fills viewPager and progressBar through
        // the generated binding.
        View v = inflater.inflate(R.layout.fragment_upgrade_orientation_initial,
                null, false);
        ButterKnife.bind(this, v);

        // The adapter uses the child fragment manager, so card fragments belong to this fragment.
        // It exists before onResume's load can reach setItems.
        adapter = new PlanAdapter(getChildFragmentManager(), AppUtils.scaleByDensity(getHostActivity(), 2.0F));
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so nearby cards keep
        // their slider state while swiping.
        viewPager.setOffscreenPageLimit(3);

        return (v);
    }
}
