/*
 * Supplies images for Html-parsed text: getDrawable returns an empty DelegatingDrawable
 * placeholder at once and starts an AsyncTask that fetches the source through the shared API
 * client. When the load succeeds, the placeholder is sized to the image's intrinsic size times
 * screen density and given the image as its delegate. The TextView's text is then set again so the
 * spans are laid out anew. The task reaches the placeholder, context and view only through weak
 * references, so once any of them is collected the work ends quietly.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class HtmlImageGetter implements Html.ImageGetter {

	TextView textView;
	Context context;

	float d = 1;

	public HtmlImageGetter(final TextView textView, Context context) {
		this.context = context;
		this.textView = textView;

		d = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public Drawable getDrawable(String source) {
		DelegatingDrawable drawable = new DelegatingDrawable();

		new ImageLoadTask(context, drawable, textView, d).execute(source);

		return drawable;
	}

	public static class ImageLoadTask extends AsyncTask<String, Void, Drawable> {

		float d = 1;

		WeakReference<DelegatingDrawable> drawableRef;
		WeakReference<Context> contextRef;
		WeakReference<TextView> viewRef;

		public ImageLoadTask(Context context, DelegatingDrawable drawable, TextView textView, float d) {
			WeakReference<DelegatingDrawable> utilDrawable = new WeakReference<DelegatingDrawable>(
					drawable);

			WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);

			WeakReference<TextView> viewWeakReference = new WeakReference<TextView>(textView);

			drawableRef = utilDrawable;
			contextRef = contextWeakReference;
			viewRef = viewWeakReference;

			this.d = d;
		}

		private InputStream openStream(Context context, String url) throws IOException {
			InputStream in = null;
			if (context == null) {
				return in;
			}

			in = ApiClientHolder.getClient(context).openStream(url);
			return in;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			return loadDrawable(params[0]);
		}

		/**
		 * Any failure returns null, including a missing context or an image that can't be decoded,
		 * and the stream is closed either way; bounds scale by density, so a 40×20 image at
		 * density 2 gets 80×40.
		 */
		public Drawable loadDrawable(String url_string) {
			InputStream stream = null;
			try {
				stream = openStream(contextRef.get(), url_string);

				Drawable drawable = Drawable.createFromStream(stream, "src");
				drawable.setBounds(0, 0, 0 + (int) (drawable.getIntrinsicWidth() * d), 0
						+ (int) (drawable.getIntrinsicHeight() * d));
				return drawable;
			} catch (Exception e) {
				return null;
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ignored) {
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Drawable result) {
			// Does nothing if loading failed or the placeholder has already been collected.
			if (result != null && drawableRef.get() != null) {
				drawableRef.get().setBounds(0, 0, 0 + (int) (result.getIntrinsicWidth() * d),
						0 + (int) (result.getIntrinsicHeight() * d));
				drawableRef.get().drawable = result;
				if (viewRef.get() != null) {
					viewRef.get().requestLayout();
					viewRef.get().invalidate();
					viewRef.get().setText(viewRef.get().getText());
				}
			}

		}
	}
}
