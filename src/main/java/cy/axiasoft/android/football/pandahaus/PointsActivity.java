/*
 * Lets the current user award points to a post by holding a button that grows an arc, then sends
 * the chosen amount and returns the updated post to the caller. setupViews reads the post from
 * saved state or the launching intent, clamps the user's existing score to 0..21, sets the arc's
 * starting progress, wires the controls and fills a small preview of the post. While the button is
 * held, a Timer ticks every 24 ms and each tick, run on the UI thread, advances the arc by one and
 * relabels the give button. Pressing give runs AwardPointsTask, and a non-null result goes back
 * through returnResult.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.points.ArcImageProgress;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.tasks.AwardPointsTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteBlockView;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteTextView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.util.FileUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PointsActivity extends OutsideActivity implements View.OnClickListener {
  public static final String TAG = PointsActivity.class.getSimpleName()  ;
  /**
   * Drives the hold-to-grow arc. It is replaced on each press because a cancelled java.util.Timer
   * cannot schedule again, and it is cancelled on release, when the arc finishes and in onDestroy.
   */
  private Timer timer;
  private ArcImageProgress progressView;
  View pressButton;
  /**
   * The post being rated: read in setupViews, replaced by the award result, and saved under the
   * same extra key across recreation.
   */
  Post2 cloudThread;
  private Button giveButton;
  /**
   * The user's existing score on the post, clamped to 0..21. updateGiveButton compares the arc's
   * points against it.
   */
  int points;



  /**
   * Fills the owner avatar, the first-attachment thumbnail and a text preview. All three views
   * start hidden, so a null thread shows none of them.
   */
  private void updateThreadPreview() {
    ImageView userPic = ((ImageView) findViewById(R.id.id_owner_img));
    ImageView imageView = ((ImageView) findViewById(R.id.post_attachment));
    TextView textView = ((TextView) findViewById(R.id.post_attachment_text));
    userPic.setVisibility(View.GONE);
    imageView.setVisibility(View.GONE);
    textView.setVisibility(View.GONE);

    if (this.cloudThread == null) {
      return;
    }
    userPic.setVisibility(View.VISIBLE);
    Contact contact = this.cloudThread.getOwner();
    // When present, the original owner replaces the owner as the avatar source. contact is
    // dereferenced next, so at least one of the two must be non-null.
    if (this.cloudThread.getOriginalOwner() != null) {
      contact = this.cloudThread.getOriginalOwner();
    }
    int userPicRes = EntityCache.getAvatarResId(this, contact.getId());
    String avatarString = contact.getThumbnailUrl();
    DraweeLoader.getInstance().loadStringSmall(userPic, avatarString, userPicRes);

    boolean hasText = cloudThread.getDisplayText() != null && cloudThread.getDisplayText().trim().length() > 0;
    boolean hasImages = cloudThread.getAttachments() != null && cloudThread.getAttachments().size() > 0;
    boolean hasTextBdy = cloudThread.getBody() != null && cloudThread.getBody().trim().length() > 0;

    // Only the first attachment is previewed. Without a thumbnail, thumbnailUrl is null and loading falls
    // back to the icon chosen by file extension.
    if (hasImages) {
      imageView.setVisibility(View.VISIBLE);
      MediaFile file = cloudThread.getAttachments().get(0);
      MediaFile2 thumbnailSource = file.getThumbnailSource();
      String thumbnailUrl = thumbnailSource != null ? thumbnailSource.getUrl() : null;
      String ext = FileUtils.getExtension(file.getName());
      int defRes = FileTypes.getIconForExtension(ext);
      DraweeLoader.getInstance().loadCachedString(file, imageView, thumbnailUrl, 520, defRes);
    }

    // Prefers the display text. Otherwise it parses the body and keeps only quote views, joining
    // their quotes with <br/> for Html.fromHtml. If the body yields no quotes, the text view stays
    // hidden.
    String out = "";
    if (hasText) {
      textView.setVisibility(View.VISIBLE);
      textView.setText(cloudThread.getDisplayText() != null ? cloudThread.getDisplayText() : out);
    } else if (hasTextBdy) {
      final BbcodeParser  bbcodeParser = new BbcodeParser(cloudThread.getBody(), cloudThread.getOwner() != null ? cloudThread.getOwner().getNickname2() : null, null, cloudThread.getAttachments(), textView.getWidth(), null);
      for (View v : bbcodeParser.parse(getActivity(), null, null)) {
        if (v instanceof QuoteTextView) {
          out += "<br/>" + ((QuoteTextView) v).getQuote();
        } else if (v instanceof QuoteBlockView) {
          out += "<br/>" + ((QuoteBlockView) v).getQuote();
        }
      }
      if (out.trim().length() > 0) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(Html.fromHtml(out));
      }
    }
  }

  /**
   * Hands the possibly updated post back to the caller with RESULT_OK under the same extra key
   * used for input, then closes the activity.
   */
  private void returnResult() {
    Intent intent = new Intent();
    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Labels the give button from a point count, and the branch order matters. Zero or less disables
   * it. Exactly one is always offered, even if already given. A higher count no greater than
   * oldPoints shows as already given and is disabled, and anything above oldPoints is offered. For
   * example, with oldPoints 3, a count of 2 gives "already given 2" (disabled) and 4 gives "give
   * 4" (enabled).
   */
  private void updateGiveButton(int progress, int oldPoints) {
    int pointsFor = progress;
    if (pointsFor <= 0) {
      giveButton.setText("---");
      giveButton.setEnabled(false);
    } else if (pointsFor == 1) {
      giveButton.setText(R.string.give_one_point);
      giveButton.setEnabled(true);
    } else if (pointsFor <= oldPoints) {
      String text = getResources().getString(R.string.already_given_x_points);
      text = text.replace("{x}", "" + progress);
      giveButton.setText(text);
      giveButton.setEnabled(false);
    } else {
      String text = getResources().getString(R.string.give_x_point);
      text = text.replace("{x}", "" + progress);
      giveButton.setText(text);
      giveButton.setEnabled(true);
    }
  }

  /**
   * @return Returns the TAG string of the activity.
   */
  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  protected void setupViews(final Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    // Saved state wins over the intent extras. The thread must come from one of them, because
    // getScoreOf is called on it below.
    if (savedInstanceState != null) {
      cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
    }
    setContentView(R.layout.activity_points);
    progressView = (ArcImageProgress) findViewById(R.id.points_progress);
    points = cloudThread.getScoreOf(AppPreferences.getCurrentUserFromContext(getActivity()));
    // Clamps the score to 0..21: a stored score of 25 becomes 21, and -2 becomes 0.
    if (points < 0) {
      points = 0;
    }
    if (points > 21) {
      points = 21;
    }
    int progress = PointsDisplayUtils.getProgressAngle(points);
    // The arc never starts below 1, even for a score of zero.
    if (progress <= 0) {
      progress = 1;
    }
    giveButton = ((Button) findViewById(R.id.id_give_points));
    giveButton.setEnabled(false);
    giveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The arc's current progress is converted to a point index, and the award runs
        // asynchronously. On a null result a toast appears and the activity stays open.
        int angle = progressView.getProgress();
        int pts = PointsDisplayUtils.getIndexForProgress(progressView.getProgress());
        new AwardPointsTask(PointsActivity.this, cloudThread, pts, new AwardPointsTask.OnPointsAwardedListener() {
          @Override
          public void onPointsAwarded(Post2 cloudThreadResultant) {
            if (cloudThreadResultant != null) {
              cloudThread = cloudThreadResultant;
              returnResult();
            } else {
              ToastUtil.showLongText(getApplicationContext(), "Failed to add points...");
            }
          }
        }).start();
      }
    });
    progressView.setProgress(progress);
    // Both arguments are the existing score. A prior score of 0 shows --- and 1 is offered, while
    // a higher prior score shows as already given and stays disabled until the arc grows past it.
    updateGiveButton(points, points);

    pressButton = findViewById(R.id.points_button);
    pressButton.setOnClickListener(this);

    pressButton.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Down and up events are consumed here; every other action returns false.
        switch (MotionEventCompat.getActionMasked(event)) {
          case MotionEvent.ACTION_DOWN:
            pressButton.setPressed(true);
            // A full arc ignores new presses and clears the pressed state at once.
            if (progressView.isMaxed()) {
              pressButton.setPressed(false);
              return true;
            }
            // Any previous timer is cancelled before a new one is made, so two tick loops never
            // run together.
            if (timer != null) {
              timer.cancel();
            }
            timer = new Timer();
            // Grow the arc one step every 24 ms while the button is held
            timer.schedule(new TimerTask() {
              @Override
              public void run() {
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // Each tick adds one to the progress and relabels the button with the new
                    // value converted to points, measured against the existing score.
                    int angle = progressView.getProgress() + 1;
                    progressView.setProgress(angle);
                    updateGiveButton(PointsDisplayUtils.getPointsForProgress(angle), points);
                  }
                });
              }
            }, 0, 24);
            return true;
          case MotionEvent.ACTION_UP:
            pressButton.setPressed(false);
            if (timer != null) {
              timer.cancel();
            }
            return true;
          case MotionEvent.ACTION_CANCEL:
            return false;
          case MotionEvent.ACTION_OUTSIDE:
            return false;
          default:
            return false;
        }
      }
    });

    // Stops the ticks once the arc reports it is finished, even while the button is still held.
    progressView.setArcFinishListener(new ArcImageProgress.ArcFinishListener() {
      @Override
      public void onArcFinished() {
        if (timer != null) {
          timer.cancel();
        }
      }
    });
    updateThreadPreview();
  }

  @Override
  protected void onTitleClicked() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
  }

  /**
   * Does nothing. The points button is handled by its touch listener, which consumes down and up
   * events.
   */
  @Override
  public void onClick(View v) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops a running timer so that no tick touches the views after destruction.
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // Restore state members from saved instance
    if (savedInstanceState != null) {
      cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    // Stored under the same key that setupViews and onRestoreInstanceState read.
    savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);

    super.onSaveInstanceState(savedInstanceState);
  }
}
