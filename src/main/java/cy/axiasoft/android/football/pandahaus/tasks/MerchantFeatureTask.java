/*
 * Features or unfeatures a merchant by posting its id and an action to the merchants endpoint. On
 * a successful reply, the local merchant object gets the new featured flag and is passed to the
 * callback. A failed reply or any exception replaces the merchant with null, so the callback
 * receives null on failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Post;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MerchantFeatureTask extends ApiTask {

	public interface MerchantUpdateCallback extends Serializable {
		public void onMerchantUpdated(Post merchant);
	}
	
	private MerchantUpdateCallback callback;
	/**
	 * Selects the action that is sent: true sends "feature", false sends "unfeature".
	 */
	boolean featured;
	Post merchant;
	/**
	 * Never changed in this class, so the dialog is always shown.
	 */
	boolean silent = false;
	
	public MerchantFeatureTask(AbstractActivity activity, Post merchant, boolean featured, MerchantUpdateCallback callback) {
		super(activity);
		this.merchant = merchant;
		this.featured = featured;
		this.callback = callback;
	}

	@Override
	protected void runInBackground() {
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<>("id", "" + merchant.getId()));
		if(featured){
			params.add(new Pair<>("action", "feature"));
		}else{
			params.add(new Pair<>("action", "unfeature"));
		}

		try{
			JSONObject result = getService().postFormObject("stellar/merchants", params, false);
			// A reply without a boolean success field throws and ends in the catch below, which
			// has the same effect as a false reply.
			if(!result.getBoolean("success")){
				merchant = null;
			}else{
				// The local object is updated only after the server confirms, so the caller's
				// object stays unchanged on failure.
				merchant.setFeatured(featured);
			}
		}catch(Exception ex){
			merchant = null;
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}
	
	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onMerchantUpdated(merchant);
		}
	}
	
	@Override
	protected void onPreExecute() {
		if(!silent) {
			showLoadingDialog(R.string.please_wait_message, R.string.loading_message);
		}
	}

}
