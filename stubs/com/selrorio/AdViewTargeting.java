/*
 * Stand-in for the ad SDK's targeting settings (an ad service that cannot be had here): it keeps
 * the values it is given.
 */
package com.selrorio;

public class AdViewTargeting {
    public enum AdArea { TOP }

    public static boolean testMode;
    public static AdArea adArea;

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static void setAdArea(AdArea area) {
        adArea = area;
    }
}
