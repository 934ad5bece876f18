/*
 * Backs the Hawk library with one private SharedPreferences file: put stores every value as its
 * String.valueOf text, and get returns that string cast to the caller's type, so non-string values
 * come back as strings.
 */
package cy.axiasoft.android.r360.core.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Storage;

final class PreferenceHawkStorage implements Storage {

	private final SharedPreferences preferences;

	PreferenceHawkStorage(Context context, String name) {
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor editor() {
		return preferences.edit();
	}



	/**
	 * Edits use apply, so the write happens asynchronously and true is returned without knowing
	 * whether it reached disk.
	 */
	@Override public boolean delete(String key) {
		editor().remove(key).apply();
		return true;
	}

	@Override public boolean deleteAll() {
		editor().clear().apply();
		return true;
	}

	@Override public <T> boolean put(String key, T value) {
		if (value == null) {
			throw new NullPointerException(key + " should not be null");
		}
		editor().putString(key, String.valueOf(value)).apply();
		return true;
	}

	@Override public <T> T get(String key) {
		return (T) preferences.getString(key, null);
	}

	@Override public long count() {
		return preferences.getAll().size();
	}

	@Override public boolean contains(String key) {
		return preferences.contains(key);
	}


}
