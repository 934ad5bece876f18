/*
 * Base fragment that stays retained across configuration changes, routes its saved state through
 * Bridge, tears down its view tree on destroy and keeps an in-memory map of extras that is emptied
 * in onDestroy.
 */
package cy.axiasoft.android.r360.core.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import com.livefront.bridge.Bridge;

public class BaseFragment extends Fragment {

	/**
	 * Values live only in memory and are never written to the saved-state bundle.
	 */
	private Map<String, Object> extras = new HashMap<String, Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Replaced with an empty bundle, so Bridge.restoreInstanceState never receives null.
		if (savedInstanceState == null)
			savedInstanceState = new Bundle();
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		try {
			Bridge.restoreInstanceState(this, savedInstanceState);
		} catch (Exception ex) {}
	}

	/**
	 * Detaches background drawable callbacks depth-first, then empties each ViewGroup; AdapterView
	 * is skipped because its removeAllViews throws UnsupportedOperationException.
	 */
	private void clearViewTree(View v) {
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {

			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clearViewTree(((ViewGroup) v).getChildAt(i));
			}

			((ViewGroup) v).removeAllViews();
		}
	}

	@Override
	public void onDestroy() {
		View view = getView();
		if (view != null) {
			// When the view has a parent, the whole parent tree is cleared, sibling views
			// included.
			ViewGroup parent = (ViewGroup) getView().getParent();
			if (parent != null)
				clearViewTree(parent);
			else
				clearViewTree(view);
		}
		try {
			Bridge.clear(this);
		} catch (Exception ex) {}
		// Runs before super.onDestroy, so extras are empty from this point on.
		clearExtras();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			Bridge.saveInstanceState(this, outState);
		} catch (Exception ex) {}
	}

	@Override
	public void setArguments(Bundle savedInstanceState) {
		super.setArguments(savedInstanceState);
	}

	public void clearExtras() {
		extras.clear();
	}

	public <E extends Object> E getExtra(String key, Class<E> clazz) {
		Object extra = extras.get(key);
		if (extra == null)
			return null;
		// The class argument only fixes E; the cast is unchecked, so a value of another type fails
		// as ClassCastException at the caller.
		return (E) extra;
	}

	public void putExtra(String key, Object extra) {
		extras.put(key, extra);
	}
}
