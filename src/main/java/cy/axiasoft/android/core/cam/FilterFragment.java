/*
 * Shows a captured photo in a GPU-rendered preview, lets the user pick a color filter from a
 * horizontal thumbnail list, tune filter strength, brightness and contrast with seek bars, then
 * saves the result and hands it to the camera activity. loadImage pulls the image from the hosting
 * CameraActivity, either a ready bitmap or raw bytes decoded at the size in the arguments. It then
 * sets up the preview, resets the panels and builds fresh brightness and contrast filters, and
 * setupFilters builds the list adapter and starts FilterThumbnailTask. That task renders the
 * thumbnails off the main thread and then reselects selectedFilterIndex through onMediaClick,
 * which swaps the preview filter and syncs the strength seek bar. Saving is asynchronous:
 * saveImage writes a JPEG into the argument folder and onPictureSaved turns the written file into
 * a MediaClip.
 */
package cy.axiasoft.android.core.cam;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.gallery.FilterAdapter;
import cy.axiasoft.android.core.cam.callback.FilterCallback;
import cy.axiasoft.android.core.cam.util.BitmapDecoder;
import cy.axiasoft.android.core.cam.util.FileUri;
import cy.axiasoft.android.core.cam.util.FilterGroup;
import cy.axiasoft.android.core.cam.util.FilterUtils;
import cy.axiasoft.android.core.cam.util.FilterUtils.FilterAdjustment;
import cy.axiasoft.android.core.cam.util.FilterUtils.FilterPreviewData;
import cy.axiasoft.android.core.cam.util.ImageParameters;
import cy.axiasoft.android.r360.core.base.BaseFragment;
import cy.axiasoft.android.r360.core.model.MediaClip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * Acts as the adapter's FilterCallback, so list clicks arrive in onMediaClick, and as the save
 * listener passed to saveToPictures.
 */
public class FilterFragment extends BaseFragment implements FilterCallback, GPUImageView.OnPictureSavedListener {

    public static final String TAG = FilterFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance: whichever factory ran last decides it, and
     * initViews reads it, so a factory must run before the view is created.
     */
    private static GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_INSIDE;

    GPUImageView imageView;

    View saveButton;

    View backButton;

    View toolbarDivider;

    ImageButton filterTabButton;

    ImageButton brightnessTabButton;

    ImageButton contrastTabButton;

    View filterPanel;

    View adjustPanel;

    View toolPanel;

    StartPointSeekBar filterStrengthSeekBar;

    StartPointSeekBar brightnessSeekBar;

    StartPointSeekBar contrastSeekBar;

    RecyclerView filterList;

    CamLinearLayoutManager layoutManager;

    View previewContainer;

    GPUImageBrightnessFilter brightnessFilter;

    GPUImageContrastFilter contrastFilter;

    /**
     * Owned by this fragment only when the image was decoded from bytes; it is recycled at the
     * start of each loadImage and stays null when the activity supplied a bitmap, which also picks
     * the thumbnail source.
     */
    Bitmap sourceBitmap;

    boolean loaded = false;

    /**
     * Set only when the activity supplies a bitmap; otherwise they keep their previous value,
     * starting at 0, and are passed as the output size to saveToPictures.
     */
    int imageWidth = 0;

    int imageHeight = 0;

    /**
     * Wraps currentFilter; it is null until the first selection, which is why the tab listener and
     * the strength seek bar check for null.
     */
    private FilterAdjustment filterAdjustment;

    private FilterAdjustment brightnessAdjustment;

    private FilterAdjustment contrastAdjustment;

    /**
     * Holds the clicked item as given, possibly a FilterGroup, while onMediaClick compares its
     * class against the unwrapped incoming filter.
     */
    private GPUImageFilter currentFilter;

    /**
     * Kept so that the next setupFilters can cancel a task still rendering for an older image.
     */
    private FilterThumbnailTask thumbnailTask;

