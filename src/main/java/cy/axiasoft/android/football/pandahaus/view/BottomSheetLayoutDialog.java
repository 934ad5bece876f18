/*
 * Shows a bottom sheet built from a shared frame layout, with an optional layout passed to
 * newInstance inflated into the frame's container. The tag and layout id travel in the arguments
 * bundle, so instances must come from newInstance; showDialog reads the tag back when showing. The
 * sheet opens fully expanded and skips the collapsed state, an optional listener receives the
 * inflated frame, and dismissing asks the host activity to hide the keyboard.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

public class BottomSheetLayoutDialog extends BottomSheetDialogFragment
{
    static String ARG_TAG="BS_DIALOG_TAG";
    static String ARG_LAYOUT_ID="BS_DIALOG_LAYOUT";
    /**
     * Only takes effect if set before onCreateView runs, since it is read once there.
     */
    OnContentInflatedListener contentListener=null;
    LayoutInflater layoutInflater;

    public static BottomSheetLayoutDialog newInstance(String tag,int layoutId) {
        BottomSheetLayoutDialog fragment = new BottomSheetLayoutDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TAG, tag);
        args.putInt(ARG_LAYOUT_ID, layoutId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes the style constant first and the theme resource second, so 0 here is
        // STYLE_NORMAL and BottomBSDialog is applied as the theme.
        int style=R.style.BottomBSDialog;
        int theme=0;
        setStyle(theme,style);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog d=  super.onCreateDialog(savedInstanceState);
        // Only a BottomSheetDialog exposes a behavior; any other dialog is returned unchanged.
        if(d instanceof BottomSheetDialog)
        {
            final BottomSheetDialog bsD=((BottomSheetDialog)d);
            bsD.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
            // Starting expanded with skipCollapsed means dragging the sheet down dismisses it
            // instead of stopping at the peek height.
            bsD.getBehavior().setSkipCollapsed(true);
        }
        return d;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.bottom_sheet_layout_new, container);

        // A layout id of 0 means no inner content, so only the frame is shown.
        int layoutId=getArguments().getInt(ARG_LAYOUT_ID);
        if(layoutId!=0) {
            // Inflated without a parent so it takes the centred match-parent params below; the
            // 40/50 padding is in raw pixels, not dp.
            View contents=View.inflate(getContext(),layoutId,null);
            LinearLayoutCompat cont=((LinearLayoutCompat)view.findViewById(R.id.container));
            LinearLayoutCompat.LayoutParams lp=new LinearLayoutCompat.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity= Gravity.CENTER;
            contents.setPadding(40, 50, 40, 50);
            cont.addView(contents, lp);
        }
        // The listener gets the outer frame, so it must find the inner layout's views by id from
        // there.
        if(contentListener!=null)
            contentListener.onContentInflated(view);


        return view;
    }
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater li = super.onGetLayoutInflater(savedInstanceState);
        this.layoutInflater=li;
        return li;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface OnContentInflatedListener
    {
        public void onContentInflated(View v);
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The host must be an AbstractActivity, or the cast in getHostActivity throws; the
        // keyboard is hidden before the dialog is torn down.
        if(getHostActivity()!=null)
           getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        super.onDismiss(dialog);
    }
    public AbstractActivity getHostActivity()
    {
        return ((AbstractActivity)super.getActivity());
    }
    public void setContentListener(OnContentInflatedListener contentListener) {
        this.contentListener = contentListener;
    }

    public void showDialog(FragmentManager manager)
    {
        // The tag stored by newInstance becomes the fragment manager tag.
        super.show(manager,getArguments().getString(ARG_TAG));
    }
}
