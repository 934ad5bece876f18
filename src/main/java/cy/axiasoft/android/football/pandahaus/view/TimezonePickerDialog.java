/*
 * Shows a searchable list of timezone entries (Author objects, titled by getEmail and subtitled by
 * getName) in a styled alert dialog and reports the chosen getEmail value to an
 * OnTimezoneSelectedListener. newInstance stores the current selection and the full list in the
 * fragment arguments. onCreateDialog reads them back, builds the list, scrolls to the selected row
 * and wires up the search box. Each edit of the search text filters the full list into a new list
 * for the inner adapter. The adapter and the dialog share selectedTimezone, and tapping a row or
 * the neutral button hands it to the listener.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Author;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimezonePickerDialog extends BaseDialogFragment
        implements View.OnClickListener {

    private static final String TAG = TimezonePickerDialog.class.getSimpleName();
    private static final String KEY_TIMEZONE = TAG + ".KEY_TIMEZONE";
    private static final String KEY_TIMEZONES = TAG + ".KEY_TIMEZONES";
    private RecyclerView timezoneList;
    private TimezoneAdapter adapter;
    /**
     * Full, unfiltered list from the arguments; filtering never changes it, so each search starts
     * again from every entry.
     */
    private ArrayList<Author> timezones;

    FontImageAutoCompleteEditTextUnderline searchBox;
    private AutoCompleteTextView searchEditText;

    /**
     * getEmail value of the checked entry; the adapter reads it when binding rows and overwrites
     * it when a row is tapped.
     */
    String selectedTimezone = null;
    private OnTimezoneSelectedListener listener = null;

    /**
     * Both values go into the arguments bundle rather than fields, so onCreateDialog can read them
     * back when the fragment is recreated; the list is stored as Serializable.
     */
    public static TimezonePickerDialog newInstance(String selectedTimezone, ArrayList<Author> timezones) {
        TimezonePickerDialog dialog = new TimezonePickerDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TIMEZONE, selectedTimezone);
        args.putSerializable(KEY_TIMEZONES, timezones);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Builds a fresh list of the entries whose containsChars accepts filterThis and hands it to
     * the adapter, which redraws; with no matches the list shows no rows.
     */
    private void filterTimezones(final String filterThis) {

        ArrayList<Author> temp = new ArrayList<>();
        for (Author author : timezones) {
            if (author.containsChars(filterThis)) {
                temp.add(author);
            }
        }
        adapter.setTimezones(temp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        selectedTimezone = getArguments().getString(KEY_TIMEZONE);
        timezones = (ArrayList<Author>) getArguments().getSerializable(KEY_TIMEZONES);

        final StyledAlertDialog dialog = new StyledAlertDialog(getContext());
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));

        String title = getResources().getString(R.string.select_timezone);
        getResources().getString(R.string.button_select);
        getResources().getString(R.string.button_cancel);

        dialog.setTitle(title);

        View contentView = getInflater().inflate(R.layout.timezone_dialog, null, false);
        // Spacing of 25 on the sides and 10 on top and bottom, converted by AppUtils.dpToPx and
        // passed to setView in left, top, right, bottom order.
        int spaceSides = AppUtils.dpToPx(getResources(), 25);
        int spaceTopBottom = AppUtils.dpToPx(getResources(), 10);
        dialog.setView(contentView, spaceSides, spaceTopBottom, spaceSides, spaceTopBottom);

        timezoneList = (RecyclerView) contentView.findViewById(R.id.timezoneList);

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
        layoutManager.setRecyclerView(timezoneList);
        SpacingItemDecoration2 decoration =
                new SpacingItemDecoration2(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        timezoneList.addItemDecoration(decoration);
        timezoneList.setLayoutManager(layoutManager);
        adapter = new TimezoneAdapter(timezones);
        timezoneList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // attempt to scroll to selected timezone
        int indexToScroll = 0;
        // Takes the first entry whose getEmail equals selectedTimezone; if none matches, including
        // a null selection, indexToScroll stays 0. Example: a match at index 7 puts row 7 at 10
        // pixels below the top.
        for (int i = 0; i < timezones.size(); i++) {
            if (timezones.get(i).getEmail().equals(selectedTimezone)) {
                indexToScroll = i;
                break;
            }
        }
        layoutManager.scrollToPositionWithOffset(indexToScroll, 10);

        searchBox = (FontImageAutoCompleteEditTextUnderline) contentView.findViewById(R.id.searchContactsCtrl);
        searchBox.getLeftIv().setVisibility(View.VISIBLE);
        searchEditText = searchBox.getCenterEt();
        searchBox.getRightIv().setImageResource(R.drawable.ic_action_close);
        // Emptying the text fires the TextWatcher below, which refilters with an empty query and
        // hides this icon again.
        searchBox.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
            }
        });
        // Hidden at the start because the search text is empty; afterTextChanged toggles it from
        // then on.
        searchBox.getRightIv().setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is trimmed, so text of only spaces filters with an empty string and
                // keeps the clear icon hidden.
                String search = searchEditText.getText().toString().trim();
                filterTimezones(search);

                if (search.length() <= 0) {
                    // hide this clear all icon
                    searchBox.getRightIv().setVisibility(View.GONE);
                } else {
                    // show this clear all icon
                    searchBox.getRightIv().setVisibility(View.VISIBLE);
                }
            }
        });


        dialog.setMessage(null);
        dialog.setCancelable(true);
        dialog.setButtonsClickable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonClickListener(this);
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // BUTTON3 is the neutral button, and only it reports the current selection; every button
        // click still ends in dismiss below, even when listener is null.
        if (v.getId() == ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON3).getId()) {
            if (listener != null) {
                listener.onTimezoneSelected(selectedTimezone);
            }
        }

        dismiss();
    }

    public void setOnTimezoneSelectedListener(OnTimezoneSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimezoneSelectedListener extends Serializable {
        void onTimezoneSelected(String timezone);
    }

    /**
     * Inner adapter that reads selectedTimezone and listener from the dialog, so a tap on one row
     * changes the check mark of every row once notifyDataSetChanged runs.
     */
    class TimezoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<Author> timezones;

        public TimezoneAdapter(List<Author> timezones) {
            this.setTimezones(timezones);
        }

        /**
         * Keeps the given list reference and redraws all rows; at first this is the dialog's full
         * list, and after any search it is a separate filtered list.
         */
        public void setTimezones(List<Author> timezones) {
            this.timezones = timezones;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.timezones.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            TimezoneViewHolder timezoneViewHolder = (TimezoneViewHolder) holder;
            final Author author = this.timezones.get(position);

            timezoneViewHolder.title.setText(author.getEmail());
            timezoneViewHolder.subtitle.setText(author.getName());

            // Marks the row whose getEmail equals selectedTimezone; a null selection marks no row.
            if (author.getEmail().equals(selectedTimezone)) {
                timezoneViewHolder.checkIcon.setImageResource(R.drawable.ic_check_button_blue);
            } else {
                timezoneViewHolder.checkIcon.setImageResource(R.drawable.ic_blank_button_gray);
            }

            timezoneViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored and all rows are rebound before the listener is
                    // told. Without a listener the dialog stays open and shows the new check mark.
                    // With one, the search field's keyboard is hidden and the dialog closes.
                    selectedTimezone = author.getEmail();
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onTimezoneSelected(selectedTimezone);
                        hideKeyboard(searchEditText.getWindowToken());
                        dismiss();
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_check_text, parent, false);

            return new TimezoneViewHolder(view);
        }

        public class TimezoneViewHolder extends RecyclerView.ViewHolder {

            TextView title, subtitle;
            ImageView checkIcon;

            public TimezoneViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.title);
                subtitle = (TextView) itemView.findViewById(R.id.subtitle);
                checkIcon = (ImageView) itemView.findViewById(R.id.id_check);
            }
        }
    }
}
