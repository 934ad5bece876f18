/*
 * Extends AlertDialog so that button colours, enabled states and click routing can be set before
 * the buttons exist; the values are stored in fields and applied in onCreate. Colour and listener
 * setters therefore take effect only if they are called before the dialog is first created.
 * setButtonEnabled works at any time, applying at once or deferring. onCreate applies colours
 * first, then pending enabled states, then the autoDismiss rewiring, then the buttonsClickable
 * clearing, and finally buttonClickListener. Each of the last three overrides the click handling
 * set by the step before it.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cy.axiasoft.android.football.pandahaus.R;

import java.util.Map;

public class StyledAlertDialog extends AlertDialog {
    /**
     * Zero means unset. onCreate replaces a zero text colour with a default, so a colour whose int
     * value is 0 cannot be chosen.
     */
    int negativeTextColor = 0;
    int positiveTextColor = 0;
    /**
     * No setter here; when set, it is applied after positiveTextColor and so wins.
     */
    ColorStateList positiveTextColorList = null;
    int neutralTextColor = 0;
    /**
     * Applied after neutralBackground, so a colour replaces a background resource.
     */
    int neutralBackgroundColor = 0;
    int positiveBackground = 0;
    int neutralBackground = 0;
    /**
     * When false, onCreate removes the click listeners from all three buttons.
     */
    boolean buttonsClickable = true;
    /**
     * Keyed by the button constant; only the last value per button is kept until onCreate replays
     * it.
     */
    Map<Integer, Boolean> pendingEnabledStates = new androidx.collection.ArrayMap<Integer, Boolean>();
    /**
     * When set, it is installed on all three buttons as the last step of onCreate, replacing every
     * other click handler.
     */
    View.OnClickListener buttonClickListener = null;
    /**
     * When false, a button click runs its DialogInterface listener but leaves the dialog open.
     */
    boolean autoDismiss = true;
    /**
     * Filled by setButton and read only when autoDismiss is false.
     */
    Map<Integer, DialogInterface.OnClickListener> buttonListeners = new androidx.collection.ArrayMap<Integer, DialogInterface.OnClickListener>();

    /**
     * Protected, so only subclasses and classes in this package can create it.
     */
    protected StyledAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected StyledAlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    public void setButtonEnabled(int which, boolean enabled) {

        // Before onCreate getButton returns null, so the state is queued instead.
        if (getButton(which) != null) {
            getButton(which).setEnabled(enabled);
        } else {
            pendingEnabledStates.put(which, enabled);
        }
    }


    public void setButtonClickListener(View.OnClickListener listener) {


        buttonClickListener = listener;
    }

    public void setButtonsClickable(boolean buttonsClickable) {
        this.buttonsClickable = buttonsClickable;
    }


    public void setNegativeTextColor(int negativeTextColor) {
        this.negativeTextColor = negativeTextColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources r = getContext().getResources();
        // Defaults are filled only for colours left unset; the background colours and resources
        // get none.
        if (negativeTextColor == 0) {
            negativeTextColor = r.getColor(R.color.grey);
        }
        if (positiveTextColor == 0) {
            positiveTextColor = r.getColor(R.color.default_green_darker_color);
        }
        if (neutralTextColor == 0) {
            neutralTextColor = r.getColor(R.color.default_green_darker_color);
        }
        if (positiveBackground != 0) {
            getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(positiveBackground);
        }
        if (positiveTextColor != 0) {
            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveTextColor);
        }
        if (positiveTextColorList != null) {
            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveTextColorList);
        }

        if (neutralBackground != 0) {
            getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundResource(neutralBackground);
        }
        if (neutralTextColor != 0) {
            getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(neutralTextColor);
        }

        if (neutralBackgroundColor != 0) {
            getButton(AlertDialog.BUTTON_NEUTRAL).setBackgroundColor(neutralBackgroundColor);
        }
        if (negativeTextColor != 0) {
            getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeTextColor);
        }

        // The buttons exist now, so each call applies directly, and the queue is then emptied.
        for (Integer button : pendingEnabledStates.keySet()) {
            setButtonEnabled(button, pendingEnabledStates.get(button));
        }
        pendingEnabledStates.clear();

        if (!autoDismiss) {
            // Buttons without a view are skipped. Each handler calls the stored listener with this
            // dialog and the button constant, and does not dismiss.
            for (final Integer button : buttonListeners.keySet()) {
                if (getButton(button) == null) continue;
                getButton(button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogInterface.OnClickListener listener = buttonListeners.get(button);
                        if (listener != null) listener.onClick(StyledAlertDialog.this, button);
                    }
                });
            }
        }

        // Runs after the autoDismiss rewiring, so it clears those handlers as well.
        if (!buttonsClickable) {
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(null);
            getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(null);
            getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(null);
        }

        // This last step lets a caller such as RecordAudioDialogFragment receive every button
        // click in one View.OnClickListener.
        if (buttonClickListener != null) {
            getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(buttonClickListener);
            getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(buttonClickListener);
            getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(buttonClickListener);

        }
    }


    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        // The listener is recorded before it reaches super, so the autoDismiss rewiring can call
        // it; a null listener is stored and then skipped on click.
        buttonListeners.put(whichButton, listener);
        super.setButton(whichButton, text, listener);
    }

    /**
     * Read only in onCreate, so it has to be set before the dialog is shown.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Text colour of the positive and neutral buttons.
     */
    public void setAccentColor(int accentColor) {
        this.positiveTextColor = accentColor;
        this.neutralTextColor = accentColor;
    }

    public void setNeutralTextColor(int neutralTextColor) {
        this.neutralTextColor = neutralTextColor;
    }


    public void setPositiveTextColor(int positiveTextColor) {
        this.positiveTextColor = positiveTextColor;
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }
}
