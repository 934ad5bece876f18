/*
 * Shows the device's media in a thumbnail grid, with a preview area above it that holds either a
 * crop view or a video player for the chosen item. Media rows come from one MediaStore cursor that
 * is opened lazily and read in pages, each page triggered by onLoadMore. Selecting an item runs
 * showItem, which records it as currentItem and, through ShowMediaTask and ShowMediaRunnable,
 * calls showPreview on the main thread. showPreview fades an overlay in, swaps the preview views
 * and then fades the overlay out. The done button passes the cropped bitmap or the item itself to
 * a CameraActivity host.
 */
package cy.axiasoft.android.core.cam;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video.Media;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import cy.axiasoft.android.core.cam.gallery.ThumbnailAdapter;
import cy.axiasoft.android.core.cam.callback.FilterCallback;
import cy.axiasoft.android.core.cam.util.FileUri;
import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.r360.core.base.BaseFragment;
import cy.axiasoft.android.r360.core.model.MediaClip;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the FilterCallback for its ThumbnailAdapter, receiving clicks and load-more requests
 * from the grid.
 */
public class MediaGalleryFragment extends BaseFragment implements FilterCallback {

	public static final String TAG = MediaGalleryFragment.class.getSimpleName();
	private static final Interpolator accelerateInterpolator = new AccelerateInterpolator();
	private static final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	TextView portrait34Tab;
	TextView freeTab;
	TextView landscape32Tab;
	TextView widescreenTab;
	AppBarLayout appBar;
	View doneButton;
	Cursor mediaCursor;
	private View cropContainer;
	private CropImageView cropImageView;
	private VideoView videoView;
	private ImageView playButton;
	private View overlayView;
	private RecyclerView recyclerView;
	private ThumbnailAdapter mediaAdapter;
	private GridLayoutManager gridLayoutManager;
	TextView squareTab;
	/**
	 * Each ratio array is {width, height}; these five arrays are the only values ever assigned to
	 * selectedRatio, so comparing references with == identifies the active tab.
	 */
	int[] squareRatio = new int[]{1, 1};
	int[] portrait34Ratio = new int[]{3, 4};
	/**
	 * {0, 0} marks free cropping: updateTabs clears the aspect ratio for it instead of passing
	 * zeros to setAspectRatio.
	 */
	int[] freeRatio = new int[]{0, 0};
	int[] landscape32Ratio = new int[]{3, 2};
	int[] widescreenRatio = new int[]{16, 9};
	int[] selectedRatio = freeRatio;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so it must stay Serializable to pass
	 * through putSerializable.
	 */
	MediaClip currentItem = null;
	int currentPosition = 0;
	int previewHeight = 0;
	/**
	 * Passed to the adapter with every added item; onLoadMore refreshes the whole adapter only
	 * when this is false.
	 */
	boolean multiSelect = true;

	public MediaGalleryFragment() {
	}

