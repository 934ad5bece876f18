/*
 * Subclasses the AppCompat multi-autocomplete field and lets the normal context-menu handling run
 * first. It then maps the menu id to one callback of the listener set through
 * setMonitorEditListener.
 */
package cy.axiasoft.android.core.cam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * MultiAutoCompleteTextView that reports paste, cut and copy from its text context menu to a listener.
 */
public class MonitoringMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    /**
     * A type of its own, distinct from MonitoringEditTextView's interface of the same name, so one
     * implementation does not serve both views.
     */
    public interface MonitorEditListener {
        void onPaste();

        void onCut();

        void onCopy();
    }

    /**
     * While null, menu actions run as usual and no callback is made.
     */
    private MonitorEditListener monitorEditListener;

    public MonitoringMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public MonitoringMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMonitorEditListener(MonitorEditListener listener) {
        this.monitorEditListener = listener;
    }

    /**
     * The edit runs first, so the listener sees the text after the paste or cut.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Its return value is passed through unchanged, so menu handling behaves as in the plain
        // widget.
        boolean consumed = super.onTextContextMenuItem(id);
        if (monitorEditListener != null) {
            // Both paste variants report onPaste; any other id, such as select all, reports
            // nothing.
            if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
                monitorEditListener.onPaste();
            } else if (id == android.R.id.cut) {
                monitorEditListener.onCut();
            } else if (id == android.R.id.copy) {
                // Copy leaves the text as it was, so the listener sees it unchanged.
                monitorEditListener.onCopy();
            }
        }
        return consumed;
    }
}
