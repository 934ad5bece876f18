/*
 * Shows a full-screen preview of one file taken from saved state or the launching intent. Media
 * type 1 streams as audio through a wrapped MediaPlayer, type 2 plays in the layout's VideoView,
 * and any other type loads as a zoomable image with a download button. Playback starts lazily: the
 * first play tap shows a progress dialog and starts async preparation, and the prepared callback
 * dismisses it and re-enters the toggle to start playing. A once-per-second main-thread poll then
 * keeps the seek bar in step. Menu actions run background tasks, and the contact and group pickers
 * hand their results back through onActivityResult.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.options.ActionMenuSelection;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.AttachmentFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.EmailFileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.PublicLinkTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveFilesTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.util.DriveFileFilter;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.DownloadDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ProgressDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.listener.CompletionListener;
import cy.axiasoft.android.r360.core.fresco.zoomable.ZoomableDraweeView;
import cy.axiasoft.android.r360.core.fresco.zoomable.ZoomableTapListener;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own gesture and double-tap listener so image previews can toggle the action bar on
 * single taps, and as the star listener for the star-toggle tasks it starts.
 */
public class PreviewFileActivity extends OutsideActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, StarToggleTask.StarListener {
	private static final String TAG = "PreviewFileActivity";
	/**
	 * The previewed file; setupViews finishes the activity when it is null, and
	 * onSaveInstanceState writes it back under the same key it is read from.
	 */
	private MediaFile file;
	private ZoomableDraweeView imageView;

	private ActionMenuSelection popupWindow;

	MenuItem downloadItem;
	MenuItem shareItem;
	MenuItem starItem;
	MenuItem saveItem;

	private GestureDetectorCompat gestureDetector;
	View downloadButton;

	View progressWrapper;
	TextView progressText;
	int stateFlag = 0;
	/**
	 * Null for image previews, a MediaPlayerWrapper for type 1 and the VideoView itself for type
	 * 2, so callers check for null or the wrapper type before using it.
	 */
	private MediaController.MediaPlayerControl player;
	/**
	 * Milliseconds, read from the player each time togglePlayback runs after preparation; it stays
	 * 0 until then.
	 */
	private int duration;
	private SeekBar seekBar;
	private ImageButton playPauseButton;

	private ProgressDialogFragment progressDialog;
	/**
	 * Set only by the prepared callback; it gates seeking and decides whether togglePlayback
	 * prepares or plays.
	 */
	private boolean prepared = false;
	/**
	 * Carries the progress polls; onDestroy clears every pending message on it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set when a menu item is chosen so the single tap that follows shows the action bar instead
	 * of hiding it; onSingleTapConfirmed clears it.
	 */
	private boolean suppressTap = false;

