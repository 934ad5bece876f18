/*
 * Shows a list of QuickAction options in a bottom sheet, with the options and the show tag kept in
 * the fragment arguments. onCreateView reads the options back and hands them to OptionsAdapter.
 * When searchEnabled is set, it also wires a search field whose text filters that adapter. The
 * adapter keeps the full list plus a visible subset and picks a separator, info or action row for
 * each item. Only action rows take taps; a tap passes the item's key and the item to the listener
 * and then dismisses the sheet.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

import java.util.ArrayList;

public class BottomSheetListFragment extends BottomSheetDialogFragment {

    LayoutInflater inflater;
    /**
     * Kept only in this field, not in the arguments, so a sheet recreated by the system has no
     * listener until setListener is called again.
     */
    OnOptionSelectedListener listener;
    /**
     * Argument keys: this one holds the serialized option list, and dialogTagKey holds the tag
     * that showSheet passes to show.
     */
    static String optionsKey = "BS_DIALOG_OPTIONS";
    static String dialogTagKey = "BS_DIALOG_TAG";
    /**
     * Defaults to false and nothing in this class sets it; it must be true before onCreateView
     * runs for the search row to be shown and wired.
     */
    boolean searchEnabled = false;

    /**
     * A null options list is stored as is and only fails later, when OptionsAdapter copies it in
     * onCreateView.
     */
    public static BottomSheetListFragment newInstance(String dialogTag, ArrayList<QuickAction> options){
        BottomSheetListFragment inst = new BottomSheetListFragment();
        Bundle args = new Bundle();
        args.putString(dialogTagKey, dialogTag);
        args.putSerializable(optionsKey, options);
        inst.setArguments(args);
        return inst;
    }

    /**
     * The inflater is created lazily. The onGetLayoutInflater override also assigns this field, so whichever runs
     * first fills it.
     */
    public LayoutInflater getAdapterInflater(){
        if(inflater == null){
            inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BSDialog);
    }

    public void setListener(OnOptionSelectedListener listener){
        this.listener = listener;
    }

    public void showSheet(FragmentManager fm){
        // Needs the arguments set by newInstance; on an instance created any other way
        // getArguments() is null and this throws.
        String tag = getArguments().getString(dialogTagKey);
        super.show(fm, tag);
    }

    public interface OnOptionSelectedListener {
        public void onOptionSelected(String key, QuickAction option);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_layout, container, false);
        view.findViewById(R.id.bs_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RecyclerView rv = view.findViewById(R.id.bsRecyclerView);
        final LinearLayoutManager llManager = new WrapLinearLayoutManager(getContext());
        rv.setLayoutManager(llManager);
        // Unchecked cast that relies on newInstance having stored an ArrayList of QuickAction
        // under this key.
        ArrayList<QuickAction> options = (ArrayList<QuickAction>) getArguments()
                .getSerializable(optionsKey);
        final OptionsAdapter adapter = new OptionsAdapter(options);
        rv.addItemDecoration(new SpacingItemDecoration2(0, 0, 0, 1));
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if(searchEnabled) { // handle search filter if Enabled
            view.findViewById(R.id.bottom_sheet_search).setVisibility(View.VISIBLE);
            final FontImageAutoCompleteEditTextUnderline searchField = view
                    .findViewById(R.id.searchContactsCtrl);
            searchField.getLeftIv().setVisibility(View.VISIBLE);
            final AutoCompleteTextView searchEditText = searchField.getCenterEt();
            // Autocomplete suggestions start at two typed characters; the list filter below runs
            // on every text change regardless of length.
            searchEditText.setThreshold(2);
            // The right icon is a clear button. It starts hidden and shows while the trimmed text
            // is non-empty. Tapping it sets empty text, which reruns afterTextChanged and restores
            // the full list.
            searchField.getRightIv().setImageResource(R.drawable.ic_v_x_lgrey);
            searchField.getRightIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchEditText.setText("");
                }
            });
            searchField.getRightIv().setVisibility(View.GONE);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Trimmed before filtering, so typing "ab " filters like "ab", and whitespace
                    // alone counts as no filter and hides the clear icon.
                    String filterTxt = searchEditText.getText().toString().trim();
                    adapter.applyFilter(filterTxt);
                    if(filterTxt.length() > 0) {
                        searchField.getRightIv().setVisibility(View.VISIBLE);
                    }else{
                        searchField.getRightIv().setVisibility(View.GONE);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater;
    }

    class OptionsAdapter extends RecyclerView.Adapter<BottomSheetListFragment.OptionsAdapter.OptionViewHolder> {

        /**
         * allItems refers to the list from the arguments; visibleItems is a separate list that
         * applyFilter rebuilds and that every position-based method indexes.
         */
        ArrayList<QuickAction> allItems, visibleItems = new ArrayList<>();
        /**
         * View type codes: onCreateViewHolder maps 1 to an action row, 3 to an info row and any
         * other value to a separator row.
         */
        int TYPE_ACTION = 1, TYPE_SEPARATOR = 2, TYPE_INFO = 3;
        String filter = "";

        public OptionsAdapter(ArrayList<QuickAction> options) {
            this.allItems = options;
            this.visibleItems.addAll(options);
        }

        @Override
        public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
            holder.bind(visibleItems.get(position));
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            if(type == TYPE_ACTION) {
                View view = getAdapterInflater().inflate(R.layout.bottom_sheet_action, parent,
                        false);
                return new OptionViewHolder(view);
            }else if(type == TYPE_INFO) {
                View view = getAdapterInflater()
                        .inflate(R.layout.bottom_sheet_info, parent, false);
                return new InfoViewHolder(view);
            }else{
                View view = getAdapterInflater().inflate(R.layout.simple_separator_item, parent,
                        false);
                return new SeparatorViewHolder(view);
            }

        }

        public void applyFilter(String filterTxt){
            // Text equal to the current filter returns without rebuilding or notifying. A null
            // argument is never equal, so it passes and is stored as the empty filter.
            if(filter.equals(filterTxt)){
                return;
            }
            filter = filterTxt;
            if(filterTxt == null)
                filter = "";

            visibleItems.clear();

            // Matching is a case-insensitive substring test on action.text, so "man" keeps both
            // "Manage" and "Germany". An empty filter keeps every item in its original order.
            for(final QuickAction action : allItems){
                if(filter.trim().length() > 0){
                    if(action.text.toLowerCase().contains(filter.toLowerCase())) {
                        visibleItems.add(action);
                    }
                }else{
                    visibleItems.add(action);
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return visibleItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // isLocked is tested first, so an item that is both locked and info is drawn as a
            // separator.
            if (visibleItems.get(position).isLocked()) {
                return TYPE_SEPARATOR;
            }else if(visibleItems.get(position).info){
                return TYPE_INFO;
            }else{
                return TYPE_ACTION;
            }
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            ImageView iconView;

            QuickAction item;

            OptionViewHolder(View v){
                super(v);
                titleView = v.findViewById(R.id.bs_action);
                iconView = v.findViewById(R.id.bs_icon);
            }

            /**
             * With no listener set, a tap does nothing and the sheet stays as it is. The listener
             * is notified before dismiss runs.
             */
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onOptionSelected(item.getKey(), item);
                    dismiss();
                }
            }

            /**
             * Item and click listener are set on each bind, so a recycled holder reports the item
             * it currently shows.
             */
            public void bind(QuickAction action){
                this.item = action;
                itemView.setOnClickListener(this);

                // A non-blank description is appended inside a small tag and the whole string goes
                // through Html.fromHtml, so markup in text or description is interpreted;
                // otherwise text is set as plain text.
                if(action.description != null && action.description.trim().length() > 0)
                    titleView.setText(Html.fromHtml(
                            action.text+" <small>"+action.description+"</small>"));
                else
                    titleView.setText(action.text);

                // Selected items get the darker green for title and icon tint, others black; both
                // are set on every bind because holders are reused.
                if(action.isSelected()){
                    titleView.setTextColor(getResources()
                            .getColor(R.color.default_green_darker_color));
                }else{
                    titleView.setTextColor(getResources().getColor(R.color.black));
                }
                // Only layouts containing bs_icon have an icon view; a leftIcon of zero or less
                // hides it instead.
                if(iconView != null){
                    if(action.leftIcon > 0) {
                        iconView.setImageResource(action.leftIcon);
                        iconView.setVisibility(View.VISIBLE);
                        if(action.isSelected()){
                            ColorUtils.tintDrawable(iconView.getDrawable(),
                                    androidx.core.content.ContextCompat.getColor(getContext(), R.color.default_green_darker_color));
                        } else{
                            ColorUtils.tintDrawable(iconView.getDrawable(),
                                    androidx.core.content.ContextCompat.getColor(getContext(), R.color.black));
                        }

                    } else{
                        iconView.setVisibility(View.GONE);
                    }
                }
            }
        }

        public class SeparatorViewHolder extends OptionViewHolder{

            SeparatorViewHolder(View view){
                super(view);
            }

            /**
             * Does nothing, so a separator row keeps its layout as inflated, gets no click
             * listener, and ignores taps.
             */
            @Override
            public void bind(QuickAction option){
            }
        }

        public class InfoViewHolder extends OptionViewHolder{
            TextView subtitleView;

            InfoViewHolder(View v){
                super(v);
                titleView = v.findViewById(R.id.bs_action);
                subtitleView = v.findViewById(R.id.bs_action_sub);
            }

            /**
             * Does not call super, so info rows get neither an item nor a click listener; the
             * subtitle is made visible only when description is non-null.
             */
            @Override
            public void bind(QuickAction option){
                titleView.setText(option.text);
                if(option.description != null) {
                    subtitleView.setVisibility(View.VISIBLE);
                    subtitleView.setText(option.description);
                }
            }
        }
    }
}
