package cy.axiasoft.android.football.pandahaus.ptgame;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.SessionActivity;
import cy.axiasoft.android.football.pandahaus.tasks.SetScoreTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.SyncConfig;

/**
 * Result of a PANDAMonium round, started by PtsActivity with the extras "SCORE" (int), "submit",
 * "reachedmaxscore" and, when the round was played to its end, "game" (the SyncConfig). It shows
 * the points and, when "submit" is set and the game is known, posts the score with SetScoreTask.
 */
public class PtsResult extends SessionActivity {

    private TextView scoreLabel;

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    protected void onTitleClicked() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getSuperIntent() != null ? getSuperIntent().getExtras() : null;
        int score = extras != null ? extras.getInt("SCORE", 0) : 0;
        boolean submit = extras != null && extras.getBoolean("submit", false);
        boolean reachedMaxScore = extras != null && extras.getBoolean("reachedmaxscore", false);
        SyncConfig game = extras != null ? (SyncConfig) extras.getSerializable("game") : null;

        scoreLabel = new TextView(this);
        scoreLabel.setGravity(Gravity.CENTER);
        scoreLabel.setText("Points : " + score + (reachedMaxScore ? "\nMaximum points reached!" : ""));
        setContentView(scoreLabel);

        // Only a round that carries its game can be scored; the server needs the game endpoint.
        if (submit && game != null && savedInstanceState == null) {
            new SetScoreTask(getActivity(), game, (long) score, null, new SetScoreTask.SetScoreListener() {
                @Override
                public void onScoreSet(String errorMessage) {
                    if (errorMessage != null) {
                        ToastUtil.showLongText(PtsResult.this, errorMessage);
                    }
                }
            }).start();
        }
    }
}
