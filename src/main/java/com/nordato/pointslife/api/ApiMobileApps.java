package com.nordato.pointslife.api;

/**
 * The server side of the old home grid's apps, reached through Quareto.getMobileApps()
 * (MainGridActivity). The grid calls no method of it: its apps are the built-in ones kept in
 * MobileAppSqlHelper.
 */
public interface ApiMobileApps {
}
