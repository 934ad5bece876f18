/*
 * Click handler for the prediction card's save or change button. It reads both score fields,
 * stores them in the prediction data with the fragment's current match, and starts a save task
 * whose result goes to PredictionSaveCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.EditText;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionSaveTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

class PredictionSaveClickListener implements View.OnClickListener {
    final MatchOverviewFragment fragment;
    final ScorePredictionData data;
    final EditText homeScoreInput;
    final EditText awayScoreInput;
    final FutbolBaseTeam team;

    PredictionSaveClickListener(MatchOverviewFragment fragment, ScorePredictionData data, EditText homeScoreInput, EditText awayScoreInput, FutbolBaseTeam team) {
        this.fragment = fragment;
        this.data = data;
        this.homeScoreInput = homeScoreInput;
        this.awayScoreInput = awayScoreInput;
        this.team = team;
    }

    @Override
    public void onClick(View v) {
        // The match is attached before the scores are checked, so it is set even when parsing
        // fails.
        data.setMatch(fragment.match);
        String _score = homeScoreInput.getText().toString();
        int val = 0;
        // Each field must parse as an int after trimming. Blank or non-numeric text such as "" or
        // "2a" shows a toast and stops before anything is saved, while "-1" is accepted.
        try {
            val = Integer.valueOf(_score.trim());
        } catch (NumberFormatException e) {
            ToastUtil.showShortResource(fragment.getHostActivity(), R.string.please_check_your_scores);
            return;
        }
        _score = awayScoreInput.getText().toString();
        int val2 = 0;
        try {
            val2 = Integer.valueOf(_score.trim());
        } catch (NumberFormatException e) {
            ToastUtil.showShortResource(fragment.getHostActivity(), R.string.please_check_your_scores);
            return;
        }
        data.setLocalScore(val);
        data.setVisitorScore(val2);
        // The keyboard is hidden right after the save task is started.
        new PredictionSaveTask(fragment.getHostActivity(), data, new PredictionSaveCallback(this)).start();
        fragment.getHostActivity().hideKeyboard(fragment.getHostActivity().getCurrentFocus());
    }
}
