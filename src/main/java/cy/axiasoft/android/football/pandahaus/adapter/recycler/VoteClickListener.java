/*
 * Handles a tap on a poll option by asking for confirmation before voting. onClick builds a dialog
 * from the holder's resources and the option's label, attaches a VoteDialogListener that reaches
 * the holder, option and survey through this listener, and shows the dialog.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.SurveyOption;

class VoteClickListener implements View.OnClickListener {

    final CommentsAdapter.ViewHolderHeaderN holder;
    final SurveyOption option;
    final Survey survey;

    VoteClickListener(CommentsAdapter.ViewHolderHeaderN holder, SurveyOption option, Survey survey){
        this.holder = holder;
        this.option = option;
        this.survey = survey;
    }

    @Override
    public void onClick(View v) {
        ConfirmDeleteDialogFragment2 dialog = ConfirmDeleteDialogFragment2.newInstance(holder.itemView.getResources().getString(R.string.place_your_vote),
                option.getLabel(), R.string.vote, R.string.button_cancel, R.drawable.ic_v_tfc);
        dialog.setCallback(new VoteDialogListener(this));
        // Needs holder.adapter.activity to be non-null when the click happens.
        dialog.showDialog(holder.adapter.activity.getSupportFragmentManager());
    }


}
