/*
 * Shows a searchable list of countries and returns the one the user taps. The preselected code
 * comes from saved state or the "selectedCountryCode" intent extra and is passed to
 * CountriesAdapter. A tap puts the chosen Profile into the launch intent as "selectedCountry" and
 * finishes with RESULT_OK, while skip, back and the system back key finish with RESULT_CANCELED.
 * Typing filters the adapter whenever the trimmed query changes, and a clear icon is shown only
 * while the query is non-empty.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.CountriesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Profile;

public class ActivitySelectCountry extends OutsideActivity implements View.OnClickListener {
  public final static String TAG = ActivitySelectCountry.class.getSimpleName();

  /**
   * Saved with putSerializable and restored with getString; a String is Serializable, so the round
   * trip keeps its value.
   */
  String selectedCountryCode;
  @BindView(R.id.id_skip)
  View id_skip;
  @BindView(R.id.back)
  View back;
  @BindView(R.id.recycler_view)
  RecyclerView recycler_view;
  @BindView(R.id.searchContactsCtrl)
  FontImageAutoCompleteEditTextUnderline searchContactsCtrl;
  /**
   * Taken from searchContactsCtrl during setupViews, so it is null before that point.
   */
  private AutoCompleteTextView searchInput;
  CountriesAdapter countriesAdapter;

  private String lastQuery = "";

  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  protected void onTitleClicked() {}

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    if (savedInstanceState != null) {
      this.selectedCountryCode = savedInstanceState.getString("selectedCountryCode");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      this.selectedCountryCode = getIntent().getExtras().getString("selectedCountryCode");
    }
    setContentView(R.layout.activity_select_country);
    // Binding must follow setContentView, because the annotated fields are looked up in that
    // layout and are used right after.
    ButterKnife.bind(this);
    id_skip.setOnClickListener(this);
    back.setOnClickListener(this);



    // A grid with a span of 1 lays the countries out as a single column; the same manager is
    // handed to the adapter.
    FastScrollGridLayoutManager linearLayoutManager = new FastScrollGridLayoutManager(getActivity(), 1);
    linearLayoutManager.setRecyclerView(recycler_view);
    countriesAdapter = new CountriesAdapter(getActivity(),selectedCountryCode, linearLayoutManager);
    countriesAdapter.setListener(new CountriesAdapter.OnCountryClickListener() {
      @Override
      public void onCountryClick(Profile country) {
        hideKeyboard(searchInput);
        getIntent().putExtra("selectedCountry", country);
        setResult(Activity.RESULT_OK, getIntent());
        finish();
      }
    });
    SpacingItemDecoration2 decoration2 = new SpacingItemDecoration2(0, 0, 0,getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
    recycler_view.addItemDecoration(decoration2);

    recycler_view.setLayoutManager(linearLayoutManager);
    recycler_view.setAdapter(countriesAdapter);


    searchContactsCtrl.getLeftIv().setVisibility(View.VISIBLE);
    searchInput = searchContactsCtrl.getCenterEt();
    // A threshold of 2 applies only to the view's own suggestions; list filtering is driven by the
    // TextWatcher below on every change.
    searchInput.setThreshold(2);
    searchContactsCtrl.getRightIv().setImageResource(R.drawable.ic_check_unselected);
    searchContactsCtrl
        .getRightIv()
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Clearing the text triggers the watcher, which filters with "" and hides this
                // icon again.
                searchInput.setText("");
              }
            });
    // The clear icon starts hidden because the query starts empty.
    searchContactsCtrl.getRightIv().setVisibility(View.GONE);

    searchInput.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {}

          @Override
          public void afterTextChanged(Editable s) {
            String query = searchInput.getText().toString().trim();
            // lastQuery starts empty, so the first non-empty edit filters. Filtering
            // runs only when the trimmed query changes, so whitespace-only edits do not refilter.
            if (lastQuery != null && !lastQuery.equals(query)) {
              countriesAdapter.filter(query);
            }
            lastQuery = query;
            if (lastQuery.length() <= 0) {
              searchContactsCtrl.getRightIv().setVisibility(View.GONE);
            } else {
              searchContactsCtrl.getRightIv().setVisibility(View.VISIBLE);
            }
          }
        });


  }

  @Override
  public void onBackPressed() {
    hideKeyboard(searchInput);
    setResult(Activity.RESULT_CANCELED);
    finish();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.id_skip || id == R.id.back) {
      hideKeyboard(searchInput);
      setResult(Activity.RESULT_CANCELED);
      finish();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      selectedCountryCode = savedInstanceState.getString("selectedCountryCode");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("selectedCountryCode", selectedCountryCode);
    super.onSaveInstanceState(outState);
  }

  /**
   * Long clicks have no action on this screen.
   */
  @Override
  public void onContactLongClick(Entity item, View view) {

  }
}
