/*
 * Stand-in for net.londatiga.android.ActionItem (the QuickAction popup library), which no registry
 * serves: one entry of a QuickAction, an id and an icon. Only the members the app uses.
 */
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {

	private int actionId;
	private Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}
}
