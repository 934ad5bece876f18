package cy.axiasoft.android.core.cam.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import cy.axiasoft.android.core.cam.LayoutIds;
import cy.axiasoft.android.core.cam.ViewIds;

/**
 * Dialog with the direct-contacts actions (clear, edit). Each button click goes to the listener
 * set by the caller, which tells them apart by view id and dismisses the dialog.
 */
public class ClickForwardingFragment extends DialogFragment {

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.directContactsDialog, container, false);
        View.OnClickListener forward = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        view.findViewById(ViewIds.clearDirectContactsButton).setOnClickListener(forward);
        view.findViewById(ViewIds.editDirectContactsButton).setOnClickListener(forward);
        return view;
    }
}
