/*
 * Shows the phone number being confirmed, takes the code sent to it either typed or delivered
 * through MySMSBroadcastReceiver, and checks it with ContactPhoneValidationTask. The PhoneNumber2
 * arrives as the ContactPhone extra; without it the screen cancels at once. On a correct code the
 * validated number is put back into the intent under ContactPhone and returned with RESULT_OK,
 * which makes PhoneNumberActivity finish too; other exits keep the pre-set RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import cy.axiasoft.android.football.pandahaus.listeners.TitleListener;
import cy.axiasoft.android.football.pandahaus.tasks.ContactPhoneValidationTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.model.PhoneNumber2;

public class PhoneValidationActivity extends OutsideActivity implements View.OnClickListener {
    @BindView(R.id.phone_number) TextView phone_number;
    @BindView(R.id.code_edittext) EditText code_edittext;
    @BindView(R.id.id_button_done) View id_button_done;
    public static final String TAG = PhoneValidationActivity.class.getSimpleName();
    /**
     * Number under validation; restored from saved state first, then from the ContactPhone extra.
     */
    PhoneNumber2 contactPhone = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            contactPhone = (PhoneNumber2) savedInstanceState.getSerializable("ContactPhone");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            contactPhone = (PhoneNumber2) this.getIntent().getExtras().getSerializable("ContactPhone");
        }
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    public Intent getIntent() {
        // Every intent read and write here, including the result extras, goes through
        // getSuperIntent().
        return super.getSuperIntent();
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_phone_validation);
        ButterKnife.bind(this);

        setResult(RESULT_CANCELED, getIntent());
        if (savedInstanceState != null) {
            contactPhone = (PhoneNumber2) savedInstanceState.getSerializable("ContactPhone");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            contactPhone = (PhoneNumber2) this.getIntent().getExtras().getSerializable("ContactPhone");
        }
        // Nothing to validate without a phone, so the screen closes with the cancelled result.
        if (contactPhone == null) {
            cancelAndFinish();
        } else {

            id_button_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCode();
                }
            });
            setDelayedTitle();
            code_edittext.addTextChangedListener(codeWatcher);
            // Done starts enabled only if the field already holds non-blank text.
            id_button_done.setEnabled(code_edittext.getText().toString().trim().length() > 0);
            refresh();
            // The received SMS code is filled in and submitted automatically
            MySMSBroadcastReceiver.setCallback(new TitleListener() {
                @Override
                public void onTitleChanged(String newTitle) {
                    // Filling the field first means submitCode reads the delivered text exactly as
                    // a typed code.
                    code_edittext.setText(newTitle);
                    submitCode();
                }
            });
            // Starts the Play services SMS Retriever; neither outcome changes the screen, and if
            // it does not start the code is typed by hand.
            requestSmsRetriever();
        }
    }

    private void requestSmsRetriever() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to start retriever
            }
        });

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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showPhoneNumber() {
        phone_number.setText(contactPhone.format("-"));
    }

    private void cancelAndFinish() {
        hideKeyboard(code_edittext);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelAndFinish();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Keeps Done enabled only while the trimmed text is non-empty, so a field of spaces leaves it
     * disabled.
     */
    TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            id_button_done.setEnabled(s.toString().trim().length() > 0);
        }
    };

    private void submitCode() {
        hideKeyboard(code_edittext);
        // Done stays off while the check runs and is re-enabled from the current text on any
        // failure.
        id_button_done.setEnabled(false);
        final String code = code_edittext.getText().toString().trim();
        if (code == null || "".equals(code)) {
            ToastUtil.showShortResource(getActivity(), R.string.please_enter_code);
            id_button_done.setEnabled(code_edittext.getText().toString().trim().length() > 0);
        } else {
            new ContactPhoneValidationTask(getActivity(), contactPhone, code, new ContactPhoneValidationTask.PhoneValidationListener() {
                @Override
                public void onValidated(PhoneNumber2 phoneNumber, String error) {
                    // A null or blank error counts as success.
                    if (error != null && error.trim().length() > 0) {
                        id_button_done.setEnabled(code_edittext.getText().toString().trim().length() > 0);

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
                                    startActivity(new Intent(getActivity(), GoogleAuthenticatorActivity.class));
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            cdd.showDialog(getSupportFragmentManager());
                        } else {
                            // Any error other than the two-step message is reported as a wrong
                            // code.
                            showMessageDialogSimple("", getResources().getString(R.string.validation_code_was_wrong), 0);
                        }
                    } else {
                        finishWithPhone(phoneNumber);
                    }
                }
            }).start();
        }
    }

    private void finishWithPhone(PhoneNumber2 phone) {
        hideKeyboard(code_edittext);
        // The validated number, which may differ from the one passed in, replaces the ContactPhone
        // extra on the returned intent.
        getIntent().putExtra("ContactPhone", phone);
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets setupViews restore the same number after recreation.
        outState.putSerializable("ContactPhone", contactPhone);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refresh() {
        showPhoneNumber();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }
}
