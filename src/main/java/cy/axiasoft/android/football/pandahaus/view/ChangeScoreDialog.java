/*
 * Shows a dialog for entering a football match's score and submits it through
 * UpdateMatchResultTask. newInstance puts the FutbolMatch into the arguments; onCreateDialog reads
 * it back, fills in both teams' logos, names and current scores, and routes button clicks to
 * onClick(View). On Change, both fields are parsed and checked before the task runs. The task's
 * callback shows a toast, informs the optional listener and closes the dialog, while Cancel closes
 * at once.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.UpdateMatchResultTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.io.Serializable;

public class ChangeScoreDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = ChangeScoreDialog.class.getSimpleName();
    private static final String MATCH_KEY = TAG + ".KEY_FUTBOL_MATCH";

    /**
     * Optional; left null, a save still completes and shows its toast but no one else is told.
     */
    OnScoreSavedListener listener = null;

    FutbolMatch match;
    EditText homeScoreField;
    EditText awayScoreField;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read first because the team views and the score fields below all depend on the match.
        match = (FutbolMatch) getArguments().getSerializable(MATCH_KEY);

        final StyledAlertDialog dialog = new StyledAlertDialog(getActivity());
        dialog.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));
        String proceedMessage = getResources().getString(R.string.button_change);
        String cancelMessage = getResources().getString(R.string.button_cancel);

        LayoutInflater inflater;
        inflater = getInflater();

        View dialogContent = inflater.inflate(R.layout.change_score_event_dialog, null, false);

        int horizontalMargin = AppUtils.dpToPx(getResources(), 25);
        int verticalMargin = AppUtils.dpToPx(getResources(), 10);

        dialog.setView(dialogContent, horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);

        View homeTeamWrapper = dialogContent.findViewById(R.id.home_team_wrapper);
        ImageView homeTeamImage = (ImageView) dialogContent.findViewById(R.id.home_team_image);
        TextView homeTeamName = (TextView) dialogContent.findViewById(R.id.home_team_name);

        View awayTeamWrapper = dialogContent.findViewById(R.id.away_team_wrapper);
        ImageView awayTeamImage = (ImageView) dialogContent.findViewById(R.id.away_team_image);
        TextView awayTeamName = (TextView) dialogContent.findViewById(R.id.away_team_name);

        // Both team rows are forced visible here, whatever visibility the layout gives them.
        homeTeamWrapper.setVisibility(View.VISIBLE);
        awayTeamWrapper.setVisibility(View.VISIBLE);

        AppUtils.loadFutbolTeamLogo(getHostActivity(), this.match.getHomeTeam(), homeTeamImage, true);
        homeTeamName.setText(this.match.getHomeTeam().getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), this.match.getAwayTeam(), awayTeamImage, true);
        awayTeamName.setText(this.match.getAwayTeam().getName());

        homeScoreField = (EditText) dialogContent.findViewById(R.id.score_home);
        awayScoreField = (EditText) dialogContent.findViewById(R.id.score_away);

        // Concatenating with an empty string turns whatever getHomeScoreText returns into text for
        // the field.
        homeScoreField.setText("" + this.match.getHomeScoreText());
        awayScoreField.setText("" + this.match.getAwayScoreText());

        // Positive is Change and neutral is Cancel in this dialog; both listeners are empty
        // because onClick(View), set through setButtonClickListener, does the work.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, proceedMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, cancelMessage, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing.
            }

        });

        dialog.setCustomTitle(null);
        dialog.setCancelable(true);
        dialog.setButtonsClickable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButtonClickListener(this);
        return dialog;
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        // Only the positive button saves; the id comparison is how the Change button is told
        // apart.
        if (view.getId() == ((androidx.appcompat.app.AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getId()) {
            try {
                // Will throw a RuntimeException when the field
                // is empty.
                int homeScore = Integer.valueOf(homeScoreField.getText().toString());
                // Non-digit text or a value beyond int range, such as "3a" or "9999999999", also
                // throws and ends in the catch below.
                int awayScore = Integer.valueOf(awayScoreField.getText().toString());

                // Signed input parses, so "-1" reaches this check and is rejected with a toast;
                // the dialog stays open.
                if ((homeScore < 0) || (awayScore < 0)) {
                    ToastUtil.showShortResource(getHostActivity(), R.string.please_provide_valid_score);
                } else {
                    UpdateMatchResultTask task = new UpdateMatchResultTask(getHostActivity(),
                            match.getId(), homeScore, awayScore, new UpdateMatchResultTask.ResultCallback() {

                        // Runs whether or not the update succeeded: a matching toast, then the
                        // listener with the same flag, then closing.
                        @Override
                        public void onResult(boolean result) {

                            if (result) {
                                ToastUtil.showShortResource(getHostActivity(), R.string.event_saved);
                            } else {
                                ToastUtil.showShortResource(getHostActivity(), R.string.event_save_error);
                            }

                            if (listener != null) {
                                listener.onScoreSaved(result);
                            }

                            // Hides the keyboard and dismisses 200 ms after the result, on a
                            // Handler bound to the thread running this callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideKeyboard(awayScoreField.getWindowToken());
                                    dismiss();
                                }
                            }, 200);
                        }
                    });
                    task.start();
                }
            } catch (Exception e) {
                // Catches the parse failures above and reports them with the same toast as a
                // negative score, keeping the dialog open.
                ToastUtil.showShortResource(getHostActivity(), R.string.please_provide_valid_score);
            }
        } else {
            // Cancel, or any other button, closes without saving.
            hideKeyboard(awayScoreField.getWindowToken());
            dismiss();
        }
    }

    public void setListener(OnScoreSavedListener listener) {
        this.listener = listener;
    }

    public static ChangeScoreDialog newInstance(FutbolMatch match) {
        ChangeScoreDialog dialog = new ChangeScoreDialog();

        Bundle args = new Bundle();

        args.putSerializable(MATCH_KEY, match);

        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Extends Serializable so an implementation can be stored in a Bundle; onScoreSaved receives
     * the task's success flag.
     */
    public interface OnScoreSavedListener extends Serializable {
        public void onScoreSaved(boolean result);
    }
}
