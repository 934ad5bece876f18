package cy.axiasoft.android.core.cam.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The filter choices of the photo editor and the strength adjustment of a filter.
 */
public class FilterUtils {

    /**
     * Last value set through a FilterAdjustment, per filter instance, so a new adjustment of the
     * same filter starts where the previous one left it. Filters never adjusted read 0.
     */
    private static final Map<GPUImageFilter, Integer> adjustedValues = new WeakHashMap<>();

    /**
     * One entry per filter choice, each a FilterGroup that runs the choice first and then the
     * given adjustment filters (brightness, contrast), over a thumbnail source bitmap. Thumbnails
     * start empty and are set by the renderer.
     */
    public static FilterPreviewData createPreviewData(Context context, Bitmap bitmap, List<GPUImageFilter> adjFilters) {
        FilterPreviewData data = new FilterPreviewData(bitmap);
        data.add("Normal", new FilterGroup(adjFilters, new GPUImageFilter()));
        data.add("Sepia", new FilterGroup(adjFilters, new GPUImageSepiaToneFilter()));
        data.add("Mono", new FilterGroup(adjFilters, new GPUImageGrayscaleFilter()));
        data.add("Vivid", new FilterGroup(adjFilters, new GPUImageSaturationFilter()));
        data.add("Sharpen", new FilterGroup(adjFilters, new GPUImageSharpenFilter()));
        data.add("Vignette", new FilterGroup(adjFilters, new GPUImageVignetteFilter()));
        return data;
    }

    public static class FilterPreviewData {
        public Bitmap bitmap;
        public List<GPUImageFilter> filters = new ArrayList<>();
        private final List<String> labels = new ArrayList<>();
        private final List<Bitmap> thumbnails = new ArrayList<>();

        public FilterPreviewData(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        void add(String label, GPUImageFilter filter) {
            labels.add(label);
            filters.add(filter);
            thumbnails.add(null);
        }

        public int getCount() {
            return filters.size();
        }

        public GPUImageFilter getItem(int position) {
            return filters.get(position);
        }

        public String getLabel(int position) {
            return labels.get(position);
        }

        /**
         * The rendered thumbnail, or null before it is rendered.
         */
        public Bitmap getBitmap(int position) {
            return thumbnails.get(position);
        }

        public synchronized void setThumbnail(Bitmap thumbnail, int position) {
            thumbnails.set(position, thumbnail);
        }
    }

    /**
     * Maps a seek bar value from -100 to 100, 0 being the filter's neutral setting, onto the
     * filter's own parameter. A FilterGroup is adjusted through its lead filter.
     */
    public static class FilterAdjustment {
        private final GPUImageFilter filter;

        public FilterAdjustment(GPUImageFilter filter) {
            if (filter instanceof FilterGroup) {
                filter = ((FilterGroup) filter).getFilter();
            }
            this.filter = filter;
        }

        public boolean isAdjustable() {
            return filter instanceof GPUImageBrightnessFilter
                    || filter instanceof GPUImageContrastFilter
                    || filter instanceof GPUImageSepiaToneFilter
                    || filter instanceof GPUImageSaturationFilter
                    || filter instanceof GPUImageSharpenFilter;
        }

        public int getValue() {
            synchronized (adjustedValues) {
                Integer value = adjustedValues.get(filter);
                return value == null ? 0 : value;
            }
        }

        public void setValue(int value) {
            if (!isAdjustable()) {
                return;
            }
            value = Math.max(-100, Math.min(100, value));
            synchronized (adjustedValues) {
                adjustedValues.put(filter, value);
            }
            float fraction = value / 100f;
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(fraction);
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(1f + fraction);
            } else if (filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter).setIntensity(1f + fraction);
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(1f + fraction);
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(fraction * 4f);
            }
        }
    }
}
