/*
 * Connects PredictionsActivity's tab strip and pager fields to the views found by id in the source
 * view. unbind clears both fields and drops the target.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class PredictionsActivity_ViewBinding implements Unbinder{
	private PredictionsActivity target;
	public PredictionsActivity_ViewBinding(PredictionsActivity target,View source){
		this.target=target;
		// findRequiredViewAsType throws when the id is missing or has another type, naming the
		// field in its message.
		target.predictions_sliding_tabs=Utils.findRequiredViewAsType(source,R.id.predictions_sliding_tabs,"field 'predictions_sliding_tabs'",SlidingTabLayout.class);
		target.predictions_pager=Utils.findRequiredViewAsType(source,R.id.predictions_pager,"field 'predictions_pager'",ViewPager.class);
	}
	@Override
	public void unbind(){
		PredictionsActivity target=this.target;
		// A second unbind throws, because the first call nulls target.
		if(target==null) throw new IllegalStateException("Bindings already cleared.");
		this.target=null;
		target.predictions_sliding_tabs=null;
		target.predictions_pager=null;
	}
}
