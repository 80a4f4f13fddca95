/*
 * A checked exception type holding an optional message and nothing else.
 */
package com.nordato.pointslife.t4.android.widget;

public class ContactItemException extends Exception {

	public ContactItemException() {

	}
	
	public ContactItemException(String msg) {
		
		super(msg);
	}
}
