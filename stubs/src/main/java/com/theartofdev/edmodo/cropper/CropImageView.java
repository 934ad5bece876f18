/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView of the Android Image Cropper library
 * (com.theartofdev.edmodo:android-image-cropper), which no registry here serves. It holds only the
 * members the app calls: loading an image from a uri, a centred crop window that is free or keeps
 * a fixed aspect ratio, the cropped bitmap, the overlay/progress switches and the crop-complete
 * listener with its result type. Written from the app's calls, not from the library's source.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;

public class CropImageView extends FrameLayout {

    /**
     * Called when an asynchronous crop finishes.
     */
    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Outcome of a crop: the error when it failed.
     */
    public static class CropResult {
        private Exception error;

        public boolean isSuccessful() {
            return error == null;
        }

        public Exception getError() {
            return error;
        }
    }

    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private Uri imageUri;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean fixAspectRatio;
    /** Crop window in bitmap pixels. */
    private final Rect cropRect = new Rect();
    private boolean showCropOverlay = true;
    private boolean showProgressBar = true;
    private OnCropImageCompleteListener cropCompleteListener;
    private int loadGeneration;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlayPaint.setStyle(Paint.Style.STROKE);
        overlayPaint.setColor(Color.WHITE);
        overlayPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Decodes the image off the main thread and shows it with a reset crop window. A later call
     * supersedes an unfinished one.
     */
    public void setImageUriAsync(final Uri uri) {
        final int generation = ++loadGeneration;
        imageUri = uri;
        if (showProgressBar) {
            progressBar.setVisibility(VISIBLE);
        }
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap decoded = null;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    decoded = null;
                }
                final Bitmap result = decoded;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration) {
                            return;
                        }
                        progressBar.setVisibility(GONE);
                        bitmap = result;
                        imageView.setImageBitmap(result);
                        resetCropRect();
                    }
                });
            }
        }).start();
    }

    /**
     * The crop window of the current image, or null when no image is loaded.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect.isEmpty()) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
        invalidate();
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        if (!showProgressBar) {
            progressBar.setVisibility(GONE);
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.cropCompleteListener = listener;
    }

    /**
     * Fixes the crop window to aspectRatioX:aspectRatioY, centred and as large as the image allows.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixAspectRatio = true;
        resetCropRect();
    }

    /**
     * Frees the crop window from any aspect ratio.
     */
    public void clearAspectRatio() {
        fixAspectRatio = false;
        aspectRatioX = 1;
        aspectRatioY = 1;
        resetCropRect();
    }

    /**
     * Resets the crop window to the whole image, or to the largest centred window of the fixed
     * aspect ratio.
     */
    public void resetCropRect() {
        if (bitmap == null) {
            cropRect.setEmpty();
        } else {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (fixAspectRatio) {
                int cropW = w;
                int cropH = (int) ((long) w * aspectRatioY / aspectRatioX);
                if (cropH > h) {
                    cropH = h;
                    cropW = (int) ((long) h * aspectRatioX / aspectRatioY);
                }
                int left = (w - cropW) / 2;
                int top = (h - cropH) / 2;
                cropRect.set(left, top, left + cropW, top + cropH);
            } else {
                cropRect.set(0, 0, w, h);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!showCropOverlay || bitmap == null || cropRect.isEmpty()) {
            return;
        }
        Matrix matrix = imageView.getImageMatrix();
        RectF window = new RectF(cropRect);
        matrix.mapRect(window);
        window.offset(imageView.getLeft() + imageView.getPaddingLeft(), imageView.getTop() + imageView.getPaddingTop());
        canvas.drawRect(window, overlayPaint);
    }
}
