/*
 * Shows one room in a two-page ViewPager under a tab strip, with a toolbar that switches between a
 * title and a search field. setupViews reads the room from saved state or the launch extras,
 * finishes when there is none, then builds the FilesLinksPagerAdapter and tab strip and opens the
 * requested page. The selected page index lives in the AppPreferences bundle under TAG +
 * "_section", and the search text lives in SharePreferences under TAG. refresh() reads the stored
 * index back, moves the pager to it and clears the current fragment's loading state. Per-tab
 * refresh flags keyed TAG + index are reset at setup and marked when a page is first shown or the
 * search text changes.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.FilesLinksPagerAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomDataActivity extends SessionActivity
{

  public static final String TAG = RoomDataActivity.class.getSimpleName();
  /**
   * Created once in setupViews; refresh() returns early while it is still null.
   */
  private FilesLinksPagerAdapter pagerAdapter;
  /**
   * The room being shown, read from saved state or the launch intent and saved again in
   * onSaveInstanceState, always under the same key.
   */
  private Room group;
  @BindView(R.id.pager)
  ViewPager pager;
  @BindView(R.id.sliding_tabs)
  SlidingTabLayout sliding_tabs;

  /**
   * Page count; it also sets the offscreen page limit, the tab width divisor and how many refresh
   * flags are reset or marked.
   */
  int tabCount = 2;
  /**
   * Sections whose refresh flag has already been marked on selection in this instance, so
   * selecting a section marks its flag at most once.
   */
  private List<Integer> loadedSections = new ArrayList<>();

  @Override
  protected int getToolbarColor() {
    return -1000;
  }

  /**
   * Hides the search field and shows the title, then invalidates the menu so onPrepareOptionsMenu
   * runs again against the new toolbar state.
   */
  private void showTitleToolbar()
  {
    Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
    if (toolbar == null)
      return;
    View search_wrapper = toolbar.findViewById(R.id.toolbar_search_wrapper);
    search_wrapper.setVisibility(View.GONE);
    View title_wrapper = toolbar.findViewById(R.id.toolbar_title_wrapper);
    title_wrapper.setVisibility(View.VISIBLE);
    updateTitle();
    invalidateOptionsMenu();
  }

  /**
   * With success false and the search field visible, this only clears the query and restores the
   * title. Otherwise it finishes with resultCode and the launch intent, sliding out to the right.
   * Both callers pass false, so an open search is always closed before leaving. Clearing the text
   * also fires the debounced watcher, which later stores an empty query.
   */
  private void handleBackNavigation(int resultCode, boolean success)
  {
    boolean go_previous = success;
    if (!go_previous)
    {
      if (isSearchVisible())
      {
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbar != null)
        {
          View search_wrapper = toolbar.findViewById(R.id.toolbar_search_wrapper);
          EditText search_text = (EditText) search_wrapper.findViewById(R.id.toolbar_search_text);
          search_text.setText("");
          hideKeyboard(search_text);
          showTitleToolbar();
          return;
        }
      }
    }
    Intent intent = getIntent();
    setResult(resultCode, intent);
    finish();
    overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
  }

  /**
   * Returns the adapter's item at position as a Fragment, or null if the adapter or pager is null
   * or the item is not a Fragment.
   */
  private Fragment getFragmentAt(FragmentStatePagerAdapter adapter, ViewPager pager, int position)
  {
    if (adapter == null || pager == null)
      return null;
    Object item = adapter.instantiateItem(pager, position);
    if (item instanceof Fragment)
      return (Fragment) item;
    return null;
  }

  /**
   * Called when the pager comes to rest on a page. The first time an index is seen, its flag key
   * TAG + section (for example "RoomDataActivity1") is marked; every call stores the index and
   * refreshes.
   */
  public void selectSection(int section)
  {
    if (!loadedSections.contains(section))
    {
      RefreshFlags.markRefresh(getActivity(), TAG + section);
      loadedSections.add(section);
    }
    AppPreferences.getBundleU().putInt(TAG + "_section", section);
    refresh();
  }

  /**
   * Moves the pager to the stored section when it differs from the current page, then calls
   * setLoading(false) on the current page's fragment if it is a ListingView. Does nothing before
   * the pager and adapter exist; exceptions from fetching the fragment are printed and swallowed.
   */
  @Override
  public void refresh()
  {
    if (pager == null)
      return;

    if (pagerAdapter == null)
      return;


    int current_item = pager.getCurrentItem();
    // Defaults to page 0 when nothing has been stored.
    int cached_item = AppPreferences.getBundleU().getInt(TAG + "_section", 0);
    if (current_item != cached_item) {

      pager.setCurrentItem(cached_item);
    }

    try {
      Fragment fragment = getFragmentAt(pagerAdapter, pager, pager.getCurrentItem());
      if (fragment instanceof ListingView)
        ((ListingView) fragment).setLoading(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void setupViews(Bundle savedInstanceState)
  {
    super.setupViews(savedInstanceState);
    setContentView(R.layout.activity_room_data);
    ButterKnife.bind(this);

    int section = 0;

    // Saved state takes priority over the intent, and only the intent supplies a start tab, so a
    // recreated screen opens on page 0.
    if (savedInstanceState != null)
    {
      group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
    }
    else if (getIntent() != null && getIntent().getExtras() != null)
    {
      group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      // getInt returns 0 when the extra is absent; a negative value is clamped to 0 below.
      section = getIntent().getExtras().getInt("EXTRA_DETAILS_TAB");
    }
    if (section < 0)
      section = 0;

    // Without a room, nothing after this point can run, because the rest of the setup dereferences
    // group.
    if (group == null)
    {
      setResult(RESULT_CANCELED);
      finish();
      return;
    }

    // Clears any stored search query so each setup starts unfiltered, and resets every tab's flag
    // before the starting section is marked.
    SharePreferences.clearPref(getActivity(), TAG);

    for (int i = 0; i < tabCount; i++)
    {
      RefreshFlags.resetRefresh(getActivity(), TAG + i);
    }

    if (!loadedSections.contains(section))
    {
      RefreshFlags.markRefresh(getActivity(), TAG + section);
      loadedSections.add(section);
    }

    Contact currentContact = AppPreferences.getCurrentUserFromContext(getActivity());
    // The current user's role is applied to the room before the adapter is built from its id.
    group.applyRole(currentContact, AppPreferences.getRoleForUser(currentContact, group.getId()));

    pagerAdapter = new FilesLinksPagerAdapter(this, getSupportFragmentManager(), group.getId(), tabCount);


    pager.setAdapter(pagerAdapter);
    // A limit equal to the page count keeps both pages' fragments alive while swiping.
    pager.setOffscreenPageLimit(tabCount);
    sliding_tabs.setTextTabLayout(R.layout.tab_strip_count_tall_caps, R.id.tab_text, R.id.tab_count);

    sliding_tabs.setIconTabLayout(R.layout.icon_tab_strip_count_tall, R.id.tab_icon, R.id.tab_count);

    sliding_tabs.setDrawStrokeLineOnSelected(false);
    sliding_tabs.setDrawBottomLine(false);
    // Colour ints without an alpha byte, such as 0xffffff, are fully transparent.
    sliding_tabs.setDividerColors(0xffffff);    // NO DIVIDERS
    sliding_tabs.setSelectedLeftRightMargin(true);
    sliding_tabs.setPaddingAll(10);
    sliding_tabs.setSelectedIndicatorThicknessDIPS(3.2f);
    sliding_tabs.setOutLineColor(0xffffff);
    sliding_tabs.setBackgroundColor(0xff779eb3);

    // The 0x77 alpha gives partly transparent white for unselected tabs; selected text and the
    // indicator use opaque white.
    sliding_tabs.setIdleTextColor(0x77ffffff);        // WHITE
    int color_selected_red = 0xffffffff;

    sliding_tabs.setSelectedTextColors(color_selected_red);        // WHITE
    sliding_tabs.setSelectedIndicatorColors(color_selected_red);


    sliding_tabs.setCountProvider(pagerAdapter);

    sliding_tabs.setViewPager(pager);

    // split the strip width evenly between the tabs once it is laid out
    sliding_tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        // Runs after layout, when the width is known; for example, a 1080 px strip gives two 540
        // px tabs. The listener then removes itself, so this runs once.
        int width = (sliding_tabs.getWidth());
        int tab_width = width / tabCount;
        sliding_tabs.setTabWidth(tab_width);
        sliding_tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageSelected(int position)
      {
      }

      @Override
      public void onPageScrollStateChanged(int pos)
      {
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        // Zero offset and zero pixels means the pager has settled on position. This can fire more
        // than once per settle; each call stores the section and refreshes, but only the first
        // marks the flag.
        if (positionOffset == 0 && positionOffsetPixels == 0)
          selectSection(position);

      }
    });


    // Store the start section before moving the pager, because refresh() moves the pager to the
    // stored index and would otherwise pull it back to a stale one.
    AppPreferences.getBundleU().putInt(TAG + "_section", section);
    pager.setCurrentItem(section);

    invalidateOptionsMenu();
    refresh();
  }

  @Override
  public String getScreenName()
  {
    return null;
  }

  /**
   * Swaps the toolbar title for the search field, wires the cancel view, a debounced text watcher
   * and the editor action, then opens the keyboard after 200 ms.
   */
  @Override
  public void showSearchBar(final int type)
  {
    Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
    if (toolbar == null)
      return;

    View search_wrapper = toolbar.findViewById(R.id.toolbar_search_wrapper);
    search_wrapper.setVisibility(View.VISIBLE);
    View title_wrapper = toolbar.findViewById(R.id.toolbar_title_wrapper);
    title_wrapper.setVisibility(View.GONE);

    final EditText search_text = (EditText) search_wrapper.findViewById(R.id.toolbar_search_text);
    final View search_cancel = search_wrapper.findViewById(R.id.toolbar_search_cancel);

    // Any touch event on the cancel view clears the text and is consumed; the cleared text then
    // goes through the watcher below.
    search_cancel.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        search_text.setText("");
        return true;
      }
    });
    search_cancel.setVisibility(View.GONE);

    // The cancel view starts visible only when a non-blank query is already stored.
    String search_query = getSearchQuery();

    if (search_query != null && search_query.trim().length() > 0)
    {
      search_cancel.setVisibility(View.VISIBLE);
    }
    else
    {
      search_cancel.setVisibility(View.GONE);
    }

    search_text.addTextChangedListener(new TextWatcher()
    {
      // afterTextChanged replaces this timer on every edit, so only the last edit within DELAY
      // (1000 ms) runs a search. For example, edits at 0 ms and 600 ms search once, at about 1600
      // ms.
      private Timer timer = new Timer();
      private final long DELAY = 1000;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        // The cancel view shows only while the field holds non-blank text.
        if (search_text.getText().toString().trim().length() <= 0)
        {
          search_cancel.setVisibility(View.GONE);
        }
        else
        {
          search_cancel.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s)
      {
        // restart the delay so the search only runs once typing pauses
        timer.cancel();
        timer = new Timer();
        timer.schedule(
            new TimerTask()
            {
              @Override
              public void run()
              {
                // A TimerTask runs on the timer's background thread, so the search is posted to
                // the main looper before it reads the EditText and refreshes views.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    String search = search_text.getText().toString().trim();
                    onValueChanged(search, null, 0);
                  }
                });

              }
            },
            DELAY
        );
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }
    });

    search_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
      {
        // && binds tighter than ||, so this means a non-null event with Enter, or any of the Done,
        // Search or Send actions.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND)
        {
          // the user is done typing.
          String search = search_text.getText().toString().trim();

          // Submitting searches at once without waiting for the debounce; a pending timer still
          // fires later, and onValueChanged ignores the unchanged value.
          onValueChanged(search, null, 0);
          hideKeyboard(search_text);
          return true;
        }
        return false;
      }
    });

    new Handler().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        showKeyboardFor(getActivity(), search_text);
      }
    }, 200);

    invalidateOptionsMenu();
  }

  /**
   * Stores the new text and marks every tab for refresh only when it differs from the stored
   * query. Null on either side counts as empty, so a stored null and an incoming "" change
   * nothing.
   */
  @Override
  public void onValueChanged(String value, Object object, int index)
  {
    String search_query = getSearchQuery();

    if (search_query == null)
      search_query = "";
    if (value == null)
      value = "";
    if (!search_query.equals(value))
    {
      SharePreferences.setPref(getActivity(), TAG, value);
      for (int i = 0; i < tabCount; i++)
      {
        RefreshFlags.markRefresh(getActivity(), TAG + i);
      }
      refresh();
    }
  }

  /**
   * Callers treat a null result as no query.
   */
  protected String getSearchQuery()
  {
    return SharePreferences.getPref(getActivity(), TAG);
  }

  @Override
  public void onFileSaved(File file, boolean wasMoved)
  {

  }

  /**
   * Only RESULT_OK results reach the base class; other results are logged and dropped.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
    if (resultCode != RESULT_OK)
      return;

    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed()
  {
    handleBackNavigation(RESULT_CANCELED, false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);


    showTitleToolbar();
    // deleteReceiver is set by its field initializer before onCreate runs, and it is unregistered
    // in onDestroy.
    if (deleteReceiver != null)
    {
      IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
      registerReceiver(deleteReceiver, intentFilter);
    }
    if (savedInstanceState != null)
      group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getInflater().inflate(R.menu.room_details_menu, menu);


    // setOptionalIconsVisible exists only on the AppCompat MenuBuilder implementation, hence the
    // type check.
    if (menu instanceof MenuBuilder)
    {
      ((MenuBuilder) menu).setOptionalIconsVisible(true);
    }
    // All four items start hidden, and onPrepareOptionsMenu decides which of them become visible.
    menu.findItem(R.id.MenuItemEdit).setVisible(false);
    menu.findItem(R.id.MenuItemSearch).setVisible(false);
    menu.findItem(R.id.MenuItemLeave).setVisible(false);
    menu.findItem(R.id.MenuItemDeleteLeave).setVisible(false);

    // Posted, so the toolbar colour is applied after the menu has been created.
    new Handler().post(new Runnable()
    {
      @Override
      public void run()
      {
        applyToolbarColor(0xff779eb3);
      }
    });

    return true;
  }


  @Override
  protected void onTitleClicked()
  {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
      // Up navigation takes the same path as back, so an open search is closed first; when it does
      // finish, it reports RESULT_OK instead of RESULT_CANCELED.
      case android.R.id.home:
        handleBackNavigation(RESULT_OK, false);
        break;
      case R.id.MenuItemSearch:
        if (group == null)
          return false;
        showSearchBar(0);
        break;
    }
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    menu.findItem(R.id.MenuItemEdit).setVisible(false);
    menu.findItem(R.id.MenuItemSearch).setVisible(false);
    menu.findItem(R.id.MenuItemLeave).setVisible(false);
    menu.findItem(R.id.MenuItemDeleteLeave).setVisible(false);

    // While searching, returning false keeps the menu from being shown; otherwise only the search
    // item appears, always in the bar.
    if (isSearchVisible())
      return false;

    menu.findItem(R.id.MenuItemSearch).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    menu.findItem(R.id.MenuItemSearch).setTitle(R.string.search_ellipsis);
    menu.findItem(R.id.MenuItemSearch).setVisible(true);

    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null)
      group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
  }

  /**
   * Cancels and finishes when a broadcast's CLOUD_LEAVE_DELETE_EVENT long extra equals this room's
   * id; broadcasts for other rooms, or those arriving without a room or id, are ignored.
   */
  private BroadcastReceiver deleteReceiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (RoomDataActivity.this.getActivity() == null)
        return;

      if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT"))
      {
        Long groupId = intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");
        if (RoomDataActivity.this.group != null && RoomDataActivity.this.group.getId() != null && RoomDataActivity.this.group.getId().equals(groupId))
        {
          RoomDataActivity.this.setResult(RESULT_CANCELED);
          finish();
        }
      }
    }
  };

  @Override
  public void onSaveInstanceState(Bundle bundle)
  {
    // Stored under the key that setupViews, onCreate and onRestoreInstanceState read back.
    bundle.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
    super.onSaveInstanceState(bundle);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(deleteReceiver);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  /**
   * Sets the title and logo from the room, and the subtitle from conversation_actions_members with
   * {count} replaced by the abbreviated rank. A rank of zero or below clears the subtitle; with no
   * room, nothing changes.
   */
  public void updateTitle()
  {
    if (group != null)
    {
      setToolbarTitleAndLogoUrl(group.getDisplayName(), group.getImageUrl());

      Resources r = getResources();
      String count = "";
      if ((group.getRank() > 0))
      {
        count = FormatUtils.abbreviateNumber(group.getRank());
      }
      if (group.getRank() <= 0)
      {
        setToolbarSubtitle("");
        return;
      }

      setToolbarSubtitle(r.getString(R.string.conversation_actions_members).replace("{count}", ("" + count)));
    }
  }
}
