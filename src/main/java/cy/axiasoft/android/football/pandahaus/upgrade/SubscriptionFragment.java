/*
 * Shows the current user's plan as a single card inside a pager. Each resume starts
 * SubscriptionStatusTask. Its callback hides the spinner and hands the Subscription2, or failing
 * that the latest Subscription payment, to the pager adapter, which replaces its one page with a
 * new PlanFragment. PlanFragment fills its card by entity type: either payment limits and
 * remaining amounts, or price, status and buttons that confirm in a dialog before running the
 * cancel or resume task. A successful cancel or resume finishes the hosting activity with
 * RESULT_OK. The adapter is built in onCreateView, which the lifecycle runs before onResume starts
 * the status query.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.p.subscription.CancelSubscriptionTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.NoCancelSubscriptionTask;
import cy.axiasoft.android.football.pandahaus.p.subscription.SubscriptionStatusTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Plan;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends AbstractSerializableFragment implements View.OnClickListener {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.progressBar)
    View progressBar;

    /**
     * Bound to the cancel_any_time view. The shown code only ever sets it INVISIBLE, once a plan
     * or payment arrives.
     */
    @BindView(R.id.cancel_any_time)
    View cancel_any_time;

    /**
     * Created in onCreateView with the child fragment manager, so the plan pages belong to this
     * fragment; showEmptyState's callback writes to it.
     */
    private SubscriptionPagerAdapter pagerAdapter;

    OnIndexSelectedListener listener;


    /**
     * Gives the fragment an empty argument bundle; nothing here reads from it.
     */
    public static SubscriptionFragment newInstance() {
        SubscriptionFragment frag = new SubscriptionFragment();

        Bundle args = new Bundle();

        frag.setArguments(args);

        return frag;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public SubscriptionFragment() {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The plan status is fetched again every time onResume runs, not only once at creation.
        showEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceSTate) {
        super.onViewCreated(v, savedInstanceSTate);

    }

    /**
     * Shows the spinner and queries the plan status in the background. A non-null Subscription2
     * wins over latestPayment: if both come back, only the Subscription2 card is built. With
     * neither, the spinner is hidden and a "No plans found" dialog appears, and the pager keeps
     * the page it had, or none on first load.
     */
    @Override
    public void showEmptyState() {
        progressBar.setVisibility(View.VISIBLE);
        new SubscriptionStatusTask(getHostActivity(), new SubscriptionStatusTask.SubscriptionStatusListener() {

            @Override
            public void onResult(Subscription2 subscription, Subscription latestPayment) {
                progressBar.setVisibility(View.GONE);
                if (subscription != null) {
                    cancel_any_time.setVisibility(View.INVISIBLE);
                    pagerAdapter.setPlan(subscription);
                } else if (latestPayment != null) {
                    cancel_any_time.setVisibility(View.INVISIBLE);
                    pagerAdapter.setPlan(latestPayment);
                } else {
                    getHostActivity().showMessageDialogSimple("No plans found", "", R.drawable.ic_v_tfc);
                }
            }
        }).start();
    }

    /**
     * Keeps the host as listener only when it implements OnIndexSelectedListener; otherwise
     * listener stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnIndexSelectedListener) {
            listener = (OnIndexSelectedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_subscription, null, false);

        // Must run before the pager is used, because it fills viewPager, progressBar and
        // cancel_any_time through the generated binding.
        ButterKnife.bind(this, rootView);

        // The adapter starts empty (getCount is 0) until showEmptyState delivers a plan. Its width
        // argument is 2.0 scaled by screen density.
        pagerAdapter = new SubscriptionPagerAdapter(getChildFragmentManager(), AppUtils.scaleByDensity(getHostActivity(), 2.0F));
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side alive; with a single plan page this only matters if
        // more pages are added through addPage.
        viewPager.setOffscreenPageLimit(3);

        return rootView;
    }

    /**
     * Empty: the card buttons get their own listeners in PlanFragment.bindPlan.
     */
    @Override
    public void onClick(View v) {
    }


    /**
     * Always false, whatever the pager holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }


    /**
     * Holds the plan pages in a plain list that getItem and getCount read. setPlan swaps in one
     * new PlanFragment. Because getItemPosition returns POSITION_NONE, each notifyDataSetChanged
     * makes the pager drop the old page and request the new one, instead of keeping a stale card.
     */
    public class SubscriptionPagerAdapter extends FragmentStatePagerAdapter {
        private List<PlanFragment> pages = new ArrayList<>();
        private float pageWidth;

        public SubscriptionPagerAdapter(FragmentManager fm, float pageWidth) {
            super(fm);
            this.pageWidth = pageWidth;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        public void addPage(PlanFragment plan) {
            pages.add(plan);
        }

        /**
         * Clears first, so the list holds exactly one page after each call. For example, two
         * status results in a row leave one card, showing the second plan.
         */
        public void setPlan(Entity plan) {
            this.pages.clear();
            addPage(new PlanFragment(getHostActivity(), plan));
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        // keep the page list pointing at the fragment instance the pager actually uses
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentStatePagerAdapter may return a fragment it rebuilt from saved state instead
            // of the instance getItem returned.
            Object inst = super.instantiateItem(container, position);
            PlanFragment page = (PlanFragment) inst;
            // A page restored after recreation has no plan or host: it takes this list's.
            if (page.plan == null) {
                page.plan = pages.get(position).plan;
                page.host = pages.get(position).host;
                page.bindPlan();
            }
            pages.set(position, page);
            return inst;
        }

    }

    /**
     * Card for one plan entity. A Subscription shows its limits and remaining amounts. A Subscription2
     * shows price, status and the cancel or resume actions. The entity and host come through the
     * constructor, not through arguments.
     */
    public static class PlanFragment extends Fragment {
        /**
         * View references filled in onCreateView; bindPlan returns early while they are still
         * null.
         */
        TextView titleText, subtitleText, descText, amountText, cancelAnyTimeText;
        Button upgradeButton, notCancelButton, yearlyButton;
        private CardView cardView;
        View checkIcon;
        AbstractActivity host;

        /**
         * Either a Subscription or a Subscription2. Any other Entity leaves the card as inflated,
         * apart from the cancel text and the two buttons that bindPlan hides first.
         */
        Entity plan;

        /**
         * Used by the framework when restoring; plan and host stay null until
         * SubscriptionPagerAdapter.instantiateItem copies them in.
         */
        public PlanFragment() {
        }

        public PlanFragment(AbstractActivity host, Entity plan) {
            this.plan = plan;
            this.host = host;
        }


        /**
         * Can be reached from the adapter's instantiateItem before this fragment has views, and
         * again from onCreateView. The guard on cancelAnyTimeText turns the early call into a
         * no-op; the call from onCreateView does the binding.
         */
        private void bindPlan() {

            if (cancelAnyTimeText == null) return;

            // Resets the optional views first, so each branch only turns on what it needs.
            cancelAnyTimeText.setVisibility(View.INVISIBLE);
            notCancelButton.setVisibility(View.GONE);
            yearlyButton.setVisibility(View.GONE);

            // Payment branch: a read-only summary with no title, price or action button.
            if (plan instanceof Subscription) {
                descText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                cancelAnyTimeText.setText("NON-REFUNDABLE");
                cancelAnyTimeText.setVisibility(View.VISIBLE);
                Subscription payment = (Subscription) plan;
                titleText.setVisibility(View.GONE);
                upgradeButton.setVisibility(View.INVISIBLE);
                amountText.setVisibility(View.INVISIBLE);

                // The subtitle always reads ACTIVE in this branch; nothing on the payment is
                // checked for it.
                String status = "ACTIVE";
                String expiresAt = DateText.formatDateTime(getContext(), payment.getExpiresAt(), false, false);

                subtitleText.setText(status + "\nUntil " + expiresAt);
                subtitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_red));
                subtitleText.setVisibility(View.VISIBLE);


                // Built as HTML and rendered with Html.fromHtml, so <br> breaks lines and <b>
                // bolds the totals.
                String info = "Max limit for " + payment.getDecimals() + " montns:<br><b>" + payment.getReference() + " TFC</b>";
                info += "<br>(" + payment.getAddress() + " per month)";
                // A null recipient or sender is shown as 0 rather than as the text null.
                if (payment.getRecipient() != null) {
                    info += "<br><br>Total remaining<br><b>" + payment.getRecipient()  + "</b>";
                } else {
                    info += "<br><br>Total remaining<br><b>0</b>";
                }
                if (payment.getSender() != null) {
                    info += "<br><br>Remaining for this month<br><b>" + payment.getSender() + "</b>";
                } else {
                    info += "<br><br>Remaining for this month<br><b>0</b>";
                }

                descText.setText(Html.fromHtml(info));

            } else if (plan instanceof Subscription2) {
                descText.setGravity(Gravity.CENTER_VERTICAL);
                Subscription2 subscription = (Subscription2) plan;
                // This flag decides between the action buttons and a disabled button that only
                // shows the status.
                boolean isPremium = AppUtils.isPremiumUser(getContext(), AppPreferences.getCurrentUserFromContext(getContext()), subscription);


                // getUser supplies the Plan. Without one, the card shows the default features text
                // and hides the price.
                if (subscription.getUser() != null) {

                    Plan subscriptionPlan = subscription.getUser();

                    titleText.setText(subscriptionPlan.getTitle());
                    amountText.setVisibility(View.VISIBLE);

                    // A null or whitespace-only description falls back to the default features
                    // string.
                    if (subscriptionPlan.getDescription() != null && subscriptionPlan.getDescription().trim().length() > 0) {
                        descText.setText(Html.fromHtml(subscriptionPlan.getDescription()));
                    } else {
                        String features = getResources().getString(R.string.upgrade_features_default);
                        descText.setText(Html.fromHtml(features));
                    }

                    // Each of the three resource templates has {crcy} replaced by the currency
                    // symbol and {amount} by the price concatenated as text. If none of isMonthly,
                    // isYearly or isOneTime holds, amountText stays visible with its inflated
                    // text.
                    if (subscriptionPlan.isMonthly()) {
                        String amount = getResources().getString(R.string.amount_month);
                        amount = amount.replace("{crcy}", CurrencyRates.currencySymbol(subscriptionPlan.getCurrency()));
                        amount = amount.replace("{amount}", subscriptionPlan.getPrice() + "");
                        amountText.setText(Html.fromHtml(amount));
                    } else if (subscriptionPlan.isYearly()) {
                        String amount = getResources().getString(R.string.amount_year);
                        amount = amount.replace("{crcy}", CurrencyRates.currencySymbol(subscriptionPlan.getCurrency()));
                        amount = amount.replace("{amount}", subscriptionPlan.getPrice() + "");
                        amountText.setText(Html.fromHtml(amount));
                    } else if (subscriptionPlan.isOneTime()) {
                        String amount = getResources().getString(R.string.amount_onetime);
                        amount = amount.replace("{crcy}", CurrencyRates.currencySymbol(subscriptionPlan.getCurrency()));
                        amount = amount.replace("{amount}", subscriptionPlan.getPrice() + "");
                        amountText.setText(Html.fromHtml(amount));
                    }
                } else {
                    amountText.setVisibility(View.GONE);
                    String features = getResources().getString(R.string.upgrade_features_default);
                    descText.setText(Html.fromHtml(features));
                }

                // Hidden again here; the later steps turn on only the button that fits the status.
                notCancelButton.setVisibility(View.GONE);
                yearlyButton.setVisibility(View.GONE);

                // Premium default: an enabled red cancel button. The ACTIVE checks below may turn
                // it into a disabled end-date label.
                if (isPremium) {
                    upgradeButton.setVisibility(View.VISIBLE);
                    upgradeButton.setBackgroundResource(R.drawable.btn_red);
                    upgradeButton.setText(R.string.cancel_subscription);
                    upgradeButton.setEnabled(true);

                    // Only an ACTIVE status sets the subtitle and the extra buttons. Any other
                    // status keeps the enabled cancel button and leaves the subtitle as it was.
                    if (Subscription2.Status2.ACTIVE.equals(subscription.getStatus())) {
                        String status = subscription.getStatus().toString();
                        // When isEnabled is true, the card offers the resume action and shows the
                        // end date. Otherwise it shows the renewal date and may offer the yearly
                        // switch.
                        if (subscription.isEnabled()) {
                            notCancelButton.setVisibility(View.VISIBLE);
                            notCancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ConfirmDeleteDialogFragment2 deleteDialog = ConfirmDeleteDialogFragment2.newInstance(getResources().getString(R.string.dont_cancel_subscription),
                                            getResources().getString(R.string.donot_cancel_subscription_message),
                                            R.string.button_yes,
                                            R.string.button_cancel,
                                            R.drawable.ic_v_tfc);
                                    deleteDialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {

                                        @Override
                                        public void onConfirm() {
                                            // Runs against host, the activity given at
                                            // construction. A restored page gets host copied in by
                                            // the adapter before it binds.
                                            new NoCancelSubscriptionTask(host, new NoCancelSubscriptionTask.NoCancelResultListener() {
                                                @Override
                                                public void onResult(Subscription2 subscription) {
                                                    // The drawer refresh is flagged whatever the task
                                                    // returns.
                                                    RefreshFlags.markRefresh(host, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                                                    if (subscription != null) {
                                                        ToastUtil.showShortResource(host, R.string.your_subscription_is_now_resumed);
                                                        // Success finishes the hosting activity with
                                                        // RESULT_OK. Failure keeps it open and shows the
                                                        // failure message with its {email} placeholder
                                                        // filled in.
                                                        getActivity().setResult(Activity.RESULT_OK);
                                                        getActivity().finish();
                                                    } else {
                                                        ConfirmDialogFragment.newInstanceWithText("", getResources().getString(R.string.nocancel_subscription_fail_message).replace("{email}", "support@mail.example"), R.string.button_ok).showDialog(getChildFragmentManager());
                                                    }
                                                }

                                            }).start();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onDismiss() {
                                        }
                                    });
                                    deleteDialog.showDialog(getChildFragmentManager());
                                }
                            });

                            // The cancel listener set below stays attached, but a disabled button
                            // does not fire clicks, so this state offers only the resume action.
                            upgradeButton.setBackgroundResource(R.drawable.btn_red);
                            upgradeButton.setText("Ends on " + DateText.formatDateTime(getContext(), subscription.getEndDate(), false, false));
                            upgradeButton.setEnabled(false);


                            String endDate = DateText.formatDateTime(getContext(), subscription.getEndDate(), false, false);
                            subtitleText.setText(status + "\nUntil " + endDate);
                            subtitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_red));
                        } else {

                            String endDate = DateText.formatDateTime(getContext(), subscription.getEndDate(), false, false);
                            subtitleText.setText(status + "\nAuto renew on " + endDate);
                            subtitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.default_green_color));

                            // Shown only when the plan exists and is not yearly; it opens the
                            // upgrade flow with forUpgrade set to true.
                            if (subscription.getUser() != null && !subscription.getUser().isYearly()) {
                                yearlyButton.setVisibility(View.VISIBLE);
                                yearlyButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), UpgradeOrientationActivity.class);
                                        intent.putExtra("forUpgrade", true);
                                        // Started through the activity, so the result is delivered
                                        // to the activity, not to this fragment.
                                        getActivity().startActivityForResult(intent, 49);
                                    }
                                });
                            }
                        }
                        subtitleText.setVisibility(View.VISIBLE);
                    }

                    // Asks for confirmation in a dialog before CancelSubscriptionTask runs; the
                    // dialog's cancel and dismiss callbacks do nothing.
                    upgradeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ConfirmDeleteDialogFragment2 deleteDialog = ConfirmDeleteDialogFragment2.newInstance(getResources().getString(R.string.cancel_subscription_title),
                                    getResources().getString(R.string.cancel_subscription_message),
                                    R.string.button_cancel_subscription,
                                    R.string.button_cancel,
                                    R.drawable.ic_v_tfc);
                            deleteDialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {

                                @Override
                                public void onConfirm() {
                                    new CancelSubscriptionTask(host, new CancelSubscriptionTask.CancelResultListener() {
                                        @Override
                                        public void onResult(Subscription2 subscription) {
                                            // Same handling as resuming: the refresh flag is set
                                            // on any result, success finishes with RESULT_OK, and
                                            // failure shows the message with {email} filled in.
                                            RefreshFlags.markRefresh(host, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                                            if (subscription != null) {
                                                ToastUtil.showShortResource(host, R.string.your_subscription_is_now_cancelled);
                                                getActivity().setResult(Activity.RESULT_OK);
                                                getActivity().finish();
                                            } else {
                                                ConfirmDialogFragment.newInstanceWithText("", getResources().getString(R.string.cancel_subscription_fail_message).replace("{email}", "support@mail.example"), R.string.button_ok).showDialog(getChildFragmentManager());
                                            }
                                        }

                                    }).start();
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                            deleteDialog.showDialog(getChildFragmentManager());
                        }
                    });

                } else {
                    // Non-premium users see only their status, as a disabled red button; the
                    // subtitle is left unchanged.
                    upgradeButton.setBackgroundResource(R.drawable.btn_red);
                    upgradeButton.setText(subscription.getStatus().toString());
                    upgradeButton.setEnabled(false);
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // inflate layout for this Fragment
            View rootView = inflater.inflate(R.layout.fragment_plan, container, false);

            cardView = (CardView) rootView.findViewById(R.id.cardView);

            // Lets the card's shadow grow up to eight times its resting elevation, e.g. from 2 to
            // 16.
            cardView.setMaxCardElevation(cardView.getCardElevation() * 8.0F);

            // Looked up inside the card rather than the whole root view.
            titleText = (TextView) cardView.findViewById(R.id.title);
            subtitleText = (TextView) cardView.findViewById(R.id.subtitle);
            descText = (TextView) cardView.findViewById(R.id.desc);
            amountText = (TextView) cardView.findViewById(R.id.amount_text);
            upgradeButton = (Button) cardView.findViewById(R.id.id_upgrade_button);
            notCancelButton = (Button) cardView.findViewById(R.id.donot_not_cancel);
            yearlyButton = (Button) cardView.findViewById(R.id.upgrade_yearly);
            checkIcon = cardView.findViewById(R.id.check_icon);
            cancelAnyTimeText = (TextView) cardView.findViewById(R.id.cancel_any_time);


            // Binds last, once every view field is set; any earlier call returned at the null
            // guard.
            bindPlan();

            return rootView;
        }

    }

}
