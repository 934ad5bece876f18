/*
 * Connects one or more emoji-capable text inputs to an EmojiconsPopup and to a toggle ImageView
 * that switches between the emoji panel and the soft keyboard. Focus changes choose which input
 * receives inserted emoji and backspaces. The popup's keyboard callbacks go to an optional
 * KeyboardStateListener, and the panel closes when the keyboard hides. Construct the object, then
 * call setupListeners, which prepares the popup and is the only place the toggle click handler is
 * bound. The static screenSize is shared by every instance.
 */
package app.emoji.popup;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.common.ui.widgets.emoji.EmojiDrawables;
import cy.axiasoft.android.r360.coreemoji.emoji.Emojicon;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconEditText;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconGrid;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconInputField;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconsPopup;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows an emoji popup for the given edit texts and toggles between the popup and the soft
 * keyboard. Further edit texts on the same page can be added with the "addEditTexts" method.
 */

public class EmojiPopup implements View.OnFocusChangeListener {

	private View anchorView;
	private ImageView toggleButton;
	private boolean fullScreen = false;

	private int openIconRes = EmojiDrawables.ic_emoji_open;
	private int closeIconRes = EmojiDrawables.ic_emoji_close;

	private List<EmojiconInput> editTexts = new ArrayList<EmojiconInput>();
	private EmojiconEditText primaryEditText;
	private EmojiconInputField secondaryEditText;
	private EmojiconsPopup emojiPopup;
	private KeyboardStateListener listener;
	private Context context;

	/**
	 * Because it is static, all instances and callers share it, and each constructor call
	 * overwrites it with the anchor's display size.
	 */
	public static Point screenSize = new Point();
	
	public EmojiPopup(Context context, View anchorView, EmojiconInput editText,
			ImageView toggleButton, boolean fullScreen) {

		this.fullScreen = fullScreen;	
		this.toggleButton = toggleButton;
		this.context = context;
		this.anchorView = anchorView;
		updateScreenSize(anchorView);
		// Registering the constructor's input means editTexts has an element at index 0 for the
		// later get(0) fallbacks.
		addEditTexts(editText);

		emojiPopup = new EmojiconsPopup(this.anchorView, context,fullScreen);
	}
	
	private void setIconResource(ImageView view, int resId){
		view.setImageResource(resId);
	}
	
