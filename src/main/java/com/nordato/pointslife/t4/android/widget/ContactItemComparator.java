package com.nordato.pointslife.t4.android.widget;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		
		// Items with no index key are ordered before those that have one, whatever the letters.
		if(lhs.getItemForIndex() == null || rhs.getItemForIndex() == null){
			
			return lhs.getItemForIndex() == null ? (rhs.getItemForIndex() == null ? 0 : -1) : 1;
		}
		
		String itemFirst = lhs.getFirstLetter();
		String itemSecond = rhs.getFirstLetter();
		
		return itemFirst.compareTo(itemSecond);
	}

}
