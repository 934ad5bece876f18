package cy.axiasoft.android.r360.core.base;

import android.app.Application;
import android.os.Bundle;

import d.d.a.b_2;
import d.d.a.d_2;

public class LifecycleRegistrar {
	public static void register(Application application) {
		// Both callbacks pass the target and bundle to f.a exactly as received.
		b_2.c(application, new d_2() {
			@Override
			public void a(Object target, Bundle outState) {
				f.a.d(target, outState);
			}
			@Override
			public void b(Object target, Bundle savedInstanceState) {
				f.a.b(target, savedInstanceState);
			}
		});
	}
}
