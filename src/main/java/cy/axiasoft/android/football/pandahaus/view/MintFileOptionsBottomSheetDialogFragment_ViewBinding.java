/*
 * Fills the three upload-option fields of the file options sheet from a root view and clears them
 * on unbind. Each lookup throws if its id is missing under the root, which is why the sheet binds
 * only after adding its content. unbind nulls the host reference first, so a repeat call throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MintFileOptionsBottomSheetDialogFragment_ViewBinding implements Unbinder {
    private MintFileOptionsBottomSheetDialogFragment host;

    public MintFileOptionsBottomSheetDialogFragment_ViewBinding(MintFileOptionsBottomSheetDialogFragment host, View view) {
        this.host = host;
        host.nft_upload_from_gallery = Utils.findRequiredView(view, R.id.nft_upload_from_gallery, "field 'nft_upload_from_gallery'");
        host.nft_upload_uploaded = Utils.findRequiredView(view, R.id.nft_upload_uploaded, "field 'nft_upload_uploaded'");
        host.nft_upload_device = Utils.findRequiredView(view, R.id.nft_upload_device, "field 'nft_upload_device'");
    }

    @Override
    public void unbind() {
        MintFileOptionsBottomSheetDialogFragment host = this.host;
        if (host == null) throw new IllegalStateException("Bindings already cleared.");
        this.host = null;

        host.nft_upload_from_gallery = null;
        host.nft_upload_uploaded = null;
        host.nft_upload_device = null;
    }
}
