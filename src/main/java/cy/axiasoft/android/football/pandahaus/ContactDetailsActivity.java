/*
 * Shows one contact's details by hosting a VCardFragment, found by the VCardFragment.logTag tag,
 * and routes menu actions, activity results and item taps to it. onCreate reads the contact from
 * saved state or intent extras, picks the fragment's type, clears the saved contact filter and
 * adds the fragment, then after 100 ms sets the title and reloads. Without a contact the activity
 * finishes at once. The contact field is the shared state: block, unblock and disconnect actions
 * replace it with what their background tasks return and push it to the fragment, and it is saved
 * and restored across recreation. Closing always returns RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.BlockContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteContactTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BaseDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactDetailsActivity extends SessionActivity {
  public final static String TAG = ContactDetailsActivity.class.getSimpleName();
  /** Source passed with a filter change that comes from the card's own clear-filter button. */
  public final static String FILTER_SOURCE = TAG + "_FILTER_SOURCE";
  private Member contact;

  /**
   * Captured from the menu in onCreateOptionsMenu and onPrepareOptionsMenu, and reassigned on each
   * selection.
   */
  MenuItem searchMenuItem, moreMenuItem;

  /**
   * Returns null both when no fragment carries the tag and when the lookup throws; callers also
   * check the type before casting.
   */
  private Fragment getVCardFragment() {
    try {
      FragmentManager mgr = getSupportFragmentManager();
      return mgr.findFragmentByTag(VCardFragment.logTag);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Pushes the current contact field to the fragment through updateContact, unlike
   * setFragmentContact, which calls setContact with the member it is given.
   */
  private void refreshFragmentContact() {
    Fragment f = getVCardFragment();
    if (f != null) {
      if (f instanceof VCardFragment) {
        ((VCardFragment) f).updateContact(contact);
      }
    }
  }

  /**
   * Saves a null filter for this contact id; a null contact or id skips only that step, and the
   * result and finish still happen.
   */
  private void closeWithResult() {
    if (contact != null) {
      if (contact.getId() != null) {
        AppPreferences.saveContactDetailsFilter(null, contact.getId(), getApplicationContext());
      }
    }
    setResult(Activity.RESULT_OK, getIntent());
    finish();
    // The slide-right transition is applied after finish.
    overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
  }

  public void setFragmentContact(Member contact) {
    Fragment f = getVCardFragment();
    if (f != null) {
      if (f instanceof VCardFragment) {
        ((VCardFragment) f).setContact(contact);
      }
    }
  }

  /**
   * A null argument is ignored and the existing contact is kept.
   */
  public void setContact(Member contact) {
    if (contact == null) {
      return;
    }
    this.contact = contact;
  }

  public void showMoreMenu() {
    final BaseDialogFragment menuDialog = ActionMenus.userMenu(getActivity(), contact, new QuickOptionsDialogFragment.ItemClickListener() {
      @Override
      public void onItemClick(QuickAction item) {
        // Items without a key do nothing. The keys blockUser, unblockUser and disconnect each open
        // a confirmation dialog, and any other key is ignored.
        if (item.getKey() == null || item.getKey().length() <= 0) {
          return;
        }
        if (item.getKey().equals("blockUser")) {
          final ConfirmDialogFragment2 dialog = ConfirmDialogFragment2.newInstance(R.string.block_contact_title,
              R.string.block_contact_message, R.string.button_block, R.string.button_cancel);
          dialog.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
            @Override
            public void onConfirm() {
              // The pinned flag is set and shown before the task runs. On success, the member
              // returned by the task replaces the field and goes to the fragment; otherwise the
              // locally flagged contact stays as it is.
              contact.setPinned(true);
              refreshFragmentContact();

              BlockContactTask task = new BlockContactTask(getActivity(), contact, true, new BlockContactTask.BlockListener() {
                @Override
                public void onBlockComplete(Member contact, boolean success) {
                  if (success) {
                    ContactDetailsActivity.this.contact = contact;
                    setFragmentContact(ContactDetailsActivity.this.contact);
                  }
                }
              });
              task.start();
            }
            @Override
            public void onCancel() {
            }
          });
          dialog.showDialog(getSupportFragmentManager());
        } else if (item.getKey().equals("unblockUser")) {
          final ConfirmDialogFragment2 dialog = ConfirmDialogFragment2.newInstance(R.string.unblock_contact_title,
              R.string.unblock_contact_message, R.string.button_unblock, R.string.button_cancel);
          dialog.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
            @Override
            public void onConfirm() {
              // Same flow as blocking, with the flag cleared and false passed to the task.
              contact.setPinned(false);
              refreshFragmentContact();

              BlockContactTask task = new BlockContactTask(getActivity(), contact, false, new BlockContactTask.BlockListener() {
                @Override
                public void onBlockComplete(Member contact, boolean success) {
                  if (success) {
                    ContactDetailsActivity.this.contact = contact;
                    setFragmentContact(ContactDetailsActivity.this.contact);
                  }
                }
              });
              task.start();
            }
            @Override
            public void onCancel() {
            }
          });
          dialog.showDialog(getSupportFragmentManager());
        } else if (item.getKey().equals("disconnect")) {
          // The "{name}" placeholder in the message is replaced with contact.buildName(true).
          final ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.disconnect_contact_title,
              R.string.disconnect_contact_message, "{name}", contact.buildName(true), R.string.button_disconnect, R.string.button_cancel);
          dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
            @Override
            public void onConfirm() {
              // A non-null member from the task replaces the field and triggers the success toast;
              // null shows only the failure toast.
              DeleteContactTask deleteContactTask = new DeleteContactTask(getActivity(), false, contact, new DeleteContactTask.OnContactDeletedListener() {
                @Override
                public void onContactDeleted(Member contact) {
                  if (contact != null) {
                    ContactDetailsActivity.this.contact = contact;
                    setFragmentContact(ContactDetailsActivity.this.contact);
                    ToastUtil.showShortResource(getActivity(), R.string.disconnect_contact_success);
                  } else {
                    ToastUtil.showShortResource(getActivity(), R.string.disconnect_contact_fail);
                  }
                }
              });
              deleteContactTask.start();
            }

            @Override
            public void onSecondaryConfirm() {

            }

            @Override
            public void onCancel() {

            }
          });
          dialog.showDialog(getSupportFragmentManager());
        }
      }
    });
    // userMenu may return null, in which case no menu appears.
    if (menuDialog != null) {
      menuDialog.showDialog(getSupportFragmentManager());
    }
  }

  public void onFileSelected(File file, boolean overwrite) {

  }

  public String getScreenName() {
    return null;
  }

  @Override
  protected void onTitleClicked() {
  }

  protected void onPostSetup() {

  }

  /**
   * Hides the fragment's progress indicator before calling startLoading; with no VCardFragment
   * present, only startLoading runs.
   */
  public void reloadData() {
    Fragment f = getVCardFragment();
    if (f != null) {
      if (f instanceof VCardFragment) {
        VCardFragment vCardFragment = (VCardFragment) f;
        vCardFragment.hideProgress();
      }
    }
    startLoading();
  }

  public void onItemClicked(Entity entity, View src) {
    // A Member opens another contact details screen. A MediaFile opens PreviewFileActivity with
    // the file as an extra and reorder-to-front, so a running preview instance is brought forward
    // rather than stacked. Other entity types are ignored.
    if (entity != null) {
      if (entity instanceof Member) {
        AppUtils.openContactDetails(getActivity(), (Member) entity, null);
      } else if (entity instanceof MediaFile) {
        MediaFile media = (MediaFile) entity;
        Intent i = new Intent(this, PreviewFileActivity.class);
        // media types 1 and 2 open in the media previewer
        if (media.getMediaType() == 2 || media.getMediaType() == 1) {
          i = new Intent(this, PreviewFileActivity.class);
        }
        i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
      }
    }
  }

  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);

    setContentView(R.layout.activity_vcard);
    getWindow().setBackgroundDrawable(null);

    // Same saved-state-first lookup as onCreate and onRestoreInstanceState; all three read the key
    // that onSaveInstanceState writes.
    if (savedInstanceState != null) {
      contact = (Member) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
    } else if (getIntent() != null) {
      if (getIntent().getExtras() != null) {
        contact = (Member) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
      }
    }

  }

  /**
   * Forwards a filter event to the fragment's saveFilter; the event is dropped when the fragment
   * is absent.
   */
  public void dispatchFragmentEvent(String type, Object data, int position) {
    Fragment f = getVCardFragment();
    if (f != null) {
      if (f instanceof VCardFragment) {
        ((VCardFragment) f).saveFilter(type, data, position);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
    // Non-OK results return here without reaching super, so the default branch only ever sees
    // RESULT_OK.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    Post2 thread;
    Fragment f;
    switch (requestCode) {
      // Request 50 replaces the fragment's items with the single returned thread, while 47 and 49
      // show it as a one-element search result. Each case does nothing unless the data carries the
      // EXTRA_CLOUD_THREAD key.
      case 50:
        if (data != null) {
          if (data.getExtras() != null) {
            if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
              thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

              f = getVCardFragment();
              if (f != null) {
                if (f instanceof VCardFragment) {
                  List<Entity> items = new ArrayList<>();
                  items.add(thread);
                  ((VCardFragment) f).setItems(items);
                }
              }

            }
          }
        }
        break;
      case 47:
        if (data != null) {
          if (data.getExtras() != null) {
            if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
              thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

              f = getVCardFragment();
              if (f != null) {
                if (f instanceof VCardFragment) {
                  List<Entity> items = new ArrayList<>();
                  items.add(thread);
                  ((VCardFragment) f).showSearchResults(items);
                }
              }

            }
          }
        }
        break;
      case 49:
        if (data != null) {
          if (data.getExtras() != null) {
            if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
              thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

              f = getVCardFragment();
              if (f != null) {
                if (f instanceof VCardFragment) {
                  List<Entity> items = new ArrayList<>();
                  items.add(thread);
                  ((VCardFragment) f).showSearchResults(items);
                }
              }

            }
          }
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    closeWithResult();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setToolbarBackButton(R.drawable.ic_arrow_back_white_24dp, R.string.back_cap, true);

    // On recreation the contact comes from the bundle and no fragment is added here; the fragment
    // manager restores the one added earlier under the same tag.
    if (savedInstanceState != null) {
      contact = (Member) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
    } else if (getIntent() != null) {
      if (getIntent().getExtras() != null) {
        contact = (Member) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
        // -1 marks that no type was given; hasExtra guards getInt, which would otherwise return 0
        // for a missing key.
        int vcardType = -1;
        if (getIntent().hasExtra("vcardType")) {
          vcardType = getIntent().getExtras().getInt("vcardType");
        }

        if (contact == null) {
          finish();
          return;
        }

        // A contact with unread content forces TYPE_NFT over any passed type. For example, no
        // vcardType extra and nothing unread leaves -1, so the fragment gets TYPE_LIST; vcardType
        // 3 with unread content gives TYPE_NFT.
        if (contact.hasUnread()) {
          vcardType = VCardFragment.TYPE_NFT;
        }

        // Saves a null filter for this contact before the fragment is created, as closeWithResult
        // does on exit.
        AppPreferences.saveContactDetailsFilter(null, contact.getId(), getApplicationContext());
        VCardFragment fragment = VCardFragment.newInstanceWithType(contact, vcardType < 0 ? VCardFragment.TYPE_LIST : vcardType);
        getSupportFragmentManager()
            .beginTransaction()
            .add(R.id.fragment_container, fragment, VCardFragment.logTag)
            .commit();
      }
    }

    // Catches a null contact from saved state or from an intent without extras; the return after
    // finish keeps the delayed reload from being posted.
    if (contact == null) {
      finish();
      return;
    }

    // Setting the title and reloading are deferred 100 ms on the main thread and run only while
    // getActivity returns non-null.
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getActivity() != null) {
          setTitle(contact.getUsername());
          reloadData();
        }
      }
    }, 100);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getInflater().inflate(R.menu.contact_details_menu, menu);

    searchMenuItem = menu.findItem(R.id.MenuItemSearch);
    moreMenuItem = menu.findItem(R.id.MenuItemMore);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item is reported as handled by returning true, including ids not listed here.
    switch (item.getItemId()) {
      case android.R.id.home:
        closeWithResult();
        break;
      case R.id.MenuItemMore:
        moreMenuItem = item;
        showMoreMenu();
        break;
      case R.id.MenuItemSearch:
        searchMenuItem = item;
        // The filter dialog gets this activity's TAG as its source and hides its full-text toggle.
        final SearchFilterDialogFragment filterDlg = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, TAG);
        filterDlg.setHideFullTextToggle(true);
        filterDlg.showDialog(getSupportFragmentManager());
        break;
    }
    return true;
  }


  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    searchMenuItem = menu.findItem(R.id.MenuItemSearch);
    moreMenuItem = menu.findItem(R.id.MenuItemMore);
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Restores the contact again after onCreate, so the bundle value is what later callbacks see.
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      contact = (Member) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Saved under the key that all three restore paths read.
    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
    super.onSaveInstanceState(outState);
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  public void startLoading() {

  }
}
