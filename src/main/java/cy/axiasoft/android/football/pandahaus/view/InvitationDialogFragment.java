/*
 * Builds a non-cancelable invitation popup that shows a title, a message, a shareable link and two
 * fixed explanatory texts, with a button that copies the link to the clipboard. newInstance packs
 * the title, message, link and OK label into the fragment arguments, and onCreateDialog reads them
 * back to fill the inflated layout. The optional InvitationListener is told when the OK or close
 * button is pressed, and the dialog then dismisses itself. An optional dismissListener is
 * forwarded from onDismiss.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

import java.io.Serializable;

public class InvitationDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Serves both as the dialog tag and as the prefix of every argument key, so a key such as TAG
     * + ".LINK" is unique to this class.
     */
    private static String TAG = "cy.axiasoft.android.football.pandahaus.view.InvitationDialogFragment";

    /**
     * Private and never reassigned in this class, so back presses and outside touches do not close
     * the dialog; only the OK and close buttons do.
     */
    private boolean cancelable = false;
    DialogInterface.OnDismissListener dismissListener;

    private InvitationListener listener;

    public InvitationDialogFragment() {
        super();
    }

    /**
     * ok must be a valid string resource id, because onCreateDialog passes it straight to
     * getString, which throws Resources.NotFoundException for an unknown id such as 0.
     */
    public static InvitationDialogFragment newInstance(String title, String message, String link, int ok) {
        InvitationDialogFragment frag = new InvitationDialogFragment();
        Bundle args = new Bundle();
        args.putString(TAG + ".TITLE_STR", title);
        args.putString(TAG + ".LINK", link);
        args.putString(TAG + ".MESSAGE_STR", message);
        args.putInt(TAG + ".ok", ok);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StyledAlertDialog dlgBuilder = new StyledAlertDialog(getActivity(), R.style.EmptyAlertDialogStyle);
        dlgBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View layout = getInflater().inflate(R.layout.invitation_dialog_new, null, false);

        dlgBuilder.setView(layout, 0, 0, 0, 0);

        // The title comes from a ".title" string resource id when one is stored; getInt returns 0
        // otherwise, so it falls back to TITLE_STR and then to an empty string, keeping message
        // non-null for the trim below.
        int titleResId = getArguments().getInt(TAG + ".title");
        String message = null;
        if (titleResId != 0) {
            message = getResources().getString(titleResId);
        }
        if (message == null) {
            message = getArguments().getString(TAG + ".TITLE_STR");
        }
        if (message == null) {
            message = "";
        }

        // Same three-step fallback for the body text: resource id, then MESSAGE_STR, then "".
        int messageResId = getArguments().getInt(TAG + ".message");
        String messageStr = null;
        if (messageResId != 0) {
            messageStr = getResources().getString(messageResId);
        }
        if (messageStr == null) {
            messageStr = getArguments().getString(TAG + ".MESSAGE_STR");
        }
        if (messageStr == null) {
            messageStr = "";
        }


        TextView tvMessage = (TextView) layout.findViewById(R.id.id_dialog_new_title);
        // A blank title collapses with GONE, while a blank message below uses INVISIBLE and keeps
        // its space in the layout.
        if (message.trim().length() > 0) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(Html.fromHtml(message, new DrawableImageGetter(getContext()), null));
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        TextView tvMessage2 = (TextView) layout.findViewById(R.id.id_dialog_new_message);
        if (messageStr.trim().length() > 0) {
            tvMessage2.setVisibility(View.VISIBLE);
            tvMessage2.setText(Html.fromHtml(messageStr, new DrawableImageGetter(getContext()), null));
        } else {
            tvMessage2.setVisibility(View.INVISIBLE);
        }

        TextView tvLink = (TextView) layout.findViewById(R.id.id_dialog_new_link);
        final String link = getArguments().getString(TAG + ".LINK");
        // A null or blank link leaves the link view with whatever text the layout gives it.
        if (link != null && link.trim().length() > 0) {
            tvLink.setText(Html.fromHtml(link));
        }

        layout.findViewById(R.id.id_dialog_new_copy_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) InvitationDialogFragment.this.getHostActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The link is both the clip label and its plain-text content. The final local is
                // captured, so later changes to the arguments do not affect what is copied.
                android.content.ClipData clip = ClipData.newPlainText(link, link);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showShortResource(getHostActivity(), R.string.link_copied);
            }
        });

        int okResId = getArguments().getInt(TAG + ".ok");
        String okStr = getResources().getString(okResId);
        TextView tvOK = (TextView) layout.findViewById(R.id.id_dialog_new_ok);
        tvOK.setText(okStr);
        tvOK.setVisibility(View.VISIBLE);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional. It is held only in a field and not in the arguments,
                // so after the fragment is recreated it is null and the buttons just dismiss.
                if (listener != null) {
                    listener.onConfirm();
                }
                InvitationDialogFragment.this.dismiss();
            }
        });

        TextView tvMessageOne = (TextView) layout.findViewById(R.id.id_dialog_new_message_one);
        TextView tvMessageTwo = (TextView) layout.findViewById(R.id.id_dialog_new_message_two);


        // These two texts are fixed resources rendered as HTML without an image getter,
        // independent of the arguments.
        String messageOne = getResources().getString(R.string.invitation_message_one);
        tvMessageOne.setText(Html.fromHtml(messageOne));

        String messageTwo = getResources().getString(R.string.invitation_message_two);
        tvMessageTwo.setText(Html.fromHtml(messageTwo));


        layout.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
                InvitationDialogFragment.this.dismiss();
            }
        });


        dlgBuilder.setCancelable(cancelable);
        dlgBuilder.setCanceledOnTouchOutside(cancelable);
        return dlgBuilder;
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public String getDialogTag() {
        return TAG;
    }

    /**
     * Runs the base dismissal first, then notifies the package-level dismissListener if one was
     * assigned.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    public void setListener(InvitationListener listener) {
        this.listener = listener;
    }

    /**
     * Serializable, so an implementation can be stored in a Bundle; this class itself keeps it
     * only in memory.
     */
    public interface InvitationListener extends Serializable {
        void onConfirm();

        void onClose();
    }
}
