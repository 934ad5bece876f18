/*
 * Lets the user report a post for one of three reasons and hands the outcome back to the screen
 * that launched it. The post and an isReply flag arrive as intent extras or from saved state,
 * under the same keys either way. The user's role in the post's group comes from stored
 * preferences or, failing that, is loaded in the background. A tap on a reason starts
 * ReportThreadTask, whose onReported callback closes the screen with RESULT_OK and the post; back,
 * home and the toolbar cancel button close it with RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.ReportThreadTask;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.io.File;

public class ReportContentActivity extends OutsideActivity implements View.OnClickListener, ReportThreadTask.ReportListener {

    public static final String TAG = ReportContentActivity.class.getSimpleName();

    boolean isReply = false;
    /**
     * The current user's role in the post's group, passed with every report. If preferences had
     * none, it stays null until the membership lookup finishes.
     */
    MemberRole reportType = null;
    private Post2 cloudThread = null;


    View spamOption;
    View copyrightOption;
    View offensiveOption;


    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Sets a default result, so any exit that does not go through finishWithResult tells the
        // caller the report was cancelled.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_report_content);

        if (savedInstanceState != null) {
            this.cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            isReply = savedInstanceState.getBoolean("isReply");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            this.cloudThread = (Post2) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            isReply = getIntent().getExtras().getBoolean("isReply");
        }

        spamOption = findViewById(R.id.spam);
        copyrightOption = findViewById(R.id.copyrights);
        offensiveOption = findViewById(R.id.offensive);

        spamOption.setOnClickListener(this);
        copyrightOption.setOnClickListener(this);
        offensiveOption.setOnClickListener(this);

        // set user role to report
        Long accountId = cloudThread.getGroupId();
        // The role lookup runs only when the post has a group id. If preferences give no role,
        // MembershipTask fills reportType asynchronously, and an empty or failed load leaves it
        // null.
        if (accountId != null) {
            Member user = AppPreferences.getCurrentUserFromContext(getActivity());
            reportType = AppPreferences.getRoleForUser(user, accountId);
            if (reportType == null) {
                // load membership information
                new MembershipTask(this, accountId, new MembershipTask.MembershipListener() {
                    @Override
                    public void onMembershipLoaded(Subscription3 membership) {
                        if (membership != null) {
                            reportType = membership.getType();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }).start();
            }
        }
    }

    /**
     * These listener callbacks have no use on this screen and are left empty.
     */
    @Override
    public void onValueChanged(String item, Object value, int halfPoints) {
        // nothing to do
        return;
    }

    @Override
    public void onMatchSelected(Member match, PeopleListAdapter adapter) {
        // nothing to do
        return;
    }


    @Override
    public void refresh() {
        // nothing to do
        return;
    }

    @Override
    public void onRightClicked() {
        // cancel report
        cancelAndFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG , "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);

        // Only RESULT_OK results are forwarded to the superclass; any other result stops here
        // after logging.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // cancel report
        cancelAndFinish();
    }

    @Override
    public void onClick(View v) {
        // Each option starts a report with a different reason value: null for spam, and
        // "_spam_copyright" or "_spam_offensive" for the other two. The task answers through
        // onReported.
        if (R.id.spam == v.getId()) {
            new ReportThreadTask(this, this.cloudThread, this.isReply, null, this.reportType, this).start();
        } else if (R.id.copyrights == v.getId()) {
            new ReportThreadTask(this, this.cloudThread, this.isReply, "_spam_copyright", this.reportType, this).start();
        } else if (R.id.offensive == v.getId()) {
            new ReportThreadTask(this, this.cloudThread, this.isReply, "_spam_offensive", this.reportType, this).start();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.icon_back_button_shapeless, R.string.back_cap, true);
        setToolbarRightTextEnabled(R.string.button_cancel, R.color.black, true, true);
        setTitle(R.string.report_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home cancels the report, and every item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            cancelAndFinish();
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Re-reads the values that setupViews restores, using the keys that onSaveInstanceState
        // writes.
        if (savedInstanceState != null) {
            this.cloudThread = (Post2) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            isReply = savedInstanceState.getBoolean("isReply");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // data from fields on screen
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        outState.putBoolean("isReply", isReply);

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(outState);
    }

    /**
     * Only a submitted report closes the screen. Otherwise the screen stays open so another reason
     * can be chosen.
     */
    @Override
    public void onReported(Post2 thread, boolean submitted) {
        if (submitted) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // send thread details back
        Intent data = new Intent();
        data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", cloudThread);
        data.putExtra("isReply", isReply);
        setResult(Activity.RESULT_OK, data);

        hideKeyboard(null);

        // finish activity
        finish();
    }

    /**
     * Replaces the default result from setupViews with an empty intent, so a cancelled report
     * returns no post.
     */
    private void cancelAndFinish() {
        // send result back
        Intent data = new Intent();
        setResult(Activity.RESULT_CANCELED, data);

        hideKeyboard(null);

        // finish activity
        finish();
    }

    @Override
    protected void onTitleClicked() {
        // nothing to do
    }

    @Override
    public void onFileSaved(File path, boolean domainRearrangedFolders) {

    }
}
