/*
 * Opens the add-highlight bottom sheet when its view is clicked. It keeps the activity and match
 * so that the HighlightOptionListener built here, and each listener chained after it, can reach
 * them.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

class HighlightOptionsClickListener implements View.OnClickListener {
    final MatchDetailsActivity activity;
    final FutbolMatch match;

    HighlightOptionsClickListener(MatchDetailsActivity activity, FutbolMatch match) {
        this.activity = activity;
        this.match = match;
    }

    @Override
    public void onClick(View view) {
        // The sheet's items come from the add_video_highlights_options menu, and the chosen id
        // goes to a new HighlightOptionListener.
        new BottomSheet.Builder(activity.getActivity())
                .sheet(R.menu.add_video_highlights_options)
                .listener(new HighlightOptionListener(this))
                .build()
                .show();
    }
}
