/*
 * Shows one group's pending requests inside a fragment and sets the screen title to the group's
 * name. The group is a serialized Room stored under a single extra key. It is read from saved
 * state when there is any, otherwise from the launching intent, and is written back in
 * onSaveInstanceState. On a fresh start onCreate adds the requests fragment under its tag, and
 * refresh later looks it up by that tag. Long-clicking an entry opens contact details for a member
 * or a preview for a file. Back returns RESULT_OK with the launching intent.
 */
package cy.axiasoft.android.football.pandahaus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.fragment.GroupPendingRequestsFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.File;

public class GroupPendingRequestsActivity extends SessionActivity {
    public static final String TAG = GroupPendingRequestsActivity.class.getSimpleName();

    private Room group;

    /**
     * Looks up the fragment by the tag used when onCreate added it, so this works for a fragment
     * the system recreated as well. Any exception is printed and treated like a missing fragment,
     * so the result is null.
     */
    private Fragment findFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            return fm.findFragmentByTag(GroupPendingRequestsFragment.TAG);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public void refresh() {
        Fragment fragment = findFragment();
        // Progress is hidden only when the tagged fragment is the pending-requests fragment. The
        // title update below runs either way.
        if (fragment != null && fragment instanceof GroupPendingRequestsFragment) {
            ((GroupPendingRequestsFragment) fragment).hideProgress();
        }

        updateTitle();
    }

    @Override
    public void onFileSaved(File file, boolean fromGeneric) {
    }

    @Override
    public void onContactLongClick(Entity item, View anchor) {
        // Entities that are neither a Member nor a MediaFile, and null, are ignored.
        if( item != null ) {
            if( item instanceof Member ) {
                AppUtils.openContactDetails(getActivity(), (Member) item, null);
            }
            else if( item instanceof MediaFile ) {
                MediaFile fileItem = (MediaFile) item;

                Intent i = new Intent(this, PreviewFileActivity.class);

                if( fileItem.getMediaType() == 2 || fileItem.getMediaType() == 1 )
                    i = new Intent(this, PreviewFileActivity.class);

                i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", fileItem);
                // If a preview activity is already in the task, it is brought to the front rather
                // than started again.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                this.startActivity(i);
                this.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }
    }

    @Override
    public void onValueChanged(String from, Object result, int resetTab) {
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if( savedInstanceState != null ) {
            // This repeats the read done in setupViews and onCreate. When it runs after onCreate,
            // the field holds whatever group was saved last.
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setContentView(R.layout.activity_vcard);

        getWindow().setBackgroundDrawable(null);

        if( savedInstanceState != null ) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
        else if( getIntent() != null && getIntent().getExtras() != null ){
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_arrow_back_black_24dp, R.string.back_cap, true);

        // On recreation the fragment manager restores the fragment that was added earlier, so a
        // new one is added only on the fresh-start path below.
        if( savedInstanceState != null ) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
        else if( getIntent() != null && getIntent().getExtras() != null ){
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");

            // Return here so group.getId() below is never called on a null group.
            if( group == null ) {
                finish();
                return;
            }

            GroupPendingRequestsFragment fragment = GroupPendingRequestsFragment.newInstance(group.getId());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, GroupPendingRequestsFragment.TAG)
                    .commit();
        }

        // Catches the case where a null group was restored from saved state, and the case where
        // the intent has no extras, so the screen never stays open without a group.
        if( group == null ) {
            finish();
            return;
        }

        // The title is set 100 ms later on the current thread's handler. By then group has passed
        // the null check above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle( group.getName() );
            }
        }, 100);
    }

    @Override
    protected void onTitleClicked() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The group is written before super so that it is part of the same saved bundle that
        // onCreate and onRestoreInstanceState read.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);

        super.onSaveInstanceState(outState);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void updateTitle() {
    }

    /**
     * The caller gets RESULT_OK with the same intent this activity was started with, followed by a
     * slide-right exit animation.
     */
    public void finishWithResult() {
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }

    @Override
    public String getScreenName() {
        return null;
    }
}
