package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.Handler;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;

class PropertyItemClickListener implements View.OnClickListener {
    final VerticalPropertiesAdapter adapter;
    final TextPairItem item;
    final int position;

    PropertyItemClickListener(VerticalPropertiesAdapter adapter, TextPairItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    /**
     * Checks the listener at click time, then delivers the click 100 ms later on the clicking
     * thread's Looper.
     */
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            new Handler().postDelayed(new PropertyClickDelayRunnable(this), 100L);
        }
    }
}
