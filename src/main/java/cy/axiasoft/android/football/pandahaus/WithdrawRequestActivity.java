/*
 * Lets a user view and submit a withdrawal request. Setup reads an optional Wallet from saved
 * state or the launching intent, then loadWithdrawRequest fetches the user's current Request2 and
 * showRequestState switches the layout among the no-request, in-progress, notified, rejected and
 * re-requestable states. Taps on the request area either open the camera for a supporting document
 * or ask for an integer amount and call submitRequest, which sends the amount and any uploaded
 * file id and reloads the request on success. Camera results are uploaded with ImageUploadTask
 * while one shared SnackProgressBar shows percentage progress. The screen closes through
 * cancelAndFinish with RESULT_CANCELED, or through finishWithResult with RESULT_OK, the request id
 * and the Wallet extra.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.listeners.IdListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.FileUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ImageUploadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ProfileImageTask;
import cy.axiasoft.android.football.pandahaus.tasks.WithdrawRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.WithdrawTask;
import cy.axiasoft.android.football.pandahaus.util.StoreAppChecker;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.network.ServerConnection;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.stellar.Request2;
import cy.axiasoft.android.r360.core.stellar.Wallet;

/**
 * The bound view fields come from activity_withdraw_request. amount, associatedFile and
 * withdrawRequest carry the state that onClick, showRequestState and submitRequest read and
 * overwrite between calls.
 */
public class WithdrawRequestActivity extends OutsideActivity implements View.OnClickListener, ProfileImageTask.ProfileImageListener {
  public static final String simpleName = WithdrawRequestActivity.class.getSimpleName();
  @BindView(R.id.last_request_wrapper)
  View last_request_wrapper;
  @BindView(R.id.image)
  ImageView image;
  @BindView(R.id.new_image)
  View new_image;
  @BindView(R.id.reviewer_message_title)
  TextView reviewer_message_title;
  @BindView(R.id.reviewer_message)
  TextView reviewer_message;
  @BindView(R.id.request_wrapper)
  View request_wrapper;
  @BindView(R.id.request_text)
  TextView request_text;
  @BindView(R.id.request_status)
  TextView request_status;
  @BindView(R.id.info_text)
  TextView info_text;
  @BindView(R.id.view_main)
  View view_main;
  /**
   * Not bound from the layout: created in setupViews and kept so the upload progress callbacks can
   * switch its message and mode.
   */
  SnackProgressBar progressBar;
  @BindView(R.id.amount_text)
  TextView amount_text;
  @BindView(R.id.image_wrapper)
  View image_wrapper;
  /**
   * Used both as the bar's maximum and as the value the bar is registered with, so upload
   * percentages from 0 to 100 map straight onto it.
   */
  final int progressMax = 100;
  /**
   * Zero or less means no amount is known yet, so onClick prompts for one. showRequestState
   * overwrites it from the request note.
   */
  int amount = 0;
  /**
   * The supporting document. It is set from the request's verification file or from a finished
   * camera upload, and its id, or null, is sent by submitRequest.
   */
  MediaFile associatedFile = null;
  /**
   * Null means the user has no request yet, which showRequestState renders as the fresh state with
   * the submit area shown.
   */
  Request2 withdrawRequest = null;
  /**
   * Carried through saved state and handed back to the caller only by finishWithResult.
   */
  Wallet extraRequest = null;
  private SnackProgressBarManager progressManager;

  /**
   * Reuses the launching intent so the caller gets its own extras back. A new empty Intent is used
   * only when there is none.
   */
  private void cancelAndFinish() {
    Intent toSend = getIntent();
    if (toSend == null) toSend = new Intent();
    setResult(RESULT_CANCELED, toSend);
    hideKeyboard(getCurrentFocus());
    finish();
  }

  public void dismissAllProgress() {
    progressManager.dismissAll();
  }

  /**
   * The Wallet is stored under its canonical class name, the same key used for saved state and for
   * reading the launching intent.
   */
  private void finishWithResult(Long requestId) {
    Intent toSend = getIntent();
    if (toSend == null) toSend = new Intent();
    toSend.putExtra("withdrawRequestId", requestId);
    toSend.putExtra(Wallet.class.getCanonicalName(), extraRequest);
    setResult(RESULT_OK, toSend);
    hideKeyboard(getCurrentFocus());
    finish();
  }

