/*
 * Post holding a leading and a trailing string; both stay null with the no-argument constructor,
 * and no PostType is set.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class TextPairItem extends Post {

    private String leading, trailing;

    public TextPairItem() {
    }

    public String getLeading() {
        return leading;
    }

    public String getTrailing() {
        return trailing;
    }

    public TextPairItem(String leading, String trailing) {
        this.leading = leading;
        this.trailing = trailing;
    }
}
