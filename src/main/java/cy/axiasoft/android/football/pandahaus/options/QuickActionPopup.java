package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;

/**
 * Quick action popup that takes its actions one by one and reports a click on one of them to an
 * OnActionItemClickListener.
 */
public abstract class QuickActionPopup extends ActionMenuSelection {

	public interface OnActionItemClickListener {
		void onItemClick(QuickActionPopup source, int pos, QuickAction action);
	}

	public QuickActionPopup(Context context) {
		super(context);
	}

	/**
	 * Null actions are ignored; the content is filled again on the next show.
	 */
	public void addActionItem(QuickAction action) {
		if (action != null) {
			quickActions.add(action);
			dirty = true;
		}
	}

	public void setOnActionItemClickListener(final OnActionItemClickListener listener) {
		if (listener == null) {
			setSelectionCallback(null);
			return;
		}
		setSelectionCallback(new SelectionCallback() {
			@Override
			public void onActionSelected(ActionMenuSelection selection, int position, QuickAction action) {
				listener.onItemClick(QuickActionPopup.this, position, action);
			}
		});
	}
}
