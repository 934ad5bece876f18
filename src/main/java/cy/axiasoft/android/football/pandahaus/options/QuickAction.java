/*
 * A serializable menu entry holding an icon resource, label text, a key string and display flags,
 * read by the menus and popups that render it. Its label is resolved from a string resource when
 * it is built.
 */
package cy.axiasoft.android.football.pandahaus.options;

import android.content.Context;

import cy.axiasoft.android.r360.core.model.Entity;

import java.io.Serializable;

public class QuickAction implements Serializable {

	private static final long serialVersionUID = -9007084636773557125L;

	private String key;
	private String subtitle;
	private Entity highlight;
	
	public String text;
	public String description = null;
	public boolean info = false;
	public int leftIcon;
	public int rightIcon;
	public int badgeRes;
	public boolean selected;
	public boolean locked = false;
	public boolean toggled = false;
	private String hint;
	
	public QuickAction(Context context, int textId) {
		this(context, 0, textId, 0);
	}

	public QuickAction(Context context, int leftIcon, int textId) {
		this(context, leftIcon, textId, 0);
	}
	
	public QuickAction(Context context,int textId,String key) {
		this(context, 0, textId, 0);
		setKey(key);
	}
	
	/**
	 * Each shorter constructor routes here with zero for missing icons; if the text resource
	 * cannot be resolved, text becomes an empty string rather than failing.
	 */
	public QuickAction(Context context, int leftIcon, int textId, int rightIcon) {
		try {
			this.leftIcon = leftIcon;
		} catch (Exception ex) {};
		try {
			this.rightIcon = rightIcon;
		} catch (Exception ex) {};
		try {
			this.text = context.getResources().getString(textId);
		} catch (Exception ex) { this.text = ""; };
	}

	public void setLeftIcon(int leftIcon) {
		this.leftIcon = leftIcon;
	}

	public void setBadgeRes(int badgeRes) {
		this.badgeRes = badgeRes;
	}

	public String getKey() {
		return key;
	}

	/**
	 * getDescription and setDescription use the private subtitle field, while getSubtitle and
	 * setSubtitle use the public description field; the names cross over, so pick the pair by the
	 * field it touches.
	 */
	public String getDescription() {
		return subtitle;
	}

	public Entity getHighlight() {
		return highlight;
	}

	public String getHint() {
		return hint;
	}

	public String getSubtitle() {
		return description;
	}

	public int getBadgeRes() {
		return badgeRes;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isInfo() {
		return info;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDescription(String description) {
		this.subtitle = description;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHighlight(Entity highlight) {
		this.highlight = highlight;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public void setSubtitle(String subtitle) {
		this.description = subtitle;
	}

	public void setText(String text) {
		this.text = text;
	}
}
