/*
 * Abstract fragment base whose only addition is a fixed serialization version identifier.
 */
package cy.axiasoft.android.football.pandahaus.view;

public abstract class AbstractSerializableFragment extends BaseHausFragment {

	private static final long serialVersionUID = -2487152651141684139L;

}
