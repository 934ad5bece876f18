/*
 * Lets a user enter or scan a join code, checks locally that it is non-empty, and hands it to a
 * JoinGroupTask whose outcome returns through onJoinResult. The fromRegister flag is read from
 * saved state or the launch intent in both onCreate and setupViews, and saved again in
 * onSaveInstanceState. It splits every exit: when true, leaving opens ShareActivity with CLEAR_TOP
 * and finishes; when false, the screen returns RESULT_OK or RESULT_CANCELED to its caller. A
 * debounced TextWatcher enables Next 500 ms after the last edit if the trimmed text is non-empty,
 * and editor actions, the Next button and a scanned barcode all lead to submitCode.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityRoomPeopleCode extends OutsideActivity
    implements View.OnClickListener, JoinGroupTask.JoinListener {
  public final static String TAG = ActivityRoomPeopleCode.class.getSimpleName();
  /**
   * Holds the join in flight so that a new submission can cancel the previous task before starting
   * another.
   */
  JoinGroupTask joinTask;
  private TextView nextButton;
  private TextView skipButton;
  private View scanButton;
  private TextView messageView;
  private View progressView;
  private EditText codeInput;
  /**
   * Defaults to true, so with no saved state and no extras the screen acts as the
   * post-registration flow; if extras exist but lack the key, Bundle.getBoolean yields false
   * instead.
   */
  boolean fromRegister = true;

  TextWatcher codeTextWatcher =
      new TextWatcher() {
        // Replaced on every edit because a java.util.Timer cannot schedule new tasks once it has
        // been cancelled.
        private Timer timer = new Timer();
        private final long delay = 500; // milliseconds

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(final Editable s) {
          // Each keystroke hides the message and progress and disables Next at once, so a
          // half-typed code cannot be submitted during the delay.
          messageView.setVisibility(View.INVISIBLE);
          progressView.setVisibility(View.INVISIBLE);
          setNextEnabled(false);
          // Cancelling drops the check still pending from the previous keystroke; typing "a" then
          // "b" within 500 ms leaves a single check, run 500 ms after "b".
          timer.cancel();
          timer = new Timer();
          timer.schedule(
              new TimerTask() {
                @Override
                public void run() {
                  // The TimerTask runs on the Timer's background thread, so the view updates are
                  // posted to the main looper.
                  new Handler(Looper.getMainLooper())
                      .post(
                          new Runnable() {
                            @Override
                            public void run() {
                              // Reads the field when the task runs rather than the Editable
                              // captured at edit time, so it sees the latest text; "  " trims to
                              // "" and keeps Next disabled.
                              String code = codeInput.getText().toString().trim();
                              if (code.length() <= 0) {
                                messageView.setVisibility(View.INVISIBLE);
                                progressView.setVisibility(View.INVISIBLE);
                                setNextEnabled(false);
                              } else {
                                messageView.setVisibility(View.INVISIBLE);
                                progressView.setVisibility(View.INVISIBLE);
                                setNextEnabled(true);
                              }
                            }
                          });
                }
              },
              delay);
        }
      };

  /**
   * Shows the grey checking state, validates through checkCode, then replaces any earlier join
   * task with a new one whose answer arrives in onJoinResult.
   */
  private void submitCode() {

    String code = codeInput.getText().toString().trim();
    setNextEnabled(false);
    messageView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.VISIBLE);
    messageView.setText(R.string.checking_invitation_code_message);
    messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

    // On an empty code checkCode has already put the red error on screen, so returning here leaves
    // that error visible and no task starts.
    if (!checkCode(code)) {
      return;
    }

    // checkCode enables Next on success, so the checking state is set again with Next disabled
    // while the join task runs.
    messageView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.VISIBLE);
    setNextEnabled(false);
    messageView.setText(R.string.checking_invitation_code_message);
    messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

    if (joinTask != null) {
      joinTask.cancel(true);
    }
    joinTask = new JoinGroupTask(getActivity(), code, this);
    joinTask.setSilent(true);
    joinTask.start();
  }

  /**
   * Returns a string resource id describing the problem, or 0 when the code is acceptable; the
   * only rule is non-emptiness, so any non-blank trimmed text passes, while "" yields
   * room_code_fill_fields.
   */
  private int validateCode(String code) {
    int message = 0;
    if (code.length() <= 0) {
      return R.string.room_code_fill_fields;
    }

    return message;
  }

  private void setNextEnabled(boolean enable) {
    nextButton.setEnabled(enable);
  }

  /**
   * Shows the grey checking text first, then overwrites it in red when validateCode reports an
   * error; callers treat any positive return from validateCode as an error. On success it enables
   * Next and leaves the message visibility as it was.
   */
  private boolean checkCode(String code) {
    messageView.setText(R.string.checking_invitation_code_message);
    messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));
    int errorStringId = validateCode(code);
    if (errorStringId > 0) {
      messageView.setVisibility(View.VISIBLE);
      progressView.setVisibility(View.INVISIBLE);
      messageView.setText(errorStringId);
      messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
      setNextEnabled(false);
      return false;
    }
    setNextEnabled(true);
    return true;
  }

  /**
   * Dispatches on the entity type: a Room with a profile opens contact details for that profile, a
   * Room without one opens SpaceDetailsActivity on the details tab, a Member opens contact
   * details, and a MediaFile opens PreviewFileActivity. Null or any other type does nothing.
   */
  @Override
  public void onContactLongClick(Entity item, View view) {
    if (item != null) {
      if (item instanceof Room) {
        Room room = (Room) item;
        if (room.getProfile() != null) {
          AppUtils.openContactDetails(getActivity(), (Member) room.getProfile(), null);
        } else {
          Intent intent = new Intent(ActivityRoomPeopleCode.this, SpaceDetailsActivity.class);
          intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", item);
          intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
          startActivityForResult(intent, 37);
          overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
      } else if (item instanceof Member) {
        AppUtils.openContactDetails(getActivity(), (Member) item, null);
      } else if (item instanceof MediaFile) {
        MediaFile model = (MediaFile) item;
        Intent intent = new Intent(ActivityRoomPeopleCode.this, PreviewFileActivity.class);
        // Media types 1 and 2 open in PreviewFileActivity, and every other type in
        // PreviewFileActivity.
        if (model.getMediaType() == 2
            || model.getMediaType() == 1) {
          intent = new Intent(ActivityRoomPeopleCode.this, PreviewFileActivity.class);
        }
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", model);
        // REORDER_TO_FRONT brings an existing PreviewFileActivity instance to the front instead of
        // stacking another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
      }
    }
  }

  @Override
  public String getScreenName() {
    return TAG;
  }

  @Override
  protected void onTitleClicked() {}

  @Override
  protected void setupViews(Bundle savedInstanceState) {
    super.setupViews(savedInstanceState);
    // Saved state takes precedence over the launch intent, so a recreated screen keeps the flag it
    // had before.
    if (savedInstanceState != null) {
      this.fromRegister = savedInstanceState.getBoolean("fromRegister");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      this.fromRegister = getIntent().getExtras().getBoolean("fromRegister");
    }
    setContentView(R.layout.activity_room_people_code);

    nextButton = (TextView) findViewById(R.id.id_next);
    nextButton.setOnClickListener(this);

    skipButton = (TextView) findViewById(R.id.id_skip);
    skipButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
    // Both branches label Next as Connect; only the skip label differs, "skip for now" after
    // registration and cancel otherwise.
    if (fromRegister) {
      skipButton.setText(R.string.skip_for_now);
      nextButton.setText(R.string.button_connect);
    } else {
      skipButton.setText(R.string.button_cancel);
      nextButton.setText(R.string.button_connect);
    }
    skipButton.setVisibility(View.VISIBLE);
    skipButton.setOnClickListener(this);

    messageView = (TextView) findViewById(R.id.id_message_view);
    messageView.setVisibility(View.INVISIBLE);

    progressView = findViewById(R.id.id_login_progress);
    progressView.setVisibility(View.INVISIBLE);

    scanButton = findViewById(R.id.scan_barcode);
    // The scanner starts only after every requested media permission is granted, and request code
    // 70 routes its result to the barcode branch of onActivityResult.
    scanButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getActivity()
                .requestMediaPermissions(
                    new CompositePermissionListener.GrantedListener() {
                      @Override
                      public void onAllGranted() {
                        // launch barcode activity.
                        Intent intent =
                            new Intent(getActivity(), BarcodeCaptureActivity.class);
                        intent.putExtra(
                            "bottomText",
                            getResources().getString(R.string.qr_scan_bottom_text));
                        startActivityForResult(intent, 70);
                      }
                    });
          }
        });

    codeInput = (EditText) findViewById(R.id.input_code);
    codeInput.addTextChangedListener(codeTextWatcher);
    codeInput.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {
          @Override
          public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
            // On Next or Done a valid code is submitted and false is returned, letting the default
            // editor action proceed; an invalid code returns true to consume the action, keeping
            // the error from checkCode on screen.
            if (id == EditorInfo.IME_ACTION_NEXT || id == EditorInfo.IME_ACTION_DONE) {
              String code = codeInput.getText().toString().trim();
              if (checkCode(code)) {
                submitCode();
                return false;
              }
              return true;
            }
            return false;
          }
        });
    // Shows the keyboard for the code field 200 ms after the views are set up.
    codeInput.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            showKeyboardFor(getApplicationContext(), codeInput);
          }
        },
        200);
  }

  /**
   * When joined, the contact, room and invitation are handled independently, and each non-null one
   * shows its own toast, so one result can produce up to three. After registration the screen
   * moves on to ShareActivity and passes the room along; otherwise contact and room become extras
   * on this screen's own intent, refresh flags are marked, and that intent returns with RESULT_OK.
   */
  @Override
  public void onJoinResult(boolean joined, Member contact, Room room, Invitation invitation) {
    if (joined) {

      if (fromRegister) {
        if (contact != null) {
          String successMessage = getResources().getString(R.string.person_code_success);
          ToastUtil.showShortText(
              getActivity(), successMessage.replace("{name}", contact.buildName(true)));
        }
        if (room != null) {
          // Rooms fall into three cases: personal rooms are named by "@" plus their keyword,
          // subscribed rooms are treated as teams, and any other room uses its display name.
          if (room.isPersonal()) {
            String successMessage = getResources().getString(R.string.haus_room_code_success);
            ToastUtil.showShortText(
                getActivity(), successMessage.replace("{name}", "@" + room.getKeyword()));
          } else if (room.isSubscribed()) {
            // set flag hasTeams
            AppPreferences.saveHasTeams(true, getActivity());
            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
            String successMessage = getResources().getString(R.string.team_code_success);
            ToastUtil.showShortText(
                getActivity(), successMessage.replace("{name}", room.getDisplayName()));
          } else {
            String successMessage = getResources().getString(R.string.room_code_success);
            ToastUtil.showShortText(
                getActivity(), successMessage.replace("{name}", room.getDisplayName()));
          }
        }

        // An invitation is acted on only when it carries a room; a subscribed room gives the team
        // message and also makes People the active tab, while any other room gives the group
        // message.
        if (invitation != null && invitation.getRoom() != null) {
          if (invitation.getRoom().isSubscribed()) {
            String successMessage =
                getActivity()
                    .getResources()
                    .getString(R.string.join_code_team_invitation)
                    .replace("{name}", invitation.getEmail());
            ToastUtil.showLongText(getActivity(), successMessage);
            AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
          }
          else{
            String successMessage =
                getActivity()
                    .getResources()
                    .getString(R.string.join_code_group_invitation)
                    .replace("{name}", invitation.getEmail());
            ToastUtil.showLongText(getActivity(), successMessage);
          }
        }
        Intent intent = new Intent(ActivityRoomPeopleCode.this, ShareActivity.class);
        // CLEAR_TOP removes activities above an existing ShareActivity, so registration screens do
        // not remain beneath it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromRegister", true);
        if (room != null) {
          intent.putExtra("fromRegisterjoinGroup", room);
        }
        startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        finish();

      } else {
        if (contact != null) {
          // Storing the contact on the launch intent lets the caller read it from the intent
          // returned by setResult at the end of this branch.
          getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
          String successMessage = getResources().getString(R.string.person_code_success);
          ToastUtil.showShortText(
              getActivity(), successMessage.replace("{name}", contact.buildName(true)));
          // Marks the people and conversation lists for refresh after a person has been added.
          RefreshFlags.markRefresh(
              getActivity(),
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
        }
        if (room != null) {
          if (room.isPersonal()) {
            String successMessage = getResources().getString(R.string.haus_room_code_success);
            ToastUtil.showShortText(
                getActivity(), successMessage.replace("{name}", "@" + room.getKeyword()));
            RefreshFlags.markRefresh(
                getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
          } else if (room.isSubscribed()) {
            // set flag hasTeams
            AppPreferences.saveHasTeams(true, getActivity());
            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();

            String successMessage = getResources().getString(R.string.team_code_success);
            ToastUtil.showShortText(
                getActivity(), successMessage.replace("{name}", room.getDisplayName()));
          } else {
            String successMessage = getResources().getString(R.string.room_code_success);
            ToastUtil.showShortText(
                getActivity(), successMessage.replace("{name}", room.getDisplayName()));
          }
          // The room goes into the returned intent whatever its kind, and the group, conversation
          // and my-team lists are marked for refresh.
          getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
          RefreshFlags.markRefresh(
              getActivity(),
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
        }

        if (invitation != null && invitation.getRoom() != null) {
          if (invitation.getRoom().isSubscribed()) {
            String successMessage =
                getActivity()
                    .getResources()
                    .getString(R.string.join_code_team_invitation)
                    .replace("{name}", invitation.getEmail());
            ToastUtil.showLongText(getActivity(), successMessage);
            AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
          }
          else{
            String successMessage =
                getActivity()
                    .getResources()
                    .getString(R.string.join_code_group_invitation)
                    .replace("{name}", invitation.getEmail());
            ToastUtil.showLongText(getActivity(), successMessage);
          }
        }

        // Returns the launch intent, now carrying whichever of the contact and group extras were
        // added above.
        setResult(Activity.RESULT_OK, getIntent());
        hideKeyboard(codeInput);
        finish();
      }
    } else {
      // On a failed join the error replaces the progress and Next is re-enabled so the user can
      // edit the code or retry it.
      if (!joined) {
        messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        messageView.setText(R.string.room_person_code_no_match);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
        setNextEnabled(true);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A non-OK result returns before the switch, so super.onActivityResult is reached only for OK
    // results with other request codes.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case 70:
        if (data != null) {
          Barcode barcode = data.getParcelableExtra("Barcode");
          if (barcode.rawValue != null) {
            // Only values starting with "followcode_" are accepted; the marker is removed, so
            // "followcode_AB12" puts "AB12" in the field and submits it. Note that replace removes
            // every occurrence, not just the leading one.
            if (barcode.rawValue.startsWith("followcode_")) {
              String code = barcode.rawValue.replace("followcode_", "");
              codeInput.setText(code);
              submitCode();
            } else {
              new Handler(Looper.getMainLooper())
                  .post(
                      new Runnable() {
                        @Override
                        public void run() {
                          ToastUtil.showShortResource(
                              getApplicationContext(), R.string.unable_to_parse_code);
                        }
                      });
            }
          } else {
            ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
          }
        } else {
          ToastUtil.showShortResource(getApplicationContext(), R.string.no_barcode_captured);
        }
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Mirrors the skip button: after registration it moves on to ShareActivity, otherwise it reports
   * cancellation and closes.
   */
  @Override
  public void onBackPressed() {
    if (fromRegister) {
      Intent intent = new Intent(ActivityRoomPeopleCode.this, ShareActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("fromRegister", true);
      startActivity(intent);
      this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      finish();
    } else {
      setResult(Activity.RESULT_CANCELED);
      hideKeyboard(codeInput);
      finish();
    }
  }

  /**
   * Skip leaves exactly as the back key does, and Next submits the current code.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.id_skip) {
      if (fromRegister) {
        Intent intent = new Intent(ActivityRoomPeopleCode.this, ShareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("fromRegister", true);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
      } else {
        setResult(Activity.RESULT_CANCELED);
        hideKeyboard(codeInput);
        finish();
      }
    } else if (id == R.id.id_next) {
      submitCode();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      this.fromRegister = savedInstanceState.getBoolean("fromRegister");
    } else if (getIntent() != null && getIntent().getExtras() != null) {
      this.fromRegister = getIntent().getExtras().getBoolean("fromRegister");
    }
    // The toolbar back button is shown only when the screen was opened from elsewhere in the app,
    // not during registration.
    if (!fromRegister) {
      setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      fromRegister = savedInstanceState.getBoolean("fromRegister");
    }
  }

  /**
   * Stores fromRegister so that onCreate, setupViews and onRestoreInstanceState can restore it
   * after recreation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putBoolean("fromRegister", fromRegister);
    super.onSaveInstanceState(outState);
  }
}
