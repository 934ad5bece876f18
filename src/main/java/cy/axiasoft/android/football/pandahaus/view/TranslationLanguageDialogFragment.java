/*
 * Dialog that lists translation languages from LanguageList and lets the user narrow them with a
 * search box. onCreateDialog builds the view, loads the full list into a LanguageAdapter and
 * attaches a text watcher that calls filterLanguages when the trimmed query changes. Tapping a row
 * reports the language to the listener and closes the dialog. A click passed in through
 * setButtonClickListener hides the keyboard and closes it as well. A listener must be set with
 * setListener before a tap, or the row tap does nothing.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.LanguageList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TranslationLanguageDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = TranslationLanguageDialogFragment.class.getSimpleName();
    private LanguageAdapter adapter;
    private RecyclerView recyclerView;

    private LanguageSelectedListener listener;

    private AutoCompleteTextView searchInput;

    /**
     * Last trimmed search text seen by the watcher; null before the first edit.
     */
    private String lastQuery = null;

    /**
     * Rescans the full list on each call rather than the current subset, so deleting characters
     * widens the results again. An empty box gives a null query to matches.
     */
    private void filterLanguages() {
        String currentQuery = currentQuery();

        List<Location2> languages = LanguageList.getLanguages();
        List<Location2> filteredLanguages = new ArrayList<>();
        for (Location2 language : languages) {
            if (language.matches(currentQuery)) filteredLanguages.add(language);
        }
        // Hands the new list to the adapter, which keeps it and redraws.
        adapter.setItems(filteredLanguages);
    }

    private String currentQuery() {
        String query = searchInput.getText()
                .toString()
                .trim();
        // Blank input such as three spaces becomes null.
        if (query.length() <= 0) query = null;
        return query;
    }

    public static TranslationLanguageDialogFragment newInstance() {
        TranslationLanguageDialogFragment dialog = new TranslationLanguageDialogFragment();
        Bundle bundle = new Bundle();

        dialog.setArguments(bundle);
        return dialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StyledAlertDialog alertDialog = new StyledAlertDialog(getActivity());
        alertDialog.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));
        String cancelText = getResources().getString(R.string.cancel);
        alertDialog.setTitle(R.string.translate);
        // Inflated with no parent because the alert dialog owns the view; the lint warning for
        // that is suppressed.
        @SuppressLint("InflateParams") View view = getInflater().inflate(R.layout.translation_language_dialog, null, false);

        // Padding is given as 10 dp vertically and 25 dp horizontally, converted to pixels.
        int verticalPadding = AppUtils.dpToPx(getResources(), 10);
        int horizontalPadding = AppUtils.dpToPx(getResources(), 25);
        alertDialog.setView(view, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        final FontImageAutoCompleteEditTextUnderline searchInputCtrl = view.findViewById(R.id.searchContactsCtrl);
        searchInputCtrl.getLeftIv()
                .setVisibility(View.VISIBLE);
        searchInput = searchInputCtrl.getCenterEt();
        // The AutoCompleteTextView's own suggestion threshold is two characters; filtering of the
        // list below runs on every change regardless.
        searchInput.setThreshold(2);
        searchInputCtrl.getRightIv()
                .setImageResource(R.drawable.ic_times);
        searchInputCtrl.getRightIv()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the text fires the watcher, which refilters with a null query
                        // and hides this icon.
                        searchInput.setText("");
                    }
                });
        // The clear icon starts hidden, and the watcher shows it once the box has text.
        searchInputCtrl.getRightIv()
                .setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = searchInput.getText()
                        .toString()
                        .trim();

                // lastQuery is null until the first edit, so the first change always filters. After
                // that, filtering runs only when the trimmed text differs. Example: typing "e"
                // first filters. "en" then filters, while "en " trims to "en" and does not filter
                // again.
                if (!name.equals(lastQuery)) {
                    filterLanguages();
                }

                lastQuery = name;
                // Shows the clear icon only while the trimmed text is non-empty.
                if (lastQuery.length() <= 0) {
                    searchInputCtrl.getRightIv()
                            .setVisibility(View.GONE);
                } else {
                    searchInputCtrl.getRightIv()
                            .setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerView = view.findViewById(R.id.follow_recycler_view);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getContext()));
        adapter = new LanguageAdapter();
        recyclerView.setAdapter(adapter);

        // The full list is shown before any typing; the watcher replaces it on edits.
        adapter.setItems(LanguageList.getLanguages());

        // The positive button carries the cancel label, and its own listener does nothing.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setCustomTitle(null);
        // Back press and touches outside also close the dialog.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        // This fragment is passed as the View.OnClickListener, so onClick below receives these
        // clicks.
        alertDialog.setButtonClickListener(this);

        return alertDialog;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns the simple class name used as this dialog's tag.
     */
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        // Uses the search box's window token to hide the keyboard before dismiss runs.
        hideKeyboard(searchInput.getWindowToken());
        dismiss();
    }

    public void setListener(LanguageSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * An inner class, so each row reads the fragment's listener and searchInput and can dismiss
     * the dialog.
     */
    public class ViewHolderText extends MediaHolder<Location2> {

        @BindView(R.id.text)
        TextView text;

        public ViewHolderText(ViewGroup root) {
            super(root, R.layout.text_list_item);
        }

        @Override
        protected void onBind(Location2 current, int pos, Contact ignore, Room r) {
            // Example: name English with city US shows English (US); a null or blank city shows
            // only the name.
            if (current.getCity() != null && current.getCity().trim().length() > 0) {
                text.setText(current.getName() + " (" + current.getCity() + ")");
            } else {
                text.setText(current.getName());
            }


            // The holder itself is the click listener, so taps on the row go through the holder.
            itemView.setOnClickListener(ViewHolderText.this);

        }


        @Override
        public void onItemClick(View view, Location2 object) {
            // With no listener the tap does nothing and the dialog stays open.
            if (listener != null) {
                listener.onLanguageSelected(object);
                hideKeyboard(searchInput.getWindowToken());
                dismiss();
            }
        }

        @Override
        protected void prepareBinding() {
        }
    }

    public interface LanguageSelectedListener extends Serializable {
        void onLanguageSelected(Location2 language);
    }

    class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty; setItems replaces the reference with the list it is given.
         */
        private List<Location2> items = new ArrayList<>();


        public LanguageAdapter() {
            notifyDataSetChanged();
        }

        public Location2 getItem(int pos) {

            // Out-of-range positions yield null instead of throwing.
            if (pos >= 0 && pos < items.size()) return items.get(pos);
            return null;
        }

        public void setItems(List<Location2> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Location2 item = getItem(position);
            ((MediaHolder) holder).bind(item, position, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same text holder, matching the single view type below.
            return new ViewHolderText(parent);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }
}
