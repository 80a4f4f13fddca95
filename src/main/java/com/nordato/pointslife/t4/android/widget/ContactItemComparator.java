package com.nordato.pointslife.t4.android.widget;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		
		// If either item has no index key, lhs is ordered first whatever the letters.
		if(lhs.getItemForIndex() == null || rhs.getItemForIndex() == null){
			
			return -1;
		}
		
		String itemFirst = lhs.getFirstLetter();
		String itemSecond = rhs.getFirstLetter();
		
		return itemFirst.compareTo(itemSecond);
	}

}
