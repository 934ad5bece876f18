package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.SurveyOption;

/**
 * Handles a tap on one poll answer. It keeps the holder, the chosen option and its survey, so that
 * the confirm callback can reach all three later.
 */
class RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener implements View.OnClickListener {
    final RecyclerConversationAdapterHybridMass.ViewHolderPostN holder;
    final SurveyOption option;
    final Survey survey;

    RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener(RecyclerConversationAdapterHybridMass.ViewHolderPostN holder, SurveyOption option, Survey survey) {
        this.holder = holder;
        this.option = option;
        this.survey = survey;
    }

    @Override
    public void onClick(View v) {
        // Ask the user to confirm the chosen answer before the vote is cast
        ConfirmDeleteDialogFragment2 confirmDeleteDialogFragment = ConfirmDeleteDialogFragment2.newInstance(holder.itemView.getResources().getString(R.string.place_your_vote), option.getLabel(), R.string.vote, R.string.button_cancel, R.drawable.ic_v_tfc);
        // The confirm listener receives this object rather than copies of its fields. Whatever it
        // needs when the user confirms must stay reachable through holder, option and survey.
        confirmDeleteDialogFragment.setCallback(new RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback(this));
        // The dialog goes through the adapter activity's support fragment manager, so
        // holder.adapter.activity must be a live FragmentActivity when the tap happens.
        confirmDeleteDialogFragment.showDialog(holder.adapter.activity.getSupportFragmentManager());
    }
}
