/*
 * Shows the forum posts of one Room group, read from saved state or the launching intent, and adds
 * ForumPostsFragment only on a fresh start. Two receivers run here: a local one hands pending post
 * drafts to the fragment, and a global one closes the screen when this group is left or deleted. A
 * camera post goes through a permission request to CameraActivity under request code 46, and its
 * result is repacked for PostService. Back, toolbar home and finishWithResult all return RESULT_OK
 * with the intent, attaching the group when it is highlighted, then finish.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.ForumPostsFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Room;

public class ConversationActivityForum extends OutsideActivity  {
	public static final String TAG = ConversationActivityForum.class.getSimpleName();	
	/**
	 * The shown Room. It is null when neither saved state nor the intent carries it, and the menu,
	 * the title and the leave/delete check all test for that.
	 */
	private Room group;
	/**
	 * Guards the local receiver so onResumeFragments registers it once and onDestroy unregisters
	 * it only when registration succeeded.
	 */
	private boolean isReceiverRegistered = false; 
	private MenuItem searchItem;
	private MenuItem addItem;
	
	/**
	 * Listens for POST_REQUEST_UPDATES local broadcasts; only those carrying a pending draft do
	 * anything.
	 */
	public  BroadcastReceiver postUpdatesReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (getActivity() == null) { return; }

			if (intent.getExtras() != null) {

				final String what = intent.getExtras().getString("what");

				if (intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {

					Object pendingObject = intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");

					// The cast assumes the extra is a PostDraft; any other Serializable throws
					// ClassCastException here.
					final PostDraft pendingItem = (PostDraft) pendingObject;
					final Fragment f = findConversationFragment();
					// The draft is dropped when no fragment has ForumPostsFragment.TAG or that
					// fragment is not a ListingView. Otherwise it is labelled with the broadcast's
					// "what" value as its group name before being shown.
					if ((f != null) && (f instanceof ListingView)) {
						pendingItem.setGroupName(what);
						((ListingView) f).showContact(pendingItem);
					}
				}

			}
		}
	};

	// closes the screen when the shown group was left or deleted
	private BroadcastReceiver mLeaveDeleteReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (getActivity() == null) { return; }

			if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {
				// Long.equals compares the values, so group id 42 matches an event carrying 42.
				// The screen then finishes with RESULT_CANCELED instead of the RESULT_OK the back
				// paths set.
				Long deletedGroupId = intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");
				if (group != null && group.getId() != null && group.getId().equals(deletedGroupId)) {
					ConversationActivityForum.this.setResult(Activity.RESULT_CANCELED);
					ConversationActivityForum.this.finish();
				}
			}
		}
	};

	/**
	 * Returns null both when no fragment has the tag and when the lookup throws, since the
	 * exception is only printed, so callers must handle null.
	 */
	private Fragment findConversationFragment() {
		Fragment f = null;
		try {
			FragmentManager fm = getSupportFragmentManager();
			f = fm.findFragmentByTag(ForumPostsFragment.TAG);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return f;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		// Sets a cancel result with the original intent as the default, so any exit that does not
		// set a result again reports cancel.
		setResult(Activity.RESULT_CANCELED, getIntent());
		setContentView(R.layout.activity_conversation_forum);

		getWindow().setBackgroundDrawable(null);

		// peel any params passed in
		if (savedInstanceState != null) {
			// Saved state wins over the intent. onCreate reads the same key again and only adds
			// the fragment for the intent case.
			group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
	}
	
	@Override
	public void startCameraPost() {
		// Nothing happens unless every requested media permission is granted; the camera screen's
		// result comes back to onActivityResult under request code 46.
		requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
			@Override public void onAllGranted() {
				final Session session = ApiClientHolder.getClient(getActivity());
				final Intent intent = new Intent(getActivity(), CameraActivity.class);
				// defaults
				intent.putExtra("folderName", "futbolApp");
				intent.putExtra("host", ApiClientHolder.getHost());
				intent.putExtra("port", ApiClientHolder.getPort());
				intent.putExtra("scheme", ApiClientHolder.getScheme());
				intent.putExtra("cookie", session.getCookie());
				intent.putExtra("showPostAsText", false);
				final Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
				// contacts and mentions context-specific
				intent.putExtra("showPostInPromo", false);
				intent.putExtra("showPostInPitches", false);
				if (currentUser != null) {
					// Mentions are read from a per-user prefs file named with the user's nickname2
					// and copied into the camera module's prefs. A null value becomes "", and with
					// no current user "" is written, so the camera never reads mentions left from
					// an earlier user.
					String rawMentions = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), getActivity());
					if (rawMentions == null) {
						rawMentions = "";
					}
					SharedPrefs.putString("mentionsJSONArray", rawMentions, "cy.axiasoft.android.core.cam.util.Prefs",getApplicationContext());
				} else {
					SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs",getApplicationContext());
				}
				intent.putExtra("showPostInForum", true);
				intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
				intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
				intent.putExtra("checkPostInForum", true);
				intent.putExtra("isForForum", true);
				intent.putExtra("initialPage", 2);
				// Requires group to be non-null at this point.
				intent.putExtra("forumGroupId", group.getId());
				try {
					// A failure to start the camera is printed and swallowed, so the user sees
					// nothing happen.
					startActivityForResult(intent, 46);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

/**
 * Sends a synthetic back key to onKeyDown, which here sets the result, finishes and returns true.
 * The fallback below runs only when onKeyDown returns false, and the method returns what onKeyDown
 * returned.
 */
public boolean finishWithResult() {
		boolean isFinished = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));		
		if (!

		isFinished) {
			if (getIntent() != null) {
				// A highlighted group is put back into the result intent so the caller receives
				// this Room; both branches report RESULT_OK.
				if (group != null && group.isHighlighted()) {
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);		
					setResult(Activity.RESULT_OK, getIntent());		
				} else {	
					setResult(Activity.RESULT_OK, getIntent());
				}
			}	
			finish();	
		}
		return isFinished;
	}	

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored for every request code. Code 46 is rebuilt into a PostService
		// intent, and other codes go to the superclass.
		Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 46:
			if (data != null && data.getExtras() != null) {
				boolean isForum = false;
				// Defaults when a key is absent: forum false, HAUS true, promo false. The fallback
				// passed to getBooleanExtra applies only if the key exists with a non-boolean
				// value.
				if (data.getExtras().containsKey("doPostInForum")) isForum = data.getBooleanExtra("doPostInForum", false);
				boolean isHaus = true;
				if (data.getExtras().containsKey("doPostInHAUS")) isHaus = data.getBooleanExtra("doPostInHAUS", false);
				boolean isStar = false;
				if (data.getExtras().containsKey("doPostInPromo")) isStar = data.getBooleanExtra("doPostInPromo", false);
				Long forumId = null;
				if (data.getExtras().containsKey("forumGroupId")) {
					// Non-positive ids mean no forum: 0 becomes null, while 17 stays 17. A null
					// forumId is still put as the forumGroupId extra.
					forumId = data.getLongExtra("forumGroupId", 0);
					if (forumId <= 0L) {
						forumId = null;
					}
				}
				String text = "";
				if (data.getExtras().containsKey("text")) text = data.getStringExtra("text");
				String title = "";
				if (data.getExtras().containsKey("title")) title = data.getStringExtra("title");
				MediaClip item = null;
				if (data.getExtras().containsKey("selectedItem")) item = (MediaClip)data.getSerializableExtra("selectedItem");
				Intent i = new Intent(getActivity(), PostService.class);
				i.putExtra("text", text);
				i.putExtra("title", title);
				i.putExtra("doPostInForum", isForum);
				i.putExtra("doPostInHAUS", isHaus);
				i.putExtra("doPostInPromo", isStar);
				i.putExtra("forumGroupId", forumId);
				// The link preview and the media clip are copied only when present, so PostService
				// sees no such extras otherwise.
				if (data.getExtras().containsKey("cloudLink")) {
					i.putExtra("cloudLink", (LinkPreview)data.getSerializableExtra("cloudLink"));
				}
				if (item != null) {
					i.putExtra("selectedItem", item);
				}
				PostService.submitPost(getActivity(), i);				
				
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override protected void onTitleClicked() {
		// no-op
	}	

	@Override
	public void refresh() {
			// no-op
	}

	@Override
	public void onValueChanged(String key, Object ovalue, int acode) {
		// no-op		
	}	

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
					
		setToolbarBackButton(R.drawable.nav_back_arrow,R.string.back_cap, true);		

		// receiver to listen for leave / delete events
		if (mLeaveDeleteReceiver !=null) {
		
			// Listens for leave/delete events app-wide through the context, and onDestroy
			// unregisters it after super.onDestroy.
			IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
	        registerReceiver(mLeaveDeleteReceiver,filter);
		}
        

		// Peel any params passed in
		if (savedInstanceState != null) {
			group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			
      		// Runs only without saved state. On recreation the FragmentManager restores the
      		// fragment itself, so adding it again would stack a second copy under the same tag.
      		RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
			ForumPostsFragment f = ForumPostsFragment.newInstance(group, 12,null);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.fragment_container, f, ForumPostsFragment.TAG);
        	ft.commit();
		}
		
		if (group!= null) {
			// The title is applied 100 ms later through a Handler made on the main thread. The
			// Runnable reads the group field when it runs, not when it is posted.
			final Handler handler = new Handler();
			final Runnable r = new Runnable() {
				
				public void run() {
					setTitle(group.getDisplayName());
				}
			};	
			
			handler.postDelayed(r, 100);
		}

	}

	/**
	 * Back is always consumed, with the same result logic as finishWithResult and the home button;
	 * other keys go to the superclass.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getIntent() != null) {
				if (group != null && group.isHighlighted()) {	
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);		
					setResult(Activity.RESULT_OK, getIntent());	
				} else {
					setResult(Activity.RESULT_OK, getIntent());
				}
			}
			finish();
			return true;
			
		default:
				return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * Reads the same key onSaveInstanceState writes, overwriting whatever setupViews and onCreate
	 * set.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Peel any params passed in
		if (savedInstanceState != null) {
			group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
	}

	 /**
	  * Registration is retried on each resume until it succeeds. Adding CATEGORY_DEFAULT lets
	  * broadcasts that carry that category still match the action.
	  */
	 @Override protected void onResumeFragments() {
		 super.onResumeFragments();

		 if (!isReceiverRegistered) {
			 try {

				 final IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
				 intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
				 LocalBroadcastManager.getInstance(this).registerReceiver(postUpdatesReceiver, intentFilter);

				 isReceiverRegistered = true;
			 }
			 catch (Exception e) {
				 Logger.logWarning(TAG, "ERROR", e);
			 }
		 }
	 }

	@Override public void onSaveInstanceState(Bundle outState) {
		// Stored before super so the state is in the bundle whatever the superclass does next. A
		// null group is stored as null.
		outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);

		super.onSaveInstanceState(outState);
	}

	/**
	 * The finally block clears the flag even if unregistering throws, so a later call does not try
	 * again.
	 */
	@Override public void onDestroy() {

		if (isReceiverRegistered) {
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(postUpdatesReceiver);
			}
			catch (Exception e) {
				Logger.logWarning(TAG, "ERROR", e);
			}
			finally {
				isReceiverRegistered = false;
			}
		}
		super.onDestroy();

		unregisterReceiver(mLeaveDeleteReceiver);
	}

	/**
	 * Search is shown at once. onPrepareOptionsMenu then sets search and add visibility from the
	 * group and hides the starred item.
	 */
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Similar to #onPrepareOptionsMenu
		super.onCreateOptionsMenu(menu);
		getInflater().inflate(R.menu.conversation_menu, menu);
		searchItem = menu.findItem(R.id.MenuItemSearch);		
		searchItem.setVisible(true);
		addItem = menu.findItem(R.id.MenuItemAdd);	
		return true;
	}

	@Override
	public	boolean	onOptionsItemSelected(MenuItem pItem){
		// Home finishes exactly like back. Ids not handled below also fall through to return true,
		// so they count as consumed.
		switch(pItem.getItemId()){
		case android.R.id.home:			
			if (getIntent() != null) {
				if (group != null && group.isHighlighted()) {	
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);		
					setResult(Activity.RESULT_OK, getIntent());	
				} else {
					setResult(Activity.RESULT_OK, getIntent());
				}
			}
			finish();
			return true;
			case R.id.MenuItemSearch:		
				searchItem = pItem;	
				// Returning false leaves the click unconsumed when there is no group to search in.
				if (group == null) {
					return false;
				} else {				
					// The shared search filter is cleared first, so SearchActivity opens without
					// leftover text and is given this group.
					AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", "");
					Intent i = new Intent(this,SearchActivity.class);
					i.putExtra("firstSection",4);        
					i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);	
					startActivity(i);
					overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);		
				}
				return true;	
			case R.id.MenuItemAdd:			
				addItem = pItem;	
				// Invites need a join code; without one the item is not consumed and no dialog
				// appears.
				if (group == null || group.getJoinCode() == null) {
					return false;
				} else {				
					// The template and the values are joined with the same delimiter in the same
					// order, so the Nth placeholder lines up with the Nth value: name, join code,
					// "Futbol", then the invite link.
					String template = "{name}" + ConfirmDeleteDialogFragment.SPLIT_DELIMITER +
					"{code}" + ConfirmDeleteDialogFragment.SPLIT_DELIMITER +
					"{app}" + ConfirmDeleteDialogFragment.SPLIT_DELIMITER +
					"{link}";
					final String link = InviteSharer.buildInviteUrl(getActivity(),group.getJoinCode(),"room");
					ConfirmDeleteDialogFragment showPrivateCode = ConfirmDeleteDialogFragment.newInstanceWithReplacements(
							R.string.invite_in_private_forum_title, 
							R.string.invite_in_private_forum_message,
							template,
							group.getDisplayName() + ConfirmDeleteDialogFragment.SPLIT_DELIMITER +
							group.getJoinCode() + ConfirmDeleteDialogFragment.SPLIT_DELIMITER +
							"Futbol" + ConfirmDeleteDialogFragment.SPLIT_DELIMITER +
							link,
							R.string.button_copy_message, R.string.cancel);
					showPrivateCode.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {

						@Override
						public void onConfirm() {
							// The copied text comes from a separate string resource, filled with
							// plain replace calls and a freshly built invite URL. It is parsed as
							// HTML before going to the clipboard as a plain-text clip.
							String message = getActivity().getResources().getString(R.string.invite_in_private_forum_copy_message);
							message = message.replace("{name}",group.getDisplayName());
							message = message.replace("{code}",group.getJoinCode());
							message = message.replace("{app}","Futbol");
							message = message.replace("{link}",InviteSharer.buildInviteUrl(getActivity(),group.getJoinCode(),"room"));
							
							ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(CLIPBOARD_SERVICE);
							ClipData clip = ClipData.newPlainText("Private Forum Invitation Text", Html.fromHtml(message));
							clipboard.setPrimaryClip(clip);
							ToastUtil.showShortResource(getActivity(), R.string.message_copied_to_clipboard);
						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onSecondaryConfirm() {
						}
					});
	
					showPrivateCode.showDialog(getSupportFragmentManager());
				}
				return true;				
		}
		return	true;
	}


	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		searchItem = menu.findItem(R.id.MenuItemSearch);
		addItem = menu.findItem(R.id.MenuItemAdd);
		// The starred item is hidden for every group.
		MenuItem starmi = menu.findItem(R.id.MenuItemStarred);
		starmi.setVisible(false);		
		if (group == null) {
			searchItem.setVisible(false);	
			addItem.setVisible(false);					
		} else {
			searchItem.setVisible(true);		
			// With a null join code the add item is not hidden here, so it keeps the visibility it
			// already had.
			if (group.getJoinCode() != null) {
				addItem.setVisible(true);
			}
		}
		return true;
	}		
	 	
}
