/*
 * Connects PinActivity's annotated fields to views found under a source view, then clears them
 * again. The constructor looks up each id and assigns it to the matching field on the target. The
 * typed lookups also check the view's class. unbind sets every field back to null and may run only
 * once per binding.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PinActivity_ViewBinding implements Unbinder {
	private PinActivity target;

	/**
	 * Each lookup is a required one, so a layout missing any of these ids, or holding one with
	 * another class for the typed fields, fails here instead of leaving a null field.
	 */
	public PinActivity_ViewBinding(PinActivity target,
								   View source) {
		this.target = target;

		// The quoted field names appear only in the failure message from Utils, to say which field
		// could not be bound.
		target.title = Utils.findRequiredViewAsType(source,
				R.id.title, "field 'title'", TextView.class);
		target.message = Utils.findRequiredViewAsType(source,
				R.id.message, "field 'message'", TextView.class);
		target.description = Utils.findRequiredViewAsType(source,
				R.id.description, "field 'description'", TextView.class);
		target.cancel = Utils.findRequiredView(source,
				R.id.cancel, "field 'cancel'");
		target.back = Utils.findRequiredView(source,
				R.id.back, "field 'back'");
		target.zero = Utils.findRequiredView(source,
				R.id.zero, "field 'zero'");
		target.one = Utils.findRequiredView(source,
				R.id.one, "field 'one'");
		target.two = Utils.findRequiredView(source,
				R.id.two, "field 'two'");
		target.three = Utils.findRequiredView(source,
				R.id.three, "field 'three'");
		target.four = Utils.findRequiredView(source,
				R.id.four, "field 'four'");
		target.five = Utils.findRequiredView(source,
				R.id.five, "field 'five'");
		target.six = Utils.findRequiredView(source,
				R.id.six, "field 'six'");
		target.seven = Utils.findRequiredView(source,
				R.id.seven, "field 'seven'");
		target.eight = Utils.findRequiredView(source,
				R.id.eight, "field 'eight'");
		target.nine = Utils.findRequiredView(source,
				R.id.nine, "field 'nine'");
		target.pin_num_1 = Utils.findRequiredViewAsType(source,
				R.id.pin_num_1, "field 'pin_num_1'", ImageView.class);
		target.pin_num_2 = Utils.findRequiredViewAsType(source,
				R.id.pin_num_2, "field 'pin_num_2'", ImageView.class);
		target.pin_num_3 = Utils.findRequiredViewAsType(source,
				R.id.pin_num_3, "field 'pin_num_3'", ImageView.class);
		target.pin_num_4 = Utils.findRequiredViewAsType(source,
				R.id.pin_num_4, "field 'pin_num_4'", ImageView.class);
	}

	@Override
	public void unbind() {
		PinActivity target = this.target;
		// The target reference is cleared first, so a second unbind throws IllegalStateException
		// instead of clearing the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Every field assigned in the constructor is reset here, so the activity holds no views
		// after unbinding.
		target.title = null;
		target.message = null;
		target.description = null;
		target.cancel = null;
		target.back = null;
		target.zero = null;
		target.one = null;
		target.two = null;
		target.three = null;
		target.four = null;
		target.five = null;
		target.six = null;
		target.seven = null;
		target.eight = null;
		target.nine = null;
		target.pin_num_1 = null;
		target.pin_num_2 = null;
		target.pin_num_3 = null;
		target.pin_num_4 = null;
	}
}
