/*
 * Runnable that shows the predictions showcase. It inflates its overlay layout, adds it full size
 * to the activity's drawer layout, fades it in over 300 ms and wires the continue button to
 * PredictionsContinueListener. The overlay stays until that button is tapped.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

class PredictionsShowcase implements Runnable {
    final ShareActivity activity;

    PredictionsShowcase(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final View mView = View.inflate(activity.getActivity(), R.layout.showcase_view_predictions, null);
        final LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Starts fully transparent so the animation below can fade it in.
        mView.setAlpha(0f);
        activity.drawerLayout.addView(mView, params);

        // No listener is attached, so the fade-in leads to no follow-up step.
        mView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null);

        View mContinueButton = mView.findViewById(R.id.continueButton);
        // The listener gets the overlay itself, so the tap fades out the whole overlay.
        mContinueButton.setOnClickListener(new PredictionsContinueListener(this, mView));
    }
}