    /**
     * Adapter position of the selected filter; loadImage resets it to 0, and it survives
     * recreation through onSaveInstanceState.
     */
    private int selectedFilterIndex = 0;

    /**
     * width11 and height11 are the decode size later handed to BitmapDecoder, and image_info lets
     * loadImage work from raw bytes when the activity has no bitmap.
     */
    public static Fragment newLiveShotInstance(int trimSize, String folderName, int rotation, ImageParameters imageParameters, int width, int height) {
        Fragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putInt("rotation", rotation);
        args.putInt("trim_size", trimSize);
        args.putParcelable("image_info", imageParameters);
        args.putInt("width11", width);
        args.putInt("height11", height);
        args.putString("folderName", folderName);
        args.putBoolean("liveShot", true);
        fragment.setArguments(args);
        scaleType = GPUImage.ScaleType.CENTER_CROP;
        return fragment;
    }

    /**
     * Stores no rotation, trim size or image_info, so loadImage reads 0 for both ints and can only
     * show an image if the activity supplies a bitmap.
     */
    public static Fragment newInstance(String folderName) {
        Fragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putString("folderName", folderName);
        args.putBoolean("liveShot", false);
        fragment.setArguments(args);
        scaleType = GPUImage.ScaleType.CENTER_INSIDE;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("selectedFilter", selectedFilterIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getSelectedPosition() {
        return selectedFilterIndex;
    }

    @Override
    public void onMediaClick(Object item, int position) {
        // Items that are not filters are ignored.
        if (item instanceof GPUImageFilter) {
            GPUImageFilter filter = (GPUImageFilter) item;
            // The FilterGroup is unwrapped only for the type comparison; the item itself is what
            // the view receives and currentFilter keeps.
            if (filter != null && filter instanceof FilterGroup) {
                filter = ((FilterGroup) filter).getFilter();
            }
            // Only switch when the selected filter differs in type from the current one
            if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
                currentFilter = (GPUImageFilter) item;
                imageView.setFilter((GPUImageFilter) item);
                selectedFilterIndex = position;

                // Scrolls so the next thumbnail comes into view; with 10 items, position 3 scrolls
                // to 4 while position 9, the last, does not scroll.
                if (position < filterList.getAdapter().getItemCount() - 1) {
                    layoutManager.smoothScrollToPosition(filterList, null, position + 1);
                }

                // A full refresh redraws both the old and the new selection, since the old
                // position is not tracked.
                filterList.getAdapter().notifyDataSetChanged();

                // The strength bar starts from the filter's own current value, mapped to the bar's
                // range by valueToNormalized, and is hidden for filters that cannot be adjusted.
                filterAdjustment = new FilterAdjustment(currentFilter);
                if (filterAdjustment.isAdjustable()) {
                    int value = filterAdjustment.getValue();
                    filterStrengthSeekBar.setNormalizedValue(filterStrengthSeekBar.valueToNormalized(value));
                    filterStrengthSeekBar.setVisibility(View.VISIBLE);
                } else {
                    filterStrengthSeekBar.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Scales first, then rotates, so rotation works on the smaller bitmap; a 4000x3000 source at
     * 15% becomes 600x450, and a 90-degree turn gives 450x600.
     */
    private Bitmap scaleAndRotate(final int rotationInDegree, Bitmap source,
                                  final int scalePercent) {
        final Bitmap bitmap = Bitmap.createScaledBitmap(source, scaleDimension(source.getWidth(), scalePercent), scaleDimension(source.getHeight(), scalePercent), false);
        return (rotationInDegree != 0) ? rotateBitmap(rotationInDegree, bitmap) : bitmap;
    }

    private int scaleDimension(final int originalDimension, final int percent) {
        // Integer math truncates: 1001 at 15% is 15015 / 100 = 150.
        return originalDimension * percent / 100;
    }

    /**
     * Returns the same bitmap for 0 degrees; otherwise createBitmap builds a new, filtered bitmap
     * with the rotation matrix applied.
     */
    private Bitmap rotateBitmap(final int rotationInDegree, final Bitmap bitmap) {
        if (rotationInDegree != 0) {
            Matrix mtx = new Matrix();
            mtx.postRotate(rotationInDegree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        }
        return bitmap;
    }

    /**
     * Must run before any other view access; it also applies the static scaleType chosen by the
     * factory.
     */
    private void initViews(View root) {
        imageView = (GPUImageView) root.findViewById(ViewIds.imageView);
        imageView.setScaleType(scaleType);
        previewContainer = root.findViewById(ViewIds.previewContainer);
        toolPanel = root.findViewById(ViewIds.toolPanel);
        filterList = (RecyclerView) root.findViewById(ViewIds.filterList);
        toolbarDivider = root.findViewById(ViewIds.toolbarDivider);

        // The list's own size does not depend on its contents, so adapter updates need not trigger
        // a relayout of the RecyclerView.
        filterList.setHasFixedSize(true);
        layoutManager = new CamLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);

        saveButton = root.findViewById(ViewIds.saveButton);
        backButton = root.findViewById(ViewIds.backButton);

        filterTabButton = (ImageButton) root.findViewById(ViewIds.filterTabButton);
        brightnessTabButton = (ImageButton) root.findViewById(ViewIds.brightnessTabButton);
        contrastTabButton = (ImageButton) root.findViewById(ViewIds.contrastTabButton);

        filterPanel = root.findViewById(ViewIds.filterPanel);
        adjustPanel = root.findViewById(ViewIds.adjustPanel);

        filterStrengthSeekBar = (StartPointSeekBar) root.findViewById(ViewIds.filterStrengthSeekBar);
        brightnessSeekBar = (StartPointSeekBar) root.findViewById(ViewIds.brightnessSeekBar);
        contrastSeekBar = (StartPointSeekBar) root.findViewById(ViewIds.contrastSeekBar);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.filterFragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Brightness 0 and contrast 1 leave the image unchanged in GPUImage; loadImage replaces
        // both, so these only keep the fields non-null if loadImage returns early.
        brightnessFilter = new GPUImageBrightnessFilter(0f);
        contrastFilter = new GPUImageContrastFilter(1f);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onPictureSaved or the next loadImage enables it again, so a
                // second tap cannot start another save.
                saveButton.setEnabled(false);
                saveImage();

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CameraActivity) getActivity()).onBackPressed();

            }
        });

        // One listener serves all three tabs, dispatching on view id: each branch shows one panel,
        // hides the other two and swaps the tab icons; the strength bar reappears only on the
        // filter tab and only for an adjustable filter.
        View.OnClickListener tabSwitcherListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == ViewIds.filterTabButton) {
                    toolPanel.setVisibility(View.VISIBLE);
                    filterTabButton.setImageResource(DrawableResources.filterTabSelected);
                    if (filterAdjustment != null && filterAdjustment.isAdjustable()) {
                        filterStrengthSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        filterStrengthSeekBar.setVisibility(View.GONE);
                    }
                    adjustPanel.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.GONE);
                    brightnessTabButton.setImageResource(DrawableResources.brightnessTabNormal);
                    contrastTabButton.setImageResource(DrawableResources.contrastTabNormal);

                } else if (view.getId() == ViewIds.brightnessTabButton) {
                    filterPanel.setVisibility(View.VISIBLE);
                    brightnessTabButton.setImageResource(DrawableResources.brightnessTabSelected);
                    toolPanel.setVisibility(View.GONE);
                    filterTabButton.setImageResource(DrawableResources.filterTabNormal);
                    adjustPanel.setVisibility(View.GONE);
                    contrastTabButton.setImageResource(DrawableResources.contrastTabNormal);
                    filterStrengthSeekBar.setVisibility(View.GONE);
                } else if (view.getId() == ViewIds.contrastTabButton) {
                    adjustPanel.setVisibility(View.VISIBLE);
                    contrastTabButton.setImageResource(DrawableResources.contrastTabSelected);
                    toolPanel.setVisibility(View.GONE);
                    filterTabButton.setImageResource(DrawableResources.filterTabNormal);
                    filterPanel.setVisibility(View.GONE);
                    brightnessTabButton.setImageResource(DrawableResources.brightnessTabNormal);
                    filterStrengthSeekBar.setVisibility(View.GONE);
                }
            }
        };
        filterTabButton.setOnClickListener(tabSwitcherListener);
        brightnessTabButton.setOnClickListener(tabSwitcherListener);
        contrastTabButton.setOnClickListener(tabSwitcherListener);

        // Progress is truncated to int before it reaches the adjustment; the filter changes in
        // place, so a new render is requested to show it.
        brightnessSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, double progress) {
                if (brightnessAdjustment != null) {
                    brightnessAdjustment.setValue((int) progress);
                }
                imageView.requestRender();
            }
        });
        contrastSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, double progress) {
                if (contrastAdjustment != null) {
                    contrastAdjustment.setValue((int) progress);
                }
                imageView.requestRender();
            }
        });
        filterStrengthSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onValueChanged(StartPointSeekBar bar, double progress) {
                if (filterAdjustment != null) {
                    filterAdjustment.setValue((int) progress);
                }
                imageView.requestRender();
            }
        });


        loadImage();
        // Restored after loadImage, which starts every image from the first filter.
        if (savedInstanceState != null) {
            selectedFilterIndex = savedInstanceState.getInt("selectedFilter");
        }

        // onlyCamera on the activity decides whether the toolbar divider is shown; INVISIBLE still
        // keeps its space in the layout.
        if (((CameraActivity) getActivity()).onlyCamera) {
            toolbarDivider.setVisibility(View.INVISIBLE);
        } else {
            toolbarDivider.setVisibility(View.VISIBLE);
        }
    }

    public void loadImage() {
        // The previous decoded image is freed before anything new is loaded.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        // Clearing currentFilter makes the type check in onMediaClick pass, so the reselection at
        // the end of the thumbnail task always applies.
        selectedFilterIndex = 0;
        currentFilter = null;

        Bitmap bitmap = ((CameraActivity) getActivity()).getImageBitmap();
        int rotation = getArguments().getInt("rotation");
        int trimSize = getArguments().getInt("trim_size");
        byte[] imageData = ((CameraActivity) getActivity()).getImageBytes();
        ImageParameters imageParameters = getArguments().getParcelable("image_info");
        int width = getArguments().getInt("width11");
        int height = getArguments().getInt("height11");

        // With neither a bitmap nor image parameters there is nothing to show, and the method
        // stops before touching the view.
        if (bitmap == null && imageParameters == null) {
            return;
        }

        // Decode path: the bytes are decoded at the size from the arguments, and the preview is
        // 85% of that, so 2000x1500 gives 1700x1275.
        if (bitmap == null) {

            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }

            sourceBitmap = BitmapDecoder.decodeSampledBitmap(getActivity(), imageData, width, height);

            bitmap = Bitmap.createScaledBitmap(sourceBitmap, scaleDimension(sourceBitmap.getWidth(), 85), scaleDimension(sourceBitmap.getHeight(), 85), false);

            // Records the screen orientation at load time on the shared ImageParameters object.
            imageParameters.isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

        } else {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

        }

        imageView.setImage(bitmap);
        // The preview is rotated by the renderer, while the thumbnails below get rotated pixels
        // from scaleAndRotate.
        imageView.setRotation(Rotation.fromInt(rotation));

        // Smaller copy used to render the filter thumbnails
        Bitmap scaledSampled;
        // Thumbnails come from 15% of the decoded source, or from 20% of the activity's bitmap
        // when nothing was decoded.
        if (sourceBitmap != null) {
            scaledSampled = scaleAndRotate(rotation, sourceBitmap, 15);
        } else {
            scaledSampled = scaleAndRotate(rotation, bitmap, 20);
        }

        // A trim size of 0, which is also the value when the key is absent, lets the preview wrap
        // its content; any other value is a fixed height in pixels.
        int trimHeight = trimSize == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : trimSize;
        previewContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, trimHeight));

        saveButton.setEnabled(true);

        // Each new image starts on the filter tab with the strength bar hidden, because no filter
        // has been chosen yet.
        toolPanel.setVisibility(View.VISIBLE);
        filterTabButton.setImageResource(DrawableResources.filterTabSelected);
        adjustPanel.setVisibility(View.GONE);
        filterPanel.setVisibility(View.GONE);
        brightnessTabButton.setImageResource(DrawableResources.brightnessTabNormal);
        contrastTabButton.setImageResource(DrawableResources.contrastTabNormal);
        filterStrengthSeekBar.setVisibility(View.GONE);

        // New brightness and contrast filters are created first, so the adjustments and seek bars
        // act on the filters that go into the chain below.
        brightnessFilter = new GPUImageBrightnessFilter(0f);
        contrastFilter = new GPUImageContrastFilter(1f);
        // Both seek bars start at the neutral values read back from the new filters.
        brightnessAdjustment = new FilterAdjustment(brightnessFilter);
        int value = brightnessAdjustment.getValue();
        brightnessSeekBar.setNormalizedValue(brightnessSeekBar.valueToNormalized(value));
        contrastAdjustment = new FilterAdjustment(contrastFilter);
        value = contrastAdjustment.getValue();
        contrastSeekBar.setNormalizedValue(contrastSeekBar.valueToNormalized(value));

        // The new brightness and contrast filters are handed to createPreviewData together with
        // the thumbnail bitmap.
        List<GPUImageFilter> adjFilters = new ArrayList<>();
        adjFilters.add(brightnessFilter);
        adjFilters.add(contrastFilter);
        setupFilters(filterList, scaledSampled, adjFilters);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Overwrites the existing argument Bundle in place, so the fragment must already have
     * arguments; the new values are read on the next loadImage.
     */
    public void setLiveShotArguments(int trimSize, String folderName, byte[] imageData, int rotation, ImageParameters imageParameters, int width, int height) {
        getArguments().remove("folderName");
        getArguments().remove("liveShot");
        getArguments().putInt("rotation", rotation);
        getArguments().putInt("trim_size", trimSize);
        getArguments().putParcelable("image_info", imageParameters);
        getArguments().putInt("width11", width);
        getArguments().putInt("height11", height);
        getArguments().putString("folderName", folderName);
        getArguments().putBoolean("liveShot", true);
    }

    /**
     * All live-shot keys are removed so later getInt calls return 0 and getParcelable returns
     * null. loadImage then needs a bitmap from the activity.
     */
    public void setFolderArguments(String folderPath, Bitmap bitmap) {
        getArguments().remove("rotation");
        getArguments().remove("trim_size");
        getArguments().remove("image_info");
        getArguments().remove("width11");
        getArguments().remove("height11");
        getArguments().remove("folderName");
        getArguments().remove("liveShot");
        getArguments().putString("folderName", folderPath);
        getArguments().putBoolean("liveShot", false);
    }

    /**
     * A new adapter is built for each image, and the callback routes its clicks back into
     * onMediaClick.
     */
    private void setupFilters(RecyclerView view, final Bitmap scaledSampledBitmap, List<GPUImageFilter> adjFilters) {
        FilterPreviewData data = FilterUtils.createPreviewData(getContext(), scaledSampledBitmap, adjFilters);
        FilterAdapter adapter = new FilterAdapter(getContext(), data);
        view.setAdapter(adapter);
        adapter.setCallback(this);
        adapter.notifyDataSetChanged();

        // A task still running for an older image is cancelled, so it stops at its next per-filter
        // check.
        if (thumbnailTask != null) {
            thumbnailTask.cancel(true);
        }
        thumbnailTask = new FilterThumbnailTask(data, adapter);
        // The thread pool executor runs the task at once instead of queueing it behind other
        // AsyncTasks on the serial executor.
        thumbnailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The file name is the millisecond timestamp plus .jpg, the folder comes from the arguments,
     * and the result arrives in onPictureSaved.
     */
    private void saveImage() {
        long timestamp = System.currentTimeMillis();
        String path = getArguments().getString("folderName");
        String fileName = timestamp + ".jpg";
        imageView.saveToPictures(path, fileName, imageWidth, imageHeight, this);
    }

    @Override
    public void onPictureSaved(Uri outputUri) {
        File file = new File(outputUri.getPath());

        MediaClip clip = new MediaClip(true, FileUri.getFileUri(getContext(), file).toString());
        // On Android 10 and later the URI string is used as given; on older versions FileUri
        // builds the URI from the file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            clip = new MediaClip(true, outputUri.toString());
        }
        // The liveShot flag from the arguments becomes the clip's ready flag.
        clip.setReady(getArguments().getBoolean("liveShot"));

        // Re-enables the button that the save click disabled.
        saveButton.setEnabled(true);
        ((CameraActivity) getActivity()).showPost(clip);
    }

    /**
     * Renders a thumbnail for every filter in the background and selects the saved filter afterwards.
     */
    public class FilterThumbnailTask extends AsyncTask<Void, Void, Void> {
        FilterPreviewData data;

        /**
         * The small thumbnail bitmap from the preview data, which every filter renders from.
         */
        Bitmap sourceBitmap;

        FilterAdapter adapter;

        public FilterThumbnailTask(FilterPreviewData data, FilterAdapter adapter) {
            this.data = data;
            this.adapter = adapter;
            sourceBitmap = data.bitmap;
        }

        @Override
        protected Void doInBackground(Void... objects) {

            List<GPUImageFilter> filters = data.filters;
            if (filters.isEmpty()) {
                return null;
            }
            // One renderer and one offscreen PixelBuffer sized to the thumbnail are reused for
            // every filter, only the filter being swapped; the first filter merely seeds the
            // renderer.
            GPUImageRenderer baseFilter = new GPUImageRenderer(filters.get(0));
            baseFilter.setImageBitmap(sourceBitmap, false);
            PixelBuffer renderer = new PixelBuffer(sourceBitmap.getWidth(), sourceBitmap.getHeight());
            renderer.setRenderer(baseFilter);
            int size = filters.size();
            for (int i = 0; i < size; i++) {
                final int position = i;
                GPUImageFilter filter = filters.get(position);
                // Cancellation is checked once per filter, so a cancelled task stops before
                // rendering the next thumbnail.
                if (isCancelled()) {
                    return null;
                }
                if (filter instanceof FilterGroup) {
                    filter = ((FilterGroup) filter).getFilter();
                }

                baseFilter.setFilter(filter);
                // getBitmap draws the current filter into the offscreen buffer and reads the
                // pixels back.
                Bitmap thumbnail = renderer.getBitmap();
                data.setThumbnail(thumbnail, position);

                // Releases the filter's GL resources once its thumbnail has been drawn.
                filter.destroy();
                // Adapter updates must happen on the main thread, so each refresh is posted there;
                // position is copied into a final variable for the Runnable.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(position);
                    }
                });
            }
            // Frees the image texture and the offscreen buffer once every thumbnail is done.
            baseFilter.deleteImage();
            renderer.destroy();

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask does not call onPostExecute for a cancelled task, so only the latest task
            // reselects a filter.
            super.onPostExecute(aVoid);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // Posting again defers the selection until every thumbnail refresh already queued on
            // the main looper has run. currentFilter was cleared in loadImage, so this selection always
            // applies.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reads the fragment's current index, which may have been restored from saved
                    // state after loadImage reset it.
                    FilterFragment outer = FilterFragment.this;
                    outer.onMediaClick(data.getItem(outer.selectedFilterIndex), outer.selectedFilterIndex);
                }
            });
        }

    }

}
