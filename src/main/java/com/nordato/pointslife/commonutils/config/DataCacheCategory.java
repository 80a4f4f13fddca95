package com.nordato.pointslife.commonutils.config;

/**
 * How a GET may use cached replies: DEFAULT = fresh from the network when online, a stored reply
 * when offline; USE_CACHE_ONLY = a stored reply when there is one; USE_NETWORK_ONLY = always the
 * network.
 */
public enum DataCacheCategory {
    DEFAULT, USE_CACHE_ONLY, USE_NETWORK_ONLY
}
