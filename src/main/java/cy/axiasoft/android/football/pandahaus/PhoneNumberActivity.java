/*
 * Collects a phone number with a country prefix, saves it through SavePhoneTask and passes the
 * saved number to PhoneValidationActivity, returning RESULT_OK to its caller only after that
 * screen reports success. The country (a Profile) comes from saved state, the launching intent,
 * the stored country preference, the country picker or the phone-number hint picker, and
 * updateCountryView keeps the prefix label and the formatting watcher in step with it. setupViews
 * starts the country and geo-IP tasks and calls refresh, which opens the hint picker; a picked
 * hint fills the field and presses Done by itself. The result is pre-set to RESULT_CANCELED, so
 * every other exit reports cancellation.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.api.GoogleApiClient;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.GeoIpTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAssetJsonTask;
import cy.axiasoft.android.football.pandahaus.tasks.SavePhoneTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.PhoneNumber2;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.util.EntryRegistry;

public class PhoneNumberActivity extends OutsideActivity implements View.OnClickListener {
    @BindView(R.id.country_select) View country_select;
    @BindView(R.id.country_text) TextView country_text;
    @BindView(R.id.phone_edittext) EditText phone_edittext;
    @BindView(R.id.id_button_done) View id_button_done;
    public static final String TAG = PhoneNumberActivity.class.getSimpleName();
    /**
     * Country used for the prefix label, the formatting watcher and the saved country code; null
     * until one is restored, picked or matched from preferences, and written to saved state so it
     * survives recreation.
     */
    Profile selectedCountry = null;
    /**
     * Current formatting watcher, kept so it can be removed before a new one is added; without
     * that, each country change would stack another watcher on the field.
     */
    TextWatcher countryWatcher = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the intent extra, so a country chosen before recreation is not
        // replaced by the one the screen was launched with.
        if (savedInstanceState != null) {
            selectedCountry = (Profile) savedInstanceState.getSerializable("selectedCountry");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                selectedCountry = (Profile) getIntent().getExtras().getSerializable("selectedCountry");
            }
        }
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    /**
     * Always returns false, so requestHintAndUpdate(true) always tries the hint picker.
     */
    private boolean isHintUnavailable() {
        return false;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        ButterKnife.bind(this);
        // Pre-sets a cancelled result so back, system dismissal and every error path report
        // RESULT_CANCELED unless finishWithResult replaces it.
        setResult(RESULT_CANCELED, getIntent());
        if (savedInstanceState != null) {
            // Same precedence as in onCreate: saved state first, then the launching intent.
            selectedCountry = (Profile) savedInstanceState.getSerializable("selectedCountry");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null) {
                selectedCountry = (Profile) getIntent().getExtras().getSerializable("selectedCountry");
            }
        }
        id_button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhoneNumber();
            }
        });
        setDelayedTitle();
        new LoadAssetJsonTask(getActivity(), "countries.json", true).start();
        new GeoIpTask(getActivity(), true).start();
        country_select.setOnClickListener(this);
        // Opens the phone hint picker and then fills the prefix from whatever country is known at
        // this point.
        refresh();
    }

    private void submitPhoneNumber() {
        hideKeyboard(phone_edittext);
        // Done stays disabled while checks and the save run; each failure path turns it back on,
        // while on success it stays off until onResume.
        id_button_done.setEnabled(false);
        if (selectedCountry == null) {
            ToastUtil.showShortResource(getActivity(), R.string.please_select_country_code);
            id_button_done.setEnabled(true);
        } else {
            // The formatted text is only a source of digits: typed "99 123-456" comes out of the
            // loop below as "99123456". A blank result falls through to the please-enter toast.
            String phone = PhoneNumberUtils.formatNumber(phone_edittext.getText().toString());
            if (phone != null && !"".equals(phone.trim())) {
                String newphone = "";
                for (int i = 0; i < phone.length(); i++) {
                    char c = phone.charAt(i);
                    if (Character.isDigit(c)) {
                        newphone += c;
                    }
                }
                PhoneNumber2 pn = new PhoneNumber2();
                pn.setPrimary(true);
                pn.setNumber(newphone);
                // Stores the country as getBio() + "*" + getLocation(); for example a bio of "CY"
                // and a location of "357" give "CY*357".
                pn.setCountryCode(selectedCountry.getBio() + "*" + selectedCountry.getLocation());
                Member user = AppPreferences.getCurrentUserFromContext(getActivity());
                // Reuse the user's stored phone entry if it matches the entered one
                if (user.getChildren() != null) {
                    for (PhoneNumber2 apn : user.getChildren()) {
                        if (apn.matches(pn)) {
                            // The stored entry replaces the new object so the save works on the
                            // user's existing phone record; only the first match is taken.
                            pn = apn;
                            break;
                        }
                    }
                }
                new SavePhoneTask(getActivity(), pn, new SavePhoneTask.Callback() {
                    @Override
                    public void onPhoneSaved(final PhoneNumber2 _phone, String error) {
                        // Errors are compared case-insensitively with two fixed messages; any
                        // other text is shown as-is in a generic dialog.
                        if (error != null) {
                            if ("Two step authentication is required".equalsIgnoreCase(error)) {
                                ConfirmDeleteDialogFragment2 cdd = ConfirmDeleteDialogFragment2.
                                        newSmallInstance(getResources().
                                                        getString(R.string.google_authenticator_code_required),
                                                "", R.string.button_enable, R.string.button_cancel, R.drawable.ic_v_tfc);
                                cdd.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Confirming opens GoogleAuthenticatorActivity; dismiss
                                        // and cancel leave the screen as it is.
                                        startActivity(new Intent(getActivity(), GoogleAuthenticatorActivity.class));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                cdd.showDialog(getSupportFragmentManager());
                            } else if ("Please update to the latest android version from Google Play".equalsIgnoreCase(error)) {
                                showIconDialogWithListener(getResources().getString(R.string.something_went_wrong), error, 0, new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        Intent intent = getIntent();
                                        if (intent == null) {
                                            intent = new Intent();
                                        }
                                        // The requestUpdate flag lets the caller tell this
                                        // cancellation apart from an ordinary back press before
                                        // the screen closes.
                                        intent.putExtra("requestUpdate",true);
                                        setResult(RESULT_CANCELED, intent);
                                        hideKeyboard(getCurrentFocus());
                                        finish();
                                    }
                                });
                            } else {
                                showMessageDialogSimple(getResources().getString(R.string.something_went_wrong), error, 0);
                            }
                            // Reached after each error dialog, so the user can retry.
                            id_button_done.setEnabled(true);
                        } else {
                            // On success the saved phone goes to the validation screen; this
                            // screen finishes only when that one returns RESULT_OK.
                            Intent intent = new Intent(PhoneNumberActivity.this, PhoneValidationActivity.class);
                            intent.putExtra("ContactPhone", _phone);
                            hideKeyboard(phone_edittext);
                            startActivityForResult(intent, REQUEST_VALIDATE_PHONE);
                        }
                    }
                }).start();
            } else {
                ToastUtil.showShortResource(getActivity(), R.string.please_enter_your_phone_number);
                id_button_done.setEnabled(true);
            }
        }
    }

    /**
     * When no country is chosen, the registry entry whose getBio() equals the stored getName() is
     * used. If nothing matches, "+..." is shown.
     */
    private void updateCountryView() {
        // The registry lookup runs only when no country is known yet, so an explicit choice is
        // never overwritten by the stored preference.
        if (selectedCountry == null) {
            NamedItem caa = AppPreferences.getCountryAndState(getActivity());
            if (caa != null) {
                if (EntryRegistry.getEntries() != null) {
                    for (Profile p : EntryRegistry.getEntries()) {
                        if (p.getBio().equals(caa.getName())) {
                            selectedCountry = p;
                            break;
                        }
                    }
                }
            }
        }
        if (selectedCountry != null) {
            country_text.setText("+" + selectedCountry.getLocation());
            // The watcher is attached only on Lollipop and later because the country-taking
            // PhoneNumberFormattingTextWatcher constructor needs API 21; older devices show the
            // prefix without live formatting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (countryWatcher != null) {
                    phone_edittext.removeTextChangedListener(countryWatcher);
                }
                countryWatcher = new PhoneNumberFormattingTextWatcher(selectedCountry.getBio());
                phone_edittext.addTextChangedListener(countryWatcher);
            }
        } else {
            country_text.setText("+...");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate and setupViews restore the same country after recreation.
        outState.putSerializable("selectedCountry", selectedCountry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The keyboard is hidden from a posted runnable, so it runs after onDestroy has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(phone_edittext);
            }
        });
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables Done on return, including from the validation screen, because the success
        // path left it disabled.
        id_button_done.setEnabled(true);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onTitleClicked() {
    }

    public void setDelayedTitle() {
        // Clears the title shortly after the screen is shown
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(getResources().getString(R.string.button_empty));
            }
        }, 1000);
    }

    /**
     * Keeps the result RESULT_CANCELED with the original intent, so a back press carries no
     * requestUpdate flag.
     */
    private void cancelAndFinish() {
        hideKeyboard(phone_edittext);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.country_select) {
            Intent intent = new Intent(this, ActivitySelectCountry.class);
            if (selectedCountry != null) {
                // Hands the current getBio() value to the picker so it receives the existing
                // selection.
                intent.putExtra("selectedCountryCode", selectedCountry.getBio());
            }
            hideKeyboard(phone_edittext);
            startActivityForResult(intent, REQUEST_SELECT_COUNTRY);
        }
    }

    /**
     * Request codes for the three child flows; the hint picker is launched with
     * startIntentSenderForResult but returns here all the same.
     */
    private static final int REQUEST_SHOW_NUMBER_SELECTOR = 777;
    private static final int REQUEST_SELECT_COUNTRY = 51;
    private static final int REQUEST_VALIDATE_PHONE = 76;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // Successful results are handled per request code; cancelled ones either clear the number
        // or bring the keyboard back.
        if (resultCode == RESULT_OK) {
            if (REQUEST_SHOW_NUMBER_SELECTOR == requestCode) {

                // Obtain the phone number from the result
                Credential credentials = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                if (credentials != null) {
                    String number = credentials.getId();

                    if (number != null) {
                        // The plus sign is dropped before matching: "+35799123456" becomes
                        // "35799123456", and an entry whose location is "357" leaves "99123456" as
                        // the local number.
                        number = number.replace("+", "");
                        if (EntryRegistry.getEntries() != null) {
                        for (Profile p : EntryRegistry.getEntries()) {
                            if (p.getLocation() != null) {
                                // The first registry entry whose location is a prefix of the
                                // number wins, so entry order decides between overlapping
                                // prefixes.
                                if (number.startsWith(p.getLocation())) {
                                    String localNumber = number.substring(p.getLocation().length());
                                    phone_edittext.setText(localNumber);
                                    selectedCountry = p;
                                    isHintUnavailable();
                                    updateCountryView();
                                    // performClick submits at once, so a picked hint goes straight
                                    // to saving without further input.
                                    id_button_done.performClick();
                                    break;
                                }
                            }
                        }
                        }
                    }
                }
            } else if (requestCode == REQUEST_VALIDATE_PHONE) {
                // Validation succeeded, so this screen closes with RESULT_OK.
                finishWithResult();
            } else if (requestCode == REQUEST_SELECT_COUNTRY) {

                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("selectedCountry")) {
                            Object bs = data.getSerializableExtra("selectedCountry");
                            selectedCountry = (Profile) bs;
                            // force is false here, so no new hint picker opens; only the prefix
                            // label and formatting watcher are refreshed.
                            requestHintAndUpdate(false);
                        }
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            if (requestCode == REQUEST_VALIDATE_PHONE) {
                // A failed or cancelled validation clears the number so it is entered again.
                phone_edittext.setText("");
            } else if (requestCode == REQUEST_SHOW_NUMBER_SELECTOR) {
                // The hint picker was dismissed; the keyboard is shown after 500 ms so the number
                // can be typed by hand.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboardFor(getActivity(), phone_edittext);
                    }
                }, 500);
            }
        }
    }

    private void finishWithResult() {
        hideKeyboard(phone_edittext);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Asks the Credentials API hint picker for phone numbers only; the choice comes back under
     * REQUEST_SHOW_NUMBER_SELECTOR. If building or launching it throws, the keyboard is shown
     * after 500 ms, as when the picker is dismissed.
     */
    private void requestPhoneHint() {
        try {
            final GoogleApiClient apiClient;
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();

            final HintRequest hintRequest = new HintRequest.Builder()
                    .setPhoneNumberIdentifierSupported(true)
                    .build();

            final PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                    apiClient, hintRequest);
            startIntentSenderForResult(intent.getIntentSender(), REQUEST_SHOW_NUMBER_SELECTOR, null, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getActivity(), phone_edittext);
                }
            }, 500);
        }
    }

    @Override
    public void refresh() {
        requestHintAndUpdate(true);
    }

    private void requestHintAndUpdate(boolean force) {
        // With isHintUnavailable returning false, force alone decides whether the picker opens;
        // the country view is refreshed either way.
        if (!isHintUnavailable() && force) {
            requestPhoneHint();
        }
        updateCountryView();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
}
