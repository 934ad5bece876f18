// Stand-in for ext.lib.android.update.core.client.UpdateManager, a class of an unidentified
// outside library (no artifact found). The app only declares a field of this type
// (ShareActivity.updateManager, always null) and calls nothing on it, so the class has no members.
package ext.lib.android.update.core.client;

public class UpdateManager {
}
