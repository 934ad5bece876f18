/*
 * Loads asset settings from the server into the static CurrencyRates registry, and the primary
 * funding amount into preferences. In full mode it registers every asset, the asset exchange pairs
 * and the current prices. After withPrimaryOnly it instead fetches only the primary asset's
 * funding amount. The callback, if any, is then told whether a base currency is registered, which
 * reflects the registry's state and not only this run.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetConversion;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetSyncTask extends ApiTask {

	private static String TAG=AssetSyncTask.class.getSimpleName();
	
	public interface BooleanResultListener
	{
		void onResult(boolean hasBaseCurrency);
	}
	
	/**
	 * Set through withPrimaryOnly, which returns this so it can be chained before the task starts.
	 */
	boolean primaryOnly = false;
	boolean silent=true;
    private BooleanResultListener callback;
	
	public AssetSyncTask(AbstractActivity context, BooleanResultListener callback) {
		super(context);
		this.callback=callback;

	}

	public AssetSyncTask(AbstractActivity context)
	{
		super(context);
	}
	
	public AssetSyncTask withPrimaryOnly()
	{
		primaryOnly = true;
		return this;
	}
	
	@Override
	protected void runInBackground() {//load the network assets
		
		if(primaryOnly)
		{
			try
			{
				JSONObject response = getService().getSessionObject("stellar/settings?action=primaryAsset", false);
				// The stored amount is overwritten only when the response has the key; a failure
				// is swallowed and leaves the old value.
				if(response.has("initialFundAmount"))
				{
					AppPreferences.saveRawPref(getActivity(), "PRIMARY_ASSET_FUND_AMOUNT", response.optString("initialFundAmount"));//update primary funding amount
				}

			}catch (Exception e)
			{
			}

		}
		else
		{

			try
			{
				JSONArray array = getService().getArrayWithFlag("stellar/settings?action=allAssets", false);
				List<StellarAsset> assets = array!=null ? CoreEntityFactory.parseStellarAssets(array) : new ArrayList<StellarAsset>();

				for(StellarAsset asset: assets )
				{
					// The primary asset becomes the base currency, and every other asset is
					// registered as a plain currency.
					if(asset.isPrimaryAsset())
					{
						// "-100" is the default returned when nothing is stored. So the asset's
						// amount only seeds the preference and never replaces a saved value, such
						// as one written by the primary-only mode.
						if(AppPreferences.readPrefString(getActivity(),"PRIMARY_ASSET_FUND_AMOUNT","-100").equals("-100"))
						{
							//no funding amount stored yet, so take the one of the default asset
							AppPreferences.saveRawPref(getActivity(), "PRIMARY_ASSET_FUND_AMOUNT", asset.getInitialFundAmount());//update primary funding amount

						}
						CurrencyRates.setBaseCurrency(asset);
					}
					else
					{
						CurrencyRates.registerCurrency(asset);
					}
				}

				// This shares a try block with the asset load, so if the asset request throws, the
				// pairs are not fetched either.
				JSONArray pairsArray = getService().getArrayWithFlag("stellar/settings?action=assetExchangeRates", false);
				List<AssetConversion> journeysList = pairsArray!=null ? CoreEntityFactory.parseAssetPairList(pairsArray) : new ArrayList<AssetConversion>();
				
				if(journeysList!=null && journeysList.size()>0)
				{
					for(AssetConversion pair: journeysList)
					{
                        CurrencyRates.registerPair(pair);
					}
				}
	
			}catch(Exception e)
			{
				
			}
			
			
			// A separate try block, so current prices are still loaded when the asset or pair
			// requests fail.
			try
			{
				JSONArray ratesArray = getService().getArrayWithFlag("stellar/exchange-rates?action=assetCurrentPrice", false);
				
				if(ratesArray!=null)
				{
					List<PercentFee> rates = CoreEntityFactory.parseRateList(ratesArray);
	
					for(PercentFee rate: rates)
					{
						CurrencyRates.registerRate(rate);//save the rate...
					}
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}


		}
	}
	
	@Override
	protected void onComplete() {
		hideDialog(TAG);
	};
	

	@Override
	protected void onNetworkError() {
		
	}


	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onSuccess() {
		if(isCancelled())
			return;

		// With no callback, as from the one-argument constructor, the sync only fills the
		// registry.
		if(this.callback!=null)
		{
			this.callback.onResult(CurrencyRates.hasBaseCurrency());
		}
	}
	
	@Override
	protected void onPreExecute() {
		// The loading dialog appears only when silent is false.
		if(!silent)
			presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
	}

}
