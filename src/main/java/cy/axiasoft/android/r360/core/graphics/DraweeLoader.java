/*
 * Shows images in Fresco SimpleDraweeView targets from URIs, strings, files and drawable
 * resources, and also prefetches images into the bitmap cache or fetches them as decoded Bitmaps.
 * The public methods share one flow: they check that the target is a SimpleDraweeView, set the
 * hierarchy's scale type, focus point or rounding through the private apply helpers, and then
 * either set a drawable resource or hand a request to loadUriWithListener or loadUriList, which
 * build the Fresco request and controller. String inputs are usually turned into full URIs with
 * the static resolver, which init stores and marks through the initialized flag, so init must run
 * before any string method. Most methods catch every exception, then either print it or ignore it,
 * so a failed load leaves the view as it was instead of throwing.
 */
package cy.axiasoft.android.r360.core.graphics;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import cy.axiasoft.android.r360.core.DimenResources;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.imaging.CircleImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.listener.BitmapListener;
import cy.axiasoft.android.r360.core.listener.CompletionListener;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.shape.ImageShape;

import java.io.File;
import java.util.List;

public class DraweeLoader {

    /**
     * Border color that applyCircleBorder, applyRoundedCorners and applyRoundedCornersAlt pass to
     * setBorder; applyRoundedCornersNoBorder does not read it. The field is neither private nor
     * final, so a new value affects only borders that are applied after the change.
     */
    static int placeholderColor = 0xFF909090;
    /**
     * The same value that loadImage and several other methods pass directly as ScaleType.FIT_CENTER.
     */
    private static ScalingUtils.ScaleType defaultScaleType = ScalingUtils.ScaleType.FIT_CENTER;
    /**
     * Public, non-final singleton that getInstance returns. All real state is held in static
     * fields, so this object carries no data of its own.
     */
    public static DraweeLoader instance = new DraweeLoader();

    /**
     * Set only by init. Every method that takes a string path calls buildUri(url, null) on it to
     * get a full URI, and fetchBitmap does the same for input that does not start with "http".
     * Some methods read it without testing initialized.
     */
    private static Session resolver;
    /**
     * Stays false until init runs. Many string methods test it before resolving a URI, and in some
     * of them it also decides whether the fallback resource is set at all. init(null) still sets
     * it to true.
     */
    private static boolean initialized;

    /**
     * Private, so the static instance field is the only way to reach the loader.
     */
    private DraweeLoader() {
    }


    /**
     * Local files get the same optional square resize as remote URIs. A size of 0 or less adds no
     * resize. The true passed to setProgressiveRenderingEnabled matches what loadUri passes as progressive.
     */
    private ImageRequest buildFileRequest(File imageFile, int size) {
        ImageRequestBuilder requestBuilder = ImageRequestBuilder
                .fromRequest(ImageRequest.fromFile(imageFile)).setProgressiveRenderingEnabled(true);
        if (size > 0) {
            requestBuilder.setResizeOptions(ResizeOptions.forSquareSize(size));
        }
        return requestBuilder.build();
    }

    /**
     * Shortcut with progressive rendering on and no controller listener, used by most public
     * methods.
     */
    private void loadUri(SimpleDraweeView draweeView, Uri uri, int size) {
        loadUriProgressive(draweeView, uri, size, true);
    }

    /**
     * Passes a null listener, so the controller reports to no one about success or failure.
     */
    private void loadUriProgressive(SimpleDraweeView draweeView, Uri uri, int size, boolean progressive) {
        loadUriWithListener(draweeView, uri, size, progressive, null);
    }

