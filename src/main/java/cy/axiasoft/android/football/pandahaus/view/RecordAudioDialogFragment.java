/*
 * Records microphone audio into segment files and hands a finished file to the host activity.
 * onCreateDialog builds the dialog and starts recording at once; the stop button then toggles
 * between stopRecording and startRecording. All three dialog buttons send their clicks to onClick
 * through StyledAlertDialog. Cancel deletes the segments, and save calls saveRecording and passes
 * the file to the activity's ItemActionListener. While a recording runs, timerRunnable keeps
 * re-posting itself on the main looper to update the duration label, and each stop or start
 * removes it before anything else is scheduled.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordAudioDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = RecordAudioDialogFragment.class.getSimpleName();
    /**
     * Static, so every instance shares it; it holds the segment file that the latest
     * startRecording is writing.
     */
    private static File currentFile = null;
    private ImageView stopButton;
    private TextView durationView;
    private EditText fileNameInput;
    private MediaRecorder recorder = null;
    boolean recording = false;
    /**
     * Wall-clock start moved back by elapsedMillis, so the timer counts on from the previous
     * total.
     */
    private long recordStartTime = 0;
    private Handler timerHandler = null;
    /**
     * Segment files in recording order; saveRecording joins them in this list order.
     */
    private List<File> segments = new ArrayList<File>();
    private ItemActionListener actionsListener;
    long elapsedMillis = 0;
    /**
     * Package-visible and never set in this class. While it is false, every start deletes the
     * earlier segments and resets elapsed time.
     */
    boolean continuing = false;
    /**
     * fileExtension is appended to every file name created here, so it has to match outputFormat.
     */
    String fileExtension = ".mp4";
    int outputFormat = MediaRecorder.OutputFormat.MPEG_4;
    int audioEncoder = MediaRecorder.AudioEncoder.AAC;
    int sampleRate = 16000;

    /**
     * Null entries are skipped, delete results are ignored, and the list is always emptied.
     */
    private void deleteSegments() {
        for (File f : segments) {
            if (f != null) {
                f.delete();
            }
        }
        segments.clear();
    }

    public static RecordAudioDialogFragment newInstance() {
        RecordAudioDialogFragment f = new RecordAudioDialogFragment();


        Bundle b = new Bundle();

        f.setArguments(b);

        return f;
    }

    private void startRecording() {

        // Prevents a second MediaRecorder from being created over one that is running.
        if (recording) {
            return;
        }
        if (!continuing) {
            deleteSegments();
            elapsedMillis = 0;
        }

        // With elapsedMillis 5000 the start is set 5 s in the past, so the label shows 0:05 and
        // counts up from there.
        recordStartTime = (System.currentTimeMillis() - elapsedMillis);

        // Gives a unique name such as recording_<current millis>.mp4 in the app's file area.
        currentFile = AppUtils.getFutbolAppFile(getHostActivity(), "recording_" + System.currentTimeMillis() + fileExtension);

        if (currentFile != null) {
            segments.add(currentFile);
        }

        // The dialog can be null here. onCreateDialog disables the neutral button itself before calling this.
        StyledAlertDialog dialog = (StyledAlertDialog) getDialog();
        if (dialog != null) {
            dialog.setButtonEnabled(StyledAlertDialog.BUTTON_NEUTRAL, false);
        }
        // Set before prepare so repeated starts are blocked; the IOException path below clears it
        // again.
        recording = true;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(outputFormat);
        recorder.setOutputFile(currentFile.getAbsolutePath());
        recorder.setAudioEncoder(audioEncoder);
        recorder.setAudioSamplingRate(sampleRate);
        try {
            recorder.prepare();
        } catch (IOException e) {
            Logger.logVerbose(TAG, "prepare() failed");
            // On a failed prepare the recorder is released and the method returns before the
            // button colour or timer change.
            recorder.release();
            recorder = null;
            recording = false;
            return;
        }

        recorder.start();

        // Red while recording; stopRecording switches it back to green.
        stopButton.setBackgroundResource(R.drawable.btn_red);
        // The old handler's pending tick is removed before the handler is replaced, so only one
        // timer loop runs.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        timerHandler = new Handler(Looper.getMainLooper());
        timerHandler.postDelayed(timerRunnable, 0);

    }

    private void stopRecording() {
        recording = false;
        StyledAlertDialog dialog = (StyledAlertDialog) getDialog();
        // Save is enabled only here, so saving always happens after the recorder has stopped.
        dialog.setButtonEnabled(StyledAlertDialog.BUTTON_NEUTRAL, true);
        stopButton.setBackgroundResource(R.drawable.btn_green);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example on a very short take. That segment is then removed from the list and
                // deleted, so save never joins it.
                recorder.stop();
            } catch (RuntimeException e) {
                Logger.logVerbose(TAG, "stop() failed");
                if (currentFile != null) {
                    segments.remove(currentFile);
                    currentFile.delete();
                }
            }

            // The recorder is released on both the normal path and the failure path.
            recorder.release();
            recorder = null;
        }

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final StyledAlertDialog dlg = new StyledAlertDialog(getActivity());
        dlg.setNeutralTextColor(getResources().getColor(R.color.default_green_darker_color));
        String message = getResources().getString(R.string.record_audio_message);

        String saveText = getResources().getString(R.string.button_save);
        String cancelText = getResources().getString(R.string.button_cancel);

        dlg.setTitle(R.string.record_audio_title);
        dlg.setMessage(message);

        View view = getInflater().inflate(R.layout.record_audio_dialog, null, false);

        // The padding is 25 dp on the sides and 10 dp above and below, converted to pixels.
        int paddingHor = AppUtils.dpToPx(getResources(), 25);
        int paddingVer = AppUtils.dpToPx(getResources(), 10);
        dlg.setView(view, paddingHor, paddingVer, paddingHor, paddingVer);

        stopButton = (ImageView) view.findViewById(R.id.id_record_stop);
        durationView = (TextView) view.findViewById(R.id.id_duration);
        fileNameInput = (EditText) view.findViewById(R.id.id_file_name);
        stopButton.setOnClickListener(this);
        // The empty listeners only create the buttons. setButtonClickListener(this) below replaces
        // their click handling in StyledAlertDialog.onCreate, so clicks reach onClick and do not
        // dismiss by themselves.
        dlg.setButton(AlertDialog.BUTTON_NEUTRAL, saveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE, cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The buttons do not exist yet, so StyledAlertDialog holds this as pending and applies it
        // in its onCreate.
        dlg.setButtonEnabled(StyledAlertDialog.BUTTON_NEUTRAL, false);
        // stopButton must already be found, because startRecording sets its background.
        startRecording();
        dlg.setCustomTitle(null);
        // Back can still cancel the dialog, but touching outside it cannot.
        dlg.setCancelable(true);
        dlg.setButtonsClickable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setButtonClickListener(this);


        return dlg;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        try {
            // The host activity must implement ItemActionListener; if it does not, a
            // ClassCastException with a message is thrown.
            actionsListener = (ItemActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement RSuiteActionsListener");
        }
    }


    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        int buttonId = view.getId();


        // Dialog buttons are matched by the ids of the views returned by getButton, and the stop
        // button by its resource id.
        if (buttonId == ((AlertDialog) getDialog()).getButton(StyledAlertDialog.BUTTON_NEGATIVE).getId()) {
            deleteSegments();

            hideKeyboard(fileNameInput.getWindowToken());
            dismiss();
        } else if (buttonId == R.id.id_record_stop) {
            if (recording) {
                stopRecording();
            } else {
                startRecording();
            }
        } else if (buttonId == ((AlertDialog) getDialog()).getButton(StyledAlertDialog.BUTTON_NEUTRAL).getId()) {
            // This is reachable only after a stop, because save stays disabled while recording.
            File saved = saveRecording();
            actionsListener.onFileSaved(saved, true);


            hideKeyboard(fileNameInput.getWindowToken());
            dismiss();
        }
    }

    public File saveRecording() {

        String fileNameStr = fileNameInput.getText().toString().trim();
        File toReturn = null;
        // With one segment, a non-empty typed name renames it, e.g. "match" to match.mp4. If the
        // rename fails or no name is typed, the original segment is returned, and the list is not
        // cleared.
        if (segments.size() == 1) {
            //rename
            File last = segments.get(0);

            if (fileNameStr.length() > 0) {
                File newOne = AppUtils.getFutbolAppFile(getHostActivity(), fileNameStr + fileExtension);
                boolean renamed = last.renameTo(newOne);
                if (renamed) {
                    toReturn = newOne;
                } else {
                    toReturn = last;
                }
            } else {
                toReturn = last;
            }
        } else {
            // Any other count creates a new target file from the typed name or a fresh recording_
            // name. With zero segments the loop does not run, and the empty target file is
            // returned.
            File newOne = null;
            if (fileNameStr.length() > 0) {
                newOne = AppUtils.getFutbolAppFile(getHostActivity(), fileNameStr + fileExtension);
            } else {
                newOne = AppUtils.getFutbolAppFile(getHostActivity(), "recording_" + System.currentTimeMillis() + fileExtension);
            }
            // append
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(newOne);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            for (int i = 0; i < segments.size(); i++) {
                File f = segments.get(i);


                FileInputStream in = null;
                try {
                    in = new FileInputStream(f);
                    int size = 0;
                    // available() gives the remaining bytes of a local file, so one read fills the
                    // buffer. For a 1000-byte segment the first read writes 1000 bytes and the
                    // second returns -1.
                    size = in.available();
                    byte[] buffer = new byte[size];
                    if (i == 0) {
                        while (in.read(buffer) != -1) {
                            fos.write(buffer, 0, size);
                        }
                    } else {
                        // Every segment after the first drops its first 6 bytes, so a 1000-byte
                        // segment adds 994.
                        int headerSize = 6;
                        while (in.read(buffer) != -1) {
                            fos.write(buffer, headerSize, size - headerSize);
                        }
                    }
                    fos.flush();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Once joined, the segment files are deleted, leaving only newOne.
            deleteSegments();

            toReturn = newOne;
        }
        return toReturn;
    }

    /**
     * Releases a recorder that may still be running and stops the timer, so the runnable stops
     * updating durationView after destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
    }

    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            long millis = System.currentTimeMillis() - recordStartTime;
            elapsedMillis = millis;
            // With 125000 ms: 125 s, 2 minutes, and 5 seconds left, shown as 2:05.
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            durationView.setText(minutes + ":" + String.format(Locale.getDefault(), "%02d", seconds));

            // A zero delay makes it run again on every main-loop pass until stopRecording,
            // startRecording or onDestroy removes it.
            timerHandler.postDelayed(this, 0);
        }
    };
}
