/*
 * Shows merchants as markers on a map and can center on one chosen merchant. When the page becomes
 * visible, setMenuVisibility calls initMap, either after 200 ms or, if the view does not exist
 * yet, through mapPending in onCreateView. initMap wraps the child SupportMapFragment in a
 * MapReadyWaiter with this fragment as the callback, and onMapReady then stores the map and calls
 * updateMap. updateMap either places a marker for selectedMerchant directly or starts a
 * MerchantListTask whose callback draws all merchants. The fields map, selectedMerchant,
 * hasMerchants and cameraMoved carry state between these calls, so a merchant chosen before the
 * map is ready is shown once onMapReady runs.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import cy.axiasoft.android.football.pandahaus.PayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.adapter.MerchantInfoWindowAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.MapReadyWaiter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantListTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.List;

public class LocationMapFragment extends BaseHausFragment
        implements GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationChangeListener,
        MapReadyWaiter.MapReadyCallback{
    public static final String TAG = LocationMapFragment.class.getSimpleName();

    /**
     * Null until onMapReady, so updateMap and moveCamera return early until then.
     */
    private GoogleMap map;


    /**
     * Set by moveCamera. While it is false, updateMap with location permission and no selection
     * also asks the host activity for location updates.
     */
    boolean cameraMoved = false;
    /**
     * Set when the page becomes visible before the view exists; onCreateView then calls initMap.
     */
    boolean mapPending = false;
    /**
     * True after a load returns at least one entity, false after a failed load; an empty result
     * leaves it unchanged. updateMap places the selected marker directly only when it is true, and
     * loads merchants first otherwise.
     */
    boolean hasMerchants = false;
    private boolean permissionDenied = false;

    /**
     * At most one load is tracked; loadNearbyMerchants cancels the previous task before replacing
     * it.
     */
    private MerchantListTask locationTask = null;
    /**
     * Cleared to null once its marker is shown, so a later updateMap, for example from onResume,
     * loads nearby merchants instead of adding the same marker again.
     */
    private Post selectedMerchant;

    /**
     * Cancels with interruption allowed; does nothing before the first load has been started.
     */
    private void cancelLocationTask(){
        if(locationTask != null)
            locationTask.cancel(true);
    }

    // Shows the selected merchant if merchants are loaded, otherwise loads nearby merchants
    private void updateMap(){

        if(map == null)
            return;

        // Both permission branches treat a selected merchant the same way. They differ only in the
        // my-location layer and in whether location updates are requested. Example: permission
        // denied, selectedMerchant set, hasMerchants false leads to loadNearbyMerchants, whose
        // callback then places the selected marker.
        if (androidx.core.content.ContextCompat.checkSelfPermission(getHostActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionDenied = true;
            map.setMyLocationEnabled(false);
            if(selectedMerchant != null){
                if(!hasMerchants){
                    loadNearbyMerchants();

                }else{
                    try{
                        // getLastName holds the latitude and getFirstName the longitude, as
                        // decimal strings. A null or unparsable value throws here, the exception
                        // is swallowed, and selectedMerchant stays set.
                        final LatLng latLng = new LatLng(Double.valueOf(selectedMerchant.getLastName()),
                                Double.valueOf(selectedMerchant.getFirstName()));
                        String label = selectedMerchant.getMessage();
                        // Marker title falls back to the contact's display name when the message
                        // is null.
                        if(label == null)
                            label = selectedMerchant.getContact().getDisplayName();
                        com.google.android.gms.maps.model.Marker marker = this.map.addMarker(new MarkerOptions().position(latLng).title(label));
                        marker.setTag(selectedMerchant);
                        marker.showInfoWindow();
                        // moveCamera takes longitude first, so the arguments are in reverse order
                        // to the LatLng constructor.
                        moveCamera(latLng.longitude, latLng.latitude);
                        selectedMerchant = null;
                    }catch(Exception e){}
                }
            }else{
                loadNearbyMerchants();
            }
        } else if (map != null) {

            map.setMyLocationEnabled(true);

            if(selectedMerchant != null){
                if(!hasMerchants){
                    loadNearbyMerchants();
                }else{
                    try{
                        final LatLng latLng = new LatLng(Double.valueOf(selectedMerchant.getLastName()),
                                Double.valueOf(selectedMerchant.getFirstName()));
                        String label = selectedMerchant.getMessage();
                        if(label == null)
                            label = selectedMerchant.getContact().getDisplayName();
                        com.google.android.gms.maps.model.Marker marker = this.map.addMarker(new MarkerOptions().position(latLng).title(label));
                        marker.setTag(selectedMerchant);
                        marker.showInfoWindow();
                        moveCamera(latLng.longitude, latLng.latitude);
                        selectedMerchant = null;
                    }catch(Exception e){}
                }
            }else{
                loadNearbyMerchants();
                // Asks the host for location updates only while no camera move has happened yet.
                if(!cameraMoved)
                    getHostActivity().requestLocationUpdates(null);
            }
        }
    }

    /**
     * Parameters are longitude then latitude; the camera jumps without animation to zoom level 13
     * and cameraMoved is set.
     */
    public void moveCamera(double lng, double lat){
        if(map == null)
            return;

        map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13));
        cameraMoved = true;
    }

    /**
     * Before the map is ready, updateMap returns at once, and the merchant is kept for the
     * updateMap call made in onMapReady.
     */
    public void setSelectedMerchant(Post merchant){

        this.selectedMerchant = merchant;
        updateMap();

    }

    /**
     * Writes the refresh state under the same key isEditing reads, with clear set to false.
     */
    private void loadMerchantsOnMap(){
        setLocationPagerState(false);

    }

    private void initMap(){

        // Looks up the child map fragment by the id map; the waiter is not kept, and the map
        // arrives later through onMapReady.
        final SupportMapFragment mapFragment = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map));

        final MapReadyWaiter mapReadyWaiter = new MapReadyWaiter(mapFragment, this);

    }

    /**
     * Loads page 1 with up to 30 merchants on the thread-pool executor, so it can run alongside
     * other AsyncTasks.
     */
    private void loadNearbyMerchants(){

        cancelLocationTask();

        locationTask = new MerchantListTask(getHostActivity(),
                null, false, null,
                new MerchantListTask.MerchantListCallback() {
                    @Override
                    public void onMerchantsLoaded(Pair<Boolean, List<Entity>> result, int type, int resourceId) {
                        // An empty list changes nothing; markers are only ever added, never
                        // removed here.
                        if (result.second.size() > 0) {
                            hasMerchants = true;

                            boolean hasMerchantPlacemarkerSet = false;

                            // Each Post with a full name gets a marker tagged with that Post;
                            // other entity types are skipped.
                            for (Entity entity: result.second) {
                                if(entity instanceof Post) {

                                    final Post post = (Post) entity;
                                    if (post != null && post.hasFullName()) {
                                        try {
                                            final LatLng latLng = new LatLng(Double.valueOf(post.getLastName()),
                                                    Double.valueOf(post.getFirstName()));
                                            String label = post.getMessage();
                                            if (label == null)
                                                label = post.getContact().getDisplayName();
                                            com.google.android.gms.maps.model.Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(label));
                                            marker.setTag(post);

                                            // Only the first entry equal to selectedMerchant
                                            // receives the camera and an open info window. The
                                            // flag then keeps the fallback below from adding a
                                            // second marker.
                                            if (!hasMerchantPlacemarkerSet && selectedMerchant != null && selectedMerchant.equals(post)) {
                                                moveCamera(latLng.longitude, latLng.latitude);
                                                marker.showInfoWindow();
                                                hasMerchantPlacemarkerSet = true;
                                                selectedMerchant = null;
                                            }
                                        } catch (Exception e) {
                                            // A bad entry is logged and skipped, and the loop goes
                                            // on with the rest.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                             }

                            // The selected merchant is not in the loaded list, so its marker is
                            // added separately. Bad coordinates are caught and selectedMerchant
                            // stays set.
                            if(!hasMerchantPlacemarkerSet && selectedMerchant != null) {
                              try {
                                final LatLng latLng = new LatLng(Double.valueOf(selectedMerchant.getLastName()),
                                        Double.valueOf(selectedMerchant.getFirstName()));
                                String label = selectedMerchant.getMessage();
                                if(label == null)
                                    label = selectedMerchant.getContact().getDisplayName();
                                com.google.android.gms.maps.model.Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(label));
                                marker.setTag(selectedMerchant);
                                marker.showInfoWindow();
                                moveCamera(latLng.longitude, latLng.latitude);
                                selectedMerchant = null;
                              } catch (Exception e) {
                                e.printStackTrace();
                              }
                            }

                        }
                    }

                    @Override
                    public void onMerchantsFailed() {
                        // Resets the flag so the next updateMap loads again instead of placing the
                        // selected marker directly.
                        hasMerchants = false;
                    }
                });

        // Nearby search by current location is used only when the host is PayMerchantActivity and
        // a last location is stored.
        if(getHostActivity() != null && getHostActivity() instanceof PayMerchantActivity
                && AppPreferences.getLastLocation() != null) {
            locationTask.useCurrentLocation();
        }

        locationTask.setPageSize(30);
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
    }

    private void setLocationPagerState(boolean clear){
        // Key is PayMerchantActivity.TAG plus "_1", the same key isEditing reads.
        RefreshFlags.setRefreshState(getHostActivity(), clear, PayMerchantActivity.TAG + "_1");
    }

    public static LocationMapFragment newInstance(){
        final LocationMapFragment locationMapFragment = new LocationMapFragment();
        // An empty Bundle keeps getArguments non-null.
        locationMapFragment.setArguments(new Bundle());
        return locationMapFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // initMap runs again on every change to visible, each time creating a new waiter.
        if (menuVisible) {
            // initMap is deferred 200 ms when the view exists. Otherwise mapPending makes onCreateView call
            // it during view creation.
            if (isViewCreated()) {
                new Handler()
                        .postDelayed(
                                new Runnable() {
                                    public void run() {
                                        initMap();
                                    }
                                },
                                200);
            } else
                mapPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws on every resume; this does nothing until the map exists.
        updateMap();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading argument is ignored; the work happens only when the refresh flag is marked.
        if(!isEditing())
            return;

        loadMerchantsOnMap();

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), PayMerchantActivity.TAG + "_1");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        if (savedInstance == null)
            getArguments();

    }

    @Override
    public void hideProgress(){
        // Writes the flag with clear set to true, then calls setLoading, which reads that flag
        // back through isEditing.
        setLocationPagerState(true);
        setLoading(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Stored before updateMap so that its null check passes.
        this.map = googleMap;

        final MerchantInfoWindowAdapter infoWindowAdapter  = new MerchantInfoWindowAdapter(getHostActivity());
        map.setInfoWindowAdapter(infoWindowAdapter);

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
            }
        });

        // This fragment handles both the my-location button and location changes.
        map.setOnMyLocationButtonClickListener(this);
        map.setOnMyLocationChangeListener(this);
        // Shows any merchant set through setSelectedMerchant before the map was ready.
        updateMap();

    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default my-location button behaviour.
        return false;
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstance) {

        // Inflated with no parent, so the layout's own root parameters are used.
        final View view = inflater.inflate(R.layout.fragment_location, null, false);

        // Change to list view
        view.findViewById(R.id.toolbar_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks can apply: the pager goes to page 0 and, for PayMerchantActivity,
                // the home tab is set to 1.
                if(getHostActivity() instanceof OnPageSelectedListener)
                    ((OnPageSelectedListener) getHostActivity()).goToPage(0);
                if(getHostActivity() instanceof PayMerchantActivity)
                    ((PayMerchantActivity) getHostActivity()).setHomeTab(1);
            }
        });

        // Runs the map setup deferred by setMenuVisibility.
        if(mapPending)
            initMap();

        return view;
    }

}
