/*
 * Screen for minting an NFT into a chosen collection on a chosen chain: the user picks a file,
 * enters a name, description and amount, and can add optional trait pairs. The collection
 * association and network arrive as intent extras or saved state, and the activity cancels at once
 * when either is missing. A file comes from the camera, a device picker or the file library;
 * camera and device files are uploaded first, with snackbar progress, and the resulting media file
 * becomes the selection. Continue validates the input, runs a cost-only mint task, shows the cost
 * in a confirmation dialog, and only after confirmation runs the real mint, finishing with
 * RESULT_OK on success.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.assets.Attribute;
import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Listing;
import cy.axiasoft.android.r360.core.assets.Listing2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.util.FileUtils;
import cy.axiasoft.android.football.pandahaus.adapter.VerticalPropertiesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.NftMintTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MintFileOptionsBottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the add-property, upload and continue views, which it tells apart by
 * view id; the advanced toggle has its own listener.
 */
public class MintNFTActivity extends OutsideActivity implements View.OnClickListener {

    /**
     * Also returned as the screen name.
     */
    public static final String TAG = MintNFTActivity.class.getSimpleName();

    /**
     * Host view for the snackbar progress manager built in setupViews.
     */
    @BindView(R.id.keyboardLayout)
    View keyboardLayout;

    @BindView(R.id.upload_wrapper)
    View upload_wrapper;

    @BindView(R.id.file_wrapper)
    View file_wrapper;

    /**
     * Shown until a file is selected; setSelectedFile swaps it for file_wrapper.
     */
    @BindView(R.id.choose_file_wrapper)
    View choose_file_wrapper;

    @BindView(R.id.file)
    SimpleDraweeView file;

    @BindView(R.id.properties_recycler)
    RecyclerView properties_recycler;

    @BindView(R.id.error)
    View error;

    @BindView(R.id.properties_wrapper)
    View properties_wrapper;

    /**
     * Text of the placeholder that updateErrorVisibility shows while no properties exist.
     */
    @BindView(R.id.id_error_text)
    TextView id_error_text;

    @BindView(R.id.nft_name)
    EditText nft_name;

    @BindView(R.id.nft_description)
    EditText nft_description;

    /**
     * Editable only for ERC1155 collections; otherwise it stays fixed at 1.
     */
    @BindView(R.id.nft_amount)
    EditText nft_amount;

    @BindView(R.id.add_property)
    View add_property;

    @BindView(R.id.advanced)
    View advanced;

    @BindView(R.id.button_continue)
    View button_continue;

    @BindView(R.id.chain_img)
    ImageView chain_img;

    @BindView(R.id.collection)
    TextView collection;

    @BindView(R.id.collection_image)
    ImageView collection_image;

    @BindView(R.id.collection_verified_wrapper)
    View collection_verified_wrapper;

    /**
     * trait_type and trait_value are the inputs for a new property, which is added only when both
     * are non-blank.
     */
    @BindView(R.id.trait_type)
    EditText trait_type;

    @BindView(R.id.trait_value)
    EditText trait_value;

    /**
     * Shown with the cost text only when the category's token id is non-blank.
     */
    @BindView(R.id.bamboo_cost)
    View bamboo_cost;

    @BindView(R.id.nft_cost)
    TextView cost;

    /**
     * Holds the trait list that is passed unchanged to both the cost-only and the real mint task.
     */
    VerticalPropertiesAdapter propertiesAdapter;

    /**
     * Created in setupViews, so showProgress and dismissProgress depend on setupViews having run
     * first.
     */
    private SnackProgressBarManager snackBarManager;

    /**
     * One bar reused for every upload: it is determinate with a percentage while bytes are sent,
     * and turns indeterminate with a wait message once 100 percent is reached.
     */
    SnackProgressBar progressBar;

    /**
     * The same value is used when the bar is registered with put and in every showProgress call.
     */
    final int snackBarDuration = 300;

    /**
     * network and collectionAssociation are both required; they are saved and restored under the
     * keys "bscNetwork" and "nftCollectionAssociation".
     */
    Category network;
    Listing2 collectionAssociation;

