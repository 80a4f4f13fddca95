/*
 * Marker interface with no methods, so implementers gain no callbacks.
 */
package com.nordato.pointslife.t4.android.interfaces;

public interface OnServiceFilterFinishListener {

}
