/*
 * Lets the user raise the points they give a thread by dragging a seek bar, then awards the new
 * amount in the background and hands the updated thread back to the caller. The thread travels as
 * a serialized Post2 under one extras key; that key is used to read it from saved state or the
 * launching intent, to save it, and to return it. setupViews reads the current user's score,
 * clamps it, places the bar at the matching badge index and shows the score. Moving the bar only
 * previews; releasing it either snaps back or starts AwardPointsTask. A non-null task result
 * finishes with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.tasks.AwardPointsTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

public class UpgradedPointsActivity extends OutsideActivity implements View.OnClickListener {

    public static final String LOG_TAG = UpgradedPointsActivity.class.getSimpleName();

    private TextView pointsText;
    private SeekBar  seekBar;

    /**
     * Thread being scored; replaced by the copy AwardPointsTask returns before it is put into the
     * result intent.
     */
    Post2 cloudThread;
    /**
     * The user's existing score after clamping to 0..21; a released choice must exceed it to be
     * awarded.
     */
    int currentPoints;

    public UpgradedPointsActivity() {
    }

    @Override
    public String getScreenName() {
        return UpgradedPointsActivity.LOG_TAG;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state wins over the intent so a recreated screen keeps the thread it had. One of
        // the two must supply it, because the score lookup below dereferences cloudThread.
        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            cloudThread = (Post2) extras.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }

        setContentView(R.layout.activity_upgraded_points);

        pointsText = (TextView) findViewById(R.id.points_text);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Example: a stored score of 25 becomes 21 and -3 becomes 0 before it is turned into a bar
        // position.
        currentPoints = cloudThread.getScoreOf(AppPreferences.getCurrentUserFromContext(getActivity()));
        if (currentPoints < 0) currentPoints = 0;
        if (currentPoints > 21) currentPoints = 21;
        int indexValue = PointsDisplayUtils.getBadgeIndex(currentPoints);
        // A negative badge index is raised to 0 so the bar starts at its lowest position.
        if (indexValue<=0) indexValue = 0;
        seekBar.setProgress(indexValue);
        updatePointsDisplay(currentPoints);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Preview only: each progress change redraws the number and badge, but nothing is
                // awarded until the touch ends.
                int points = PointsDisplayUtils.getPointsForIndex(progress);
                updatePointsDisplay(points);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int indexvalue  = seekBar.getProgress();
                int value       = PointsDisplayUtils.getIndexForValue(indexvalue);
                int points      = PointsDisplayUtils.getPointsForIndex(indexvalue);

                // Index 0 is ignored: no award is made and the bar is not reset.
                if (indexvalue <=0) return;

                // Equal counts as not higher: with 5 current points, choosing 5 shows the message
                // and puts the bar back at the badge index for 5.
                if (points <= currentPoints) {
                    ToastUtil.showShortResource(getActivity(), R.string.superlike_decrease_points_message);

                    int indexValue = PointsDisplayUtils.getBadgeIndex(currentPoints);
                    if (indexValue<=0) indexValue = 0;
                    seekBar.setProgress(indexValue);
                    return;
                }


                // The amount sent is value from getIndexForValue, while the check above used
                // points from getPointsForIndex. A null thread means the award failed; a toast is
                // shown and the activity stays open.
                new AwardPointsTask(UpgradedPointsActivity.this, cloudThread, value, new AwardPointsTask.OnPointsAwardedListener() {
                    @Override
                    public void onPointsAwarded(Post2 updatedThread) {
                        if (updatedThread != null) {
                            cloudThread = updatedThread;
                            finishWithCloudThread();
                        } else {
                            ToastUtil.showLongText(getApplicationContext(), "Failed to add points...");
                        }
                    }
                }).start();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that setupViews and onRestoreInstanceState read.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the latest thread under the key the activity was launched with, so the caller can
     * read it back the same way.
     */
    private void finishWithCloudThread() {
        Intent intent = new Intent();
        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onTitleClicked() {

    }


    /**
     * Points of 1 or less all display "1"; larger values show as their number. The badge
     * background is chosen from the raw points, including values at or below zero.
     */
    private void updatePointsDisplay(int points) {
        if (points <= 0) {
            pointsText.setText("1");
        } else if (points == 1) {
            pointsText.setText("1");
        } else {
            pointsText.setText("" + points);
        }
        int drawable = PointsDisplayUtils.getBadgeDrawable(points);
        pointsText.setBackgroundResource(drawable);
    }


}
