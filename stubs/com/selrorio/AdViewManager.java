/*
 * Stand-in for the ad SDK's manager (an ad service that cannot be had here): it keeps the setting.
 */
package com.selrorio;

public class AdViewManager {
    public static long configExpireTimeout;

    public static void setConfigExpireTimeout(long timeout) {
        configExpireTimeout = timeout;
    }
}
