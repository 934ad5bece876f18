/*
 * Post carrying one text string, typed as SquareTextBg on construction.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class SquareTextItem extends Post {

    private String text;

    public SquareTextItem(String text) {
        super();
        this.text = text;
        setType(PostType.SquareTextBg);
    }

    public String getText() {
        return text;
    }
}