	/**
	 * Used to update screen size. Called in the constructor.
	 */
	public static void updateScreenSize(View anchorView) {

		// Any exception leaves screenSize at its previous value, which is (0,0) if no call has
		// succeeded yet.
		try {
			// Update screen working size depending on SDK number
			Context ctx = anchorView.getContext();
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				if (display != null) {
					// Display.getSize exists only from API 13 (HONEYCOMB_MR2), so older versions
					// read width and height separately.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
						screenSize.set(display.getWidth(), display.getHeight());
					} else {
						display.getSize(screenSize);
					}
				}
			}
		} catch (Exception e) {
			// screen size stays unchanged on failure
		}
	}

	private void bindToggleClick(){

		toggleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If no field has gained focus yet, the first registered input is used, and only
				// the slot matching its type is filled.
				if(primaryEditText == null && editTexts.get(0) instanceof EmojiconEditText){

					primaryEditText = (EmojiconEditText) editTexts.get(0);
				}

				if(secondaryEditText == null && editTexts.get(0) instanceof EmojiconInputField){

					secondaryEditText = (EmojiconInputField) editTexts.get(0);
				}

				// Emoji popup already open. Close it
				if(emojiPopup.isPopupShowing()){

					emojiPopup.closePopup();

				}else{

					// With the keyboard already up, the panel can show at once. Otherwise the
					// active field takes focus, the soft keyboard is requested, and the panel
					// waits until the keyboard reports open.
					if (emojiPopup.isKeyboardOpen()){

						emojiPopup.showPopup();

						// The open icon stays until the dismiss listener restores closeIconRes.
						setIconResource(toggleButton, openIconRes);

					} else {
		
						// primaryEditText is checked first, so when both slots are filled the
						// keyboard targets it.
						if(primaryEditText != null){

							primaryEditText.setFocusableInTouchMode(true);
							primaryEditText.requestFocus();

							InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(primaryEditText, InputMethodManager.SHOW_IMPLICIT);

						}else if(secondaryEditText != null){

							secondaryEditText.setFocusableInTouchMode(true);
							secondaryEditText.requestFocus();

							InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(secondaryEditText, InputMethodManager.SHOW_IMPLICIT);
						}

						emojiPopup.showPopupWhenKeyboardOpens();

						setIconResource(toggleButton, openIconRes);
					}
				}
			}
		});
	}


	public void setupListeners(){

		// This is the same first-input fallback as in the toggle click, so emoji and backspace
		// have a target before any focus change.
		if(primaryEditText == null && editTexts.get(0) instanceof EmojiconEditText){

			primaryEditText = (EmojiconEditText) editTexts.get(0);
		}

		if(secondaryEditText == null && editTexts.get(0) instanceof EmojiconInputField){

			secondaryEditText = (EmojiconInputField) editTexts.get(0);
		}

		emojiPopup.prepare();

		// Set on emoji popup dismiss listener
		emojiPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// Runs on each dismissal of the popup window and puts back closeIconRes.
			@Override
			public void onDismiss() {
				// change icon back to the closed-popup icon

				setIconResource(toggleButton, closeIconRes);
			}
		});

		// Set on emoji popup soft keyboard open close listener
		emojiPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {

				if (listener != null)listener.onKeyboardOpen();

			}

			@Override
			public void onKeyboardClose() {

				if (listener != null)listener.onKeyboardClose();

				// Hiding the keyboard also hides the panel, so the panel is never left showing
				// without it.
				if(emojiPopup.isPopupShowing()){
					emojiPopup.closePopup();
				}

			}
		});

		// Set on emojicon click listener

		emojiPopup.setOnEmojiconClickedListener(new EmojiconGrid.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {

				if (emojicon == null) {
					return;
				}

				if(primaryEditText != null){

					int start = primaryEditText.getSelectionStart();
					int end = primaryEditText.getSelectionEnd();

					// A negative selection start means the field has no cursor, so the emoji goes
					// at the end of the text.
					if (start < 0) {

						primaryEditText.append(emojicon.getEmoji());

					} else {

						// min/max handle backward selections. For example, start 7 and end 3
						// replace characters 3 to 7 with the emoji, and equal values insert at the
						// cursor.
						primaryEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
					}

				}else if(secondaryEditText != null){

					int start = secondaryEditText.getSelectionStart();
					int end = secondaryEditText.getSelectionEnd();

					if (start < 0) {

						secondaryEditText.append(emojicon.getEmoji());

					} else {

						secondaryEditText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
					}
				}
			}
		});

		// Set on backspace click listener
		emojiPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {

				// Builds a key-down DEL event and dispatches it to the active field, which handles
				// it as a delete key press. The primary field wins when both slots are set.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
				
				if(primaryEditText != null){

					primaryEditText.dispatchKeyEvent(event);

				}else if(secondaryEditText != null){

					secondaryEditText.dispatchKeyEvent(event);
				}
			}
		});

		// Binds the toggle only after the popup is prepared and its listeners are attached.
		bindToggleClick();
	}

	// Add an EditText view to the collection
	public void addEditTexts(EmojiconInput... editTexts){

		// Duplicates are not filtered, so the same input added twice appears twice and gets its
		// listener set again.
		Collections.addAll(this.editTexts, editTexts);

		for (EmojiconInput editText : editTexts){

			editText.setOnFocusChangeListener(this);
		}
	}

	@Override
	public void onFocusChange(View editText, boolean hasFocus) {

		// Only gaining focus updates a slot, and a filled slot is never cleared, so once
		// primaryEditText is set it keeps priority over a later-focused secondaryEditText.
		if(hasFocus){

			if(editText instanceof EmojiconEditText){

				primaryEditText = (EmojiconEditText) editText;

			}else if(editText instanceof EmojiconInputField){

				secondaryEditText = (EmojiconInputField) editText;
			}
		}
	}

	/**
	 * Takes effect on the next icon change, because the handlers read these fields when they run.
	 */
	public void setIconResources(int openIconRes, int closeIconRes){
		this.openIconRes = openIconRes;
		this.closeIconRes = closeIconRes;
	}

	/**
	 * Listener that listens 2 basic events: - keyboard open - keyboard close
	 * 
	 */
	public interface KeyboardStateListener {
		public void onKeyboardOpen();
		public void onKeyboardClose();
	}

}
