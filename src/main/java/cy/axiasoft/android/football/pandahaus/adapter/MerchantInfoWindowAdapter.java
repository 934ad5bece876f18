/*
 * Fills one reused Google Maps info window with a merchant's details, read from the Post stored as
 * a marker's tag. The constructor inflates the view once, and getInfoContents refills it,
 * remembering the last marker so a repeated call for the same marker skips the work. getInfoWindow
 * returns null, so the map supplies its default frame and asks getInfoContents for the inside.
 * DraweeLoader loads images asynchronously, and a listener re-opens the marker's window when an
 * image arrives, because the map draws a rendered copy of the returned view rather than the live
 * view.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MerchantInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter 
{
	private Context context;
	private com.google.android.gms.maps.model.Marker marker = null;
	private View infoWindow = null;
	
	public MerchantInfoWindowAdapter(Context context) 
	{
		this.context = context;
		// The context must be an Activity, because the cast is the only way this code reaches a
		// layout inflater; a plain Context throws ClassCastException.
		infoWindow = ((Activity) context).getLayoutInflater().inflate(R.layout.map_merchant_info_window, null);
	}
	
	@Override
	public View getInfoContents(com.google.android.gms.maps.model.Marker marker) 
	{
		// Refilling is skipped when the marker matches the last one by getId(), so a repeat call
		// returns the view as it was left.
		boolean needUpdate = this.marker == null || !this.marker.getId().equals(marker.getId());
		if(needUpdate)
		{
			this.marker = marker;
			
			// With no Post in getTag(), the view keeps the previous merchant's content, though
			// this.marker already points at the new marker.
			Post merchantPost = (Post) marker.getTag();
			if(merchantPost != null)
			{
				// The child views are looked up again on every refill rather than kept in fields.
				TextView merchantDesc = (TextView) infoWindow.findViewById(R.id.merchant_desc);
				TextView merchantName = (TextView) infoWindow.findViewById(R.id.merchant_name);
				//Image
				SimpleDraweeView merchantImage = (SimpleDraweeView) infoWindow.findViewById(R.id.merchant_image);
				//Tags
				TextView accepts = (TextView) infoWindow.findViewById(R.id.accepts);
				//Remaining
				View remainWrapper = infoWindow.findViewById(R.id.remain_wrapper);
				TextView remaining = (TextView)infoWindow.findViewById(R.id.remaining_text);
				TextView remain = (TextView)infoWindow.findViewById(R.id.remain);
				
				merchantDesc.setText(merchantPost.getDescription());
				merchantName.setText(merchantPost.getMessage());
				boolean hasUrl = false;
				int defaultResId = -1;
				String url = null;
				MediaFile postMediaFile = merchantPost.getCover();
				if (postMediaFile != null)
				{
					MediaFile2 file = postMediaFile.getPlaybackSource();
					if (file != null)
					{
						url = file.getUrl();
						if (url != null)
							hasUrl = true;
					}
				}
				
				// The contact's thumbnail and contact-keyed avatar are used only when the cover
				// gives no URL; when there is a cover URL, or there is no contact, the fallback
				// avatar is keyed by the post id.
				if (!hasUrl && merchantPost.getContact() != null)
				{
					url = merchantPost.getContact().getThumbnailUrl();
					defaultResId = EntityCache.getAvatarResId(infoWindow.getContext(), merchantPost.getContact().getId());
				}
				else
					defaultResId = EntityCache.getAvatarResId(infoWindow.getContext(), merchantPost.getId());
				
				// Re-shows the info window once the image is set so it gets redrawn
				com.facebook.drawee.controller.BaseControllerListener listener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>()
				{
					@Override
					public void onFinalImageSet(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable animatable) {
						// Here marker is the parameter of getInfoContents, which shadows the
						// field, so the callback acts on the marker this content was built for.
						if (marker != null)
						{
							boolean visible = marker.isInfoWindowShown();
							if (visible)
							{
								// Hiding and showing makes the map call getInfoContents again; the
								// marker id matches the stored one, so no refill happens and the
								// view, which now holds the image, is drawn again.
								marker.hideInfoWindow();
								marker.showInfoWindow();
							}
						}
					}
					
					@Override
					public void onIntermediateImageSet(String id, com.facebook.imagepipeline.image.ImageInfo info) {
						if (marker != null)
						{
							boolean visible = marker.isInfoWindowShown();
							if (visible)
							{
								marker.hideInfoWindow();
								marker.showInfoWindow();
							}
						}
					}
				};
				
				// Each tag is appended after the accepts_col label with one space, so tags A and B
				// give the label followed by " A B"; with no tags the line is hidden.
				if (merchantPost.getTags() != null && merchantPost.getTags().size() > 0)
				{
					String s = infoWindow.getResources().getString(R.string.accepts_col);
					for(String tag : merchantPost.getTags())
						s += ' ' + tag;
					accepts.setText(s);
					accepts.setVisibility(View.VISIBLE);
				}
				else
					accepts.setVisibility(View.GONE);
				
				BigDecimal price = null;
				// new BigDecimal throws NumberFormatException on non-numeric text, so the price
				// text must be a number; for example "12.345" becomes 12.35 with HALF_UP.
				if (merchantPost.getPriceText() != null)
					price = new BigDecimal(merchantPost.getPriceText()).setScale(2, RoundingMode.HALF_UP);
				
				if (price == null)
				{
					remainWrapper.setVisibility(View.GONE);
				}
				else
				{
					remainWrapper.setVisibility(View.VISIBLE);
					// Only a strictly positive amount is shown as remaining; zero or a negative
					// value, such as 0.00, shows the sold-out text on a red background instead.
					if (price.compareTo(BigDecimal.ZERO) > 0)
					{
						remain.setText( price.setScale(2, RoundingMode.HALF_UP).toPlainString() );
						remain.setBackgroundResource(R.drawable.btn_green_dark);
						remaining.setText(infoWindow.getResources().getString(R.string.remaining_this_month));
					}
					else
					{
						remain.setText( infoWindow.getResources().getString(R.string.sold_out) );
						remain.setBackgroundResource(R.drawable.btn_red);
						remaining.setText(infoWindow.getResources().getString(R.string.try_again_next_month));
					}
				}
				
				// defaultResId was assigned by one of the two getAvatarResId calls above, so it is
				// also the resource shown when there is no URL at all.
				if (url != null)
					DraweeLoader.getInstance().loadStringWithShapeAndListener(merchantImage, 200, url, defaultResId, new ImageOptions(), listener);
				else
					merchantImage.setImageResource(defaultResId);
			}
		}
		
		return infoWindow;
	}

	@Override
	public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) 
	{
		return null;
	}
}
