/*
 * Post carrying one title text, typed as Title on construction.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class TitleItem extends Post {

    private String text;

    public TitleItem(String text) {
        super();
        this.text = text;
        setType(PostType.Title);
    }

    public String getText() {
        return text;
    }
}
