/*
 * Shows the plans that can be bought as a horizontal pager of cards, one card fragment per
 * PlanSummary. Each time the page resumes, or the activity reports a connection, showEmptyState
 * shows the progress bar and runs a SkusTask. Its result either replaces the adapter's cards or
 * opens a "No items found" dialog. A card's button passes its plan to
 * BuyCreditActivity.startPayment, the only route from this page to payment. Views are bound with
 * ButterKnife in onCreateView, and the adapter created there must exist before any task result
 * arrives.
 */
package cy.axiasoft.android.football.pandahaus.credit;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.p.subscription.SkusTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.model.PlanSummary;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.util.ArrayList;
import java.util.List;

public class BuyCreditFragmetInitial extends AbstractSerializableFragment implements View.OnClickListener {

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.choose_plan)
    View choose_plan;
    @BindView(R.id.title)
    TextView title;

    /**
     * Set only when the host context implements OnIndexSelectedListener; otherwise it stays null.
     */
    OnIndexSelectedListener listener;

    private ItemsPagerAdapter cardAdapter;

    public static BuyCreditFragmetInitial newInstance() {
        BuyCreditFragmetInitial fragment = new BuyCreditFragmetInitial();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each run of onResume requests the plan list again.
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
    public void showEmptyState() {
        // Returns without starting a request when there is no host or the views are not bound yet,
        // for example when the activity's network callback arrives before onCreateView has run.
        if (getHostActivity() != null && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // The callback hides the progress bar first. A non-empty list replaces all the cards. A
        // null or empty list leaves the existing cards in place and shows the dialog instead.
        SkusTask skusTask = new SkusTask(getHostActivity(), new SkusTask.SkusListener() {
            @Override
            public void onResult(List<PlanSummary> results) {
                progressBar.setVisibility(View.GONE);
                if (results != null && results.size() > 0) {
                    if (results.size() <= 0) {
                        getHostActivity().showMessageDialogSimple("No items found", "", R.drawable.ic_v_tfc);
                    } else {
                        cardAdapter.setItems(results);
                    }
                } else {
                    getHostActivity().showMessageDialogSimple("No items found", "", R.drawable.ic_v_tfc);
                }
            }
        });
        skusTask.start();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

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
        View view = inflater.inflate(R.layout.fragment_upgrade_orientation_initial, null, false);
        ButterKnife.bind(this, view);

        // The child fragment manager is used because the card fragments are nested inside this
        // fragment.
        cardAdapter = new ItemsPagerAdapter(getChildFragmentManager(), AppUtils.scaleByDensity(getHostActivity(), 2.0f));
        viewPager.setAdapter(cardAdapter);
        viewPager.setOffscreenPageLimit(3);
        choose_plan.setVisibility(View.GONE);
        title.setText(getString(R.string.buy_bamboo));
        return view;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * One card per plan, showing its title, description, one-time price and a buy button. The plan
     * arrives through the constructor and is kept only in a field, not in the fragment's
     * arguments.
     */
    public static class CreditOptionFragment extends Fragment {
        PlanSummary item;
        private CardView cardView;

        public CreditOptionFragment(PlanSummary item) {
            this.item = item;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_credit, container, false);
            cardView = (CardView) view.findViewById(R.id.cardView);
            // Maximum elevation is set to eight times the current elevation; for example, 2
            // becomes 16.
            cardView.setMaxCardElevation(cardView.getCardElevation() * 8);
            TextView title = (TextView) cardView.findViewById(R.id.title);
            title.setText(item.getTitle());
            TextView desc = (TextView) cardView.findViewById(R.id.desc);
            TextView amount = (TextView) cardView.findViewById(R.id.amount_text);
            // The resource text holds {crcy} and {amount} placeholders. The first is replaced by
            // the currency symbol for the plan's currency and the second by the price as a string,
            // and the result is then read as HTML.
            String amountText = getResources().getString(R.string.amount_onetime).replace("{crcy}", CurrencyRates.currencySymbol(item.getCurrency())).replace("{amount}", item.getPrice() + "");
            amount.setText(Html.fromHtml(amountText));
            // A null or blank description leaves the layout's own text in the field.
            if (item.getDescription() != null && item.getDescription().trim().length() > 0) {
                desc.setText(Html.fromHtml(item.getDescription()));
            }
            Button button = (Button) cardView.findViewById(R.id.id_upgrade_button);
            button.setText(getString(R.string.buy_bamboo));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payment starts only when getContext() is a BuyCreditActivity. Otherwise the tap does
                    // nothing.
                    if (getContext() instanceof BuyCreditActivity) {
                        ((BuyCreditActivity) getContext()).startPayment(item);
                    }
                }
            });
            return view;

        }
    }

    /**
     * Holds its own list of card fragments indexed by position. getItem reads from this list and
     * getCount is its size, so the pager shows exactly the cards set most recently.
     */
    public class ItemsPagerAdapter extends FragmentStatePagerAdapter {

        private float cardWidth;

        private List<CreditOptionFragment> items;

        public ItemsPagerAdapter(FragmentManager fm, float cardWidth) {
            super(fm);

            items = new ArrayList<CreditOptionFragment>();
            this.cardWidth = cardWidth;
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }

        public void addItem(CreditOptionFragment item) {
            items.add(item);
        }

        /**
         * Replaces every card at once, and notifyDataSetChanged makes the pager read getCount
         * again. An empty list leaves zero pages.
         */
        public void setItems(List<PlanSummary> results) {
            items.clear();
            for (PlanSummary plan : results) {
                addItem(new CreditOptionFragment(plan));
            }
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return items.size();
        }

        // Keep the list pointing at the fragment instance the pager actually holds
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // items.set throws unless position is below items.size(). This relies on getCount,
            // which returns that size, to limit the positions the pager asks for.
            Object fragment = super.instantiateItem(container, position);
            items.set(position, (CreditOptionFragment) fragment);
            return fragment;
        }
    }
}
