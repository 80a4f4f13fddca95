/*
 * An item that exposes an index key, display text and a sort letter.
 */
package com.nordato.pointslife.t4.android.widget;

public interface ContactItemInterface {

	public String getItemForIndex();

	public String getDisplayInfo();
	
	public String getFirstLetter();
}
