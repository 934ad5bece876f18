package cy.axiasoft.android.football.pandahaus.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PagingWidget_ViewBinding implements Unbinder {
    private PagingWidget target;

    public PagingWidget_ViewBinding(PagingWidget target, View source) {
        this.target = target;

        target.vpwPrevButton = Utils.d(source, R.id.vpwPrevButton, "field 'vpwPrevButton'", TextView.class);
        target.vpwPageFirstSep = Utils.d(source, R.id.vpwPageFirstSep, "field 'vpwPageFirstSep'", TextView.class);
        target.vpwPageRecycler = Utils.d(source, R.id.vpwPageRecycler, "field 'vpwPageRecycler'", RecyclerView.class);
        target.vpwPageLastSep = Utils.d(source, R.id.vpwPageLastSep, "field 'vpwPageLastSep'", TextView.class);
        target.vpwPageLast = Utils.d(source, R.id.vpwPageLast, "field 'vpwPageLast'", TextView.class);
        target.vpwNextButton = Utils.d(source, R.id.vpwNextButton, "field 'vpwNextButton'", TextView.class);
    }

}
