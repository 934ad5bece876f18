// Stand-in for ext.lib.android.ui.ViewBinder, a class of an unidentified outside library (no
// artifact found). The app only declares a field of this type (ShareActivity.viewBinder) and
// calls nothing on it, so the class has no members.
package ext.lib.android.ui;

public class ViewBinder {
}
