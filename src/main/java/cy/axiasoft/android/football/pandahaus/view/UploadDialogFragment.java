/*
 * Shows the progress of one file upload run by UploadService and lets the user send the upload to
 * the background or cancel it. newInstance assigns or reuses an upload id, stores it with the file
 * in the arguments and, when uploading now, records the transfer and starts the service with this
 * fragment's reply Messenger. onStart binds to the running service; on connection, the fragment
 * sends its reply Messenger and the upload id. The service then posts progress (what 4) and
 * completion (what 5) messages to UploadHandler, which updates the bar and text or shows a result
 * toast and dismisses. The button actions go through sendToService, and onDestroy unbinds.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.DownloadItem;
import cy.axiasoft.android.football.pandahaus.service.SequencedIntentService;
import cy.axiasoft.android.football.pandahaus.service.UploadService;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.MediaFile;

public class UploadDialogFragment extends BaseDialogFragment {
    public static final String TAG = UploadDialogFragment.class.getSimpleName();
    /**
     * Created with the fragment, so UploadHandler runs on the looper of the thread that constructs
     * the fragment; the same Messenger is handed to the service both in the start intent and after
     * binding.
     */
    private final Messenger replyMessenger = new Messenger(new UploadHandler(this));
    /**
     * Identifies this upload in every message sent to the service; restored from saved state or
     * from the arguments in onCreateDialog.
     */
    private int uploadId;
    /**
     * True once onServiceConnected has run and until unbindUploadService releases the binding;
     * sendToService does nothing while it is false.
     */
    private boolean bound;
    private Messenger serviceMessenger = null;
    private AttachedFile attachedFile;
    private TextView progressTextView;
    private TextView messageView;
    private ProgressBar progressBar;
    private Context appContext;


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder iService) {
            serviceMessenger = new Messenger(iService);
            try {
                // The first message carries the reply Messenger and the upload id, so the service
                // knows where to send progress for this upload.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                msg.arg1 = uploadId;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                // In this case the service has crashed before we could even do anything with it
            }
            // Set even when the send failed, so unbindUploadService still releases the binding.
            bound = true;
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // This is called when the connection with the service has been unexpectedly disconnected
            serviceMessenger = null;
        }
    };

    /**
     * When uploadNow is true, or when iid is null, a fresh id from SequencedIntentService.nextId
     * goes into both the intent and the arguments; otherwise iid only goes into the arguments, to
     * follow an upload that already exists.
     */
    public static UploadDialogFragment newInstance(final Activity activity, final AttachedFile associatedFile, boolean uploadNow, MediaFile mediaFile, int after, Integer iid) {
        UploadDialogFragment instance = new UploadDialogFragment();
        Bundle b = new Bundle();
        DownloadItem item = new DownloadItem();
        Intent intent = new Intent(activity.getApplicationContext(), UploadService.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!uploadNow && iid != null) {
            b.putInt("cy.axiasoft.android.r360.management.services.UploadService:id", iid);
        } else {
            int id = SequencedIntentService.nextId();
            intent.putExtra("cy.axiasoft.android.r360.management.services.UploadService:id", id);
            b.putInt("cy.axiasoft.android.r360.management.services.UploadService:id", id);
            item.setProcessId(id);
        }
        // The arguments hold the AttachedFile itself, while the intent's AssociatedFile extra
        // below carries the separate mediaFile parameter.
        b.putParcelable("cy.axiasoft.android.r360.management.services.UploadService:uri", associatedFile.getLocalUri());
        b.putSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile", associatedFile);
        intent.putExtra("cy.axiasoft.android.r360.management.services.UploadService:uri", associatedFile.getLocalUri());
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
        intent.putExtra("EXTRA_AFTER_UPLOAD_ACTION", after);
        instance.setArguments(b);
        // Only this branch starts the service; with uploadNow false the intent is built but
        // discarded, and the fragment relies on binding to an upload already running.
        if (uploadNow) {
            final Messenger messenger = instance.getMessenger();
            intent.putExtra("cy.axiasoft.android.r360.management.services.UploadService:msn", messenger);
            item.setPercent(0);
            item.setResult(1);
            item.setName(associatedFile.getDisplayName(activity));
            item.setFileSize(associatedFile.getKnownSize());
            // The transfer is recorded at 0 percent with result 1 before the service starts, using
            // the same id set on the item above.
            AppPreferences.addTransfer(item, activity);
            activity.getApplicationContext().startService(intent);
        }
        return instance;
    }


    /**
     * Silently does nothing when the binding is not established or the service has disconnected.
     * arg1 is set to uploadId after obtain, so it carries the upload id in every message.
     */
    private void sendToService(final int command, final int result) {
        if (bound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, command, result, 0);
                    msg.replyTo = replyMessenger;
                    msg.arg1 = uploadId;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do if the service has crashed.
                }
            }

        }
    }

    /**
     * Unbinds through the application context, the same context bindService used in onStart, which
     * Android requires for the unbind to match.
     */
    void unbindUploadService() {
        if (bound) {
            getActivity().getApplicationContext().unbindService(connection);
            bound = false;
        }
    }

    public Messenger getMessenger() {
        return replyMessenger;
    }

    /**
     * Sends command 6 and closes the dialog; the message is dropped if the service is not bound.
     */
    public void cancelUpload() {
        sendToService(6, 0);
        this.dismiss();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Keeps the upload id and the current bar progress so that a recreated dialog can restore
        // its text in onCreateDialog.
        outState.putInt("cy.axiasoft.android.r360.management.services.UploadService:id", uploadId);
        outState.putParcelable("cy.axiasoft.android.r360.core.model.AssociatedFile", attachedFile);
        outState.putInt("cy.axiasoft.android.r360.core.model.AssociatedFile:Percent", progressBar.getProgress());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without mounted external storage, the dialog shows a toast and closes before binding, so
        // no service connection is made.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showShortResource(getActivity().getApplicationContext(), R.string.ext_storage_error);
            this.dismiss();
            return;
        }
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("cy.axiasoft.android.r360.management.services.UploadService:id", uploadId);
        // Flags 0 omits BIND_AUTO_CREATE, so the binding only connects while the service is
        // running and does not start it.
        getActivity().getApplicationContext().bindService(intent, connection, 0);
        // The buttons exist only once the dialog has been created, so their listeners are replaced
        // here; a button's own View listener skips the default dismiss, leaving the dialog open
        // until the code calls dismiss.
        AlertDialog d = (AlertDialog) this.getDialog();
        Button btnBackgroundUpload = d.getButton(DialogInterface.BUTTON_NEUTRAL);
        btnBackgroundUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelUpload();
            }
        });
        Button btnCancel = d.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends command 7 and then closes the dialog.
                sendToService(7, 0);
                UploadDialogFragment.this.dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments, so a recreated fragment keeps the id it
        // had saved.
        if (savedInstanceState != null) {
            uploadId = savedInstanceState.getInt("cy.axiasoft.android.r360.management.services.UploadService:id");
            attachedFile = (AttachedFile) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile");
        } else if (getArguments() != null) {
            uploadId = getArguments().getInt("cy.axiasoft.android.r360.management.services.UploadService:id");
            attachedFile = (AttachedFile) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.AssociatedFile");
        }
        StyledAlertDialog dlgBuilder = new StyledAlertDialog(getActivity());
        dlgBuilder.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));
        String backgroundUploadStr = getResources().getString(R.string.button_background);
        String cancelStr = getResources().getString(R.string.button_cancel);
        // attachedFile must be non-null here, from saved state or from the arguments.
        dlgBuilder.setTitle(attachedFile.getDisplayName(getActivity()));
        View layout = getInflater().inflate(R.layout.upload_dialog_fragment, null, false);
        // 25 dp of padding on the left and right and 10 dp on the top and bottom around the custom
        // layout.
        int horizontalPadding = AppUtils.dpToPx(getResources(), 25);
        int verticalPadding = AppUtils.dpToPx(getResources(), 10);
        dlgBuilder.setView(layout, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        progressTextView = (TextView) layout
                .findViewById(R.id.progress_text);
        messageView = (TextView) layout
                .findViewById(R.id.message);

        // A saved percent above 0 shows, for example, "37 %" with an empty message, while 0 or no
        // saved value shows the in-queue text.
        if (savedInstanceState != null && savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile:Percent")) {
            int percent = savedInstanceState.getInt("cy.axiasoft.android.r360.core.model.AssociatedFile:Percent");
            if (percent > 0) {
                messageView.setText("");
                progressTextView.setText(percent + " %");
            } else {
                messageView.setText(R.string.upload_file_in_queue);
                progressTextView.setText("");
            }
        } else {
            messageView.setText(R.string.upload_file_in_queue);
            progressTextView.setText("");
        }
        progressBar = (ProgressBar) layout
                .findViewById(R.id.progress_bar);
        // The empty listeners only make the buttons appear; onStart installs the real actions.
        dlgBuilder.setButton(DialogInterface.BUTTON_NEUTRAL, backgroundUploadStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        dlgBuilder.setButton(DialogInterface.BUTTON_NEGATIVE, cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

            }
        });
        dlgBuilder.setOnDismissListener(null);
        dlgBuilder.setCancelable(true);

        dlgBuilder.setButtonsClickable(false);
        // Back still cancels the dialog because it is cancelable, but touches outside it do not.
        dlgBuilder.setCanceledOnTouchOutside(false);
        return dlgBuilder;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that UploadHandler can show toasts through a context that is not tied to one
        // activity instance.
        appContext = activity.getApplicationContext();
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // Unbinds before the base teardown; unbindUploadService does nothing when not bound.
        unbindUploadService();
        super.onDestroy();
    }

    /**
     * Static, so the handler holds the fragment only through this field and checks its state
     * before touching any view.
     */
    private static class UploadHandler extends Handler {
        UploadDialogFragment dialog;

        public UploadHandler(final UploadDialogFragment dialog) {
            super();
            this.dialog = dialog;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Ignores messages that arrive while the fragment is detached, has no host activity or
            // has no views yet, such as before onCreateDialog.
            if (dialog == null || !dialog.isAdded() || dialog.getHostActivity() == null) {
                return;
            }
            if (dialog.progressTextView == null) {
                return;
            }
            switch (msg.what) {
                case 4:
                    // progress update
                    if (msg.arg1 == -1) {
                        // With arg1 set to -1, arg2 is shown as the percent text and the bar
                        // switches to indeterminate mode.
                        int step = msg.arg2;
                        dialog.progressTextView.setText(step + " %");
                        dialog.messageView.setText("");
                        dialog.progressBar.setIndeterminate(true);
                    } else {
                        // Otherwise arg1 is the percent, for example 42 shows "42 %" and sets the
                        // bar to 42.
                        dialog.progressTextView.setText(msg.arg1 + " %");
                        dialog.messageView.setText("");
                        dialog.progressBar.setProgress(msg.arg1);
                    }
                    break;
                case 5:
                    // upload finished: -1 success, 0 canceled, otherwise failure
                    Logger.logInfo(TAG, "Upload complete result = " + msg.arg1 + ", type = " + msg.arg2);
                    // The file name comes from the message's data Bundle and is appended after the
                    // localized result prefix.
                    String name = msg.getData().getString("cy.axiasoft.android.r360.core.model.AssociatedFile:name");
                    if (msg.arg1 == -1) {
                        ToastUtil.showShortText(dialog.appContext, dialog.appContext.getString(R.string.upload_success_of) + " " + name);
                    } else if (msg.arg1 == 0) {
                        ToastUtil.showShortText(dialog.appContext, dialog.appContext.getString(R.string.upload_canceled_of) + " " + name);
                    } else {
                        ToastUtil.showLongText(dialog.appContext, dialog.appContext.getString(R.string.upload_failure_of) + " " + name);
                    }
                    // dismiss can throw IllegalStateException once the host has saved its state,
                    // so the failure is printed instead of crashing the message loop.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    // Unknown message codes go to the default Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    }
}
