package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class ViewRepliesDialogFragment_ViewBinding implements Unbinder {
    private ViewRepliesDialogFragment target;

    public ViewRepliesDialogFragment_ViewBinding(ViewRepliesDialogFragment target, View source) {
        this.target = target;

        target.replies_pager = butterknife.b.a.d(source, R.id.replies_pager, "field 'replies_pager'", ViewPager.class);
        target.id_close = butterknife.b.a.c(source, R.id.id_close, "field 'id_close'");
        target.older_post = butterknife.b.a.c(source, R.id.older_post, "field 'older_post'");
        target.newer_post = butterknife.b.a.c(source, R.id.newer_post, "field 'newer_post'");
        target.prev_next_wrapper = butterknife.b.a.c(source, R.id.prev_next_wrapper, "field 'prev_next_wrapper'");
        target.prev_next_wrapper_line = butterknife.b.a.c(source, R.id.prev_next_wrapper_line, "field 'prev_next_wrapper_line'");
        target.number = butterknife.b.a.d(source, R.id.number, "field 'number'", TextView.class);
    }

}
