/*
 * Shows a non-cancellable progress dialog built from a layout with a message view, using the
 * dialog's own title. newInstance stores only resource ids. createDialog also reads literal title
 * and message strings if they are present in the arguments, and getDialogTag reads a stored tag
 * the same way, falling back to the simple class name.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;

public class ProgressDialogFragment extends BaseDialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    private TextView extraMessageView;

    public static ProgressDialogFragment newInstance( int title, int message ) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        f.setArguments( args );
        return f;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        StyledAlertDialog dialog = new StyledAlertDialog(getActivity());

        View rootView = getInflater().inflate(R.layout.progress_dialog, null, false);
        int dpValue = AppUtils.dpToPx(getResources(), 25);
        // Only horizontal padding of 25 dp is added around the layout; the vertical padding is 0.
        dialog.setView(rootView, dpValue, 0, dpValue, 0);


        String title = getArguments().getString("TITLE_STR" );
        String messages = getArguments().getString("MESSAGES_STR" );
        TextView messageView = (TextView) rootView.findViewById(R.id.id_dialog_message);
        // A non-blank literal title wins, then a positive resource id. With neither, Lollipop and
        // later get a single-space title and earlier versions get none.
        if( title != null && title.trim().length() > 0 ){
            dialog.setTitle(title);
        }else{
            int titleResId = getArguments().getInt("title" );
            if( titleResId > 0 ) {
                dialog.setTitle(titleResId);
            }else{
                if( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    dialog.setTitle(" ");
                }
            }
        }

        // Hidden whenever the layout contains it, as in the loading dialog.
        extraMessageView = (TextView) rootView.findViewById(R.id.id_dialog_message_extra);
        if( extraMessageView != null ){
            extraMessageView.setVisibility( View.GONE );
        }

        // A non-blank literal message is shown first; otherwise the message resource id from the
        // arguments is used.
        if( messages != null && messages.trim().length() > 0 ){
            messageView.setVisibility( View.VISIBLE );
            messageView.setText( messages );
        }
        else {
            int messageResId = getArguments().getInt("message" );
            if(messageResId < 0 )
                messageView.setVisibility( View.GONE );
            else{
                messageView.setVisibility( View.VISIBLE );
                messageView.setText( messageResId );
            }
        }


        dialog.setIcon(null);

        // Back and outside touches cannot close it, so callers close it from code.
        dialog.setCancelable(false);

        dialog.setAutoDismiss(false);

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public String getDialogTag() {
        if( getArguments().containsKey("TAG_STR") ){
            return getArguments().getString("TAG_STR");
        }
        return TAG;
    }
}
