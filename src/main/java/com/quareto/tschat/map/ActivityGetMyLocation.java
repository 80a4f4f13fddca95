package com.quareto.tschat.map;

import com.nordato.pointslife.android.homepage.ActivityServiceLocation;

/**
 * Map picker for "my location". It is the app's map location picker: it starts at the
 * device's fix, lets the user tap, drag or search for another point, and returns the pick with
 * RESULT_OK as the "address", "latitude" and "longitude" (double) extras.
 */
public class ActivityGetMyLocation extends ActivityServiceLocation {
}
