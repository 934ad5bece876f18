/*
 * Horizontal, centred toggle row that inflates view_more_less into itself and shows either a
 * "more" or a "less" label with a caret icon. The texts and icons are read once from XML
 * attributes. showMore and showLess only swap which pair is displayed, and showToggle and
 * hideToggle change the whole row's visibility. The row starts in the "more" state.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.StyleableIds;

public class MoreLessView extends LinearLayout {


    TextView label;
    ImageView caret;
    private Drawable lessIcon;
    private Drawable moreIcon;
    private String lessText;
    private String moreText;

    public MoreLessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Without attributes, all four texts and icons stay null, so the label and caret show nothing.
     */
    private void init(Context context, AttributeSet attrs) {

        if(attrs !=  null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrIdGroup128);

            moreText  = a.getString(3);
            moreIcon = a.getDrawable(2);
            lessText  = a.getString(1);
            lessIcon = a.getDrawable(0);

            a.recycle();
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated children join this layout and the returned root is
        // this view itself, so the params set next apply to MoreLessView.
        View root = inflater.inflate(R.layout.view_more_less, this, true);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        label = (TextView) root.findViewById(R.id.more_less);
        caret = (ImageView)root.findViewById(R.id.caret);

        // Runs after the children are found; calling it earlier would hit null label and caret
        // fields.
        showMore();

    }

    /**
     * Only the label and icon change; visibility is left to showToggle and hideToggle.
     */
    public void showLess() {

        label.setText(lessText);
        caret.setImageDrawable(lessIcon);
    }

    public void showMore() {

        label.setText(moreText);
        caret.setImageDrawable(moreIcon);
    }

    public void showToggle() {
        setVisibility(View.VISIBLE);
    }

    public void hideToggle() {
        setVisibility(View.GONE);
    }
}
