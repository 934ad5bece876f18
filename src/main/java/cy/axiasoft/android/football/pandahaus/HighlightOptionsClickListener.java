package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import com.cocosw.bottomsheet.c_2;

import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

/**
 * Opens a bottom sheet built from the add_video_highlights_options menu. HighlightOptionListener
 * handles the chosen item and reaches the activity and match through this object.
 */
class HighlightOptionsClickListener implements View.OnClickListener {
    final MatchDetailsActivity activity;
    final FutbolMatch match;

    HighlightOptionsClickListener(MatchDetailsActivity activity, FutbolMatch match) {
        this.activity = activity;
        this.match = match;
    }

    @Override
    public void onClick(View view) {
        new c_2.h_2(activity.getActivity())
                .k(R.menu.add_video_highlights_options)
                .j(new HighlightOptionListener(this))
                .i()
                .show();
    }
}
