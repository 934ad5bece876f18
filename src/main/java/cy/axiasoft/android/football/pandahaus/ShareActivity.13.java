package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.service.NotificationDeleteReceiver;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.UploadDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class ShareActivity extends SessionActivity
implements
LoadListener,
StarToggleTask.StarListener,
View.OnClickListener,
Serializable,
OnItemRangeListener
{
	public static final String TAG = ShareActivity.class.getSimpleName();

	private d.c.a.f.b_2 adHelper;
	MenuItem menuItem;
	DrawerLayout drawerLayout;
	View anchorView = null;
	boolean accountActionPending = false;
	private Handler handler = new Handler();

	@Override
	public boolean isNetworkReceiverEnabled() 
	{
		return true;
	}

	private View headerView;
	private ImageView logoImage;

	public class NotifyActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Broadcasts that arrive while no activity is available are dropped.
			if (getActivity() == null)
				return;

			if (intent != null && intent.getExtras() != null)
			{
				String which = intent.getStringExtra("WHICH");
				if (which == null) 
					return;

				// Only the notify-event action does any work. The other listed actions are
				// recognised and ignored, and anything else falls through.
				if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT"))
				{
					Notification3 notification = null;
					// The event extra is optional. Without it, refreshPostFragment receives null.
					if (intent.hasExtra("NOTIFICATION_EVENT"))
						notification = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
					refreshPostFragment(notification, true);
				}
				else if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY"))
				{
				}
				else if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_PLATE"))
				{
				}
				else if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_PLAY_SOUND"))
				{
				}
			}
		}
	}

	@Override
	protected void onResumeFragments() 
	{
		super.onResumeFragments();

		// Runs on every resume, so this flag keeps the three local receivers from being registered
		// more than once. It is set only after all three registrations succeed, so an exception
		// leaves it false and the next resume tries all three again.
		if (!broadcastRegistered) 
		{
			try {

				// Add this activity as a receiver for new post event notifications.
				IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(postRequestReceiver, filter);

				IntentFilter filter2 = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
				filter2.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(newCountReceiver, filter2);

				IntentFilter filter3 = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.FETCH_TEAMS_RECEIVER");
				filter3.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, filter3);

				broadcastRegistered = true;
			}
			catch (Exception e)
			{
				Logger.logWarning(TAG, "ERROR", e);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}

	NotifyActionReceiver connectivityReceiver;
	NotificationDeleteReceiver notificationDeleteReceiver;
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// Registers the two system broadcast receivers on the first onStart only. Nothing here
		// clears isBusy, so later starts skip this block.
		if (!isBusy)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
			registerReceiver(connectivityReceiver, filter);

			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("cy.axiasoft.android.football.pandahaus.service.ACTION");
			registerReceiver(notificationDeleteReceiver, filter2);

			isBusy = true;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@d.g.a.h_2
	public void openContact(final UnitHolder unitHolder)
	{
		AppUtils.openContactDetails(getActivity(), unitHolder.unit, null);
	}

	@Override
	protected void tintToolbarMenu(int color)
	{
		// The home tab always gets dark gray icons whatever color is passed. Other tabs get white
		// for a light color and dark gray otherwise.
		if (AppPreferences.getActiveTab(getApplicationContext()) == R.id.TAB_HOME)
			super.tintToolbarMenu(0xFF1E1E1E); // dark gray
		else
		{
			if (ColorUtils.isLightColor(color))
				super.tintToolbarMenu(0xFFFFFFFF); // white
			else
				super.tintToolbarMenu(0xFF1E1E1E); // dark gray
		}
	}

	@Override
	protected void onTitleClicked()
	{
		if (!isTitleClickAllowed()) return;

		// While startup is pending, a title click caches the selected team under "team_" plus its
		// id. If no team is selected, nothing is cached.
		if (startupPending)
		{
			Entity team = AppPreferences.getSelectedTeam(getActivity());
			if (team == null) return;

			R360Application.putCached("team_" + team.getId(), team);
		}
	}

	@Override
	public void onResult(String tag, String result) 
	{
		Fragment frag = getCurrentTabFragment();
		if (frag != null && (frag instanceof ListingView))
			((ListingView) frag).onResult(tag, result);
	}

	@Override
	protected androidx.appcompat.app.b_2 getToolbarActionBar() 
	{
		return null;
	}

	@Override
	public void openAttachment(AttachedFile f, boolean includeMetadata)
	{
		// An attachment is shown only when it has a local URI. Null or remote-only files are
		// ignored.
		if (f != null && f.hasLocalUri())
		{
			UploadDialogFragment fileDialog = UploadDialogFragment.newInstance(this, f, true, null, -1, null);
			fileDialog.showDialog(getSupportFragmentManager());
		}
	}

	@Override
	public void onPanelChanged(Room group, boolean notify)
	{
		int forumType = AppPreferences.getRoomKind(getActivity(), group);
		AppPreferences.saveSelectedTeamForumType(forumType, getActivity());

		Fragment f = getSupportFragmentManager().k0(HomePagerFragment.TAG);
		if (f != null && f instanceof HomePagerFragment)
			((HomePagerFragment)f).refreshStats(true, notify);

		updateTabTitle(null, false);
	}

	@Override
	public void onItemRangeChanged(Object event, int start, int count)
	{
		// Only Post events act here. A post whose source is a team switches to that team, and a
		// sourceless post with the "add_team" command opens the team picker.
		if (event == null) return;
		if (event instanceof Post)
		{
			final Post post = (Post) event;

			if (post.getSource() != null)
			{
				if (post.getSource() instanceof FutbolBaseTeam)
				{
					// Removes every stored key starting with "selectedTeamForumOverride_" before a
					// new team is selected.
					PrefsHelper.PrefsStore.removePrefsWithPrefix("selectedTeamForumOverride_", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
					
					// When the local selection succeeds, the team is applied at once and the
					// server update runs quietly afterwards. Otherwise nothing is applied until
					// the server answers.
					if (AppPreferences.selectTeam(getActivity(), (FutbolBaseTeam) post.getSource()))
					{
						AppPreferences.saveUserFlag("SCROLL_HOME_TOP", true);

						final FutbolBaseTeam team = (FutbolBaseTeam) post.getSource();
						Logger.logInfo(TAG, "***** SWITCH TEAM...");
						resetHomeSection(team);
						// isPreferDbdata is read before it is set to true. The first switch uses
						// the team's own value, and any later switch of the same object prefers
						// stored data.
						applyTeamSwitch(team, true, false, true, team.isPreferDbdata());
						team.setPreferDbdata(true);
						updateTabTitle(team, false);
						// Any earlier selection task is cancelled before the field is replaced, so
						// only the newest selection keeps running.
						if (teamTask != null) teamTask.cancel(true);
						teamTask = new UpdateTeamFollowTask(getActivity(), (FutbolBaseTeam) post.getSource(), null, "select", null, new UpdateTeamFollowTask.TeamsListener() {
							@Override
							public void onTeamsUpdated(boolean ok, List<FutbolBaseTeam> teams) {
								// The third argument is true when the task returned no team list.
								applyTeamSwitch(team, false, teams == null, true, true);
							}
						});
						teamTask.setQuiet(true);
						teamTask.setRefreshHome(false);
						teamTask.start();
					}
					else
					{
						AppPreferences.saveUserFlag("SCROLL_HOME_TOP", true);
						if (teamTask != null) teamTask.cancel(true);
						teamTask = new UpdateTeamFollowTask(getActivity(), (FutbolBaseTeam) post.getSource(), null, "select", null, new UpdateTeamFollowTask.TeamsListener() {
							@Override
							public void onTeamsUpdated(boolean ok, List<FutbolBaseTeam> teams) {
								if (ok)
								{
									// The team is saved and applied only after the server reports
									// success. A failure passes null instead.
									AppPreferences.selectTeam(getActivity(), (FutbolBaseTeam) post.getSource());
									applyTeamSelection((FutbolBaseTeam) post.getSource());
								}
								else
								{
									applyTeamSelection(null);
								}
							}
						});
						teamTask.setQuiet(false);
						teamTask.start();
					}
				}
			}
			else
			{
				if (post.hasUrl())
				{
					String controlCommand = post.getUrl2();
					if ("add_team".equals(controlCommand))
					{
						Intent intent = new Intent(getActivity(), TeamsActivity.class);
						intent.putExtra("fromRegister", false);
						intent.putExtra("forPrimaryTeam", false);
						startActivityForResult(intent, 57);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				}
			}

		}
	}

	public void forceRefresh()
	{
		Logger.logInfo(getClass().getSimpleName(), "forceRefresh...");
		Fragment f = getCurrentTabFragment();
		if (f != null && (f instanceof ListingView))
		{
			Logger.logInfo(getClass().getSimpleName(), "forceRefresh... OK");
			((ListingView) f).hideProgress();
		}
		else
		{
			Logger.logInfo(getClass().getSimpleName(), "forceRefresh... NULL FRAGMENT");
		}
	}

	@Override
	public void markPendingRefresh()
	{
		accountActionPending = true;
	}

	@Override
	public void onDismiss2() 
	{
	} 

	@Override
	public void onRefresh()
	{
		Logger.logInfo(getClass().getSimpleName(), "doToggle()...");
		navigateTo(null, null, false);  
	}

	@Override
	public void onLocationUpdate(double latitude, double longitude) 
	{
	}

	@Override
	public void onStarred(Entity entity, boolean isStarred) 
	{ 
	}

	@Override
	public void onStarFailed() 
	{
	}

	@Override
	public void onFileSaved(File f, boolean isImage) 
	{
		// The file must exist on disk before a URI is built for it.
		if (f != null && f.exists())
		{
			Uri localUri = Uri.fromFile(f);
			if (localUri != null)
			{
				AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), localUri);
				openAttachment(attachedFile, isImage);
			}
		}
	}

	@Override
	public void onSyncFinished()
	{
	}

	private void updateHeaderView()
	{
	}

	public void refreshDrawerItems()
	{
	}

	public BroadcastReceiver newCountReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Badge counts are updated only while an activity is available.
			if (getActivity() == null) return;
			updateBadgeCounts();
		}
	};
	private boolean broadcastRegistered = false;

	private boolean isBusy = false;
	private UpdateTeamFollowTask teamTask = null;

	private boolean startupPending = true;

	public BroadcastReceiver dataReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Team navigation is refreshed only while an activity is available.
			if (getActivity() == null) return;
			refreshTeamNavigation();
		}
	};
}
