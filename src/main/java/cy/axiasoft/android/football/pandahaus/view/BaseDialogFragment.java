/*
 * Builds dialog fragments that are shown under a tag the subclass supplies. showDialog and
 * showDialogAllowingStateLoss post a runnable to a Handler. When it runs, the runnable adds the
 * fragment under getDialogTag() only if the manager holds no fragment with that tag, and it logs
 * failures instead of throwing them. Every dismiss goes through dismissAllowingStateLoss. One
 * inflater field is filled by both getInflater and onGetLayoutInflater. The keyboard helpers look
 * up the input method service on demand.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.graphics.Logger;

public abstract class BaseDialogFragment extends AppCompatDialogFragment {

    /**
     * Shared by getInflater and onGetLayoutInflater; whichever runs first fills it, and each later
     * onGetLayoutInflater call replaces it.
     */
    LayoutInflater inflater;

    /**
     * The cast is unchecked, so a host that is not an AbstractActivity throws ClassCastException;
     * while detached the result is null.
     */
    public AbstractActivity getHostActivity(){
        return (AbstractActivity) super.getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Every dismiss call, including those from subclass buttons, uses dismissAllowingStateLoss, so
     * closing after the host saved its state does not throw.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    public LayoutInflater getInflater(){
        // getContext() is null while detached, so a first call before attach fails with a
        // NullPointerException.
        if(inflater == null) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return inflater;
    }

    protected abstract String getDialogTag();

    /**
     * Delegates to createDialog so subclasses can build their dialog there; a subclass that
     * overrides this method itself bypasses createDialog.
     */
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    /**
     * Builds the dialog; subclasses override this instead of onCreateDialog.
     */
    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Unlike hideKeyboard(View), there is no null guard, so this needs a host activity.
     */
    public void hideKeyboard(@NonNull IBinder token) {
        InputMethodManager imm = (InputMethodManager)
                getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(token, 0);
        imm.hideSoftInputFromWindow(token, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(@NonNull View view) {
        // A null view returns early despite @NonNull, and any NullPointerException raised inside
        // the try, such as from a missing service, is ignored.
        if(view == null) return;
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.SHOW_IMPLICIT);
        } catch (NullPointerException ignore) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is already in place when the dialog and its inflater are
        // created later in the lifecycle.
        setStyle(STYLE_NORMAL, R.style.Dialog_No_Border);
    }

    public void showDialog(FragmentManager manager) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread; the add happens on a later pass of that loop, not
        // inside this call.
        Handler handler = new Handler();
        handler.post(new ShowDialogRunnable(manager));
    }

    public void showDialogAllowingStateLoss(FragmentManager manager) {
        Handler handler = new Handler();
        handler.post(new ShowDialogAllowingStateLossRunnable(manager));
    }

    public void showKeyboard(@NonNull View view) {
        if(view == null) return;
        try {
            // Focus is requested first because showSoftInput acts on the focused view; a
            // NullPointerException here is swallowed like in hideKeyboard(View).
            if (!view.isFocused()) {
                view.requestFocus();
            }
            InputMethodManager imm = (InputMethodManager)
                    view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (NullPointerException e) {
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater;
    }

    private class ShowDialogAllowingStateLossRunnable implements Runnable {
        private final FragmentManager manager;

        ShowDialogAllowingStateLossRunnable(FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            try {
                // skip if a dialog with this tag is already added
                if (manager.findFragmentByTag(getDialogTag()) != null) return;
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(BaseDialogFragment.this, getDialogTag());
                // Unlike ShowDialogRunnable, this commits even after the manager has saved state,
                // so the addition can be lost when state is restored.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                Logger.logWarning(ShowDialogAllowingStateLossRunnable.class
                        .getCanonicalName(), e.getMessage(), e);
            }

        }
    }

    private class ShowDialogRunnable implements Runnable {
        private final FragmentManager manager;

        ShowDialogRunnable(FragmentManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            try {
                if (manager.findFragmentByTag(getDialogTag()) != null) return;
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(BaseDialogFragment.this, getDialogTag());
                // commit() throws IllegalStateException once the manager has saved its state;
                // that, like any other exception here, is only logged and the dialog is not shown.
                transaction.commit();
            } catch (Exception e) {
                Logger.logWarning(ShowDialogRunnable.class.getCanonicalName(), e.getMessage(), e);
            }
        }
    }

}