	private ActionMenuSelection.ActionMenuSelectionCallback dataListener = new ActionMenuSelection.ActionMenuSelectionCallback() {

		@Override
		public void onItemSelected(ActionMenuSelection actionMenu, int which,
				QuickAction quickAction) {
			if (quickAction.getKey() != null
					&& quickAction.getKey().equals("related_data")) {

				if (file != null) {
				}
			}

		}

	};
	/**
	 * The bar runs 0..99 and is read as a percentage of the duration; e.g. duration 185000 ms
	 * gives 1850 per step, so progress 40 seeks to 74000 ms. Integer division drops the remainder
	 * first, and nothing happens before preparation.
	 */
	private void seekToProgress() {
		if (prepared) {
			int pctComplete = seekBar.getProgress();
			int position = (duration / 100) * pctComplete;
			player.seekTo(position);
		}
	}
	/**
	 * Picks the loading call by media type; any exception, such as an IOException from setting the
	 * data source, is logged and swallowed.
	 */
	private void loadMedia() {
		try {
			if (file.getMediaType() == 1) {
				((MediaPlayerWrapper) player).loadUrl(buildStreamUrl());
			} else if (file.getMediaType() == 2) {
				((VideoView) player).setVideoPath(buildStreamUrl());
			}
		} catch (Exception e) {
			Logger.logWarning(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Converts position to a 0..100 fraction in float, e.g. 30000 of 120000 ms gives 0.25 and
	 * progress 25. The secondary bar shows the buffer percentage, which for audio is the wrapper's
	 * last buffering update.
	 */
	private void updateProgress() {
		float pctComplete = (float) player.getCurrentPosition() / duration;
		seekBar.setProgress((int) (pctComplete * 100));
		seekBar.setSecondaryProgress(player.getBufferPercentage());
		// The poll reschedules itself only while playing, so pausing or completion ends the chain
		// after at most one more tick.
		if (player.isPlaying()) {
			final Runnable progressRunnable = new Runnable() {
				@Override
				public void run() {
					updateProgress();
				}
			};
			mainHandler.postDelayed(progressRunnable, 1000);
		}
	}

	/**
	 * Saves the single file through SaveFilesTask, then invalidates the menu so
	 * onPrepareOptionsMenu runs its attachment check again and can hide the save item.
	 */
	private void checkFileStatus() {
		List<MediaFile> files = new ArrayList<MediaFile>();
		files.add(file);
		new SaveFilesTask(this, files, new SaveFilesTask.Callback() {
			@Override
			public void onFilesSaved(List<MediaFile> newFiles) {
				invalidateOptionsMenu();
			}
		}).start();
	}

	/**
	 * Showing the bar also resets the title to the preview title string.
	 */
	private void setChromeVisible(boolean show) {
		ActionBar ab = getSupportActionBar();

		if (show) {
			ab.show();
			setTitle(getResources().getString(R.string.preview_title));
		} else {
			ab.hide();
		}
	}

	private void toggleChrome() {
		ActionBar ab = getSupportActionBar();
		setChromeVisible(!ab.isShowing());
	}

	/**
	 * Creates the appropriate MediaPlayerControl for the primary file.
	 */
	private MediaController.MediaPlayerControl createMediaControl() {

		// Shared by both player kinds. Calling togglePlayback after setting prepared takes its
		// play branch, so one tap both prepares and starts playback.
		MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				dismissProgress();
				togglePlayback();
			}
		};
		MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				resetPlayButton();
			}
		};

