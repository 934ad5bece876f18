/*
 * Loads a list of profiles from a JSON file in the app's assets and publishes it to EntryRegistry,
 * reusing a cached list when one is present. runInBackground takes items from the cache or reads
 * and parses the asset, also storing the raw array under the asset name. onSuccess then passes
 * items to the registry, and onComplete dismisses the dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.os.Build;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.EntryRegistry;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LoadAssetJsonTask extends ApiTask {
    private boolean failed = false;
    List<Profile> items = new ArrayList<>();
    boolean forceReload = false;
    final String assetName;

    public LoadAssetJsonTask(AbstractActivity activity, String fileName, boolean forceReload) {
        super(activity);
        this.assetName = fileName;
        this.forceReload = forceReload;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void runInBackground() {
        // use the cached list; read the asset only if it is empty or a reload is forced
        Object cached = R360Application.getCached(assetName, Object.class);
        // Only a List cached under the asset name is used; a cached value of any other type is
        // ignored and the asset is read.
        if (cached != null && cached instanceof List)
            this.items = (List<Profile>) cached;
        // With forceReload false and, say, five cached items, the method returns here; with no
        // cached items or forceReload true it goes on to read the asset.
        if (!forceReload && items != null && items.size() > 0) {
            return;
        }
        try {
            InputStream is = getActivity().getAssets().open(assetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String json;
            // From KITKAT on, the bytes are decoded explicitly as UTF-8; older versions use the
            // platform default charset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                json = new String(buffer, StandardCharsets.UTF_8);
            } else {
                json = new String(buffer);
            }
            JSONArray array = new JSONArray(json);
            items = CoreEntityFactory.parseCountryList(array);
            R360Application.putHawkArray(assetName, array);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure items keeps whatever the cache gave, or the empty initial list, and that
            // is what onSuccess hands to the registry.
            failed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        EntryRegistry.setEntries(items);
    }

}
