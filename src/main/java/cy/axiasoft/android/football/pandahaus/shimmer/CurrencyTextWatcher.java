/*
 * Reformats an edit field's text as a currency amount after each change: every non-digit is
 * stripped, the remaining digits are read as hundredths, and the text is replaced by the
 * default-locale currency string. For example, typing 1, 2, 3, 4 yields the value 12.34.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class CurrencyTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * Set while the text is being replaced, because the replace call fires afterTextChanged again;
     * that nested call then does nothing.
     */
    boolean formatting;
    NumberFormat currencyFormat;

    public CurrencyTextWatcher(EditText editText) {
        this.editText = editText;
        formatting = false;
        currencyFormat = NumberFormat.getCurrencyInstance();
    }

    private String lastText = "";

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (!formatting) {
            formatting = true;

            String sanitized = s.toString().replaceAll("\\D", ""); // remove non-digits
            try {
                double result;
                result = Double.parseDouble(sanitized);
                result = result / 100;
                String formatted = currencyFormat.format(result);
                s.replace(0, s.length(), formatted);
            } catch (NumberFormatException e) {
                // Reached when no digits remain, because parsing the empty string throws.
                s.clear(); // clear out invalid input
            }
            formatting = false;
        }
    }}
