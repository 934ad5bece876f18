package cy.axiasoft.android.football.pandahaus.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PagingWidget$PagesAdapter$ViewHolderPage_ViewBinding implements Unbinder {
    private PagingWidget.PagesAdapter.ViewHolderPage target;

    public PagingWidget$PagesAdapter$ViewHolderPage_ViewBinding(PagingWidget.PagesAdapter.ViewHolderPage target, View source) {
        this.target = target;

        target.vpwPageItem = Utils.d(source, R.id.vpwPageItem, "field 'vpwPageItem'", TextView.class);
    }

}
