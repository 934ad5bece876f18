/*
 * A popup that shows quick actions in three stacked parts: a middle grid of inherited actions plus
 * an optional list above and one below. The constructor looks up the views once; populateGrid then
 * sets up the adapters, shows or hides the separators and lists, and attaches click listeners. Top
 * and bottom items must be added before populateGrid is called, because visibility is decided at
 * that moment. Clicks on any part go to the inherited listener with the tapped entry, and the
 * popup closes afterwards if dismiss-on-click is set.
 */
package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ImageViewUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickActionGridPopup extends ActionMenuSelection {

	private GridView gridView;
	private ListView bottomList, topList;
	private View topSeparator, bottomSeparator;
	
	/**
	 * Entries for the lists above and below the grid; they are read live by the adapters, so
	 * changes show on the next redraw.
	 */
	protected ArrayList<QuickAction> topItems = new ArrayList<QuickAction>();
	protected ArrayList<QuickAction> bottomItems = new ArrayList<QuickAction>();
	
	public QuickActionGridPopup(Context context) {
		super(context);

		// The content layout must be set before getContentView so the later lookups find its child
		// views.
		setContentLayout(R.layout.gd_quick_action_grid);
		
		View root = getContentView();
		
		gridView = (GridView)root.findViewById(R.id.gdi_grid);
		topList = (ListView)root.findViewById(R.id.gdi_list_top);
		bottomList = (ListView)root.findViewById(R.id.gdi_list_bottom);
		topSeparator = root.findViewById(R.id.id_top_view_separator);
		bottomSeparator = root.findViewById(R.id.id_bottom_view_separator);
	}

	/**
	 * The popup counts as non-empty if the inherited actions, the top list or the bottom list has
	 * any entry.
	 */
	public boolean hasActions() {
		return super.hasActions() || (topItems != null && topItems.size() > 0) ||
				(bottomItems != null && bottomItems.size() > 0);
	}
	
	/**
	 * Measures the content at full screen width and places it on whichever side of the anchor has
	 * more room.
	 */
	protected void positionView(Rect pins, View topView) {
		topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		topView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(), View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);

		int spaceTaken = topView.getMeasuredHeight();
		int usePadding = getVerticalPadding();

		int maxY = getScreenHeight();

		// Example: screen height 1920, anchor top 1200 and bottom 1300 gives 1200 above against
		// 620 below, so it goes above; with a measured height of 400 and padding 10 the position
		// is 1200 - 400 + 10 = 810.
		if (pins.top > (maxY - pins.bottom)) {
			// above anchor
			setPosition(pins.top - spaceTaken + usePadding, 0, true);
		} else {
			setPosition(pins.bottom - usePadding, 0, false);
		}
	}
	
	/**
	 * Each call replaces all three adapters and listeners using the current items, topItems and
	 * bottomItems.
	 */
	protected void populateGrid(final List<QuickAction> items) {
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.gd_quick_action_grid_item, gridView, false);
		
				QuickAction item = items.get(position);
				view.setText(item.text);
				// Each grid item's leftIcon must name an existing drawable, as it is resolved
				// directly here.
				Drawable top = getContext().getResources().getDrawable(item.leftIcon);
				
				view.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				return items.size();
			}
		});
		
		// The top separator shows only when both the top list and the grid have entries, so it
		// never sits next to an empty part.
		if (topItems != null && topItems.size() > 0 &&
				items != null && items.size() > 0) {
			topSeparator.setVisibility(View.VISIBLE);
		} else {
			topSeparator.setVisibility(View.GONE);
		}
		
		if (topItems != null && topItems.size() > 0) {
			topList.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {					
					QuickAction quick = topItems.get(position);
					LayoutInflater inflater = LayoutInflater.from(getContext());
					View row = inflater.inflate(R.layout.gd_quick_action_spinner_list_item, topList, false);
					// Selected plain items use the highlighted row layout; toggled items keep the
					// normal layout and show their state through the icon.
					if (quick.selected && !quick.toggled) {
						row = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_clicked, topList, false);
					}
					
					TextView text = (TextView)row.findViewById(R.id.id_qasl_text);
					ImageView left = (ImageView)row.findViewById(R.id.id_qasl_img_left);
					ImageView right = (ImageView)row.findViewById(R.id.id_qasl_img_right);
					
					// Toggled items show a checked or empty checkbox, and the chosen icon is
					// written back into the item's leftIcon.
					if (quick.toggled) {
						if (quick.selected) {
							quick.leftIcon = R.drawable.rebate_checkbox;
						} else {
							quick.leftIcon = R.drawable.rebate_checkbox_blank;
						}
					}
					
					text.setTypeface((Typeface)null, Typeface.NORMAL);
					
					// Info rows are re-inflated with their own layout and made disabled and
					// unclickable, so the views are looked up again.
					if (quick.isInfo()) {
						row = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_info, topList, false);
						text = (TextView)row.findViewById(R.id.id_qasl_text);
						left = (ImageView)row.findViewById(R.id.id_qasl_img_left);
						right = (ImageView)row.findViewById(R.id.id_qasl_img_right);
					
						row.setEnabled(false);
						row.setClickable(false);
					} 
					
					text.setText(quick.text);
					ImageViewUtils.setImageIfValid(left, quick.leftIcon);
					ImageViewUtils.setImageIfValid(right, quick.rightIcon);
					
					// A zero or negative icon id hides that image view entirely instead of leaving
					// a blank slot.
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
					return topItems.get(position);
				}
				
				@Override
				public int getCount() {
					return topItems.size();
				}
				
			});
		} else {
			// This method never sets a hidden list or grid back to visible, so a later call with
			// entries will not show them again.
			topList.setVisibility(View.GONE);
		}

		if (bottomItems != null && bottomItems.size() > 0) {
			bottomSeparator.setVisibility(View.VISIBLE);
			bottomList.setAdapter(new BaseAdapter() {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					QuickAction quick = bottomItems.get(position);
					LayoutInflater inflater = LayoutInflater.from(getContext());
					View row = inflater.inflate(R.layout.gd_quick_action_spinner_list_item, bottomList, false);
					if (quick.selected && !quick.toggled) {
						row = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_clicked, bottomList, false);
					}
					
					TextView text = (TextView)row.findViewById(R.id.id_qasl_text);
					ImageView left = (ImageView)row.findViewById(R.id.id_qasl_img_left);
					ImageView right = (ImageView)row.findViewById(R.id.id_qasl_img_right);
					
					if (quick.toggled) {
						if (quick.selected) {
							quick.leftIcon = R.drawable.rebate_checkbox;
						} else {
							quick.leftIcon = R.drawable.rebate_checkbox_blank;
						}
					}
					
					text.setTypeface((Typeface)null, Typeface.NORMAL);
					
					if (quick.isInfo()) {
						row = inflater.inflate(R.layout.gd_quick_action_spinner_list_item_info, bottomList, false);
						text = (TextView)row.findViewById(R.id.id_qasl_text);
						left = (ImageView)row.findViewById(R.id.id_qasl_img_left);
						right = (ImageView)row.findViewById(R.id.id_qasl_img_right);
					
						row.setEnabled(false);
						row.setClickable(false);
					} 
					
					text.setText(quick.text);
					ImageViewUtils.setImageIfValid(left, quick.leftIcon);
					ImageViewUtils.setImageIfValid(right, quick.rightIcon);
					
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
					return bottomItems.get(position);
				}
				
				@Override
				public int getCount() {
					return bottomItems.size();
				}
				
			});
		} else {
			bottomList.setVisibility(View.GONE);
			bottomSeparator.setVisibility(View.GONE);
		}
		
		// A null or empty grid list hides the grid, leaving only the top and bottom lists.
		if (items == null || items.size() <= 0) {
			gridView.setVisibility(View.GONE);
		}
		
		// Listeners are attached after the adapters so each one reads the list that matches its
		// view.
		gridView.setOnItemClickListener(gridClickListener);
		topList.setOnItemClickListener(topClickListener);
		bottomList.setOnItemClickListener(bottomClickListener);
	}

	
	/**
	 * Grid positions index the inherited quickActions list, which must line up with the items
	 * passed to populateGrid.
	 */
	private OnItemClickListener gridClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			getOnQuickActionClickListener().onQuickActionClicked(QuickActionGridPopup.this, position, quickActions.get(position));
			if (isDismissOnClick()) {
				dismiss();
			}
		}
	};
	
	private OnItemClickListener topClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			getOnQuickActionClickListener().onQuickActionClicked(QuickActionGridPopup.this, position, topItems.get(position));
			if (isDismissOnClick()) {
				dismiss();
			}
		}
	};
	
	private OnItemClickListener bottomClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
			getOnQuickActionClickListener().onQuickActionClicked(QuickActionGridPopup.this, position, bottomItems.get(position));
			if (isDismissOnClick()) {
				dismiss();
			}
		}
	};
	
	/**
	 * Null actions are ignored; a real one is appended and the inherited dirty flag is set.
	 */
	public void addTopItem(QuickAction action) {
		if (action != null) {
			topItems.add(action);
			dirty = true;
		}
	}
}
