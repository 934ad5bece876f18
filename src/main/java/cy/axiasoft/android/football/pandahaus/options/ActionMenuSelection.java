package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup of quick actions anchored to a view. Subclasses build the content with setContentLayout,
 * fill it in populateGrid and choose the place in positionView; a click on an action is passed to
 * the callbacks set here.
 */
public abstract class ActionMenuSelection extends PopupWindow {

    /**
     * Callback for a chosen action. Implementers override one of the two methods; the popup calls
     * onActionSelected, which hands the click to onItemSelected unless overridden.
     */
    public interface ActionMenuSelectionCallback {
        default void onActionSelected(ActionMenuSelection selection, int position, QuickAction action) {
            onItemSelected(selection, position, action);
        }

        default void onItemSelected(ActionMenuSelection selection, int position, QuickAction action) {
        }
    }

    public interface SelectionCallback {
        void onActionSelected(ActionMenuSelection selection, int position, QuickAction action);
    }

    /**
     * Receives the clicks of the popup's own views.
     */
    public interface OnQuickActionClickListener {
        void onQuickActionClicked(ActionMenuSelection selection, int position, QuickAction action);
    }

    private final Context context;
    private final int[] location = new int[2];
    private final Rect anchorRect = new Rect();
    private boolean dismissOnClick = true;
    private int positionX;
    private int positionY;
    private boolean above;
    private ActionMenuSelectionCallback callback;
    private SelectionCallback selectionCallback;

    protected final ArrayList<QuickAction> quickActions = new ArrayList<QuickAction>();
    /**
     * Set when the actions changed since the content was last filled; show fills it again.
     */
    protected boolean dirty = false;

    private final OnQuickActionClickListener clickListener = new OnQuickActionClickListener() {
        @Override
        public void onQuickActionClicked(ActionMenuSelection selection, int position, QuickAction action) {
            if (callback != null) {
                callback.onActionSelected(selection, position, action);
            }
            if (selectionCallback != null) {
                selectionCallback.onActionSelected(selection, position, action);
            }
        }
    };

    public ActionMenuSelection(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public Context getContext() {
        return context;
    }

    public void setContentLayout(int layoutId) {
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
    }

    public void setCallback(ActionMenuSelectionCallback callback) {
        this.callback = callback;
    }

    public void setSelectionCallback(SelectionCallback selectionCallback) {
        this.selectionCallback = selectionCallback;
    }

    protected OnQuickActionClickListener getOnQuickActionClickListener() {
        return clickListener;
    }

    public boolean isDismissOnClick() {
        return dismissOnClick;
    }

    public boolean hasActions() {
        return !quickActions.isEmpty();
    }

    protected int getScreenWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    protected int getScreenHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * The content's top padding, by which the popup overlaps its anchor.
     */
    protected int getVerticalPadding() {
        View content = getContentView();
        return content == null ? 0 : content.getPaddingTop();
    }

    /**
     * Where show places the popup: y and x on screen, and whether it opens above the anchor.
     */
    protected void setPosition(int y, int x, boolean above) {
        this.positionY = y;
        this.positionX = x;
        this.above = above;
    }

    protected abstract void populateGrid(List<QuickAction> items);

    protected abstract void positionView(Rect anchorRect, View contentView);

    /**
     * Fills the content again when the actions changed, places it beside the anchor and shows it.
     */
    public void show(View anchor) {
        View content = getContentView();
        if (content == null || anchor == null) {
            return;
        }
        if (dirty) {
            populateGrid(quickActions);
            dirty = false;
        }
        anchor.getLocationOnScreen(location);
        anchorRect.set(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        positionView(anchorRect, content);
        showAtLocation(anchor, Gravity.NO_GRAVITY, positionX, positionY);
    }
}
