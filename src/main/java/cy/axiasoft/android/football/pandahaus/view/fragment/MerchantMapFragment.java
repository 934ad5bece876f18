/*
 * Shows merchants as markers on a map and opens the payment screen when a merchant's info window
 * is tapped. Once the page becomes visible and the view exists, initMap passes the child map
 * fragment to a MapReadyWaiter. onMapReady then stores the map, wires its listeners and calls
 * refreshMap. refreshMap also runs on resume and when a merchant is set. It uses the location
 * permission, pendingMerchant and merchantsLoaded to decide whether to start a background load or
 * place the pending merchant directly. The load listener adds a marker per located merchant and
 * centres on the pending one, clearing pendingMerchant so it is placed only once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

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

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import cy.axiasoft.android.football.pandahaus.BtbPayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.MerchantInfoWindowAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.MapReadyWaiter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.tasks.BtbMerchantPageTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.List;

/**
 * Map fragment showing merchant markers and the user's current location
 */

public class MerchantMapFragment extends BaseHausFragment implements
    GoogleMap.OnMyLocationButtonClickListener,
    GoogleMap.OnMyLocationChangeListener,
    MapReadyWaiter.MapReadyCallback {

   public static final String TAG = MerchantMapFragment.class.getSimpleName();

   /**
    * Set by moveCamera; while it is false and permission is granted with no merchant pending,
    * refreshMap asks the host for location updates.
    */
   boolean cameraMoved = false;
   /**
    * Records a visibility request that arrived before the view existed; onCreateView reads it to
    * call initMap.
    */
   boolean mapPending = false;
   /**
    * Becomes true after a load returns at least one entity and false after a load error;
    * refreshMap uses it to choose between reloading and placing pendingMerchant directly.
    */
   boolean merchantsLoaded = false;
   private GoogleMap map;
   /**
    * Merchant to centre on and open; it is cleared once its marker is shown, so a later refresh
    * does not place it again.
    */
   private Post pendingMerchant;
   private boolean permissionDenied = false;
   /**
    * Holds only the latest load; startLoadTask cancels the previous task before replacing this
    * reference.
    */
   private BtbMerchantPageTask loadTask = null;

   public static MerchantMapFragment newInstance() {
      MerchantMapFragment instance = new MerchantMapFragment();
      // An empty argument bundle is attached.
      Bundle args = new Bundle();

      instance.setArguments(args);

      return instance;
   }

   private void cancelLoadTask() {
      if (loadTask != null) {
         // cancel(true) also allows the running worker thread to be interrupted.
         loadTask.cancel(true);
      }
   }

   //region Overrides

   @Override
   public boolean onMyLocationButtonClick() {

      // Returning false keeps the map's default behaviour of moving the camera to the user's
      // location.
      return false;
   }

   @Override
   public void onMyLocationChange(Location location) {

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {

      return super.onOptionsItemSelected(item);
   }

   @Override
   public void setMenuVisibility(boolean isVisibleToUser) {
      super.setMenuVisibility(isVisibleToUser);

      // initMap looks up the child map fragment, so it needs the view. Before the view exists, the
      // request is recorded in mapPending and onCreateView performs it.
      if (isVisibleToUser) {
         if (isViewCreated()) {
            // new Handler() binds to the calling thread's looper, so initMap runs 200 ms later on
            // that same thread.
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  initMap();
               }
            }, 200);
         } else {
            mapPending = true;
         }
      }
   }

   private void refreshMap() {
      // Until onMapReady stores the map, calls do nothing; onMapReady calls this method again, so
      // state set earlier, such as pendingMerchant, is still applied.
      if (map == null) {
         return;
      }

      // Only coarse location is checked; without it the my-location layer is turned off, but
      // merchants are still loaded or placed.
      if (androidx.core.content.ContextCompat.checkSelfPermission(getHostActivity(), ACCESS_COARSE_LOCATION) !=
          PackageManager.PERMISSION_GRANTED) {
         permissionDenied = true;
         map.setMyLocationEnabled(false);
         if (pendingMerchant != null) {
            // With no merchants loaded yet, the pending one is placed by the load listener once
            // the list arrives.
            if (!merchantsLoaded) {
               startLoadTask();
            } else {
               try {
                  // Latitude comes from getLastName and longitude from getFirstName; for example
                  // "35.1" and "33.4" give LatLng(35.1, 33.4). A non-numeric value throws, so the
                  // merchant is not placed and pendingMerchant stays set.
                  LatLng pos = new LatLng(Double.valueOf(pendingMerchant.getLastName()), Double
                      .valueOf(pendingMerchant.getFirstName()));
                  String title = pendingMerchant.getMessage();

                  // Falls back to the contact's display name when the post has no message.
                  if (title == null) {
                     title = pendingMerchant.getContact().getDisplayName();
                  }

                  final com.google.android.gms.maps.model.Marker selectedMarker = map.addMarker(new
                      MarkerOptions().position
                      (pos)
                      .title
                          (title));

                  selectedMarker.setTag(pendingMerchant);
                  selectedMarker.showInfoWindow();

                  // moveCamera takes longitude first, so the arguments are passed in that order.
                  moveCamera(pos.longitude, pos.latitude);
                  pendingMerchant = null;
               } catch (Exception e) {
               }
            }
         } else {
            startLoadTask();
         }
      } else if (map != null) {
         map.setMyLocationEnabled(true);

         if (pendingMerchant == null) {
            startLoadTask();
            // Once moveCamera has run, the host is no longer asked for location updates from here.
            if (!cameraMoved) {
               getHostActivity().requestLocationUpdates(null);
            }
         } else {
            if (!merchantsLoaded) {
               startLoadTask();
            } else {
               try {
                  LatLng pos = new LatLng(Double.valueOf(pendingMerchant.getLastName()), Double
                      .valueOf(pendingMerchant.getFirstName()));
                  String title = pendingMerchant.getMessage();

                  if (title == null) {
                     title = pendingMerchant.getContact().getDisplayName();
                  }

                  final com.google.android.gms.maps.model.Marker selectedMarker = map.addMarker(new
                      MarkerOptions()
                      .position
                      (pos)
                      .title
                          (title));

                  selectedMarker.setTag(pendingMerchant);
                  selectedMarker.showInfoWindow();

                  moveCamera(pos.longitude, pos.latitude);
                  pendingMerchant = null;
               } catch (Exception e) {
               }
            }
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      // Repeats the permission check on each resume, so a permission granted in the meantime turns
      // on the my-location layer.
      refreshMap();
   }

   @Override
   public void onSaveInstanceState(Bundle outstate) {
      super.onSaveInstanceState(outstate);
   }

   public void dismissLocationPrompt(boolean disable) {
      // Without the stored prompt flag there is nothing to clear.
      if (!isLocationPromptPending()) {
         return;
      }

      clearLocationPrompt();
   }

   public void onLocationPromptDeclined() {
      dismissLocationPrompt(false);
   }

   public boolean isLocationPromptPending() {
      // The key is BtbPayMerchantActivity.TAG followed by "_1". It must match the key in setLocationPromptFlag, or the
      // pending check and the stored flag will read different entries.
      return RefreshFlags.isRefreshMarked(getHostActivity(), BtbPayMerchantActivity
          .TAG + "_" + 1);
   }

   @Override
   public void onMapReady(GoogleMap map) {
      // The map is stored before refreshMap runs, so refreshMap's null check passes.
      this.map = map;

      MerchantInfoWindowAdapter merchantAdapter = new MerchantInfoWindowAdapter(getHostActivity());
      this.map.setInfoWindowAdapter(merchantAdapter);

      map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
         @Override
         public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
            // Only markers tagged with a Post open the payment screen; every marker added in this
            // fragment is tagged with its merchant post, and the default page is set to 1 after
            // the payment screen is shown.
            if (marker != null && marker.getTag() != null && marker.getTag() instanceof Post) {
               ((BtbPayMerchantActivity) getHostActivity()).showMerchantPayment((Post)
                           marker.getTag());
               ((BtbPayMerchantActivity) getHostActivity()).setDefaultPage(1);
            }
         }
      });

      this.map.setOnMyLocationButtonClickListener(MerchantMapFragment.this);
      this.map.setOnMyLocationChangeListener(MerchantMapFragment.this);

      refreshMap();
   }

   public boolean o2() {

      return false;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      if (savedInstanceState == null) {
         getArguments();
      }
   }

   /**
    * Every centring uses zoom level 13; setting cameraMoved stops refreshMap from requesting
    * location updates afterwards.
    */
   public void moveCamera(double lng, double lat) {
      if (this.map == null) {
         return;
      }

      this.map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 13.0F));

      cameraMoved = true;
   }

   public void onLocationPromptAccepted() {
      // Setting the flag first makes isLocationPromptPending true, so dismissLocationPrompt passes
      // its check and clears the flag again; accepting and declining both end with the flag
      // cleared.
      setLocationPromptFlag(true);
      dismissLocationPrompt(false);
   }

   public void setPendingMerchant(Post post) {
      // If the map is not ready yet, refreshMap returns at once and the merchant is placed later,
      // when onMapReady calls refreshMap.
      this.pendingMerchant = post;
      refreshMap();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
      // Inflated without a parent, so the root view gets no layout params from the container.
      View layoutView = inflater.inflate(R.layout.fragment_location, null, false);
      View menuView = layoutView.findViewById(R.id.toolbar_list);
      menuView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The two host checks are independent; a host matching both goes to page 0 and also
            // sets page 1 as its default.
            if (getHostActivity() instanceof OnPageSelectedListener) {
               ((OnPageSelectedListener) getHostActivity()).goToPage(0);
            }
            if (getHostActivity() instanceof BtbPayMerchantActivity) {
               ((BtbPayMerchantActivity) getHostActivity()).setDefaultPage(1);
            }
         }
      });

      // Carries out a visibility request made before the view existed.
      if (mapPending) {
         initMap();
      }

      return layoutView;
   }

   //endregion

   //region Private Methods

   private void clearLocationPrompt() {
      setLocationPromptFlag(false);
   }

   private Post getSelectedMerchant() {
      if (getHostActivity() instanceof BtbPayMerchantActivity) {
         // The host's user merchant is passed to each load task; any other host gives null.
         return ((BtbPayMerchantActivity) getHostActivity()).getUserMerchant();
      }

      return null;
   }

   private void initMap() {
      // The map is looked up among child fragments, so the inflated layout must contain a
      // SupportMapFragment with id map.
      SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
      // The waiter is given this fragment as its MapReadyCallback; no reference to the waiter is
      // kept here.
      new MapReadyWaiter(mapFragment, this);
   }

   private void startLoadTask() {
      // Cancels any running load first, so loadTask refers to a single task.
      cancelLoadTask();
      loadTask = new BtbMerchantPageTask(getHostActivity(), null, getSelectedMerchant(), null, new
          BtbMerchantPageTask.PageListener() {
         @Override
         public void onResult(Pair<Boolean, List<Entity>> output, int page, int totalPages) {
            // An empty result changes nothing: merchantsLoaded keeps its value and pendingMerchant
            // stays set.
            if (output.second.size() > 0) {
               merchantsLoaded = true;

               boolean foundSelected = false;

               for (Entity entry: output.second) {
                  if (entry instanceof Post) {

                     Post post = (Post) entry;
                     // Only posts with a full name are mapped, because the first and last names
                     // hold the coordinates.
                     if (post != null && post.hasFullName()) {

                        try {
                           LatLng pos = new LatLng(Double.valueOf(post.getLastName()), Double
                               .valueOf(post.getFirstName()));
                           String title = post.getMessage();

                           if (title == null) {
                              title = post.getContact().getDisplayName();
                           }

                           // map is non-null here because startLoadTask is only called from
                           // refreshMap, after its null check.
                           final com.google.android.gms.maps.model.Marker marker = map.addMarker(new
                               MarkerOptions().position(pos)
                               .title(title));

                           marker.setTag(post);

                           // The pending merchant is matched with equals; on the first match the
                           // camera centres on it, its info window opens and pendingMerchant is
                           // cleared.
                           if (!foundSelected && (pendingMerchant != null) && (pendingMerchant
                               .equals(post))) {
                              moveCamera(pos.longitude, pos.latitude);

                              foundSelected = true;
                              marker.showInfoWindow();
                              pendingMerchant = null;
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }
               }

               // If the pending merchant was not among the loaded posts, it gets its own marker
               // built from its own coordinates.
               if (!foundSelected && (pendingMerchant != null)) {
                  try {
                  LatLng pos = new LatLng(Double.valueOf(pendingMerchant.getLastName()), Double
                      .valueOf(pendingMerchant.getFirstName()));
                  String title = pendingMerchant.getMessage();

                  if (title == null) {
                     title = pendingMerchant.getContact().getDisplayName();
                  }

                  final com.google.android.gms.maps.model.Marker marker = map.addMarker(new
                      MarkerOptions()
                      .position(pos)
                      .title
                          (title));

                  marker.setTag(pendingMerchant);
                  marker.showInfoWindow();

                  moveCamera(pos.longitude, pos.latitude);
                  pendingMerchant = null;
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         @Override
         public void onError() {
            // Clearing the flag makes the next refreshMap start a new load instead of placing the
            // pending merchant directly.
            merchantsLoaded = false;
         }
      });

      // The task runs on the thread-pool executor with 1 as its only argument and a page size of
      // 30; onResult does not request further pages.
      loadTask.setPageSize(30);
      loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
   }

   private void setLocationPromptFlag(boolean isPrompting) {
      // Uses the same key as isLocationPromptPending, so both read and write one stored flag.
      RefreshFlags.setRefreshState(getHostActivity(), isPrompting, BtbPayMerchantActivity
          .TAG + "_" + 1);
   }

   //endregion
}
