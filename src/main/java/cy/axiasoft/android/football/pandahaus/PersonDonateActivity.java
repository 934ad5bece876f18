/*
 * Shows the label of a PersonInfo taken from saved state or the intent extra, together with an
 * amount field. The screen closes as cancelled when there is no donation. On send, the amount is
 * validated and only then passed to DonationTask. The screen finishes with RESULT_OK only when the
 * task reports a null message. onSaveInstanceState stores the donation under the same key, so a
 * recreated screen reads it from the saved state instead of the intent.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.tasks.DonationTask;
import cy.axiasoft.android.r360.core.model.PersonInfo;

import java.math.BigDecimal;

/**
 * Donation screen for the person's donation campaign the merchants list shows
 * (extra "personDonations"). It sends the entered EUR credit amount with DonationTask and returns
 * RESULT_OK once the server took it; an error message keeps the screen open.
 */
public class PersonDonateActivity extends OutsideActivity implements View.OnClickListener {
    public static final String TAG = PersonDonateActivity.class.getSimpleName();

    PersonInfo donation;
    EditText amountField;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstance) {
        super.setupViews(savedInstance);
        if (savedInstance != null) {
            donation = (PersonInfo) savedInstance.getSerializable("personDonations");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            donation = (PersonInfo) getIntent().getExtras().getSerializable("personDonations");
        }
        // Nothing to donate to: the screen closes as cancelled.
        if (donation == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        setContentView(R.layout.activity_person_donate);
        ((TextView) findViewById(R.id.donate_message)).setText(donation.getLabel());
        amountField = (EditText) findViewById(R.id.donate_amount);
        ((Button) findViewById(R.id.donate_send)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.donate_send) {
            return;
        }
        BigDecimal amount = null;
        try {
            // Parses the trimmed text as a decimal. "12.50" passes, while "", "abc" or "1,5" throw
            // NumberFormatException and count as invalid.
            amount = new BigDecimal(amountField.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = null;
        }
        // Unparsable, zero and negative amounts put an error on the field, and nothing is sent.
        if (amount == null || amount.compareTo(BigDecimal.ZERO) <= 0) {
            amountField.setError(getString(R.string.donate_amount_invalid));
            return;
        }
        hideKeyboard(amountField);
        // toPlainString avoids exponent notation, so an entry of "1E+2" is sent as "100".
        new DonationTask(this, donation, amount.toPlainString(), "EUR", new DonationTask.DonationListener() {
            @Override
            public void onResult(String message) {
                // A null message means the donation went through. Any other message is shown in a
                // dialog and the screen stays open for another try.
                if (message == null) {
                    // The incoming intent is returned as result data, or an empty one if there is
                    // none.
                    Intent intent = getIntent() == null ? new Intent() : getIntent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    showMessageDialogSimple(message, "", R.drawable.ic_v_tfc);
                }
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("personDonations", donation);
        super.onSaveInstanceState(savedInstanceState);
    }
}
