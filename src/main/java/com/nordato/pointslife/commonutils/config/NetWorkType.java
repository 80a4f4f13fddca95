package com.nordato.pointslife.commonutils.config;

/**
 * Kinds of network a load may require: ALL = Wi-Fi or mobile; UNKNOW = a connection of another
 * kind; NONE = no connection.
 */
public enum NetWorkType {
    ALL, WIFI, MOBILE, UNKNOW, NONE
}
