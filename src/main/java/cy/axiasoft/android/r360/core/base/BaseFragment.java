package cy.axiasoft.android.r360.core.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import d.d.a.b_2;

public class BaseFragment extends Fragment {

	private Map<String, Object> extras = new HashMap<String, Object>();

	@Override
	public void p3(Bundle savedInstanceState) {
		// Replaced with an empty bundle, so b_2.d never receives null.
		if (savedInstanceState == null)
			savedInstanceState = new Bundle();
		super.p3(savedInstanceState);
		I4(true);
		try {
			b_2.d(this, savedInstanceState);
		} catch (Exception ex) {}
	}

	/**
	 * Children are cleared before their parent is emptied. AdapterView is skipped because its
	 * removeAllViews throws UnsupportedOperationException.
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
	public void u3() {
		View view = P2();
		if (view != null) {
			// Clearing starts at the parent when there is one, so other views in that parent are
			// cleared as well.
			ViewGroup parent = (ViewGroup) P2().getParent();
			if (parent != null)
				clearViewTree(parent);
			else
				clearViewTree(view);
		}
		try {
			b_2.b(this);
		} catch (Exception ex) {}
		// Runs before super.u3, so extras are empty from this point on.
		clearExtras();
		super.u3();
	}

	@Override
	public void L3(Bundle outState) {
		super.L3(outState);
		try {
			b_2.e(this, outState);
		} catch (Exception ex) {}
	}

	@Override
	public void y4(Bundle savedInstanceState) {
		super.y4(savedInstanceState);
	}

	public void clearExtras() {
		extras.clear();
	}

	/**
	 * Returns null both for a missing key and for a null value.
	 */
	public <E extends Object> E getExtra(String key, Class<E> clazz) {
		Object extra = extras.get(key);
		if (extra == null)
			return null;
		return (E) extra;
	}

	public void putExtra(String key, Object extra) {
		extras.put(key, extra);
	}
}
