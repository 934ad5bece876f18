/*
 * Resolves the image names that Html finds in img tags to bundled drawables and sizes each one
 * before returning it. A fixed set of names maps to resource ids, "transparent.jpg" yields an
 * invisible spacer, and any other name yields null.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import cy.axiasoft.android.football.pandahaus.R;

public class DrawableImageGetter implements Html.ImageGetter {
	/**
	 * Context used both to load the drawables and to scale their bounds by screen density.
	 */
	Context c;

	public DrawableImageGetter(Context context) {
		this.c = context;
	}

	@Override
	public Drawable getDrawable(String source) {

		int id;
		boolean transparent = false;
		// Width in density-independent units; the height is always 20, so icons are square except
		// store.jpg (30 wide) and the 1-wide transparent spacer.
		float size = 20;

		if (source.equals("googles.jpg")) {
			id = R.drawable.gear;
		} else if (source.equals("comment.jpg")) {
			id = R.drawable.chat_balloon;
		} else if (source.equals("repost.jpg")) {
			id = R.drawable.repeat;
		} else if (source.equals("panda.jpg")) {
			id = R.drawable.pandagrey;
		} else if (source.equals("pandagreen.jpg")) {
			id = R.drawable.pandagreen;
		} else if (source.equals("search.jpg")) {
			id = R.drawable.search;
		} else if (source.equals("no_direct_connection.jpg")) {
			id = R.drawable.noinfo;
		} else if (source.equals("profile.jpg")) {
			id = R.drawable.profiler;
		} else if (source.equals("gear.jpg")) {
			id = R.drawable.grey_gear;
		} else if (source.equals("store.jpg")) {
			id = R.drawable.store;
			size = 30;
		} else if (source.equals("needfunding.jpg")) {
			id = R.drawable.needfund;
		} else if (source.equals("add_grey.jpg")) {
			id = R.drawable.add_grey_small;
		} else if (source.equals("ic_action_edit_grey.jpg")) {
			id = R.drawable.ic_action_edit_grey;
		} else if (source.equals("transparent.jpg")) {
			transparent = true;
			id = 0;
			size = 1;
		} else {
			// Matching is exact and case-sensitive, so any other name, including "Panda.jpg",
			// returns null before resources are touched.
			return null;
		}

		final Drawable image;
		// id is 0 only on the transparent branch, so both tests pick the spacer there.
		if (!transparent && id != 0) {
			image = c.getResources().getDrawable(id);
		} else {
			// Transparent
			image = new ColorDrawable(Color.TRANSPARENT);
		}
		image.setBounds(0, 0, AppUtils.scaleByDensity(c, size),
				AppUtils.scaleByDensity(c, 20));
		return image;
	}
};
