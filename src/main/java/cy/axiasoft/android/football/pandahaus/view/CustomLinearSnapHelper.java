package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.k;
import androidx.recyclerview.widget.n;

public class CustomLinearSnapHelper extends k{
    private n verticalHelper;
    private n horizontalHelper;

    public CustomLinearSnapHelper() {
    }


    /**
     * Both helpers are created on first use and cached for the life of this instance.
     */
    private n getHorizontalHelper(RecyclerView.p layoutManager) {
        if(this.horizontalHelper == null) {
            this.horizontalHelper = n.a(layoutManager);
        }

        return this.horizontalHelper;
    }

    private n getVerticalHelper(RecyclerView.p layoutManager) {
        if(this.verticalHelper == null) {
            this.verticalHelper = n.c(layoutManager);
        }

        return this.verticalHelper;
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
    }

    @Override
    public int[] c(RecyclerView.p layoutManager, View targetView) {
        int[] out = new int[2];
        if(layoutManager.k()) {
            out[0] = this.distanceToStart(targetView, this.getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if(layoutManager.l()) {
            out[1] = this.distanceToStart(targetView, this.getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    @Override
    public View h(RecyclerView.p layoutManager) {
        // Only a LinearLayoutManager gets the custom lookup. Any other layout manager falls back
        // to the superclass.
        return !(layoutManager instanceof LinearLayoutManager)?super.h(layoutManager):(layoutManager.k()?this.findLinearSnapView(layoutManager, this.getHorizontalHelper(layoutManager)):this.findLinearSnapView(layoutManager, this.getVerticalHelper(layoutManager)));
    }

    private int distanceToStart(View targetView, n helper) {
        return helper.g(targetView) - helper.m();
    }

    /**
     * Returns null when b2() is -1 or c2() equals Z() minus one. Otherwise it picks the first
     * child if its d value is positive and at least half its e value, and the next position if
     * not.
     */
    private View findLinearSnapView(RecyclerView.p layoutManager, n helper) {
        boolean lastVisible = false;

        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            int firstChild = linearLayoutManager.b2();
            lastVisible = linearLayoutManager.c2() == layoutManager.Z() - 1;
            if (firstChild != -1 && !lastVisible) {
                View child = layoutManager.C(firstChild);

                if(helper.d(child)>=helper.e(child)/2 && helper.d(child)>0){
                    return child;
                }else{
                    if(((LinearLayoutManager) layoutManager).c2() == layoutManager.Z() - 1){
                        return null;
                    }

                    return layoutManager.C(firstChild + 1);
                }
            } else {
                return null;
            }
        }

        return super.h(layoutManager);
    }


}