    /**
     * Every URI or string load ends here. It builds one ImageRequest with local thumbnail previews
     * and FULL_FETCH as the lowest level, so the image may be fetched from any source instead of
     * only from a cache, and it replaces the view's controller.
     */
    private void loadUriWithListener(SimpleDraweeView draweeView, Uri uri, int size, boolean progressive, com.facebook.drawee.controller.ControllerListener listener) {
        ImageRequest requestParameters;
        // A positive size adds a square resize hint: size 720 asks the pipeline for a decode that
        // fits in about 720 by 720. A size of 0 or less skips the hint and keeps the image's own
        // size.
        if (size > 0) {
            requestParameters = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(progressive)
                    .setResizeOptions(ResizeOptions.forSquareSize(size))
                    .build();
        } else {
            requestParameters = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(progressive)
                    .build();
        }

        // The new controller replaces any earlier one on the view. setRetainImageOnFailure keeps
        // the last shown image if this request fails, and animated images start playing on their
        // own.
        draweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setImageRequest(requestParameters)
                .setRetainImageOnFailure(true)
                .build());
    }

    /**
     * Loads a string with progressive rendering on. The string is only parsed, not resolved, so
     * callers resolve it through the resolver beforehand when needed.
     */
    private void loadString(SimpleDraweeView draweeView, String imageUri, int size) {
        loadStringProgressive(draweeView, imageUri, size, true);
    }

    /**
     * Parses the string as it is and passes it on with no listener.
     */
    private void loadStringProgressive(SimpleDraweeView draweeView, String imageUri, int size, boolean progressive) {
        loadUriProgressive(draweeView, Uri.parse(imageUri), size, progressive);
    }

    /**
     * Like loadStringProgressive but passes the caller's controller listener through to the final
     * controller.
     */
    private void loadStringWithListener(SimpleDraweeView draweeView, String imageUri, int size, boolean progressive, com.facebook.drawee.controller.ControllerListener listener) {
        loadUriWithListener(draweeView, Uri.parse(imageUri), size, progressive, listener);
    }

    /**
     * Builds one request per URI in list order, so index i of the array matches index i of the
     * list. An empty list gives an empty array. The array goes to the controller through setFirstAvailableImageRequests, not setImageRequest.
     */
    private void loadUriList(SimpleDraweeView draweeView, List<Uri> imageUriList, int size, boolean progressive, com.facebook.drawee.controller.ControllerListener listener) {
        // The array has exactly one slot per list entry, and the loops below fill every slot, so
        // no null requests reach the controller.
        ImageRequest[] requestList = new ImageRequest[imageUriList.size()];

        // The size test runs once, so every request in the array either has the same square resize
        // or has none.
        if (size > 0) {
            for (int i = 0; i < imageUriList.size(); i++) {
                ImageRequest requestItem = ImageRequestBuilder
                        .newBuilderWithSource(imageUriList.get(i))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(progressive)
                        .setResizeOptions(ResizeOptions.forSquareSize(size))
                        .build();
                requestList[i] = requestItem;
            }
        } else {
            for (int i = 0; i < imageUriList.size(); i++) {
                ImageRequest requestItem = ImageRequestBuilder
                        .newBuilderWithSource(imageUriList.get(i))
                        .setLocalThumbnailPreviewsEnabled(true)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .setProgressiveRenderingEnabled(progressive)
                        .build();

                requestList[i] = requestItem;
            }
        }

        // Unlike loadUriWithListener, the controller gets an array of requests instead of a single
        // request; the other controller settings match.
        draweeView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setFirstAvailableImageRequests(requestList)
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .setRetainImageOnFailure(true)
                .build());
    }

    /**
     * Turns a relative path into a full URI string through the resolver. init must have run first,
     * because the resolver field is read with no null check.
     */
    public static String resolveUrl(String url) {
        return resolver.buildUri(url, null).toString();
    }

    /**
     * Returns the same object as the public instance field.
     */
    public static DraweeLoader getInstance() {
        return instance;
    }

    /**
     * Must run before the string-based methods: it stores the resolver that turns paths into URIs
     * and sets the initialized flag that many of them test.
     */
    public static void init(Session sessionResolver) {
        resolver = sessionResolver;
        initialized = true;
    }

    /**
     * Rounds the view into a circle with a border of placeholderColor, using borderWidth from
     * DimenResources as its width. Non-drawee targets are skipped. A null scaleType leaves the
     * current scale type and focus unchanged, because applyScaleTypeWithFocus does nothing for a
     * drawee view in that case.
     */
    private void applyCircleBorder(ImageView target, ScalingUtils.ScaleType scaleType) {
        if(!(target instanceof SimpleDraweeView)) return;

        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams.asCircle();
        roundingParams.setBorder(placeholderColor, target.getResources().getDimensionPixelSize(DimenResources.borderWidth));
        roundingParams.setRoundAsCircle(true);
        // Sets the scale type and focus before installing the rounding. Both calls change the same
        // hierarchy, so the view ends up with the two settings together.
        applyCenterFocus(target, scaleType);
        ((SimpleDraweeView)target).getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * A radius of 0 makes applyRoundedCorners keep the cornerRadius dimension, so each call
     * through here gets the standard radius and the bordered look.
     */
    private void applyRoundedBorder(ImageView target, ScalingUtils.ScaleType scaleType) {
        applyRoundedCorners(target, scaleType, 0);
    }

    /**
     * A radiusInPx of 0 keeps the cornerRadius dimension. Any other value, negative included, is
     * passed to setCornersRadius.
     */
    private void applyRoundedCorners(ImageView target, ScalingUtils.ScaleType scaleType, int radiusInPx) {
        if(!(target instanceof SimpleDraweeView)) return;

        // Starts from the cornerRadius dimension. A nonzero radiusInPx below then overrides it,
        // for example 16 gives 16 px corners in place of the dimension's value.
        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams
                .fromCornersRadius(target.getResources().getDimensionPixelSize(DimenResources.cornerRadius));

        roundingParams.setBorder(placeholderColor, target.getResources().getDimensionPixelSize(DimenResources.borderWidth));

        if(radiusInPx != 0) roundingParams.setCornersRadius(radiusInPx);

        applyCenterFocus(target, scaleType);

        ((SimpleDraweeView)target).getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Same steps as applyRoundedCorners but starts from the secondaryCornerRadius dimension.
     * loadUriListWithFallback is the only caller shown, and it passes 0, so that dimension is the
     * one used.
     */
    private void applyRoundedCornersAlt(ImageView target, ScalingUtils.ScaleType scaleType, int radiusInPx) {
        if(!(target instanceof SimpleDraweeView)) return;

        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams
                .fromCornersRadius(target.getResources().getDimensionPixelSize(DimenResources.secondaryCornerRadius));

        roundingParams.setBorder(placeholderColor, target.getResources().getDimensionPixelSize(DimenResources.borderWidth));

        if(radiusInPx != 0) roundingParams.setCornersRadius(radiusInPx);

        applyCenterFocus(target, scaleType);

        ((SimpleDraweeView)target).getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Rounds corners without setBorder, so placeholderColor and borderWidth do not apply. With
     * radiusInPx 0 the corner radius is the cornerRadius dimension.
     */
    private void applyRoundedCornersNoBorder(ImageView target, ScalingUtils.ScaleType scaleType, int radiusInPx) {
        if(!(target instanceof SimpleDraweeView)) return;

        com.facebook.drawee.generic.RoundingParams roundingParams = com.facebook.drawee.generic.RoundingParams
                .fromCornersRadius(target.getResources().getDimensionPixelSize(DimenResources.cornerRadius));

        if(radiusInPx != 0) roundingParams.setCornersRadius(radiusInPx);

        applyCenterFocus(target, scaleType);

        ((SimpleDraweeView)target).getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Uses a focus point in the middle across and a quarter of the way down. Fresco reads these as
     * fractions of the image size, so a 400 by 800 image gets its focus at pixel (200, 200). The
     * point matters when the scale type is FOCUS_CROP.
     */
    private void applyCenterFocus(ImageView target, ScalingUtils.ScaleType scaleType) {
        applyScaleTypeWithFocus(target, scaleType, new PointF(0.5f, 0.25f));
    }

    /**
     * Sets the scale type and the focus point together. For a drawee view with a null scaleType it
     * changes nothing, which is how the shape helpers keep the current scale when given null.
     */
    private void applyScaleTypeWithFocus(ImageView target, ScalingUtils.ScaleType scaleType, PointF focusPoint) {
        // callers only pass drawee views, so in practice this applies whenever a scale type is given
        if(scaleType != null || !(target instanceof SimpleDraweeView)) {
            SimpleDraweeView rawDraweeView = (SimpleDraweeView)target;
            rawDraweeView.getHierarchy().setActualImageScaleType(scaleType);
            rawDraweeView.getHierarchy().setActualImageFocusPoint(focusPoint);
        }
    }

    /**
     * Same as applyCenterFocus but focuses on the exact middle, so FOCUS_CROP crops evenly on both
     * sides.
     */
    private void applyCenterCrop(ImageView target, ScalingUtils.ScaleType scaleType) {
        applyScaleTypeWithFocus(target, scaleType, new PointF(0.5f, 0.5f));
    }

    /**
     * Returns without changing the view in every case, so callers that pass it for
     * CircleImageOptions leave the scale type, focus and rounding as they were.
     */
    private void applyNoOpScale(ImageView target, ScalingUtils.ScaleType scaleType) {
        if(!(target instanceof SimpleDraweeView)) return;
    }

    /**
     * For a URI, sets FIT_CENTER with the upper focus and loads it progressively. With no URI,
     * sets defaultResource only when it is positive. If neither applies, or the target is not a
     * drawee view, the view is left untouched. Exceptions are printed, not thrown.
     */
    public void loadImage(ImageView target, int size, Uri imageUri, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Shape helpers get a null scale type here, so only the rounding changes and the view keeps
     * its current scale type. A shape that is neither ImageOptions nor CircleImageOptions, null
     * included, loads with no rounding.
     */
    public void loadImageWithShape(ImageView target, int size, Uri imageUri, int defaultResource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    // The shape is applied before the load, so the rounding is already in place
                    // when the image arrives.
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, null);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, null);
                    }

                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, null);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, null);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * ImageOptions gets bordered rounded corners with defaultScaleType. CircleImageOptions goes to
     * applyNoOpScale, so circle shapes leave the hierarchy as it was.
     */
    public void loadImageWithShapeAndDefault(ImageView target, int size, Uri imageUri, int defaultResource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(target, defaultScaleType);
                    }

                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(target, defaultScaleType);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * mediaFile is only tested for null, and a null value makes the call do nothing. The URI
     * branch and the fallback both need initialized: if init has not run, nothing happens even
     * when defaultResource is set. Exceptions are dropped without a trace.
     */
    public void loadCachedString(MediaFile mediaFile, ImageView target, String imageUri, int size, int defaultResource) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    // Replaces the path with the resolver's full URI before loading, so callers
                    // pass relative paths here.
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    // FOCUS_CROP with the upper focus fills the view and crops, keeping the area a
                    // quarter from the top in view.
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (initialized) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Rounding uses CENTER_CROP for both shapes. If the network or decode fails, the listener puts
     * defaultResource on the view through ImageView.setImageResource. Success does nothing, and no
     * caller callback exists.
     */
    public void loadStringWithShapeAndCallback(MediaFile mediaFile, ImageView target, String imageUri, int size, int defaultResource, ImageShape shape) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_CROP);
                    }

                    // The anonymous listener captures target and defaultResource. imageUri is
                    // reassigned above, so it is not read inside the listener.
                    loadStringWithListener((SimpleDraweeView) target, imageUri, size, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if(target != null) {
                                target.setImageResource(defaultResource);
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            // do nothing
                        }
                    });

                } else if (initialized) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_CROP);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }


    /**
     * Same flow as loadCachedString but focuses on the exact middle, so FOCUS_CROP crops evenly in
     * both directions.
     */
    public void loadStringCenterCrop(MediaFile mediaFile, ImageView target, String imageUri, int size, int defaultResource) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    applyCenterCrop(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (initialized) {
                    applyCenterCrop(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Warms Fresco's bitmap cache for the resolved URI without a view. The request is built from
     * the URI alone, so size adds no resize here. Nothing happens before init or for a null path.
     */
    public void prefetchString(MediaFile mediaFile, String imageUri, int size) {
        if (mediaFile == null) return;

        try {
            if (initialized && imageUri != null) {
                imageUri = resolver.buildUri(imageUri, null).toString();
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(imageUri), null);
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Same flow as loadCachedString but with FIT_CENTER, so the whole image shows inside the view.
     * Note the parameter order: defaultResource comes before size.
     */
    public void loadStringWithFallback(MediaFile mediaFile, ImageView target, String imageUri, int defaultResource, int size) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (initialized) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Shapes use CENTER_INSIDE, so the image is scaled down to fit but never scaled up. An unknown
     * or null shape leaves rounding and scale type unchanged.
     */
    public void loadStringWithShape(MediaFile mediaFile, ImageView target, String imageUri, int size, int defaultResource, ImageShape shape) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_INSIDE);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_INSIDE);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (initialized) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_INSIDE);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(((SimpleDraweeView) target), ScalingUtils.ScaleType.CENTER_INSIDE);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * ImageOptions gets bordered rounded corners with defaultScaleType. CircleImageOptions reaches
     * applyNoOpScale and leaves the hierarchy as it was. defaultResource comes before size in the
     * parameters.
     */
    public void loadStringWithShapeDefault(MediaFile mediaFile, ImageView target, String imageUri, int defaultResource, int size, ImageShape shape) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(((SimpleDraweeView) target), defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(((SimpleDraweeView) target), defaultScaleType);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (initialized) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(((SimpleDraweeView) target), defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(((SimpleDraweeView) target), defaultScaleType);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * A null URI always falls back to defaultResource here, even 0, because the fallback branch
     * has no positive check, unlike loadImage.
     */
    public void loadUriWithFallback(Uri imageUri, ImageView target, int size, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Same steps as loadUriWithFallback; the difference is that exceptions are dropped instead of
     * printed.
     */
    public void loadUriSilently(Uri imageUri, ImageView target, int size, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * A null URI returns at once with no fallback, and defaultResource is never read. The
     * controller is set first and the shape after, so the rounding and CENTER_CROP reach the same
     * hierarchy the load is drawing into.
     */
    public void loadUriWithShape(Uri imageUri, ImageView target, int size, int defaultResource, ImageShape shape) {
        if (imageUri == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                loadUri((SimpleDraweeView) target, imageUri, size);

                if(shape instanceof ImageOptions) {
                    applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                } else if(shape instanceof CircleImageOptions) {
                    applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Local files go through buildFileRequest, which has no listener and no thumbnail settings.
     * The scale is set after the controller, with CENTER_CROP and the upper focus. A null file
     * shows defaultResource instead.
     */
    public void loadFile(File file, ImageView target, int size, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (file != null) {
                    ImageRequest requestParameters = buildFileRequest(file, size);
                    ((SimpleDraweeView) target).setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                            .setImageRequest(requestParameters)
                            .setAutoPlayAnimations(true)
                            .setRetainImageOnFailure(true)
                            .build());
                    applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * A null file returns at once and defaultResource is never read. The shape is applied after
     * the controller, as in loadUriWithShape.
     */
    public void loadFileWithShape(File file, ImageView target, int size, int defaultResource, ImageShape shape) {
        if (file == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                ImageRequest requestParameters = buildFileRequest(file, size);

                ((SimpleDraweeView) target).setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setImageRequest(requestParameters)
                        .setAutoPlayAnimations(true)
                        .setRetainImageOnFailure(true)
                        .build());

                if(shape instanceof ImageOptions) {
                    applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                } else if(shape instanceof CircleImageOptions) {
                    applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Loads the resolved path at a fixed 720 square size and reports the outcome to listener. On
     * failure the view gets defaultResource before onFailure is called. With no init or a null
     * path the view gets defaultResource and onSuccess is reported. A thrown exception reports
     * onFailure.
     */
    public void loadStringWithCallback(MediaFile mediaFile, ImageView target, String imageUri, int defaultResource, CompletionListener listener) {
        if (mediaFile == null) return;

        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    // The size is fixed at 720 whatever the caller needs, so the decode always
                    // fits in about 720 by 720.
                    loadStringWithListener((SimpleDraweeView) target, imageUri, 720, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if(target != null) {
                                target.setImageResource(defaultResource);
                            }

                            if(listener != null) {
                                listener.onFailure();
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            if(listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } else {
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);

                    if(listener != null) {
                        listener.onSuccess();
                    }
                }
            }
        } catch (Exception ex) {
            if(listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * Sets only the drawable, with no change to scale or rounding. A resource id of 0 or less, or
     * a target that is not a drawee view, does nothing.
     */
    public void loadResource(ImageView target, int resource) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                ((SimpleDraweeView) target).setActualImageResource(resource);
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * size is not read; the resource shows with CENTER_CROP and the upper focus.
     */
    public void loadResourceWithFocus(ImageView target, int size, int resource) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                ((SimpleDraweeView) target).setActualImageResource(resource);
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * The resource is set only inside the shape branches, so a null or unknown shape shows nothing
     * at all, not even the resource. size is not read.
     */
    public void loadResourceWithShape(ImageView target, int size, int resource, ImageShape shape) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                if(shape instanceof ImageOptions) {
                    applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                } else if(shape instanceof CircleImageOptions) {
                    applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Same as loadResourceWithShape without the size parameter: a shape that is neither known type
     * leaves the view unchanged.
     */
    public void loadResourceShapeOnly(ImageView target, int resource, ImageShape shape) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                if(shape instanceof ImageOptions) {
                    applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                } else if(shape instanceof CircleImageOptions) {
                    applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Does not test initialized before using the resolver, so init must have run or the resolve
     * throws and the catch drops the call. A null path falls back to a positive resource with
     * CENTER_CROP.
     */
    public void loadStringOrResource(ImageView target, int size, String imageUri, int resource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Only the URI branch needs initialized. Before init, a non-null path falls through to the
     * resource branch, so a positive resource still shows with the shape and FOCUS_CROP.
     */
    public void loadStringOrResourceWithShape(ImageView target, int size, String imageUri, int resource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Loads at a fixed 300 square size without changing scale type or rounding. Before init, or
     * for a null path, a positive defaultResource is shown instead.
     */
    public void loadStringSmall(ImageView target, String imageUri, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    loadString((SimpleDraweeView) target, imageUri, 300);
                } else if (defaultResource > 0) {
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Fixed 300 size with shape rounding only, since the helpers get a null scale type. The
     * uninitialized case falls back to defaultResource as in loadStringSmall.
     */
    public void loadStringWithShapeSmall(ImageView target, String imageUri, int defaultResource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, null);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, null);
                    }

                    loadString((SimpleDraweeView) target, imageUri, 300);
                } else if (defaultResource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, null);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, null);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }


    /**
     * size is not read; the resource shows with CENTER_INSIDE, which shrinks a large drawable to
     * fit and leaves a small one at its own size.
     */
    public void loadResourceAlt(ImageView target, int size, int resource) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_INSIDE);
                ((SimpleDraweeView) target).setActualImageResource(resource);
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * FIT_CENTER for both branches. Before init a non-null path is skipped and a positive resource
     * is shown instead.
     */
    public void loadStringOrResourceCentered(ImageView target, String imageUri, int resource, int size) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Shape rounding only, with a null scale type, so the view's scale type stays as set
     * elsewhere. Same init fallback as loadStringOrResourceCentered.
     */
    public void loadStringOrResourceWithShapeCentered(ImageView target, String imageUri, int resource, int size, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, null);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, null);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, null);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, null);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * size is not read; the resource shows with FIT_CENTER and the upper focus.
     */
    public void loadResourceDefault(ImageView target, int size, int resource) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                ((SimpleDraweeView) target).setActualImageResource(resource);
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Same branches as loadStringWithShapeDefault without a MediaFile: ImageOptions gets rounding
     * with defaultScaleType, CircleImageOptions leaves the hierarchy as it was. Exceptions are
     * printed.
     */
    public void loadStringWithShapeAndDefault(ImageView target, String imageUri, int defaultResource, int size, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(target, defaultScaleType);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(target, defaultScaleType);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * FOCUS_CROP with the upper focus. It does not test initialized, so resolving a path needs
     * init to have run; otherwise the catch drops the call silently.
     */
    public void loadStringOrResourceFocused(ImageView target, int size, String imageUri, int resource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Sets the resource only inside a shape branch, so a null or unknown shape shows nothing.
     * Circle shapes go through applyNoOpScale and get no rounding.
     */
    public void loadResourceWithShapeAndDefault(ImageView target, int size, int resource, ImageShape shape) {
        try {
            if (resource > 0 && target instanceof SimpleDraweeView) {
                if(shape instanceof ImageOptions) {
                    applyRoundedBorder(target, defaultScaleType);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                } else if(shape instanceof CircleImageOptions) {
                    applyNoOpScale(target, defaultScaleType);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            // do nothing
        }
    }

    /**
     * Same steps as loadStringWithShapeAndDefault with the parameter names changed: the URI branch
     * needs initialized, and otherwise a positive resource is shown.
     */
    public void loadStringWithShapeOrResource(ImageView target, String imageUri, int resource, int size, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(target, defaultScaleType);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, defaultScaleType);
                    } else if(shape instanceof CircleImageOptions) {
                        applyNoOpScale(target, defaultScaleType);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * CENTER_CROP shapes, with no initialized test before resolving, so init is a precondition for
     * the URI branch.
     */
    public void loadStringOrResourceWithShapeAlt(ImageView target, int size, String imageUri, int resource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Loads without progressive rendering, so the image appears only once fully decoded, and the
     * caller's controller listener gets the load events. init is a precondition for resolving, as
     * no initialized test is made.
     */
    public void loadStringWithShapeAndListener(ImageView target, int size, String imageUri, int resource, ImageShape shape, com.facebook.drawee.controller.ControllerListener listener) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    }

                    loadStringWithListener((SimpleDraweeView) target, imageUri, size, false, listener);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.CENTER_CROP);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * FIT_XY stretches the image to the view's exact size and may distort it. The focus point set
     * by the shape helpers has no effect on this scale type.
     */
    public void loadStringWithShapeTop(ImageView target, int size, String imageUri, int resource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    imageUri = resolver.buildUri(imageUri, null).toString();

                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_XY);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FIT_XY);
                    }

                    loadString((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_XY);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FIT_XY);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * If loading uri fails, the listener loads fallbackUri once at the same size with no listener,
     * so a failing fallback ends there. The controller keeps the last image on failure, so the
     * view does not go blank between the two loads.
     */
    public void loadUriWithFallbackListener(ImageView target, int size, final Uri uri, final Uri fallbackUri, int resource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (uri != null) {
                    loadUriWithListener((SimpleDraweeView)target, uri, size, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            loadUri((SimpleDraweeView)target, fallbackUri, size);
                        }
                    });
                } else if (resource > 0) {
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * A non-null uri loads only when shape is ImageOptions or CircleImageOptions; any other shape,
     * null included, loads nothing. On failure the same rounding is applied again before
     * fallbackUri loads, so the fallback image has the same look as the first one.
     */
    public void loadUriWithShapeAndFallback(ImageView target, int size, final Uri uri, final Uri fallbackUri, int resource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (uri != null) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_CENTER);

                        loadUriWithListener((SimpleDraweeView)target, uri, size, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                                loadUri((SimpleDraweeView)target, fallbackUri, size);
                            }
                        });
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                        loadUriWithListener((SimpleDraweeView)target, uri, size, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                applyCircleBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                                loadUri((SimpleDraweeView)target, fallbackUri, size);
                            }
                        });
                    }
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Same fallback chain as loadUriWithFallbackListener with a fixed 300 size for both the main
     * and fallback URIs, and no scale or shape change.
     */
    public void loadUriSmallWithFallback(ImageView target, final Uri uri, final Uri fallbackUri, int resource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (uri != null) {
                    loadUriWithListener((SimpleDraweeView)target, uri, 300, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            loadUri((SimpleDraweeView)target, fallbackUri, 300);
                        }
                    });
                } else if (resource > 0) {
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Puts both URIs into Fresco's bitmap cache by prefetching them. Only uri is checked for null,
     * and both calls share one try, so an exception on the first means the second is skipped.
     */
    public void evictUris(Uri uri, Uri fallbackUri) {
        if(uri != null) {
            try {
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uri), null);
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(fallbackUri), null);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Delivers a decoded Bitmap to listener on the UI thread, or null with defaultResource on
     * failure. A null listener makes the call return at once. A null input calls back only when
     * defaultResource is positive; otherwise no callback comes at all.
     */
    public void fetchBitmap(final String imageUriInput, int size, final int defaultResource, final BitmapListener listener) {
        if(listener == null) return;

        if(imageUriInput != null) {
            // Input starting with "http" in any case, https included, is used as it is; anything
            // else goes through the resolver, which needs init first. This step is outside any
            // try, so errors here reach the caller.
            ImageRequestBuilder builder = ImageRequestBuilder
                    .fromRequest(ImageRequest.fromUri(imageUriInput.toLowerCase().startsWith("http") ? imageUriInput : resolver.buildUri(imageUriInput, null).toString()));

            if (size > 0) {
                builder.setResizeOptions(ResizeOptions.forSquareSize(size));
            }

            ImageRequest requestParameters = builder.build();
            com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(requestParameters, null);

            // UiThreadImmediateExecutorService runs the callbacks on the main thread, so listener
            // can update views directly.
            dataSource.subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
                @Override
                protected void onFailureImpl(com.facebook.datasource.DataSource<CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> source) {
                    listener.onBitmap(null, defaultResource);
                }

                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    listener.onBitmap(bitmap, defaultResource);
                }
            }, com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance());
        } else if(defaultResource > 0) {
            listener.onBitmap(null, defaultResource);
        }
    }

    /**
     * A null URI returns at once with no callback. initialized only gates the load, since the URI
     * is not resolved. Before init the view gets defaultResource and onSuccess is reported. The
     * load uses a fixed 720 size and reports onFailure or onSuccess to listener.
     */
    public void loadUriWithCallback(ImageView target, Uri imageUri, int defaultResource, CompletionListener listener) {
        if(imageUri == null) return;

        try {
            if(target instanceof SimpleDraweeView) {
                if (initialized) {
                    loadUriWithListener((SimpleDraweeView) target, imageUri, 720, true, new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }

                        @Override
                        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    });
                } else {
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);

                    if (listener != null) {
                        listener.onSuccess();
                    }
                }
            }
        } catch (Exception exc) {
            if(listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * A non-empty list builds one request per URI, with rounding from the secondaryCornerRadius
     * dimension and a border. An empty or null list falls back to a positive resource without
     * rounding. A null scaleType leaves the current scale and focus unchanged.
     */
    public void loadUriListWithFallback(ImageView target, int size, List<Uri> imageUriList, int resource, ScalingUtils.ScaleType scaleType, com.facebook.drawee.controller.BaseControllerListener<ImageInfo> listener) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUriList != null && imageUriList.size() > 0) {
                    if(scaleType != null) applyCenterFocus(target, scaleType);
                    // Rounding is passed a null scale type, so it keeps the scaleType set on the
                    // previous line and only adds the corners and border.
                    applyRoundedCornersAlt(target, null, 0);
                    loadUriList((SimpleDraweeView) target, imageUriList, size, true, listener);
                } else if (resource > 0) {
                    if(scaleType != null) applyCenterFocus(target, scaleType);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * FOCUS_CROP with the upper focus for both the URI and the positive resource. No initialized
     * test, since URIs are not resolved here.
     */
    public void loadUriWithFallbackCentered(ImageView target, int size, Uri imageUri, int resource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Needs initialized for the URI branch even though the URI is used as it is. Before init the
     * positive resource is shown with the shape instead.
     */
    public void loadUriWithShapeCentered(ImageView target, int size, Uri imageUri, int resource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (initialized && imageUri != null) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    }

                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (resource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(resource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Fixed 300 square size with FIT_CENTER; a null URI falls back to a positive defaultResource.
     */
    public void loadUriSmall(ImageView target, Uri imageUri, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    loadUri((SimpleDraweeView) target, imageUri, 300);
                } else if (defaultResource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FIT_CENTER);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Same as loadUriWithFallbackCentered with defaultResource before size in the parameters.
     */
    public void loadUriWithFallbackAlt(ImageView target, Uri imageUri, int defaultResource, int size) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    applyCenterFocus(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * FOCUS_CROP shapes for both branches, with no initialized test and no resolving.
     */
    public void loadUriWithShapeFallback(ImageView target, Uri imageUri, int size, int defaultResource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    }

                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FOCUS_CROP);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Fixed 300 size with FIT_CENTER shapes. A null or unknown shape still loads, just without
     * rounding.
     */
    public void loadUriWithShapeSmall(ImageView target, Uri imageUri, int defaultResource, ImageShape shape) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                    }

                    loadUri((SimpleDraweeView) target, imageUri, 300);
                } else if (defaultResource > 0) {
                    if(shape instanceof ImageOptions) {
                        applyRoundedBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                    } else if(shape instanceof CircleImageOptions) {
                        applyCircleBorder(target, ScalingUtils.ScaleType.FIT_CENTER);
                    }

                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Parses the string as it is, without the resolver, so the caller must pass a full URI. It
     * loads at 300 with no scale change, and a null string does nothing.
     */
    public void loadStringSimple(ImageView target, String imageUri) {
        try {
            if (imageUri != null && target instanceof SimpleDraweeView) {
                loadString((SimpleDraweeView)target, imageUri, 300);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Rounds corners using the cornerRadius dimension with no border, then shows the URI or a
     * positive defaultResource. Scale ends up CENTER_CROP with the upper focus.
     */
    public void loadUriWithRoundedCorners(ImageView target, int size, Uri imageUri, int defaultResource) {
        try {
            if (target instanceof SimpleDraweeView) {
                if (imageUri != null) {
                    // The scale type set by this call is replaced on the next line. Both calls
                    // write to the same hierarchy, so CENTER_CROP with focus (0.5, 0.25) is what remains.
                    // Swapping the two lines would leave defaultScaleType in place instead.
                    applyRoundedCornersNoBorder(target, defaultScaleType, 0);
                    applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                    loadUri((SimpleDraweeView) target, imageUri, size);
                } else if (defaultResource > 0) {
                    applyRoundedCornersNoBorder(target, defaultScaleType, 0);
                    applyCenterFocus(target, ScalingUtils.ScaleType.CENTER_CROP);
                    ((SimpleDraweeView) target).setActualImageResource(defaultResource);
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Prefetches the URI into Fresco's bitmap cache; a null URI does nothing and exceptions are
     * printed.
     */
    public void evictUri(Uri uri) {
        if(uri != null) {
            try {
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToBitmapCache(ImageRequest.fromUri(uri), null);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
