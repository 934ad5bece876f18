/*
 * Lets the user pick people to invite to a group (Room) from a searchable list, then sends the
 * invites when Done is pressed. setupViews reads the group, previously selected members and the
 * search filter from saved state or intent extras. It then builds the search field, the
 * pull-to-refresh layout and a recycler list backed by InviteGroupMembersAdapter, and restores the
 * selection. Search edits and pull-to-refresh both call refresh, which reloads the adapter for the
 * group and the trimmed query. The adapter reports list changes back so the selection count stays
 * current. finishWithResult puts the group and a refresh flag on the launching intent and returns
 * it.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.adapter.InviteGroupMembersAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask2;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupMembersActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = InviteGroupMembersActivity.class.getSimpleName();

  private TextView selectCount;
  FontImageAutoCompleteEditTextUnderline searchContactsView;
  private AutoCompleteTextView searchEditText;
  private ProgressBar progressBar;
  private RecyclerView participantsList;
  private SwipeRefreshLayout swipeRefresh;

  InviteGroupMembersAdapter membersAdapter;
  /**
   * Trimmed search text as of the last edit. It starts null, so the first edit always reloads.
   */
  private String lastQuery = null;

  /**
   * Members restored from extras, plus any contacts returned by the picker in onActivityResult.
   */
  List<Member> contacts = new ArrayList<>();
  private Room group;

  /**
   * Fills each "{count}" placeholder with a number. For example, 3 people and 0 teams shows only
   * the people text, while 3 people and 1 team shows both joined by ", ".
   */
  private void updateSelectionCount() {
    int countPeople = membersAdapter.getSelectedPeople().size();
    String strPeople = getResources().getString(R.string.people_count_selected);
    strPeople = strPeople.replace("{count}", "" + countPeople);

    int countGroups = membersAdapter.getSelectedGroups().size();
    String strGroups = getResources().getString(R.string.teams_count_selected);
    strGroups = strGroups.replace("{count}", "" + countGroups);

    if( countGroups > 0 )
      selectCount.setText( strPeople + ", " + strGroups );
    else
      selectCount.setText( strPeople );
  }

  /**
   * Sorts each selected member into one of three lists. A member with a username, a positive id
   * and direct-contact status goes to ids. Any other member with a default mail goes to emails.
   * Without mail, a positive id with a username still goes to ids. Example: username, id 5, not
   * direct, no mail → ids. Username, id 0, not direct, no mail → pending. No username and no mail
   * → dropped.
   */
  private void sendInvites() {
    List<Member> members = membersAdapter.getSelectedPeople();

    if( members != null && members.size() > 0 ) {
      List<String> emails = new ArrayList<>();
      List<Long> ids = new ArrayList<>();
      List<Member> pending = new ArrayList<>();

      for( Member m : members ) {

        if( !(m.getUsername() != null && m.getId() != null && m.getId() > 0 && m.isDirectContact()) && m.getDefaultMail() != null  )
          emails.add( m.getDefaultMail().getEmail() );
        else if( m.getUsername() != null && m.getId() != null && m.getId() > 0 )
          ids.add( m.getId() );
        else if( m.getId() != null && m.getUsername() != null && !m.isDirectContact() )
          pending.add(m);
      }

      // Email and id invites share one task, which runs only when at least one of the two lists is
      // non-empty. Its callback does nothing.
      if( emails.size() > 0 || ids.size() > 0 ) {
        CloudInviteTask task = new CloudInviteTask(this, group, emails, null, ids, false, false, true, new CloudInviteTask.InviteCallback() {
          @Override
          public void onInviteSent(final Room roomToInviteTo) {
          }
        });

        task.setShowProgress(true);
        task.start();
      }

      // Contact requests for pending members are posted 500 ms later, which is after
      // finishWithResult below has already called finish.
      if( pending.size() > 0 ) {
        new android.os.Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            ContactRequestTask2 requestTask = new ContactRequestTask2(getActivity(), pending);
            requestTask.start();
          }
        }, 500);
      }
    }

    // Runs even when nothing is selected, so Done always returns RESULT_OK.
    finishWithResult();
  }

  private void onDoneClicked() {
    sendInvites();
  }

  /**
   * The group extra was removed from this intent in setupViews, so it is put back here before the
   * intent is handed to setResult.
   */
  private void finishWithResult() {
    hideKeyboard(searchEditText);

    getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
    getIntent().putExtra("EXTRA_REQUEST_REFRESH", true);
    setResult(RESULT_OK, getIntent());
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    finish();
  }

  @Override
  public void onRefresh() {

    // The spinner is stopped 100 ms later whether or not the reload has finished. The reload
    // itself starts right away.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeRefresh.setRefreshing(false);
      }
    }, 100);
    refresh();
  }

  public void addFile(MediaFile file) {
  }

  @Override
  public void refresh() {
    String query = searchEditText.getText().toString().trim();
    // Blank or whitespace-only text becomes null, so the adapter gets null rather than an empty
    // filter. For example, "  ab " becomes "ab".
    if( query.length() <= 0 )
      query = null;

    membersAdapter.reloadWithGroup(group, query, true);
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);

    setContentView(R.layout.activity_group_members);

    // Cancel is the default result, so leaving by back or home returns RESULT_CANCELED unless Done
    // or the picker result finishes first.
    setResult(RESULT_CANCELED, getIntent());

    ArrayList<Member> oldList = null;
    String query = "";
    // Saved state takes precedence over the intent. If neither is present, group stays null and
    // the filter stays empty.
    if( savedInstanceState != null ) {
      group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      oldList = (ArrayList<Member>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.Contact.list");
      query = savedInstanceState.getString("EXTRA_SEARCH_FILTER");
    }
    else if( getIntent() != null && getIntent().getExtras() != null ){
      group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      oldList = (ArrayList<Member>) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.Contact.list");
      query = getIntent().getExtras().getString("EXTRA_SEARCH_FILTER");
    }

    // A non-null list is guaranteed here because it is passed to setSelection further down.
    if( oldList != null ) {
      contacts.addAll(oldList);
    }
    else {
      oldList = new ArrayList<Member>();
    }

    selectCount = (TextView) findViewById(R.id.select_count);
    updateTitle();

    // This is the same intent object that was given to setResult above, so the canceled result no
    // longer carries the group.
    getIntent().removeExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");

    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    swipeRefresh.setColorSchemeResources(R.color.default_green_color);
    swipeRefresh.setOnRefreshListener(this);

    searchContactsView = (FontImageAutoCompleteEditTextUnderline) findViewById(R.id.searchContactsCtrl);
    searchContactsView.getLeftIv().setVisibility(View.VISIBLE);
    searchEditText = searchContactsView.getCenterEt();
    // The autocomplete field starts offering suggestions only after two typed characters.
    searchEditText.setThreshold(2);
    searchContactsView.getRightIv().setImageResource(R.drawable.ic_close_green);
    // The restored filter is set before the text watcher is attached, so it triggers no reload of
    // its own. The refresh call near the end of setup applies it.
    if( query != null && query.trim().length() > 0 ) {
      searchEditText.setText(query.trim());
    }

    searchContactsView.getRightIv().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchEditText.setText("");

      }
    });
    progressBar = searchContactsView.getProgress();
    // The clear button starts hidden, even when a filter was restored. afterTextChanged shows it
    // once the trimmed text is non-empty.
    searchContactsView.getRightIv().setVisibility(View.GONE);

    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        String query = searchEditText.getText().toString().trim();
        // lastQuery starts null, so the first change seen always reloads. After that, only
        // trimmed text that differs from the previous value reloads, so added spaces do nothing.
        if( !query.equals(lastQuery) ) {
          refresh();
        }

        // Recorded after the comparison above, so the next edit is compared against this value.
        lastQuery = searchEditText.getText().toString().trim();

        if( lastQuery.length() <= 0 ) searchContactsView.getRightIv().setVisibility(View.GONE);
        else searchContactsView.getRightIv().setVisibility(View.VISIBLE);
      }
    });

    FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager( getActivity() );
    participantsList = (RecyclerView) findViewById(R.id.participants_list);
    QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
    // Change animations are turned off and add/remove durations are set to zero, so reloads and
    // selection changes show at once.
    itemAnimator.setSupportsChangeAnimations(false);
    itemAnimator.setAddDuration(0);
    itemAnimator.setRemoveDuration(0);
    participantsList.setItemAnimator(itemAnimator);

    layoutManager.setRecyclerView(participantsList);

    SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
    participantsList.addItemDecoration(itemDecoration);

    participantsList.setLayoutManager( layoutManager );

    // onListChanged keeps the selection label in step with the adapter. The range listener opens
    // group-invite sharing when the reported item is an expanded Post.
    membersAdapter = new InviteGroupMembersAdapter(getActivity(), false, false, participantsList, swipeRefresh, new OnRefreshListener() {
      @Override
      public void onListChanged() {

        updateSelectionCount();
      }
    }, layoutManager, new OnItemRangeListener() {
      @Override
      public void onItemRangeChanged(Object newItem, int endIndex, int currentIndex) {
        if( newItem != null && newItem instanceof Post ) {
          if( ((Post) newItem).isExpanded() )
            InviteSharer.shareGroupInvite(getActivity(), group);
        }
      }
    });

    // The restored selection is applied before the adapter is attached and loaded, so the count
    // updated just below already includes it.
    membersAdapter.setSelection(oldList, false);
    participantsList.setAdapter(membersAdapter);

    refresh();
    updateSelectionCount();

    // The keyboard is shown 200 ms after setup.
    new android.os.Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        showKeyboardFor(getActivity(), searchEditText);
      }
    }, 200);
  }

  @Override
  public void onRightClicked() {
    onDoneClicked();
  }

  /**
   * Only RESULT_OK is handled; any other result code, including for unknown requests, is dropped
   * without calling super. Request 18 passes the first returned file to addFile. Request 51
   * appends the returned contacts, shows them as both the list and the selection, then finishes
   * with RESULT_OK.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    Log.d(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);

    if( resultCode == RESULT_OK ) {
      if (requestCode == 18) {
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
          ArrayList<MediaFile> fileList = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");

          if (fileList != null && fileList.size() > 0) {
            MediaFile file = fileList.get(0);
            addFile( file );
          }

        }
      } else if (requestCode == 51) {
        if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")) {
          // This local list shadows the contacts field, which is why the field is reached through
          // this.contacts below.
          ArrayList<Member> contacts = (ArrayList<Member>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");

          if (contacts != null && contacts.size() > 0) {
            this.contacts.addAll(contacts);
            membersAdapter.setMembers(this.contacts, false);
            membersAdapter.setSelection( this.contacts, false );

            finishWithResult();
          }
        }
      } else {
        super.onActivityResult(requestCode, resultCode, data);
      }
    }
  }
  @Override
  public void onBackPressed() {
    hideKeyboard(searchEditText);

    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar home button acts like back. Every item, including home, is reported as handled.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return true;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarBackButton(R.drawable.ic_arrow_back_black_24dp, R.string.back_cap, true);
    // Done appears as the right-hand toolbar text, and its clicks arrive in onRightClicked.
    setToolbarRightTextEnabled(R.string.done_cap, ContextCompat.getColor(getApplicationContext(),R.color.default_green_darker_color), true, true);
  }


  @Override
  protected void onTitleClicked() {

  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
    // This saves the adapter's currently selected people, so they are selected again on restore,
    // together with the current search filter.
    outState.putSerializable("cy.axiasoft.android.r360.core.model.Contact.list", new ArrayList<Member>(membersAdapter.getSelectedPeople()));
    // The untrimmed text is saved here; setupViews trims it when it restores the filter.
    outState.putString("EXTRA_SEARCH_FILTER", searchEditText.getText().toString());

    super.onSaveInstanceState(outState);
  }

  /**
   * Sets the fixed invite title one second later on the main thread.
   */
  public void updateTitle() {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          setTitle(getResources().getString(R.string.group_invite_members_title));
        }
      }, 1000);
  }
}
