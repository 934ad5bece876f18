/*
 * Gives the app's fragments a shared lifecycle base. It keeps weak handles to the host activity
 * and the listener, tracks whether the fragment is added, menu-visible and not hidden, and turns
 * two local broadcasts into overridable hooks. onResume registers the dominant-colour and network
 * receivers and then calls refreshData. onPause unregisters only the colour receiver, while
 * onDestroy unregisters the network one and removes the fragment from ActivityStatus.tracker,
 * which onCreate added it to. The ListingView methods get empty or fixed-value defaults for
 * subclasses to override.
 */
package cy.axiasoft.android.football.pandahaus.view;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.r360.core.base.BaseFragment;
import cy.axiasoft.android.r360.core.model.Entity;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Host and listener are kept only through weak references, which onDestroy and onDetach clear; getHostActivity
 * and getListener fall back to them when getActivity() yields nothing usable.
 */
public abstract class BaseHausFragment extends BaseFragment implements ListingView
{
	private static final long serialVersionUID = -7269554300227446988L;
	/**
	 * Both handles are filled from getActivity() in onAttach.
	 */
	WeakReference<FragmentActivity>   activityRef;
	WeakReference<ItemActionListener> listenerRef;
	/**
	 * Set true in onViewCreated; nothing in this class sets it back to false.
	 */
	boolean viewCreated = false;
	/**
	 * menuVisible and hidden mirror the arguments of the last setMenuVisibility and
	 * onHiddenChanged calls.
	 */
	boolean menuVisible = false;
	boolean hidden      = false;
	/**
	 * Guards against registering the colour receiver twice; onResume sets it and onPause clears
	 * it.
	 */
	private boolean colorReceiverRegistered = false;

	/**
	 * Broadcasts that arrive while no host activity can be found are dropped; the rest go to the
	 * onDominantColorChanged hook.
	 */
	public final BroadcastReceiver dominantColorReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (getHostActivity() == null)
			{
				return;
			}

