/*
 * Posts a requestStatus action to the stellar account endpoint and turns the reply into a
 * verification request and a map of wallet creation requirements. Both are passed with any error
 * text to a RequirementsListener. The background step fills the fields. onPreExecute always shows
 * a tagged dialog that onComplete hides, and onSuccess delivers the results unless the task was
 * cancelled. The service and network error hooks are overridden as empty.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.WalletRequest;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletRequirementsTask extends ApiTask {
    private static String TAG = WalletRequirementsTask.class.getSimpleName();

    public interface RequirementsListener{
        void onRequirementsLoaded(WalletRequest request, Map<String, Boolean> requirements, String errorMessage);
    }
    String requirementsError = null;

    /**
     * Holds only true entries, so an absent key means the requirement does not apply. The map
     * starts empty and is filled from both the request and the requirements sections of the reply.
     */
    Map<String, Boolean> requirements = new HashMap();
    private WalletRequirementsTask.RequirementsListener listener;
    public WalletRequirementsTask(AbstractActivity activity, WalletRequirementsTask.RequirementsListener listener){
        super(activity);
        this.listener = listener;


    }
    /**
     * Stays null when the reply has no request field.
     */
    private WalletRequest request = null;
    @Override
    protected void runInBackground(){
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "requestStatus"));
        try {

            JSONObject json = getService().postFormObject("stellar/account", params, false);
            if(json.has("request")){
                request = CoreEntityFactory.parseVerificationRequest(json.getJSONObject("request"));
                // A notified request turns on the photo-with-date requirement even when the
                // requirements array does not list it.
                if(request.isNotified()){  //Turn on/off the photo
                    requirements.put("requirePhotoWithDateForWalletCreation", true);
                }
            }
            if(json.has("requirements")){
                JSONArray jsonArray = json.getJSONArray("requirements");
                if(jsonArray != null){
                    // Each array element is an object whose values are requirement names, and its
                    // keys are ignored. For example, {"a":"requirePhoneForWalletCreation"} adds
                    // requirePhoneForWalletCreation=true. Names not matched below are skipped.
                    for (int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Iterator<String> outerIterator = jsonObject.keys();
                        while(outerIterator.hasNext()) {
                            String key = outerIterator.next();
                            String requirement = jsonObject.getString(key);
                            if("requirePhotoWithDateForWalletCreation".equals(requirement)){
                                requirements.put("requirePhotoWithDateForWalletCreation", true);
                            }else if("requireProfilePicOnWalletCreation".equals(requirement)){
                                requirements.put("requireProfilePicOnWalletCreation", true);
                            }else if("requireTwoStepAutOnWalletCreation".equals(requirement)){
                                requirements.put("requireTwoStepAutOnWalletCreation", true);
                            }else if("requireReferralCodeForWalletCreation".equals(requirement)){
                                requirements.put("requireReferralCodeForWalletCreation", true);
                            }else if("requirePhoneForWalletCreation".equals(requirement)){
                                requirements.put("requirePhoneForWalletCreation", true);
                            }
                        }
                    }
                }
            }

        }catch(ServiceException e){
            // The server's exception text is used first. When there is no error data or no
            // exception entry, the generic try-again message is used instead.
            requirementsError = e.getErrorData() != null?e.getErrorData().get("exception"):null;

            if(requirementsError == null) {
                requirementsError = this.getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
            }
        }catch(Exception e) {
            // Any other failure, including a null reply reaching json.has, gets the generic
            // message.
            requirementsError = this.getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
        }
    }

    @Override
    protected void onComplete()
    {
        this.hideDialog(TAG);
    }

    @Override
    protected void onSuccess()
    {
        if(this.isCancelled()) {
            return;
        }

        // requirementsError is set only in the catch blocks, so a non-null message tells the listener
        // the load failed. The request and map may then be null or partly filled.
        if(this.listener != null) {
            listener.onRequirementsLoaded(request, requirements, requirementsError);
        }
    }

    @Override
    protected void onServiceError(){
    }

    @Override
    protected void onNetworkError(){
    }

    @Override
    protected void onPreExecute(){
        this.presentLoadingDialog(R.string.processing_message, R.string.this_might_take_a_while, TAG);
    }
}