	/**
	 * Restyles the five tabs so only the selected one is highlighted; with applyRatio true it also
	 * pushes the ratio to the crop view.
	 */
	private void updateTabs(boolean applyRatio) {
		// 0x00FFFFFF is fully transparent white
		squareTab.setTextColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		// Each tab is first reset to accent text on a transparent background, so only the branch
		// below needs to mark the selection.
		squareTab.setBackgroundColor(0x00FFFFFF);
		portrait34Tab.setTextColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		portrait34Tab.setBackgroundColor(0x00FFFFFF);
		freeTab.setTextColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		freeTab.setBackgroundColor(0x00FFFFFF);
		landscape32Tab.setTextColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		landscape32Tab.setBackgroundColor(0x00FFFFFF);
		widescreenTab.setTextColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		widescreenTab.setBackgroundColor(0x00FFFFFF);

		if (applyRatio) {
			// Free cropping clears the constraint; any other tab, such as widescreen, calls
			// setAspectRatio(16, 9).
			if (selectedRatio == freeRatio) cropImageView.clearAspectRatio();
			else cropImageView.setAspectRatio(selectedRatio[0], selectedRatio[1]);
		}
		// The selected tab inverts the reset styling: white text on an accent background.
		if (selectedRatio == squareRatio) {
			squareTab.setTextColor(Color.WHITE);
			squareTab.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		} else if (selectedRatio == portrait34Ratio) {
			portrait34Tab.setTextColor(Color.WHITE);
			portrait34Tab.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		} else if (selectedRatio == freeRatio) {
			freeTab.setTextColor(Color.WHITE);
			freeTab.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
			// Only a tab click resets the frame; showPreview already resets it before calling with
			// applyRatio false.
			if (applyRatio) cropImageView.resetCropRect();
		} else if (selectedRatio == landscape32Ratio) {
			landscape32Tab.setTextColor(Color.WHITE);
			landscape32Tab.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		} else if (selectedRatio == widescreenRatio) {
			widescreenTab.setTextColor(Color.WHITE);
			widescreenTab.setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.accentColor));
		}
	}

	/**
	 * Nulling the field makes the next addMediaItems query the MediaStore again from the first
	 * row.
	 */
	private void closeCursor() {
		if (mediaCursor != null) {
			mediaCursor.close();
		}
		mediaCursor = null;
	}

	/**
	 * Work is split across the fade-in: the overlay covers the preview first, and the views are
	 * swapped only in onAnimationEnd, so the change happens while it is opaque.
	 */
	final void showPreview(final int position, final boolean play) {
		// Alpha is set to 0 before the view becomes visible, so it does not flash fully opaque
		// before the animation starts.
		overlayView.setAlpha(0.0f);
		overlayView.setVisibility(View.VISIBLE);
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(overlayView, "alpha", new float[]{0f, 1f});
		fadeIn.setDuration(200);
		fadeIn.setInterpolator(accelerateInterpolator);
		fadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// currentItem is read when the fade ends, not when showPreview is called, so a
				// later showItem call decides what is displayed.
				if (currentItem == null) {
					hideOverlay();
					return;
				}
				// Items for which isExpired() is true go to the crop view; the others go to the
				// video player.
				if (currentItem.isExpired()) {
					// Playback is stopped before the video view is hidden, so audio from the
					// previous item does not keep playing.
					videoView.stopPlayback();
					videoView.setVisibility(View.GONE);
					playButton.setVisibility(View.GONE);
					cropImageView.setVisibility(View.VISIBLE);
					cropContainer.setVisibility(View.VISIBLE);
					// Any exception while setting up the crop is printed and swallowed, and the
					// overlay still fades out below.
					try {
						cropImageView.resetCropRect();
						// A newly shown image always starts with free cropping; updateTabs(false)
						// only restyles the tabs because the frame was just reset.
						selectedRatio = freeRatio;
						updateTabs(false);
						cropImageView.setOnCropImageCompleteListener(cropListener);
						cropImageView.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// keep the app bar from stealing the drag while the crop frame is touched
								switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										appBar.requestDisallowInterceptTouchEvent(true);
										appBar.setExpanded(true, false);
										break;

									case MotionEvent.ACTION_UP:
										appBar.requestDisallowInterceptTouchEvent(false);
										appBar.setExpanded(true, false);
										break;
								}

								// Returning the view's own handling keeps the crop gestures
								// working after the app bar flags are set.
								return v.onTouchEvent(event);
							}
						});
						enableCropOverlay();
						String uriName = String.valueOf(System.nanoTime()) + ".jpg";
						Uri mDestinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), uriName));
						// currentItem.getTitle() is parsed as the URI, and the image is loaded off
						// the UI thread by the crop library.
						Uri photoUri = android.net.Uri.parse(currentItem.getTitle());
						cropImageView.setImageUriAsync(photoUri);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					cropImageView.setVisibility(View.GONE);
					cropContainer.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					playButton.setVisibility(View.VISIBLE);
					// The player is prepared with the path even when play is false, so a later tap
					// on the video can start it.
					videoView.setVideoPath(currentItem.getTitle());
					if (play) {
						videoView.start();
						playButton.setImageResource(DrawableResources.pauseIcon);
					} else {
						playButton.setImageResource(DrawableResources.playIcon);
					}
				}
				// Reached on both branches, and after a swallowed crop exception, so the overlay
				// never stays over the preview.
				hideOverlay();
			}

			@Override
			public void onAnimationStart(Animator animator) {
				// The app bar is expanded at once, without animation, so the preview is fully
				// shown when the fade completes.
				appBar.setExpanded(true, false);
			}
		});
		fadeIn.start();
	}

	/**
	 * Fades from the current alpha rather than from 1, so calling it while the overlay is still
	 * fading in does not make it jump.
	 */
	private void hideOverlay() {
		overlayView.setVisibility(View.VISIBLE);
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(overlayView, "alpha", new float[]{overlayView.getAlpha(), 0f});
		fadeOut.setDuration(200);
		fadeOut.setInterpolator(decelerateInterpolator);
		fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				// GONE is set only after the fade, so the overlay keeps covering the preview until
				// it is invisible.
				overlayView.setVisibility(View.GONE);
			}
		});
		fadeOut.start();
	}

	/**
	 * Reads up to recentLimit more rows from the shared cursor and adds them to the adapter;
	 * repeated calls continue where the previous one stopped because the cursor keeps its
	 * position.
	 */
	private void addMediaItems(int recentLimit) {
		// Returns early when the fragment is detached, since the query needs the activity as its
		// context.
		if (getActivity() == null) return;
		// The query runs only on the first call after closeCursor; later calls page through the
		// same result.
		if (mediaCursor == null) {
			String[] projection = {
					Media._ID,
					Media.DATA,
					Media.DATE_ADDED,
					FileColumns.MEDIA_TYPE,
					FileColumns.MIME_TYPE,
					FileColumns.TITLE,
					Media.DURATION,
			};

			// The "forProfile" argument set in newInstance limits the query to images; otherwise
			// images, videos and audio are included.
			String selection = getArguments().getBoolean("forProfile") ?
					FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE :
					FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_IMAGE +
							" OR " + FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_VIDEO +
							" OR " + FileColumns.MEDIA_TYPE + "=" + FileColumns.MEDIA_TYPE_AUDIO;

			Uri contentUri;
			// On Android Q and later the volume name comes from the MediaStore constant; earlier
			// releases use the "external" string.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
				contentUri = Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
			else contentUri = Files.getContentUri("external");
			// Rows are sorted newest first, so each page continues with older media.
			mediaCursor = new CursorLoader(
					getActivity(),
					contentUri,
					projection,
					selection,
					null,
					Media.DATE_ADDED + " desc"
			).loadInBackground();
		}

		// a positive limit caps how many items are added per call
		int count = 0;
		// A limit of zero adds every remaining row; a negative limit adds nothing.
		while ((count < recentLimit || recentLimit == 0) && mediaCursor.moveToNext()) {
			boolean displayItem = true;
			// The column index is looked up by name on every row, so the projection order above
			// does not matter.
			int mediaType = mediaCursor.getInt(mediaCursor.getColumnIndex(FileColumns.MEDIA_TYPE));
			// A second check on the media type: rows of any other type are skipped and do not
			// count toward the limit.
			if (mediaType != FileColumns.MEDIA_TYPE_IMAGE &&
					mediaType != FileColumns.MEDIA_TYPE_AUDIO &&
					mediaType != FileColumns.MEDIA_TYPE_VIDEO) {
				displayItem = false;
			}
			if (displayItem) {
				boolean isImage = mediaType == FileColumns.MEDIA_TYPE_IMAGE;
				boolean isVideo = mediaType == FileColumns.MEDIA_TYPE_VIDEO;
				boolean isAudio = mediaType == FileColumns.MEDIA_TYPE_AUDIO;
				long duration = 0;
				if (!isImage) {
					// Only videos and audio read the duration column; images keep 0.
					duration = mediaCursor.getInt(mediaCursor.getColumnIndex(Media.DURATION));
				}
				// The count rises before the file check below, so rows whose file is missing still
				// use up part of the page.
				if (recentLimit > 0) ++count;
				String id = mediaCursor.getString(mediaCursor.getColumnIndex(Media._ID));
				String path = mediaCursor.getString(mediaCursor.getColumnIndex(Media.DATA));
				File file = new File(path);
				Uri uri = null;
				// On Q and later a content URI is built from the row id under the collection for
				// its type; on older releases uri stays null and a file URI is used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					long mediaId = Long.parseLong(id);
					if (isVideo) {
						uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, mediaId);
					} else if (isAudio) {
						uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
					} else {
						uri = ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, mediaId);
					}
				}
				// Rows whose file is missing on disk are dropped.
				if (file.exists()) {
					MediaClip newItem = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
						// On Q and later the content URI is preferred, with the file URI as a
						// fallback if it is null.
						newItem = new MediaClip(isImage, uri != null ? uri.toString() : FileUri.getFileUri(getContext(), file).toString());
					} else {
						newItem = new MediaClip(isImage, FileUri.getFileUri(getContext(), file).toString());
					}
					newItem.setDurationMillis(duration);
					// The locked and published flags are set straight from the media type: locked
					// for videos, published for audio.
					newItem.setLocked(isVideo);
					newItem.setPublished(isAudio);
					// A 100×100 thumbnail is loaded only for videos on Q and later; a failed load
					// is printed and the item is still added without it.
					if (isVideo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && uri != null) {
						try {
							newItem.setThumbnail(getContext().getContentResolver().loadThumbnail(Uri.parse(uri.toString()), new Size(100, 100), null));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The MediaStore row id is stored through setPath.
					newItem.setPath(id);
					mediaAdapter.addItem(newItem, multiSelect);
					// The first item added while nothing is selected becomes the preview and the
					// selected cell; because rows are newest first, this is the most recent media.
					if (currentItem == null) {
						showItem(newItem, mediaAdapter.getItemCount() - 1, false);
						mediaAdapter.setSelectedPosition(mediaAdapter.getItemCount() - 1);
					}
				}
			}
		}
	}

	/**
	 * Hands the cropped bitmap and the "folderName" argument to the host; nothing happens if the
	 * host is not a CameraActivity.
	 */
	private void returnCroppedImage(Bitmap result) {
		String folderName = getArguments().getString("folderName");
		if (getActivity() != null && getActivity() instanceof CameraActivity) {
			((CameraActivity) getActivity()).showImage(result, folderName);
		}
	}

	private void enableCropOverlay() {
		cropImageView.setShowCropOverlay(true);
		cropImageView.setShowProgressBar(true);
	}

	/**
	 * Creates the fragment with the two arguments that addMediaItems and returnCroppedImage read,
	 * so it should be created through this method.
	 */
	public static Fragment newInstance(String folderName, boolean forProfile) {
		Bundle args = new Bundle();
		args.putString("folderName", folderName);
		args.putBoolean("forProfile", forProfile);
		Fragment fragment = new MediaGalleryFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		// Becoming visible loads another page of media.
		if (isVisibleToUser) onLoadMore();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Video is paused whenever the fragment leaves the foreground.
		pausePlayback();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keys must match those read back in onCreate.
		outState.putSerializable("currentItem", currentItem);
		outState.putInt("mCurrentPosition", currentPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setUserVisibleHint(boolean visible) {
		super.setUserVisibleHint(visible);
		// Hiding the fragment pauses playback but does not stop it, so the position is kept.
		if (!visible) pausePlayback();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Records the content area's height after the first layout pass, then unregisters, so the
		// listener runs only once.
		final View content = view.findViewById(ViewIds.contentArea);
		content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				previewHeight = content.getHeight();
				ViewTreeObserver obs = content.getViewTreeObserver();
				// removeOnGlobalLayoutListener exists from Jelly Bean on; older releases use the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					obs.removeOnGlobalLayoutListener(this);
				else
					obs.removeGlobalOnLayoutListener(this);
			}
		});

		overlayView = view.findViewById(ViewIds.overlay);
		appBar = (AppBarLayout) view.findViewById(ViewIds.appBar);
		playButton = (ImageView) view.findViewById(ViewIds.playButton);
		// The button starts with the play icon because nothing plays until an item is shown with
		// play true.
		playButton.setImageResource(DrawableResources.playIcon);
		videoView = (VideoView) view.findViewById(ViewIds.videoView);
		videoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the video toggles between playing and paused and keeps the button icon
				// in step.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (videoView.isPlaying()) {
						videoView.pause();
						playButton.setImageResource(DrawableResources.playIcon);
					} else {
						videoView.start();
						playButton.setImageResource(DrawableResources.pauseIcon);
					}
				}
				// Every touch is consumed, so the VideoView's own touch handling never runs.
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				playButton.setImageResource(DrawableResources.playIcon);
			}
		});
		squareTab = (TextView) view.findViewById(ViewIds.squareTab);
		portrait34Tab = (TextView) view.findViewById(ViewIds.portraitTab);
		freeTab = (TextView) view.findViewById(ViewIds.freeTab);
		landscape32Tab = (TextView) view.findViewById(ViewIds.landscapeTab);
		widescreenTab = (TextView) view.findViewById(ViewIds.widescreenTab);
		// One shared listener tells the tabs apart by view id, stores the matching ratio array and
		// applies it through updateTabs(true).
		View.OnClickListener tabListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (view.getId() == ViewIds.squareTab) {
					selectedRatio = squareRatio;
				} else if (view.getId() == ViewIds.portraitTab) {
					selectedRatio = portrait34Ratio;
				} else if (view.getId() == ViewIds.freeTab) {
					selectedRatio = freeRatio;
				} else if (view.getId() == ViewIds.landscapeTab) {
					selectedRatio = landscape32Ratio;
				} else if (view.getId() == ViewIds.widescreenTab) {
					selectedRatio = widescreenRatio;
				}
				updateTabs(true);
			}
		};
		squareTab.setOnClickListener(tabListener);
		portrait34Tab.setOnClickListener(tabListener);
		freeTab.setOnClickListener(tabListener);
		landscape32Tab.setOnClickListener(tabListener);
		widescreenTab.setOnClickListener(tabListener);
		cropContainer = view.findViewById(ViewIds.cropContainer);
		cropImageView = (CropImageView) view.findViewById(ViewIds.cropImageView);
		recyclerView = (RecyclerView) view.findViewById(ViewIds.recyclerView);
		// Fixed size lets the RecyclerView skip relayout of itself when items change.
		recyclerView.setHasFixedSize(true);
		// two columns per inch of screen width
		int numColumns = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().densityDpi * 2;

		// For example, a 1080 px wide screen at 420 dpi gives 1080 / 420 = 2 by integer division,
		// and 2 × 2 = 4 columns.
		gridLayoutManager = new GridLayoutManager(getActivity(), numColumns);
		// Spacing between cells comes from the dimension resource.
		SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), DimenResources.gridSpacing);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(gridLayoutManager);
		// Closing finishes the whole host activity, not just this fragment.
		view.findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});

		doneButton = view.findViewById(ViewIds.doneButton);
		doneButton.setEnabled(true);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while it handles a tap to block repeated taps, and
				// re-enabled on the paths that finish handing the item over.
				doneButton.setEnabled(false);
				if (currentItem == null) {
					doneButton.setEnabled(true);
					return;
				}
				// Crop-view items are checked for GIF, by file extension or by the MIME type the
				// resolver reports, and GIFs are passed to showPost unchanged instead of being
				// cropped.
				if (currentItem.isExpired()) {
					if (currentItem.getTitle() != null && (currentItem.getTitle().toString().toLowerCase().endsWith(".gif")
							|| "image/gif".equals(getContext().getContentResolver().getType(Uri.parse(currentItem.getTitle().toString()))))) {
						if (getActivity() != null && getActivity() instanceof CameraActivity) {
							((CameraActivity) getActivity()).showPost(currentItem);
							doneButton.setEnabled(true);
						}
					} else if (currentItem != null) {
						// Other crop-view images are cropped synchronously with the current frame
						// and ratio and returned as a bitmap.
						returnCroppedImage(cropImageView.getCroppedImage());
						doneButton.setEnabled(true);
					}
				} else {
					// Video and audio items go to showPost without cropping.
					if (getActivity() != null && getActivity() instanceof CameraActivity) {
						((CameraActivity) getActivity()).showPost(currentItem);
						doneButton.setEnabled(true);
					}
				}
			}
		});
		// The adapter gets the column count and this fragment as its callback for clicks and
		// paging.
		mediaAdapter = new ThumbnailAdapter(getActivity(), numColumns, this);
		recyclerView.setAdapter(mediaAdapter);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// Every item takes exactly one grid cell.
				return 1;
			}
		});
		// After a configuration change the restored item is shown again, but without starting
		// playback.
		if (currentItem != null) {
			showItem(currentItem, currentPosition, false);
		}
		// Any cursor from a previous view is closed, so the next load fills the new adapter from
		// the newest row.
		closeCursor();
	}

	/**
	 * Always reports position 0 to the callback.
	 */
	@Override
	public int getSelectedPosition() {
		return 0;
	}

	@Override
	public void onLoadMore() {
		(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... voids) {
				// The background step only posts the work to the main looper, so the MediaStore
				// query and the adapter updates run on the UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Each page holds ten rows' worth of cells, for example 4 columns × 10 =
						// 40 items.
						addMediaItems(gridLayoutManager.getSpanCount() * 10);
					}
				});
				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {
				// Runs on the main thread; the full refresh happens only when multiSelect is
				// false.
				if (mediaAdapter != null && !multiSelect) {
					mediaAdapter.notifyDataSetChanged();
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onMediaClick(Object item, int position) {
		// Clicks carrying anything other than a MediaClip are ignored.
		if (item != null && item instanceof MediaClip) {
			MediaClip clickedItem = (MediaClip) item;
			// Items with a URI are forwarded to the host activity with 0 instead of being
			// previewed, and the host is assumed to be a CameraActivity.
			if (clickedItem.hasUri()) {
				((CameraActivity) getActivity()).forwardFragmentText(clickedItem.getUri(), 0);
			} else {
				// The clicked cell is scrolled to the top of the grid and shown with playback
				// started.
				gridLayoutManager.scrollToPositionWithOffset(position, 0);
				showItem(clickedItem, position, true);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reads the keys written in onSaveInstanceState; the preview itself is rebuilt later in
		// onViewCreated.
		if (savedInstanceState != null) {
			currentItem = (MediaClip) savedInstanceState.getSerializable("currentItem");
			currentPosition = savedInstanceState.getInt("mCurrentPosition");
		}
	}

	/**
	 * Updates the selection state first, so the fade-in started by ShowMediaTask reads the new
	 * currentItem when it ends.
	 */
	public void showItem(MediaClip item, int position, boolean play) {
		currentItem = item;
		currentPosition = position;
		(new ShowMediaTask(this, position, play)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void pausePlayback() {
		// The null check covers pause and visibility callbacks that arrive before onViewCreated
		// has assigned the views.
		if (!(videoView == null)) {
			videoView.pause();
			playButton.setImageResource(DrawableResources.playIcon);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached here because the fragment manager attaches it to the
		// container.
		return inflater.inflate(LayoutIds.galleryFragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor is closed here as well as in onViewCreated, so it does not outlive the
		// fragment.
		closeCursor();
	}

	/**
	 * Listener set on the crop view in showPreview for completed crop operations.
	 */
	private CropImageView.OnCropImageCompleteListener cropListener = new CropImageView.OnCropImageCompleteListener() {
		@Override
		public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
			// A successful result resets the crop frame in a post to the crop view's message
			// queue; a failed one shows the error message in a short toast.
			if (result != null && result.isSuccessful())
				cropImageView.post(new Runnable() {
					@Override
					public void run() {
						cropImageView.resetCropRect();
					}
				});
			else
				Toast.makeText(getContext(), result.getError().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	};
}
