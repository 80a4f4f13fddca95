/*
 * Contract for objects that can produce a Bitmap from a Context.
 */
package com.nordato.pointslife.t4.android.image;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
