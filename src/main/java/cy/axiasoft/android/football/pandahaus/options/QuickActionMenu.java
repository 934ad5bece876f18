/*
 * Each action becomes one row of the ListView that serves as the popup's content. addActionItem
 * marks the actions as changed, and the next show calls populateGrid to install a new adapter and
 * click listener. show then calls positionView, which measures the list against the screen and
 * picks the side of the anchor.
 */
package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ImageViewUtils;

import java.util.List;

/**
 * Quick actions as a plain list of rows, opened below the anchor, or above it when there is more
 * room there.
 */
public class QuickActionMenu extends QuickActionPopup {

	private final ListView listView;

	public QuickActionMenu(Context context) {
		super(context);
		listView = new ListView(context);
		setContentView(listView);
	}

	@Override
	protected void populateGrid(final List<QuickAction> items) {
		// The adapter reads items on every call, so getCount always matches the current size of
		// the list that show passed in.
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				QuickAction quick = items.get(position);
				// A fresh row is inflated on each call and convertView is not used, so no icon
				// visibility carries over from another position.
				View row = LayoutInflater.from(getContext()).inflate(R.layout.gd_quick_action_spinner_list_item, listView, false);
				TextView text = (TextView) row.findViewById(R.id.id_qasl_text);
				ImageView left = (ImageView) row.findViewById(R.id.id_qasl_img_left);
				ImageView right = (ImageView) row.findViewById(R.id.id_qasl_img_right);
				text.setText(quick.text);
				ImageViewUtils.setImageIfValid(left, quick.leftIcon);
				ImageViewUtils.setImageIfValid(right, quick.rightIcon);
				// An icon id of 0 or less counts as no icon, and the view is set to GONE so it
				// leaves no empty gap in the row.
				if (quick.leftIcon <= 0)
					left.setVisibility(View.GONE);
				if (quick.rightIcon <= 0)
					right.setVisibility(View.GONE);
				return row;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public int getCount() {
				return items.size();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The base listener calls the callback first and then the selection callback. The
				// popup is dismissed afterwards only when dismissOnClick is set, which is true by
				// default.
				getOnQuickActionClickListener().onQuickActionClicked(QuickActionMenu.this, position, items.get(position));
				if (isDismissOnClick()) {
					dismiss();
				}
			}
		});
	}

	@Override
	protected void positionView(Rect pins, View topView) {
		topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// AT_MOST with the screen size gives the list's natural height, capped at the screen
		// height.
		topView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST));
		int spaceTaken = topView.getMeasuredHeight();
		// Compares the room above the anchor with the room below it, and a tie opens below. For
		// example, on a 2000 px screen an anchor from 1500 to 1600 has 1500 above against 400
		// below, so a list 300 tall is placed at y = 1200.
		if (pins.top > (getScreenHeight() - pins.bottom)) {
			setPosition(pins.top - spaceTaken, pins.left, true);
		} else {
			setPosition(pins.bottom, pins.left, false);
		}
	}
}
