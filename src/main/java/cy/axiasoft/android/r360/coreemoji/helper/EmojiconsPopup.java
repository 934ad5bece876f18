/*
 * Builds a fixed emoji set into an EmojiconGrid under a backspace key and shows it as a bottom
 * popup sized to the soft keyboard. After prepare registers it, each layout of the root view
 * reruns onGlobalLayout. That method measures how much of the screen the visible frame leaves out
 * and updates the popup height and keyboard state. It tells the keyboard listener only on open or
 * close changes, and shows a popup asked for through showPopupWhenKeyboardOpens. The click and
 * backspace listeners may be null, in which case taps do nothing.
 */
package cy.axiasoft.android.r360.coreemoji.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cy.axiasoft.android.r360.coreemoji.emoji.Emojicon;

/**
 * Emoji popup shown over the soft keyboard's place at the bottom of the root view. It watches
 * the root view's layout to tell whether the soft keyboard is open and how high it is.
 */
public class EmojiconsPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    /** A visible-frame shrink of less than this many pixels is not taken for a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 100;

    /** Emojis offered by the grid: the emoticons block U+1F600..U+1F64F, then a few symbols. */
    private static final int[] EXTRA_CODE_POINTS = {0x1F44D, 0x1F44E, 0x1F44F, 0x1F389, 0x2764, 0x1F525, 0x26BD};

    private final View rootView;
    private final Context context;
    private final boolean fullScreen;
    private final EmojiconGrid grid;
    /**
     * The last measured keyboard height in pixels; it stays 0 until a layout finds the keyboard
     * open.
     */
    private int keyBoardHeight = 0;
    private boolean keyboardOpen = false;
    /**
     * Set by showPopupWhenKeyboardOpens and cleared once onGlobalLayout has shown the popup.
     */
    private boolean pendingOpen = false;
    private OnSoftKeyboardOpenCloseListener keyboardListener;
    private OnEmojiconBackspaceClickedListener backspaceListener;

    public EmojiconsPopup(View rootView, Context context, boolean fullScreen) {
        super(context);
        this.rootView = rootView;
        this.context = context;
        this.fullScreen = fullScreen;

        // 0x50 (80) emoticons plus the 7 extras gives 87 entries; the extras start at index 80.
        Emojicon[] emojicons = new Emojicon[0x50 + EXTRA_CODE_POINTS.length];
        for (int i = 0; i < 0x50; i++) {
            emojicons[i] = Emojicon.fromCodePoint(0x1F600 + i);
        }
        for (int i = 0; i < EXTRA_CODE_POINTS.length; i++) {
            emojicons[0x50 + i] = Emojicon.fromCodePoint(EXTRA_CODE_POINTS[i]);
        }
        grid = new EmojiconGrid(context, emojicons);

        TextView backspace = new TextView(context);
        backspace.setText("\u232B");
        backspace.setGravity(Gravity.CENTER);
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backspaceListener != null) {
                    backspaceListener.onEmojiconBackspaceClicked(v);
                }
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(content);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 250 dp is only the starting height; onGlobalLayout replaces it with the measured
        // keyboard height.
        setHeight(Math.round(250 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Starts watching the root view's layout for the soft keyboard.
     */
    public void prepare() {
        // Until this runs, onGlobalLayout is never called, so keyboardOpen stays false and a
        // pending show never happens.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // The part of the root view's height outside the visible frame: a root of 1920 px with the
        // frame from 72 to 1100 gives 1920 - 1028 = 892.
        int heightDifference = screenHeight - (visible.bottom - visible.top);
        if (!fullScreen) {
            // the status bar takes the top of the window, not the keyboard
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                // Continuing the example, a 72 px status bar leaves 820; with no keyboard the
                // frame reaches 1920, giving 72 - 72 = 0.
                heightDifference -= context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        // The comparison is in raw pixels, and a difference of exactly 100 counts as closed.
        if (heightDifference > MIN_KEYBOARD_HEIGHT) {
            keyBoardHeight = heightDifference;
            setHeight(keyBoardHeight);
            // The open callback fires only on the change from closed to open, while the height is
            // updated on every layout that sees the keyboard.
            if (!keyboardOpen && keyboardListener != null) {
                keyboardListener.onKeyboardOpen(keyBoardHeight);
            }
            keyboardOpen = true;
            if (pendingOpen) {
                showPopup();
                pendingOpen = false;
            }
        } else {
            // Closing likewise notifies only when the previous layout had the keyboard open.
            boolean wasOpen = keyboardOpen;
            keyboardOpen = false;
            if (wasOpen && keyboardListener != null) {
                keyboardListener.onKeyboardClose();
            }
        }
    }

    public void showPopup() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The popup opens with the next layout that finds the keyboard open.
     */
    public void showPopupWhenKeyboardOpens() {
        pendingOpen = true;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void closePopup() {
        dismiss();
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.keyboardListener = listener;
    }

    public void setOnEmojiconClickedListener(EmojiconGrid.OnEmojiconClickedListener listener) {
        grid.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.backspaceListener = listener;
    }
}
