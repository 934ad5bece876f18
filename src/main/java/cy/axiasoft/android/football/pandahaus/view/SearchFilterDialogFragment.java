/*
 * Shows a search dialog whose starting text and mode are loaded from the preference storage that
 * matches the search object passed to newInstance. The submitted filter goes to the host activity
 * through ValueChangeListener. onAttach takes the listener from the activity, and onCreateDialog
 * reads the arguments, builds the view and restores the stored filter; onClick then handles the
 * mode buttons, cancel and submit. Mode 1 is filter-text search and mode 2 is full-text search,
 * and the active mode is the one whose button is disabled. In full-text mode, typing one new term
 * over an existing filter first asks whether to replace or extend it.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.ContactDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.listeners.ValueChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchFilterDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * Submit target: the keyboard's submit actions call onClick with this view.
     */
    ImageView actionSearchIcon;
    private ValueChangeListener dialogListener;
    private EditText searchField;
    View fullTextToggle;
    /**
     * Read only in onCreateDialog, so setHideFullTextToggle must be called before the dialog is
     * created; the default keeps the mode toggle invisible but still taking space.
     */
    boolean hideFullTextToggle = true;
    private Serializable searchObject;
    /**
     * The stored filter loaded in onCreateDialog, trimmed and never null after it; it is compared
     * with new input and used as the base when terms are merged.
     */
    String currentFilter = "";


    private Button textSearchButton ;
    private Button fullTextSearchButton ;

    /**
     * title is a string resource id; both values travel in the arguments bundle so they are
     * restored along with the fragment.
     */
    public static SearchFilterDialogFragment newInstance(int title, Serializable searchObject) {
        SearchFilterDialogFragment frag = new SearchFilterDialogFragment();
        Bundle args = new Bundle();
        args.putInt("cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment.Title", title);
        args.putSerializable("cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment.KEY_SEARCH_OBJECT", searchObject);

        frag.setArguments(args);
        return frag;

    }


    /**
     * Only R-Drive filters allow switching between filter text and full text search.
     */
    private boolean isRDriveFilter() {
        // Only a String tag starting with filterRDrive returns true; every MenuTab, Class, null or
        // other tag ends in false.
        if (searchObject instanceof MenuTab) {
            MenuTab tab = (MenuTab) searchObject;

            if (MenuTab.PEOPLE.equals(tab)) {
                return false;
            } else if (MenuTab.REQUESTS.equals(tab)) {
                return false;
            }
        } else if (searchObject != null && searchObject instanceof String) {
            String tag = (String) searchObject;

            if (tag.startsWith("filterConversation_") ||
                    tag.startsWith("filterForumConversation_")) {
                return false;
            } else if (tag.startsWith("filterRDrive")) {
                return true;
            }
        }

        return false;
    }


    /**
     * Normalises input into comma-separated terms: commas become spaces, blank pieces are dropped
     * and the rest are joined with ", ", e.g. " red,blue  green " gives "red, blue, green"; null
     * or blank input gives an empty string.
     */
    private String joinSearchTerms(String searchString) {

        String joined = "";
        if (searchString != null && searchString.trim().length() > 0) {
            searchString = searchString.replaceAll(",", " ");

            for (String term : searchString.split(" ")) {
                if (term.trim().length() > 0) {
                    if (joined.length() <= 0) {
                        joined = term.trim();
                    } else {
                        joined += ", " + term.trim();
                    }
                }
            }
        }
        return joined;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set here rather than in onAttach, so isRDriveFilter and onClick rely on onCreateDialog
        // having run.
        searchObject = getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment.KEY_SEARCH_OBJECT");

        StyledAlertDialog builder = new StyledAlertDialog(getActivity());
        builder.setAccentColor(getResources().getColor(R.color.default_green_darker_color));

        builder.setTitle(getResources().getString(getArguments().getInt("cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment.Title")));

        View searchView = getInflater().inflate(R.layout.search_filter_dialog, null, false);

        // Side padding of 25 dp and top and bottom padding of 10 dp, converted to pixels for the
        // current density.
        int left = AppUtils.dpToPx(getResources(), 25);
        int top = AppUtils.dpToPx(getResources(), 10);
        builder.setView(searchView, left, top, left, top);

        searchField = (EditText) searchView.findViewById(R.id.search_filter_field);

        textSearchButton = (Button) searchView.findViewById(R.id.filter_text_search);
        fullTextSearchButton = (Button) searchView.findViewById(R.id.full_text_search);

        textSearchButton.setOnClickListener(this);
        fullTextSearchButton.setOnClickListener(this);

        fullTextToggle = searchView.findViewById(R.id.full_text_togle);

        if (hideFullTextToggle) {
            fullTextToggle.setVisibility(View.INVISIBLE);
        } else {
            fullTextToggle.setVisibility(View.VISIBLE);
        }


        // Defaults to 1 (filter text) for every search object that does not load a mode.
        int mode = 1;
        if (searchObject instanceof MenuTab) {
            MenuTab tab = (MenuTab) searchObject;

            if (MenuTab.PEOPLE.equals(tab)) {
                currentFilter = AppPreferences.getBundleP().getString("filterPeople");

                // Mode 1 is written just before it is read back for these tabs.
                AppPreferences.getBundleP().putInt("filterPeopleMode", 1);
                mode = AppPreferences.getBundleP().getInt("filterPeopleMode");
            } else if (MenuTab.HOME.equals(tab)) {
                currentFilter = AppPreferences.getBundleM().getString("filterHome");

                AppPreferences.getBundleM().putInt("filterHomeMode", 1);
                mode = AppPreferences.getBundleM().getInt("filterHomeMode");
            } else if (MenuTab.REQUESTS.equals(tab)) {
                currentFilter = AppPreferences.getBundleP().getString("filterPeopleRequests");

                AppPreferences.getBundleP().putInt("filterPeopleMode", 1);
                mode = AppPreferences.getBundleP().getInt("filterPeopleMode");
            }

        } else if (ContactDetailsActivity.TAG.equals(searchObject) ||
                VCardFragment.logTag.equals(searchObject)) {
            // contact and vCard searches start without a stored filter
        } else if (searchObject != null && searchObject instanceof String) {
            String tag = (String) searchObject;

            if (tag.startsWith("filterConversation_")) {
                // The filter is read under the full tag but the mode under a key without the
                // prefix, e.g. tag filterConversation_42 reads its mode from
                // filterConversationMode42, defaulting to 1.
                currentFilter = AppPreferences.getBundleQ().getString(tag);

                tag = tag.replace("filterConversation_", "");
                mode = AppPreferences.getBundleQ().getInt(("filterConversationMode" + tag), 1);
            } else if (tag.startsWith("filterForumConversation_")) {
                currentFilter = AppPreferences.getBundleR().getString(tag);

                tag = tag.replace("filterForumConversation_", "");
                mode = AppPreferences.getBundleR().getInt(("filterForumConversationMode" + tag), 1);
            } else if (tag.startsWith("filterRDrive")) {
                currentFilter = AppPreferences.getBundleO().getString("filterRDrive");
                // No default is given here, unlike the conversation keys.
                mode = AppPreferences.getBundleO().getInt("filterRDriveMode");
            } else if (tag.equals("filterViewQuestions")) {
                currentFilter = AppPreferences.getBundleU().getString("filterViewQuestions");
            } else if (tag.equals("filterFundMeCampaign_")) {
                currentFilter = AppPreferences.getBundleQ().getString("filterFundMeCampaign_");
            } else {
                // Any other string tag is used directly as the key for SharePreferences.getPref.
                currentFilter = SharePreferences.getPref(getHostActivity(), tag);
            }

        } else if (searchObject != null && searchObject instanceof Class) {

            @SuppressWarnings("rawtypes")
            Class cls = (Class) searchObject;

            // Class search objects keep their filter under the class's simple name.
            currentFilter = AppPreferences.getBundleU().getString(cls.getSimpleName());
        }

        // The disabled button marks the active mode and gets white text, matching how onClick
        // reads mode 2 from a disabled full-text button.
        if (mode == 2) {
            textSearchButton.setEnabled(true);
            fullTextSearchButton.setEnabled(false);

            textSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.dark_grey));
            fullTextSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.white));
        } else {
            textSearchButton.setEnabled(false);
            fullTextSearchButton.setEnabled(true);

            textSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.white));
            fullTextSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.dark_grey));
        }


        // Normalised here because the later length checks and mergeFilterTerms call methods on it.
        if (currentFilter == null) {
            currentFilter = "";

        }
        currentFilter = currentFilter.trim();

        searchField.setText(currentFilter);

        actionSearchIcon = (ImageView) searchView.findViewById(R.id.id_action_search);

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key or the IME search, send or done action submits exactly as a
                // tap on the search icon does.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(actionSearchIcon);
                    return true;
                }
                return false;
            }
        });

        // Selected so that typing replaces the restored filter at once.
        searchField.selectAll();

        TextView dialogCancel = (TextView) searchView.findViewById(R.id.id_dialog_cancel);

        actionSearchIcon.setOnClickListener(this);
        dialogCancel.setOnClickListener(this);

        showKeyboard(searchField);

        builder.setCustomTitle(null);
        builder.setCancelable(true);
        builder.setButtonsClickable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setButtonClickListener(this);

        return builder;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A listener already set is kept; otherwise the host activity must implement
        // ValueChangeListener, or attaching throws ClassCastException.
        if (dialogListener == null) {
            try {
                dialogListener = (ValueChangeListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnDialogOptionSelectedListener");

            }
        }

    }

    /**
     * Appends each new term that does not equal any current term, ignoring case, e.g. current
     * "red, blue" with new "RED" stays unchanged, while new "green" gives "red, blue, green". It
     * works on the passed values and leaves the field of the same name unchanged.
     */
    private String mergeFilterTerms(String currentFilter, String newFilter) {

        String[] currentTerms = currentFilter.split(",");
        String[] newTerms = newFilter.split(",");

        for (String nTerm : newTerms) {

            boolean shouldMergeTerm = true;
            for (String cTerm : currentTerms) {
                if (nTerm.equalsIgnoreCase(cTerm)) {
                    shouldMergeTerm = false;
                    break;
                }
            }

            if (shouldMergeTerm) {
                currentFilter += ", " + nTerm;
            }
        }

        return currentFilter;
    }


    @Override
    public void onClick(View view) {
        boolean shouldDismiss = true;

        // The mode buttons only switch on R-Drive filters, and they return early so the dialog
        // stays open.
        if (view.getId() == R.id.filter_text_search) {
            if (!isRDriveFilter()){
                return;
            }
            textSearchButton.setEnabled(false);
            fullTextSearchButton.setEnabled(true);

            textSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.white));
            fullTextSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.dark_grey));
            return;
        } else if (view.getId() == R.id.full_text_search) {
            if (!isRDriveFilter()){
                return;
            }

            textSearchButton.setEnabled(true);
            fullTextSearchButton.setEnabled(false);

            textSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.dark_grey));
            fullTextSearchButton.setTextColor(getHostActivity().getResources().getColor(R.color.white));
            return;
        }

        // Cancel closes the dialog without calling the listener.
        if (view.getId() == R.id.id_dialog_cancel) {
            hideKeyboard(searchField.getWindowToken());
            dismiss();
        }

        // Without a listener, a search tap still dismisses without reporting anything, because
        // shouldDismiss stays true.
        if (dialogListener != null && view.getId() == R.id.id_action_search) {
            shouldDismiss = false;

            int mode = 1;
            // Mode is read back from the buttons: a disabled full-text button means full-text mode
            // (2) is active.
            if (!fullTextSearchButton.isEnabled()) {
                mode = 2;
            }

            final String text = searchField.getText().toString().trim();


            // Asks replace-or-extend only for one new term (no comma) in full-text mode that
            // differs from a non-empty stored filter; this dialog stays open until the option
            // callback closes it.
            if (text.indexOf(",") == -1 && text.length() > 0 && !text.equals(currentFilter) && currentFilter.length()>0 && mode == 2){


                QuickAction replaceFilterAction = new QuickAction(getHostActivity(), R.string.replace_filter_title, "replace_filter");
                QuickAction enhanceFilterAction = new QuickAction(getHostActivity(), R.string.enhance_filter_title, "enhance_filter");

                ArrayList<QuickAction> actions = new ArrayList<QuickAction>();

                actions.add(replaceFilterAction);
                actions.add(enhanceFilterAction);

                QuickOptionsDialogFragment optionsDialog = QuickOptionsDialogFragment.newInstance(actions);
                // Final copy so the anonymous listener can capture the mode.
                final int selectedMode = mode;
                optionsDialog.setItemClickListener(new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction quickAction) {

                        if (quickAction != null && quickAction.getKey() != null) {

                            if (quickAction.getKey().equals("replace_filter")) {
                                dialogListener.onValueChanged(
                                        SearchFilterDialogFragment.this.joinSearchTerms(text), searchObject, selectedMode);
                            } else if(quickAction.getKey().equals("enhance_filter")){
                                // Extend keeps the stored filter and adds the joined new terms it
                                // lacks.
                                dialogListener.onValueChanged(
                                        SearchFilterDialogFragment.this.mergeFilterTerms(currentFilter,SearchFilterDialogFragment.this.joinSearchTerms(text)), searchObject, selectedMode);
                            }
                            hideKeyboard(searchField.getWindowToken());
                            dismiss();

                        }
                    }
                });
                optionsDialog.showDialog(getHostActivity().getSupportFragmentManager());
            } else {

                // Empty input is reported as a null value; full-text mode sends the joined terms,
                // and filter-text mode sends the trimmed text as typed.
                if (text.length() <= 0) {
                    dialogListener.onValueChanged(null, searchObject, mode);
                } else {
                    if (mode == 2) {
                        dialogListener.onValueChanged(joinSearchTerms(text), searchObject, mode);
                    } else {
                        dialogListener.onValueChanged(text, searchObject, mode);
                    }
                }
                shouldDismiss = true;

            }

        }


        // The replace-or-extend path reaches this with shouldDismiss false, so it closes later
        // from the option callback.
        if (shouldDismiss) {
            hideKeyboard(searchField.getWindowToken());
            dismiss();
        }
    }

    public void setHideFullTextToggle(boolean hideFullTextToggle) {
        this.hideFullTextToggle = hideFullTextToggle;
    }

    @Override
    public String getDialogTag() {
        // A class-based tag, so every instance of this dialog uses the same tag.
        return SearchFilterDialogFragment.class.getCanonicalName();
    }
}
