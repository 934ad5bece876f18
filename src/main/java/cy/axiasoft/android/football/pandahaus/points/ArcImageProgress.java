/*
 * The ring is drawn by the view itself instead of the ProgressBar drawable. setProgress clamps the
 * value, decides whether to tell the finish listener and redraws. onDraw fits a square ring inside
 * the padding, draws a grey full circle and then the progress arc on top. The arc's colour comes
 * from PointsDisplayUtils, which maps the current progress to points and the points to a colour.
 */
package cy.axiasoft.android.football.pandahaus.points;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The points dial of the give-points screen: a ring filled clockwise from the top as the progress
 * grows. Progress runs in PointsDisplayUtils' arc units, 0 to 420 (21 points); once it reaches
 * the maximum the arc is "maxed" and the finish listener is told, once per fill.
 */
public class ArcImageProgress extends ProgressBar {

    /** Told when the arc reaches its maximum. */
    public interface ArcFinishListener {
        void onArcFinished();
    }

    /**
     * Matches the arc units that PointsDisplayUtils uses for progress.
     */
    private static final int MAX_PROGRESS = 420;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private ArcFinishListener arcFinishListener;
    /**
     * True once the listener has been told for the current fill, and reset whenever progress falls
     * below the maximum.
     */
    private boolean finishReported;

    public ArcImageProgress(Context context) {
        super(context);
        init();
    }

    public ArcImageProgress(Context context, AttributeSet attrs) {
        // the horizontal style: the default one is indeterminate only and takes no progress
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        init();
    }

    public ArcImageProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The view must be determinate so that getProgress drives the drawn sweep.
        setIndeterminate(false);
        setMax(MAX_PROGRESS);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(4 * density);
        // Colour for zero points; onDraw recomputes it on every draw.
        progressPaint.setColor(PointsDisplayUtils.getPointsColor(0));
    }

    public void setArcFinishListener(ArcFinishListener arcFinishListener) {
        this.arcFinishListener = arcFinishListener;
    }

    public boolean isMaxed() {
        return getProgress() >= getMax();
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Values above the maximum are clamped so isMaxed is reached exactly. For example, 500 is
        // stored as 420.
        super.setProgress(Math.min(progress, getMax()));
        // The check runs after super stores the value, so the listener sees the maximum. Setting
        // 420 tells the listener and a second 420 does nothing; a drop to 300 resets the flag, so
        // the next 420 tells it again.
        if (!isMaxed()) {
            finishReported = false;
        } else if (!finishReported) {
            finishReported = true;
            if (arcFinishListener != null) {
                arcFinishListener.onArcFinished();
            }
        }
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Inset by the stroke width so the stroke stays inside the bounds rather than being
        // clipped at the edges.
        float inset = progressPaint.getStrokeWidth();
        // Uses the smaller content side. For example, 200 by 120 content gives a 120 px square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Skips drawing when the view is too small to fit a ring inside the insets.
        if (size <= 2 * inset) {
            return;
        }
        // Centres the square in the content area. With 200 px content width and a size of 120,
        // left is paddingLeft + 40.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        // Grey full circle as the track behind the progress arc.
        canvas.drawArc(arcBounds, 0f, 360f, false, trackPaint);
        // Clamped to the range 0 to 1. For example, 210 of 420 gives 0.5.
        float fraction = Math.max(0f, Math.min(1f, getProgress() / (float) getMax()));
        progressPaint.setColor(PointsDisplayUtils.getPointsColor(PointsDisplayUtils.getPointsForProgress(getProgress())));
        // Starting at -90 degrees puts the arc's start at 12 o'clock, and a positive sweep runs
        // clockwise, so 0.5 fills the right half.
        canvas.drawArc(arcBounds, -90f, 360f * fraction, false, progressPaint);
    }
}
