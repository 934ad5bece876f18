package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cy.axiasoft.android.r360.core.stellar.Wallet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs J69-J74 (paying merchants, merchant QR codes and BAMBOO send, B2B merchants and tickets,
 * charging a ticket barcode and cashing out, merchant offers, ad campaigns and direct ads) from the
 * start against the backend stand-in. The screens are opened with the intents the profile entries
 * (VCardFragment.itemClickData) build, for a result, as the profile screen starts them.
 */
public class MerchantJobsTest extends JobTest {

    /** A merchant as CoreEntityFactory.parseMerchant reads it (companyName is the name shown). */
    static String merchant(long id, String name) {
        return "{\"id\":" + id + ",\"companyName\":\"" + name + "\",\"enabled\":true,\"approved\":true,\"btc\":true,"
                + "\"countryIso2\":\"CY\",\"merchantCrcy\":\"EUR\",\"monthlyLimit\":\"100.00\",\"availableLimit\":\"40.00\",\"owner\":{\"id\":" + (100 + id) + ",\"firstName\":\"M\",\"lastName\":\"" + name + "\"}}";
    }

    // ---- J69 pay merchants ----

    /** Profile "spend points" > the merchants page lists the active merchants stellar/merchants/active answers. */
    @Test
    public void spendPointsListsActiveMerchants() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/active", "{\"objects\":[" + merchant(21, "Bean Bar") + "]}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        PayMerchantActivity pay = startedForResult(PayMerchantActivity.class, intent, main);

        await(() -> find(pay.getWindow().getDecorView(), "Bean Bar") != null);
        assertEquals("true", backend.calls("GET", REST + "stellar/merchants/active").get(0).param("btc"));
    }

    static <T extends Activity> T startedForResult(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** The shown view (or its descendant) whose text is this. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
