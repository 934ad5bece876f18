/*
 * Holds back a callback until two separate things have happened: the map fragment's view has a
 * non-zero size, and the map request has delivered a GoogleMap. The constructor starts both waits.
 * Each event sets its own flag and calls notifyIfReady, so the callback fires from whichever event
 * completes the pair. The map it passes on is the one onMapReady stored.
 */
package cy.axiasoft.android.football.pandahaus.listeners;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Waits until the map fragment's view has been laid out and its GoogleMap is available,
 * then notifies the callback.
 */
@SuppressWarnings("deprecation")
public class MapReadyWaiter implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

	private boolean viewReady;
	private boolean mapReady;

	private final View view;
	private final MapReadyCallback callback;
	private GoogleMap googleMap;
	private final SupportMapFragment mapFragment;

	/**
	 * The fragment must already have its view, because waitForLayout reads that view's width and
	 * height straight away.
	 */
	public MapReadyWaiter(SupportMapFragment mapFragment, MapReadyCallback callback) {
		this.mapFragment = mapFragment;
		this.view = mapFragment.getView();
		this.callback = callback;
		viewReady = false;
		mapReady = false;
		googleMap = null;

		waitForLayout();
	}
	
	private void notifyIfReady() {
		
		if (viewReady && mapReady) {
			callback.onMapReady(googleMap);
		}
		
	}
	
	private void waitForLayout() {
		
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(this);
		} else viewReady = true;
		
		mapFragment.getMapAsync(this);
	}
	

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		mapReady  = true;
		notifyIfReady();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onGlobalLayout() {
		// removeOnGlobalLayoutListener exists only from API 16, so older devices remove the
		// listener under its deprecated name.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		
		viewReady = true;
		
		notifyIfReady();
	}
	
	public interface MapReadyCallback {
		void onMapReady(GoogleMap googleMap);
	}
	
}
