/*
 * Three-valued result of a connectivity check: Wi-Fi, mobile data, or none.
 */
package com.nornetia.util;

/**
 * Kind of the active network connection, as reported by NetworkUtils.
 */
public enum ConnectivityStatus {
    WIFI_CONNECTED,
    MOBILE_CONNECTED,
    OFFLINE
}
