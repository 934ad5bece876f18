/*
 * Binds each navigation tab to its view id, title string, three icon drawables and two colors.
 * fromTabId maps a view id back to its tab.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.football.pandahaus.R;

public enum MenuTab {
    HOME(R.id.TAB_HOME,R.string.left_menu_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home_selected, R.drawable.ic_tab_home_pressed, R.color.default_grey_color, R.color.default_green_color),
    PEOPLE(R.id.TAB_PEOPLE, R.string.left_menu_contacts, R.drawable.ic_tab_people, R.drawable.ic_tab_people_selected, R.drawable.ic_tab_people_pressed, R.color.default_grey_color, R.color.default_green_color),
    REQUESTS(R.id.TAB_PEOPLE, R.string.left_menu_contacts, R.drawable.ic_tab_people, R.drawable.ic_tab_people_selected, R.drawable.ic_tab_people_pressed, R.color.default_grey_color, R.color.default_green_color);

    int iconRes;
    int dimmedIconRes;
    int selectedIconRes;
    int titleRes;
    int normalColor;
    int activeColor;
	int tabId;

    /**
     * Argument order differs from field order: the fifth argument fills dimmedIconRes, and the
     * constants pass their "_pressed" drawables there.
     */
    MenuTab(int tabId, int titleRes, int iconRes, int selectedIconRes, int dimmedIconRes, int normalColor, int activeColor) {
		this.tabId = tabId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.normalColor = normalColor;
        this.activeColor = activeColor;
        this.dimmedIconRes = dimmedIconRes;
    }

    /**
     * Returns the first constant in declaration order with that id, or null. REQUESTS shares
     * R.id.TAB_PEOPLE with PEOPLE, so that id always yields PEOPLE.
     */
    public static MenuTab fromTabId(int tabId) {
        for (MenuTab menuTab : values()) {
            if (menuTab.getTabId() == tabId) {
                return menuTab;
            }
        }
        return null;
    }

    public int getTabId() {
        return tabId;
    }
}