		// Returning false leaves the error unhandled; for MediaPlayer that makes the completion
		// listener run next, which resets the play button.
		MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				dismissProgress();
				return false;
			}
		};
		// Audio gets a fresh MediaPlayer, and the wrapper's constructor adds the buffering
		// listener.
		if (file.getMediaType() == 1) {
			MediaPlayer mp = new MediaPlayer();
			mp.setOnCompletionListener(completionListener);
			mp.setOnPreparedListener(preparedListener);
			mp.setOnErrorListener(errorListener);

			return new MediaPlayerWrapper(mp);
		} else if (file.getMediaType() == 2) {
			// Video reuses the layout's VideoView, so setContentView must already have run, as it
			// does in setupViews.
			VideoView vv = (VideoView) findViewById(R.id.videoView);
			vv.setOnCompletionListener(completionListener);
			vv.setOnPreparedListener(preparedListener);
            vv.setOnErrorListener(errorListener);

			return vv;
		} else {
			return null;
		}
	}

    /**
     * Asks for storage permissions and, once every one is granted, posts to the main thread. If
     * the activity is gone by then it stops; otherwise it shows the download dialog for a one-item
     * list holding the current file.
     */
    private void downloadFile(final Activity activity, final FragmentManager manager) {

        requestStoragePermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }

                        ArrayList<MediaFile> list = new ArrayList<MediaFile>();
                        list.add(file);

                        DownloadDialogFragment.newInstance(activity, list, 1, true, null).showDialog(manager);
                    }
                });
            }
        });
    }
	/**
	 * Builds a relative content path and lets the API client make it absolute. For id 42, type 1
	 * gives "/coil-web/rest/files/contents/42/mp3" and type 2 ends in "/mp4_mobile"; other types
	 * get no suffix.
	 */
	private String buildStreamUrl() {
		StringBuilder sb = new StringBuilder(
				"/coil-web/rest/files/contents/");
		sb.append(file.getId());
		if (file.getMediaType() == 1) {
			sb.append("/mp3");
		} else if (file.getMediaType() == 2) {
			sb.append("/mp4_mobile");

		}
		String contentPath = sb.toString();
		return ApiClientHolder
				.getClient(getApplicationContext()).buildUri(contentPath, null).toString();
	}

	/**
	 * Before preparation it only shows the dialog and starts loading. After that it flips between
	 * start and pause, swaps the button icon and restarts the progress poll.
	 */
	protected void togglePlayback() {
		if (!prepared) {
			progressDialog = ProgressDialogFragment.newInstance(
					R.string.prepare_stream_progress_title,
					R.string.please_wait_message);
			progressDialog.showDialog(getSupportFragmentManager());
			loadMedia();
			return;
		}
		// else
		duration = player.getDuration();
		if (!player.isPlaying()) {
			player.start();
			playPauseButton.setImageResource(R.drawable.media_pause);
		} else {
			player.pause();
			playPauseButton.setImageResource(R.drawable.media_play);
		}
		updateProgress();
	}

	/**
	 * Files with sharing disabled get no menu. The chosen quick action's key selects link copying,
	 * the contact picker, or sending the link to a specific app.
	 */
	public void showShareOptions(final MediaFile file) {
		if (file.isShareDisabled()) {
			return;
		}

		ActionMenus.shareMenu(file, this,
				new QuickOptionsDialogFragment.ItemClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onItemClick(QuickAction resolveInfo) {
						if (resolveInfo != null
								&& resolveInfo.getKey() != null) {
							// Fetches a public link and copies it, using the old text clipboard
							// below Honeycomb and a labelled ClipData from then on; the same toast
							// follows either way.
							if ("FILE_SHARE_QA_COPY_LINK".equals(resolveInfo
									.getKey())) {
								new PublicLinkTask(PreviewFileActivity.this,
										file,
										new PublicLinkTask.PublicLinkListener() {
											@Override
											public void onLinkReady(
													MediaFile file, String url) {
												// in 3.0+ need to use the new
												// clipboard apis
												if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
													ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
													clipboard
															.setText(url);
													ToastUtil
															.showShortResource(
																	PreviewFileActivity.this,
																	R.string.library_public_link_copied);
												} else {
													android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
													ClipData clip = ClipData
															.newPlainText(
																	getString(R.string.library_public_link),
																	url);
													clipboard
															.setPrimaryClip(clip);
													ToastUtil
															.showShortResource(
																	PreviewFileActivity.this,
																	R.string.library_public_link_copied);
												}

											}
										}).start();

							} else if ("FILE_SHARE_QA_DIRECT_SHARE"
									.equals(resolveInfo.getKey())) {
								// Opens the contact picker with request code 10; case 10 of
								// onActivityResult expects both the contact list and the file list
								// back in the result extras.
								Intent intent = new Intent(getBaseContext(),
										SelectContactActivity.class);
								ArrayList<MediaFile> filesToShare = new ArrayList<MediaFile>();
								filesToShare.add(file);

								intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list", filesToShare);

								startActivityForResult(intent,
										10);

							} else {

								// For any other key, the quick action's key holds the target
								// package and its description the class. Once the link is ready,
								// an explicit ACTION_SEND with the URL as plain text goes to that
								// component; a null URL sends nothing.
								final String packageName = resolveInfo.getKey();
								final String className = resolveInfo
										.getDescription();
								PublicLinkTask pt = new PublicLinkTask(
										PreviewFileActivity.this,
										file,
										new PublicLinkTask.PublicLinkListener() {

											@Override
											public void onLinkReady(
													MediaFile file, String url) {
												if (url == null)
													return;
												Intent share = new Intent();
												share.setAction(Intent.ACTION_SEND);
												share.setType("text/plain");
												share.putExtra(
														Intent.EXTRA_TEXT, url);
												share.setClassName(packageName,
														className);

												startActivity(share);

											}
										});
								pt.setSilent(false);
								pt.start();
							}
						}

					}
				}).showDialog(getSupportFragmentManager());

	}

	protected void resetPlayButton() {
		playPauseButton.setImageResource(R.drawable.media_play);
	}

	/**
	 * Nulls the field after dismissing, so a second call, such as an error after prepare, does
	 * nothing.
	 */
	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Stars or unstars the entity. A MediaFile outside drive and group storage is saved first, and
	 * each saved copy is starred; drive or group files and non-MediaFile entities are starred
	 * directly.
	 */
	@Override
	public void onContactToggled(Entity entity, final boolean checked) {
        if (entity != null && entity instanceof MediaFile) {
            MediaFile mediaFile = (MediaFile) entity;

            if(!DriveFileFilter.isDriveOrGroupFile(mediaFile, this.getApplicationContext())){ // Not a drive or group file: save it locally before starring.
                List<MediaFile> list = new ArrayList<MediaFile>();
                list.add(mediaFile);

                SaveFilesTask saveFilesTask = new SaveFilesTask(this, list, true, new SaveFilesTask.Callback() {
                    @Override
                    public void onFilesSaved(List<MediaFile> newFiles) {

                        if (newFiles != null && newFiles.size() > 0) {
                            MediaFile savedFile;
                            for (MediaFile mediaFile : newFiles) {
                                savedFile = mediaFile;
                                new StarToggleTask(PreviewFileActivity.this, savedFile, checked, PreviewFileActivity.this).start();
                            }
                        }

                        // Marks the refresh flag whether or not any file was saved.
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE");

                    }
                });
                saveFilesTask.start();
            }
            else {
                new StarToggleTask(PreviewFileActivity.this, entity, checked, PreviewFileActivity.this).start();
            }
        } else {
            new StarToggleTask(PreviewFileActivity.this, entity, checked, PreviewFileActivity.this).start();
        }

	}

	/** MediaPlayer requires a different API than MediaPlayerControl */
	private static class MediaPlayerWrapper implements
			MediaController.MediaPlayerControl,
			MediaPlayer.OnBufferingUpdateListener {
		/**
		 * The wrapped player; onDestroy reaches this field directly to release it.
		 */
		private MediaPlayer player;

        @Override
		public boolean canPause() {
			return true;
		}

        @Override
		public boolean canSeekBackward() {
			return true;
		}

        @Override
		public boolean canSeekForward() {
			return true;
		}

		/**
		 * setDataSource can throw IOException, which loadMedia catches. prepareAsync returns at
		 * once, and the prepared listener fires later.
		 */
		public void loadUrl(String url) throws IOException {
			player.setDataSource(url);
			player.prepareAsync();
		}

        @Override
		public int getAudioSessionId() {
			return player.getAudioSessionId();
		}

        /**
         * Latest value from onBufferingUpdate, 0 until the first update arrives.
         */
        private int bufferPercent;
		@Override
		public int getBufferPercentage() {
			return bufferPercent;
		}

        @Override
		public int getCurrentPosition() {
			return player.getCurrentPosition();
		}

        @Override
		public int getDuration() {
			return player.getDuration();
		}

        @Override
		public boolean isPlaying() {
			return player.isPlaying();
		}

        @Override
		public void pause() {
			player.pause();
		}

        @Override
		public void seekTo(int pos) {
			player.seekTo(pos);
		}

        @Override
		public void start() {
			player.start();
		}

		/**
		 * Registers itself as the buffering listener so getBufferPercentage can answer without
		 * querying the player.
		 */
		private MediaPlayerWrapper(MediaPlayer player) {
			this.player = player;
			player.setOnBufferingUpdateListener(this);
			bufferPercent = 0;
		}

        @Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			this.bufferPercent = percent;
		}
	}

	@Override
	public void onStarred(Entity entity, boolean starred) {
		// Don't really care?
	}

	@Override
	public void onStarFailed() {
		// Not much we can do
	}

	/**
	 * Saved state takes priority over intent extras, so a recreated activity keeps the file it
	 * had. The media type then decides the layout and the controls.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		if (savedInstanceState != null) {
			file = (MediaFile) savedInstanceState
					.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			file = (MediaFile) getIntent().getExtras().getSerializable(
					"cy.axiasoft.android.r360.core.model.AssociatedFile");
		}

		if (file == null) {
			finish();
			return;
		}

		if (file.getMediaType() == 1) {
			setContentView(R.layout.activity_preview_file);
			playPauseButton = (ImageButton) findViewById(R.id.playPauseButton);
			playPauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlayback();
				}
			});

			seekBar = (SeekBar) findViewById(R.id.streamSeekBar);
			// A maximum of 99 gives 100 steps, matching the percentage math in seekToProgress and
			// updateProgress.
			seekBar.setMax(99);
			// Returning false lets the SeekBar still handle the touch itself.
			seekBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					seekToProgress();
					return false;
				}
			});

			player = createMediaControl();

		} else if (file.getMediaType() == 2) {

			setContentView(R.layout.activity_preview_video);
			playPauseButton = (ImageButton) findViewById(R.id.playPauseButton);
			playPauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlayback();
				}
			});

			seekBar = (SeekBar) findViewById(R.id.streamSeekBar);
			seekBar.setMax(99);
			seekBar.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					seekToProgress();
					return false;
				}
			});

			player = createMediaControl();

		} else {
			setContentView((ViewGroup) getLayoutInflater().inflate(
					R.layout.activity_preview_image_file, null, false));
			imageView = (ZoomableDraweeView) findViewById(R.id.preview_image);
			imageView.setAllowTouchInterceptionWhileZoomed(false);
			imageView.setIsLongpressEnabled(false);
			imageView.setTapListener(new ZoomableTapListener(imageView));
            downloadButton = findViewById(R.id.download);

            if(downloadButton != null) {
                downloadButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        downloadFile(PreviewFileActivity.this, PreviewFileActivity.this.getSupportFragmentManager());
                    }
                });
            }
			progressWrapper = findViewById(R.id.id_file_progress_wrapper);
			progressText = (TextView) findViewById(R.id.id_file_item_progress);
			progressText.setVisibility(View.GONE);
			stateFlag = 0;

			// Falls back from preview to thumbnail to download URL, taking the first that isn't
			// null.
			String trial = file.getPreviewUrl();

			if(trial == null)
				trial = file.getThumbnailUrl();
			if(trial == null)
				trial = file.getDownloadUrl();

			String extension = FileUtils.getExtension(file.getName());

			// Icon chosen from the file extension, used by the loader and by the catch below when
			// loading fails.
			int defaultFileIcon = FileTypes.getIconForExtension(FileUtils.getExtension(file.getName()));
			try {

				ZoomableDraweeView targetView = imageView;

				// The spinner stays visible until the loader reports success or failure.
				progressWrapper.setVisibility(View.VISIBLE);


                DraweeLoader.getInstance().loadStringWithCallback(
                        file, targetView, trial, defaultFileIcon, new CompletionListener() {
                            @Override
                            public void onSuccess() {
                                progressWrapper.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure() {
                                progressWrapper.setVisibility(View.GONE);
                            }
                        });

			} catch (Exception e) {
				// On a synchronous failure the spinner is hidden and the type icon is shown in
				// place of the image.
				Logger.logWarning(TAG, e.getMessage(), e);
				progressWrapper.setVisibility(View.GONE);
				imageView.setImageResource(defaultFileIcon);
				imageView.setVisibility(View.VISIBLE);
			}
		}

		this.setTitle(file.getName() == null ? "" : file.getName());
		// Created for every type, but dispatchTouchEvent feeds it only for image previews.
		gestureDetector = new GestureDetectorCompat(this, this);
		gestureDetector.setOnDoubleTapListener(this);
	}

	@Override
	protected void onTitleClicked() {
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Toggles the bar only for images and when no menu selection preceded the tap; otherwise it
	 * forces the bar visible. Either way the flag is cleared.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if(imageView != null && !suppressTap) {
			toggleChrome();

		} else {
			setChromeVisible(true);
		}
		suppressTap = false;

		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false; // Comply with interface, not used.
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
		return false; // Comply with interface, not used.
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// No behavior
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
		return false; // Comply with interface, not used.
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// No behavior
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false; // Comply with interface, not used.
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The detector only observes events here, and super always dispatches them, so zoom and
		// pan still reach the view.
		if (file.getMediaType() != 1
				&& file.getMediaType() != 2) {
			// image previews feed touches to the gesture detector for tap handling
			gestureDetector.onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
    }

		@Override
		protected void onActivityResult(final int requestCode,
                                        final int resultCode, final Intent data) {
			Log.d(TAG, "onActivityResult() requestCode: " + requestCode
					+ " resultCode: " + resultCode);
			// Results other than RESULT_OK are dropped before the request code is checked.
			if (resultCode != RESULT_OK) {
				// non-successful results are ignored
			} else {

				switch (requestCode) {

					case 10:
						// Needs both the contact list and the file list, and both must be
						// non-empty before the confirm dialog appears.
						if (data != null && data.getExtras() != null
								&& data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")
								&& data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {

							@SuppressWarnings("unchecked")
							final ArrayList<MediaFile> files = (ArrayList<MediaFile>) data
									.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
							@SuppressWarnings("unchecked")
							final ArrayList<Member> contacts = (ArrayList<Member>) data
									.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");

							if (files.size() > 0 && contacts.size() > 0) {
								ConfirmDialogFragment2 dlg = ConfirmDialogFragment2
										.newInstance(
												R.string.library_share_file_with_contact_title,
												R.string.library_share_file_with_contact_message,
												R.string.button_share,
												R.string.button_cancel);
								dlg.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
									@Override
									public void onConfirm() {

										EmailFileShareTask fst = new EmailFileShareTask(
												PreviewFileActivity.this,
												files, contacts,
												new EmailFileShareTask.ShareCallback() {
													@Override
													public void onResult(
                                                            List<MediaFile> sentMediaFiles,
                                                            List<Member> recipients) {

														if (sentMediaFiles == null) {
															ToastUtil
																	.showShortResource(
																			PreviewFileActivity.this,
																			R.string.library_share_file_with_contact_fail_message);
														} else {

															// Picks the plural message when more than one file
															// was sent, e.g. 2 files give the "files" message
															// and 1 the singular one.
															ToastUtil
																	.showShortResource(
																			PreviewFileActivity.this,
																			sentMediaFiles
																					.size() > 1 ? R.string.library_share_files_with_contact_success_message
																					: R.string.library_share_file_with_contact_success_message);

														}
													}
												});
										fst.start();
									}

									@Override
									public void onCancel() {
										// NO-OP
									}

								});
								dlg.showDialog(getSupportFragmentManager());
							}
						}
						break;
					case 24:
						if (data != null
								&& data.getExtras() != null
								&& data.getExtras()
										.containsKey("cy.axiasoft.android.r360.core.model.Groups")
								&& data.getExtras() != null
								&& data.getExtras().containsKey(
										"cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {

							@SuppressWarnings("unchecked")
							ArrayList<Room> groups = (ArrayList<Room>) data
									.getSerializableExtra("cy.axiasoft.android.r360.core.model.Groups");
							@SuppressWarnings("unchecked")
							ArrayList<MediaFile> messageAttachments = (ArrayList<MediaFile>) data
									.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
							// Only the first returned group receives the files.
							if (groups != null && groups.size() > 0) {
								final Room g = groups.get(0);
								if (g != null && messageAttachments != null) {

									FileShareTask fst = new FileShareTask(
											this, g, messageAttachments,
											new FileShareTask.FileShareListener() {
												@Override
												public void onFilesPosted(
														List<MediaFile> posted,
														Room tarRoom, boolean result) {
													String message = getResources()
															.getString(
																	R.string.cloud_posting_file_success_message);
													if (!result) {
														message = getResources()
																.getString(
																		R.string.cloud_posting_file_fail_message);
													}

													// Fills the {groupName} placeholder of the success
													// or failure template with the target room's display
													// name.
													String formatMessage = message
															.replace(
																	"{groupName}",
																	tarRoom.getDisplayName());

													ToastUtil
															.showShortText(
																	PreviewFileActivity.this,
																	formatMessage);
												}
											});
									fst.start();
								}
							}

						}
						break;

                    default:
                        super.onActivityResult(requestCode, resultCode, data);
				}

			}

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// Window features must be requested before content is added, so this precedes
			// super.onCreate; the overlay lets the bar hide without resizing the preview.
			requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
			super.onCreate(savedInstanceState);
			setToolbarBackButton(R.drawable.toolbar_back_arrow_button_selector,
					R.string.back_cap, true);
			setChromeVisible(true);
		}

		/**
		 * Inflates the menu with save and star hidden; onPrepareOptionsMenu decides later whether
		 * save appears.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {

			getInflater().inflate(R.menu.file_preview_context_menu, menu);
			downloadItem = menu
					.findItem(R.id.MenuItemFileDownload);
			shareItem = menu
					.findItem(R.id.MenuItemFileShare);
			starItem = menu.findItem(R.id.MenuItemFileStar);
			saveItem = menu.findItem(R.id.MenuItemFileSave);

			saveItem.setVisible(false);
			starItem.setVisible(false);

			return true;
		}

		@Override
		public void onDestroy() {
			// Dropping pending polls first stops a queued updateProgress from touching the player
			// after release.
			mainHandler.removeCallbacksAndMessages(null);
			// Only the MediaPlayer is released here; the VideoView belongs to the layout.
			if (player instanceof MediaPlayerWrapper) {
				((MediaPlayerWrapper) player).player.release();
				player = null;
			}
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_MENU: // MENU KEY
					// The menu key is always consumed: it only dismisses a showing popup and never
					// opens the options menu.
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					return true;
			}
			return super.onKeyDown(keyCode, event);
		}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Set before the switch so the tap that follows any menu selection reveals the bar.
		suppressTap = true;
		switch (item.getItemId()) {
			case R.id.MenuItemFileDownload:
                downloadFile(this, PreviewFileActivity.this.getSupportFragmentManager());
				break;
			case R.id.MenuItemFileSave:
				checkFileStatus();
				break;
			case R.id.MenuItemFileStar:
				// Passes the inverse of isHidden as the new star state.
				onContactToggled(file, !file.isHidden());
				break;
			case R.id.MenuItemFileShare:
				showShareOptions(file);
				break;
			// Home finishes the activity and returns true without calling super.
			case android.R.id.home:
				finish();
				return true;

			default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The play button exists whenever player is non-null, since both media branches of
		// setupViews set them together.
		if (player != null) {
			player.pause();
			playPauseButton.setImageResource(R.drawable.media_play);
		}


	}

	/**
	 * Runs every time the menu is prepared, including after invalidateOptionsMenu. For files
	 * outside drive and group storage it fetches attachment state silently and shows save only
	 * when no positive attachment id comes back; drive and group files never show it.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		downloadItem = menu
				.findItem(R.id.MenuItemFileDownload);
		shareItem = menu
				.findItem(R.id.MenuItemFileShare);
		starItem = menu.findItem(R.id.MenuItemFileStar);
		saveItem = menu.findItem(R.id.MenuItemFileSave);

		saveItem.setVisible(false);
		starItem.setVisible(false);



		if (file != null) {
			if (!DriveFileFilter.isDriveOrGroupFile(file,
					getApplicationContext())) {
				AttachmentFetchTask af = new AttachmentFetchTask(this, file,
						false, new AttachmentFetchTask.AttachmentListener() {
							@Override
							public void onAttachmentFetched(boolean result,
                                                            Long attachmentId) {
								if (attachmentId != null
										&& attachmentId > 0) {
									saveItem.setVisible(false);
								} else {
									saveItem.setVisible(true);
								}
							}
						});
				af.setSilent(true);
				af.start();
			} else {
				saveItem.setVisible(false);
			}
		}
		return true;
	}

        @Override
		public void onResume() {
			super.onResume();
		}

        @Override
		public void onSaveInstanceState(Bundle outState) {
			// Uses the same key setupViews reads, so the file survives recreation.
			outState.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
			super.onSaveInstanceState(outState);
		}

			@Override
			public String getScreenName() {
				return PreviewFileActivity.class.getSimpleName();
			}

}
