package cy.axiasoft.android.core.cam;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.reminder.ContactsLoadTask;
import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick members from a paged, searchable list. The selection is returned as the
 * "returnContacts" extra with RESULT_OK; every other exit gives RESULT_CANCELED.
 */
public class SelectContactsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener,
        ContactsLoadTask.ContactsLoadListener {
    private static final String TAG = SelectContactsActivity.class.getSimpleName();

    View backButton;
    TextView selectedCountText;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView contactsList;
    ContactAdapter adapter;
    LinearLayoutManager layoutManager;
    EditText searchInput;
    View searchClearButton;
    View doneButton;

    private ArrayList<Member> selectedContacts = new ArrayList<>();

    private List<Member> contacts = new ArrayList<>();
    int page = 1;
    String searchQuery = null;
    private boolean hasMore = false;
    private boolean loading = false;
    ContactsLoadTask loadTask = null;

    /**
     * Page 1 is reloaded only when this query differs from the earlier one. The clear
     * button is visible only for a non-empty query.
     */
    private void onSearchQueryChanged(String query) {
        String previous = this.searchQuery == null ? "" : this.searchQuery;
        this.searchQuery = query;
        if (!previous.equals(query)) {
            this.adapter.resetToPage(1);
        }
        if (query.length() > 0) {
            this.searchClearButton.setVisibility(View.VISIBLE);
        } else {
            this.searchClearButton.setVisibility(View.INVISIBLE);
        }
    }

    private void returnSelected(ArrayList<Member> selectedContacts) {
        // The result is the launching Intent with the selection added.
        getIntent().putExtra("returnContacts", selectedContacts);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    private void updateSelectionUi() {
        selectedCountText.setText(selectedContacts.size() + " selected");
        doneButton.setEnabled(selectedContacts.size() > 0);
    }

    @Override
    public void onContactsLoaded(Pair<Boolean, List<Member>> result, int page) {
        // Cleared first, so an exception below still allows the next page to load.
        loading = false;
        int oldCount = contacts.size();
        try {
            for (Member m : result.second) {
                contacts.add(m);
            }
            adapter.notifyDataSetChanged();

            if (result.first) {
                hasMore = true;
            } else {
                hasMore = false;
                if (page == 1) {
                    if (contacts.size() <= 0) {
                        Toast.makeText(SelectContactsActivity.this, "Didn't find direct contacts", Toast.LENGTH_SHORT).show();
                    }

                }
            }

        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage(), e);
        } finally {
            if (swipeRefreshLayout != null) {

                // This uses the same 100 ms delay as the show posted in loadPage, so the hide runs
                // after it even when loading finishes quickly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onRefresh() {
        adapter.resetToPage(1);
    }

    @Override
    public void onContactsLoadFailed() {
        loading = false;
        // A failure stops scroll paging until the list is reset to page 1.
        hasMore = false;

        Toast.makeText(SelectContactsActivity.this, "There was an problem loading direct contacts", Toast.LENGTH_SHORT).show();
        if (swipeRefreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public void cancelLoadTask() {
        if (loadTask != null)
            loadTask.cancel(false);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedContacts", selectedContacts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over launch extras; with neither, the selection stays empty.
        if (savedInstanceState != null) {
            selectedContacts = (ArrayList<Member>) savedInstanceState.getSerializable("selectedContacts");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            selectedContacts = (ArrayList<Member>) getIntent().getExtras().getSerializable("selectedContacts");
        }
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }

        // Set up front so any exit before Done reports RESULT_CANCELED.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.select_contacts_fragment);

        swipeRefreshLayout = findViewById(ViewIds.swipeRefreshLayout);
        contactsList = findViewById(ViewIds.contactsList);
        searchInput = findViewById(ViewIds.searchInput);
        searchClearButton = findViewById(ViewIds.searchClearButton);
        selectedCountText = findViewById(ViewIds.selectedCountText);
        doneButton = findViewById(ViewIds.doneButton);

        backButton = findViewById(ViewIds.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                SelectContactsActivity.this.finish();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnSelected(selectedContacts);
            }
        });

        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchQuery = null;
                adapter.resetToPage(1);
                searchInput.setText("");
            }
        });

        // Shows the count for any selection restored above.
        updateSelectionUi();

        swipeRefreshLayout.setOnRefreshListener(this);
        contactsList.addItemDecoration(new SpaceItemDecoration(1));
        layoutManager = new LinearLayoutManager(this.getApplicationContext());
        contactsList.setLayoutManager(layoutManager);

        adapter = new ContactAdapter();
        contactsList.setAdapter(adapter);

        RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
            private int threshold = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = adapter.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                // The loading and hasMore checks keep repeated scroll events from starting
                // overlapping loads.
                if (!loading && hasMore) {
                    // The next page loads when the visible range is within 5 items of the end. For
                    // example, 60 items with first visible 46 and 10 visible gives 56 >= 55.
                    if ((visibleItemCount + firstVisibleItem) >= totalItemCount - threshold) {
                        adapter.loadNextPage();
                    }
                }

            }
        };
        contactsList.addOnScrollListener(listener);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                String q = searchInput.getText().toString().trim();
                onSearchQueryChanged(q);
            }
        });

        adapter.resetToPage(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                SelectContactsActivity.this.finish();
                break;
            default:
                break;
        }
        return true;
    }

    public class ContactAdapter extends RecyclerView.Adapter {
        class ContactViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView usernameView;
            private Member item;

            public ContactViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(ViewIds.avatarView);
                nameView = itemView.findViewById(ViewIds.nameView);
                usernameView = itemView.findViewById(ViewIds.usernameView);
            }

            public void bind(Member item) {
                this.item = item;
                // Membership uses Member.equals through indexOf; avatarView visibility marks the
                // selection.
                if (selectedContacts.indexOf(this.item) >= 0) {
                    avatarView.setVisibility(View.VISIBLE);
                } else {
                    avatarView.setVisibility(View.INVISIBLE);
                }
                nameView.setText(this.item.getDisplayName());
                usernameView.setText("@" + this.item.getUsername());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedContacts.indexOf(item) >= 0) {
                            selectedContacts.remove(item);
                            // Rebinding the row updates its selection marker.
                            notifyItemChanged(getAdapterPosition());
                            updateSelectionUi();
                        } else {
                            selectedContacts.add(item);
                            notifyItemChanged(getAdapterPosition());
                            updateSelectionUi();
                        }
                    }
                });
            }
        }

        /**
         * page is incremented before loading, so it holds the last requested page.
         */
        private void loadNextPage() {
            loading = true;
            loadPage(++page);
        }

        private void loadPage(int page) {
            loading = true;
            // Cancels the previous task before starting one for this page with the current
            // searchQuery.
            cancelLoadTask();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100);
            loadTask = new ContactsLoadTask(SelectContactsActivity.this,
                    searchQuery, SelectContactsActivity.this);
            loadTask.execute(new Integer[]{page});
        }

        public Member getItem(int position) {
            return contacts.get(position);
        }

        /**
         * The list is cleared and the adapter notified before loading, so old rows don't stay
         * visible while the page loads.
         */
        public void resetToPage(int pageNumber) {
            page = pageNumber;
            contacts.clear();
            notifyDataSetChanged();
            loadPage(page);
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Member item = getItem(position);
            ((ContactViewHolder) holder).bind(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.direct_contact_item, parent, false);
            return new ContactViewHolder(view);
        }
    }
}
