/*
 * Lets the user type a join code, checks it with a JoinGroupTask and, on success, updates saved
 * navigation preferences and refresh flags before finishing with RESULT_OK. Edits are debounced:
 * 500 ms after the last change, Next is enabled only when the trimmed code is longer than 3
 * characters. Next and the keyboard's Next/Done action both run validateInput and then checkCode,
 * which starts the task; onJoinResult is this class's JoinListener callback. Every exit (success,
 * skip, back) writes the fromRegister flag into the launching intent and returns that intent as
 * the result.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityPeopleBonusCode extends OutsideActivity implements View.OnClickListener, JoinGroupTask.JoinListener {

    /**
     * Also returned as the screen name by getScreenName.
     */
    public static final String TAG = ActivityPeopleBonusCode.class.getSimpleName();

    private TextView descView;

    /**
     * Composite input; setupViews takes its centre EditText as codeEditText and its right
     * ImageView as statusIcon.
     */
    FontImageEditTextUnderline codeInputView;

    private EditText codeEditText;

    private TextView messageView;

    private View progressView;

    ImageView statusIcon;

    private TextView nextButton;

    private TextView skipButton;

    /**
     * Most recent join check; checkCode cancels any earlier one before replacing it, so only the
     * newest code is being checked.
     */
    JoinGroupTask checkTask;

    /**
     * Read from saved state or intent extras, saved in onSaveInstanceState, and put back into the
     * result intent on every exit path.
     */
    boolean fromRegister = false;

    @Override
    public String getScreenName()
    {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState)
    {
        super.setupViews(savedInstanceState);

        // -1 means no title override was passed, so the description keeps the text set in the
        // layout.
        int titleId = -1;
        // Saved state takes precedence over intent extras; titleRes is read only on a fresh start,
        // not after recreation.
        if (savedInstanceState != null)
        {
            fromRegister = savedInstanceState.getBoolean("fromRegister");
        }
        else if ((getIntent() != null) && (getIntent().getExtras() != null))
        {
            fromRegister = getIntent().getExtras().getBoolean("fromRegister");
            if (getIntent().getExtras().containsKey("titleRes")) {
                titleId = getIntent().getExtras().getInt("titleRes");
            }
        }

        setContentView(R.layout.activity_room_people_bonus_code);

        descView = findViewById(R.id.desc);
        if (titleId != -1) {
            // The title resource is parsed as HTML so markup in the string renders as styled text.
            descView.setText(Html.fromHtml(getResources().getString(titleId)));
        }

        nextButton = findViewById(R.id.id_next);
        nextButton.setOnClickListener(this);

        skipButton = findViewById(R.id.id_skip);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);

        messageView = findViewById(R.id.id_message_view);
        messageView.setVisibility(View.INVISIBLE);

        progressView = findViewById(R.id.id_login_progress);
        progressView.setVisibility(View.GONE);

        codeInputView = findViewById(R.id.regCodeEditCtrl);

        codeEditText = codeInputView.getCenterEt();

        // setAllCaps only changes how the text is displayed, so getText still returns the code
        // exactly as typed.
        codeEditText.setAllCaps(true);
        codeEditText.addTextChangedListener(codeTextWatcher);
        statusIcon = codeInputView.getRightIv();

        codeEditText.setOnEditorActionListener(
                new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent)
                    {
                        // Only Next and Done are handled. Valid input starts the check and returns
                        // false so the keyboard's default action still runs; invalid input returns
                        // true, consuming the action.
                        if ((id == EditorInfo.IME_ACTION_NEXT) || (id == EditorInfo.IME_ACTION_DONE)) {
                            String codeStr = codeEditText.getText().toString().trim();
                            if (validateInput(codeStr)) {
                                checkCode();
                            } else {
                                return true;
                            }
                        }

                        return false;
                    }
                });

        // Sets the initial Next state with the same rule the text watcher applies. For example,
        // "AB12" (4 characters) enables it, while " AB1 " trims to 3 and leaves it disabled.
        if (codeEditText.getText().toString().trim().length() > 3) {
            setNextEnabled(true);
        } else {
            setNextEnabled(false);
        }
    }

    /**
     * Debounces edits: each change immediately clears status feedback, then re-evaluates the Next
     * button 500 ms after typing stops.
     */
    TextWatcher codeTextWatcher = new TextWatcher()
    {
        // A cancelled java.util.Timer cannot schedule again, which is why afterTextChanged
        // replaces it after every cancel.
        private Timer debounceTimer = new Timer();
        private final long delayMs = 500;

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Hidden at once on every edit so a message about the previous code does not stay on
            // screen while the user types.
            messageView.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);

            // Cancelling drops the pending evaluation from the previous keystroke, so only the
            // last edit in a burst is evaluated.
            debounceTimer.cancel();
            debounceTimer = new Timer();

            debounceTimer.schedule(
                    new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // TimerTask runs on the Timer's background thread, and views may only
                            // be touched on the main thread, so the update is posted to the main
                            // looper.
                            new Handler(Looper.getMainLooper()).post(
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            if (codeEditText.getText().toString().trim().length() > 3) {
                                                messageView.setVisibility(View.INVISIBLE);
                                                progressView.setVisibility(View.GONE);
                                                statusIcon.setVisibility(View.GONE);
                                                setNextEnabled(true);
                                            } else {
                                                messageView.setVisibility(View.INVISIBLE);
                                                progressView.setVisibility(View.GONE);
                                                statusIcon.setVisibility(View.GONE);
                                                setNextEnabled(false);
                                            }
                                        }
                                    });
                        }
                    }, delayMs);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        { }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        { }
    };

    /**
     * Shows the checking state, re-validates the trimmed text, and starts a new join task. When
     * validation fails it re-enables Next so the user can retry after editing.
     */
    private void checkCode()
    {
        String codeStr = codeEditText.getText().toString().trim();

        setNextEnabled(false);
        messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);

        messageView.setText(R.string.checking_invitation_code_message);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

        // On success validateInput hides the message and enables Next, so the checking message,
        // progress view and disabled state are set again below.
        if (validateInput(codeStr)) {

            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);

            setNextEnabled(false);

            messageView.setText(R.string.checking_invitation_code_message);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

            if (checkTask != null) {
                checkTask.cancel(true);
            }

            checkTask = new JoinGroupTask(getActivity(), codeStr, this);

            setNextEnabled(false);
            checkTask.setSilent(true);
            checkTask.start();
        } else {
            setNextEnabled(true);
        }
    }

    /**
     * Returns 0 when there is no error. Only an empty trimmed code is rejected: "" gives
     * room_code_fill_fields, while "X" gives 0. Callers treat any value above 0 as an error,
     * relying on resource ids being positive.
     */
    private int getInputErrorRes(String codeStr) {

        int errorRes = 0;

        if (codeStr.length() <= 0) {
            errorRes = R.string.room_code_fill_fields;
        }

        return errorRes;
    }

    private void setNextEnabled(boolean on)
    {
        nextButton.setEnabled(on);
    }

    /**
     * Resets the message and the composite input's state. On error it shows a red message with the
     * remove icon and returns false. Otherwise it enables Next, hides the message and progress,
     * and gives the composite input the accept status icon.
     */
    private boolean validateInput(String codeStr)
    {
        messageView.setText(R.string.checking_invitation_code_message);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));
        codeInputView.resetState();

        int errorRes = getInputErrorRes(codeStr);
        if (errorRes > 0) {
            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            messageView.setText(errorRes);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_action_remove_dark);
            return false;
        }

        setNextEnabled(true);
        statusIcon.setVisibility(View.GONE);
        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
        codeInputView.setStatusIcon(R.drawable.ic_action_accept_complement);

        return true;
    }

    /**
     * On success the inviter, room and invitation blocks run independently, so any combination of
     * them may show toasts and set flags before the shared finish steps. On failure the activity
     * stays open with a red no-match message and Next re-enabled for another try.
     */
    @Override
    public void onJoinResult(boolean bSuccess, Member inviter, Room room, Invitation invitation)
    {
        if (bSuccess) {

            if (inviter != null) {
                // Extras go onto the launching intent because that same intent is passed to
                // setResult below.
                getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", inviter);
                final String personCodeSuccessMsg = getResources().getString(R.string.person_code_success);
                // The string's "{name}" placeholder is replaced with inviter.buildName(true).
                ToastUtil.showShortText(getActivity(), personCodeSuccessMsg.replace("{name}", inviter.buildName(true)));

                RefreshFlags.markRefresh(
                        getApplicationContext(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
            }

            if (room != null) {
                // Rooms fall into three cases: personal, subscribed (team), or any other room.
                // Each case selects the People tab but stores a different pager section and toast
                // text.
                if (room.isPersonal()) {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                    final String hausCodeSuccessMsg = getResources().getString(R.string.haus_room_code_success);
                    // For example, keyword "lions" appears in the toast as "@lions".
                    ToastUtil.showShortText(getActivity(), hausCodeSuccessMsg.replace("{name}", "@" + room.getKeyword()));

                    RefreshFlags.markRefresh(
                            getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");

                } else if (room.isSubscribed()) {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.saveHasTeams(true, getActivity());

                    // Section 0 together with show_my_team_section mirrors the invitation branch
                    // below, which opens the My Team section.
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("show_my_team_section", true).apply();

                    final String teamCodeSuccessMsg = getResources().getString(R.string.team_code_success);
                    ToastUtil.showShortText(getActivity(), teamCodeSuccessMsg.replace("{name}", room.getDisplayName()));

                } else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                    final String roomCodeSuccessMsg = getResources().getString(R.string.room_code_success);
                    ToastUtil.showShortText(getActivity(), roomCodeSuccessMsg.replace("{name}", room.getDisplayName()));
                }

                // publish added room
                getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);

                // Marked for every joined room, whichever of the three kinds it is.
                RefreshFlags.markRefresh(
                        getApplicationContext(),
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
            }

            // An invitation is acted on only when it carries a room; whether that room is
            // subscribed chooses the team or the group message.
            if ((invitation != null) && (invitation.getRoom() != null)) {
                if (invitation.getRoom().isSubscribed()) {
                    final String invitationMessage = getActivity().getResources().getString(R.string.join_code_team_invitation).replace("{name}", invitation.getDisplayName());
                    ToastUtil.showShortText(getActivity(), invitationMessage);

                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());

                    // show the My Team section on the People tab
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("show_my_team_section", true).apply();
                } else {
                    final String invitationMessage = getActivity().getResources().getString(R.string.join_code_group_invitation).replace("{name}", invitation.getDisplayName());
                    ToastUtil.showShortText(getActivity(), invitationMessage);
                }
            }

            AppPreferences.setCurrentUser(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), true);
            // Echoed back so the caller can tell which flow launched this screen, as on the skip
            // and back paths.
            getIntent().putExtra("fromRegister", fromRegister);

            if (inviter != null) {
                // The inviter is also added under a second key, in addition to the extra set
                // earlier in this method.
                getIntent().putExtra("joinContact", inviter);
            }

            // The result carries every extra added above on the launching intent.
            setResult(RESULT_OK, getIntent());

            hideKeyboard(codeEditText);
            finish();

        } else {
            // Only the message and progress views change; the typed code stays in place so the
            // user can correct it and press Next again.
            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            messageView.setText(R.string.room_person_code_no_match);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            setNextEnabled(true);
        }
    }

    @Override
    public void onBackPressed()
    {
        hideKeyboard(codeEditText);
        getIntent().putExtra("fromRegister", fromRegister);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onClick(View v)
    {
        // Skip gives up without checking: RESULT_CANCELED with fromRegister, the same result as
        // the back button.
        if (v.getId() == R.id.id_skip) {
            hideKeyboard(codeEditText);
            getIntent().putExtra("fromRegister", fromRegister);

            setResult(RESULT_CANCELED, getIntent());
            finish();

        } else if (v.getId() == R.id.id_next) {
            // Next runs the same validate-and-check path as the keyboard's Next/Done action.
            checkCode();
        }
    }

    @Override
    public void onContactLongClick(Entity entity, View v)
    { }

    /**
     * Reads fromRegister with the same precedence as setupViews, saved state first and then intent
     * extras, after the superclass has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            fromRegister = savedInstanceState.getBoolean("fromRegister");
        } else if ((getIntent() != null) && (getIntent().getExtras() != null))
        {
            fromRegister = getIntent().getExtras().getBoolean("fromRegister");
        }
    }

    /**
     * Restores the flag again from the bundle written in onSaveInstanceState.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            fromRegister = savedInstanceState.getBoolean("fromRegister");
        }
    }

    /**
     * The flag is written before calling super under the key that onCreate, setupViews and
     * onRestoreInstanceState read.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putBoolean("fromRegister", fromRegister);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onTitleClicked()
    { }
}
