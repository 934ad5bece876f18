/*
 * Shows a searchable dialog that lists merchants and reports the one the user taps. newInstance
 * stores the list in a static field. onCreateDialog builds the search box and the list, and each
 * real change of the search text runs filterMerchants, which copies the matching entries into a
 * new list and hands it to the adapter. The adapter puts an id-less Post first; the row holder
 * shows it as all locations and reports it to the listener as null. Picking a row, or the
 * fragment's own onClick registered on the styled dialog, hides the keyboard and dismisses the
 * dialog.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyMerchantsSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = MyMerchantsSelectDialogFragment.class.getSimpleName();
    /**
     * Static, so every instance reads the list given to the most recent newInstance call;
     * filtering reads this list but never adds to it.
     */
    private static List<Post> merchants = new ArrayList<>();

    private RecyclerView recyclerView;
    private MyMerchantsSelectDialogFragment.MerchantsAdapter2 adapter;

    private AutoCompleteTextView searchInput;
    private MyMerchantsSelectDialogFragment.OnMerchantSelectedListener listener;

    /**
     * Stays null until the first text change. That first change always refilters.
     */
    private String lastQuery = null;

    /**
     * Must run after the adapter exists, since it ends by replacing the adapter's rows. With the
     * query "caf", a merchant whose message is "Central Cafe" matches; an empty or blank query
     * keeps every merchant.
     */
    private void filterMerchants() {
        String query = getSearchQuery();
        List<Post> result = new ArrayList<>();

        // keep every entry whose text contains the query, ignoring case
        for (Post value : merchants) {
            // getSearchQuery already turns blank text into null, so in practice this branch is
            // taken only for null.
            if (query == null || query.trim().length() <= 0) {
                result.add(value);
            } else if ((value.getMessage().toLowerCase().contains(query.trim().toLowerCase()))) {
                result.add(value);
            }
        }
        adapter.setMerchants(result);
    }

    /**
     * Returns the trimmed search text, or null when the text is empty or only whitespace, so
     * callers test a single value for no filter.
     */
    private String getSearchQuery() {
        String query = searchInput.getText().toString().trim();
        if (query.length() <= 0) {
            query = null;
        }
        return query;
    }

    /**
     * The merchant list goes into the static field, not the arguments bundle, which stays empty.
     * Call this before the dialog is created, since onCreateDialog filters that list at once.
     */
    public static MyMerchantsSelectDialogFragment newInstance(List<Post> merchantList) {
        merchants = merchantList;
        MyMerchantsSelectDialogFragment instance = new MyMerchantsSelectDialogFragment();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StyledAlertDialog alertDialog = new StyledAlertDialog(getActivity());
        alertDialog.setAccentColor(getResources().getColor(R.color.default_dark_grey_color));
        // The cancel string is used as the label of the positive button.
        String okText = getResources().getString(R.string.cancel);

        alertDialog.setTitle(R.string.search_merchant_ellipsis);

        LayoutInflater inflater = getInflater();
        View view = inflater.inflate(R.layout.my_merchants_select_dialog, null, false);

        // The padding is given in dp (25 left and right, 10 top and bottom) and converted to
        // pixels for the current density.
        alertDialog.setView(view, AppUtils.dpToPx(getResources(), 25), AppUtils.dpToPx(getResources(), 10), AppUtils.dpToPx(getResources(), 25), AppUtils.dpToPx(getResources(), 10));

        final FontImageAutoCompleteEditTextUnderline searchContactsCtrl = (FontImageAutoCompleteEditTextUnderline) view.findViewById(R.id.searchContactsCtrl);
        searchContactsCtrl.getLeftIv().setVisibility(View.VISIBLE);
        searchInput = searchContactsCtrl.getCenterEt();
        // Autocomplete suggestions appear only after two characters are typed. Filtering of the
        // list below does not depend on this threshold and runs on each change.
        searchInput.setThreshold(2);
        searchContactsCtrl.getRightIv().setImageResource(R.drawable.abc_ic_clear_material);
        searchContactsCtrl.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which refilters to the full list and
                // hides this clear icon again.
                searchInput.setText("");
            }
        });
        // Stays hidden until the field holds non-blank text.
        searchContactsCtrl.getRightIv().setVisibility(View.GONE);

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String query = searchInput.getText().toString().trim();
                // Because the text is trimmed before comparing, edits that only add or remove
                // surrounding spaces (for example "ab" to "ab ") do not refilter. On the first
                // change lastQuery is null, so equals is false and filtering runs.
                if (!query.equals(lastQuery)) {
                    filterMerchants();
                }

                lastQuery = query;

                // The clear icon follows the trimmed text, so a field holding only spaces keeps it
                // hidden.
                if (lastQuery.length() <= 0) {
                    searchContactsCtrl.getRightIv().setVisibility(View.GONE);
                } else {
                    searchContactsCtrl.getRightIv().setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.follow_recycler_view);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        adapter = new MyMerchantsSelectDialogFragment.MerchantsAdapter2();
        recyclerView.setAdapter(adapter);

        // Fills the list before any typing. The field is empty, so all merchants are shown below
        // the leading all-locations row.
        filterMerchants();

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setCustomTitle(null);
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // Registers this fragment's onClick with the styled dialog.
        alertDialog.setButtonClickListener(this);
        return alertDialog;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // The window token comes from the search field, so the keyboard opened for searching is
        // closed before the dialog is dismissed.
        hideKeyboard(searchInput.getWindowToken());
        dismiss();
    }


    /**
     * An inner, non-static class, so each row can reach the fragment's listener, its search field
     * and dismiss.
     */
    public class ViewHolderMerchant extends MediaHolder<Post> {

        @BindView(R.id.text)
        TextView text;

        public ViewHolderMerchant(ViewGroup parent) {
            super(parent, R.layout.text_list_item);
        }

        @Override
        protected void onBind(Post model, int position, Contact contact, Room me) {

            // the entry without an id stands for all merchant locations
            if (model.getId() == null) {
                text.setText("All Merchant Locations");
            } else {
                text.setText(model.getMessage());
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View v, Post model) {
            // Without a listener a tap does nothing and the dialog stays open.
            if (listener != null) {
                // The all-locations row is reported as null rather than as the empty Post, so
                // callers see null as no single merchant.
                if (model.getId() == null) {
                    listener.onMerchantSelected(null);
                } else {
                    listener.onMerchantSelected(model);
                }
                hideKeyboard(searchInput.getWindowToken());
                dismiss();
            }
        }

        @Override
        protected void prepareBinding() {

        }
    }

    class MerchantsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty, so the list shows no rows until setMerchants is first called.
         */
        private List<Post> merchants = new ArrayList<>();

        public MerchantsAdapter2() {
            notifyDataSetChanged();
        }

        /**
         * Returns null for any position outside the list instead of throwing.
         */
        public Post getMerchant(int position) {
            if (position >= 0 && position < merchants.size()) {
                return merchants.get(position);
            } else {
                return null;
            }
        }

        /**
         * Keeps the given list itself and inserts a new Post at its front, so the caller's list
         * grows by one. filterMerchants passes a fresh list, which leaves the static list
         * unchanged. For example, with three merchants and a query matching one, the adapter holds
         * two rows.
         */
        public void setMerchants(List<Post> merchants) {
            this.merchants = merchants;
            // first row is the "all merchant locations" entry
            merchants.add(0, new Post());
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Post model = getMerchant(position);
            ((MediaHolder) holder).bind(model, position, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row reports view type 1, and any other type also gets a merchant holder.
            switch (viewType) {
                case 1:
                default:
                    return new MyMerchantsSelectDialogFragment.ViewHolderMerchant(parent);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }


    public void setMerchantSelectedListener(MyMerchantsSelectDialogFragment.OnMerchantSelectedListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface OnMerchantSelectedListener extends Serializable {
        void onMerchantSelected(Post model);
    }
}