  @Override
  public void onImageUpdated(MediaFile photo) {
    progressManager.dismiss();
  }

  @Override
  public String getScreenName() {
    return simpleName;
  }

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    // Marks the result as cancelled up front, so the caller sees RESULT_CANCELED unless
    // finishWithResult later replaces it.
    setResult(RESULT_CANCELED, getIntent());
    setContentView(R.layout.activity_withdraw_request);
    ButterKnife.bind(this);

    //region - get the selected request item, if any
    if (savedInstanceState != null)
      extraRequest = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
    else if (getIntent() != null && getIntent().getExtras() != null) {
      extraRequest = (Wallet) getIntent().getExtras().getSerializable(Wallet.class.getCanonicalName());
    }
    //endregion

    progressManager = new SnackProgressBarManager(view_main).setProgressBarColor(R.color.default_green_color)
        .setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);
    progressManager.put(progressBar = new SnackProgressBar(200, getResources().getString(R.string.upload_image_progress_title)).setIsIndeterminate(false)
        .setProgressMax(progressMax)
        .setShowProgressPercentage(true), progressMax);
    // Until the request has loaded, the reviewer area shows generic text and the request area
    // stays invisible, so nothing can be submitted before the state is known.
    last_request_wrapper.setVisibility(View.VISIBLE);
    request_wrapper.setVisibility(View.INVISIBLE);
    reviewer_message.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_text)));


    invalidateOptionsMenu();

    //region - load this user's request
    loadWithdrawRequest();
    //endregion
  }

  @Override
  protected void afterCreate(Bundle savedInstanceState) {
    super.afterCreate(savedInstanceState);
  }

  /**
   * Callers pass 100, the same value the bar was registered with in setupViews, together with -2
   * as the percentage.
   */
  public void showProgress(int title, int percentage) {
    progressManager.show(title, percentage);
  }

  public void openCamera() {
    // The camera screen starts only once every media permission is granted. Request code 46 sends
    // its result to the document-upload branch of onActivityResult.
    requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
      @Override
      public void onAllGranted() {
        Session session = ApiClientHolder.getClient(getActivity());
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("folderName", "futbolApp");
        intent.putExtra("host", ApiClientHolder.getHost());
        intent.putExtra("port", ApiClientHolder.getPort());
        intent.putExtra("scheme", ApiClientHolder.getScheme());
        // Gives the camera screen the host, port and scheme from ApiClientHolder and the current
        // session id.
        intent.putExtra("cookie", session.getSessionId());
        intent.putExtra("showPostInForum", false);
        intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
        intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
        intent.putExtra("onlyCamera", false);
        intent.putExtra("forProfile", true);
        intent.putExtra("mentionsJSONArray", "");
        intent.putExtra("initialPage", 1);
        startActivityForResult(intent, 46);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // A result other than OK goes to the superclass. Request code 89 also closes this screen as
    // cancelled.
    if (resultCode != RESULT_OK) {
      super.onActivityResult(requestCode, resultCode, intent);
      if (requestCode == 89) {
        cancelAndFinish();
      }
    } else switch (requestCode) {
      // Uploads the picked file, then applies it quietly as a profile image. Nothing happens
      // unless the extras contain "selectedItem" and the intent carries a data Uri. Progress
      // closes in onImageUpdated, or right here when the upload returns null.
      case 66:
        if (intent != null && intent.getExtras() != null) {
          if (intent.getExtras().containsKey("selectedItem")) {
            Uri selectedFile = intent.getData();
            if (selectedFile != null) {
              final ImageUploadTask uploadTask = new ImageUploadTask(getActivity(), selectedFile, new FileUploadTask.FileUploadListener() {
                @Override
                public void onUploaded(MediaFile uploadedFile) {
                  if (uploadedFile != null) {
                    ProfileImageTask task = new ProfileImageTask(getActivity(), uploadedFile, WithdrawRequestActivity.this);
                    task.setQuiet(true);
                    task.start();
                  } else progressManager.dismiss();
                }
              });
              uploadTask.setProgressListener(new ServerConnection.UploadCallback() {
                @Override
                public void onProgress(final Integer progress) {
                  // The progress updates touch views, so they are posted with runOnUiThread.
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // Progress values are clamped. For example, -5 shows 0 and 45 shows 45,
                      // while 100 or more switches the bar to indeterminate with no percentage,
                      // shows it and dismisses it.
                      if (progress <= 0) progressManager.setProgress(0);
                      else if (progress >= 100) {
                        progressManager.dismiss();
                        progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                        progressBar.setIsIndeterminate(true);
                        progressBar.setShowProgressPercentage(false);
                        showProgress(100, -2);
                        progressManager.dismiss();
                      } else progressManager.setProgress(progress);
                    }
                  });
                }

                @Override
                public boolean isCancelled() {
                  return false;
                }
              });
              // Resets the bar to determinate with a percentage, because an earlier upload that
              // reached 100 left it indeterminate.
              progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
              progressBar.setIsIndeterminate(false);
              progressBar.setShowProgressPercentage(true);
              showProgress(100, -2);
              uploadTask.start();
            }
          }
        }
        break;
      // Result of openCamera: a successful upload becomes the associated document and is previewed
      // at once. A null upload keeps the previous document and redraws it.
      case 46:
        if (intent != null && intent.getExtras() != null) {
          if (intent.getExtras().containsKey("selectedItem")) {
            Uri selectedFile = intent.getData();
            if (selectedFile != null) {
              final ImageUploadTask uploadTask = new ImageUploadTask(getActivity(), selectedFile, new FileUploadTask.FileUploadListener() {
                @Override
                public void onUploaded(MediaFile uploadedFile) {
                  if (uploadedFile != null) {
                    associatedFile = uploadedFile;
                    loadAssociatedImage();
                  } else loadAssociatedImage();
                  // Progress is dismissed on both paths, after the preview load has started.
                  progressManager.dismiss();
                }
              });
              uploadTask.setProgressListener(new ServerConnection.UploadCallback() {
                @Override
                public void onProgress(final Integer progress) {
                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      if (progress <= 0) progressManager.setProgress(0);
                      else if (progress >= 100) {
                        progressManager.dismiss();
                        progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
                        progressBar.setIsIndeterminate(true);
                        progressBar.setShowProgressPercentage(false);
                        showProgress(100, -2);
                        progressManager.dismiss();
                      } else progressManager.setProgress(progress);
                    }
                  });
                }

                @Override
                public boolean isCancelled() {
                  return false;
                }
              });
              progressBar.setMessage(getResources().getString(R.string.upload_image_progress_title));
              progressBar.setIsIndeterminate(false);
              progressBar.setShowProgressPercentage(true);
              showProgress(100, -2);
              uploadTask.start();
            }
          }
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override
  public void onBackPressed() {
    hideKeyboard(null);
    // cancelAndFinish hides the keyboard again using the current focus.
    cancelAndFinish();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.request_wrapper) {
      // A notified request with no document yet needs a document first, so the tap opens the
      // camera instead of submitting.
      if (withdrawRequest != null && withdrawRequest.isNotified() && associatedFile == null)
        openCamera();
      else {
        //region - check app
        if (StoreAppChecker.isSideloaded(this)) {
          // Sideloaded installs are refused with a long toast before any request check or prompt.
          ToastUtil.showLongText(getActivity(), getString(R.string.use_store_apps));
          return;
        }
        //endregion

        //region - check request
        if (withdrawRequest != null && withdrawRequest.isNotified() && associatedFile == null) {
          showIconDialog("", "Please upload a supporting document required by reviewer", R.drawable.ic_v_tfc);
          return;
        }
        // An existing request that cannot be re-requested silently blocks a new submission.
        if (withdrawRequest != null && !withdrawRequest.isRerequestable()) {
          return;
        }
        //endregion

        //region - prompt to submit request
        if (amount <= 0) {
          // The amount is prompted for only while none is known. Ids of zero or less are ignored,
          // and intValue keeps only the low 32 bits of the Long entered. The "{crypto}"
          // placeholder in the message becomes TFC.
          showIntegerPaymentDialog(getString(R.string.request_transfer_amount), getResources().getString(R.string.please_enter_crypto_amount).replace("{crypto}", "TFC"), new IdListener() {
            @Override
            public void onIdReceived(Long id) {
              if (id > 0) {
                amount = id.intValue();
                submitRequest();
              }
            }
          });
        } else
          submitRequest();
        //endregion
      }
    } else if (view.getId() == R.id.new_image) {
      openCamera();
    } else if (view.getId() == R.id.image) {
      // A preview opens only when a document exists. REORDER_TO_FRONT brings an existing preview
      // screen forward instead of stacking a new one.
      if (associatedFile != null) {
        Intent toPreview = new Intent(this, PreviewFileActivity.class);
        toPreview.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", associatedFile);
        toPreview.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(toPreview);
        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The toolbar back button and logo are set here, after the superclass onCreate has run.
    setToolbarBackButton(R.drawable.ic_back_white, R.string.back_cap, true);
    setToolbarLogoResource(R.drawable.ic_launcher);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));
    // Home closes the screen as cancelled. Returning true for every item stops any item from
    // reaching the superclass handler.
    if (item.getItemId() == android.R.id.home) cancelAndFinish();
    return true;
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Reads the Wallet only when the key is present, so a bundle without it keeps the value that
    // setupViews set.
    if (savedInstanceState != null && savedInstanceState.containsKey(Wallet.class.getCanonicalName()))
      extraRequest = (Wallet) savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
  }

  @Override
  public void onResume() {
    super.onResume();
    // refresh is posted to the main looper 100 ms after each resume instead of running inline.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        refresh();
      }
    }, 100);
    // The same colour value that getToolbarColor returns.
    applyToolbarColor(-8937805);
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Stores the Wallet before calling the superclass, under the key that setupViews and
    // onRestoreInstanceState read.
    savedInstanceState.putSerializable(Wallet.class.getCanonicalName(), extraRequest);
    super.onSaveInstanceState(savedInstanceState);
  }

  public void onSyncComplete() {
  }

  @Override
  protected int getToolbarColor() {
    return -8937805;
  }

  private void loadAssociatedImage() {
    if (associatedFile != null) {
      // Picks the first URL that is not null: the variant for 101, then the preview, then the
      // thumbnail. The loader gets width 720, the ic_plus_gold resource and default ImageOptions.
      String url = associatedFile.getUrlOrDefault(101);
      if (url == null) url = associatedFile.getPreviewUrl();
      if (url == null) url = associatedFile.getThumbnailUrl();
      DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 720, url, R.drawable.ic_plus_gold, new ImageOptions());
    }
  }

  @Override
  public void onLocationUpdate(double lat, double lon) {

  }

  @Override
  public void refresh() {
  }

  private void loadWithdrawRequest() {
    // The null activity check drops results that arrive after the screen is gone. An error shows a
    // dialog that closes the screen as cancelled when dismissed. Otherwise the result, which may
    // be null, is stored and rendered.
    new WithdrawTask(getActivity(), new WithdrawTask.Callback() {
      @Override
      public void onWithdrawResult(Request2 data, String error) {
        if (getActivity() == null) return;
        if (error != null)
          showIconDialogWithListener("", error, R.drawable.ic_v_tfc, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
              cancelAndFinish();
            }
          });
        else {
          withdrawRequest = data;
          showRequestState();
        }
      }
    }).start();
  }

  private void showRequestState() {
    //region - set defaults
    image_wrapper.setVisibility(View.VISIBLE);
    // Defaults are reset on every call, because a successful submit reloads the request and
    // renders it again over the earlier state.
    reviewer_message_title.setText(R.string.message_from_tfa_team);
    last_request_wrapper.setVisibility(View.GONE);
    info_text.setVisibility(View.VISIBLE);
    amount_text.setVisibility(View.GONE);
    //endregion

    if (withdrawRequest == null) {
      // No request yet: the submit area and the withdraw message are shown, and the status line is
      // hidden.
      image_wrapper.setVisibility(View.VISIBLE);
      request_wrapper.setVisibility(View.VISIBLE);
      request_status.setVisibility(View.GONE);
      info_text.setText(Html.fromHtml(getResources().getString(R.string.withdraw_message)));
    } else {
      //region - the request's note holds the withdraw request amount,
      // shown when positive
      double doubleAmount = Double.valueOf(withdrawRequest.getNote());
      amount = (int) doubleAmount;
      if (amount > 0) {
        amount_text.setVisibility(View.VISIBLE);
        amount_text.setText(amount + " TFC");
      }
      //endregion

      //region - load withdraw request icon
      associatedFile = withdrawRequest.getVerification();
      // Replaces any document uploaded earlier with the request's own verification file.
      loadAssociatedImage();
      //endregion
      //region - check the status of the request
      // to show the corresponding state
      request_status.setVisibility(View.VISIBLE);
      // The submit area stays hidden in every state except re-requestable. The branches are tested
      // in order, so a request matching more than one state takes the first branch that matches.
      request_wrapper.setVisibility(View.INVISIBLE);
      if (withdrawRequest.isInProgress()) {
        request_status.setText(R.string.wallet_request_approved);
        // The dialog quotes the raw note as the limit. Confirming returns RESULT_OK with the
        // request id, while cancelling or dismissing leaves the screen open.
        ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(getResources().getString(R.string.wallet_request_approved), "Withdraw approved for up to " + withdrawRequest.getNote() + " TFC for one transaction", R.string.withdraw_now, R.string.cancel, R.drawable.ic_v_tfc);
        dialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
          @Override
          public void onConfirm() {
            finishWithResult(withdrawRequest.getId());
          }

          @Override
          public void onCancel() {

          }

          @Override
          public void onDismiss() {

          }
        });
        dialog.showDialog(getSupportFragmentManager());
      } else if (withdrawRequest.isNotified()) {
        request_status.setText(R.string.wallet_request_pending);
        // The reviewer's reason is shown as HTML only when present; otherwise the reviewer area
        // stays hidden from the defaults above.
        if (withdrawRequest.getReason() != null) {
          last_request_wrapper.setVisibility(View.VISIBLE);
          reviewer_message.setText(Html.fromHtml(withdrawRequest.getReason()));
        }
        info_text.setVisibility(View.VISIBLE);
        info_text.setText(Html.fromHtml(getResources().getString(R.string.withdrawal_under_review)));

      } else if (withdrawRequest.isRejected()) {
        request_status.setText(R.string.wallet_request_rejected);
        if (withdrawRequest.getReason() != null) {
          last_request_wrapper.setVisibility(View.VISIBLE);
          reviewer_message.setText(Html.fromHtml(withdrawRequest.getReason()));
        }
        info_text.setVisibility(View.VISIBLE);
        info_text.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_rejected_message)));
      } else if (withdrawRequest.isRerequestable()) {
        if (withdrawRequest.getReason() != null) {
          last_request_wrapper.setVisibility(View.VISIBLE);
          reviewer_message.setText(Html.fromHtml(withdrawRequest.getReason()));
        }
        request_wrapper.setVisibility(View.VISIBLE);
        request_status.setText(R.string.wallet_request_rejected_rerequest);
        info_text.setText(Html.fromHtml(getResources().getString(R.string.wallet_request_rejected_rerequest_text)));
      }
      //endregion
    }
    // Listeners are attached only here, so taps before the first load finishes do nothing.
    request_wrapper.setOnClickListener(this);
    image.setOnClickListener(this);
    new_image.setOnClickListener(this);
  }

  private void submitRequest() {
    // Checks for a sideloaded install again because this method is also reached from the amount
    // dialog's callback.
    if (StoreAppChecker.isSideloaded(this)) {
      ToastUtil.showLongText(getActivity(), getString(R.string.use_store_apps));
      return;
    }

    // Sends nothing when the amount is zero or less. A successful send shows a confirmation whose
    // button reloads the request to display its new state.
    if (amount > 0) {
      new WithdrawRequestTask(getActivity(), associatedFile == null ? null : associatedFile.getId(), amount, new WithdrawRequestTask.WithdrawListener() {
        @Override
        public void onWithdrawResult(String error) {
          if (error != null) {
            showIconDialog("", error, R.drawable.ic_v_tfc);
          } else {
            showSmallPositiveDialog("Your request is successfully received", "You will be notified of the status of your request", "OK", new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                loadWithdrawRequest();
              }
            });
          }
        }
      }).start();
    }
  }
}
