/*
 * Runs a screen where the user creates a new marketplace listing or edits an existing one, with an
 * item name, a price in a chosen currency, a location, a description and attached media. Any field
 * edit waits for a pause in typing and then runs submitPost(false), which only checks the form and
 * sets the toolbar button to active or inactive; tapping that button runs submitPost(true), which
 * saves through MarketplaceItemSaveTask and finishes on success. Attachments come from the camera,
 * the library picker or saved files, and are uploaded through UploadTask. The attachedFiles list
 * is shared by the grid adapter, the validation, the upload callbacks and the saved instance
 * state. The per-currency limits loaded by CurrencyListTask feed the price check, and for a new
 * listing the location is filled in from the first location fix.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.shimmer.CurrencyTextWatcher;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrencyListTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarketplaceItemSaveTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.CountRefreshTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Limit;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription2;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BuySellPostActivity extends SessionActivity implements View.OnClickListener {

	public static final String TAG = BuySellPostActivity.class.getSimpleName();
	int spacingPx = 10;

	FontImageEditTextUnderline
			itemNameField, priceField, locationField, descriptionField;

	private EditText itemNameEdit, priceEdit, locationEdit, descriptionEdit;
	private View attachWrapper;
	private TextView attachText;
	private Room group;
	private Post2 editThread;

	private ScrollView scrollView;

	private ArrayList<AttachedFile> attachedFiles = new ArrayList<>();
	private ExpandableHeightGridView attachedFilesGrid;
	private ArrayAdapter<AttachedFile> attachedFilesAdapter;

	String currencyCode;
	TextView currencyText;

	List<Limit> categories = new ArrayList<>();

	/**
	 * Debounces validation: each edit cancels the pending Timer and schedules a new one, so
	 * submitPost(false) runs only once no edit has arrived for 500 ms. Typing "a", "b", "c" 100 ms
	 * apart gives one check, 500 ms after the "c".
	 */
	TextWatcher fieldTextWatcher = new TextWatcher() {
		private Timer timer = new Timer();
		private final long delay = 500; // milliseconds

		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(final Editable editable) {
			// Greys the button at once so it cannot look active while a check is still pending.
			updateSubmitButton(false);

			// A cancelled Timer cannot be reused, so a fresh one is created for each edit.
			timer.cancel();
			timer = new Timer();
			timer.schedule(
					new TimerTask() {
						@Override
						public void run() {
							// TimerTask runs on the Timer's own thread, and submitPost reads and
							// changes views, so the check is posted to the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									submitPost(false);
								}
							});
						}
					},
					delay
			);
		}
	};

	/**
	 * Files that already have a server copy are listed straight away. Local ones go through
	 * attachFile, which uploads them and adds them to the list itself. A null file, or a user that
	 * AppUtils.isActiveUser rejects, is ignored.
	 */
	private void addAttachedFile(AttachedFile file) {
		if (file == null) {
			return;
		}

		if (!AppUtils.isActiveUser(getActivity())) {
			return;
		}

		MediaFile mediaFile = file.getRemoteFile();
		if (mediaFile != null) {
			attachedFiles.add(file);
			refreshAttachments();
		} else {
			attachFile(file, false);
		}
	}

	/**
	 * The label reads Save when an existing post is being edited and Post otherwise. Only the
	 * active state gets the green colour and is enabled; the inactive state uses the fixed colour
	 * 0x44777777 and is disabled.
	 */
	private void updateSubmitButton(boolean showAsActive) {
		int buttonText = R.string.button_post;
		if (editThread != null) {
			buttonText = R.string.button_save;
		}

		if (showAsActive) {
			setToolbarRightTextEnabled(buttonText, ContextCompat.getColor(getApplicationContext(),
					R.color.default_green_darker_color), true, true);
		} else {
			setToolbarRightTextEnabled(buttonText, 0x44777777, true, false);
		}
	}

	/**
	 * Copies the post being edited into the form. Each field write also fires fieldTextWatcher, so
	 * a check runs once the writes stop.
	 */
	private void loadEditThread() {

		if (editThread == null) {
			return;
		}
		if (editThread.getBody() != null) {
			descriptionEdit.setText(Html.fromHtml(editThread.getBody().trim()));
		}
		if (editThread.getTitle() != null) {
			itemNameEdit.setText(Html.fromHtml(editThread.getTitle().trim()));
		}
		if (editThread.getListing() != null) {
			// The listing's price in cents is shown as a plain integer string, with negatives
			// raised to 0. For example, 1500 is written as "1500" and then handed to
			// CurrencyTextWatcher for formatting.
			int price = editThread.getListing().getPriceCents();
			if (price < 0) {
				price = 0;
			}
			priceEdit.setText(price + "");

			// The listing's name holds the currency code; a blank or null name falls back to
			// "TFC". For example, " eur " becomes "EUR".
			currencyCode = editThread.getListing().getName();
			if (currencyCode != null && currencyCode.trim().length() > 0) {
				currencyCode = currencyCode.toUpperCase().trim();
			}
			else
				currencyCode = "TFC";

			currencyText.setText(Html.fromHtml(AppUtils.
					getCurrencySymbol(currencyCode)));
			// The listing's title is used as the location text.
			if (editThread.getListing().getTitle() != null) {
				locationEdit.setText(Html.fromHtml(editThread.getListing().getTitle().trim()));
			}
			// Attachments are only restored inside the listing branch, so an edited post without a
			// listing keeps an empty grid.
			if (editThread.getAttachments() != null && editThread.getAttachments().size() > 0) {
				for (MediaFile mediaFile : editThread.getAttachments()) {
					attachedFiles.add(new AttachedFile(mediaFile));
				}
			}

			// Shows the restored attachments and runs an immediate check through
			// submitPost(false).
			refreshAttachments();
		}
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Builds the form. It restores the group, the attachment list and the edited post from the
	 * saved state when there is one, and otherwise from the intent extras, using the same keys
	 * that onSaveInstanceState writes.
	 */
	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		if (savedInstanceState != null) {
			group = (Room) savedInstanceState.getSerializable(
					"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
				attachedFiles = (ArrayList<AttachedFile>) savedInstanceState.getSerializable(
						"cy.axiasoft.android.r360.core.model.AssociatedFile.list");
			}
			if (savedInstanceState.containsKey("editThread")) {
				editThread = (Post2) savedInstanceState.getSerializable("editThread");
			}
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			group = (Room) getIntent().getExtras().getSerializable(
					"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");

			if (getIntent().getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
				attachedFiles = (ArrayList<AttachedFile>) getIntent().getExtras()
						.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
			}

			if (getIntent().getExtras().containsKey("editThread")) {
				editThread = (Post2) getIntent().getExtras()
						.getSerializable("editThread");
			}
		}

		if (editThread != null && editThread.getAttachments() != null) {
			editThread.getAttachments().size();
		}

		// Makes sure submitPost can call equalsIgnoreCase on currencyCode without a null check.
		if (currencyCode == null) {
			currencyCode = "TFC";
		}

		setContentView(R.layout.activity_buy_sell_post);

		attachWrapper = findViewById(R.id.attach_wrapper);
		attachText = (TextView) findViewById(R.id.attach_text);
		// The attach prompt offers videos only to users that AppUtils.isActiveUser accepts; the
		// library picker's extension list follows the same rule.
		if (AppUtils.isActiveUser(getActivity())) {
			attachText.setText(R.string.attach_images_videos);
		} else {
			attachText.setText(R.string.attach_images);
		}

		attachWrapper.setOnClickListener(this);

		itemNameField = (FontImageEditTextUnderline)
				findViewById(R.id.whatAreYouSelling);
		itemNameField.getRightIv().setVisibility(View.GONE);
		itemNameField.getRightIv1().setVisibility(View.GONE);
		itemNameEdit = itemNameField.getCenterEt();
		itemNameEdit.addTextChangedListener(fieldTextWatcher);

		// The keyboard is opened after a 100 ms delay rather than at once, while the layout is
		// still being built.
		itemNameEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboardFor(getApplicationContext(), itemNameEdit);
			}
		}, 100);


		priceField = (FontImageEditTextUnderline)
				findViewById(R.id.price);
		priceField.getRightIv().setVisibility(View.GONE);
		priceField.getRightIv1().setVisibility(View.GONE);
		priceEdit = priceField.getCenterEt();
		priceEdit.addTextChangedListener(fieldTextWatcher);
		// The price field has two watchers: the shared debounced check and CurrencyTextWatcher.
		// Parsing later strips all non-digits, so formatting characters added here do not change
		// the parsed number.
		priceEdit.addTextChangedListener(new CurrencyTextWatcher(priceEdit));

		currencyText = (TextView) findViewById(R.id.currency_edit);
		currencyText.setText(Html.fromHtml(AppUtils.getCurrencySymbol(currencyCode)));

		currencyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picking a currency from the menu updates the symbol and runs a check right away,
				// since the currency limit used by validatePrice depends on it. Items with an
				// empty key are ignored.
				ActionMenus.currencyMenu(getActivity(), new QuickOptionsDialogFragment.ItemClickListener() {
					@Override
					public void onItemClick(QuickAction item) {
						if (item.getKey() != null && item.getKey().length() > 0) {
							currencyCode = item.getKey();
							currencyText.
									setText(Html.fromHtml(AppUtils.getCurrencySymbol(currencyCode)));
							submitPost(false);
						}
					}
				}).showDialog(getSupportFragmentManager());
			}
		});

		locationField = (FontImageEditTextUnderline)
				findViewById(R.id.location);
		locationField.getRightIv().setVisibility(View.GONE);
		locationField.getRightIv1().setVisibility(View.GONE);
		locationEdit = locationField.getCenterEt();
		locationEdit.addTextChangedListener(fieldTextWatcher);

		descriptionField = (FontImageEditTextUnderline)
				findViewById(R.id.description);
		descriptionField.getRightIv().setVisibility(View.GONE);
		descriptionField.getRightIv1().setVisibility(View.GONE);
		descriptionEdit = descriptionField.getCenterEt();
		descriptionEdit.addTextChangedListener(fieldTextWatcher);

		attachedFilesGrid = (ExpandableHeightGridView)
				findViewById(R.id.buy_sell_files);
		attachedFilesGrid.setExpanded(true);
		// getCount and getView read the attachedFiles field rather than the adapter's own copy, so
		// the grid follows the field even when it is replaced by restored state or by attachFile.
		attachedFilesAdapter = new ArrayAdapter<AttachedFile>(this,
				R.layout.attachable_file_item, 0, attachedFiles) {
			@Override
			public int getCount() {
				return attachedFiles != null ? attachedFiles.size() : 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final AttachedFile attached = attachedFiles.get(position);
				MediaFile mediaFile = attached.getRemoteFile();

				View view;
				// No server copy means the file is still uploading. It is shown with the upload
				// layout, a local preview or a type icon, and a progress label.
				if (mediaFile == null) {
					view = getLayoutInflater().inflate(R.layout.
							attachable_file_uploading_item_preview_square, null, false);
					ImageView image = (ImageView) view.findViewById(
							R.id.id_attached_file_thumbnail);
					if (attached.hasLocalUri()) {
						if (FileTypes.isImageExtension(
								FileUtils.getExtension(attached.getTitle()))) {
							int resId = FileTypes.getIconForExtension(
									FileUtils.getExtension(attached.getTitle()));
							// If the extension has no icon, the generic attachment icon is used as
							// the placeholder while the local image loads.
							if (resId <= 0) {
								resId = R.drawable.attachment_icon;
							}

							DraweeLoader.getInstance().loadUriSilently(
									attached.getLocalUri(), image, 75, resId);
						} else {
							int resId = FileTypes.getIconForExtension(
									FileUtils.getExtension(attached.getTitle()));
							if (resId > 0) {
								image.setImageResource(resId);
							} else {
								image.setImageResource(R.drawable.attachment_icon);
							}
						}
					}

					TextView perc = ((TextView) view.findViewById(
							R.id.attached_file_upload_percent));
					// Progress is clamped to 0..100 before display. For example, -5 shows "0%" and
					// 130 shows "100%".
					int percent = attached.getProgress();
					if (percent < 0) {
						percent = 0;
					}

					if (percent > 100) {
						percent = 100;
					}

					perc.setText(percent + "%");

					view.findViewById(R.id.attached_file_remove).
							setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Removing a file during upload also cancels the task stored
									// on it by attachFile, so no later callback re-adds or updates
									// it.
									attached.cancel();
									attachedFiles.remove(attached);
									refreshAttachments();
								}
							});
				} else {
					view = getLayoutInflater().inflate(R.layout.
							attachable_file_item_preview_square, null, false);
					ImageView image = (ImageView) view.findViewById(
							R.id.id_attached_file_thumbnail);

					// For uploaded files the type icon is the fallback. Document types pass a null
					// path, so only the icon is shown; other types load the server thumbnail.
					int resId = FileTypes.getIconForExtension(
							FileUtils.getExtension(mediaFile.getName()));
					image.setImageResource(resId);

					String path = null;
					if (!FileTypes.isDocumentExtension(
							FileUtils.getExtension(mediaFile.getName()))) {
						path = mediaFile.getThumbnailUrl();
					}
					DraweeLoader.getInstance().loadStringOrResourceFocused(
							image, 75, path, resId);

					view.findViewById(R.id.attached_file_remove).
							setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									attachedFiles.remove(attached);
									refreshAttachments();
								}
							});
				}

				return view;
			}
		};
		attachedFilesGrid.setAdapter(attachedFilesAdapter);
		attachedFilesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AttachedFile attached = (AttachedFile) parent.getItemAtPosition(position);

				if (attached == null) {
					return;
				}

				attached.getRemoteFile();
			}
		});

		scrollView = (ScrollView) findViewById(R.id.scrollView);


		// Scrolls the attach area into view when the description gets focus, so the field is not
		// left under the keyboard.
		descriptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scrollView.scrollTo(0, attachWrapper.getTop());
				}

			}
		});

		// The loaded list supplies the currency limits that submitPost matches by label against
		// currencyCode. A null or empty result closes the screen.
		new CurrencyListTask(getActivity(), new CurrencyListTask.CurrencyCallback() {
			@Override
			public void onCurrenciesLoaded(List<Limit> list) {
				if (list != null && list.size() > 0) {
					categories = list;
					refreshAttachments();
				}
				else {
					finish();
				}
			}
		}).start();

		// Only new listings ask for a location fix; an edited post keeps its stored location.
		if (editThread != null) {
			loadEditThread();
		} else {
			requestLocationUpdates(locationListener);
		}
	}

	/**
	 * Fills the location field from the first geocoder match, but only if the user has left it
	 * empty and both coordinates are non-zero. The text is built as state, city, country, each
	 * part only if present. For example, state "Bavaria", city "Munich" and country "Germany" give
	 * "Bavaria, Munich, Germany", while a city equal to its state ignoring case gives just
	 * "Munich, Germany".
	 */
	@Override
	public void onLocationUpdate(double longitude, double latitude) {
		if (longitude != 0 && latitude != 0 &&
				locationEdit.getText().toString().trim().length() <= 0) {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addresses = null;
			try {
				addresses = geocoder.getFromLocation(latitude, longitude, 1);
				if (addresses == null || addresses.isEmpty()) {
					return;
				}
				String address = addresses.get(0).getAddressLine(0);
				String city = addresses.get(0).getLocality();
				String state = addresses.get(0).getAdminArea();
				String country = addresses.get(0).getCountryName();
				String postalCode = addresses.get(0).getPostalCode();
				String storeName = addresses.get(0).getFeatureName();

				// The state is kept only when both it and the city exist and differ, so the same
				// name is not repeated.
				if (state == null || city == null ||
						state.equalsIgnoreCase(city)) {
					state = null;
				}

				if (city != null) {
					if (state != null) {
						city = state + ", " + city;
					}
				} else {
					city = state;
				}

				if (country != null) {
					if (city != null) {
						country = city + ", " + country;
					}
				} else {
					country = city;
				}

				if (country != null) {
					locationEdit.setText(country);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes a single fix. It stores the fix, forwards it when both coordinates are non-zero, and
	 * then unregisters itself whether or not the fix was used.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			if (longitude != 0 && latitude != 0) {
				AppPreferences.setLastLocation(location);
				onLocationUpdate(longitude, latitude);
			}
			removeLocationUpdates(locationListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	};

	@Override
	public void onRightClicked() {
		submitPost(true);
	}

	/**
	 * Each grid change first re-runs the check, since attachments and pending uploads affect
	 * whether the form is valid. The grid is hidden when the list is empty.
	 */
	private void refreshAttachments() {
		submitPost(false);

		if (attachedFiles != null && !attachedFiles.isEmpty()) {
			attachedFilesGrid.setVisibility(View.VISIBLE);
			attachedFilesAdapter.notifyDataSetChanged();
		} else {
			attachedFilesGrid.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 when the price is acceptable, a string resource id for a missing price, or
	 * -1234567. That last value, matched in submitPost, means the price exceeds the currency limit
	 * for a user that AppUtils.isPremiumUser rejects.
	 */
	private int validatePrice(int price, Limit currentLimit) {
		// A negative price is re-parsed from the field text with all non-digits removed. An empty
		// result, or digits too long for an int, throws NumberFormatException and leaves -1.
		if (price < 0) {
			String trimmedPriceStr = priceEdit.getText().toString();
			try {
				price = Integer.parseInt(trimmedPriceStr.replaceAll("\\D", ""));
			} catch (NumberFormatException ex) {
				price = -1;
			}
		}

		if (price < 0) {
			return R.string.please_specify_the_price;
		} else {
			if (currencyCode == null) {
				currencyCode = "TFC";
			}

			Limit currencyLimit = currentLimit;
			// Without a matching limit for the currency, any non-negative price is accepted.
			if (currencyLimit != null && currencyLimit.exceeds(price)) {
				//check subscription
				Contact currentUser = AppPreferences.
						getCurrentUserFromContext(getActivity());
				Subscription2 subscription = AppPreferences.
						getStripeSubscription(getApplicationContext());
				if (!AppUtils.isPremiumUser(getActivity(),
						currentUser, subscription)) {
					return -1234567;
				}
			}
		}

		return 0;
	}

	/**
	 * Validates the whole form and either only updates the button (isSubmit false) or reports
	 * errors and saves (isSubmit true).
	 */
	private void submitPost(boolean isSubmit) {
		updateSubmitButton(false);

		String itemName = itemNameEdit.getText().toString().trim();

		String description = "";
		boolean valid = itemName.trim().length() > 0;

		String priceStr = priceEdit.getText().toString();
		int price = -1;
		try {
			// Non-digits are stripped before parsing. For example, "1,250.00" gives 125000 and
			// "abc" throws, leaving -1.
			price = Integer.parseInt(priceStr.replaceAll("\\D", ""));
		} catch (NumberFormatException ex) {
			// price stays -1
		}

		Limit currencyLimit = null;
		// Finds the limit whose label matches the current currency, ignoring case. With no match,
		// currencyLimit stays null and no limit applies.
		for (Limit category : categories) {
			if (currencyCode.equalsIgnoreCase(category.getLabel())) {
				currencyLimit = category;
				break;
			}
		}

		int errorDialog = validatePrice(price, currencyLimit);
		String address = locationEdit.getText().toString().trim();
		// Each later failing check overwrites errorDialog, so only the last failure is reported.
		// The order is price, location, description, then attachments or pending uploads. For
		// example, a bad price plus an empty description reports only the description.
		valid = address.trim().length() > 0;
		if (!valid) {
			errorDialog = R.string.please_specify_the_location;
		}

		description = descriptionEdit.getText().toString().trim();
		valid = description.trim().length() > 0;
		if (!valid) {
			errorDialog = R.string.please_specify_the_description;
		}

		// At least one attachment is required, and a single file without a server copy blocks
		// saving until its upload ends.
		if (attachedFiles == null || attachedFiles.size() <= 0) {
			errorDialog = R.string.please_attach_one_or_more_images_videos;
		} else if (hasPendingUploads()) {
			errorDialog = R.string.please_wait_until_upload_finishes;
		}

		if (errorDialog != 0) {
			if (isSubmit) {
				// The limit case shows a dialog with the maximum taken as cents. For example, a
				// maximum of 50000 with label "usd" reads "500.00 USD".
				if (errorDialog == -1234567) {
					long limit = currencyLimit.getMaximum();
					String limitText = new BigDecimal(limit).
							movePointLeft(2) + " " + currencyLimit.getLabel().toUpperCase();
					String email = "contact@shop.example";
					String body = getResources().getString(R.string.money_limit_message).
							replace("{currency}", limitText).replace("{email}", email);
					String title = getResources().getString(R.string.not_allowed);
					ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstanceWithText(
							title, body, R.string.button_ok);
					fragment.showDialog(getSupportFragmentManager());
				} else {
					ToastUtil.showShortResource(getActivity(), errorDialog);
				}
			} else {
				// During a background check, the limit case still marks the button active, so
				// tapping it shows the limit dialog.
				if (errorDialog == -1234567) {
					updateSubmitButton(true);
				}
			}

			return;
		}

		if (!isSubmit) {
			updateSubmitButton(true);
			return;
		}

		// The save task receives its own copy of the list, so later changes to attachedFiles do
		// not reach it.
		List<AttachedFile> allAttachedFiles = new ArrayList<AttachedFile>();

		if (attachedFiles != null) {
			allAttachedFiles.addAll(attachedFiles);
		}

		MarketplaceItemSaveTask task = new MarketplaceItemSaveTask(getActivity(),
				editThread, group, allAttachedFiles, description, itemName, price,
				address, currencyCode, new MarketplaceItemSaveTask.MarketplaceListener() {
			@Override
			public void onSaved(Room post) {
				if (post == null) {
					ToastUtil.showShortResource(getActivity(), R.string.sell_post_fail);
				} else {
					ToastUtil.showShortResource(getActivity(), R.string.sell_post_success);
					hideKeyboard(itemNameEdit);
					setResult(RESULT_OK, getIntent());
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					finish();
				}
			}
		});
		task.setSilent(false);
		task.start();
	}

	/**
	 * A file counts as pending when it has no server copy yet. A single such file is enough.
	 */
	private boolean hasPendingUploads() {
		boolean isPending = false;
		if (attachedFiles != null) {
			for (int i = 0, s = attachedFiles.size(); i < s; ++i) {
				if (attachedFiles.get(i).getRemoteFile() == null) {
					isPending = true;
				}
			}
		}

		return isPending;
	}

	@Override
	protected void onTitleClicked() {
	}

	/**
	 * Request 46 is the camera started by openCamera, 11 is the library picker from
	 * onUploadMenuItem, and 49 delivers a list of entities. Only 49 and 11 fall through to the
	 * shared code below that reads a returned file list; 46 returns early, and unknown codes go to
	 * the superclass.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			case 46: {
				if (data != null && data.getExtras() != null &&
						data.hasExtra("selectedItem")) {
					// The chosen clip's title is parsed as the local file's uri, and its path
					// becomes the file name unless the clip is expired. Any exception drops the
					// selection without a message.
					MediaClip mediaClip = (MediaClip) data.getSerializableExtra("selectedItem");
					if (mediaClip != null && mediaClip.getTitle() != null) {
						try {
							final Uri initialFilePackageUri = Uri.parse(mediaClip.getTitle());
							AttachedFile attached = AttachedFile.fromUri(
									getApplicationContext(), initialFilePackageUri);
							if (!mediaClip.isExpired()) {
								attached.setFileName(mediaClip.getPath());
							}

							if (attached != null) {
								attachFile(attached, false);
							}
						} catch (Exception e) {
							// the selected item is ignored
						}
					}
				}
			}
			return;
			case 49:
				refreshAttachments();
				if (data != null && data.getExtras() != null &&
						data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")) {
					ArrayList<Entity> filesAndEntities = (ArrayList<Entity>) data.
							getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");

					if (filesAndEntities != null && filesAndEntities.size() > 0) {
						// only the first attached file of the list is added
						for (Entity entity : filesAndEntities) {
							if (entity instanceof AttachedFile) {
								AttachedFile af = (AttachedFile) entity;
								addAttachedFile(af);
								break;
							}
						}
					}
				}
				break;
			case 11:
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
		}

		// Already uploaded files returned by the picker are wrapped and added directly. Each video
		// is checked by checkFileAllowed, which may show its dialog once per rejected file.
		if (data != null && data.getExtras() != null &&
				data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
			List<MediaFile> files = (ArrayList<MediaFile>) data.
					getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
			for (MediaFile mf : files) {
				AttachedFile af = new AttachedFile(mf);
				if (checkFileAllowed(af)) {
					attachedFiles.add(af);
				}
			}
			refreshAttachments();
		}
	}

	@Override
	public void onBackPressed() {
		hideKeyboard(itemNameEdit);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}

	/**
	 * Decides whether a file may be attached. Only videos are restricted, and only for users that
	 * AppUtils.isPremiumUser rejects; those users get a dialog and the file is refused.
	 */
	private boolean checkFileAllowed(AttachedFile attached) {
		boolean isVideo = false;
		MediaFile mediaFile = attached.getRemoteFile();
		if (mediaFile != null) {
			isVideo = mediaFile.isVideo();
		} else if (attached.hasLocalUri()) {
			// A local file is judged a video by mapping its title's extension to a MIME type and
			// back to the extension the platform prefers for that type, then asking FileTypes
			// about that extension.
			String extension = MimeTypeMap.getFileExtensionFromUrl(attached.getTitle());
			if (extension != null) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				String mimeType = mime.getMimeTypeFromExtension(extension);
				if (mimeType != null
						&& FileTypes.isVideoExtension(mime.getExtensionFromMimeType(mimeType))) {
					isVideo = true;
				}
			}
		}

		if (isVideo) {
			Contact currentUser = AppPreferences.
					getCurrentUserFromContext(getActivity());
			Subscription2 subscription = AppPreferences.
					getStripeSubscription(getApplicationContext());
			if (!AppUtils.isPremiumUser(getActivity(),
					currentUser, subscription)) {
				String link = "contact@shop.example";
				String body = getResources().getString(R.string.video_upload_not_allowed).
						replace("{email}", link);
				String title = getResources().getString(R.string.not_allowed);

				ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstanceWithText(
						title, body,
						R.string.button_ok);
				fragment.showDialog(getSupportFragmentManager());
				return false;
			}
		}


		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarBackButton(R.drawable.ab_back, R.string.back_cap, true);
		setTitle(R.string.ask_the_pros_title);
		setAppBarColor(0xfff8f8f8);

		// Converts 5 dp along the screen's x density into pixels. For example, an xdpi of 320
		// gives factor 2 and spacingPx 10.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float factor = metrics.xdpi / 160f;
		spacingPx = Math.round(factor * 5f);

		// The button label is picked from whether an edited post is present in the saved state or
		// the extras, and the button starts inactive until a check passes.
		boolean hasEdit = false;
		if (savedInstanceState != null) {
			hasEdit = savedInstanceState.containsKey("editThread");
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			hasEdit = getIntent().getExtras().containsKey("editThread");
		}

		if (hasEdit) {
			setToolbarRightTextEnabled(R.string.button_save, 0x44777777, true, false);
		} else {
			setToolbarRightTextEnabled(R.string.button_post, 0x44777777, true, false);
		}

		setTitle(R.string.button_sell);
	}

	/**
	 * Dialog id 0 is the upload bottom sheet opened by tapping the attach area; its item ids are
	 * handled by onUploadMenuItem.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 0) {
			return new BottomSheet.Builder(this).sheet(R.menu.buy_sell_upload_menu)
					.listener(new DialogInterface.OnClickListener() {
						@Override public void onClick(final DialogInterface dialog,
													  final int which) {
							onUploadMenuItem(which);
						}
					}).build();
		}

		return super.onCreateDialog(id);
	}

	void onUploadMenuItem(int which) {
		switch (which) {
			// Both camera entries open the same camera screen: page 1 for taking a picture
			// directly, page 0 for the gallery.
			case R.id.take_picture:
				openCamera(true);
				break;
			case R.id.gallery_file: {
				openCamera(false);
				break;
			}
			case R.id.library_file: {
				Intent intent = new Intent(getBaseContext(), SelectFileFromLibraryActivity.class);

				// The library picker is limited to preview extensions for users that
				// AppUtils.isActiveUser accepts, and to image extensions for everyone else.
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list",
						AppUtils.isActiveUser(getActivity()) ?
								FileTypes.getPreviewExtensions() : FileTypes.getImageExtensions());
				startActivityForResult(intent, 11);
				break;
			}
			case R.id.cancel_conversation_upload:
				dismissDialog(0);
				break;
		}
	}

	/**
	 * Saves the list, the edited post and the group under the keys setupViews reads, so a
	 * recreated activity keeps uploaded attachments and edit mode.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		if (attachedFiles != null) {
			outState.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list", attachedFiles);
		}

		if (editThread != null) {
			outState.putSerializable("editThread", editThread);
		}

		outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Called with a saved file; a missing or absent file is ignored, and an existing one is
	 * uploaded through attachFile with the given silent flag.
	 */
	@Override
	public void onFileSaved(File file, boolean silent) {
		if (file == null || !file.exists()) {
			return;
		}
		Uri uri = Uri.fromFile(file);

		if (uri != null) {
			attachFile(AttachedFile.fromUri(
					getApplicationContext(), uri), silent);
		}
	}

	/**
	 * Asks for media permissions first and opens the camera screen only once all are granted. The
	 * session cookie and the API scheme, host and port are passed so the camera screen can reach
	 * the same server.
	 */
	public void openCamera(final boolean directCameraMode) {
		requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
			@Override
			public void onAllGranted() {
				final Session session = ApiClientHolder.
						getClient(getActivity());
				String cookie = session.getCookie();
				String host = ApiClientHolder.getHost();
				int port = ApiClientHolder.getPort();
				String scheme = ApiClientHolder.getScheme();

				Intent intent = new Intent(getActivity(), CameraActivity.class);
				intent.putExtra("folderName", "futbolApp");
				intent.putExtra("host", host);
				intent.putExtra("port", port);
				intent.putExtra("scheme", scheme);
				intent.putExtra("cookie", cookie);
				intent.putExtra("showPostInForum", true);
				String showPostInForumText = getResources().
						getString(R.string.repost_in_forum_title);
				intent.putExtra("showPostInForumText", showPostInForumText);
				String showPostInForumDescription = getResources().
						getString(R.string.repost_in_forum_desc);
				intent.putExtra("showPostInForumDescr",
						showPostInForumDescription);
				intent.putExtra("noText", true);
				intent.putExtra("mentionsJSONArray", "");
				// forProfile is true exactly when AppUtils.isActiveUser rejects the user.
				if (AppUtils.isActiveUser(getActivity())) {
					intent.putExtra("forProfile", false);
				} else {
					intent.putExtra("forProfile", true);
				}

				if (directCameraMode) {
					intent.putExtra("initialPage", 1);
				} else {
					intent.putExtra("initialPage", 0);
				}
				startActivityForResult(intent, 46);
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.attach_wrapper) {
			showDialog(0);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters the location listener in case no fix arrived before the screen closed.
		removeLocationUpdates(locationListener);
		super.onDestroy();
	}

	/**
	 * Uploads a local file after the video check. Files without a local uri are ignored.
	 */
	public void attachFile(final AttachedFile attached, boolean silent) {
		if (attached == null || !attached.hasLocalUri()) {
			return;
		}

		if (!checkFileAllowed(attached)) {
			return;
		}

		UploadTask task = new UploadTask(BuySellPostActivity.this,
				attached, null,
				new UploadTask.UploadListener() {
					@Override
					public void onUploaded(MediaFile file) {
						// On success the file gets its server copy, which ends its pending state.
						// A null result removes it from the list, so a failed upload disappears
						// from the grid.
						if (file != null) {
							attached.setRemoteFile(file);
						} else if (attachedFiles != null) {
							attachedFiles.remove(attached);
						}

						// Upload callbacks may arrive off the main thread, so the grid refresh and
						// the re-check are posted to the UI thread.
						attachedFilesGrid.post(new Runnable() {
							@Override
							public void run() {
								attachedFilesAdapter.notifyDataSetChanged();
								submitPost(false);
							}
						});
					}

					@Override
					public void onProgress(AttachedFile attached, int progress) {
						// do our progress update here.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								attachedFilesAdapter.notifyDataSetChanged();
								submitPost(false);
							}
						});
					}
				}) {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (attachedFiles == null) {
					attachedFiles = new ArrayList<AttachedFile>();
				}
				attachedFiles.add(attached);
				refreshAttachments();
			}
		};
		// Stored on the file so the remove button in the grid can cancel this upload.
		attached.setTask(task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts a CountRefreshTask each time the screen comes to the front.
		new CountRefreshTask(getActivity(), null).execute();
	}
}