    /**
     * An empty list shows the placeholder and is replaced with a fresh empty list; a non-empty
     * list hides the placeholder.
     */
    private void updateErrorVisibility() {
        if (propertiesAdapter.getProperties().size() <= 0) {
            error.setVisibility(View.VISIBLE);
            id_error_text.setText("Optional NFT properties");
            propertiesAdapter.setProperties(new ArrayList<TextPairItem>(), true);
        } else {
            error.setVisibility(View.GONE);
        }
    }

    /**
     * The launching intent is reused as the result data, with an empty intent when there is none,
     * and the keyboard is hidden before the activity closes.
     */
    private void cancelAndFinish() {
        Intent intent = getIntent();
        setResult(RESULT_CANCELED, intent != null ? intent : new Intent());
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Same as cancelAndFinish but reports RESULT_OK; reached only after a successful mint.
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        setResult(RESULT_OK, intent != null ? intent : new Intent());
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Null until an upload or library pick succeeds; continue refuses to proceed while it is null,
     * and its id becomes the fileId mint parameter.
     */
    MediaFile selectedFile = null;
    /**
     * Swaps the chooser for the preview and closes any upload snackbar before showing the file; a
     * null file shows the missing-image drawable.
     */
    private void setSelectedFile(final MediaFile mediaFile) {
        choose_file_wrapper.setVisibility(View.GONE);
        file_wrapper.setVisibility(View.VISIBLE);

        dismissProgress();

        selectedFile = mediaFile;
        if(mediaFile == null) {
            file.setImageResource(R.drawable.missing_image);
        } else {
            // A thumbnail URL is used only for non-document files that have a thumbnail source.
            // Otherwise derivedFrom stays null, and org.json's put with a null value leaves no
            // cachedImagePath key, so the loader gets only the extension icon.
            String derivedFrom = null;
            if(mediaFile.getThumbnailSource() != null && !FileTypes.isDocumentExtension(FileUtils.getExtension(mediaFile.getName()))) {
                derivedFrom = mediaFile.getUrlOrDefault(101);
            }

            final int iconRes = FileTypes.getIconForExtension(FileUtils.getExtension(mediaFile.getName()));
            final JSONObject params = new JSONObject();
            try {
                params.put("cachedImagePath", derivedFrom);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The image load is posted to the view's UI queue rather than run inline, right after
            // the wrapper has been made visible.
            file.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImageFull(file, params, 720, (View) file.getParent(), null, iconRes);
                }
            });
        }
    }

    /**
     * Builds the cost text from the cost-only reply: code is the cost, label the currency and key
     * the balance, and a non-blank token id adds a bamboo part. With token id "50", code "0.01",
     * label "BNB" and key "1.2" the text reads "The minting cost is 50 bamboo and 0.01 BNB. Your
     * balance is 1.2 BNB".
     */
    private void showMintConfirmation(final Attribute costAttr, final JSONObject params, final List<TextPairItem> traits) {
        final Listing category = collectionAssociation.getCategory();

        String description = "The minting cost is";
        if(category.getTokenId() != null && category.getTokenId().trim().length() > 0) {
            description += " " + category.getTokenId() + " bamboo and";
        }
        description += " " + costAttr.getCode() + " " + costAttr.getLabel();

        description += ". Your balance is " + costAttr.getKey() + " " + costAttr.getLabel();

        final ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(
                getResources().getString(R.string.mint_nft),
                description,
                R.string.mint_nft,
                R.string.button_cancel, R.drawable.ic_v_nft);
        dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
            @Override
            public void onConfirm() {
                // Confirming runs the real mint with the exact params and traits that were priced.
                new NftMintTask(getActivity(), network, category, params, traits, new NftMintTask.MintCallback() {
                    @Override
                    public void onMintFinished(Attribute attribute, String error) {
                        // The callback can arrive after the activity is gone, so it returns early
                        // when there is no activity.
                        if(getActivity() == null) return;

                        // A task error or a non-null unit is shown as a minting error and
                        // re-enables continue when dismissed; a non-null value means success, and
                        // dismissing that dialog finishes with RESULT_OK.
                        if(error != null) {
                            showMessageDialog("Minting error", error, R.drawable.ic_v_nft, null, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    button_continue.setEnabled(true);
                                }
                            });
                        } else {
                            if (attribute.getUnit() != null) {
                                showMessageDialog("Minting error", attribute.getUnit(), R.drawable.ic_v_nft, null, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        button_continue.setEnabled(true);
                                    }
                                });
                            } else if (attribute.getValue() != null) {
                                showSmallPositiveDialogWithIcon(attribute.getValue(), "", getResources().getString(R.string.button_ok), R.drawable.ic_v_nft, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finishWithResult();
                                    }
                                });
                            }
                        }
                    }
                }).setCostOnly(false).enableProgress().start();
            }

            @Override
            public void onCancel() {
                button_continue.setEnabled(true);
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.showDialog(getSupportFragmentManager());
    }

    /**
     * After media permissions are granted, starts CameraActivity with the API host, port, scheme
     * and session cookie. The flag selects initial page 1 or 0, and the result returns under
     * request code 66.
     */
    public void openCamera(final boolean openSecondPage) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivity());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("showPostInForum", true);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                intent.putExtra("noText", true);
                intent.putExtra("forProfile", true);
                intent.putExtra("mentionsJSONArray", "");
                if (openSecondPage) {
                    intent.putExtra("initialPage", 1);
                } else {
                    intent.putExtra("initialPage", 0);
                }
                startActivityForResult(intent, 66);
            }
        });
    }

    /**
     * Dismisses every snackbar held by the manager, including the upload progress bar.
     */
    public void dismissProgress() {
        snackBarManager.dismissAll();
    }

    public void onContentReset() {

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Runs 100 ms after each onResume and has no effect here.
     */
    @Override
    public void refresh() {

    }

    /**
     * Order matters: the default cancel result and ButterKnife binding come before any view
     * access, the state is restored before it is validated, and an invalid state stops setup
     * before any view is configured.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Any exit that sets no explicit result reports a cancel.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_mint_nft);
        ButterKnife.bind(this);

        // Saved state takes priority over the intent extras after recreation.
        if (savedInstanceState != null) {
            collectionAssociation = (Listing2)savedInstanceState.getSerializable("nftCollectionAssociation");
            network = (Category)savedInstanceState.getSerializable("bscNetwork");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                collectionAssociation = (Listing2) getIntent().getExtras().getSerializable("nftCollectionAssociation");
                network = (Category) getIntent().getExtras().getSerializable("bscNetwork");
            }
        }

        // The category is required as well, since the amount rules, contract text and cost all
        // read from it.
        if(collectionAssociation == null || network == null || collectionAssociation.getCategory() == null) {
            cancelAndFinish();
            return;
        }

        final Listing category = collectionAssociation.getCategory();

        // The amount starts at 1 in every case and is editable only for ERC1155; ERC721 and any
        // other type keep it fixed.
        if(category.isErc721()) {
            nft_amount.setText("1");
            nft_amount.setEnabled(false);
        } else if(category.isErc1155()) {
            nft_amount.setText("1");
            nft_amount.setEnabled(true);
        } else {
            nft_amount.setText("1");
            nft_amount.setEnabled(false);
        }

        // Chain codes are compared case-insensitively; BSC and BNB share the Binance icon, and an
        // unknown code hides the icon.
        if("BSC".equalsIgnoreCase(network.getCode()) || "BNB".equalsIgnoreCase(network.getCode())) {
            chain_img.setImageResource(R.drawable.binance);
            chain_img.setVisibility(View.VISIBLE);
        } else if("ETH".equalsIgnoreCase(network.getCode())) {
            chain_img.setImageResource(R.drawable.ethereum);
            chain_img.setVisibility(View.VISIBLE);
        } else if("MATIC".equalsIgnoreCase(network.getCode())) {
            chain_img.setImageResource(R.drawable.polygon);
            chain_img.setVisibility(View.VISIBLE);
        } else if("CFX".equalsIgnoreCase(network.getCode())) {
            chain_img.setImageResource(R.drawable.cfx);
            chain_img.setVisibility(View.VISIBLE);
        } else {
            chain_img.setVisibility(View.GONE);
        }

        // Shows the collection description followed by its contract in parentheses, e.g. "My
        // Collection (0x12)".
        collection.setText(collectionAssociation.getDescription() + " (" + category.getContract() + ")");

        if (collectionAssociation.getImageUrl() != null) {
            collection_image.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadUriWithRoundedCorners(collection_image, 400,
                    Uri.parse(collectionAssociation.getImageUrl()),
                    R.drawable.collection_placeholder);
        } else {
            collection_image.setVisibility(View.GONE);
        }

        if(collectionAssociation.isPublished()) {
            collection_verified_wrapper.setVisibility(View.VISIBLE);
        } else {
            collection_verified_wrapper.setVisibility(View.GONE);
        }

        invalidateOptionsMenu();

        final SpacingItemDecoration2 spacingHorizontal = new SpacingItemDecoration2(20);
        properties_recycler.addItemDecoration(spacingHorizontal);

        final FastScrollLinearLayoutManager fastScrollLinearLayoutManager = new FastScrollLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        fastScrollLinearLayoutManager.setRecyclerView(properties_recycler);
        properties_recycler.setLayoutManager(fastScrollLinearLayoutManager);

        // The range listener does nothing; the adapter is made editable so the user can work with
        // the traits.
        propertiesAdapter = new VerticalPropertiesAdapter(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object positionTag, int positionStart, int itemCount) {

            }
        });
        propertiesAdapter.setEditable(true);
        properties_recycler.setAdapter(propertiesAdapter);

        // The adapter starts empty, so this shows the optional-properties placeholder.
        updateErrorVisibility();

        // Uses the same non-blank token id test as the confirmation text, so the bamboo line
        // appears in both places or in neither.
        if (category.getTokenId() != null && category.getTokenId().trim().length() > 0) {
            cost.setText(category.getTokenId() +" " + "Bamboo");
            bamboo_cost.setVisibility(View.VISIBLE);
        } else {
            bamboo_cost.setVisibility(View.GONE);
        }

        button_continue.setEnabled(true);
        button_continue.setOnClickListener(this);

        snackBarManager = new SnackProgressBarManager(keyboardLayout)
                .setProgressBarColor(R.color.default_green_color)
                .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);

        // The builder values are applied again by the setters below, leaving the bar determinate
        // with a percentage and a maximum of 100.
        progressBar = new SnackProgressBar(200, getResources().getString(R.string.uploading_ellipsis))
                .setIsIndeterminate(false)
                .setProgressMax(100)
                .setShowProgressPercentage(true);
        progressBar.setMessage(getResources().getString(R.string.uploading_ellipsis));
        progressBar.setIsIndeterminate(false);
        progressBar.setShowProgressPercentage(true);
        // The bar must be registered here before any showProgress call.
        snackBarManager.put(progressBar, snackBarDuration);

        file_wrapper.setVisibility(View.GONE);
        choose_file_wrapper.setVisibility(View.VISIBLE);

        upload_wrapper.setOnClickListener(this);
        add_property.setOnClickListener(this);
        // Toggles the properties section between GONE and VISIBLE on each tap.
        advanced.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(properties_wrapper.getVisibility() == View.GONE) {
                    properties_wrapper.setVisibility(View.VISIBLE);
                } else {
                    properties_wrapper.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    /**
     * Forwards both arguments to the snackbar manager; callers pass snackBarDuration and -2.
     */
    public void showProgress(int duration, int showTime) {
        snackBarManager.show(duration, showTime);
    }

    /**
     * Only RESULT_OK is handled here; request 3 is the device picker, 66 the camera and 18 the
     * library, and every other code or result goes to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: {
                    // The URI is read through the activity helper; a null URI starts no upload and
                    // no progress bar.
                    Uri uri = getActivity().getIntentUri(data);
                    if (uri != null) {
                        final ImageUploadTask uploadTask = new ImageUploadTask(getActivity(), uri, new FileUploadTask.FileUploadListener() {
                            @Override
                            public void onUploaded(final MediaFile m) {
                                if (m != null) {
                                    setSelectedFile(m);
                                } else {
                                    // A failed upload with no media file closes the snackbar and
                                    // keeps the previous selection.
                                    snackBarManager.dismiss();
                                }
                            }
                        });
                        uploadTask.setProgressListener(new ServerConnection.UploadCallback() {
                            @Override
                            public void onProgress(final Integer percentage) {
                                // Progress callbacks are moved to the UI thread before they touch
                                // the snackbar.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The -100 case is tested before the zero-or-less case,
                                        // which would otherwise catch it. Above that, 0 or less
                                        // shows 0, 100 or more switches to the indeterminate wait
                                        // bar, and values in between are shown as they are, e.g.
                                        // 45 gives setProgress(45).
                                        if(percentage == -100) { // error during upload
                                            dismissProgress();
                                            ToastUtil.showShortText(getActivity(), "Upload failed");
                                        } else if (percentage <= 0) {
                                            snackBarManager.setProgress(0);
                                        } else if (percentage >= 100) {
                                            // Update message
                                            snackBarManager.dismiss();
                                            progressBar.setMessage(getResources().getString(R.string.please_wait_message));
                                            progressBar.setIsIndeterminate(true);
                                            progressBar.setShowProgressPercentage(false);
                                            showProgress(snackBarDuration, -2);
                                        } else {
                                            snackBarManager.setProgress(percentage);
                                        }
                                    }
                                });
                            }

                            @Override
                            public boolean isCancelled() {
                                return false;
                            }
                        });
                        // Update message
                        progressBar.setMessage(getResources().getString(R.string.uploading_ellipsis));
                        // Resets the bar to determinate, since an earlier upload that reached 100
                        // percent left it indeterminate.
                        progressBar.setIsIndeterminate(false);
                        progressBar.setShowProgressPercentage(true);
                        showProgress(snackBarDuration, -2);
                        // Start upload task
                        uploadTask.start();
                    }
                    break;
                }
                case 66: {
                    // A camera result is uploaded only when it carries a selectedItem extra and a
                    // data URI; the upload handling is the same as for the device picker.
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("selectedItem")) {
                            final Uri uri = data.getData();
                            if (uri != null) {
                                ImageUploadTask imageUploadTask = new ImageUploadTask(getActivity(), uri, new FileUploadTask.FileUploadListener() {
                                    @Override
                                    public void onUploaded(final MediaFile m) {
                                        if (m != null) {
                                            setSelectedFile(m);
                                        } else {
                                            snackBarManager.dismiss();
                                        }
                                    }
                                });
                                imageUploadTask.setProgressListener(new ServerConnection.UploadCallback() {
                                    @Override
                                    public void onProgress(final Integer percentage) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(percentage == -100) { // error during upload
                                                    dismissProgress();
                                                    ToastUtil.showShortText(getActivity(), "Upload failed");
                                                } else if (percentage <= 0) {
                                                    snackBarManager.setProgress(0);
                                                } else if (percentage >= 100) {
                                                    // Update message
                                                    snackBarManager.dismiss();
                                                    progressBar.setMessage(getResources().getString(R.string.please_wait_message));
                                                    progressBar.setIsIndeterminate(true);
                                                    progressBar.setShowProgressPercentage(false);
                                                    showProgress(snackBarDuration, -2);
                                                } else {
                                                    snackBarManager.setProgress(percentage);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public boolean isCancelled() {
                                        return false;
                                    }
                                });
                                // Update message
                                progressBar.setMessage(getResources().getString(R.string.uploading_ellipsis));
                                progressBar.setIsIndeterminate(false);
                                progressBar.setShowProgressPercentage(true);
                                showProgress(snackBarDuration, -2);
                                imageUploadTask.start();
                            }
                        }
                    }
                    break;
                }
                // A library pick is already a server media file, so the first entry is selected
                // directly with no upload; an empty or missing list changes nothing.
                case 18: {
                    // request to open library returned
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                            ArrayList<MediaFile> mediaFiles = (ArrayList<MediaFile>)data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                            if(mediaFiles != null && mediaFiles.size() > 0) {
                                MediaFile m = mediaFiles.get(0);
                                if(m != null) {
                                    setSelectedFile(m);
                                }
                            }
                        }
                    }
                    break;
                }
                default: {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getToolbarColor() {
        // The same color literal is applied again in onResume.
        return -8937805;
    }

    @Override
    public void onBackPressed() {
        // Back never saves anything; it always cancels.
        hideKeyboard(null);
        cancelAndFinish();
    }

    @Override
    public void onClick(final View v) {
        // Both trimmed fields must be non-empty. The adapter list is copied, the new pair is
        // prepended so the newest appears first, and the copy is handed back to the adapter before
        // the placeholder is updated.
        if (v.getId() == R.id.add_property) {
            final String keyStr = trait_type.getText().toString().trim();
            final String valStr = trait_value.getText().toString().trim();
            if(keyStr.length() > 0 && valStr.length() > 0) {
                trait_type.setText("");
                trait_value.setText("");

                final List<TextPairItem> properties = new ArrayList<>(propertiesAdapter.getProperties());
                final TextPairItem item = new TextPairItem(keyStr, valStr);
                // Each new pair gets its id from the nanosecond clock at the moment of the click.
                item.setId(System.nanoTime());
                properties.add(0, item);
                propertiesAdapter.setProperties(properties, true);
                updateErrorVisibility();
                trait_type.requestFocus();
            }
        } else if(v.getId() == R.id.upload_wrapper){
            // The options map to three sources: gallery_file opens the camera (result 66),
            // library_file opens the library limited to playable extensions (result 18), and
            // device_file opens a content chooser after media permissions (result 3).
            final MintFileOptionsBottomSheetDialogFragment uploadSheet = MintFileOptionsBottomSheetDialogFragment.newInstance("MINT_UPLOAD");
            uploadSheet.setOnViewCreatedListener(new MintFileOptionsBottomSheetDialogFragment.OnFileSheetCreatedListener() {
                @Override
                public void onSheetCreated(View fileSheetView) {
                    // Upload options can be bound only once the sheet view has been created.
                    uploadSheet.bindUploadOptions();
                }
            });
            uploadSheet.setOptionSelectedListener(new MintFileOptionsBottomSheetDialogFragment.OnOptionSelectedListener() {
                @Override
                public void onOptionSelected(String optionId) {
                    if("gallery_file".equals(optionId)) {
                        openCamera(false);
                    } else if("library_file".equals(optionId)) {
                        Intent intent = new Intent(getActivity().getBaseContext(), SelectFileFromLibraryActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", FileTypes.getPlayableExtensions());
                        startActivityForResult(intent, 18);
                    } else if("device_file".equals(optionId)) {
                        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                            @Override
                            public void onAllGranted() {
                                // The MIME extra limits picking to images and videos on KitKat and
                                // later; the generic type is still required, and older versions
                                // accept any type.
                                Intent intentPickFile = new Intent(Intent.ACTION_GET_CONTENT,null);
                                String[] mimetypes = {"image/*", "video/*"};
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    intentPickFile.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                                }
                                intentPickFile.setType("*/*");
                                intentPickFile.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(Intent.createChooser(intentPickFile, null), 3);
                            }
                        });
                    }
                }
            });
            uploadSheet.showSheet(getSupportFragmentManager());
        } else if(v.getId() == R.id.button_continue){
            // Disabling the button at once blocks repeat taps. Each failed check sets
            // inputRejected before returning, and the finally block then re-enables the button.
            // When validation passes the button stays disabled until a mint callback or a dialog
            // cancel re-enables it.
            button_continue.setEnabled(false);
            // the button is enabled again only when the input is rejected
            boolean inputRejected = false;
            try {
                if (selectedFile == null) {
                    showMessageDialogSimple("Please upload your NFT file", "", R.drawable.ic_v_nft);
                    inputRejected = true;
                    return;
                }

                final String nameStr = nft_name.getText().toString();
                if (nameStr.trim().length() <= 0) {
                    showMessageDialogSimple("Please enter your NFT name", "", R.drawable.ic_v_nft);
                    inputRejected = true;
                    return;
                }

                final String descrStr = nft_description.getText().toString();
                if (descrStr.trim().length() <= 0) {
                    showMessageDialogSimple("Please enter your NFT description", "", R.drawable.ic_v_nft);
                    inputRejected = true;
                    return;
                }

                final String amountStr = nft_amount.getText().toString();
                if (amountStr.trim().length() <= 0) {
                    showMessageDialogSimple("Please enter NFT mint amount", "", R.drawable.ic_v_nft);
                    inputRejected = true;
                    return;
                }
                // The amount is not trimmed before parsing, so surrounding spaces, non-digits and
                // values beyond the long range all raise an exception and leave null. Null, zero
                // and negative values get the same message as an empty field, e.g. "12a" or "0".
                Long amount = null;
                try {
                    amount = Long.valueOf(amountStr);
                } catch (Exception e) {
                    amount = null;
                }

                if (amount == null || amount <= 0) {
                    showMessageDialogSimple("Please enter NFT mint amount", "", R.drawable.ic_v_nft);
                    inputRejected = true;
                    return;
                }

                // Every value is stored as a string, with the file id and amount converted through
                // string concatenation.
                final JSONObject params = new JSONObject();
                try {
                    params.put("fileId", "" + selectedFile.getId());
                    params.put("name", nameStr.trim());
                    params.put("description", descrStr.trim());
                    params.put("amount", "" + amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final List traits = propertiesAdapter.getProperties();

                final Listing category = collectionAssociation.getCategory();

                // The cost-only pass asks for the price without minting. A task error or a
                // non-null unit is shown as an error that re-enables continue on dismiss, and a
                // non-null label opens the confirmation with the same params and traits.
                new NftMintTask(getActivity(), network, category, params, traits, new NftMintTask.MintCallback() {
                    @Override
                    public void onMintFinished(Attribute attribute, String error) {
                        if(getActivity() == null) return;

                        if(error != null) {
                            showMessageDialog("Error", error, R.drawable.ic_v_nft, null, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    button_continue.setEnabled(true);
                                }
                            });
                        } else {
                            if(attribute.getUnit() != null) {
                                showMessageDialog("Error", attribute.getUnit(), R.drawable.ic_v_nft, null, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        button_continue.setEnabled(true);
                                    }
                                });
                            } else if (attribute.getLabel() != null) {
                                showMintConfirmation(attribute, params, traits);
                            }
                        }
                    }
                }).setCostOnly(true).enableProgress().start();
            } finally {
                // Re-enables the button only when input was rejected; the returns inside the try
                // still pass through here.
                button_continue.setEnabled(inputRejected);
            }
        }
    }

    @Override
    public void onLocationUpdate(final double latitude, final double longitude) {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar gets a back button and no logo or title; the home item it raises is handled
        // in onOptionsItemSelected.
        setToolbarBackButton(R.drawable.ic_back_alt, R.string.back_cap, true);
        hideToolbarLogoAndTitle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The active-tab lookup result is not used; every item returns true, and only home closes
        // the screen as a cancel.
        MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));

        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the same keys that onSaveInstanceState writes, reassigning fields that setupViews
        // already set from the bundle.
        if (savedInstanceState != null) {
            collectionAssociation = (Listing2)savedInstanceState.getSerializable("nftCollectionAssociation");
            network = (Category)savedInstanceState.getSerializable("bscNetwork");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh is delayed by 100 ms on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 100);

        applyToolbarColor(-8937805);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Both objects are written before super so they are saved with the rest of the state.
        outState.putSerializable("nftCollectionAssociation", collectionAssociation);
        outState.putSerializable("bscNetwork", network);

        super.onSaveInstanceState(outState);
    }
}
