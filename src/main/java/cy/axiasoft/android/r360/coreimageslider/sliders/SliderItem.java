/*
 * Holds a slide's settings, set through chained methods that each return the same object, and puts
 * them onto a view that a subclass supplies. bindImageView wires the click listener and tells the
 * bind listener. It then loads the url or resource into either a Fresco SimpleDraweeView or a
 * plain ImageView, mapping the slide's ScaleType to that view's own scale types.
 */
package cy.axiasoft.android.r360.coreimageslider.sliders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * One slide of a SliderLayout: an image (url or resource), a description, a bundle of extras and
 * the banner data the screens report (placement, item id, key). Subclasses build the view.
 */
public abstract class SliderItem {

    public enum ScaleType {
        CenterCrop,
        CenterInside,
        Fit,
        FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(SliderItem slider);
    }

    /**
     * Told when a slide starts binding its image.
     */
    public interface OnBindListener {
        void onBind(SliderItem slider);
    }

    private final Context context;
    private Bundle bundle;
    private String description;
    private String url;
    /**
     * 0 means no resource; bindImageView loads it only when no url is set.
     */
    protected int imageResource;
    /**
     * Fit by default, which both mappings turn into a stretch to the view's bounds (FIT_XY).
     */
    private ScaleType scaleType = ScaleType.Fit;
    private String requestId;
    /**
     * Boxed, so a slide without an id reports null rather than 0.
     */
    private Long itemId;
    private String key;
    protected OnSliderClickListener onSliderClickListener;
    /**
     * Protected with no setter here, so only subclasses can set it.
     */
    protected OnBindListener bindListener;

    protected SliderItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public SliderItem description(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public SliderItem image(String url) {
        this.url = url;
        return this;
    }

    public SliderItem image(int res) {
        this.imageResource = res;
        return this;
    }

    public SliderItem bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public SliderItem setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * The banner placement the slide belongs to, sent back with ad reports.
     */
    public SliderItem placement(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public String getRequestId() {
        return requestId;
    }

    public SliderItem itemId(Long itemId) {
        this.itemId = itemId;
        return this;
    }

    public Long getItemId() {
        return itemId;
    }

    public SliderItem setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public SliderItem setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    /**
     * The slide's view; SliderLayout asks for it when the page is created.
     */
    public abstract View getView();

    /**
     * Makes the view a click target for the slide and loads the image: the url when one is set,
     * else the image resource.
     */
    protected void bindImageView(View view, ImageView imageView) {
        // Kept because inside the anonymous listener this would be the listener, not the slide.
        final SliderItem me = this;
        // The click listener is set even when imageView is null, so a slide without an image still
        // reports clicks.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(me);
                }
            }
        });
        if (imageView == null) {
            return;
        }
        // Runs before any image load starts, and not at all when imageView is null.
        if (bindListener != null) {
            bindListener.onBind(this);
        }
        // SimpleDraweeView takes its scale type through its hierarchy, so it needs a branch of its
        // own.
        if (imageView instanceof SimpleDraweeView) {
            SimpleDraweeView drawee = (SimpleDraweeView) imageView;
            drawee.getHierarchy().setActualImageScaleType(toFrescoScale(scaleType));
            // A set url wins over a resource; with neither, the view keeps whatever image it had.
            if (url != null) {
                drawee.setImageURI(Uri.parse(url));
            } else if (imageResource != 0) {
                drawee.setActualImageResource(imageResource);
            }
        } else {
            imageView.setScaleType(toImageViewScale(scaleType));
            if (url != null) {
                imageView.setImageURI(Uri.parse(url));
            } else if (imageResource != 0) {
                imageView.setImageResource(imageResource);
            }
        }
    }

    private static ScalingUtils.ScaleType toFrescoScale(ScaleType type) {
        switch (type) {
            case CenterCrop:
            // FitCenterCrop shares CENTER_CROP with CenterCrop; Fit and any other value fall to
            // FIT_XY.
            case FitCenterCrop:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CenterInside:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            default:
                return ScalingUtils.ScaleType.FIT_XY;
        }
    }

    /**
     * The same mapping as toFrescoScale, onto the platform ImageView types.
     */
    private static ImageView.ScaleType toImageViewScale(ScaleType type) {
        switch (type) {
            case CenterCrop:
            case FitCenterCrop:
                return ImageView.ScaleType.CENTER_CROP;
            case CenterInside:
                return ImageView.ScaleType.CENTER_INSIDE;
            default:
                return ImageView.ScaleType.FIT_XY;
        }
    }
}
