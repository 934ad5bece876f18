/*
 * Builds a non-cancellable loading dialog from a custom layout, with an optional title and message
 * and either a static image or a spinning one. The three factories store string resource ids or
 * literal strings, and optionally a tag. createDialog prefers the literal strings and falls back
 * to the ids, hiding a view when neither is set. getDialogTag returns the stored tag when present
 * and the simple class name otherwise.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;

public class LoadingDialogFragment extends BaseDialogFragment {

    private static final String TAG = LoadingDialogFragment.class.getSimpleName();
    private TextView extraMessageView;

    public static LoadingDialogFragment newInstance(int title, int message) {
        LoadingDialogFragment f = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        f.setArguments( args );
        return f;
    }
    /**
     * Same as newInstance, but also stores a tag string that getDialogTag returns in place of the
     * default.
     */
    public static LoadingDialogFragment newInstanceWithTag(int title, int message, String theTag) {
        LoadingDialogFragment f = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        args.putString("TAG_STR",theTag );
        f.setArguments( args );
        return f;
    }

    /**
     * Stores literal strings under different keys. No resource ids are stored, so createDialog's
     * int lookups return 0 and only these strings can fill the views.
     */
    public static LoadingDialogFragment newInstanceWithStrings( String title, String message, String tag ) {
        LoadingDialogFragment f = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString("TITLE_STR", title );
        args.putString("MESSAGES_STR", message );
        args.putString("TAG_STR",tag );
        f.setArguments( args );
        return f;
    }

    @SuppressWarnings("deprecation")
    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        // Uses the EmptyAlertDialogStyle theme, and the title is drawn by a TextView in the layout
        // rather than by the dialog's own title.
        StyledAlertDialog dialog = new StyledAlertDialog(getActivity() ,R.style.EmptyAlertDialogStyle );

        View rootView = getInflater().inflate(R.layout.progress_dialog_new, null, false);
        int dpValue = AppUtils.dpToPx(getResources(), 25);
        dialog.setView(rootView, dpValue, 0, dpValue, 0);


        // Missing keys return null here, which sends each view to its resource-id fallback.
        String title = getArguments().getString("TITLE_STR" );
        String messages = getArguments().getString("MESSAGES_STR" );
        TextView titleView = (TextView)rootView.findViewById(R.id.id_dialog_title);
        // A blank or whitespace-only string counts as absent. If the id is also 0, the title view
        // is made INVISIBLE and keeps its space, whereas an absent message below uses GONE.
        if( title != null && title.trim().length() > 0 ){
            titleView.setText( title );
            titleView.setVisibility(View.VISIBLE);
        }else{
            int titleResId = getArguments().getInt("title" );
            if( titleResId > 0 ) {
                titleView.setText( titleResId );
                titleView.setVisibility(View.VISIBLE);
            }else{
                titleView.setVisibility(View.INVISIBLE);
            }
        }
        TextView messageView = (TextView) rootView.findViewById(R.id.id_dialog_message);
        extraMessageView = (TextView) rootView.findViewById(R.id.id_dialog_message_extra);
        // The extra message view is hidden whenever the layout contains it.
        if( extraMessageView != null ){
            extraMessageView.setVisibility( View.GONE );
        }

        if( messages != null && messages.trim().length() > 0 ){
            messageView.setVisibility( View.VISIBLE );
            messageView.setText( messages );
        }
        else {
            int messageResId = getArguments().getInt("message" );
            // An id of 0, which getInt returns when no id was stored, hides the message.
            if(messageResId <= 0 )
                messageView.setVisibility( View.GONE );
            else{
                messageView.setVisibility( View.VISIBLE );
                messageView.setText( messageResId );
            }
        }

        ImageView dialogImage = (ImageView)rootView.findViewById(R.id.id_dialog_imageView);
        // When the arguments hold an IMAGE_RES id, that drawable is shown through DraweeLoader;
        // with none, the image view spins using the rotate animation.
        int resId = getArguments().getInt("IMAGE_RES");

        if( resId != 0 ){
            DraweeLoader.getInstance().loadResource(  dialogImage, resId );
        }else {
            Animation rotateCircle = AnimationUtils.loadAnimation(getHostActivity(), R.anim.rotate);
            // Fill-after keeps the view at the animation's final transform once it ends.
            rotateCircle.setFillAfter(true);

            dialogImage.startAnimation(rotateCircle);

        }

        dialog.setIcon(null);

        // Neither back nor a touch outside closes it, so it must be dismissed from code.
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