			onDominantColorChanged();
		}
	};
	/**
	 * Set on the first onResume and cleared only in onDestroy, so the network receiver stays
	 * registered across pause and resume cycles.
	 */
	private boolean networkReceiverRegistered = false;

	/**
	 * Uses the same null-host guard as the colour receiver, forwarding to onNetworkReceived.
	 */
	public final BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (getHostActivity() == null)
			{
				return;
			}

			onNetworkReceived();
		}
	};

	@Override
	public void setMenuVisibility(boolean isVisibleToUser)
	{
		super.setMenuVisibility(isVisibleToUser);
		menuVisible = isVisibleToUser;
	}

	@Override
	public void onPause()
	{
		if (colorReceiverRegistered)
		{
			try
			{
				// Only the colour receiver is unregistered here; the network receiver stays
				// registered until onDestroy.
				LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(dominantColorReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Cleared in finally, so a failed unregister still lets onResume register the receiver
				// again.
				colorReceiverRegistered = false;
			}
		}

		super.onPause();
	}

	/**
	 * Prefers the host activity when it also implements ItemActionListener, and otherwise the
	 * weakly held listener; if neither is available, the refresh is not reported.
	 */
	protected void notifyListener()
	{
		if (getHostActivity() != null && getHostActivity() instanceof ItemActionListener)
		{
			getHostActivity().onFragmentRefreshed();
		}
		else if (listenerRef != null && listenerRef.get() != null)
		{
			listenerRef.get().onFragmentRefreshed();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Receivers register only once, but refreshData runs on every onResume call, not only the first.
		if (!colorReceiverRegistered)
		{
			// Both receivers are registered with LocalBroadcastManager, so only broadcasts sent
			// through it inside this app reach them.
			IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_UPDATES");
			LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(dominantColorReceiver, filter);
			colorReceiverRegistered = true;
		}

		if (!networkReceiverRegistered)
		{
			IntentFilter filter = new IntentFilter("NETWORK_RECEIVE_ACTION");
			LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(networkReceiver, filter);
			networkReceiverRegistered = true;
		}

		refreshData();
	}

	/**
	 * Returns the runtime class's simple name, so a subclass named, say, NewsFragment gets the tag
	 * NewsFragment.
	 */
	@Override
	public String getTagName()
	{
		return getClass().getSimpleName();
	}

	/**
	 * Returns null when neither getActivity() nor activityRef holds an AbstractActivity.
	 */
	public AbstractActivity getHostActivity()
	{
		AbstractActivity out = null;

		FragmentActivity host = getActivity();
		if (host != null && host instanceof AbstractActivity)
		{
			out = (AbstractActivity) host;
		}
		else if (activityRef != null && activityRef.get() != null && activityRef.get() instanceof AbstractActivity)
		{
			out = (AbstractActivity) activityRef.get();
		}


		return out;
	}

	/**
	 * listenerRef is checked first and wins whenever it is non-null, even if its referent is gone
	 * and null comes back. The activity casts are tried only while listenerRef itself is null,
	 * that is, before onAttach or after onDetach or onDestroy.
	 */
	public ItemActionListener getListener()
	{
		ItemActionListener newListener = null;

		if (listenerRef != null)
		{
			newListener = listenerRef.get();
		}
		else if (getHostActivity() != null && getHostActivity() instanceof ItemActionListener)
		{
			newListener = (ItemActionListener) getHostActivity();
		}
		else if (getActivity() != null && getActivity() instanceof ItemActionListener)
		{
			newListener = (ItemActionListener) getActivity();
		}

		return newListener;
	}

	public void hideKeyboard(Context context, View focusView)
	{
		// Without a focus view there is no window token to hide the keyboard from, so nothing is
		// done.
		if(focusView == null) return;

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder window = focusView.getWindowToken();
		imm.hideSoftInputFromWindow(window, 0);
		imm.hideSoftInputFromWindow(window, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public boolean isViewCreated()
	{
		return viewCreated;
	}

	public boolean isInteractive()
	{
		// True only when isAdded() holds, the last setMenuVisibility call passed true and the last onHiddenChanged call passed
		// false.
		return isAdded() && menuVisible && !hidden;
	}

	/**
	 * view must be non-null, since focus is requested on it right away; the host activity is
	 * looked up only when the posted runnable runs.
	 */
	public void showKeyboard(final View view)
	{
		view.requestFocus();
		view.requestFocusFromTouch();

		// Shown on the next frame, after the focus request has been handled
		view.post(new Runnable()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Both handles come from getActivity(), not from the context argument.
		activityRef = new WeakReference<>(getActivity());
		// The cast requires getActivity() to implement ItemActionListener; otherwise it throws
		// ClassCastException.
		listenerRef = new WeakReference<>((ItemActionListener) getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		viewCreated = true;
	}

	/**
	 * Empty hook run by dominantColorReceiver while a host activity is present; subclasses
	 * override it to react to colour updates.
	 */
	protected void onDominantColorChanged()
	{

	}

	/**
	 * Empty hook run by networkReceiver under the same host-present condition.
	 */
	public void onNetworkReceived()
	{

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registration failures are printed and swallowed, so onCreate completes either way;
		// onDestroy makes the matching unregister call.
		try
		{
			ActivityStatus.tracker.register(this);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy()
	{
		// References are cleared before the super call, so getHostActivity below depends on getActivity()
		// alone.
		activityRef = null;
		listenerRef = null;
		super.onDestroy();

		// Unregistering happens after super.onDestroy and after the references are cleared; a
		// failure is printed and the flag is still reset.
		if (networkReceiverRegistered)
		{
			try
			{
				LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(networkReceiver);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				networkReceiverRegistered = false;
			}
		}

		try
		{
			ActivityStatus.tracker.unregister(this);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach()
	{
		// Handles are dropped before super.onDetach, in the same order as in onDestroy.
		activityRef = null;
		listenerRef = null;
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
	}

	/**
	 * Empty hook called at the end of every onResume, after the receivers are registered.
	 */
	protected void refreshData()
	{

	}

	/**
	 * From here to the end, the ListingView methods are empty or return fixed values (false or
	 * null), apart from setLoading; subclasses override the ones they use.
	 */
	@Override
	public void showMessage(int messageId)
	{

	}

	@Override
	public void showMessage(String title, String message)
	{

	}

	@Override
	public void onDraftUpdated(PostDraft effect)
	{

	}

	@Override
	public void clearItems()
	{

	}

	@Override
	public void setLoading(boolean loading)
	{
		// The loading argument is ignored; only onLoaded() is called.
		onLoaded();
	}

	@Override
	public void hideProgress()
	{
		
	}

	@Override
	public void showProgress()
	{
		
	}

	@Override
	public void setItems(List<Entity> items)
	{
		
	}

	@Override
	public void addItems(List<Entity> items)
	{
		
	}

	@Override
	public boolean hasMoreItems()
	{
		return false;
	}

	@Override
	public void refresh()
	{
		
	}

	@Override
	public String getQuery()
	{
		return null;
	}

	@Override
	public void showContact(PostDraft contactRef)
	{

	}

	@Override
	public void showMessageRes(int stringResId)
	{

	}

	@Override
	public void showEmptyState()
	{

	}

	@Override
	public boolean isEditing()
	{
		return false;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public void onLoaded()
	{

	}

	@Override
	public void onResult(String result, String mime)
	{

	}

	@Override
	public void showSearchResults(
		List<Entity> results)
	{
		
	}
}
