/*
 * Fetches a translation of a link preview into a language and returns it through
 * TranslationCallback as a new LinkPreview. runInBackground fills translated only when the
 * response has a translation or a title, copying the id, description, url and summary from the
 * original. onSuccess passes translated, or null otherwise, together with the language. Unless
 * setSilent(true) is called before start, a message dialog naming the language is shown, and
 * onComplete dismisses it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Location2;

import org.json.JSONObject;

public class TranslateLinkTask extends ApiTask {
	private TranslationCallback callback;
	private Location2 language;
	private LinkPreview item;
	private LinkPreview translated = null;
	boolean silent = false;

	public interface TranslationCallback {
		public void onTranslated(LinkPreview item, Location2 language);
	}

	public TranslateLinkTask(AbstractActivity activity, LinkPreview item, Location2 language, TranslationCallback callback) {
		super(activity);
		this.callback = callback;
		this.item = item;
		this.language = language;
	}

	@Override
	protected void runInBackground() {
		Session service = ApiClientHolder.getClient(getActivity());

		try {
			// The path is built from the item id and the language's getCity value.
			JSONObject result = service.getSessionObject("link/translate/"+item.getId()+"/"+language.getCity(), false);
			if (result!=null) {
				if (result.has("translation")) {
					translated = new LinkPreview();
					// The translation text goes into name; the title below goes into category.
					translated.setName(result.optString("translation"));
				}
				if (result.has("title")) {
					if (translated==null)
						translated = new LinkPreview();
					translated.setCategory(result.optString("title"));
				}

				// The remaining fields are copied from the original item, and only when something
				// was translated.
				if (translated!=null) {
					translated.setId(item.getId());
					translated.setDescription(item.getDescription());
					translated.setUrl(item.getUrl());
					translated.setSummary(item.getSummary());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (callback!=null)
			callback.onTranslated(translated, language);
	}

	@Override
	protected void onPreExecute() {
		if (!silent)
			showMessageDialog(getActivity().getString(R.string.translating_to_lang).replace("{lang}", language.getName())
					, getActivity().getString(R.string.loading_message));
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
