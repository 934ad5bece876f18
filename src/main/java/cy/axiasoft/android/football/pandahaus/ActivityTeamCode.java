/*
 * Collects a join code from the user, checks that it is not blank, and hands it to JoinGroupTask,
 * then reacts to the outcome in onJoinResult. A debounced TextWatcher enables the next button only
 * after typing pauses and the trimmed text is non-empty. The next button and the keyboard's Next
 * or Done action both lead to submitCode. The fromRegister flag comes from saved state or the
 * launching intent and is saved again in onSaveInstanceState. It picks the button labels and
 * decides where skip, back and a successful join go: either back to ShareActivity with the top
 * cleared, or finishing with a result for the caller.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityTeamCode extends OutsideActivity implements
		View.OnClickListener, JoinGroupTask.JoinListener {
	public static final String TAG = ActivityTeamCode.class.getSimpleName();
	FontImageEditTextUnderline codeInputLayout;
	ImageView statusIcon;
	private TextView messageView;
	private View loadingView;
	private EditText codeEditText;
	private TextView nextButton;
	private TextView skipButton;
	/**
	 * Defaults to true and stays true when the intent carries no extras; when extras exist but
	 * lack the key, getBoolean yields false.
	 */
	boolean fromRegister = true;
	/**
	 * Holds the latest JoinGroupTask so that a new submission can cancel the previous one.
	 */
	JoinGroupTask joinTask;

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	public void onContactLongClick(Entity entity, View view) {
		// A Room with a profile opens contact details. A Room without one opens
		// SpaceDetailsActivity under request code 37. Media types 1 and 2 use PreviewFileActivity
		// and any other type uses PreviewFileActivity.
		if (entity != null) {
			if (entity instanceof Room) {
				Room room = (Room) entity;
				if (room.getProfile() != null) {
					AppUtils.openContactDetails(getActivity(),
							(Member) room.getProfile(), null);
				} else {
					Intent intent = new Intent(this, SpaceDetailsActivity.class);
					intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
					intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
					this.startActivityForResult(intent, 37);
					this.overridePendingTransition(
							R.anim.slide_left_reveal, R.anim.slide_left_hide);
				}
			} else if (entity instanceof Member) {
				AppUtils.openContactDetails(getActivity(), (Member) entity,
						null);
			} else if (entity instanceof MediaFile) {
				MediaFile mediaFile = (MediaFile) entity;
				Intent intent = new Intent(this, PreviewFileActivity.class);
				if (mediaFile.getMediaType() == 2
						|| mediaFile.getMediaType() == 1) {
					intent = new Intent(this, PreviewFileActivity.class);
				}
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",
						mediaFile);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				this.overridePendingTransition(R.anim.slide_left_reveal,
						R.anim.slide_left_hide);

			}
		}
	}

	/**
	 * Debounces edits: each change hides the status views and disables next at once, then decides
	 * again after 500 ms without further typing.
	 */
	TextWatcher codeWatcher = new TextWatcher() {
		private Timer debounceTimer = new Timer();
		private final long debounceDelayMs = 500;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			messageView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			statusIcon.setVisibility(View.GONE);
			setNextEnabled(false);

			// A cancelled java.util.Timer cannot schedule again, so each edit replaces it.
			// Cancelling drops the pending task, so typing "A" then "B" within 500 ms yields a
			// single check after the last keystroke.
			debounceTimer.cancel();
			debounceTimer = new Timer();
			debounceTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// A TimerTask runs on the timer's background thread, so the view updates are
					// posted to the main looper.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
                            // Both branches reset the same views; only next's enabled state
                            // differs: true for any non-blank trimmed text such as " x ", false
                            // for "" or spaces only.
                            if(codeEditText.getText().toString().trim().length() > 0){
                                messageView.setVisibility(View.INVISIBLE);
                                loadingView.setVisibility(View.INVISIBLE);
                                statusIcon.setVisibility(View.GONE);
                                setNextEnabled(true);
                            }else{
                                messageView.setVisibility(View.INVISIBLE);
                                loadingView.setVisibility(View.INVISIBLE);
                                statusIcon.setVisibility(View.GONE);
                                setNextEnabled(false);

                            }
						}
					});
				}
			}, debounceDelayMs);

		}
	};


	/**
	 * Returns 0 for a non-empty code and the fill-fields string for an empty one; callers pass a
	 * trimmed code, so whitespace-only input counts as empty.
	 */
	private int getCodeErrorResId(String code) {
		int errorId = 0;
		if(code.length() <= 0){
			errorId = R.string.room_code_fill_fields;

		}
		return errorId;
	}
	
	private void setNextEnabled(boolean b) {
		nextButton.setEnabled(b);
	}
	
	/**
	 * Shows either the error state and returns false, or clears the status views, enables next,
	 * restores the normal underline and returns true. On success the checking text set first stays
	 * hidden because the message view is made invisible.
	 */
	private boolean validateCode(String code){
		messageView.setText(R.string.checking_invitation_code_message);
		messageView.setTextColor(ContextCompat.getColor(ActivityTeamCode.this.getApplicationContext(),R.color.darker_grey));
		codeInputLayout.resetState();
		int err = getCodeErrorResId(code);
		// Any value above 0 is a string resource to show as the error.
		if (err > 0) {
			messageView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			messageView.setText(err);
			messageView.setTextColor(ContextCompat.getColor(ActivityTeamCode.this.getApplicationContext(),R.color.dark_red));
			statusIcon.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.ic_code_status);
			setNextEnabled(false);
			return false;
		} else {
			setNextEnabled(true);
			statusIcon.setVisibility(View.GONE);
			messageView.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			codeInputLayout.setUnderlineResource(R.drawable.code_input_underline);
			return true;
		}
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		// Saved state is read before the intent so that a recreated activity keeps the mode it was
		// saved with.
		if (savedInstanceState != null) {
			fromRegister = savedInstanceState
					.getBoolean("fromRegister");
		} else {
			if (this.getIntent() != null)
				if (this.getIntent().getExtras() != null)
					fromRegister = this.getIntent().getExtras()
							.getBoolean("fromRegister");
		}
		setContentView(R.layout.activity_team_code);
		nextButton = (TextView) findViewById(R.id.id_next);
		nextButton.setOnClickListener(this);

		skipButton = (TextView) findViewById(R.id.id_skip);
		skipButton.setTextColor(ContextCompat.getColor(this.getApplicationContext(),R.color.dark_red));
		// The registration flow offers skip and connect; otherwise the buttons read cancel and
		// join.
		if (fromRegister){
			skipButton.setText(R.string.skip_for_now);
			nextButton.setText(R.string.button_connect);
		}
		else{
			skipButton.setText(R.string.button_cancel);
			nextButton.setText(R.string.join_my_team);
		}
		skipButton.setVisibility(View.VISIBLE);
		skipButton.setOnClickListener(this);

		messageView = (TextView) findViewById(R.id.id_message_view);
		messageView.setVisibility(View.INVISIBLE);
		loadingView = findViewById(R.id.id_login_progress);
		loadingView.setVisibility(View.INVISIBLE);

		codeInputLayout = (FontImageEditTextUnderline) findViewById(R.id.regCodeEditCtrl);
		codeEditText = codeInputLayout.getCenterEt();
		codeEditText.addTextChangedListener(codeWatcher);
		statusIcon = codeInputLayout.getRightIv();
		codeEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						// Only Next and Done submit. Returning true for an invalid code consumes
						// the action, while returning false after a submit lets the default editor
						// handling run.
						if ((actionId == EditorInfo.IME_ACTION_NEXT)
								|| (actionId == EditorInfo.IME_ACTION_DONE)) {
							String code = codeEditText.getText().toString().trim();
							if(validateCode(code)){
								submitCode();
								return false;
							}else{
							    return true;
                            }
						}
						return false;
					}
				});
		// The keyboard request is delayed by 200 ms rather than made during this setup call.
		codeEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboardFor(getApplicationContext(), codeEditText);
			}
		}, 200);

	}

	private void submitCode() {
		String code = codeEditText.getText().toString().trim();
		setNextEnabled(false);
		messageView.setVisibility(View.VISIBLE);
		// The loading state is shown before validation so the checking message appears straight
		// away.
		loadingView.setVisibility(View.VISIBLE);
		statusIcon.setVisibility(View.GONE);
		messageView.setText(R.string.checking_invitation_code_message);
		messageView.setTextColor(ContextCompat.getColor(ActivityTeamCode.this.getApplicationContext(),R.color.darker_grey));
		// On success validateCode hides the loading views and re-enables next, so the loading
		// state is applied again below before the task starts.
		if (!validateCode(code)){
			return;
		}
		messageView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		setNextEnabled(false);
		messageView.setText(R.string.checking_invitation_code_message);
		messageView.setTextColor(ContextCompat.getColor(ActivityTeamCode.this.getApplicationContext(),R.color.darker_grey));
		// An earlier task is cancelled before a new one replaces it in joinTask.
		if (joinTask != null) {
			joinTask.cancel(true);
		}
		joinTask = new JoinGroupTask(getActivity(), code, this);
		joinTask.setSilent(true);
		joinTask.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fromRegister = savedInstanceState
					.getBoolean("fromRegister");
		} else {
			if (this.getIntent() != null)
				if (this.getIntent().getExtras() != null)
					fromRegister = this.getIntent().getExtras()
							.getBoolean("fromRegister");
		}
		// The toolbar back button appears only outside the registration flow.
		if (!fromRegister)
			setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			fromRegister = savedInstanceState
					.getBoolean("fromRegister");
		}
	}

	@Override
	public void onBackPressed() {
		// In the registration flow, leaving returns to ShareActivity with fromRegister set instead
		// of simply finishing; elsewhere the caller receives RESULT_CANCELED.
		if (fromRegister) {
			Intent i = new Intent(this, ShareActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("fromRegister", true);
			startActivity(i);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		} else {
			this.setResult(RESULT_CANCELED);
			hideKeyboard(codeEditText);
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Skip behaves the same way as onBackPressed.
		if (v.getId() == R.id.id_skip) {
			if (fromRegister) {
				Intent i = new Intent(this, ShareActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("fromRegister", true);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			} else {
				this.setResult(RESULT_CANCELED);
				hideKeyboard(codeEditText);
				this.finish();
			}
		} else if (v.getId() == R.id.id_next) {
			submitCode();
		}
	}

	@Override
	public void onJoinResult(boolean success, Member contact, Room room, Invitation invitation) {
		if (success) {
			if (fromRegister) {
				if(contact!=null){
					String msg = getResources().getString(R.string.person_code_success);
					// The {name} placeholder in the string is replaced with the contact's built
					// name.
					ToastUtil.showShortText(getActivity(),msg.replace("{name}", contact.buildName(true)));
				}
				if(room!=null){
					// Personal rooms are named by their keyword with an @ prefix, other rooms by
					// their display name.
					if(room.isPersonal()){
						String msg = getResources().getString(R.string.haus_room_code_success);
						ToastUtil.showShortText(getActivity(),msg.replace("{name}", "@" + room.getKeyword()));
					}else {
						String msg = getResources().getString(R.string.room_code_success);
						ToastUtil.showShortText(getActivity(),msg.replace("{name}", room.getDisplayName()));
					}
				}
				if(invitation!=null && invitation.getRoom() !=null){
					// An invitation to a subscribed room also makes the people tab active, resets
					// the people pager section to 0 and sets the show_my_team_section preference.
					if (invitation.getRoom().isSubscribed()){
						String msg = getActivity().getResources().getString(R.string.join_code_team_invitation)
								.replace("{name}", invitation.getDisplayName());
						ToastUtil.showLongText(getActivity(), msg);

						AppPreferences.saveActiveTab(R.id.TAB_PEOPLE,getActivity());
						AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);

						PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.edit().putBoolean("show_my_team_section", true).apply();

					}else {
						String msg = getActivity().getResources().getString(R.string.join_code_group_invitation)
								.replace("{name}", invitation.getDisplayName());
						ToastUtil.showLongText(getActivity(), msg);

					}
				}
				Intent i = new Intent(this, ShareActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("fromRegister", true);
				// The joined room is passed on only when one was returned.
				if(room!=null)
					i.putExtra("fromRegisterjoinGroup", room);
				startActivity(i);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				finish();
			} else {
				if(contact!=null){
					// The contact is stored in this activity's intent, which later becomes the
					// result data.
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
					String msg = getResources().getString(R.string.person_code_success);
					ToastUtil.showShortText(getActivity(),msg.replace("{name}", contact.buildName(true)));
					RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
							"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
				}
				if(room!=null){
					if(room.isPersonal()){
						String msg = getResources().getString(R.string.haus_room_code_success);
						ToastUtil.showShortText(getActivity(),msg.replace("{name}", "@" + room.getKeyword()));
						// Personal rooms also flag the home view for refresh.
						RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
					}else {
						String msg = getResources().getString(R.string.room_code_success);
						ToastUtil.showShortText(getActivity(),msg.replace("{name}", room.getDisplayName()));
					}
					getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
					RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
							"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
							"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
				}
				if(invitation!=null && invitation.getRoom() !=null){
					if (invitation.getRoom().isSubscribed()){
						String msg = getActivity().getResources().getString(R.string.join_code_team_invitation)
								.replace("{name}", invitation.getDisplayName());
						ToastUtil.showLongText(getActivity(), msg);

						AppPreferences.saveActiveTab(R.id.TAB_PEOPLE,getActivity());
						AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);

						PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
								.edit().putBoolean("show_my_team_section", true).apply();

					}else {
						String msg = getActivity().getResources().getString(R.string.join_code_group_invitation)
								.replace("{name}", invitation.getDisplayName());
						ToastUtil.showLongText(getActivity(), msg);

					}
				}
				// getIntent() now holds the extras added above, so it is returned as the RESULT_OK
				// data.
				this.setResult(RESULT_OK, getIntent());
				hideKeyboard(codeEditText);
				this.finish();
			}
		} else {
			messageView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.INVISIBLE);
			messageView.setText(R.string.room_person_code_no_match);
			messageView.setTextColor(ContextCompat.getColor(ActivityTeamCode.this.getApplicationContext(),R.color.dark_red));
			// Next is re-enabled so the user can edit the code and submit again.
			setNextEnabled(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that onCreate, setupViews and onRestoreInstanceState can restore the mode.
		outState.putBoolean("fromRegister", fromRegister);

		super.onSaveInstanceState(outState);
	}
}
