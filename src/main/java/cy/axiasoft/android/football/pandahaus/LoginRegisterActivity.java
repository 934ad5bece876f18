/*
 * Entry screen for signing in or registering, with a swipeable set of orientation pages. Setup
 * signs the user out and clears preferences. It then fills a code field from the starting intent
 * and wires the login, register, scan and keyboard actions. A code of three or more characters is
 * checked with ShortcutTeamTask before registration opens, while shorter input goes straight to
 * registration with empty codes. A scanned QR code with the "followcode_" prefix is put into the
 * field and registration is triggered as if the register button had been tapped. An invite dialog
 * appears when the intent carries a referrer name and a display code.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.login.LoginManager;
import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks2.ShortcutTeamTask;
import cy.axiasoft.android.football.pandahaus.pager.CircleIndicator;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.KeyboardAwareLinearLayout;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationFourFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationInitialFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationOneFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationThreeFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationTwoFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;

public class LoginRegisterActivity extends OutsideActivity
        implements View.OnClickListener, OnIndexSelectedListener {
    /**
     * Returned by getScreenName as the screen's name.
     */
    public static final String TAG =
            LoginRegisterActivity.class.getSimpleName();
    /**
     * The register button is also clicked from code after a valid QR scan, so the scan result
     * follows the same path as a manual tap.
     */
    View loginButton, registerButton, scanButton;
    KeyboardAwareLinearLayout keyboardLayout;
    View smallLogoWrapper;
    /**
     * Holds the club or invite code. It is read by the register, login and keyboard-submit paths
     * and written by intent extras and QR scans.
     */
    private EditText codeInput;
    private ViewPager pager;
    private CircleIndicator pagerIndicator;
    private OrientationPagerAdapter pagerAdapter;

    /**
     * Called from onIndexSelected to jump the pager to a page.
     */
    private void showPage(int pageNumber) {
        pager.setCurrentItem(pageNumber);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        AppPreferences.clearAllPrefs(this);
        LoginManager.getInstance().logOut();

        //get code from intent that started this activity
        String clubShortcutCode = null, displayCode = null, referrerName = null;
        // The extras are read under the keys "clubShortcutCode", "displayCode" and "refererName".
        // Each stays null when the intent has no extras.
        Intent i = getIntent();
        if (i != null && getIntent().getExtras() != null) {
            clubShortcutCode = getIntent().getExtras().getString("clubShortcutCode");
            displayCode = getIntent().getExtras().getString("displayCode");
            referrerName = getIntent().getExtras().getString("refererName");
        }

        setContentView(R.layout.activity_orientation);
        keyboardLayout = (KeyboardAwareLinearLayout) findViewById(R.id.keyboardLayout);
        loginButton = findViewById(R.id.id_login_button);
        registerButton = findViewById(R.id.id_register_button);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.orientation_pager);
        pagerIndicator = (CircleIndicator) findViewById(R.id.orientation_pager_indicator);
        smallLogoWrapper = findViewById(R.id.small_logo_wrapper);
        smallLogoWrapper.setVisibility(View.GONE);

        // While the soft keyboard is shown, the pager and its indicator are hidden and the small
        // logo is shown in their place. Closing the keyboard swaps them back.
        KeyboardAwareLinearLayout.KeyboardEventListener keyboardEventListener = new KeyboardAwareLinearLayout.KeyboardEventListener() {
            @Override
            public void onKeyboardStateChanged(boolean keyboardShown) {
                if (keyboardShown) {
                    pager.setVisibility(View.GONE);
                    pagerIndicator.setVisibility(View.GONE);
                    smallLogoWrapper.setVisibility(View.VISIBLE);
                } else {
                    smallLogoWrapper.setVisibility(View.GONE);
                    pager.setVisibility(View.VISIBLE);
                    pagerIndicator.setVisibility(View.VISIBLE);
                }
            }
        };
        keyboardLayout.setKeyboardEventListener(keyboardEventListener);

        codeInput = (EditText) findViewById(R.id.input_code);
        // A non-blank displayCode takes priority over clubShortcutCode, and blank or null values
        // leave the field empty.
        if (displayCode != null && displayCode.trim().length() > 0) {
            codeInput.setText(displayCode);
        } else if (clubShortcutCode != null && clubShortcutCode.trim().length() > 0) {
            codeInput.setText(clubShortcutCode);
        }


        scanButton = findViewById(R.id.scan_code);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The barcode scanner only opens once every requested permission is granted. Its
                // result returns under request code 70, which onActivityResult handles.
                getActivity().requestMediaPermissions(
                        new CompositePermissionListener.GrantedListener() {
                            @Override
                            public void onAllGranted() {
                                Intent mvpActivityIntent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                                mvpActivityIntent.putExtra("bottomText", getResources().getString(R.string.qr_scan_bottom_text));
                                startActivityForResult(mvpActivityIntent, 70);
                            }
                        }
                );
            }
        });

        // Input is shown in capitals and the hint is rendered from HTML markup in the string
        // resource.
        codeInput.setAllCaps(true);
        codeInput.setHint(Html.fromHtml(getResources().getString(R.string.enter_code_here)));
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // The Enter key and the Done, Search or Send IME actions all submit the code. The
                // submit follows the same rules as the register button in onClick.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_SEND)
                        ) {
                    final String code = codeInput.getText().toString().trim();
                    // The length check is done after trimming, so "AB" goes straight to
                    // registration with both codes empty, while "ABC" is first looked up with
                    // ShortcutTeamTask.
                    if (code.length() > 2) {
                        final ShortcutTeamTask.BaseTeamCallback detailsListener = new ShortcutTeamTask.BaseTeamCallback() {
                            @Override
                            public void onBaseTeamLoaded(FutbolBaseTeam baseTeam) {
                                // When a team is found the code is sent as both shortcut and
                                // display code. Otherwise it is sent only as the display code,
                                // with an empty shortcut.
                                if (baseTeam != null) {
                                    Intent i = new Intent(LoginRegisterActivity.this, RegisterActivityEmail.class);
                                    i.putExtra("clubShortcutCode", code);
                                    i.putExtra("displayCode", code);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                                    finish();
                                } else {
                                    Intent i = new Intent(LoginRegisterActivity.this, RegisterActivityEmail.class);
                                    i.putExtra("clubShortcutCode", "");
                                    i.putExtra("displayCode", code);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                                    finish();
                                }
                            }
                        };

                        final ShortcutTeamTask checkCodeTask =
                                new ShortcutTeamTask(getActivity(), code, detailsListener);

                        checkCodeTask.start();
                    } else {
                        Intent i = new Intent(LoginRegisterActivity.this, RegisterActivityEmail.class);
                        i.putExtra("clubShortcutCode", "");
                        i.putExtra("displayCode", "");
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                        finish();
                    }

                    // The keyboard is hidden right after the task starts, without waiting for its
                    // callback.
                    hideKeyboard(codeInput);
                    // Returning true marks the action as handled. Other actions return false and
                    // keep their default handling.
                    return true;
                }

                return false;
            }
        });
        // The adapter uses the support fragment manager to supply the five orientation fragments.
        pagerAdapter = new OrientationPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // The indicator is tied to the pager so its dots follow the current page.
        pagerIndicator.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        // With one page or fewer there is nothing to swipe through, so the indicator is hidden.
        if (pagerAdapter.getCount() <= 1) {
            pagerIndicator.setVisibility(View.GONE);
        }

        // The invite dialog needs both a referrer name and a non-blank display code. The "{name}"
        // placeholder in the title is replaced with the referrer.
        if (referrerName != null && displayCode != null && displayCode.trim().length() > 0) {
            // A final copy of the code lets the anonymous dismiss listener use it.
            final String invitedCode = displayCode;
            showSmallPositiveDialogWithIcon(getResources().getString(R.string.you_have_been_invited_by).replace("{name}", referrerName),
                    getResources().getString(R.string.proceed_with_registration),
                    getResources().getString(R.string.button_proceed),
                    R.drawable.ic_v_envelope_open,
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Intent i = new Intent(LoginRegisterActivity.this, RegisterActivityEmail.class);
                            i.putExtra("clubShortcutCode", "");
                            i.putExtra("displayCode", invitedCode);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onIndexSelected(int pageIndex) {
        showPage(pageIndex);
    }

    /**
     * Maps pager positions 0 to 4 to the initial page and orientation pages one to four.
     */
    protected class OrientationPagerAdapter extends FragmentPagerAdapter {
        public OrientationPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // returns the orientation page shown at the given position
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return OrientationInitialFragment.create();
            } else if (position == 1) {
                return OrientationOneFragment.create();
            } else if (position == 2) {
                return OrientationTwoFragment.create();
            } else if (position == 3) {
                return OrientationThreeFragment.create();
            } else if (position == 4) {
                return OrientationFourFragment.create();
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of positions handled in getItem().
            return 5;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK stop here, before the switch, so super.onActivityResult
        // also receives only OK results.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 70:
                if (data != null) {
                    // The scanned barcode is read from the "Barcode" extra of the returned intent.
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    if (barcode.rawValue != null) {
                        final String code = barcode.rawValue;
                        // The "followcode_" text is removed before the code is used, so
                        // "followcode_ABC12" puts "ABC12" in the field. The register click then
                        // runs the team check in onClick.
                        if (code.startsWith("followcode_")) {
                            String result = code.replace("followcode_", "");
                            codeInput.setText(result);
                            registerButton.performClick();
                        } else {
                            // This failure toast is posted to a Handler on the current thread, so
                            // it shows on a later pass of the message loop. The other failure
                            // toasts in this method show at once.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    ToastUtil.showShortResource(getApplicationContext(),
                                            R.string.unable_to_parse_code);
                                }
                            });
                        }
                    } else {
                        ToastUtil.showShortResource(getApplicationContext(),
                                R.string.unable_to_parse_code);
                    }
                } else {
                    ToastUtil.showShortResource(getApplicationContext(),
                            R.string.no_barcode_captured);
                }
                break;
            default:
                // Request codes other than 70 are passed to the parent class.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Same rules as the keyboard submit: trimmed codes longer than two characters are checked
        // with ShortcutTeamTask, and anything shorter goes straight to registration with empty
        // codes.
        if (view.getId() == R.id.id_register_button) {
            final String code = codeInput.getText().toString().trim();
            if (code.length() > 2) {
                final ShortcutTeamTask.BaseTeamCallback detailsListener = new ShortcutTeamTask.BaseTeamCallback() {
                    @Override
                    public void onBaseTeamLoaded(FutbolBaseTeam baseTeam) {
                        // A found team sends the code as shortcut and display code. No team sends
                        // it only as display code.
                        if (baseTeam != null) {
                            Intent i = new Intent(LoginRegisterActivity.this, RegisterActivityEmail.class);
                            i.putExtra("clubShortcutCode", code);
                            i.putExtra("displayCode", code);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            finish();
                        } else {
                            Intent i = new Intent(LoginRegisterActivity.this, RegisterActivityEmail.class);
                            i.putExtra("clubShortcutCode", "");
                            i.putExtra("displayCode", code);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            finish();
                        }
                    }
                };

                final ShortcutTeamTask checkCodeTask =
                        new ShortcutTeamTask(getActivity(), code, detailsListener);

                checkCodeTask.start();
            } else {
                Intent i = new Intent(this, RegisterActivityEmail.class);
                i.putExtra("clubShortcutCode", "");
                i.putExtra("displayCode", "");
                startActivity(i);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                finish();
            }
        } else if (view.getId() == R.id.id_login_button) {
            // The login screen gets the trimmed code as "displayCode" only when the field is not
            // empty. Login uses a fade transition, while registration uses a slide.
            Intent i = new Intent(this, LoginActivity.class);
            if (codeInput.getText().toString().trim().length() > 0) {
                i.putExtra("displayCode", codeInput.getText().toString().trim());
            }
            startActivity(i);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        }
    }
}
