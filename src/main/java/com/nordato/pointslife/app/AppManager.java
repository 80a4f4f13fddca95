package com.nordato.pointslife.app;

/**
 * Kept by the old home grid (MainGridActivity), which creates one and calls nothing on it. The
 * grid's apps are in MobileAppSqlHelper and the open screens in Quareto.getAllActivity().
 */
public class AppManager {
}
