/*
 * Turns an Emojicon array into a grid of plain text cells and maps a tapped cell back to the
 * Emojicon at the same index, handing it to the one listener set, if any.
 */
package cy.axiasoft.android.r360.coreemoji.helper;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import cy.axiasoft.android.r360.coreemoji.emoji.Emojicon;

/**
 * Grid of emojis; a tap reports the emoji to the OnEmojiconClickedListener.
 */
public class EmojiconGrid extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private OnEmojiconClickedListener listener;

    public EmojiconGrid(Context context, final Emojicon[] emojicons) {
        super(context);
        String[] texts = new String[emojicons.length];
        for (int i = 0; i < emojicons.length; i++) {
            texts[i] = emojicons[i].getEmoji();
        }
        setNumColumns(AUTO_FIT);
        // Columns are 48 dp wide, converted to pixels; at density 2.0 that is 96 px, and AUTO_FIT
        // fits as many columns as the width allows.
        setColumnWidth(Math.round(48 * context.getResources().getDisplayMetrics().density));
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts));
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes emojicons directly because texts was filled in the same
                    // order.
                    listener.onEmojiconClicked(emojicons[position]);
                }
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }
}
