/*
 * Handles the result of saving a prediction. On success, the fragment takes the returned match,
 * recaches it, and rebinds the match card, plus the prediction card when the match carries the
 * user's prediction; it then broadcasts MATCH_UPDATE with that match. On failure, it shows the
 * server message, or a generic failure text when there is none.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionSaveTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

class PredictionSaveCallback implements PredictionSaveTask.SaveCallback {

    final PredictionSaveClickListener listener;

    PredictionSaveCallback(PredictionSaveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSaved(PredictionData result, String message) {
        // A result without a match counts as a failure.
        if (result != null && result.getMatch() != null) {
            listener.fragment.match = result.getMatch();
            String matchKey = "match_" + listener.fragment.match.getId();
            R360Application.putCached(matchKey, listener.fragment.match);
            listener.fragment.bindMatchSection(listener.team);
            if (listener.fragment.match.getMyPrediction() != null) {
                listener.fragment.scorePredictions = listener.fragment.match.getMyPrediction();
                listener.fragment.bindScorePrediction(listener.team);
            }
            // The broadcast is skipped once the fragment has no host. It uses the action and extra
            // key the fragment's receiver reads, so a registered receiver rebinds the card as
            // well.
            if (listener.fragment.getHostActivity() != null) {
                Intent intent = new Intent();
                intent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH", listener.fragment.match);
                LocalBroadcastManager.getInstance(listener.fragment.getHostActivity()).sendBroadcast(intent);
            }
        } else {
            if (message != null) {
                ToastUtil.showShortText(listener.fragment.getHostActivity(), message);
            } else {
                ToastUtil.showShortResource(listener.fragment.getHostActivity(), R.string.failed_to_save_prediction);
            }
        }
    }
}
