/*
 * Puts the five SplashActivity views into its fields: the loading and reload panels, the reload
 * and back-to-login buttons, and the splash image. unbind clears them again. Four are looked up as
 * plain View, and only splash_image is checked as an ImageView. A missing id makes the lookup
 * fail. unbind drops the stored target before nulling the fields, so a second call throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder
{
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity splashActivity, View view) {
        this.target = splashActivity;
        splashActivity.loadingView = Utils.findRequiredView(view, R.id.id_loading, "field 'loadingView'");
        splashActivity.reloadView = Utils.findRequiredView(view, R.id.id_reload, "field 'reloadView'");
        splashActivity.id_button_reload = Utils.findRequiredView(view, R.id.id_button_reload, "field 'id_button_reload'");
        splashActivity.splash_image = Utils.findRequiredViewAsType(view, R.id.splash_image, "field 'splash_image'", ImageView.class);
        splashActivity.id_button_back_to_login = Utils.findRequiredView(view, R.id.id_button_back_to_login, "field 'id_button_back_to_login'");
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingView = null;
        target.reloadView = null;
        target.id_button_reload = null;
        target.splash_image = null;
        target.id_button_back_to_login = null;
    }
}
