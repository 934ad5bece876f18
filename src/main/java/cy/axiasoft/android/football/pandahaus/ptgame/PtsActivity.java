/*
 * Runs a timed game in which holding a touch lifts a box and releasing it lets the box fall, while
 * orange, pink and black items fly in from the right. The first touch starts a Timer that ticks
 * every 20 ms and posts each tick to a main-thread Handler; the tick updates the countdown and
 * calls updateFrame, which first runs checkCollisions and then moves the items and the box.
 * Catching orange or pink items adds points, the first black hit only pauses play, and a later
 * black hit ends the run. Reaching maxScore or running out of time also ends it, and each ending
 * builds a PtsResult intent for launchResultOrAd, which can show an interstitial ad first. The
 * finished flag limits this hand-off to one per run.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import cy.axiasoft.android.football.pandahaus.OutsideActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.DelayTask;
import cy.axiasoft.android.r360.core.model.SyncConfig;

import java.util.Timer;
import java.util.TimerTask;

public class PtsActivity extends OutsideActivity implements View.OnClickListener {
    /**
     * Read from the "game" extra in setupViews and passed on to PtsResult in every end-of-run
     * intent except the one built in onDestroy.
     */
    SyncConfig gameConfig;
    // Size, Speed
    private int screenWidth;
    private int screenHeight;
    private int boxSpeed;
    private int orangeSpeed;
    private int pinkSpeed;
    private int blackSpeed;
    // Position
    private int boxY;
    private int orangeX;
    private int orangeY;
    private int pinkX;
    private int pinkY;
    private int blackX;
    private int blackY;
    /**
     * Allows one black-item hit that only pauses play; checkCollisions clears it on that hit, so
     * the next black hit ends the run.
     */
    boolean blackHitAllowed = true;
    /**
     * While true, updateFrame returns at once and freezes movement and collisions, but the
     * countdown in the timer tick keeps running.
     */
    boolean paused = false;
    // Score
    int durationMs = 60 * 1000;
    /**
     * startTimeMs is stamped on the first touch, and elapsedMs is recomputed from it on every
     * tick.
     */
    long startTimeMs = 0;
    long elapsedMs = 0;
    private int score = 0;
    /**
     * This default and the two point values below are overwritten in setupViews from getMaxSize,
     * getRetryCount and getInterval.
     */
    private int maxScore = 1250;
    private int orangePoints = 10;
    private int pinkPoints = 30;
    /**
     * Set before the first end-of-run hand-off. The max-score, black-hit and timeout paths check
     * it, and onDestroy also skips its own launch when it is set.
     */
    boolean finished = false;
    /**
     * Built when the activity is constructed on the main thread, so Runnables posted from the
     * Timer thread run where views may be changed.
     */
    private Handler handler = new Handler();
    /**
     * Set to null wherever it is cancelled, and every cancel site checks for null first;
     * onTouchEvent schedules the loop only while it is non-null.
     */
    private Timer timer = new Timer();
    // Status Check
    private boolean touching = false;
    /**
     * False until the first touch, which starts the loop instead of moving the box.
     */
    private boolean started = false;
    /**
     * Read in onTouchEvent after layout. checkCollisions also uses it as the box's horizontal
     * extent from x = 0.
     */
    private int boxHeight;
    private int frameHeight;
    @BindView(R.id.box)
    ImageView box;
    @BindView(R.id.orange)
    ImageView orange;
    @BindView(R.id.pink)
    ImageView pink;
    @BindView(R.id.black)
    ImageView black;
    @BindView(R.id.scoreLabel)
    TextView scoreLabel;
    @BindView(R.id.startLabel)
    TextView startLabel;
    @BindView(R.id.seconds)
    TextView seconds;
    @BindView(R.id.exit)
    View exit;

    private SoundPlayer soundPlayer;
    /**
     * When non-null, launchResultOrAd shows it before the result screen. AdContentCallback sets it
     * back to null once the ad shows, fails to show or is dismissed.
     */
    InterstitialAd interstitialAd;
    /**
     * Set through finishWithResult. onDestroy launches a result screen only while this is false.
     */
    private boolean exiting = false;


    /**
     * Always reports RESULT_CANCELED, falling back to an empty Intent when getIntent() is null.
     * The argument only sets exiting, which decides whether onDestroy may still launch a result.
     */
    final void finishWithResult(boolean result) {
        exiting = result;
        Intent intent = getIntent();
        setResult(Activity.RESULT_CANCELED, (intent == null) ? new Intent() : intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * With no ad, opens the result screen and finishes at once. With an ad, DelayTask waits 1100
     * ms, AdShowListener then shows the ad, and AdContentCallback opens the result and finishes.
     */
    private void launchResultOrAd(Intent intent) {
        if (interstitialAd == null) {
            startActivity(intent);
            finishWithResult(true);

        } else {
            new DelayTask(getActivity(), 1100, new AdShowListener(PtsActivity.this, intent))
                    .start();
        }
    }

    public static final String TAG = PtsActivity.class.getSimpleName();


    /**
     * One game tick. Collisions run before movement, and each item moves left by its speed and
     * respawns past the right edge at a random height once x drops below 0.
     */
    public void updateFrame() {

        if (paused) {
            return;
        }

        checkCollisions();

        //Move Oranges
        orangeX -= orangeSpeed;
        if (orangeX < 0) {
            orangeX = screenWidth + 20;
            // Math.random() is in [0,1), so a frame of 1000 and an item of 80 give a y of 0..919,
            // which keeps the item fully inside the frame.
            orangeY = (int) Math.floor(Math.random() * (frameHeight - (orange.getHeight())));
        }

        orange.setX(orangeX);
        orange.setY(orangeY);

        // Move Blacks
        blackX -= blackSpeed;
        if (blackX < 0) {
            blackX = screenWidth + 10;
            blackY = (int) Math.floor(Math.random() * (frameHeight -
                    (black.getHeight())));
        }
        black.setX(blackX);
        black.setY(blackY);
        //Move Pinks
        pinkX -= pinkSpeed;
        if (pinkX < 0) {
            // Pink respawns 5000 px beyond the edge. At width 1080 with pinkSpeed 30, it needs
            // about 6080 / 30 ≈ 203 ticks, roughly 4 s, to return, while orange and black reappear
            // almost at once.
            pinkX = screenWidth + 5000;
            pinkY = (int) Math.floor(Math.random() * (frameHeight -
                    (pink.getHeight())));
        }
        pink.setX(pinkX);
        pink.setY(pinkY);

        //Move the regular box
        if (touching) {
            // Smaller y is higher on screen, so a held touch raises the box by boxSpeed per tick
            // and a release lets it fall by the same amount.
            boxY -= boxSpeed;
        } else {
            boxY += boxSpeed;
        }
        // These two checks clamp the box between the frame top (0) and frameHeight - boxHeight, so
        // its bottom never leaves the frame.
        if (boxY < 0) boxY = 0;

        if (boxY > frameHeight - boxHeight)
            boxY = frameHeight - boxHeight;

        box.setY(boxY);
        // Hitting the cap pins the score to maxScore and stops the timer; the label is only
        // refreshed while the score is below the cap.
        if (score >= maxScore) {
            score = maxScore;
            if (timer != null) timer.cancel();
            timer = null;
            soundPlayer.playMaxPoints();
            if (!finished) {
                finished = true;
                Intent intent = new Intent(getApplicationContext(), PtsResult.class);
                intent.putExtra("SCORE", score);
                intent.putExtra("submit", true);
                intent.putExtra("reachedmaxscore", score >= maxScore ? true : false);
                intent.putExtra("game", gameConfig);
                launchResultOrAd(intent);
            }
        } else
            scoreLabel.setText("Points : " + score);
    }


    /**
     * An item counts as caught when its centre lies in a square from x = 0 to boxHeight and from
     * boxY to boxY + boxHeight. For example, with boxHeight 150 and boxY 400, an 80 px orange at
     * (50, 420) has its centre at (90, 460), which is inside.
     */
    public void checkCollisions() {
        // Check Orange
        int orangeCenterX = orangeX + (orange.getWidth() / 2);
        int orangeCenterY = orangeY + (orange.getHeight() / 2);

        if (0 <= orangeCenterX && orangeCenterX <= boxHeight &&
                boxY <= orangeCenterY && orangeCenterY <= boxY + boxHeight) {
            score += orangePoints;
            // Setting x to -10 lets the movement step later in this same updateFrame call push it
            // below 0 and respawn it, so each orange scores once.
            orangeX = -10;
            soundPlayer.playHit();

        }
        // Check Pink
        int pinkCenterX = pinkX + (pink.getWidth() / 2);
        int pinkCenterY = pinkY + (pink.getHeight() / 2);

        if (0 <= pinkCenterX && pinkCenterX <= boxHeight &&
                boxY <= pinkCenterY && pinkCenterY <= boxY + boxHeight) {
            score += pinkPoints;
            pinkX = -10;
            soundPlayer.playHitTwo();
        }

        // Check Black
        int blackCenterX = blackX + (black.getWidth() / 2);
        int blackCenterY = blackY + (black.getHeight() / 2);

        if (0 <= blackCenterX && blackCenterX <= boxHeight &&
                boxY <= blackCenterY && blackCenterY <= boxY + boxHeight) {
            // The first hit pauses play and, after 500 ms, restores the black image, respawns the
            // item past the right edge at a random height and resumes.
            if (this.blackHitAllowed) {
                paused = true;
                soundPlayer.playOver();
                this.blackHitAllowed = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        black.setImageResource(R.drawable.pts_black_item);
                        blackX = screenWidth + 10;
                        blackY = (int) Math.floor(Math.random() * (frameHeight -
                                black.getHeight()));
                        black.setX(blackX);
                        black.setY(blackY);
                        paused = false;
                    }
                }, 500);
            } else {
                // Any black hit after the allowed one ends the run, unless finished is already
                // set.
                if (timer != null) timer.cancel();
                timer = null;
                soundPlayer.playOver();
                if (!finished) {
                    finished = true;
                    Intent intent = new Intent(getApplicationContext(), PtsResult.class);
                    intent.putExtra("SCORE", score);
                    intent.putExtra("submit", true);
                    intent.putExtra("reachedmaxscore", score >= maxScore ? true : false);
                    intent.putExtra("game", gameConfig);
                    launchResultOrAd(intent);
                }
            }


        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    public void onGameStart() {
    }

    /**
     * Reads the run's settings from the "game" extra. Missing extras finish with exiting set, and
     * a missing config calls finish() directly; the score is still 0 in both cases, so onDestroy
     * launches nothing.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_pts);
        ButterKnife.bind(this);
        if (getIntent() == null || getIntent().getExtras() == null) {
            finishWithResult(false);
            return;
        }
        gameConfig = (SyncConfig) getIntent().getExtras().getSerializable("game");
        if (gameConfig == null) {
            finish();
            return;
        }
        durationMs = gameConfig.getTimeout() * 1000;
        maxScore = gameConfig.getMaxSize().intValue();
        orangePoints = gameConfig.getRetryCount();
        pinkPoints = gameConfig.getInterval();
        // Exit stops the loop and goes through finishWithResult(true), which sets exiting so
        // onDestroy will not open a result screen.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) timer.cancel();
                timer = null;
                soundPlayer.playExit();
                finishWithResult(true);
            }
        });
        soundPlayer = new SoundPlayer(this);
        //Score
        seconds.setText((durationMs / 1000) + " ms");

        scoreLabel = findViewById(R.id.scoreLabel);
        startLabel = findViewById(R.id.startLabel);
        //Box
        box = findViewById(R.id.box);
        orange = findViewById(R.id.orange);
        pink = findViewById(R.id.pink);
        black = findViewById(R.id.black);
        //Size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        //Speed
        boxSpeed = Math.round(screenHeight / 60);
        orangeSpeed = Math.round(screenWidth / 60);
        pinkSpeed = Math.round(screenWidth / 36);
        blackSpeed = Math.round(screenWidth / 45);
        //Position
        orange.setX(-80);
        orange.setY(-80);

        pink.setX(-80);
        pink.setY(-80);

        black.setX(-80);
        black.setY(-80);
        //Label
        scoreLabel.setText("Point : " + 0);
    }

    public void onViewReady() {

    }

    protected void onAfterCreate(Bundle savedInstanceState) {

    }

    public void onTilt(double ax, double ay) {

    }

    /**
     * Swallows back-key presses so the hardware back key cannot leave the game; all other key
     * events go to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    return true;
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public Intent getIntent() {
        return getSuperIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent outsideintent) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, outsideintent);
            return;
        }
        super.onActivityResult(requestCode, resultCode, outsideintent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        setToolbarLogoResource(R.drawable.ic_launcher);
    }

    /**
     * Stops the loop and drops posts queued on handler. If the activity is destroyed mid-run with
     * points, and not through exit or a finished run, a result screen still opens, without the
     * "game" extra.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        timer = null;
        handler.removeCallbacksAndMessages(null);
        if (score > 0 && !exiting && !finished) {
            Intent intent = new Intent(getApplicationContext(), PtsResult.class);
            intent.putExtra("SCORE", score);
            intent.putExtra("submit", true);
            intent.putExtra("reachedmaxscore", score >= maxScore ? true : false);
            launchResultOrAd(intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    /**
     * The first touch measures the frame and the box after layout, hides the start label and
     * schedules the loop every 20 ms with no initial delay. Later touches only toggle touching on
     * ACTION_DOWN and ACTION_UP.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (!started) {
            started = true;
            FrameLayout frameAll = (FrameLayout) findViewById(R.id.frame);
            frameHeight = frameAll.getHeight();
            boxY = (int) box.getY();
            boxHeight = box.getHeight();
            // Hide labels
            startLabel.setVisibility(View.GONE);
            startTimeMs = System.currentTimeMillis();
            if (timer != null)
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the Timer's own thread, so the tick body is posted to
                        // handler to update views on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                elapsedMs = System.currentTimeMillis() - startTimeMs;
                                // Shows the remaining whole seconds: 60000 ms minus 12345 ms
                                // elapsed gives 47655 / 1000 = 47.
                                seconds.setText(((durationMs - elapsedMs) / 1000) + " s");
                                if (elapsedMs >= durationMs) {
                                    if (timer != null) timer.cancel();
                                    timer = null;
                                    soundPlayer.playMaxPoints();
                                    if (!finished) {
                                        finished = true;
                                        Intent intent = new Intent(PtsActivity.this.getApplicationContext(), PtsResult.class);
                                        intent.putExtra("SCORE", score);
                                        intent.putExtra("submit", true);
                                        intent.putExtra("reachedmaxscore", score >= maxScore ? true : false);
                                        intent.putExtra("timeup", true);
                                        intent.putExtra("game", gameConfig);
                                        launchResultOrAd(intent);
                                        // Returning skips updateFrame once the timeout hand-off
                                        // starts. If finished was already set, the tick falls
                                        // through to updateFrame instead.
                                        return;
                                    }
                                }
                                updateFrame();
                            }
                        });
                    }
                }, 0, 20);
        } else {
            if (me.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
            } else if (me.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
            }
        }
        return true;
    }

    protected int getBackgroundColor() {
        return 0xFF779EB3;
    }
}
