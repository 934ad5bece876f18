/*
 * Declares a base holder with two generic subclasses. The generic subclass's saveState and
 * restoreState take an instance and a Bundle and, as written, leave both untouched.
 */
package app.util.bundle;

import android.os.Bundle;

public class BundleHolder {

	public static class TypedBundleHolder<T> extends BundleHolder {
	}
	
	public static class GenericBundleHolder<T> extends BundleHolder {
			
		public void saveState(T instance, Bundle outState) {
		}
		
		public void restoreState(T instance, Bundle savedState) {
		}
	}
}
