/*
 * Creates or edits a marketplace listing in a group (Room). Attachments that have no remote file
 * yet are uploaded first, and their ids are sent with the form. runInBackground picks edit when
 * existingItem has a listing and create otherwise, fills the form from the constructor values,
 * uploads attachments one by one, then posts to the listing endpoint or the group endpoint. The
 * saveFailed flag set there decides whether onSuccess gives the listener the group or null.
 * setSilent must be called before execution for the dialog choice to take effect.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarketplaceItemSaveTask extends ApiTask {

    private static final String TAG = MarketplaceItemSaveTask.class.getSimpleName();
    private final Room item;
    private MarketplaceListener listener;
    /**
     * Reset at the start of each run; set when the server reports no success or the post throws.
     */
    private boolean saveFailed = false;
    /**
     * Set when any attachment ends up without a remote file. A failed upload does not stop the
     * save, which goes ahead without that attachment's id.
     */
    private boolean attachmentError = false;
    boolean silent = false;
    Post2 existingItem;
    private String body;
    private String title;
    private List<AttachedFile> attachments;
    int price;
    String location;
    String currency;

    public MarketplaceItemSaveTask(AbstractActivity activity, Post2 existingItem, Room toSave, List<AttachedFile> attachments, String body, String title, int price, String location, String currency, MarketplaceListener l) {
        super(activity);
        this.existingItem = existingItem;
        this.item = toSave;
        this.listener = l;
        this.body = body;
        this.title = title;
        this.attachments = attachments;
        this.price = price;
        this.location = location;
        this.currency = currency;

    }


    @Override
    protected void runInBackground() {
        saveFailed = false;

        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

        // Editing needs both an existing item and its listing; an existing item with no listing is
        // created anew.
        if (existingItem != null && existingItem.getListing() != null) {
            params.add(new Pair<String, String>("action", "edit"));
        } else {
            params.add(new Pair<String, String>("action", "create"));
        }

        // body is always sent: a blank body goes as an empty string, and any other body goes as
        // given, untrimmed.
        if (body != null && body.trim().length() > 0) {
            params.add(new Pair<String, String>("body", body));
        } else {
            params.add(new Pair<String, String>("body", ""));
        }

        // title, location and currency are left out when null or empty; a whitespace-only title is
        // still sent, unlike body.
        if (title != null && title.length() > 0) {
            params.add(new Pair<String, String>("title", title));
        }

        if (location != null && location.length() > 0) {
            params.add(new Pair<String, String>("location", location));
        }

        // price is always sent, so 0 goes out as "0".
        params.add(new Pair<String, String>("price", "" + price));

        if (currency != null && currency.length() > 0) {
            params.add(new Pair<String, String>("currency", currency));
        }

        if (attachments != null) {
            for (AttachedFile f : attachments) {

                // Uploads run one after another on this background thread, each stamped with the
                // current time. The uploaded remote file is stored back on the AttachedFile, so
                // running again with the same objects skips files already uploaded.
                if (f.getRemoteFile() == null) {
                    try {
                        f.setRemoteFile(FileUploadTask.uploadFile(this, this.getActivity(), f.getContentUri(), System.currentTimeMillis()));
                    } catch (Exception ex) {
                        Logger.logWarning(TAG, ex.getMessage(), ex);
                        attachmentError = true;
                    }
                }
                if (f.getRemoteFile() != null) {
                    // Each file adds its own "attachments" entry, in list order.
                    params.add(new Pair<String, String>("attachments", f.getRemoteFile().getId().toString()));
                } else {
                    attachmentError = true;
                }
            }
        }

        Long entityId = item.getId();

        if (existingItem != null && existingItem.getListing() != null) {
            // An edit sends the group id as a parameter and posts to the listing's id; a create
            // posts to the group's id path instead.
            params.add(new Pair<String, String>("group", entityId.toString()));

            try {
                Session s = getService();

                JSONObject responseJSON = s.postFormObject("intranet/marketplace/item/" + this.existingItem.getListing().getId(), params, false);

                // A missing success key counts as failure; a null response throws and is caught as
                // failure.
                if (!responseJSON.optBoolean("success", false)) {
                    saveFailed = true;
                }
            } catch (Exception e) {
                saveFailed = true;
            }

        } else {

            try {
                Session s = getService();

                JSONObject responseJSON = s.postFormObject("intranet/marketplace/" + entityId.toString(), params, false);

                if (!responseJSON.optBoolean("success", false)) {
                    saveFailed = true;
                }
            } catch (Exception e) {
                saveFailed = true;
            }
        }

    }

    @Override
    protected void onComplete() {
        if (!silent) {
            dismissDialog();
        }
    }

    @Override
    protected void onSuccess() {
        if (this.listener != null) {
            if (saveFailed) {
                // The listener gets null on failure and the group Room, not the listing, on
                // success.
                listener.onSaved(null);
            } else {
                listener.onSaved(this.item);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }
    }

    public static interface MarketplaceListener {
        void onSaved(Room newlySaved);
    }

    public void setSilent(boolean b) {
        this.silent = b;
    }
}
