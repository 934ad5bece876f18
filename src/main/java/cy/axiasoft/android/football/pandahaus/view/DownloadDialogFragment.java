/*
 * Shows a download's progress in a dialog and talks to DownloadService through Messengers.
 * newInstance stores the files, type and id in the arguments and can start the service with the
 * reply messenger. onCreateDialog reads them back and builds the dialog, and onStart binds to the
 * service and attaches the button handlers. Service messages reach DownloadHandler, which updates
 * the progress or, when the download ends, shows a toast and dismisses, or turns the dialog into
 * an open prompt. promptShown stops onStart from overwriting the prompt's handlers, and onDestroy
 * unbinds.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.service.DownloadService;
import cy.axiasoft.android.football.pandahaus.service.SequencedIntentService;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadDialogFragment extends BaseDialogFragment {

  public static final String TAG = DownloadDialogFragment.class.getSimpleName();

  private ArrayList<MediaFile> files;
  /**
   * Identifies this download to the service: it is the id extra of the bind intent and arg1 of
   * each message this fragment sends.
   */
  private int downloadId;
  private ProgressBar progressBar;
  private TextView progressText, messageText;
  /**
   * Chooses the title in onCreateDialog; only values 2 and 3 also set mimeType and fileExtension.
   */
  private int downloadType = 1;
  /**
   * Set in onServiceConnected and cleared in onServiceDisconnected; sendToService sends nothing
   * while it is null.
   */
  private Messenger serviceMessenger = null;
  /**
   * Becomes true only after onServiceConnected has run, and is cleared by unbindDownloadService.
   */
  private boolean isBound;
  /**
   * Set when an open prompt replaces the progress view, so a later onStart keeps the prompt's
   * button handlers.
   */
  private boolean promptShown;
  /**
   * Null unless onCreateDialog set them for type 2 or 3; the open and market-search clicks use
   * them before anything derived from the file name.
   */
  private String mimeType = null, fileExtension = null;
  /**
   * Built with the fragment, so newInstance can put it in the start intent before the fragment is
   * attached; the handler ignores messages that arrive before isAdded() is true.
   */
  private final Messenger replyMessenger = new Messenger(new DownloadHandler(this));
  /**
   * Gets the messenger refering to the fragment (replyMessenger).
   * This is used by remote processes to send back messages to the fragment.
   * @return the reply messenger
   */
  public Messenger getMessenger(){
    return replyMessenger;
  }
  /**
   * Static, so it holds only an explicit reference to the fragment; every message is dropped while
   * the fragment is not added or has no host activity.
   */
  private static class DownloadHandler extends Handler{
    DownloadDialogFragment fragment;

    public DownloadHandler(DownloadDialogFragment fragment){
      this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
      if (fragment == null || !fragment.isAdded() || fragment.getHostActivity() == null) {
        return;
      }
      switch (msg.what) {
        // Progress update
        case 4: {
          // These views are assigned only in onCreateDialog, so a progress message arriving earlier finds them
          // null.
          if (fragment.progressText == null || fragment.progressBar == null) {
            return;
          }
          // arg1 is a percentage, or -1 to switch the bar to indeterminate and show the file name
          // from the bundle together with arg2.
          int percent = msg.arg1;
          if (percent == -1){
            MediaFile associatedFile = (MediaFile) msg.getData().getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile");
            int downloaded = msg.arg2;
            fragment.progressText.setText(associatedFile.getName() + " (" + downloaded + " %)");
            fragment.progressBar.setIndeterminate(true);
          } else {
            fragment.progressText.setText(percent + " %");
            fragment.progressBar.setProgress(percent);
          }
          break;
        }
        // Download finished
        case 5: {
          // arg1 is the result: 0 is canceled, -1 is success, and any other value is failure; arg2
          // is compared with 1 in each branch.
          Logger.logInfo(DownloadDialogFragment.TAG, "Download complete result = " + msg.arg1 + ", type = "  + msg.arg2);
          Bundle data = msg.getData();
          String filename = data.getString("cy.axiasoft.android.r360.core.model.AssociatedFile:name");
          MediaFile associatedFile = (MediaFile) data.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile");
          String message;
          if (msg.arg1 == 0) {
            // arg2 of 1 with no file in the bundle selects the plural message for the whole batch;
            // otherwise the name string from the bundle is appended, e.g. the canceled text
            // followed by the file name.
            if (msg.arg2 == 1 && associatedFile == null) {
              message = fragment.getString(R.string.download_files_canceled);
            } else {
              message = fragment.getString(R.string.download_file_canceled) + " " + filename;
            }
            ToastUtil.showShortText(fragment.getContext(), message);
            fragment.dismiss();
          } else if (msg.arg1 == -1) {
            if (msg.arg2 == 1 && associatedFile == null) {
              ToastUtil.showShortText(fragment.getContext(), fragment.getString(R.string.download_files_downloaded));
              fragment.dismiss();
            } else {
              // The service passes the result Uri in msg.obj; it is used when the bundle has no
              // usable file path.
              Uri uri = (Uri) msg.obj;
              // With getActivity() null the open prompt is skipped.
              if (fragment.getActivity() == null) {
                fragment.dismiss();
              } else {
                File file = null;
                // A path that names an existing file gets the file prompt; a missing key, a null
                // path or a deleted file gets the Uri prompt instead.
                if (data.containsKey("cy.axiasoft.android.r360.core.model.FILE_PATH")) {
                  String path = data.getString("cy.axiasoft.android.r360.core.model.FILE_PATH");
                  if (path != null) {
                    file = new File(path);
                  }
                }
                if ((file == null || !file.exists())){
                  fragment.showOpenUriButton(associatedFile, uri);
                } else {
                  fragment.showOpenFileButton(associatedFile, file);
                }
              }
            }
          } else {
            if (msg.arg2 == 1 && associatedFile == null) {
              message = fragment.getString(R.string.download_files_failure);
            } else {
              message = fragment.getString(R.string.download_file_failure) + " " + filename;
            }
            ToastUtil.showLongText(fragment.getHostActivity(), message);
            // Unlike cancel and success, failure calls dismiss() only when isAdded() is true.
            if (fragment.isAdded())
              fragment.dismiss();
          }
          break;
        }
        default:
          super.handleMessage(msg);
          break;
      }
    }
  }

  /**
   * Builds the fragment and, when startService is true, starts DownloadService. A new id is taken
   * from SequencedIntentService.nextId() whenever the service is started or no id is given;
   * otherwise the caller's id lets the dialog bind to a download already running. For example,
   * startService false with id 42 stores 42 and sends no intent.
   */
  public static DownloadDialogFragment newInstance(Activity activity, ArrayList<MediaFile> files, int downloadType, boolean startService, Integer downloadId){
    DownloadDialogFragment dd = new DownloadDialogFragment();
    final Bundle b = new Bundle();
    Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
    if (startService || downloadId == null){
      // Generate a new download id.
      int newId = SequencedIntentService.nextId();
      intent.putExtra("cy.axiasoft.android.r360.management.services.DownloadService:id", newId);
      b.putInt("cy.axiasoft.android.r360.management.services.DownloadService:id", newId);
    } else {
      // Reuse the given download id.
      b.putInt("cy.axiasoft.android.r360.management.services.DownloadService:id", downloadId);
    }
    b.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list", files);
    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list", files);

    b.putInt("cy.axiasoft.android.r360.core.model.AssociatedFile:dType", downloadType);
    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile:dType", downloadType);

    dd.setArguments(b);

    // Only start the download service when requested.
    if (startService){
      // Only the started service receives the reply messenger in the intent; a reused download
      // gets it later through the message sent in onServiceConnected.
      intent.putExtra("cy.axiasoft.android.r360.management.services.DownloadService:msn", dd.getMessenger());
      activity.getApplicationContext().startService(intent);
    }

    return dd;
  }

  protected String getDialogTag() {
    return TAG;
  }

  /**
   * Turns the progress dialog into an open prompt for the Uri: the path is shown, the progress
   * views are hidden and the neutral button becomes Open.
   */
  private void showOpenUriButton(final MediaFile MediaFile, final Uri uri) {
    // Get a handle to the dialog
    final AlertDialog alertDialog = (AlertDialog) getDialog();
    alertDialog.setTitle(R.string.download_file_open);


    // Set before the buttons change so that onStart, which can run again when the dialog returns
    // to the foreground, does not reattach the background and cancel handlers.
    promptShown = true;
    messageText.setText(uri.getPath());
    messageText.setVisibility(View.VISIBLE);

    progressBar.setVisibility(View.GONE);
    progressText.setVisibility(View.GONE);


    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Open downloaded file
        Intent open = new Intent(Intent.ACTION_VIEW);
        // MIME type order: the one fixed by the download type, then one derived from the file
        // name's extension, then none, so the system matches on the Uri alone.
        if (mimeType != null) {
          open.setDataAndType(uri, mimeType);
        } else if (MediaFile != null && MediaFile.getName() != null) {
          open.setDataAndType(uri, FileUtils.getMimeType(FileUtils.getExtension(MediaFile.getName())));
        } else {
          open.setData(uri);
        }
        // Lets the receiving app read the Uri when it is a content Uri.
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          // The dialog closes only once a viewer has started; with no viewer it switches to the
          // market-search prompt.
          getActivity().startActivity(open);
          dismiss();
        } catch (ActivityNotFoundException e) {
          // Extension order: the one fixed by the download type, then the file name's, then the
          // Uri's, so a zip download searches for zip viewers.
          String extension;
          if (fileExtension != null) {
            extension = fileExtension;
          } else if (MediaFile != null) {
            extension = FileUtils.getExtension(MediaFile.getName());
          } else {
            extension = FileUtils.getExtension(uri.toString());
          }
          showMarketSearch(extension);
        }
      }
    });

    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.button_open);
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);

    // Dismisses without messaging the service, unlike the cancel handler that onStart attaches.
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }


  /**
   * Same prompt as showOpenUriButton, for a file on disk. The Uri is built only on click, through
   * AppUtils.getFileUri. Other exceptions are only printed, and dismiss() is not called.
   */
  private void showOpenFileButton(final MediaFile MediaFile, final File file) {
    // Get a handle to the dialog
    final AlertDialog alertDialog = (AlertDialog) getDialog();
    alertDialog.setTitle(R.string.download_file_open);


    promptShown = true;
    // Only the file name is shown, unlike the Uri prompt, which shows the whole path.
    messageText.setText(file.getName());
    messageText.setVisibility(View.VISIBLE);

    progressBar.setVisibility(View.GONE);
    progressText.setVisibility(View.GONE);

    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Built on each click from the current activity, so the Uri uses whatever provider
        // AppUtils.getFileUri chooses at that moment.
        Uri uri = AppUtils.getFileUri(getActivity(), file);
        // Open downloaded file
        Intent open = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
          open.setDataAndType(uri, mimeType);
        } else if (MediaFile != null && MediaFile.getName() != null) {
          open.setDataAndType(uri, FileUtils.getMimeType(FileUtils.getExtension(MediaFile.getName())));
        } else {
          open.setData(uri);
        }
        open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
          getActivity().startActivity(open);
          dismiss();
        } catch (ActivityNotFoundException e) {
          String extension;
          if (fileExtension != null) {
            extension = fileExtension;
          } else if (MediaFile != null) {
            extension = FileUtils.getExtension(MediaFile.getName());
          } else {
            extension = FileUtils.getExtension(uri.toString());
          }
          showMarketSearch(extension);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.button_open);
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);

    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }


  /**
   * Invokes the download service.
   * @param event the message code
   * @param argument the message argument
   */
  private void sendToService(int event, int argument){
    // Does nothing until onServiceConnected has run, so a click before binding completes only
    // dismisses the dialog.
    if (!isBound || serviceMessenger == null)
      return;
    Message msg = Message.obtain(null, event, argument, 0);
    msg.replyTo = replyMessenger;
    // arg1 carries downloadId so the service can tell which download the event is for.
    msg.arg1 = downloadId;
    try {
      serviceMessenger.send(msg);
    } catch (RemoteException e) {
    }
  }

  /**
   * With an empty extension nothing can be searched for, so only a toast is shown and the dialog
   * stays as it was.
   */
  private void showMarketSearch(String extension) {
    if (extension.length() == 0) {
      ToastUtil.showShortResource(getActivity(), R.string.download_file_cant_open_file);
      return;
    }
    final String query = extension;
    // Get a handle to the dialog
    final AlertDialog alertDialog = (AlertDialog) getDialog();
    // Reuses the dialog a third time: the title and message change, while the progress views stay
    // hidden from the open prompt.
    alertDialog.setTitle(R.string.download_file_cant_open_file);

    messageText.setText(getActivity().getString(R.string.download_file_search_market_for_viewer));

    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // Falls back to a toast when nothing handles market: Uris. dismiss() runs in both cases.
          Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query));
          getActivity().startActivity(search);
        } catch (ActivityNotFoundException e) {
          ToastUtil.showShortResource(getActivity(), R.string.error_no_market);
        }
        dismiss();
      }
    });

    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.button_open);
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);

    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * On connect, wraps the binder in a Messenger and sends event 1 with replyMessenger and
   * downloadId, so progress for this id can reach DownloadHandler.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      serviceMessenger = new Messenger(service);
      try {
        Message msg = Message.obtain(null, 1);
        msg.replyTo = replyMessenger;
        msg.arg1 = downloadId;
        serviceMessenger.send(msg);
      } catch (RemoteException e) {
      }
      // Set even when the send failed, so unbindDownloadService still releases the binding.
      isBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // isBound stays true here, so a later unbind still releases the connection.
      serviceMessenger = null;
    }
  };


  /**
   * The isBound check keeps unbindService from being called for a connection that was never
   * connected, which would throw.
   */
  void unbindDownloadService(){
    if (isBound) {
      // Detach our existing connection.
      getActivity().getApplicationContext().unbindService(serviceConnection);
      isBound = false;
    }
  }
  @Override
  public void onStart() {
    super.onStart();

    // Without mounted external storage, the fragment never binds and dismiss() is called.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.ext_storage_error);
      dismiss();
      return;
    }

    // Bind to the service.
    {
      Intent intent = new Intent(getActivity(), DownloadService.class);
      intent.putExtra("cy.axiasoft.android.r360.management.services.DownloadService:id", downloadId);
      // Flags 0 leave out BIND_AUTO_CREATE, so binding does not create the service; it connects
      // only while the service runs, for example after newInstance started it.
      getActivity().getApplicationContext().bindService(intent, serviceConnection, 0);
    }

    // Get a handle to the dialog
    final AlertDialog alertDialog = (AlertDialog) getDialog();
    // Once an open prompt is showing, its own handlers must stay on the buttons.
    if (promptShown) {
      return;
    }
    // Set up the button click handler
    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Neutral sends event 6 and negative sends event 7. These replace the empty listeners
        // given to the builder. The buttons do not dismiss on their own, so dismiss() is called
        // explicitly.
        sendToService(6, 0);
        dismiss();
      }
    });
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sendToService(7, 0);
        dismiss();
      }
    });

  }

  /**
   * Needs progressBar, so it assumes onCreateDialog has run. The saved percent lets a recreated dialog show
   * progress instead of the queued text.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Uses the same keys as the arguments, so onCreateDialog reads either source the same way.
    outState.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list", files);
    outState.putInt("cy.axiasoft.android.r360.management.services.DownloadService:id", downloadId);
    outState.putInt("cy.axiasoft.android.r360.core.model.AssociatedFile:dType", downloadType);
    outState.putInt("cy.axiasoft.android.r360.core.model.AssociatedFile:Percent", progressBar.getProgress());
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
  }

  /**
   * Unbinds before super.onDestroy().
   */
  @Override
  public void onDestroy() {
    unbindDownloadService();
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Restore the saved state or read the arguments passed to this fragment
    if (savedInstanceState != null) {
      // Saved state comes first because it holds the values of the last instance; the arguments
      // are read only on first creation.
      files = (ArrayList<MediaFile>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
      downloadType = savedInstanceState.getInt("cy.axiasoft.android.r360.core.model.AssociatedFile:dType");
      downloadId = savedInstanceState.getInt("cy.axiasoft.android.r360.management.services.DownloadService:id");
    } else if (getArguments() != null) {
      files = (ArrayList<MediaFile>) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
      downloadType = getArguments().getInt("cy.axiasoft.android.r360.core.model.AssociatedFile:dType");
      downloadId = getArguments().getInt("cy.axiasoft.android.r360.management.services.DownloadService:id");
    }

    // StyledAlertDialog serves as the builder and is returned as the dialog itself.
    StyledAlertDialog builder = new StyledAlertDialog(getActivity());

    builder.setAccentColor(getResources().getColor(R.color.default_green_darker_color));

    // Button labels
    String procceedButtonText = getResources().getString(R.string.button_background);
    String cancelButtonText = getResources().getString(R.string.button_cancel);

    // Inflate and set the layout to this view.
    View v = getInflater().inflate(R.layout.download_dialog_fragment, null, false);
    int paddingX = AppUtils.dpToPx(getResources(), 25);
    int paddingY = AppUtils.dpToPx(getResources(), 10);
    builder.setView(v, paddingX, paddingY, paddingX, paddingY);

    // Type 1 titles with the single file's name or with counts; types 2 and 3 also fix the MIME
    // type and extension used to open the result.
    if (downloadType == 1) {
      if (files.size() == 1) {
        builder.setTitle(getActivity().getString(R.string.download_file_downloading) + " " + files.get(0).getName());
      } else {
        // Count the number of folders and files in this MediaFiles.
        int folderCount = 0, fileCount = 0;
        // Shared entries are counted as folders and all others as files; e.g. two shared and one
        // plain entry give the downloading text, then 2 with the folders string, then the and
        // string, then 1 with the file string.
        for (MediaFile MediaFile : files) {
          if (MediaFile.isShared()) {
            folderCount++;
          } else {
            fileCount++;
          }
        }
        StringBuilder sb = new StringBuilder(getString(R.string.download_file_downloading));
        sb.append(" ");
        if (folderCount > 0) {
          sb.append(folderCount);
          sb.append(" ");
          if (folderCount == 1) {
            sb.append(getString(R.string.library_folder));
          } else {
            sb.append(getString(R.string.library_folders));
          }
        }
        if (fileCount > 0) {
          if (folderCount > 0) {
            sb.append(" ");
            sb.append(getString(R.string.library_and));
            sb.append(" ");
          }
          sb.append(fileCount);
          sb.append(" ");
          if (fileCount == 1) {
            sb.append(getString(R.string.library_file));
          } else {
            sb.append(getString(R.string.library_files));
          }
        }
        builder.setTitle(sb.toString());
      }
    } else if (downloadType == 2) {
      builder.setTitle(R.string.download_file_zip_downloading);
      mimeType = "application/zip";
      fileExtension = "zip";
    } else if (downloadType == 3) {
      // Uses the first file's name, so this type expects at least one file in the list.
      builder.setTitle(getActivity().getString(R.string.download_file_audit_downloading) + " " + files.get(0).getName());
      mimeType = "text/csv";
      fileExtension = "csv";
    }
    progressText = v.findViewById(R.id.progress_text);
    // A saved percent above zero is shown, e.g. "37 %"; zero or no saved value shows the queued
    // text.
    if (savedInstanceState != null && savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile:Percent")) {
      int percent = savedInstanceState.getInt("cy.axiasoft.android.r360.core.model.AssociatedFile:Percent");
      if (percent > 0) {
        progressText.setText(percent + " %");
      } else {
        progressText.setText(R.string.download_file_in_queue);
      }
    } else {
      progressText.setText(R.string.download_file_in_queue);
    }
    messageText = v.findViewById(R.id.message);
    progressBar = v.findViewById(R.id.progress_bar);

    // Add action buttons
    builder.setButton(DialogInterface.BUTTON_NEUTRAL, procceedButtonText, new DialogInterface.OnClickListener() {
      // Empty on purpose; onStart attaches the real handlers to the built dialog's buttons.
      @Override
      public void onClick(DialogInterface dialog, int id) {
      }
    });

    builder.setButton(DialogInterface.BUTTON_NEGATIVE, cancelButtonText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
      }
    });

    builder.setCustomTitle(null);

    // Disable dismiss on touch outside
    builder.setCancelable(true);
    builder.setAutoDismiss(false);
    builder.setCanceledOnTouchOutside(false);

    return builder;
  }

}
