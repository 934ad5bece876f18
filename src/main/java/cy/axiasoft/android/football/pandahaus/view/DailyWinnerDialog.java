/*
 * Builds a styled alert dialog that congratulates the user on daily leaderboard wins passed in as
 * a serializable list. An entry with a country ISO code counts as a country win and any other
 * entry as a global win. Their points are summed into a bonus line, and their places fill one of
 * three message strings. A "see results" link selects the predictions tab, flags it for refresh
 * and asks the host to refresh before dismissing; the close view only dismisses.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.DailyLeaderboardWinner;

import java.text.NumberFormat;
import java.util.ArrayList;

public class DailyWinnerDialog extends BaseDialogFragment implements View.OnClickListener
{
    private static final String TAG=DailyWinnerDialog.class.getSimpleName();

    public static DailyWinnerDialog newInstance(ArrayList<DailyLeaderboardWinner> items) {
        DailyWinnerDialog fragment = new DailyWinnerDialog();
        Bundle args = new Bundle();
        // The "list" key must match the one read back in onCreateDialog.
        args.putSerializable("list",items);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        StyledAlertDialog dlgB=new StyledAlertDialog(getActivity());
        dlgB.setNeutralTextColor(getResources().getColor(R.color.default_dark_grey_color));

        View contentView=getInflater().inflate(R.layout.daily_winner_dialog,null,false);
        // Padding is given in dp and converted to pixels: 25 dp on the sides, 10 dp top and
        // bottom.
        final int padH=AppUtils.dpToPx(getResources(),25);
        final int padV=AppUtils.dpToPx(getResources(),10);
        dlgB.setView(contentView,padH,padV,padH,padV);

            TextView seeResults=(TextView)contentView.findViewById(R.id.see_results);


            contentView.findViewById(R.id.close).setOnClickListener(this);

            TextView msg= contentView.findViewById(R.id.text);
            TextView msg2= contentView.findViewById(R.id.points);
            // Tints the points badge background green instead of keeping the layout's own colour.
            ColorUtils.tintDrawable(
                    msg2.getBackground(),ContextCompat.getColor(getContext(),R.color.m_rial_green_600));
            DailyLeaderboardWinner cWinner=null;
            DailyLeaderboardWinner gWinner=null;
            // A later entry of the same kind replaces an earlier one, so at most one country and
            // one global winner are used.
            for(DailyLeaderboardWinner winner:(ArrayList<DailyLeaderboardWinner>)getArguments().getSerializable("list"))
            {
                if(winner.getCountryIso()!=null) {
                    cWinner = winner;

                }
                else
                {
                    gWinner=winner;
                }
            }

            // A missing winner adds nothing; a country win of 50 and a global win of 1500 give
            // 1550, shown in the default locale, e.g. "+1,550" in English, followed by the bonus
            // points label.
            Long totalPoints=Long.valueOf(0);
            if(cWinner!=null) {
                totalPoints = totalPoints + cWinner.getPoints();
            }
            if(gWinner!=null) {
                totalPoints = totalPoints + gWinner.getPoints();
            }
            msg2.setText("+"+ NumberFormat.getInstance().format(totalPoints)+" "+
                    getResources().getString(R.string.bonus_points));

            // With both wins, one string gets the global place in {place} and the country place in
            // {cplace}.
            if(gWinner!=null && cWinner!=null) {

                msg.setText(Html
                        .fromHtml(getResources().getString(R.string.daily_leaderboard_winner_text_global_country)
                                .replace("{place}", gWinner.getPlace()).replace("{cplace}",cWinner.getPlace())));
            }
            else
            {
                // With a single win, the matching string is filled; with neither, the text keeps
                // whatever the layout set.
                if(gWinner!=null) {
                    msg.setText(Html
                            .fromHtml(getResources().getString(R.string.daily_leaderboard_winner_text_global)
                                    .replace("{place}", gWinner.getPlace())));
                }
                if(cWinner!=null) {
                    msg.setText(Html
                            .fromHtml(getResources().getString(R.string.daily_leaderboard_winner_text_country)
                                    .replace("{place}", cWinner.getPlace())));
                }
            }
            // The link reports its action string to resultsClickListener, which decides whether to
            // navigate.
            AppUtils.setLinkTextWithListener(getHostActivity(),
                    getResources().getString(R.string.daily_leaderboard_winner_see_results),
                    seeResults, resultsClickListener,
                    R.color.default_green_darker_color, true);



        dlgB.setCustomTitle(null);
        dlgB.setCancelable(true);
        // The back button cancels the dialog, but touching outside it does not.
        dlgB.setCanceledOnTouchOutside(false);
        // Routes dialog button clicks to onClick, which dismisses just as the close view does.
        dlgB.setButtonClickListener(this);

        return dlgB;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
    /**
     * Null and non-string values are ignored; any string dismisses, and only "results" (trimmed,
     * any case) navigates first.
     */
    ValueListener resultsClickListener=new ValueListener() {
        @Override
        public void onValueChanged(Object v) {
            if(v!=null && v instanceof String)
            {
                String action=((String) v).trim();
                if(action.equalsIgnoreCase("results"))
                {
                    // The tab, section 1 and refresh flag are stored before onRefresh so they are
                    // already in place when the host refreshes.
                    AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, getHostActivity());
                    AppPreferences.getBundleU().putInt( PredictionsPagerFragment.TAG+ "_section",1);
                    RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_1");
                    RefreshFlags.setRefreshState(getHostActivity(),true,"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_1");
                    // Hosts that don't implement ItemActionListener still get the saved state but
                    // no immediate refresh.
                    if(getHostActivity() instanceof ItemActionListener)
                        ((ItemActionListener)getHostActivity()).onRefresh();
                }
                dismiss();
            }
        }
    };

}
