/*
 * Drives the post-composing screen. onCreateView binds the layout, restores the folder name, media
 * clip, link preview and page from the saved bundle or the fragment arguments, shapes the optional
 * rows, hints and checkboxes from the shared preferences file, and finally draws the media
 * section. Title and description drafts move between the text fields and shared preferences on
 * pause and on visibility changes, so they outlive the view. Pasting a URL into either field
 * starts a LinkFetchTask whose result goes through showLinkPreview, while UrlHintWatcher, on its
 * own delay, updates linkDetected and the title hint. The submit buttons check the title, content
 * and media rules and pass everything to CameraActivity.returnResult, and the host is cast to
 * CameraActivity without a check in several places.
 */
package cy.axiasoft.android.core.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.core.cam.gallery.LabelAdapter;
import cy.axiasoft.android.core.cam.gallery.SearchResultAdapter;
import cy.axiasoft.android.core.cam.listener.ComposerCallbacks;
import cy.axiasoft.android.core.cam.listener.ComposerListener;
import cy.axiasoft.android.core.cam.callback.FilterCallback;
import cy.axiasoft.android.core.cam.model.GalleryItem;
import cy.axiasoft.android.core.cam.task.LinkFetchTask;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.core.cam.view.ClickForwardingFragment;
import cy.axiasoft.android.core.cam.view.MonitoringEditTextView;
import cy.axiasoft.android.core.cam.view.MonitoringMultiAutoCompleteTextView;
import cy.axiasoft.android.core.cam.view.WhitespaceTokenizer;
import cy.axiasoft.android.r360.core.base.BaseFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.util.LinkPatterns;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come from newInstance, whose three argument keys are read back in onCreateView and
 * setupMediaSection.
 */
public class PostComposerFragment extends BaseFragment implements ComposerCallbacks {

	public static final String TAG = PostComposerFragment.class.getSimpleName();
	/**
	 * Overwritten from the arguments or the saved bundle in onCreateView and saved again in
	 * onSaveInstanceState, so this initial value is replaced on every view creation.
	 */
	String folderName = "corecam";
	/**
	 * Set by the forum checkbox listeners or the mandatoryTopic preference in onCreateView; read
	 * by the submit check and, through package access, by UrlHintRunnable to choose the title hint
	 * when no URL is found.
	 */
	boolean titleRequired = false;
	/**
	 * Loaded from 'titleNotMandatoryWhenLinkPresent'; together with linkDetected it lets a URL in
	 * the description waive the title requirement, and only when it is true is UrlHintWatcher
	 * attached.
	 */
	boolean titleOptionalWithLink = false;
	/**
	 * Written by UrlHintRunnable about a second after the description last changed, so it can lag
	 * behind the text for that long.
	 */
	boolean linkDetected = false;
	/**
	 * True when onCreateView received a saved bundle; setupMediaSection then keeps the restored
	 * fields instead of reading the arguments again.
	 */
	private boolean restoredFromState = false;
	/**
	 * Media clip attached to the post, or null. An edited post can supply one, and submit refuses
	 * to go on without it when 'mandatoryMedia' is set.
	 */
	private MediaClip selectedItem;
	/**
	 * Used for paste detection here and by UrlHintRunnable; find() takes the first match anywhere
	 * in the text, not the whole text.
	 */
	final Pattern urlPattern = LinkPatterns.urlPattern;
	/**
	 * Direct-message recipients. The list object stays the same for the fragment's life: the
	 * picker result refills it in place and the dialog's clear button empties it.
	 */
	final ArrayList<ContactInfo> selectedContacts = new ArrayList<>();
	public List<Entity> contactList = new ArrayList<>();
	/**
	 * Kept so onDestroy can cancel it and its result is dropped.
	 */
	AsyncTask<Void, Void, ArrayList<Entity>> mentionsLoadTask;
	/**
	 * Makes only the first focus of the description move the cursor to the start.
	 */
	boolean firstFocus = true;
	/**
	 * Saved under 'currentPage'; updatePostButtons acts only while it is 0.
	 */
	int pageIndex = 0;
	boolean canPostToFollowers = true;
	/**
	 * Current link preview. It is kept across recreation through the bundle, handed to the
	 * activity in onPause, and on its own is enough content for submit.
	 */
	LinkPreview returnLink = null;
	int pendingMode = 0;
	int defaultMode = 1;
	int lastMode = 0;

	CheckBox forumCheckBox;
	CheckBox hausCheckBox;
	View forumInfoButton;
	View hausInfoButton;
	CheckBox promoCheckBox;
	View promoInfoButton;
	View promoRow;
	CheckBox stampedeCheckBox;
	View stampedeInfoButton;
	View stampedeRow;
	CheckBox pitchesCheckBox;
	View pitchesInfoButton;
	View pitchesRow;
	CheckBox benefactorsCheckBox;
	View benefactorsInfoButton;
	View benefactorsRow;
	View forumContainer;
	View forumDetailRow;
	View hausContainer;
	MonitoringEditTextView titleEditText;
	TextView titleLabel;
	View titleContainer;
	LinearLayout geoPromoContainer;
	View tagsContainer;
	RecyclerView tagsList;
	TextView audienceLabel;
	View shareWithTextRow;
	ImageView directContactsIcon;
	View directContactsButton;
	View directContactsRow;
	TextView directContactsSummary;
	View directContactsDivider;
	ImageView titleImageView;
	MonitoringMultiAutoCompleteTextView descriptionEditText;
	View mediaContainer;
	View mediaActionsContainer;
	View addMediaButton;
	View liveShotButton;
	View videoButton;
	View photoButton;
	ImageView mediaPreview;
	TextView mediaCaption;
	View mediaPlayIcon;
	View linkContainer;
	ImageView linkThumbnail;
	TextView linkNameView;
	View clearLinkButton;
	TextView linkHostView;
	ImageButton submitButton;
	View submitTextButton;
	private TextView hintHeaderView;
	private View modeSwitchView;
	private ComposerListener emptyListenerPrimary = new ComposerListener(){};
	private ComposerListener emptyListenerSecondary = new ComposerListener(){};

