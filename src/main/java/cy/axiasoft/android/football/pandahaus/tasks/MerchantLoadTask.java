/*
 * Loads one merchant by id from the stellar merchant endpoint, parses it into a Post, and hands it
 * to a MerchantListener on success. A tagged loading dialog opens in onPreExecute unless silent is
 * set, and onComplete dismisses it by the same tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;

import org.json.JSONObject;

public class MerchantLoadTask extends ApiTask {
    public static String TAG = MerchantLoadTask.class.getSimpleName();

    /**
     * Stays null when the response is null or the request throws, and the listener then receives
     * null.
     */
    private Post merchant;
    private MerchantLoadTask.MerchantListener listener;
    private Long merchantId;

    boolean silent = false;

    public MerchantLoadTask(AbstractActivity activity, Long merchantId, MerchantLoadTask.MerchantListener listener) {
        super(activity);
        this.listener = listener;
        this.merchantId = merchantId;
    }

    @Override
    protected void runInBackground() {
        StringBuilder url = new StringBuilder("stellar/merchant/"+merchantId);
        try {
            JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);
            if(json != null) {
                this.merchant = CoreEntityFactory.parseMerchant(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete()
    {
        this.dismissDialogByTag(TAG);
    }

    @Override
    protected void onSuccess() {

        if(this.listener != null) {
            this.listener.onMerchantLoaded(this.merchant);
        }
    }



    @Override
    protected void onPreExecute(){
        if(!silent) {
            // Tagged with TAG so that onComplete dismisses this same dialog.
            this.showLoadingDialogTagged(0, R.string.loading_message, TAG);
        }
    }

    public interface MerchantListener{
        void onMerchantLoaded(Post merchant);
    }
}
