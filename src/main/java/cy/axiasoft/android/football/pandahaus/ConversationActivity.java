package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;

import cy.axiasoft.android.football.pandahaus.view.ConversationFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;

/**
 * A room conversation, or a one-to-one conversation with the subject member, opened by
 * AppUtils.openConversationActivity for rooms no dedicated screen handles: the screen for
 * ConversationFragment. Extras: EXTRA_GROUP (the room, may be null), SUBJECT_ENTITY and
 * EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION, passed on to the fragment as they came.
 */
public class ConversationActivity extends SessionActivity {

    public static final String TAG = ConversationActivity.class.getSimpleName();

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The fragment manager restores the fragment with its own saved state.
            return;
        }
        Room room = null;
        Entity subject = null;
        boolean oneToOne = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            room = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            subject = (Entity) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.SUBJECT_ENTITY");
            oneToOne = getIntent().getExtras().getBoolean("EXTRA_PEOPLE_ONE_TO_ONE_CONVERSATION");
        }
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, ConversationFragment.newInstance(room, subject, oneToOne, false), ConversationFragment.TAG)
                .commit();
    }

    @Override
    protected void onTitleClicked() {
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
}