	/**
	 * Fills the media area once the views are bound. An edited post stored as JSON can add title,
	 * description, a clip and a link. With no clip the area is hidden when 'hideImageHolder' is
	 * set or shows only the add button. With a clip the preview source is chosen in this order:
	 * the owner's playback URL, an expired clip's title as a URI, a placeholder for a published
	 * clip, the caption as a file path, the thumbnail bitmap, then the path under the video
	 * content URI.
	 */
	private void setupMediaSection() {
		// A restored instance already holds these from the bundle; reading the arguments again
		// would replace a clip or link chosen after the fragment was created.
		if (!restoredFromState) {
			folderName = getArguments().getString("folderName");
			selectedItem = (MediaClip) getArguments().getSerializable("selectedItem");
			returnLink = (LinkPreview) getArguments().getSerializable("returnLink");
		}

		Post2 editPost = loadEditedThread();
		if (editPost != null) {
			// Edit-post text is also stored under the draft keys, so the next reload in setUserVisibleHint shows
			// it instead of an older draft.
			if (editPost.getText() != null && editPost.getText().trim().length() > 0) {
				titleEditText.setText(editPost.getText());
				SharedPrefs.putString("cam_etTitle", editPost.getText(), "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			}
			if (editPost.getDescription() != null && editPost.getDescription().trim().length() > 0) {
				descriptionEditText.setText(editPost.getDescription());
				SharedPrefs.putString("cam_etDescription", editPost.getDescription(), "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			}
			if (editPost.getMediaFiles() != null && editPost.getMediaFiles().size() > 0) {
				// A clip passed in wins over the edited post's first media file. The clip built
				// here is marked expired, which decides the preview branch below when it has no
				// owner.
				if (selectedItem == null) {
					selectedItem = new MediaClip(editPost.getMediaFiles().get(0));
					selectedItem.setExpired(true);
				}
			}
			if (editPost.getLinks() != null && editPost.getLinks().size() > 0) {
				// Passing null as the field means no text box is cleared when the edited post's
				// link is shown.
				showLinkPreview(editPost.getLinks().get(0), null);
			}
		}
		boolean hideImageHolder = SharedPrefs.getBoolean("hideImageHolder", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		mediaCaption.setVisibility(View.GONE);
		mediaPlayIcon.setVisibility(View.GONE);
		// The capture buttons only forward codes to CameraActivity, which decides what to open.
		liveShotButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				((CameraActivity) getActivity()).forwardFragmentInts(1, 2);
				((CameraActivity) getActivity()).forwardFragmentText("live_shot", 2);
			}
		});
		videoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				((CameraActivity) getActivity()).forwardFragmentInts(1, 2);
				((CameraActivity) getActivity()).forwardFragmentText("video", 2);
			}
		});
		photoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				((CameraActivity) getActivity()).forwardFragmentInts(0, 2);
			}
		});
		// With no clip and 'hideImageHolder' false, only the add button shows, and it forwards the
		// same codes as the video button's first call.
		if (selectedItem == null) {
			if (hideImageHolder) {
				mediaContainer.setVisibility(View.GONE);
			} else {
				mediaContainer.setVisibility(View.VISIBLE);
				mediaActionsContainer.setVisibility(View.GONE);
				addMediaButton.setVisibility(View.VISIBLE);
				addMediaButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						((CameraActivity) getActivity()).forwardFragmentInts(1, 2);
					}

				});
			}
		} else {
			mediaContainer.setVisibility(View.VISIBLE);
			addMediaButton.setVisibility(View.GONE);
			mediaActionsContainer.setVisibility(View.VISIBLE);
			// If the owner has no playback source, url stays null and the loader still runs with
			// the placeholder.
			if (selectedItem.getOwner() != null) {
				String url = null;
				MediaFile2 mediaFile = selectedItem.getOwner().getPlaybackSource();
				if (mediaFile != null) {
					url = mediaFile.getUrl();
				}
				ImageOptions params = new ImageOptions();
				DraweeLoader.getInstance().loadStringWithShapeAndCallback(selectedItem.getOwner(), mediaPreview, url,
						200, DrawableResources.placeholder, params);
			} else if (selectedItem.isExpired()) {
				// For an expired clip the title holds a URI string, such as the one an edited
				// post's media file supplies.
				Uri imageUri = Uri.parse(selectedItem.getTitle());
				ImageOptions params = new ImageOptions();
				DraweeLoader.getInstance().loadUriWithShape(imageUri, mediaPreview, 200, DrawableResources.placeholder,
						params);
			} else {
				if (selectedItem.isPublished()) {
					DraweeLoader.getInstance().loadResourceDefault(mediaPreview, 200,
							DrawableResources.mediaPlaceholder);
				} else {
					String imagePath;
					// A caption is read as a local file path and wins over a thumbnail; the
					// path-based URI is the last resort.
					if (selectedItem.getCaption() != null) {
						imagePath = selectedItem.getCaption();
						File imageFile = new File(imagePath);
						ImageOptions params = new ImageOptions();
						DraweeLoader.getInstance().loadFileWithShape(imageFile, mediaPreview, 200,
								DrawableResources.placeholder, params);
					} else if (selectedItem.getThumbnail() != null) {
						mediaPreview.setImageBitmap(selectedItem.getThumbnail());
					} else {
						if (selectedItem.getPath() != null) {
							imagePath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + File.separator
									+ selectedItem.getPath();
							Uri imageUri = Uri.parse(imagePath);
							ImageOptions params = new ImageOptions();
							DraweeLoader.getInstance().loadUriWithShapeCentered(mediaPreview, 200, imageUri,
									DrawableResources.placeholder, params);
						}
					}
				}
			}
			String durationText = selectedItem.getDurationText();
			if (durationText == null) {
				// INVISIBLE rather than GONE keeps the caption's space reserved when no duration
				// text exists.
				mediaCaption.setVisibility(View.INVISIBLE);
			} else {
				mediaCaption.setText(durationText);
				mediaCaption.setVisibility(View.VISIBLE);
			}
			if (selectedItem.isReady()) {
				mediaPlayIcon.setVisibility(View.VISIBLE);
			} else {
				mediaPlayIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a fetched or restored link and returns early when the fragment isn't attached, since
	 * views and activity may be gone. The activity receives the link before the null check, so a
	 * failed fetch also passes null to setReturnLink, while the local returnLink keeps its earlier
	 * value and only the container is hidden with an error toast.
	 */
	private void showLinkPreview(LinkPreview link, final EditText editText) {
		if (!isAdded()) {
			return;
		}
		if (isDetached()) {
			return;
		}
		if (getActivity() != null && getActivity() instanceof CameraActivity) {
			((CameraActivity) getActivity()).setReturnLink(link);
		}
		if (link == null) {
			linkContainer.setVisibility(View.GONE);
			Toast.makeText(getActivity(), StringIds.linkError, Toast.LENGTH_LONG).show();
			return;
		}
		returnLink = link;
		linkContainer.setVisibility(View.VISIBLE);
		// Clearing resets only the local field. The activity learns of it the next time onPause passes
		// returnLink on.
		clearLinkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				returnLink = null;
				linkContainer.setVisibility(View.GONE);
			}
		});
		// Clearing the field removes the pasted text that the preview now shows.
		if (editText != null) {
			editText.setText("");
		}
		final String name = link.getName();
		if (name != null && name.trim().length() > 0) {
			String shownName = name;
			// Example: a 250-character name shows its first 200 characters followed by the
			// ellipsis entity that Html.fromHtml renders.
			if (name.length() > 200) {
				shownName = name.substring(0, 200) + "&#8230;";
			}
			linkNameView.setText(Html.fromHtml(shownName));
			linkNameView.setVisibility(View.VISIBLE);
		} else {
			linkNameView.setVisibility(View.INVISIBLE);
		}
		final String url = link.getUrl();
		if (url != null && url.trim().length() > 0) {
			linkHostView.setText(Html.fromHtml(extractHost(url)));
			linkHostView.setVisibility(View.VISIBLE);
			// A description holding nothing but this URL is emptied, since the preview now shows
			// it.
			if (descriptionEditText.getText().toString().trim().equals(url.trim())) {
				descriptionEditText.setText("");
			}
		} else {
			linkHostView.setVisibility(View.INVISIBLE);
		}
		String imageUrl = link.getDescription();
		if (imageUrl == null) {
			String linkUrl = link.getUrl();
			String lc = "";
			if (linkUrl != null && linkUrl.trim().length() > 0) {
				lc = link.getUrl().toLowerCase();
			}
			boolean isImageUrl = lc.endsWith(".jpg") || lc.endsWith(".jpeg") || lc.endsWith(".png")
					|| lc.endsWith(".gif") || lc.endsWith(".webp");
			if (isImageUrl) {
				imageUrl = link.getUrl();
			}
		}
		if (imageUrl != null && imageUrl.trim().length() > 0) {
			Uri imageUri = null;
			// If parsing throws, imageUri stays null and the loader is called with null and the
			// placeholder.
			try {
				imageUri = Uri.parse(imageUrl);
			} catch (Exception ex) {
				// Failed to parse url.
			}
			DraweeLoader.getInstance().loadUriWithFallbackCentered(linkThumbnail, 200, imageUri,
					DrawableResources.placeholder);
		}
	}

	/**
	 * Must run first in onCreateView, because nearly every other method dereferences these fields.
	 * The title label, submit buttons and header views are looked up later in onCreateView
	 * instead.
	 */
	private void bindViews(final View v) {
		forumCheckBox = (CheckBox) v.findViewById(ViewIds.forumCheckBox);
		hausCheckBox = (CheckBox) v.findViewById(ViewIds.hausCheckBox);
		forumInfoButton = v.findViewById(ViewIds.forumInfoButton);
		hausInfoButton = v.findViewById(ViewIds.hausInfoButton);
		promoCheckBox = (CheckBox) v.findViewById(ViewIds.promoCheckBox);
		promoInfoButton = v.findViewById(ViewIds.promoInfoButton);
		promoRow = v.findViewById(ViewIds.promoRow);
		stampedeCheckBox = (CheckBox) v.findViewById(ViewIds.stampedeCheckBox);
		stampedeInfoButton = v.findViewById(ViewIds.stampedeInfoButton);
		stampedeRow = v.findViewById(ViewIds.stampedeRow);
		pitchesCheckBox = (CheckBox) v.findViewById(ViewIds.pitchesCheckBox);
		pitchesInfoButton = v.findViewById(ViewIds.pitchesInfoButton);
		pitchesRow = v.findViewById(ViewIds.pitchesRow);
		benefactorsCheckBox = (CheckBox) v.findViewById(ViewIds.benefactorsCheckBox);
		benefactorsInfoButton = v.findViewById(ViewIds.benefactorsInfoButton);
		benefactorsRow = v.findViewById(ViewIds.benefactorsRow);
		forumContainer = v.findViewById(ViewIds.forumContainer);
		forumDetailRow = v.findViewById(ViewIds.forumDetailRow);
		hausContainer = v.findViewById(ViewIds.hausContainer);
		titleEditText = (MonitoringEditTextView) v.findViewById(ViewIds.titleEditText);
		titleContainer = v.findViewById(ViewIds.titleContainer);
		geoPromoContainer = (LinearLayout) v.findViewById(ViewIds.geoPromoContainer);
		tagsContainer = v.findViewById(ViewIds.tagsContainer);
		tagsList = (RecyclerView) v.findViewById(ViewIds.tagsList);
		audienceLabel = (TextView) v.findViewById(ViewIds.audienceLabel);
		shareWithTextRow = v.findViewById(ViewIds.shareWithTextRow);
		directContactsButton = v.findViewById(ViewIds.directContactsButton);
		directContactsIcon = (ImageView) v.findViewById(ViewIds.directContactsIcon);
		directContactsRow = v.findViewById(ViewIds.directContactsRow);
		directContactsSummary = (TextView) v.findViewById(ViewIds.directContactsSummary);
		directContactsDivider = v.findViewById(ViewIds.directContactsDivider);
		titleImageView = (ImageView) v.findViewById(ViewIds.titleImageView);
		descriptionEditText = (MonitoringMultiAutoCompleteTextView) v.findViewById(ViewIds.descriptionEditText);
		mediaContainer = v.findViewById(ViewIds.mediaContainer);
		mediaActionsContainer = v.findViewById(ViewIds.mediaActionsContainer);
		addMediaButton = v.findViewById(ViewIds.addMediaButton);
		liveShotButton = v.findViewById(ViewIds.liveShotButton);
		videoButton = v.findViewById(ViewIds.videoButton);
		photoButton = v.findViewById(ViewIds.photoButton);
		mediaPreview = (ImageView) v.findViewById(ViewIds.mediaPreview);
		mediaCaption = (TextView) v.findViewById(ViewIds.mediaCaption);
		mediaPlayIcon = v.findViewById(ViewIds.mediaPlayIcon);
		linkContainer = v.findViewById(ViewIds.linkContainer);
		linkThumbnail = (ImageView) v.findViewById(ViewIds.linkThumbnail);
		linkNameView = (TextView) v.findViewById(ViewIds.linkNameView);
		clearLinkButton = v.findViewById(ViewIds.clearLinkButton);
		linkHostView = (TextView) v.findViewById(ViewIds.linkHostView);
	}

	/**
	 * The title is waived only when the delayed URL check found a link and the preference allows
	 * it; either alone is not enough.
	 */
	private boolean isTitleNotRequired() {
		return linkDetected && titleOptionalWithLink;
	}

	public static String extractHost(final String url) {
		String absoluteUrl = url;
		if (!url.startsWith("http") && !url.startsWith("https")) {
			absoluteUrl = "http://" + url;
		}
		try {
			URL netUrl = new URL(absoluteUrl);
			String host = netUrl.getHost();
			if (host.startsWith("www")) {
				host = host.substring(4);
			}
			return host;
		} catch (Exception ex) {
			return absoluteUrl;
		}
	}

	/**
	 * Returns the post being edited, parsed from the 'editThreadJson' preference, or null when
	 * nothing is stored or the JSON doesn't parse.
	 */
	private Post2 loadEditedThread() {
		String json = SharedPrefs.getStringWithDefault("editThreadJson", null, "cy.axiasoft.android.core.cam.util.Prefs", getContext());
		if (json != null) {
			try {
				JSONObject threadObject = new JSONObject(json);
				return CoreEntityFactory.parseBlogPost(threadObject);
			} catch (JSONException ex) {
				return null;
			}
		}
		return null;
	}

	private boolean isFirstPage() {
		return pageIndex == 0;
	}

	/**
	 * Source order: 'titleImageUrl', then 'titleImageExtUrl' parsed as a URI, then a stored
	 * drawable id. -1 means no drawable was stored; with a URL present it becomes the placeholder.
	 * With none of the three, the view is hidden.
	 */
	private void loadTitleImage(final ImageView titleBox) {
		String url = SharedPrefs.getStringWithDefault("titleImageUrl", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String extUrl = SharedPrefs.getStringWithDefault("titleImageExtUrl", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		int drawable = SharedPrefs.getIntWithDefault("titleImageDrawable", "cy.axiasoft.android.core.cam.util.Prefs", -1, getActivity());
		if (url != null && url.trim().length() > 0) {
			if (drawable == -1) {
				drawable = DrawableResources.placeholder;
			}
			DraweeLoader.getInstance().loadStringSmall(titleBox, url, drawable);
			titleBox.setVisibility(View.VISIBLE);
		} else if (extUrl != null && extUrl.trim().length() > 0) {
			Uri extUri = null;
			if (drawable == -1) {
				drawable = DrawableResources.placeholder;
			}
			try {
				extUri = Uri.parse(extUrl);
				DraweeLoader.getInstance().loadUriWithFallbackCentered(titleBox, 200, extUri, drawable);
			} catch (Exception ex) {
				DraweeLoader.getInstance().loadResourceDefault(titleBox, 200, drawable);
			}
			titleBox.setVisibility(View.VISIBLE);
		} else if (drawable != -1) {
			DraweeLoader.getInstance().loadResourceDefault(titleBox, 200, drawable);
			titleBox.setVisibility(View.VISIBLE);
		} else {
			titleBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Factory method for creating {@link PostComposerFragment}.
	 *
	 * @param folderName  the folder name.
	 * @param selectedItem the selected media item.
	 * @param returnLink the link associated with this post.
	 * @return instance of {@link Fragment}.
	 */
	public static Fragment newInstance(final String folderName, final MediaClip selectedItem, final LinkPreview returnLink) {
		// These keys must match the ones read in onCreateView, setupMediaSection and onSaveInstanceState.
		Bundle args = new Bundle();
		args.putString("folderName", folderName);
		args.putSerializable("selectedItem", selectedItem);
		args.putSerializable("returnLink", returnLink);
		Fragment fragment = new PostComposerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void updateDirectContactsLabel() {
		if (selectedContacts.size() > 0) {
			if (selectedContacts.size() == 1) {
				directContactsSummary.setText("@" + selectedContacts.get(0).getUsername());
			} else {
				if (selectedContacts.size() == 2) {
					directContactsSummary.setText("@" + selectedContacts.get(0).getUsername() + " and 1 other");
				} else {
					directContactsSummary.setText(
							"@" + selectedContacts.get(0).getUsername() + " and " + (selectedContacts.size() - 1)
									+ " others");
				}
			}
		} else {
			directContactsSummary.setText("Select direct contacts");
		}
	}

	/**
	 * Acts only on page 0; other pages leave the buttons as they were. 'showPostAsText' decides
	 * which of the two submit controls is visible, and exactly one is. It needs submitButton,
	 * which onCreateView binds late.
	 */
	private void updatePostButtons() {
		if (isFirstPage()) {
			submitButton.setBackgroundResource(DrawableResources.submitBackground);
			submitButton.setImageResource(DrawableResources.submitIcon);
			submitButton.setEnabled(true);
			submitTextButton.setEnabled(true);
			if (SharedPrefs.getBoolean("showPostAsText", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity())) {
				submitButton.setVisibility(View.GONE);
				submitTextButton.setVisibility(View.VISIBLE);
			} else {
				submitTextButton.setVisibility(View.GONE);
				submitButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override public void onPause() {
		super.onPause();
		// Skipped until both fields are bound, since onPause can arrive without a view. The drafts
		// saved here are read back in setUserVisibleHint.
		if (descriptionEditText != null && titleEditText != null) {
			hideKeyboard(getActivity(), descriptionEditText);
			SharedPrefs.putStringWithExtra("cam_etDescription", descriptionEditText.getText().toString(),
					"CTF onPause", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			SharedPrefs.putString("cam_etTitle", titleEditText.getText().toString(), "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			// The activity gets the latest link, including null after the clear button, here
			// rather than at the moment of change.
			if (getActivity() != null && getActivity() instanceof CameraActivity) {
				((CameraActivity) getActivity()).setReturnLink(returnLink);
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
	}

	/**
	 * returnLink is written only when present, matching the containsKey check in onCreateView;
	 * pageIndex is stored under 'currentPage'.
	 */
	@Override public void onSaveInstanceState(final Bundle outState) {
		outState.putString("folderName", folderName);
		outState.putSerializable("selectedItem", selectedItem);
		outState.putInt("currentPage", pageIndex);
		if (returnLink != null) {
			outState.putSerializable("returnLink", returnLink);
		}
		super.onSaveInstanceState(outState);
	}

	@Override public void setUserVisibleHint(final boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When hidden, the keyboard is closed and the draft saved. When shown, the draft is
		// reloaded as plain text.
		if (!isVisibleToUser && descriptionEditText != null && titleEditText != null) {
			hideKeyboard(getActivity(), descriptionEditText);
			SharedPrefs.putStringWithExtra("cam_etDescription", descriptionEditText.getText().toString(),
					"CTF setUserVisibleHint", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			SharedPrefs.putString("cam_etTitle", titleEditText.getText().toString(), "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		} else if (isVisibleToUser && descriptionEditText != null && titleEditText != null) {
			// Both fields are overwritten on every show, with empty text when no draft is saved.
			String saved = SharedPrefs.getStringWithDefaultFromFile("cam_etDescription", "",
					"CTF setUserVisibleHint", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			String savedTitle = SharedPrefs.getStringWithDefault("cam_etTitle", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			descriptionEditText.setText(saved);
			titleEditText.setText(savedTitle);
		}
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Refreshes the submit buttons and, on page 0, runs onModeReset.
	 */
	public void refreshForMode() {
		updatePostButtons();
		if (isFirstPage()) {
			onModeReset();
		}
	}

	/**
	 * Picks the field to focus: the title when it isn't hidden and either 'isForForum' is set or
	 * the forum box is checked, otherwise the description. Hiding always targets the description
	 * field.
	 */
	public void setKeyboardVisible(final boolean show) {
		if (show) {
			boolean forumMode = SharedPrefs.getBoolean("isForForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			boolean hideTitle = SharedPrefs.getBoolean("hideTitle", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			final EditText editText;
			if (!hideTitle && forumMode) {
				editText = titleEditText;
			} else {
				if (!hideTitle && forumCheckBox.isChecked()) {
					editText = titleEditText;
				} else {
					editText = descriptionEditText;
				}
			}
			if (editText != null && getActivity() != null) {
				// isResumed() is checked when the runnable runs 50 ms later, not when it is posted.
				editText.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (isResumed()) {
							editText.requestFocus();
							((CameraActivity) getActivity()).showKeyboard(getActivity(), editText);
						}
					}
				}, 50);
			}
		} else {
			if (getActivity() != null) {
				((CameraActivity) getActivity()).hideKeyboard(descriptionEditText);
			}
		}
	}

	/**
	 * The 'textTitleString' preference is used as returned; the "Thread" or "Text" fallback
	 * applies only when the getter returns null.
	 */
	public String getComposeTitle() {
		String textTitle = SharedPrefs.getStringWithDefault("textTitleString",
				"", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		if (textTitle != null) {
			return textTitle;
		} else {
			boolean isForForum = SharedPrefs.getBoolean("isForForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			if (isForForum) {
				return "Thread";
			} else {
				return "Text";
			}
		}
	}

	/**
	 * Mode 1 gives "Direct", mode 2 "Group", and any unknown mode null. Mode 0 goes through
	 * followers permission, an edit in progress, the 'titleString' preference, then the forum
	 * flag; every path in case 0 returns, so it never falls into default.
	 */
	public String getHintText(final int mode) {
		switch (mode) {
			case 1:
				return "Direct";
			case 2:
				return "Group";
			case 0:
				if (!canPostToFollowers) {
					return "Followers";
				}
				boolean hasEditPost = false;
				// Any non-blank 'editThreadJson' counts as an edit in progress, even if
				// loadEditedThread couldn't parse it.
				String json = SharedPrefs.getString("editThreadJson", "cy.axiasoft.android.core.cam.util.Prefs", getContext());
				if (json != null && json.trim().length() > 0) {
					hasEditPost = true;
				}
				if (hasEditPost) {
					return "EDIT YOUR POST";
				} else {
					String header = SharedPrefs.getStringWithDefault("titleString", "",
							"cy.axiasoft.android.core.cam.util.Prefs", getActivity());
					if (header != null && header.trim().length() > 0) {
						return header;
					} else {
						boolean isForForum = SharedPrefs.getBoolean("isForForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
						SharedPrefs.getBoolean("isForCompanyHaus", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
						if (isForForum) {
							return "POST A THREAD IN THE FORUM";
						} else {
							return "CREATE A POST FOR YOUR FOLLOWERS";
						}
					}
				}
			default:
				return null;
		}
	}


	/**
	 * Hides the soft keyboard for the view's window, once with no flags and once with
	 * HIDE_IMPLICIT_ONLY; a null view does nothing.
	 */
	public void hideKeyboard(final Context context, final View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
		// Non-OK results are dropped for every request code, before the default case could pass
		// them to super.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// Request code 1 is the one both contact-picker launches use.
			case 1:
				if (intent != null && intent.getExtras() != null) {
					if (intent.getExtras().containsKey("returnContacts")) {
						ArrayList<ContactInfo> returnContacts = (ArrayList<ContactInfo>) intent
								.getSerializableExtra("returnContacts");
						selectedContacts.clear();
						selectedContacts.addAll(returnContacts);
						// An empty returned list resets the audience label to the mode-0 hint and
						// hides the contact row and divider; otherwise the label becomes "Direct
						// contacts" and the summary is rebuilt.
						if (selectedContacts.size() <= 0) {
							audienceLabel.setText(getHintText(0));
							selectedContacts.clear();
							directContactsRow.setVisibility(View.GONE);
							directContactsDivider.setVisibility(View.GONE);
						} else {
							audienceLabel.setText("Direct contacts");
							directContactsRow.setVisibility(View.VISIBLE);
							directContactsDivider.setVisibility(View.VISIBLE);
							updateDirectContactsLabel();
						}
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, intent);
				break;
		}
	}

	/**
	 * When posting to followers isn't allowed, any requested page is forced to 0 before the
	 * buttons refresh.
	 */
	public void setPage(final int page) {
		if (canPostToFollowers) {
			pageIndex = page;
		} else {
			pageIndex = 0;
		}
		refreshForMode();
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Writes text into the mode-switch view's label, or the default string when text is null; mode
	 * is not read.
	 */
	@Override
	public void showMessage(final String mode, final String text) {
		if (modeSwitchView != null) {
			TextView superscript = (TextView) modeSwitchView.findViewById(ViewIds.modeSwitchLabel);
			if (superscript != null && text != null) {
				superscript.setText(text);
			} else if (superscript != null) {
				superscript.setText(StringIds.defaultText);
			}
		}
		isFirstPage();
	}

	/**
	 * Order matters here: views are bound first, state is restored before the link preview needs
	 * it, the submit buttons are looked up before setPage calls updatePostButtons, and
	 * setupMediaSection runs last, using restoredFromState and the media views.
	 */
	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
									   final Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.postComposer, null, false);
		bindViews(view);
		titleEditText.setMonitorEditListener(new MonitoringEditTextView.MonitorEditListener() {
			// On paste the whole field is searched and its first URL is fetched, unless it equals
			// the current preview's URL; the 'disableDiffbot' preference turns this off.
			@Override public void onPaste() {
				boolean disableDiffbot = SharedPrefs.getBoolean("disableDiffbot", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				if (disableDiffbot) {
					return;
				}
				String text = titleEditText.getText().toString();
				Matcher regexMatcher = urlPattern.matcher(text);
				if (regexMatcher.find()) {
					String url = regexMatcher.group(0);
					if (url != null && url.trim().length() > 0) {
						if (returnLink != null && returnLink.getUrl().equals(url)) {
							return;
						}
						// The fetch is asynchronous; showLinkPreview then returns early if the
						// fragment was detached in the meantime.
						new LinkFetchTask(getActivity(), url, new LinkFetchTask.LinkFetchCallback() {
							@Override public void onLinkFetched(LinkPreview link) {
								showLinkPreview(link, titleEditText);
							}
						}).execute();
					}
				}
			}

			@Override public void onCut() {
			}

			@Override public void onCopy() {
			}
		});
		// Same paste handling for the description field, clearing the description once the preview
		// arrives.
		descriptionEditText.setMonitorEditListener(new MonitoringMultiAutoCompleteTextView.MonitorEditListener() {
			@Override public void onPaste() {
				boolean disableDiffbot = SharedPrefs.getBoolean("disableDiffbot", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				if (disableDiffbot) {
					return;
				}
				String text = descriptionEditText.getText().toString();
				Matcher regexMatcher = urlPattern.matcher(text);
				if (regexMatcher.find()) {
					String url = regexMatcher.group(0);
					if (url != null && url.trim().length() > 0) {
						if (returnLink != null && returnLink.getUrl().equals(url)) {
							return;
						}
						new LinkFetchTask(getActivity(), url, new LinkFetchTask.LinkFetchCallback() {
							@Override public void onLinkFetched(LinkPreview link) {
								showLinkPreview(link, descriptionEditText);
							}
						}).execute();
					}
				}
			}

			@Override public void onCut() {
			}

			@Override public void onCopy() {
			}
		});
		// Reset before the forum and mandatoryTopic setup below decide the final value.
		titleRequired = false;
		restoredFromState = savedInstanceState != null;
		// A saved bundle wins over the arguments; returnLink keeps its field value unless the
		// bundle holds the key.
		if (savedInstanceState != null) {
			folderName = savedInstanceState.getString("folderName");
			selectedItem = (MediaClip) savedInstanceState.getSerializable("selectedItem");
			pageIndex = savedInstanceState.getInt("currentPage");
			if (savedInstanceState.containsKey("returnLink")) {
				returnLink = (LinkPreview) savedInstanceState.getSerializable("returnLink");
			}
		} else {
			folderName = getArguments().getString("folderName");
			selectedItem = (MediaClip) getArguments().getSerializable("selectedItem");
			returnLink = (LinkPreview) getArguments().getSerializable("returnLink");
			pageIndex = 0;
		}
		if (returnLink != null && !returnLink.getUrl().equals(linkHostView)) {
			showLinkPreview(returnLink, null);
		}
		SharedPrefs.putBoolean("REFRESH_CLOUDS", true, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		SharedPrefs.putBoolean("REFRESH_PEOPLE", true, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		view.findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (getActivity() != null) {
					getActivity().finish();
				}
			}
		});
		titleLabel = (TextView) view.findViewById(ViewIds.titleLabel);
		titleLabel.setText(getComposeTitle());
		hintHeaderView = (TextView) inflater.inflate(LayoutIds.hintHeader, null, false);
		// Inflated without a parent; showMessage writes into its label.
		modeSwitchView = inflater.inflate(LayoutIds.modeSwitch, null, false);
		View modeSwitchRow = modeSwitchView.findViewById(ViewIds.modeSwitchButton);
		modeSwitchRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				isFirstPage();
			}
		});
		final MultiAutoCompleteTextView description = (MultiAutoCompleteTextView) view
				.findViewById(ViewIds.descriptionEditText);
		description.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					if (firstFocus) {
						// Posted so the selection is applied after the focus change has been
						// handled, putting the cursor at the start once.
						description.post(new Runnable() {
							@Override
							public void run() {
								description.setSelection(0);
								firstFocus = false;
							}
						});
					}
				}
			}
		});
		// Reads the saved mention entities off the main thread and attaches them as autocomplete
		// suggestions; THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks rather than
		// queued behind them.
		mentionsLoadTask = new AsyncTask<Void, Void, ArrayList<Entity>>() {
			@Override
			protected ArrayList<Entity> doInBackground(final Void... params) {
				ArrayList<Entity> entities = new ArrayList<>();
				String json = SharedPrefs.getString("mentionsJSONArray", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				if (json != null && json.trim().length() > 0) {
					entities = SharedPrefs.readObjectList(json, getActivity());
				}
				return entities;
			}

			@Override
			protected void onPostExecute(final ArrayList<Entity> result) {
				// onDestroy() cancels the task. This check stops a late result from touching views.
				if (isCancelled()) {
					return;
				}
				if(result != null) {
					description.setAdapter(new SearchResultAdapter(getContext(), result));
					// Tokens are split on whitespace, and suggestions start after one typed
					// character.
					description.setTokenizer(new WhitespaceTokenizer());
					description.setThreshold(1);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// The placement flags, labels and info texts below all come from the same preferences file
		// and are read once per view creation.
		titleOptionalWithLink = SharedPrefs.getBoolean("titleNotMandatoryWhenLinkPresent", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean isForForum = SharedPrefs.getBoolean("isForForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean isForHaus = SharedPrefs.getBoolean("isForCompanyHaus", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean showPostInHaus = SharedPrefs.getBoolean("showPostInHaus", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean showPostInForum = SharedPrefs.getBoolean("showPostInForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String forumDescr = SharedPrefs.getStringWithDefault("showPostInForumDescr", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String hausDescr = SharedPrefs.getStringWithDefault("showPostInHausDescr", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String hausText = SharedPrefs.getStringWithDefault("showPostInHausText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String forumText = SharedPrefs.getStringWithDefault("showPostInForumText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean showPostInPromo = SharedPrefs.getBoolean("showPostInPromo", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String promoDescr = SharedPrefs.getStringWithDefault("showPostInPromoDescr", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String promoText = SharedPrefs.getStringWithDefault("showPostInPromoText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean showPostInCalgaryStampede = SharedPrefs.getBoolean("showPostInCalgaryStampede", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String stampedeDescr = SharedPrefs.getStringWithDefault("showPostInCalgaryStampedeDescr", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String stampedeText = SharedPrefs.getStringWithDefault("showPostInCalgaryStampedeText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean showPostInPitches = SharedPrefs.getBoolean("showPostInPitches", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String pitchesDescr = SharedPrefs.getStringWithDefault("showPostInPitchesDescr", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String pitchesText = SharedPrefs.getStringWithDefault("showPostInPitchesText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		boolean showPostInBenefactors = SharedPrefs.getBoolean("showPostInBenefactors", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		final String benefactorsDescr = SharedPrefs.getStringWithDefault("showPostInBenefactorsDescr", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String benefactorsText = SharedPrefs.getStringWithDefault("showPostInBenefactorsText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		// One listener serves every info button, choosing the text by view id and defaulting to
		// the forum description.
		OnClickListener descrListener = new OnClickListener() {
			@Override public void onClick(View v) {
				String message = forumDescr;
				if (v.getId() == ViewIds.promoInfoButton) {
					message = promoDescr;
				} else {
					if (v.getId() == ViewIds.pitchesInfoButton) {
						message = pitchesDescr;
					} else {
						if (v.getId() == ViewIds.benefactorsInfoButton) {
							message = benefactorsDescr;
						} else {
							if (v.getId() == ViewIds.stampedeInfoButton) {
								message = stampedeDescr;
							} else {
								// The haus text is used only when it isn't blank; otherwise the
								// forum description is shown.
								if (v.getId() == ViewIds.hausInfoButton) {
									if (hausDescr != null && hausDescr.trim().length() > 0) {
										message = hausDescr;
									}
								}
							}
						}
					}
				}
				AlertDialog.Builder largeTextDialog = new AlertDialog.Builder(getContext());
				largeTextDialog.setTitle("");
				largeTextDialog.setMessage(message);
				largeTextDialog.setPositiveButton(StringIds.ok, null);
				largeTextDialog.show();
			}
		};
		// Forum and haus info buttons always get the listener; the other info buttons only when
		// their description is non-empty.
		forumInfoButton.setOnClickListener(descrListener);
		hausInfoButton.setOnClickListener(descrListener);
		// Each optional row follows the same pattern: it shows only when its 'showPostIn…' flag is
		// set, its label may be replaced by a non-blank text, and its check state is stored under
		// a 'checkPostIn…' key.
		if (showPostInCalgaryStampede) {
			if (stampedeDescr != null && stampedeDescr.length() > 0) {
				stampedeInfoButton.setVisibility(View.VISIBLE);
				stampedeInfoButton.setOnClickListener(descrListener);
			} else {
				stampedeInfoButton.setVisibility(View.GONE);
			}
			stampedeRow.setVisibility(View.VISIBLE);
			if (stampedeText != null && stampedeText.trim().length() > 0) {
				stampedeCheckBox.setText(stampedeText);
			}
			// The listener is attached before the saved value is applied, so setChecked writes the
			// same value back.
			stampedeCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					SharedPrefs.putBoolean("checkPostInCalgaryStampede",
							isChecked, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				}
			});
			boolean selected = SharedPrefs.getBoolean("checkPostInCalgaryStampede",
					false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			stampedeCheckBox.setChecked(selected);
		} else {
			stampedeRow.setVisibility(View.GONE);
		}
		if (showPostInPromo) {
			if (promoDescr != null && promoDescr.length() > 0) {
				promoInfoButton.setVisibility(View.VISIBLE);
				promoInfoButton.setOnClickListener(descrListener);
			} else {
				promoInfoButton.setVisibility(View.GONE);
			}
			promoRow.setVisibility(View.VISIBLE);
			if (promoText != null && promoText.trim().length() > 0) {
				promoCheckBox.setText(promoText);
			}
			promoCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					SharedPrefs.putBoolean("checkPostInPromo", isChecked, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				}
			});
			boolean selected = SharedPrefs.getBoolean("checkPostInPromo", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			promoCheckBox.setChecked(selected);
		} else {
			promoRow.setVisibility(View.GONE);
		}
		if (showPostInPitches) {
			if (pitchesDescr != null && pitchesDescr.length() > 0) {
				pitchesInfoButton.setVisibility(View.VISIBLE);
				pitchesInfoButton.setOnClickListener(descrListener);
			} else {
				pitchesInfoButton.setVisibility(View.GONE);
			}
			pitchesRow.setVisibility(View.VISIBLE);
			if (pitchesText != null && pitchesText.trim().length() > 0) {
				pitchesCheckBox.setText(pitchesText);
			}
			pitchesCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					SharedPrefs.putBoolean("checkPostInPitches", isChecked, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				}
			});
			boolean selected = SharedPrefs.getBoolean("checkPostInPitches", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			pitchesCheckBox.setChecked(selected);
		} else {
			pitchesRow.setVisibility(View.GONE);
		}
		if (showPostInBenefactors) {
			if (benefactorsDescr != null && benefactorsDescr.length() > 0) {
				benefactorsInfoButton.setVisibility(View.VISIBLE);
				benefactorsInfoButton.setOnClickListener(descrListener);
			} else {
				benefactorsInfoButton.setVisibility(View.GONE);
			}
			benefactorsRow.setVisibility(View.VISIBLE);
			if (benefactorsText != null && benefactorsText.trim().length() > 0) {
				benefactorsCheckBox.setText(benefactorsText);
			}
			benefactorsCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					SharedPrefs.putBoolean("checkPostInBenefactors", isChecked, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				}
			});
			boolean selected = SharedPrefs.getBoolean("checkPostInBenefactors", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			benefactorsCheckBox.setChecked(selected);
		} else {
			benefactorsRow.setVisibility(View.GONE);
		}
		// Lines, minimum and maximum are all set to 'topicLines' (default 2), fixing the title
		// field's height.
		int lines = SharedPrefs.getIntWithDefault("topicLines", "cy.axiasoft.android.core.cam.util.Prefs", 2, getActivity());
		titleEditText.setLines(lines);
		titleEditText.setMinLines(lines);
		titleEditText.setMaxLines(lines);
		String optionalTitleHint = SharedPrefs.getStringWithDefault("editTextTitleHintOptional",
				"", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String mandatoryTitleHint = SharedPrefs.getStringWithDefault("editTextTitleHintMandatory",
				"", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		String hint = SharedPrefs.getStringWithDefault("editTextHintText", "", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		// Blank or missing hint preferences fall back to these built-in texts.
		if(optionalTitleHint == null || optionalTitleHint.trim().length() <= 0) {
			optionalTitleHint = "An interesting title... (optional)";
		}
		if(mandatoryTitleHint == null || mandatoryTitleHint.trim().length() <= 0) {
			mandatoryTitleHint = "An interesting title... (mandatory)";
		}
		if(hint == null || hint.trim().length() <= 0) {
			hint = "Share something...";
		}
		final String optionalHint = optionalTitleHint;
		final String mandatoryHint = mandatoryTitleHint;
		// Without this watcher linkDetected stays false, so a link never waives the title.
		if (titleOptionalWithLink) {
			description.addTextChangedListener(new UrlHintWatcher(this, description, optionalTitleHint, mandatoryTitleHint));
		}
		// Starts with the optional hint; the forum listener, the mandatoryTopic branch or
		// UrlHintRunnable may switch it.
		titleEditText.setHint(optionalTitleHint);
		description.setHint(hint);
		boolean alignTop = SharedPrefs.getBoolean("editTextHintAlignTop", true, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		if (alignTop) {
			description.setGravity(Gravity.TOP);
		} else {
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		if (hausText != null && hausText.trim().length() > 0) {
			hausCheckBox.setText(hausText);
		}
		// With both forum and haus shown, both boxes restore from preferences. With forum only,
		// the isForForum and isForHaus flags decide which box is checked by force and which row is
		// hidden. Without forum, every forum and haus row is hidden.
		if (showPostInForum) {
			forumCheckBox.setVisibility(View.VISIBLE);
			if (showPostInHaus) {
				forumDetailRow.setVisibility(View.VISIBLE);
				hausContainer.setVisibility(View.VISIBLE);
				forumContainer.setVisibility(View.VISIBLE);
				if (forumText != null && forumText.trim().length() > 0) {
					forumCheckBox.setText(forumText);
				}
				// Example: not for haus, forum checked, no URL in the description: mandatory hint
				// and titleRequired true. Unchecking, or being for haus, sets the optional hint
				// and titleRequired false.
				forumCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPrefs.putBoolean("checkPostInForum", isChecked, "cy.axiasoft.android.core.cam.util.Prefs",
								getActivity());
						if (!isForHaus && isChecked) {
							if (isTitleNotRequired()) {
								titleEditText.setHint(optionalHint);
							} else {
								titleEditText.setHint(mandatoryHint);
							}
							titleRequired = true;
						} else {
							titleEditText.setHint(optionalHint);
							titleRequired = false;
						}
					}
				});
				hausCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						SharedPrefs.putBoolean("checkPostInHAUS", isChecked, "cy.axiasoft.android.core.cam.util.Prefs",
								getActivity());
					}
				});
				// Listeners are attached first, so restoring the saved checks also stores them and
				// lets the forum listener set the hint and titleRequired to match.
				boolean selected = SharedPrefs.getBoolean("checkPostInForum", false,
						"cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				forumCheckBox.setChecked(selected);
				selected = SharedPrefs.getBoolean("checkPostInHAUS", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				hausCheckBox.setChecked(selected);

			} else {
				forumDetailRow.setVisibility(View.VISIBLE);
				hausContainer.setVisibility(View.VISIBLE);
				forumContainer.setVisibility(View.VISIBLE);
				if (forumText != null && forumText.trim().length() > 0) {
					forumCheckBox.setText(forumText);
				}
				forumCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						SharedPrefs.putBoolean("checkPostInForum", isChecked, "cy.axiasoft.android.core.cam.util.Prefs",
								getActivity());
						if (!isForHaus && isChecked) {
							if (isTitleNotRequired()) {
								titleEditText.setHint(optionalHint);
							} else {
								titleEditText.setHint(mandatoryHint);
							}
							titleRequired = true;
						} else {
							titleEditText.setHint(optionalHint);
							titleRequired = false;
						}
					}
				});
				hausCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
						SharedPrefs.putBoolean("checkPostInHAUS", isChecked, "cy.axiasoft.android.core.cam.util.Prefs",
								getActivity());
					}
				});
				// setChecked(true) fires the listener above, which stores the forum check and,
				// unless isForHaus, makes the title required.
				if (isForForum) {
					forumCheckBox.setChecked(true);
					forumDetailRow.setVisibility(View.GONE);
					hausContainer.setVisibility(View.VISIBLE);
					boolean selected = SharedPrefs.getBoolean("checkPostInHAUS", false,
							"cy.axiasoft.android.core.cam.util.Prefs", getActivity());
					hausCheckBox.setChecked(selected);
				} else if (isForHaus) {
					hausCheckBox.setChecked(true);
					hausContainer.setVisibility(View.GONE);
					forumDetailRow.setVisibility(View.VISIBLE);
					boolean selected = SharedPrefs.getBoolean("checkPostInForum", false,
							"cy.axiasoft.android.core.cam.util.Prefs", getActivity());
					forumCheckBox.setChecked(selected);
				} else {
					forumContainer.setVisibility(View.GONE);
					hausCheckBox.setChecked(true);
					hausContainer.setVisibility(View.GONE);
					forumDetailRow.setVisibility(View.VISIBLE);
					boolean selected = SharedPrefs.getBoolean("checkPostInForum", false,
							"cy.axiasoft.android.core.cam.util.Prefs", getActivity());
					forumCheckBox.setChecked(selected);
				}
			}
		} else {
			forumCheckBox.setVisibility(View.GONE);
			forumDetailRow.setVisibility(View.GONE);
			hausContainer.setVisibility(View.GONE);
			forumContainer.setVisibility(View.GONE);
			// Unlike the shown case, haus defaults to checked when nothing is saved.
			boolean hausSelected = SharedPrefs.getBoolean("checkPostInHAUS", true, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
			if (isForForum) {
				boolean forumSelected = SharedPrefs.getBoolean("checkPostInForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				forumCheckBox.setChecked(forumSelected);
			}
			// 'mandatoryTopic' makes the title required even with the forum row hidden; a URL can
			// still waive it through isTitleNotRequired.
			if (SharedPrefs.getBoolean("mandatoryTopic", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity())) {
				boolean forumSelected = SharedPrefs.getBoolean("checkPostInForum", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				forumCheckBox.setChecked(forumSelected);
				if (isTitleNotRequired()) {
					titleEditText.setHint(optionalTitleHint);
				} else {
					titleEditText.setHint(mandatoryTitleHint);
				}
				titleRequired = true;
			} else {
				titleRequired = false;
			}
			hausCheckBox.setChecked(hausSelected);
		}
		boolean hideTitle = SharedPrefs.getBoolean("hideTitle", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		if (hideTitle) {
			titleEditText.setVisibility(View.GONE);
			titleContainer.setVisibility(View.GONE);
			shareWithTextRow.setVisibility(View.GONE);
		}
		// Applied after hideTitle, so it brings back the share row even when the title is hidden.
		boolean showShareWithText = SharedPrefs.getBoolean("showShareWithText", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		if (showShareWithText) {
			shareWithTextRow.setVisibility(View.VISIBLE);
		}
		// Copied to a local so the submit listener can capture it.
		final boolean isForHaus2 = isForHaus;
		// Checks run in order: title rules, then that some content exists, then the media rule;
		// each failure shows a toast and stops.
		View.OnClickListener submitListener = new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (getActivity() == null) {
					return;
				}
				String text = descriptionEditText.getText().toString();
				String title = titleEditText.getText().toString();
				// Title rules are skipped when the title is hidden or a URL waives it. Example:
				// titleRequired false, forum checked, not for haus, blank title: the second branch
				// still rejects.
				if (!hideTitle && !isTitleNotRequired()) {
					if (titleRequired && title.trim().length() <= 0) {
						Toast.makeText(getActivity(), "Topic is mandatory.", Toast.LENGTH_LONG).show();
						return;
					} else if (!isForHaus2 && forumCheckBox.isChecked() && title.trim().length() <= 0) {
						Toast.makeText(getActivity(), "Topic is mandatory.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Any one of a link, a clip, description text or a title is enough content.
				if (returnLink == null && selectedItem == null && text.trim().length() <= 0
						&& title.trim().length() <= 0) {
					Toast.makeText(getActivity(), "Please write something...", Toast.LENGTH_LONG).show();
					return;
				}
				if (SharedPrefs.getBoolean("mandatoryMedia", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity())) {
					if (selectedItem == null) {
						Toast.makeText(getActivity(), "Please choose an image, video or an audio file.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Only the text button is disabled here; the image button stays enabled.
				submitTextButton.setEnabled(false);
				ArrayList<Long> locations = new ArrayList<>();
				// Collects the geo promo choices stored by the checkboxes built below; each true
				// entry whose key parses as a long is added, others are skipped.
				Map<String,Boolean> locationMap = SharedPrefs.getBooleansWithPrefix("checkPostInGeoPromo_", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
				Set<String> locationSet = locationMap.keySet();
				for(String entry : locationSet) {
					boolean val = locationMap.get(entry);
					if(val) {
						try {
							locations.add(new Long(entry));
						} catch (NumberFormatException nfe) {
						}
					}
				}
				((CameraActivity) getActivity()).returnResult(returnLink, selectedItem, title, text,
						forumCheckBox.isChecked(), hausCheckBox.isChecked(), promoCheckBox.isChecked(), 
							pitchesCheckBox.isChecked(), benefactorsCheckBox.isChecked(), stampedeCheckBox.isChecked(), 
							null, null, locations);
			}
		};
		// Looked up here, before setPage at the end of onCreateView reaches them through
		// updatePostButtons.
		submitButton = (ImageButton) view.findViewById(ViewIds.submitButton);
		submitButton.setOnClickListener(submitListener);
		submitTextButton = view.findViewById(ViewIds.submitTextButton);
		submitTextButton.setOnClickListener(submitListener);
		// Each stored geo item becomes a checkbox row whose state is saved under
		// 'checkPostInGeoPromo_' plus its id; items whose id isn't numeric are skipped.
		Set<String> geoItemsSet = SharedPrefs.getJsonStringSet("postGeoItems", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		if(geoItemsSet != null && geoItemsSet.size() > 0) {
			ArrayList<String> geoItems = new ArrayList<>(geoItemsSet);
			for(int n = 0; n < geoItems.size(); n++) {
				String string = geoItems.get(n);
				// Fields are separated by exactly eight commas: "12,,,,,,,,Title,,,,,,,,Detail"
				// gives "12", "Title" and "Detail".
				String[] parts = string.split("[,]{8}");
				final String promoId = parts[0];
				Long promoIdVal = null;
				try {				
					promoIdVal = new Long(promoId);
				} catch (NumberFormatException nfe) {
				}
				if(promoIdVal != null) {
					String geoTitle = "Post in promos";
					String geoDetail;
					// With only an id, the default title stays and there's no detail; with id and
					// title, the title is used and detail stays null, hiding the info button.
					try {
						geoTitle = parts[1];
						geoDetail = parts[2];
					} catch (Exception ex) {
						geoDetail = null;
					}
					final View geoItem = inflater.inflate(LayoutIds.geoPromoItem, null, false);
					CheckBox geoCheckBox = (CheckBox)geoItem.findViewById(ViewIds.geoPromoCheckBox);
					View geoInfoButton = geoItem.findViewById(ViewIds.geoPromoInfoButton);
					if(geoDetail != null) {
						geoInfoButton.setVisibility(View.VISIBLE);
						final String detailText = geoDetail;
						geoInfoButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(final View v) {
								AlertDialog.Builder textDialog = new AlertDialog.Builder(getContext());
								textDialog.setTitle("");
								textDialog.setMessage(detailText);
								textDialog.setPositiveButton(StringIds.ok, null);
								textDialog.show();
							}
						});
					} else {
						geoInfoButton.setVisibility(View.GONE);
					}
					geoCheckBox.setText(geoTitle);
					geoCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							SharedPrefs.putBoolean("checkPostInGeoPromo_" + promoId, isChecked, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
						}
					});
					boolean value = SharedPrefs.getBoolean("checkPostInGeoPromo_" + promoId, false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
					geoCheckBox.setChecked(value);
					geoPromoContainer.addView(geoItem);
				}
			}
		}
		// Popular tags from 'pop_tags' fill a horizontal list; with none, the container is hidden.
		List<GalleryItem> tagsListSource = new ArrayList<>();
		Set<String> tags = SharedPrefs.getStringSet("pop_tags", "cy.axiasoft.android.core.cam.util.Prefs", getContext());
		if(tags != null && tags.size() > 0) {
			for(String tag : tags) {
				tagsListSource.add(new GalleryItem(tag));
			}
		}
		if(tagsListSource.size() > 0) {
			tagsContainer.setVisibility(View.VISIBLE);
			final CamLinearLayoutManager tagsLayoutManager = new CamLinearLayoutManager(getContext(),
					LinearLayoutManager.HORIZONTAL, false);
			final LabelAdapter adapter = new LabelAdapter(getContext(), tagsListSource);
			tagsList.setHasFixedSize(true);
			tagsList.setAdapter(adapter);
			tagsList.setLayoutManager(tagsLayoutManager);
			adapter.setCallback(new FilterCallback() {

				@Override public int getSelectedPosition() {
					return 0;
				}

				@Override public void onLoadMore() {
				}

				@Override  public void onMediaClick(Object object, int updatePosition) {
					if (object == null || !(object instanceof GalleryItem)) {
						return;
					}
					// A tapped tag is appended as " #name" only when that text isn't already found
					// in the description; the cursor then moves to the end.
					String selectedTag = "#" + ((GalleryItem) object).getName();
					String descriptionText = descriptionEditText.getText().toString();
					int idx = descriptionText.indexOf(selectedTag);
					if(idx < 0) {
						descriptionText += (" " + selectedTag);
						final String finalDescription = descriptionText;
						// Posted so the text change runs after the click has been handled.
						descriptionEditText.post(new Runnable() {
							@Override public void run() {
								descriptionEditText.setText(finalDescription);
								descriptionEditText.setSelection(descriptionEditText.getText().toString().length());
								descriptionEditText.requestFocus();
							}
						});
					}
				}
			});
			adapter.notifyDataSetChanged();
		} else {
			tagsContainer.setVisibility(View.GONE);
		}
		// A tag chosen elsewhere is appended once the view is laid out, the draft is saved, and
		// the preference is emptied.
		final String pendingTag = SharedPrefs.getString("selected_tag", "cy.axiasoft.android.core.cam.util.Prefs", getContext());
		if(pendingTag != null && pendingTag.trim().length() > 0) {
			description.post(new Runnable() {
				@Override
				public void run() {
					String newText = descriptionEditText.getText().toString();
					// Two line breaks separate the tag from the existing text.
					newText += " \n\n#" + pendingTag;
					descriptionEditText.setText(newText);
					SharedPrefs.putStringWithExtra("cam_etDescription", descriptionEditText.getText().toString(),
							"CTF selected_tag", "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
					// Emptied so the same tag isn't appended again on the next view creation.
					SharedPrefs.putString("selected_tag", "", "cy.axiasoft.android.core.cam.util.Prefs", getContext());
				}
			});
		}
		audienceLabel.setText(getHintText(0));
		// Opens the contact picker with the current selection; request code 1 is handled in
		// onActivityResult.
		directContactsRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(getContext(), SelectContactsActivity.class);
				intent.putExtra("selectedContacts", selectedContacts);
				startActivityForResult(intent, 1);
			}
		});
		// Without 'canSelectDirectContacts' the button keeps its layout look and gets no click
		// listener here.
		boolean canSelectDirectContacts = SharedPrefs.getBoolean("canSelectDirectContacts", false, "cy.axiasoft.android.core.cam.util.Prefs", getActivity());
		if(canSelectDirectContacts) {
			directContactsIcon.setVisibility(View.VISIBLE);
			directContactsButton.setBackgroundResource(DrawableResources.directContactsBackground);
			directContactsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Any earlier dialog tagged "dialog" is removed first, so at most one is
					// shown.
					FragmentTransaction ft = getChildFragmentManager().beginTransaction();
					Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}
					ft.addToBackStack(null);
					final ClickForwardingFragment dialog = new ClickForwardingFragment();
					OnClickListener listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clear resets the audience label and hides the contact rows; edit
							// reopens the picker. The dialog is dismissed after any click.
							if (v.getId() == ViewIds.clearDirectContactsButton) {
								audienceLabel.setText(getHintText(0));
								selectedContacts.clear();
								directContactsRow.setVisibility(View.GONE);
								directContactsDivider.setVisibility(View.GONE);
							} else {
								if (v.getId() == ViewIds.editDirectContactsButton) {
									Intent intent = new Intent(getContext(), SelectContactsActivity.class);
									intent.putExtra("selectedContacts", selectedContacts);
									startActivityForResult(intent, 1);
								}
							}
							dialog.dismiss();
						}
					};
					dialog.setClickListener(listener);
					dialog.show(ft, "dialog");
				}
			});
		}
		loadTitleImage(titleImageView);
		setPage(pageIndex);
		setupMediaSection();
		return view;
	}

	/**
	 * cancel(true) also interrupts the background read if it is still running.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		if (mentionsLoadTask != null) {
			mentionsLoadTask.cancel(true);
		}
	}

    private void onModeReset() {
    }
}
